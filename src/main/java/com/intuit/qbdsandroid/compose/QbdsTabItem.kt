package com.intuit.qbdsandroid.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * QBDS Compose Tab item that contains the tab name
 * as well as possible icons for the unselected and selected states.
 */
class QbdsTabItem : Parcelable {
    @get:JvmName("getTabName")
    @get:Deprecated(
        message = "Use the String tabName instead.", level = DeprecationLevel.ERROR,
    )
    /**
     * Parses tabName as an int and gives 0 when it isn't numeric. For example, "42" gives 42 and
     * "Home" gives 0.
     */
    val tabNameId: Int
        get() = tabName.toIntOrNull() ?: 0
    val tabName: String
    val unselectedTabIcon: Int?
    val selectedTabIcon: Int?


    /**
     * QBDS Compose Tab item that contains the tab name
     * as well as possible icons for the unselected and selected states.
     *
     * @param tabName The name of the tab
     * @param unselectedTabIcon Icon to be used for unselected tab. Default value is null
     * @param selectedTabIcon Icon to be used for selected tab. Default value is null
     */
    constructor(
        tabName: String,
        @DrawableRes unselectedTabIcon: Int? = null,
        @DrawableRes selectedTabIcon: Int? = null
    ) {
        this.tabName = tabName
        this.unselectedTabIcon = unselectedTabIcon
        this.selectedTabIcon = selectedTabIcon
        // Icons must come as a pair: both null or both set. Otherwise this throws
        // IllegalArgumentException.
        require(!(unselectedTabIcon == null != (selectedTabIcon == null)))
    }

    @Deprecated(
        "Use the constructor that accepts String tabName instead.",
        ReplaceWith("QbdsTabItem(stringResource(id = tabName), unselectedTabIcon, selectedTabIcon)"),
        level = DeprecationLevel.ERROR
    )
    /**
     * Stores the resource id as its decimal text, not the resource's string. tabNameId parses it
     * back.
     */
    constructor(
        @StringRes tabName: Int,
        @DrawableRes unselectedTabIcon: Int? = null,
        @DrawableRes selectedTabIcon: Int? = null
    ) : this(tabName.toString(), unselectedTabIcon, selectedTabIcon)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tabName)
        // A 0 flag stands for a null icon. A 1 flag is followed by the icon id.
        if (unselectedTabIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(unselectedTabIcon)
        }
        if (selectedTabIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(selectedTabIcon)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QbdsTabItem> = object : Parcelable.Creator<QbdsTabItem> {
            override fun createFromParcel(parcel: Parcel): QbdsTabItem {
                // Reads must match the write order exactly: the name, then a flag and a value for
                // each icon. Building through the constructor checks the icon pairing again.
                return QbdsTabItem(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<QbdsTabItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
