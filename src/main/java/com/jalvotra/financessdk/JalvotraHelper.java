package com.jalvotra.financessdk;

/**
 * Final class with no fields or methods.
 */
public final class JalvotraHelper {
}
