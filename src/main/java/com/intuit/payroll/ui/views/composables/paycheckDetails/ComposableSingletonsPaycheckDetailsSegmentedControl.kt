/*
 * Holds the empty segmented-control content as one shared composable lambda instance.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.runtime.Composable

object ComposableSingletonsPaycheckDetailsSegmentedControl {
  internal val emptyContent: @Composable () -> Unit = { PaycheckDetailsSegmentedControlEmptyContent() }
}
