/*
 * Read-only holder filled from the response. It has no setters, so its values come only from
 * parsing.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

/**
 * The user's risk evaluation: whether one exists, its level and score, and the evaluation page.
 */
public class AssetsEvaluationBean extends BaseBean {
    private boolean evaluation;
    private String userRiskLevel;
    /**
     * The score is kept as a String, not a number.
     */
    private String score;
    private String url;

    public boolean isEvaluation() {
        return evaluation;
    }

    public String getUserRiskLevel() {
        return userRiskLevel;
    }

    public String getScore() {
        return score;
    }

    public String getUrl() {
        return url;
    }
}
