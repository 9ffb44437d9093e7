package com.intuit.coreui.datamodel

import android.os.Parcel
import android.os.Parcelable
import kotlin.ranges.IntRange

class FilterPreference {
    open class FilterListItem

    /**
     * The filter and sort preference contain a @param[checked] field, which signifies that
     * particular menu item is checked and filter or sort is applied on that parameter.
     * @param name: The name of the filter or sort parameter
     * @param checked: signifies that the param is applied to filter/sort
     * @param sectionRange: This controls how much section is the filter/sort param visible on
     */
    data class FilterPreferenceItem(
        val name: String,
        val category: String,
        var checked: Boolean,
        var sectionRange: IntRange
    ) : Parcelable, FilterListItem() {

        companion object CREATOR : Parcelable.Creator<FilterPreferenceItem> {
            override fun createFromParcel(parcel: Parcel): FilterPreferenceItem =
                FilterPreferenceItem(parcel)

            override fun newArray(size: Int): Array<FilterPreferenceItem?> = arrayOfNulls(size)
        }

        // The section range is not parceled and starts out empty
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            IntRange(0, 0)
        )

        /**
         * Writes name, category and checked in the order the parcel constructor reads them;
         * reordering either side misaligns every later field. sectionRange is not written, so a
         * round-tripped item comes back with 0..0 and, as a data class, no longer equals an
         * original with another range.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(category)
            // Any nonzero byte reads back as true.
            parcel.writeByte(if (checked) 1 else 0)
        }

        override fun describeContents(): Int = 0
    }

    data class FilterPreferenceHeader(
        val name: String
    ) : FilterListItem()
}
