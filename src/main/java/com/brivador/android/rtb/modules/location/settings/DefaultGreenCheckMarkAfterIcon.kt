/*
 * Composable lambda that renders GreenCheckMark with all defaults, exactly as
 * defaultGreenCheckMark does.
 */
package com.brivador.android.rtb.modules.location.settings

import androidx.compose.runtime.Composable

internal val defaultGreenCheckMarkAfterIcon: @Composable () -> Unit = {
    GreenCheckMark()
}
