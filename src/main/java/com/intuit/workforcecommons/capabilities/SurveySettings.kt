package com.intuit.workforcecommons.capabilities

/**
 * Open for apps to override; the base class never shows either dialog.
 */
open class SurveySettings {
    /**
     * Whether to show the app rating dialog; false by default
     */
    open suspend fun shouldShowAppRating(): Boolean {
        return false
    }

    /**
     * Whether to show the prs survey dialog; false by default
     */
    open suspend fun shouldShowPrsSurvey(): Boolean {
        return false
    }
}
