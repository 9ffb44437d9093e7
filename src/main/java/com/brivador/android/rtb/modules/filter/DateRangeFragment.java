/*
 * Shows a list of past date ranges, either weeks or pay periods, from which the user picks one to
 * return to the calling screen. The range type and the currently selected start and end dates come
 * from the fragment arguments in onCreate. onCreateView then runs init and createDateRangeItems,
 * which steps backwards from the current range and stores each range as a JSON object shared by
 * dateRangeItems and the list adapter. A tap reads the object at that position and hands its dates
 * back through finishFragment.
 */
package com.brivador.android.rtb.modules.filter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorActivity;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.filter.adapters.DateRangeListAdapter;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.TimesheetService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateRangeFragment extends BrivaDorFragment implements AnalyticsTracking {
    private JSONArray dateRangeItems;
    private DateRangeListAdapter dateRangeListAdapter;
    private String selectedStartDate, selectedEndDate;
    /**
     * Stays null when there are no arguments; any value other than WEEKDATES, null included,
     * produces pay-period ranges.
     */
    private DateRangeFilterOption.DateRangeFilterOptionType selectedDateRangeItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateRangeItems = new JSONArray();

        if (getArguments() != null) {
            selectedDateRangeItem = (DateRangeFilterOption.DateRangeFilterOptionType) getArguments().getSerializable("selectedDateRangeItem");
            selectedStartDate = getArguments().getString("selectedStartDate");
            selectedEndDate = getArguments().getString("selectedEndDate");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view and layout are fields inherited from BrivaDorFragment; init reads view, so it must
        // run after this assignment.
        view = super.onCreateView(R.layout.fragment_date_range, inflater, container);
        setTitle(getString(R.string.select_dates));
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.Companion.getShared().trackScreen(DateRangeFragment.this, AnalyticsLabel.FILTERDATERANGESELECTION);
        repaint();
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        // The left toolbar icon becomes a cancel action and the text action item is hidden on this
        // screen.
        layout.leftIconType = BrivaDorActivity.LeftIconType.CANCEL;
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);
    }

    private void init() {
        dateRangeListAdapter = new DateRangeListAdapter(getActivity());
        ListView dateRangeList = (ListView) view.findViewById(R.id.dateRangeList);
        dateRangeList.setAdapter(dateRangeListAdapter);
        dateRangeList.setOnItemClickListener(new dateRangeItemClick());
        dateRangeList.setHapticFeedbackEnabled(true);
        // The adapter must already exist here, because createDateRangeItems passes the new items
        // straight to it.
        createDateRangeItems();
    }

    private class dateRangeItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The list position indexes dateRangeItems directly, which works because the
                // adapter holds the same array.
                JSONObject dateRangeItem = dateRangeItems.getJSONObject(position);
                Bundle args = new Bundle();
                args.putString("startDate", dateRangeItem.getString("startDate"));
                args.putString("endDate", dateRangeItem.getString("endDate"));
                // Only the two date strings are returned; the range type is not put in the result.
                layout.finishFragment(args);
            } catch (JSONException e) {
                // A missing key is logged and the fragment stays open.
                TLog.error("DateRangeFragment - dateRangeItemClick - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Builds the ranges newest first, starting with the range that contains today, and marks the
     * one that matches the passed-in selection.
     */
    public void createDateRangeItems() {
        JSONArray dates = new JSONArray();
        Calendar calendar = Calendar.getInstance();
        Date rangeStartDate, rangeEndDate;

        if (selectedDateRangeItem == DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES) {
            int weekStart = TimesheetService.INSTANCE.getWeekStart(0);
            // The calendar is moved to the start of the week first, so getEndOfWeekDate measures
            // from that same week.
            calendar.setTime(dateTimeHelper.getStartOfWeekDate(calendar, weekStart));
            rangeStartDate = dateTimeHelper.getStartOfWeekDate(calendar, weekStart);
            rangeEndDate = dateTimeHelper.getEndOfWeekDate(calendar);
        } else {
            rangeStartDate = dateTimeHelper.getPayPeriodDate(new Date(), true);
            rangeEndDate = dateTimeHelper.getPayPeriodDate(new Date(), false);
        }

        // This date bounds how far back the list goes; an empty or absent setting falls back to 90
        // days before today.
        String payrollEndDateString = SettingService.INSTANCE.get("general", "payroll_end_date", "");
        if (payrollEndDateString.isEmpty()) {
            Date dateInThePastFor90Days = dateTimeHelper.addDaysToDate(new Date(), -90, false);
            payrollEndDateString = dateTimeHelper.stringFromDate(dateInThePastFor90Days, "yyyy-MM-dd");
        }
        Date payrollEndDate = dateTimeHelper.dateFromString(payrollEndDateString, "yyy-MM-dd");

        // The loop ends once isAfterDate returns false for the payroll end date against the
        // current range end; each pass moves the range one period back.
        while (DateTimeHelper.isAfterDate(payrollEndDate, rangeEndDate)) {
            try {
                String rangeStartDateString = dateTimeHelper.stringFromDate(rangeStartDate, "yyyy-MM-dd");
                String rangeEndDateString = dateTimeHelper.stringFromDate(rangeEndDate, "yyyy-MM-dd");

                JSONObject date = new JSONObject();

                date.put("startDate", rangeStartDateString);
                date.put("endDate", rangeEndDateString);

                // A range is selected only if both strings equal the ones in the arguments, so
                // null arguments never match.
                if (rangeStartDateString.equals(selectedStartDate) && rangeEndDateString.equals(selectedEndDate)) {
                    date.put("isSelected", true);
                } else {
                    date.put("isSelected", false);
                }

                dates.put(date);

                if (selectedDateRangeItem == DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES) {
                    // Weeks have a fixed length, so both ends step back exactly seven days.
                    rangeStartDate = dateTimeHelper.addDaysToDate(rangeStartDate, -7, false);
                    rangeEndDate = dateTimeHelper.addDaysToDate(rangeEndDate, -7, false);
                } else {
                    // Pay periods can vary in length, so the new end is the day before the current
                    // start, and the new start is the start of the period holding that day.
                    rangeEndDate = dateTimeHelper.addDaysToDate(rangeStartDate, -1, false);
                    rangeStartDate = dateTimeHelper.getPayPeriodDate(rangeEndDate, true);
                }

            } catch (JSONException e) {
                TLog.error("DateRangeFragment - createDateRangeItem - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        // Both references get the same new array so that clicks index what the adapter shows.
        dateRangeItems = dates;
        dateRangeListAdapter.setDateItems(dates);
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "filters";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "filter_date_range";
    }
}
