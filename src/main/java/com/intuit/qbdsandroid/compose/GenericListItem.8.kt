package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

/**
 * WARNING level keeps existing callers compiling while pointing them to the config-based overload.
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
    // The subtitle is highlighted only when HIGHLIGHT_SUBTITLE is in textCustomizers. An empty
    // list gives plain styling, and repeating an option has no further effect.
    val subTitleAnnotatedString = subTitle.toSubTitleAnnotatedString(
        textCustomizers.contains(TextCustomizationOptions.HIGHLIGHT_SUBTITLE)
    )
    val subTitle2AnnotatedString = subTitle2.toSndSubTitleAnnotatedString()
    // DETAIL_DATA_POSITIVE is the only option that changes the detail text.
    val detailAnnotatedString = detail.toDetailAnnotatedString(
        textCustomizers.contains(TextCustomizationOptions.DETAIL_DATA_POSITIVE)
    )
    val subDetailAnnotatedString = subDetail.toSubDetailAnnotatedString()
    val subDetail2AnnotatedString = subDetail2.toSndSubDetailAnnotatedString()
    // Always passes exactly one ListBadge, built from badgeText, badgeType and badgeFillType, even
    // when badgeText keeps its default.
    val badges = listOf(ListBadge(badgeText, badgeType, badgeFillType))

    // textCustomizers are not passed on, so they take effect only through the strings styled
    // above.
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

@Composable
private fun String.toListStyledAnnotatedString(style: TextStyle): AnnotatedString {
    val builder = QbdsAnnotatedString.Builder(style)
    builder.append(this)
    return builder.toAnnotatedString()
}
