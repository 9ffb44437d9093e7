/*
 * Shared 300 ms float tween with LinearOutSlowInEasing, so motion starts fast and settles slowly.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

val OverviewAnimationSpec: AnimationSpec<Float> = tween<Float>(
    durationMillis = 300,
    easing = LinearOutSlowInEasing,
)
