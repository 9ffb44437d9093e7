/*
 * Shows a SecondaryButton with fixed text and pull action explicitly off, drawn by this Sample's
 * composable invoke.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Sample for SecondaryButton
 */
internal object SecondaryButtonSample2 : Sample {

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
