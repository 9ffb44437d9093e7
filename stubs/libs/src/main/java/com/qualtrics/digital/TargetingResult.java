// Stand-in for Qualtrics Digital: outcome of evaluating one intercept (whether its survey may be shown, and where).
package com.qualtrics.digital;

public class TargetingResult {

    private final boolean passed;
    private final String surveyUrl;
    private boolean impressionRecorded;
    private boolean clickRecorded;

    public TargetingResult(boolean passed, String surveyUrl) {
        this.passed = passed;
        this.surveyUrl = surveyUrl;
    }

    public boolean passed() {
        return passed;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public void recordImpression() {
        impressionRecorded = true;
    }

    public void recordClick() {
        clickRecorded = true;
    }

    public boolean isImpressionRecorded() {
        return impressionRecorded;
    }

    public boolean isClickRecorded() {
        return clickRecorded;
    }
}
