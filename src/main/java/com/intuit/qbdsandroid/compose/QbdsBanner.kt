package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions
import com.intuit.qbdsandroid.uicomponents.custom.BannerCard

/**
 * A composable function that displays a Banner.
 * It supports three icon options - INFORMATION, WARNING or ERROR.
 * @param modifier The Jetpack Compose Modifier to apply to the banner.
 * @param title The title displayed at the top of the banner.
 * @param message The message displayed below the title.
 * @param bannerType The type of banner - INFORMATION, WARNING or ERROR.
 * @param button1Text The text for the first button. Only shown if not blank.
 * @param button2Text The text for the second button. Only shown if not blank.
 * @param onButton1Clicked The lambda function to run when the user touches the first button.
 * @param onButton2Clicked The lambda function to run when the user touches the second button.
 */
@Composable
fun Banner(
    modifier: Modifier = Modifier,
    title: String = "",
    message: String = "",
    bannerType: BannerCard.BannerType = BannerCard.BannerType.INFORMATION,
    button1Text: String = "",
    button2Text: String = "",
    onButton1Clicked: () -> Unit = {},
    onButton2Clicked: () -> Unit = {}
) {
    // The same colour drives the icon tint and the border. The title turns negative only for
    // ERROR; WARNING and INFORMATION keep the primary text colour. The `when` covers every
    // BannerType, so adding a type fails to compile until it is mapped here.
    val (iconRes, iconColor, titleColorRes) = when (bannerType) {
        BannerCard.BannerType.ERROR -> Triple(R.drawable.ca_badge_critical_20, QbdsColor.uiNegative, R.color.color_ui_negative)
        BannerCard.BannerType.WARNING -> Triple(R.drawable.ca_badge_warning_20, QbdsColor.uiAttention, R.color.color_text_primary)
        BannerCard.BannerType.INFORMATION -> Triple(R.drawable.ca_badge_info_20, QbdsColor.uiInfo, R.color.color_text_primary)
    }

    // Container
    Surface(
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.infoCardCornerRadius)),
        color = Color.Transparent,
        modifier = modifier.border(
            dimensionResource(R.dimen.infoCardBorderStrokeWidth),
            iconColor.asColor(),
            RoundedCornerShape(dimensionResource(id = R.dimen.infoCardCornerRadius))
        )
    ) {
        // The padding sits inside the bordered Surface, so content stays 16dp clear of the border
        // stroke.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null
                )

                Spacer(Modifier.width(16.dp))

                // Title
                Text(
                    text = title,
                    style = QBDSBody03Demi.with(colorResource(titleColorRes))
                )
            }

            // A message that is empty or only whitespace is dropped together with its 4dp gap, so
            // a title-only banner has no extra bottom space.
            if (message.isNotBlank()) {
                Spacer(Modifier.size(4.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // 36dp matches the 16dp gap before the title plus a 20dp icon, so the message
                    // lines up under the title text only while the icon stays 20dp wide.
                    Spacer(Modifier.width(36.dp))
                    // Message
                    Text(
                        text = message,
                        style = QBDSBody03Regular.with(QbdsColor.textPrimary)
                    )
                }
            }

            // The 8dp gap above the buttons appears only if at least one button text is non-blank.
            if (button1Text.isNotBlank() || button2Text.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
            }
            // This row is always composed. With both texts blank it holds just the 20dp spacer.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(20.dp))
                // A blank text skips the button, so its click lambda can never fire. The same rule
                // applies to the second button.
                if (button1Text.isNotBlank()) {
                    LinkButton(
                        text = button1Text,
                        onClick = onButton1Clicked
                    )
                }
                if (button2Text.isNotBlank()) {
                    LinkButton(
                        text = button2Text,
                        onClick = onButton2Clicked
                    )
                }
            }
        }
    }
}

/**
 * The preview stacks four banners with progressively more content: title only; title and message;
 * WARNING with one button; ERROR with two buttons.
 */
@Composable
@PreviewOptions.CombinedThemeOrientationFontPreview
private fun PreviewBannerLightTheme() {
    MaterialTheme {
        Surface(
        ) {
            Column {
                // Only Title
                Banner(
                    title = "Card title",
                )
                Spacer(Modifier.height(16.dp))

                // Title & description
                Banner(
                    title = "Card title",
                    message = "Informational content that the user needs to see related to their current task. Informational content that the user needs to see that's related to their current task.",
                )
                Spacer(Modifier.height(16.dp))
                // Title & description & first button
                Banner(
                    bannerType = BannerCard.BannerType.WARNING,
                    title = "Card title",
                    message = "Informational content that the user needs to see related to their current task. Informational content that the user needs to see that's related to their current task.",
                    button1Text = "Button Text")


                Spacer(Modifier.height(16.dp))
                // Title & description & 2 buttons
                Banner(
                    bannerType = BannerCard.BannerType.ERROR,
                    title = "Card title",
                    message = "Informational content that the user needs to see related to their current task. Informational content that the user needs to see that's related to their current task.",
                    button1Text = "Button Text",
                    button2Text = "Button Text"
                )
            }
        }
    }
}
