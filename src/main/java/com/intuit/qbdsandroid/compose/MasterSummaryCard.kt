package com.intuit.qbdsandroid.compose

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.datamodel.SwipeData
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * MasterSummaryCard Composable
 *
 * MasterSummaryCard is a container used to present grouped information in a structured list format.
 * and has four slots, Header Slot, Description Slot, Expanded Content Slot and Action Slot.
 * This Composable checks if [addButtonCTA] is not null or empty, then it picks that string and presents a list item.
 *
 * Do/Don't
 *
 * - Use When:
 *      - The overall task, screen contains a form that has multiple fields grouped together. Like User info Card with details like Title, Name, Phone Number, Email, etc.
 *      - There’s a single continuous action grouped together - add a new contact (contacts screen), add new pay schedule rate (setup payment page)
 *      - There are different card groupings, considering then as different sections represented as cards, drop down options, sign out, etc.
 *      - To establish an overarching header for an entire section where different types of content can exist at a higher hierarchy
 *
 * - Don't use when:
 *      - You are trying to establish ungrouped entities at the same level of hierarchy. Like user mgmt. console page - with employees, contractors, accounting firm as a seperate big groups.
 *      - There are two different actions used on a single screen or dialogue box. Make sure you are using the correct primary, secondary button
 *      - You are trying to only group something under a single hierarchy owned by another component
 *      - If there are multiple sections that belong within one group (ex: multiple containers in the setup payment settings area all under the “payment schedule” section)
 *
 *
 * @param [modifier] modifier to be applied to the layout.
 * @param [header] text for header.
 * @param [headerStyle] Style for the header text.
 * @param [headerDescription] text for header description.
 * @param [headerDescriptionStyle] Style for the header description text.
 * @param [alignment] to change alignment of only header description text.
 * @param [superTitle] label text, appears at the very top of the detail content slot of the card
 * @param [title] detail text, appears below label at regular font size & style
 * @param [titleDetail] detail text, appears below title at small font size
 * @param [titleHasLink] bool, indicates if the title is a link or not.
 * @param [imageUrl] Only one image in range of 24dp to 32dp can only be used, and not non square images
 * @param [imageDescription]  Alternative text to be added for accessibility purposes
 * @param [descriptions] A list of data pairs, containing descriptions and their sub-details.
 * @param [swipeBoxData] To present a swipe box
 * @param [isEnabled] Used to enable or disable the card
 * @param [isExpandable] bool, indicates if the card is expandable or not
 * @param [initialExpandState] bool, indicates the initial state of expanded-ness
 * @param [addButtonCTA] text that will appear as Add Button CTA Text.
 * @param [statusIcon] defines status icon that will come before the contents of the card
 * @param [badgeText] Badge text property that will appear with the Add Button item.
 * @param [badgeType] BadgeType property that will appear with the Add Button item.
 * @param [badgeFillType] BadgeFillType property that will appear with the Add Button item.
 * @param [onContentClick] to performa an action on Content Click
 * @param [onAddButtonClick] to performa an action on Add Button Click
 *
 */
@Composable
fun MasterSummaryCard(
    modifier: Modifier = Modifier,
    header: String,
    headerStyle: TextStyle = QBDSBody02Demi.with(QbdsColor.textSecondary),
    headerDescription: String? = null,
    headerDescriptionStyle: TextStyle? = null,
    alignment: ActivityFeedInnerRowAlignment = ActivityFeedInnerRowAlignment.Top,
    superTitle: String? = null,
    title: String? = null,
    titleDetail: String? = null,
    titleHasLink: Boolean = false,
    imageUrl: String? = null,
    imageDescription: String? = null,
    descriptions: List<Pair<String, String?>>? = null,
    swipeBoxData: SwipeData? = null,
    isEnabled: Boolean = true,
    isExpandable: Boolean = true,
    addButtonCTA: String? = null,
    initialExpandState: Boolean = true,
    statusIcon: StatusIcon? = null,
    badgeText: String? = null,
    badgeType: QbdsBadgeType? = null,
    badgeFillType: QbdsBadgeFillType? = null,
    onContentClick: (() -> Unit)? = {},
    onAddButtonClick: () -> Unit = {}
) {

    RoundedCardContainer(modifier) {
        // The background is set on the inner Box, so both branches, the add row and the expandable
        // container, draw over containerBackgroundPrimary inside the rounded container.
        Box(modifier = Modifier.background(QbdsColor.containerBackgroundPrimary.asColor())) {
            // A non-empty addButtonCTA replaces the whole card body with a single add-action row.
            // Header, descriptions, detail content and the expand state are then ignored. A null
            // or empty CTA falls through to the expandable layout.
            if (!addButtonCTA.isNullOrEmpty()) {
                // When a CTA is given but isEnabled is false, nothing is drawn inside the Box, so
                // the card shows only its container and background. The add row is never shown in
                // a disabled state.
                if (addButtonCTA.isNotEmpty() && isEnabled) {
                    ListItemAction(
                        modifier = Modifier.fillMaxWidth(),
                        actionText = addButtonCTA,
                        actionTextColor = QbdsColor.textPrimary.asColor(),
                        actionIcon = R.drawable.ca_ic_add_fill_24,
                        badgeText = badgeText,
                        badgeType = badgeType,
                        badgeFillType = badgeFillType,
                        onClick = onAddButtonClick)
                }
            } else {
                // initialExpandState is handed to isCollapsed inverted, so the default true is
                // passed as isCollapsed = false. The header slot is built with isExpandable, and
                // the same flag is passed to the container, so the header and the container share
                // one setting.
                ExpandableCollapsableContainer(
                    headerSlot = masterSummaryHeaderSlot(
                        alignment,
                        headerDescription,
                        headerDescriptionStyle,
                        header,
                        headerStyle,
                        isExpandable,

                        ),
                    descriptionSlot = masterSummaryDescriptionSlot(descriptions, title),
                    detailSlot = masterSummaryDetailSlot(
                        descriptions,
                        title,
                        swipeBoxData,
                        superTitle,
                        titleDetail,
                        titleHasLink,
                        imageUrl,
                        imageDescription,
                        isEnabled,
                        statusIcon,
                        onContentClick
                    ),
                    isExpandable = isExpandable,
                    isCollapsed = !initialExpandState
                )
            }
        }
    }
}

/**
 * CollapsibleSummaryCard component
 *
 * This component is created based on the same style that of [MasterSummaryCard] Composable.
 * The difference between both is, only its parameter and the way of expand-collapse is different.
 * For details refer to MasterSummaryCard
 *
 * @param [modifier] modifier to be applied to the layout.
 * @param [header] text for header.
 * @param [headerStyle] Style for the header text.
 * @param [headerDescription] text for header description.
 * @param [headerDescriptionStyle] Style for the header description text.
 * @param [alignment] to change alignment of only header description text.
 * @param [superTitle] label text, appears at the very top of the detail content slot of the card
 * @param [title] detail text, appears below label at regular font size & style
 * @param [titleDetail] detail text, appears below title at small font size
 * @param [titleHasLink] bool, indicates if the title is a link or not.
 * @param [imageUrl] Only one image in range of 24dp to 32dp can only be used, and not non square images
 * @param [imageDescription]  Alternative text to be added for accessibility purposes
 * @param [descriptions] A list of data pairs, containing descriptions and their sub-details.
 * @param [swipeBoxData] To present a swipe box
 * @param [isEnabled] Used to enable or disable the card
 * @param [isExpandable] bool, indicates if the card is expandable or not
 * @param [addButtonCTA] text that will appear as Add Button CTA Text.
 * @param [statusIcon] defines status icon that will come before the contents of the card
 * @param [onContentClick] to performa an action on Content Click
 * @param [onAddButtonClick] to performa an action on Add Button Click
 *
 */
@Composable
fun CollapsibleSummaryCard(
    modifier: Modifier = Modifier,
    header: String,
    headerStyle: TextStyle = QBDSBody02Demi.with(QbdsColor.textSecondary),
    headerDescription: String? = null,
    headerDescriptionStyle: TextStyle? = null,
    alignment: ActivityFeedInnerRowAlignment = ActivityFeedInnerRowAlignment.Top,
    superTitle: String? = null,
    title: String? = null,
    titleDetail: String? = null,
    titleHasLink: Boolean = false,
    imageUrl: String? = null,
    imageDescription: String? = null,
    descriptions: List<Pair<String, String?>>? = null,
    swipeBoxData: SwipeData? = null,
    isEnabled: Boolean = true,
    isExpandable: Boolean = true,
    addButtonCTA: String? = null,
    statusIcon: StatusIcon? = null,
    onContentClick: (() -> Unit)? = {},
    onAddButtonClick: () -> Unit = {}
) {
    // Same branching as MasterSummaryCard: a non-empty addButtonCTA shows only the add row, and
    // anything else shows the expandable content.
    RoundedCardContainer(modifier) {
        Box(modifier = Modifier.background(QbdsColor.containerBackgroundPrimary.asColor())) {
            if (!addButtonCTA.isNullOrEmpty()) {
                if (addButtonCTA.isNotEmpty() && isEnabled) {
                    // Badge arguments are not forwarded here, so this card's add row never shows a
                    // badge, even though the row supports one in MasterSummaryCard.
                    ListItemAction(
                        modifier = Modifier.fillMaxWidth(),
                        actionText = addButtonCTA,
                        actionTextColor = QbdsColor.textPrimary.asColor(),
                        actionIcon = R.drawable.ca_ic_add_fill_24,
                        onClick = onAddButtonClick)
                }
            } else {
                // Unlike MasterSummaryCard, no isCollapsed is passed, so the container's own
                // default starting state applies. The slots come from the collapsible* builders
                // rather than the masterSummary* ones, which is where the two cards'
                // expand-collapse behaviour differs.
                ExpandableCollapsableContainer(
                    headerSlot = collapsibleHeaderSlot(
                        alignment,
                        headerDescription,
                        headerDescriptionStyle,
                        header,
                        headerStyle,
                        isExpandable
                    ),
                    descriptionSlot = collapsibleDescriptionSlot(descriptions, title),//Descriptions list
                    detailSlot = collapsibleDetailSlot(
                        descriptions,
                        title,
                        swipeBoxData,
                        superTitle,
                        titleDetail,
                        titleHasLink,
                        imageUrl,
                        imageDescription,
                        isEnabled,
                        statusIcon,
                        onContentClick
                    ),
                    isExpandable = isExpandable
                )
            }
        }
    }
}

// MARK: - Previews

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun MasterSummaryCardPreview() {
    // LocalContext can only be read in composable scope, so it is captured here and then used
    // later inside the click lambda to show the Toast.
    val context = LocalContext.current
    // The first two pairs have null sub-details and the last three have sub-details, so one
    // preview covers both description row forms. No addButtonCTA is set, so the expandable branch
    // is rendered.
    MasterSummaryCard(
        header = "Header",
        headerStyle = QBDSBody02Demi.with(QbdsColor.textPrimary),
        headerDescription = "Header Description",
        headerDescriptionStyle = QBDSBody04Regular.with(QbdsColor.textSecondary),
        titleHasLink = false,
        descriptions = listOf(
            Pair("$100.00 overdue", null),
            Pair("$400.00 Not due yet", null),
            Pair("Description3", "Subdetail3"),
            Pair("Description4", "Subdetail4"),
            Pair("Description5", "Subdetail5")
        ),
        isExpandable = true,
        onContentClick = { Toast.makeText(context, "Card Clicked!!", Toast.LENGTH_SHORT).show() }
    )
}


/**
 * This preview exercises the detail slot: a title, a status icon, and a swipe box. The header
 * description is left null.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun MasterSummaryTextDetailPreview() {
    // The padding is applied outside the card, giving the preview 16dp of space on every side, and
    // fillMaxWidth stretches the card across the preview width.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)
    // WARNING places a status icon before the card's contents.
    val icon = StatusIcon.WARNING
    // A fresh SwipeData has no actions until setSwipeTextWithColorList supplies them. Here it gets
    // one action, "Replace", coloured uiNegative.
    val data = SwipeData()
    data.swipeTextWithColorList = listOf(Pair("Replace", QbdsColor.uiNegative))

    // isEnabled is true, so the swipe box and content click are not shown in a disabled state. The
    // descriptions hold plain strings with no sub-details.
    MasterSummaryCard(
        modifier = modifier,
        header = "Header",
        title = "Test",
        titleHasLink = false,
        descriptions = listOf(Pair("Test", null), Pair("123456789", null), Pair("test@mail.example", null)),
        swipeBoxData = data,
        isEnabled = true,
        isExpandable = true,
        statusIcon = icon
    )
}
