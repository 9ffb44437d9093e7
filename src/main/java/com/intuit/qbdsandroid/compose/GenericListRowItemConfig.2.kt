package com.intuit.qbdsandroid.compose

/**
 * The initializer runs on a fresh builder before build, so it can change defaults but never the
 * title.
 */
fun genericListRowImgItemConfig(
    title: String,
    initializer: GenericListRowItemConfig.Builder.() -> Unit = {}
) = GenericListRowItemConfig.Builder().apply(initializer).build(title)

fun listRowImage(
    imgUrl: String,
    imgContentDescription: Int,
    initializer: ListRowImage.Builder.() -> Unit = {}
) = ListRowImage.Builder().apply(initializer).build(imgUrl, imgContentDescription)

fun listBadge(
    badgeText: String,
    initializer: ListBadge.Builder.() -> Unit = {}
) = ListBadge.Builder().apply(initializer).build(badgeText)
