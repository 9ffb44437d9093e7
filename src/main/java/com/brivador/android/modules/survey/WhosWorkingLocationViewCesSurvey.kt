package com.brivador.android.modules.survey

/**
 * Collects feedback regarding the Who's Working location view
 */
object WhosWorkingLocationViewCesSurvey : Survey.CesSurvey, DistinctDayRequirementSurvey {
    override val description = "cesWhosWorkingLocationView"
    /**
     * Changing this key would orphan any value already stored under the old one.
     */
    override val lastShownPrefKey = "ces-whos-working-location-view"
    override val qualtricsSurvey: QualtricsSurvey = QualtricsSurvey.CesViewEmployeeLocation
}
