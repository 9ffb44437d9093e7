/*
 * Carries one break suggestion, a prepared break timesheet plus its rule flags and duration, so it
 * can travel in a Bundle through Android's Parcelable mechanism. writeToParcel and the private
 * parcel constructor must handle the fields in the same order. CREATOR is the entry point Android
 * uses to rebuild instances.
 */
package com.brivador.android.rtb.modules.trackTime.timesheetSelection

import android.os.Parcel
import android.os.Parcelable
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

class PossibleBreak: Parcelable {

    val breakTimesheet: BrivaDorTimesheet
    val isBreakRequried: Boolean
    /**
     * In seconds; the action sheet treats 0 as no set length.
     */
    val breakDurationSeconds: Int
    val breakType: String
    val isBreakAutoEnding: Boolean

    constructor(breakTimesheet: BrivaDorTimesheet, isBreakRequried: Boolean, breakDurationSeconds: Int, breakType: String, isBreakAutoEnding: Boolean) {
        this.breakTimesheet = breakTimesheet
        this.isBreakRequried = isBreakRequried
        this.breakDurationSeconds = breakDurationSeconds
        this.breakType = breakType
        this.isBreakAutoEnding = isBreakAutoEnding
    }

    private constructor(parcel: Parcel) {
        // The `!!` reads throw if the parcel held null for the timesheet or the type.
        breakTimesheet = parcel.readParcelable<BrivaDorTimesheet>(PossibleBreak::class.java.classLoader)!!
        // Booleans travel as 1 or 0, and any nonzero int reads back as true.
        isBreakRequried = parcel.readInt() != 0
        breakDurationSeconds = parcel.readInt()
        breakType = parcel.readString()!!
        isBreakAutoEnding = parcel.readInt() != 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(breakTimesheet, flags)
        out.writeInt(if (isBreakRequried) 1 else 0)
        out.writeInt(breakDurationSeconds)
        out.writeString(breakType)
        out.writeInt(if (isBreakAutoEnding) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PossibleBreak> = object : Parcelable.Creator<PossibleBreak> {
            override fun createFromParcel(parcel: Parcel): PossibleBreak {
                return PossibleBreak(parcel)
            }

            override fun newArray(size: Int): Array<PossibleBreak?> {
                return arrayOfNulls(size)
            }
        }
    }
}
