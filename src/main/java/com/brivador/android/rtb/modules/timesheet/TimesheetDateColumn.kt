/*
 * Names the timesheets column used for date filtering and ordering, with its SQL name.
 */
package com.brivador.android.rtb.modules.timesheet

enum class TimesheetDateColumn(val dbName: String) {
    MTIME("mtime"),
    START("start"),
    END("end"),
    DATE("date")
}
