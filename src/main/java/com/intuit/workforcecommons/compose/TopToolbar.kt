/*
 * Draws a Material 3 top app bar with a plain text title. Callers may pass navigation and action
 * slots, which default to empty content. The title uses app typography and colors, while the bar's
 * container and title colors come from the design-system palette.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with

@Composable
fun TopToolbar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The bar is fixed at 48dp, and the title's 16dp vertical padding has to fit inside that
    // height.
    TopAppBar(
        title = {
            Text(
                modifier = Modifier.padding(vertical = 16.dp),
                text = title,
                style = AppTypography.body02Demi with color(AppColors.textPrimary),
            )
        },
        modifier = Modifier.height(48.dp),
        navigationIcon = navigationIcon,
        actions = actions,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = QbdsColor.containerBackgroundPrimary.asColor(),
            titleContentColor = QbdsColor.uiPrimary.asColor(),
        )
    )
}
