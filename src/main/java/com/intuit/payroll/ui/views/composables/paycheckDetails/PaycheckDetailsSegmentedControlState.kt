/*
 * Holds the segmented control's inputs: a modifier, the initially selected type, and a callback
 * run on each click.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.ui.Modifier

import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType

data class PaycheckDetailsSegmentedControlState(
    val modifier: Modifier,
    val selectedType: PaycheckDetailsSelectionType,
    val onSelection: (PaycheckDetailsSelectionType) -> Unit,
)
