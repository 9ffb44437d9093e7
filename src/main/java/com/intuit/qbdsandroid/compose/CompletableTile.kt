package com.intuit.qbdsandroid.compose

/**
 * class to hold data for sections in completable [com.intuit.qbdsandroid.compose.QbdsSectionItem]
 *
 * @param text the text to be shown in the section
 * @param icon the id for the icon to be shown in the section
 * @param infoIcon the id for the info icon to be shown in the section (optional)
 * @param isClickable whether the section is clickable or not
 */
class CompletableTile(
    val text: String,
    val icon: Int,
    val infoIcon: Int? = null,
    val endIcon: Int? = null,
    val infoContentDesc: String? = null,
    val endIconContentDesc: String? = null,
    val isClickable: Boolean = true,
    val onClick: () -> Unit = {},
    val onInfoClick: () -> Unit = {},
    val onEndIconClick: () -> Unit = {}
)
