/*
 * Declares an abstract class with no members or behavior of its own.
 */
package com.jalvotra.financessdk.utils;

public abstract class ZipWrapper {
}
