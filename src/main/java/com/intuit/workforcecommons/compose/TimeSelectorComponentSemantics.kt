/*
 * A semantics block that sets no properties and leaves the receiver's semantics unchanged.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object TimeSelectorComponentSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {}
}
