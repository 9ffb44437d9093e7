/*
 * Manager timesheet-edit CES survey; its distinct-day count is stored under lastShownPrefKey, so
 * that key must stay distinct.
 */
package com.brivador.android.modules.survey

object ManagerEditTimesheetCesSurvey : Survey.CesSurvey, DistinctDayRequirementSurvey {
    override val qualtricsSurvey = QualtricsSurvey.CesEditEmployeeTimesheet
    override val description = "cesEditTimesheet"
    override val lastShownPrefKey = "ces-manager-timesheet-edit"
}
