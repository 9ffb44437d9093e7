package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

/**
 * These previews cover each optional-part combination: icon or not, title, message, tint, action
 * and dismiss.
 */
@Preview(name = "Light Theme")
@Composable
private fun PreviewIpdBanner() =
    MaterialTheme {
        Column(
            modifier =
                Modifier
                    .padding(8.dp)
                    .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            IpdBanner(
                iconDrawableResId = R.drawable.ca_ic_major_priority_high_24,
                iconContentDescription = "Icon",
                modifier =
                    Modifier
                        .fillMaxWidth(),
                title = "Title Text",
            )
            Divider()
            // iconContentDescription is ignored when no iconDrawableResId is given, because no
            // Image is created.
            IpdBanner(
                iconContentDescription = "Icon",
                modifier =
                    Modifier
                        .fillMaxWidth(),
                message = "Unavoidable Condition"
            )
            Divider()
            IpdBanner(
                iconContentDescription = "Icon",
                modifier =
                    Modifier
                        .fillMaxWidth(),
                message = "Looks like there's an issue on our end, and we can't update your payment right now. Please try again later."
            )
            Divider()
            IpdBanner(
                iconDrawableResId = R.drawable.ca_ic_major_priority_high_24,
                iconContentDescription = "Icon",
                modifier = Modifier.fillMaxWidth(),
                message = "Looks like there's an issue on our end, and we can't update your payment right now. Please try again later."
            )
            Divider()
            IpdBanner(
                iconDrawableResId = R.drawable.ca_ic_major_priority_high_24,
                iconContentDescription = "Icon",
                modifier =
                    Modifier
                        .fillMaxWidth(),
                title = "Title Text",
                message =
                    "Details. You can now choose from all the payroll add ons that come with your payroll subscription in QuickBooks Desktop. Open the Payroll menu and select Payroll add ons.",
            )
            Divider()
            IpdBanner(
                iconDrawableResId = R.drawable.ca_ic_major_priority_high_24,
                iconContentDescription = "Icon",
                modifier =
                    Modifier
                        .fillMaxWidth(),
                title = "Title Text",
                message =
                    "Details. You can now choose from all the payroll add ons that come with your payroll subscription in QuickBooks Desktop. Open the Payroll menu and select Payroll add ons.",
                iconColor = QbdsColor.iconWarning,
            )
            Divider()
            IpdBanner(
                iconDrawableResId = R.drawable.ca_ic_major_priority_high_24,
                iconContentDescription = "Icon",
                modifier =
                    Modifier
                        .fillMaxWidth(),
                title = "Title Text",
                message =
                    "Details. You can now choose from all the payroll add ons that come with your payroll subscription in QuickBooks Desktop. Open the Payroll menu and select Payroll add ons.",
                iconColor = QbdsColor.iconInteractive,
                actionText = "Action Text",
            )
            Divider()
            IpdBanner(
                iconDrawableResId = R.drawable.ca_ic_major_priority_high_24,
                iconContentDescription = "Icon",
                modifier =
                    Modifier
                        .fillMaxWidth(),
                title = "Title Text",
                message =
                    "Details. You can now choose from all the payroll add ons that come with your payroll subscription in QuickBooks Desktop. Open the Payroll menu and select Payroll add ons.",
                actionText = "Action Text",
            )
            Divider()
            // onDismissClicked = {} is a new lambda, not EmptyClick, so this banner shows the
            // close button.
            IpdBanner(
                iconDrawableResId = R.drawable.ca_ic_major_priority_high_24,
                modifier =
                    Modifier
                        .fillMaxWidth(),
                title = "Title Text",
                message =
                    "Details. You can now choose from all the payroll add ons that come with your payroll subscription in QuickBooks Desktop. Open the Payroll menu and select Payroll add ons.",
                iconColor = QbdsColor.iconWarning,
                actionText = "Action Text",
                onDismissClicked = {},
            )
            Divider()
            IpdBanner(
                iconDrawableResId = R.drawable.ca_ic_major_priority_high_24,
                modifier =
                    Modifier
                        .fillMaxWidth(),
                title = "Title Text",
                message = "Details. You can now choose from all the payroll add ons that come with your payroll subscription in QuickBooks Desktop. Open the Payroll menu and select Payroll add ons.",
                iconColor = QbdsColor.iconInteractive,
                actionText = "Action Text",
                onDismissClicked = {},
            )
        }
    }

@Preview(
    name = "Dark Theme",
)
/**
 * This preview reuses the light-theme content unchanged under a different preview name.
 */
@Composable
private fun PreviewIpdBannerDarkTheme() = PreviewIpdBanner()
