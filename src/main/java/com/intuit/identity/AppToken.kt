/*
 * Lets a token string travel in an Android Parcel: writeToParcel writes only the string, and
 * Creator reads it back in the same order to rebuild an equal AppToken.
 */
package com.intuit.identity

import android.os.Parcel
import android.os.Parcelable

data class AppToken(val value: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return this.value
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeString(value)
    }

    class Creator : Parcelable.Creator<AppToken> {

        override fun createFromParcel(parcel: Parcel): AppToken {
            return AppToken(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AppToken?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppToken> = Creator()
    }
}
