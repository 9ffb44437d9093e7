/*
 * Composable lambda that renders GreenCheckMark with no arguments, so its defaults apply.
 */
package com.brivador.android.rtb.modules.location.settings

import androidx.compose.runtime.Composable

internal val defaultGreenCheckMark: @Composable () -> Unit = {
    GreenCheckMark()
}
