/*
 * Draws a centered row of page dots, one for each index from 0 to totalPages minus one. The dot
 * whose index equals currentPage is drawn wider and in the primary color. The width and color of
 * each dot animate over 400 ms toward targets recomputed on every recomposition, so changing
 * currentPage moves the highlight smoothly. scaleSize multiplies every dot dimension.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.tools.PreviewOptions

@Composable
fun QbdsPagerDotIndicator(
    modifier: Modifier = Modifier,
    totalPages: Int,
    currentPage: Int,
    scaleSize: Float = 1.0f,
) {
    // Default dot size and color; each dot computes its own target values below.
    val dpSize = remember {
        mutableStateOf(10.dp)
    }
    val color = remember {
        mutableStateOf(QbdsColor.fabSecondaryBgActive)
    }
    // The caller's modifier is chained after the built-in full width and vertical padding, so it
    // adds to those settings rather than replacing them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 8.dp)
            .then(modifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    )
    {
        repeat(totalPages) {
            // The selected dot's target width is twice the others: with scaleSize 1.5 it is 30 dp,
            // while the rest are 15 dp.
            val dotDp = if (currentPage == it) 20.dp * scaleSize else 10.dp * scaleSize
            val dotColor = if (currentPage == it) QbdsColor.uiPrimary else QbdsColor.fabSecondaryBgActive
            val dpSize_ = animateDpAsState(
                targetValue = dotDp,
                animationSpec= tween(durationMillis = 400),
                label = "dpAnimation"
            )

            val color_ = animateColorAsState(
                targetValue = dotColor.asColor(),
                animationSpec = tween(durationMillis = 400),
                label = "colorAnimation"
            )

            // Height stays at 10 dp times scaleSize, so CircleShape gives a circle for inactive
            // dots and a pill shape for the wider active dot.
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .clip(CircleShape)
                    .background(color_.value)
                    .width(dpSize_.value)
                    .height(10.dp * scaleSize)
            )
        }
    }
}

@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun QbdsPagerDotIndicatorPreview() {
    // Comparison uses zero-based indices, so currentPage 1 highlights the second of five dots.
    QbdsPagerDotIndicator(modifier = Modifier.height(15.dp), totalPages = 5, currentPage = 1)
}
