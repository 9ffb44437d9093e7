package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun SingleSelectableListItem(
    data: String,
    selected: Boolean,
    onItemSelectInteraction: () -> Unit
) {
    // Padding comes before clickable, so the 16 dp border sits outside the tappable area.
    Text(
        text = "$data - " +
            if (selected) "I am selected" else "I am not selected",
        modifier = Modifier
            .padding(PaddingValues(16.dp))
            .clickable(onClick = remember(onItemSelectInteraction) { { onItemSelectInteraction() } })
    )
}
