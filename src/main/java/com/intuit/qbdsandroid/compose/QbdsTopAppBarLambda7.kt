package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/**
 * Row content passed to `QbdsTopAppBar`.
 */
internal val QbdsTopAppBarLambda7: @Composable RowScope.() -> Unit = {
    TextButton(
        onClick = QbdsTopAppBarLambda7Action,
        content = QbdsTopAppBarLambda6
    )
}
