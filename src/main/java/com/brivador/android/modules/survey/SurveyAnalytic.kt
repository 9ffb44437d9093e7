/*
 * Lists survey analytic events, each pairing an action word with a UI-object detail string.
 */
package com.brivador.android.modules.survey

enum class SurveyAnalytic(val action: String, val uiObjectDetail: String) {
    SURVEY_SHOWN("showed", "survey_did_show"),
    SURVEY_TRIGGER_MET("succeeded", "survey_trigger_was_met"),
    SURVEY_FAILED("failed", "survey_did_fail")
}
