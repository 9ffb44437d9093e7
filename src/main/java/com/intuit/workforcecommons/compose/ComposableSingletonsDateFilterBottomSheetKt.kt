@file:Suppress("ktlint")

package com.intuit.workforcecommons.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.intuit.workforcecommons.R
import com.intuit.workforcecommons.extensions.current
import com.intuit.workforcekmm.time.common.addHours
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

/**
 * Static singleton compose lambdas of DateFilterBottomSheet.
 */
internal object ComposableSingletonsDateFilterBottomSheetKt {
  /**
   * Lambda-1: ComposableSingletons$DateFilterBottomSheetKt.lambda-1
   * The drag handle of the bottom sheet.
   */
  internal val lambda_1: @Composable () -> Unit = @Composable {
    CustomDragHandle()
  }

  /**
   * Lambda-2: ComposableSingletons$DateFilterBottomSheetKt.lambda-2
   * Start time (now) and end time (one hour from now) selectors.
   */
  internal val lambda_2: @Composable ColumnScope.() -> Unit = @Composable {
    // The clock is read on each composition, so the start time moves with it; any time picked is
    // dropped by the empty onTimeSelected.
    TimeSelectorComponent(
      title = stringResource(R.string.header_start_time),
      currentTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
      onTimeSelected = {}
    )
    // The end time comes from a second read of the clock, separate from the start time's read, so
    // the two can differ by slightly more than the added hours.
    TimeSelectorComponent(
      title = stringResource(R.string.header_end_time),
      currentTime = addHours(Clock.System.now(), 1).toLocalDateTime(TimeZone.currentSystemDefault()),
      onTimeSelected = {}
    )
  }

  /**
   * Lambda-3: ComposableSingletons$DateFilterBottomSheetKt.lambda-3
   * Date selections for two weeks ago and today.
   */
  internal val lambda_3: @Composable ColumnScope.() -> Unit = @Composable {
    // Subtracting 14 DAY units counts calendar days across month ends, e.g. March 3 of a non-leap
    // year gives February 17.
    ListItemDateSelection(
      startDate = LocalDate.current().minus(14, DateTimeUnit.DAY),
      onDateSelected = {}
    )
    // Both selections pass an empty onDateSelected, so any date chosen is dropped.
    ListItemDateSelection(
      startDate = LocalDate.current(),
      onDateSelected = {}
    )
  }
}
