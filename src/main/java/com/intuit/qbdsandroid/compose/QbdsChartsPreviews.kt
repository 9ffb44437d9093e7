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

@Preview
@Composable
private fun PreviewSolidBar() {
  BoxWithConstraints {
    SolidBar(
      width = maxWidth - 4.qbdsDp,
      height = 4.qbdsDp,
      roundedCornerRadius = 1.qbdsDp,
      color = QbdsColor.uiTertiary.asColor(),
      modifier = Modifier.width(maxWidth),
    )
  }
}
