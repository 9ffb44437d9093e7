/*
 * Limits a timesheet list to one date range, chosen as the current week, the current pay period or
 * custom dates. The chosen type and the start and end dates live in default SharedPreferences
 * under keys built from the filter name, so each list keeps its own range across restarts; the
 * constructor restores them and setDates writes them back. Selected and temp options follow an
 * edit-then-apply pattern: setTempFilterOption stages a choice and setFilterOptionToTemp applies
 * it. Filtering happens per object in shouldFilterOutObject, which rereads the saved dates, and no
 * SQL clause is produced.
 */
package com.brivador.android.rtb.modules.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.PreferenceManager;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.filter.DateRangeFilterOption.DateRangeFilterOptionType;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.TimesheetService;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateRangeFilter implements Filter {

    /**
     * Suffixes appended to preferencesFilterName; for a filter named "X" the start date is stored
     * under "X_start_date_" and the week flag under "X_week_".
     */
    private static final String SETTING_START_DATE_FILTER = "_start_date_";
    private static final String SETTING_END_DATE_FILTER = "_end_date_";
    private static final String SETTING_WEEK_DATES_FILTER = "_week_";
    private static final String SETTING_PAYPERIOD_DATES_FILTER = "_payperiod_";
    private static final String SETTING_CUSTOM_DATES_FILTER = "_custom_";

    private DateRangeFilterOption selectedFilterOption;
    /**
     * Starts as the same instance as selectedFilterOption, so titles set on one show on the other
     * until setTempFilterOption or setFilterOption replaces a reference.
     */
    private DateRangeFilterOption tempFilterOption;
    private String preferencesFilterName;
    private int mScrollPosition = 0;
    /**
     * Options offered to the UI in display order; holds two or three entries depending on the
     * payroll type.
     */
    private List<FilterOption> filterOptions;

    /**
     * Instantiates the DateRangeFilterOptions and sets selected based on setting
     *
     * @param filterName Must be unique for each object type to track current setting
     */
    public DateRangeFilter(String filterName) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Context context = BrivaDorMobile.getContext();
        preferencesFilterName = filterName;
        filterOptions = new ArrayList<>();

        // Week and custom options are always offered; the pay-period option sits between them only
        // when a payroll type is set and is neither "custom" nor "manual", so an empty setting
        // leaves it out and any other value adds it.
        filterOptions.add(new DateRangeFilterOption(DateRangeFilterOptionType.WEEKDATES, this));
        SettingService settingService = SettingService.INSTANCE;
        String payrollType = settingService.get("general", "payroll_type", "");
        if(!payrollType.isEmpty() && !payrollType.equals("custom") && !payrollType.equals("manual")) {
            filterOptions.add(new DateRangeFilterOption(DateRangeFilterOptionType.PAYPERIODDATES, this));
        }
        filterOptions.add(new DateRangeFilterOption(DateRangeFilterOptionType.CUSTOMDATES, this));

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The week flag defaults to true, so a filter with no saved setting starts on the current
        // week; the custom flag is never read here, and custom wins only when neither of the other
        // flags is true.
        if (defaultPreferences.getBoolean(preferencesFilterName+SETTING_WEEK_DATES_FILTER, true)) {
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOptionType.WEEKDATES, this);
        } else if (defaultPreferences.getBoolean(preferencesFilterName+SETTING_PAYPERIOD_DATES_FILTER, false)) {
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOptionType.PAYPERIODDATES, this);
        } else {
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOptionType.CUSTOMDATES, this);
        }

        // Assigned before setDates so the titles setDates writes land on the single instance both
        // fields point to.
        tempFilterOption = selectedFilterOption;

        // An empty saved start date means nothing was stored yet, so defaults for the chosen type
        // are computed and saved; otherwise both saved strings are parsed back with the same
        // yyyy-MM-dd pattern they were written in.
        if (defaultPreferences.getString(preferencesFilterName+SETTING_START_DATE_FILTER, "").equals("")) {
            Date[] dates = getDefaultDates(selectedFilterOption);
            setDates(dates[0], dates[1]);
        } else {
            Date startDate = dateTimeHelper.dateFromString(defaultPreferences.getString(preferencesFilterName+SETTING_START_DATE_FILTER, ""), "yyyy-MM-dd");
            Date endDate = dateTimeHelper.dateFromString(defaultPreferences.getString(preferencesFilterName+SETTING_END_DATE_FILTER, ""), "yyyy-MM-dd");
            setDates(startDate, endDate);
        }
    }

    /**
     * getter for scroll position
     *
     * @return the scroll position
     */
    @Override
    public int getScrollPosition() {
        return mScrollPosition;
    }

    /**
     * setter for scroll position
     *
     * @param index - the scroll index
     */
    @Override
    public void setScrollPosition(int index) {
        mScrollPosition = index;
    }

    /**
     * Always return false because we don't compare for this filter.
     *
     * @return false
     */
    @Override
    public boolean getSelected() {
        return false;
    }

    /**
     * Does nothing because we don't compare for this filter.
     *
     * @param selected - the selected flag
     */
    @Override
    public void setSelected(boolean selected) { }

    /**
     * Always return false because we don't compare for this filter.
     *
     * @return false
     */
    @Override
    public boolean getTempSelection() {
        return false;
    }

    /**
     * Does nothing because we don't compare for this filter.
     *
     * @param tempSelected - true if filter is selected, false if not.
     */
    @Override
    public void setTempSelection(boolean tempSelected) { }

    /**
     * Getter for currently selected FilterOption
     */
    @Override
    public FilterOption getSelectedFilterOption() {
        return selectedFilterOption;
    }

    /**
     * Getter for temp FilterOption
     */
    @Override
    public FilterOption getTempFilterOption() {
        return tempFilterOption;
    }

    /**
     * Sets temp FilterOption
     */
    @Override
    public void setTempFilterOption(FilterOption tempFilterOption) {
        // Builds a fresh option of the same type instead of keeping the argument; an argument that
        // is not a DateRangeFilterOption throws ClassCastException.
        DateRangeFilterOption filterOption = (DateRangeFilterOption) tempFilterOption;
        if (filterOption.getFilterOptionType() == DateRangeFilterOptionType.WEEKDATES) {
            this.tempFilterOption = new DateRangeFilterOption(DateRangeFilterOptionType.WEEKDATES, this);
        } else if (filterOption.getFilterOptionType() == DateRangeFilterOptionType.PAYPERIODDATES) {
            this.tempFilterOption = new DateRangeFilterOption(DateRangeFilterOptionType.PAYPERIODDATES, this);
        } else {
            this.tempFilterOption = new DateRangeFilterOption(DateRangeFilterOptionType.CUSTOMDATES, this);
        }
    }

    /**
     * Sets selected FilterOption from temp and saves the setting
     */
    @Override
    public void setFilterOptionToTemp() {
        // Saves only the type flags through setFilterOption; the stored dates change only when
        // setDates runs.
        setFilterOption(tempFilterOption);
    }

    /**
     * Sets selected FilterOption and saves the setting
     */
    @Override
    public void setFilterOption(FilterOption filterOption) {
        Context context = BrivaDorMobile.getContext();
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPreferences.edit();

        DateRangeFilterOption dateRangeOption = (DateRangeFilterOption) filterOption;
        // Writes all three flags every time so exactly one is true, which keeps the constructor's
        // week, then pay period, then custom check unambiguous.
        if (dateRangeOption.getFilterOptionType() == DateRangeFilterOptionType.WEEKDATES) {
            editor.putBoolean(preferencesFilterName+SETTING_WEEK_DATES_FILTER, true);
            editor.putBoolean(preferencesFilterName+SETTING_PAYPERIOD_DATES_FILTER, false);
            editor.putBoolean(preferencesFilterName+SETTING_CUSTOM_DATES_FILTER, false);
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOptionType.WEEKDATES, this);
        } else if ( dateRangeOption.getFilterOptionType() == DateRangeFilterOptionType.PAYPERIODDATES) {
            editor.putBoolean(preferencesFilterName+SETTING_PAYPERIOD_DATES_FILTER, true);
            editor.putBoolean(preferencesFilterName+SETTING_WEEK_DATES_FILTER, false);
            editor.putBoolean(preferencesFilterName+SETTING_CUSTOM_DATES_FILTER, false);
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOptionType.PAYPERIODDATES, this);
        } else {
            editor.putBoolean(preferencesFilterName+SETTING_CUSTOM_DATES_FILTER, true);
            editor.putBoolean(preferencesFilterName+SETTING_WEEK_DATES_FILTER, false);
            editor.putBoolean(preferencesFilterName+SETTING_PAYPERIOD_DATES_FILTER, false);
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOptionType.CUSTOMDATES, this);
        }

        // commit writes synchronously, so a filter built right afterwards sees the new flags.
        editor.commit();
    }

    /**
     * Returns the count of the filterOptions array
     *
     * @return the size of filterOptions
     */
    @Override
    public int getCount() {
        return filterOptions.size();
    }

    /**
     * Returns the specific filter option given the index
     *
     * @param index - the index
     * @return filterOption - the specific filter option
     */
    @Override
    public FilterOption getFilterOption(int index) {
        // An index past the end yields null instead of throwing; a negative index still throws
        // from the list.
        if (index < getCount()) {
            return filterOptions.get(index);
        }
        return null;
    }

    /**
     * Returns default dates based on DateRangeFilterOption
     */
    Date[] getDefaultDates(DateRangeFilterOption dateRangeFilterOption) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Date startDate;
        Date endDate;

        // Week start comes from TimesheetService; the calendar is moved to that start first, so
        // the end of week is computed from the same week.
        if (dateRangeFilterOption.getFilterOptionType() == DateRangeFilterOptionType.WEEKDATES) {
            Calendar calendar = Calendar.getInstance();
            TimesheetService timesheetService = TimesheetService.INSTANCE;
            int weekStartDay = timesheetService.getWeekStart(0);
            calendar.setTime(dateTimeHelper.getStartOfWeekDate(calendar, weekStartDay));
            startDate = dateTimeHelper.getStartOfWeekDate(calendar, weekStartDay);
            endDate = dateTimeHelper.getEndOfWeekDate(calendar);
        } else if (dateRangeFilterOption.getFilterOptionType() == DateRangeFilterOptionType.PAYPERIODDATES ) {
            // Both bounds are computed from the current moment, with true passed for the start and
            // false for the end.
            startDate = dateTimeHelper.getPayPeriodDate(new Date(), true);
            endDate = dateTimeHelper.getPayPeriodDate(new Date(), false);
        } else {
            // Custom defaults to the seven days ending now; for example, an end on the 15th gives
            // a start on the 8th.
            endDate = new Date();
            startDate = dateTimeHelper.addDaysToDate(endDate, -7, false);
        }
        return new Date[]{startDate, endDate};
    }

    /**
     * Saves the selected start and end dates and sets the filter option titles based on the dates
     */
    void setDates(Date startDate, Date endDate) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Context context = BrivaDorMobile.getContext();
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultPreferences.edit();

        // Only the calendar day is stored, so any time of day in the arguments is lost on the next
        // read.
        editor.putString(preferencesFilterName+SETTING_START_DATE_FILTER, dateTimeHelper.stringFromDate(startDate, "yyyy-MM-dd"));
        editor.putString(preferencesFilterName+SETTING_END_DATE_FILTER, dateTimeHelper.stringFromDate(endDate, "yyyy-MM-dd"));

        editor.commit();
        // The year appears in both titles whenever the start date falls outside the current year,
        // even if the end date is inside it.
        boolean includeYear = !DateTimeHelper.isDateInCurrentYear(startDate);
        // Week and pay-period starts omit the weekday, custom starts include it, and the end
        // always includes it; for a custom range in the current year the titles follow "E, MMM d"
        // plus the en dash string, then "E, MMM d".
        if (selectedFilterOption.getFilterOptionType() != DateRangeFilterOptionType.CUSTOMDATES) {
            selectedFilterOption.setStartDate(getShortDateString(startDate, false, includeYear) + context.getString(R.string.en_dash_string));
        } else {
            selectedFilterOption.setStartDate(getShortDateString(startDate, true, includeYear) + context.getString(R.string.en_dash_string));
        }
        selectedFilterOption.setEndDate(getShortDateString(endDate, true, includeYear));
    }

    public Date getStartDate() {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Context context = BrivaDorMobile.getContext();

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String startDateString = defaultPreferences.getString(preferencesFilterName+SETTING_START_DATE_FILTER, "");

        // With no saved start, falls back to seven days before today without saving it; formatting
        // and then parsing drops the time of day.
        if (startDateString.equals("")) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -7);
            startDateString = dateTimeHelper.stringFromDate(calendar.getTime(), "yyyy-MM-dd");
        }

        return dateTimeHelper.dateFromString(startDateString, "yyyy-MM-dd");
    }

    public Date getEndDate() {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        Context context = BrivaDorMobile.getContext();

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String endDateString = defaultPreferences.getString(preferencesFilterName+SETTING_END_DATE_FILTER, "");

        // With no saved end, falls back to today, also without saving it.
        if (endDateString.equals("")) {
            endDateString = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
        }

        return dateTimeHelper.dateFromString(endDateString, "yyyy-MM-dd");
    }

    @Override
    public boolean shouldFilterOutObject(BrivaDorTimesheet brivaDorObject) {
        Date date = brivaDorObject.getDate();
        // Each getStartDate and getEndDate call rereads and reparses SharedPreferences, so this
        // runs those lookups several times per object. An object on the start day or on the end
        // day is kept even if the first check fails; anything else that fails returns true and is
        // hidden.
        if (DateTimeHelper.isAfterDate(getStartDate(), date) && DateTimeHelper.isBeforeDate(date, getEndDate())) {
            return false;
        } else if (DateTimeHelper.isSameDate(getStartDate(), date)) {
            return false;
        } else if (DateTimeHelper.isSameDate(getEndDate(), date)) {
            return false;
        }
        return true;
    }

    @Override
    public String getSQLWhereClause() {
        // Returns an empty string because we don't refilter the cursor for this filter.
        return "";
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.DATE;
    }

    /**
     * Builds the pattern in steps: "MMM d", then ", yyyy" if includeYear, then the "E, " prefix if
     * includeDay, so both flags together give "E, MMM d, yyyy".
     */
    private String getShortDateString(Date date, boolean includeDay, boolean includeYear) {
        String dateFormat = "MMM d";
        if (includeYear) {
            dateFormat += ", yyyy";
        }
        if (includeDay) {
            dateFormat = "E, " + dateFormat;
        }
        return DateTimeHelper.getInstance().stringFromDate(date, dateFormat);
    }

    /**
     * Reads back in the exact order writeToParcel writes: both options, scroll position, name,
     * then a marker byte that says whether the option list follows.
     */
    private DateRangeFilter(Parcel in) {
        selectedFilterOption = (DateRangeFilterOption) in.readValue(DateRangeFilterOption.class.getClassLoader());
        tempFilterOption = (DateRangeFilterOption) in.readValue(DateRangeFilterOption.class.getClassLoader());
        mScrollPosition = in.readInt();
        preferencesFilterName = in.readString();
        if (in.readByte() == 0x01) {
            filterOptions = new ArrayList<>();
            in.readList(filterOptions, FilterOption.class.getClassLoader());
        } else {
            filterOptions = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(selectedFilterOption);
        dest.writeValue(tempFilterOption);
        dest.writeInt(mScrollPosition);
        dest.writeString(preferencesFilterName);
        // The marker byte lets a null list survive the round trip: 0x01 is followed by the list,
        // 0x00 by nothing.
        if (filterOptions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(filterOptions);
        }
    }

    public static final Parcelable.Creator<DateRangeFilter> CREATOR = new Parcelable.Creator<DateRangeFilter>() {
        @Override
        public DateRangeFilter createFromParcel(Parcel in) {
            return new DateRangeFilter(in);
        }

        @Override
        public DateRangeFilter[] newArray(int size) {
            return new DateRangeFilter[size];
        }
    };

}
