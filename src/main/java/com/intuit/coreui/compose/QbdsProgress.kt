/*
 * Draws a circular progress ring on a Compose Canvas: a full background track, then a gradient arc
 * whose sweep is progress over maxProgress of a full turn. The overload taking a GradientPreset
 * only resolves the preset's angle and color resources and delegates to the overload taking
 * explicit gradient values, which does all the drawing. The gradient spans the ring's diameter
 * along a given angle, so the colors shift in that direction rather than along the arc. A preview
 * ties one slider value to two rings so both redraw together.
 */
package com.intuit.coreui.compose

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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.coreui.R
import com.intuit.coreui.uicomponents.custom.CircularProgressView.GradientPreset
import com.intuit.coreui.utils.degreeToRadians
import kotlin.math.cos
import kotlin.math.sin

@QbdsExperimentalApi
@Composable
fun QbdsProgress(
        modifier: Modifier = Modifier,
        progress: Int = 0,
        maxProgress: Int = 100,
        strokeWidth: Dp = 8.dp,
        startAngle: Int = -90,
        gradientPreset: GradientPreset = GradientPreset.CELEBRATION,
        backgroundTrackColor: Color = QbdsColor.backgroundSecondary.asColor(),
) {
    // colorResource is composable, so the preset colors are resolved here in composition rather
    // than inside the Canvas draw lambda.
    QbdsProgress(
            modifier,
            progress,
            maxProgress,
            strokeWidth,
            startAngle,
            gradientPreset.angle,
            colorResource(gradientPreset.colorStart),
            colorResource(gradientPreset.colorEnd),
            backgroundTrackColor,
    )
}

@QbdsExperimentalApi
@Composable
fun QbdsProgress(
        modifier: Modifier = Modifier,
        progress: Int = 0,
        maxProgress: Int = 100,
        strokeWidth: Dp = 8.dp,
        startAngle: Int = -90,
        gradientAngle: Int = GradientPreset.CELEBRATION.angle,
        gradientColorStart: Color = colorResource(GradientPreset.CELEBRATION.colorStart),
        gradientColorEnd: Color = colorResource(GradientPreset.CELEBRATION.colorEnd),
        backgroundTrackColor: Color = QbdsColor.backgroundSecondary.asColor(),
) {

    Canvas(modifier = modifier) {
        // Pixel width of the stroke at the current density, used to inset both the track radius
        // and the arc bounds.
        val strokeWidthPx = strokeWidth.toPx().toFloat()

        // Half the width minus half the stroke puts the stroke's outer edge on the canvas edge; a
        // 68 dp canvas with an 8 dp stroke gives a 30 dp centerline radius.
        drawCircle(
                color = backgroundTrackColor,
                radius = size.width / 2f - strokeWidthPx / 2f,
                center = center,
                style = Stroke(width = strokeWidth.toPx().toFloat()))

        // When maxProgress is zero or negative only the track is drawn, so the sweep division
        // below never runs with a zero divisor.
        if (maxProgress > 0) {

            // The gradient runs across the circle along gradientAngle, from one edge to the opposite one.
            val brush = Brush.linearGradient(
                    0.0f to gradientColorStart,
                    1.0f to gradientColorEnd,

                    start = (size.width / 2f).toDouble().let { radius ->
                        Offset(
                                x = (radius + radius * cos(gradientAngle.toDouble().degreeToRadians())).toFloat(),
                                y = (radius + radius * sin(gradientAngle.toDouble().degreeToRadians())).toFloat()
                        )
                    },

                    end = (size.width / 2f).toDouble().let { radius ->
                        Offset(
                                x = (radius - radius * cos(gradientAngle.toDouble().degreeToRadians())).toFloat(),
                                y = (radius - radius * sin(gradientAngle.toDouble().degreeToRadians())).toFloat()
                        )
                    }
            )

            // Progress 55 of 100 sweeps 198 degrees clockwise from startAngle, and the default -90
            // starts at twelve o'clock. The bounds are inset by half the stroke on every side so
            // the arc lies exactly on the track.
            drawArc(
                    brush = brush,
                    startAngle = startAngle.toFloat(),
                    sweepAngle = (360f * progress) / maxProgress,
                    useCenter = false,
                    topLeft = Offset(strokeWidthPx / 2f, strokeWidthPx / 2f),
                    size = Size(
                            width = size.width - strokeWidthPx,
                            height = size.height - strokeWidthPx
                    ),
                    style = Stroke(
                            width = strokeWidth.toPx().toFloat(),
                            cap = StrokeCap.Round
                    )
            )
        }
    }
}

@Preview
@Composable
fun PreviewQbdsProgress() {
    // The sample reads MaterialTheme colors for the slider, so it must run inside a theme.
    MaterialTheme {
        PreviewQbdsProgressInteractive()
    }
}

@Composable
private fun PreviewQbdsProgressInteractive() {
    val spacerModifier = Modifier.height(16.dp)
    Column(
            modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.activity_horizontal_margin))
                    .verticalScroll(rememberScrollState())
    ) {
        // Saved across recreation; kept as a Float for the Slider and truncated with toInt for
        // each ring.
        var progress by rememberSaveable { mutableStateOf(55f) }
        val sliderColors = SliderDefaults.colors(activeTickColor = MaterialTheme.colors.secondary)

        Spacer(spacerModifier)
        QbdsProgress(
                modifier = Modifier.size(68.dp),
                progress = progress.toInt(),
        )
        Spacer(spacerModifier)
        QbdsProgress(
                modifier = Modifier.size(180.dp),
                progress = progress.toInt(),
                strokeWidth = 16.dp,
                gradientPreset = GradientPreset.ERROR,
        )
        Spacer(spacerModifier)
        // 99 steps over 0 to 100 give 101 stops, one per whole number, so toInt drops nothing.
        Slider(
                value = progress,
                onValueChange = { progress = it },
                valueRange = 0f..100f,
                steps = 99,
                colors = sliderColors,
        )
        Spacer(spacerModifier)
    }
}
