/*
 * Parcelable theme palette whose colors are hex strings without a leading #, turned into color
 * ints by hexToColor. writeToParcel and Creator.createFromParcel must handle fields in the same
 * order: the boolean as an int, then eight strings.
 */
package com.intuit.workforcecommons.capabilities

import android.os.Parcel
import android.os.Parcelable

open class CapabilityColorScheme(
    var isDarkThemeOn: Boolean,
    val primaryText: String,
    val secondaryText: String,
    val primaryBackground: String,
    val secondaryBackground: String,
    val accent: String,
    val icon: String,
    val divider: String,
    val shadow: String
) : Parcelable {

    companion object {
        /**
         * Builds a new instance on every access, so changing isDarkThemeOn on one copy leaves
         * later defaults light.
         */
        val default: CapabilityColorScheme
            get() = CapabilityColorScheme(
                isDarkThemeOn = false,
                primaryText = "333333",
                secondaryText = "666666",
                primaryBackground = "FFFFFF",
                secondaryBackground = "F4F5F8",
                accent = "2CA01C",
                icon = "6B6C72",
                divider = "DADADA",
                shadow = "999999"
            )

        @JvmField
        val CREATOR: Parcelable.Creator<CapabilityColorScheme> = Creator()
    }

    class Creator : Parcelable.Creator<CapabilityColorScheme> {
        override fun createFromParcel(parcel: Parcel): CapabilityColorScheme {
            // Always builds the base class, so a parcelled subclass comes back as a plain
            // CapabilityColorScheme. The !! throws NullPointerException if a string slot is null.
            return CapabilityColorScheme(
                isDarkThemeOn = parcel.readInt() != 0,
                primaryText = parcel.readString()!!,
                secondaryText = parcel.readString()!!,
                primaryBackground = parcel.readString()!!,
                secondaryBackground = parcel.readString()!!,
                accent = parcel.readString()!!,
                icon = parcel.readString()!!,
                divider = parcel.readString()!!,
                shadow = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CapabilityColorScheme?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written as 1 or 0 because the reader treats any non-zero int as true.
        parcel.writeInt(if (isDarkThemeOn) 1 else 0)
        parcel.writeString(primaryText)
        parcel.writeString(secondaryText)
        parcel.writeString(primaryBackground)
        parcel.writeString(secondaryBackground)
        parcel.writeString(accent)
        parcel.writeString(icon)
        parcel.writeString(divider)
        parcel.writeString(shadow)
    }
}
