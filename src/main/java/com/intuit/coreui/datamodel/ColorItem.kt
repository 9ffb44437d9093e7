package com.intuit.coreui.datamodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

data class ColorItem(
    /** A resource of the drawable to show on the particular cell */
    @DrawableRes
    override var imageDrawable: Int? = null,
    /** Text displayed on the view */
    override var primaryText: String,
    /** Text displayed under the primary text on the view */
    override var subText: String? = null
    /** Whether the item is selected */,
    override var isSelected: Boolean? = false,
    /** Resource ID for color of primaryText */
    @ColorRes
    var primaryTextColor: Int? = null,
    /** Resource ID for color of subText */
    @ColorRes
    var subTextColor: Int? = null,
    /** Resource ID for color of drawable */
    @ColorRes
    var drawableColor: Int? = null,
    /** Resource ID for the possible size of the imageDrawable */
    @DimenRes
    var drawableSize: Int? = null,
    /** String to identify the item */
    override var itemCode: String
) : Item(imageDrawable, primaryText, subText, isSelected, itemCode), Parcelable {

    // Nullable values are written as a presence flag (0 or 1) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the var into a local lets the null check smart-cast it. For example, null writes
        // just 0, while 5 writes 1 then 5.
        val imageDrawable = this.imageDrawable
        if (imageDrawable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(imageDrawable)
        }
        // primaryText is non-null, and createFromParcel reads it back with !!, so this write must
        // never be skipped.
        parcel.writeString(primaryText)
        parcel.writeString(subText)
        // A Boolean goes as a flag plus 1 or 0: true writes 1,1, false writes 1,0, and null writes
        // 0.
        val isSelected = this.isSelected
        if (isSelected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isSelected) 1 else 0)
        }
        val primaryTextColor = this.primaryTextColor
        if (primaryTextColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(primaryTextColor)
        }
        val subTextColor = this.subTextColor
        if (subTextColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subTextColor)
        }
        val drawableColor = this.drawableColor
        if (drawableColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(drawableColor)
        }
        val drawableSize = this.drawableSize
        if (drawableSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(drawableSize)
        }
        // itemCode comes last; any new field must be written and read at the same position in both
        // places.
        parcel.writeString(itemCode)
    }

    /**
     * The companion is named CREATOR because Android looks up a static field of that name to
     * rebuild Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<ColorItem> {
        /**
         * Kotlin evaluates arguments left to right, so the reads follow constructor order, which
         * must equal the write order above.
         */
        override fun createFromParcel(parcel: Parcel): ColorItem {
            return ColorItem(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ColorItem?> {
            return arrayOfNulls(size)
        }
    }
}
