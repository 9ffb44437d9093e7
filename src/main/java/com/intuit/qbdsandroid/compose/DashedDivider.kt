package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Dashed lines are commonly used to suggest a cut or perforation, or create
 * some level of visual separation.
 *
 * ```
 * DashedDivider(
 *     modifier = Modifier.fillMaxSize().padding(16.dp),
 *     thickness = 1.dp,
 *     color = QbdsColor.uiPrimary,
 *     orientation = Orientation.Horizontal,
 *     dash = 8.dp,
 *     gap = 2.dp
 * )
 * ```
 *
 * @param modifier Modifier
 * @param thickness Thickness of the divider (height if it's horizontal, etc)
 * @param color Color of the line
 * @param orientation Horizontal is a line from left to right. Vertical is a line from top to bottom.
 * @param dash The width of the dashes themselves
 * @param gap The width of the gap between dashes
 */
@Composable
public fun DashedDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 1.dp,
    color: QbdsColor = QbdsColor.dividerTertiary,
    orientation: Orientation = Orientation.Horizontal,
    dash: Dp = 8.dp,
    gap: Dp = 8.dp
) {
    // Resolved during composition, because the Canvas draw block below runs later, in the draw
    // phase.
    val thisColor = color.asColor()
    Canvas(modifier = modifier) {
        // Intervals alternate on and off lengths in pixels, and phase 0 starts the line with a
        // full dash. At density 2, dash 8.dp and gap 2.dp give [16f, 4f], which repeats every
        // 20px.
        val pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash.toPx(), gap.toPx()), 0f)
        if (orientation == Orientation.Horizontal) {
            // A stroke spreads half its width on each side of the path, so placing it at thickness
            // / 2 keeps it flush with the top edge. A 2.dp line covers 0 to 2.dp.
            drawLine(
                color = thisColor,
                start = Offset(0F, thickness.toPx() / 2),
                end = Offset(size.width, thickness.toPx() / 2),
                strokeWidth = thickness.toPx(),
                pathEffect = pathEffect
            )
        } else if (orientation == Orientation.Vertical) {
            // The same centering on the x axis keeps the stroke flush with the left edge.
            drawLine(
                color = thisColor,
                start = Offset(thickness.toPx() / 2, 0f),
                end = Offset(thickness.toPx() / 2, size.height),
                strokeWidth = thickness.toPx(),
                pathEffect = pathEffect
            )
        }
    }
}

@Composable
@PreviewLightDark
private fun DashedDividerPreview() {
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        DashedDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 2.dp,
            color = QbdsColor.uiPrimary,
            orientation = Orientation.Horizontal,
            dash = 8.dp,
            gap = 2.dp
        )
        Spacer(modifier = Modifier.width(50.dp))
        DashedDivider(
            modifier = Modifier.fillMaxHeight(),
            thickness = 4.dp,
            color = QbdsColor.uiAttention,
            orientation = Orientation.Vertical,
            dash = 20.dp,
            gap = 40.dp
        )
    }
}
