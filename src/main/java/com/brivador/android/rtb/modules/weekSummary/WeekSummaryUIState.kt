/*
 * Bundles the week summary, team-view permission and lowercase jobcode label for display.
 */
package com.brivador.android.rtb.modules.weekSummary

data class WeekSummaryUIState(
    val weekSummary: TotalWeekSummary,
    val canViewTeam: Boolean,
    val jobcodeLabel: String
)
