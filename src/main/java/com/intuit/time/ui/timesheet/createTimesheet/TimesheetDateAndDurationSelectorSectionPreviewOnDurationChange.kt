/*
 * Accepts a duration as an Int and ignores it; the body is empty.
 */
package com.intuit.time.ui.timesheet.createTimesheet

private object TimesheetDateAndDurationSelectorSectionPreviewOnDurationChange: Function1<Int, Unit> {
  override fun invoke(duration: Int) {

  }
}
