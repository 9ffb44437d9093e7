/*
 * Holds one composable lambda that draws the overflow icon, using a drawable, a string-resource
 * content description and the primary text color as tint.
 */
package com.intuit.qbdsandroid.insights

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.compose.QbdsColor

/**
 * Kotlin initializes this object's lambda once on first access, so every caller shares the same
 * instance.
 */
@Suppress("ktlint")
object ComposableSingletonsInsightsHeaderKt {
    /** The overflow menu icon shown in the insights header. */
    internal val `lambda-1` : @Composable () -> Unit = { Icon (
        painter = painterResource(R.drawable.ca_ic_overflow_center_24),
        contentDescription = stringResource(R.string.ca_ic_overflow_center_24_action),
        tint = QbdsColor.textPrimary.asColor()
    ) }
}
