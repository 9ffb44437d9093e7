/*
 * Holds one reusable composable lambda that runs inside a BoxWithConstraintsScope and stacks four
 * sample bars in a full-width column with 16dp padding, spaced 8dp apart. The bars mix solid and
 * dashed styles, and each takes its colour from a QbdsColor token passed through asColor.
 */
package com.intuit.coreui.compose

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

public object `ComposableSingletons$QbdsChartsKt` {
  internal var lambda_1: @Composable BoxWithConstraintsScope.() -> Unit = {
    Column(
      modifier = Modifier.fillMaxWidth().padding(16.dp),
      verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
      // maxWidth comes from the enclosing BoxWithConstraintsScope, so the bar follows the space
      // available: a 360dp-wide box gives a 330dp bar.
      SolidBar(width = maxWidth - 30.dp, height = 32.dp, cornerRadius = 4.dp, color = asColor(QbdsColor.statusNegative))
      // Unlike the other bars, this one takes its sizes as positional arguments and gets a 1.5dp
      // uiPrimary border whose shape rounds only the top corners.
      DashedBar(
        Modifier.border(1.5.dp, asColor(QbdsColor.uiPrimary), RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)),
        16.dp, 150.dp, 4.dp, 4.dp, dashLength = 5.dp, color = asColor(QbdsColor.statusPositive))
      // Same size arguments as the first solid bar, drawn dashed in uiPrimary with no dashLength
      // given.
      DashedBar(width = maxWidth - 30.dp, height = 32.dp, cornerRadius = 4.dp, color = asColor(QbdsColor.uiPrimary))
      // Only the end corners are rounded
      SolidBar(
        width = maxWidth - 30.dp, height = 32.dp,
        topStartRadius = 0.dp, topEndRadius = 4.dp, bottomStartRadius = 0.dp, bottomEndRadius = 4.dp,
        color = asColor(QbdsColor.statusBeta))
    }
  }
}
