/*
 * Renders the body of a single-choice bottom sheet: a heading title above a scrolling option list,
 * padded so the last option clears the navigation bar. The class holds the sheet's arguments, and
 * its ColumnScope.Content extension must be called from a column-scoped parent. A tap reports the
 * index first, then hides the sheet, and the dismiss callback runs only once the sheet is no
 * longer visible.
 */
package com.intuit.qbdsandroid.compose

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.areNavigationBarsVisible
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
private class SingleSelectableBottomSheetContent(
    private val title: String,
    private val options: List<String>,
    private val selectedIndex: Int?,
    private val onOptionSelected: (Int) -> Unit,
    private val bottomSheetState: SheetState,
    private val onDismissRequest: () -> Unit
) {
    @Composable
    fun ColumnScope.Content() {
        // Bottom navigation-bar inset, read whether or not the bars are currently shown, so it
        // reflects the space they would take.
        val bottomPadding =
            WindowInsets.navigationBarsIgnoringVisibility.asPaddingValues().calculateBottomPadding()
        // Landscape counts only when there is no bottom inset, so a landscape screen whose bars
        // still sit at the bottom keeps the normal inset path.
        val isLandscape = bottomPadding == 0.dp &&
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val areNavigationBarsShowing = isLandscape && WindowInsets.areNavigationBarsVisible
        // Example: portrait with a 48.dp inset gives 48.dp here and 64.dp bottom padding;
        // zero-inset landscape with visible bars gives a fixed 60.dp, so 76.dp.
        val optionPadding = if (areNavigationBarsShowing) 60.dp else bottomPadding
        val modifier = Modifier.padding(
            top = 0.dp,
            start = 4.dp,
            end = 4.dp,
            bottom = 16.dp + optionPadding
        )

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(start = 12.dp, bottom = 10.dp)
                    .semantics(mergeDescendants = false) { heading() },
                style = QBDSBody02Demi.with(QbdsColor.textPrimary)
            )

            // The scope is tied to this composition, so a pending hide is cancelled if the content
            // leaves it.
            val coroutineScope = rememberCoroutineScope()

            SingleSelectableList(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                options = options,
                selectedIndex = selectedIndex,
                { },
                onOptionSelected = { index: Int ->
                    onOptionSelected.invoke(index)
                    // Hide the bottom sheet after we get selected option
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }.invokeOnCompletion {
                        // invokeOnCompletion also runs when the hide is cancelled; checking
                        // isVisible keeps onDismissRequest from firing while the sheet is still
                        // shown.
                        if (!bottomSheetState.isVisible) {
                            onDismissRequest.invoke()
                        }
                    }
                }
            )
        }
    }
}
