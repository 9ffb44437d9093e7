/*
 * Renders a dismissible in-product banner as a bordered, rounded card: an optional tinted icon, a
 * title, message and action link stacked in a column, and an optional close button at the top end.
 * The `IpdBanner` composable decides what to show from its arguments. Blank texts drop their rows,
 * and a null icon id drops the icon. The close button appears only when the caller passes its own
 * dismiss callback, which is detected by comparing that callback against the shared `EmptyClick`
 * instance. The banner never hides itself, so the caller must remove it from the composition.
 */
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
 * Shared default for both callbacks. Its identity is the sentinel for "no dismiss handler": a
 * caller passing its own `{}` creates a different object, so the close button still shows.
 */
private val EmptyClick: () -> Unit = {}

/**
 * In-Product Dismissible Banner (IPD).
 *
 * The banner does not hide itself; the dismiss button is only shown when [onDismissClicked] is provided.
 *
 * @param title The title of the banner.
 * @param message The message of the banner.
 * @param actionText The text of the action button.
 * @param iconDrawableResId The icon of the banner.
 * @param iconColor The color that should be applied to the [iconDrawableResId]
 * @param iconContentDescription Provide context for the icon for screen readers.
 * @param onActionClicked Called when the action button is clicked.
 * @param onDismissClicked Called when the dismiss button is clicked.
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
    onActionClicked: () -> Unit = EmptyClick,
    onDismissClicked: () -> Unit = EmptyClick,
) {
    // Compares by instance against the default, so only an omitted `onDismissClicked` (or
    // `EmptyClick` itself) yields false.
    val dismissible = onDismissClicked != EmptyClick
    val cardShape = RoundedCornerShape(dimensionResource(R.dimen.infoCardCornerRadius))
    val cardPadding = 16.dp
    val strokeWidth = dimensionResource(R.dimen.dashCardBorderStrokeWidth)
    val stroke = QbdsColor.containerBorderSecondary.asColor()
    val containerBg = QbdsColor.containerBackgroundPrimary.asColor()

    // The border is drawn by a modifier with the same `cardShape` as the card, so the stroke
    // follows the rounded corners instead of a rectangle.
    Card(
        modifier =
            modifier.border(
                strokeWidth,
                stroke,
                shape = cardShape,
            ),
        shape = cardShape,
        backgroundColor = containerBg,
        elevation = dimensionResource(R.dimen.dashCardElevation),
    ) {
        // SpaceBetween pushes the close button (or the end spacer) to the far end while the
        // content row stays at the start.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // `weight(1f, fill = false)` lets the content shrink so the close button keeps its
            // room, without stretching short content. `IntrinsicSize.Max` sizes the row to its
            // tallest child, which gives the icon box's `fillMaxHeight` a defined height.
            Row(
                modifier =
                    Modifier
                        .height(IntrinsicSize.Max)
                        .weight(1f, fill = false),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // With no icon id, the title and message shift left and their own 16dp start
                // padding becomes the card's inset.
                iconDrawableResId?.let {
                    // The box has no end padding, so the 16dp start padding on each text supplies
                    // the gap between icon and text. Filling the row height and centering keeps
                    // the icon vertically centered against the whole text block.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier =
                            Modifier
                                .fillMaxHeight()
                                .padding(start = cardPadding, top = cardPadding, bottom = cardPadding),
                    ) {
                        // A null `iconColor` leaves the drawable's own colors, because
                        // `colorFilter` receives null.
                        val iconSize = 36.dp
                        Image(
                            painter = painterResource(iconDrawableResId),
                            contentDescription = iconContentDescription,
                            modifier = Modifier.height(iconSize).width(iconSize),
                            colorFilter = iconColor?.asColorFilter(),
                        )
                    }
                }
                // The column has its own 16dp top and bottom padding, which matches the icon box
                // so both start at the same vertical offset.
                Column(
                    modifier =
                        Modifier
                            .padding(top = cardPadding, bottom = cardPadding)
                            .weight(1f, fill = false),
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // `isBlank` also hides whitespace-only titles, for example "  ".
                    if (!title.isBlank()) {
                        Text(
                            text = title,
                            modifier = Modifier.padding(start = cardPadding),
                            style = QBDSBody02Bold with QbdsColor.textPrimary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // The message is capped at two lines with an ellipsis; the preview's long text
                    // at 1.55x font scale exercises this cap.
                    if (!message.isBlank()) {
                        // The 4dp gap is added only between a visible title and message, so a
                        // message-only banner starts right at the top padding.
                        if (title.isNotBlank()) {
                            Spacer(Modifier.height(4.dp))
                        }
                        Text(
                            text = message,
                            modifier = Modifier.padding(start = cardPadding),
                            style = QBDSBody03Regular with QbdsColor.textPrimary,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // The link is shown only for non-blank `actionText`. If the action callback is
                    // omitted, it stays `EmptyClick` and the link does nothing when tapped.
                    if (!actionText.isBlank()) {
                        LinkButton(actionText, onClick = { onActionClicked() })
                    }
                }
            }
            if (dismissible) {
                Box(
                    contentAlignment = Alignment.TopEnd,
                ) {
                    // `remember` keeps the same interaction source across recompositions, so press
                    // state and ripple survive redraws.
                    val interactionSource = remember { MutableInteractionSource() }
                    // An unbounded ripple spreads as a circle from the touch point instead of
                    // filling a rectangle.
                    val indication = ripple(bounded = false)
                    // `clickable` comes before `padding`, so the 16dp padding on every side is
                    // part of the touch target and the ripple area.
                    Image(
                        modifier =
                            Modifier
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = indication,
                                    role = Role.Button,
                                    onClick = { onDismissClicked() },
                                ).padding(cardPadding),
                        painter = painterResource(R.drawable.ca_ic_close_24),
                        colorFilter = QbdsColor.iconPrimary.asColorFilter(),
                        contentDescription = stringResource(R.string.ca_ic_close_24),
                    )
                }
            } else {
                // Without a close button, this spacer keeps a 16dp end inset so text does not
                // touch the card's right edge.
                Spacer(Modifier.width(cardPadding))
            }
        }
    }
}

/**
 * The 1.55 font scale checks the title's single-line and message's two-line truncation with an
 * icon present.
 */
@Preview(
    name = "Font scaling test",
    fontScale = 1.55f,
)
@Composable
private fun PreviewIpdBannerEdgeCases() =
    MaterialTheme {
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
    }

/**
 * Delegates to the light preview composable, so it renders the same banner arguments under a
 * second preview entry.
 */
@Preview(
    name = "Dark Theme Font scaling test",
    fontScale = 1.55f,
)
@Composable
private fun PreviewIpdBannerEdgeCasesDarkTheme() = PreviewIpdBannerEdgeCases()
