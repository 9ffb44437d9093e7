/*
 * Builds bar shapes for charts: solid bars filled with one color, and dashed bars that draw
 * diagonal stripes over a background color. Each shape has a four-radius version, which sizes a
 * Box and clips it to a RoundedCornerShape. Each also has a single-radius overload that passes the
 * same radius to all four corners. The dashed bar draws its stripes inside the clipped Box, so the
 * clip trims the rotated rectangles to the bar's rounded outline.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * The caller's modifier comes first, then size, clip and background; clipping before the
 * background makes the fill follow the rounded corners.
 */
@Composable
fun SolidBar(
    modifier: Modifier = Modifier,
    width: Dp,
    height: Dp,
    topStartRadius: Dp = 0.dp,
    topEndRadius: Dp = 0.dp,
    bottomStartRadius: Dp = 0.dp,
    bottomEndRadius: Dp = 0.dp,
    color: Color = QbdsColor.uiPrimary.asColor()
) {
    Box(
        modifier = modifier
            .size(width = width, height = height)
            .clip(
                RoundedCornerShape(
                    topStart = topStartRadius,
                    topEnd = topEndRadius,
                    bottomEnd = bottomEndRadius,
                    bottomStart = bottomStartRadius,
                )
            )
            .background(color = color)
    )
}

@Composable
fun SolidBar(
    modifier: Modifier = Modifier,
    width: Dp,
    height : Dp,
    roundedCornerRadius: Dp,
    color: Color = QbdsColor.uiPrimary.asColor()
) {
    SolidBar(
        modifier = modifier,
        width = width,
        height = height,
        topStartRadius = roundedCornerRadius,
        topEndRadius = roundedCornerRadius,
        bottomStartRadius = roundedCornerRadius,
        bottomEndRadius = roundedCornerRadius,
        color = color
    )
}

/**
 * stepSize is a target spacing between stripes; the four-radius version adjusts it so that a whole
 * number of steps fits the bar's length.
 */
@Composable
fun DashedBar(
    modifier: Modifier = Modifier,
    width: Dp,
    height : Dp,
    roundedCornerRadius: Dp,
    stepSize: Dp = 13.dp,
    backgroundColor: Color = QbdsColor.backgroundPrimary.asColor(),
    dashColor: Color = QbdsColor.uiPrimary.asColor()
) {
    DashedBar(
        modifier = modifier,
        width = width,
        height = height,
        topStartRadius = roundedCornerRadius,
        topEndRadius = roundedCornerRadius,
        bottomStartRadius = roundedCornerRadius,
        bottomEndRadius = roundedCornerRadius,
        stepSize = stepSize,
        backgroundColor = backgroundColor,
        dashColor = dashColor
    )
}

@Composable
fun DashedBar(
    modifier: Modifier = Modifier,
    width: Dp,
    height : Dp,
    topStartRadius: Dp = 0.dp,
    topEndRadius: Dp = 0.dp,
    bottomStartRadius: Dp = 0.dp,
    bottomEndRadius: Dp = 0.dp,
    stepSize: Dp = 13.dp,
    backgroundColor: Color = QbdsColor.backgroundPrimary.asColor(),
    dashColor: Color = QbdsColor.uiPrimary.asColor()
) {
    // The background fills the clipped box, and the Canvas inside draws the stripes over it within
    // the same clip.
    Box(
        modifier = modifier
            .size(width = width, height = height)
            .clip(
                RoundedCornerShape(
                    topStart = topStartRadius,
                    topEnd = topEndRadius,
                    bottomEnd = bottomEndRadius,
                    bottomStart = bottomStartRadius,
                )
            )
            .background(color = backgroundColor)
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Compares the Dp arguments, not the measured canvas size; a square bar (width equal
            // to height) is treated as vertical.
            val isHorizontal = width > height // wider than tall -> horizontal bar
            val axisLength = if (isHorizontal) size.width else size.height
            // Example: a 100 px axis with a 13 px step gives 7.69, which rounds to 8 dashes, so
            // stepLengthPx is 12.5 px; coerceAtLeast(1) keeps the division on the next line from
            // using zero.
            val countDash = (axisLength / stepSize.toPx()).roundToInt().coerceAtLeast(1)
            val stepLengthPx = axisLength / countDash
            val dashSize = if (isHorizontal) {
                // Each dash is 1/2.8 of a step thick, about 4.46 px for a 12.5 px step. It is
                // twice the bar's thickness long, so after the 45° turn it still crosses the bar
                // from edge to edge.
                Size(stepLengthPx / 2.8f, size.height * 2)
            } else {
                Size(size.width * 2, stepLengthPx / 2.8f)
            }

            val availableCrossSize = if (isHorizontal) size.height else size.width
            val dashCrossAxisSize = if (isHorizontal) dashSize.height else dashSize.width
            // Centres the overlong dash across the bar; because the dash is twice the thickness,
            // this offset is minus half the thickness.
            val crossOffset = (availableCrossSize - dashCrossAxisSize) / 2

            // spacing between the dashes on the main bar
            val horizontalSpacing = stepLengthPx

            // extra dashes beyond both ends keep the rotated stripes covering the whole bar
            for (i in (-countDash / 2)..(countDash + countDash / 2)) {
                // Dash i sits i steps along the main axis. With 8 dashes, i runs from -4 to 12, so
                // 17 rectangles are drawn.
                val rect = Rect(
                    offset = Offset(
                        if (isHorizontal) i * horizontalSpacing else crossOffset,
                        if (isHorizontal) crossOffset else i * horizontalSpacing
                    ),
                    size = dashSize
                )

                // Rotating about each rect's own centre tilts the dash in place without shifting
                // its position along the axis.
                val center = rect.center
                // withTransform restores the canvas after each dash, so the 45° rotations do not
                // add up from one iteration to the next.
                withTransform(
                    transformBlock = {
                        rotate(degrees = 45f, pivot = center)
                    },
                    drawBlock = {
                        drawRect(
                            color = dashColor,
                            topLeft = rect.topLeft,
                            size = rect.size
                        )
                    }
                )
            }
        }
    }
}

