/*
 * Renders one enabled SingleBottomFooterButton labelled Save with a save icon, drawn by this
 * Sample's composable invoke.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import com.intuit.coreui.R

/**
 * Sample for SingleBottomFooterButton
 */
internal object SingleBottomFooterButtonSample : Sample {

    //region content
    @Composable
    override operator fun invoke() {
        // The onClick handler is an empty lambda, so a tap runs no code.
        SingleBottomFooterButton(
            text = "Save",
            enabled = true,
            icon = R.drawable.ca_ic_save_24,
            onClick = {}
        )
    }
    //endregion

}
