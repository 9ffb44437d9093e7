package com.intuit.workforcecommons.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A list row spanning the whole width: a title with an optional subtitle beneath.
 */
@Composable
fun FullWidthListItem(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: @Composable (() -> Unit)? = null,
) {
    GenericListItem(
        modifier = modifier.fillMaxWidth(),
        title = title,
        subtitle = subtitle,
    )
}
