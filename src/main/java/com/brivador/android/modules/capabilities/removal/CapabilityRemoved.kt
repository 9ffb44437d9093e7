package com.brivador.android.modules.capabilities.removal

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.brivador.android.hammerhead.R

/**
 * Parceling keeps only the constant's name. createFromParcel then returns the same enum instance
 * through valueOf. So `items` is never written to the parcel, and it is shared by every use of
 * that constant.
 */
enum class CapabilityRemoved(
    val imageResource: Int,
    @StringRes val headerTextResource: Int,
    val items: MutableList<CapabilityRemovedItem> = mutableListOf(),
) : Parcelable {
    PAYROLL_REMOVED(
        R.drawable.capability_removed_payroll,
        R.string.capability_removed_payroll_header,
    ),
    TIME_REMOVED(
        R.drawable.capability_removed_time,
        R.string.capability_removed_time_header,
    ),
    ;

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CapabilityRemoved> {
            override fun createFromParcel(parcel: Parcel): CapabilityRemoved =
                valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<CapabilityRemoved?> =
                arrayOfNulls(size)
        }
    }
}
