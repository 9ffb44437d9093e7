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

@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun PreviewSolidBar() {
    BoxWithConstraints {
        BoxWithConstraints(modifier = Modifier
            .background(Color.Gray)
            .safeDrawingPadding()) {
            val barColors = remember {
                listOf<Color>(
                    QbdsColor.uiPrimary.asColor(),
                    QbdsColor.commonGreen.asColor(),
                    QbdsColor.commonRed.asColor(),
                    QbdsColor.commonOrange.asColor(),
                    QbdsColor.commonSuccess.asColor(),
                    QbdsColor.neutralsGray60.asColor()
                )
            }

            val limit = 8
            val barWidth: Dp = 48.dp
            // Splits 60% of the height among the rows. For example, 800dp across 8 rows gives 60dp
            // per bar.
            val barHeight: Dp = (this.maxHeight * 0.6f / limit)
            val corner: Dp = 8.dp

            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                repeat(limit) { index ->
                    val color by remember { mutableStateOf(barColors.random()) }
                    // Keyed on index, so each row keeps its random width across recompositions.
                    val widthRatio by remember(index) { mutableFloatStateOf(Random.nextFloat()) }
                    Row {
                        DashedBar(
                            modifier = Modifier.padding(8.dp),
                            width = barWidth * widthRatio,
                            height = barHeight / 2,
                            roundedCornerRadius = corner,
                            dashColor =  color,
                            backgroundColor = color.copy(.1f)
                        )

                        // `corner` fills the fourth position, topStartRadius. bottomStartRadius
                        // keeps its 0dp default.
                        SolidBar(
                            modifier = Modifier.padding(8.dp),
                            width = barWidth * widthRatio,
                            height = barHeight,
                            corner,
                            topEndRadius = 0.dp,
                            bottomEndRadius = 0.dp,
                            color = color
                        )

                        DashedBar(
                            modifier = Modifier.padding(8.dp),
                            width = barWidth * widthRatio,
                            height = barHeight / 2,
                            roundedCornerRadius = corner,
                            dashColor =  color,
                            backgroundColor = color.copy(.1f)
                        )

                        SolidBar(
                            modifier = Modifier.padding(8.dp),
                            width = barWidth * widthRatio,
                            height = barHeight,
                            corner,
                            topEndRadius = corner,
                            bottomEndRadius = corner,
                            color = color
                        )
                    }
                }
            }
        }
    }
}
