/*
 * Draws items top to bottom in a column. A caller-supplied composable renders each row and gets
 * the item, whether its index is selected, and a select callback. MultiSelectableList makes that
 * callback toggle the index in a copy of selectedIndices and passes the new list to
 * onSelectedIndicesChange. It never stores selection itself, so the row appearance changes only
 * when the caller passes the updated list back in.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

@Composable
fun <T> MultiSelectableList(
    modifier: Modifier = Modifier,
    items: List<T>,
    selectedIndices: List<Int> = emptyList(),
    itemContent: @Composable (item: T, isSelected: Boolean, onSelect: () -> Unit) -> Unit,
    onSelectedIndicesChange: (List<Int>) -> Unit = {}
) {
    SelectableList(
        modifier = modifier,
        items = items,
        selectedIndices = selectedIndices,
        itemContent = itemContent,
        onItemSelectInteraction = { newIndex ->
            // Toggle the selection state of the interacted index
            val newSelectedIndices = selectedIndices.toMutableList()
            if (newSelectedIndices.contains(newIndex)) {
                newSelectedIndices.remove(newIndex)
            } else {
                newSelectedIndices.add(newIndex)
            }
            onSelectedIndicesChange(newSelectedIndices)
        }
    )
}

@Composable
fun <T> SelectableList(
    modifier: Modifier = Modifier,
    items: List<T>,
    selectedIndices: List<Int> = emptyList(),
    itemContent: @Composable (item: T, isSelected: Boolean, onSelect: () -> Unit) -> Unit,
    onItemSelectInteraction: (Int) -> Unit = {}
) {
    // An empty item list draws nothing, not even an empty Column.
    if (items.isNotEmpty()) {
        Column(
            modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            items.forEachIndexed { index, item ->
                val isSelected = selectedIndices.contains(index)
                // Keyed on the callback and index, so each row keeps the same onSelect lambda
                // across recompositions until either key changes.
                val onSelect = remember(onItemSelectInteraction, index) {
                    { onItemSelectInteraction(index) }
                }

                itemContent(item, isSelected, onSelect)
            }
        }
    }
}
