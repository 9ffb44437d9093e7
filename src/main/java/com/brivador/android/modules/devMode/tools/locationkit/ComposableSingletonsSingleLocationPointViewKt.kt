/*
 * Provides a single reusable lazy list item that is just 16 dp of blank vertical space.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsSingleLocationPointViewKt {
    /**
     * Typed as a LazyItemScope extension, so it needs that receiver, such as the one a lazy list's
     * item block supplies.
     */
    internal val spacerItem: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(Modifier.height(16.dp))
        }
}
