package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

// Converts the plain string fields into annotated strings and forwards them to the row item overload.
@Deprecated(
    message = "Use GenericListRowItem with GenericListRowItemConfig instead",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("GenericListRowItem(listRowItemConfig)")
)
/**
 * The deprecation is only a warning, so existing callers still compile. Empty text fields are
 * converted like any other string, never dropped.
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
    // Only two textCustomizers entries are read here: HIGHLIGHT_SUBTITLE becomes a flag for the
    // subtitle conversion and DETAIL_DATA_POSITIVE a flag for the detail conversion. Any other
    // entry is ignored, and a repeated entry acts like one. Badges, image and icon values pass
    // through unchanged.
    GenericListRowItem(
        title = toTitleAnnotatedString(title),
        modifier = modifier,
        superTitle = toSuperTitleAnnotatedString(superTitle),
        subTitle = toSubTitleAnnotatedString(subTitle, textCustomizers.contains(TextCustomizationOptions.HIGHLIGHT_SUBTITLE)),
        subTitle2 = toSndSubTitleAnnotatedString(subTitle2),
        detail = toDetailAnnotatedString(detail, textCustomizers.contains(TextCustomizationOptions.DETAIL_DATA_POSITIVE)),
        subDetail = toSubDetailAnnotatedString(subDetail),
        subDetail2 = toSndSubDetailAnnotatedString(subDetail2),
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
