package com.intuit.coreui.datamodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Item を定義しています。
 */
@Parcelize
open class Item(
    open var imageDrawable: Int? = null,
    open var primaryText: String,
    open var subText: String? = null,
    open var isSelected: Boolean? = false,
    open var itemCode: String
) : Parcelable
