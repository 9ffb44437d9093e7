/*
 * Builds a float tween from a duration token and an easing token, always starting with no delay.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

fun qbdsAnimation(
    duration: QbdsAnimationDuration,
    easing: QbdsAnimationEasing
): TweenSpec<Float> {
    return tween(
        durationMillis = duration.durationInMs,
        delayMillis = 0,
        easing = easing.easing
    )
}
