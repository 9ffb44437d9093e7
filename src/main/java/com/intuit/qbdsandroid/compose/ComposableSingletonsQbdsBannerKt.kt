/*
 * Holds one composable lambda that shows three Banner samples in a vertically scrollable,
 * 16.dp-padded column. The gaps come from Arrangement.spacedBy(4.dp) rather than explicit Spacers.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.uicomponents.custom.BannerCard

object `ComposableSingletons$QbdsBannerKt` {

    /**
     * verticalScroll comes before padding in the chain, so the 16.dp inset belongs to the scrolled
     * content and moves with it.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // With no bannerType and no modifier, this banner uses Banner's own defaults for both
            // type and width.
            Banner(
                bannerTitle = "info title",
                bannerMessage = "some message. A very long text that wraps around eventually.",
                firstButtonLabel = "button1-1",
                secondButtonLabel = "button1-2"
            )
            // fillMaxWidth stretches the banner to the column's width inside the 16.dp padding on
            // each side.
            Banner(
                modifier = Modifier.fillMaxWidth(),
                bannerTitle = "warning title",
                bannerMessage = "This banner fills the entire width.",
                bannerType = BannerCard.BannerType.WARNING,
                firstButtonLabel = "button2-1",
                secondButtonLabel = "button2-2",
            )
            // Passes BannerCard.BannerType.ERROR, the third type shown after the default and
            // WARNING.
            Banner(
                bannerTitle = "error title",
                bannerMessage = "Disk full. Please delete some files to make room.",
                bannerType = BannerCard.BannerType.ERROR,
                firstButtonLabel = "button3-1",
                secondButtonLabel = "button3-2",
            )
        }
    }

}
