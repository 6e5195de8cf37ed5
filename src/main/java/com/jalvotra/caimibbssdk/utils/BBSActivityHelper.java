/*
 * Empty final class with no members.
 */
package com.jalvotra.caimibbssdk.utils;

public final class BBSActivityHelper {
}
