package com.brivador.android.rtb.modules.timesheetList;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.TSMNavigationController;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.jobcode.JobcodeType;
import com.brivador.android.rtb.modules.notification.BrivaDorNotification;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.stickyListHeaders.StickyListHeadersListView;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.TimesheetDao;
import com.brivador.android.rtb.modules.timesheet.TimesheetDateColumn;
import com.brivador.android.rtb.modules.timesheet.TimesheetService;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.TimeApprovalService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.SubmitTimeSheetWorkFlow;
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import kotlinx.datetime.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing one row per day, newest first: index 0 is the last day of the current week and
 * higher indexes are earlier days. The user selects a run of days that always reaches down to the
 * earliest row, and time is submitted through the latest selected day.
 */
public class SubmitTimeListFragment extends BrivaDorFragment implements AnalyticsTracking {

    private RelativeLayout submittimeListLayout = null;
    private SubmitTimeListAdapter submitTimeListAdapter;
    private boolean submitTimeIconEnabled;
    /**
     *  Maintain an array defining dates and indicating if they have been
     *  selected for inclusion to the "submit time through" functionality.
     **/
    private JSONArray submitTimeArray = new JSONArray();
    private boolean showFullWeekSelectionWarningMessage;
    /**
     * Non-null while a load is pending, and updateTimesheetListInBackground refuses to start a
     * second one. It is cleared when a non-null result is delivered or the sync fails.
     */
    private AsyncTask submitTimesheetListRequest;

    /**
     * Kept as a field so the anonymous dialog listeners can pass the fragment to analytics; inside
     * those listeners "this" is the listener itself.
     */
    private SubmitTimeListFragment analyticsContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFullWeekSelectionWarningMessage = dataHelper.promptShowFullWeekSubmittalMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        submittimeListLayout = (RelativeLayout) super.onCreateView(R.layout.activity_submittime_list, inflater, container);
        setTitle(R.string.submit_time_fragment_label_select_days);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.SUBMITTIME);
        // A load cancelled in onStop is started again.
        if (submitTimesheetListRequest != null && submitTimesheetListRequest.isCancelled()) {
            submitTimesheetListRequest = null;
            updateTimesheetListInBackground(false);
        }
        repaint();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled AsyncTask does not call onPostExecute, so no result is applied to the list
        // after this point.
        if (submitTimesheetListRequest != null) {
            TLog.info("submitTimesheetListRequest load is cancelled in onStop");
            submitTimesheetListRequest.cancel(true);
        }

    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, submitTimeIconEnabled);
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.submit_time_fragment_label_submit));
    }

    @Override
    protected void onMenuItemSelected(int id) {
        switch (id) {
            case R.id.toolbar_textIcon:
                // The menu item is also disabled through redrawNavigationBar, but a tap is still
                // checked against the same flag.
                if (submitTimeIconEnabled) {
                    submitTimeActivitySubmitTimeButtonHandler();
                }
                break;
            default:
                TLog.info("Unknown toolbar item selected");
        }
    }

    private void init() {
        submitTimeListAdapter = new SubmitTimeListAdapter(getActivity(), this);

        StickyListHeadersListView submitTimeList = submittimeListLayout.findViewById(R.id.submittimeList);
        submitTimeList.setAdapter(submitTimeListAdapter);
        submitTimeList.setOnItemClickListener(new timesheetItemClick());
        submitTimeList.setHapticFeedbackEnabled(true);

        updateTimesheetListInBackground(true);
    }

    /**
     *  Return an Integer index position for the current day within the given submitTimeArray, null otherwise
     **/
    public Integer getIndexForToday() {
        try {
            String dateFormat = "yyyy-MM-dd";
            for(int i = 0; i < submitTimeArray.length(); i++) {
                JSONObject element = submitTimeArray.getJSONObject(i);
                Date elementDate = DateTimeHelper.getInstance().dateFromString((String) element.get("date"), dateFormat);
                if(DateTimeHelper.isSameDate(elementDate, new Date()))  {
                    return i;
                }
            }
        } catch (JSONException e) {
            TLog.error("SubmitTimeListActivity - getIndexForToday - stackTrace: " + "\n" + Log.getStackTraceString(e));
        }

        return null;
    }

    public void submitTimeActivitySubmitTimeButtonHandler() {
        TLog.debug2("BEGIN: submitTimeActivitySubmitTimeButtonHandler");

        // Stops a second confirmation dialog from stacking on one that is already open.
        if (alertDialogHelper.isDialogShowing()) return;

        String defaultMessage = getString(R.string.submit_time_approvals_submit_message);
        // A message from the approvals settings replaces the default text. The note that submitted
        // days can't be edited is always appended.
        String submitTimeMessage = SettingService.INSTANCE.get("approvals", "approvals_submit_message", defaultMessage);
        String submitTimeMessageExtra = getString(R.string.submit_time_approvals_cant_edit_days_once_submitted);
        String message = submitTimeMessage + submitTimeMessageExtra;

        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            alertDialog.setTitle(getString(R.string.submit_time_question));
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    TLog.info("User canceled creation of jobcode");
                    AnalyticsEngine.Companion.getShared().trackButtonTap(analyticsContext, AnalyticsLabel.SUBMITTIME_SUBMITDIALOGCANCEL, "cancel_submit_time_button");
                }
            });
            alertDialog.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    TLog.info("User submitting timesheets");
                    AnalyticsEngine.Companion.getShared().trackButtonTap(analyticsContext, AnalyticsLabel.SUBMITTIME_SUBMITDIALOGACCEPT, "submit_employee_time_button");
                    try {
                        // The notification is marked read whenever this returns normally. That
                        // includes the early return taken when an active timesheet blocks the
                        // submittal.
                        processSubmitTimeForSelectedTimesheets();
                        // Update our notification if we are submitting time
                        BrivaDorNotification.setNotificationsRead("TSMNotificationSubmitTimeEmployeeCategory");
                    } catch (JSONException e) {
                        TLog.error("SubmitTimeListFragment - submitTimeActivitySubmitTimeButtonHandler - stackTrace: " + "\n" + Log.getStackTraceString(e));
                    }
                }
            });

            // Not cancelable, so the dialog closes only through Cancel or Submit.
            alertDialog.setCancelable(false);
            alertDialogHelper.showDialog(alertDialog, layout, false);
        }

        TLog.debug2("END: submitTimeActivitySubmitTimeButtonHandler");
    }

    public void onCheckboxSubmitClicked(View v) {
        /**
         *  Triggered when the checkbox on a row is clicked directly.
         *  This occurs when the accessibility option "Touch to Explore"
         *  is enabled.
         **/
        CheckBox checkbox = (CheckBox)v;
        // The checkbox tag must hold the row position as an Integer, the same index that the list
        // click handler receives.
        Integer index = (Integer) checkbox.getTag();
        validateItemSelectedForPosition(index);
    }

    private  JSONArray loadSubmitTimeArray() {
        /**
         *  Load an array of data to populate the list of submittable days.
         *  Each day will be processed to count total hours and
         *  create a count of timesheets for the day.
         *  Each day in JSONArray will be a dictionary entry as follows:
         *    date - yyyy-MM-dd string of the day represented
         *    duration - total number of seconds the day represents
         *    count - number of timesheets involved in the total
         *    isSelected - whether the day is selected for submittal
         **/
        JSONArray retArray = new JSONArray();

        // for the first sync sync happens before user is configured so guard
        DbUser loggedInUser = UserService.INSTANCE.getLoggedInUser();
        // Without approved-to and submitted-to dates there is no window to build, so an empty list
        // is returned.
        if (loggedInUser == null || loggedInUser.getApprovedTo() == null || loggedInUser.getSubmittedTo() == null) {
            TLog.error("SubmitTimeListFragment - loadSubmitTimeArray - user not configured to submit time.");
            return retArray;
        }

        Date lastApprovedDate = DateExtenstionsKt.toLegacyDate(loggedInUser.getApprovedTo());
        Date lastSubmittedDate = DateExtenstionsKt.toLegacyDate(loggedInUser.getSubmittedTo());

        Calendar todayCalendar = Calendar.getInstance();
        // The week start comes from today's day of week, and the list's last row is the end of the
        // current week.
        int phone_week_start = TimesheetService.INSTANCE.getWeekStart(todayCalendar.get(Calendar.DAY_OF_WEEK));

        todayCalendar.setTime(dateTimeHelper.getStartOfWeekDate(todayCalendar, phone_week_start));
        Date endOfWeek = dateTimeHelper.getEndOfWeekDate(todayCalendar);

        // Limit to one month of data prior to today, unless the last approved date is more recent.
        Calendar aMonthAgoCalendar = Calendar.getInstance();
        aMonthAgoCalendar.add(Calendar.MONTH, -1);
        Date aMonthAgo = aMonthAgoCalendar.getTime();
        Date startOfMonth = aMonthAgo;
        // The window starts one month ago, or at the start of the week containing the last
        // approved date if that date is more recent. For example, if approval runs through ten
        // days ago, the first row is the first day of that day's week.
        if(lastApprovedDate.after(aMonthAgo)) {
            // Re-use the existing calendar. Set it to the lastApprovedDate
            todayCalendar.setTime(lastApprovedDate);

            todayCalendar.setTime(dateTimeHelper.getStartOfWeekDate(todayCalendar, phone_week_start));
            startOfMonth = todayCalendar.getTime();
        }

        // Sorting DESC matters. The grouping below assumes timesheets for the same date are
        // adjacent, and it leaves lastProcessedDayString on the earliest date seen.
        List<BrivaDorTimesheet> monthsTimesheets = TimesheetDao.getTimesheets(Set.of(UserService.INSTANCE.getLoggedInUserId()),
                null,
                null,
                JobcodeType.excludingUnpaid,
                startOfMonth,
                null,
                TimesheetDateColumn.DATE,
                Integer.MAX_VALUE,
                null,
                "DESC");

        // Empty so that the first timesheet always starts a new day entry.
        String lastProcessedDayString = "";

        for(int i = 0; i < monthsTimesheets.size(); i++) {
            // timesheets sorted by date so same dates will be next to each other

            try {
                BrivaDorTimesheet timesheet = monthsTimesheets.get(i);
                String timesheetDateString = timesheet.getDateString();
                Date timesheetDate = dateTimeHelper.dateFromString(timesheetDateString, "yyyy-MM-dd");

                // only process timesheets that fall on or before the end of the current week
                if (timesheetDate.compareTo(endOfWeek) <= 0) {
                    // see if this is a new day or adding timesheets to the current day
                    if (timesheetDateString.compareTo(lastProcessedDayString) != 0) {
                        try {
                            JSONObject newJSONObject = new JSONObject();

                            newJSONObject.put("date", timesheetDateString);

                            // A running timesheet's duration is measured from its start instead of
                            // taken from the stored duration.
                            if (!timesheet.getActive())
                                newJSONObject.put("duration", timesheet.getDuration());
                            else {
                                newJSONObject.put("duration", DateTimeHelper.getSecondsBetweenDates(timesheet.getStart(), dateTimeHelper.dateObjectFromISO8601(null)));
                            }

                            newJSONObject.put("count", 1);
                            newJSONObject.put("isSelected", false);
                            retArray.put(newJSONObject);
                        } catch (JSONException e) {
                            TLog.error("BrivaDorDataHelper - loadSubmitTimeArray - stackTrace: " + "\n" + Log.getStackTraceString(e));
                        }

                        lastProcessedDayString = timesheetDateString;
                    }

                    else {
                        // The last entry appended is the current day, because same-date timesheets
                        // arrive consecutively.
                        JSONObject jsDayToAugment = (JSONObject)retArray.get(retArray.length() - 1);

                        long timesheetDuration = !timesheet.getActive() ? timesheet.getDuration()
                                : DateTimeHelper.getSecondsBetweenDates(timesheet.getStart(), dateTimeHelper.dateObjectFromISO8601(null));
                        jsDayToAugment.put("duration", jsDayToAugment.getLong("duration") + timesheetDuration);
                        jsDayToAugment.put("count", jsDayToAugment.getInt("count") + 1);
                    }
                }
            } catch (JSONException e) {
                TLog.error("SubmitTimeListFragment - loadSubmitTimeArray - stackTrace: " + "\n" + Log.getStackTraceString(e));
            }
        }

        // Populate rows for every day of the week even if there are no time sheets
        JSONArray finalSubmitTimeArray = new JSONArray();

        // The row walk stops at this date. If the last submitted date is inside the window, it
        // stops at the earliest day that has a timesheet, or at the submitted date when there are
        // none. Otherwise it stops at the window start.
        Date lastDateToInclude = lastSubmittedDate;
        if (startOfMonth.before(lastSubmittedDate)) {
            if(!lastProcessedDayString.isEmpty()) {
                lastDateToInclude = dateTimeHelper.dateFromString(lastProcessedDayString, "yyyy-MM-dd");
            }
        } else {
            lastDateToInclude = startOfMonth;
        }

        // Reset the calendar to the end of the week and work our way back to fill out the submit time array
        todayCalendar.setTime(endOfWeek);

        // When this check fails, no rows are built and an empty array is returned.
        if(!DateTimeHelper.isBeforeDate(endOfWeek, lastDateToInclude)) {

            // Fill in dates in the current week up to the last date that has data.
            do {

                // Walks back one day at a time from the end of the week. It copies the day entry
                // if one exists and adds a zero-count, zero-duration row otherwise, so every day
                // in range gets a row.
                Date currentCalculatedTSMDate = todayCalendar.getTime();
                try {
                    boolean dateFound = false;
                    for (int i = 0; i < retArray.length(); i++) {
                        JSONObject existingSubmitTimeElement = (JSONObject) retArray.getJSONObject(i);
                        Date existingElementTSMDate = dateTimeHelper.dateFromString(existingSubmitTimeElement.getString("date"), "yyyy-MM-dd");

                        // If we found the date, then check the next one down
                        if (DateTimeHelper.isSameDate(existingElementTSMDate, currentCalculatedTSMDate)) {
                            finalSubmitTimeArray.put(existingSubmitTimeElement);
                            dateFound = true;
                            break;
                        }
                    }

                    // If there is no element for the calculated date, then create the record
                    if (!dateFound) {
                        JSONObject newJSONObject = new JSONObject();
                        newJSONObject.put("count", 0);
                        newJSONObject.put("duration", 0);
                        newJSONObject.put("date", dateTimeHelper.stringFromDate(currentCalculatedTSMDate, "yyyy-MM-dd"));
                        newJSONObject.put("isSelected", false);
                        finalSubmitTimeArray.put(newJSONObject);
                    }
                    // This is the only exit from the loop, so lastDateToInclude must be reached by
                    // stepping back from endOfWeek.
                    if (DateTimeHelper.isSameDate(lastDateToInclude, currentCalculatedTSMDate))
                        break;

                    todayCalendar.add(Calendar.DATE, -1);
                } catch (JSONException e) {
                    TLog.error("BrivaDorDataHelper - loadSubmitTimeArray - stackTrace: " + "\n" + Log.getStackTraceString(e));
                }

                // Continue if there are more dates in the week to add
            }
            while (true);
        }

        return finalSubmitTimeArray;
    }


    /**
     * Row indexes run newest to oldest, so "earlier in the week" means a higher index.
     */
    private int getPositionForNonPartialWeekSubmittalWithSelectedPosition(int selectedPosition) throws JSONException {
        /**
         *  Compute the last acceptable position for the case of just submitting full weeks.
         *  Input from selectedPosition to compute what range is should
         *  hilight. Return an index to the last position that should be hilighted.
         *  Return value will either be selectedPosition (indicating don't
         *  alter the given selectedPosition) or an adjusted position to get to the end
         *  of the full week based on the given position.
         *  Returns -1 if the selection is not allowed.
         *  Also shows an alert dialog to the user, if appropriate, advising that only full weeks
         *  can be submited.
         **/

        int returnPosition = 0;
        String defaultsDateFormat = "yyyy-MM-dd";

        int phone_week_start;
        try {
            phone_week_start = TimesheetService.INSTANCE.getWeekStart(0);
        }
        catch (Exception e) {
            TLog.error("SubmitTimeListFragment - getPositionForNonPartialWeekSubmittalWithSelectedPosition - stackTrace: " + "\n" + Log.getStackTraceString(e));
            // If the week start can't be determined, no full-week adjustment is made.
            return selectedPosition;
        }

        // The isSelected value is read before the toggle, so true here means the tap is a
        // deselect.
        JSONObject selectedElement = (JSONObject) submitTimeArray.get(selectedPosition);
        boolean isSelected = selectedElement.getBoolean("isSelected");

        // Figure out the start and end of the week for the selected date
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(dateTimeHelper.dateFromString(selectedElement.getString("date"), defaultsDateFormat));
        Date startOfWeek = dateTimeHelper.getStartOfWeekDate(todayCalendar, phone_week_start);

        Date endOfWeekDate = dateTimeHelper.getEndOfWeekDate(todayCalendar);

        // For a "deselect" of a row, return the earliest row of the
        // selected week.
        if (isSelected) {
            // Initialize return position as the end of the array.
            returnPosition = submitTimeArray.length() - 1;

            // Find the first earlier row outside this week
            // after a selected position. Then
            // set the element before that as the final selected element.
            for (int i = selectedPosition; i < submitTimeArray.length(); i++) {

                JSONObject elementToCheck = (JSONObject) submitTimeArray.get(i);

                Date elementToCheckDate = dateTimeHelper.dateFromString(elementToCheck.getString("date"), defaultsDateFormat);
                // The first row dated before this week's start ends the scan, and the row just
                // above it is the earliest day of the week. With rows 0–6 in the current week and
                // 7–13 in the prior week, deselecting row 3 returns 6. Rows 0–6 then end up
                // deselected while 7–13 stay selected.
                if (startOfWeek.compareTo(elementToCheckDate) > 0) {
                    if (i > 0) {
                        returnPosition = i - 1;
                    }
                    else {
                        returnPosition = 0;
                    }
                    break;
                }
            }

        // This is a selection being made
        } else {
            Date today = new Date();

            // Do not allow selection if the user is clocked in
            // and the selected week is either the current week or later
            // in the future.
            // If not this would cause the user to submit time
            // with an active timesheet.
            if (dataHelper.isUserOnTheClock() && !DateTimeHelper.isBeforeDate(endOfWeekDate, today)) {

                String prettyDate = dateTimeHelper.getPrettyDateString(endOfWeekDate);

                if (getActivity() != null) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
                    alertDialog.setTitle(getString(R.string.submit_time_cant_select_that_day_title));
                    alertDialog.setMessage(String.format(getString(R.string.submit_time_cant_select_that_day_message), prettyDate));
                    alertDialog.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Nothing special to do
                        }
                    });
                    alertDialogHelper.showDialog(alertDialog, layout, false);
                }

                // Returned when the user is on the clock and the week ends today or later.
                return -1;

            }

            // Returns the latest row of the selected week that appears in the list. With rows 0–6
            // in the current week and 7–13 in the prior week, selecting row 10 returns 7, and the
            // display update then selects rows 8–13 as well.
            returnPosition = selectedPosition;
            for (int i = 0; i < selectedPosition; i++) {

                JSONObject elementToCheck = (JSONObject) submitTimeArray.get(i);

                // Is i inside this range?
                Date elementToCheckDate = dateTimeHelper.dateFromString(elementToCheck.getString("date"), defaultsDateFormat);

                // if inside the range set the returnPosition.
                if (endOfWeekDate.compareTo(elementToCheckDate) >= 0) {
                    returnPosition = i;
                    break;
                }
            }
        }

        // The dialog appears only when the selection was actually moved to a week boundary.
        if (showFullWeekSelectionWarningMessage && selectedPosition != returnPosition && dataHelper.isUnitTesting() == false) {
            TLog.info("Full Week Selection Warning Message");

            // if there is a dialog in view don't stamp on it please.
            if (alertDialogHelper.isDialogShowing()) return returnPosition;

            if (getActivity()  != null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));

                alertDialog.setTitle(getResources().getString(R.string.submit_time_fragment_label_full_week));
                alertDialog.setMessage(getResources().getString(R.string.submit_time_fragment_message_full_week));
                alertDialog.setPositiveButton(getResources().getString(com.intuit.workforcecommons.R.string.got_it), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Persisting 1 keeps the warning hidden across launches, until
                        // partial-week permission resets it.
                        showFullWeekSelectionWarningMessage = false;
                        PreferenceService.INSTANCE.set("DontShowFullWeekSubmitMessage", 1);
                    }
                });
                alertDialog.setCancelable(false);
                alertDialogHelper.showDialog(alertDialog, layout, false);
            }
        }

        return returnPosition;
    }

    private void validateItemSelectedForPosition(int position) {
        // Positions past the end of the list are ignored.
        if (position < submitTimeArray.length())
        {
            try {
                /**
                 *  Do not respond if the current row is definitely not appropriate.
                 *  For example if time is already submitted then do not allow any action.
                 **/
                JSONObject dayArrayElement = submitTimeArray.getJSONObject(position);
                String date = dayArrayElement.getString("date");
                Date itemDate = dateTimeHelper.dateFromString(date, "yyyy-MM-dd");
                String lForDate = DateExtenstionsKt.toLocalDate(itemDate).toString();

                // Days already approved or submitted can't be toggled.
                if (UserService.INSTANCE.isUserTimeApproved(UserService.INSTANCE.getLoggedInUserId(), lForDate) ||
                        UserService.INSTANCE.isUserTimeSubmitted(UserService.INSTANCE.getLoggedInUserId(), lForDate)) {

                    // item is already approved or submitted so no action is allowed.
                } else {
                    Date today = new Date();

                    dayArrayElement = submitTimeArray.getJSONObject(position);
                    itemDate = DateTimeHelper.getInstance().dateFromString((String)dayArrayElement.get("date"), "yyyy-MM-dd");

                    // Process the selection if:
                    //     - the user is not currently clocked in, or has no partial week submittal permission.
                    //     - the user is clocked in and the selection date is before today
                    if (!BrivaDorTimesheet.isUserOnTheClock(UserService.INSTANCE.getLoggedInUserId()) ||
                            !TimeApprovalService.INSTANCE.hasPartialWeekSubmittalPermissions()) {

                        // Without partial-week permission, the on-the-clock rule is enforced later
                        // by the full-week check rather than here.
                        doItemSelectedForPosition(position);
                    }
                    else if (DateTimeHelper.isBeforeDate(itemDate, today)) {
                        doItemSelectedForPosition(position);
                    }
                }
            }
            catch (Exception e) {
                TLog.error("getting timesheet date - stackTrace: " + "\n" + Log.getStackTraceString(e));
            }
        }
    }

    private void doItemSelectedForPosition(int position) {

        try {

            int adjustedPosition;

            // Without partial week submittal permission only full weeks can be selected
            if (!TimeApprovalService.INSTANCE.hasPartialWeekSubmittalPermissions()) {
                // This may return -1 after showing a dialog.
                adjustedPosition = getPositionForNonPartialWeekSubmittalWithSelectedPosition(position);
            } else {
                adjustedPosition = position;

                // Reset the full week warning preference when partial week submittal is permitted
                if (!showFullWeekSelectionWarningMessage) {
                    // Re-enables the full-week warning in case the permission is later removed.
                    PreferenceService.INSTANCE.set("DontShowFullWeekSubmitMessage", 0);
                    showFullWeekSelectionWarningMessage = true;
                }
            }

            // When the position is -1, get() throws JSONException, the catch below logs it, and no
            // row changes.
            JSONObject clickedElement = (JSONObject) submitTimeArray.get(adjustedPosition);
            boolean isSelected = clickedElement.getBoolean("isSelected");

            if (adjustedPosition > 0) {

                // deselecting of a row? mark all above as deselected
                if (isSelected) {
                    // Deselecting a day also clears every later day (lower index), so the
                    // selection stays a run that ends at the earliest row.
                    for (int i = adjustedPosition - 1; i >= 0; i--) {
                        JSONObject elementToAugment = (JSONObject) submitTimeArray.get(i);
                        elementToAugment.put("isSelected", false);
                    }
                }
            }

            // A selection sets only this row. updateSubmitTimeBreakdownDisplay then fills in every
            // earlier row.
            clickedElement.put("isSelected", !isSelected);

            // Update total duration and last date display elements
            updateSubmitTimeBreakdownDisplay();

            // Notify the list data has changed
            submitTimeListAdapter.setJSONArray(submitTimeArray);

        }
        catch (JSONException e) {
            TLog.error("SubmitTimeListFragment - doItemSelectedForPosition - stackTrace: " + "\n" + Log.getStackTraceString(e));
        }
    }

    public void updateTimesheetListInBackground(boolean isFromCreateFN) {

        if (submitTimesheetListRequest == null) {
            submitTimesheetListRequest = new SubmitTimesheetListRequest(this, new SubmitTimesheetListRequest.SubmitTimesheetListRequestListener() {

                @Override
                public void onPreExecute() {
                    if(!dataHelper.isUnitTesting()) {
                        if (isAdded()) {
                            ProgressBar refreshList = view.findViewById(R.id.submittimeListProgressBar);
                            refreshList.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPostExecute(JSONArray result) {
                    if (result != null) {

                        if(!isAdded()) {
                            return;
                        }

                        if(!dataHelper.isUnitTesting()) {
                            ProgressBar refreshList = view.findViewById(R.id.submittimeListProgressBar);
                            refreshList.setVisibility(View.GONE);
                        }

                        /**
                         *  Handle initial default (first time) loading case,
                         *  when there is no previous list.
                         **/
                        Boolean selectTimesheetIsToday = false;
                        // This is checked before result replaces the array, because an empty array
                        // here means this is the first load.
                        if (submitTimeArray.length() == 0) {
                            selectTimesheetIsToday = true;
                        }

                        // Get the array from async task to the local active array
                        submitTimeArray = result;

                        // If there is no existing list
                        // (i.e. this is the first time this activity has been loaded)
                        // trigger a select of the day before today to reduce unnecessary user interaction.
                        if (selectTimesheetIsToday && submitTimeArray.length() > 1) {
                            // Since rows run newest first, todayIndex + 1 is yesterday. This goes
                            // straight to doItemSelectedForPosition rather than through
                            // validateItemSelectedForPosition.
                            Integer todayIndex = getIndexForToday();
                            if (todayIndex != null) {
                                doItemSelectedForPosition(todayIndex + 1);
                            }
                        }

                        try {
                            updateSubmitTimeBreakdownDisplay();
                        }
                        catch (JSONException e) {
                            TLog.error("SubmitTimeListFragment - updateTimesheetList - stackTrace: " + "\n" + Log.getStackTraceString(e));
                        }

                        if (submitTimeListAdapter != null) {
                            submitTimeListAdapter.setJSONArray(submitTimeArray);
                        }

                        // Only the load started from init reports to the submit workflow.
                        if (isFromCreateFN) {
                            SubmitTimeSheetWorkFlow.INSTANCE.end(Collections.emptyMap());
                        }

                        // Clearing the field allows the next refresh to start.
                        submitTimesheetListRequest = null;
                    }
                }

                @Override
                public void onSyncFailed() {

                    submitTimesheetListRequest = null;

                    // This runs when the sync fails or the fragment is no longer reachable from
                    // the task.
                    final ProgressBar refreshList = view.findViewById(R.id.submittimeListProgressBar);
                    refreshList.setVisibility(View.GONE);

                    TLog.error("Error occurred during sync, canceling load of payroll information for submit time.");

                    if (isFromCreateFN) {
                        SubmitTimeSheetWorkFlow.INSTANCE.fail("Error occurred during sync, canceling load of payroll information for submit time.", Collections.emptyMap());
                    }

                    alertDialogHelper.createSyncFailureAlertDialog(getContext());
                }
            });
            ((SubmitTimesheetListRequest) submitTimesheetListRequest).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            TLog.info("Unable to refresh submit time list. Async task is already running. Async status "
                    + submitTimesheetListRequest.getStatus());
        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    /**
     * Recomputes the total and the "through" date from the selected rows, and turns on the Submit
     * item only if at least one counted row exists.
     */
    private void updateSubmitTimeBreakdownDisplay() throws JSONException {

        String forDate = getString(R.string.submit_time_no_selection);

        int totalSeconds = 0;
        boolean isAtLeastOneSelected = false;

        for (int elementIndex = 0; elementIndex < submitTimeArray.length(); elementIndex++) {

            JSONObject elementToCheck = (JSONObject) submitTimeArray.get(elementIndex);

            boolean isSelected = elementToCheck.getBoolean("isSelected");

            try {
                // Once a selected row has been found, every following row
                // is selected as well.
                if (isAtLeastOneSelected && !isSelected) {
                    // The scan runs from latest to earliest. After the first counted selected row,
                    // every earlier row is forced to selected.
                    isSelected = true;
                    elementToCheck.put("isSelected", isSelected);
                }

                Date elementDate = dateTimeHelper.dateFromString(elementToCheck.getString("date"), "yyyy-MM-dd");

                int userId = UserService.INSTANCE.getLoggedInUserId();
                boolean isApproved = UserService.INSTANCE.isUserTimeApproved(userId, DateExtenstionsKt.toLocalDate(elementDate).toString());
                boolean isSubmitted = UserService.INSTANCE.isUserTimeSubmitted(userId, DateExtenstionsKt.toLocalDate(elementDate).toString());

                // Approved or submitted days are left out of the total, and they don't start
                // propagation even when selected.
                if (isSelected && !isApproved && !isSubmitted) {
                    isAtLeastOneSelected = true;

                    totalSeconds = totalSeconds + elementToCheck.getInt("duration");

                    // If the "forDate" string has not yet been set then set it
                    if (forDate.equals(getString(R.string.submit_time_no_selection))) {
                        // The first counted row is the latest selected day. The text for "today"
                        // is stripped from its display.
                        forDate =  dateTimeHelper.getPrettyDateString(dateTimeHelper.dateFromString(elementToCheck.getString("date"), "yyyy-MM-dd"));
                        forDate = forDate.replace(getString(R.string.submit_time_today), "");
                    }
                    isAtLeastOneSelected = true;
                }
            } catch (Exception e) {
                TLog.error("getting timesheet approved/submitted status - stackTrace: " + "\n" + Log.getStackTraceString(e));
            }
        }

        UIHelper.setStandardHoursMinutesLabelsForSeconds(totalSeconds, (TextView)view.findViewById(R.id.submittimeTotalHoursText), (TextView)view.findViewById(R.id.submittimeTotalMinutesText));
        ((TextView) view.findViewById(R.id.submittimeThroughDate)).setText(forDate);

        // This flag gates both the menu item and onMenuItemSelected.
        submitTimeIconEnabled = isAtLeastOneSelected;
        redrawNavigationBar();
    }

    /*
     *  Return the given yyyy-MM-dd dateString moved one day later,
     *  in the same format
     */
    private String getFormattedSubmittedToDateString(String dateString) {

        String retDateString = "";

        // Calendar rolls months and years over, so the last day of a month becomes the first day
        // of the next.
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(dateTimeHelper.dateFromString(dateString, "yyyy-MM-dd"));
        todayCalendar.add(Calendar.DAY_OF_MONTH, 1);

        Date retDate = todayCalendar.getTime();
        retDateString = dateTimeHelper.stringFromDate(retDate, "yyyy-MM-dd");
        return retDateString;
    }

    private void processSubmitTimeForSelectedTimesheets() throws JSONException {

        AnalyticsEngine.Companion.getShared().trackButtonTap(
            this.analyticsContext,
            AnalyticsLabel.SUBMITTIME_SUBMIT,
            "submit_time_button"
        );

        // Validate submittal date
        // - If the user clocked in and started a timesheet before that date raise a dialog.
        String formattedSubmitToDate = "";
        String dateFormat = "yyyy-MM-dd";

        // The first selected row found is the latest selected day, and it alone decides the
        // submitted-to date.
        for (int elementIndex = 0; elementIndex < submitTimeArray.length(); elementIndex++) {

            JSONObject elementToCheck = (JSONObject) submitTimeArray.get(elementIndex);

            String dateDisplay = dateTimeHelper.getPrettyDateString(dateTimeHelper.dateFromString(elementToCheck.getString("date"), dateFormat));

            boolean isSelected = elementToCheck.getBoolean("isSelected");
            if (isSelected) {
                String dateString = elementToCheck.getString("date");
                formattedSubmitToDate = getFormattedSubmittedToDateString(dateString);

                Date formattedSubmitToDateTSM = dateTimeHelper.dateFromString(formattedSubmitToDate, dateFormat);

                if (BrivaDorTimesheet.isUserOnTheClock(UserService.INSTANCE.getLoggedInUserId())) {
                    BrivaDorTimesheet activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.INSTANCE.getLoggedInUserId());
                    if (activeTimesheet != null) {
                        // Submittal is blocked if the running timesheet began on or before the
                        // latest selected day, which means its day start falls before the
                        // following day.
                        if (DateExtenstionsKt.beginningOfDay(activeTimesheet.getStart()).before(formattedSubmitToDateTSM)) {
                            TLog.info("User attempted to submit time through date " + dateDisplay + " which currently has an active timesheet" +
                            " (id: " + activeTimesheet.getLocalId() + ") that starts on that same day");

                            if (getActivity() != null) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
                                alertDialog.setTitle(getString(R.string.submit_time_cant_select_that_day_title));
                                alertDialog.setMessage(String.format(getString(R.string.submit_time_cant_submit_time_through_date), dateDisplay));
                                alertDialog.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // nothing
                                    }
                                });
                                alertDialogHelper.showDialog(alertDialog, layout, false);
                            }
                            // When the submittal is blocked, submitTime is never called.
                            return;

                        }
                    }
                    else {
                        // When on the clock but no active timesheet is found, the check is skipped
                        // and the submittal goes ahead.
                        TLog.error("Error - unable to get active timesheet!");
                    }
                }

                /**
                 *  Only the first selected (latest) day sets
                 *  the submitted-to date.
                 **/
                break;
            }
        }

        // An empty string means no row was selected, so nothing is submitted.
        if (formattedSubmitToDate.length() > 0) {
            submitTime(formattedSubmitToDate);
        }

        else {
            TLog.error("Do not have a submitted to date/time value");
        }
    }

    /**
     * Takes the day after the latest selected day, as yyyy-MM-dd, parsed as an ISO local date.
     */
    private void submitTime(String submittedToDateTime) {
        ((TSMNavigationController)requireActivity()).updateTransparentLoadingView(true);

        LocalDate lForDate = LocalDate.Companion.parse(submittedToDateTime, LocalDate.Formats.INSTANCE.getISO());
        
        // The loading overlay is turned on before the request, and it is turned off in the
        // callback only while the fragment is still attached.
        TimeApprovalService.INSTANCE.setSubmitTime(UserService.INSTANCE.getLoggedInUserId(), lForDate, false, result -> {

            FragmentActivity activity = getActivity();

            // The fragment may have been detached while the request was running.
            if(activity == null) {
                TLog.debug("Not refreshing SubmitTimeListFragment as it no longer appears to be loaded");
                return Unit.INSTANCE;
            }

            ((TSMNavigationController)activity).updateTransparentLoadingView(false);
            // On failure the list and the selection stay as they are, and the result shows its own
            // message.
            if (result.isNotSuccessful()) {
                result.display(activity);
            }
            else {

                // Refresh the list, report the submittal to the activity and close this fragment.
                updateTimesheetListInBackground(false);
                // The calling activity receives RESULT_OK with a "time_submitted" intent before
                // this fragment closes.
                getActivity().setResult(Activity.RESULT_OK, new Intent("time_submitted"));
                layout.finishFragment();
            }

            return Unit.INSTANCE;
        });
    }

    @Override
    public String getAnalyticsScopeArea() {
        return "timesheets";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "submit_time";
    }

    /**
     * Row taps go through the same validation as direct checkbox clicks.
     */
    private class timesheetItemClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
            validateItemSelectedForPosition(position);
        }
    }

    /**
     * Runs a full sync, then builds the day list off the main thread. Any result that isn't a
     * JSONArray is reported as onSyncFailed.
     */
    private static class SubmitTimesheetListRequest extends AsyncTask<Void, Void, Object> {

        private WeakReference<SubmitTimeListFragment> weakSelf;
        private SubmitTimesheetListRequestListener callback;

        SubmitTimesheetListRequest(SubmitTimeListFragment parent, SubmitTimesheetListRequestListener callback) {
            weakSelf = new WeakReference<>(parent);
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) callback.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {

            // A null here means the fragment has been collected, and the task returns null, which
            // is treated as a sync failure.
            SubmitTimeListFragment weakRef = weakSelf.get();

            TLog.info("Starting sync from loading SubmitTime");
            if(weakRef != null && SyncOperations.legacyFullSync(true, SyncSource.OTHER)) {

                // Wait briefly before the first load of the list.
                if (weakRef.submitTimeArray.length() == 0) {

                    try {
                        // The pause applies only on the first load, while the list is still empty.
                        // An interrupt is logged and loading continues.
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        TLog.error(e);
                    }

                }
                // The list is built on the background thread, and the callback assigns it on the
                // main thread.
                return weakRef.loadSubmitTimeArray();
            }
            else
                return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (callback != null) {
                if (result instanceof JSONArray) {
                    callback.onPostExecute((JSONArray) result);
                }
                else {
                    callback.onSyncFailed();
                }
            }
        }

        public interface SubmitTimesheetListRequestListener {
            void onPreExecute();
            void onPostExecute(JSONArray result);
            void onSyncFailed();
        }
    }
}
