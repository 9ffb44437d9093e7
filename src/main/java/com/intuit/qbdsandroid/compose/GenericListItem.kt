package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

private const val MAX_NUMBER_OF_BADGE_PER_LIST_ROW = 2

// Whether the surrounding list is in bulk-editing mode; swipe actions are disabled while it is.
val LocalGenericListIsBulkEditing: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/**
 * A valid [GenericListRowItemConfig] is required for this composable
 */
@Composable
public fun GenericListRowItem(listRowItemConfig: GenericListRowItemConfig) {
    // While the surrounding list is bulk editing, both swipe directions get null data, so the row
    // cannot be swiped. Reading the composition local here means toggling bulk editing recomposes
    // the row and restores or removes swipe actions.
    SwipeableContainer(
        swipeFromStartData = if (LocalGenericListIsBulkEditing.current) null else listRowItemConfig.swipeFromStartData,
        swipeFromEndData = if (LocalGenericListIsBulkEditing.current) null else listRowItemConfig.swipeFromEndData
    ) {
        // Delegates to the overload that takes each field separately. Subtitle highlighting and
        // positive detail styling depend only on whether textCustomizers holds those options.
        // Every image field is null when listRowImage is null. isBulkEditing comes from the same
        // local as the swipe gating, so both always agree.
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
            imgPlaceholder = listRowItemConfig.listRowImage?.imgPlaceHolder,
            imageColorFilter = listRowItemConfig.listRowImage?.imgColorFilter,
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
            shouldShowDivider = listRowItemConfig.shouldShowDivider,
            subtitleIcon = listRowItemConfig.subtitleStatusIcon,
            isBulkEditing = LocalGenericListIsBulkEditing.current
        )
    }
}
