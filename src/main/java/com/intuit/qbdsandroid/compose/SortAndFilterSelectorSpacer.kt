/*
 * Adds a fixed 8 dp horizontal gap. As a LazyItemScope extension, it can only be called from
 * inside a lazy list item's content.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.SortAndFilterSelectorSpacer() =
    Spacer(
        Modifier.width(8.dp)
    )
