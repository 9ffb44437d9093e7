/*
 * Bundles the per-jobcode week summaries with a stale flag that defaults to false.
 */
package com.brivador.android.rtb.modules.weekSummary

data class TotalWeekSummary(
    val jobcodeWeekData: List<JobcodeWeekSummary>,
    val isStale: Boolean = false
)
