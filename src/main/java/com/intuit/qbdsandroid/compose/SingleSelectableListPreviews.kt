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

@QdsPreview
@Composable
private fun SingleSelectListPreview() {
    val list = listOf("Data1", "Data2", "Data3", "Data4")
    // Starts as null, so nothing is selected at first; the callback below writes each clicked
    // index back here, which moves the highlight.
    var selectedItem by remember { mutableStateOf<Int?>(null) }
    SingleSelectableList(
        items = list, selectedIndex = selectedItem , onSelectedIndexChange = { selectedItem = it }
    ) { item, isSelected, onItemClick ->
        Text(
            modifier = Modifier
                .padding(12.dp)
                .clickable(
                    onClick = onItemClick,
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ),
            text = item.toString(),
            color = if (isSelected) Colors.Get.DefaultText else Color.Red,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Light,
        )
    }
}
