/*
 * Builds one composable lambda that stacks IpdBanner calls in a padded column. Each call passes a
 * different subset of title, description, action link text, image, color and modifier, so the
 * banner is shown with many argument combinations. Two rows place pairs of banners side by side.
 * The lambda takes no input and keeps no state.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.coreui.R

object ComposableSingletons {
    /**
     * Internal, so only this module can invoke it. The 16.dp padding wraps the whole column once
     * rather than each banner.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(16.dp)) {
            IpdBanner(
                title = "Headline title",
                description = "A very long message that will wrap to two lines.",
                actionLinkText = "Action link",
                image = R.drawable.ca_util_transaction_40
            )

            // This is the only banner that overrides color, pairing statusAttention with the alert
            // icon and the longest description.
            IpdBanner(
                title = "Headline title",
                description = "A very long message that will wrap to two lines and will get truncated once its text extends beyond two lines.",
                actionLinkText = "Action link",
                image = R.drawable.ca_ic_alert_24,
                color = QbdsColor.statusAttention,
            )

            // Uses the same image as the first banner but adds fillMaxWidth, so it stretches to
            // the column's width.
            IpdBanner(
                title = "Headline title",
                description = "There's a problem.",
                actionLinkText = "Action link",
                image = R.drawable.ca_util_transaction_40,
                modifier = Modifier.fillMaxWidth(),
            )

            // Omits the image argument, so IpdBanner uses its default value for it.
            IpdBanner(
                title = "Headline title",
                description = "There's a problem with your build.",
                actionLinkText = "Action link",
                modifier = Modifier.fillMaxWidth(),
            )

            IpdBanner(
                title = "Headline title",
                description = "There's a problem with your build.",
                actionLinkText = "Action link",
            )

            // Children keep their own widths and are packed from the start edge, and Alignment.Top
            // lines up their top edges if their heights differ.
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                IpdBanner(
                    title = "Headline title",
                    actionLinkText = "Action link",
                )

                IpdBanner(
                    title = "Headline title",
                )
            }

            // Omits the title but keeps the description and the link.
            IpdBanner(
                description = "There's a problem with your build.",
                actionLinkText = "Action link",
            )

            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                IpdBanner(
                    image = R.drawable.ca_util_transaction_40
                )

                // Passes no arguments, so every parameter falls back to its default.
                IpdBanner(
                )
            }
        }
    }
}
