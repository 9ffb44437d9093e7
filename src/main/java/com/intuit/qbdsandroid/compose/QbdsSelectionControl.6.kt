package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
private fun SelectionControlsTextContent(
    modifier: Modifier = Modifier,
    title: String,
    subTitle: String? = null,
    superTitle: String? = null
) {
    // End padding stays zero; the 4dp gap falls only between shown rows, and the group centers
    // when the column is taller.
    Column(
        modifier = modifier.padding(
            start = 16.dp,
            top = 16.dp,
            bottom = 16.dp
        ),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        // Null adds no row or gap; an empty string still adds a blank row and its spacing.
        superTitle?.let {
            Text(
                it,
                modifier = Modifier.testTag("selectionControlsSuperTitle"),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = QBDSBody04Medium.with(QbdsColor.textSecondary)
            )
        }
        // Title allows two lines, the superTitle above only one.
        Text(
            title,
            modifier = Modifier.testTag("selectionControlsTitle"),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = QBDSBody02Medium.with(QbdsColor.textPrimary)
        )
        // Same null rule; this row always sits below the title.
        subTitle?.let {
            Text(
                it,
                modifier = Modifier.testTag("selectionControlsSubTitle"),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = QBDSBody03Medium.with(QbdsColor.textSecondary)
            )
        }
    }
}
