/*
 * Holds drop shadow settings; with all defaults it is opaque black, unrounded, unblurred and
 * unshifted.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class DropShadowProperties(
    val color: Color = Color.Black,
    val alpha: Float = 1f,
    val cornersRadius: Dp = 0.dp,
    val shadowBlurRadius: Dp = 0.dp,
    val offsetY: Dp = 0.dp,
    val offsetX: Dp = 0.dp
)
