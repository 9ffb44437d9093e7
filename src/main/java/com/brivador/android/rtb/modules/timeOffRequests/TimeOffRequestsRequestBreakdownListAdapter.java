package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Date;
import java.util.List;

/**
 * The ListAdapter used by the Create and View Time Off Request list views.
 **/

public class TimeOffRequestsRequestBreakdownListAdapter extends BaseExpandableListAdapter {

    //region Constants
    private static final int CREATE_REQUEST = 0;
    private static final int VIEW_REQUEST = 1;
    //endregion

    //region Properties
    private int viewMode;
    private LayoutInflater inflater;
    private TimeOffRequestsRequestBreakdownModel requestBreakdownCreateModel;
    private List<BrivaDorTimeOffEntry> timeOffEntries;
    private BrivaDorUserPTOSetting userPTOSetting;
    //endregion

    //region Lifecycle Methods

    /**
     * Constructor for when the adapter is used for the Create mode view.
     *
     * @param requestBreakdownCreateModel The backing data for the list view.
     * @param userPTOSetting The selected configurable Time Off the user has chosen to submit the
     *                       request against.
     * @param context The currently displayed context.
     */
    TimeOffRequestsRequestBreakdownListAdapter(Context context,
                                               TimeOffRequestsRequestBreakdownModel requestBreakdownCreateModel,
                                               BrivaDorUserPTOSetting userPTOSetting) {
        this.requestBreakdownCreateModel = requestBreakdownCreateModel;
        this.userPTOSetting = userPTOSetting;
        this.viewMode = CREATE_REQUEST;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Constructor for when the adapter is used for the View mode view.
     *
     * @param timeOffEntries The backing list of time off entries used by the list view. These time
     *                       entries should all be part of a single request.
     * @param context The currently displayed context.
     */
    TimeOffRequestsRequestBreakdownListAdapter(Context context, List<BrivaDorTimeOffEntry> timeOffEntries) {
        // View mode reads the first entry for the header with no empty check, so the list must
        // hold at least one entry. Its dates must be in yyyy-MM-dd form and ordered first to last.
        this.timeOffEntries = timeOffEntries;
        this.viewMode = VIEW_REQUEST;
        this.inflater = LayoutInflater.from(context);
    }
    //endregion

    //region Public Methods
    /**
     * Set the Request Breakdown data model to be used by the current instance of this class.
     * This also causes the adapter to refresh lest data be stale.
     *
     * @param requestBreakdownCreateModel The Request Breakdown data model to display on screen.
     */
    public void setRequestBreakdownCreateModel(TimeOffRequestsRequestBreakdownModel requestBreakdownCreateModel) {
        this.requestBreakdownCreateModel = requestBreakdownCreateModel;
        // Refresh display
        this.notifyDataSetChanged();
    }

    /**
     * Set the list of Time Off Entries to be used by the current instance of this class.
     * This also causes the adapter to refresh list data lest data be stale.
     *
     * @param timeOffEntries The list of Time Off Entries that represent the on screen data for this
     *                       adapter instance.
     */
    public void setRequestBreakdownViewTimeEntries(List<BrivaDorTimeOffEntry> timeOffEntries) {
        this.timeOffEntries = timeOffEntries;
        // Refresh display
        this.notifyDataSetChanged();
    }
    //endregion

    //region Adapter Overrides
    @Override
    public int getGroupCount() {
        return 1; // We only want one group in the view, so that we can have a header and multiple children.
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Do we have a header for the section we need a child for? If so, we need only one.
        if (viewMode == CREATE_REQUEST) {
            // Create mode has one child, the balance breakdown, only for accruing time off;
            // otherwise the header has nothing to expand. userPTOSetting is read here without a
            // null check, so create mode needs it set.
            return (this.userPTOSetting.doesAccrue() ? 1 : 0);
        } else if (viewMode == VIEW_REQUEST) {
            // We want a child for every time entry.
            return this.timeOffEntries.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (viewMode == CREATE_REQUEST) {
            return this.requestBreakdownCreateModel;
        } else if (viewMode == VIEW_REQUEST) {
            return this.timeOffEntries;
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (viewMode == VIEW_REQUEST) {
            return this.timeOffEntries.get(childPosition);
        }
        return null;
    }

    /**
     * Every id is 0, which is allowed because hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // indicate that our objects do not have stable IDs
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Stays 0 only for a mode neither constructor sets.
        int layoutResourceId = 0;
        View view = convertView;

        // A recycled view is reused as is. This works because an adapter never changes mode, so
        // recycled views always come from the same mode's layout.
        if (view == null) {
            if (viewMode == CREATE_REQUEST) {
                layoutResourceId = R.layout.time_off_requests_list_item_request_breakdown_create_header;
            } else if (viewMode == VIEW_REQUEST) {
                layoutResourceId = R.layout.time_off_requests_list_item_request_breakdown_view_header;
            }
            view = inflater.inflate(layoutResourceId, parent, false);
        }

        if (viewMode == CREATE_REQUEST) {
            TimeOffRequestsRequestBreakdownModel requestBreakdownModelItem =
                    (TimeOffRequestsRequestBreakdownModel)this.getGroup(groupPosition);

            TextView jobcodeAndHoursText = (TextView) view.findViewById(R.id.timeOffRequestsRequestBreakdownCreateRequestJobcodeAndHours);
            jobcodeAndHoursText.setText(requestBreakdownModelItem.getJobcodeAndHours());
            jobcodeAndHoursText.setContentDescription(requestBreakdownModelItem.getJobcodeAndHoursContentDescription());

            TextView asOfText = (TextView) view.findViewById(R.id.timeOffRequestsRequestBreakdownCreateRequestAsOf);

            if (this.userPTOSetting != null && this.userPTOSetting.doesAccrue()) {
                asOfText.setText(requestBreakdownModelItem.getAsOfDate());
                asOfText.setVisibility(View.VISIBLE);
            } else { // Doesn't use a balance, so we hide as of date and block access to the expandable list group drop down.
                asOfText.setVisibility(View.GONE);
                // Never set back to enabled. That holds because userPTOSetting is fixed for the
                // adapter's life, so every header it draws behaves the same.
                view.setEnabled(false);
            }
        } else if (viewMode == VIEW_REQUEST) {
            TextView dateRange = (TextView) view.findViewById(R.id.timeOffRequestsViewRequestDetailsDateRange);
            BrivaDorTimeOffEntry entry = this.timeOffEntries.get(0);
            Date firstDate = DateTimeHelper.getInstance().dateFromString(entry.getDate(), "yyyy-MM-dd");
            // If we only have one entry, the date range is just this date.
            if (this.timeOffEntries.size() == 1) {
                dateRange.setText(DateTimeHelper.getInstance().stringFromDate(firstDate, "EEE, MMM d, yyyy"));
            } else { // We have multiple entries, the range is first date to last date.
                // The range runs from the first list entry to the last one, not the earliest and
                // latest dates. With three entries, only the first and third dates are shown, and
                // only the end date carries the year.
                entry = this.timeOffEntries.get(this.timeOffEntries.size() - 1);
                Date secondDate = DateTimeHelper.getInstance().dateFromString(entry.getDate(), "yyyy-MM-dd");
                // Multiple entries can share one day, for example two partial entries, and then a
                // single date is shown instead of a range.
                if (firstDate.equals(secondDate)) {
                    // All entries fall on the same day, so show a single date.
                    dateRange.setText(DateTimeHelper.getInstance().stringFromDate(firstDate, "EEE, MMM d, yyyy"));
                } else {
                    // Relatively verbose, but we know our format strings ahead of time.
                    dateRange.setText(String.format(BrivaDorMobile.getContext().getString(R.string.date_range_hyphen),
                            DateTimeHelper.getInstance().stringFromDate(firstDate, "EEE, MMM d"),
                            DateTimeHelper.getInstance().stringFromDate(secondDate, "EEE, MMM d, yyyy")));
                }
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int layoutResourceId = 0;
        View view = convertView;

        if (view == null) {
            if (viewMode == CREATE_REQUEST) {
                layoutResourceId = R.layout.time_off_requests_list_item_request_breakdown_create_request_child;
            } else if (viewMode == VIEW_REQUEST) {
                layoutResourceId = R.layout.time_off_requests_list_item_request_breakdown_view_request_child;
            }
            view = inflater.inflate(layoutResourceId, parent, false);
        }

        if (viewMode == CREATE_REQUEST) {
            TimeOffRequestsRequestBreakdownModel requestBreakdownModelItem =
                    (TimeOffRequestsRequestBreakdownModel)this.getGroup(groupPosition);

            TextView futureRequestsText = (TextView) view.findViewById(R.id.timeOffRequestsRequestBreakdownCreateRequestFutureRequests);
            futureRequestsText.setText(requestBreakdownModelItem.getFutureRequestsAmount());
            futureRequestsText.setContentDescription(requestBreakdownModelItem.getFutureRequestsContentDescription());

            TextView availableAmountText = (TextView) view.findViewById(R.id.timeOffRequestsRequestBreakdownCreateRequestAvailableAmount);
            availableAmountText.setText(requestBreakdownModelItem.getPredictedWorkingBalance());
            availableAmountText.setContentDescription(requestBreakdownModelItem.getPredictedWorkingBalanceContentDescription());
        } else if (viewMode == VIEW_REQUEST) {
            // Only reached in view mode; getChild returns null in create mode.
            BrivaDorTimeOffEntry entry = (BrivaDorTimeOffEntry)this.getChild(groupPosition, childPosition);
            TextView childText = (TextView) view.findViewById(R.id.timeOffRequestsViewRequestRequestDetailsDate);
            Date entryDate = DateTimeHelper.getInstance().dateFromString(entry.getDate(), "yyyy-MM-dd");
            String shortFormattedStringDate = DateTimeHelper.getInstance().stringFromDate(entryDate, "EEE, MMM d");
            String formattedDuration = UIHelper.getStandardHoursAndMinutesTimeDisplay(entry.getDuration());

            // Manual entries show only date and duration. Other entries parse start and end as
            // yyyy-MM-dd'T'HH:mm:ssZ and show them as h:mma when the time format setting is 12 and
            // as HH:mm for any other value. getEntryMethod must not be null.
            if(entry.getEntryMethod().equals("manual")){
                // Manual view string formatting.
                childText.setText(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_view_request_entry_date_manual_details), shortFormattedStringDate, formattedDuration));
            } else{
                // Start/End time view string formatting.
                childText.setText(String.format(BrivaDorMobile.getContext().getString(R.string.time_off_requests_view_request_entry_date_regular_details),
                        shortFormattedStringDate,
                        DateTimeHelper.getInstance().stringFromDateString(entry.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZ",
                                SettingService.INSTANCE.getTimeFormat() == 12 ? "h:mma" : "HH:mm"),
                        DateTimeHelper.getInstance().stringFromDateString(entry.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZ",
                                SettingService.INSTANCE.getTimeFormat() == 12 ? "h:mma" : "HH:mm"),
                        formattedDuration));
            }
        }
        return view;
    }

    /**
     * Rows show data only and cannot be selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    //endregion
}
