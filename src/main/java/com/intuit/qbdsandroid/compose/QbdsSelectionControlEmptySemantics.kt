/*
 * Semantics block that adds no properties, leaving the node's semantics unchanged.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object QbdsSelectionControlEmptySemantics : (SemanticsPropertyReceiver) -> (Unit) {
    override fun invoke(semantics: SemanticsPropertyReceiver) = Unit
}
