/*
 * Shows a SecondaryButton given only its text, so every other parameter keeps its default value.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable

/**
 * Sample for SecondaryButton
 */
internal object SecondaryButtonDefaultSample : Sample {

    //region content
    @Composable
    override operator fun invoke() {
        SecondaryButton(
            text = "press here"
        )
    }
    //endregion

}
