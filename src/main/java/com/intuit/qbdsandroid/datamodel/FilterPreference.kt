/*
 * Models the rows of a filter list: plain headers and checkable items share one base type, so a
 * single list can hold both, and only items can be parceled.
 */
package com.intuit.qbdsandroid.datamodel

import android.os.Parcel
import android.os.Parcelable
import kotlin.ranges.IntRange

class FilterPreference {

    open class FilterListItem

    data class FilterPreferenceHeader(
        val name: String
    ) : FilterListItem()

    data class FilterPreferenceItem(
        val name: String,
        val category: String,
        var checked: Boolean,
        var sectionRange: IntRange,
    ) : FilterListItem(), Parcelable {

        // sectionRange is not parceled and starts empty when restored
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            0..0
        )

        /**
         * Writes the fields in the same order the Parcel constructor reads them back, with checked
         * stored as the byte 1 or 0, so reordering either side breaks restoring.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(category)
            parcel.writeByte(if (checked) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android uses this to rebuild items through the Parcel constructor and to size arrays of
         * them.
         */
        companion object CREATOR : Parcelable.Creator<FilterPreferenceItem> {
            override fun createFromParcel(parcel: Parcel): FilterPreferenceItem {
                return FilterPreferenceItem(parcel)
            }

            override fun newArray(size: Int): Array<FilterPreferenceItem?> {
                return arrayOfNulls(size)
            }
        }
    }


}
