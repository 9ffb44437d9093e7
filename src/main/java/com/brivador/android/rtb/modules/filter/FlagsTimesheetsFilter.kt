/*
 * Toggle filter that, when on, hides every timesheet with no flag recorded in FlagsDao. It owns a
 * single option that points back to it, and it keeps two states: the committed selection used for
 * filtering and a temporary one the UI edits through setTempSelection. setFilterOptionToTemp
 * commits the temporary value through setSelected, which also persists it. Parcelling writes the
 * option, the two booleans and the scroll position in that order, and the parcel constructor reads
 * them back in the same order.
 */
package com.brivador.android.rtb.modules.filter

import android.os.Parcel
import android.os.Parcelable

import com.brivador.android.rtb.modules.filter.interfaces.Filter
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

class FlagsTimesheetsFilter : Filter {
    /**
     * The option holds this filter so that its getFilter returns it; the parcel constructor
     * replaces this instance with the restored one.
     */
    private var flagTimesheetsFilterOption = FlagTimesheetFilterOption(this)
    /**
     * Committed state read by shouldFilterOutObject; tempSelection holds the pending UI choice
     * until setFilterOptionToTemp.
     */
    private var isSelected = false
    private var tempSelection = false
    private var mScrollPosition = 0

    constructor() {
        // Starts from the stored preference, with the temporary copy equal to it, so an
        // unconfirmed edit begins from the committed state.
        isSelected = PreferenceService.isFlagsFilteringEnabled()
        tempSelection = isSelected
    }

    private constructor(parcel: Parcel) {
        flagTimesheetsFilterOption = parcel.readValue(TimeoffTimesheetsFilterOption::class.java.classLoader) as FlagTimesheetFilterOption
        // The restored option comes back without its filter, which it returns when tapped.
        flagTimesheetsFilterOption.filter = this
        // These reads must match the order used by writeToParcel.
        isSelected = parcel.readByte().toInt() != 0
        tempSelection = parcel.readByte().toInt() != 0
        mScrollPosition = parcel.readInt()
    }

    override val count: Int
        get() = 1

    override val filterType: Filter.FilterType
        get() = Filter.FilterType.TOGGLE

    override fun setFilterOption(filterOption: FilterOption) {}

    /**
     * The index is ignored; any index returns the one option, matching count 1.
     */
    override fun getFilterOption(index: Int): FilterOption {
        return flagTimesheetsFilterOption
    }

    override val selected: Boolean
        get() = isSelected

    override val selectedFilterOption: FilterOption
        get() = flagTimesheetsFilterOption

    override fun getTempSelection(): Boolean {
        return tempSelection
    }

    override val tempFilterOption: FilterOption
        get() = flagTimesheetsFilterOption

    override fun setSelected(isSelected: Boolean) {
        // Writes the preference and resets tempSelection, so both states are equal after a commit.
        this.isSelected = isSelected
        PreferenceService.set("ViewFlaggedTimesheets", isSelected)
        tempSelection = isSelected
    }

    override fun setTempSelection(selection: Boolean) {
        tempSelection = selection
    }

    override fun setTempFilterOption(filterOption: FilterOption) {}

    override fun setFilterOptionToTemp() {
        setSelected(tempSelection)
    }

    override val SQLWhereClause: String
        get() = ""

    override fun shouldFilterOutObject(brivaDorTimesheet: BrivaDorTimesheet): Boolean {
        // Example: if the filter is on and the timesheet has no flag, this returns true and the
        // timesheet is hidden; if the filter is off, it returns false and FlagsDao is never
        // queried.
        return isSelected && !FlagsDao.flagExistsForTimesheet(brivaDorTimesheet)
    }

    override fun setScrollPosition(scrollPosition: Int) {
        mScrollPosition = scrollPosition
    }

    override fun getScrollPosition(): Int {
        return mScrollPosition
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(flagTimesheetsFilterOption)
        // Booleans are written as bytes 1 or 0; the parcel constructor treats any non-zero byte as
        // true.
        dest.writeByte((if (isSelected) 1 else 0).toByte())
        dest.writeByte((if (tempSelection) 1 else 0).toByte())
        dest.writeInt(mScrollPosition)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlagsTimesheetsFilter> = object : Parcelable.Creator<FlagsTimesheetsFilter> {
            override fun createFromParcel(parcel: Parcel): FlagsTimesheetsFilter {
                return FlagsTimesheetsFilter(parcel)
            }

            override fun newArray(size: Int): Array<FlagsTimesheetsFilter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
