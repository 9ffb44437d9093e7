/*
 * Shows one user's worked time and timesheets for a date range on an approval screen, with toolbar
 * actions to approve, unapprove, reject or add time. onCreateView reads the user map and range
 * from the arguments. It compares the map's expected timesheet count with the local count to
 * decide whether a server sync is needed, then adds two child fragments. onStart repaints the
 * toolbar and either pulls timesheets from the server or reloads them from local data, padding
 * empty days with placeholders before handing them to the list child. A local "reload_timesheets"
 * broadcast, registered between onStart and onStop, and results from the create, edit and delete
 * screens start a full refresh that re-fetches the user's totals and then the timesheets.
 */
package com.brivador.android.modules.ApproveTime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.TLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.CreateTimesheetFragment;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.TimesheetList.TimesheetListFragment;
import com.brivador.android.modules.TimesheetList.TimesheetRequest;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user id, range and user map read from the arguments as shared state for every request
 * and toolbar check. The three AsyncTask handles let onStop cancel whatever is still running.
 */
public class ApproveTimeUserBreakdownFragment extends BrivaDorFragment {
    public final String LOG_TAG = getClass().getName();
    private BroadcastReceiver reloadTimesheets;
    /**
     * Bundle key under which shouldSyncDownTimesheets survives recreation, so a restored fragment
     * does not redo the count comparison.
     */
    private final String SAVEINSTANCEKEY_SHOULDSYNCDOWNTIMESHEETS = "shouldSyncDownTimesheets";

    private Integer localUserId;
    private HashMap<String, String> userDetails = new HashMap<>();
    private String startDate;
    private String endDate;

    /**
     * Each handle keeps only the most recently started task of its kind; starting another replaces
     * it, so onStop can cancel only that latest one.
     */
    private AsyncTask userTimeWorkedRequest;
    private AsyncTask timesheetSyncRequest;
    private AsyncTask timesheetLoadRequest;
    /**
     * True means timesheets must be pulled from the server before local data is shown; it is
     * cleared only by a successful sync, so after a failed sync the try-again button retries the
     * pull.
     */
    private boolean shouldSyncDownTimesheets = true;
    /**
     * Set once this user's timesheets are created, edited or deleted here, and never cleared in
     * this class. While it is set and no sync is pending, onStart and try-again skip the plain
     * local reload, because the full refresh started by that change already reloads the list.
     */
    private boolean wasUsersTimesheetsModified = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.fragment_approve_time_user_breakdown, inflater, container, savedInstanceState);

        setTitle(R.string.empty_string);

        Bundle extras = getArguments();
        // The arguments must hold a serializable String map under "userDetails" with a numeric
        // "local_user_id"; Integer.valueOf throws NumberFormatException for a missing or
        // non-numeric value.
        userDetails = (HashMap<String, String>) extras.getSerializable("userDetails");
        localUserId = Integer.valueOf(userDetails.get("local_user_id"));
        // Both dates are parsed later with the yyyy-MM-dd pattern in loadEmptyStateTimesheets, so
        // they must arrive in that form.
        startDate = extras.getString("startDate");
        endDate = extras.getString("endDate");

        // On recreation the saved flag wins, so a sync that was pending or already done before
        // recreation is not decided again.
        if (savedInstanceState != null) {
            shouldSyncDownTimesheets = savedInstanceState.getBoolean(SAVEINSTANCEKEY_SHOULDSYNCDOWNTIMESHEETS);
        }else{
            // Integer.equals compares values. For example, 5 expected against 3 stored locally
            // sets the flag and forces a server pull, while 5 against 5 skips the network and
            // reads only local data.
            Integer tsTimesheetCount = Integer.valueOf(userDetails.get("total_timesheets"));

            Integer localTimesheetCount = dataHelper.getTimesheetCountForTimeFrame(localUserId, startDate, endDate);

            if(!localTimesheetCount.equals(tsTimesheetCount)){
                shouldSyncDownTimesheets = true;
            }else{
                TLog.info(LOG_TAG, "Number of timesheets locally on the device is equal to the payroll employee timesheet count. " +
                        "Ignoring request to pull timesheets via API.");
                shouldSyncDownTimesheets = false;
            }
        }

        // Children must exist before onStart, because repaint there looks them up by container id.
        createChildFragments();

        loadClickHandlers();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.APPROVETIMEBREAKDOWN);

        // Repaint runs before any request starts, so the toolbar and time-worked panel reflect the
        // current user map at once.
        repaint();

        // Same decision as tryAgainClickHandler: sync if pending, otherwise a local reload unless
        // a change already started a full refresh.
        if (shouldSyncDownTimesheets) {
            syncDownTimesheetsInBackground();
        }else if (!wasUsersTimesheetsModified){
            updateTimesheetsInBackground();
        }

        // A fresh receiver is made on each start and dropped in onStop, so broadcasts are handled
        // only while the fragment is started; each one starts a full refresh.
        reloadTimesheets = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals("reload_timesheets")) {
                    updateEntireDisplayInBackground();
                }
            }
        };

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadTimesheets, new IntentFilter("reload_timesheets"));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling with interrupt stops tasks that outlive the visible screen; for the local
        // load task, a cancelled AsyncTask skips onPostExecute, so it will not touch the list.
        if (timesheetSyncRequest != null) {
            TLog.info(LOG_TAG, "timesheetSyncRequest is cancelled in onStop");
            timesheetSyncRequest.cancel(true);
        }

        if (timesheetLoadRequest != null) {
            TLog.info(LOG_TAG, "timesheetLoadRequest is cancelled in onStop");
            timesheetLoadRequest.cancel(true);
        }

        if (userTimeWorkedRequest != null) {
            TLog.info(LOG_TAG, "userTimeWorkedRequest is cancelled in onStop");
            userTimeWorkedRequest.cancel(true);
        }

        if (reloadTimesheets != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadTimesheets);
            reloadTimesheets = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Second guard in case the receiver is still set; after a normal onStop it is already null
        // and nothing happens.
        if (reloadTimesheets != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadTimesheets);
            reloadTimesheets = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the sync flag is saved; on recreation the modification flag starts false again and
        // the user map is read back from the arguments, dropping any map fetched by a refresh.
        outState.putBoolean(SAVEINSTANCEKEY_SHOULDSYNCDOWNTIMESHEETS, shouldSyncDownTimesheets);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // Worked rules: the reject item (toolbar_textIcon) shows only when submitting is enabled
        // and the time is submitted but not approved. The second item always shows and reads
        // approve, or unapprove once approved. The add item hides when approved, or when submittal
        // is required and the time is already submitted.
        if (BrivaDorSetting.canSubmitTimesheets()) {
            layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.approve_time_fragment_label_reject));

            if (BrivaDorUser.isUserTimeSubmitted(localUserId, endDate)) {
                layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
            }else{
                layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);
            }

            layout.setActionMenuItemVisibility(R.id.toolbar_secondTextIcon, View.VISIBLE);
            layout.setTextIconText(R.id.toolbar_secondTextIcon, getString(R.string.approve_time_fragment_label_approve));

        } else {
            layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);

            layout.setActionMenuItemVisibility(R.id.toolbar_secondTextIcon, View.VISIBLE);
            layout.setTextIconText(R.id.toolbar_secondTextIcon, getString(R.string.approve_time_fragment_label_approve));
        }

        // Runs after the block above and overrides it, so approval hides reject whatever the
        // submission state.
        if (BrivaDorUser.isUserTimeApproved(localUserId, endDate)) {
            layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);

            layout.setActionMenuItemVisibility(R.id.toolbar_secondTextIcon, View.VISIBLE);
            layout.setTextIconText(R.id.toolbar_secondTextIcon, getString(R.string.approve_time_fragment_label_unapprove));

            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
        } else {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);

            // With employee submittal required, the approve item is disabled whenever the time is
            // not approved; in the approved branch its enabled state is not changed here.
            if (BrivaDorSetting.isEmployeeSubmittalRequired()) {
                layout.setActionMenuItemEnabled(R.id.toolbar_secondTextIcon, false);

                if (BrivaDorUser.isUserTimeSubmitted(localUserId, endDate)) {
                    layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
                }
            } else {
                layout.setActionMenuItemEnabled(R.id.toolbar_secondTextIcon, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 matches the request code used by timesheetActivityAddTimeSheetButtonHandler; any
        // other result, or a cancelled modal, is ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("user_timesheet_created", false)) {
                TLog.debug(LOG_TAG, "Timesheet has been created. Forcing a sync and updating the display");

                updateEntireDisplayInBackground();

                wasUsersTimesheetsModified = true;
            }
        }
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);

        // Absent keys read as false, so an unrelated child result changes nothing.
        boolean timesheetDeleted = bundle.getBoolean("timesheet_deleted", false);
        boolean timesheetEdited = bundle.getBoolean("timesheet_edited", false);

        if (timesheetDeleted || timesheetEdited) {
            TLog.debug(LOG_TAG, "Timesheet has been edited or deleted. Forcing a sync and updating the display");

            updateEntireDisplayInBackground();

            wasUsersTimesheetsModified = true;
        }
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        switch (menuItemId) {
            case R.id.toolbar_secondTextIcon:
                // The action follows the label redrawNavigationBar last set, not a fresh approval
                // check: the approve label approves, and any other label unapproves. The repaint
                // below then swaps the label and item visibility.
                if (layout.getTextIconText(R.id.toolbar_secondTextIcon).equals(getString(R.string.approve_time_fragment_label_approve))) {
                    AnalyticsEngine.shared.trackEvent(
                            AnalyticsAction.TAP,
                            AnalyticsLabel.APPROVETIMEBREAKDOWN_APPROVE,
                            null
                    );
                    BrivaDorUser.approveUserTime(localUserId, endDate, alertDialogHelper, getContext());
                } else {
                    BrivaDorUser.unapproveUserTime(localUserId, startDate);

                    AnalyticsEngine.shared.trackEvent(
                            AnalyticsAction.TAP,
                            AnalyticsLabel.APPROVETIMEBREAKDOWN_UNAPPROVE,
                            null
                    );
                }

                repaint();
                break;
            case R.id.toolbar_textIcon:
                rejectUserTime(localUserId);
                break;
            case R.id.toolbar_addIcon:
                timesheetActivityAddTimeSheetButtonHandler();
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
    }

    /**
     * Opens the create-timesheet screen in the modal activity with this user's id and
     * showSelectUserFragment set; request code 101 routes the result to onActivityResult.
     */
    public void timesheetActivityAddTimeSheetButtonHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: timesheetActivityAddTimeSheetButtonHandler");
        Intent modalIntent = new Intent(layout, TSMModalActivity.class);

        modalIntent.putExtra("fragmentClassnameKey", CreateTimesheetFragment.class.getName());
        modalIntent.putExtra("showSelectUserFragment", true);
        modalIntent.putExtra("localUserId", localUserId);
        startActivityForResult(modalIntent, 101);
        TLog.debug2(LOG_TAG, "END: timesheetActivityAddTimeSheetButtonHandler");
    }

    /**
     * After a failed sync the flag is still true, so this retries the server pull; otherwise it
     * reloads local data unless a change was made here.
     */
    private void tryAgainClickHandler() {
        if (shouldSyncDownTimesheets) {
            syncDownTimesheetsInBackground();
        }else if (!wasUsersTimesheetsModified){
            updateTimesheetsInBackground();
        }
    }

    private void createChildFragments() {
        ApproveTimeUserTimeWorkedFragment userDetailsFragment = new ApproveTimeUserTimeWorkedFragment();
        userDetailsFragment.setSingleViewMode(true);

        TimesheetListFragment timesheetListFragment = new TimesheetListFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.approveTimeUserBreakdownUserDetailsFragment, userDetailsFragment);
        transaction.add(R.id.approveTimeUserBreakdownTimesheetListFragment, timesheetListFragment);
        transaction.commit();
        // Runs the commit at once instead of later on the main thread, so findFragmentById in
        // repaint and the request callbacks finds both children straight away.
        getChildFragmentManager().executePendingTransactions();
    }

    private void loadClickHandlers(){
        view.findViewById(R.id.approveTimeUserBreakdownTryAgainButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgainClickHandler();
            }
        });
    }

    /**
     * The child takes a list of user maps, so the single map is wrapped in a one-element list; the
     * child must already be added by createChildFragments.
     */
    private void initializeUserTimeWorkedFragment(){
        ArrayList<HashMap<String, String>> userDetailsList = new ArrayList<>();
        userDetailsList.add(userDetails);

        ApproveTimeUserTimeWorkedFragment userTimeWorkedFragment = (ApproveTimeUserTimeWorkedFragment) getChildFragmentManager().findFragmentById(R.id.approveTimeUserBreakdownUserDetailsFragment);
        userTimeWorkedFragment.updateUserDisplay(userDetailsList, startDate, endDate);
    }

    private void updateEntireDisplayInBackground() {
        // Full refresh: fetch this user's time-worked map for the range, then reload timesheets.
        // The repeating sync job is cancelled in onPreExecute and recreated in each of the three
        // outcome callbacks below.
        userTimeWorkedRequest = new ApproveTimeRequest(getContext(), localUserId, startDate, endDate, new ApproveTimeRequest.ApproveTimeRequestListener() {
            @Override
            public void onPreExecute() {
                new BrivaDorSyncJob(getContext()).cancelRepeatingSyncJob();

                ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.VISIBLE);
                LinearLayout timesheetLayout = (LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownTimesheetListFragment);
                timesheetLayout.setVisibility(View.GONE);
                LinearLayout userDetailsFragment = (LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownUserDetailsFragment);
                userDetailsFragment.setVisibility(View.GONE);
                RelativeLayout noResultsLayout = (RelativeLayout) view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout);
                noResultsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFailure(Exception ex) {
                new BrivaDorSyncJob(getContext()).createRepeatingSyncJob(BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_START, BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_END, false);

                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar);
                progressBar.setVisibility(View.GONE);
                LinearLayout timesheetLayout = (LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownTimesheetListFragment);
                timesheetLayout.setVisibility(View.GONE);
                LinearLayout userDetailsFragment = (LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownUserDetailsFragment);
                userDetailsFragment.setVisibility(View.GONE);
                RelativeLayout noResultsLayout = (RelativeLayout) view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout);
                noResultsLayout.setVisibility(View.VISIBLE);


            }

            @Override
            public void onRequestSuccess(ArrayList<HashMap<String, String>> response) {
                new BrivaDorSyncJob(getContext()).createRepeatingSyncJob(BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_START, BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_END, false);

                LinearLayout userDetailsFragment = (LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownUserDetailsFragment);
                userDetailsFragment.setVisibility(View.VISIBLE);
                // The fetched map replaces the one from the arguments, so the panel and later
                // repaints use fresh totals; an empty response throws IndexOutOfBoundsException
                // here.
                userDetails = response.get(0);
                initializeUserTimeWorkedFragment();

                // Timesheets reload only after the totals arrive; the list panel becomes visible
                // again in that task's onPostExecute.
                updateTimesheetsInBackground();
            }

            @Override
            public void onSyncFailed() {
                alertDialogHelper.createSyncFailureAlertDialog(getContext());
                new BrivaDorSyncJob(getContext()).createRepeatingSyncJob(BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_START, BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_END, false);
            }
        }).execute();
    }

    /**
     * The request takes a list of user ids; here it holds only this user.
     */
    private void syncDownTimesheetsInBackground() {
        ArrayList<Integer> localUserIds = new ArrayList<>();
        localUserIds.add(localUserId);

        timesheetSyncRequest = new TimesheetRequest(getContext(), localUserIds, startDate, endDate, new TimesheetRequest.TimesheetRequestListener() {
            @Override
            public void onPreExecute() {
                ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.VISIBLE);
                ((RelativeLayout)view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout)).setVisibility(View.GONE);
            }

            @Override
            public void onRequestFailure() {
                ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.GONE);
                ((RelativeLayout)view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestSuccess(Boolean response) {
                ((RelativeLayout)view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout)).setVisibility(View.GONE);

                // After a successful pull, the list is read from local data, and the cleared flag
                // makes later starts and try-again skip the server. The Boolean response is not
                // inspected.
                updateTimesheetsInBackground();

                shouldSyncDownTimesheets = false;
            }
        }).execute();
    }

    private void updateTimesheetsInBackground() {
        timesheetLoadRequest = new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                ((LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownTimesheetListFragment)).setVisibility(View.GONE);
                ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.VISIBLE);
            }

            @Override
            protected JSONArray doInBackground(Void... params) {
                // Each entry is one stored timesheet as a JSON string for this user and range.
                ArrayList<String> timesheetsArrayList = dataHelper.getTimesheetForTimeFrame(localUserId, startDate, endDate);
                JSONArray timesheets = new JSONArray();

                for (String timesheetString: timesheetsArrayList) {
                    try {
                        // A string that is not valid JSON is logged and skipped while the rest
                        // still load, so its day may then receive a placeholder instead.
                        JSONObject timesheet = new JSONObject(timesheetString);

                        timesheets.put(timesheet);
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "ApproveTimeUserBreakdownFragment - syncDownTimesheetsInBackground - onRequestSuccess - stacktrace: \n" + Log.getStackTraceString(e));
                    }
                }

                // Padding also runs in doInBackground, keeping the date walk off the main thread.
                return loadEmptyStateTimesheets(timesheets);
            }

            @Override
            protected void onPostExecute(JSONArray timesheets) {
                super.onPostExecute(timesheets);

                ((LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownTimesheetListFragment)).setVisibility(View.VISIBLE);
                ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.GONE);

                // The list child is the one added in createChildFragments, found by its container
                // id.
                TimesheetListFragment timesheetListFragment =  (TimesheetListFragment) getChildFragmentManager().findFragmentById(R.id.approveTimeUserBreakdownTimesheetListFragment);
                timesheetListFragment.updateTimesheetDisplay(timesheets);
            }
        }.execute();
    }

    //create empty state timesheets for days in the range that have none, so every day appears in the timesheet list
    private JSONArray loadEmptyStateTimesheets(JSONArray timesheets) {
        // Output is built by inserting at index 0, so it ends newest first. The walk reads the
        // input from its last index while moving dateCompare forward one day at a time, so it
        // expects the input ordered newest first.
        ArrayList<JSONObject> timesheetsWithEmptyStates = new ArrayList<>();

        Date dateCompare = DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd");
        // This local endDate shadows the field, so the field's string is read through
        // this.endDate.
        Date endDate = DateTimeHelper.getInstance().dateFromString(this.endDate, "yyyy-MM-dd");

        // Starts as the start date, so with no timesheets the trailing check below compares the
        // start date with the end date.
        Date currentTimesheetDate = dateCompare;
        // Set when the gap loop has stepped dateCompare onto the current timesheet's day. The next
        // one-day step waits until a timesheet with a different date arrives, so further
        // timesheets on that same day still match the isSameDate check.
        Boolean moveCompareDateForward = false;

        // With no timesheets, one placeholder per day from start to end inclusive is made; a
        // seven-day range yields seven, newest first. dateCompare then sits past endDate, so the
        // trailing fill adds nothing.
        if (timesheets.length() == 0) {
            while (!DateTimeHelper.isAfterDate(endDate, dateCompare)) {
                try {
                    JSONObject emptyTimesheet = new JSONObject();
                    emptyTimesheet.put("date", DateTimeHelper.getInstance().stringFromDate(dateCompare, "yyyy-MM-dd"));
                    emptyTimesheet.put("empty_timesheet", true);
                    emptyTimesheet.put("user_id", localUserId);

                    timesheetsWithEmptyStates.add(0, emptyTimesheet);

                    dateCompare = DateTimeHelper.getInstance().addDaysToDate(dateCompare, 1, false);
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "ApproveTimeUserBreakdownFragment - loadEmptyStateTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }

        // Example, range day1 to day5 with input [day4, day2]: day2 is read first, so day1 gets a
        // placeholder and dateCompare lands on day2 with the flag set. day4 then steps to day3,
        // adds its placeholder and lands on day4. The trailing fill adds day5, giving day5 empty,
        // day4, day3 empty, day2, day1 empty.
        for (int i = timesheets.length() -1; i >= 0; i--) {
            try {
                JSONObject timesheet = timesheets.getJSONObject(i);
                currentTimesheetDate = DateTimeHelper.getInstance().dateFromString(timesheet.getString("date"), "yyyy-MM-dd");

                if (DateTimeHelper.isSameDate(dateCompare, currentTimesheetDate)) {
                    timesheetsWithEmptyStates.add(0, timesheet);
                } else {
                    if (moveCompareDateForward) {
                        dateCompare = DateTimeHelper.getInstance().addDaysToDate(dateCompare, 1, false);
                        moveCompareDateForward = false;
                    }

                    // Adds one placeholder per day before the timesheet's date and stops once
                    // dateCompare reaches that day.
                    while (DateTimeHelper.isBeforeDate(dateCompare, currentTimesheetDate) && !DateTimeHelper.isSameDate(dateCompare, currentTimesheetDate)) {
                        JSONObject emptyTimesheet = new JSONObject();
                        emptyTimesheet.put("date", DateTimeHelper.getInstance().stringFromDate(dateCompare, "yyyy-MM-dd"));
                        emptyTimesheet.put("empty_timesheet", true);
                        emptyTimesheet.put("user_id", localUserId);

                        timesheetsWithEmptyStates.add(0, emptyTimesheet);

                        dateCompare = DateTimeHelper.getInstance().addDaysToDate(dateCompare, 1, false);

                        if (DateTimeHelper.isSameDate(dateCompare, currentTimesheetDate)) {
                            moveCompareDateForward = true;
                        }
                    }

                    // The timesheet goes in after its gap placeholders, so it sits ahead of them
                    // in the newest-first output.
                    timesheetsWithEmptyStates.add(0, timesheet);
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ApproveTimeUserBreakdownFragment - loadEmptyStateTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        // If the last timesheet read is not on the end date, placeholders run from the day after
        // dateCompare through endDate.
        if (!DateTimeHelper.isSameDate(currentTimesheetDate, endDate)) {
            dateCompare = DateTimeHelper.getInstance().addDaysToDate(dateCompare, 1, false);

            while (!DateTimeHelper.isAfterDate(endDate, dateCompare)) {
                try {
                    JSONObject emptyTimesheet = new JSONObject();
                    emptyTimesheet.put("date", DateTimeHelper.getInstance().stringFromDate(dateCompare, "yyyy-MM-dd"));
                    emptyTimesheet.put("empty_timesheet", true);
                    emptyTimesheet.put("user_id", localUserId);

                    timesheetsWithEmptyStates.add(0, emptyTimesheet);

                    dateCompare = DateTimeHelper.getInstance().addDaysToDate(dateCompare, 1, false);
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "ApproveTimeUserBreakdownFragment - loadEmptyStateTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }

        // Copied into a JSONArray because the list child's updateTimesheetDisplay takes one.
        JSONArray timesheetsArray = new JSONArray();

        for (JSONObject timesheet: timesheetsWithEmptyStates) {
            timesheetsArray.put(timesheet);
        }

        return timesheetsArray;
    }

    private void rejectUserTime(Integer localUserId){
        TLog.debug(LOG_TAG, "Rejecting time for local user: " + localUserId);

        // Started with startActivity rather than for a result, so onActivityResult does not run
        // when the reject screen closes.
        Intent modalIntent = new Intent(layout, TSMModalActivity.class);
        modalIntent.putExtra("localUserId", localUserId);
        modalIntent.putExtra("startDate", startDate);
        modalIntent.putExtra("endDate", endDate);
        modalIntent.putExtra("fragmentClassnameKey", RejectTimeFragment.class.getName());

        AnalyticsEngine.shared.trackEvent(
                AnalyticsAction.TAP,
                AnalyticsLabel.APPROVETIMEBREAKDOWN_REJECT,
                null
        );

        startActivity(modalIntent);
    }

    /**
     * Called from onStart and after approve or unapprove: redraws the toolbar from the current
     * approval state and refreshes the time-worked panel from userDetails.
     */
    @Override
    public void repaint(){
        redrawNavigationBar();
        initializeUserTimeWorkedFragment();
    }
}
