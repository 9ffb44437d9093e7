/*
 * Holds what the clock-out bottom sheet shows for one timesheet. The texts are worked out once at
 * construction, and two Compose states, showingOptions and endTime, are read and written by the
 * sheet and the picker listeners. Because this is a data class, equality covers only the three
 * constructor values and not those states.
 */
package com.brivador.android.rtb.modules.modifyClockout

import android.content.Context

import androidx.compose.runtime.mutableStateOf

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.utils.toFormat
import com.brivador.android.utils.helpers.DateTimeHelper

import java.util.Date

import kotlin.math.ceil

data class ClockOutBottomsheetData(
    val timesheet: BrivaDorTimesheet,
    val isForGeofence: Boolean,
    val options: List<ClockoutOption>
) {
    /**
     * Declared before startTime, which uses it, because property initializers run in declaration
     * order.
     */
    private val timeFormat = DateTimeHelper.getInstance().timeFormatStringWithAmPmLabel
    private val context: Context
        get() = BrivaDorMobile.getContext()

    private fun buildHeaderText(isForGeofence: Boolean): String {
        return if (isForGeofence) {
            context.resources.getString(R.string.bottomsheet_modify_clockout_title_geofence)
        } else {
            // The quantity is the override hours rounded up, while the number shown is the raw
            // value: 7.5 hours picks the plural form for 8 but prints 7.5.
            context.resources.getQuantityString(R.plurals.fragment_modify_clockout_header, ceil(TimesheetService.getCompanyOverrideHours()).toInt(), TimesheetService.getCompanyOverrideHours())
        }
    }

    val header = buildHeaderText(isForGeofence)
    val subtitle = if(isForGeofence) null else context.getString(R.string.bottomsheet_modify_clockout_confirm)
    val startTime = timesheet.start?.toFormat("EEE, MMM dd, $timeFormat")
    val jobLabel = JobcodeService.getJobcodeLabel(false)
    /**
     * Jobcode id 0 shows the shift-total label instead of a job name.
     */
    val jobcodeName: String = if (timesheet.jobcodeId == 0) context.getString(R.string.shift_total) else timesheet.jobcodeName
    val showingOptions = mutableStateOf(true)
    /**
     * Starts at the timesheet start, or at the current moment when there is none, and the custom
     * time pickers overwrite it in place.
     */
    val endTime = mutableStateOf(timesheet.start ?: Date())
}
