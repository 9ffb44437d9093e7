/*
 * Bundles the settings for showing one widget fragment and lets them be written to and restored
 * from a Parcel. The reader must consume fields in the writer's exact order.
 */
package com.intuit.workforcecommons.webWidgets

import android.os.Parcel
import android.os.Parcelable

data class WidgetFragmentProperties(
    val webWidget: WebWidget,
    val requiresAuthCheck: Boolean,
    var cardTitle: String? = null,
    var accessPoint: String? = null,
    val widgetColors: WidgetColors,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<WidgetFragmentProperties> {
        /**
         * valueOf throws IllegalArgumentException if the stored name matches no WebWidget
         * constant. Renaming a constant therefore breaks restoring older parcels.
         */
        override fun createFromParcel(parcel: Parcel): WidgetFragmentProperties {
            return WidgetFragmentProperties(
                webWidget = WebWidget.valueOf(parcel.readString()!!),
                requiresAuthCheck = parcel.readInt() != 0,
                cardTitle = parcel.readString(),
                accessPoint = parcel.readString(),
                widgetColors = parcel.readParcelable<WidgetColors>(WidgetFragmentProperties::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<WidgetFragmentProperties?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored by name rather than ordinal, so reordering the enum constants does not affect
        // restore.
        parcel.writeString(webWidget.name)
        // Written as 1 or 0, and the reader maps any non-zero value back to true.
        parcel.writeInt(if (requiresAuthCheck) 1 else 0)
        // cardTitle and accessPoint may be null, and writeString/readString carry null through
        // unchanged.
        parcel.writeString(cardTitle)
        parcel.writeString(accessPoint)
        // Nested Parcelable, read back using this class's class loader.
        parcel.writeParcelable(widgetColors, flags)
    }
}
