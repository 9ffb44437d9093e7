/*
 * Backs a sticky-header timesheet list. It groups a JSON array of timesheet rows into date
 * sections and draws the header and item rows. processTimesheets walks timesheetArray once and
 * builds two shared structures: a JSON array of per-date section headers and a sparse map from
 * list position to section index. The SectionIndexer and sticky-header methods read these
 * structures, so processTimesheets must run after timesheetArray is set and before the list asks
 * for sections or headers. displayUsername switches both header and item rows between an own-time
 * layout (jobcode names, durations, header status) and a per-user layout (user names, counts,
 * per-row status).
 */
package com.brivador.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.stickylistheaders.StickyListHeadersAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorFile;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.UIHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Based class for all the timesheet adapters.
 */
@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
public class BaseTimesheetListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Uses the runtime class name, so each subclass logs under its own name rather than this base
     * class.
     */
    public final String LOG_TAG = this.getClass().getName();

    protected Context context;
    protected JSONArray timesheetArray;
    /**
     * When true, rows show user names and headers show timesheet counts; when false, rows show
     * jobcode names and headers show the total duration and the approval status.
     */
    private boolean displayUsername = false;
    protected BrivaDorDataHelper dataHelper;
    protected DateTimeHelper dateTimeHelper;
    /**
     * Holds one JSONObject per run of consecutive rows sharing a date, with keys date,
     * position_index, count and total_duration; it stays null until processTimesheets runs on a
     * non-empty array.
     */
    private JSONArray sectionHeadersDataJSONArray = null;
    /**
     * Maps each list position to the zero-based index of its section in
     * sectionHeadersDataJSONArray; it is also null until processTimesheets fills it.
     */
    private SparseIntArray sectionHeadersSparseArray = null;
    /**
     * Filled with the display size in pixels by the constructor; only its width is read, to cap
     * the main label width in item rows.
     */
    private Point displaySize = new Point();

    /**
     * All classes receive the Android context.
     *
     * @param context
     */
    public BaseTimesheetListAdapter(Context context) {
        // The context is cast to Activity to read the display size, so passing a non-Activity
        // context throws ClassCastException here.
        this.context = context;
        dataHelper = new BrivaDorDataHelper(this.context);
        dateTimeHelper = DateTimeHelper.getInstance();
        ((Activity)context).getWindowManager().getDefaultDisplay().getSize(displaySize);
    }

    @Override
    public int getCount() {
        // The base count is zero, so this adapter shows no rows unless a subclass overrides
        // getCount.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the timesheet JSON at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the recycled view untouched; getViewForTimesheetItem is the row binder that
        // subclasses can call.
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Copies each header object into a plain array for the fast-scroll index; if a
        // JSONException stops the loop, the remaining slots stay null and the partial array is
        // still returned.
        JSONObject[] sections = new JSONObject[sectionHeadersDataJSONArray.length()];
        try {
            for (int i = 0; i < sectionHeadersDataJSONArray.length(); i++) {
                JSONObject sectionHeaderJSONObject = sectionHeadersDataJSONArray.getJSONObject(i);
                sections[i] = sectionHeaderJSONObject;
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BaseTimesheetListAdapter - getSections - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }
        return sections;
    }

    @Override
    public int getSectionForPosition(int position) {
        // SparseIntArray.get returns 0 for a position that was never recorded, so such a position
        // falls into the first section.
        return sectionHeadersSparseArray.get(position);
    }

    @Override
    public int getPositionForSection(int section) {
        // Stays -1 when the section index is out of range or its header lacks position_index.
        int index = -1;
        try {
            JSONObject sectionHeaderJSONObject = sectionHeadersDataJSONArray.getJSONObject(section);
            index = sectionHeaderJSONObject.getInt("position_index");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "BaseTimesheetListAdapter - getPositionForSection - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }
        return index;
    }

    @Override
    public long getHeaderId(int i) {
        // The header id is the section index, so all rows of one date run share one sticky header.
        return getSectionForPosition(i);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TimesheetHeaderViewHolder holder;
        // A recycled view is reused only if its tag is a header holder; any other view gets a
        // freshly inflated header layout.
        if (convertView == null || !(convertView.getTag() instanceof TimesheetHeaderViewHolder)) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.timesheet_list_header, null);
            holder = new TimesheetHeaderViewHolder();
            holder.sectionHeaderLayout = (LinearLayout) convertView.findViewById(R.id.timesheetListSectionHeaderLayout);
            holder.sectionHeaderDate = (TextView) convertView.findViewById(R.id.timesheetListSectionHeaderDate);
            holder.sectionHeaderStatus = (TextView) convertView.findViewById(R.id.timesheetHeaderStatusText);
            holder.submittedApprovedSeparator = (TextView) convertView.findViewById(R.id.timesheetListSectionHeaderSeparator);

            holder.submittedToTextView = (TextView) convertView.findViewById(R.id.timesheetSectionHeaderIsSubmittedText);
            holder.approvedToTextView = (TextView) convertView.findViewById(R.id.timesheetSectionHeaderIsApprovedText);
            convertView.setTag(holder);
        } else {
            holder = (TimesheetHeaderViewHolder) convertView.getTag();
        }

        try {
            // Reformats the stored yyyy-MM-dd date to MM-dd-yyyy and parses that back to a Date
            // for the pretty label.
            int sectionIndex = getSectionForPosition(position);
            JSONObject sectionHeaderJSONObject = sectionHeadersDataJSONArray.getJSONObject(sectionIndex);
            String sectionHeaderDate = sectionHeaderJSONObject.getString("date");
            String sectionHeaderDateString = dateTimeHelper.stringFromDateString(sectionHeaderDate, "yyyy-MM-dd", "MM-dd-yyyy");
            Date sectionDate = dateTimeHelper.dateFromString(sectionHeaderDateString, "MM-dd-yyyy");
            holder.sectionHeaderDate.setText(getTimesheetPrettyDateString(sectionDate));

            // In own-time mode the header shows the section's total_duration in seconds, computed
            // by processTimesheets.
            if (!displayUsername) {
                int duration_total_end_seconds = sectionHeaderJSONObject.getInt("total_duration");
                setTimesheetHoursMinutesLabelForSeconds(duration_total_end_seconds, holder.sectionHeaderStatus);
            } else {
                int timesheetCount = sectionHeaderJSONObject.getInt("count");
                // Picks the singular only for exactly one row: a count of 1 gives "1 timesheet",
                // while 0 or 3 give "0 timesheets" or "3 timesheets".
                holder.sectionHeaderStatus.setText((timesheetCount != 1)? timesheetCount + " timesheets" : timesheetCount + " timesheet");
            }
            if (!displayUsername) {
                // Reads the user of the row at this position, so the header status reflects the
                // user whose row the header is being drawn for.
                JSONObject timesheetJSONObject = timesheetArray.getJSONObject(position);
                Integer userId = Integer.valueOf(timesheetJSONObject.getInt("user_id"));
                boolean isUserTimeApproved = false;
                boolean isUserTimeSubmitted = false;
                try {
                    // Approval is checked first and submission only when not approved, so at most
                    // one of the two flags is true; a lookup failure leaves both false.
                    isUserTimeApproved = BrivaDorUser.isUserTimeApproved(userId, sectionHeaderDate);
                    if (!isUserTimeApproved) {
                        isUserTimeSubmitted = BrivaDorUser.isUserTimeSubmitted(userId, sectionHeaderDate);
                    }
                } catch (Exception e) {
                    TLog.error(LOG_TAG, "BaseTimesheetListAdapter - getHeaderView - getting timesheet approved/submitted status - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                }

                // The boolean this helper returns decides whether the separator between the two
                // status labels is shown.
                boolean displaySeparator = UIHelper.setTimesheetStatusLayoutForUser(isUserTimeApproved, isUserTimeSubmitted, holder.submittedToTextView, holder.approvedToTextView);
                holder.submittedApprovedSeparator.setVisibility((displaySeparator) ? View.VISIBLE : View.GONE);
            } else {
                // In user mode all header status views are hidden, because status is shown on each
                // row instead.
                holder.submittedApprovedSeparator.setVisibility(View.GONE);
                holder.submittedToTextView.setVisibility(View.GONE);
                holder.approvedToTextView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A JSON failure leaves the header partly bound, possibly with text left over from a
            // recycled view.
            TLog.error(LOG_TAG, "BaseTimesheetListAdapter - getHeaderView - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return convertView;
    }

    /**
     * Only stores the flag; nothing here rebuilds sections or refreshes the list, so it takes
     * effect the next time views are bound.
     */
    public void setDisplayUsername(boolean displayUsername) { this.displayUsername = displayUsername; }

    /**
     * Gets a view for a timesheet item row in the list.
     *
     * @param position
     * @param convertView
     * @return
     */
    protected View getViewForTimesheetItem(int position, View convertView) {
        TimesheetViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof TimesheetViewHolder)) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.timesheet_list_item, null);
            holder = new TimesheetViewHolder();
            holder.timesheetItemLayout = (LinearLayout) convertView.findViewById(R.id.timesheeListTimesheetItemLayout);
            holder.mainLabelTextView = (TextView) convertView.findViewById(R.id.timesheetListMainLabel);
            holder.attachmentIcon = (ImageView) convertView.findViewById(R.id.attachmentIcon);
            holder.jobcodeFullPathView = (TextView) convertView.findViewById(R.id.timesheetListTimesheetJobCodeFullPath);
            holder.hrsView = (TextView) convertView.findViewById(R.id.timesheetListTimesheetTotalHoursText);
            holder.minsView = (TextView) convertView.findViewById(R.id.timesheetListTimesheetTotalMinutesText);
            holder.inTime = (TextView) convertView.findViewById(R.id.timesheetListTimesheetInTime);
            holder.outTime = (TextView) convertView.findViewById(R.id.timesheetListTimesheetOutTime);
            holder.inOutTimeSeparator = (TextView) convertView.findViewById(R.id.timesheetListTimesheetInOutSeparator);
            holder.activeTimesheetIndicator = convertView.findViewById(R.id.timesheetListActiveTimesheetIndicator);
            holder.onBreakTimesheetIndicator = convertView.findViewById(R.id.timesheetListOnBreakTimesheetIndicator);
            holder.jobcodeTypeView = (TextView) convertView.findViewById(R.id.timesheetListJobcodeType);
            holder.userSubmittedToTextView = (TextView) convertView.findViewById(R.id.timesheetUserIsSubmittedText);
            holder.userApprovedToTextView = (TextView) convertView.findViewById(R.id.timesheetUserIsApprovedText);
            holder.noTimesheetsLayout = (LinearLayout) convertView.findViewById(R.id.timesheetListNoTimesheetsLayout);
            convertView.setTag(holder);
        } else {
            holder = (TimesheetViewHolder) convertView.getTag();
        }

        try {
            // Holds the flat row fields (jobcode, user, dates, flags), while json_object below
            // carries a nested record read for type and duration.
            JSONObject timesheetJSONObject = timesheetArray.getJSONObject(position);
            // Placeholder rows flagged empty_timesheet show only the no-timesheets layout and skip
            // all other binding.
            boolean isEmptyTimesheet = timesheetJSONObject.optBoolean("empty_timesheet", false);
            if (isEmptyTimesheet) {
                holder.noTimesheetsLayout.setVisibility(View.VISIBLE);
                holder.timesheetItemLayout.setVisibility(View.GONE);
            } else {
                holder.noTimesheetsLayout.setVisibility(View.GONE);
                holder.timesheetItemLayout.setVisibility(View.VISIBLE);
                // json_object is stored as a JSON string and is parsed on every bind.
                JSONObject timesheetJSON = new JSONObject(timesheetJSONObject.getString("json_object"));
                String jobcodeName = timesheetJSONObject.optString("jobcode_name", context.getString(R.string.activity_timesheet_default_jobcode_name));
                String jobcodeType = timesheetJSONObject.optString("jobcode_type", "Regular");


                holder.jobcodeTypeView.setVisibility(View.GONE);
                String jobcodeFullPath = BrivaDorJobcode.getJobcodeFullPath(timesheetJSONObject.getInt("jobcode_id"), displayUsername);
                // An empty full path hides the view so no blank line is left in the row.
                if (jobcodeFullPath.isEmpty()) {
                    holder.jobcodeFullPathView.setVisibility(View.GONE);
                } else {
                    holder.jobcodeFullPathView.setText(jobcodeFullPath);
                    holder.jobcodeFullPathView.setVisibility(View.VISIBLE);
                }

                // Set the main label.
                if (displayUsername) {
                    int userId = timesheetJSONObject.getInt("user_id");
                    BrivaDorUser user = new BrivaDorUser(context, userId);
                    String userFullName = user.getFullName();
                    // Appends " (you)" when the row belongs to the logged-in user.
                    if (userId == BrivaDorUser.getLoggedInUserId()) {
                        userFullName += " (you)";
                    }
                    holder.mainLabelTextView.setText(userFullName);
                } else {
                    holder.mainLabelTextView.setText(jobcodeName);
                }

                boolean hasAttachments = BrivaDorFile.hasAnyAttachments(timesheetJSONObject.getInt("_id"), "timesheets");
                // Short-circuits so the install setting is read only when the timesheet has
                // attachments; the icon needs both to be true.
                boolean isInstalled = hasAttachments && BrivaDorSetting.isFileAttachmentsInstalled();

                if(hasAttachments && isInstalled){
                    holder.attachmentIcon.setVisibility(View.VISIBLE);
                    // Narrows the label when the icon is shown: on a display 1080 px wide, the cap
                    // is 514 px with the icon and 568 px without it.
                    holder.mainLabelTextView.setMaxWidth((int)(displaySize.x/2.1));
                }else{
                    holder.attachmentIcon.setVisibility(View.GONE);
                    holder.mainLabelTextView.setMaxWidth((int)(displaySize.x/1.9));
                }

                UIHelper.setJobcodeTypeBadge(holder.jobcodeTypeView, jobcodeType);

                String inTimeString = null;
                String outTimeString = null;
                // Get in/out times if punched timesheet.
                String startDateString = timesheetJSONObject.getString("start");
                String endDateString = timesheetJSONObject.getString("end");
                // An empty end string means no clock-out yet; it becomes null so the out time
                // shows "?".
                if (endDateString.equals("")) {
                    endDateString = null;
                }

                String entryMethod = timesheetJSON.getString("type");
                int timesheetDuration = 0;
                // Regular entries show in and out times, and their duration comes from
                // calculateTimeWorked as hours and minutes, so leftover seconds are dropped.
                if (entryMethod.equalsIgnoreCase("regular")) {
                    Date inDate = dateTimeHelper.dateObjectFromISO8601(startDateString);
                    Date outDate = dateTimeHelper.dateObjectFromISO8601(endDateString);
                    // A 12-hour setting uses h:mma, lowercased, so a morning time reads like
                    // 9:05am; any other value uses 24-hour HH:mm.
                    String timeFormatString = ((BrivaDorSetting.getTimeFormat() == 12) ? "h:mma" : "HH:mm");
                    inTimeString = dateTimeHelper.stringFromDate(inDate, timeFormatString).toLowerCase(Locale.US);
                    outTimeString = dateTimeHelper.stringFromDate(outDate, timeFormatString).toLowerCase(Locale.US);
                    holder.inTime.setVisibility(View.VISIBLE);
                    holder.outTime.setVisibility(View.VISIBLE);
                    holder.inOutTimeSeparator.setText(context.getResources().getString(R.string.en_dash_string));
                    holder.inTime.setText(inTimeString);
                    if (endDateString == null) {
                        holder.outTime.setText("?");
                    } else {
                        holder.outTime.setText(outTimeString);
                    }
                    HashMap<String, Integer> hoursMinutes = HelperLibrary.calculateTimeWorked(inDate, outDate);

                    int hrs = hoursMinutes.get("hrs");
                    int mins = hoursMinutes.get("mins");

                    // Converts back to seconds for the label helper: 2 hrs and 15 mins give 7200 +
                    // 900 = 8100.
                    timesheetDuration = (hrs * 3600) + (mins * 60);

                } else {
                    // Other entry methods store their duration as a string of seconds in the
                    // nested record; in and out times are hidden and the separator shows a
                    // duration label instead.
                    timesheetDuration = Integer.valueOf(timesheetJSON.getString("duration"));
                    holder.inTime.setVisibility(View.GONE);
                    holder.outTime.setVisibility(View.GONE);
                    holder.inOutTimeSeparator.setText(context.getString(R.string.activity_timesheet_duration));
                }

                setTimesheetHoursMinutesLabelsForSeconds(timesheetDuration, holder.hrsView, holder.minsView);

                // In the active branch, break jobcodes (paid or unpaid) show the on-break
                // indicator and other jobcodes show the active one. Inactive rows keep the active
                // indicator INVISIBLE so it still takes space, while the break indicator is GONE.
                int activeTimesheet = timesheetJSONObject.getInt("active");
                // Show/hide active timesheet indicator.
                if (activeTimesheet == 1) {
                    if (jobcodeType.equalsIgnoreCase("paid_break") || jobcodeType.equalsIgnoreCase("unpaid_break")) {
                        holder.activeTimesheetIndicator.setVisibility(View.GONE);
                        holder.onBreakTimesheetIndicator.setVisibility(View.VISIBLE);
                    } else {
                        holder.activeTimesheetIndicator.setVisibility(View.VISIBLE);
                        holder.onBreakTimesheetIndicator.setVisibility(View.GONE);
                    }
                } else {
                    holder.activeTimesheetIndicator.setVisibility(View.INVISIBLE);
                    holder.onBreakTimesheetIndicator.setVisibility(View.GONE);
                }

                // Per-row approval status appears only in user mode; own-time mode shows it in the
                // header instead.
                if (!displayUsername) {
                    holder.userSubmittedToTextView.setVisibility(View.GONE);
                    holder.userApprovedToTextView.setVisibility(View.GONE);
                } else {
                    boolean isUserTimeApproved = false;
                    boolean isUserTimeSubmitted = false;
                    try {
                        // Uses this row's own user_id and date, checking approval before
                        // submission as the header does.
                        isUserTimeApproved = BrivaDorUser.isUserTimeApproved(timesheetJSONObject.getInt("user_id"), timesheetJSONObject.getString("date"));
                        if (!isUserTimeApproved) {
                            isUserTimeSubmitted = BrivaDorUser.isUserTimeSubmitted(timesheetJSONObject.getInt("user_id"), timesheetJSONObject.getString("date"));
                        }
                    } catch (Exception e) {
                        TLog.error(LOG_TAG, "getting timesheet approved/submitted status - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                    }
                    UIHelper.setTimesheetStatusLayoutForUser(isUserTimeApproved, isUserTimeSubmitted, holder.userSubmittedToTextView, holder.userApprovedToTextView);
                }
            }
        } catch (JSONException e) {
            // On either exception, the partly bound view is still returned, possibly showing
            // values from a recycled row.
            TLog.error(LOG_TAG, "BaseTimesheetListAdapter - getView - JSONException - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        } catch (BrivaDorUserException e) {
            TLog.error(LOG_TAG, "BaseTimesheetListAdapter - getView - BrivaDorUserException - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return convertView;
    }

    /**
     * The holder for section headers.
     */
    private static class TimesheetHeaderViewHolder {
        /**
         * Caches the header's child views in the view tag so recycled headers skip findViewById.
         */
        LinearLayout sectionHeaderLayout;
        TextView sectionHeaderDate;
        TextView sectionHeaderStatus;
        TextView submittedApprovedSeparator;
        TextView submittedToTextView;
        TextView approvedToTextView;
    }

    /**
     * The list view holder for a timesheet item row.
     */
    private static class TimesheetViewHolder {
        /**
         * Caches the item row's child views in the view tag; getViewForTimesheetItem resets every
         * visibility it uses, because recycled rows carry the previous row's state.
         */
        LinearLayout timesheetItemLayout;
        TextView mainLabelTextView;
        ImageView attachmentIcon;
        TextView jobcodeFullPathView;

        TextView hrsView;
        TextView minsView;

        TextView inTime;
        TextView outTime;
        TextView inOutTimeSeparator;
        View activeTimesheetIndicator;
        View onBreakTimesheetIndicator;
        TextView jobcodeTypeView;
        TextView userSubmittedToTextView;
        TextView userApprovedToTextView;
        LinearLayout noTimesheetsLayout;

    }

    protected void processTimesheets() {
        // With a null or empty array, the method returns without touching the section structures,
        // so any earlier section data stays in place.
        if (timesheetArray == null || timesheetArray.length() == 0) {
            return;
        }
        // Sections are rebuilt from scratch on each non-empty run.
        sectionHeadersDataJSONArray = new JSONArray();
        sectionHeadersSparseArray = new SparseIntArray();
        JSONObject sectionHeaderJSONObject = null;
        String currentSectionDateString = null;
        // Counts the sections opened so far, so currentSectionIndex - 1 is the zero-based index of
        // the current one.
        int currentSectionIndex = 0;
        int sectionTimesheetCount = 0;
        int sectionTimesheetTotalDuration = 0;
        try {
            for (int i = 0; i < timesheetArray.length(); i++) {
                JSONObject timesheet = timesheetArray.getJSONObject(i);
                String timesheetDateString = timesheet.getString("date");
                int timesheetDuration = 0;

                // Get timesheet duration
                boolean emptyTimesheet = timesheet.optBoolean("empty_timesheet", false);
                // Empty placeholders and unpaid breaks add zero to a section's total; paid breaks
                // and other types are counted.
                boolean isBreak = !emptyTimesheet && timesheet.optString("jobcode_type", "regular").equalsIgnoreCase("unpaid_break");
                if(!emptyTimesheet && !isBreak) {
                    String type = timesheet.getString("type");
                    // Here the top-level type and active fields decide: an active regular
                    // timesheet is measured from start to end, and every other row uses its stored
                    // duration in seconds.
                    if (type.equalsIgnoreCase("regular") && timesheet.getString("active").equals("1")) {
                        Date inDate = dateTimeHelper.dateObjectFromISO8601(timesheet.getString("start"));
                        Date outDate = dateTimeHelper.dateObjectFromISO8601(timesheet.getString("end"));
                        HashMap<String, Integer> hoursMinutes = HelperLibrary.calculateTimeWorked(inDate, outDate);
                        int hrs = hoursMinutes.get("hrs");
                        int mins = hoursMinutes.get("mins");
                        timesheetDuration = (hrs * 3600) + (mins * 60);
                    } else {
                        timesheetDuration = Integer.valueOf(timesheet.getString("duration"));
                    }

                }

                // If date is different from current section date, then start a new section.
                if (!timesheetDateString.equals(currentSectionDateString)) {
                    sectionTimesheetCount = 1;
                    sectionTimesheetTotalDuration = timesheetDuration;
                    sectionHeaderJSONObject = new JSONObject();
                    sectionHeaderJSONObject.put("date", timesheetDateString);
                    sectionHeaderJSONObject.put("position_index", i);
                    sectionHeadersDataJSONArray.put(sectionHeaderJSONObject);
                    currentSectionDateString = timesheetDateString;
                    // Advanced only when a new section opens, so every row in the same run gets
                    // the same section index.
                    currentSectionIndex++;
                } else {
                    // Increment the total duration for the date and update the JSON object.
                    sectionTimesheetTotalDuration += timesheetDuration;
                    sectionTimesheetCount += 1;
                }

                // Written after every row into the object already stored in the array, so the
                // header always holds the running totals. Example: dates A, A, B with durations
                // 3600, 1800 and 600 give {A, position_index 0, count 2, total 5400} and {B,
                // position_index 2, count 1, total 600}.
                sectionHeaderJSONObject.put("count", sectionTimesheetCount);
                sectionHeaderJSONObject.put("total_duration", sectionTimesheetTotalDuration);

                // Add the current position index with the section header index to sparse array.
                sectionHeadersSparseArray.put(i, currentSectionIndex - 1);
            }
        } catch (Exception e) {
            // Any failure stops the loop at that row; sections built so far remain, and later
            // positions are missing from the map, so they resolve to section 0.
            TLog.error(LOG_TAG, "BaseTimesheetListAdapter - processTimesheets - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Gets a "pretty" timesheet date string for display in the header.
     *
     * @param underlyingDate
     * @return
     */
    private String getTimesheetPrettyDateString(Date underlyingDate) {
        String dateString;
        // Today's date gets the weekday, month and day plus " (today)"; other dates in the current
        // year omit the year, and older or later years use the short weekday with the year.
        if (DateTimeHelper.isDateToday(underlyingDate)) {
            dateString = dateTimeHelper.stringFromDate(underlyingDate, "EEEE, MMM d") + " (today)";
        } else if (DateTimeHelper.isDateInCurrentYear(underlyingDate)) {
            dateString = dateTimeHelper.stringFromDate(underlyingDate, "EEEE, MMM d");
        } else {
            dateString = dateTimeHelper.stringFromDate(underlyingDate, "E, MMM d, yyyy");
        }

        return dateString;
    }

    /**
     * Sets the hour and minute labels for a timesheet duration given in seconds.
     */
    private void setTimesheetHoursMinutesLabelsForSeconds(int totalSeconds, TextView hrsView, TextView minsView) {
        // Works on the absolute value, so the sign is handled only through the en dash prefixes;
        // the seconds are truncated, not rounded.
        int total = Math.abs(totalSeconds);

        int hrs = total / 3600;
        double minsCalculation = total - (hrs * 3600);
        int mins = (int) (minsCalculation / 60);

        // Both views are made visible first, because a recycled row may have hidden the hours view
        // for a shorter duration.
        hrsView.setVisibility(View.VISIBLE);
        minsView.setVisibility(View.VISIBLE);

        // With zero whole hours, only minutes show: 300 seconds hide the hours view and give 5
        // mins, which is padded to 05.
        if(hrs == 0){
            hrsView.setVisibility(View.GONE);
        } else if(hrs < 0){
            hrsView.setText(context.getString(R.string.en_dash_string) + String.valueOf(hrs) + context.getString(R.string.hrs_string_short));
        } else {
            hrsView.setText(String.valueOf(hrs) + context.getString(R.string.hrs_string_short));
        }

        String minutesText = String.valueOf(mins) + context.getString(R.string.mins_string_short);
        // Zero-pads single-digit minutes, so 8100 seconds display as 2 hrs and 15 mins, and 3660
        // seconds as 1 hr and 01 min.
        if(mins < 10 && mins >= 0){
            minutesText = context.getString(R.string.single_zero) + minutesText;
        }
        // A negative total of under an hour, such as -300, gets an en dash before the minutes,
        // since the hours view is hidden.
        if(totalSeconds < 0 && hrs == 0){
            minutesText = context.getString(R.string.en_dash_string) + minutesText;
        }
        minsView.setText(minutesText);
    }


    /**
     * Builds the whole duration into one TextView for headers. The hours part, with a trailing
     * space, appears only when there is at least one whole hour: 5400 seconds give 1 hr and 30
     * mins, while 1200 seconds give only 20 mins.
     */
    private void setTimesheetHoursMinutesLabelForSeconds(int totalSeconds, TextView textView) {
        int total = Math.abs(totalSeconds);

        int hrs = total / 3600;
        double minsCalculation = total - (hrs * 3600);
        int mins = (int) (minsCalculation / 60);

        String hoursText = "";
        // For a negative total with whole hours, the en dash goes before the hours; for one under
        // an hour, the later check puts it before the minutes instead, so -1800 reads as a dash
        // followed by 30 mins.
        if(totalSeconds < 0 && hrs > 0){
            hoursText = context.getString(R.string.en_dash_string) + String.valueOf(hrs) + context.getString(R.string.hrs_string_short) + " ";
        } else if (hrs > 0) {
            hoursText = String.valueOf(hrs) + context.getString(R.string.hrs_string_short) + " ";
        }

        String minutesText = String.valueOf(mins) + context.getString(R.string.mins_string_short);

        // Single-digit minutes are zero-padded with the same rule as the two-view variant.
        if(mins < 10 && mins >= 0){
            minutesText = context.getString(R.string.single_zero) + minutesText;
        }
        if(totalSeconds < 0 && hrs == 0){
            minutesText = context.getString(R.string.en_dash_string) + minutesText;
        }

        textView.setText(hoursText + minutesText);
    }
}
