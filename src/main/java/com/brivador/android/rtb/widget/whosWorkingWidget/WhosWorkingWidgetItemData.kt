/*
 * Holds the display-ready fields for one row of the who's-working widget and carries them between
 * processes as a Parcelable. create builds a row from a UserCurrentTotalsModel. It resolves the
 * profile image URL, the job code path, break status, the formatted day and shift totals and an
 * over-daily-limit flag. writeToParcel and CREATOR then write and rebuild the same eight fields in
 * one fixed order.
 */
package com.brivador.android.rtb.widget.whosWorkingWidget

import android.os.Parcel
import android.os.Parcelable
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.whosworking.UserCurrentTotalsModel
import com.brivador.android.utils.helpers.DateTimeHelper

data class WhosWorkingWidgetItemData(
    val name: String = "",
    val initials: String = "",
    val profileImage: String = "",
    val onBreak: Boolean = false,
    val jobcode: String = "",
    val dayTotal: String = "",
    val shiftTotal: String = "",
    val isOverDailyTime: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all eight fields in constructor order, with booleans as 1 or 0. createFromParcel
     * reads them back in exactly this order, so adding or reordering a field means changing both
     * methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(initials)
        parcel.writeString(profileImage)
        parcel.writeInt(if (onBreak) 1 else 0)
        parcel.writeString(jobcode)
        parcel.writeString(dayTotal)
        parcel.writeString(shiftTotal)
        parcel.writeInt(if (isOverDailyTime) 1 else 0)
    }

    companion object {

        //  Need to include the CREATOR field to help with the creation of a Parcel, for passing data between widget and service.
        @JvmField
        val CREATOR: Parcelable.Creator<WhosWorkingWidgetItemData> = object : Parcelable.Creator<WhosWorkingWidgetItemData> {
            override fun createFromParcel(parcel: Parcel): WhosWorkingWidgetItemData {
                // Reads the fields in the order writeToParcel wrote them, and any nonzero int
                // becomes true. The !! assertions hold because every string field is non-null when
                // it is written.
                return WhosWorkingWidgetItemData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<WhosWorkingWidgetItemData?> {
                return arrayOfNulls(size)
            }
        }

        fun create(model: UserCurrentTotalsModel): WhosWorkingWidgetItemData {

            // 1 - profile image
            val modelUser = model.user
            // With no user the URL is empty. A URL containing "gravatar", or a null result, also
            // becomes empty, which leaves the widget row showing initials instead of an image.
            val profileImageServer = (if (modelUser != null) ProfileImageService.getProfileImageUrl(modelUser) else "")?.run {
                if (contains("gravatar")) {
                    ""
                } else {
                    this
                }
            } ?: ""

            // 2 - job code path
            val job = model.jobcode?.run {
                var jobPath = JobcodeService.getFullPath(localId, true)

                // Fall back to the jobcode name when the full path doesn't contain it
                if (jobPath.contains(name).not()) {
                    jobPath = name
                }
                jobPath
            }

            // 3 - check if user has exceeded daily limit
            val regularDailyHours = SettingService.getDouble("general", "daily_regular_hours", 8.0) * 3600
            // The setting is in hours and is converted to seconds. With the default 8.0 the limit
            // is 28800, so daySeconds of 30000 is over the limit while exactly 28800 is not.
            val isOverDailyTime = if (model.daySeconds > regularDailyHours) {
                true
            } else {
                false
            }

            // The name comes from fullName and the initials come from the same user. With no user,
            // both are empty strings.
            val user = model.user?.fullName ?: ""
            val initials = modelUser?.initials ?: ""
            val shiftTotal = DateTimeHelper.getDisplayFormattedHoursMinutesString(BrivaDorMobile.getContext(), model.shiftSeconds)
            val dayTotal = DateTimeHelper.getDisplayFormattedHoursMinutesString(BrivaDorMobile.getContext(), model.daySeconds)
            val jobcode = job ?: ""
            // A row counts as on break when the jobcode type equals the stored name of either the
            // paid or unpaid break type. With no jobcode this is false.
            val onBreak = model.jobcode?.type == JobcodeType.PAID_BREAK.dbName || model.jobcode?.type == JobcodeType.UNPAID_BREAK.dbName

            return WhosWorkingWidgetItemData(user, initials, profileImageServer, onBreak, jobcode, dayTotal, shiftTotal, isOverDailyTime)
        }
    }
}
