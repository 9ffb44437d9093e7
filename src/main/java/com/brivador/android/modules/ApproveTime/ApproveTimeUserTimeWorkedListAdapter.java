/*
 * Shows one row per user in a list of hours worked over a date range, built from string maps.
 * getView inflates a row or reuses a recycled one through a view holder. It then fills in the name
 * and initials, formats total seconds as hours with two decimals, shows the timesheet count, sets
 * status text and button states from the user's submitted and approved state, and builds a
 * four-cell breakdown grid. The four-argument constructor makes the list read-only and hides the
 * header and buttons. The five-argument constructor shows them and sends each button press to the
 * delegate with that row's local user id.
 */
package com.brivador.android.modules.ApproveTime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * Handles displaying lists of BrivaDor Users in the Approve Time screen
 */

@SuppressWarnings("ALL")
public class ApproveTimeUserTimeWorkedListAdapter extends BaseAdapter {
    public final String LOG_TAG = getClass().getName();

    /**
     * Each row reads "first_name", "last_name", "local_user_id", "total_work_seconds",
     * "total_timesheets" and four per-type second totals. The numeric values go through
     * Integer.valueOf in getView, so a missing or non-numeric value throws while the row is being
     * bound.
     */
    private ArrayList<HashMap<String, String>> userTimeWorkedList;
    private Context context;
    /**
     * Set only by the five-argument constructor. The read-only mode never attaches click handlers,
     * so it never uses this.
     */
    private ApproveTimeListFragment.ApproveTimeItemAdapterOnClick delegate;
    /**
     * True only after the four-argument constructor; getView reads it on every bind to decide
     * whether the header and action buttons show.
     */
    private Boolean singleViewMode = false;
    private String startDateString;
    /**
     * End of the period, used as the key for the submitted and approved lookups in
     * setApprovalStatus.
     */
    private String endDateString;
    private BrivaDorDataHelper dataHelper;

    /**
     * Read-only mode: no delegate, so rows show figures and status but no action buttons.
     */
    public ApproveTimeUserTimeWorkedListAdapter(Context context, ArrayList<HashMap<String, String>> userTimeWorkedList, String startDateString, String endDateString){
        this.context = context;
        this.userTimeWorkedList = userTimeWorkedList;
        this.startDateString = startDateString;
        this.endDateString = endDateString;
        this.singleViewMode = true;
        this.dataHelper = new BrivaDorDataHelper(this.context);
    }

    /**
     * Interactive mode: singleViewMode keeps its false default, so each row gets live reject,
     * approve and unapprove buttons.
     */
    public ApproveTimeUserTimeWorkedListAdapter(Context context, ArrayList<HashMap<String, String>> userTimeWorkedList, String startDateString, String endDateString, ApproveTimeListFragment.ApproveTimeItemAdapterOnClick delegate){
        this.context = context;
        this.userTimeWorkedList = userTimeWorkedList;
        this.startDateString = startDateString;
        this.endDateString = endDateString;
        this.delegate = delegate;
        this.dataHelper = new BrivaDorDataHelper(this.context);
    }

    /**
     * Swaps in the caller's list as-is and triggers a redraw; the list must not be null, because
     * getCount calls size() on it.
     */
    public void setUserTimeWorkedList(ArrayList<HashMap<String, String>> userTimeWorkedList) {
        this.userTimeWorkedList = userTimeWorkedList;
        notifyDataSetChanged();
    }

    public ArrayList<HashMap<String, String>> getUserTimeWorkedList() {
        return userTimeWorkedList;
    }

    @Override
    public int getCount() {
        return userTimeWorkedList.size();
    }

    @Override
    public Object getItem(int position) {
        return userTimeWorkedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and change when the list is
        // replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApproveTimeViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_approve_time_user_time_worked, null);

            holder = new ApproveTimeViewHolder();
            holder.header = (LinearLayout) convertView.findViewById(R.id.approveTimeListItemHeader);
            holder.userImage = (TextView) convertView.findViewById(R.id.approveTimeListUserImage);
            holder.usersNameText = (TextView) convertView.findViewById(R.id.approveTimeListItemUsersName);
            holder.approvalStatusText = (TextView) convertView.findViewById(R.id.approveTimeListItemApprovalStatus);
            holder.timeWorkedText = (TextView) convertView.findViewById(R.id.approveTimeListItemTotalTimeWorked);
            holder.numberOfTimesheetsText = (TextView) convertView.findViewById(R.id.approveTimeListItemNumberOfTimesheets);
            holder.timesheetBreakDown = (GridView) convertView.findViewById(R.id.approveTimeListItemTimesheetBreakdown);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.approveTimeListItemButtonLayout);
            holder.rejectButton = (Button) convertView.findViewById(R.id.approveTimeListItemRejectButton);
            holder.approveButton = (Button) convertView.findViewById(R.id.approveTimeListItemApproveButton);
            holder.unapproveButton = (Button) convertView.findViewById(R.id.approveTimeListItemUnapproveButton);
            // The holder is stored in the view's tag so a recycled row skips every findViewById
            // lookup on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ApproveTimeViewHolder) convertView.getTag();
        }

        HashMap<String, String> approveTimeItem = (HashMap<String, String>) getItem(position);
        holder.usersNameText.setText(approveTimeItem.get("first_name") + " " + approveTimeItem.get("last_name"));
        setUserImage(holder, approveTimeItem);
        setApprovalStatus(holder, approveTimeItem);
        // update Total time worked
        int totalTimeSeconds = Integer.valueOf(approveTimeItem.get("total_work_seconds"));
        // Dividing by 3600.0 keeps the fraction: 27000 seconds gives 7.5 hours and 1000 seconds
        // gives 0.2777 hours.
        double totalTimeHours = totalTimeSeconds / 3600.0;
        // Uses the device locale's separators; with minimum and maximum fraction digits both 2,
        // 7.5 prints as "7.50" and 0.2777 as "0.28" where the decimal mark is a dot.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        holder.timeWorkedText.setText(nf.format(totalTimeHours));
        int localUserId = Integer.valueOf(approveTimeItem.get("local_user_id"));
        Integer timesheetCount = Integer.valueOf(approveTimeItem.get("total_timesheets"));
        // A count of zero shows a dedicated string; a count of 3 shows "3 " followed by the
        // timesheets string.
        if(timesheetCount == 0) {
            holder.numberOfTimesheetsText.setText(context.getString(R.string.activity_timesheet_no_timesheets));
        } else {
            holder.numberOfTimesheetsText.setText(timesheetCount + " " + context.getString(R.string.timesheets));
        }
        // Both branches set visibility explicitly, because a recycled row keeps whatever state its
        // previous user left.
        if(singleViewMode){
            holder.header.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
        } else {
            holder.header.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            // Handlers are rebound on every bind so the button tags carry this row's user id, not
            // the id of the row that used the view before.
            initializeClickHandlers(holder, localUserId);
        }
        setTimeBreakDown(holder, approveTimeItem);
        return convertView;
    }

    private static class ApproveTimeViewHolder {
        LinearLayout header;
        TextView userImage;
        TextView usersNameText;
        TextView approvalStatusText;
        TextView timeWorkedText;
        TextView numberOfTimesheetsText;
        GridView timesheetBreakDown;
        LinearLayout buttonLayout;
        Button rejectButton;
        Button approveButton;
        Button unapproveButton;
    }

    /**
     * Builds initials from the first character of the trimmed first and last names, so " ann " and
     * "Lee" give "aL". A null, empty or whitespace-only name adds nothing, and if both are missing
     * the text is empty.
     */
    private void setUserImage(ApproveTimeViewHolder holder, HashMap<String, String> approveTimeItem) {
        String userInitials = "";
        if (approveTimeItem.get("first_name") != null && !approveTimeItem.get("first_name").isEmpty()) {
            String firstName = approveTimeItem.get("first_name").trim();
            if (firstName.length() > 0) {
                userInitials += firstName.charAt(0);
            }
        }
        if (approveTimeItem.get("last_name") != null && !approveTimeItem.get("last_name").isEmpty()) {
            String lastName = approveTimeItem.get("last_name").trim();
            if (lastName.length() > 0) {
                userInitials += lastName.charAt(0);
            }
        }

        holder.userImage.setText(userInitials);
    }

    /**
     * Runs in three steps whose order matters: first the submittal state, then the approved state,
     * which overrides the text and buttons, and finally the approve button's enabled state, which
     * is applied last regardless of the first two steps.
     */
    private void setApprovalStatus(ApproveTimeViewHolder holder, HashMap<String, String> approveTimeItem) {
        // set approval status text
        Integer localUserId = Integer.valueOf(approveTimeItem.get("local_user_id"));

        // Clears the status so a recycled row never shows a stale label.
        holder.approvalStatusText.setText(context.getString(R.string.empty_string));

        // submittal enabled: show submitted / not submitted state
        if(BrivaDorSetting.canSubmitTimesheets() == true){
            boolean hasSubmittedHours = BrivaDorUser.isUserTimeSubmitted(localUserId, endDateString);
            if(hasSubmittedHours){
                holder.approvalStatusText.setText(context.getString(R.string.submitted));
                holder.approvalStatusText.setTextColor(context.getResources().getColor(R.color.darkOrange));
                holder.rejectButton.setVisibility(View.VISIBLE);
            } else {
                holder.approvalStatusText.setText(context.getString(R.string.approve_time_fragment_label_not_submitted));
                holder.approvalStatusText.setTextColor(context.getResources().getColor(R.color.darkOrange));
                holder.rejectButton.setVisibility(View.GONE);
            }
            // In both submittal branches approve is shown and unapprove is hidden; the approved
            // check below may reverse this.
            holder.approveButton.setVisibility(View.VISIBLE);
            holder.unapproveButton.setVisibility(View.GONE);
        } else {
            holder.approvalStatusText.setText(context.getString(R.string.empty_string));
            holder.approveButton.setVisibility(View.VISIBLE);
            holder.unapproveButton.setVisibility(View.GONE);
            holder.rejectButton.setVisibility(View.GONE);
        }

        // Approval wins over submittal: the status becomes the approved text in green, and only
        // the unapprove button stays visible.
        boolean hasApprovedHours = BrivaDorUser.isUserTimeApproved(localUserId, endDateString);
        if(hasApprovedHours){
            holder.approvalStatusText.setText(context.getString(R.string.approved));
            holder.approvalStatusText.setTextColor(context.getResources().getColor(R.color.darkGreen));
            holder.rejectButton.setVisibility(View.GONE);
            holder.approveButton.setVisibility(View.GONE);
            holder.unapproveButton.setVisibility(View.VISIBLE);
        }

        // Applied from the global setting together with this user's submitted state. The
        // button can be visible yet disabled.
        if (BrivaDorSetting.isEmployeeSubmittalRequired() && !BrivaDorUser.isUserTimeSubmitted(localUserId, endDateString)){
            // This is also evaluated for approved rows, where the approve button is already
            // hidden.
            holder.approveButton.setTextColor(context.getResources().getColor(R.color.gray));
            holder.approveButton.setEnabled(false);
        } else {
            holder.approveButton.setTextColor(context.getResources().getColor(R.color.blue));
            holder.approveButton.setEnabled(true);
        }
    }

    /**
     * Builds four cells in a fixed order: regular, overtime, double time and PTO. Each cell holds
     * a label under "timeType" and the raw seconds string from the row under "timeWorked", passed
     * on without formatting.
     */
    private void setTimeBreakDown(ApproveTimeViewHolder holder, HashMap<String, String> approveTimeItem) {
        ArrayList<HashMap<String, String>> timeWorked = new ArrayList<>();
        String[] timeTypes = new String[] {"total_re_seconds", "total_ot_seconds", "total_dt_seconds", "total_pto_seconds"};
        for(String timeType: timeTypes){
            HashMap<String, String> timeWorkedItem = new HashMap<>();
            switch (timeType){
                case "total_re_seconds":
                    timeWorkedItem.put("timeType", context.getString(R.string.approve_time_fragment_tag_regular));
                    break;
                case "total_ot_seconds":
                    timeWorkedItem.put("timeType", context.getString(R.string.approve_time_fragment_tag_overtime));
                    break;
                case "total_dt_seconds":
                    timeWorkedItem.put("timeType", context.getString(R.string.approve_time_fragment_tag_double_time));
                    break;
                case "total_pto_seconds":
                    timeWorkedItem.put("timeType", context.getString(R.string.approve_time_fragment_tag_pto));
                    break;
                // Never reached, since the loop only iterates the four keys listed above.
                default:
                    break;
            }
            timeWorkedItem.put("timeWorked", approveTimeItem.get(timeType));
            timeWorked.add(timeWorkedItem);
        }
        ApproveTimeUserTimeWorkedGridViewAdapter displayTimeWorkedAdapter = new ApproveTimeUserTimeWorkedGridViewAdapter(context, timeWorked);
        holder.timesheetBreakDown.setAdapter(displayTimeWorkedAdapter);
        // The column width comes from the grid adapter's getMaxWidth after it has been given the
        // four cells.
        holder.timesheetBreakDown.setColumnWidth(displayTimeWorkedAdapter.getMaxWidth());
        // The grid is disabled and made non-clickable, and its item listener is cleared, so the
        // breakdown is display-only inside the row.
        holder.timesheetBreakDown.setEnabled(false);
        holder.timesheetBreakDown.setClickable(false);
        holder.timesheetBreakDown.setOnItemClickListener(null);
    }

    /**
     * Stores the user id in each button's tag; each listener reads the tag back and unboxes it
     * with an (int) cast before calling the matching delegate method.
     */
    private void initializeClickHandlers(ApproveTimeViewHolder holder, Integer localUserId) {
        holder.rejectButton.setTag(localUserId);
        holder.approveButton.setTag(localUserId);
        holder.unapproveButton.setTag(localUserId);

        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.approveTimeItemRejectTimeClickHandler((int) view.getTag());
            }
        });

        holder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.approveTimeItemApproveTimeClickHandler((int) view.getTag());
            }
        });

        holder.unapproveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.approveTimeItemUnapproveTimeClickHandler((int) view.getTag());
            }
        });
    }
}
