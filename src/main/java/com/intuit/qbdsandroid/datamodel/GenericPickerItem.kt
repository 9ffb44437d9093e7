package com.intuit.qbdsandroid.datamodel

import android.os.Parcel
import android.os.Parcelable

/**
 * A data object used by [GenericPickerAdapter]
 *
 * @property [item] text of item
 * @property [itemColor] a color of the item
 * @property [itemDrawable] a image of the item
 * @property [itemCode] a code that represents the item for use inside the receiver/app
 */
@Suppress("unused")
data class GenericPickerItem(
    var itemDrawable: Int? = null,
    var item: String? = null,
    var itemColor: Int? = null,
    var itemCode: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GenericPickerItem> {
        /**
         * Reads follow the write order. A 0 flag means no value follows, so the next read belongs
         * to the next field.
         */
        override fun createFromParcel(parcel: Parcel): GenericPickerItem = GenericPickerItem(
            when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            },
            parcel.readString(),
            when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            },
            when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            }
        )

        override fun newArray(size: Int): Array<GenericPickerItem?> = arrayOfNulls(size)
    }

    /**
     * Each nullable Int is written as a flag, 0 or 1, followed by the value only when the flag is
     * 1. The order is itemDrawable, item, itemColor, itemCode, and it must match createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        when (itemDrawable) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(itemDrawable!!)
            }
        }
        // writeString accepts null, so item needs no flag; readString returns it as null.
        out.writeString(item)
        when (itemColor) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(itemColor!!)
            }
        }
        when (itemCode) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(itemCode!!)
            }
        }
    }
}
