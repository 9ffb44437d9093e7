/*
 * One of the two choices of MyAllTimesheetsFilter, identified only by its type, that supplies the
 * localized label for its chip and its summary. It keeps a back-reference to the owning filter,
 * set by the filter's constructor or re-linked by the filter after unparceling, and getChipTitle
 * reads that filter's type and current selection.
 */
package com.brivador.android.rtb.modules.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.chipview.Chip;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;

public class MyAllTimesheetsFilterOption implements FilterOption, Chip {
    private TimesheetFilterOptionType timesheetFilterOptionType;
    /**
     * Package-private so the owning filter can re-link it after unparceling. It is null until
     * then, and getChipTitle reads it without a check.
     */
    MyAllTimesheetsFilter filter;

    public enum TimesheetFilterOptionType {
        MYTIMESHEETS,
        ALLTIMESHEETS
    }

    MyAllTimesheetsFilterOption(TimesheetFilterOptionType timesheetFilterOptionType, MyAllTimesheetsFilter filter) {
        this.timesheetFilterOptionType = timesheetFilterOptionType;
        this.filter = filter;
    }

    public String getText() {
        return this.getChipTitle();
    }

    public String getChipTitle() {
        // In a REQUIRED_EXPANDABLE_GROUP filter, each option's chip shows the selected option's
        // label. For example, with ALL selected, the MY option's chip also reads the
        // all-timesheets string. Other filter types show the option's own label.
        if (filter.getFilterType() == Filter.FilterType.REQUIRED_EXPANDABLE_GROUP) {
            /* grouped filters show the currently selected option */
            return determineTitleForFilterOption(filter.getSelectedFilterOption().timesheetFilterOptionType);
        }
        return determineTitleForFilterOption(timesheetFilterOptionType);
    }

    public String getSummaryTitle() {
        // This always uses the option's own type, unlike getChipTitle, so a summary still tells
        // the two options apart inside a grouped filter.
        return determineTitleForFilterOption(this.timesheetFilterOptionType);
    }

    private String determineTitleForFilterOption(TimesheetFilterOptionType timesheetFilterOptionType) {
        String title = "";
        switch(timesheetFilterOptionType) {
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
    public Filter getFilter() {
        return this.filter;
    }

    /**
     * Only the option type is read from a parcel. The filter reference is set by the
     * MyAllTimesheetsFilter being restored with this option.
     */
    private MyAllTimesheetsFilterOption(Parcel in) {
        timesheetFilterOptionType = (TimesheetFilterOptionType) in.readValue(TimesheetFilterOptionType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the type is written, matching what the private parcel constructor reads back.
        dest.writeValue(timesheetFilterOptionType);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public TimesheetFilterOptionType getFilterOptionType() {
        return timesheetFilterOptionType;
    }
}
