/*
 * Parcelable item that passes the shared Item fields up and adds nullable text colors, a drawable
 * color and a drawable size, all defaulting to null; isSelected defaults to false.
 */
package com.intuit.qbdsandroid.datamodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ColorItem(
    override var imageDrawable: Int? = null,
    override var primaryText: String,
    override var subText: String? = null,
    override var isSelected: Boolean? = false,
    var primaryTextColor: Int? = null,
    var subTextColor: Int? = null,
    var drawableColor: Int? = null,
    var drawableSize: Int? = null,
    override var itemCode: String,
) : Item(imageDrawable, primaryText, subText, isSelected, itemCode), Parcelable
