/*
 * Stores six arguments at construction and passes each unchanged to SingleSelectableBottomSheet
 * when Content is composed; no sheet state is created or held here.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Re-invokes SingleSelectableBottomSheet with the same arguments when its scope is recomposed
@Suppress("UnusedPrivateClass")
private class SingleSelectableBottomSheetUpdateBlock(
    private val modifier: Modifier,
    private val title: String,
    private val options: List<String>,
    private val selectedIndex: Int?,
    private val onOptionSelected: (Int) -> Unit,
    private val onDismissRequest: () -> Unit
) {
    /**
     * A plain composable rather than a ColumnScope extension, so any composable scope can call it;
     * the forwarded values stay fixed for the object's lifetime.
     */
    @Composable
    fun Content() {
        SingleSelectableBottomSheet(
            modifier = modifier,
            title = title,
            options = options,
            selectedIndex = selectedIndex,
            onOptionSelected = onOptionSelected,
            onDismissRequest = onDismissRequest
        )
    }
}
