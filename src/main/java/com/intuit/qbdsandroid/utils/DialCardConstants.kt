/*
 * Fixed Compose Dp sizes for progress bar heights and vertical margins.
 */
package com.intuit.qbdsandroid.utils

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DialCardConstants {
    val progressBarHeight: Dp = 40.dp
    val verticalMargins: Dp = 24.dp
    val qbdsProgressHeight: Dp = 76.dp
}
