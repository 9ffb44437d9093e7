/*
 * Holds one row of the removal screen, an icon and a text resource, which are parcelled as two
 * ints.
 */
package com.brivador.android.modules.capabilities.removal

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class CapabilityRemovedItem(
    @DrawableRes val iconResource: Int,
    @StringRes val textResource: Int,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // The icon is written first, and createFromParcel reads the two ints left to right in that
        // same order, so the write and read sides must change together.
        out.writeInt(iconResource)
        out.writeInt(textResource)
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<CapabilityRemovedItem> {
                override fun createFromParcel(parcel: Parcel): CapabilityRemovedItem =
                    CapabilityRemovedItem(parcel.readInt(), parcel.readInt())

                override fun newArray(size: Int): Array<CapabilityRemovedItem?> = arrayOfNulls(size)
            }
    }
}
