package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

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
/**
 * Plain-string form kept for existing callers. Each string goes through its own slot-specific
 * converter before delegating, and subTitle and detail both pass false.
 */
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
    // The two positional nulls are legal only because every argument before them sits in the
    // overload's declared order, so they fill the two parameters right after badges; reordering
    // either list shifts them. Badges is always a one-element list, even when badgeText is empty.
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
