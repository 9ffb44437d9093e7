package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/**
 * Row content passed to `QbdsBackButtonTopBar`.
 */
internal val QbdsTopAppBarBackButtonBarActions: @Composable RowScope.() -> Unit = {
    TextButton(
        onClick = QbdsTopAppBarBackButtonBarActionClick,
        content = QbdsTopAppBarLambda4
    )
}
