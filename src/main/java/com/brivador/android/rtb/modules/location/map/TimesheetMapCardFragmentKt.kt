/*
 * Builds a TimesheetMapCardFragment with its arguments bundle. These key strings match the
 * literals that TimesheetMapCardFragment reads in onCreateView, so both sides must change
 * together.
 */
@file:JvmName("TimesheetMapCardFragmentKt")

package com.brivador.android.rtb.modules.location.map

import android.os.Bundle
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

private const val TIMESHEET_KEY = "timesheet"
private const val HIDE_DETAILS_KEY = "hideDetails"
private const val SCREEN_KEY = "screenName"

/**
 * The timesheet is stored only when it is non-null, so a null leaves the key out and the
 * fragment's factory receives null. hideDetails and screen are always written.
 */
fun createTimesheetMapCardFragment(timesheet: BrivaDorTimesheet? = null, hideDetails: Boolean = false, screen: String): TimesheetMapCardFragment {
    return TimesheetMapCardFragment().also { fragment ->
        Bundle().also { bundle ->
            timesheet?.let {
                bundle.putParcelable(TIMESHEET_KEY, it)
            }

            bundle.putString(SCREEN_KEY, screen)
            bundle.putBoolean(HIDE_DETAILS_KEY, hideDetails)
            fragment.arguments = bundle
        }
    }
}
