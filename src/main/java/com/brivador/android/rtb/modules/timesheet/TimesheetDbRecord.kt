/*
 * Gives a BrivaDorTimesheet's start, end, type and active flag through the Timesheet interface.
 * The values are read once, when the object is built.
 */
package com.brivador.android.rtb.modules.timesheet

class TimesheetDbRecord(timesheet: BrivaDorTimesheet) : Timesheet {
    override val end = timesheet.end
    override val start = timesheet.start
    override val type = timesheet.type
    override val isOnTheClock = timesheet.active

}
