/*
 * Renders one row per user for an approval period from string maps holding full_name, name parts,
 * second totals, local_user_id and JSON-encoded overtime and fixed-rate breakdowns. getView reuses
 * rows through a view holder, then fills name, initials, approval status, hours, timesheet count,
 * a breakdown grid and a flag count, asking the approval, user and flag singletons with the
 * adapter's period end date. The constructor taking a delegate gives rows with a header and
 * reject, approve and unapprove buttons that pass the row's local user id to the delegate. The
 * other constructor sets single-view mode, which hides header and buttons and never wires click
 * handlers. When canApproveTime is false, status and buttons are hidden after everything else,
 * overriding earlier visibility.
 */
package com.brivador.android.rtb.modules.approveTime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.flags.FlagsDao;
import com.brivador.android.rtb.modules.flags.FlagsService;
import com.brivador.android.rtb.modules.users.TimeApprovalService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.UIHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTimeUserTimeWorkedListAdapter extends BaseAdapter {
    /**
     * Holds a row's child views in the row's tag so a recycled row skips the findViewById lookups.
     */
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
        View flagsIcon;
        TextView flagsCount;
    }

    /**
     * Assigned by reference in both constructors and read directly by getCount and getItem, so
     * this adapter and its creator work on one list.
     */
    private ArrayList<HashMap<String, String>> userTimeWorkedList;
    private Context context;
    /**
     * Starts false; only the constructor without a delegate sets it true.
     */
    private Boolean singleViewMode = false;
    private boolean canApproveTime;
    private ApproveTimeListFragment.ApproveTimeItemAdapterOnClick delegate;
    /**
     * Period end passed to the submitted and approved checks; the flag lookup uses each row's own
     * start_date and end_date instead.
     */
    private String endDateString;

    /**
     * List mode: header and button bar shown, and clicks are reported to the delegate.
     */
    ApproveTimeUserTimeWorkedListAdapter(
            Context context,
            ArrayList<HashMap<String, String>> userTimeWorkedList,
            String endDateString,
            boolean canApproveTime,
            ApproveTimeListFragment.ApproveTimeItemAdapterOnClick delegate) {
        this.context = context;
        this.userTimeWorkedList = userTimeWorkedList;
        this.endDateString = endDateString;
        this.canApproveTime = canApproveTime;
        this.delegate = delegate;
    }

    /**
     * Single-view mode: the delegate stays null, and getView calls initializeClickHandlers only
     * outside this mode, so the delegate is never used here.
     */
    ApproveTimeUserTimeWorkedListAdapter(
            Context context,
            ArrayList<HashMap<String, String>> userTimeWorkedList,
            String endDateString,
            boolean canApproveTime) {
        this.context = context;
        this.userTimeWorkedList = userTimeWorkedList;
        this.endDateString = endDateString;
        this.singleViewMode = true;
        this.canApproveTime = canApproveTime;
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
        // The position doubles as the id, so ids follow list order rather than the user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApproveTimeViewHolder viewHolder;
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because the list view adds the row to the parent itself.
            view = inflater.inflate(R.layout.list_item_approve_time_user_time_worked, parent, false);
            viewHolder = new ApproveTimeViewHolder();
            viewHolder.header = view.findViewById(R.id.approveTimeListItemHeader);
            viewHolder.userImage = view.findViewById(R.id.approveTimeListUserImage);
            viewHolder.usersNameText = view.findViewById(R.id.approveTimeListItemUsersName);
            viewHolder.approvalStatusText = view.findViewById(R.id.approveTimeListItemApprovalStatus);
            viewHolder.timeWorkedText = view.findViewById(R.id.approveTimeListItemTotalTimeWorked);
            viewHolder.numberOfTimesheetsText = view.findViewById(R.id.approveTimeListItemNumberOfTimesheets);
            viewHolder.timesheetBreakDown = view.findViewById(R.id.approveTimeListItemTimesheetBreakdown);
            viewHolder.buttonLayout = view.findViewById(R.id.approveTimeListItemButtonLayout);
            viewHolder.rejectButton = view.findViewById(R.id.approveTimeListItemRejectButton);
            viewHolder.approveButton = view.findViewById(R.id.approveTimeListItemApproveButton);
            viewHolder.unapproveButton = view.findViewById(R.id.approveTimeListItemUnapproveButton);
            viewHolder.flagsIcon = view.findViewById(R.id.approveTimeFlagsImage);
            viewHolder.flagsCount = view.findViewById(R.id.approveTimeUserFlagsCount);
            view.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous item's values, so every field below is set
            // again on each bind.
            viewHolder = (ApproveTimeViewHolder) view.getTag();
        }

        HashMap<String, String> approveTimeItem = (HashMap<String, String>) getItem(position);

        // Users Full name
        viewHolder.usersNameText.setText(approveTimeItem.get("full_name"));

        // Users initials
        setUserImage(viewHolder, approveTimeItem);

        // Approval Status
        setApprovalStatus(viewHolder, approveTimeItem);

        // Users Total hours worked
        int totalSeconds = Integer.valueOf(approveTimeItem.get("total_work_seconds"));
        // Integer.valueOf throws on a missing or non-numeric value. Dividing by 3600.0 keeps the
        // fraction: 27000 seconds gives 7.5.
        double totalHoursWorked = totalSeconds / 3600.0;

        // Uses the default locale's separators with exactly two decimals, so 7.5 shows as "7.50"
        // and 5400 seconds as "1.50".
        NumberFormat dec = NumberFormat.getInstance();
        dec.setMaximumFractionDigits(2);
        dec.setMinimumFractionDigits(2);
        viewHolder.timeWorkedText.setText(dec.format(totalHoursWorked));

        // Local User Id
        int localUserId = Integer.valueOf(approveTimeItem.get("local_user_id"));

        // Total Timesheets
        int totalTimesheet = Integer.valueOf(approveTimeItem.get("total_timesheets"));

        // Zero shows the no-timesheets text; otherwise the count precedes the label, e.g. 3 gives
        // "3 " followed by the timesheets string.
        if (totalTimesheet == 0) {
            viewHolder.numberOfTimesheetsText.setText(context.getString(R.string.no_timesheets));
        } else {
            viewHolder.numberOfTimesheetsText.setText(totalTimesheet + " " + context.getString(R.string.timesheets));
        }

        // Set Visibilities
        if (singleViewMode) {
            // Both branches set visibility explicitly because a reused view keeps whatever
            // visibility the last row gave it.
            viewHolder.header.setVisibility(View.GONE);
            viewHolder.buttonLayout.setVisibility(View.GONE);
        } else {
            viewHolder.header.setVisibility(View.VISIBLE);
            viewHolder.buttonLayout.setVisibility(View.VISIBLE);
            // Re-run on each bind so the buttons' tags hold this row's user id rather than the
            // recycled row's.
            initializeClickHandlers(viewHolder, localUserId);
        }

        // Set Time breakdown (regular, pto, overtime and fixed rate)
        setTimeBreakDown(viewHolder, approveTimeItem);

        // Set flags
        setFlagged(viewHolder, approveTimeItem);

        // Runs after setApprovalStatus and the mode branch so it overrides them; canApproveTime is
        // fixed per adapter, so no row needs these views made visible again.
        if (!canApproveTime) {
            viewHolder.approvalStatusText.setVisibility(View.GONE);
            viewHolder.approveButton.setVisibility(View.GONE);
            viewHolder.unapproveButton.setVisibility(View.GONE);
            viewHolder.buttonLayout.setVisibility(View.GONE);
            viewHolder.rejectButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Takes the first character of the trimmed first and last names: " ann " and "Lee" give "aL".
     * A missing, empty or all-space name adds nothing, so the text can be empty.
     */
    private void setUserImage(ApproveTimeViewHolder viewHolder, HashMap<String, String> approveTimeItem) {
        String imageInitials = "";
        if (approveTimeItem.get("first_name") != null && !approveTimeItem.get("first_name").isEmpty()) {
            String firstName = approveTimeItem.get("first_name").trim();
            if (firstName.length() > 0) {
                imageInitials += firstName.charAt(0);
            }
        }
        if (approveTimeItem.get("last_name") != null && !approveTimeItem.get("last_name").isEmpty()) {
            String lastName = approveTimeItem.get("last_name").trim();
            if (lastName.length() > 0) {
                imageInitials += lastName.charAt(0);
            }
        }
        viewHolder.userImage.setText(imageInitials);
    }

    /**
     * Order matters: status is cleared, the submittal branch sets buttons, then the approved check
     * runs last so an approved user always shows only the unapprove button and green "approved"
     * text.
     */
    private void setApprovalStatus(ApproveTimeViewHolder viewHolder, HashMap<String, String> approveTimeItem) {
        int localUserId = Integer.valueOf(approveTimeItem.get("local_user_id"));
        // Start with an empty status
        viewHolder.approvalStatusText.setText(context.getString(R.string.empty_string));
        // Accent color and enabled state are reset on every bind because a recycled row may have
        // had the approve button greyed and disabled.
        if (TimeApprovalService.INSTANCE.canSubmitTimesheets()) {
            viewHolder.approveButton.setTextColor(UIHelper.resolveColorFor(context, com.qualtrics.R.attr.colorAccent));
            viewHolder.approveButton.setEnabled(true);

            // Reject appears only for submitted time.
            if (UserService.INSTANCE.isUserTimeSubmitted(localUserId, endDateString)) {
                viewHolder.approvalStatusText.setText(context.getString(R.string.submitted));
                viewHolder.approvalStatusText.setTextColor(UIHelper.resolveColorFor(context, R.attr.trackTimeOrangeButtonPressed));
                viewHolder.rejectButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.approvalStatusText.setText(context.getString(R.string.approve_time_fragment_label_not_submitted));
                viewHolder.approvalStatusText.setTextColor(UIHelper.resolveColorFor(context, R.attr.trackTimeOrangeButtonPressed));
                viewHolder.rejectButton.setVisibility(View.GONE);
                // When employees must submit first, unsubmitted time keeps a visible but greyed,
                // disabled approve button.
                if (TimeApprovalService.INSTANCE.isEmployeeSubmittalRequired()) {
                    viewHolder.approveButton.setTextColor(UIHelper.resolveColorFor(context, R.attr.subTextColor));
                    viewHolder.approveButton.setEnabled(false);
                }
            }
            viewHolder.approveButton.setVisibility(View.VISIBLE);
            viewHolder.unapproveButton.setVisibility(View.GONE);
        } else {
            // Initial button state; may be changed by the approval check below
            viewHolder.approvalStatusText.setText(context.getString(R.string.empty_string));
            // Accounts without submittals show a blank status and only the approve button.
            viewHolder.approveButton.setVisibility(View.VISIBLE);
            viewHolder.unapproveButton.setVisibility(View.GONE);
            viewHolder.rejectButton.setVisibility(View.GONE);
        }

        // Checked whichever branch ran above, so approval overrides both.
        if (UserService.INSTANCE.isUserTimeApproved(localUserId, endDateString)) {
            viewHolder.approvalStatusText.setText(context.getString(R.string.approved));
            viewHolder.approvalStatusText.setTextColor(UIHelper.resolveColorFor(context, R.attr.trackTimeGreenButton));
            viewHolder.rejectButton.setVisibility(View.GONE);
            viewHolder.approveButton.setVisibility(View.GONE);
            viewHolder.unapproveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows how many flagged timesheets the user has in the row's own start_date to end_date
     * range, hiding the count and icon when flags are off, none are found or the lookup throws.
     */
    private void setFlagged(ApproveTimeViewHolder viewHolder, HashMap<String, String> approveTimeItem) {
        // Parsed outside the try, so a bad local_user_id throws from getView rather than hiding
        // the flags.
        int localUserId = Integer.valueOf(approveTimeItem.get("local_user_id"));
        String startDate = approveTimeItem.get("start_date");
        String endDate = approveTimeItem.get("end_date");

        try {
            List<?> flaggedTimesheets = FlagsDao.INSTANCE.timesheetFlagsForUserBetweenDates(localUserId, startDate, endDate);
            // The lookup runs before shouldShowFlags is checked, so it happens even when flags are
            // hidden.
            if (!FlagsService.INSTANCE.shouldShowFlags() || flaggedTimesheets.isEmpty()) {
                viewHolder.flagsCount.setVisibility(View.GONE);
                viewHolder.flagsIcon.setVisibility(View.GONE);
            } else {
                viewHolder.flagsCount.setText(flaggedTimesheets.size() + "");
                viewHolder.flagsCount.setVisibility(View.VISIBLE);
                viewHolder.flagsIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Any failure hides both views so a recycled row cannot keep another user's count.
            viewHolder.flagsCount.setVisibility(View.GONE);
            viewHolder.flagsIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the grid entries as maps with timeType and timeWorked, in order: regular, PTO, each
     * overtime multiplier, then each fixed rate.
     */
    private void setTimeBreakDown(ApproveTimeViewHolder viewHolder, HashMap<String, String> approveTimeItem) {
        ArrayList<HashMap<String, String>> timeBreakDown = new ArrayList<>();

        // These two entries are always added, with whatever value the row holds for the key, null
        // included.
        String[] paidTimeLabels = new String[]{"total_re_seconds", "total_pto_seconds"};
        for (String timeLabel : paidTimeLabels) {
            HashMap<String, String> timeBreakDownHashMap = new HashMap<>();

            switch (timeLabel) {
                case "total_re_seconds":
                    timeBreakDownHashMap.put("timeType", context.getString(R.string.approve_time_fragment_tag_regular));
                    break;
                case "total_pto_seconds":
                    timeBreakDownHashMap.put("timeType", context.getString(R.string.pto));
                    break;
            }

            timeBreakDownHashMap.put("timeWorked", approveTimeItem.get(timeLabel));

            timeBreakDown.add(timeBreakDownHashMap);
        }

        // Loop through Overtime time types
        try {
            // Expects an object keyed by multiplier: {"1.5":3600} adds "1.5x" with "3600". A
            // missing key makes requireNonNull throw NullPointerException, which this catch does
            // not handle.
            JSONObject obj = new JSONObject(Objects.requireNonNull(approveTimeItem.get("overtime_seconds")));
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                // Grab value for each key
                String key = keys.next();
                Object value = obj.get(key);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("timeType", key + "x");
                hashMap.put("timeWorked", value.toString());
                timeBreakDown.add(hashMap);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; entries added before the failure stay in the grid.
            TLog.error("setTimeBreakDown - JSONException: " + e.toString());
        }

        // Loop through Fixed pay time types
        if (approveTimeItem.get("fixed_rate_seconds") != null &&  !Objects.requireNonNull(approveTimeItem.get("fixed_rate_seconds")).equals("")) {
            // Parsed only when the key is present and non-empty: {"5":1800} adds "+$5/hr" with
            // "1800".
            try {
                JSONObject obj = new JSONObject(Objects.requireNonNull(approveTimeItem.get(("fixed_rate_seconds"))));
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    // Grab value for each key
                    String key = keys.next();
                    Object value = obj.get(key);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("timeType", "+$" + key + "/hr");
                    hashMap.put("timeWorked", value.toString());
                    timeBreakDown.add(hashMap);
                }
            } catch (JSONException e) {
                TLog.error("setTimeBreakDown - JSONException: " + e.toString());
            }
        }

        // A new grid adapter is built on every bind because the entries differ per row.
        ApproveTimeUserTimeWorkedGridViewAdapter gridViewAdapter =
                new ApproveTimeUserTimeWorkedGridViewAdapter(context, timeBreakDown);

        viewHolder.timesheetBreakDown.setAdapter(gridViewAdapter);
        // Column width comes from the new adapter's widest entry, so it is reset each bind.
        viewHolder.timesheetBreakDown.setColumnWidth(gridViewAdapter.getMaxWidth());
        // Disabled, non-clickable and without a listener, so the grid is display-only.
        viewHolder.timesheetBreakDown.setEnabled(false);
        viewHolder.timesheetBreakDown.setClickable(false);
        viewHolder.timesheetBreakDown.setOnItemClickListener(null);
    }

    /**
     * The id is kept in each button's tag and read back when clicked, so a recycled button reports
     * the user it was last bound to.
     */
    private void initializeClickHandlers(ApproveTimeViewHolder viewHolder, Integer localUserId) {
        viewHolder.rejectButton.setTag(localUserId);
        viewHolder.approveButton.setTag(localUserId);
        viewHolder.unapproveButton.setTag(localUserId);

        viewHolder.rejectButton.setOnClickListener(view ->
                delegate.approveTimeItemRejectTimeClickHandler((int) view.getTag()));
        viewHolder.approveButton.setOnClickListener(view ->
                delegate.approveTimeItemApproveTimeClickHandler((int) view.getTag()));
        viewHolder.unapproveButton.setOnClickListener(view ->
                delegate.approveTimeItemUnapproveTimeClickHandler((int) view.getTag()));

    }

    /**
     * Returns the same list instance the adapter displays.
     */
    ArrayList<HashMap<String, String>> getUserTimeWorkedList() { return userTimeWorkedList; }
}
