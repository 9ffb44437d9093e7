package com.intuit.payroll.ui.views.composables.paycheckDetails

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Supplies the memo card's preview states: a memo text, and none.
 */
class PaycheckDetailsMemoPreview : PreviewParameterProvider<String?> {
    override val values = sequenceOf("Memo", null)
}
