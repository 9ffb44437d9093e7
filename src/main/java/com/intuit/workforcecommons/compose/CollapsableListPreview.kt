/*
 * Supplies sample CollapsableListState values that Compose tooling renders as previews. The cases
 * cover the same three tax rows both expanded and collapsed, a collapsed header with an empty row
 * list, rows that carry only startText with no header endText and no start composable, and one
 * overly long title and row text to show how long strings lay out. The first three cases add a
 * 24dp light gray box as placeholder leading content. No case sets onClick, so every preview gets
 * a null click callback. Each case sets a white background modifier, so the previews render on
 * white.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.compose.ui.unit.dp

class CollapsableListPreview: PreviewParameterProvider<CollapsableListState> {
    /**
     * The two tax withheld entries differ only in isExpanded, so the expanded and collapsed
     * layouts can be compared with the same data. The shopping list rows omit endText and rely on
     * its null default.
     */
    override val values: Sequence<CollapsableListState> =
        sequenceOf(
            CollapsableListState(
                modifier = Modifier.background(Color.White),
                isExpanded = true,
                title = "Tax withheld",
                endText = "$1,234.56",
                rows = listOf(
                    CollapsableListRowState(
                        startText = "Federal income tax",
                        endText = "$540.12"
                    ),
                    CollapsableListRowState(
                        startText = "Social security",
                        endText = "$245.95"
                    ),
                    CollapsableListRowState(
                        startText = "Idaho income tax",
                        endText = "$80.24"
                    )
                ),
                startComposable = {
                    Box(modifier = Modifier.size(24.dp).background(Color.LightGray))
                }
            ),
            CollapsableListState(
                modifier = Modifier.background(Color.White),
                title = "Tax withheld",
                isExpanded = false,
                endText = "$1,234.56",
                rows = listOf(
                    CollapsableListRowState(
                        startText = "Federal income tax",
                        endText = "$540.12"
                    ),
                    CollapsableListRowState(
                        startText = "Social security",
                        endText = "$245.95"
                    ),
                    CollapsableListRowState(
                        startText = "Idaho income tax",
                        endText = "$80.24"
                    )
                ),
                startComposable = {
                    Box(modifier = Modifier.size(24.dp).background(Color.LightGray))
                }
            ),
            CollapsableListState(
                modifier = Modifier.background(Color.White),
                title = "Net pay",
                isExpanded = false,
                endText = "$100,000.00",
                rows = listOf(),
                startComposable = {
                    Box(modifier = Modifier.size(24.dp).background(Color.LightGray))
                }
            ),
            CollapsableListState(
                modifier = Modifier.background(Color.White),
                title = "Shopping list",
                rows = listOf(
                    CollapsableListRowState(
                        startText = "Eggs"
                    ),
                    CollapsableListRowState(
                        startText = "Bacon"
                    ),
                    CollapsableListRowState(
                        startText = "Hash browns"
                    )
                ),
                isExpanded = true
            ),
            CollapsableListState(
                modifier = Modifier.background(Color.White),
                title = "Example with extra long title text to see what happens at the end",
                rows = listOf(
                    CollapsableListRowState(
                        startText = "Example with extra long text to see what happens at the end",
                        endText = "End text"
                    )
                ),
                isExpanded = true,
                endText = "End text"
            )
        )
}
