package com.brivador.android.rtb.modules.filter.interfaces

import android.os.Parcelable
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

/**
 * A filter of the timesheet lists (chips and the filters screen). It narrows the list either by
 * [SQLWhereClause] or in memory by [shouldFilterOutObject]; the temp values hold the choice being
 * edited on the filters screen until it is applied.
 */
interface Filter : Parcelable {

    enum class FilterType {
        NONE,
        TOGGLE,
        DATE,
        GROUP,
        ONONLY,
        REQUIRED_EXPANDABLE_GROUP
    }

    /** Number of options. */
    val count: Int

    val filterType: FilterType

    val selected: Boolean

    val selectedFilterOption: FilterOption

    val tempFilterOption: FilterOption

    /** SQL condition for the timesheet query; empty when the filter works in memory only. */
    val SQLWhereClause: String

    fun setSelected(isSelected: Boolean)

    fun getTempSelection(): Boolean

    fun setTempSelection(selection: Boolean)

    fun setTempFilterOption(filterOption: FilterOption)

    /** Applies the temp option as the selected one. */
    fun setFilterOptionToTemp()

    fun setFilterOption(filterOption: FilterOption)

    fun getFilterOption(index: Int): FilterOption

    fun shouldFilterOutObject(brivaDorTimesheet: BrivaDorTimesheet): Boolean

    fun setScrollPosition(scrollPosition: Int)

    fun getScrollPosition(): Int
}
