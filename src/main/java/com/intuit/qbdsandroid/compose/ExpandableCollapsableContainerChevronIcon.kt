/*
 * Draws a chevron-down drawable rotated by the caller's animated angle, padded 12 dp and tinted
 * with the primary icon color.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

@Composable
internal fun ExpandableCollapsableContainerChevronIcon(iconRotationAnimation: State<Float>) {
  // Reading iconRotationAnimation.value here makes the icon recompose whenever the animation
  // changes the angle.
  Icon(
    painter = painterResource(R.drawable.ca_ic_chevron_down_24),
    contentDescription = null,
    modifier = Modifier
      .rotate(iconRotationAnimation.value)
      .padding(12.dp),
    tint = QbdsColor.iconPrimary.asColor()
  )
}
