/*
 * Passes the same PrimaryButton arguments as PrimaryButtonSample1, fixed text with pull action
 * off, from this Sample's composable invoke.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Sample for PrimaryButton
 */
internal object PrimaryButtonSample3 : Sample {

    //region content
    @Composable
    override operator fun invoke() {
        PrimaryButton(
            text = "press here",
            enablePullAction = false
        )
    }
    //endregion

}
