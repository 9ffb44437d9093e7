/*
 * Renders one DoubleBottomFooterButton from this Sample's composable invoke, with fixed labels,
 * both sides enabled and an email icon on the secondary side.
 */
package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import com.intuit.coreui.R

/**
 * Sample for DoubleBottomFooterButton
 */
internal object DoubleBottomFooterButtonSample : Sample {

    //region content
    @Composable
    override operator fun invoke() {
        // Both click handlers are empty lambdas, so a tap on either side runs no code.
        DoubleBottomFooterButton(
            primaryText = "More",
            secondaryText = "Email",
            primaryEnabled = true,
            secondaryEnabled = true,
            secondaryIcon = R.drawable.ca_ic_email_24,
            onPrimaryClick = {},
            onSecondaryClick = {}
        )
    }
    //endregion

}
