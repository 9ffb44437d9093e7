package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A composable function that displays a single-selectable list.
 *
 * @param T The type of the items in the list.
 * @param modifier Modifier for the list.
 * @param items The list of items to display.
 * @param selectedIndex The index of the selected item, or null if no item is selected.
 * @param itemContent The composable function that defines the content of each item.
 * @param onSelectedIndexChange The callback invoked when the selected index changes.
 */
@Composable
fun <T> SingleSelectableList(
    modifier: Modifier = Modifier,
    items: List<T>,
    selectedIndex: Int? = null,
    itemContent: @Composable (item: T, isSelected: Boolean, onItemClick: () -> Unit) -> Unit,
    onSelectedIndexChange: (selectedIndex: Int) -> Unit = {},
) {
    // A null selectedIndex becomes an empty list and any other value becomes a one-element list,
    // so at most one index is passed on. The adapter lambda is remembered per
    // onSelectedIndexChange, so it keeps the same identity across recompositions until the
    // callback itself changes.
    SelectableList(
        modifier = modifier,
        items = items,
        selectedIndices = selectedIndex?.let { listOf(it) } ?: emptyList(),
        itemContent = itemContent,
        onItemSelectInteraction = remember(onSelectedIndexChange) { { index: Int -> onSelectedIndexChange(index) } }
    )
}
