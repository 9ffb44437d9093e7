/*
 * A Parcelable row for the who's-working list holds a user, clock state, latest shift geolocation,
 * timesheet, jobcode, group and the shift and day totals in seconds. Its layout type tells the
 * list whether the row is a header or a worker row. Rows sort by day total, largest first, then by
 * full name ignoring case. The parcel constructor reads the fields back in exactly the order that
 * writeToParcel writes them.
 */
package com.brivador.android.rtb.modules.whosworking

import android.os.Parcel
import android.os.Parcelable
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.DbGroup
import com.brivador.android.rtb.modules.users.DbUser

/**
 * Shift and day totals default to -1. Rows built with the nine-argument constructor keep the
 * default worker-row layout and a proximity distance of 0.
 */
data class UserCurrentTotalsModel(
    var layoutType: Int = R.layout.whos_working_list_item,
    var layoutExtra: String? = "",
    var user: DbUser? = null,
    var onTheClock: Boolean = false,
    var shiftGeolocationsAvailable: Boolean = false,
    var latestShiftGeolocation: BrivaDorGeolocation? = null,
    var latestShiftProximityPointDistance: Long = 0L,
    var timesheet: BrivaDorTimesheet? = null,
    var jobcode: BrivaDorJobcode? = null,
    var group: DbGroup? = null,
    var shiftSeconds: Int = -1,
    var daySeconds: Int = -1
    ): Comparable<UserCurrentTotalsModel>, Parcelable {

    // One row of the current totals report, with the models found for its ids
    constructor(
        userModel: DbUser?,
        onTheClock: Boolean,
        geolocationsModel: BrivaDorGeolocation?,
        timesheetModel: BrivaDorTimesheet?,
        jobCodeModel: BrivaDorJobcode?,
        groupModel: DbGroup?,
        shiftDuration: Int,
        dayTotalDuration: Int,
        geolocationsAvailable: Boolean
    ) : this(
        user = userModel,
        onTheClock = onTheClock,
        shiftGeolocationsAvailable = geolocationsAvailable,
        latestShiftGeolocation = geolocationsModel,
        timesheet = timesheetModel,
        jobcode = jobCodeModel,
        group = groupModel,
        shiftSeconds = shiftDuration,
        daySeconds = dayTotalDuration
    )

    /**
     * This ordering is used when rows are sorted, so the busiest workers come first.
     */
    override fun compareTo(other: UserCurrentTotalsModel): Int {
        if (other.daySeconds != daySeconds) {
            // The comparison runs in reverse so larger totals sort first. For example, if this row
            // has 3600 and the other has 7200, 7200.compareTo(3600) gives 1, so this row sorts
            // after the other.
            return other.daySeconds.compareTo(daySeconds)
        }

        // Names compare ignoring case. If this row has a name and the other has none, this row
        // sorts first (-1). If this row has no name, it sorts after a named row (1); two rows
        // without names are equal (0).
        return  user?.fullName?.compareTo(other.user?.fullName ?: return -1, true) ?: if (other.user?.fullName == null) 0 else 1
    }

    /**
     * The reads must match writeToParcel field for field. Booleans come back from single bytes,
     * where any nonzero byte means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readParcelable(DbUser::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readSerializable() as BrivaDorGeolocation?,
        parcel.readLong(),
        parcel.readParcelable(BrivaDorTimesheet::class.java.classLoader),
        parcel.readParcelable(BrivaDorJobcode::class.java.classLoader),
        parcel.readParcelable(DbGroup::class.java.classLoader),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * If you add, remove or reorder a write here, change the parcel constructor in the same way,
     * or every later field will be read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(layoutType)
        parcel.writeString(layoutExtra)
        parcel.writeParcelable(user, flags)
        parcel.writeByte(if (onTheClock) 1 else 0)
        parcel.writeByte(if (shiftGeolocationsAvailable) 1 else 0)
        // The geolocation is written as a Serializable rather than a Parcelable, so the
        // constructor reads it with readSerializable and casts it.
        parcel.writeSerializable(latestShiftGeolocation)
        parcel.writeLong(latestShiftProximityPointDistance)
        parcel.writeParcelable(timesheet, flags)
        parcel.writeParcelable(jobcode, flags)
        parcel.writeParcelable(group, flags)
        parcel.writeInt(shiftSeconds)
        parcel.writeInt(daySeconds)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds it as the class's static creator when
     * it rebuilds rows from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserCurrentTotalsModel> {
        override fun createFromParcel(parcel: Parcel): UserCurrentTotalsModel {
            return UserCurrentTotalsModel(parcel)
        }

        /**
         * The array starts full of nulls, and the platform fills it from createFromParcel.
         */
        override fun newArray(size: Int): Array<UserCurrentTotalsModel?> {
            return arrayOfNulls(size)
        }
    }


}
