/*
 * Renders a full-width, two-segment toggle between the current paycheck and year-to-date views,
 * using the app's colors and typography. The caller passes a state holding a modifier, the
 * initially selected type and a callback. The control keeps its own selected index, moves the
 * highlight on each click and then reports the clicked type through that callback.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter

import com.intuit.payroll.R
import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.color

@Composable
fun PaycheckDetailsSegmentedControl(
    @PreviewParameter(CollapsableListPreview::class) state: PaycheckDetailsSegmentedControlState
) {
    // The order of this list sets both segment order and index: PAYCHECK is index 0 on the left
    // and YTD is index 1 on the right.
    val options = listOf(PaycheckDetailsSelectionType.PAYCHECK, PaycheckDetailsSelectionType.YTD)
    // Seeded once from state.selectedType and kept across recompositions; because remember has no
    // key, a later change to selectedType from the caller does not move the highlight.
    val selectedIndex = remember { mutableIntStateOf(options.indexOf(state.selectedType)) }

    SingleChoiceSegmentedButtonRow(modifier = state.modifier.fillMaxWidth()) {
        // itemShape uses index and count to round only the outer corners, so index 0 gets the
        // leading edge and index 1 gets the trailing edge.
        options.forEachIndexed { index, type ->
            SegmentedButton(
                shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                selected = index == selectedIndex.intValue,
                onClick = {
                    selectedIndex.intValue = index
                    state.onSelection(type)
                },
                colors =
                    SegmentedButtonDefaults.colors(
                        activeContainerColor = AppColors.segmentedControlActiveBackground.color(),
                        activeBorderColor = AppColors.borderDivider.color(),
                        inactiveContainerColor = AppColors.segmentedControlInactiveBackground.color(),
                        inactiveBorderColor = AppColors.borderDivider.color(),
                    ),
                // No check mark icon in the selected segment
                icon = {},
                label = {
                    @StringRes
                    val textRes =
                        when (type) {
                            PaycheckDetailsSelectionType.PAYCHECK -> R.string.paycheck_details_this_paycheck
                            PaycheckDetailsSelectionType.YTD -> R.string.paycheck_details_ytd
                        }

                    Text(
                        text = stringResource(textRes),
                        color = AppColors.textPrimary.color(),
                        style = AppTypography.body03Demi,
                    )
                },
            )
        }
    }
}
