/*
 * Feeds Compose preview tooling one segmented-control state with PAYCHECK selected, an unmodified
 * Modifier and a no-op selection callback, so taps in the preview change nothing.
 */
package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.intuit.payroll.ui.viewModels.PaycheckDetailsSelectionType
import kotlin.sequences.Sequence
import kotlin.sequences.sequenceOf

class CollapsableListPreview : PreviewParameterProvider<PaycheckDetailsSegmentedControlState>  {
    /**
     * The sequence has one element, so the tooling renders a single preview variant.
     */
    override val values: Sequence<PaycheckDetailsSegmentedControlState> =
        sequenceOf(
            PaycheckDetailsSegmentedControlState(
                modifier = Modifier,
                selectedType = PaycheckDetailsSelectionType.PAYCHECK,
                onSelection = {}
            )
        )

}
