package com.brivador.android.rtb.modules.timesheet

import android.content.Context
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.utils.helpers.UIHelperKt

/**
 * A timesheet is a break when its jobcode is a paid or unpaid break jobcode.
 */
fun BrivaDorTimesheet.isBreakTimesheet(): Boolean = JobcodeService.isJobcodeOfType(jobcodeId, JobcodeType.breaks)

fun BrivaDorTimesheet.isRegularTimesheet(): Boolean = JobcodeService.isJobcodeOfType(jobcodeId, JobcodeType.REGULAR)

/**
 * The time worked on this timesheet as an hours, minutes and seconds label.
 */
fun BrivaDorTimesheet.getFormattedDuration(context: Context): String =
    UIHelperKt.getHoursMinutesSecondsLabelFromDuration(context, calculateDurationSeconds(), true)
