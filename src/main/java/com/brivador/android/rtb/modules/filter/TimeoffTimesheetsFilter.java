/*
 * Filters timesheets by whether their jobcode is of the time-off type, with three choices: hide
 * time off, show only time off, or include it. Every lookup goes through
 * TimeOffFilterType.getFilterOptionPosition, so each type's position has to equal its index in the
 * option list (HIDE 0, ONLY 1, INCLUDE 2). The selected type's name is kept in a string preference
 * and read back with valueOf at construction. setFilterOption stores that name and resets the
 * pending temp option. Filtering happens only in memory, since the SQL clause is empty. Parceling
 * writes both options, the scroll position and the list, and re-links the options on restore.
 */
package com.brivador.android.rtb.modules.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivador.android.rtb.modules.filter.enums.TimeOffFilterType;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.JobcodeType;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;

import java.util.ArrayList;
import java.util.List;

public class TimeoffTimesheetsFilter implements Filter {
    public static final String PREFERENCE_ACTIVE_TIME_OFF_FILTER_TYPE = "active_time_off_filter_type";

    private final List<FilterOption> filterOptions;
    private TimeoffTimesheetsFilterOption tempTimeoffTimesheetsFilterOption;
    private TimeoffTimesheetsFilterOption selectedFilterOption;
    private int mScrollPosition = 0;

    public TimeoffTimesheetsFilter() {
        filterOptions = new ArrayList<>(TimeOffFilterType.values().length);
        filterOptions.add(new TimeoffTimesheetsFilterOption(this, TimeOffFilterType.HIDE_TIME_OFF));
        filterOptions.add(new TimeoffTimesheetsFilterOption(this, TimeOffFilterType.ONLY_TIME_OFF));
        filterOptions.add(new TimeoffTimesheetsFilterOption(this, TimeOffFilterType.INCLUDE_TIME_OFF));

        // With no stored value this falls back to the default filter's name. A stored string that
        // names no constant makes valueOf throw IllegalArgumentException.
        final TimeOffFilterType activeFilterTypeFromPreferences =
                TimeOffFilterType.valueOf(
                        PreferenceService.INSTANCE.get(
                                PREFERENCE_ACTIVE_TIME_OFF_FILTER_TYPE,
                                TimeOffFilterType.defaultFilter().name()
                        )
                );
        // For example, a stored "ONLY_TIME_OFF" maps through its position to the ONLY_TIME_OFF
        // instance built above.
        selectedFilterOption = (TimeoffTimesheetsFilterOption) filterOptions.get(activeFilterTypeFromPreferences.getFilterOptionPosition());
        tempTimeoffTimesheetsFilterOption = selectedFilterOption;

    }

    @Override
    public FilterType getFilterType() {
        // The type is fixed, so each option's chip title shows the selected option's label.
        return FilterType.REQUIRED_EXPANDABLE_GROUP;
    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    @Override
    public void setScrollPosition(int scrollPosition) {
        this.mScrollPosition = scrollPosition;
    }

    @Override
    public int getScrollPosition() {
        return mScrollPosition;
    }

    @Override
    public void setTempSelection(boolean selection) {

    }

    @Override
    public boolean getTempSelection() {
        return false;
    }

    @Override
    public FilterOption getTempFilterOption() {
        return tempTimeoffTimesheetsFilterOption;
    }

    @Override
    public void setTempFilterOption(FilterOption filterOption) {
        TimeoffTimesheetsFilterOption timeoffTimesheetsFilterOption = (TimeoffTimesheetsFilterOption) filterOption;
        TimeOffFilterType timeOffFilterType = timeoffTimesheetsFilterOption.getTimeOffFilterType();
        // The passed option is mapped by its type's position to this filter's own instance, so
        // chip titles read from options the filter owns.
        tempTimeoffTimesheetsFilterOption = (TimeoffTimesheetsFilterOption) filterOptions.get(timeOffFilterType.getFilterOptionPosition());
    }

    @Override
    public void setFilterOptionToTemp() {
        setFilterOption(tempTimeoffTimesheetsFilterOption);
    }

    @Override
    public void setFilterOption(FilterOption filterOption) {
        // The passed object is stored as given, without mapping it to an instance in
        // filterOptions. The preference is written on every call, even when the type is unchanged.
        selectedFilterOption = (TimeoffTimesheetsFilterOption) filterOption;
        tempTimeoffTimesheetsFilterOption = selectedFilterOption;

        PreferenceService.INSTANCE.set(PREFERENCE_ACTIVE_TIME_OFF_FILTER_TYPE, selectedFilterOption.getTimeOffFilterType().name());
    }

    /**
     * Lets callers select by type without holding an option object; it also persists the choice
     * through setFilterOption.
     */
    public void updateFilterOption(TimeOffFilterType timeOffFilterType) {
        setFilterOption(filterOptions.get(timeOffFilterType.getFilterOptionPosition()));
    }

    @Override
    public boolean getSelected() {
        return false;
    }

    @Override
    public TimeoffTimesheetsFilterOption getSelectedFilterOption() {
        return selectedFilterOption;
    }

    @Override
    public int getCount() {
        return filterOptions.size();
    }

    @Override
    public FilterOption getFilterOption(int position) {
        // Both ends are checked, so a negative or too-large position gives null.
        return (position >= 0 && position < getCount() ? filterOptions.get(position) : null);
    }

    @Override
    public boolean shouldFilterOutObject(BrivaDorTimesheet timesheet) {
        boolean filterOut = false;
        // This is looked up for every timesheet, including when INCLUDE_TIME_OFF makes the result
        // unused.
        boolean isOnTimeOffTimesheet = JobcodeService.INSTANCE.isJobcodeOfType(timesheet.getJobcodeId(), JobcodeType.Companion.getTimeOff());

        // HIDE_TIME_OFF removes time-off rows, ONLY_TIME_OFF removes all other rows, and
        // INCLUDE_TIME_OFF removes none.
        switch (selectedFilterOption.getTimeOffFilterType()) {
            case INCLUDE_TIME_OFF:
                // do not filter out anything
                break;

            case HIDE_TIME_OFF:
                // filter out time off only entries
                filterOut = isOnTimeOffTimesheet;
                break;

            case ONLY_TIME_OFF:
                // only display time off entries
                filterOut = !isOnTimeOffTimesheet;
                break;
        }
        return filterOut;
    }

    @Override
    public String getSQLWhereClause() {
        // An empty clause adds no SQL narrowing; all of this filter's effect comes from
        // shouldFilterOutObject.
        return "";
    }

    /**
     * The read order must match writeToParcel: selected, temp, scroll position, flag byte, then
     * the list.
     */
    private TimeoffTimesheetsFilter(Parcel in) {
        selectedFilterOption = (TimeoffTimesheetsFilterOption) in.readValue(TimeoffTimesheetsFilterOption.class.getClassLoader());
        tempTimeoffTimesheetsFilterOption = (TimeoffTimesheetsFilterOption) in.readValue(TimeoffTimesheetsFilterOption.class.getClassLoader());
        mScrollPosition = in.readInt();
        if (in.readByte() == 0x01) {
            filterOptions = new ArrayList<FilterOption>();
            in.readList(filterOptions, FilterOption.class.getClassLoader());
            for (FilterOption filterOption : filterOptions) {
                ((TimeoffTimesheetsFilterOption) filterOption).filter = this;
            }
        } else {
            filterOptions = null;
        }
        // Restored options come back without their filter, which their titles read.
        selectedFilterOption.filter = this;
        tempTimeoffTimesheetsFilterOption.filter = this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records each option's class with its contents so readValue can rebuild it
        // through the option's CREATOR.
        dest.writeValue(selectedFilterOption);
        dest.writeValue(tempTimeoffTimesheetsFilterOption);
        dest.writeInt(mScrollPosition);
        if (filterOptions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(filterOptions);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TimeoffTimesheetsFilter> CREATOR = new Parcelable.Creator<TimeoffTimesheetsFilter>() {
        @Override
        public TimeoffTimesheetsFilter createFromParcel(Parcel in) {
            return new TimeoffTimesheetsFilter(in);
        }

        @Override
        public TimeoffTimesheetsFilter[] newArray(int size) {
            return new TimeoffTimesheetsFilter[size];
        }
    };
}
