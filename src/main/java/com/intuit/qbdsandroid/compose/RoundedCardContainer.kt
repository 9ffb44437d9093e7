/*
 * Draws a card whose outline is a tertiary-colored border rather than a shadow. The deprecated
 * overload forwards to the main one with a fixed 12.dp corner, and the main one builds a single
 * shape for both the border and the card.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

@Deprecated(
    message = "Please use the new RoundedCardContainer with cornerSize parameter",
    replaceWith = ReplaceWith("RoundedCardContainer(modifier, cornerSize, content)")
)
@Composable
fun RoundedCardContainer(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {}
) {
    // 12.dp equals the main overload's default, so callers see the same corners as before.
    RoundedCardContainer(
        modifier = modifier,
        cornerSize = 12.dp,
        content = content
    )
}

@Composable
fun RoundedCardContainer(
    modifier: Modifier = Modifier,
    cornerSize: Dp = 12.dp,
    content: @Composable () -> Unit = {}
) {
    // Sharing one shape keeps the border path aligned with the card's clipped corners.
    val cardShape = RoundedCornerShape(cornerSize)
    // Zero elevation removes the shadow, so only the border outlines the card.
    Card(
        modifier = modifier.border(
            width = dimensionResource(R.dimen.dashCardBorderStrokeWidth),
            color = QbdsColor.containerBorderTertiary.asColor(),
            shape = cardShape
        ),
        shape = cardShape,
        elevation = 0.dp,
        content = content
    )
}
