package com.intuit.qbdsandroid.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.datamodel.SwipeData
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * List detail card is a container that aggregates and groups list items that need to be in the same
 * category.
 *
 * @sample MasterListDetailsCardPreview
 * @param header String for the header text display at the top
 * @param cardList List of card items to display in this container
 * @param isExpandable whether or not this card can be expanded/collapessed
 */
@Deprecated(message = "Please use the ListDetailsCard with hiddenWhenCollapsed.", ReplaceWith("ListDetailsCard(modifier, header, cardList, isExpandable, hiddenWhenCollapsed)"))
@Composable
fun ListDetailsCard(
    modifier: Modifier = Modifier,
    header: String,
    cardList: List<ListDetailCardTypeBase> = listOf(),
    isExpandable: Boolean = true,
    ) {
    // This overload fixes hiddenWhenCollapsed to false and then goes through the overload that
    // fixes initialExpandState to true. The card starts expanded and keeps its items composed when
    // collapsed.
    ListDetailsCard(modifier, header, cardList, isExpandable, false)
}

/**
 * List detail card is a container that aggregates and groups list items that need to be in the same
 * category.
 *
 * @sample MasterListDetailsCardPreview
 * @param header String for the header text display at the top
 * @param cardList List of card items to display in this container
 * @param isExpandable whether or not this card can be expanded/collapessed
 * @param hiddenWhenCollapsed whether or not this card defaults hide expandable child when collapsed,
 *          unsetting this property will cause cascade rendering as child view won't be release while the
 *          card get collapsed
 */
@Deprecated(message = "Please use the ListDetailsCard with optional initialExpandState.", replaceWith = ReplaceWith("ListDetailsCard(modifier, header, cardList, isExpandable,initialExpandState, hiddenWhenCollapsed)"))
@Composable
fun ListDetailsCard(
    modifier: Modifier = Modifier,
    header: String,
    cardList: List<ListDetailCardTypeBase> = listOf(),
    isExpandable: Boolean = true,
    hiddenWhenCollapsed: Boolean = false
){
    // initialExpandState is fixed to true so that callers of this overload keep a card that starts
    // expanded.
    ListDetailsCard(modifier, header, cardList, isExpandable, true, hiddenWhenCollapsed)
}

/**
 * List detail card is a container that aggregates and groups list items that need to be in the same
 * category.
 *
 * @sample MasterListDetailsCardPreview
 * @param header String for the header text display at the top
 * @param cardList List of card items to display in this container
 * @param isExpandable whether or not this card can be expanded/collapessed
 * @param initialExpandState whether or not this card is expanded by default
 * @param hiddenWhenCollapsed whether or not this card defaults hide expandable child when collapsed,
 *          unsetting this property will cause cascade rendering as child view won't be release while the
 *          card get collapsed
 */
@Composable
fun ListDetailsCard(
    modifier: Modifier = Modifier,
    header: String,
    cardList: List<ListDetailCardTypeBase> = listOf(),
    isExpandable: Boolean = true,
    initialExpandState: Boolean = true,
    hiddenWhenCollapsed: Boolean = false
) {
    // All arguments are forwarded unchanged. The chevron and item rendering live only in
    // QbdsBaseListDetailsCard.
    QbdsBaseListDetailsCard(modifier, header, cardList, isExpandable, initialExpandState, hiddenWhenCollapsed)
}

/**
 * List detail card base composable.
 *
 * @sample MasterListDetailsCardPreview
 * @param header String for the header text display at the top
 * @param cardList List of card items to display in this container
 * @param isExpandable whether or not this card can be expanded/collapessed
 * @param hiddenWhenCollapsed whether or not this card defaults hide expandable child when collapsed,
 *          unsetting this property will cause cascade rendering as child view won't be release while the
 *          card get collapsed
 */
@Deprecated(message = "Please use the QbdsBaseListDetailsCard with optional initialExpandState.", replaceWith = ReplaceWith("QbdsBaseListDetailsCard(modifier, header, cardList, isExpandable,initialExpandState, hiddenWhenCollapsed)"))
@Composable
fun QbdsBaseListDetailsCard(
    modifier: Modifier = Modifier,
    header: String,
    cardList: List<ListDetailCardTypeBase> = listOf(),
    isExpandable: Boolean = true,
    hiddenWhenCollapsed: Boolean = false
) {
    // initialExpandState is fixed to true here too, so this overload starts expanded.
    QbdsBaseListDetailsCard(modifier, header, cardList, isExpandable, true, hiddenWhenCollapsed)
}

/**
 * List detail card base composable.
 *
 * @sample MasterListDetailsCardPreview
 * @param header String for the header text display at the top
 * @param cardList List of card items to display in this container
 * @param isExpandable whether or not this card can be expanded/collapessed
 * @param initialExpandState whether or not this card is expanded by default
 * @param hiddenWhenCollapsed whether or not this card defaults hide expandable child when collapsed,
 *          unsetting this property will cause cascade rendering as child view won't be release while the
 *          card get collapsed
 */
@Composable
fun QbdsBaseListDetailsCard(
    modifier: Modifier = Modifier,
    header: String,
    cardList: List<ListDetailCardTypeBase> = listOf(),
    isExpandable: Boolean = true,
    initialExpandState: Boolean = true,
    hiddenWhenCollapsed : Boolean = false
) {
    // The caller's modifier goes on the rounded container. The inner box always uses the primary
    // container background, so a background set by the caller sits behind the rounded shape.
    RoundedCardContainer(modifier = modifier) { ->
        Box(modifier = Modifier.background(QbdsColor.containerBackgroundPrimary.asColor())
        ) {
            // An empty cardList renders only the background box, so the header and chevron are not
            // shown either, and the card cannot be expanded.
            if(cardList.isNotEmpty()) ExpandableCollapsableContainer(
                // card header with a chevron rotating on expand/collapse
                content = { isCardExpanded ->
                    val degrees = if (isCardExpanded) -180f else 0f
                    val rotationDegree by animateFloatAsState(
                        degrees, qbdsAnimation(
                            QbdsAnimationDuration.durationAppearModerate,
                            QbdsAnimationEasing.easeTransform
                        ),
                        label = "icon rotation",
                    )
                    ActivityFeedInnerRow(
                        centerContent = {
                            Text(
                                text = header, modifier = Modifier.padding(16.dp),
                                overflow = TextOverflow.Ellipsis,
                                style = QBDSBody03Demi.with(QbdsColor.textSecondary),
                                maxLines = 1
                            )
                        },
                        endContent = {
                            /**
                             * show an expandable icon if the card is expandable
                             */
                            if (isExpandable) {
                                // The chevron appears only for expandable cards, matching
                                // clickableToExpand below. Its angle animates between 0 and -180
                                // degrees, so it points up when expanded.
                                Icon(
                                    painterResource(id = R.drawable.ca_ic_chevron_down_24),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .rotate(rotationDegree)
                                        .padding(12.dp),
                                    tint = QbdsColor.iconPrimary.asColor()
                                )
                            }
                        }
                    )
                },
                // card items, each followed by a divider
                expandedContent = { isCardExpanded ->
                    if (!hiddenWhenCollapsed || isCardExpanded) {
                        // With hiddenWhenCollapsed false, this column stays composed while
                        // collapsed and each item decides from the flag how to render. With it
                        // true, collapsing drops the column and the items' composition state.
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // A divider follows every item, including the last. Its insets come
                            // from the item, so each item type sets its own alignment.
                            cardList.forEach {
                                // Every item gets the card's current expansion state rather than a
                                // fixed value, so the items re-render on each toggle.
                                it.expandableContent(isCardExpanded)

                                QbdsDivider(
                                    paddingStart = it.dividerPaddingStart,
                                    paddingEnd = it.dividerPaddingEnd
                                )
                            }
                        }
                    }
                },
                initialExpandState = initialExpandState,
                clickableToExpand = isExpandable,
                onClick = {}
            )
        }
    }
}

@Preview
@Composable
private fun MasterListDetailsCardPreview() {
    // This list is used only by the first item. The third item builds its own list inline.
    val descriptionList = listOf(
        Pair("Description#11", "DescriptionDetails#11"),
        Pair("Description#12", "DescriptionDetails#12"),
        Pair("Description#13", "DescriptionDetails#13"),
        Pair("Description#14", "DescriptionDetails#14")
    )
    // Item types are mixed, and some are given no onClick, to show that dividers and layout still
    // apply to every entry.
    val cardList: List<ListDetailCardTypeBase> = listOf(
        ListDetailCardTypeBase.DetailItemType(title = "Title#1",
            titleDetails = "TitleDetails#1",
            subtitle = "Super Title#1",
            descriptionList = descriptionList,
            swipeData = SwipeData().apply {
                // Each pair is the text for one swipe action and its colour.
                swipeTextWithColorList = listOf(
                    Pair("Remove", QbdsColor.uiNegative)
                )
                // The first item sets a swipe action handler, while the other previews give swipe
                // text only.
                onSwipeActionClick = {}
            },
            onClick = {},
        ),
        ListDetailCardTypeBase.DetailItemType2(title = "Link",
            titleDetails = "LinkDetails#2",
            isLink = true,
            onClick = { },
            onLinkClick = { }
        ),
        ListDetailCardTypeBase.AddButtonItemType(
            title = "Add new Button #1",
            onClick = {},
        ),
        ListDetailCardTypeBase.DetailItemType(title = "Title#3",
            titleDetails = "TitleDetails#3",
            subtitle = "Super Title#3",
            descriptionList = listOf(
                Pair("Description#31", "DescriptionDetails#31"),
                Pair("Description#32", "DescriptionDetails#32"),
                Pair("Description#33", "DescriptionDetails#33"),
                Pair("Description#34", "DescriptionDetails#34")
            ),
        ),
        ListDetailCardTypeBase.AddButtonItemType(
            title = "Add new Button #2"
        ),
        ListDetailCardTypeBase.DetailItemType(title = "SubTotal", titleDetails = "Details"),
    )
    // This calls the base composable directly and leaves initialExpandState true and
    // hiddenWhenCollapsed false. The card starts expanded and keeps its items composed when
    // collapsed.
    QbdsBaseListDetailsCard(
        modifier = Modifier.padding(16.dp),
        header = "Card header",
        cardList = cardList,
        isExpandable = true,
    )
}

@Preview
@Composable
private fun AdditionalTotalPreview() {
    // Strings such as "$10.00" stay literal because a Kotlin string template needs a name after
    // the dollar sign, not a digit.
    val cardList = listOf(
        ListDetailCardTypeBase.DetailItemType(title = "Sale Tax", titleDetails = "$10.00", descriptionList = listOf(Pair("1 line item applied", null)), swipeData = SwipeData().apply {
            swipeTextWithColorList = listOf(
                Pair("Remove", QbdsColor.uiNegative)
            )
        }),
        ListDetailCardTypeBase.DetailItemType(title = "Discount", titleDetails = "$5.00", statusIcon = StatusIcon.CRITICAL),
        ListDetailCardTypeBase.DetailItemType(title = "Shipping", titleDetails = "$5.00", descriptionList = listOf(Pair("Tax", "1%"))),
        ListDetailCardTypeBase.DetailItemType(title = "Total", titleDetails = "$10.0", showDivider = false),
    )
    // With only these four arguments, Kotlin picks the four-parameter overload because it needs no
    // defaulted parameters. That overload is deprecated, and the card starts expanded with its
    // items kept composed.
    ListDetailsCard(
        modifier = Modifier.padding(16.dp),
        header = "Additional Total",
        cardList = cardList,
        isExpandable = true
    )
}

@Preview
@Composable
private fun ListDetailsCardPaymentDetailsCardPreview() {
    // Neither item has titleDetails, which shows rows that carry only a title and a subtitle.
    val cardList = listOf(
        ListDetailCardTypeBase.DetailItemType(title = "Un Deposited funds",
            subtitle = "Deposit to"
        ),
        ListDetailCardTypeBase.DetailItemType(title = "Check",
            subtitle = "Payment method",
            descriptionList = listOf(Pair("Reference no. 12345", null))
        ),
    )
    ListDetailsCard(
        modifier = Modifier.padding(16.dp),
        header = "Payment Details",
        cardList = cardList,
        isExpandable = true,
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun ListDetailsCardProductOrServiceCardPreview() {
    val cardList: List<ListDetailCardTypeBase> = listOf(
        ListDetailCardTypeBase.DetailItemType(title = "Service1",
            titleDetails = "$10.00",
            descriptionList = listOf(
                Pair("Dec 6, 2023", null),
                Pair("$40.00 x 1", null),
                Pair("Item class Name", null)
            ),
            swipeData = SwipeData().apply {
                swipeTextWithColorList = listOf(
                    Pair("Replace", QbdsColor.uiNegative)
                )
            },
        ),
        ListDetailCardTypeBase.DetailItemType(title = "Service2",
            titleDetails = "$20.00",
            descriptionList = listOf(
                Pair("Dec 6, 2023", null),
                Pair("$40.00 x 1", null),
                Pair("Item class Name", null)
            ),
        ),
        ListDetailCardTypeBase.AddButtonItemType(
            title = "Add more product or service"
        ),
        ListDetailCardTypeBase.DetailItemType(title = "Total", titleDetails = "$10.00"),
        ListDetailCardTypeBase.DetailItemType(title = "Payment98#",
            titleDetails = "$10.00",
            isLink = true,
        ),
    )
    // initialExpandState false is accepted only by the non-deprecated overload. The card starts
    // collapsed with the chevron at 0 degrees, and its items stay composed because
    // hiddenWhenCollapsed defaults to false.
    ListDetailsCard(
        modifier = Modifier.padding(16.dp),
        header = "Product or service (2)",
        cardList = cardList,
        isExpandable = true,
        initialExpandState = false
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
fun PaymentMethodDetailsCardPreview() {
    // The switch rows' padding works out to 32dp at the start (8dp × 4) and 16dp on the other
    // sides (4dp × 4). The separate startPadding and endPadding repeat the 32dp and 16dp.
    val cardList: List<ListDetailCardTypeBase> = listOf(
        ListDetailCardTypeBase.DetailItemType(modifier = Modifier,
            title = "Your business pays the fee",
            titleDetails = "Off",
            showDivider = false),
        ListDetailCardTypeBase.SwitchDetailsItemType(
            modifier = Modifier.padding(
                start = 8.dp * 4,
                top = 4.dp * 4,
                end = 4.dp * 4,
                bottom = 4.dp * 4
            ),
            title = "Title#2",
            desc = "Descriptions#2",
            iconList = listOf(R.drawable.ca_pmt_amex to R.string.ca_pmt_amex),
            isChecked = true,
            showCustomStartPadding = true,
            startPadding = 8.dp * 4,
            endPadding = 4.dp * 4,
            onCheckedChange = {}
        ),
        ListDetailCardTypeBase.SwitchDetailsItemType(
            modifier = Modifier.padding(
                start = 8.dp * 4,
                top = 4.dp * 4,
                end = 4.dp * 4,
                bottom = 4.dp * 4
            ),
            title = "Title#3",
            desc = "Descriptions#3",
            iconList = listOf(
                R.drawable.ca_pmt_apple_pay to
                        R.string.ca_pmt_apple_pay,
                R.drawable.ca_pmt_amex to R.string.ca_pmt_amex
            ),
            isChecked = true,
            showCustomStartPadding = true,
            startPadding = 8.dp * 4,
            endPadding = 4.dp * 4,
            showDivider = true,
            onCheckedChange = {}
        ),
        ListDetailCardTypeBase.DetailItemType(title = "Your customer pays the fee",
            titleDetails = "On",
            bottomCaption = "Learn more",
            showDivider = false,
            onLinkClick = {}
        )
    )
    // hiddenWhenCollapsed true with an expanded start: the items show first, and collapsing
    // removes the switch rows from composition rather than keeping them composed.
    ListDetailsCard(
        modifier = Modifier.padding(16.dp),
        header = "Payment method",
        cardList = cardList,
        isExpandable = true,
        initialExpandState = true,
        hiddenWhenCollapsed = true
    )
}
