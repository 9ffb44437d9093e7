/*
 * One of the three time-off choices, keyed by a final TimeOffFilterType, that labels itself for
 * chips and summaries. Its back-reference to the owning filter is set at construction or by the
 * filter after unparceling. Both the chip title and the summary title read that filter's type and
 * selection.
 */
package com.brivador.android.rtb.modules.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.chipview.Chip;
import com.brivador.android.rtb.modules.filter.enums.TimeOffFilterType;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;

public class TimeoffTimesheetsFilterOption implements FilterOption, Chip {
    private final TimeOffFilterType timeOffFilterType;
    /**
     * Package-private so the owning filter can re-link it after unparceling; it stays null until
     * then.
     */
    TimeoffTimesheetsFilter filter;

    TimeoffTimesheetsFilterOption(TimeoffTimesheetsFilter filter, TimeOffFilterType timeOffFilterType) {
        this.filter = filter;
        this.timeOffFilterType = timeOffFilterType;
    }

    @Override
    public String getText() {
        return this.getChipTitle();
    }

    @Override
    public String getChipTitle() {
        // This generic time-off label is kept whenever the filter's type is not
        // REQUIRED_EXPANDABLE_GROUP.
        String title = BrivaDorMobile.getContext().getString(R.string.timeoff_chip_title);
        // TimeoffTimesheetsFilter always reports REQUIRED_EXPANDABLE_GROUP, so with it every
        // option shows the selected option's label. For example, while ONLY_TIME_OFF is selected,
        // the HIDE_TIME_OFF chip also reads the only-time-off string.
        switch (filter.getFilterType()) {
            case REQUIRED_EXPANDABLE_GROUP:
                /* grouped filters show the currently selected option */
                switch (filter.getSelectedFilterOption().timeOffFilterType) {
                    case HIDE_TIME_OFF:
                        title = BrivaDorMobile.getContext().getString(R.string.hide_time_off);
                        break;

                    case ONLY_TIME_OFF:
                        title = BrivaDorMobile.getContext().getString(R.string.only_time_off);
                        break;

                    case INCLUDE_TIME_OFF:
                        title = BrivaDorMobile.getContext().getString(R.string.include_time_off);
                        break;
                }
                break;
        }
        return title;
    }

    @Override
    public String getSummaryTitle() {
        // The summary equals the chip title, so unlike MyAllTimesheetsFilterOption it shows the
        // selected type rather than this option's own type.
        return  getChipTitle();
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    public TimeOffFilterType getTimeOffFilterType() {
        return timeOffFilterType;
    }

    /**
     * Only the type is restored here. The filter reference is set by the TimeoffTimesheetsFilter
     * being restored with this option.
     */
    private TimeoffTimesheetsFilterOption(Parcel in) {
        timeOffFilterType = (TimeOffFilterType) in.readValue(TimeOffFilterType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the type is written, matching the private parcel constructor.
        dest.writeValue(timeOffFilterType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TimeoffTimesheetsFilterOption> CREATOR = new Parcelable.Creator<TimeoffTimesheetsFilterOption>() {
        @Override
        public TimeoffTimesheetsFilterOption createFromParcel(Parcel in) {
            return new TimeoffTimesheetsFilterOption(in);
        }

        @Override
        public TimeoffTimesheetsFilterOption[] newArray(int size) {
            return new TimeoffTimesheetsFilterOption[size];
        }
    };
}
