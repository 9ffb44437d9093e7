/*
 * Renders a list item title with the given text in the body03Medium style and the primary text
 * color.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import com.intuit.qbdsandroid.compose.with

private class ListItemDateSelectionTitle(
    private val title: String,
    private val dirty: Int
) : (@Composable () -> Unit) {

    @Composable
    override fun invoke() {
        ListItemTitle(
            title = title,
            titleStyle = AppTypography.body03Medium.with(color = color(AppColors.textPrimary))
        )
    }
}
