/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalvotra.financessdk.utils;

public class MsgPackCacheFile {
}
