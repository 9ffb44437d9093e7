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

@Preview
@Composable
fun MultiSelectableListPreview() {
    val items = listOf(1, 2, 3, 4, 5)
    val selectedIndices = remember { mutableStateOf(listOf<Int>()) }

    MultiSelectableList(
        modifier = Modifier
            .fillMaxWidth(),
        items = items,
        selectedIndices = selectedIndices.value,
        itemContent = { item, isSelected, onSelect ->
            QdsDefaultRow {
                QdsListRow(
                    text = "Item $item",
                    showTrailingComponentAsCheckbox = true,
                    checkboxChecked = isSelected,
                    onCheckboxPressed = onSelect
                )
            }
        },
        onSelectedIndicesChange = { newSelectedIndices ->
            selectedIndices.value = newSelectedIndices
        }
    )
}
