/*
 * Passes the same SpecialUseButton arguments as SpecialUseButtonSample1, fixed text with
 * shouldInitiallyLoad false, from this Sample's composable invoke.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Sample for SpecialUseButton
 */
internal object SpecialUseButtonSample3 : Sample {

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
