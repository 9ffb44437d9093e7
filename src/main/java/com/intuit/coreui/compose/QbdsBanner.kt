/*
 * Draws a status banner with a rounded border and a transparent background. The banner type sets
 * its icon, border color and title color, and the banner can also show a message line and up to
 * two link buttons. Banner picks its resources by type and reads the border width and corner
 * radius from dimension resources. It then stacks a header row, an optional indented message row
 * and a button row inside a column with 16dp padding. The preview shows the information variant
 * with every slot filled.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.intuit.coreui.R
import com.intuit.coreui.uicomponents.custom.BannerCard.BannerType

@QbdsExperimentalApi
@Composable
fun Banner(
    modifier: Modifier = Modifier,
    title: String = "",
    message: String = "",
    bannerType: BannerType = BannerType.INFORMATION,
    button1Text: String = "",
    button2Text: String = "",
    onButton1Clicked: () -> Unit = {},
    onButton2Clicked: () -> Unit = {}
) {
    // Icon, border color and title color for each banner type.
    val (resDrawable, color1, titleResColor) = when (bannerType) {
        BannerType.INFORMATION -> {
            Triple(
                R.drawable.ca_badge_info_20,
                QbdsColor.statusInfo,
                R.color.textPrimary
            )
        }

        BannerType.WARNING -> {
            Triple(
                R.drawable.ca_badge_warning_20,
                QbdsColor.statusAttention,
                R.color.textPrimary
            )
        }

        // Only ERROR tints the title with the negative status color; INFORMATION and WARNING keep
        // the primary text color and differ only in icon and border color.
        BannerType.ERROR -> {
            Triple(
                R.drawable.ca_badge_critical_20,
                QbdsColor.statusNegative,
                R.color.statusNegative
            )
        }
    }

    // These two dimensions are shared by the border and the Surface shape, so changing one
    // resource keeps the outline and the clip in step.
    val borderWidth = dimensionResource(id = R.dimen.infoCardBorderStrokeWidth)
    val cornerRadius = dimensionResource(id = R.dimen.infoCardCornerRadius)

    // The border is added to the caller's modifier, after anything the caller set there, and uses
    // the same RoundedCornerShape as the Surface so its corners line up with the clipped corners.
    Surface(
        modifier = modifier.border(
            width = borderWidth,
            color = color1.asColor(),
            shape = RoundedCornerShape(cornerRadius) // Set the corner radius here
        ),
        shape = RoundedCornerShape(cornerRadius), // Set the corner radius here
        color = colorResource(id = android.R.color.transparent) // Set the background color here
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Row of headerIcon and header text.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon has a null contentDescription, so accessibility services read only the
                // title text.
                Image(
                    painter = painterResource(id = resDrawable), contentDescription = null
                )
                Spacer(modifier = Modifier.width(16.dp))
                Text(
                    text = title, style = QBDSBody03Demi.with(colorResource(id = titleResColor))
                )
            }

            // A blank or whitespace-only message leaves out the whole row, so the banner shows
            // just the header.
            if (message.isNotBlank()) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The 36dp leading gap pushes the message to the right of the icon column
                    // instead of starting under the icon.
                    Spacer(modifier = Modifier.width(36.dp))
                    // The body text.
                    Text(
                        text = message, style = QBDSBody03Regular.with(QbdsColor.textPrimary)
                    )
                }
            }
            // The 16dp gap above the buttons appears only if at least one label is non-blank; with
            // both labels "" the column ends right after the message.
            if (button1Text.isNotBlank() || button2Text.isNotBlank()) {
                Spacer(modifier = Modifier.height(16.dp))
            }

            // This row is always composed, but with both labels blank it holds only a width-only
            // spacer and adds no visible height.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The action button if passed in.
                Spacer(modifier = Modifier.width(20.dp))
                // Each button appears on its own, so passing only button2Text shows a single
                // button that still calls onButton2Clicked.
                if (button1Text.isNotBlank()) {
                    LinkButton(button1Text, onClick = { onButton1Clicked() })
                }
                if (button2Text.isNotBlank()) {
                    LinkButton(button2Text, onClick = { onButton2Clicked() })
                }
            }

        }
    }
}

@Preview @Composable
fun PreviewBannerLightTheme() {
    MaterialTheme {
        Banner(
            modifier = Modifier,
            title = "Banner title",
            message = "Message",
            bannerType = BannerType.INFORMATION,
            button1Text = "Button1",
            button2Text = "Button2",
            onButton1Clicked = {},
            onButton2Clicked = {}
        )
    }
}
