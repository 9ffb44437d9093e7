/*
 * Shows a SpecialUseButton with fixed text and shouldInitiallyLoad set to false, drawn by this
 * Sample's composable invoke.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Sample for SpecialUseButton
 */
internal object SpecialUseButtonSample1 : Sample {

    //region content
    @Composable
    override operator fun invoke() {
        SpecialUseButton(
            text = "press here",
            shouldInitiallyLoad = false
        )
    }
    //endregion

}
