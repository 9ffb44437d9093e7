/*
 * A composable lambda that runs in a BoxWithConstraintsScope and draws sample chart bars, stacked
 * in a padded, full-width column. The scope's maxWidth sets the width of most bars, so they
 * stretch with the space given. The samples mix solid and dashed bars, fill colours and
 * corner-radius setups.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val qbdsChartsShowcase: @Composable BoxWithConstraintsScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // maxWidth comes from the enclosing BoxWithConstraintsScope, not from the Column. For
        // example, a 360.dp maximum gives bars 330.dp wide.
        val width = maxWidth - 30.dp
        // Despite its name, this value is passed as each bar's height, which is its thickness.
        val barWidth = 32.dp
        SolidBar(
            width = width,
            height = barWidth,
            startCornerRadius = 4.dp,
            fillColor = QbdsColor.uiNegative.asColor()
        )

        // Unlike the others, this bar has a fixed 150.dp width and a bordered outline with only
        // the top corners rounded.
        DashedBar(
            modifier = Modifier.border(
                width = 1.5.dp,
                color = QbdsColor.uiPrimary.asColor(),
                shape = RoundedCornerShape(
                    topStart = 4.dp, topEnd = 4.dp
                )

            ),
            horizontalPadding = 16.dp,
            width = 150.dp,
            startCornerRadius = 4.dp,
            cornerRadius = 4.dp,
            dashWidth = 5.dp,
            fillColor = QbdsColor.uiPositive.asColor()
        )

        DashedBar(
            width = width,
            height = barWidth,
            startCornerRadius = 4.dp,
            fillColor = QbdsColor.uiPrimary.asColor()
        )

        // Per-corner radii round only the end side, leaving the start side square.
        SolidBar(
            width = width,
            height = barWidth,
            topStartCornerRadius = 0.dp,
            topEndCornerRadius = 4.dp,
            bottomEndCornerRadius = 4.dp,
            bottomStartCornerRadius = 0.dp,
            fillColor = QbdsColor.uiBeta.asColor()
        )
    }
}
