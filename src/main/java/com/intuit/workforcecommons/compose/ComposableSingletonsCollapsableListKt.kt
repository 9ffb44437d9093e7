/*
 * Holds three composable lambdas as fields of one object, so each is created once and the same
 * instance is reused. The first draws nothing, and the other two draw identical filled circles.
 */
@file:Suppress("ktlint")

package com.intuit.workforcecommons.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Static singleton compose lambdas of CollapsableList.
 */
internal object ComposableSingletonsCollapsableListKt {
  /**
   * Lambda-1: ComposableSingletons$CollapsableListKt.lambda-1
   */
  internal val lambda_1: @Composable () -> Unit = @Composable {}

  /**
   * Lambda-2: ComposableSingletons$CollapsableListKt.lambda-2
   * A 12dp green circle.
   */
  internal val lambda_2: @Composable () -> Unit = @Composable {
    // Clip comes before background so the color is painted only inside the circle; with the order
    // swapped the full 12dp square would be filled.
    Box(
      modifier = Modifier
        .size(12.dp)
        .clip(CircleShape)
        .background(Color(0xFF108000))
    )
  }

  /**
   * Lambda-3: ComposableSingletons$CollapsableListKt.lambda-3
   * A 12dp green circle.
   */
  internal val lambda_3: @Composable () -> Unit = @Composable {
    // Duplicates lambda_2 but is a separate instance, so editing one leaves the other unchanged.
    Box(
      modifier = Modifier
        .size(12.dp)
        .clip(CircleShape)
        .background(Color(0xFF108000))
    )
  }
}
