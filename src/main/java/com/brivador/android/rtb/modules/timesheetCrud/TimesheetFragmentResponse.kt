/*
 * Carries edit and creation flags plus a timesheet id, and is Java-serializable.
 */
package com.brivador.android.rtb.modules.timesheetCrud

import java.io.Serializable

data class TimesheetFragmentResponse(
    val timesheetEdited: Boolean,
    val newTimesheet: Boolean,
    val timesheetId : Int
) : Serializable
