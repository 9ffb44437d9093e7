/*
 * Restricts timesheet rows to a date range. The range and the chosen mode (week, pay period or
 * custom) are kept in the default shared preferences, under keys built from the name given to the
 * constructor. The constructor builds the list of offered options, restores the chosen mode and
 * the dates, and falls back to default dates for that mode when none are stored. A caller stages a
 * mode with setTempFilterOption, applies it with setFilterOptionToTemp, and sets dates with
 * setDates, which also writes the display text into the selected option. shouldFilterOutJSONObject
 * re-reads the stored dates on each call.
 */
package com.brivador.android.modules.Filter;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This filter filters timesheets based on a start date and end date
 */

public class DateRangeFilter implements Filter
{
    /**
     * Key suffixes appended to preferencesFilterName, so filters built with different names keep
     * separate settings. setFilterOption writes all three mode flags at once, setting only the
     * chosen one to true.
     */
    private static final String SETTING_START_DATE_FILTER = "_start_date_";
    private static final String SETTING_END_DATE_FILTER = "_end_date_";
    private static final String SETTING_WEEK_DATES_FILTER = "_week_";
    private static final String SETTING_PAYPERIOD_DATES_FILTER = "_payperiod_";
    private static final String SETTING_CUSTOM_DATES_FILTER = "_custom_";

    public final String LOG_TAG = this.getClass().getName();
    private String preferencesFilterName; // String identifier when storing to device preferences
    private int mScrollPosition = 0;
    private DateRangeFilterOption selectedFilterOption;
    private DateRangeFilterOption tempFilterOption;
    /**
     * Options offered for selection, in display order: week, then pay period when the payroll type
     * allows it, then custom. selectedFilterOption and tempFilterOption are separate instances,
     * not entries of this list.
     */
    private List<FilterOption> filterOptions;

    public DateRangeFilter(String preferencesFilterName) {

        this.preferencesFilterName = preferencesFilterName;
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        //create a list of filter options for this particular filter
        filterOptions = new ArrayList<>();

        DateRangeFilterOption weekDatesFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES, this);
        filterOptions.add(weekDatesFilterOption);

        // the pay period option is only offered for automatic payroll types
        String payrollType = BrivaDorSetting.getSetting("general", "payroll_type", "");
        // Pay period is offered only when payroll_type is set and is neither custom nor manual. In
        // that case getCount returns 3; otherwise it returns 2.
        if (!payrollType.isEmpty() && !payrollType.equals("custom") && !payrollType.equals("manual")) {
            DateRangeFilterOption payPeriodDatesFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.PAYPERIODDATES, this);
            filterOptions.add(payPeriodDatesFilterOption);
        }

        DateRangeFilterOption currentDatesFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.CUSTOMDATES, this);
        filterOptions.add(currentDatesFilterOption);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());

        // The week flag defaults to true, so with nothing stored the week mode is chosen. Custom
        // is chosen only when both the week and pay-period flags read false.
        if (settings.getBoolean(preferencesFilterName + SETTING_WEEK_DATES_FILTER, true)) {
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES, this);
        } else if (settings.getBoolean(preferencesFilterName + SETTING_PAYPERIOD_DATES_FILTER, false)) {
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.PAYPERIODDATES, this);
        } else {

            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.CUSTOMDATES, this);
        }
        // Temp and selected start as the same object until setTempFilterOption replaces temp.
        tempFilterOption = selectedFilterOption;



        // An empty stored start date means no range has been saved, so default dates for the
        // chosen mode are computed and then saved through setDates. Otherwise both stored
        // yyyy-MM-dd strings are parsed. This step must follow the assignment of
        // selectedFilterOption, because setDates writes the display text into it.
        if (settings.getString(preferencesFilterName + SETTING_START_DATE_FILTER, "").equals("")) {
            Date[] dates = getDefaultDates(selectedFilterOption);
            setDates(dates[0], dates[1]);
        } else{

            Date startDate = dateTimeHelper.dateFromString(settings.getString(preferencesFilterName + SETTING_START_DATE_FILTER, ""), "yyyy-MM-dd");
            Date endDate = dateTimeHelper.dateFromString(settings.getString(preferencesFilterName + SETTING_END_DATE_FILTER, ""), "yyyy-MM-dd");
            setDates(startDate, endDate);
        }

    }

    @Override
    public FilterType getFilterType() {
        return FilterType.DATE;
    }

    @Override
    public void setTempSelection(boolean selected) {
        // intentionally left blank
    }

    @Override
    public boolean getTempSelection() {
        return false;
    }

    @Override
    public FilterOption getTempFilterOption() {
        return tempFilterOption;
    }

    @Override
    public void setTempFilterOption(FilterOption filterOption) {
        // A fresh option of the same type is created rather than keeping the given one, so temp
        // never shares an object with the list entries. Its start and end text stay unset.
        if(((DateRangeFilterOption)filterOption).getFilterOptionType() == DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES) {
            tempFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES, this);
        } else if(((DateRangeFilterOption)filterOption).getFilterOptionType() == DateRangeFilterOption.DateRangeFilterOptionType.PAYPERIODDATES) {
            tempFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.PAYPERIODDATES, this);
        } else {
            tempFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.CUSTOMDATES, this);
        }
    }

    @Override
    public void setFilterOptionToTemp() {
        // Applies the staged mode but leaves the dates alone. The new selected option has no date
        // text until setDates is called.
        setFilterOption(tempFilterOption);
    }

    @Override
    public FilterOption getSelectedFilterOption() {
        return selectedFilterOption;
    }

    @Override
    public void setFilterOption(FilterOption filterOption) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
        SharedPreferences.Editor prefEditor = settings.edit();
        // The cast means any other FilterOption type throws ClassCastException. Each branch writes
        // all three mode flags, so the constructor's if-else chain reads back the same mode. It
        // then replaces selectedFilterOption with a new option whose date text stays unset until
        // the next setDates call.
        if(((DateRangeFilterOption)filterOption).getFilterOptionType() == DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES) {
            prefEditor.putBoolean(preferencesFilterName + SETTING_WEEK_DATES_FILTER, true);
            prefEditor.putBoolean(preferencesFilterName + SETTING_PAYPERIOD_DATES_FILTER, false);
            prefEditor.putBoolean(preferencesFilterName + SETTING_CUSTOM_DATES_FILTER, false);
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES, this);
        } else if(((DateRangeFilterOption)filterOption).getFilterOptionType() == DateRangeFilterOption.DateRangeFilterOptionType.PAYPERIODDATES) {
            prefEditor.putBoolean(preferencesFilterName + SETTING_PAYPERIOD_DATES_FILTER, true);
            prefEditor.putBoolean(preferencesFilterName + SETTING_WEEK_DATES_FILTER, false);
            prefEditor.putBoolean(preferencesFilterName + SETTING_CUSTOM_DATES_FILTER, false);
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.PAYPERIODDATES, this);
        } else {
            prefEditor.putBoolean(preferencesFilterName + SETTING_CUSTOM_DATES_FILTER, true);
            prefEditor.putBoolean(preferencesFilterName + SETTING_WEEK_DATES_FILTER, false);
            prefEditor.putBoolean(preferencesFilterName + SETTING_PAYPERIOD_DATES_FILTER, false);
            selectedFilterOption = new DateRangeFilterOption(DateRangeFilterOption.DateRangeFilterOptionType.CUSTOMDATES, this);
        }

        // commit writes synchronously, so the flags are stored before this method returns.
        prefEditor.commit();
    }

    /**
     *  Relevant to ON/OFF Filters only
     *  Not used in this Filter type
     *
     * @return false
     */
    @Override
    public boolean getSelected() {
        //not needed for Date Range Filter
        return false;
    }

    /**
     *  Relevant to ON/OFF Filters only
     *  Not used in this Filter type
     */
    @Override
    public void setSelected(boolean isSelected) {
        // not needed for Date Range Filter
    }

    @Override
    public int getCount() {
        return filterOptions.size();
    }

    public void setScrollPosition(int scrollPosition) {
        mScrollPosition = scrollPosition;
    }

    public int getScrollPosition() {
        return mScrollPosition;
    }

    @Override
    public FilterOption getFilterOption(int index) {
        // Indexes from getCount upward give null instead of throwing.
        return index < getCount() ? filterOptions.get(index) : null;
    }

    /**
     * Computes the default range for a mode without storing it. For week, the current calendar is
     * moved to the start of the week given by the week-start setting, and the end of the week
     * comes from that moved calendar. For pay period, both ends come from the pay-period helper
     * for today, with true giving the start and false the end. For custom, the range runs from
     * seven days back up to now.
     */
    public Date[] getDefaultDates(DateRangeFilterOption filterOption) {
        BrivaDorDataHelper brivadorDataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        Date startDate;
        Date endDate;

        if ((filterOption.getFilterOptionType() == DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES)) {
            Calendar cal = Calendar.getInstance();
            int firstDayOfWeek = BrivaDorSetting.getWeekStart(0);
            cal.setTime(dateTimeHelper.getStartOfWeekDate(cal, firstDayOfWeek));
            startDate = dateTimeHelper.getStartOfWeekDate(cal, firstDayOfWeek);
            endDate = dateTimeHelper.getEndOfWeekDate(cal);
        } else if (filterOption.getFilterOptionType() == DateRangeFilterOption.DateRangeFilterOptionType.PAYPERIODDATES) {
            startDate = dateTimeHelper.getPayPeriodDate(new Date(), true);
            endDate = dateTimeHelper.getPayPeriodDate(new Date(),false);
        } else {
            endDate = new Date();
            startDate = dateTimeHelper.addDaysToDate(endDate,-7, false);
        }

        return new Date[]{startDate, endDate};
    }

    /**
     * Saves both dates as yyyy-MM-dd strings, then builds the display text held by
     * selectedFilterOption. The year is added to both parts when the start date falls outside the
     * current year. The end text always has the weekday prefix, while the start text has it only
     * in custom mode. The start text ends with an en dash, so the chip joins start and end
     * directly. For a custom range starting in an earlier year, both parts use the pattern E, MMM
     * d, yyyy.
     */
    public void setDates(Date startDate, Date endDate) {
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
        SharedPreferences.Editor prefEditor = settings.edit();

        prefEditor.putString(preferencesFilterName + SETTING_START_DATE_FILTER, dateTimeHelper.stringFromDate(startDate, "yyyy-MM-dd"));
        prefEditor.putString(preferencesFilterName + SETTING_END_DATE_FILTER, dateTimeHelper.stringFromDate(endDate, "yyyy-MM-dd"));
        prefEditor.commit();
        boolean includeYear = false;
        if (!DateTimeHelper.isDateInCurrentYear(startDate)) {
            includeYear = true;
        }

        if (selectedFilterOption.dateRangeFilterOptionType != DateRangeFilterOption.DateRangeFilterOptionType.CUSTOMDATES) {
            selectedFilterOption.setStartDate(getShortDateString(startDate, false, includeYear) + BrivaDorMobile.getContext().getString(R.string.en_dash_string));
        } else {
            selectedFilterOption.setStartDate(getShortDateString(startDate, true, includeYear) + BrivaDorMobile.getContext().getString(R.string.en_dash_string));
        }
        selectedFilterOption.setEndDate(getShortDateString(endDate, true, includeYear));
    }

    /**
     * Reads the stored start on each call, so a later setDates takes effect at once. With nothing
     * stored it falls back to seven days before today, passed through the same yyyy-MM-dd form as
     * stored dates.
     */
    public Date getStartDate() {
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
        String startDateString = settings.getString(preferencesFilterName + SETTING_START_DATE_FILTER, "");
        if (startDateString.equals("")) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -7);
            Date weekBefore = cal.getTime();
            startDateString = dateTimeHelper.stringFromDate(weekBefore, "yyyy-MM-dd");
        }

        return dateTimeHelper.dateFromString(startDateString, "yyyy-MM-dd");
    }

    /**
     * With nothing stored, the end falls back to today, in the same yyyy-MM-dd form.
     */
    public Date getEndDate() {
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext());
        String endDateString = settings.getString(preferencesFilterName + SETTING_END_DATE_FILTER, "");
        if (endDateString.equals("")) {
            endDateString = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
        }

        return dateTimeHelper.dateFromString(endDateString, "yyyy-MM-dd");
    }


    /**
     * Returns whether the given brivadorJSONObject (of JSONObject) should be filtered out or not per the users current
     * selection for the this specific filter
     *
     * @param brivadorJSONObject object representing a row in a brivador_information table
     *
     *
     * @return True if the object should NOT be displayed based on this Filter preference, False otherwise
     */
    @Override
    public boolean shouldFilterOutJSONObject(JSONObject brivadorJSONObject) {

        // Starts true, so a row with no date field is hidden once the JSONException is logged.
        boolean shouldFilterOut = true;

        try {
            Date timeSheetDate = DateTimeHelper.getInstance().dateFromString(brivadorJSONObject.getString("date"),"yyyy-MM-dd");

            // The range check is inclusive: a row is kept when its date lies between start and end
            // or equals either end. When start and end are the same day, only rows on that day are
            // kept.
            if ((DateTimeHelper.isAfterDate(this.getStartDate(), timeSheetDate) &&
                    DateTimeHelper.isBeforeDate(timeSheetDate, this.getEndDate())) ||
                    DateTimeHelper.isSameDate(this.getStartDate(), timeSheetDate) ||
                    DateTimeHelper.isSameDate(this.getEndDate(), timeSheetDate)) {
                shouldFilterOut = false;
            }

        } catch (JSONException jsonException) {
            TLog.error(LOG_TAG, "MyAllTimesheetsFilter.shouldFilterOutJSONObject stackTrace: \n" + Log.getStackTraceString(jsonException));

        }

        return shouldFilterOut;
    }

    /**
     * Returns a String representing a SQL WHERE clause based on Filter condition.
     * Not used in this Filter type
     *
     * @return an empty String
     */
    @Override
    public String getSQLWhereClause() {
        return "";
    }

    /**
     * Builds the format pattern from MMM d, adds , yyyy when includeYear is set, and prefixes E,
     * when addDay is set. With both flags the pattern is E, MMM d, yyyy.
     */
    private String getShortDateString(Date date, boolean addDay, boolean includeYear) {

        String dateString = "MMM d";
        if (includeYear) {
            dateString += ", yyyy";
        }
        if (addDay) {
            dateString = "E, " + dateString;
        }

        return DateTimeHelper.getInstance().stringFromDate(date, dateString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the parcel constructor. The list is preceded by a 0 or 1
        // byte, so a null list comes back as null.
        dest.writeValue(selectedFilterOption);
        dest.writeValue(tempFilterOption);
        dest.writeInt(mScrollPosition);
        dest.writeString(preferencesFilterName);
        if (filterOptions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(filterOptions);
        }
    }

    protected DateRangeFilter(Parcel in) {
        // Reads in the order writeToParcel wrote. Each option is rebuilt through
        // DateRangeFilterOption's own parcel form, which stores only the type and the date text.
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
