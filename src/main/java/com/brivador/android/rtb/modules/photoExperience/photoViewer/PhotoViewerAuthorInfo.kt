package com.brivador.android.rtb.modules.photoExperience.photoViewer

import android.os.Parcel
import android.os.Parcelable

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.helpers.DateTimeHelper

import java.util.Date

/**
 * Author details for a photo, passed between screens as a Parcelable; the parcel order is id,
 * name, date, initials.
 */
class PhotoViewerAuthorInfo : Parcelable {
    var localUserId: Int = -1
    var displayName: String = ""
    var displayInitials: String = ""
    private var displayDate: Date? = null

    /**
     * If no user matches the id, the name and initials stay empty.
     */
    constructor(localUserId: Int, displayDate: Date? = Date()) {
        this.localUserId = localUserId
        this.displayDate = displayDate

        val user = TimeDatabase.userDao.findById(localUserId)
        if (user != null) {
            displayInitials = user.initials
            displayName = user.fullName
        }

        //append the "you" label to the display name if photo author is current user
        if (localUserId == UserService.getLoggedInUserId()) {
            // This also runs when no user was found, which leaves the name as a space followed by
            // the label.
            displayName += " " + BrivaDorMobile.context.getString(R.string.you)
        }
    }

    /**
     * No database lookup here, so localUserId stays -1 and no "you" label is ever added.
     */
    constructor(displayName: String, displayInitials: String, displayDate: Date? = Date()) {
        this.displayName = displayName
        this.displayInitials = displayInitials
        this.displayDate = displayDate
    }

    /**
     * Must read in the same order writeToParcel writes. A null string comes back as empty.
     */
    constructor(parcel: Parcel) {
        localUserId = parcel.readInt()
        displayName = parcel.readString() ?: ""
        displayDate = parcel.readValue(Date::class.java.classLoader) as? Date
        displayInitials = parcel.readString() ?: ""
    }

    /**
     * A null date is shown as the label for the current time rather than as an empty string.
     */
    fun getDisplayDatePretty(): String {
        var displayDatePretty = ""

        if (displayDate == null) {
            displayDatePretty = DateTimeHelper.getInstance().getFormattedDateLabel(Date(), true, true)
        }
        else {
            displayDatePretty = DateTimeHelper.getInstance().getFormattedDateLabel(displayDate, true, true)
        }

        return displayDatePretty
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(localUserId)
        parcel.writeString(displayName)
        //a missing date is written as 0 and read back as null
        parcel.writeValue(displayDate ?: 0)
        parcel.writeString(displayInitials)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoViewerAuthorInfo> {
        override fun createFromParcel(parcel: Parcel): PhotoViewerAuthorInfo {
            return PhotoViewerAuthorInfo(parcel)
        }

        override fun newArray(size: Int): Array<PhotoViewerAuthorInfo?> {
            return arrayOfNulls(size)
        }
    }
}
