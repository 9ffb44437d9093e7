/*
 * Shows a PrimaryButton with fixed text and pull action turned on, drawn by this Sample's
 * composable invoke.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Sample for PrimaryButton
 */
internal object PrimaryButtonPullActionSample : Sample {

    //region content
    @Composable
    override operator fun invoke() {
        // Any PrimaryButton parameters not named here keep their default values.
        PrimaryButton(
            text = "press here",
            enablePullAction = true
        )
    }
    //endregion

}
