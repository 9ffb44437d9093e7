/*
 * Represents one date-range choice (a week, a pay period or custom dates) that serves both as a
 * filter option and as a chip, building its chip and summary text from its type and its start and
 * end date strings. The owning DateRangeFilter is given at construction and the dates are set
 * afterwards through the setters, so titles show null dates until both setters have run. Only the
 * type and the two date strings pass through a Parcel.
 */
package com.brivador.android.rtb.modules.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.chipview.Chip;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;

public class DateRangeFilterOption implements FilterOption, Chip {

    DateRangeFilterOptionType dateRangeFilterOptionType;
    private String startDate;
    private String endDate;
    private DateRangeFilter filter;


    public enum DateRangeFilterOptionType {
        WEEKDATES,
        PAYPERIODDATES,
        CUSTOMDATES
    }

    DateRangeFilterOption(DateRangeFilterOptionType dateRangeFilterOptionType, DateRangeFilter filter) {
        this.dateRangeFilterOptionType = dateRangeFilterOptionType;
        this.filter = filter;
    }

    @Override
    public String getText() {
        return getChipTitle();
    }

    @Override
    public String getChipTitle() {
        String chipTitle = "";
        // WEEKDATES and PAYPERIODDATES put a localized label and a space before the dates; in
        // every case the start and end strings are appended directly one after the other.
        switch (dateRangeFilterOptionType) {
            case WEEKDATES:
                chipTitle = BrivaDorMobile.getContext().getString(R.string.week_chip_title) + " " + startDate + endDate;
                break;
            case PAYPERIODDATES:
                chipTitle = BrivaDorMobile.getContext().getString(R.string.payperiod_chip_title) + " " + startDate + endDate;
                break;
            case CUSTOMDATES:
                chipTitle = startDate + endDate;
                break;
        }
        return chipTitle;
    }

    @Override
    public String getSummaryTitle() {
        String chipTitle = "";
        // The summary depends only on the type, never on the dates, so every option of one type
        // shares the same summary.
        switch (dateRangeFilterOptionType) {
            case WEEKDATES:
                chipTitle = BrivaDorMobile.getContext().getString(R.string.week_summary);
                break;
            case PAYPERIODDATES:
                chipTitle = BrivaDorMobile.getContext().getString(R.string.payperiod_summary);
                break;
            case CUSTOMDATES:
                chipTitle = BrivaDorMobile.getContext().getString(R.string.custom_summary);
                break;
        }

        return chipTitle;
    }

    /**
     * Fields are read in the order writeToParcel writes them: type, start date, end date. The
     * filter is not in the parcel, so an option rebuilt here returns null from getFilter.
     */
    private DateRangeFilterOption(Parcel in) {
        dateRangeFilterOptionType = (DateRangeFilterOptionType) in.readValue(DateRangeFilterOptionType.class.getClassLoader());
        startDate = in.readString();
        endDate = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes through writeValue, which serializes the enum, so the reader must use
        // readValue with a class loader that can load DateRangeFilterOptionType.
        dest.writeValue(dateRangeFilterOptionType);
        dest.writeString(startDate);
        dest.writeString(endDate);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild options from a Parcel through the private Parcel
     * constructor.
     */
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

    @Override
    public Filter getFilter() {
        return filter;
    }

    DateRangeFilterOptionType getFilterOptionType() {
        return dateRangeFilterOptionType;
    }

    public void setEndDate(String endDateString) {
        this.endDate = endDateString;
    }

    public void setStartDate(String startDateString) {
        this.startDate = startDateString;
    }
}
