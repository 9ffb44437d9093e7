package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Deprecated GenericListRowItem entry point: builds the annotated strings for each text slot and
// forwards them to the annotated-string overload of GenericListRowItem.
@Deprecated(
    message = "Use GenericListRowItem with GenericListRowItemConfig instead",
    replaceWith = ReplaceWith("GenericListRowItem(listRowItemConfig)"),
)
/**
 * Every text slot defaults to an empty string and is still converted, so the overload always
 * receives an annotated string for each slot.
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
    // Only HIGHLIGHT_SUBTITLE and DETAIL_DATA_POSITIVE are read from textCustomizers, and only
    // through contains, so duplicates and list order change nothing and any other option is
    // ignored here. The two bare nulls are positional among named arguments, which Kotlin accepts
    // only when each sits at its own parameter position, so moving them breaks the call.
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
