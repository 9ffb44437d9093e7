package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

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
    // Every text is converted even at its empty default, so the row item always receives all seven
    // annotated strings.
    val titleString = toTitleAnnotatedString(title)
    val superTitleString = toSuperTitleAnnotatedString(superTitle)
    // Only membership matters here. An empty textCustomizers list leaves the subtitle
    // unhighlighted, and listing an option twice acts the same as once.
    val subTitleString = toSubTitleAnnotatedString(
        subTitle,
        textCustomizers.contains(TextCustomizationOptions.HIGHLIGHT_SUBTITLE)
    )
    val subTitle2String = toSndSubTitleAnnotatedString(subTitle2)
    // Only HIGHLIGHT_SUBTITLE and DETAIL_DATA_POSITIVE are read, and textCustomizers is not passed
    // on, so any other options are dropped by this wrapper.
    val detailString = toDetailAnnotatedString(
        detail,
        textCustomizers.contains(TextCustomizationOptions.DETAIL_DATA_POSITIVE)
    )
    val subDetailString = toSubDetailAnnotatedString(subDetail)
    val subDetail2String = toSndSubDetailAnnotatedString(subDetail2)

    // The badge list always holds exactly one entry, built even when badgeText is empty, so the
    // Positive and Filled defaults reach the row item unless overridden.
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
