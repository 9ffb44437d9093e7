/*
 * Shows the fixed text "Header" with 16 dp padding, in Body03Demi style and the secondary text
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
internal fun ExpandableCollapsableContainerLambda1() {
  // One line with Ellipsis overflow cuts a long header short with a trailing ellipsis.
  Text(
    text = "Header",
    modifier = Modifier.padding(16.dp),
    overflow = TextOverflow.Ellipsis,
    maxLines = 1,
    style = QBDSBody03Demi.with(QbdsColor.textSecondary)
  )
}
