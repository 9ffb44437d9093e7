/*
 * Shows a screen where the user picks filter options and a date range, keeping every change in
 * each filter's temporary state until Apply commits it. onCreateView reads the filter list from
 * the arguments, wires the two date rows, restores or seeds the selected dates, then init builds
 * the list items through createFilterItems. List taps go through filterItemClickListener, which
 * updates temporary options and check marks; the date rows open a range screen or a date picker
 * dialog. selectedStartDate and selectedEndDate are shared state: the date-text setters write
 * them, while validation, state saving and Apply read them.
 */
package com.brivador.android.rtb.modules.filter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.filter.adapters.FiltersListAdapter;
import com.brivador.android.rtb.modules.filter.interfaces.Filter;
import com.brivador.android.rtb.modules.filter.interfaces.FilterOption;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.HelperLibrary;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * Class to represent a Filter Fragment
 */
public class FiltersFragment extends BrivaDorFragment implements AnalyticsTracking {
    /**
     * Created in init; createFilterItems hands it the item list, so init must create it before any
     * items are built.
     */
    private FiltersListAdapter filtersListAdapter;
    /**
     * One entry per option of each filter whose type isn't NONE, rebuilt by createFilterItems; the
     * click listener scans it to clear check marks.
     */
    private ArrayList<FilterItem> filterItems;
    /**
     * Filters passed in the fragment arguments under the key filterList; list building, date
     * seeding and Apply all work on this list.
     */
    private ArrayList<Filter> filterList;
    /**
     * Read-only row showing a preset range; tapping it opens the range screen, while the custom
     * row below holds separate from/to fields.
     */
    private RelativeLayout dateRangeSelectionLayout;
    private LinearLayout dateRangeCustomSelectionLayout;
    /**
     * Current range start and end, written by setDateRangeSelectionText, setCustomStartDateText
     * and setCustomEndDateText and read by validation, state saving, the range screen and Apply.
     */
    private Date selectedStartDate;
    private Date selectedEndDate;

    /**
     * Handles list taps by selecting a single-choice option or flipping a toggle, updating check
     * marks, then refreshing the list.
     */
    private class filterItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterItem filterItem = (FilterItem) filtersListAdapter.getItem(position);
            // Update Filters to show chosen filter
            if (filterItem.filter.getFilterType() != Filter.FilterType.TOGGLE) {

                // Dates are reset to the option's defaults only when a DATE option that isn't
                // already checked is tapped, so tapping the chosen option again keeps dates the
                // user picked.
                if (filterItem.filter.getFilterType() == Filter.FilterType.DATE && !filterItem.getShowCheckMark()) {
                    Date[] dates = new Date[]{new Date(), new Date()};
                    dates[0] = dateTimeHelper.addDaysToDate(dates[0], -7, false);

                    // getDefaultDates supplies the start at index 0 and the end at index 1 for the
                    // tapped option.
                    dates = ((DateRangeFilter)filterItem.filter).getDefaultDates((DateRangeFilterOption)filterItem.filterOption);

                    // A custom option shows the editable from/to row; any other option shows the
                    // read-only range row.
                    if (((DateRangeFilterOption)filterItem.filterOption).dateRangeFilterOptionType == DateRangeFilterOption.DateRangeFilterOptionType.CUSTOMDATES) {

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

                // Only the temporary option changes here; the applied option is set on Apply
                // through setFilterOptionToTemp.
                filterItem.filter.setTempFilterOption(filterItem.filterOption);
                // Marks are cleared by filter type, not filter instance, so every item whose
                // filter has this type loses its mark before the tapped item is marked, leaving
                // one checked option per type.
                for(FilterItem item : filterItems){
                    if (item.filter.getFilterType() == filterItem.filter.getFilterType())
                        item.setShowCheckMark(false);
                }
                filterItem.setShowCheckMark(true);
            }
            else {
                // A toggle filter flips its temporary selection, and the item's mark mirrors the
                // new value.
                filterItem.filter.setTempSelection(!filterItem.filter.getTempSelection());
                filterItem.setShowCheckMark(filterItem.filter.getTempSelection());
            }
            // Check marks live in the FilterItem objects, so the adapter must redraw to show them.
            filtersListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pairs one option with its filter and the check-mark state shown in the list; the label is
     * the option's summary title.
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

        public boolean getShowCheckMark() {
            return showCheckMark;
        }

        void setShowCheckMark(boolean showCheckMark) {
            this.showCheckMark = showCheckMark;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            filterList = getArguments().getParcelableArrayList("filterList");
        }

        // The layout fields are looked up before loadClickHandlers uses dateRangeSelectionLayout,
        // and init comes last because it builds items from filterList.
        view = super.onCreateView(R.layout.fragment_filters, inflater, container);

        if (view != null) {
            dateRangeSelectionLayout = (RelativeLayout) view.findViewById(R.id.dateRangeSelectionLayout);
            dateRangeCustomSelectionLayout = (LinearLayout) view.findViewById(R.id.dateRangeCustomSelectionLayout);

            loadClickHandlers();

            setTitle(getString(R.string.filter));

            // On recreation the saved day strings replace the filters' dates, and the preset range
            // row is shown.
            if (savedInstanceState != null) { // Process saved instance state

                selectedStartDate = dateTimeHelper.dateFromString(savedInstanceState.getString("startDate"), "yyyy-MM-dd");
                selectedEndDate = dateTimeHelper.dateFromString(savedInstanceState.getString("endDate"), "yyyy-MM-dd");

                setDateRangeSelectionText(selectedStartDate, selectedEndDate);
                dateRangeSelectionLayout.setVisibility(View.VISIBLE);
                dateRangeCustomSelectionLayout.setVisibility(View.GONE);
            } else { // Process start dates
                // On a fresh start each DATE filter's applied dates seed the selection, and its
                // applied option type picks which date row becomes visible.
                for (Filter filter : filterList) {
                    if (filter.getFilterType() == Filter.FilterType.DATE) {


                        selectedStartDate = ((DateRangeFilter)filter).getStartDate();
                        selectedEndDate = ((DateRangeFilter) filter).getEndDate();

                        DateRangeFilterOption.DateRangeFilterOptionType optionType = ((DateRangeFilterOption)filter.getSelectedFilterOption()).dateRangeFilterOptionType;

                        if (optionType == DateRangeFilterOption.DateRangeFilterOptionType.CUSTOMDATES) {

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
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports the screen to analytics each time it starts, then repaint redraws it.
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.FILTER);

        repaint();
    }

    /**
     * The toolbar text icon acts as the Apply button; its tap arrives in onMenuItemSelected.
     */
    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(com.intuit.time.R.string.apply));
    }

    @Override
    protected void onMenuItemSelected(int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                // Apply is blocked with an alert while the start date is after the end date; the
                // close button only dismisses the alert.
                if (isStartDateAfterEndDate()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                            UIHelper.getAlertDialogStyle()));

                    alertDialog.setTitle(getString(R.string.alert_filter_cant_apply_dates_title));
                    alertDialog.setMessage(Html.fromHtml(getString(R.string.alert_filter_cant_apply_dates_message)));
                    alertDialog.setPositiveButton(getString(com.intuit.time.R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    alertDialogHelper.showDialog(alertDialog, layout, false);
                } else {
                    // Commits each filter's temporary option, then writes the selected dates into
                    // DATE filters, because date picks made on this screen are held only in the
                    // fragment fields.
                    for (Filter filter : filterList) {
                        filter.setFilterOptionToTemp();
                        if (filter.getFilterType() == Filter.FilterType.DATE) {
                            ((DateRangeFilter)filter).setDates(selectedStartDate, selectedEndDate);
                        }

                        // Logs the applied DATE filter, reading back its stored dates after
                        // setDates.
                        if (filter.getFilterType() == Filter.FilterType.DATE) {
                            String filterName = filter.getClass().getSimpleName();
                            String optionName = filter.getSelectedFilterOption().getSummaryTitle();
                            Date startDate = ((DateRangeFilter)filter).getStartDate();
                            Date endDate = ((DateRangeFilter)filter).getEndDate();

                            TLog.info("Apply Touched - Date Filter: FILTER: " + filterName + " OPTION: " + optionName + " DATE RANGE: " + startDate + " - " + endDate);
                        }
                    }

                    // Finishing the host activity closes the screen; getActivity returns null once
                    // the fragment is detached.
                    if (getActivity() != null)
                        getActivity().finish();
                }
                break;
            // Any other toolbar id is only logged.
            default:
                TLog.info("Unknown toolbar item selected");
        }
    }

    /**
     * Binds the adapter and click listener to the list view, then fills it; it needs the view
     * inflated in onCreateView.
     */
    private void init() {
        filtersListAdapter = new FiltersListAdapter(getContext());
        ListView lv_filtersList = (ListView) view.findViewById(R.id.filtersListView);
        lv_filtersList.setAdapter(filtersListAdapter);
        lv_filtersList.setOnItemClickListener(new filterItemClickListener());
        lv_filtersList.setHapticFeedbackEnabled(true);

        createFilterItems();

    }

    @Override
    public void onFragmentResult(Bundle bundle) {
        // Acts only when both keys are present, parsing them as yyyy-MM-dd and showing the preset
        // range row; a bundle missing either key changes nothing.
        if (bundle.containsKey("startDate") && bundle.containsKey("endDate")) {
            String startDate = bundle.getString("startDate");
            String endDate = bundle.getString("endDate");

            setDateRangeSelectionText(dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd"), dateTimeHelper.dateFromString(endDate, "yyyy-MM-dd"));


            dateRangeSelectionLayout.setVisibility(View.VISIBLE);
            dateRangeCustomSelectionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info("Saving instance state");

        // Dates are stored as yyyy-MM-dd text, so a restore gets back the day only and any time of
        // day is dropped.
        outState.putString("startDate", dateTimeHelper.stringFromDate(selectedStartDate, "yyyy-MM-dd"));
        outState.putString("endDate", dateTimeHelper.stringFromDate(selectedEndDate, "yyyy-MM-dd"));

        super.onSaveInstanceState(outState);
    }

    /**
     * Wires the custom from/to rows to the date picker and the preset row to the range screen.
     */
    private void loadClickHandlers() {
        LinearLayout customSelectionLayoutFrom = (LinearLayout) view.findViewById(R.id.dateRangeCustomSelectionLayoutFrom);
        LinearLayout customSelectionLayoutTo = (LinearLayout) view.findViewById(R.id.dateRangeCustomSelectionLayoutTo);

        customSelectionLayoutFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickCustomFromDate();
            }
        });

        customSelectionLayoutTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickCustomToDate();
            }
        });

        dateRangeSelectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDateRange();
            }
        });
    }

    /**
     * Creates a list item for every option of every visible filter and marks the
     * currently chosen ones.
     */
    public void createFilterItems() {
        filterItems = new ArrayList<>();
        for (Filter filter : filterList) {
            if (filter.getFilterType() != Filter.FilterType.NONE) {
                // For example, a filter with three options adds three items, all referring to the
                // same filter.
                for (int j = 0; j < filter.getCount(); j++) {
                    FilterOption filterOption = filter.getFilterOption(j);
                    boolean showCheckMark = false;

                    // A non-toggle option is matched to the temporary option by summary title; a
                    // true temporary selection marks every option of its filter, which is how
                    // toggles get their mark.
                    if ((filter.getFilterType() != Filter.FilterType.TOGGLE && filter.getTempFilterOption().getSummaryTitle().equals(filterOption.getSummaryTitle()))
                            || filter.getTempSelection()) {
                        showCheckMark = true;
                    }

                    filterItems.add(new FilterItem(filter, filterOption, showCheckMark));
                }
            }
        }
        filtersListAdapter.setFilterItems(filterItems);
    }

    private void setDateRangeSelectionText(Date startDate, Date endDate) {

        // if the year of either the start or end date is not the same as the current year
        // they will be displayed differently. showYear is passed to getPrettyShortDateString
        // to make that decision.
        boolean showYear = !DateTimeHelper.isDateInCurrentYear(startDate) ||
                !DateTimeHelper.isDateInCurrentYear(endDate);

        String startDateString = dateTimeHelper.getPrettyShortDateString(startDate, showYear);
        String endDateString = dateTimeHelper.getPrettyShortDateString(endDate, showYear);
        TextView dateRangeDatesText = (TextView) view.findViewById(R.id.dateRangeDatesText);

        // The current label is appended when the end date is today or when isAfterDate(now,
        // endDate) holds; otherwise only the two dates joined by the en dash are shown.
        if(DateTimeHelper.isDateToday(endDate) || DateTimeHelper.isAfterDate(new Date(), endDate)){
            dateRangeDatesText.setText(startDateString + getContext().getString(R.string.en_dash_string) +
                endDateString + " " + getContext().getString(R.string.current));
        } else {
            dateRangeDatesText.setText(startDateString + getContext().getString(R.string.en_dash_string) +
                    endDateString);
        }

        // Storing the dates here keeps the selection in step with what the row displays.
        selectedStartDate = startDate;
        selectedEndDate = endDate;
    }

    /**
     * The custom field always shows the year, and the date becomes the selected start.
     */
    private void setCustomStartDateText(Date date) {
        String startDateString = dateTimeHelper.getPrettyShortDateString(date, true);
        TextView startDateText = (TextView) view.findViewById(R.id.dateRangeCustomFromDate);
        startDateText.setText(startDateString);

        selectedStartDate = date;
    }

    /**
     * Counterpart of setCustomStartDateText for the end date; it also always shows the year.
     */
    private void setCustomEndDateText(Date date) {
        TextView endDateText = (TextView) view.findViewById(R.id.dateRangeCustomToDate);
        String endDateString = dateTimeHelper.getPrettyShortDateString(date, true);
        endDateText.setText(endDateString);

        selectedEndDate = date;
    }

    /**
     * Opens the range screen with the temporary option type of the last DATE filter in the list
     * (null if there is none) and the current dates as yyyy-MM-dd.
     */
    public void selectDateRange() {
        DateRangeFilterOption.DateRangeFilterOptionType type = null;
        for (Filter filter : filterList) {
            if (filter.getFilterType() == Filter.FilterType.DATE) {
                type = ((DateRangeFilterOption)filter.getTempFilterOption()).dateRangeFilterOptionType;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedDateRangeItem", type);
        bundle.putString("selectedStartDate", dateTimeHelper.stringFromDate(selectedStartDate, "yyyy-MM-dd"));
        bundle.putString("selectedEndDate", dateTimeHelper.stringFromDate(selectedEndDate, "yyyy-MM-dd"));

        layout.startFragment(DateRangeFragment.class, bundle);
    }

    public void pickCustomFromDate() {
        setupDatePicker(true);
    }

    public void pickCustomToDate() {
        setupDatePicker(false);
    }

    private void setupDatePicker(final boolean isStartDate) {
        // Returns early so repeated taps can't stack a second dialog over one already showing.
        if(alertDialogHelper.isDialogShowing()){
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                UIHelper.getAlertDialogStyle()));

        if (getActivity() != null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // This local layout shadows the field of the same name, which is why the dialog is
            // shown with this.layout.
            View layout = inflater.inflate(R.layout.date_picker, null);
            final DatePicker datePicker = UIHelper.setDatePicker(layout);

            // The picker starts at the current selected start or end, passed as ISO 8601 text.
            if (isStartDate)
                HelperLibrary.formatDatePicker(datePicker, dateTimeHelper.dateToISO8601String(selectedStartDate), false, (TextView) layout.findViewById(R.id.datePickerText));
            else
                HelperLibrary.formatDatePicker(datePicker, dateTimeHelper.dateToISO8601String(selectedEndDate), false, (TextView) layout.findViewById(R.id.datePickerText));

            dialog.setView(layout);
            dialog.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (isStartDate) {
                        // Builds the new date from the current selection and the picker's year,
                        // month and day; DatePicker months are zero-based.
                        setCustomStartDateText(dateTimeHelper.setDateToDate(selectedStartDate,
                                datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth()));

                        // Only the edited field turns red when the range is inverted; a valid
                        // range greys both fields, clearing any red left on the other one.
                        if (isStartDateAfterEndDate())
                            ((TextView) view.findViewById(R.id.dateRangeCustomFromDate)).setTextColor(getResources().getColor(R.color.red));
                        else {
                            TextView endDateText = (TextView) view.findViewById(R.id.dateRangeCustomToDate);
                            TextView startDateText = (TextView) view.findViewById(R.id.dateRangeCustomFromDate);

                            endDateText.setTextColor(getResources().getColor(com.intuit.time.R.color.darkDarkGray));
                            startDateText.setTextColor(getResources().getColor(com.intuit.time.R.color.darkDarkGray));
                        }
                    } else {
                        setCustomEndDateText(dateTimeHelper.setDateToDate(selectedEndDate,
                                datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth()));

                        if (isStartDateAfterEndDate())
                            ((TextView) view.findViewById(R.id.dateRangeCustomToDate)).setTextColor(getResources().getColor(R.color.red));
                        else {
                            TextView endDateText = (TextView) view.findViewById(R.id.dateRangeCustomToDate);
                            TextView startDateText = (TextView) view.findViewById(R.id.dateRangeCustomFromDate);

                            endDateText.setTextColor(getResources().getColor(com.intuit.time.R.color.darkDarkGray));
                            startDateText.setTextColor(getResources().getColor(com.intuit.time.R.color.darkDarkGray));
                        }
                    }
                }
            });
            // Cancel keeps the previous date.
            dialog.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Not cancelable, so only Done or Cancel closes the dialog.
            dialog.setCancelable(false);

            alertDialogHelper.showDialog(dialog, this.layout, true);
        }
    }

    /**
     * True only when the dates differ and the start is not before the end; equal dates count as a
     * valid range.
     */
    private boolean isStartDateAfterEndDate() {
        return !DateTimeHelper.isSameDate(selectedStartDate, selectedEndDate) &&
                !DateTimeHelper.isBeforeDate(selectedStartDate, selectedEndDate);
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "filters";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "filter";
    }

}
