/*
 * Semantics block object that marks its node disabled through the Compose semantics API.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.disabled

internal object AnimatedItemCountDisabled : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.disabled()
    }
}
