/*
 * Supplies the rows and date-section headers for a sticky-header timesheet list, either for one
 * user's own timesheets or for timesheets listed by user. Subclasses provide timesheetArray,
 * getCount, getItem and getView, and getItem must return a BrivaDorTimesheet for each position.
 * processTimesheets walks the rows in order and groups consecutive rows with the same date string
 * into section header objects. It also maps each row position to its section index. getHeaderView
 * and the section indexing methods only read those two structures, so processTimesheets has to run
 * after the data is set and before headers or sections are asked for. getViewForTimesheetItem
 * binds one row from its timesheet plus lookups in the jobcode, file, flag, user and setting
 * services.
 */
package com.brivador.android.rtb.modules.timesheetList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.files.BrivaDorFile;
import com.brivador.android.rtb.modules.flags.FlagsDao;
import com.brivador.android.rtb.modules.flags.FlagsService;
import com.brivador.android.rtb.modules.flags.BrivaDorFlag;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.settings.FileService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.stickyListHeaders.StickyListHeadersAdapter;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.HelperLibrary;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header ids are section indexes, so the sticky header list shows one header over every run of
 * rows that processTimesheets put in the same section.
 */
public class BaseTimesheetListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    protected Context context;
    protected BrivaDorDataHelper dataHelper;
    protected DateTimeHelper dateTimeHelper;
    /**
     * processTimesheets reads only the size of this list and fetches each element through getItem,
     * so the element order decides the sections.
     */
    protected ArrayList timesheetArray;
    /**
     * When false, the list shows one user's own rows: headers show the section's total duration
     * and approval status, and rows show the jobcode name. When true, headers show a timesheet
     * count, and rows show the user's name with a per-row status.
     */
    private boolean displayUsername = false;
    /**
     * Holds one object per section with keys date, position_index (the section's first row), count
     * and total_duration. It stays null until processTimesheets runs with a non-empty list.
     */
    private JSONArray sectionHeadersDataJSONArray = null;
    /**
     * Maps each row position to the index of its section in sectionHeadersDataJSONArray.
     */
    private SparseIntArray sectionHeadersSparseArray = null;
    /**
     * Filled once in the constructor with the window's size in pixels, and used to cap the main
     * label width on each row.
     */
    private Point displaySize = new Point();

    /**
     * The context is cast to Activity to read the display size, so passing any other Context
     * throws ClassCastException during construction.
     */
    public BaseTimesheetListAdapter(Context context) {
        this.context = context;

        this.dataHelper = new BrivaDorDataHelper(this.context);
        this.dateTimeHelper = DateTimeHelper.getInstance();

        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(displaySize);

    }


    /**
     * With 0 rows the list shows nothing, so a subclass must override this for any rows to appear.
     */
    public int getCount() {
        return 0;
    }

    public void setDisplayUsername(boolean displayUsername) {
        this.displayUsername = displayUsername;
    }

    @Override
    public Object getItem(int position) {
        // getViewForTimesheetItem and processTimesheets cast this result to BrivaDorTimesheet, so
        // an override must return one for each position.
        return position;
    }

    /**
     * Ids are plain positions, so they don't stay with a timesheet when the data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns the recycled view unchanged, which is null on the first layout; a subclass binding
     * real rows can delegate to getViewForTimesheetItem.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        return convertView;
    }


    @Override
    public Object[] getSections() {
        // Throws NullPointerException if processTimesheets has not yet built the header array.
        JSONObject[] sections = new JSONObject[sectionHeadersDataJSONArray.length()];

        // Copies the header objects in section order; if one can't be read, the loop stops and the
        // remaining slots stay null.
        try {
            for (int i = 0; i < sectionHeadersDataJSONArray.length(); i++) {
                sections[i] = sectionHeadersDataJSONArray.getJSONObject(i);
            }
        } catch (JSONException e) {
            TLog.error("BaseTimesheetListAdapter - getSections - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return sections;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 when processTimesheets has not run or found no rows, and getHeaderId passes
        // that through.
        if (sectionHeadersSparseArray == null || sectionHeadersSparseArray.size() == 0) {
            TLog.error("getSectionForPosition - null or empty = sectionHeadersSparseArray:" + sectionHeadersSparseArray);

            return -1;
        }

        // SparseIntArray.get returns 0 for a position that was never stored. For rows 0 to 2 on
        // one date and rows 3 to 4 on the next, positions 3 and 4 return 1.
        return sectionHeadersSparseArray.get(position);

    }

    @Override
    public int getPositionForSection(int section) {
        int position = -1;
        try {
            // Reads the section's first row from position_index; in the example above, section 1
            // gives 3. An index outside the array raises JSONException, which is logged, and -1 is
            // returned.
            position = ((JSONObject) sectionHeadersDataJSONArray.getJSONObject(section)).getInt("position_index");
        } catch (JSONException e) {
            TLog.error("BaseTimesheetListAdapter - getPositionForSection - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return position;
    }

    @Override
    public long getHeaderId(int position) {

        return getSectionForPosition(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TimesheetHeaderViewHolder holder;

        // The list may hand over a recycled row view instead of a header view, so the view is
        // reused only when its tag is a header holder.
        if (convertView == null || !(convertView.getTag() instanceof TimesheetHeaderViewHolder)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.timesheet_list_header_old, parent, false);

            holder = new TimesheetHeaderViewHolder();

            // set up the sub views
            holder.sectionHeaderDate = (TextView) convertView.findViewById(R.id.timesheetListSectionHeaderDate);
            holder.sectionHeaderStatus = (TextView) convertView.findViewById(R.id.timesheetHeaderStatusText);
            holder.submittedApprovedSeparator = (TextView) convertView.findViewById(R.id.timesheetListSectionHeaderSeparator);
            holder.submittedToTextView = (TextView) convertView.findViewById(R.id.timesheetSectionHeaderIsSubmittedText);
            holder.approvedToTextView = (TextView) convertView.findViewById(R.id.timesheetSectionHeaderIsApprovedText);

            // link sub views to convert view's tag
            convertView.setTag(holder);

        } else {
            holder = (TimesheetHeaderViewHolder) convertView.getTag();
        }

        try {
            // Getting just the header data from the data source.
            int sectionIndex = getSectionForPosition(position);
            // A -1 section or missing header data leaves the recycled header text unchanged and
            // only logs.
            if (sectionIndex >= 0 && sectionHeadersDataJSONArray != null) {
                JSONObject sectionHeader = sectionHeadersDataJSONArray.getJSONObject(sectionIndex);

                // Get the date.
                String sectionHeaderDate = sectionHeader.getString("date");
                // The stored yyyy-MM-dd date is rewritten as MM-dd-yyyy and then parsed with that
                // same pattern into the Date for the label.
                String sectionHeaderDateAdjusted = dateTimeHelper.stringFromDateString(sectionHeaderDate, "yyyy-MM-dd", "MM-dd-yyyy");


                // Get the header text from the date in the data source.
                holder.sectionHeaderDate.setText(getTimesheetPrettyDateString(dateTimeHelper.dateFromString(sectionHeaderDateAdjusted, "MM-dd-yyyy")));

                // Get the total duration of all timesheets in the section.
                if (!displayUsername) {
                    // total_duration is the section's summed seconds, built by processTimesheets.
                    int totalDurationForSection = sectionHeader.getInt("total_duration");
                    setTimesheetHoursMinutesLabelForSeconds(totalDurationForSection, holder.sectionHeaderStatus);
                    holder.sectionHeaderStatus.setContentDescription(UIHelper.getStandardHoursAndMinutesContentDescription(totalDurationForSection));
                } else {
                    int timesheetCount = sectionHeader.getInt("count");
                    // Picks singular only for exactly 1, so 0 and 2 both read as timesheets.
                    holder.sectionHeaderStatus.setText(timesheetCount != 1 ? ("" + timesheetCount + " timesheets") : ("" + timesheetCount + " timesheet"));
                }

                if (!displayUsername) {
                    boolean isApproved = false;
                    boolean isSubmitted = false;
                    // The header's status is looked up for the user of the row at this position,
                    // so getItem must return a BrivaDorTimesheet here.
                    Integer userID = ((BrivaDorTimesheet) getItem(position)).getUserId();
                    // Approval is checked first, and submission is queried only when not approved,
                    // so an approved day never also shows as submitted. An exception leaves both
                    // false.
                    try {
                        isApproved = UserService.INSTANCE.isUserTimeApproved(userID, sectionHeaderDate);
                        if (!isApproved) {
                            isSubmitted = UserService.INSTANCE.isUserTimeSubmitted(userID, sectionHeaderDate);
                        }
                    } catch (Exception e) {
                        TLog.error("BaseTimesheetListAdapter - getHeaderView - getting timesheet approved/submitted status - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                    }

                    // The separator is shown only when the helper reports that it showed a status
                    // label.
                    boolean showsTimesheetStatusLayout = UIHelper.setTimesheetStatusLayoutForUser(isApproved, isSubmitted, holder.submittedToTextView, holder.approvedToTextView);
                    holder.submittedApprovedSeparator.setVisibility(showsTimesheetStatusLayout ? View.VISIBLE : View.GONE);
                } else {
                    // In username mode the status appears on each row instead, so all header
                    // status views are hidden.
                    holder.submittedApprovedSeparator.setVisibility(View.GONE);
                    holder.submittedToTextView.setVisibility(View.GONE);
                    holder.approvedToTextView.setVisibility(View.GONE);
                }
            } else {
                TLog.error("getHeaderView - data no good!");
            }

        } catch (JSONException e) {
            TLog.error("BaseTimesheetListAdapter - getHeaderView - stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return convertView;
    }

    /**
     * getItem must return a BrivaDorTimesheet for every position shown here.
     */
    protected View getViewForTimesheetItem(final int position, View convertView, final ViewGroup parent) {
        // Binds one row, reusing the holder cached in the view's tag when the recycled view is a
        // row. Flag views are hidden first because a recycled view may still show a previous row's
        // flag.
        TimesheetViewHolder holder = null;

        // check if view already for list existed or not
        if (convertView != null && convertView.getTag() instanceof TimesheetViewHolder) {
            holder = (TimesheetViewHolder) convertView.getTag();
        } else { // make row view using template layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.timesheet_list_item, parent, false);

            holder = new TimesheetViewHolder();
            holder.timesheetItemLayout = (LinearLayout) convertView.findViewById(R.id.timesheetListTimesheetItemLayout);
            holder.mainLabelTextView = (TextView) convertView.findViewById(R.id.timesheetListMainLabel);
            holder.attachmentIcon = (ImageView) convertView.findViewById(R.id.attachmentIcon);
            holder.jobcodeFullPathView = (TextView) convertView.findViewById(R.id.timesheetListTimesheetJobCodeFullPath);
            holder.timeLengthView = (LinearLayout) convertView.findViewById(R.id.timesheetListTotalTimeLength);
            holder.timeView = (TextView) convertView.findViewById(R.id.timesheetListTimesheetTotalTimeText);
            holder.inTime = (TextView) convertView.findViewById(R.id.timesheetListTimesheetInTime);
            holder.outTime = (TextView) convertView.findViewById(R.id.timesheetListTimesheetOutTime);
            holder.inOutTimeSeparator = (TextView) convertView.findViewById(R.id.timesheetListTimesheetInOutSeparator);
            holder.activeTimesheetIndicator = convertView.findViewById(R.id.timesheetListActiveTimesheetIndicator);
            holder.onBreakTimesheetIndicator = convertView.findViewById(R.id.timesheetListOnBreakTimesheetIndicator);
            holder.jobcodeTypeView = (TextView) convertView.findViewById(R.id.timesheetListJobcodeType);
            holder.userSubmittedToTextView = (TextView) convertView.findViewById(R.id.timesheetUserIsSubmittedText);
            holder.userApprovedToTextView = (TextView) convertView.findViewById(R.id.timesheetUserIsApprovedText);
            holder.noTimesheetsLayout = (LinearLayout) convertView.findViewById(R.id.timesheetListNoTimesheetsLayout);
            holder.flagIcon = convertView.findViewById(R.id.timesheetListMainFlag);
            holder.flagSpace = convertView.findViewById(R.id.timesheetListMainFlagSpace);


            convertView.setTag(holder);

        }

        // reset views
        holder.flagIcon.setVisibility(View.GONE);
        holder.flagSpace.setVisibility(View.GONE);

        // An empty timesheet stands for a day with no entries: it shows the no-timesheets layout
        // and returns before any other view is bound.
        BrivaDorTimesheet timesheet = (BrivaDorTimesheet) getItem(position);

        if (timesheet.getIsEmpty()) {
            // show no timesheets view
            holder.noTimesheetsLayout.setVisibility(View.VISIBLE);

            // hide timesheet item view
            holder.timesheetItemLayout.setVisibility(View.GONE);

            return convertView;

        } else {

            // Both layouts are set on every bind because the recycled view may last have shown an
            // empty row.
            holder.noTimesheetsLayout.setVisibility(View.GONE);
            holder.timesheetItemLayout.setVisibility(View.VISIBLE);
        }

        String displayName = timesheet.getJobcodeName();
        final String jobcodeType = timesheet.getJobcodeType();

        // The type badge starts hidden; setJobcodeTypeBadge and then the flag setup may show it
        // again, and the flag text replaces the badge because it runs later.
        holder.jobcodeTypeView.setVisibility(View.GONE);

        int jobcodeId = timesheet.getJobcodeId();
        boolean isRegularJobcode = JobcodeService.INSTANCE.isRegularJobcode(jobcodeId);
        // An empty full path hides its line instead of leaving a blank gap.
        String jobcodeFullPath = JobcodeService.INSTANCE.getFullPath(jobcodeId, displayUsername);
        if (jobcodeFullPath.isEmpty()) {
            holder.jobcodeFullPathView.setVisibility(View.GONE);

        } else {
            holder.jobcodeFullPathView.setText(jobcodeFullPath);
            holder.jobcodeFullPathView.setVisibility(View.VISIBLE);
        }

        // In username mode the main label is the user's full name, with the you string appended
        // when it is the logged-in user.
        if (displayUsername) {
            int userId = timesheet.getUserId();
            DbUser user = (DbUser) TimeDatabase.Companion.getUserDao().findById(userId);
            if (user != null) {
                String userString = user.getFullName();
                if (userId == UserService.getLoggedInUserId()) {
                    userString += " " + context.getString(R.string.you);
                }
                holder.mainLabelTextView.setText(userString);
            }

        } else {

            holder.mainLabelTextView.setText(displayName);
        }

        // The signatures setting widens the attachment search from image files to all files.
        boolean isUserPermittedToAccessFileAttachments = FileService.INSTANCE.isFileAttachmentsInstalled();
        String allOrImageType = FileService.INSTANCE.isSignaturesForTimesheetsEnabled() ? "all" : "image";
        boolean hasAnyAttachments = BrivaDorFile.hasAnyAttachments(timesheet.getLocalId(), "timesheets", allOrImageType);
        // The icon is shown only when all three checks pass, and its room is taken from the label.
        // On a 1080 px wide screen the label cap is 514 px with the icon (1080 / 2.1) and 568 px
        // without it (1080 / 1.9).
        if (isRegularJobcode && isUserPermittedToAccessFileAttachments && hasAnyAttachments) {
            holder.attachmentIcon.setVisibility(View.VISIBLE);
            // With proper attachmentIcon
            holder.mainLabelTextView.setMaxWidth((int) (displaySize.x / 2.1));
        } else {
            holder.attachmentIcon.setVisibility(View.GONE);
            // Without attachmentIcon
            holder.mainLabelTextView.setMaxWidth((int) (displaySize.x / 1.9));
        }

        UIHelper.setJobcodeTypeBadge(holder.jobcodeTypeView, jobcodeType);

        // When flags are shown and this timesheet has any, the flag icon appears and the type
        // badge is restyled to carry the flag text.
        if (FlagsService.INSTANCE.shouldShowFlags()) {
            List<BrivaDorFlag> flags = FlagsDao.INSTANCE.allFlagsForTimesheet(timesheet);
            if (!flags.isEmpty()) {
                holder.flagIcon.setVisibility(View.VISIBLE);
                holder.flagSpace.setVisibility(View.VISIBLE);
                configureMockedLocationRow(holder, flags);
            }
        }

        String inTimeFull = timesheet.getStartString();
        String outTimeFull = timesheet.getEndString();

        // An empty end string means the timesheet is still running. It becomes null and is passed
        // to dateObjectFromISO8601, the same call processTimesheets makes for a missing end.
        if (outTimeFull.equals("")) { // on the clock
            outTimeFull = null;
        }

        int duration = 0;

        // Regular timesheets show in and out times, and their duration is computed from start and
        // end. Other types hide both times, label the row with the duration string and use the
        // stored duration.
        if (timesheet.getType().equalsIgnoreCase("regular")) {

            Date startDate = dateTimeHelper.dateObjectFromISO8601(inTimeFull);
            Date endDate = dateTimeHelper.dateObjectFromISO8601(outTimeFull);

            // The 12-hour setting gives h:mma, lowercased so a time reads like 9:05am; otherwise
            // HH:mm gives 09:05.
            String timeFormat = (SettingService.INSTANCE.getTimeFormat() == 12) ? "h:mma" : "HH:mm";

            String inTime = dateTimeHelper.getLocalizedDateString(startDate, timeFormat).toLowerCase(Locale.US);
            String outTime = dateTimeHelper.getLocalizedDateString(endDate, timeFormat).toLowerCase(Locale.US);


            holder.inTime.setVisibility(View.VISIBLE);
            holder.outTime.setVisibility(View.VISIBLE);
            holder.inOutTimeSeparator.setText(context.getResources().getString(R.string.en_dash_string));
            holder.inTime.setText(inTime);

            // A running timesheet shows ? as its out time, with an on-the-clock content
            // description for screen readers.
            if (outTimeFull == null) { //on the clock
                holder.outTime.setText("?");

                holder.outTime.setContentDescription(context.getString(R.string.on_the_clock));
                holder.inOutTimeSeparator.setContentDescription(null);
            } else {
                holder.outTime.setText(outTime);
                holder.inOutTimeSeparator.setContentDescription(context.getString(R.string.activity_timesheet_list_in_out_time_separator_content_description));
            }


            HashMap<String, Integer> timeWorked = HelperLibrary.calculateTimeWorked(startDate, endDate);

            // Only whole hours and minutes are kept, so seconds are dropped: 2 hrs and 15 mins
            // gives 8100 seconds.
            duration = timeWorked.get("hrs") * 3600 + timeWorked.get("mins") * 60;

        } else {
            duration = timesheet.getDuration();

            holder.inTime.setVisibility(View.GONE);
            holder.outTime.setVisibility(View.GONE);
            holder.inOutTimeSeparator.setText(context.getString(com.intuit.time.R.string.duration));
        }


        holder.timeView.setText(UIHelper.getStandardHoursAndMinutesTimeDisplay(duration));
        holder.timeLengthView.setContentDescription(UIHelper.getStandardHoursAndMinutesContentDescription(duration));

        // display "Active Timesheet" icon for active timesheets
        if (timesheet.getActive()) {
            // An active timesheet on a paid or unpaid break jobcode shows the break indicator
            // instead of the active one.
            if ((timesheet.getJobcodeType().equalsIgnoreCase("paid_break") || timesheet.getJobcodeType().equalsIgnoreCase("unpaid_break"))) {
                holder.activeTimesheetIndicator.setVisibility(View.GONE);
                holder.onBreakTimesheetIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.activeTimesheetIndicator.setVisibility(View.VISIBLE);
                holder.onBreakTimesheetIndicator.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so inactive rows stay
            // aligned with active ones.
            holder.activeTimesheetIndicator.setVisibility(View.INVISIBLE);
            holder.onBreakTimesheetIndicator.setVisibility(View.GONE);
        }

        if (!displayUsername) {
            // hide submitted/approved for timesheets when displaying current user's listing
            holder.userSubmittedToTextView.setVisibility(View.GONE);
            holder.userApprovedToTextView.setVisibility(View.GONE);
        } else {
            // Approval is checked first and submission only when not approved, per row for that
            // row's user and date. An exception leaves both false.
            boolean timesheetIsApproved = false;
            boolean timesheetIsSubmitted = false;
            try {
                timesheetIsApproved = UserService.INSTANCE.isUserTimeApproved(timesheet.getUserId(), timesheet.getDateString());
                if (!timesheetIsApproved) {
                    timesheetIsSubmitted = UserService.INSTANCE.isUserTimeSubmitted(timesheet.getUserId(), timesheet.getDateString());
                }
            } catch (Exception e) {
                TLog.error("getting timesheet approved/submitted status - stackTrace: \n" + android.util.Log.getStackTraceString(e));
            }

            UIHelper.setTimesheetStatusLayoutForUser(timesheetIsApproved, timesheetIsSubmitted, holder.userSubmittedToTextView, holder.userApprovedToTextView);
        }

        return convertView;
    }

    /**
     * Returns early on a null or empty list, which leaves any earlier section structures as they
     * were; otherwise it rebuilds both from scratch.
     */
    protected void processTimesheets() {
        if (timesheetArray == null || timesheetArray.size() == 0) {
            return;
        }

        sectionHeadersDataJSONArray = new JSONArray();
        sectionHeadersSparseArray = new SparseIntArray();

        String dateString = null;
        JSONObject currentSectionHeader = null;
        int timeDurationForSection = 0;
        int timeDurationPerTimesheet = 0;
        int timesheetCount = 0;

        try {
            for (int i = 0; i < timesheetArray.size(); i++) {
                // Relies on getItem returning a BrivaDorTimesheet for each index below
                // timesheetArray.size().
                BrivaDorTimesheet timesheet = (BrivaDorTimesheet) getItem(i);

                String timesheetDateString = timesheet.getDateString();

                // Reset for each row, so a row that is skipped below adds 0 seconds to its section
                // but still counts toward its section's count.
                timeDurationPerTimesheet = 0;

                // Duration counts only for non-empty rows whose jobcode passes
                // shouldCalculateDurationForJobcode. Active regular rows are measured from start
                // to end, truncated to whole minutes, and all other rows use their stored
                // duration.
                if (!timesheet.getIsEmpty() && JobcodeService.INSTANCE.shouldCalculateDurationForJobcode(timesheet.getJobcodeId())) {
                    if (timesheet.getType().equalsIgnoreCase("regular") && timesheet.getActive()) {
                        Date end = timesheet.getEnd();
                        Date start = timesheet.getStart();

                        // A missing end uses whatever dateObjectFromISO8601 returns for null, the
                        // same call getViewForTimesheetItem makes for a running row.
                        if (end == null)
                            end = dateTimeHelper.dateObjectFromISO8601(null);

                        HashMap<String, Integer> timeWorked = HelperLibrary.calculateTimeWorked(start, end);

                        timeDurationPerTimesheet = timeWorked.get("hrs") * 3600 + timeWorked.get("mins") * 60;
                    } else {
                        timeDurationPerTimesheet = (int) timesheet.getDuration();
                    }
                }

                // dateString starts null, so the first row always opens a section. Only adjacent
                // rows with equal dates share one, so a date that appears again later opens a
                // second section.
                if (!timesheetDateString.equals(dateString)) {
                    currentSectionHeader = new JSONObject();
                    currentSectionHeader.put("date", timesheetDateString);
                    currentSectionHeader.put("position_index", i);
                    sectionHeadersDataJSONArray.put(currentSectionHeader);

                    dateString = timesheetDateString;
                    timesheetCount = 1;
                    timeDurationForSection = 0 + timeDurationPerTimesheet;
                } else {
                    timesheetCount++;
                    timeDurationForSection += timeDurationPerTimesheet;
                }

                // count and total are rewritten after every row, so the header holds the final
                // values once its last row is processed. Rows of 3600 and 1800 seconds on one date
                // end with count 2 and total 5400.
                currentSectionHeader.put("count", timesheetCount);
                currentSectionHeader.put("total_duration", timeDurationForSection);

                // Each row maps to the most recently opened section, which is always the last one
                // in the array.
                sectionHeadersSparseArray.put(i, sectionHeadersDataJSONArray.length() - 1);
            }
        } catch (Exception e) {
            TLog.error("BaseTimesheetListAdapter - processTimesheets - stackTrace: \n" +
                    android.util.Log.getStackTraceString(e));
        }


    }

    /**
     * Today's date gets the today string appended, other dates in the current year omit the year,
     * and older dates use the short weekday with the year.
     */
    private String getTimesheetPrettyDateString(Date date) {
        if (DateTimeHelper.isDateToday(date)) {

            return dateTimeHelper.getLocalizedDateString(date, "EEEE, MMM d") + BrivaDorMobile.getContext().getString(R.string.today);

        } else if (DateTimeHelper.isDateInCurrentYear(date)) {

            return dateTimeHelper.getLocalizedDateString(date, "EEEE, MMM d");

        } else {

            return dateTimeHelper.getLocalizedDateString(date, "E, MMM d, yyyy");
        }
    }

    /**
     * Formats a signed number of seconds from its absolute value. For -3900: 1 hour and 5 minutes,
     * with the en dash on the hour part and the minutes padded with the single zero string. For
     * 300: no hour part, and a negated value would put the en dash before the padded minutes.
     */
    private void setTimesheetHoursMinutesLabelForSeconds(int duration, TextView label) {
        int absoluteDuration = Math.abs(duration);

        int hourPortion = absoluteDuration / 3600;
        int minutePortion = (int) ((absoluteDuration - (hourPortion * 3600)) / 60.0);

        String hourString = "";
        String minuteString = minutePortion + context.getString(R.string.mins_string_short);

        // The minus sign goes on the first part shown: the hours when there are any, otherwise the
        // minutes.
        if ((duration < 0) && (hourPortion > 0)) {
            hourString = context.getString(R.string.en_dash_string) + hourPortion + context.getString(R.string.hrs_string_short) + " ";
        } else if (hourPortion > 0) {
            hourString = hourPortion + context.getString(R.string.hrs_string_short) + " ";
        }

        // minutePortion comes from the absolute value, so it is never negative, and this pads
        // values 0 to 9.
        if (minutePortion < 10 && minutePortion >= 0) {
            minuteString = context.getString(R.string.single_zero) + minuteString;
        }

        if ((duration < 0) && (hourPortion == 0)) { // if the duration is negative, and the hours portion is 0
            minuteString = context.getString(R.string.en_dash_string) + minuteString;
        }

        label.setText(hourString + minuteString);
    }

    /**
     * Expects a non-empty flag list: more than one flag shows the multiple flags text, and exactly
     * one shows the text for that flag's type.
     */
    private void configureMockedLocationRow(TimesheetViewHolder holder, List<BrivaDorFlag> flags) {
        TextView jobcodeTypeView = holder.jobcodeTypeView;
        if (flags.size() > 1) {
            holder.jobcodeTypeView.setText(jobcodeTypeView.getResources().getString(R.string.flags_multiple_flags));
        } else {
            holder.jobcodeTypeView.setText(FlagsService.INSTANCE.flagTextForType(flags.get(0).getFlagType(), jobcodeTypeView.getContext()));
        }
        jobcodeTypeView.setVisibility(View.VISIBLE);
        // setTextSize(float) is in sp, while the padding values are raw pixels.
        jobcodeTypeView.setTextSize(12);
        jobcodeTypeView.setPadding(15, 5, 15, 5);
        jobcodeTypeView.setAllCaps(true);
        jobcodeTypeView.setIncludeFontPadding(true);
        jobcodeTypeView.setTextColor(jobcodeTypeView.getContext().getResources().getColor(com.intuit.time.R.color.darkGray));

        jobcodeTypeView.setBackgroundDrawable(ContextCompat.getDrawable(jobcodeTypeView.getContext(), R.drawable.unpaid_jobcode_background_rounded_corners));
    }

    /**
     * Caches a row's subviews in its tag so recycled rows skip findViewById. The tag's class is
     * how getViewForTimesheetItem tells a row view from a header view.
     */
    private static class TimesheetViewHolder {
        TextView mainLabelTextView; // FIXME: Set Views to private where possible
        ImageView attachmentIcon;
        TextView jobcodeFullPathView;
        TextView timeView;
        TextView inTime;
        TextView outTime;
        TextView inOutTimeSeparator;
        TextView jobcodeTypeView;
        TextView userSubmittedToTextView;
        TextView userApprovedToTextView;
        View activeTimesheetIndicator;
        View onBreakTimesheetIndicator;
        LinearLayout timeLengthView;
        LinearLayout timesheetItemLayout;
        LinearLayout noTimesheetsLayout;
        View flagIcon;
        View flagSpace;
    }

    /**
     * Caches a header's subviews in its tag; getHeaderView checks for this class before reusing a
     * recycled view.
     */
    private static class TimesheetHeaderViewHolder {
        TextView sectionHeaderDate;
        TextView sectionHeaderStatus;
        TextView submittedApprovedSeparator;
        TextView submittedToTextView;
        TextView approvedToTextView;
    }
}
