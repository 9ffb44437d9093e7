package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Card that provides a header, action and customizable content. Optionally, you can display an icon.
 *
 * @param headerText
 *      Bolded text that is displayed at the top of the card.
 * @param actionText
 *      Text that represents the call-to-action.
 * @param onActionClick
 *      What to do when the action is clicked.
 * @param subHeaderText
 *      Optional text that is displayed below the header.
 * @param endIcon
 *      Optional icon drawable resource displayed at the end of the header row.
 * @param endIconContentDesc
 *      Content description for the end icon.
 * @param endIconModifier
 *      Customize the SVG's modifier (size, color, etc).
 * @param onEndIconClick
 *      What happens when `endIcon` is clicked. Defaults to no-op.
 * @param content
 *      Lambda that builds content for the card.
 *
 * @throws IllegalArgumentException
 *      If the consumer does not provide a [endIconContentDesc] then an [IllegalArgumentException]
 *      will be thrown. Content descriptions are required for accessibility.
 */
@Composable
fun InfoActionCard(
    modifier: Modifier = Modifier,
    headerText: String? = null,
    actionText: String,
    onActionClick: () -> Unit,
    subHeaderText: String? = null,
    @DrawableRes endIcon: Int? = null,
    endIconContentDesc: String? = null,
    endIconModifier: Modifier = Modifier,
    onEndIconClick: () -> Unit = {},
    backgroundColor: QbdsColor = QbdsColor.containerBackgroundPrimary,
    borderColor: QbdsColor = QbdsColor.containerBorderSecondary,
    cardElevation: Dp = dimensionResource(id = R.dimen.dashCardElevation),
    shape: Shape = RoundedCornerShape(size = dimensionResource(id = R.dimen.dashCardCornerRadius)),
    content: @Composable () -> Unit
) {
    // The caller's modifier is applied before the border, so any padding the caller adds (the
    // previews use 16dp) falls outside the outline. The border reuses the Surface shape, so the
    // stroke follows the same rounded corners.
    Surface(
        modifier = modifier
            .border(
                width = dimensionResource(id = R.dimen.infoCardBorderStrokeWidth),
                color = borderColor.asColor(),
                shape = shape
            )
            .focusProperties { canFocus = true },
        shape = shape,
        color = backgroundColor.asColor(),
        elevation = cardElevation
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header/sub-header/end icon
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Header/sub-header
                if (headerText != null || subHeaderText != null) {
                    // Weight 1f makes this column take the leftover width, which pushes the end
                    // icon to the row's far end. If headerText and subHeaderText are both null,
                    // this column is absent and the icon sits at the start of the row instead.
                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .weight(weight = 1f, fill = true)
                            .padding(
                                start = 16.dp,
                                top = 16.dp,
                                end = 16.dp,
                                bottom = 0.dp
                            )
                            .semantics(mergeDescendants = true) {},
                        verticalArrangement = Arrangement.spacedBy(space = 4.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Header and sub-header are each cut to one line with an ellipsis, so long
                        // text never grows the header row.
                        if (headerText != null) {
                            Text(
                                text = headerText,
                                style = QBDSBody03Demi.with(QbdsColor.textSecondary.asColor()),
                                textAlign = TextAlign.Start,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                        if (subHeaderText != null) {
                            Text(
                                text = subHeaderText,
                                style = QBDSBody04Demi.with(QbdsColor.textSecondary.asColor()),
                                textAlign = TextAlign.Start,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }

                // End icon
                if (endIcon != null) {
                    // This check runs during composition and only when endIcon is set, so a
                    // missing description throws on every recomposition that draws the icon. With
                    // no endIcon, endIconContentDesc is ignored.
                    if (endIconContentDesc == null) throw IllegalArgumentException("You must have a content description for the end icon!")

                    // endIconModifier sizes only the Svg. The IconButton keeps its own Material
                    // touch target, so a 14dp icon still has a larger tap area.
                    IconButton(onClick = onEndIconClick) {
                        Svg(
                            svgId = endIcon,
                            contentDescription = endIconContentDesc,
                            modifier = endIconModifier
                        )
                    }
                }
            }

            // This fixed 16dp gap always comes after the header row. The header column has no
            // bottom padding, so this gap alone sets the space between header and content. The gap
            // is present even when there is no header or icon.
            Spacer(modifier = Modifier.height(height = 16.dp))

            // "Slot" for content
            content()

            // Together with the spacer above, this gives the content slot 16dp above and below,
            // whatever the content's own padding is.
            Spacer(modifier = Modifier.height(height = 16.dp))

            // Action
            QbdsDivider(
                paddingStart = 16.dp,
                paddingEnd = 16.dp
            )

            // actionText is required, so the divider and action button are always shown.
            LinkButton(
                text = actionText,
                modifier = Modifier
                    .padding(
                        horizontal = 4.dp,
                        vertical = 8.dp
                    ),
                onClick = onActionClick
            )
        }
    }
}

/**
 * An [InfoActionCard] that has a more compact layout and is already populated with [titleText]
 * content. This is intended to be an easier, faster implementation if the consumer's content does
 * not require much customization.
 *
 * For full customization, please see [InfoActionCard].
 *
 * @param headerText
 *      Bolded text that is displayed at the top of the card.
 * @param actionText
 *      Text that represents the call-to-action.
 * @param onActionClick
 *      What to do when the action is clicked.
 * @param subHeaderText
 *      Optional text that is displayed below the header.
 * @param titleText
 *      Text displayed within the card's content.
 * @param messageText
 *      Message to display that describes [titleText].
 * @param image
 *      Optional drawable resource to display within the card.
 * @param imageContentDesc
 *      Content description for the image.
 * @param imageModifier
 *      Customize how the image is displayed.
 * @param endIcon
 *      Optional icon drawable resource displayed at the end of the header row.
 * @param endIconContentDesc
 *      Content description for the end icon.
 * @param endIconModifier
 *      Customize the SVG's modifier (size, color, etc).
 * @param onEndIconClick
 *      What happens when `endIcon` is clicked. Defaults to no-op.
 *
 * @throws IllegalArgumentException
 *      If the consumer does not provide a [endIconContentDesc] then an [IllegalArgumentException]
 *      will be thrown. Content descriptions are required for accessibility.
 */
@Composable
fun BasicInfoActionCard(
    modifier: Modifier = Modifier,
    headerText: String? = null,
    titleText: String,
    messageText: String,
    actionText: String,
    onActionClick: () -> Unit,
    subHeaderText: String? = null,
    @DrawableRes image: Int? = null,
    imageContentDesc: String? = null,
    imageModifier: Modifier = Modifier.size(size = 60.dp),
    @DrawableRes endIcon: Int? = null,
    endIconContentDesc: String? = null,
    endIconModifier: Modifier = Modifier,
    onEndIconClick: () -> Unit = {},
    backgroundColor: QbdsColor = QbdsColor.containerBackgroundPrimary,
    borderColor: QbdsColor = QbdsColor.containerBorderSecondary,
    cardElevation: Dp = dimensionResource(id = R.dimen.dashCardElevation),
    shape: Shape = RoundedCornerShape(size = dimensionResource(id = R.dimen.dashCardCornerRadius))
) {
    // fillMaxWidth is added after the caller's modifier, so the basic card always takes the full
    // width left after the caller's own padding.
    InfoActionCard(
        modifier = modifier.fillMaxWidth(),
        headerText = headerText,
        actionText = actionText,
        onActionClick = onActionClick,
        subHeaderText = subHeaderText,
        endIcon = endIcon,
        endIconContentDesc = endIconContentDesc,
        endIconModifier = endIconModifier,
        onEndIconClick = onEndIconClick,
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        cardElevation = cardElevation,
        shape = shape
    ) {
        // The 16dp horizontal padding matches the header column's 16dp start padding, so the title
        // lines up with the header text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = 16.dp,
                    vertical = 0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Title + message
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(weight = 1f, fill = true)
                    .padding(end = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = titleText,
                    modifier = Modifier.padding(bottom = 4.dp),
                    style = QBDSBody02Bold.with(QbdsColor.textPrimary.asColor())
                )
                Text(
                    text = messageText,
                    style = QBDSBody03Medium.with(QbdsColor.textSecondary.asColor())
                )
            }

            // The image is added only when a resource is given. imageContentDesc is passed to
            // Image as it is, with no check like the one for the end icon.
            if (image != null) {
                Image(
                    painter = painterResource(id = image),
                    contentDescription = imageContentDesc,
                    modifier = imageModifier
                )
            }
        }
    }
}

/**
 * Both callbacks default to no-ops so the preview tooling can render this function without
 * arguments.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview @Composable
fun PreviewBasicInfoActionCard(
    onEndIconClick: () -> Unit = {},
    onActionClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BasicInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 16.dp),
            headerText = "IMPORTANT HEADER",
            titleText = "Fancy title",
            messageText = "Meaningful message",
            actionText = "Your action",
            onActionClick = onActionClick,
            subHeaderText = "A cool sub-header",
            endIcon = R.drawable.ic_close,
            endIconContentDesc = "Close",
            endIconModifier = Modifier.size(size = 14.dp),
            onEndIconClick = onEndIconClick
        )

        BasicInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 16.dp),
            headerText = "ONBOARDING",
            titleText = "Pick up where you left off",
            messageText = "Complete your payroll setup to make sure you get paid on time.",
            actionText = "Complete onboarding",
            onActionClick = onActionClick,
            image = R.drawable.ca_illu_freelancer_in_circle,
            endIcon = R.drawable.ic_close,
            endIconContentDesc = "Close",
            endIconModifier = Modifier.size(size = 14.dp),
            onEndIconClick = onEndIconClick
        )

        // No endIcon is given here, so no content description is needed and the header column
        // spans the full row.
        BasicInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 16.dp),
            headerText = "NOTIFICATIONS",
            titleText = "Want a heads up when your paycheck's ready?",
            messageText = "We'll let you know when its waiting for you in Workforce",
            actionText = "Turn on notifications",
            onActionClick = onActionClick
        )

        // With elevation 0.dp the card is outlined only by its border. No header or sub-header is
        // given, so the header row is empty and only the 16dp spacer sits above the content.
        BasicInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 16.dp),
            titleText = "Custom title",
            messageText = "This card has no elevation!",
            actionText = "This card's action",
            onActionClick = onActionClick,
            image = R.drawable.ic_capital,
            cardElevation = 0.dp
        )

        // Only a sub-header is given. The header column is still shown because either text is
        // enough.
        BasicInfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 16.dp),
            titleText = "This title is new!",
            messageText = "Custom message",
            actionText = "Card's action here",
            onActionClick = onActionClick,
            subHeaderText = "Interesting sub-header"
        )
    }
}

@PreviewOptions.CombinedThemeOrientationFontPreview @Composable
fun PreviewInfoActionCard(
    onEndIconClick: () -> Unit = {},
    onActionClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        InfoActionCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 16.dp),
            headerText = "IMPORTANT HEADER",
            actionText = "Your action",
            onActionClick = onActionClick,
            subHeaderText = "A cool sub-header",
            endIcon = R.drawable.ic_close,
            endIconContentDesc = "Close",
            endIconModifier = Modifier.size(size = 14.dp),
            onEndIconClick = onEndIconClick
        ) {
            Column {
                Text(text = "Hey I'm some content.")

                Spacer(modifier = Modifier.height(height = 4.dp))
                QbdsDivider()
                Spacer(modifier = Modifier.height(height = 4.dp))

                Text(text = "Hey I'm some other content.")
            }
        }

        // onEndIconClick is passed, but without endIcon no button is drawn, so the callback is
        // never used.
        InfoActionCard(
            modifier = Modifier.fillMaxWidth().padding(all = 16.dp),
            headerText = "SCHEDULE",
            actionText = "Add shift",
            onActionClick = onActionClick,
            subHeaderText = "Sept 25, 2023",
            onEndIconClick = onEndIconClick
        ) {
            Column {
                Text(text = "9:00am - 4:30pm")

                Spacer(modifier = Modifier.height(height = 4.dp))
                QbdsDivider()
                Spacer(modifier = Modifier.height(height = 4.dp))

                Text(text = "10:00am - 3:00pm")
            }
        }

        InfoActionCard(
            modifier = Modifier.fillMaxWidth().padding(all = 16.dp),
            headerText = "LATEST PAYCHECK",
            actionText = "View details",
            onActionClick = onActionClick,
            subHeaderText = "Dec 01 - Dec 14",
            onEndIconClick = onEndIconClick
        ) {
            Column {
                // Weight 1f on the label pushes the amount to the row's end edge.
                Row(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = "Net pay",
                        modifier = Modifier.weight(weight = 1f)
                    )
                    Text(
                        text = "$0.00",
                        style = QBDSBody02Demi.with(QbdsColor.textPrimary.asColor())
                    )
                }

                Spacer(modifier = Modifier.height(height = 4.dp))
                QbdsDivider()
                Spacer(modifier = Modifier.height(height = 4.dp))

                Row(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = "Total deductions",
                        modifier = Modifier.weight(weight = 1f)
                    )
                    Text(
                        text = "$0.00",
                        style = QBDSBody02Demi.with(QbdsColor.textPrimary.asColor())
                    )
                }
            }
        }
    }
}
