// Stand-in for Qualtrics Digital: outcome of evaluating one intercept against the properties set.
package com.qualtrics.digital;

public class TargetingResult {

    private final boolean passed;
    private final String surveyUrl;

    TargetingResult(boolean passed, String surveyUrl) {
        this.passed = passed;
        this.surveyUrl = surveyUrl;
    }

    public boolean passed() {
        return passed;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    /** Not reported to the Qualtrics service. */
    public void recordImpression() {
    }

    /** Not reported to the Qualtrics service. */
    public void recordClick() {
    }
}
