/*
 * Composable lambda that renders GreenCheckMark with 20.dp passed as its first positional
 * argument.
 */
package com.brivador.android.rtb.modules.location.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal val greenCheckMarkAfterOne: @Composable () -> Unit = {
    GreenCheckMark(
        20.dp
    )
}
