package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.intuit.qbdsandroid.tools.PreviewOptions

// Lays out a left view aligned to the start and an optional right view aligned to the end,
// each taking an equal weighted share of the row's width.
@Composable
private fun SelectionControlsConstrainedRow(
    leftView: @Composable Modifier.() -> Unit,
    rightView: @Composable (Modifier.() -> Unit)? = null
) {
    // Both children get weight 1f, so with a right view each takes half the row; without one, the
    // left view takes the whole width. wrapContentWidth with unbounded = false keeps content
    // inside its share while pinning it to the start or end edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Determine the title start weight & then the end weight
        Modifier
            .weight(
                weight = 1f,
            )
            .wrapContentWidth(
                align = Alignment.Start,
                unbounded = false,
            )
            .let { modifier ->
                leftView(
                    modifier
                )
            }

        // Handle optional right
        rightView?.let { view ->
            Modifier
                .weight(
                    weight = 1f,
                )
                .wrapContentWidth(
                    align = Alignment.End,
                    unbounded = false,
                )
                .let { modifier ->
                    view(
                        modifier
                    )
                }
        }

    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SelectionControlsCheckBoxPreview() {
    Surface {
        QbdsPreviewBackground {
            // The selected value is a literal and the callback does nothing, so tapping in the
            // preview never changes the shown state.
            QbdsCheckBox(
                selected = false,
                onSelectedChange = { }
            )
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SelectionControlsSwitchPreview() {
    Surface {
        QbdsPreviewBackground {
            QbdsSwitch(selected = true, onSelectedChange = { })
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SelectionControlsRadioPreview() {
    Surface {
        QbdsPreviewBackground {
            QbdsRadioButton(
                selected = true,
                onSelectedChange = { }
            )
        }
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SelectionControlsCheckMarkPreview() {
    Surface {
        // Only the first item is selected, so the preview shows checked and unchecked rows
        // together.
        val items = listOf(
            QbdsSelectionControlListItemModel(
                title = "First",
                selected = true,
            ),
            QbdsSelectionControlListItemModel(
                title = "Second",
                selected = false,
            ),
            QbdsSelectionControlListItemModel(
                title = "Third",
                selected = false,
            )
        )
        // Padding uses the theme's 16 spacing token so the list does not touch the preview edges.
        QbdsPreviewBackground(
            modifier = Modifier.padding(
                all = QbdsTheme.spacing.spaceM_16,
            )
        ) {
            Column {
                QbdsCheckmark(
                    items = items
                )
            }
        }
    }
}
