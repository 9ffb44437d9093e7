/*
 * Shows one employee's time for a date range as two child fragments: a time-worked summary and a
 * timesheet list. onCreateView reads the user-details map and dates from the arguments, and
 * compares the local timesheet count with the payroll total to decide whether timesheets must be
 * pulled from the server. onStart then either syncs down and loads, or only loads local
 * timesheets. Any create, edit or delete (through the event bus, a fragment result or activity
 * result 101) runs updateEntireDisplayInBackground, which refetches the user's totals and then
 * reloads the list. The toolbar offers add, approve/unapprove and reject according to the user's
 * submitted and approved state, and the two boolean flags steer what onStart and "Try Again" do.
 */
package com.brivador.android.rtb.modules.approveTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.modules.navigation.TSMNavigationController;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.modules.network.ApiServiceResult;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.flags.FlagsDao;
import com.brivador.android.rtb.modules.flags.FlagsService;
import com.brivador.android.rtb.modules.flags.BrivaDorFlag;
import com.brivador.android.rtb.modules.notification.EventBusUtils;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheetCrud.CreateTimesheetFragment;
import com.brivador.android.rtb.modules.timesheetList.TimesheetRequest;
import com.brivador.android.rtb.modules.trackTime.WorkflowHandler;
import com.brivador.android.rtb.modules.trackTime.list.RefreshTimesheets;
import com.brivador.android.rtb.modules.trackTime.list.TimesheetListFragment;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.TimeApprovalService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.SnackBarManager;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import kotlinx.datetime.ConvertersKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Approve time > user breakdown. ApproveTimeRequest is run and the user details are
 * displayed. A listview is nested to display the individual timesheets that make up the
 * users work week.
 */
public class ApproveTimeUserBreakdownFragment extends BrivaDorFragment implements AnalyticsTracking, WorkflowHandler {

    /**
     * Parsed from the "local_user_id" entry of userDetails. It is passed to every request, service
     * call and launched screen for this user.
     */
    private Integer localUserId;
    /**
     * Both dates are read with LocalDate.parse and with the "yyyy-MM-dd" pattern, so they must be
     * ISO-style day strings.
     */
    private String startDate;
    private String endDate;
    /**
     * The three task handles are kept so that onStop can cancel them. userTimeWorkedRequest also
     * lets updateEntireDisplayInBackground skip starting a second full refresh while one is
     * running.
     */
    private AsyncTask timesheetSyncRequest;
    private AsyncTask timesheetLoadRequest;
    private AsyncTask userTimeWorkedRequest;
    /**
     * Bundle key under which shouldSyncDownTimesheets survives fragment recreation.
     */
    private final String SAVEINSTANCEKEY_SHOULDSYNCDOWNTIMESHEETS = "shouldSyncDownTimesheets";
    /**
     * String map describing the user, read for "local_user_id" and "total_timesheets". It is
     * replaced by the first result of ApproveTimeRequest after a full refresh.
     */
    private HashMap<String, String> userDetails = new HashMap<>();;
    /**
     * Stays true until a TimesheetRequest succeeds, so a failed sync is retried by onStart or "Try
     * Again".
     */
    private boolean shouldSyncDownTimesheets = true;
    /**
     * Set once this screen has triggered a full refresh after a change. Later starts and "Try
     * Again" then skip the local-only reload, because the refresh chain already reloads the list.
     */
    private boolean wasUsersTimesheetsModified = false;
    /**
     * Gates the screen analytics and every toolbar action, and is forwarded to the time-worked
     * child.
     */
    private boolean canApproveTime = false;
    /**
     * Passed as the AnalyticsTracking source for button-tap events.
     */
    private ApproveTimeUserBreakdownFragment analyticsContext = this;

    public ApproveTimeUserBreakdownFragment() {
        // Required empty public constructor
    }

    /**
     * Reads only the approval permission here; a missing argument means the user cannot approve.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            canApproveTime = getArguments().getBoolean("canApproveTime", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the layout and returns the root, which is kept in the shared
        // view field used by all the callbacks below. The title is set from the empty-string
        // resource.
        view = super.onCreateView(R.layout.fragment_approve_time_user_breakdown, inflater, container);
        setTitle(R.string.empty_string);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The "userDetails" argument must be a HashMap<String, String>. Integer.valueOf throws
            // if "local_user_id" is not a decimal number.
            userDetails = (HashMap<String, String>)arguments.getSerializable("userDetails");
            if (userDetails != null) {
                localUserId = Integer.valueOf(userDetails.get("local_user_id"));
            }
            startDate = arguments.getString("startDate");
            endDate = arguments.getString("endDate");
        }

        // When the fragment is recreated, restore whether timesheets still need to be synced down
        if (savedInstanceState != null) {
            // getBoolean returns false if the key is absent. A sync that succeeded before
            // recreation is therefore not repeated.
            shouldSyncDownTimesheets = savedInstanceState.getBoolean(SAVEINSTANCEKEY_SHOULDSYNCDOWNTIMESHEETS);

        } else {
            // We should not manually sync down timesheets if the total local timesheet count
            // equals the total timesheet count retrieved from payroll
            Integer totalTimesheetsFromPayroll = Integer.valueOf(userDetails.get("total_timesheets"));
            // Counts this user's local timesheets between the two dates with ACTIVE_FILTER.NO, so
            // that it can be matched against the payroll figure.
            Integer totalLocalTimesheets = BrivaDorTimesheet.getTimesheetCountForTimeFrame(localUserId,
                    startDate, endDate, BrivaDorDbHandler.ACTIVE_FILTER.NO, null, null);

            // Integer.equals compares values, not boxed identity. For example, payroll reporting 5
            // with 3 stored locally forces a sync, while 5 and 5 skips it.
            if(!totalLocalTimesheets.equals(totalTimesheetsFromPayroll)){
                shouldSyncDownTimesheets = true;
            }else{
                WLog.INSTANCE.info("Number of timesheets locally on the device is equal to the payroll employee "
                        + "timesheet count. Ignoring request to pull timesheets via API.");
                shouldSyncDownTimesheets = false;
            }
        }

        // The children must be attached before onStart's background loads, because those callbacks
        // look them up by container id.
        createChildFragments();
        loadClickHandlers();

        return view;
    }

    /**
     * Registration happens on every start and unregistration only in onDestroy, so refresh events
     * can arrive while the fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Setup event bus
        EventBusUtils.registerIfNeeded(this);

        // Screen tracking uses the same scope and screen names that getAnalyticsScopeArea and
        // getAnalyticsScreenName return.
        if (canApproveTime) {
            AnalyticsEngine.Companion.getShared().trackScreen(
                    AnalyticsLabel.APPROVETIMEBREAKDOWN,
                    "timesheets",
                    "approve_time_breakdown");
        }

        // Refreshes the time-worked child with the current userDetails before any background work
        // finishes.
        repaint();

        // A sync ends by loading the list. Without a sync, the list is loaded only if no
        // change-triggered refresh has already reloaded it.
        if (shouldSyncDownTimesheets) {
            syncDownTimesheetsInBackground();
        } else if (!wasUsersTimesheetsModified) {
            updateTimesheetsInBackground();
        }
    }

    /**
     * POSTING mode runs this handler on whatever thread posts the RefreshTimesheets event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshTimesheetsListener(RefreshTimesheets rt) {
        WLog.INSTANCE.info("Timesheet has been edited or deleted. Forcing a sync and updating the display");
        updateEntireDisplayInBackground();
        // Track the fact that the data has changed, so that the timesheets aren't reloaded
        // over the updated display when the fragment starts again.
        wasUsersTimesheetsModified = true;
    }

    /**
     * Each task is cancelled with interruption allowed. The handles are not cleared, so a later
     * start creates new sync and load tasks.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Only tasks that were ever started are non-null; each one is cancelled independently.
        if (timesheetSyncRequest != null) {
            WLog.INSTANCE.info("timesheetSyncRequest is cancelled in onStop");
            timesheetSyncRequest.cancel(true);
        }

        if (timesheetLoadRequest != null) {
            WLog.INSTANCE.info("timesheetLoadRequest is cancelled in onStop");
            timesheetLoadRequest.cancel(true);
        }

        if (userTimeWorkedRequest != null) {
            WLog.INSTANCE.info("userTimeWorkedRequest is cancelled in onStop");
            userTimeWorkedRequest.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister from the event bus
        EventBusUtils.unregister(this);
    }

    /**
     * Only the sync flag is saved. The user, the dates and the permission are rebuilt from the
     * fragment arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVEINSTANCEKEY_SHOULDSYNCDOWNTIMESHEETS, shouldSyncDownTimesheets);
        super.onSaveInstanceState(outState);
    }

    /**
     * Three toolbar items are driven: the add icon, textIcon (reject) and secondTextIcon
     * (approve/unapprove). Submitted but unapproved time shows Reject and an enabled Approve.
     * Approved time hides Reject and Add and shows Unapprove.
     */
    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // Without approval permission, none of the action items are changed here.
        if (canApproveTime) {
            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);

            // When submitting timesheets is not allowed, only the add icon is made visible.
            if (TimeApprovalService.INSTANCE.canSubmitTimesheets()) {
                // Only submitted time offers Reject, and it can always be approved.
                if (UserService.INSTANCE.isUserTimeSubmitted(localUserId, endDate)) {

                    layout.setTextIconText(R.id.toolbar_textIcon,
                            getString(R.string.reject));
                    layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);

                    // Submitted time can be approved
                    layout.setActionMenuItemEnabled(R.id.toolbar_secondTextIcon, true);
                } else {
                    // Unsubmitted time cannot be rejected, so Reject is hidden.
                    layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);

                    // Only do this if employee submittal is required
                    if (TimeApprovalService.INSTANCE.isEmployeeSubmittalRequired()) {
                        // Don't allow admin to approve timesheets that haven't been submitted
                        // by the employee.
                        layout.setActionMenuItemEnabled(R.id.toolbar_secondTextIcon, false);

                        // Don't allow adding to time that has been submitted
                        if (UserService.INSTANCE.isUserTimeSubmitted(localUserId, endDate)) {
                            layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
                        }

                    } else {
                        layout.setActionMenuItemEnabled(R.id.toolbar_secondTextIcon, true);
                    }
                }

                // This check runs last, so its settings override the add-icon visibility chosen in
                // the submitted/unsubmitted branches above.
                if (UserService.INSTANCE.isUserTimeApproved(localUserId, endDate)) {
                    layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.GONE);

                    layout.setActionMenuItemVisibility(R.id.toolbar_secondTextIcon, View.VISIBLE);
                    layout.setTextIconText(R.id.toolbar_secondTextIcon,
                            getString(R.string.approve_time_fragment_label_unapprove));

                    // Don't allow adding time entries to approved time
                    layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.GONE);
                } else {
                    // Allow adding time
                    layout.setActionMenuItemVisibility(R.id.toolbar_addIcon, View.VISIBLE);

                    // The approve label text set here is what onMenuItemSelected compares against
                    // to choose between approve and unapprove.
                    layout.setActionMenuItemVisibility(R.id.toolbar_secondTextIcon, View.VISIBLE);
                    layout.setTextIconText(R.id.toolbar_secondTextIcon,
                            getString(R.string.approve_time_fragment_label_approve));
                }
            }
        }
    }

    /**
     * Request code 101 matches the one used by timesheetActivityAddTimeSheetButtonHandler. Only an
     * OK result carrying "user_timesheet_created" true triggers a refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 101 &&
                resultCode == Activity.RESULT_OK && data != null) {

            boolean userTimesheetCreated = data.getBooleanExtra("user_timesheet_created", false);
            if (userTimesheetCreated) {
                WLog.INSTANCE.info("Timesheet has been created. Forcing a sync and updating the display");
                updateEntireDisplayInBackground();
                wasUsersTimesheetsModified = true;
            }

        }
    }

    /**
     * Either a "timesheet_deleted" or a "timesheet_edited" flag in the returned bundle triggers a
     * full refresh and marks the data as modified.
     */
    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);

        boolean timesheetDeleted = bundle.getBoolean("timesheet_deleted", false);
        boolean userTimesheetEdited = bundle.getBoolean("timesheet_edited", false);

        if (timesheetDeleted || userTimesheetEdited) {
            WLog.INSTANCE.debug("Timesheet has been edited or deleted. Forcing a sync and updating the display");
            updateEntireDisplayInBackground();
            wasUsersTimesheetsModified = true;
        }
    }

    /**
     * Dispatches the three toolbar items. Any other id is only logged.
     */
    @Override
    protected void onMenuItemSelected(int menuItem) {
        if (menuItem == R.id.toolbar_addIcon) {
                    timesheetActivityAddTimeSheetButtonHandler();
        } else if (menuItem == R.id.toolbar_secondTextIcon) {

                // The label currently shown is the state: "approve" means the time is unapproved,
                // and any other text means unapprove.
                if (layout.getTextIconText(R.id.toolbar_secondTextIcon)
                        .equals(getString(R.string.approve_time_fragment_label_approve))) {

                    AnalyticsEngine.Companion.getShared().trackButtonTap(analyticsContext, AnalyticsLabel.APPROVETIMEBREAKDOWN_APPROVE, "approve_time_button");

                    // When flags are shown, the flags for this user in the date range are fetched
                    // first. If any exist, a dialog reports their count, its positive button
                    // approves anyway and its negative button only closes.
                    if(FlagsService.INSTANCE.shouldShowFlags()) {
                        List<BrivaDorFlag> flags = FlagsDao.INSTANCE.getTimesheetFlagsBetweenDates(DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd"),
                                DateTimeHelper.getInstance().dateFromString(endDate, "yyyy-MM-dd"), localUserId);
                        if (flags.isEmpty()) {
                            changeApproveTime(true);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), UIHelper.getAlertDialogStyle()));
                            builder.setTitle(getString(R.string.approve_time_fragment_approve_all_time));
                            builder.setMessage(String.format(getString(R.string.approve_time_fragment_flags_exist_on_timesheets), flags.size()));
                            builder.setPositiveButton(getString(R.string.approve), (dialog, which) -> changeApproveTime(true));
                            builder.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), (dialog, which) -> dialog.cancel());
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        changeApproveTime(true);
                    }
                } else {
                    // Unapproval needs no confirmation and is tracked after the request is sent.
                    changeApproveTime(false);
                    AnalyticsEngine.Companion.getShared().trackButtonTap(analyticsContext, AnalyticsLabel.APPROVETIMEBREAKDOWN_UNAPPROVE, "unapprove_time_button");
                }

                // Repaints right after the request is issued; handleApproveTimeEnd repaints again
                // when the result arrives.
                repaint();

        } else if (menuItem == R.id.toolbar_textIcon) {
                rejectUserTime(localUserId);
        } else {
                WLog.INSTANCE.info("Unknown toolbar item selected");
        }
    }

    /**
     * Sends the request to approve or unapprove the user's time
     *
     * @param approveTime true to approve the time, false to unapprove it
     */
    private void changeApproveTime(boolean approveTime) {

        // Approval uses the day after endDate, so an endDate on the 14th gives the 15th.
        // Unapproval uses startDate as is. The chosen day is both checked for an open clock-in and
        // sent to the service.
        LocalDate endWeekDate;

        if (approveTime) {
            endWeekDate = LocalDate.parse(endDate).plusDays(1L);
        } else {
            endWeekDate = LocalDate.parse(startDate);
        }

        // Check if user is currently on the clock, do not approve if so
        if (approveTime && BrivaDorTimesheet.isUserOnTheClockForPayPeriod(localUserId, endWeekDate.toString())) {
            // Look up the user for their name
            DbUser user = TimeDatabase.Companion.getUserDao().findById(localUserId);
            // Without a user record there is no name for the error message, so the method logs and
            // returns without showing anything or starting a request.
            if (user == null) {
                WLog.INSTANCE.crit("Somehow did not find user while approving time with ID " + localUserId);
                return;
            }
            // The message is formatted with the user's full name. Only the error dialog is shown;
            // no approval request is sent.
            String clockedInErrorInfoData = (getString(R.string.approve_time_user_still_on_the_clock, user.getFullName()));
            // Show error that employee is still clocked in and cannot be approved
            alertDialogHelper.createAlertDialog(getString(R.string.error), clockedInErrorInfoData, requireContext());
        } else {
            ((TSMNavigationController) requireActivity()).updateTransparentLoadingView(true);
            // The hosting activity must be a TSMNavigationController; its loading overlay stays up
            // until handleApproveTimeEnd hides it. A single-element list is sent because the
            // service accepts many users.
            List<Integer> userIds = CollectionsKt.listOf(localUserId);
            // The end date is converted to the Kotlin date type the service expects. The callback
            // returns Unit because it implements a Kotlin function type.
            TimeApprovalService.INSTANCE.setApproveTime(userIds, ConvertersKt.toKotlinLocalDate(endWeekDate), approveTime, result -> {
                handleApproveTimeEnd(result, approveTime);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Completes an approve or unapprove request. If the fragment is no longer attached it returns
     * early and leaves the overlay untouched, since there is no activity to update.
     */
    private void handleApproveTimeEnd(ApiServiceResult<DbUser, DbUser> timesheetResult, boolean isApproval) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            WLog.INSTANCE.info("Not refreshing ApproveTimeListFragment as it no longer appears to be loaded");
            return;
        }

        ((TSMNavigationController) activity).updateTransparentLoadingView(false);
        // A failed result shows its own error through the activity. Success shows a snackbar
        // chosen by isApproval.
        if (timesheetResult.isNotSuccessful()) {
            timesheetResult.display(activity);
        } else {
            int resultMessageId = isApproval ? R.string.snack_time_approved : R.string.snack_time_unapproved;
            SnackBarManager.showSnack(view, getString(resultMessageId));
        }

        // Refreshes the time-worked child so that it reflects the new approval state.
        repaint();
    }

    /**
     * Opens the create timesheet modal activity for this user
     */
    public void timesheetActivityAddTimeSheetButtonHandler() {
        // Opens CreateTimesheetFragment in the modal activity with this user preselected. The
        // result comes back to onActivityResult under request code 101.
        WLog.INSTANCE.debug("BEGIN: timesheetActivityAddTimeSheetButtonHandler");

        // The layout field serves as the Context for the Intent.
        Intent tsMobileNewTimesheetModal = new Intent(layout, TSMModalActivity.class);

        tsMobileNewTimesheetModal.putExtra("fragmentClassnameKey", CreateTimesheetFragment.class.getName());
        tsMobileNewTimesheetModal.putExtra("showSelectUserFragment", true);
        tsMobileNewTimesheetModal.putExtra("localUserId", localUserId);

        // The code 101 must stay equal to the one checked in onActivityResult, or new timesheets
        // will not refresh this screen.
        startActivityForResult(tsMobileNewTimesheetModal, 101);

        WLog.INSTANCE.debug("END: timesheetActivityAddTimeSheetButtonHandler");
    }

    /**
     * Repeats onStart's choice: sync if no sync has succeeded yet; otherwise reload locally unless
     * a change-triggered refresh already did.
     */
    private void tryAgainClickHandler() {
        // Try to sync down if this is a fresh create. Otherwise try to update timesheets if they
        // have not been littered with by user actions (i.e. they did or did not add/edit/delete...
        // if they have not done anything yet we can try to do a fresh get)
        if (shouldSyncDownTimesheets) {
            syncDownTimesheetsInBackground();
        } else if (!wasUsersTimesheetsModified) {
            updateTimesheetsInBackground();
        }
    }

    /**
     * Loads the child time worked and timesheet list fragments into the parent fragment
     */
    private void createChildFragments() {

        // We show the time worked details of only a single user in this scenario
        ApproveTimeUserTimeWorkedFragment userTimeWorkedFragment = new ApproveTimeUserTimeWorkedFragment();
        // Single-view mode is set on the time-worked child before it is attached, and it receives
        // the approval permission through its arguments.
        userTimeWorkedFragment.setSingleViewMode(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("canApproveTime", canApproveTime);
        userTimeWorkedFragment.setArguments(bundle);

        TimesheetListFragment timesheetListFragment = new TimesheetListFragment();
        Bundle arguments = new Bundle();
        // "fromApproval" tells the timesheet list that it is shown inside approval.
        arguments.putBoolean("fromApproval", true);
        timesheetListFragment.setArguments(arguments);

        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.approveTimeUserBreakdownUserDetailsFragment, userTimeWorkedFragment);
        fragmentTransaction.add(R.id.approveTimeUserBreakdownTimesheetListFragment, timesheetListFragment);
        fragmentTransaction.commit();

        // Executing the transaction at once makes both children findable by container id as soon
        // as onCreateView returns.
        getChildFragmentManager().executePendingTransactions();

    }

    private void loadClickHandlers() {

        // Not found Layout try again button click handler
        view.findViewById(R.id.approveTimeUserBreakdownTryAgainButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryAgainClickHandler();
            }
        });
    }

    /**
     * Wraps the single userDetails map in a list, because updateUserDisplay takes a list of users.
     * It runs only while this fragment is added, since the child manager is used only then.
     */
    private void initializeUserTimeWorkedFragment() {
        ArrayList<HashMap<String, String>> users = new ArrayList<>();
        users.add(userDetails);
        // The child fragment manager can only be used while this fragment is added
        if (this.isAdded()) {
            // The cast relies on createChildFragments having put that child in this container.
            ApproveTimeUserTimeWorkedFragment tmp = (ApproveTimeUserTimeWorkedFragment) getChildFragmentManager().findFragmentById(R.id.approveTimeUserBreakdownUserDetailsFragment);
            if (tmp != null) {
                tmp.updateUserDisplay(users, startDate, endDate);
            }
        }
    }

    /**
     * Update the entire fragment display, including the user time worked  and the list of timesheets. Run a network sync in the background
     */
    synchronized private void updateEntireDisplayInBackground() {
        // Synchronized, and it starts a new ApproveTimeRequest only when none exists or the last
        // one has FINISHED. A second change during a refresh is therefore logged and dropped
        // rather than queued.
        if (userTimeWorkedRequest == null || userTimeWorkedRequest.getStatus() == AsyncTask.Status.FINISHED) {
            userTimeWorkedRequest = new ApproveTimeRequest(getContext(), localUserId, startDate, endDate, true,
                    new ApproveTimeRequest.ApproveTimeRequestListener() {
                        @Override
                        public void onPreExecute() {
                            // The repeating background sync job is cancelled while this refresh
                            // runs. Every failure and success path below recreates it.
                            new BrivaDorSyncJob(getContext()).cancelRepeatingSyncJob();
                            ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.VISIBLE);
                            ((LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownTimesheetListFragment)).setVisibility(View.GONE);
                            ((LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownUserDetailsFragment)).setVisibility(View.GONE);
                            ((RelativeLayout) view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout)).setVisibility(View.GONE);
                        }

                        @Override
                        public void onRequestFailure(Exception e) {
                            // On failure, all content is hidden and the no-results layout with its
                            // "Try Again" button is shown.
                            new BrivaDorSyncJob(getContext()).createRepeatingSyncJob(false);
                            ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.GONE);
                            ((LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownTimesheetListFragment)).setVisibility(View.GONE);
                            ((LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownUserDetailsFragment)).setVisibility(View.GONE);
                            ((RelativeLayout) view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout)).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onRequestSuccess(ArrayList<HashMap<String, String>> users) {
                            // On success, the user details reappear. The timesheet list stays
                            // hidden until updateTimesheetsInBackground's load finishes.
                            new BrivaDorSyncJob(getContext()).createRepeatingSyncJob(false);
                            ((LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownUserDetailsFragment)).setVisibility(View.VISIBLE);
                            // Since this is the single user time scenario update the primary user for reference later
                            userDetails = users.get(0);
                            // The first result must be present, since it replaces userDetails
                            // before the child is refreshed and the list is reloaded.
                            initializeUserTimeWorkedFragment();
                            updateTimesheetsInBackground();
                        }

                        @Override
                        public void onSyncFailed() {
                            // A sync failure shows an alert and restarts the repeating sync job,
                            // without changing any views.
                            alertDialogHelper.createSyncFailureAlertDialog(getContext());
                            new BrivaDorSyncJob(getContext()).createRepeatingSyncJob(false);
                        }
                    });

            ((ApproveTimeRequest) userTimeWorkedRequest).execute();
        } else {
            WLog.INSTANCE.info("Not updating display as we are already doing so");
        }
    }

    /**
     * Pulls this user's timesheets for the date range from the server. On success it loads them
     * from local storage into the list.
     */
    private void syncDownTimesheetsInBackground() {
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        userIds.add(localUserId);
        // The progress bar is shown while the request runs. A failure swaps it for the no-results
        // layout and leaves shouldSyncDownTimesheets true.
        timesheetSyncRequest = new TimesheetRequest(userIds,
                startDate,
                endDate,
                new TimesheetRequest.TimesheetRequestListener() {
                    @Override
                    public void onPreExecute() {
                        ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.VISIBLE);
                        ((RelativeLayout) view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout)).setVisibility(View.GONE);
                    }

                    @Override
                    public void onRequestFailure() {
                        ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.GONE);
                        ((RelativeLayout) view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRequestSuccess(Boolean resultsFound) {
                        ((RelativeLayout) view.findViewById(R.id.approveTimeUserBreakdownNoResultsLayout)).setVisibility(View.GONE);

                        // The list reload starts before the flag is cleared. Both happen in the
                        // same callback, so the order has no effect on the reload.
                        updateTimesheetsInBackground();

                        // Make sure to set the shouldSyncDownTimesheets flag back to false if
                        // we have completed a successful sync. Otherwise, let's keep it true
                        // so that we try to get down data when they press 'Try Again'.
                        shouldSyncDownTimesheets = false;
                    }
                });
        ((TimesheetRequest) timesheetSyncRequest).execute();
    }

    /**
     * Loads the user's timesheets for the range and hands them to the list child. The list
     * container is hidden and the progress bar shown until the load completes.
     */
    private void updateTimesheetsInBackground() {
        timesheetLoadRequest = new ApproveTimeLoadTimesheetsRequest(localUserId, startDate, endDate,
                new ApproveTimeLoadTimesheetsRequest.ApproveTimeLoadTimesheetsRequestListener() {
                    @Override
                    public void onPreExecute() {
                        ((LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownTimesheetListFragment)).setVisibility(View.GONE);
                        ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPostExecute(ArrayList<BrivaDorTimesheet> timesheetsArrayList) {
                        ((LinearLayout) view.findViewById(R.id.approveTimeUserBreakdownTimesheetListFragment)).setVisibility(View.VISIBLE);
                        ((ProgressBar) view.findViewById(R.id.approveTimeUserBreakdownProgressBar)).setVisibility(View.GONE);

                        // The result is delivered only while the fragment is added and the list
                        // child exists; otherwise it is dropped.
                        if (isAdded()) {
                            TimesheetListFragment tmp = (TimesheetListFragment) getChildFragmentManager().findFragmentById(R.id.approveTimeUserBreakdownTimesheetListFragment);
                            if (tmp != null) {
                                tmp.updateTimesheetDisplay(timesheetsArrayList, localUserId);
                            }
                        }
                    }
                });
        ((ApproveTimeLoadTimesheetsRequest) timesheetLoadRequest).execute();
    }

    /**
     * Launch reject time flow.
     *
     * @param localUserId local id of the user whose time is rejected
     */
    private void rejectUserTime(Integer localUserId) {
        // Opens RejectTimeFragment in the modal activity with the user id and date range.
        // startActivity requests no result, so this screen does not refresh from the reject flow
        // itself.
        WLog.INSTANCE.info("Rejecting time for local user: " + localUserId);
        Intent fragmentActivity = new Intent(layout, TSMModalActivity.class);
        fragmentActivity.putExtra("localUserId", localUserId);
        fragmentActivity.putExtra("startDate", startDate);
        fragmentActivity.putExtra("endDate", endDate);
        fragmentActivity.putExtra("fragmentClassnameKey", RejectTimeFragment.class.getName());
        AnalyticsEngine.Companion.getShared().trackButtonTap(analyticsContext, AnalyticsLabel.APPROVETIMEBREAKDOWN_REJECT, "reject_time_button");
        startActivity(fragmentActivity);
    }

    /**
     * Returns the same scope string that onStart uses for screen tracking.
     */
    @Override
    public String getAnalyticsScopeArea() {
        return "timesheets";
    }

    /**
     * Returns the same screen name that onStart uses for screen tracking.
     */
    @Override
    public String getAnalyticsScreenName() {
        return "approve_time_breakdown";
    }

    @Override
    public void repaint() {
        // After the base repaint, the time-worked child is redrawn from the current userDetails
        // and dates.
        super.repaint();

        initializeUserTimeWorkedFragment();
    }

}
