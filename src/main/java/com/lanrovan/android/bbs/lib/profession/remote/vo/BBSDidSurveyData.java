/*
 * Holds the parsed survey response; data is null when the response omits it.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * Whether the user has filled in the finance survey (api2/qa/did_survey).
 */
public class BBSDidSurveyData {
    public Data data;

    public static class Data {
        public boolean didSurvey;
    }
}
