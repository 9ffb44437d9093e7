/*
 * Pairs each timesheet type with the name used to store it in the database.
 */
package com.brivador.android.rtb.modules.timesheet

enum class TimesheetType(val dbName: String) {
    REGULAR("regular"),
    MANUAL("manual")
}
