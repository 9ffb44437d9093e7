package com.intuit.qbdsandroid.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.progressSemantics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView

/**
 * Indeterminate circular progress: a rounded arc in the colours of [gradientPreset] that turns
 * once a second, the Compose form of [CircularProgressView]'s spinner.
 */
@Composable
fun QbdsIndeterminateProgress(
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 4.dp,
    gradientPreset: CircularProgressView.GradientPreset = CircularProgressView.GradientPreset.CELEBRATION,
) {
    val rotation by rememberInfiniteTransition(label = "indeterminateProgress").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1000, easing = LinearEasing)),
        label = "rotation",
    )
    val colorStart = colorResource(gradientPreset.colorStart)
    val colorEnd = colorResource(gradientPreset.colorEnd)
    Canvas(modifier = modifier.progressSemantics()) {
        val stroke = strokeWidth.toPx()
        rotate(rotation) {
            drawArc(
                brush = Brush.sweepGradient(listOf(colorEnd, colorStart)),
                startAngle = 0f,
                sweepAngle = 270f,
                useCenter = false,
                topLeft = Offset(stroke / 2, stroke / 2),
                size = Size(size.width - stroke, size.height - stroke),
                style = Stroke(width = stroke, cap = StrokeCap.Round),
            )
        }
    }
}
