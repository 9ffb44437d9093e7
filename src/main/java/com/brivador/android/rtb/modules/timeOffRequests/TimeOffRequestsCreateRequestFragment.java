/*
 * Lets the logged-in user build and submit a time off request for a single jobcode passed in the
 * fragment arguments. onCreateView picks the title and submit wording, loads the jobcode and its
 * PTO setting, and creates an empty request. onStart then refreshes balances from the server and
 * draws the total, breakdown and details list. The details adapter calls back through the delegate
 * methods to add, delete and validate entries; every change re-sorts the entries and redraws the
 * total and breakdown. Submitting attaches the note, checks each entry's start against the book
 * close date, pushes the request, and on success forces a sync and finishes the activity with a
 * result.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.notes.BrivaDorNote;
import com.brivador.android.rtb.modules.notes.BrivaDorNoteException;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.TSToast;
import com.brivador.android.utils.TimesheetValidator;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

/**
 * Acts as the details adapter's delegate, so entry edits made in the list come back here to keep
 * the request, total and breakdown in step.
 */
public class TimeOffRequestsCreateRequestFragment extends BrivaDorFragment
        implements TimeOffRequestRequestDetailsAdapter.RequestDetailsAdapterDelegate,
        AnalyticsTracking {

    /**
     * Static, so the counter is shared by every instance and keeps rising across screens in the
     * same process; the first entry added gets 0, the next 1, and so on.
     */
    private static Integer uniqueTemporaryIdForNewRequests = 0;
    private TimeOffRequestsCreateRequestFragment analyticContext = this;
    private TextView submitButton;
    /**
     * Stays null when no "jobcodeId" argument is given or the jobcode fails to load; onStart then
     * skips all loading.
     */
    private BrivaDorJobcode jobcode;
    /**
     * Stays null if loading throws; the breakdown code checks for null before asking doesAccrue.
     */
    private BrivaDorUserPTOSetting userPTOSetting = null;
    /**
     * Built in onCreateView; its entries list is replaced by the adapter's list whenever a day is
     * added or deleted.
     */
    private BrivaDorTimeOffRequest timeOffRequest;
    /**
     * Kept in a field so the balance-load callback can cancel the "updating" toast once the call
     * returns.
     */
    private TSToast tsToast;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // All setup below runs only when the base class returns a view, so with a null view the
        // request and jobcode are never created.
        View view = super.onCreateView(R.layout.time_off_requests_fragment_create_request, inflater, container);

        if(view != null) {
            redrawNavigationBar();

            submitButton = view.findViewById(R.id.timeOffRequestsCreateRequestSubmitButton);


            // Admins get the direct-entry wording even when direct entry is off, but the request
            // status set further down depends only on the direct-entry flag, so such an admin
            // still submits a "pending" request.
            if (TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled() ||
                    PermissionService.INSTANCE.isAdmin(UserService.getLoggedInUserId())) {
                // Title and submit text for direct entry create request or admins
                setTitle(R.string.time_off_requests_direct_entry_create_request_title);
                submitButton.setText(R.string.time_off_requests_direct_entry_create_request_submit);
            } else {
                // Title and submit text for create request scheme
                setTitle(R.string.time_off_requests_create_request_title);
                submitButton.setText(R.string.time_off_requests_create_request_submit);
            }

            // The jobcode id is the only input that selects which time off type and balances this
            // screen works with.
            if (getArguments() != null && getArguments().containsKey("jobcodeId")) {
                try {
                    jobcode = new BrivaDorJobcode(getContext(),
                            getArguments().getInt("jobcodeId"));
                    // Loaded only after the jobcode succeeds because it needs the jobcode's local
                    // id; if the jobcode load throws, this line is skipped and the setting stays
                    // null.
                    userPTOSetting = new BrivaDorUserPTOSetting(getContext(),
                            UserService.getLoggedInUserId(), jobcode.getLocalId());
                } catch (BrivaDorJobcodeException e) {
                    TLog.error("Unable to load time off jobcode id: "
                            + getArguments().getInt("jobcodeId")
                            + " \n" + Log.getStackTraceString(e));
                } catch (BrivaDorUserPTOSettingException e) {
                    // Here the jobcode is already set, so onStart still loads balances and the
                    // screen works with a null setting.
                    TLog.error("Unable to load time off settings "
                            + "or settings don't exist for jobcode id: "
                            + getArguments().getInt("jobcodeId")
                            + ". Creating template to use. \n" + Log.getStackTraceString(e));
                }
            }

            // Created whether or not a jobcode loaded, so the back and submit handlers can always
            // read its entries.
            timeOffRequest = new BrivaDorTimeOffRequest(getContext());
            // A blank status for direct entry and "pending" otherwise; onAddDayClicked applies the
            // same rule to each new entry.
            timeOffRequest.setStatus((TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled()) ? "" : "pending");
            timeOffRequest.setUserId(UserService.getLoggedInUserId());
            // Starts with an empty list so size checks in onBackPressed and the submit handler
            // work before any day is added.
            timeOffRequest.setEntries(new ArrayList<>());

            submitButton.setOnClickListener(
                    v-> submitRequestClickHandler()

            );
        }

        return view;
    }

    @Override
    public void repaint() {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a jobcode (none given, or it failed to load) there is no time off type to show
        // balances or entries for, so nothing is loaded.
        if (jobcode == null) {
            return;
        }

        // Load any updated time off balances from the server. The details list is refreshed
        // when the call completes.
        loadUserTimeoffBalances();

        // Update data on view.
        this.updateRequestTotal();
        // Today is the breakdown's end date at start, while getUserTimeoffBalance derives its own
        // date from the last listed entry, or today if none.
        this.updateRequestBreakdown(getUserTimeoffBalance(), new Date());
        // Runs after updateRequestTotal, so on the first start the total is read from the
        // request's empty list and shows zero; each start builds a fresh adapter from the
        // request's entries.
        this.updateRequestDetails();
    }

    @Override
    protected Boolean onBackPressed() {
        // Only a request with at least one entry asks before discarding; an empty one closes
        // straight away through the layout.
        if (timeOffRequest.getEntries().size() > 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            alert.setMessage(getActivity().getString(TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled()
                    ? R.string.time_off_requests_direct_entry_create_discard_changes_dialog_title
                    : R.string.time_off_requests_create_discard_changes_dialog_title))
                    .setPositiveButton(
                            getActivity()
                                    .getString(R.string.discard)
                                    .toUpperCase(), (dialog, id) -> {
                                // Discarding finishes with RESULT_OK and an intent with no action,
                                // unlike a successful submit, whose intent carries the
                                // "time_off_request_created" action for the caller to tell the two
                                // apart.
                                Intent intent = new Intent();
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                    )
                    .setNegativeButton(
                            getActivity().getString(R.string.time_off_requests_create_keep),
                            (dialog, id) -> dialog.cancel()
                    );
            // Not cancelable, so the user must choose discard or keep rather than tap outside.
            alert.setCancelable(false);
            this.alertDialogHelper.showDialog(alert, this.getActivity(), false);
        } else {
            this.layout.abort();
        }

        return false;
    }


    /**
     * Checks for entries first, then attaches the note, then validates; only a request that passes
     * every step is pushed.
     */
    private void submitRequestClickHandler() {
        // The null check covers a request that was never created because the view was null.
        if(timeOffRequest == null || timeOffRequest.getEntries().size() == 0) {
            TLog.info("There are no entries to submit! Presenting error dialog to user.");
            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), UIHelper.getAlertDialogStyle()));
            alert.setTitle(getResources().getString(R.string.time_off_requests_unable_to_submit))
                    .setMessage(getResources().getString(R.string.time_off_requests_error_no_entries))
                    .setPositiveButton(getResources().getString(com.intuit.time.R.string.close), (dialog, id) -> {
                            });
            alert.setCancelable(false);
            AlertDialog dialog = alert.create();
            dialog.show();
            return;
        }

        WLog.INSTANCE.info("Submit Time Off Request icon selected. Uploading requests ...");

        // Find notes and parse into a list
        final EditText notes = getView().findViewById(R.id.timeOffRequestsCreateRequestNotes);
        // The notes list is always replaced, so a blank field sends an empty list even if an
        // earlier attempt had a note.
        List<BrivaDorNote> arrayOfNotes = new ArrayList<>();

        // Length is not trimmed, so text made only of spaces still becomes a note.
        if (notes.getText().length() > 0) {
            try {
                // If the note object cannot be built, the exception is swallowed and the request
                // goes on without a note.
                BrivaDorNote brivaDorNote = new BrivaDorNote(getContext());
                brivaDorNote.setNote(notes.getText().toString());
                arrayOfNotes.add(brivaDorNote);
            } catch (BrivaDorNoteException ignored) {
            }
        }

        timeOffRequest.setNotes(arrayOfNotes);

        // Validation runs on the entries only after notes are attached, and a failure leaves the
        // screen open with its dialog.
        if (isValidRequest()) {
            submitTimeOffRequest();
        }
    }

    /**
     * Sums every entry's duration and shows it as standard time, coloring it as an error when the
     * adapter reports a conflict.
     */
    private void updateRequestTotal() {
        if (getView() != null) {
            // Find request details list and request total views.
            final RecyclerView requestDetailsList = getView().findViewById(R.id.timeOffRequestsCreateRequestRequestDetails);
            final TextView requestTotal = getView().findViewById(R.id.timeOffRequestsCreateRequestRequestTotal);

            // Durations are in seconds, as onAddDayClicked builds them from hours times 3600; two
            // 8-hour days give 28800 + 28800 = 57600.
            int totalDuration = 0;

            // The color is reset to primary on each call so an earlier error color clears once the
            // conflict is gone.
            requestTotal.setTextColor(UIHelper.resolveColorFor(getContext(),
                    android.R.attr.textColorPrimary));

            List<BrivaDorTimeOffEntry> timeOffEntries;
            // The adapter's list holds the user's edits, so it is preferred; the request's list is
            // used only before an adapter is attached.
            if (requestDetailsList.getAdapter() != null) {
                TimeOffRequestRequestDetailsAdapter adapter =
                        (TimeOffRequestRequestDetailsAdapter) requestDetailsList.getAdapter();
                // The adapter reports its error state as an int, and only the value 1 switches the
                // total to the negative color.
                timeOffEntries = adapter.getTimeOffEntries();
                // If there is a conflict, show the total in the negative badge color
                if (adapter.areTimeOffEntriesInErrorState() == 1)
                    requestTotal.setTextColor(UIHelper.resolveColorFor(
                            getContext(), R.attr.textBadgeNegative));
            } else {
                timeOffEntries = timeOffRequest.getEntries();
            }

            for (BrivaDorTimeOffEntry entry : timeOffEntries) {
                totalDuration += entry.getDuration();
            }

            requestTotal.setText(UIHelper.getStandardTimeFormatted(totalDuration));
            requestTotal.setContentDescription(UIHelper.getStandardHoursAndMinutesContentDescription(totalDuration));
        }
    }

    /**
     * Builds a breakdown model from the user, jobcode, PTO setting, balance and end date, and
     * pushes it into the expandable list, creating the list adapter only once.
     */
    private void updateRequestBreakdown(BrivaDorUserTimeoffBalance userTimeoffBalance, Date endDate) {
        if (getView() != null) {
            // Find request breakdown view
            final ExpandableListView requestBreakdown = getView().findViewById(R.id.timeOffRequestsCreateRequestRequestBreakdown);

            TimeOffRequestsRequestBreakdownModel breakdownModel =
                    TimeOffRequestsRequestBreakdownModel.getCreateRequestData(
                            UserService.getLoggedInUser()
                            , this.jobcode
                            , this.userPTOSetting
                            , userTimeoffBalance
                            , endDate);

            // The first call creates the adapter; later calls only swap its model, so the list
            // keeps its adapter between updates.
            if (requestBreakdown.getExpandableListAdapter() == null) {
                requestBreakdown.setAdapter(new TimeOffRequestsRequestBreakdownListAdapter(
                        getContext(),
                        breakdownModel,
                        this.userPTOSetting));
            } else {
                ((TimeOffRequestsRequestBreakdownListAdapter) requestBreakdown.getExpandableListAdapter())
                        .setRequestBreakdownCreateModel(breakdownModel);
            }

            // Groups may expand only when the static model flag allows it and a loaded setting
            // accrues; otherwise the arrow is removed.
            if (TimeOffRequestsRequestBreakdownModel.allowExpandCollapse &&
                    this.userPTOSetting != null && this.userPTOSetting.doesAccrue()) {
                UIHelper.setGroupIndicatorToRight(getActivity(), requestBreakdown);
            } else {
                // removes arrow
                requestBreakdown.setGroupIndicator(null);
            }

            // Returning true from onGroupClick consumes the click so the group cannot expand;
            // returning false lets ExpandableListView expand or collapse after the height is
            // recalculated.
            requestBreakdown.setOnGroupClickListener(
                    new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            if (TimeOffRequestsRequestBreakdownModel.allowExpandCollapse &&
                                    userPTOSetting != null && userPTOSetting.doesAccrue()) {
                                // The height is set before the default expand or collapse, so the
                                // list can be sized for the clicked group.
                                UIHelper.setListViewHeight(parent, groupPosition);
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
            );
        }
    }

    /**
     * Update time off request details with entries
     */
    private void updateRequestDetails() {
        // Called from onStart, so each start installs a new layout manager and a new adapter over
        // the request's current entries.
        if (getView() != null) {
            final RecyclerView requestDetailsList = getView().findViewById(R.id.timeOffRequestsCreateRequestRequestDetails);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            requestDetailsList.setLayoutManager(layoutManager);
            // The divider is added only once, so repeated starts do not stack dividers.
            if (requestDetailsList.getItemDecorationCount() == 0) {
                requestDetailsList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            }
            // Passing this fragment as the delegate routes the adapter's add, delete, validate and
            // change events back to this class.
            requestDetailsList.setAdapter(
                    new TimeOffRequestRequestDetailsAdapter(
                            getContext(),
                            timeOffRequest.getEntries(),
                            this.getUserTimeoffBalance(),
                            userPTOSetting,
                            this));
            // Nested scrolling is turned off so the list does not scroll on its own inside the
            // screen.
            ViewCompat.setNestedScrollingEnabled(requestDetailsList, false);
        }
    }

    /**
     * Shows the loading spinner and blocks user interaction while the request is being saved.
     */
    private void showSpinnerAndDisableScreen() {
        // Shows the spinner and sets FLAG_NOT_TOUCHABLE on the host window, which blocks every
        // touch until showScreenAndDisableSpinner clears it.
        if (getView() != null) {
            final ProgressBar progressBar = getView().findViewById(R.id.timeOffRequestsCreateRequestProgressBar);
            progressBar.setVisibility(View.VISIBLE);
            // Disable screen interaction until call completes. Re-enable in showScreenAndDisableSpinner
            this.layout.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Disabling the button as well stops a second submit from starting while the first is
            // in flight.
            submitButton.setEnabled(false);
        }
    }

    /**
     * Reverses showSpinnerAndDisableScreen: hides the spinner, shows the main layout, clears the
     * window flag and re-enables the submit button.
     */
    private void showScreenAndDisableSpinner() {
        if (getView() != null) {
            ProgressBar spinner = getView().findViewById(R.id.timeOffRequestsCreateRequestProgressBar);
            LinearLayout mainView = getView().findViewById(R.id.timeOffRequestsCreateRequestMainLayout);

            // Hide loading spinner and re-show the screen after the request call has finished.
            spinner.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);

            // Re-enable screen interaction.
            this.layout.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            submitButton.setEnabled(true);
        }
    }

    /**
     * Push the request to the server and handle the result
     */
    private void submitTimeOffRequest() {
        // The screen is locked before the push so the user cannot edit or resubmit while it runs.
        this.showSpinnerAndDisableScreen();
        WLog.INSTANCE.info("Starting a time off request.");
        // The callback is tied to the view lifecycle owner, and it returns Unit because the
        // callback is a Kotlin function type.
        TimeOffService.pushUpTimeOffRequest(getViewLifecycleOwner(), timeOffRequest, result -> {
            // The screen is unlocked first, on both the failure and success paths.
            this.showScreenAndDisableSpinner();
            if (result.isNotSuccessful()) {
                WLog.INSTANCE.error("Received an error attempting to submit a time off request.");
                FragmentActivity activity = getActivity();
                // The activity may already be gone when the result arrives, in which case the
                // error is only logged.
                if (activity != null) {
                    result.display(activity);
                }
            } else {
                WLog.INSTANCE.info("Successfully submitted a time off request.");
                onTimeOffRequestComplete();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Respond to the save operation completing: start a sync and close the screen with a result
     * telling the caller that the new record was created.
     */
    private void onTimeOffRequestComplete() {
        // Update time off balances anytime a new timeoff request is created
        BrivaDorUserTimeoffBalance.haveLoadedUserTimeoffBalances = false;

        // The sync is built with the application context, so it does not depend on this activity,
        // which finishes right after.
        WLog.INSTANCE.info("Starting sync from submitting a TimeOffRequest");
        BrivaDorSyncJob sync = new BrivaDorSyncJob(BrivaDorMobile.getContext());
        sync.forceSync(false, SyncSource.OTHER);

        // Close this window after triggering the sync
        if (getActivity() != null) {
            // The "time_off_request_created" action tells the caller that a request was created,
            // as opposed to the action-less intent sent on discard.
            Intent intent = new Intent("time_off_request_created");
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Reload time off balances from the server to make sure they have the latest available
     * information.
     */
    private void loadUserTimeoffBalances() {
        // A long toast is shown while balances load and is cancelled in the callback whatever the
        // result.
        tsToast = TSToast.makeText(getActivity(), getResources().getString(R.string.time_off_requests_updating), Toast.LENGTH_LONG);
        tsToast.show();

        TimeOffService.loadTimeOffBalances(getViewLifecycleOwner(), result -> {
                tsToast.cancel();

                FragmentActivity activity = getActivity();
                // A null activity means the screen has been left, so neither an error nor a
                // refresh is shown.
                if (activity == null) return Unit.INSTANCE; // don't update if no longer on this view

                if (!result.isSuccessful()) {
                    result.display(activity);
                } else {
                    // On success only the details list is refreshed; the total and breakdown are
                    // redrawn later by onEntryChanged.
                    final RecyclerView requestDetailsList =
                            view.findViewById(R.id.timeOffRequestsCreateRequestRequestDetails);
                    ((TimeOffRequestRequestDetailsAdapter) requestDetailsList.getAdapter()).notifyDataSetChanged();
                }
                return Unit.INSTANCE;
            }
        );
    }


    /**
     * Loads the user timeoff balance for the Time Off Balances Request Breakdown
     *
     * @return The User's Timeoff Balance.
     */
    private BrivaDorUserTimeoffBalance getUserTimeoffBalance() {
        // Get requested date from last entry added to the screen. Use current date if nothing was found.
        Date endDate = new Date();
        // The end date comes from the last entry in the adapter's list, or today when there is no
        // view, no adapter or no entries; onEntryChanged sorts the list first, so after an edit
        // the last entry is the latest.
        if (getView() != null) {
            TimeOffRequestRequestDetailsAdapter adapter = (TimeOffRequestRequestDetailsAdapter)
                    ((RecyclerView) getView().findViewById(R.id.timeOffRequestsCreateRequestRequestDetails)).getAdapter();
            if (adapter != null) {
                List<BrivaDorTimeOffEntry> sheetsTimeOffEntries = adapter.getTimeOffEntries();
                if (sheetsTimeOffEntries.size() > 0) {
                    // Parse date string in format YYYY-MM-DD from last entry.
                    String dateString = sheetsTimeOffEntries.get(sheetsTimeOffEntries.size() - 1).getDate();
                    // Entry dates are stored as yyyy-MM-dd strings, so they are parsed with that
                    // pattern.
                    endDate = DateTimeHelper.getInstance().dateFromString(dateString, "yyyy-MM-dd");
                }
            }
        }

        // Update breakdown from time off data available with the endDate.
        return BrivaDorUserTimeoffBalance.getUserTimeoffBalance(
                UserService.getLoggedInUserId(),
                this.jobcode.getLocalId(),
                dateTimeHelper.dateFromDate(endDate, "yyyy-MM-dd"));
    }


    /**
     * Creates a new timeoff entry and adds it to the list of entries
     */
    @Override
    public void onAddDayClicked(List<BrivaDorTimeOffEntry> entries) {
        // With existing entries, the list is sorted in place and its last entry is copied and
        // moved one day later; with none, an all-day entry for today is built from the daily
        // regular hours setting.
        BrivaDorTimeOffEntry newEntry;

        if (entries.size() > 0) {
            // Create entry from the latest entry on the screen
            Collections.sort(entries);
            // The copy keeps the last entry's other fields, so a 09:00 to 17:00 day becomes a
            // 09:00 to 17:00 day one date later, with the same duration and jobcode.
            newEntry =
                    new BrivaDorTimeOffEntry(getContext(), entries.get(entries.size() - 1));

            // Move all dates to the next day
            Date date = dateTimeHelper.getInstance().dateFromString(newEntry.getDate(), "yyyy-MM-dd");
            date = dateTimeHelper.getInstance().addDaysToDate(date, 1, false);
            newEntry.setDate(dateTimeHelper.getInstance().stringFromDate(date, "yyyy-MM-dd"));

            // If we are date shifting - update the start and end times too!
            date = dateTimeHelper.getInstance().dateFromString(newEntry.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZ");
            date = dateTimeHelper.getInstance().addDaysToDate(date, 1, false);
            newEntry.setStartTime(dateTimeHelper.getInstance().stringFromDate(date, "yyyy-MM-dd'T'HH:mm:ssZ"));

            date = dateTimeHelper.getInstance().dateFromString(newEntry.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZ");
            date = dateTimeHelper.getInstance().addDaysToDate(date, 1, false);
            newEntry.setEndTime(dateTimeHelper.getInstance().stringFromDate(date, "yyyy-MM-dd'T'HH:mm:ssZ"));
        } else {
            // Set default values for new entry: all day time off for the daily regular hours today
            newEntry = new BrivaDorTimeOffEntry(getContext());
            // The jobcode comes from the fragment's loaded jobcode, so this branch needs a jobcode
            // that loaded.
            newEntry.setEntryMethod("manual");
            newEntry.setJobcodeId(this.jobcode.getLocalId());

            // Date start = Today in yyyy-mm-dd format
            String startTimeString = dateTimeHelper.getInstance().stringFromDate(new Date(), "yyyy-MM-dd");
            newEntry.setDate(startTimeString);

            // Falls back to 8.0 hours when the setting is absent.
            double dailyHours = SettingService.INSTANCE.getDouble("general", "daily_regular_hours", 8.0);
            // Hours become seconds: 8.0 gives 28800 and 7.5 gives 27000; the int cast drops any
            // fractional second.
            double duration = dailyHours * 60.0 * 60.0;
            newEntry.setDuration((int) duration);

            newEntry.setEntryMethod("manual");
            newEntry.setStatus((TimeOffService.INSTANCE.isTimeOffRequestsDirectEntryEnabled()) ? "" : "pending");

            // All-day start and end times come from the date string, and the end is derived from
            // the start, so both fall on the same day.
            Date startDate = BrivaDorTimeOffEntry.getStartTimeForAllDay(startTimeString);
            newEntry.setStartTime(dateTimeHelper.getInstance().dateToISO8601String(startDate));

            Date endDate = BrivaDorTimeOffEntry.getEndTimeForAllDay(startDate);
            newEntry.setEndTime(dateTimeHelper.getInstance().dateToISO8601String(endDate));
        }

        // Every entry added here takes the next counter value, so no two such entries share a
        // temporary id in the same process.
        newEntry.setTemporaryId(uniqueTemporaryIdForNewRequests);
        uniqueTemporaryIdForNewRequests++;

        entries.add(newEntry);
        // The request now holds the same list the adapter passed in, so later in-place edits to it
        // are seen at submit.
        timeOffRequest.setEntries(entries);

        // Reset layout and save to retain the changes
        if (getView() != null) {
            ((TimeOffRequestRequestDetailsAdapter)
                    ((RecyclerView) getView().findViewById(R.id.timeOffRequestsCreateRequestRequestDetails)).getAdapter()
            ).setTimeOffData(timeOffRequest.getEntries(), getUserTimeoffBalance());
        }
        // onEntryChanged re-sorts the list and redraws the total and breakdown for the added day.
        this.onEntryChanged();
    }

    /**
     * Deletes a timeoff entry from the list.
     */
    @Override
    public void onDeleteDayClicked(List<BrivaDorTimeOffEntry> entries, int positionRemoval) {
        // Remove the timeoff at the given position
        entries.remove(positionRemoval);
        // positionRemoval must be a valid index into the passed list, or List.remove throws; the
        // request then takes the shortened list.
        timeOffRequest.setEntries(entries);

        // Reset layout and save to retain the changes
        if (getView() != null) {
            ((TimeOffRequestRequestDetailsAdapter)
                    ((RecyclerView) getView().findViewById(R.id.timeOffRequestsCreateRequestRequestDetails)).getAdapter()
            ).setTimeOffData(entries, getUserTimeoffBalance());
        }
        // Redraws the total and breakdown, which fall back to today's date if the last entry was
        // removed.
        this.onEntryChanged();
    }

    /**
     * Validates the user input when edits are submitted
     */
    @Override
    public Boolean canChangeEntry(Integer uniqueId, Date startTime, Date endTime, Boolean allDay) {
        // Runs three checks in order (an all-day clash on the same date, a start after the end, an
        // overlap with another entry); the first failure shows a non-cancelable dialog and returns
        // false, and with no view every change is allowed.
        if (getView() != null) {
            TimeOffRequestRequestDetailsAdapter adapter = (TimeOffRequestRequestDetailsAdapter)
                    ((RecyclerView) getView().findViewById(R.id.timeOffRequestsCreateRequestRequestDetails)).getAdapter();
            List<BrivaDorTimeOffEntry> sheetsTimeOffEntries = adapter.getTimeOffEntries();

            // First check for existing entry since the dates for this check have not changed
            Date checkDate = dateTimeHelper.dateFromDate(startTime, "yyyy-MM-dd");
            // The date is cut to yyyy-MM-dd first, so only the day of the start time counts for
            // this check.
            if (BrivaDorTimeOffEntry.checkForEventExistsForDate(uniqueId, checkDate, !allDay, sheetsTimeOffEntries)) {
                String message;
                // The all-day flag picks the message: a date conflict for an all-day entry, or an
                // undo-all-day notice for a timed one.
                if (allDay) {
                    message = String.format(
                            BrivaDorMobile.getContext().getString(R.string.time_off_requests_all_day_date_conflict_message)
                            , dateTimeHelper.stringFromDate(checkDate, "MMM d")
                    );
                } else {
                    message = String.format(
                            BrivaDorMobile.getContext().getString(R.string.time_off_requests_undo_all_day_message),
                            dateTimeHelper.stringFromDate(checkDate, "MMM d"));
                }

                String title = allDay ? BrivaDorMobile.getContext().getString(R.string.time_off_requests_all_day_date_conflict_title)
                        : BrivaDorMobile.getContext().getString(R.string.time_off_requests_undo_all_day_title);

                TLog.info("Only 1 'all day' event per day allowed. <" + message + ">");
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), UIHelper.getAlertDialogStyle()));
                alert.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("CLOSE", (dialog, id) -> TLog.info("User confirmed the alert time off request only 1 All Day per/day dialog"));
                alert.setCancelable(false);
                AlertDialog dialog = alert.create();
                dialog.show();

                return false;
            }

            // Check for valid start and end times
            if (startTime.after(endTime)) {
                // Only a start strictly after the end is rejected, so equal start and end times
                // pass this check.
                String message = BrivaDorMobile.getContext().getString(R.string.time_off_requests_wrong_times_entered_message);
                TLog.info("Timeoff request has invalid Start and End times. <" + message + ">");
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), UIHelper.getAlertDialogStyle()));
                alert.setTitle(BrivaDorMobile.getContext().getString(R.string.time_off_requests_not_allowed))
                        .setMessage(message)
                        .setPositiveButton("CLOSE", (dialog, id) -> TLog.info("User confirmed the alert time off request invalid Start and End times dialog"));
                alert.setCancelable(false);
                AlertDialog dialog = alert.create();
                dialog.show();

                return false;
            }

            // Check for overlaps (conflicts)
            BrivaDorTimeOffEntry conflict = BrivaDorTimeOffEntry.checkForOverlappingTimes(uniqueId, startTime, endTime, sheetsTimeOffEntries);
            if (conflict != null) {
                // The time format setting chooses between a 12-hour pattern with AM/PM and a
                // 24-hour pattern for the conflicting entry's times.
                String dateFormat = (SettingService.INSTANCE.getTimeFormat() == 12) ? "MMM d, h:mm a" : "MMM d, HH:mm";
                String message = UIHelper.getStandardConflictErrorMessage("time off request", conflict.getStartTime(), conflict.getEndTime(), dateFormat);
                TLog.info("Timeoff request conflict found. <" + message + ">");
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), UIHelper.getAlertDialogStyle()));
                alert.setTitle("Conflict found")
                        .setMessage(message)
                        .setPositiveButton("CLOSE", (dialog, id) -> TLog.info("User confirmed the alert time off request conflict dialog"));
                alert.setCancelable(false);
                AlertDialog dialog = alert.create();
                dialog.show();

                return false;
            }
        }
        // Reached when there is no view or when all three checks pass.
        return true;
    }

    /**
     * Anytime any entry changes, do the following:
     *
     * 1) Update the data source for the entry list, sort it, and set it so that the
     * views are updated with the new data.
     *
     * 2) Update the request breakdown. This will show how many time off hours the
     * user will have if the request is submitted.
     */
    @Override
    public void onEntryChanged() {
        // Entry changed or deleted. Update saved entry data and redraw the screen with new entries
        // Update request total and request breakdown in case the last one was deleted
        if (getView() != null) {
            // Sorts the adapter's list in place before anything else, so the balance lookup and
            // the end date below both see the latest entry last.
            TimeOffRequestRequestDetailsAdapter adapter = (TimeOffRequestRequestDetailsAdapter)
                    ((RecyclerView) getView().findViewById(R.id.timeOffRequestsCreateRequestRequestDetails)).getAdapter();
            List<BrivaDorTimeOffEntry> entries = adapter.getTimeOffEntries();
            Collections.sort(entries);

            // Update the data for the adapter & reset the layout. This will update the UI with changes.
            adapter.setTimeOffData(entries, getUserTimeoffBalance());

            // Update the request breakdown. This will show how many time off hours the
            // user will have if the request is submitted.
            Date endDate;
            // Uses the same end-date rule as getUserTimeoffBalance: the last entry's day, or today
            // for an empty list.
            if (entries.size() > 0) {
                String dateString = entries.get(entries.size() - 1).getDate();
                endDate = DateTimeHelper.getInstance().dateFromString(dateString, "yyyy-MM-dd");
            } else {
                endDate = new Date();
            }
            updateRequestTotal();
            updateRequestBreakdown(getUserTimeoffBalance(), endDate);
        }
    }

    /*
    Checks that no entry starts before the QuickBooks closed book date; shows an error otherwise
     */
    private Boolean isValidRequest() {
        // Checks each entry's start time in list order and stops at the first one past the book
        // close date, so at most one dialog appears.
        for (BrivaDorTimeOffEntry sheetsTimeOffEntry : timeOffRequest.getEntries()) {
            TimesheetValidator timesheetValidator = new TimesheetValidator(getContext());
            try {
                timesheetValidator.checkIfTimesheetPastQBBookCloseDate(sheetsTimeOffEntry.getStartTime());
            } catch (TimesheetInvalidException exception) {
                Context inContext = getContext();
                // The dialog needs an attached context, but false is returned either way, so
                // submission stops even when no dialog can be shown.
                if (inContext != null) {
                    new AlertDialogHelper().createAlertDialog(
                            inContext.getString(R.string.error),
                            inContext.getString(R.string.alert_qbo_closed_book_unable_to_save_timesheet),
                            inContext);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Screen name reported to analytics for this screen.
     */
    @Override
    public String getAnalyticsScreenName() {return "time_off_requests";}

    /**
     * Scope area reported to analytics alongside the screen name.
     */
    @Override
    public String getAnalyticsScopeArea() {return "time_off";}
}
