/*
 * Renders a balance card with a title, a large total amount and a list of tappable balance items.
 * The public QbdsBalanceCard only forwards to QbdsBalanceCardInternal with the bordered-items
 * layout switched on. QbdsBalanceCardInternal then picks one of two layouts. The bordered layout
 * puts a link button under the total and draws each item as a BalanceItemCard. The flat layout
 * puts an info icon beside the title and draws BalanceItem rows with dividers between them.
 * formatCashVisual can split the total at its last decimal separator so the fractional part is
 * drawn smaller and raised. Item clicks report the item's id, while test tags use its list
 * position.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * A balance card composable.
 *
 * @param modifier Modifier for positioning the [QbdsBalanceCard] in its parent.
 * @param title The title text.
 * @param totalAmount The total amount text.
 * @param localizedDecimalSeparator The string representing the localized decimal separator.
 * @param balanceItems The list of [BalanceItemData] objects that hold info about individual balance items.
 * @param shouldShowSuperScriptDecimal Should we render the decimal value in super script or not.
 * @param linkItemText The localized text for See more info link.
 * @param onLinkItemClick Action to perform when the link button is pressed.
 * @param onBalanceItemClick Action to perform when a balance item is pressed.
 * @param onBalanceCardClick Action to perform when balance card is clicked on.
 */
@Composable
fun QbdsBalanceCard(
    modifier: Modifier = Modifier,
    title: String,
    totalAmount: String,
    localizedDecimalSeparator: String,
    balanceItems: List<BalanceItemData>,
    shouldShowSuperScriptDecimal: Boolean = false,
    linkItemText: String,
    onLinkItemClick: () -> Unit = {},
    onBalanceItemClick: (id: Int) -> Unit = {},
    onBalanceCardClick: (() -> Unit)? = null,
) {
    // showExperienceWithBorderedBalanceItems is always true here, so the flat rows and the title
    // info icon are never reached through this entry point. linkItemText and onLinkItemClick are
    // passed on under the names moreInfoLinkButtonText and onMoreInfoClick.
    QbdsBalanceCardInternal(
        modifier = modifier,
        title = title,
        totalAmount = totalAmount,
        localizedDecimalSeparator = localizedDecimalSeparator,
        balanceItems = balanceItems,
        shouldShowSuperScriptDecimal = shouldShowSuperScriptDecimal,
        onMoreInfoClick = onLinkItemClick,
        onBalanceCardClick = onBalanceCardClick,
        onBalanceItemClick = onBalanceItemClick,
        moreInfoLinkButtonText = linkItemText,
        showExperienceWithBorderedBalanceItems = true,
    )
}

/**
 * The caller's modifier is applied first, so anything it adds wraps outside the test tag,
 * background, click handling and padding set below. The one flag
 * showExperienceWithBorderedBalanceItems decides both where the more-info control goes and which
 * composable draws each balance item.
 */
@Composable
private fun QbdsBalanceCardInternal(
    modifier: Modifier = Modifier,
    title: String,
    totalAmount: String,
    localizedDecimalSeparator: String,
    balanceItems: List<BalanceItemData>,
    shouldShowSuperScriptDecimal: Boolean = false,
    onMoreInfoClick: () -> Unit = {},
    onBalanceCardClick: (() -> Unit)? = null,
    onBalanceItemClick: (id: Int) -> Unit = {},
    moreInfoLinkButtonText: String = "",
    showExperienceWithBorderedBalanceItems: Boolean = true,
) {

    // clickable and background come before padding, so the padded margin is also tinted and
    // tappable. The clickable is attached even when onBalanceCardClick is null; a tap then invokes
    // nothing and shows no ripple.
    Column(
        modifier =
            modifier
                .testTag("card")
                .fillMaxWidth()
                .background(QbdsColor.containerBackgroundSecondary.asColor())
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    // Only show a ripple when the card actually has a click action
                    indication = if (onBalanceCardClick == null) null else ripple(),
                ) { onBalanceCardClick?.invoke() }
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 10.dp),
    ) {
        // IntrinsicSize.Min caps the row at its children's minimum intrinsic height. This lets the
        // info image's fillMaxHeight match the title text height instead of growing to the
        // available height. The 8dp spacing is only applied when that icon is present.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = if (!showExperienceWithBorderedBalanceItems) Arrangement.spacedBy(8.dp) else Arrangement.Start,
        ) {
            Text(
                text = title,
                modifier = Modifier.testTag("title"),
                style = QBDSBody03Medium.with(QbdsColor.textPrimary),
            )
            // The info icon appears only in the flat layout and calls the same onMoreInfoClick
            // that the bordered layout's link button uses.
            if (!showExperienceWithBorderedBalanceItems) {
                Image(
                    painter = painterResource(R.drawable.ic_info),
                    contentDescription = stringResource(R.string.ca_ic_info_24),
                    modifier =
                        Modifier.fillMaxHeight().clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(),
                        ) { onMoreInfoClick() },
                    colorFilter = QbdsColor.textSecondary.asColorFilter(),
                )
            }
        }

        Spacer(modifier = Modifier.size(8.dp))
        // Both branches produce an AnnotatedString styled as QBDSHeadline01Bold. With superscript
        // off, the amount is shown exactly as given, with no parsing.
        Text(
            text =
                if (shouldShowSuperScriptDecimal) {
                    formatCashVisual(totalAmount, localizedDecimalSeparator)
                } else {
                    AnnotatedString(totalAmount)
                },
            modifier = Modifier.testTag("amount headline"),
            style = QBDSHeadline01Bold.with(QbdsColor.textPrimary),
        )
        if (showExperienceWithBorderedBalanceItems) {
            // offset moves the link button 16dp to the left when drawn but does not change the
            // space it takes in the column.
            LinkButton(
                text = moreInfoLinkButtonText,
                modifier = Modifier.offset(x = (-16).dp).testTag("see more info"),
            ) {
                onMoreInfoClick()
            }
        }
        Spacer(modifier = Modifier.size(8.dp))
        // Test tags use the list index, for example "balance item 0", while the click callback
        // receives balanceItem.id, so ids need not match positions. An empty list draws no items.
        balanceItems.forEachIndexed { index, balanceItem ->
            if (!showExperienceWithBorderedBalanceItems) {
                BalanceItem(
                    modifier = Modifier.testTag("balance item $index"),
                    title = balanceItem.title,
                    amount = balanceItem.amount,
                ) {
                    onBalanceItemClick(balanceItem.id)
                }
                // Dividers go only between flat rows, never after the last one, so three items
                // give two dividers.
                if (index != balanceItems.size - 1) {
                    QbdsDivider()
                }
            } else {
                BalanceItemCard(
                    modifier = Modifier.testTag("balance item $index"),
                    title = balanceItem.title,
                    amount = balanceItem.amount,
                ) {
                    onBalanceItemClick(balanceItem.id)
                }
            }
        }
    }
}

/**
 * Draws a flat item row: the title on the left, then the amount and a chevron pushed to the end.
 * clickable is applied before background and padding, so the whole row, including its 20dp
 * vertical padding, responds to taps with the default indication.
 */
@Composable
private fun BalanceItem(
    modifier: Modifier = Modifier,
    title: String,
    amount: String,
    onPress: () -> Unit = {},
) {
    Row(
        modifier =
            modifier
                .clickable { onPress() }
                .background(QbdsColor.containerBackgroundSecondary.asColor())
                .padding(vertical = 20.dp), // Pads the actual content of this balance item
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = title,
            style = QBDSBody02Demi.with(QbdsColor.textPrimary),
        )
        // The weighted Spacer takes all leftover width, which keeps the amount and chevron against
        // the end edge whatever the title length.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = amount,
            style = QBDSBody02Demi.with(QbdsColor.textPrimary),
        )
        // A null contentDescription marks the chevron as decorative for accessibility services.
        Icon(
            painter = painterResource(R.drawable.ca_ic_chevron_right_24),
            contentDescription = null,
            tint = QbdsColor.iconPrimary.asColor(),
        )
    }
}

/**
 * Draws the same title, amount and chevron content as BalanceItem, but inside a Material Card with
 * a 1dp tertiary border. Padding sits on the inner Row, so the tappable area is the whole card.
 */
@Composable
private fun BalanceItemCard(
    modifier: Modifier = Modifier,
    title: String,
    amount: String,
    onPress: () -> Unit = {},
) {
    Card(
        modifier =
            modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                ) { onPress() },
        backgroundColor = QbdsColor.containerBackgroundSecondary.asColor(),
        border = BorderStroke(1.dp, QbdsColor.containerBorderTertiary.asColor()),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), // Pads the actual content within the card
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = title,
                style = QBDSBody02Demi.with(QbdsColor.textPrimary),
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = amount,
                style = QBDSBody02Demi.with(QbdsColor.textPrimary),
            )
            Icon(
                painter = painterResource(R.drawable.ca_ic_chevron_right_24),
                contentDescription = null,
                tint = QbdsColor.iconPrimary.asColor(),
            )
        }
    }
}

/**
 * Splits at the last occurrence of the separator. For "$34,550.39" with ".", "$34,550" keeps the
 * headline style and ".39" is drawn at QBDSBody01Bold's size and weight, raised by
 * BaselineShift(0.4f), a little less than BaselineShift.Superscript's 0.5f. If the separator does
 * not occur, the value is appended unchanged.
 */
@Composable
private fun formatCashVisual(
    visualValue: String,
    localizedDecimalSeparator: String,
) = buildAnnotatedString {
    if (visualValue.contains(localizedDecimalSeparator)) {
        append(visualValue.substringBeforeLast(localizedDecimalSeparator))
        withStyle(
            style =
                SpanStyle(
                    color = QbdsColor.textPrimary.asColor(),
                    fontSize = QBDSBody01Bold.fontSize,
                    fontWeight = QBDSBody01Bold.fontWeight,
                    fontStyle = QBDSBody01Bold.fontStyle,
                    fontSynthesis = QBDSBody01Bold.fontSynthesis,
                    fontFamily = QBDSBody01Bold.fontFamily,
                    fontFeatureSettings = QBDSBody01Bold.fontFeatureSettings,
                    baselineShift = BaselineShift(0.4f),
                ),
        ) {
            // substringAfterLast drops the separator, so it is added back to the raised part;
            // otherwise the decimal point would vanish from the text.
            append(localizedDecimalSeparator + visualValue.substringAfterLast(localizedDecimalSeparator))
        }
    } else {
        append(visualValue)
    }
}

/**
 * Previews the public card with plain decimals and no-op callbacks. The card is placed on the
 * primary background with 16dp padding so its secondary background stands out.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun QbdsBalanceCardPreview_WithBorderedBalanceItems() {
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(QbdsColor.containerBackgroundPrimary.asColor())
                .padding(16.dp),
    ) {
        QbdsBalanceCard(
            title = "Cash balance",
            totalAmount = "$34,550.39",
            localizedDecimalSeparator = ".",
            balanceItems =
            listOf(
                BalanceItemData(0, "Upcoming invoices", "$4,500.00"),
                BalanceItemData(1, "Pending payments", "-$1,538.00"),
            ),
            shouldShowSuperScriptDecimal = false,
            linkItemText = "See how it’s calculated",
            onLinkItemClick = { },
            onBalanceItemClick = { },
            onBalanceCardClick = { },
        )
    }
}

/**
 * Previews one bordered item on its own, using the default no-op onPress.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun BalanceItemCardPreview() {
    BalanceItemCard(
        title = "Upcoming invoices",
        amount = "$4,500.00",
    )
}
