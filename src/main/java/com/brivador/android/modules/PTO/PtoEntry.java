/*
 * Holds one PTO day for the create screen: its date and a duration kept as whole hours plus
 * minutes. A new entry's duration comes from the daily regular hours setting. It is Parcelable so
 * the screen's list of entries can be stored in a saved-state bundle and rebuilt later.
 */
package com.brivador.android.modules.PTO;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.objects.BrivaDorSetting;

import java.util.Date;

public class PtoEntry implements Parcelable {

    public int durationHours;
    public int durationMinutes;
    public Date date;

    private BrivaDorDataHelper dataHelper;

    public PtoEntry(Date date) {
        this.date = date;

        dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());

        // The setting is a decimal hour count split into whole hours and truncated minutes, e.g.
        // "7.5" gives 7 hours and 30 minutes.
        double dailyRegularHours = Double.parseDouble(BrivaDorSetting.getSetting("general", "daily_regular_hours", "8.0"));
        this.durationHours = (int) dailyRegularHours;
        this.durationMinutes = (int) ((dailyRegularHours - Math.floor(dailyRegularHours)) * 60);
    }

    @Override
    public String toString() {
        return "PtoEntry{" +
                "durationHours=" + this.durationHours +
                ", durationMinutes=" + this.durationMinutes +
                ", date=" + this.date +
                '}';
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; a stored -1 turns back into a
     * null date.
     */
    protected PtoEntry(Parcel in) {
        this.durationHours = in.readInt();
        this.durationMinutes = in.readInt();
        long tmpDate = in.readLong();
        this.date = tmpDate != -1 ? new Date(tmpDate) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.durationHours);
        dest.writeInt(this.durationMinutes);
        // A null date is written as -1, since a long cannot hold null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
    }

    public static final Parcelable.Creator<PtoEntry> CREATOR = new Parcelable.Creator<PtoEntry>() {
        @Override
        public PtoEntry createFromParcel(Parcel source) {
            return new PtoEntry(source);
        }

        @Override
        public PtoEntry[] newArray(int size) {
            return new PtoEntry[size];
        }
    };
}
