/*
 * Passes the same SecondaryButton arguments as SecondaryButtonSample2, fixed text with pull action
 * off, from this Sample's composable invoke.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Sample for SecondaryButton
 */
internal object SecondaryButtonSample3 : Sample {

    //region content
    @Composable
    override operator fun invoke() {
        SecondaryButton(
            text = "press here",
            enablePullAction = false
        )
    }
    //endregion

}
