/*
 * Renders a configurable list row in Compose: an optional left image or circular left icon, up to
 * four text lines laid out as left and right pairs, badges, a trailing row of small icons and an
 * optional divider. The config overload reads the bulk-editing composition local and turns each
 * text field into a styled AnnotatedString. It then calls the AnnotatedString overload, which does
 * all the layout. There, checkDataAndCompose turns each slot into a nullable composable, so
 * ConstrainedRow only splits the width between the views that exist. The deprecated String
 * overloads build the same styled strings and forward to that AnnotatedString overload.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.tooling.preview.Preview
import androidx.annotation.StringRes
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.ui.res.painterResource
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * Per-row badge limit of two, the same count ListRowBadges shows through its own literal 2 in
 * maxItemsInEachRow and take.
 */
private const val MAX_NUMBER_OF_BADGE_PER_LIST_ROW = 2

// Whether the surrounding list is in bulk-editing mode; swipe actions are disabled while it is.
val LocalGenericListIsBulkEditing: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/**
 * A valid [GenericListRowItemConfig] is required for this composable
 */
@Composable
public fun GenericListRowItem(listRowItemConfig: GenericListRowItemConfig) {
    // The bulk-editing local is read here and again for shouldHideLeftImgIconWithAnimation.
    // Entering bulk edit therefore clears both swipe sides and also animates the left image or
    // left icon out of the row.
    SwipeableContainer(
        swipeFromStartData = if (LocalGenericListIsBulkEditing.current) null else listRowItemConfig.swipeFromStartData,
        swipeFromEndData = if (LocalGenericListIsBulkEditing.current) null else listRowItemConfig.swipeFromEndData
    ) {
        // Each String field is styled by its own converter. The two text customizers in the config
        // decide whether the subtitle gets the highlight and whether the detail uses the positive
        // data color. All image fields come from listRowImage and are null when it is null, so no
        // left image is drawn then.
        GenericListRowItem(
            title = listRowItemConfig.title.toTitleAnnotatedString(),
            modifier = listRowItemConfig.modifier,
            superTitle = listRowItemConfig.superTitle.toSuperTitleAnnotatedString(),
            subTitle = listRowItemConfig.subTitle.toSubTitleAnnotatedString(listRowItemConfig.textCustomizers.contains(
                TextCustomizationOptions.HIGHLIGHT_SUBTITLE
            )),
            subTitle2 = listRowItemConfig.subTitle2.toSndSubTitleAnnotatedString(),
            detail = listRowItemConfig.detail.toDetailAnnotatedString(listRowItemConfig.textCustomizers.contains(
                TextCustomizationOptions.DETAIL_DATA_POSITIVE
            )),
            subDetail = listRowItemConfig.subDetail.toSubDetailAnnotatedString(),
            subDetail2 = listRowItemConfig.subDetail2.toSndSubDetailAnnotatedString(),
            badges = listRowItemConfig.badges,
            imgUrl = listRowItemConfig.listRowImage?.imgUrl,
            imgContentDescription = listRowItemConfig.listRowImage?.imgContentDescription,
            imgPlaceHolder = listRowItemConfig.listRowImage?.imgPlaceHolder,
            imgColorFilter = listRowItemConfig.listRowImage?.imgColorFilter,
            leftIcon = listRowItemConfig.leftIcon,
            leftIconContentDescription = listRowItemConfig.leftIconContentDescription,
            iconFirst = listRowItemConfig.iconFirst,
            iconFirstContentDescription = listRowItemConfig.iconFirstContentDescription,
            iconSecond = listRowItemConfig.iconSecond,
            iconSecondContentDescription = listRowItemConfig.iconSecondContentDescription,
            iconThird = listRowItemConfig.iconThird,
            iconThirdContentDescription = listRowItemConfig.iconThirdContentDescription,
            iconFourth = listRowItemConfig.iconFourth,
            iconFourthContentDescription = listRowItemConfig.iconFourthContentDescription,
            showDivider = listRowItemConfig.shouldShowDivider,
            subtitleStatusIcon = listRowItemConfig.subtitleStatusIcon,
            shouldHideLeftImgIconWithAnimation = LocalGenericListIsBulkEditing.current
        )
    }
}

// List row with a title, an optional left image or left icon, badges, detail texts,
// a bottom icon row and an optional divider.
@Composable
fun GenericListRowItem(
    title: AnnotatedString,
    modifier: Modifier = Modifier,
    superTitle: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    subTitle: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    subTitle2: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    detail: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    subDetail: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    subDetail2: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    badges: List<ListBadge> = listOf(),
    imgUrl: String? = null,
    imgContentDescription: Int? = null,
    @DrawableRes imgPlaceHolder: Int? = null,
    imgColorFilter: ColorFilter? = null,
    @DrawableRes leftIcon: Int? = null,
    leftIconContentDescription: Int? = null,
    @DrawableRes iconFirst: Int? = null,
    iconFirstContentDescription: Int? = null,
    @DrawableRes iconSecond: Int? = null,
    iconSecondContentDescription: Int? = null,
    @DrawableRes iconThird: Int? = null,
    iconThirdContentDescription: Int? = null,
    @DrawableRes iconFourth: Int? = null,
    iconFourthContentDescription: Int? = null,
    showDivider: Boolean = true,
    subtitleStatusIcon: StatusIcon? = null,
    shouldHideLeftImgIconWithAnimation: Boolean = false
) {
    // The left image and the left icon are mutually exclusive.
    require(imgUrl == null || leftIcon == null)

    // The outer column stacks, in order, the content row, the bottom icon box and the divider. The
    // slot defaults are empty AnnotatedStrings, which checkDataAndCompose treats as absent, so an
    // omitted text slot takes no space.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each icon slot is paired with its description and a fixed test tag, and it survives only
        // if both drawable and description are non-null. Example: iconFirst set without
        // iconFirstContentDescription, plus iconThird with its description, leaves one entry
        // tagged icon3.
        val bottomIcons = listOf(
            Triple(iconFirst, iconFirstContentDescription, "icon1"),
            Triple(iconSecond, iconSecondContentDescription, "icon2"),
            Triple(iconThird, iconThirdContentDescription, "icon3"),
            Triple(iconFourth, iconFourthContentDescription, "icon4")
        ).filterIconsNotNull()

        // Start padding is zero because the left image surface, the left icon surface and the text
        // column each add their own 16dp start padding. The top, end and bottom sides get 16dp
        // here.
        Row(
            modifier = Modifier
                .background(QbdsColor.containerBackgroundPrimary.asColor())
                .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // An image URL without a content description fails this require with
            // IllegalArgumentException before anything is drawn. That check is what keeps the
            // not-null assertion on imgContentDescription below from throwing.
            if (imgUrl != null) {
                require(imgContentDescription != null)
            }

            // AnimatedVisibility shrinks the image horizontally when bulk editing starts and
            // expands it back when it ends. The text column therefore slides over instead of
            // jumping.
            imgUrl?.let {
                AnimatedVisibility(
                    !shouldHideLeftImgIconWithAnimation,
                    enter = expandHorizontally(),
                    exit = shrinkHorizontally()
                ) {
                    ListRowLeftImg(it, imgContentDescription!!, imgPlaceHolder, imgColorFilter)
                }
            }
            // Unlike the top-aligned image, the icon is centred vertically against the text
            // column. It is drawn inside a 40dp circle with the secondary container background and
            // tagged leftIcon for tests.
            leftIcon?.let {
                AnimatedVisibility(
                    !shouldHideLeftImgIconWithAnimation,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    enter = expandHorizontally(),
                    exit = shrinkHorizontally()
                ) {
                    Surface(
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .size(40.dp)
                            .background(QbdsColor.containerBackgroundSecondary.asColor(), shape = CircleShape)
                            .testTag("leftIcon"),
                        shape = CircleShape
                    ) {

                        GenericListRowItemLeftIcon(leftIcon = it, leftIconContentDescription = leftIconContentDescription)
                    }
                }
            }

            // The text column holds four ConstrainedRows in fixed order: super title with badges,
            // title with detail, subtitle with sub detail, and second subtitle with second sub
            // detail. A row whose two slots are both absent composes an empty full-width Row with
            // no height.
            Column(
                modifier = Modifier.padding(start = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A blank superTitle gives no left view, so the badges alone fill the top row and
                // are pushed to its end.
                val superTitleCompose = checkDataAndCompose(superTitle) {
                    ListRowSuperTitle(it, superTitle)
                }

                // Only the first badge's text decides whether the badge slot exists. The
                // empty-list check runs first, so badges[0] is never read out of range. Example: a
                // blank first badge followed by a badge with text gives a null slot, and neither
                // badge shows.
                val badgeCompose = if (badges.isEmpty()) null else checkDataAndCompose(badges[0].badgeText) {
                    ListRowBadges(it, badges)
                }

                ConstrainedRow(superTitleCompose, badgeCompose)

                // With both title and detail present, each gets half the width and ellipsizes on a
                // single line. A missing detail lets the title use the whole line.
                ConstrainedRow(
                    leftView = checkDataAndCompose(title) {
                        ListRowTitle(it, title)
                    },
                    rightView = checkDataAndCompose(detail) {
                        ListRowDetail(it, detail)
                    }
                )

                ConstrainedRow(
                    leftView = checkDataAndCompose(subTitle, subtitleStatusIcon) {
                        ListRowSubtitle(it, subTitle, subtitleStatusIcon)
                    },
                    rightView = checkDataAndCompose(subDetail) {
                        ListRowSubDetail(it, subDetail)
                    }
                )

                ConstrainedRow(
                    leftView = checkDataAndCompose(subTitle2) {
                        ListRowSndSubTitle(it, subTitle2)
                    },
                    rightView = checkDataAndCompose(subDetail2) {
                        ListRowSndSubDetail(it, subDetail2)
                    }
                )
            }
        }
        // The bottom icons align to the bottom end of a full-width box, which places them under
        // the right side of the text.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.BottomEnd,
        ) {
            if (bottomIcons.isNotEmpty()) {
                ListRowBottomIconRow(Modifier, bottomIcons)
            }
        }

        // showDivider defaults to true, so each row ends with a QbdsDivider unless the caller
        // turns it off.
        if (showDivider) {
            QbdsDivider()
        }
    }
}

/**
 * A vararg value counts as present when it is non-null and, for any CharSequence including
 * AnnotatedString, not blank. One present value is enough. Example: a blank subtitle with a
 * non-null status icon returns composeFunc, while a blank title alone returns null. With no values
 * at all, any is false and null is returned.
 */
private fun checkDataAndCompose(
    vararg data: Any?,
    composeFunc: @Composable ((Modifier) -> Unit)?
): (@Composable ((Modifier) -> Unit))? {
    // If any data is not null (and, for text, not blank), return the compose function, else return null
    return if (data.any { it != null && (it !is CharSequence || it.isNotBlank()) }) {
        composeFunc
    } else {
        null
    }
}

@Composable
private fun ConstrainedRow(
    leftView: (@Composable (Modifier) -> Unit)? = null,
    rightView: (@Composable (Modifier) -> Unit)? = null
) {
    Box {
        // Each present view gets weight 1f, so two views split the width evenly after the 16dp
        // spacer, while a single view fills the whole row. wrapContentWidth then pins left content
        // to the start and right content to the end of its share. Example: on 300dp, two views get
        // 142dp each.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            leftView?.let {
                it(
                    Modifier
                        .weight(1f)
                        .wrapContentWidth(Alignment.Start)
                )
            }
            // The spacer is added only when both sides exist, so a lone view gives up none of its
            // width.
            if(leftView != null && rightView != null) Spacer(modifier = Modifier.width(16.dp))

            rightView?.let {
                it(
                    Modifier
                        .weight(1f)
                        .wrapContentWidth(Alignment.End)
                )
            }
        }
    }
}


/**
 * Filters a list of triples to only retain triples where all elements are not null.
 *
 * @param T Type of the first element in the triple.
 * @param U Type of the second element in the triple.
 * @param K Type of the third element in the triple.
 *
 * @receiver List of triples that may contain null elements.
 *
 * @return List of triples with non-null elements only.
 */
private fun <T, U, K> List<Triple<T?, U?, K?>>.filterIconsNotNull(): List<Triple<T, U, K>> {
    // Each elvis operator returns null from the mapNotNull lambda at the first null element. An
    // incomplete entry is therefore never turned into a Triple, and the element types of the
    // result become non-null.
    return this.mapNotNull { (first, second, third) ->
        Triple(first ?: return@mapNotNull null, second ?: return@mapNotNull null, third ?: return@mapNotNull null)
    }
}

/**
 * Deprecated simple text-based version of GenericListRowItem.
 *
 * @deprecated Use GenericListRowItem with GenericListRowItemConfig instead
 */
@Deprecated(
    message = "Use GenericListRowItem with GenericListRowItemConfig instead",
    replaceWith = ReplaceWith("GenericListRowItem(listRowItemConfig)"),
    level = DeprecationLevel.WARNING
)
@Composable
fun GenericListRowItem(
    title: String,
    modifier: Modifier = Modifier,
    superTitle: String = "",
    subTitle: String = "",
    subTitle2: String = "",
    detail: String = "",
    subDetail: String = "",
    subDetail2: String = "",
    badgeText: String = "",
    badgeType: QbdsBadgeType = QbdsBadgeType.Positive,
    badgeFillType: QbdsBadgeFillType = QbdsBadgeFillType.Filled,
    @DrawableRes leftIcon: Int? = null,
    @StringRes leftIconContentDescription: Int? = null,
    @DrawableRes iconFirst: Int? = null,
    @StringRes iconFirstContentDescription: Int? = null,
    @DrawableRes iconSecond: Int? = null,
    @StringRes iconSecondContentDescription: Int? = null,
    @DrawableRes iconThird: Int? = null,
    @StringRes iconThirdContentDescription: Int? = null,
    @DrawableRes iconFourth: Int? = null,
    @StringRes iconFourthContentDescription: Int? = null,
    showDivider: Boolean = true
) {
    // Passing an AnnotatedString title selects the layout overload. Subtitle highlight and
    // positive detail color are always off here. The one-element badge list is always built, so a
    // blank badgeText just hides the badge slot. The two positional nulls land on imgUrl and
    // imgContentDescription, so only the left icon can appear.
    GenericListRowItem(
        title = title.toTitleAnnotatedString(),
        modifier = modifier,
        superTitle = superTitle.toSuperTitleAnnotatedString(),
        subTitle = subTitle.toSubTitleAnnotatedString(false),
        subTitle2 = subTitle2.toSndSubTitleAnnotatedString(),
        detail = detail.toDetailAnnotatedString(false),
        subDetail = subDetail.toSubDetailAnnotatedString(),
        subDetail2 = subDetail2.toSndSubDetailAnnotatedString(),
        badges = listOf(ListBadge(badgeText, badgeType, badgeFillType)),
        null,
        null,
        leftIcon = leftIcon,
        leftIconContentDescription = leftIconContentDescription,
        iconFirst = iconFirst,
        iconFirstContentDescription = iconFirstContentDescription,
        iconSecond = iconSecond,
        iconSecondContentDescription = iconSecondContentDescription,
        iconThird = iconThird,
        iconThirdContentDescription = iconThirdContentDescription,
        iconFourth = iconFourth,
        iconFourthContentDescription = iconFourthContentDescription,
        showDivider = showDivider
    )
}

// Deprecated GenericListRowItem entry point: builds the annotated strings for each text slot and
// forwards them to the annotated-string overload of GenericListRowItem.
@Deprecated(
    message = "Use GenericListRowItem with GenericListRowItemConfig instead",
    replaceWith = ReplaceWith("GenericListRowItem(listRowItemConfig)"),
)
@Composable
fun GenericListRowItem(
    title: String,
    modifier: Modifier = Modifier,
    superTitle: String = "",
    subTitle: String = "",
    subTitle2: String = "",
    detail: String = "",
    subDetail: String = "",
    subDetail2: String = "",
    badges: List<ListBadge> = listOf(),
    
    leftIcon: Int? = null,
    leftIconContentDescription: Int? = null,

    iconFirst: Int? = null,
    iconFirstContentDescription: Int? = null,

    iconSecond: Int? = null,
    iconSecondContentDescription: Int? = null,

    iconThird: Int? = null,
    iconThirdContentDescription: Int? = null,

    iconFourth: Int? = null,
    iconFourthContentDescription: Int? = null,
    showDivider: Boolean = true,
    textCustomizers: List<TextCustomizationOptions> = listOf()
) {
    // Here textCustomizers is the only source of subtitle highlighting and positive detail color.
    // Badges pass through unchanged, so an empty list means no badge slot. With the image slots
    // null, the left icon is the only possible left visual.
    GenericListRowItem(
        title = title.toTitleAnnotatedString(),
        modifier = modifier,
        superTitle = superTitle.toSuperTitleAnnotatedString(),
        subTitle = subTitle.toSubTitleAnnotatedString(textCustomizers.contains(TextCustomizationOptions.HIGHLIGHT_SUBTITLE)),
        subTitle2 = subTitle2.toSndSubTitleAnnotatedString(),
        detail = detail.toDetailAnnotatedString(textCustomizers.contains(TextCustomizationOptions.DETAIL_DATA_POSITIVE)),
        subDetail = subDetail.toSubDetailAnnotatedString(),
        subDetail2 = subDetail2.toSndSubDetailAnnotatedString(),
        badges = badges,
        // the two slots following badges are passed explicitly empty
        null,
        null,

        leftIcon = leftIcon,
        leftIconContentDescription = leftIconContentDescription,

        iconFirst = iconFirst,
        iconFirstContentDescription = iconFirstContentDescription,

        iconSecond = iconSecond,
        iconSecondContentDescription = iconSecondContentDescription,

        iconThird = iconThird,
        iconThirdContentDescription = iconThirdContentDescription,

        iconFourth = iconFourth,
        iconFourthContentDescription = iconFourthContentDescription,
        showDivider = showDivider
    )
}

// Builds the annotated texts for a generic list row from plain strings and hands them,
// together with a single badge, to the annotated-string row item.
@Deprecated(
    message = "Use GenericListRowItem with GenericListRowItemConfig instead",
    replaceWith = ReplaceWith("GenericListRowItem(listRowItemConfig)"),
    level = DeprecationLevel.WARNING
)
@Composable
fun GenericListRowItem(
    title: String,
    modifier: Modifier = Modifier,
    superTitle: String = "",
    subTitle: String = "",
    subTitle2: String = "",
    detail: String = "",
    subDetail: String = "",
    subDetail2: String = "",
    badgeText: String = "",
    badgeType: QbdsBadgeType = QbdsBadgeType.Positive,
    badgeFillType: QbdsBadgeFillType = QbdsBadgeFillType.Filled,
    leftIcon: Int? = null,
    leftIconContentDescription: Int? = null,
    iconFirst: Int? = null,
    iconFirstContentDescription: Int? = null,
    iconSecond: Int? = null,
    iconSecondContentDescription: Int? = null,
    iconThird: Int? = null,
    iconThirdContentDescription: Int? = null,
    iconFourth: Int? = null,
    iconFourthContentDescription: Int? = null,
    showDivider: Boolean = true,
    textCustomizers: List<TextCustomizationOptions> = listOf()
) {
    // All seven styled strings are built before the call. textCustomizers controls the subtitle
    // highlight and the detail color the same way as in the config overload.
    val titleString = title.toTitleAnnotatedString()
    val superTitleString = superTitle.toSuperTitleAnnotatedString()
    val subTitleString = subTitle.toSubTitleAnnotatedString(
        textCustomizers.contains(TextCustomizationOptions.HIGHLIGHT_SUBTITLE)
    )
    val subTitle2String = subTitle2.toSndSubTitleAnnotatedString()
    val detailString = detail.toDetailAnnotatedString(
        textCustomizers.contains(TextCustomizationOptions.DETAIL_DATA_POSITIVE)
    )
    val subDetailString = subDetail.toSubDetailAnnotatedString()
    val subDetail2String = subDetail2.toSndSubDetailAnnotatedString()

    // The image slots are passed as null, so leftIcon can be set without failing the require that
    // forbids an image and a left icon together.
    GenericListRowItem(
        title = titleString,
        modifier = modifier,
        superTitle = superTitleString,
        subTitle = subTitleString,
        subTitle2 = subTitle2String,
        detail = detailString,
        subDetail = subDetailString,
        subDetail2 = subDetail2String,
        badges = listOf(ListBadge(badgeText, badgeType, badgeFillType)),
        null,
        null,
        iconFirst = iconFirst,
        iconFirstContentDescription = iconFirstContentDescription,
        iconSecond = iconSecond,
        iconSecondContentDescription = iconSecondContentDescription,
        iconThird = iconThird,
        iconThirdContentDescription = iconThirdContentDescription,
        iconFourth = iconFourth,
        iconFourthContentDescription = iconFourthContentDescription,
        leftIcon = leftIcon,
        leftIconContentDescription = leftIconContentDescription,
        showDivider = showDivider
    )
}

// Builds annotated text for each line and hands the result to the config-free row item overload.
@Deprecated(
    message = "Use GenericListRowItem with GenericListRowItemConfig instead",
    replaceWith = ReplaceWith(
        "GenericListRowItem(listRowItemConfig)"
    ),
    DeprecationLevel.WARNING
)
@Composable
fun GenericListRowItem(
    title: String,
    modifier: Modifier = Modifier,
    superTitle: String = "",
    subTitle: String = "",
    subTitle2: String = "",
    detail: String = "",
    subDetail: String = "",
    subDetail2: String = "",
    badgeText: String = "",
    badgeType: QbdsBadgeType = QbdsBadgeType.Positive,
    badgeFillType: QbdsBadgeFillType = QbdsBadgeFillType.Filled,
    imgUrl: String? = null,
    @StringRes imgContentDescription: Int? = null,
    @DrawableRes imgPlaceHolder: Int? = null,
    @DrawableRes iconFirst: Int? = null,
    @StringRes iconFirstContentDescription: Int? = null,
    @DrawableRes iconSecond: Int? = null,
    @StringRes iconSecondContentDescription: Int? = null,
    @DrawableRes iconThird: Int? = null,
    @StringRes iconThirdContentDescription: Int? = null,
    @DrawableRes iconFourth: Int? = null,
    @StringRes iconFourthContentDescription: Int? = null,
    showDivider: Boolean = true
) {
    // Highlight and positive detail color are fixed to false because this overload takes no
    // textCustomizers.
    val titleAnnotatedString = title.toTitleAnnotatedString()
    val superTitleAnnotatedString = superTitle.toSuperTitleAnnotatedString()
    val subTitleAnnotatedString = subTitle.toSubTitleAnnotatedString(false)
    val subTitle2AnnotatedString = subTitle2.toSndSubTitleAnnotatedString()
    val detailAnnotatedString = detail.toDetailAnnotatedString(false)
    val subDetailAnnotatedString = subDetail.toSubDetailAnnotatedString()
    val subDetail2AnnotatedString = subDetail2.toSndSubDetailAnnotatedString()
    // A one-element badge list is always made. A blank badgeText still hides the badge slot,
    // because only the first badge's text is checked.
    val listBadge = listOf(ListBadge(badgeText, badgeType, badgeFillType))

    // The arguments up to imgPlaceHolder are positional and must follow the parameter order of the
    // layout overload. leftIcon and imgColorFilter keep their defaults, so with an image URL only
    // imgContentDescription must also be supplied.
    GenericListRowItem(
        titleAnnotatedString,
        modifier,
        superTitleAnnotatedString,
        subTitleAnnotatedString,
        subTitle2AnnotatedString,
        detailAnnotatedString,
        subDetailAnnotatedString,
        subDetail2AnnotatedString,
        listBadge,
        imgUrl,
        imgContentDescription,
        imgPlaceHolder,
        iconFirst = iconFirst,
        iconFirstContentDescription = iconFirstContentDescription,
        iconSecond = iconSecond,
        iconSecondContentDescription = iconSecondContentDescription,
        iconThird = iconThird,
        iconThirdContentDescription = iconThirdContentDescription,
        iconFourth = iconFourth,
        iconFourthContentDescription = iconFourthContentDescription,
        showDivider = showDivider
    )
}

/**
 * Deprecated overload that takes an image and textCustomizers. It styles each String, wraps
 * badgeText in a single badge and forwards everything by name, leaving leftIcon and imgColorFilter
 * at their defaults.
 */
@Deprecated(
    "Use GenericListRowItem with GenericListRowItemConfig instead",
    ReplaceWith(expression = "GenericListRowItem(listRowItemConfig)"),
    level = DeprecationLevel.WARNING
)
@Composable
fun GenericListRowItem(
    title: String,
    modifier: Modifier = Modifier,
    superTitle: String = "",
    subTitle: String = "",
    subTitle2: String = "",
    detail: String = "",
    subDetail: String = "",
    subDetail2: String = "",
    badgeText: String = "",
    badgeType: QbdsBadgeType = QbdsBadgeType.Positive,
    badgeFillType: QbdsBadgeFillType = QbdsBadgeFillType.Filled,
    imgUrl: String? = null,
    imgContentDescription: Int? = null,
    imgPlaceHolder: Int? = null,
    iconFirst: Int? = null,
    iconFirstContentDescription: Int? = null,
    iconSecond: Int? = null,
    iconSecondContentDescription: Int? = null,
    iconThird: Int? = null,
    iconThirdContentDescription: Int? = null,
    iconFourth: Int? = null,
    iconFourthContentDescription: Int? = null,
    showDivider: Boolean = true,
    textCustomizers: List<TextCustomizationOptions> = emptyList()
) {
    val titleAnnotatedString = title.toTitleAnnotatedString()
    val superTitleAnnotatedString = superTitle.toSuperTitleAnnotatedString()
    val subTitleAnnotatedString = subTitle.toSubTitleAnnotatedString(
        textCustomizers.contains(TextCustomizationOptions.HIGHLIGHT_SUBTITLE)
    )
    val subTitle2AnnotatedString = subTitle2.toSndSubTitleAnnotatedString()
    val detailAnnotatedString = detail.toDetailAnnotatedString(
        textCustomizers.contains(TextCustomizationOptions.DETAIL_DATA_POSITIVE)
    )
    val subDetailAnnotatedString = subDetail.toSubDetailAnnotatedString()
    val subDetail2AnnotatedString = subDetail2.toSndSubDetailAnnotatedString()
    val badges = listOf(ListBadge(badgeText, badgeType, badgeFillType))

    // Named arguments keep this call independent of parameter order. An imgUrl without
    // imgContentDescription still throws inside the layout overload.
    GenericListRowItem(
        title = titleAnnotatedString,
        modifier = modifier,
        superTitle = superTitleAnnotatedString,
        subTitle = subTitleAnnotatedString,
        subTitle2 = subTitle2AnnotatedString,
        detail = detailAnnotatedString,
        subDetail = subDetailAnnotatedString,
        subDetail2 = subDetail2AnnotatedString,
        badges = badges,
        imgUrl = imgUrl,
        imgContentDescription = imgContentDescription,
        imgPlaceHolder = imgPlaceHolder,
        iconFirst = iconFirst,
        iconFirstContentDescription = iconFirstContentDescription,
        iconSecond = iconSecond,
        iconSecondContentDescription = iconSecondContentDescription,
        iconThird = iconThird,
        iconThirdContentDescription = iconThirdContentDescription,
        iconFourth = iconFourth,
        iconFourthContentDescription = iconFourthContentDescription,
        showDivider = showDivider
    )
}

/**
 * Shared by the single-style converters: a QbdsAnnotatedString builder is started with the given
 * style and the receiver text is appended once, so the whole slot text carries that one style.
 */
@Composable
private fun String.toListStyledAnnotatedString(style: TextStyle): AnnotatedString {
    val builder = QbdsAnnotatedString.Builder(style)
    builder.append(this)
    return builder.toAnnotatedString()
}

/**
 * Draws the URL image in a 40 by 100dp surface with 4dp rounded corners, cropped to fill it.
 * imgContentDescription is a string resource id resolved through stringResource, and the optional
 * color filter is applied to the drawn image.
 */
@Composable
private fun ListRowLeftImg(
    imgUrl: String?,
    imgContentDescription: Int,
    imgPlaceHolder: Int? = null,
    imgColorFilter: ColorFilter? = null,
) {
    Surface(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp)
            .height(100.dp)
            .width(40.dp)
            .testTag("leftImg"),
        shape = RoundedCornerShape(4.dp)
    ) {
        // Coil loads the URL with crossfade, using the composition's Android context. The request
        // is built only after the optional placeholder step, and the result is handed to
        // rememberAsyncImagePainter.
        val imageRequest = ImageRequest.Builder(LocalContext.current)
            .data(imgUrl).crossfade(true)

        // A placeholder is set on the same builder only when a resource id is given; otherwise the
        // request has none.
        imgPlaceHolder?.let {
            imageRequest.placeholder(imgPlaceHolder)
        }
        val painter = rememberAsyncImagePainter(imageRequest.build())
        Image(
            painter = painter,
            contentDescription = stringResource(imgContentDescription),
            contentScale = ContentScale.Crop,
            colorFilter = imgColorFilter
        )
    }
}

@Composable
private fun ListRowSuperTitle(
    modifier: Modifier = Modifier, superTitle: AnnotatedString
) {
    Text(
        text = superTitle,
        modifier = modifier
            .padding(bottom = 8.dp)
            .alpha(if (superTitle.isBlank()) 0f else 1f)  // reserve row's height even if there is no superTitle to show
            .testTag("superTitle"),
        style = QBDSBody04Medium.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * The super title text uses body 04 medium in the primary text color, the same style
 * ListRowSuperTitle passes to its Text.
 */
@Composable
private fun String.toSuperTitleAnnotatedString(
): AnnotatedString = toListStyledAnnotatedString(
    QBDSBody04Medium.with(QbdsColor.textPrimary)
)

@Composable
private fun ListRowTitle(
    modifier: Modifier = Modifier, title: AnnotatedString
) {
    Text(
        text = title,
        modifier = modifier
            .padding(bottom = 4.dp)
            .testTag("title"),
        style = QBDSBody02Demi.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * The title uses body 02 demi in the primary text color, the same style as a detail that is not
 * marked positive.
 */
@Composable
private fun String.toTitleAnnotatedString(
): AnnotatedString = toListStyledAnnotatedString(
    QBDSBody02Demi.with(QbdsColor.textPrimary)
)

/**
 * A status icon, when given, comes first with 4dp end padding. The subtitle Text is emitted only
 * when not blank, so the row can hold just the icon.
 */
@Composable
private fun ListRowSubtitle(
    modifier: Modifier = Modifier,
    subTitle: AnnotatedString,
    subtitleStatusIcon: StatusIcon? = null
) {
    Row(
        modifier = modifier.padding(bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        subtitleStatusIcon?.let {
            it.Compose(
                    modifier = Modifier
                            .testTag("statusIcon")
                            .padding(end = 4.dp)
            )
        }
        if (subTitle.isNotBlank()) {
            Text(
                modifier = Modifier.testTag("subTitle"),
                text = subTitle,
                style = QBDSBody02Medium.with(QbdsColor.textSecondary),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

/**
 * This builder starts from the secondary-text body 02 medium style. Only when highlight is true is
 * the positive container highlight pushed, ahead of appending the text.
 */
@Composable
private fun String.toSubTitleAnnotatedString(highlight: Boolean): AnnotatedString {
    val builder = QbdsAnnotatedString.Builder(QBDSBody02Medium.with(QbdsColor.textSecondary))
    if (highlight) {
        builder.pushHighlightStyle(QbdsColor.containerBackgroundPositive)
    }
    builder.append(this)
    return builder.toAnnotatedString()
}

@Composable
private fun ListRowSndSubTitle(
    modifier: Modifier = Modifier,
    subTitle2: AnnotatedString
) {
    Text(
        modifier = modifier.testTag("secondSubTitle"),
        text = subTitle2,
        style = QBDSBody03Regular.with(QbdsColor.textSecondary),
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}

@Composable
private fun String.toSndSubTitleAnnotatedString(): AnnotatedString {
    return toListStyledAnnotatedString(QBDSBody03Regular.with(QbdsColor.textSecondary))
}

/**
 * Badges flow toward the end of the slot, at most two per line. Only the first two list entries
 * are drawn, each with 4dp start and bottom padding. Example: with three badges, two appear on one
 * line and the third is not shown.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ListRowBadges(
    modifier: Modifier = Modifier,
    badges: List<ListBadge>
) {
    FlowRow(
        modifier = modifier.padding(bottom = 4.dp),
        horizontalArrangement = Arrangement.End,
        maxItemsInEachRow = 2
    ) {
        // At most two badges are shown
        badges.take(2).forEach {
            Badge(
                text = it.badgeText,
                type = it.badgeType,
                fillType = it.badgeFillType,
                modifier = Modifier
                    .padding(start = 4.dp, bottom = 4.dp)
                    .testTag("listBadge")
            )
        }
    }
}

@Composable
private fun ListRowDetail(
    modifier: Modifier = Modifier,
    content: AnnotatedString,
) {
    Text(
        text = content,
        style = QBDSBody02Demi.with(QbdsColor.textPrimary),
        modifier = modifier
            .padding(bottom = 4.dp)
            .testTag("details"),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis

    )
}

/**
 * The Boolean, which callers set from DETAIL_DATA_POSITIVE, switches only the color between
 * positive data and primary text; the font style stays body 02 demi.
 */
@Composable
private fun String.toDetailAnnotatedString(
    badge: Boolean,
) = toListStyledAnnotatedString(
    if (badge) QBDSBody02Demi.with(QbdsColor.dataPositive)
    else QBDSBody02Demi.with(QbdsColor.textPrimary)
)

@Composable
private fun ListRowSubDetail(
    modifier: Modifier = Modifier,
    content: AnnotatedString,
) {
    Text(
        text = content,
        style = QBDSBody02Medium.with(QbdsColor.textSecondary),
        modifier = modifier
            .padding(bottom = 4.dp)
            .testTag("subDetails"),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
private fun String.toSubDetailAnnotatedString(
) = toListStyledAnnotatedString(
    QBDSBody02Medium.with(QbdsColor.textSecondary)
)

/**
 * Unlike detail and sub detail, this last text line gets no bottom padding.
 */
@Composable
private fun ListRowSndSubDetail(
    modifier: Modifier = Modifier,
    content: AnnotatedString,
) {
    Text(
        text = content,
        style = QBDSBody03Regular.with(QbdsColor.textSecondary),
        modifier = modifier.testTag("secondSubDetails"),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

@Composable
private fun String.toSndSubDetailAnnotatedString(
) = toListStyledAnnotatedString(
    QBDSBody03Regular.with(QbdsColor.textSecondary)
)

/**
 * Icons are laid out from start to end in slot order, first to fourth. Each is 20dp with 4dp start
 * padding and tinted with the primary icon color, and the whole row sits 8dp below the content
 * above it.
 */
@Composable
private fun ListRowBottomIconRow(
    modifier: Modifier = Modifier,
    bottomRightIconInfo: List<Triple<Int, Int, String>>
) {
    val rowModifier = modifier.padding(top = 8.dp)
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Each entry holds the icon drawable, its content description string and its test tag
        bottomRightIconInfo.forEach( { (resId, contentDescription, testTagString) ->
            Image(
                painter = painterResource(id = resId),
                contentDescription = stringResource(id = contentDescription),
                modifier = Modifier
                    .padding(start = 4.dp, )
                    .size(20.dp)
                    .testTag(testTagString),
                colorFilter = QbdsColor.iconPrimary.asColorFilter()
            )
        })

    }
}


/**
 * Preview of five rows built through genericListRowImgItemConfig with the same title and an empty
 * block, in a 900dp wide column.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun GenericListPreview() {
    val genericListConfig1 = genericListRowImgItemConfig("Title") { }
    val genericListConfig2 = genericListRowImgItemConfig("Title") { }
    val genericListConfig3 = genericListRowImgItemConfig("Title") { }
    val genericListConfig4 = genericListRowImgItemConfig("Title") { }
    val genericListConfig5 = genericListRowImgItemConfig("Title") { }

    Surface(modifier = Modifier.width(900.dp)) {
        Column(
            modifier = Modifier.width(900.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            GenericListRowItem(genericListConfig1)
            GenericListRowItem(genericListConfig2)
            GenericListRowItem(genericListConfig3)
            GenericListRowItem(genericListConfig4)
            GenericListRowItem(genericListConfig5)
        }
    }
}

/**
 * Five rows share a short title and a sixth has a long unbroken title. This shows how
 * ConstrainedRow shares the width and how the one-line title ellipsizes next to the detail.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun GenericListConstraintPreview() {
    val genericListConfig1 = genericListRowImgItemConfig("ADP Payroll") { }
    val genericListConfig2 = genericListRowImgItemConfig("ADP Payroll") { }
    val genericListConfig3 = genericListRowImgItemConfig("ADP Payroll") { }
    val genericListConfig4 = genericListRowImgItemConfig("ADP Payroll") { }
    val genericListConfig5 = genericListRowImgItemConfig("ADP Payroll") { }
    val genericListConfig6 = genericListRowImgItemConfig("Veryyy longggggggg titleeeeeee") { }

    Surface(modifier = Modifier.width(900.dp)) {
        Column(
            modifier = Modifier.width(900.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            GenericListRowItem(genericListConfig1)
            GenericListRowItem(genericListConfig2)
            GenericListRowItem(genericListConfig3)
            GenericListRowItem(genericListConfig4)
            GenericListRowItem(genericListConfig5)
            GenericListRowItem(genericListConfig6)
        }
    }
}

// Converts the plain string fields into annotated strings and forwards them to the row item overload.
@Deprecated(
    message = "Use GenericListRowItem with GenericListRowItemConfig instead",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("GenericListRowItem(listRowItemConfig)")
)
@Composable
fun GenericListRowItem(
    title: String,
    modifier: Modifier = Modifier,
    superTitle: String = "",
    subTitle: String = "",
    subTitle2: String = "",
    detail: String = "",
    subDetail: String = "",
    subDetail2: String = "",
    badges: List<ListBadge> = listOf(),
    imgUrl: String? = null,
    imgContentDescription: Int? = null,
    imgPlaceHolder: Int? = null,
    iconFirst: Int? = null,
    iconFirstContentDescription: Int? = null,
    iconSecond: Int? = null,
    iconSecondContentDescription: Int? = null,
    iconThird: Int? = null,
    iconThirdContentDescription: Int? = null,
    iconFourth: Int? = null,
    iconFourthContentDescription: Int? = null,
    showDivider: Boolean = true,
    textCustomizers: List<TextCustomizationOptions> = emptyList()
) {
    // leftIcon and imgColorFilter are not forwarded, so they keep their defaults. Badges pass
    // through unchanged, so an empty list means no badge slot. textCustomizers sets subtitle
    // highlight and detail color.
    GenericListRowItem(
        title = title.toTitleAnnotatedString(),
        modifier = modifier,
        superTitle = superTitle.toSuperTitleAnnotatedString(),
        subTitle = subTitle.toSubTitleAnnotatedString(textCustomizers.contains(TextCustomizationOptions.HIGHLIGHT_SUBTITLE)),
        subTitle2 = subTitle2.toSndSubTitleAnnotatedString(),
        detail = detail.toDetailAnnotatedString(textCustomizers.contains(TextCustomizationOptions.DETAIL_DATA_POSITIVE)),
        subDetail = subDetail.toSubDetailAnnotatedString(),
        subDetail2 = subDetail2.toSndSubDetailAnnotatedString(),
        badges = badges,
        imgUrl = imgUrl,
        imgContentDescription = imgContentDescription,
        imgPlaceHolder = imgPlaceHolder,
        iconFirst = iconFirst,
        iconFirstContentDescription = iconFirstContentDescription,
        iconSecond = iconSecond,
        iconSecondContentDescription = iconSecondContentDescription,
        iconThird = iconThird,
        iconThirdContentDescription = iconThirdContentDescription,
        iconFourth = iconFourth,
        iconFourthContentDescription = iconFourthContentDescription,
        showDivider = showDivider
    )
}
