package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics

// Lays out one selection row with its left and right panels, an optional click action,
// extra semantics, and an optional divider below it.
@Composable
private fun QbdsSelectionControl(
    modifier: Modifier = Modifier,
    leftPanel: @Composable (RowScope.() -> Unit) = {
        Spacer(
            modifier = Modifier
                .size(selectionControlStartPadding, selectionControlTopPadding)
        )
    },
    rightPanel: @Composable ((Modifier) -> Unit) = {
        Spacer(
            modifier = it.padding(end = selectionControlEndPadding)
        )
    },
    onRowClicked: (() -> Unit)? = null,
    additionalSemantics: (SemanticsPropertyReceiver).() -> Unit = {},
    title: String,
    subtitle: String? = null,
    superTitle: String? = null,
    showDivider: Boolean = true
) {
    // This fills the full width whatever modifier the caller passes.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ){

        // The caller's modifier goes on this Row, not the outer Column, so background, click
        // handling and merged semantics cover only the row and never the divider. Clickable is
        // added only when onRowClicked is non-null, so a row without an action gets no click
        // behaviour. mergeDescendants makes the whole row one accessibility node.
        Row(
            modifier = modifier
                .background(QbdsColor.containerBackgroundPrimary.asColor())
                .then(if (onRowClicked != null) Modifier
                    .clickable(onClick = onRowClicked) else Modifier)
                .semantics(mergeDescendants = true, properties = additionalSemantics),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            //region Left Panel
            leftPanel.invoke(this)
            //endregion

            //region Center Panel

            Column(
                modifier = Modifier.align(Alignment.CenterVertically),
            ) {
                SelectionControlsConstrainedRow(
                    start = {
                        SelectionControlsTextContent(
                            modifier = it,
                            title = title,
                            subtitle = subtitle,
                            superTitle = superTitle
                        )
                    },
                    end = rightPanel
                )
            }
            //endregion
        }

        // The divider sits outside the Row, so it is not clickable and is not part of the row's
        // semantics.
        if (showDivider) {
            QbdsDivider()
        }
    }
}
