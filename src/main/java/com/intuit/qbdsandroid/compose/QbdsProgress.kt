/*
 * Draws a circular progress ring with Compose: a full background track circle, then a
 * gradient-filled arc whose sweep grows in proportion to progress over maxProgress. The preset
 * overload turns a CircularProgressView.GradientPreset's angle and color resources into plain
 * values and passes them to the color overload, which does all the drawing. Two previews render
 * the ring, one with defaults and one with two sizes driven by a slider through shared saveable
 * state.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView
import com.intuit.qbdsandroid.utils.degreeToRadians

@Composable
fun QbdsProgress(
    modifier: Modifier = Modifier,
    progress: Int = 0,
    maxProgress: Int = 100,
    strokeWidth: Dp = 8.dp,
    startAngle: Int = -90,
    gradientPreset: CircularProgressView.GradientPreset = CircularProgressView.GradientPreset.CELEBRATION,
    backgroundTrackColor: Color = QbdsColor.containerBackgroundSecondary.asColor(),
) {
    // colorResource is composable, so preset colors are resolved here during composition rather
    // than inside the Canvas draw lambda, which cannot call composables.
    QbdsProgress(
        modifier = modifier,
        progress = progress,
        maxProgress = maxProgress,
        startAngle = startAngle,
        strokeWidth = strokeWidth,
        gradientAngle = gradientPreset.angle,
        gradientColorStart = colorResource(id = gradientPreset.colorStart),
        gradientColorEnd = colorResource(id = gradientPreset.colorEnd),
        backgroundTrackColor = backgroundTrackColor,
    )
}

@Composable
fun QbdsProgress(
    modifier: Modifier = Modifier,
    progress: Int = 0,
    maxProgress: Int = 100,
    strokeWidth: Dp = 8.dp,
    startAngle: Int = -90,
    gradientAngle: Int = CircularProgressView.GradientPreset.CELEBRATION.angle,
    gradientColorStart: Color = colorResource(id = CircularProgressView.GradientPreset.CELEBRATION.colorStart),
    gradientColorEnd: Color = colorResource(id = CircularProgressView.GradientPreset.CELEBRATION.colorEnd),
    backgroundTrackColor: Color = QbdsColor.containerBackgroundSecondary.asColor(),
) {
    // Radii come from size.width alone, while the arc's bounding box uses both width and height,
    // so callers normally pass a square size modifier as the previews do.
    Canvas(modifier) {
        val strokeWidthPx = strokeWidth.toPx()
        // A stroke is centered on its path, so insetting by half the stroke keeps it inside the
        // canvas; for example, a 16px stroke on a 136px-wide canvas gives offset 8 and a track
        // radius of 60.
        val offset = strokeWidthPx / 2
        drawCircle(
            color = backgroundTrackColor,
            radius = size.width / 2f - offset,
            center = center,
            style = Stroke(width = strokeWidth.toPx())
        )
        // Guards the division in sweepAngle; when maxProgress is zero or negative, only the
        // background track is drawn.
        if (maxProgress > 0) {
            // Gradient start and end points lie on the circle along the gradient angle
            val radius = size.width / 2f
            // The gradient runs along the diameter at gradientAngle through the center (radius,
            // radius); at angle 0 with radius 68 it starts at (136, 68) and ends at (0, 68), so
            // the start color sits on the right.
            val gradientStartX = radius + (cos(gradientAngle.toDouble().degreeToRadians()) * radius)
            val gradientStartY = radius + (sin(gradientAngle.toDouble().degreeToRadians()) * radius)
            val gradientEndX = radius - (cos(gradientAngle.toDouble().degreeToRadians()) * radius)
            val gradientEndY = radius - (sin(gradientAngle.toDouble().degreeToRadians()) * radius)
            // The arc is drawn after the track so it paints over it, and its box is inset by the
            // same half stroke so it lines up with the track circle.
            drawArc(
                brush = Brush.linearGradient(
                    0f to gradientColorStart,
                    1f to gradientColorEnd,
                    start = Offset(
                        gradientStartX.toFloat(),
                        gradientStartY.toFloat()
                    ),
                    end = Offset(
                        gradientEndX.toFloat(),
                        gradientEndY.toFloat()
                    )
                ),
                startAngle = startAngle.toFloat(),
                sweepAngle = progress * 360f / maxProgress,
                useCenter = false,
                topLeft = Offset(offset, offset),
                size = Size(
                    size.width - strokeWidthPx,
                    size.height - strokeWidthPx
                ),
                style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round),
            )
        }
    }
}

@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun PreviewQbdsProgress() {
    MaterialTheme {
        QbdsProgress()
    }
}

@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun PreviewQbdsProgressInteractive() {
    val spacerModifier = Modifier.height(16.dp)
    Column(
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.activity_horizontal_margin))
            .verticalScroll(state = rememberScrollState())
    ) {
        // Held as a Float because Slider works in Float; rememberSaveable keeps the value across
        // configuration changes, and toInt truncates it for both rings.
        var progress by rememberSaveable {
            mutableStateOf(55f)
        }
        val sliderColors = SliderDefaults.colors(activeTickColor = MaterialTheme.colors.secondary)
        Spacer(modifier = spacerModifier)
        QbdsProgress(modifier = Modifier.size(68.dp), progress = progress.toInt())
        Spacer(modifier = spacerModifier)
        QbdsProgress(
            modifier = Modifier.size(180.dp),
            progress = progress.toInt(),
            gradientPreset = CircularProgressView.GradientPreset.ERROR,
            strokeWidth = 16.dp
        )
        Spacer(modifier = spacerModifier)
        // Ninety-nine steps plus the two endpoints give 101 stops, so the slider moves in whole
        // units from 0 to 100.
        Slider(
            value = progress,
            onValueChange = { progress = it },
            valueRange = 0f..100f,
            steps = 99,
            colors = sliderColors,
        )
        Spacer(modifier = spacerModifier)
    }
}
