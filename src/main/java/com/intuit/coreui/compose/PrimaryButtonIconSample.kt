package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import com.intuit.coreui.R

/**
 * Sample for PrimaryButton with an icon
 */
internal object PrimaryButtonIconSample : Sample {

    //region content
    @Composable
    override operator fun invoke() {
        // spp is true alongside the alert icon; no click handler is passed here.
        PrimaryButton(
            text = "press icon here",
            spp = true,
            icon = R.drawable.ca_ic_alert_24
        )
    }
    //endregion

}
