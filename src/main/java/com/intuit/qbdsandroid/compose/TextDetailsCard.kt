/*
 * Renders a text-details summary card through several overloads of TextDetailsCard, each of which
 * ends up calling MasterSummaryCard. The fourth overload is the only one not deprecated and takes
 * every option. The deprecated ones fill in the newer options and forward the call: the image-only
 * overload sets null badges and reaches the badge overload, and that one fixes initialExpandState
 * to true before calling the full version. The oldest overload skips the chain and calls
 * MasterSummaryCard directly. Three previews show the card in the combined theme, orientation and
 * font configurations.
 */
package com.intuit.qbdsandroid.compose

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.datamodel.SwipeData
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Please use the new [TextDetailsCard] with optional [imageUrl] and [imageDescription] instead.
 */
@Deprecated(
    message = "Please use the new TextDetailsCard with optional imageUrl and imageDescription",
    replaceWith = ReplaceWith(
        "TextDetailsCard(header, superTitle, title, titleDetail, titleHasLink, imageUrl, imageDescription, descriptions, swipeBoxData, isEnabled, isExpandable, addButtonCTA, statusIcon, onContentClick, onAddButtonClick)"
    ),
)
/**
 * Oldest signature, with no image, badge or expand-state parameters, so callers cannot set any of
 * them here.
 */
@Composable
fun TextDetailsCard(
    modifier: Modifier = Modifier,
    header: String,
    superTitle: String? = null,
    title: String? = null,
    titleDetail: String? = null,
    titleHasLink: Boolean = false,
    descriptions: List<Pair<String, String?>>? = null,
    swipeBoxData: SwipeData? = null,
    isEnabled: Boolean = true,
    isExpandable: Boolean = true,
    addButtonCTA: String? = null,
    statusIcon: StatusIcon? = null,
    onContentClick: () -> Unit = {},
    onAddButtonClick: () -> Unit = {}
){
    // Passes no imageUrl, imageDescription, initialExpandState or badge arguments, so those take
    // whatever defaults MasterSummaryCard declares rather than the values the newer overloads
    // would pass.
    MasterSummaryCard(
        modifier = modifier,
        header = header,
        headerStyle = QBDSBody03Demi.with(QbdsColor.textSecondary),
        alignment = ActivityFeedInnerRowAlignment.Center,
        superTitle = superTitle,
        title = title,
        titleDetail = titleDetail,
        titleHasLink = titleHasLink,
        descriptions = descriptions,
        swipeBoxData = swipeBoxData,
        isEnabled = isEnabled,
        isExpandable = isExpandable,
        addButtonCTA = addButtonCTA,
        statusIcon = statusIcon,
        onContentClick = onContentClick,
        onAddButtonClick = onAddButtonClick
    )
}

/**
 * Please use the new [TextDetailsCard] with optional [badgeText], [badgeType] and [badgeFillType] instead.
 */
@Deprecated(
    message = "Please use the new TextDetailsCard with optional  badgeText, badgeType and badgeFillType",
    replaceWith = ReplaceWith(
        "TextDetailsCard(header, superTitle, title, titleDetail, titleHasLink, imageUrl, imageDescription, descriptions, swipeBoxData, isEnabled, isExpandable, addButtonCTA, statusIcon, badgeText, badgeType, badgeFillType, onContentClick, onAddButtonClick)"
    ),
)
/**
 * Image-capable signature that predates badges and the initial expand state.
 */
@Composable
fun TextDetailsCard(
    modifier: Modifier = Modifier,
    header: String,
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
    onContentClick: () -> Unit = {},
    onAddButtonClick: () -> Unit = {}
) {
    // Every parameter of the badge overload is named here and none is left to a default, so Kotlin
    // resolves this call to that overload rather than the full one. The full one would still need
    // initialExpandState filled from its default. Either way the card starts with
    // initialExpandState true and no badge.
    TextDetailsCard(
        modifier = modifier,
        header = header,
        superTitle = superTitle,
        title = title,
        titleDetail = titleDetail,
        titleHasLink = titleHasLink,
        imageUrl = imageUrl,
        imageDescription = imageDescription,
        descriptions = descriptions,
        swipeBoxData = swipeBoxData,
        isEnabled = isEnabled,
        isExpandable = isExpandable,
        addButtonCTA = addButtonCTA,
        statusIcon = statusIcon,
        badgeText = null,
        badgeType = null,
        badgeFillType = null,
        onContentClick = onContentClick,
        onAddButtonClick = onAddButtonClick
    )
}

/**
 * Please use the new [TextDetailsCard] with optional [initialExpandState] instead.
 */
@Deprecated(
    message = "Please use the new TextDetailsCard with optional  initialExpandState",
    replaceWith = ReplaceWith(
        "TextDetailsCard(header, superTitle, title, titleDetail, titleHasLink, imageUrl, imageDescription, descriptions, swipeBoxData, isEnabled, isExpandable, initialExpandState, addButtonCTA, statusIcon, badgeText, badgeType, badgeFillType, onContentClick, onAddButtonClick)"
    ),
)
/**
 * Adds badge parameters but still has no way to choose the starting expand state.
 */
@Composable
fun TextDetailsCard(
    modifier: Modifier = Modifier,
    header: String,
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
    badgeText: String? = null,
    badgeType: QbdsBadgeType? = null,
    badgeFillType: QbdsBadgeFillType? = null,
    onContentClick: () -> Unit = {},
    onAddButtonClick: () -> Unit = {}
) {
    // Hard-codes initialExpandState to true, so cards built through this or the older overloads
    // always start expanded.
    TextDetailsCard(
        modifier = modifier,
        header = header,
        superTitle = superTitle,
        title = title,
        titleDetail = titleDetail,
        titleHasLink = titleHasLink,
        imageUrl = imageUrl,
        imageDescription = imageDescription,
        descriptions = descriptions,
        swipeBoxData = swipeBoxData,
        isEnabled = isEnabled,
        isExpandable = isExpandable,
        initialExpandState = true,
        addButtonCTA = addButtonCTA,
        statusIcon = statusIcon,
        badgeText = badgeText,
        badgeType = badgeType,
        badgeFillType = badgeFillType,
        onContentClick = onContentClick,
        onAddButtonClick = onAddButtonClick
    )
}

/**
 * The complete, non-deprecated signature that the deprecated overloads resolve to.
 * initialExpandState only sets the starting state when isExpandable allows toggling; the toggling
 * itself happens in MasterSummaryCard.
 */
@Composable
fun TextDetailsCard(
    modifier: Modifier = Modifier,
    header: String,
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
    initialExpandState: Boolean = true,
    addButtonCTA: String? = null,
    statusIcon: StatusIcon? = null,
    badgeText: String? = null,
    badgeType: QbdsBadgeType? = null,
    badgeFillType: QbdsBadgeFillType? = null,
    onContentClick: () -> Unit = {},
    onAddButtonClick: () -> Unit = {}
) {
    // Fixes the header style (QBDSBody03Demi in textSecondary) and the centered inner-row
    // alignment, so callers of any overload cannot change them. Every other argument is forwarded
    // unchanged.
    MasterSummaryCard(
        modifier = modifier,
        header = header,
        headerStyle = QBDSBody03Demi.with(QbdsColor.textSecondary),
        alignment = ActivityFeedInnerRowAlignment.Center,
        superTitle = superTitle,
        title = title,
        titleDetail = titleDetail,
        titleHasLink = titleHasLink,
        imageUrl = imageUrl,
        imageDescription = imageDescription,
        descriptions = descriptions,
        swipeBoxData = swipeBoxData,
        isEnabled = isEnabled,
        isExpandable = isExpandable,
        initialExpandState = initialExpandState,
        addButtonCTA = addButtonCTA,
        statusIcon = statusIcon,
        badgeText = badgeText,
        badgeType = badgeType,
        badgeFillType = badgeFillType,
        onContentClick = onContentClick,
        onAddButtonClick = onAddButtonClick
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun CustomerCardPreview() {
    // Exercises the descriptions, swipe and status-icon paths together with a warning icon, with
    // the card enabled and expandable.
    TextDetailsCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        header = "Header",
        title = "Test",
        descriptions = listOf("Test" to null, "123456789" to null, "test@gmail.com" to null),
        swipeBoxData = SwipeData().apply {
            // One swipe action, given as a label paired with the negative UI color; SwipeData is
            // filled through apply after construction.
            swipeTextWithColorList = listOf("Replace" to QbdsColor.uiNegative)
        },
        isEnabled = true,
        isExpandable = true,
        statusIcon = StatusIcon.WARNING
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun TextDetailsCardAddButtonPreview() {
    // LocalContext.current can only be read while composing, so the context is captured here for
    // the click lambda, which runs later outside composition.
    val context = LocalContext.current
    // Only header and addButtonCTA are set, which shows the add-button layout with no title,
    // descriptions or swipe data.
    TextDetailsCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        header = "Header",
        addButtonCTA = "Add Button Text",
        onAddButtonClick = {
            Toast.makeText(context, "Add button clicked", Toast.LENGTH_SHORT).show()
        }
    )
}

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun TextDetailsCardAddButtonWithBadgePreview() {
    // Context is captured during composition for the same reason as in the add-button preview.
    val context = LocalContext.current
    // Same add-button setup as the previous preview plus a filled New badge, so the badge can be
    // checked beside the call-to-action in each preview configuration.
    TextDetailsCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        header = "Header1",
        addButtonCTA = "Add Button Text",
        badgeText = "Badge Text",
        badgeType = QbdsBadgeType.New,
        badgeFillType = QbdsBadgeFillType.Filled,
        onAddButtonClick = {
            Toast.makeText(context, "Add button clicked", Toast.LENGTH_SHORT).show()
        }
    )
}
