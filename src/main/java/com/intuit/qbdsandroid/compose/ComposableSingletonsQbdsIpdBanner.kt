/*
 * Builds one reusable composable that stacks six IpdBanner variants, so that optional arguments
 * can be compared side by side.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

object `ComposableSingletons$QbdsIpdBannerKt` {
    // Sample banners stacked in a padded column.
    internal val lambda_1 = composableLambdaInstance(-1624292349, false) @Composable {
        Column(Modifier.padding(16.dp)) {
            // No onDismiss and no actionText are given here, unlike the next call.
            IpdBanner(title = "Banner without dismiss icon", message = "A banner without a dismiss icon", icon = R.drawable.ca_util_transaction_40)
            // An empty onDismiss lambda is supplied, so any dismiss wiring receives a callback
            // that does nothing.
            IpdBanner(title = "Headline title", message = "A very long message that will wrap to two lines.", actionText = "Action link", icon = R.drawable.ca_util_transaction_40, onDismiss = {  })
            // The icon colour is overridden with QbdsColor.uiAttention. The message is long enough
            // to exceed two lines.
            IpdBanner(title = "Headline title", message = "A very long message that will wrap to two lines and will get truncated once its text extends beyond two lines.", actionText = "Action link", icon = R.drawable.ca_ic_alert_24, iconTint = QbdsColor.uiAttention)
            // The positional arguments fill the modifier, then title, message, action text and
            // icon.
            IpdBanner(Modifier.fillMaxWidth(), "Headline title", "There's a problem. This message cannot be dismissed.", "Action link", R.drawable.ca_util_transaction_40)
            // The same as above, but with no icon argument.
            IpdBanner(Modifier.fillMaxWidth(), "Headline title", "There's a problem with your build.", "Action link")
            // Uses named arguments with no modifier and no icon.
            IpdBanner(title = "Headline title", message = "There's a problem with your build.", actionText = "Action link")
        }
    } as Function2<Composer, Int, Unit>
}
