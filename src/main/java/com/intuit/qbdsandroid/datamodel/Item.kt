package com.intuit.qbdsandroid.datamodel

import android.os.Parcel
import android.os.Parcelable

/**
 * [Item] is used to populate rows for the [GenericRecyclerViewAdapter]
 * @param primaryText the first line of text is used as a header for the row
 * @param subText is optional and displayed as a child
 * @param imageDrawable if needed, the row displays an image on the left side.
 * @param isSelected the row item (based on a boolean) is either 'marked' or 'unmarked' and displays a check mark on the right
 * @param itemCode specifier for the item (value must be non null)
 */

open class Item(
    open var imageDrawable: Int? = null,
    open var primaryText: String,
    open var subText: String? = null,
    open var isSelected: Boolean? = false,
    open var itemCode: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        /**
         * primaryText and itemCode are read with !!, so a parcel holding null there throws.
         * writeToParcel never writes null for them because their types are non-null.
         */
        override fun createFromParcel(parcel: Parcel): Item = Item(
            when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            },
            parcel.readString()!!,
            parcel.readString(),
            when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt() != 0
            },
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
    }

    /**
     * The order is imageDrawable, primaryText, subText, isSelected, itemCode. isSelected is
     * written as a presence flag and then 1 or 0. Fields added by subclasses are not written, and
     * CREATOR always rebuilds a plain Item.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        when (imageDrawable) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(imageDrawable!!)
            }
        }
        out.writeString(primaryText)
        out.writeString(subText)
        when (isSelected) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                when (isSelected!!) {
                    true -> out.writeInt(1)
                    false -> out.writeInt(0)
                }
            }
        }
        out.writeString(itemCode)
    }
}
