/*
 * When invoked with no arguments, writes one critical log entry reporting a null start time.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.core.logging.WLog

private object TimesheetReadOnlyContentLogStartTimeNull : Function0<Unit> {
  override fun invoke() {
    WLog.crit( "Timesheet start time is null" )
  }
}
