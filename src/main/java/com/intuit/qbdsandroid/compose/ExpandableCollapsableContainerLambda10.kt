/*
 * Renders a single-line "Header" label, padded 16 dp and styled Body03Demi in the secondary text
 * color.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
internal fun ExpandableCollapsableContainerLambda10() {
  // Text wider than the available space ends in an ellipsis instead of wrapping onto a second
  // line.
  Text(
    text = "Header",
    modifier = Modifier.padding(16.dp),
    overflow = TextOverflow.Ellipsis,
    maxLines = 1,
    style = QBDSBody03Demi.with(QbdsColor.textSecondary)
  )
}
