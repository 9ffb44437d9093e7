/*
 * Provides a semantics block that adds no properties to its receiver.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object SingleSelectableBottomSheetSemantics : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Returns Unit at once, leaving the receiver untouched.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) = Unit
}
