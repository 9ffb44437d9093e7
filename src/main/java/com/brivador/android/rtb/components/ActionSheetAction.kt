/*
 * Holds one action sheet entry: an optional image, a title, an optional subtitle and a click
 * Runnable.
 */
package com.brivador.android.rtb.components

data class ActionSheetAction(
    val imageId: Int?,
    val title: String,
    val subtitle: String?,
    val onClick: Runnable
)
