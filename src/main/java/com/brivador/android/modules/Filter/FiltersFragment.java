/*
 * Shows the editable filter list with its date-range controls, keeps the user's choices as
 * temporary state on each Filter, and commits them when Apply is tapped. onCreateView reads
 * "filterList" from the arguments, wires the click handlers, restores or derives the selected
 * dates, then init builds one FilterItem row per option. selectedStartDate and selectedEndDate are
 * shared state: the set*Text helpers, the date picker and the DateRangeFragment result write them,
 * while validation, Apply, saved state and the range picker launch read them. Apply refuses a
 * start after the end, otherwise commits each filter's temp option, stores the dates on DATE
 * filters and finishes the activity.
 */
package com.brivador.android.modules.Filter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Filter.adapters.FiltersListAdapter;
import com.brivador.android.modules.Filter.interfaces.Filter;
import com.brivador.android.modules.Filter.interfaces.FilterOption;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.Date;

public class FiltersFragment extends BrivaDorFragment {
    public final String LOG_TAG = getClass().getName();
    /**
     * Row showing a week or pay-period range; tapping it opens DateRangeFragment through
     * selectDateRange.
     */
    private RelativeLayout dateRangeSelectionLayout;
    /**
     * From/To pair used when the selected date option is CUSTOMDATES; each half opens its own date
     * picker dialog.
     */
    private LinearLayout dateRangeCustomSelectionLayout;
    private ArrayList<Filter> filterList;
    private FiltersListAdapter filtersListAdapter;
    /**
     * Rows in list order, rebuilt by createFilterItems; the click handler walks all of them to
     * clear check marks and the adapter is notified after each change.
     */
    private ArrayList<FilterItem> filterItems;

    /**
     * The range currently on screen, kept in step with the displayed text by the set*Text helpers;
     * it reaches the DATE filter only when Apply succeeds.
     */
    private Date selectedStartDate;
    private Date selectedEndDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        filterList = getArguments().getParcelableArrayList("filterList");

        view = super.onCreateView(R.layout.fragment_filters, inflater, container, savedInstanceState);
        dateRangeSelectionLayout = (RelativeLayout) view.findViewById(R.id.dateRangeSelectionLayout);
        dateRangeCustomSelectionLayout = (LinearLayout) view.findViewById(R.id.dateRangeCustomSelectionLayout);

        loadClickHandlers();

        setTitle(getString(R.string.filter));

        // On restore the dates come back as the yyyy-MM-dd strings written by onSaveInstanceState
        // and are always shown in the range row, even if the custom From/To pair was showing
        // before.
        if (savedInstanceState != null) {
            selectedStartDate = dateTimeHelper.dateFromString(savedInstanceState.getString("startDate"), "yyyy-MM-dd");
            selectedEndDate = dateTimeHelper.dateFromString(savedInstanceState.getString("endDate"), "yyyy-MM-dd");

            setDateRangeSelectionText(selectedStartDate, selectedEndDate);

            dateRangeSelectionLayout.setVisibility(View.VISIBLE);
            dateRangeCustomSelectionLayout.setVisibility(View.GONE);
        } else {
            // Only DATE filters touch the date controls: a CUSTOMDATES option fills the From/To
            // pair, any other option type fills the range row, and both paths set
            // selectedStartDate and selectedEndDate.
            for (Filter filter : filterList) {
                if (filter.getFilterType() == Filter.FilterType.DATE) {
                    selectedStartDate = ((DateRangeFilter) filter).getStartDate();
                    selectedEndDate = ((DateRangeFilter) filter).getEndDate();

                    if (((DateRangeFilterOption) filter.getSelectedFilterOption()).dateRangeFilterOptionType
                            == DateRangeFilterOption.DateRangeFilterOptionType.CUSTOMDATES) {
                        dateRangeCustomSelectionLayout.setVisibility(View.VISIBLE);
                        setCustomStartDateText(selectedStartDate);
                        setCustomEndDateText(selectedEndDate);
                    } else {
                        dateRangeSelectionLayout.setVisibility(View.VISIBLE);
                        setDateRangeSelectionText(selectedStartDate, selectedEndDate);
                    }
                }
            }
        }

        init();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.FILTER);

        repaint();
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.apply));
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                // The text icon is the Apply button labelled in redrawNavigationBar; an inverted
                // range only shows a dialog and leaves every filter and date unchanged.
                if (isStartDateAfterEndDate()) {
                    AlertDialog.Builder cantApplyBuilder = new AlertDialog.Builder(getActivity(), R.style.TSAlertDialog);
                    cantApplyBuilder.setTitle("Can't apply dates");
                    cantApplyBuilder.setMessage(Html.fromHtml("The <b>From</b> date must be before the <b>To</b> date."));
                    cantApplyBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    alertDialogHelper.showDialog(cantApplyBuilder, layout, false);
                } else {
                    // Every filter's temp option is committed, not just those the user touched,
                    // and each DATE filter also receives the dates currently shown.
                    for (Filter filter : filterList) {
                        filter.setFilterOptionToTemp();

                        if (filter.getFilterType() == Filter.FilterType.DATE) {
                            ((DateRangeFilter) filter).setDates(selectedStartDate, selectedEndDate);
                        }
                    }

                    getActivity().finish();
                }
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    private void init() {
        filtersListAdapter = new FiltersListAdapter(getContext());

        ListView filtersList = (ListView) view.findViewById(R.id.filtersListView);
        filtersList.setAdapter(filtersListAdapter);
        filtersList.setOnItemClickListener(new filterItemClickListener());
        filtersList.setHapticFeedbackEnabled(true);

        createFilterItems();
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    @Override
    public void onFragmentResult(Bundle bundle) {
        // Reached when DateRangeFragment finishes; a bundle missing either key is ignored, leaving
        // the current dates in place. setDateRangeSelectionText also stores the parsed dates as
        // the new selection.
        if (bundle.containsKey("startDate") && bundle.containsKey("endDate")) {
            String startDateString = bundle.getString("startDate");
            String endDateString = bundle.getString("endDate");

            setDateRangeSelectionText(dateTimeHelper.dateFromString(startDateString, "yyyy-MM-dd"),
                    dateTimeHelper.dateFromString(endDateString, "yyyy-MM-dd"));
            dateRangeSelectionLayout.setVisibility(View.VISIBLE);
            dateRangeCustomSelectionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        TLog.info(LOG_TAG, "Saving instance state");

        // Written as yyyy-MM-dd, the same format onCreateView parses when it restores.
        savedInstanceState.putString("startDate", dateTimeHelper.stringFromDate(selectedStartDate, "yyyy-MM-dd"));
        savedInstanceState.putString("endDate", dateTimeHelper.stringFromDate(selectedEndDate, "yyyy-MM-dd"));

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * view and dateRangeSelectionLayout must already be assigned, since all three listeners are
     * attached to views found through them.
     */
    private void loadClickHandlers() {
        LinearLayout customFromDateLayout =
                (LinearLayout) view.findViewById(R.id.dateRangeCustomSelectionLayoutFrom);
        LinearLayout customToDateLayout =
                (LinearLayout) view.findViewById(R.id.dateRangeCustomSelectionLayoutTo);

        customFromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCustomFromDate();
            }
        });

        customToDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCustomToDate();
            }
        });

        dateRangeSelectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateRange();
            }
        });
    }

    /**
     * Filters of type NONE produce no rows; every other filter contributes one FilterItem per
     * option, in filter order and then option order.
     */
    public void createFilterItems() {
        filterItems = new ArrayList<>();

        for (Filter filter : filterList) {
            if (filter.getFilterType() != Filter.FilterType.NONE) {

                for (int i = 0; i < filter.getCount(); i++) {
                    FilterOption filterOption = filter.getFilterOption(i);

                    boolean showCheckMark;
                    // A TOGGLE filter's rows all mirror its single temp selection flag rather than
                    // any option match.
                    if (filter.getFilterType() == Filter.FilterType.TOGGLE) {
                        showCheckMark = filter.getTempSelection();
                    } else {

                        // An option is checked when its summary title equals the temp option's
                        // title; if the temp selection flag is true, every option of that filter
                        // is checked as well.
                        showCheckMark =
                                (filter.getTempFilterOption().getSummaryTitle().equals(filterOption.getSummaryTitle()) ||
                                        filter.getTempSelection());
                    }

                    filterItems.add(new FilterItem(filter, filterOption, showCheckMark));
                }
            }
        }

        filtersListAdapter.setFilterItems(filterItems);
    }

    /**
     * The year is left out only when both dates fall in the current year; for example, a range
     * spanning late December into January shows years on both ends. The chosen dates also become
     * the selection, so text and fields agree.
     */
    private void setDateRangeSelectionText(Date startDate, Date endDate) {
        boolean withYear;
        if (DateTimeHelper.isDateInCurrentYear(startDate) && DateTimeHelper.isDateInCurrentYear(endDate)) {
            withYear = false;
        } else {
            withYear = true;
        }

        String startDateString = dateTimeHelper.getPrettyShortDateString(startDate, withYear);
        String endDateString = dateTimeHelper.getPrettyShortDateString(endDate, withYear);

        TextView dateRangeDatesText = (TextView) view.findViewById(R.id.dateRangeDatesText);
        // The plain text is used only when endDate is not today and DateTimeHelper.isAfterDate(new
        // Date(), endDate) is false; otherwise the current label is appended after a space.
        if (!DateTimeHelper.isDateToday(endDate) && !DateTimeHelper.isAfterDate(new Date(), endDate)) {
            dateRangeDatesText.setText(startDateString + getContext().getString(R.string.en_dash_string) + endDateString);
        } else {
            dateRangeDatesText.setText(startDateString + getContext().getString(R.string.en_dash_string) +
                    endDateString + " " + getContext().getString(R.string.current));
        }

        selectedStartDate = startDate;
        selectedEndDate = endDate;
    }

    /**
     * Custom dates always show the year, and each call also updates the matching selected date
     * field.
     */
    private void setCustomStartDateText(Date date) {
        String startDateString = dateTimeHelper.getPrettyShortDateString(date, true);

        TextView dateRangeCustomFromDate = (TextView) view
                .findViewById(R.id.dateRangeCustomFromDate);
        dateRangeCustomFromDate.setText(startDateString);

        selectedStartDate = date;
    }

    private void setCustomEndDateText(Date date) {
        String endDateString = dateTimeHelper.getPrettyShortDateString(date, true);

        TextView dateRangeCustomToDate = (TextView) view
                .findViewById(R.id.dateRangeCustomToDate);
        dateRangeCustomToDate.setText(endDateString);

        selectedEndDate = date;
    }

    /**
     * Takes the option type from the temp option of the DATE filter, the last one if there are
     * several and null if none, and passes it with the current dates as yyyy-MM-dd so
     * DateRangeFragment lists matching periods and checks the row equal to the current selection.
     */
    public void selectDateRange() {
        DateRangeFilterOption.DateRangeFilterOptionType selectedDateRangeItem = null;
        for (Filter filter : filterList) {
            if (filter.getFilterType() == Filter.FilterType.DATE) {
                selectedDateRangeItem =
                        ((DateRangeFilterOption) filter.getTempFilterOption())
                                .dateRangeFilterOptionType;
            }
        }

        Bundle dateRangeBundle = new Bundle();
        dateRangeBundle.putSerializable("selectedDateRangeItem", selectedDateRangeItem);
        dateRangeBundle.putString("selectedStartDate", dateTimeHelper.stringFromDate(selectedStartDate, "yyyy-MM-dd"));
        dateRangeBundle.putString("selectedEndDate", dateTimeHelper.stringFromDate(selectedEndDate, "yyyy-MM-dd"));
        layout.startFragment(DateRangeFragment.class, dateRangeBundle);
    }

    public void pickCustomFromDate() {
        setupDatePicker(true);
    }

    public void pickCustomToDate() {
        setupDatePicker(false);
    }

    /**
     * Does nothing while another dialog is showing, so repeated taps open only one picker. The
     * picker starts on the current start or end date; Done sets the picked year, month and day
     * through setDateToDate on the existing date, then updates the text and the selected field.
     */
    private void setupDatePicker(final boolean isStartDatePicker) {
        if (!alertDialogHelper.isDialogShowing()) {
            final AlertDialog.Builder datePickerBuilder = new AlertDialog.Builder(getActivity(), R.style.TSAlertDialog);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.date_picker, null);
            final DatePicker datePicker = UIHelper.setDatePicker(dialogLayout);

            if (isStartDatePicker) {
                HelperLibrary.formatDatePicker(datePicker,
                        dateTimeHelper.dateToISO8601String(selectedStartDate), false,
                        (TextView) dialogLayout.findViewById(R.id.datePickerText));
            } else {
                HelperLibrary.formatDatePicker(datePicker,
                        dateTimeHelper.dateToISO8601String(selectedEndDate), false,
                        (TextView) dialogLayout.findViewById(R.id.datePickerText));
            }

            datePickerBuilder.setView(dialogLayout);
            datePickerBuilder.setPositiveButton(getString(R.string.done_string), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (isStartDatePicker) {
                        setCustomStartDateText(dateTimeHelper.setDateToDate(selectedStartDate, datePicker.getYear(),
                                datePicker.getMonth(), datePicker.getDayOfMonth()));

                        // After Done an inverted range colours only the side just edited red,
                        // while a valid range resets both sides to dark gray, clearing red left
                        // behind by an earlier edit of the other side.
                        if (isStartDateAfterEndDate()) {
                            TextView dateRangeCustomFromDate = (TextView) view
                                    .findViewById(R.id.dateRangeCustomFromDate);
                            dateRangeCustomFromDate.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            TextView dateRangeCustomToDate = (TextView) view
                                    .findViewById(R.id.dateRangeCustomToDate);
                            TextView dateRangeCustomFromDate = (TextView) view
                                    .findViewById(R.id.dateRangeCustomFromDate);

                            dateRangeCustomToDate.setTextColor(getResources().getColor(R.color.darkDarkGray));
                            dateRangeCustomFromDate.setTextColor(getResources().getColor(R.color.darkDarkGray));
                        }
                    } else {
                        setCustomEndDateText(dateTimeHelper.setDateToDate(selectedEndDate, datePicker.getYear(),
                                datePicker.getMonth(), datePicker.getDayOfMonth()));

                        if (isStartDateAfterEndDate()) {
                            TextView dateRangeCustomToDate = (TextView) view
                                    .findViewById(R.id.dateRangeCustomToDate);
                            dateRangeCustomToDate.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            TextView dateRangeCustomToDate = (TextView) view
                                    .findViewById(R.id.dateRangeCustomToDate);
                            TextView dateRangeCustomFromDate = (TextView) view
                                    .findViewById(R.id.dateRangeCustomFromDate);
                            dateRangeCustomToDate.setTextColor(getResources().getColor(R.color.darkDarkGray));
                            dateRangeCustomFromDate.setTextColor(getResources().getColor(R.color.darkDarkGray));
                        }
                    }
                }
            });
            datePickerBuilder.setNegativeButton(getString(R.string.cancel_string),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // Not cancelable, so the dialog closes only through Done or Cancel, and Cancel leaves
            // the dates unchanged.
            datePickerBuilder.setCancelable(false);
            alertDialogHelper.showDialog(datePickerBuilder, layout, true);
        }
    }

    /**
     * Dates on which isSameDate holds count as valid. Example: start on the 5th and end on the 3rd
     * is neither the same date nor before it, so this returns true and Apply is blocked; start and
     * end both on the 5th return false.
     */
    private boolean isStartDateAfterEndDate() {
        return !DateTimeHelper.isSameDate(selectedStartDate, selectedEndDate) &&
                !DateTimeHelper.isBeforeDate(selectedStartDate, selectedEndDate);
    }

    /**
     * Radio-style choice for ordinary and DATE filters, on/off flip for TOGGLE filters; changes go
     * only to temp state until Apply.
     */
    private class filterItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterItem filterItem = (FilterItem) filtersListAdapter.getItem(position);

            if (filterItem.filter.getFilterType() != Filter.FilterType.TOGGLE) {
                if (filterItem.filter.getFilterType() == Filter.FilterType.DATE) {
                    // Only a DATE option that is not already checked resets the dates:
                    // getDefaultDates supplies the range for that option, and the option type
                    // decides which date layout is shown while the other is hidden.
                    if (!filterItem.getShowCheckMark()) {
                        Date dates[] = {new Date(), new Date()};
                        dates[0] = dateTimeHelper.addDaysToDate(dates[0], -7, false);
                        DateRangeFilter dateRangeFilter = ((DateRangeFilter) filterItem.filter);
                        dates = dateRangeFilter.getDefaultDates((DateRangeFilterOption) filterItem.filterOption);

                        if (((DateRangeFilterOption) filterItem.filterOption).dateRangeFilterOptionType
                                == DateRangeFilterOption.DateRangeFilterOptionType.CUSTOMDATES) {
                            setCustomStartDateText(dates[0]);
                            setCustomEndDateText(dates[1]);
                            dateRangeCustomSelectionLayout.setVisibility(View.VISIBLE);
                            dateRangeSelectionLayout.setVisibility(View.GONE);
                        } else {
                            setDateRangeSelectionText(dates[0], dates[1]);
                            dateRangeSelectionLayout.setVisibility(View.VISIBLE);
                            dateRangeCustomSelectionLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // The tapped option becomes the temp option, then every row whose filter has the
                // same type is unchecked before this row is checked, so two filters sharing a type
                // also share one check mark.
                filterItem.filter.setTempFilterOption(filterItem.filterOption);
                for (FilterItem item : filterItems) {
                    if (item.filter.getFilterType() == filterItem.filter.getFilterType()) {
                        item.setShowCheckMark(false);
                    }
                }

                filterItem.setShowCheckMark(true);
            } else {
                // TOGGLE flips the filter's temp flag and copies the new value onto the row, so
                // the check mark always follows the flag.
                filterItem.filter.setTempSelection(!filterItem.filter.getTempSelection());
                filterItem.setShowCheckMark(filterItem.filter.getTempSelection());
            }

            // Rows are changed in place, so the adapter must be told to redraw them.
            filtersListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One list row: a filter, one of its options and whether the row shows a check mark; the check
     * mark is display state kept separately from the filter's temp state and is synchronised by
     * the click handler.
     */
    public class FilterItem {
        private Filter filter;
        private FilterOption filterOption;
        private boolean showCheckMark;

        private FilterItem(Filter filter, FilterOption filterOption, boolean showCheckMark) {
            this.filter = filter;
            this.filterOption = filterOption;
            this.showCheckMark = showCheckMark;
        }

        public String getLabel() {
            return filterOption.getSummaryTitle();
        }

        public Filter getFilter() {
            return filter;
        }

        public void setShowCheckMark(boolean showCheckMark) {
            this.showCheckMark = showCheckMark;
        }

        public boolean getShowCheckMark() {
            return showCheckMark;
        }
    }
}
