/*
 * One of two choices, my timesheets or all timesheets, inside MyAllTimesheetsFilter. The enum
 * value is the only state that drives its titles. The owning filter builds one option per enum
 * value and compares options by getFilterOptionType rather than by identity. Both chip and summary
 * titles map the type to a localized string. Only the type is parcelled, so an option restored
 * from a Parcel has a null filter.
 */
package com.brivador.android.modules.Filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnedor.Chip;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;

public class MyAllTimesheetsFilterOption implements FilterOption, Chip {

    /**
     * Also read through getFilterOptionType; the owning filter maps MYTIMESHEETS to list index 0
     * and ALLTIMESHEETS to index 1.
     */
    public TimesheetFilterOptionType timesheetFilterOptionType;
    /**
     * A package-private back-reference to the owning filter; it is not written to the Parcel.
     */
    MyAllTimesheetsFilter filter;

    public MyAllTimesheetsFilterOption(TimesheetFilterOptionType timesheetFilterOptionType, MyAllTimesheetsFilter filter) {
        this.timesheetFilterOptionType = timesheetFilterOptionType;
        this.filter = filter;
    }

    public TimesheetFilterOptionType getFilterOptionType() {
        return timesheetFilterOptionType;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public String getText() {
        return getChipTitle();
    }

    @Override
    public String getChipTitle() {
        // Both enum constants have a case, so the empty string is returned only for a constant
        // without one; a null type throws NullPointerException at the switch.
        String title = "";
        switch (timesheetFilterOptionType) {
            case MYTIMESHEETS:
                title = BrivaDorMobile.getContext().getString(R.string.my_timesheets);
                break;
            case ALLTIMESHEETS:
                title = BrivaDorMobile.getContext().getString(R.string.all_timesheets);
                break;
        }
        return title;
    }

    @Override
    public String getSummaryTitle() {
        // Uses the same mapping as getChipTitle, so the summary and the chip show identical text.
        String title = "";
        switch (timesheetFilterOptionType) {
            case MYTIMESHEETS:
                title = BrivaDorMobile.getContext().getString(R.string.my_timesheets);
                break;
            case ALLTIMESHEETS:
                title = BrivaDorMobile.getContext().getString(R.string.all_timesheets);
                break;
        }
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is written as a single value; the Parcel constructor must read it back in the
        // same position.
        dest.writeValue(timesheetFilterOptionType);
    }

    protected MyAllTimesheetsFilterOption(Parcel in) {
        // Only the type is restored; filter is left null.
        timesheetFilterOptionType = (TimesheetFilterOptionType) in.readValue(TimesheetFilterOptionType.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyAllTimesheetsFilterOption> CREATOR = new Parcelable.Creator<MyAllTimesheetsFilterOption>() {
        @Override
        public MyAllTimesheetsFilterOption createFromParcel(Parcel in) {
            return new MyAllTimesheetsFilterOption(in);
        }

        @Override
        public MyAllTimesheetsFilterOption[] newArray(int size) {
            return new MyAllTimesheetsFilterOption[size];
        }
    };

    /**
     * The declaration order matches the owning filter's option list: MYTIMESHEETS first,
     * ALLTIMESHEETS second.
     */
    public enum TimesheetFilterOptionType {
        MYTIMESHEETS,
        ALLTIMESHEETS
    }
}
