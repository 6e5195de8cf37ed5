/*
 * ErrorReporter picks the debug or the release mode by test environment.
 */
package com.lanrovan.android.monitorsdk.constants;

/**
 * What the user sees of a crash report: nothing, or a toast with the config's text.
 */
public enum ReportingInteractionMode {
    SILENT, TOAST
}
