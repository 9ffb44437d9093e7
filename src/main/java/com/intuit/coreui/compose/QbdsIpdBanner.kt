/*
 * Draws a dismissible banner: a bordered, elevated card with an optional icon, title, message and
 * action link on the left and a close icon pinned at the top end. Each optional part is drawn only
 * when its input is present (a non-null icon id, a non-blank string), so callers pass only what
 * they need and the missing parts leave no gaps. Both clicks go straight to the caller's
 * callbacks. Apart from the close button's remembered interaction source, the composable keeps no
 * state. Two previews render one sample banner in light and night mode.
 */
package com.intuit.coreui.compose

import android.content.res.Configuration.UI_MODE_NIGHT_YES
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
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
import androidx.compose.ui.tooling.preview.Devices.PIXEL_4_XL
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.coreui.R

/**
 * A banner with customizable icon, title, message, and action button.
 *
 * @param modifier modifier
 * @param title title of banner
 * @param message message of banner
 * @param actionText label of the action button
 * @param iconDrawableResId the icon drawable resource ID
 * @param iconColor the icon color
 * @param iconContentDescription the icon image description
 * @param onActionClicked callback for when action button is clicked
 * @param onDismissClicked callback invoked when dismiss button is clicked
 */
@Composable
fun IpdBanner(
    modifier: Modifier = Modifier,
    title: String = "",
    message: String = "",
    actionText: String = "",
    @DrawableRes iconDrawableResId: Int? = null,
    iconColor: QbdsColor? = null,
    iconContentDescription: String? = null,
    onActionClicked: () -> Unit = {},
    onDismissClicked: () -> Unit = {}
) {
    // One spacing value sets the icon padding, the text start inset, the column's top and bottom
    // padding and the padding around the close icon, so changing it moves all of them together.
    val primarySpacing = 16.dp
    // The border and the Card share this shape object so the outline follows the card's rounded
    // corners; if they differed, the border would not match the card's edge.
    val shape = RoundedCornerShape(dimensionResource(R.dimen.infoCardCornerRadius))

    // The border is added after the caller's modifier, so any padding the caller passes ends up
    // outside the border, not inside the card.
    Card(
        modifier = modifier
            .border(
                width = dimensionResource(R.dimen.dashCardBorderStrokeWidth),
                color = QbdsColor.borderDivider.asColor(),
                shape = shape
            ),
        shape = shape,
        backgroundColor = QbdsColor.backgroundPrimary.asColor(),
        elevation = dimensionResource(R.dimen.dashCardElevation)
    ) {
        // SpaceBetween keeps the content group at the start and the dismiss box at the far end.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f, false) lets this group take at most the width left after the close
            // button, without being forced to fill it, so long text is ellipsized instead of
            // pushing the close button off. IntrinsicSize.Max makes the row as tall as its tallest
            // child, which lets the icon Box below fill that height and center the icon against
            // the text.
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Max)
                    .weight(1f, false),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Icon image
                iconDrawableResId?.let { iconResId ->
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(start = primarySpacing, top = primarySpacing, bottom = primarySpacing),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon is fixed at 36 by 36 dp; when iconColor is null the color
                        // filter is null and the drawable keeps its own colors.
                        Image(
                            painter = painterResource(iconResId),
                            contentDescription = iconContentDescription,
                            modifier = Modifier
                                .height(36.dp)
                                .width(36.dp),
                            colorFilter = iconColor?.asColorFilter()
                        )
                    }
                }

                // Title, message and action button
                Column(
                    modifier = Modifier
                        .padding(top = primarySpacing, bottom = primarySpacing)
                        .weight(1f, false),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // isNotBlank treats a whitespace-only title as absent; a present title is cut
                    // to one line with an ellipsis.
                    if (title.isNotBlank()) {
                        Text(
                            modifier = Modifier.padding(start = primarySpacing),
                            text = title,
                            style = QBDSBody02Bold.with(QbdsColor.textPrimary),
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )
                    }

                    if (message.isNotBlank()) {
                        // The 4 dp gap appears only between a title and a message, so a
                        // message-only banner starts directly under the column's top padding.
                        if (title.isNotBlank()) {
                            Spacer(Modifier.height(4.dp))
                        }

                        Text(
                            modifier = Modifier.padding(start = primarySpacing),
                            text = message,
                            style = QBDSBody03Regular.with(QbdsColor.textPrimary),
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 2
                        )
                    }

                    // The action link appears only for non-blank text, and its click is forwarded
                    // to onActionClicked.
                    if (actionText.isNotBlank()) {
                        LinkButton(actionText, onClick = { onActionClicked() })
                    }
                }
            }

            // Dismiss button
            Box(contentAlignment = Alignment.TopEnd) {
                // remember keeps the same interaction source across recompositions, so a press in
                // progress keeps its ripple state.
                val source = remember { MutableInteractionSource() }
                // An unbounded ripple is not clipped to the icon's bounds.
                val indication = ripple(bounded = false)
                // clickable comes before padding, so the padded area is part of the touch target
                // and not only the icon itself.
                Image(
                    modifier = Modifier
                        .clickable(
                            interactionSource = source,
                            indication = indication,
                            role = Role.Button,
                            onClick = { onDismissClicked() }
                        )
                        .padding(primarySpacing),
                    painter = painterResource(R.drawable.ca_ic_close_24),
                    contentDescription = stringResource(R.string.ca_ic_close_24),
                    colorFilter = QbdsColor.iconNeutralPrimary.asColorFilter()
                )
            }
        }
    }
}

/**
 * The sample title and message are long enough to show the one-line and two-line ellipsis limits
 * on a full device frame.
 */
@Preview(
    device = PIXEL_4_XL,
    showSystemUi = true
)
@Composable
fun PreviewIpdBanner() {
    // MaterialTheme supplies the theme context that the Card and Text need in the preview.
    MaterialTheme {
        IpdBanner(
            iconDrawableResId = R.drawable.ca_ic_document_24,
            iconContentDescription = stringResource(R.string.ca_ic_document_24),
            title = "Invite your employees and contractors to submit their own timesheets",
            message = "You\'ll be able to approve their timesheets before sending them " +
                "to their respective payroll. At this time there is no profile information as well.",
            actionText = "Invite people to complete their timesheets"
        )
    }
}

/**
 * This variant differs only in uiMode, so the banner is shown under night mode.
 */
@Preview(
    device = PIXEL_4_XL,
    uiMode = UI_MODE_NIGHT_YES,
    showSystemUi = true
)
@Composable
fun PreviewIpdBannerDarkTheme() {
    // It reuses the light preview's body, so both previews always show the same sample content.
    PreviewIpdBanner()
}
