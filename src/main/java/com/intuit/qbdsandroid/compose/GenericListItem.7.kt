package com.intuit.qbdsandroid.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Builds annotated text for each line and hands the result to the config-free row item overload.
@Deprecated(
    message = "Use GenericListRowItem with GenericListRowItemConfig instead",
    replaceWith = ReplaceWith(
        "GenericListRowItem(listRowItemConfig)"
    ),
    DeprecationLevel.WARNING
)
/**
 * DeprecationLevel.WARNING keeps existing callers compiling; raising it to ERROR would break them.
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
    // Every line is converted, even when its string is empty.
    val titleAnnotatedString = title.toTitleAnnotatedString()
    val superTitleAnnotatedString = superTitle.toSuperTitleAnnotatedString()
    val subTitleAnnotatedString = subTitle.toSubTitleAnnotatedString(false)
    val subTitle2AnnotatedString = subTitle2.toSndSubTitleAnnotatedString()
    val detailAnnotatedString = detail.toDetailAnnotatedString(false)
    val subDetailAnnotatedString = subDetail.toSubDetailAnnotatedString()
    val subDetail2AnnotatedString = subDetail2.toSndSubDetailAnnotatedString()
    // The list always holds exactly one badge, even when badgeText is empty.
    val listBadge = listOf(ListBadge(badgeText, badgeType, badgeFillType))

    // Arguments up to imgPlaceHolder bind by position, so they must follow the target overload's
    // parameter order. imgContentDescription and imgPlaceHolder are both Int?, so a swap there
    // would still compile but mix up resources.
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
