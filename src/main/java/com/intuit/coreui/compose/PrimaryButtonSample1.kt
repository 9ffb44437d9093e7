/*
 * Shows a PrimaryButton with fixed text and pull action explicitly off, drawn by this Sample's
 * composable invoke.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Sample for PrimaryButton
 */
internal object PrimaryButtonSample1 : Sample {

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
