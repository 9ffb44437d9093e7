/*
 * Composable lambda that matches greenCheckMarkAfterOne: GreenCheckMark with 20.dp as its first
 * argument.
 */
package com.brivador.android.rtb.modules.location.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal val greenCheckMarkAfterThree: @Composable () -> Unit = {
    GreenCheckMark(
        20.dp
    )
}
