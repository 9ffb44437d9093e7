package com.intuit.qbdsandroid.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView

/**
 * The design system's spinning progress ring: a three-quarter arc in the preset's gradient,
 * turning once a second. Callers name the preset and the ring width differently
 * ([gradientPreset], [preset], [colorPreset], [gradientStyle]; [strokeWidth],
 * [indicatorThickness]); the first one given wins.
 */
@Composable
fun QbdsIndeterminateProgress(
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 4.dp,
    gradientPreset: CircularProgressView.GradientPreset? = null,
    preset: CircularProgressView.GradientPreset? = null,
    colorPreset: CircularProgressView.GradientPreset? = null,
    gradientStyle: CircularProgressView.GradientPreset? = null,
    indicatorThickness: Dp? = null,
) {
    val ringPreset = gradientPreset ?: preset ?: colorPreset ?: gradientStyle
        ?: CircularProgressView.GradientPreset.CELEBRATION
    val ringWidth = indicatorThickness ?: strokeWidth
    val startColor = colorResource(ringPreset.colorStart)
    val endColor = colorResource(ringPreset.colorEnd)

    val transition = rememberInfiniteTransition(label = "QbdsIndeterminateProgress")
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1000, easing = LinearEasing), RepeatMode.Restart),
        label = "rotation"
    )

    Canvas(modifier = modifier.rotate(rotation)) {
        val stroke = ringWidth.toPx()
        val diameter = size.minDimension - stroke
        val topLeft = Offset((size.width - diameter) / 2, (size.height - diameter) / 2)
        drawArc(
            brush = Brush.sweepGradient(listOf(endColor, startColor, endColor)),
            startAngle = 0f,
            sweepAngle = 270f,
            useCenter = false,
            topLeft = topLeft,
            size = Size(diameter, diameter),
            style = Stroke(width = stroke, cap = StrokeCap.Round)
        )
    }
}
