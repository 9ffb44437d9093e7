/*
 * Shows the signed-in user's recent days as a newest-first list of per-day time totals, lets them
 * pick a day to submit time through, and saves that choice as the user's submitted-to date. A
 * background task builds the list with loadSubmitTimeArray and stores it in submitTimeArray. Row
 * clicks and checkbox clicks then change that array by setting isSelected flags.
 * updateSubmitTimeBreakdownDisplay treats the newest countable selected day as the through date,
 * marks every older entry selected, sums durations and enables the toolbar submit item. After
 * confirmation, processSubmitTimeForSelectedTimesheets saves the day after the newest selected day
 * and closes the fragment; without partial-week permission a tap is widened to a full week.
 */
package com.brivador.android.mainFragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stickylistheaders.StickyListHeadersListView;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.adapters.SubmitTimeListAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.objects.BrivaDorNotification;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list state for the screen; dataHelper, dateTimeHelper, alertDialogHelper, layout and
 * view are not declared here and so are inherited from BrivaDorFragment.
 */
public class SubmitTimeListFragment extends BrivaDorFragment {

    /**
     * Tag for every TLog call here; it is the runtime class name, so a subclass would log under
     * its own name.
     */
    public final String LOG_TAG = getClass().getName();

    /**
     * Root layout inflated in onCreateView; init looks up the sticky-header list inside it, so
     * init must run after the inflation.
     */
    private RelativeLayout submittimeListLayout = null;
    /**
     * One JSON object per calendar day, newest first, with keys date (yyyy-MM-dd), duration in
     * seconds, count of merged timesheet rows and isSelected. Each finished load replaces it and
     * taps flip isSelected in place. An empty array is how onPostExecute recognises the first
     * load.
     */
    private JSONArray submitTimeArray = new JSONArray();
    /**
     * Whether the toolbar submit item is enabled; written by updateSubmitTimeBreakdownDisplay and
     * applied by redrawNavigationBar.
     */
    private boolean submitTimeIconEnabled;
    /**
     * Adapter for the list; it is handed submitTimeArray again after every change so rows redraw
     * with the new flags.
     */
    private SubmitTimeListAdapter submitTimeListAdapter;

    /**
     * Whether a widened full-week selection shows the explanatory alert. It is seeded from the
     * stored preference in onCreate, cleared by the alert's button, and set again when
     * partial-week permission is present.
     */
    private boolean showFullWeekSelectionWarningMessage;

    /**
     * Most recently started load task; onStop cancels it while unfinished and onStart starts a new
     * one when it was cancelled.
     */
    private AsyncTask submitTimesheetListRequest;

    /**
     * Logs the screen tag and reads the full-week warning preference before any view exists, so
     * the flag is ready for the first selection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_SCREEN_SUBMIT_TIME);

        showFullWeekSelectionWarningMessage = dataHelper.promptShowFullWeekSubmittalMessage();
    }

    /**
     * Inflates the list layout through the base class, sets the title and starts the first load
     * via init; it returns the inherited view field.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        submittimeListLayout = (RelativeLayout) super.onCreateView(R.layout.activity_submittime_list, inflater, container, savedInstanceState);
        setTitle(R.string.submit_time_fragment_label_select_days);
        init();
        return view;
    }

    /**
     * A load cancelled by onStop is restarted here so the list is not left without data after
     * returning to the screen; repaint then refreshes the toolbar with the current enabled state.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.SUBMITTIME);
        if(submitTimesheetListRequest != null && submitTimesheetListRequest.isCancelled()) {
            updateTimesheetListInBackground();
        }
        repaint();
    }

    /**
     * Cancelling with interruption stops a load still in progress; a cancelled AsyncTask skips
     * onPostExecute, so its result never reaches submitTimeArray or the views.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(submitTimesheetListRequest != null && submitTimesheetListRequest.getStatus() != AsyncTask.Status.FINISHED) {
            TLog.info(LOG_TAG, "submitTimesheetListRequest load is cancelled in onStop");
            submitTimesheetListRequest.cancel(true);
        }
    }

    /**
     * The enabled state is applied before the base redraw, and visibility and label after it. The
     * label is upper-cased with Locale.US so the result does not depend on the device locale's
     * casing rules.
     */
    @Override
    public void redrawNavigationBar() {
        layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, submitTimeIconEnabled);
        super.redrawNavigationBar();
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.submit_time_fragment_label_submit).toUpperCase(Locale.US));
    }

    /**
     * Only the text toolbar item has an action, which opens the submit confirmation; other ids are
     * just logged.
     */
    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                submitTimeActivitySubmitTimeButtonHandler(view);
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    /**
     * Wires the adapter and the row click listener before the load starts, so onPostExecute can
     * hand the result straight to the adapter.
     */
    private void init() {
        submitTimeListAdapter = new SubmitTimeListAdapter(getActivity(), this);

        StickyListHeadersListView submittimeList = (StickyListHeadersListView) submittimeListLayout.findViewById(R.id.submittimeList);
        submittimeList.setAdapter(submitTimeListAdapter);
        submittimeList.setOnItemClickListener(new timesheetItemClick());
        submittimeList.setHapticFeedbackEnabled(true);

        updateTimesheetListInBackground();
    }

    /**
     * Scans submitTimeArray for the entry whose date string parses to the current day and returns
     * its index. It returns null when none matches or a JSON read fails. Because entries run
     * newest first, index + 1 is the day before today.
     */
    public Integer getIndexForToday(){

        Integer todayIndex = null;

        try {

            for (int i = 0; i < submitTimeArray.length(); i++) {

                Date timeseetDate = DateTimeHelper.getInstance().dateFromString((String) submitTimeArray.getJSONObject(i).get("date"), "yyyy-MM-dd");
                if (DateTimeHelper.isSameDate(timeseetDate, new Date())) {
                    todayIndex = i;
                    break;
                }
            }
        }catch (JSONException e) {
            TLog.error(LOG_TAG, "SubmitTimeListActivity - getIndexForToday - stackTrace: " + "\n" + Log.getStackTraceString(e));
        }
        return  todayIndex;
    }

    /**
     * Does nothing while another dialog is showing, so repeated taps don't stack confirmations.
     * The message is the approvals submit setting (with a built-in default) plus a fixed note. The
     * dialog is not cancelable, so one of its two buttons must close it.
     */
    public void submitTimeActivitySubmitTimeButtonHandler(View view) {
        TLog.debug2(LOG_TAG, "BEGIN: submitTimeActivitySubmitTimeButtonHandler");

        if(!alertDialogHelper.isDialogShowing()) {

            String submitMessage = BrivaDorSetting.getSetting("approvals", "approvals_submit_message",
                    "By submitting your timesheets you agree that they are complete and accurate.");
            submitMessage += "\n\nNote: You won't be able to edit the selected days once they're submitted.";

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.TSAlertDialog);
            alertDialog.setTitle("Submit time?");
            alertDialog.setMessage(submitMessage);
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    TLog.info(LOG_TAG, "User canceled creation of jobcode");
                    AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.SUBMITTIME_SUBMITDIALOGCANCEL, null);
                }
            });
            alertDialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    TLog.info(LOG_TAG, "User submitting timesheets");
                    AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.SUBMITTIME_SUBMITDIALOGACCEPT, null);
                    // Notifications in the submit-time category are marked read whenever
                    // processing returns without a JSONException.
                    try {
                        processSubmitTimeForSelectedTimesheets();
                        BrivaDorNotification.setNotificationsRead("TSMNotificationSubmitTimeEmployeeCategory");

                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "SubmitTimeListFragment - submitTimeActivitySubmitTimeButtonHandler - stackTrace: " + "\n" + Log.getStackTraceString(e));
                    }

                }
            });
            alertDialog.setCancelable(false);
            alertDialogHelper.showDialog(alertDialog, layout, false);

            TLog.debug2(LOG_TAG, "END: submitTimeActivitySubmitTimeButtonHandler");
        }
    }

    /**
     * Checkbox clicks reach the same validation as row clicks; the checkbox's tag must hold its
     * row position as an Integer, or the cast fails.
     */
    public void onCheckboxSubmitClicked(View view) {
        CheckBox checkBoxView = (CheckBox) view;
        int position = (Integer) checkBoxView.getTag();
        validateItemSelectedForPosition(position);
    }

    /**
     * Runs on the background thread and returns an empty array when the signed-in user or its
     * dates can't be read. Otherwise it merges the user's timesheet rows into per-day totals up to
     * the end of the current week. It then emits one entry per calendar day, walking backwards
     * from that week end, and fills days without rows with zero duration and count.
     */
    private JSONArray loadSubmitTimeArray () {
        Date dateTo;
        Date submittedTo;
        JSONArray timesheetToSubmitArray = new JSONArray();
        try {
            BrivaDorUser  loggedInUser = BrivaDorUser.getLoggedInUser();
            dateTo = loggedInUser.getApprovedTo();
            submittedTo = loggedInUser.getSubmittedTo();
        } catch (Exception e) {
            TLog.error(LOG_TAG, "SubmitTimeListFragment - loadSubmitTimeArray - stackTrace: " + "\n" + Log.getStackTraceString(e));
            return timesheetToSubmitArray;
        }

        //get date to select through...
        Calendar dateCal = Calendar.getInstance();
        // The current week runs from the configured week start to its end; no timesheet dated
        // after that end is listed.
        int weekStart = BrivaDorSetting.getWeekStart(dateCal.get(Calendar.DAY_OF_WEEK));
        dateCal.setTime(dateTimeHelper.getStartOfWeekDate(dateCal, weekStart));
        Date lastAllowableSubmitTimeSelectionDate = dateTimeHelper.getEndOfWeekDate(dateCal);

        //get date to select from...
        Calendar calMo = Calendar.getInstance();
        // The lower bound is one month before now. It is raised to the start of the week
        // containing the approved-to date when that date is later, so earlier weeks drop out of
        // the query.
        calMo.add(Calendar.MONTH,-1);
        Date firstAllowableSubmittableTimeDate = calMo.getTime();
        if(dateTo.after(firstAllowableSubmittableTimeDate)){
            dateCal.setTime(dateTo);
            dateCal.setTime(dateTimeHelper.getStartOfWeekDate(dateCal, weekStart));
            firstAllowableSubmittableTimeDate = dateCal.getTime();
        }

        // Dates are passed as yyyy-MM-dd strings and compared with SQLite DATE(), so the time of
        // day on either side is ignored.
        ArrayList<String> timesheets = dataHelper.getTimesheets("user_id = ? AND DATE(date) >= DATE(?)", new String[]{String.valueOf(BrivaDorUser.getLoggedInUserId()), dateTimeHelper.stringFromDate(firstAllowableSubmittableTimeDate, "yyyy-MM-dd")}, false);

        String compareDateString = "";

        for(int i = 0; i < timesheets.size(); i++) {
            String timesheetString = timesheets.get(i);

            try {
                // A row that fails to parse or lacks a field is logged and skipped; the remaining
                // rows are still processed.
                JSONObject timesheet = new JSONObject(timesheetString);

                // Re-formatting the row date normalises it to yyyy-MM-dd, so the string comparison
                // below and the later per-day lookup match.
                String timesheetDateString = dateTimeHelper.stringFromDateString(timesheet.getString("date"), "yyyy-MM-dd", "yyyy-MM-dd");
                Date timesheetDate = dateTimeHelper.dateFromString(timesheetDateString, "yyyy-MM-dd");

                //add timesheet only if it is on or before the allowable submit time selection date
                if (timesheetDate.compareTo(lastAllowableSubmitTimeSelectionDate) <= 0) {
                    //check if timesheet date matches the last timesheet date in the timesheetToSubmitArray for aggregate calculations, otherwise
                    //append to timesheetToSubmitArray array
                    if ((timesheetDateString.compareTo(compareDateString)) != 0) {
                        // A new entry starts whenever the row's date differs from the previous
                        // row's, so rows for one day merge only if they arrive next to each other.
                        // An active row (active not 0) gets its duration from its start time via
                        // getSecondsBetweenDates instead of the stored duration.
                        try {
                            JSONObject submitTimeJSONObject = new JSONObject();
                            submitTimeJSONObject.put("date", timesheetDateString);
                            if (timesheet.getInt("active") == 0) {
                                submitTimeJSONObject.put("duration", timesheet.getInt("duration"));
                            } else {
                                String clockIn = timesheet.getString("start");
                                Date clockInDate = dateTimeHelper.dateObjectFromISO8601(clockIn);
                                Date clockOutDate = dateTimeHelper.dateObjectFromISO8601(null);
                                long duration = DateTimeHelper.getSecondsBetweenDates(clockInDate, clockOutDate);

                                submitTimeJSONObject.put("duration", duration);
                            }
                            submitTimeJSONObject.put("count", 1);
                            submitTimeJSONObject.put("isSelected", false);

                            timesheetToSubmitArray.put(submitTimeJSONObject);
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - loadSubmitTimeArray - stackTrace: " + "\n" + Log.getStackTraceString(e));
                        }
                        compareDateString = timesheetDateString;
                    } else {
                        // Reaches back to the last entry, which is the one for the previous row's
                        // date.
                        JSONObject submitTimeJSONObject = (JSONObject) timesheetToSubmitArray.get(timesheetToSubmitArray.length() - 1);
                        // Merged rows add their duration (elapsed so far when active) and bump
                        // count: rows of 3600 and 1800 on one day give duration 5400 and count 2.
                        long timesheetDuration = timesheet.getInt("active") == 0 ? timesheet.getInt("duration")
                                : DateTimeHelper.getSecondsBetweenDates(dateTimeHelper.dateObjectFromISO8601(timesheet.getString("start")), dateTimeHelper.dateObjectFromISO8601(null));
                        submitTimeJSONObject.put("duration", submitTimeJSONObject.getLong("duration") + timesheetDuration);
                        submitTimeJSONObject.put("count", submitTimeJSONObject.getInt("count") + 1);
                    }
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "SubmitTimeListFragment - loadSubmitTimeArray - stackTrace: " + "\n" + Log.getStackTraceString(e));
            }
        }

        JSONArray finalSubmitTimeArray = new JSONArray();
        Date lastTimesheetDate;

        // The backward walk stops at lastTimesheetDate. If the lower bound is before submitted-to,
        // that is the date of the last row processed, or submitted-to when no row was added;
        // otherwise it is the lower bound itself.
        if(firstAllowableSubmittableTimeDate.before(submittedTo)){
            if(!compareDateString.isEmpty()){
                lastTimesheetDate = dateTimeHelper.dateFromString(compareDateString, "yyyy-MM-dd");
            } else {
                lastTimesheetDate = submittedTo;
            }
        }else{
            lastTimesheetDate = firstAllowableSubmittableTimeDate;
        }

        Date currentDate = lastAllowableSubmitTimeSelectionDate;
        // dateCal may have been moved to the approved-to week above, so it is reset to the week
        // end before walking.
        dateCal.setTime(lastAllowableSubmitTimeSelectionDate);
        // The walk runs only when isAfterDate returns false for the week end and
        // lastTimesheetDate; otherwise the result is empty.
        if(!DateTimeHelper.isAfterDate(currentDate, lastTimesheetDate)){
            // Each pass handles one day, newest first, and stops after the day that equals
            // lastTimesheetDate. Example: a Saturday week end and a Monday stop date give six
            // entries, Saturday down to Monday.
            while(true) {
                //loop through each date, assembling the return array

                boolean foundDate = false;
                currentDate = dateCal.getTime();

                try {
                    // Linear search of the merged entries for this day; a found entry is reused as
                    // is, keeping its count and duration.
                    for (int i = 0; i < timesheetToSubmitArray.length(); i++) {
                        JSONObject tmpjso = timesheetToSubmitArray.getJSONObject(i);
                        Date tmpDate = dateTimeHelper.dateFromString(tmpjso.getString("date"), "yyyy-MM-dd");
                        if (DateTimeHelper.isSameDate(tmpDate, currentDate)) {
                            finalSubmitTimeArray.put(tmpjso);
                            foundDate = true;
                            break;
                        }
                    }

                    // Days with no rows still get an entry, so the list has no gaps and each day
                    // can be selected.
                    if (!foundDate) {
                        JSONObject newDateJSO = new JSONObject();
                        newDateJSO.put("count", 0);
                        newDateJSO.put("duration", 0);
                        newDateJSO.put("date", dateTimeHelper.stringFromDate(currentDate, "yyyy-MM-dd"));
                        newDateJSO.put("isSelected", false);
                        finalSubmitTimeArray.put(newDateJSO);
                    }

                    if (DateTimeHelper.isSameDate(lastTimesheetDate, currentDate)) {
                        break;
                    }
                    dateCal.add(Calendar.DAY_OF_MONTH, -1);
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - loadSubmitTimeArray - stackTrace: " + "\n" + Log.getStackTraceString(e));
                }
            }
        }

        return finalSubmitTimeArray;
    }

    /**
     * Without partial-week permission a tap is widened to the whole week holding the tapped day.
     * Returns the index doItemSelectedForPosition should toggle, or the tapped position if the
     * week start setting can't be read. After showing an alert it returns -1, which makes the
     * caller's array read throw, so nothing changes.
     */
    private int getPositionForNonPartialWeekSubmittalWithSelectedPosition(int position) throws JSONException {
        int selection = position;

        //setting has been disabled where partial week submittal, as been disabled
        //therefore, resolve to a week by week submittal approach

        // so, if they select a partial week selection, select the full week in which that day is represented...
        // and if they deselect a partial week selection, deselect the full week in which that day is represented...
        int weekStart;
        try {
            weekStart = BrivaDorSetting.getWeekStart(0);
        } catch (Exception e) {
            TLog.error(LOG_TAG, "SubmitTimeListFragment - getPositionForNonPartialWeekSubmittalWithSelectedPosition - stackTrace: " + "\n" + Log.getStackTraceString(e));
            return selection;
        }

        // The current isSelected value decides whether this tap is a deselection or a selection.
        JSONObject submitTimeJSONObject = (JSONObject) submitTimeArray.get(position);
        boolean isCurrentlyChecked = submitTimeJSONObject.getBoolean("isSelected");

        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTime(dateTimeHelper.dateFromString(submitTimeJSONObject.getString("date"), "yyyy-MM-dd"));

        // startDate and endDate bound the week of the tapped day; entries are compared against
        // them by date.
        Date startDate = dateTimeHelper.getStartOfWeekDate(calendarInstance, weekStart);
        Date endDate = dateTimeHelper.getEndOfWeekDate(calendarInstance);

        if (isCurrentlyChecked) {
            //deselecting timesheet item

            selection = submitTimeArray.length() - 1;
            // Deselect: walks towards older days for the first entry dated before the week start
            // and returns the one just above it, the oldest day of the tapped week. Example: with
            // indices 0..6 in one week and 7 onward in the previous week, tapping index 3 returns
            // 6. With no older week it returns the last index.
            for (int i = position; i < submitTimeArray.length(); i++) {
                //find the date that first overlaps the current week...
                JSONObject tmpSubmitTimeJSONObject = (JSONObject) submitTimeArray.get(i);
                Date tmpTimesheetDate = dateTimeHelper.dateFromString(tmpSubmitTimeJSONObject.getString("date"), "yyyy-MM-dd");
                if (startDate.compareTo(tmpTimesheetDate) > 0) {
                    if(i > 0) {
                        selection = i - 1;
                    }else{
                        selection = 0;
                    }
                    break;
                }
            }
        } else {
            //selected timesheet item

            //before selecting the items in a "full week" submittal, make sure one of them doesn't include an active timesheet...
            Date currentDate = new Date();

            // Full-week selection is refused only while the user is on the clock and the week end
            // is not before now, since the week could then hold the running timesheet.
            if (!dataHelper.isUserOnTheClock() || DateTimeHelper.isBeforeDate(endDate, currentDate)) {
                //things are fine, just select the items in the current week...then the last timesheet displayed
                for (int i = 0; i < position; i++) {
                    //find the date that first overlaps the current week...
                    JSONObject tmpSubmitTimeJSONObject = (JSONObject) submitTimeArray.get(i);
                    // Select: walks from the newest entry towards the tap for the first day not
                    // after the week end, the newest day of the tapped week. Example: tapping
                    // index 10 when indices 7..13 form its week returns 7. If no earlier entry
                    // qualifies, the tap itself is kept.
                    Date tmpTimesheetDate = dateTimeHelper.dateFromString(tmpSubmitTimeJSONObject.getString("date"), "yyyy-MM-dd");
                    if (endDate.compareTo(tmpTimesheetDate) >= 0) {
                        selection = i;
                        break;
                    }
                }
            } else {
                //display alert and don't allow any selections

                String endDateFromAboveInAlert = dateTimeHelper.getPrettyDateString(endDate);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Can't Select That Day");
                alertDialog.setMessage("Your company is set to submit full weeks, but we can't select time through " + endDateFromAboveInAlert + " because there is an active timesheet which overlaps that day. To submit time through that day, please clock out first.");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialogHelper.showDialog(alertDialog, layout, false);
                return -1;
            }
        }

        // Warns only when widening actually moved the selection, never under unit testing and
        // never over another dialog; "Got it" turns the warning off and stores that choice.
        if(showFullWeekSelectionWarningMessage){
            if(selection != position && !dataHelper.isUnitTesting()) {
                //show alert
                TLog.info(LOG_TAG, "Full Week Selection Warning Message");
                if(!alertDialogHelper.isDialogShowing()) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle(getContext().getString(R.string.submit_time_fragment_label_full_week));
                    alertDialog.setMessage(getContext().getString(R.string.submit_time_fragment_message_full_week));
                    alertDialog.setPositiveButton(getContext().getString(R.string.submit_time_fragment_label_got_it), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showFullWeekSelectionWarningMessage = false;
                            dataHelper.savePreference("DontShowFullWeekSubmitMessage", "1");
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialogHelper.showDialog(alertDialog, layout, false);
                }
            }
        }

        return selection;
    }

    /**
     * Ignores positions beyond the list and days already approved or submitted. While the user is
     * clocked in with partial-week permission, it also ignores any day that isBeforeDate does not
     * place before now. Other taps go to doItemSelectedForPosition; any exception is logged and
     * the tap dropped.
     */
    private void validateItemSelectedForPosition(int position) {
        // position in submitTimeArray of checkbox selected...
        if (position < submitTimeArray.length()) {
            JSONObject timesheet;
            try {
                timesheet = submitTimeArray.getJSONObject(position);
                if (dataHelper.isTimesheetApprovedForUser(BrivaDorUser.getLoggedInUserId(), timesheet)
                        || dataHelper.isTimesheetSubmittedForUser(BrivaDorUser.getLoggedInUserId(), timesheet)) {
                    return;
                }
                //if selected item is not before the current date AND user is clocked in AND user has partial week submittal permissions, then don't allow selection
                Date currentDate = new Date();

                Date timesheetDate = DateTimeHelper.getInstance().dateFromString((String) submitTimeArray.getJSONObject(position).get("date"), "yyyy-MM-dd");

                if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId()) && BrivaDorSetting.hasPartialWeekSubmittalPermissions()) {
                    if (!DateTimeHelper.isBeforeDate(timesheetDate, currentDate))
                        return;
                }

                doItemSelectedForPosition(position);

            } catch (Exception e) {
                TLog.error(LOG_TAG, "getting timesheet date - stackTrace: " + "\n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Toggles isSelected on the resolved entry; when deselecting, every newer entry (lower index)
     * is cleared too. Older entries keep their flags, so after the display refresh the next older
     * day becomes the through date. Example: with 2..9 selected, deselecting 5 leaves 6..9
     * selected.
     */
    private void doItemSelectedForPosition(int position) {
        try {
            if (!BrivaDorSetting.hasPartialWeekSubmittalPermissions()) {
                position = getPositionForNonPartialWeekSubmittalWithSelectedPosition(position);
            } else {
                // With partial-week permission the warning flag and preference are re-armed, so
                // the warning shows again if the permission is later absent.
                if (!showFullWeekSelectionWarningMessage) {
                    dataHelper.savePreference("DontShowFullWeekSubmitMessage", "0");
                    showFullWeekSelectionWarningMessage = true;
                }
            }

            JSONObject submitTimeJSONObject = (JSONObject) submitTimeArray.get(position);
            boolean isCurrentlyChecked = submitTimeJSONObject.getBoolean("isSelected");

            //if deselecting, also deselect every entry listed before this one
            if (position > 0 && isCurrentlyChecked) {
                for (int i = position - 1; i >= 0; i--) {
                    ((JSONObject) submitTimeArray.get(i)).put("isSelected", false);
                }
            }

            submitTimeJSONObject.put("isSelected", !isCurrentlyChecked);

            // Recomputes totals and the through date, which also marks older entries selected,
            // before handing the array to the adapter.
            updateSubmitTimeBreakdownDisplay();
            submitTimeListAdapter.setJSONArray(submitTimeArray);

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "SubmitTimeListFragment - doItemSelectedForPosition - stackTrace: " + "\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Starts a new load task and stores it for onStop and onStart. The list is built off the main
     * thread, while the progress bar and the array swap happen on it. Under unit testing the
     * progress bar lookups are skipped.
     */
    public void updateTimesheetListInBackground(){

        submitTimesheetListRequest = new AsyncTask<Void, Void, JSONArray>() {

            @Override
            protected void onPreExecute() {
                if(!dataHelper.isUnitTesting()) {
                    ProgressBar progress = (ProgressBar) view.findViewById(R.id.submittimeListProgressBar);
                    progress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected JSONArray doInBackground(Void... params) {
                // short delay before the initial load
                if (submitTimeArray.length() == 0) {
                    // Pauses 300 ms only on the first load, when submitTimeArray is still empty.
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return loadSubmitTimeArray();

            }

            @Override
            protected void onPostExecute(JSONArray result) {


                if(!dataHelper.isUnitTesting()) {
                    ProgressBar progress = (ProgressBar) view.findViewById(R.id.submittimeListProgressBar);
                    progress.setVisibility(View.GONE);
                }

                // Must be read before the assignment below, since the old array's emptiness marks
                // the first load.
                Boolean initialLoad = false;
                if (submitTimeArray.length() == 0){
                    initialLoad = true;
                }

                submitTimeArray = result;

                // On the first load with more than one day, the day before today is preselected,
                // bypassing validateItemSelectedForPosition. If today is the last entry, index + 1
                // is past the end and doItemSelectedForPosition logs the resulting JSONException.
                if (initialLoad && submitTimeArray.length() > 1){

                    Integer indexForToday = getIndexForToday();

                    if (indexForToday != null){
                        doItemSelectedForPosition(indexForToday + 1);
                    }
                }
                try {
                    updateSubmitTimeBreakdownDisplay();
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "SubmitTimeListFragment - updateTimesheetList - stackTrace: " + "\n" + Log.getStackTraceString(e));
                }
                // The null check covers an adapter not yet created.
                if (submitTimeListAdapter != null) {
                    submitTimeListAdapter.setJSONArray(submitTimeArray);
                }

            }
        }.execute();
    }

    /**
     * Row clicks go through the same validation as checkbox clicks.
     */
    private class timesheetItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            validateItemSelectedForPosition(position);
        }
    }

    /**
     * Repainting here only redraws the toolbar.
     */
    @Override
    public void repaint() {

        redrawNavigationBar();
    }

    /**
     * Walks from the newest entry. The first selected day that is neither approved nor submitted
     * becomes the through date and enables submit; every entry after it is then marked selected,
     * and each counted day adds its duration. Example: only index 2 selected, with 3600 and 1800
     * at indices 2 and 3, gives 5400 seconds through index 2's date. A missing isSelected key
     * throws out of the method.
     */
    private void updateSubmitTimeBreakdownDisplay() throws JSONException {
        int totalSum = 0;
        boolean enableSubmitButton = false;
        String throughDateString = "no selection";

        for (int i = 0; i < submitTimeArray.length(); i++) {

            JSONObject submitTimeJSONObject = (JSONObject) submitTimeArray.get(i);
            boolean isChecked = submitTimeJSONObject.getBoolean("isSelected");

            try {
                // Once one day counts, all older days are forced selected, since submitting
                // records a single through date.
                if (enableSubmitButton) {
                    if (!isChecked) {
                        isChecked = true;
                        submitTimeJSONObject.put("isSelected", isChecked);
                    }
                }
                //do not include already approved timesheets in the submit time sums
                boolean isTimesheetApproved = dataHelper.isTimesheetApprovedForUser(BrivaDorUser.getLoggedInUserId(), submitTimeJSONObject);
                //do not include already submitted timesheets in the submit time sums
                boolean isTimeSheetSubmitted = dataHelper.isTimesheetSubmittedForUser(BrivaDorUser.getLoggedInUserId(), submitTimeJSONObject);

                // Approved or submitted days still show as selected, but they add nothing to the
                // total and can't enable submit.
                if (isChecked && !isTimesheetApproved && !isTimeSheetSubmitted) {
                    enableSubmitButton = true;
                    totalSum += submitTimeJSONObject.getInt("duration");

                    //keep track of 'through date' label string from this checked entry
                    if (throughDateString.equals("no selection")) {
                        // Only the newest counted day sets the label; the "(Today)" marker is
                        // removed from the pretty date.
                        String selectionDate = dateTimeHelper.getPrettyDateString(dateTimeHelper.dateFromString(submitTimeJSONObject.getString("date"), "yyyy-MM-dd"));
                        selectionDate = selectionDate.replace("(Today)", "");
                        throughDateString = selectionDate;
                    }
                }
            } catch (Exception e) {
                TLog.error(LOG_TAG, "getting timesheet approved/submitted status - stackTrace: " + "\n" + Log.getStackTraceString(e));
            }
        }
        // Seconds are split into the hours and minutes labels; with no counted day the total is 0
        // and the label reads "no selection".
        UIHelper.setStandardHoursMinutesLabelsForSeconds(totalSum, (TextView) view.findViewById(R.id.submittimeTotalHoursText), (TextView) view.findViewById(R.id.submittimeTotalMinutesText));
        TextView submittimeThroughDate = (TextView) view.findViewById(R.id.submittimeThroughDate);
        submittimeThroughDate.setText(throughDateString);

        // Stored and then applied at once, so the submit item reflects the new selection.
        submitTimeIconEnabled = enableSubmitButton;
        redrawNavigationBar();
    }

    /**
     * Turns a yyyy-MM-dd day into the following day's yyyy-MM-dd; Calendar.add rolls over month
     * and year ends, so a month's last day gives the first of the next month.
     */
    private String getFormattedSubmittedToDateString(String isoTimesheetDate) {
        //timesheet isoTimesheetDate is set to 12:00am so, add a day to it, then you have the submit to date...
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTimeHelper.dateFromString(isoTimesheetDate, "yyyy-MM-dd"));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return dateTimeHelper.stringFromDate(cal.getTime(), "yyyy-MM-dd");
    }

    /**
     * Only the first selected entry, the newest day, is used: its following day becomes the
     * submitted-to date. If the user is clocked in with an active timesheet starting before that
     * day, an alert is shown and nothing is saved. On a successful save the list reloads and the
     * fragment closes; a failed save or missing date is only logged.
     */
    private void processSubmitTimeForSelectedTimesheets() throws JSONException {

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.SUBMITTIME_SUBMIT, null);

        String submitToDateTimeString = "";
        for (int i = 0; i < submitTimeArray.length(); i++) {

            JSONObject submitTimeJSONObject = (JSONObject) submitTimeArray.get(i);
            // The pretty date is used only in the log line and the alert text.
            String dateString = dateTimeHelper.getPrettyDateString(dateTimeHelper.dateFromString(submitTimeJSONObject.getString("date"), "yyyy-MM-dd"));
            boolean isChecked = submitTimeJSONObject.getBoolean("isSelected");
            if (!isChecked) {
                continue;
            }

            // Example: a selected Tuesday gives Wednesday as the submitted-to date.
            submitToDateTimeString = getFormattedSubmittedToDateString(submitTimeJSONObject.getString("date"));

            Date submitDate = dateTimeHelper.dateFromString(submitToDateTimeString, "yyyy-MM-dd");

            //check if there is an active timesheet from the same day in which the user is submitting...
            if(dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())){
                // The active timesheet's start is reduced to a yyyy-MM-dd day, so only the day is
                // compared with the submitted-to day.
                JSONObject activeTimesheetJSONObject = new JSONObject(dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId()));
                String activeTimesheetStartDateString = dateTimeHelper.stringFromDateString(activeTimesheetJSONObject.getString("start"), "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
                Date activeTimesheetStartDate = dateTimeHelper.dateFromString(activeTimesheetStartDateString, "yyyy-MM-dd");
                // A start before the submitted-to day means the running timesheet falls within the
                // range being submitted.
                if(activeTimesheetStartDate.before(submitDate)){

                    String timesheetIdFromActiveTimesheet = activeTimesheetJSONObject.getString("_id");

                    //display an alert to the user...
                    TLog.info(LOG_TAG, "User attempted to submit time through date " + dateString + " which currently has an active timesheet (id: " + timesheetIdFromActiveTimesheet +  ") that starts on that same day");

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Can't Select That Day");
                    alertDialog.setMessage("Can't submit time through " + dateString + " because there is an active timesheet which overlaps that day. To submit time through that day, please clock out first.");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //do nothing
                        }
                    });
                    alertDialogHelper.showDialog(alertDialog, layout, false);
                    return;
                }
            }
            // Stops after the first selected entry; older selected days are covered by the same
            // submitted-to date.
            break;
        }

        // An empty string means no entry was selected, so nothing is saved.
        if (submitToDateTimeString.length() > 0) {

            try {
                BrivaDorUser userObject = BrivaDorUser.getLoggedInUser();

                // Sets submitted-to and the modification time before save, which reports failure
                // as -1.
                userObject.setSubmittedTo(submitToDateTimeString);
                Date now = dateTimeHelper.dateObjectFromISO8601(null);
                userObject.setMTime(now);

                // After a successful save, a reload is started so the list is rebuilt from the new
                // submitted-to date, and the fragment is then closed.
                if (userObject.save() != -1) {
                    TLog.debug(LOG_TAG, "Submitted time successfully up to: " + submitToDateTimeString);
                    updateTimesheetListInBackground();
                    layout.finishFragment();
                } else {
                    TLog.error(LOG_TAG, "Failed submitting time up to: " + submitToDateTimeString);
                }
            } catch (BrivaDorUserException e) {
                TLog.error(LOG_TAG, "Failed submitting time up to: " + submitToDateTimeString);
            }
        } else {
            TLog.error(LOG_TAG, "Do not have a submitted to date/time value");
        }
    }
}
