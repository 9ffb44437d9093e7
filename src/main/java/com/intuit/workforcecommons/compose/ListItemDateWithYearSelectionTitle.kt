/*
 * Draws a fixed title as a composable lambda through ListItemTitle, always in the body02Demi
 * style.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable

internal class ListItemDateWithYearSelectionTitle(
    private val title: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ListItemTitle(title = title, titleStyle = AppTypography.body02Demi)
    }
}
