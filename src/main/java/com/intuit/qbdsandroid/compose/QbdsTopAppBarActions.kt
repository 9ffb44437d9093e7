package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/**
 * Row content passed to `QbdsTopAppBar`.
 */
internal val QbdsTopAppBarActions: @Composable RowScope.() -> Unit = {
    TextButton(
        onClick = QbdsTopAppBarActionClick,
        content = QbdsTopAppBarActionContent
    )
}
