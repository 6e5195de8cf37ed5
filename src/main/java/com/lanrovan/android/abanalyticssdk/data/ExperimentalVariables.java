/*
 * Wraps the ExperimentFlags instance given at construction and keeps it in a private field.
 */
package com.lanrovan.android.abanalyticssdk.data;

import com.adhoc.adhocsdk.ExperimentFlags;

public class ExperimentalVariables {
    private ExperimentFlags experimentFlags;

    public ExperimentalVariables(ExperimentFlags experimentFlags) {
        this.experimentFlags = experimentFlags;
    }
}
