package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Content of the text button in [QbdsTopAppBarActions].
 */
internal val QbdsTopAppBarActionContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "hello"
    )
}
