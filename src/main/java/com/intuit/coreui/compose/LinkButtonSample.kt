package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Sample for LinkButton
 */
internal object LinkButtonSample : Sample {

    //region content
    @Composable
    override operator fun invoke() {
        // Only text is passed, so every other LinkButton parameter keeps its default.
        LinkButton(
            text = "press here"
        )
    }
    //endregion

}
