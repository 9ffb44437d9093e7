/*
 * Receives a picked date and ignores it, since the body is empty.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import kotlinx.datetime.LocalDate

private object TimesheetDateAndDurationSelectorSectionPreviewOnDateChange: Function1<LocalDate, Unit> {
  override fun invoke(date: LocalDate) {

  }
}
