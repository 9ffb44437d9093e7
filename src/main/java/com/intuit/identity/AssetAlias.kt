package com.intuit.identity

import android.os.Parcel
import android.os.Parcelable

/**
 * This is a user defined alias that can help to locate an asset.
 *
 * @property value the user defined alias.
 */
data class AssetAlias(val value: String) : Parcelable {
    // normalizedValue is used to ensure there are no duplicates of the same alias but in different cases
    private val normalizedValue = value.lowercase()

    /**
     * Aliases that differ only in case are equal, so "Home" equals "home". A non-AssetAlias yields
     * null here, which never matches the non-null normalized value.
     */
    override fun equals(other: Any?): Boolean {
        val otherAlias = other as? AssetAlias
        return this.normalizedValue == otherAlias?.normalizedValue
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Hashes the normalized value so case variants share a hash, keeping hash-based collections
     * consistent with equals.
     */
    override fun hashCode(): Int {
        return normalizedValue.hashCode()
    }

    override fun toString(): String {
        return this.value
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // Only the original casing is written; normalizedValue is rebuilt from it when the parcel
        // is read back.
        out.writeString(value)
    }

    class Creator : Parcelable.Creator<AssetAlias> {

        override fun createFromParcel(parcel: Parcel): AssetAlias {
            return AssetAlias(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AssetAlias?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetAlias> = Creator()
    }
}
