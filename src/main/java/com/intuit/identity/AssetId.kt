package com.intuit.identity

import android.os.Parcel
import android.os.Parcelable

/**
 * The asset-id is an identifier that identifies a specific asset.
 *
 * @property value the actual value of the asset ID.
 */
data class AssetId(val value: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns the bare value instead of the data-class form "AssetId(value=...)".
     */
    override fun toString(): String {
        return this.value
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeString(value)
    }

    class Creator : Parcelable.Creator<AssetId> {

        override fun createFromParcel(parcel: Parcel): AssetId {
            // writeToParcel always writes a non-null string, so the non-null assertion only throws
            // on foreign parcels.
            return AssetId(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AssetId?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetId> = Creator()
    }
}
