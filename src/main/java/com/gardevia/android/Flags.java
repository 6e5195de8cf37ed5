package com.gardevia.android;

/**
 * Switches of the stats SDK.
 */
public class Flags {

    /** Logging (Utils), realtime switch and request counters; off unless set. */
    public static boolean debugEnabled = false;
}
