/*
 * Carries a single image start margin in a Parcel. writeToParcel writes only that Int, and CREATOR
 * rebuilds the object by reading one Int, so both sides must stay in the same field order.
 */
package com.brivador.android.modules.capabilities.ftu

import android.os.Parcel
import android.os.Parcelable

data class CapabilityFTUModifier (
    val imageStartMargin: Int
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int): Unit = with(out) {
        writeInt(imageStartMargin)
    }

    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CapabilityFTUModifier> = object : Parcelable.Creator<CapabilityFTUModifier> {
            // Reads the single Int written by writeToParcel.
            override fun createFromParcel(source: Parcel): CapabilityFTUModifier = CapabilityFTUModifier(source.readInt())
            override fun newArray(size: Int): Array<CapabilityFTUModifier?> = arrayOfNulls(size)
        }
    }
}
