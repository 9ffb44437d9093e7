package com.brivador.android.rtb.modules.trackTime.timeClock

import androidx.annotation.StringRes
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeService

/**
 * What was edited on the running timesheet from the time clock; its text fills the "... updated"
 * snackbar (track_time_time_clock_workflow_snackbar). Edits whose message is not enabled show no
 * snackbar.
 */
enum class TimeClockWorkflowEventMessages(@StringRes private val textId: Int?, val enabled: Boolean = true) {
    StartDate(R.string.header_start_date),
    StartTime(R.string.start_time),
    Notes(R.string.notes),
    CustomFields(R.string.time_clock_workflow_custom_fields),
    /** Named with the company's label for jobcodes (e.g. "customer"). */
    Customer(null);

    /** The text naming what was edited, or null when this message is not enabled. */
    fun getStringIfEnabled(): String? {
        if (!enabled) return null
        return textId?.let { BrivaDorMobile.getContext().getString(it) } ?: JobcodeService.getJobcodeLabel(false)
    }
}
