/*
 * Draws an animated circular progress ring: a full circle in the divider color forms the track,
 * and an arc in the caller's color is drawn over it with a sweep that follows the animated
 * progress.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

@Composable
fun CircularProgress(
    modifier: Modifier = Modifier,
    progress: Float,
    activeColor: Color
) {
    // Eases toward each new progress value using OverviewAnimationSpec, so the arc moves smoothly
    // instead of jumping; progress is not clamped, and 0.5 sweeps 180 degrees.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = OverviewAnimationSpec
    )

    val outerColor = color(AppColors.borderDivider)

    Box(
        modifier = modifier.size(80.dp),
        contentAlignment = Alignment.Center
    ) {
        // The canvas takes 85% of the 80dp box, which is 68dp.
        Canvas(modifier = Modifier.fillMaxSize(0.85f)) {
            val strokeWidth = 14f.dp.toPx()

            drawCircle(
                color = outerColor,
                style = Stroke(width = strokeWidth)
            )

            drawArc(
                color = activeColor,
                startAngle = 270f,
                sweepAngle = 360f * animatedProgress,
                useCenter = false,
                style = Stroke(width = strokeWidth)
            )
        }
    }
}
