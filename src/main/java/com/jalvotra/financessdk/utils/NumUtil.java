package com.jalvotra.financessdk.utils;

/**
 * Final, so it cannot be subclassed, and it declares no members.
 */
public final class NumUtil {
}
