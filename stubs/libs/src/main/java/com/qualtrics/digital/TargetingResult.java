// Stand-in for Qualtrics Digital: outcome of evaluating one intercept (none are produced without the Qualtrics service).
package com.qualtrics.digital;

public class TargetingResult {

    private final boolean passed;
    private final String surveyUrl;

    private TargetingResult(boolean passed, String surveyUrl) {
        this.passed = passed;
        this.surveyUrl = surveyUrl;
    }

    public boolean passed() {
        return passed;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    /** Nothing is reported: there is no Qualtrics service. */
    public void recordImpression() {
    }

    /** Nothing is reported: there is no Qualtrics service. */
    public void recordClick() {
    }
}
