package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.runtime.Composable

// Empty composable content.
@Composable
internal fun PaycheckDetailsSegmentedControlEmptyContent() {
}
