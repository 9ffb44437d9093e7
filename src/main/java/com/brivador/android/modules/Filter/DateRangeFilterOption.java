/*
 * Holds one date-range mode for DateRangeFilter together with the display text for its start and
 * end, and turns these into chip and summary labels. DateRangeFilter creates these options and
 * fills in the text through setStartDate and setEndDate. getText, required by the chip interface,
 * returns the same string as getChipTitle.
 */
package com.brivador.android.modules.Filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnedor.Chip;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;

/**
 * This is the a sub-class of FilterOption for the
 * 'Date Range' filter type.
 */

public class DateRangeFilterOption implements FilterOption, Chip {

    public enum DateRangeFilterOptionType {
        WEEKDATES, PAYPERIODDATES, CUSTOMDATES
    }

    private DateRangeFilter filter; // related filter object
    public DateRangeFilterOptionType dateRangeFilterOptionType; // reference to the specific enumerated type
    /**
     * These are display strings, not dates. DateRangeFilter passes the start text already ending
     * in an en dash, so start and end are joined without a separator.
     */
    private String startDate;
    private String endDate;

    /**
     * @param dateRangeFilterOptionType enumerated DateFilterOptionType
     * @param filter related filter object
     */
    DateRangeFilterOption(DateRangeFilterOptionType dateRangeFilterOptionType, DateRangeFilter filter) {
        this.dateRangeFilterOptionType = dateRangeFilterOptionType;
        this.filter = filter;
    }

    public DateRangeFilterOptionType getFilterOptionType() {
        return dateRangeFilterOptionType;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public String getText() {
        return getChipTitle();
    }

    public void setStartDate(String date) {
        startDate = date;
    }

    public void setEndDate(String date) {
        endDate = date;
    }

    /**
     * Week and pay-period titles are a localized label, a space, then the start and end text. The
     * custom title is the text alone. The two text fields are set only through setStartDate and
     * setEndDate.
     */
    @Override
    public String getChipTitle() {

        String title = "";

        switch (dateRangeFilterOptionType) {
            case WEEKDATES:
                title = BrivaDorMobile.getContext().getString(R.string.week_chip_title)+" "+startDate+endDate;
                break;
            case PAYPERIODDATES:
                title = BrivaDorMobile.getContext().getString(R.string.payperiod_chip_title)+" "+startDate+endDate;
                break;
            case CUSTOMDATES:
                title = startDate+endDate;
                break;
        }
        return title;
    }

    /**
     * Gives only the localized mode name, with no dates, so the summary stays the same for any
     * range.
     */
    public String getSummaryTitle() {

        String title = "";

        switch (dateRangeFilterOptionType) {
            case WEEKDATES:
                title = BrivaDorMobile.getContext().getString(R.string.week_summary);
                break;
            case PAYPERIODDATES:
                title = BrivaDorMobile.getContext().getString(R.string.payperiod_summary);
                break;
            case CUSTOMDATES:
                title = BrivaDorMobile.getContext().getString(R.string.custom_summary);
                break;
        }
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the type and then both strings. The parcel constructor reads them in the same order
     * and leaves the filter reference unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(dateRangeFilterOptionType);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    protected DateRangeFilterOption(Parcel in) {
        dateRangeFilterOptionType = (DateRangeFilterOptionType) in.readValue(DateRangeFilterOptionType.class.getClassLoader());
        startDate = in.readString();
        endDate = in.readString();
    }

    public static final Parcelable.Creator<DateRangeFilterOption> CREATOR = new Parcelable.Creator<DateRangeFilterOption>() {
        @Override
        public DateRangeFilterOption createFromParcel(Parcel in) {
            return new DateRangeFilterOption(in);
        }

        @Override
        public DateRangeFilterOption[] newArray(int size) {
            return new DateRangeFilterOption[size];
        }
    };
}
