/*
 * Describes the screen shown after a capability is taken away: each constant holds an image, a
 * header string and a list of rows, and addItems fills that list from what CapabilityService
 * reports as loaded. Parcelling writes only the constant's name and reads it back with valueOf, so
 * the rows are not in the parcel. The receiving side sees them only because an enum constant is
 * one shared instance, so addItems must run before any screen reads items.
 */
package com.brivador.android.modules.capabilities.removal

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.brivador.android.hammerhead.R
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.brivador.android.modules.capabilities.CapabilityService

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

fun CapabilityRemoved.addItems() {
    // Clearing first keeps repeated launches from stacking duplicate rows on the shared list.
    this.items.clear()
    when (this) {
        CapabilityRemoved.PAYROLL_REMOVED -> {
            this.items.add(
                CapabilityRemovedItem(com.intuit.time.R.drawable.ic_check, R.string.capability_removed_payroll_item_1)
            )
            // Example: with TIME loaded the payroll list gets three rows; without it, two.
            if (CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
                this.items.add(
                    CapabilityRemovedItem(R.drawable.ic_reminder, R.string.capability_removed_payroll_item_2)
                )
            }
            this.items.add(
                CapabilityRemovedItem(R.drawable.ic_wf_help, R.string.capability_removed_payroll_item_3)
            )
        }
        CapabilityRemoved.TIME_REMOVED -> {
            // Without PAYROLL loaded the time list stays empty, so the screen shows only the image
            // and header.
            if (CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)) {
                this.items.add(
                    CapabilityRemovedItem(com.intuit.time.R.drawable.ic_check, R.string.capability_removed_time_item_1)
                )
                this.items.add(
                    CapabilityRemovedItem(R.drawable.ic_wf_help, R.string.capability_removed_time_item_2)
                )
            }
        }
        else -> {}
    }
}
