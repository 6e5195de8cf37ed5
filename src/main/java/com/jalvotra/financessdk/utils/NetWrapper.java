/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.jalvotra.financessdk.utils;

public abstract class NetWrapper {
}
