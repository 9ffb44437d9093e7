/*
 * Declares the actions a track-time screen offers: creating timesheets, breaks, end-time and field
 * selection, approval, submission and alert dialogs, given as resource ids or as an exception.
 */
package com.brivador.android.rtb.modules.trackTime

interface TimesheetActions {
    fun approveTime()

    fun createTimesheet(fromFab: Boolean)

    fun selectBreak()

    fun selectEndTime(forSwitch: Boolean, forBreak: Boolean)

    fun selectRequiredFields(forSwitch: Boolean)

    fun selectStartingTimesheetFields(forSwitch: Boolean)

    fun showAlertDialog(messageRes: Int, titleRes: Int)

    fun showAlertDialog(e: Exception)

    fun submitTime()

    fun takeBreak()
}
