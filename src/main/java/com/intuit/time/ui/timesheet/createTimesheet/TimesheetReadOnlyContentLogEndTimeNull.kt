/*
 * When invoked with no arguments, writes one critical log entry reporting a null end time.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.core.logging.WLog

private object TimesheetReadOnlyContentLogEndTimeNull : Function0<Unit> {
  override fun invoke() {
    WLog.crit( "Timesheet end time is null" )
  }
}
