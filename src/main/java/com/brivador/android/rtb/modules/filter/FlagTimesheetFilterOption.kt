package com.brivador.android.rtb.modules.filter

import android.os.Parcel
import android.os.Parcelable

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.chipview.Chip
import com.brivador.android.rtb.modules.filter.interfaces.Filter
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption

class FlagTimesheetFilterOption(internal var filter: FlagsTimesheetsFilter?) : FilterOption, Chip {
    /**
     * Nothing is written to the parcel. The filter is set by the FlagsTimesheetsFilter being
     * restored with this option.
     */
    private constructor(parcel: Parcel) : this(null) {}

    override fun getText(): String {
        return getChipTitle()
    }

    override fun getFilter(): Filter {
        // Throws if the filter is null, as for an option restored from a parcel without its filter.
        return filter!!
    }

    /**
     * The chip and the summary show the same label.
     */
    override fun getChipTitle(): String {
        return BrivaDorMobile.getContext().getString(R.string.flagged)
    }

    override fun getSummaryTitle(): String {
        return BrivaDorMobile.getContext().getString(R.string.flagged)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlagTimesheetFilterOption> = object : Parcelable.Creator<FlagTimesheetFilterOption> {
            override fun createFromParcel(parcel: Parcel): FlagTimesheetFilterOption {
                return FlagTimesheetFilterOption(parcel)
            }

            override fun newArray(size: Int): Array<FlagTimesheetFilterOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
