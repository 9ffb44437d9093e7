package com.intuit.coreui.datamodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * GenericPickerItem for the Pickers
 * itemCode: It is optional field to be used by the client for identifying the selected item
 */
@Parcelize
data class GenericPickerItem(
    var itemDrawable: Int? = null,
    var item: String? = null,
    var itemColor: Int? = null,
    var itemCode: Int? = null
) : Parcelable
