package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * A solid rectangular bar, typically used in bar charts.
 *
 * @param width The width of the bar.
 * @param height The height of the bar.
 * @param topStartRadius Corner radius for the top-start corner.
 * @param topEndRadius Corner radius for the top-end corner.
 * @param bottomStartRadius Corner radius for the bottom-start corner.
 * @param bottomEndRadius Corner radius for the bottom-end corner.
 * @param color The fill color of the bar.
 *
 * Example:
 * ```
 * SolidBar(
 *   width = 100.dp,
 *   height = 24.dp,
 *   topStartRadius = 6.dp,
 *   topEndRadius = 6.dp
 * )
 * ```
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
  color: Color = QbdsColor.uiPrimary.asColor(),
) {
  // The clip comes before the background so the fill follows the rounded corners.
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
      ).background(color),
  )
}

/**
 * Solid bar with uniform rounded corners.
 */
@Composable
fun SolidBar(
  modifier: Modifier = Modifier,
  width: Dp,
  height: Dp,
  roundedCornerRadius: Dp,
  color: Color = QbdsColor.uiPrimary.asColor(),
) {
  // The single radius is applied to all four corners.
  SolidBar(
    modifier = modifier,
    width = width,
    height = height,
    topStartRadius = roundedCornerRadius,
    topEndRadius = roundedCornerRadius,
    bottomStartRadius = roundedCornerRadius,
    bottomEndRadius = roundedCornerRadius,
    color = color,
  )
}

/**
 * A bar filled with diagonal dashed stripes.
 *
 * @param width The width of the bar.
 * @param height The height of the bar.
 * @param roundedCornerRadius The corner radius to apply on all corners.
 * @param stepSize Spacing between dash centers along the dominant axis. Smaller values increase
 *   the number of dashes; larger values reduce density. Expressed in Dp.
 * @param backgroundColor The background color behind the dashes.
 * @param dashColor The color of the diagonal dashes.
 *
 * Example:
 * ```
 * DashedBar(
 *   width = 160.dp,
 *   height = 16.dp,
 *   roundedCornerRadius = 4.dp,
 *   stepSize = 10.dp
 * )
 * ```
 */
@Composable
fun DashedBar(
  modifier: Modifier = Modifier,
  width: Dp,
  height: Dp,
  roundedCornerRadius: Dp,
  stepSize: Dp = 13.dp,
  backgroundColor: Color = QbdsColor.containerBackgroundPrimary.asColor(),
  dashColor: Color = QbdsColor.uiPrimary.asColor(),
) = DashedBar(
  modifier = modifier,
  width = width,
  height = height,
  topStartRadius = roundedCornerRadius,
  topEndRadius = roundedCornerRadius,
  bottomStartRadius = roundedCornerRadius,
  bottomEndRadius = roundedCornerRadius,
  stepSize = stepSize,
  backgroundColor = backgroundColor,
  dashColor = dashColor,
)

/**
 * A bar filled with diagonal dashed stripes.
 *
 * @param width The width of the bar.
 * @param height The height of the bar.
 * @param topStartRadius Corner radius for the top-start corner.
 * @param topEndRadius Corner radius for the top-end corner.
 * @param bottomStartRadius Corner radius for the bottom-start corner.
 * @param bottomEndRadius Corner radius for the bottom-end corner.
 * @param stepSize Spacing between dash centers along the dominant axis. Smaller values increase
 *   the number of dashes; larger values reduce density. Expressed in Dp.
 * @param backgroundColor The background color behind the dashes.
 * @param dashColor The color of the diagonal dashes.
 *
 * Example:
 * ```
 * DashedBar(
 *   width = 160.dp,
 *   height = 16.dp,
 *   topStartRadius = 4.dp,
 *   topEndRadius = 4.dp
 * )
 * ```
 */
@Composable
fun DashedBar(
  modifier: Modifier = Modifier,
  width: Dp,
  height: Dp,
  topStartRadius: Dp = 0.dp,
  topEndRadius: Dp = 0.dp,
  bottomStartRadius: Dp = 0.dp,
  bottomEndRadius: Dp = 0.dp,
  stepSize: Dp = 13.dp,
  backgroundColor: Color = QbdsColor.containerBackgroundPrimary.asColor(),
  dashColor: Color = QbdsColor.uiPrimary.asColor(),
) {
  // The clip comes before the background, so both the fill and the Canvas dashes are cut to the
  // rounded shape. Swapping them would paint square corners.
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
      ).background(backgroundColor),
  ) {
    Canvas(
      modifier = Modifier.fillMaxSize(),
    ) {
      // This compares the declared Dp sizes, not the measured canvas, and a square bar takes the
      // vertical branch.
      val isWidthGreaterThanHeight = width > height
      val lengthAlongDominantAxis = if (isWidthGreaterThanHeight) size.width else size.height
      // Rounding fits a whole number of steps into the dominant length; for example 160dp at a
      // 13dp step gives 12.3, which rounds to 12.
      val controlRowCount = (lengthAlongDominantAxis / stepSize.toPx()).roundToInt().coerceAtLeast(1)
      // The step is then stretched to fit exactly: 160dp / 12 is about 13.33dp per dash, so the
      // stripes line up with both ends.
      val dashStepNumber = lengthAlongDominantAxis / controlRowCount
      // Dashes span twice the cross axis so they still cover it after the 45 degree rotation
      val dashSize = if (isWidthGreaterThanHeight) {
        // Dash thickness is a fixed fraction of the step, so 13.33 / 2.8 is about 4.76, leaving
        // about 8.57 between dashes.
        val dashWidth = dashStepNumber / 2.8f
        Size(dashWidth, size.height * 2)
      } else {
        val dashHeight = dashStepNumber / 2.8f
        Size(size.width * 2, dashHeight)
      }
      // This centres each dash across the cross axis. Because the dash is twice that length, the
      // offset is negative, for example (16 - 32) / 2 = -8, so the dash overhangs both sides by
      // half.
      val originOffset = (
        (if (isWidthGreaterThanHeight) size.height else size.width) -
          (if (isWidthGreaterThanHeight) dashSize.height else dashSize.width)
      ) / 2
      // Extra dashes on both ends fill the corners left uncovered by the rotation
      val range = (-controlRowCount / 2)..(controlRowCount + (controlRowCount / 2))
      // With 12 rows the range is -6..18, which draws 25 dashes. Those past either end fall
      // outside the bar and are clipped.
      for (step in range) {
        val left = if (isWidthGreaterThanHeight) step * dashStepNumber else originOffset
        val top = if (isWidthGreaterThanHeight) originOffset else step * dashStepNumber
        val rect = Rect(Offset(left, top), dashSize)
        // Each dash rotates about its own centre, so its midpoint stays in its slot and the
        // spacing along the axis is unchanged.
        withTransform(
          transformBlock = {
            rotate(45f, pivot = rect.center)
          },
          drawBlock = {
            drawRect(
              color = dashColor,
              topLeft = rect.topLeft,
              size = rect.size,
            )
          },
        )
      }
    }
  }
}
