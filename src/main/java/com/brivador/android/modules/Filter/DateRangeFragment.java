/*
 * Lists selectable date ranges, either weeks or pay periods, starting at the period that contains
 * today and stepping backward, and hands the tapped range back to the fragment that opened it.
 * onCreate reads the option type and the currently selected start and end strings from the
 * arguments. onCreateView builds the list through init and createDateRangeItems. A tap returns
 * that row's "startDate" and "endDate" strings through layout.finishFragment.
 */
package com.brivador.android.modules.Filter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivador.android.BrivaDorActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Filter.adapters.DateRangeListAdapter;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.utils.DateTimeHelper;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateRangeFragment extends BrivaDorFragment {
    public final String LOG_TAG = getClass().getName();
    /**
     * Each element is a JSONObject holding "startDate" and "endDate" as yyyy-MM-dd strings and a
     * boolean "isSelected"; the click handler indexes it by list position, so it must remain the
     * same array the adapter was given.
     */
    private JSONArray dateRangeItems; //array of JSONObjects
    private DateRangeListAdapter dateRangeListAdapter;
    /**
     * WEEKDATES selects week ranges; any other value, including null, falls to the pay-period
     * branch in createDateRangeItems.
     */
    private DateRangeFilterOption.DateRangeFilterOptionType selectedDateRangeItem;
    /**
     * Kept as yyyy-MM-dd text and compared as strings against each generated row to decide which
     * row is marked selected.
     */
    private String selectedStartDate;
    private String selectedEndDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateRangeItems = new JSONArray();
        // The arguments bundle must be present, since all three values are read from it before any
        // list is built.
        selectedDateRangeItem = (DateRangeFilterOption.DateRangeFilterOptionType) getArguments()
                .getSerializable("selectedDateRangeItem");
        selectedStartDate = getArguments().getString("selectedStartDate");
        selectedEndDate = getArguments().getString("selectedEndDate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.fragment_date_range, inflater, container, savedInstanceState);

        setTitle(getString(R.string.select_dates));
        init();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.FILTERDATERANGESELECTION);

        repaint();
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        layout.leftIconType = BrivaDorActivity.LeftIconType.CANCEL;
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);
    }

    private void init() {
        dateRangeListAdapter = new DateRangeListAdapter(getActivity());
        ListView dateRangeList = (ListView) view.findViewById(R.id.dateRangeList);
        dateRangeList.setAdapter(dateRangeListAdapter);
        dateRangeList.setOnItemClickListener(new dateRangeItemClick());
        dateRangeList.setHapticFeedbackEnabled(true);

        createDateRangeItems();
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    /**
     * Builds rows newest first: the first range is the period containing today, each loop pass
     * adds one row and then steps one period earlier, and the finished array replaces
     * dateRangeItems and is pushed to the adapter.
     */
    public void createDateRangeItems() {
        JSONArray dateRangeList = new JSONArray();
        String startDate;
        String endDate;
        Calendar calendar = Calendar.getInstance();
        Date tempStartDate;
        Date tempEndDate;
        if (selectedDateRangeItem == DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES) {
            int weekStartDay = BrivaDorSetting.getWeekStart(0);
            calendar.setTime(dateTimeHelper.getStartOfWeekDate(calendar, weekStartDay));
            tempStartDate = dateTimeHelper.getStartOfWeekDate(calendar, weekStartDay);
            tempEndDate = dateTimeHelper.getEndOfWeekDate(calendar);
        } else {
            tempStartDate = dateTimeHelper.getPayPeriodDate(new Date(), true);
            tempEndDate = dateTimeHelper.getPayPeriodDate(new Date(), false);
        }

        // With no stored payroll end date the cutoff falls back to 90 days before today.
        String firstPayrollDateString = BrivaDorSetting.getSetting("general", "payroll_end_date", "");
        if (firstPayrollDateString.isEmpty()) {
            Date threeMonthsAgo = dateTimeHelper.addDaysToDate(new Date(), -90, false);
            firstPayrollDateString = dateTimeHelper.stringFromDate(threeMonthsAgo, "yyyy-MM-dd");
        }
        Date firstPayrollDate = dateTimeHelper.dateFromString(firstPayrollDateString, "yyy-MM-dd");

        // The loop runs while DateTimeHelper.isAfterDate(firstPayrollDate, tempEndDate) holds, and
        // only the stepping at the bottom of each pass changes tempEndDate.
        while (DateTimeHelper.isAfterDate(firstPayrollDate, tempEndDate)) {
            try {
                startDate = dateTimeHelper.stringFromDate(tempStartDate, "yyyy-MM-dd");
                endDate = dateTimeHelper.stringFromDate(tempEndDate, "yyyy-MM-dd");

                JSONObject dateRangeJSONObject = new JSONObject();
                dateRangeJSONObject.put("startDate", startDate);
                dateRangeJSONObject.put("endDate", endDate);

                // A row is marked selected only when both its start and end strings equal the
                // passed-in ones, so a range sharing just the start date stays unchecked.
                if (selectedStartDate.equals(startDate) && selectedEndDate.equals(endDate)) {
                    dateRangeJSONObject.put("isSelected", true);
                } else {
                    dateRangeJSONObject.put("isSelected", false);
                }
                dateRangeList.put(dateRangeJSONObject);

                // Weeks shift both ends back 7 days, so a range of the 8th to the 14th becomes the
                // 1st to the 7th.
                if (selectedDateRangeItem == DateRangeFilterOption.DateRangeFilterOptionType.WEEKDATES) {
                    tempStartDate = dateTimeHelper.addDaysToDate(tempStartDate, -7, false);
                    tempEndDate = dateTimeHelper.addDaysToDate(tempEndDate, -7, false);
                } else {
                    // Pay periods are chained instead: the new end is the day before the current
                    // start, and the new start is the pay-period start for that end, so lengths
                    // come from getPayPeriodDate rather than a fixed count.
                    tempEndDate = dateTimeHelper.addDaysToDate(tempStartDate, -1, false);
                    tempStartDate = dateTimeHelper.getPayPeriodDate(tempEndDate, true);
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "DateRangeFragment - createDateRangeItem - stackTrace: \n" +
                        Log.getStackTraceString(e));
            }
        }

        dateRangeItems = dateRangeList;
        dateRangeListAdapter.setDateItems(dateRangeItems);
    }

    private class dateRangeItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // position is used directly as an index into dateRangeItems, which matches the
                // tapped row only while the adapter keeps the array's order.
                JSONObject dateRangeItem = dateRangeItems.getJSONObject(position);
                Bundle bundle = new Bundle();
                bundle.putString("startDate", dateRangeItem.getString("startDate"));
                bundle.putString("endDate", dateRangeItem.getString("endDate"));
                // Returns the two keys FiltersFragment.onFragmentResult checks for; a result
                // carrying only one of them is ignored there.
                layout.finishFragment(bundle);

            } catch (JSONException e) {
                TLog.error(LOG_TAG, "DateRangeFragment - dateRangeItemClick - stackTrace: \n" +
                        Log.getStackTraceString(e));
            }
        }
    }
}
