/*
 * Handles the TimeV2 survey hook: when there is a current activity, it counts a distinct day for
 * the clock-out survey, then offers two surveys to the capability service.
 */
package com.brivador.android.modules.survey

import com.intuit.workforcekmm.core.sandbox.SurveyDelegate
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

/**
 * Object for handling TimeV2 interactions with Surveys
 */
object TimeV2SurveyDelegate : SurveyDelegate {
    override suspend fun invokeSurvey() {
        // With no activity, nothing runs, not even the day count.
        BrivaDorMobile.activity?.let {
            ClockOutCesSurvey.incrementDistinctDayRequirement()
            val newAppCesSurvey = Survey.Prs
            val surveys = listOf<Survey>(newAppCesSurvey, ClockOutCesSurvey)
            CapabilitySurveyService.showSurveyIfNeeded(it, surveys)
        }
    }
}
