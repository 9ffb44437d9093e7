/*
 * Keeps a single composable lambda, which renders OverviewScreen with its default arguments, in a
 * reusable field.
 */
package com.brivador.android.modules.overview.compose

import androidx.compose.runtime.Composable

internal object ComposableSingletonsOverviewScreenKt {
    /**
     * Preview content of [OverviewScreen]
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        OverviewScreen()
    }
}
