/*
 * Single suspending entry point that asks the platform to invoke a survey.
 */
package com.intuit.workforcekmm.core.sandbox

interface SurveyDelegate {
    suspend fun invokeSurvey()
}
