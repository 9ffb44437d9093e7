/*
 * Shows the invalid-timesheet exception from a break clock-in in an alert dialog.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException

suspend fun showClockInToBreakError(
    model: TrackTimeViewModel,
    timesheetException: TimesheetInvalidException
) {
    model.timesheetActions.showAlertDialog(timesheetException)
}
