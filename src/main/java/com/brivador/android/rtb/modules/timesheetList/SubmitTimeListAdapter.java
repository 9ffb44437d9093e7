/*
 * Feeds a sticky-header list of per-day timesheet summary rows for submission, grouped into week
 * sections. setJSONArray stores the day rows, and processTimesheets walks them once to build two
 * shared structures: a JSON array of section records (header text, first row index, summed
 * seconds) and a SparseIntArray mapping each row to its section index. The SectionIndexer and
 * sticky header methods answer only from those two structures, so they work only after a non-empty
 * array has been processed. Row binding combines each row's JSON with clock-in state, week rules
 * and approval or submission status to decide whether its selection checkbox is shown and enabled,
 * and forwards checkbox clicks to the owning fragment.
 */
package com.brivador.android.rtb.modules.timesheetList;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.stickyListHeaders.StickyListHeadersAdapter;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.TimesheetService;
import com.brivador.android.rtb.modules.users.TimeApprovalService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitTimeListAdapter extends BaseTimesheetListAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Rows are read newest first, each a JSONObject with "date" (yyyy-MM-dd), "count", "duration"
     * as a numeric string of seconds, and "isSelected"; it starts empty so getCount is 0 before
     * any data arrives.
     */
    private JSONArray submitTimeArray = new JSONArray();

    // Used for the section header overlay/pinning
    private JSONArray sectionHeadersDataJSONArray = null;
    /**
     * Key is a row position, value is an index into sectionHeadersDataJSONArray; both structures
     * stay null until processTimesheets runs on a non-empty array.
     */
    private SparseIntArray sectionHeadersSparseArray = null;

    /**
     * Receives every checkbox click from bound rows; the fragment gets the row index from the
     * checkbox tag set during binding.
     */
    private SubmitTimeListFragment submitTimeListFragment;

    public SubmitTimeListAdapter(Context context, SubmitTimeListFragment submitTimeListFragment) {
        super(context);
        this.submitTimeListFragment = submitTimeListFragment;
    }

    /**
     * Sections are rebuilt before notifyDataSetChanged so header lookups made during the redraw
     * see sections for the new rows rather than the old ones.
     */
    public void setJSONArray(JSONArray submitTimeArray) {
        this.submitTimeArray = submitTimeArray;
        processTimesheets();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts only day rows; week headers are drawn by the sticky header list and take no
        // positions here.
        return submitTimeArray.length();
    }

    @Override
    public Object getItem(int position) {
        try {

            // Out-of-range positions, or a failed read, fall through and return the Integer
            // position itself instead of a row.
            if (position < submitTimeArray.length()) {
                return submitTimeArray.getJSONObject(position);
            }
        } catch (JSONException e) {
            TLog.debug("Unable to return JSONObject from SubmitTimeListAdapter getItem");
            TLog.error("SubmitTimeListAdapter - getItem - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Inside the array the id equals the position.
        if (position < submitTimeArray.length()) {
            return position;
        } else {
            return (position - submitTimeArray.length());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only positions inside the array are bound; the row work is in getViewForSubmitTimeItem.
        if (position < submitTimeArray.length()) {
            return getViewForSubmitTimeItem(position, convertView, parent);
        }

        return null;

    }

    //  Handling for StickyListHeadersAdapter-related items  ******************
    @Override
    public Object[] getSections() {
        // One entry per week section, in the order processTimesheets closed them, so section i
        // here matches value i in the sparse array.
        JSONObject[] sections = new JSONObject[sectionHeadersDataJSONArray.length()];

        try {
            for (int i = 0; i < sectionHeadersDataJSONArray.length(); i++)
                sections[i] = sectionHeadersDataJSONArray.getJSONObject(i);

        } catch (JSONException e) {
            TLog.error("BaseTimesheetListAdapter - getSections - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return sections;
    }

    @Override
    public int getSectionForPosition(int position) {
        // SparseIntArray.get returns 0 for a position that was never put, so an unmapped row
        // reports the first section.
        return sectionHeadersSparseArray.get(position);

    }

    @Override
    public int getPositionForSection(int section) {
        // Stays -1 when the section has no record or lacks the key, and that -1 is returned.
        int position_index = -1;
        try {
            // position_index holds the section's first row.
            position_index = sectionHeadersDataJSONArray.getJSONObject(section).getInt("position_index");
        } catch (JSONException e) {
            TLog.error("BaseTimesheetListAdapter - getPositionForSection - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return position_index;
    }

    @Override
    public long getHeaderId(int pos) {
        // Using the section index as header id makes all rows of one week share a header; for
        // example rows 0 to 6 all map to 0 and row 7 starts id 1.
        return getSectionForPosition(pos);
    }

    /*
     * Holder pattern implementation for the section headers
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TimesheetHeaderViewHolder holder;

        // Check if we are given a View object that was instantiated earlier
        if (convertView != null && (convertView.getTag() instanceof TimesheetHeaderViewHolder)) {
            holder = (TimesheetHeaderViewHolder) convertView.getTag();

        }
        else {
            // If not, inflate the XML and set up the Holder
            LayoutInflater inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.submittime_list_header, parent, false);

            holder = new TimesheetHeaderViewHolder();
            holder.sectionHeaderDate = (TextView) convertView.findViewById(R.id.submittimeWeekText);
            holder.sectionHeaderHours = (TextView) convertView.findViewById(R.id.submittimeWeekTotalHoursText);
            holder.sectionHeaderHoursUnit = (TextView) convertView.findViewById(R.id.submittimeWeekTotalHoursUnitText);
            holder.sectionHeaderMins = (TextView) convertView.findViewById(R.id.submittimeWeekTotalMinutesText);
            convertView.setTag(holder);
        }

        try {
            // Resolves the row's section through the sparse array, then reads that week's header
            // text and summed seconds.
            int sectionIndex = getSectionForPosition(position);
            JSONObject sectionHeaderJSONObject = sectionHeadersDataJSONArray.getJSONObject(sectionIndex);
            String headerText = sectionHeaderJSONObject.getString("header_text");
            int duration = sectionHeaderJSONObject.getInt("duration");

            // Hours views hide when the total is under an hour in either sign: 2700 s gives 0 and
            // shows only minutes, while 5400 s gives 1 and shows both; both branches set
            // visibility because header views are recycled.
            if(Math.abs(duration)/3600 == 0){
                holder.sectionHeaderHours.setVisibility(View.GONE);
                holder.sectionHeaderHoursUnit.setVisibility(View.GONE);
            }
            else{
                holder.sectionHeaderHours.setVisibility(View.VISIBLE);
                holder.sectionHeaderHoursUnit.setVisibility(View.VISIBLE);
            }

            // UIHelper writes the hours and minutes labels from the second count; the visibility
            // above only decides whether the hours pair appears.
            UIHelper.setStandardHoursMinutesLabelsForSeconds(duration, holder.sectionHeaderHours, holder.sectionHeaderMins);

            holder.sectionHeaderDate.setText(headerText);
        } catch (JSONException e) {
            TLog.error("SubmitTimeListAdapter - getHeaderView - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return convertView;
    }

    /**
     * Binds one day row; a recycled view keeps its earlier visibility and enabled state, so state
     * is set or reset explicitly below rather than assumed.
     */
    private View getViewForSubmitTimeItem(int position, View convertView, final ViewGroup parent) {
        SubmitTimeViewHolder holder;

        // Check if we are given a View object that was instantiated earlier
        if (convertView != null && (convertView.getTag() instanceof SubmitTimeViewHolder)) {
            holder = (SubmitTimeViewHolder) convertView.getTag();
        }
        else {
            // If not, inflate the XML and set up the Holder
            LayoutInflater inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.submittime_list_item, parent, false);

            holder = new SubmitTimeViewHolder();
            holder.timeTotalLayout = (LinearLayout)convertView.findViewById(R.id.submittimeListTotalTimeLayout);
            holder.detailsTotalLayout = (LinearLayout)convertView.findViewById(R.id.submittimeListTimesheetDetailsLayout);

            holder.noTimesheetsView = (TextView)convertView.findViewById(R.id.submittimeListNoTimesheetsText);
            holder.dateView = (TextView) convertView.findViewById(R.id.submittimeListDate);
            holder.hrsView = (TextView) convertView.findViewById(R.id.submittimeListTotalHoursText);
            holder.hrsUnitView = (TextView) convertView.findViewById(R.id.submittimeListTotalHoursUnitText);
            holder.minsView = (TextView) convertView.findViewById(R.id.submittimeListTotalMinutesText);
            holder.detailsView = (TextView) convertView.findViewById(R.id.submittimeListTimesheetDetails);
            holder.isApproved = (TextView) convertView.findViewById(R.id.submittimeListUserIsApprovedText);
            holder.isSubmitted = (TextView) convertView.findViewById(R.id.submittimeListUserIsSubmittedText);
            holder.isSelectedCheckBox = (CheckBox) convertView.findViewById(R.id.submittimeListSelectionCheckbox);
            holder.isUserOnClockView = convertView.findViewById(R.id.submittimeListOnClockTimesheetIndicator);
            holder.isUserOnBreakView = convertView.findViewById(R.id.submittimeListOnBreakTimesheetIndicator);
            convertView.setTag(holder);
        }

        try {

            JSONObject rowItem = submitTimeArray.getJSONObject(position);
            // "count" is the number of timesheets that day; "duration" is read only when count is
            // positive or when the row is today while the user is on the clock.
            int count = rowItem.getInt("count");
            String dateString = rowItem.getString("date");

            // Parsed with the same yyyy-MM-dd pattern processTimesheets uses when building
            // sections.
            holder.dateView.setText(dateTimeHelper.getPrettyDateString(dateTimeHelper.dateFromString(dateString, "yyyy-MM-dd")));
            int loggedInUserId = UserService.getLoggedInUserId();

            // Set the views for time total and how many timesheets were logged for this day.  If none logged, show a message so there is feedback.
            if (count > 0) {
                holder.timeTotalLayout.setVisibility(View.VISIBLE);
                holder.detailsTotalLayout.setVisibility(View.VISIBLE);
                holder.noTimesheetsView.setVisibility(View.GONE);

                // Integer.valueOf throws NumberFormatException on a non-numeric string, and that
                // propagates out of getView since only JSONException is caught here.
                int duration = Integer.valueOf(rowItem.getString("duration"));

                if(Math.abs(duration)/3600 == 0){
                    holder.hrsView.setVisibility(View.GONE);
                    holder.hrsUnitView.setVisibility(View.GONE);
                }
                else{
                    holder.hrsView.setVisibility(View.VISIBLE);
                    holder.hrsUnitView.setVisibility(View.VISIBLE);
                }
                UIHelper.setStandardHoursMinutesLabelsForSeconds(duration, holder.hrsView, holder.minsView);

            } else {
                holder.timeTotalLayout.setVisibility(View.GONE);
                holder.detailsTotalLayout.setVisibility(View.GONE);
                holder.noTimesheetsView.setVisibility(View.VISIBLE);
            }

            // Restrict selections while the user is clocked in
            Date onTheClockDate = null;
            // Re-enables first because the view may come from a row that was disabled; every check
            // below can only disable.
            holder.isSelectedCheckBox.setEnabled(true);
            Date rowItemDate = dateTimeHelper.dateFromString(dateString, "yyyy-MM-dd");

            // While clocked in, today's row cannot be selected and always shows its totals, so
            // even with count 0 the totals replace the no-timesheets message.
            if (dataHelper.isUserOnTheClock()) {
                if (DateTimeHelper.isDateToday(rowItemDate)) {
                    // Disable button
                    holder.isSelectedCheckBox.setEnabled(false);

                    // Hide the clocked out message if the user is clocked in
                    holder.timeTotalLayout.setVisibility(View.VISIBLE);
                    holder.detailsTotalLayout.setVisibility(View.VISIBLE);
                    holder.noTimesheetsView.setVisibility(View.GONE);

                    int onClockDuration = Integer.valueOf(rowItem.getString("duration"));
                    // Same under-an-hour rule as above, applied to today's duration.
                    holder.hrsView.setVisibility(Math.abs(onClockDuration)/3600 == 0 ? View.GONE : View.VISIBLE);
                    holder.hrsUnitView.setVisibility(Math.abs(onClockDuration)/3600 == 0 ? View.GONE : View.VISIBLE);
                    UIHelper.setStandardHoursMinutesLabelsForSeconds(onClockDuration, holder.hrsView, holder.minsView);

                    // Break takes precedence, so exactly one of the two indicators is visible on
                    // today's row.
                    if(dataHelper.isUserOnBreak(UserService.getLoggedInUserId())){
                        holder.isUserOnBreakView.setVisibility(View.VISIBLE);
                        holder.isUserOnClockView.setVisibility(View.GONE);
                    }
                    else{
                        holder.isUserOnClockView.setVisibility(View.VISIBLE);
                        holder.isUserOnBreakView.setVisibility(View.GONE);
                    }
                } else {
                    // Both indicators are hidden on every other row, which also clears them on
                    // recycled views.
                    holder.isUserOnClockView.setVisibility(View.GONE);
                    holder.isUserOnBreakView.setVisibility(View.GONE);
                }
            } else {
                holder.isUserOnClockView.setVisibility(View.GONE);
                holder.isUserOnBreakView.setVisibility(View.GONE);
            }
            // A second clock-in pass that only disables, adding to the today rule above.
            if (dataHelper.isUserOnTheClock()) {
                Calendar cal = Calendar.getInstance();
                // The week start from TimesheetService is applied to the current time, so
                // startOfWeekDate is the first day of the present week, not of the row's week.
                final int WEEK_START = TimesheetService.INSTANCE.getWeekStart(0);

                Date startOfWeekDate = dateTimeHelper.getStartOfWeekDate(cal, WEEK_START);

                Date intendedSubmittalDate = rowItemDate;

                BrivaDorTimesheet onTheClockTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId());

                if (onTheClockTimesheet != null) {
                    onTheClockDate = onTheClockTimesheet.getDate();

                    // Disables the row when DateTimeHelper.isAfterDate(activeDate, rowDate) holds
                    // for the running timesheet's date; with no active timesheet this check is
                    // skipped.
                    if (DateTimeHelper.isAfterDate(onTheClockDate, intendedSubmittalDate)) {
                        holder.isSelectedCheckBox.setEnabled(false);
                    }
                }

                final boolean approveOutsideSchedule = TimeApprovalService.INSTANCE.hasPartialWeekSubmittalPermissions();

                // Without partial-week submittal permission, the row on the current week's start
                // date, and any row for which isAfterDate(startOfWeekDate, rowDate) holds, is
                // disabled.
                if (!approveOutsideSchedule && (DateTimeHelper.isSameDate(intendedSubmittalDate, startOfWeekDate) || DateTimeHelper.isAfterDate(startOfWeekDate, intendedSubmittalDate))) {
                    holder.isSelectedCheckBox.setEnabled(false);
                }
            }

//          Check to see if the timesheet was submitted.  If so the submit button/checkbox is hidden
            boolean isUserTimeSubmitted = false;
            // Both default to false, so if the lookup throws, the row is treated as neither
            // submitted nor approved and keeps its checkbox.
            boolean isUserTimeApproved = false;

            // catch empty data
            try {
                // Approved takes priority, so if it's approved don't even check submitted
                Date date = dateTimeHelper.dateFromString(rowItem.getString("date"), "yyyy-MM-dd");

                // Status is looked up for the logged-in user and the row's day, passed as a
                // LocalDate string.
                isUserTimeApproved = UserService.INSTANCE.isUserTimeApproved(loggedInUserId, DateExtenstionsKt.toLocalDate(date).toString());

                if (!isUserTimeApproved) {
                    // Submitted is queried only when not approved, so at most one of the two flags
                    // is true.
                    isUserTimeSubmitted = UserService.INSTANCE.isUserTimeSubmitted(loggedInUserId, DateExtenstionsKt.toLocalDate(date).toString());
                }

            } catch (Exception e) {
                TLog.error("getting timesheet approved/submitted status - stackTrace: \n" + Log.getStackTraceString(e));
            }

            // Restore checkbox state based on the row's isSelected value
            boolean isChecked = rowItem.getBoolean("isSelected");
            // Checked state comes from the row JSON, not the view, so a recycled checkbox shows
            // this row's selection.
            holder.isSelectedCheckBox.setChecked(isChecked);

            // The fragment reads this tag to know which row was clicked; it is set on every bind
            // because the view is reused.
            holder.isSelectedCheckBox.setTag(Integer.valueOf(position));

            // A new listener per bind that holds no row data, relying on the tag above.
            holder.isSelectedCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitTimeListFragment.onCheckboxSubmitClicked(v);
                }

            });

            // All three status views are hidden first, then exactly one is shown below.
            holder.detailsView.setVisibility(View.GONE);
            holder.isApproved.setVisibility(View.GONE);
            holder.isSubmitted.setVisibility(View.GONE);

            // Approved or submitted days hide the checkbox entirely, so its enabled state no
            // longer matters for them.
            if (isUserTimeApproved) {
                holder.isApproved.setVisibility(View.VISIBLE);
                holder.isSelectedCheckBox.setVisibility(View.GONE);
            } else if (isUserTimeSubmitted) {
                holder.isSubmitted.setVisibility(View.VISIBLE);
                holder.isSelectedCheckBox.setVisibility(View.GONE);
            } else {
                holder.detailsView.setVisibility(View.VISIBLE);
                // Reads "" for 0, "1 " plus the singular string for 1, and for 3 "3 " plus the
                // plural string.
                holder.detailsView.setText(count == 0 ? "" : (count == 1 ? "1 " + context.getString(R.string.timesheet) : "" + count + " " + context.getString(R.string.timesheets)));
                holder.isSelectedCheckBox.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            TLog.error("SubmitTimeListAdapter - getView - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return convertView;
    }

    @Override
    protected void processTimesheets() {
        // Null or empty input returns before the structures are replaced, so any previous sections
        // remain.
        if (submitTimeArray == null || submitTimeArray.length() == 0) {
            return;
        }
        sectionHeadersDataJSONArray = new JSONArray();
        sectionHeadersSparseArray = new SparseIntArray();

        // sectionStartIndex is the first row of the open section; it moves to i + 1 each time a
        // section closes.
        int sectionDurationSum = 0;
        int sectionStartIndex = 0;

        String headerText = "";
        Date startOfWeekDate = null;

        try {

            for (int i = 0; i < submitTimeArray.length(); i++) {
                JSONObject currentTimesheetObject = submitTimeArray.getJSONObject(i);
                String todDateString = currentTimesheetObject.getString("date");
                Date todDate = dateTimeHelper.dateFromString(todDateString, "yyyy-MM-dd");

                if (i % 7 == 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(todDate);

                    final int WEEK_START = TimesheetService.INSTANCE.getWeekStart(0);

                    startOfWeekDate = dateTimeHelper.getStartOfWeekDate(cal, WEEK_START);

                    if (i == 0) {
                        headerText = context.getString(R.string.submit_time_fragment_label_this_week);
                    } else if (i == 7) {
                        headerText = context.getString(R.string.submit_time_fragment_label_last_week);
                    } else {
                        // End of week is derived from the same Calendar that was passed to
                        // getStartOfWeekDate.
                        Date endOfWeek = dateTimeHelper.getEndOfWeekDate(cal);

                        String fromDateString;
                        String toDateString;

                        // Only show the year if the start of the week is not in the current year
                        if (DateTimeHelper.isDateInCurrentYear(startOfWeekDate)) {
                            fromDateString = getShortDateString(startOfWeekDate, false);
                            toDateString = getShortDateString(endOfWeek, false);
                        } else {
                            fromDateString = getShortDateString(startOfWeekDate, true);
                            toDateString = getShortDateString(endOfWeek, true);
                        }

                        headerText = fromDateString + context.getString(R.string.en_dash_string) + toDateString;
                    }
                }
                sectionDurationSum += Integer.valueOf(currentTimesheetObject.getString("duration"));
                // The open section's index equals the number of sections already closed.
                sectionHeadersSparseArray.put(i, sectionHeadersDataJSONArray.length());


                // Close the week's section on its start date (rows run newest first) or on the last row
                if ((startOfWeekDate != null && DateTimeHelper.isSameDate(todDate, startOfWeekDate)) || i == submitTimeArray.length() - 1) {

                    JSONObject weekSectionItemJSONObject = new JSONObject();
                    weekSectionItemJSONObject.put("header_text", headerText);
                    // The week's first row's index is stored, so position_index is the section's
                    // first row.
                    weekSectionItemJSONObject.put("position_index", sectionStartIndex);
                    weekSectionItemJSONObject.put("duration", sectionDurationSum);
                    sectionHeadersDataJSONArray.put(weekSectionItemJSONObject);
                    // Resets the sum so the next section starts from zero seconds.
                    sectionDurationSum = 0;
                    sectionStartIndex = i + 1;
                }
            }
        } catch (Exception e) {
            // Any exception, including NumberFormatException from a duration, stops the pass;
            // sections built so far are kept, and later rows get no mapping, so
            // getSectionForPosition returns 0 for them.
            TLog.error("BaseTimesheetListAdapter - processTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * With includeYear the pattern is "MMM d, yyyy"; otherwise "MMM d", with the today string
     * appended when the date is today, so the year and the today suffix never appear together.
     */
    private String getShortDateString(Date date, boolean includeYear) {
        if (includeYear) {
            return dateTimeHelper.stringFromDate(date, "MMM d, yyyy");
        }
        else if (DateTimeHelper.isDateToday(date)) {
            return dateTimeHelper.stringFromDate(date, "MMM d") + BrivaDorMobile.getContext().getString(R.string.today);
        } else {
            return dateTimeHelper.stringFromDate(date, "MMM d");
        }
    }
    /**
     * Caches the header's four text views in the view tag so recycled headers skip findViewById.
     */
    static class TimesheetHeaderViewHolder {
        TextView sectionHeaderDate;
        TextView sectionHeaderHours;
        TextView sectionHeaderHoursUnit;
        TextView sectionHeaderMins;
    }

    /**
     * Caches the row's views; the tag type check in binding keeps row holders and header holders
     * apart.
     */
    static class SubmitTimeViewHolder {
        LinearLayout timeTotalLayout;
        LinearLayout detailsTotalLayout;

        TextView noTimesheetsView;
        TextView dateView;
        TextView hrsView;
        TextView hrsUnitView;
        TextView minsView;
        TextView detailsView;
        TextView isApproved;
        TextView isSubmitted;
        View isUserOnClockView;
        View isUserOnBreakView;

        CheckBox isSelectedCheckBox;
    }
}
