/*
 * Extends the inherited flags with one SDK code constant, set to null.
 */
package com.gardevia.android;

/**
 * Configuration
 */
public class Config extends Flags {

    /**
     * Final and null, so every read of this constant yields null.
     */
    public static final String sdkCode = null;
}
