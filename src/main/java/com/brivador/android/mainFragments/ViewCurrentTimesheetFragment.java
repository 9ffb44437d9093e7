/*
 * Shows the logged-in user's open, clocked-in timesheet and lets them change its jobcode, custom
 * fields, notes and start time, or take a break, switch, or clock out. onCreate reads the active
 * timesheet row into timesheetItem, and onCreateView builds the child fragments on first creation.
 * Those children hold the editable values, and the getters read them back whenever the timesheet
 * is checked or saved. onStart repaints the screen, listens for a local "_timesheet_edited"
 * broadcast and starts a one-second timer for the elapsed-time labels; onStop undoes the timer and
 * the listener. Each edit, whether from onFragmentResult or the broadcast, saves and then
 * repaints, and forceRedirect leaves this screen whenever the stored clock state no longer matches
 * it.
 */
package com.brivador.android.mainFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivador.android.TSMModalActivity;
import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorApp2AppManager;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationChangedReceiver;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Attachments.AttachmentsFragment;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.nestedFragments.ActionFragment;
import com.brivador.android.nestedFragments.CustomFieldsFragment;
import com.brivador.android.nestedFragments.JobcodeFragment;
import com.brivador.android.nestedFragments.LocationMapFragment;
import com.brivador.android.nestedFragments.NotesFragment;
import com.brivador.android.nestedFragments.SimplifiedTimeInFragment;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.NotificationHelper;
import com.brivador.android.utils.UIHelper;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited members view, layout, dataHelper, dateTimeHelper, alertDialogHelper and
 * isUnitTesting throughout; every child-fragment lookup assumes createChildFragments (or fragment
 * restoration) has already placed the children in their containers.
 */
public class ViewCurrentTimesheetFragment extends BrivaDorFragment {

    /**
     * Created in onCreate; the edit receiver posts through it, so the save and repaint run on a
     * later turn of the main looper instead of inside onReceive.
     */
    private Handler handler;
    /**
     * Active timesheet row as JSON, read for the keys _id, jobcode_id, start and json_object. It
     * stays null until loadTimesheet finds the user on the clock and parses the row, which is why
     * several readers catch NullPointerException and fall back to defaults.
     */
    private JSONObject timesheetItem;
    /**
     * ISO 8601 start string set by loadInformation and kept across instance state; the
     * elapsed-time labels measure from it on every timer tick.
     */
    private String startTime;
    /**
     * Seconds field (0 to 59) of the parsed start time, used by updateSecondsValue to align the
     * seconds label with the start.
     */
    private int startTimeSecond;
    private BrivaDorApp2AppManager app2AppManager;

    /**
     * Built fresh in each onStart and set back to null after unregistering, so the unregister in
     * onDestroy is skipped when onStop already did it.
     */
    private BroadcastReceiver editBroadcastReceiver;

    /**
     * Bundle keys shared by onSaveInstanceState and onViewStateRestored; both sides must use the
     * same strings or the restore branches never match.
     */
    private final String SAVEINSTANCEKEY_LOCALJOBCODEID = "localJobcodeId";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";
    private final String SAVEINSTANCEKEY_NOTES = "notes";
    private final String SAVEINSTANCEKEY_STARTTIME = "startTime";

    /**
     * Built from the runtime class, so a subclass logs under its own class name.
     */
    public final String LOG_TAG = this.getClass().getName();

    /**
     * Null whenever no ticker is running. startCurrentTaskSecondsTimer only creates one while this
     * is null, and onStop cancels it and nulls it so the next start builds a new Timer, since a
     * cancelled Timer cannot schedule again.
     */
    private Timer currentTaskSecondsTimer = null;
    /**
     * Replaced every time a Timer is started because a TimerTask instance cannot be scheduled a
     * second time.
     */
    private TimerTask currentTaskSecondsTimerTask = null;

    /**
     * Captured in showCallout so the posted runnable can reach the window service after the layout
     * pass.
     */
    private Context context;

    /**
     * Loads the active timesheet before any view exists, so timesheetItem is ready when
     * createChildFragments needs the timesheet id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app2AppManager = new BrivaDorApp2AppManager(getActivity());
        handler = new Handler();
        loadTimesheet();
    }

    /**
     * Child fragments are added only when there is no saved state; on recreation the child
     * fragment manager restores them into the same containers, and adding them again would stack
     * duplicates.
     */
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_view_current_timesheet, inflater, container, savedInstanceState);

        setTitle(getResources().getString(R.string.activity_view_current_timesheet_title));

        if (null == savedInstanceState) {
            createChildFragments();
        }

        // Listeners are bound on every view creation because each inflation produces new Button
        // instances.
        loadClickHandlers();

        return view;
    }

    /**
     * repaint runs first so the screen is filled, or the redirect happens, before the edit
     * receiver is live; setSimplifiedTimeInModes then configures the start-time child, which
     * exists by now.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.MYTIMECARD);

        repaint();

        // The action is this class's runtime name plus "_timesheet_edited", the same string used
        // in the IntentFilter below, so a sender must build the name from this class to reach it.
        editBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if ((intent != null) && intent.getAction().equalsIgnoreCase(ViewCurrentTimesheetFragment.this.getClass().getName() + "_timesheet_edited")) {
                    // Saving before repainting matters: repaint reloads from the database, so
                    // repainting first would show the old values.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            saveTimesheet();
                            repaint();
                        }
                    });


                }
            }
        };

        // Registered here and unregistered in onStop, so edits are only handled while the fragment
        // is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(editBroadcastReceiver,
                new IntentFilter(getClass().getName() + "_timesheet_edited"));

        ZalviriaBrivaDor.show(layout, ZalviriaBrivaDor.TAG_SCREEN_VIEW_CURRENT_TIMESHEET);


        setSimplifiedTimeInModes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callout is skipped when forceRedirect has just moved to another screen;
        // forceRedirect itself performs that navigation.
        if (!forceRedirect()) {
            showCallout();
        }
    }

    @Override
    public void onStop() {
        // Stopping the ticker prevents UI updates while the fragment is hidden; repaint in the
        // next onStart starts a new one.
        super.onStop();

        if (null != currentTaskSecondsTimer) {
            currentTaskSecondsTimer.cancel();
            currentTaskSecondsTimer = null;
        }

        if (null != editBroadcastReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(editBroadcastReceiver);
            editBroadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Covers a destroy that happens while the receiver is still registered; after onStop the
        // field is null and nothing happens here.
        super.onDestroy();

        if (null != editBroadcastReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(editBroadcastReceiver);
            editBroadcastReceiver = null;
        }

    }


    /**
     * The values come from child fragments, so they are only saved while the view, and with it
     * those children, still exists; startTime is saved as-is and may be null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        TLog.info(LOG_TAG, "Saving instance state");
        if (null != view) {
            savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALJOBCODEID, getJobcodeId());
            savedInstanceState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields());
            savedInstanceState.putString(SAVEINSTANCEKEY_NOTES, getTimesheetNotes());
            savedInstanceState.putString(SAVEINSTANCEKEY_STARTTIME, startTime);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The jobcode is restored before the custom fields because the custom fields child is pointed
     * at the jobcode read back through getJobcodeId. The final boolean passed to
     * initializeCustomFieldsFromHashMap matches the one used in displayInitialCustomFields.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_NOTES)) {
                updateNotesDisplay(savedInstanceState.getString(SAVEINSTANCEKEY_NOTES));
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALJOBCODEID)) {
                setJobcodeId(savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALJOBCODEID));
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CUSTOMFIELDS)) {
                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityCustomFieldsFragment);
                customFieldsFragment.setLocalJobcodeId(getJobcodeId());
                customFieldsFragment.initializeCustomFieldsFromHashMap((HashMap<Integer, String>) savedInstanceState.getSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS), true);
            }
            // getString returns null when the key is absent, so startTime becomes null if the
            // state was saved without a view.
            startTime = savedInstanceState.getString(SAVEINSTANCEKEY_STARTTIME);
        }
    }

    /**
     * Dispatches on which key the returned bundle holds. Only one branch runs, and selectedJobcode
     * wins over newlyCreatedJobcode when both are present. A JSON parse failure in any branch is
     * logged and the screen is left unchanged.
     */
    @Override
    protected void onFragmentResult(Bundle bundle) {
        // Both jobcode keys carry a JSON string whose "_id" is the local jobcode id. Setting it,
        // re-pointing the custom fields at it, saving and repainting must happen in that order so
        // the saved row carries the new jobcode and its fields.
        if (bundle.containsKey("selectedJobcode") || bundle.containsKey("newlyCreatedJobcode")) {
            try {
                JSONObject jobcodeItem = new JSONObject();
                if (bundle.containsKey("selectedJobcode")) {
                    jobcodeItem = new JSONObject(bundle.getString("selectedJobcode"));
                } else if (bundle.containsKey("newlyCreatedJobcode")) {
                    jobcodeItem = new JSONObject(bundle.getString("newlyCreatedJobcode"));
                }
                setJobcodeId(jobcodeItem.getInt("_id"));
                updateCustomFields();
                saveTimesheet();
                repaint();
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else if (bundle.containsKey("selectedCustomFieldManagedListItem")) {
            try {
                JSONObject customFieldItem = new JSONObject(bundle.getString("selectedCustomFieldManagedListItem"));
                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityCustomFieldsFragment);
                customFieldsFragment.setManageListText(customFieldItem.getString("customfield_id"), customFieldItem.getString("_id"));
                updateCustomFields();
                saveTimesheet();
                repaint();
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }

        } else if (bundle.containsKey("selectedBreak")) {
            try {
                TLog.info(LOG_TAG, "ViewCurrentTimesheetFragment - Selected Break! \n" + bundle.getString("selectedBreak"));
                if (!createBreakTimesheetWithManualBreak(new JSONObject(bundle.getString("selectedBreak")).getInt("_id"), true)) {
                    TLog.error(LOG_TAG, "There was a problem creating a break timesheet!");
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Runs only until tour 7 has been seen. The work is posted to the attachments container so it
     * executes after layout, when the view bounds are known.
     */
    private void showCallout() {
        if (!TourManager.hasSeenTour(getActivity(), 7)) {
            final ScrollView scrollView = (ScrollView) view.findViewById(R.id.viewCurrentTimesheetScrollView);
            final View attachmentFragment = view.findViewById(R.id.viewCurrentTimesheetActivityAttachmentsFragment);

            context = this.getContext();
            attachmentFragment.post(new Runnable() {
                @Override
                public void run() {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();

                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;

                    // getHitRect overwrites this rect with the container's bounds, and
                    // getLocalVisibleRect overwrites it again; only the boolean from
                    // getLocalVisibleRect picks which tour shows.
                    Rect scrollBounds = new Rect(0, 0, width, height);
                    attachmentFragment.getHitRect(scrollBounds);

                    View headerLabelView = view.findViewById(R.id.attachmentsHeaderLabel);
                    // Tour 7 is shown when the attachments header is at least partly on screen;
                    // otherwise tour 8 is shown, both anchored on the attachments container.
                    if (null != headerLabelView && headerLabelView.getLocalVisibleRect(scrollBounds)) {
                        TourManager.displayTourOnLayoutVisible(getActivity(), 7, view.findViewById(R.id.viewCurrentTimesheetActivityAttachmentsFragment));
                    }
                    else {
                        TourManager.displayTourOnLayoutVisible(getActivity(), 8, view.findViewById(R.id.viewCurrentTimesheetActivityAttachmentsFragment));
                    }


                }
            });
        }
    }

    /**
     * Adds seven children to their layout containers in one transaction. The attachments child
     * receives the local timesheet id before it is added, which depends on onCreate having loaded
     * timesheetItem; with no timesheet it receives 0.
     */
    private void createChildFragments() {
        SimplifiedTimeInFragment simplifiedTimeInFragment = new SimplifiedTimeInFragment();
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        CustomFieldsFragment customFieldsFragment = new CustomFieldsFragment();
        NotesFragment notesFragment = new NotesFragment();
        ActionFragment actionFragment = new ActionFragment();
        AttachmentsFragment attachmentsFragment = new AttachmentsFragment();
        attachmentsFragment.setLocalTimesheetId(getLocalTimesheetId());

        LocationMapFragment locationMapFragment = new LocationMapFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.viewCurrentTimesheetActivitySimplifiedTimeInFragment, simplifiedTimeInFragment);
        transaction.add(R.id.viewCurrentTimesheetActivityJobcodeFragment, jobcodeFragment);
        transaction.add(R.id.viewCurrentTimesheetActivityCustomFieldsFragment, customFieldsFragment);
        transaction.add(R.id.viewCurrentTimesheetActivityNotesFragment, notesFragment);
        transaction.add(R.id.viewCurrentTimesheetActivityApp2AppFragment, actionFragment);
        transaction.add(R.id.viewCurrentTimesheetActivityAttachmentsFragment, attachmentsFragment);
        transaction.add(R.id.viewCurrentTimesheetActivityLocationMapFragment, locationMapFragment);
        transaction.commit();
        // Runs the commit synchronously so findFragmentById finds every child immediately, for
        // example in onViewStateRestored and onStart.
        getChildFragmentManager().executePendingTransactions();
        // Assigned after the transaction has executed.
        jobcodeFragment.rootClass = this.getClass();
    }

    /**
     * Each listener forwards to a public handler; the clock-out and switch handlers receive the
     * clicked view and check its id themselves.
     */
    private void loadClickHandlers() {
        Button takeBreakButton = (Button) view.findViewById(R.id.viewCurrentTimesheetActivityTakeBreakButton);
        Button clockOutButton = (Button) view.findViewById(R.id.viewCurrentTimesheetActivityClockOutButton);
        Button switchButton = (Button) view.findViewById(R.id.viewCurrentTimesheetActivitySwitchButton);

        takeBreakButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                takeBreakButtonClickHandler();
            }
        });

        clockOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockOutButtonClickHandler(view);
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switchButtonClickHandler(view);
            }
        });
    }

    /**
     * Works in two steps. If the user is clocked in, the shown timesheet is first closed at the
     * current time with the clock-out action. Only if that save does not throw is the break
     * timesheet created for breakJobcodeId. When the break saves and startNotificationsOnSuccess
     * is true, the location alarm is cancelled, an "On break" toast is shown and the notification
     * alarm is set. Returns whether the break timesheet was saved; a failed clock-out returns
     * false before any break is created.
     */
    private boolean createBreakTimesheetWithManualBreak(int breakJobcodeId, boolean startNotificationsOnSuccess) throws JSONException {
        // haptic feedback for button press
        view.findViewById(R.id.viewCurrentTimesheetActivityTakeBreakButton).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
            TLog.info(LOG_TAG, "User is taking a manual break and is currently clocked in.");

            // Save current timesheet
            Integer timesheetId = getLocalTimesheetId();
            Integer userId = BrivaDorUser.getLoggedInUserId();
            Integer jobcodeId = getJobcodeId();
            // This local startTime hides the field of the same name; the value comes from
            // getTimesheetStart, so an edited start time is honoured.
            String startTime = getTimesheetStart();
            // A null argument is used across this class for the current time, so the timesheet
            // ends now.
            String endTime = dateTimeHelper.dateToISO8601String(null);
            String notes = getTimesheetNotes();
            String jsonObject = getTimesheetJSONObject();
            HashMap<Integer, String> customFields = getCustomFields();

            try {
                dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, startTime, endTime, customFields, notes, jsonObject, Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT);
            } catch (TimesheetInvalidException e) {
                TLog.error(LOG_TAG, "Exception thrown attempting to clock the user out in order to take a break!: " + e.getMessage());
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
                return false;
            }

            // The location update is skipped under unit tests.
            if (!isUnitTesting) {
                BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventClockOut);
            }
            TLog.info(LOG_TAG, "Successfully clocked the user out!");
        } else {
            TLog.info(LOG_TAG, "User is taking a manual break and is currently clocked out.");
        }

        // create break timesheet
        boolean timesheetSaved = false;
        // Stays false if creating the break throws, after the alert has been shown.
        try {
            timesheetSaved = dataHelper.createBreakTimesheetForBreakJobcode(breakJobcodeId, BrivaDorUser.getLoggedInUserId());
        } catch (TimesheetInvalidException e) {
            TLog.error(LOG_TAG, "Problem saving break: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
        }

        if (timesheetSaved && startNotificationsOnSuccess) {
            // Cancel the location alarm
            BrivaDorLocationChangedReceiver.cancelAlarm(BrivaDorMobile.getContext());

            // Show toast
            Toast.makeText(BrivaDorMobile.getContext(), "On break", Toast.LENGTH_LONG).show();

            // Set the alarm to wait until the current minute is over (to eliminate the same minute notification)
            NotificationBroadcastReceiver nbc = new NotificationBroadcastReceiver();
            // The delay is the seconds remaining in the current minute, so the alarm lands on the
            // next minute boundary: at second 45 it is 15, and at second 0 it is a full 60.
            nbc.setAlarm(BrivaDorMobile.getContext(), 60 - Calendar.getInstance().get(Calendar.SECOND), true);
        }

        return timesheetSaved;
    }

    /**
     * Only reads when the user is on the clock; otherwise timesheetItem keeps whatever it held
     * before, which is null on the first call. A parse failure is logged and also leaves the old
     * value in place.
     */
    private void loadTimesheet() {
        if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
            try {
                timesheetItem = new JSONObject(dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId()));
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - loadTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
            } catch (NullPointerException e) {
                TLog.error(LOG_TAG, "timesheetItem is null! Most likely caused by updating UI after resources have been released");
                TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - loadTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Validates the open timesheet before anything else; an invalid one shows an alert and no
     * break is attempted. The ZalviriaBrivaDor tag at the end is shown whatever the outcome.
     */
    public void takeBreakButtonClickHandler() {
        TLog.debug2(LOG_TAG, "BEGIN: takeBreakButtonClickHandler");

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.MYTIMECARD_TAKEBREAK, null);

        boolean timesheetTakeBreakValid = false;
        try {
            timesheetTakeBreakValid = isTakingBreakOk();
        } catch (TimesheetInvalidException e) {
            TLog.error(LOG_TAG, "Problem going on break: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
        }

        if (timesheetTakeBreakValid) {
            try {
                ArrayList<BrivaDorJobcode> brivadorJobcodesManualBreak = BrivaDorJobcode.getManualBreakJobcodes(true);

                // With no manual break jobcodes nothing happens beyond the log. With exactly one,
                // the break starts right away and the active timesheet is read again; its _id,
                // which after the break is whatever timesheet is now active, goes to
                // OnBreakFragment. With two or more, BreakListFragment opens so the user can
                // choose.
                if (brivadorJobcodesManualBreak.size() == 0) {
                    TLog.error(LOG_TAG, "Manual Breaks Array is Empty!");
                } else if (brivadorJobcodesManualBreak.size() == 1) {
                    // immediately create the break timesheet
                    if (createBreakTimesheetWithManualBreak(brivadorJobcodesManualBreak.get(0).getLocalId(), true)) {
                        // navigate to on-break activity
                        JSONObject timesheetItem = new JSONObject(dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId()));

                        Bundle bundle = new Bundle();
                        bundle.putInt("break_current_timesheet_id", timesheetItem.getInt("_id"));

                        layout.startFragment(OnBreakFragment.class, bundle, false, layout.mCurrentTab, false);
                    } else {
                        TLog.error(LOG_TAG, "There was a problem creating a break timesheet!");
                    }
                } else {
                    layout.startFragment(BreakListFragment.class);
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ViewCurrentTimesheet - takeBreakButtonClickHandler - stacktrace: \n" + Log.getStackTraceString(e));
            }
        }

        ZalviriaBrivaDor.show(getActivity(),ZalviriaBrivaDor.TAG_BUTTON_TAKE_BREAK);

        TLog.debug2(LOG_TAG, "END: takeBreakButtonClickHandler");
    }

    /**
     * Acts only when the clicked view is the clock-out button. On a successful clockOut it shows a
     * toast, forces a clock-out location update, sets the notification alarm and cancels the
     * clock-out reminder. It then either hands off to a partner app or returns to ClockInFragment.
     * On failure it only shows a short toast.
     */
    public void clockOutButtonClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: clockOutButtonClickHandler");

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.MYTIMECARD_CLOCKOUT, null);

        if (v.getId() == R.id.viewCurrentTimesheetActivityClockOutButton) {

            // haptic feedback for button press
            view.findViewById(R.id.viewCurrentTimesheetActivityClockOutButton).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            // Read before clockOut so the app-to-app intent refers to the timesheet that was just
            // closed.
            Integer timesheetId = getLocalTimesheetId();
            boolean timesheetSaved = clockOut();

            if (timesheetSaved) {
                // Show toast
                Toast.makeText(BrivaDorMobile.getContext(), "Clocked out", Toast.LENGTH_LONG).show();

                // Unlike the break path, this location update is not skipped under unit tests.
                BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventClockOut);

                // Set the alarm to wait until the current minute is over (to eliminate the same minute notification)
                NotificationBroadcastReceiver nbc = new NotificationBroadcastReceiver();
                // Same delay as in the break path: the seconds left until the next minute
                // boundary.
                nbc.setAlarm(BrivaDorMobile.getContext(), 60 - Calendar.getInstance().get(Calendar.SECOND), true);

                // go to clock-in activity by default
                Boolean goToClockInIntent = true;

                // check for App2App intent after clocking out
                Intent partnerAppIntent = app2AppManager.getApp2AppIntentForClockOut(BrivaDorUser.getLoggedInUserId(), timesheetId);

                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER);
                // A partner intent replaces the normal navigation only when an activity on the
                // device resolves it and the launch does not throw. In every other case
                // goToClockInIntent stays true.
                if (null != partnerAppIntent) {
                    try {
                        if (partnerAppIntent.resolveActivityInfo(getActivity().getPackageManager(), 0) != null) {
                            startActivityForResult(partnerAppIntent, Flags.FLAG_APP2APP_CLOCKOUT_CALLBACK_RESULT);
                            goToClockInIntent = false;
                        } else {
                            TLog.info(LOG_TAG, "Could not find/resolve partner app2app activity on device. Is it installed?");
                        }
                    } catch (Exception e) {
                        TLog.error(LOG_TAG, "Exception when starting activity for App2App intent. Exeption: " + e.getMessage());
                    }
                }

                // navigate to clock-in activity, if necessary
                if (goToClockInIntent) {
                    // The user_clock_out flag tells ClockInFragment that it was reached by
                    // clocking out.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("user_clock_out", true);

                    layout.startFragment(ClockInFragment.class, bundle, false, layout.mCurrentTab, false);
                }
            } else {
                // Show toast
                Toast.makeText(BrivaDorMobile.getContext(), "Currently unable to clock out", Toast.LENGTH_SHORT).show();
            }
        }

        ZalviriaBrivaDor.show(getActivity(),ZalviriaBrivaDor.TAG_BUTTON_CLOCK_OUT);

        TLog.debug2(LOG_TAG, "END: clockOutButtonClickHandler");
    }

    /**
     * Only acts for the switch button's own id. When the location permission is not needed, it
     * validates the open timesheet and, if valid, opens SwitchFragment in a modal activity.
     */
    public void switchButtonClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: switchButtonClickHandler");

        if (v.getId() == R.id.viewCurrentTimesheetActivitySwitchButton) {
            // If location tracking is required, ask the user for location permission
            boolean requestPermission = false;
            // Permission is only requested when location tracking is required and the helper
            // reports that the fine-location permission should be asked for.
            if (BrivaDorLocationHelper.isLocationTrackingRequired(BrivaDorMobile.getContext())) {
                if (alertDialogHelper.shouldAskForPermission(BrivaDorMobile.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermission = true;
                }
            }
            // When permission has to be requested, the handler returns early. The switch is not
            // validated, no analytics event is sent, and the switch-button Zalviria tag is not
            // shown.
            if (requestPermission) {
                TLog.info(LOG_TAG, "Requesting location permission");
                alertDialogHelper.askForPermission(layout, android.Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_FOREGROUND);
                return;
            } else {

                AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.MYTIMECARD_SWITCH, null);

                // Check validity
                boolean timesheetSwitchValid = false;
                try {
                    timesheetSwitchValid = isTimesheetSwitchOk();
                } catch (TimesheetInvalidException e) {
                    TLog.error(LOG_TAG, "Unable to switch timesheets: " + e.getMessage());
                    alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
                }

                if (timesheetSwitchValid) {
                    // The modal activity is told which fragment to host by class name through the
                    // fragmentClassnameKey extra.
                    Intent myIntent = new Intent(layout, TSMModalActivity.class);

                    myIntent.putExtra("fragmentClassnameKey", SwitchFragment.class.getName());
                    startActivity(myIntent);
                }
            }
        }

        ZalviriaBrivaDor.show(getActivity(),ZalviriaBrivaDor.TAG_BUTTON_SWITCH);

        TLog.debug2(LOG_TAG, "END: switchButtonClickHandler");
    }

    /**
     * Only validates and saves nothing. The end time comes from getTimesheetEnd, so a start edited
     * into the future still forms a non-negative span when rounding is installed. Returns the
     * checker's result, or propagates its exception so the caller can show the alert.
     */
    private boolean isTakingBreakOk() throws TimesheetInvalidException {
        Integer timesheetId = getLocalTimesheetId();
        Integer userId = BrivaDorUser.getLoggedInUserId();
        Integer jobcodeId = getJobcodeId();
        String startTime = getTimesheetStart();
        String endTime = getTimesheetEnd();
        String notes = getTimesheetNotes();
        String jsonObject = getTimesheetJSONObject();
        HashMap<Integer, String> customFields = getCustomFields();

        return dataHelper.checkRegularTimesheet(timesheetId, userId, jobcodeId, startTime, endTime, customFields, notes, jsonObject);
    }

    /**
     * Builds exactly the same inputs as isTakingBreakOk and runs the same check.
     */
    private boolean isTimesheetSwitchOk() throws TimesheetInvalidException {
        Integer timesheetId = getLocalTimesheetId();
        Integer userId = BrivaDorUser.getLoggedInUserId();
        Integer jobcodeId = getJobcodeId();
        String startTime = getTimesheetStart();
        String endTime = getTimesheetEnd();
        String notes = getTimesheetNotes();
        String jsonObject = getTimesheetJSONObject();
        HashMap<Integer, String> customFields = getCustomFields();

        return dataHelper.checkRegularTimesheet(timesheetId, userId, jobcodeId, startTime, endTime, customFields, notes, jsonObject);
    }

    /**
     * Writes the current values while keeping the timesheet open, because the end time is passed
     * as null. The action flag depends on whether the start time was edited in the start-time
     * child. Returns false when the save throws, after showing an alert.
     */
    private boolean saveTimesheet() {
        Integer timesheetId = getLocalTimesheetId();
        Integer userId = BrivaDorUser.getLoggedInUserId();
        Integer jobcodeId = getJobcodeId();
        String startTime = getTimesheetStart();
        String notes = getTimesheetNotes();
        String jsonObject = getTimesheetJSONObject();
        HashMap<Integer, String> customFields = getCustomFields();

        boolean timesheetSaved = false;
        // An edited start time is saved with the time-edited action and announced with a toast,
        // and a failure adds a "couldn't edit" toast to the alert. A plain edit saves silently.
        if (isStartTimeEdited()) {
            try {
                timesheetSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, startTime, null, customFields, notes, jsonObject, Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED);
                Toast.makeText(BrivaDorMobile.getContext(), getResources().getString(R.string.activity_view_current_timesheet_timesheet_edited_toast_text), Toast.LENGTH_LONG).show();
            } catch (TimesheetInvalidException e) {
                TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
                Toast.makeText(BrivaDorMobile.getContext(), getResources().getString(R.string.activity_view_current_timesheet_timesheet_couldnt_edit_toast_text), Toast.LENGTH_LONG).show();
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
            }
        } else {
            try {
                timesheetSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, startTime, null, customFields, notes, jsonObject, Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT);
            } catch (TimesheetInvalidException e) {
                TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
            }
        }
        return timesheetSaved;
    }

    /**
     * Clocks out the user, showing an alert if the timesheet is invalid
     *
     * @return Returns True if user was successfully clocked out, False otherwise
     */
    private boolean clockOut() {

        // The end time is now. The jobcode object is only built for a positive local id; if that
        // throws, the error is logged and null is passed to shouldPersistTimesheetSelections.
        Integer timesheetId = getLocalTimesheetId();
        Integer userId = BrivaDorUser.getLoggedInUserId();
        Integer localJobcodeId = getJobcodeId();
        String startTime = getTimesheetStart();
        String endTime = dateTimeHelper.dateToISO8601String(null);
        String notes = getTimesheetNotes();
        String jsonObject = getTimesheetJSONObject();
        HashMap<Integer, String> customFields = getCustomFields();

        BrivaDorJobcode jobcode = null;
        try {
            if (localJobcodeId > 0) {
                jobcode = new BrivaDorJobcode(this.getContext(), localJobcodeId);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "clockOut (id: " + localJobcodeId + ") - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // Persisted selections are written before the timesheet save is attempted, so they are
        // kept even if the save then throws.
        if (BrivaDorSetting.shouldPersistTimesheetSelections(jobcode)) {
            dataHelper.savePersistedFields(localJobcodeId, customFields);
        }

        boolean timesheetSaved = false;
        try {
            timesheetSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, localJobcodeId, startTime, endTime, customFields, notes, jsonObject, Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT);
        } catch (TimesheetInvalidException e) {
            TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
        }

        return timesheetSaved;
    }

    /**
     * Loads all relevant/necessary information onto the activity
     */
    private void loadInformation() {
        // Reloads the row from the database and refreshes every child. A missing key in the row or
        // in json_object throws JSONException and skips all later steps, including the start-time
        // setup, the location display and the app-to-app display.
        loadTimesheet();
        try {
            // json_object is itself a JSON string stored inside the row; its "notes" value feeds
            // the notes child.
            JSONObject jsonObject = new JSONObject(timesheetItem.getString("json_object"));

            updateJobcodeDisplay();
            displayInitialCustomFields();
            updateNotesDisplay(jsonObject.getString("notes"));
            updateTakeBreakButtonVisibility();

            // For a start ending in ":42" the seconds field is 42, which updateSecondsValue uses
            // as its reference point.
            startTime = timesheetItem.getString("start");
            startTimeSecond = dateTimeHelper.dateFromString(startTime, "yyyy-MM-dd'T'HH:mm:ssZ").getSeconds();

            // Pushes the stored start into the start-time child, which becomes the source for
            // getStartTime once the user edits it.
            setStartTime(dateTimeHelper.dateFromString(startTime, "yyyy-MM-dd'T'HH:mm:ssZ"));

            updateLocationDisplay();
            updateApp2AppDisplay();

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - loadInformation - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "Null pointer exception! Most likely caused by updating UI after resources have been released");
            TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - loadInformation - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * The label only gets the continue arrow when there is more than one manual break, because
     * only then does a tap lead to a list instead of starting the break at once.
     */
    private void updateBreaksButton() {
        try {
            Button clockInButton = (Button) view.findViewById(R.id.viewCurrentTimesheetActivityTakeBreakButton);

            // Change button text to indicate that we cannot continue by ourselves
            ArrayList<BrivaDorJobcode> manualBreaks = BrivaDorJobcode.getManualBreakJobcodes(true);
            if (manualBreaks.size() > 1)
                clockInButton.setText(getResources().getString(R.string.activity_on_break_take_break_label) + " " + getString(R.string.continue_arrow));
            else
                clockInButton.setText(getResources().getString(R.string.activity_on_break_take_break_label));

        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "Null pointer exception! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "ClockInFragment - updateBreaksButton - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Shows or hides the take-break button and rebalances the other two buttons. The LayoutParams
     * are changed in place, so the new weights and margin apply on the next layout pass.
     */
    private void updateTakeBreakButtonVisibility() {
        boolean canTakeBreak = dataHelper.canEnterManualBreaks();
        View takeBreakButton = view.findViewById(R.id.viewCurrentTimesheetActivityTakeBreakButton);
        View switchButton = view.findViewById(R.id.viewCurrentTimesheetActivitySwitchButton);
        View clockOutButton = view.findViewById(R.id.viewCurrentTimesheetActivityClockOutButton);

        LinearLayout.LayoutParams switchLayoutParams = (LinearLayout.LayoutParams) switchButton.getLayoutParams();
        LinearLayout.LayoutParams clockOutLayoutParams = (LinearLayout.LayoutParams) clockOutButton.getLayoutParams();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        if (canTakeBreak) {
            takeBreakButton.setVisibility(View.VISIBLE);

            // The switch and clock-out buttons get these weights when the break button is shown.
            switchLayoutParams.weight = (float) .36;
            clockOutLayoutParams.weight = (float) .33;

            // Converts dp to pixels and rounds to nearest: at density 2.0, 4 dp gives 8.5,
            // truncated to 8 px.
            clockOutLayoutParams.leftMargin = (int) (4 * displayMetrics.density + 0.5);
        } else {
            takeBreakButton.setVisibility(View.GONE);

            switchLayoutParams.weight = .5f;
            clockOutLayoutParams.weight = .5f;

            // With no break button the two remaining buttons split the row evenly, and 16 dp at
            // density 2.0 gives 32 px.
            clockOutLayoutParams.leftMargin = (int) (16 * displayMetrics.density + 0.5);
        }
    }

    /**
     * The notes child is shown when notes are enabled or the timesheet already has notes. It is
     * editable only when notes are enabled, so existing notes stay visible read-only after the
     * setting is turned off. notes must be non-null because isEmpty is called on it.
     */
    private void updateNotesDisplay(String notes) {

        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityNotesFragment);
        boolean notesSettingExists = BrivaDorSetting.areNotesEnabled();
        boolean shouldShowNotesFragment = notesSettingExists || !notes.isEmpty();
        notesFragment.setIsVisible(shouldShowNotesFragment);

        if (shouldShowNotesFragment) {
            notesFragment.setNotes(notes);
            notesFragment.setIsSelectable(notesSettingExists);
        }
    }

    /**
     * The action child is hidden first and only shown when integrations are installed and a
     * trigger app name exists for the jobcode. That jobcode is read from a fresh database query of
     * the active timesheet, not from the jobcode child.
     */
    private void updateApp2AppDisplay() {
        final ActionFragment actionFragment = (ActionFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityApp2AppFragment);
        actionFragment.setVisibility(false);

        // check for the availability of app2app and implement partner-defined app2app settings
        if (!app2AppManager.isMobileAppIntegrationsInstalled()) {
            return; // don't set up app2app
        }

        try {
            // get the current jobcode id for querying app2app settings
            int localJobcodeId = new JSONObject(dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId())).getInt("jobcode_id");

            // A null name means no app is configured for this jobcode, and the action stays
            // hidden.
            final String appTriggerName = app2AppManager.getAppNameForButtonWithLocalJobcodeId(localJobcodeId);

            if (null == appTriggerName) {
                return;
            }

            actionFragment.setVisibility(true);
            actionFragment.setActionText(app2AppManager.getButtonTextForAppName(appTriggerName));
            actionFragment.setActionIconResource(app2AppManager.getIconResourceIdForAppName(appTriggerName));
            actionFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // app2app button was just clicked, send app2app message to the designated app using this intent
                    TLog.debug2(LOG_TAG, "Sending button-click App2App Message to " + appTriggerName);

                    // The intent is built at click time, so it carries the timesheet id current
                    // when the button is pressed.
                    Intent appIntent = app2AppManager.getApp2AppIntentForButton(BrivaDorUser.getLoggedInUserId(), getLocalTimesheetId());
                    if (null != appIntent) {
                        try {
                            // A null from resolveActivityInfo means no installed activity handles
                            // the intent, and nothing is launched.
                            if (appIntent.resolveActivityInfo(getActivity().getPackageManager(), 0) != null) {
                                startActivityForResult(appIntent, Flags.FLAG_APP2APP_BUTTON_CALLBACK_RESULT);
                            } else {
                                TLog.info(LOG_TAG, "Could not find/resolve partner app2app activity on device. Asking user if they want to install the app.");
                            }
                        } catch (Exception e) {
                            TLog.error(LOG_TAG, "Exception when starting activity for App2App intent. Exeption: " + e.getMessage());
                        }
                    }

                }
            });
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - updateApp2AppDisplay - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * The custom fields child loads its values from the stored timesheet by id; the trailing true
     * matches the flag used on restore.
     */
    private void displayInitialCustomFields() {
        try {
            CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityCustomFieldsFragment);
            customFieldsFragment.initializeCustomFieldsUsingCurrentTimesheetData(getLocalTimesheetId(), true);
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "timesheetItem is null! Most likely caused by updating UI after resources have been released");
            TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - updateJobcodeDisplay - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Updates the display for the user's jobcode
     */
    private void updateJobcodeDisplay() {
        // Load jobcode
        try {
            // Takes the stored jobcode into the jobcode child, replacing any unsaved selection,
            // then gives it the timesheet id.
            setJobcodeId(timesheetItem.getInt("jobcode_id"));
            JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityJobcodeFragment);
            jobcodeFragment.setTimesheetId(getLocalTimesheetId());
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - updateJobcodeDisplay - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "timesheetItem is null! Most likely caused by updating UI after resources have been released");
            TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - updateJobcodeDisplay - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Points the custom fields child at the jobcode currently chosen in the jobcode child, so the
     * field set follows a jobcode change.
     */
    private void updateCustomFields() {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityCustomFieldsFragment);
        customFieldsFragment.setLocalJobcodeId(getJobcodeId());
    }

    /**
     * Shows the location section and loads the map for this user and timesheet only while location
     * tracking is on; otherwise the whole section is hidden.
     */
    private void updateLocationDisplay() {
        if (BrivaDorLocationHelper.isTrackingLocations(getContext())) {
            view.findViewById(R.id.viewCurrentTimesheetActivityLocationLayout).setVisibility(View.VISIBLE);
            LocationMapFragment locationMapFragment = (LocationMapFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityLocationMapFragment);
            locationMapFragment.loadMap(String.valueOf(BrivaDorUser.getLoggedInUserId()), getLocalTimesheetId(), true, false);
        } else {
            view.findViewById(R.id.viewCurrentTimesheetActivityLocationLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Updates the "Current Task Hours" and "Current Task Minutes" TextViews
     */
    private void updateTaskTotalTime() {
        // Elapsed time from startTime to now, in whole hours and minutes. Seconds are dropped, and
        // updateSecondsValue shows them separately.
        HashMap<String, Integer> calculatedWorkedValues = HelperLibrary.calculateTimeWorked(dateTimeHelper.dateObjectFromISO8601(startTime), dateTimeHelper.dateObjectFromISO8601(null));
        int calculatedWorkedHrs = calculatedWorkedValues.get("hrs");
        int calculatedWorkedMins = calculatedWorkedValues.get("mins");

        // For example, 2 h 5 min gives 7200 + 300 = 7500 seconds for the label helper.
        int totalSeconds = (calculatedWorkedHrs * 3600) + (calculatedWorkedMins * 60);
        UIHelper.setStandardHoursMinutesLabelsForSecondsWithPaddingOverHour(totalSeconds, (TextView) view.findViewById(R.id.viewCurrentTimesheetActivityCurrentHours), (TextView) view.findViewById(R.id.viewCurrentTimesheetActivityCurrentMinutes));

        // The hours value and its label are hidden for runs under an hour, so only minutes show.
        if (calculatedWorkedHrs <= 0) {
            view.findViewById(R.id.viewCurrentTimesheetActivityCurrentHours).setVisibility(View.GONE);
            view.findViewById(R.id.viewCurrentTimesheetActivityCurrentHoursLabel).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.viewCurrentTimesheetActivityCurrentHours).setVisibility(View.VISIBLE);
            view.findViewById(R.id.viewCurrentTimesheetActivityCurrentHoursLabel).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Display the total hours for the CURRENT DAY
     */
    private void updateDayTotalDisplay() {

        // Converts the current time to a yyyy-MM-dd day string and passes it as both ends of the
        // period, so the total covers today only.
        String thisDayString = dateTimeHelper.stringFromDateString(dateTimeHelper.dateToISO8601String(null), "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");

        // This runs on every timer tick, so the day total reflects the running timesheet as it
        // grows.
        int currentDayTotalSecondsWorked = dataHelper.calculateDurationForPeriod(BrivaDorUser.getLoggedInUserId(), thisDayString, thisDayString, null, false);

        // Set proper text for total hours for day
        UIHelper.setStandardHoursMinutesLabelsForSeconds(currentDayTotalSecondsWorked, (TextView) view.findViewById(R.id.viewCurrentTimesheetActivityTotalHoursText), (TextView) view.findViewById(R.id.viewCurrentTimesheetActivityTotalMinutesText));
    }

    /**
     * The start-time child is shown only to users who may edit timesheets.
     */
    private void updatePermissionsDisplays() {
        if (dataHelper.canEditTimesheets()) {
            view.findViewById(R.id.viewCurrentTimesheetActivitySimplifiedTimeInFragment).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.viewCurrentTimesheetActivitySimplifiedTimeInFragment).setVisibility(View.GONE);
        }
    }

    /**
     * Updates the seconds field with the current number of seconds
     */
    private void updateSecondsValue() {
        // Called once a second from the timer; it refreshes the hour and minute labels and the day
        // total before setting the seconds label.
        updateTaskTotalTime();
        updateDayTotalDisplay();

        Calendar calendar = Calendar.getInstance();
        Date startDate =  dateTimeHelper.dateFromString(startTime, "yyyy-MM-dd'T'HH:mm:ssZ");
        int currentSecond = calendar.getTime().getSeconds();
        String secondsValue;
        int secondDifference;
        boolean negativeSeconds = false;

        // Marks a start still ahead of now on the same date, such as one edited forward: the
        // current minute is before the start minute and the hour is not past the start hour.
        if (calendar.getTime().getMinutes() < startDate.getMinutes() && calendar.getTime().getHours() <= startDate.getHours() && DateTimeHelper.isSameDate(calendar.getTime(), startDate)) {
            negativeSeconds = true;
        }

        // In that case the minutes label is forced to "-0" and the seconds count down: at second
        // 15 it shows 60 - 15 = 45.
        if (negativeSeconds) {
            secondDifference = (currentSecond - 60) * -1;
            ((TextView)view.findViewById(R.id.viewCurrentTimesheetActivityCurrentMinutes)).setText("-0");
        } else if (currentSecond >= startTimeSecond){
            // When the current second has reached the start second the difference is direct: start
            // 42, now 50, giving 8.
            secondDifference = currentSecond - startTimeSecond;
        } else {
            // Wraps across the minute boundary: start 42, now 10 gives 60 - 42 + 10 = 28.
            secondDifference = (60 - startTimeSecond + currentSecond);
        }

        // Values from -9 to 9 get a leading zero, so 8 shows as "08".
        if (secondDifference > -10 && secondDifference < 10) {
            secondsValue = "0" + String.valueOf(secondDifference);
        } else {
            secondsValue = String.valueOf(secondDifference);
        }

        ((TextView) view.findViewById(R.id.viewCurrentTimesheetActivityCurrentSeconds)).setText(secondsValue);
    }

    /**
     * Gives the attachments child the current timesheet id on each repaint, so it follows the
     * active timesheet.
     */
    private void updateAttachmentsFragment() {
        AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityAttachmentsFragment);
        attachmentsFragment.setLocalTimesheetId(getLocalTimesheetId());
    }

    /**
     * Returns 0 when timesheetItem is null or has no _id; callers pass that 0 on to the children
     * and the save calls.
     */
    private int getLocalTimesheetId() {
        int timesheetId = 0;

        try {
            timesheetId = timesheetItem.getInt("_id");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - getLocalTimesheetId - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "timesheetItem is null! Most likely caused by updating UI after resources have been released");
            TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - getLocalTimesheetId - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return timesheetId;
    }

    /**
     * Applies fixed mode and active values to the start-time child; called from onStart, after
     * that child exists.
     */
    private void setSimplifiedTimeInModes() {
        SimplifiedTimeInFragment timeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivitySimplifiedTimeInFragment);
        timeInFragment.setMode(0);
        timeInFragment.setActive(1);
    }

    /**
     * The jobcode child owns the selected jobcode, and this fragment keeps no copy of it.
     */
    private void setJobcodeId(int jobcodeId) {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityJobcodeFragment);
        jobcodeFragment.setJobcodeAndUserId(jobcodeId, BrivaDorUser.getLoggedInUserId());
    }

    /**
     * Reads the selection back from the jobcode child, so it reflects unsaved changes.
     */
    private int getJobcodeId() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityJobcodeFragment);
        return jobcodeFragment.getJobcodeId();
    }

    /**
     * The custom fields map comes from the child, keyed by integer field id.
     */
    private HashMap<Integer, String> getCustomFields() {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityCustomFieldsFragment);
        return customFieldsFragment.getCustomFields();
    }

    /**
     * Uses the start from the start-time child once the user has edited it there, otherwise the
     * stored start. An unreadable stored start gives an empty string.
     */
    private String getTimesheetStart() {
        String start;

        if (isStartTimeEdited()) {
            start = getStartTime();
        }
        else {
            try {
                start = timesheetItem.getString("start");
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - getTimesheetStart - stackTrace: \n" + Log.getStackTraceString(e));
                start = "";
            }
        }

        return start;
    }

    /**
     * Normally ends at the current time. When rounding is installed and the start lies after now,
     * the start is used as the end as well, giving a zero-length span: start 09:05, now 09:02, end
     * 09:05.
     */
    private String getTimesheetEnd() {
        String end = dateTimeHelper.dateToISO8601String(null);
        if (BrivaDorSetting.isRoundingInstalled()) {
            // use the start as the end if the start lies after the current time
            String start = getTimesheetStart();

            Date dateStart = dateTimeHelper.dateObjectFromISO8601(start);
            Date dateEnd = dateTimeHelper.dateObjectFromISO8601(null);

            if (dateStart.after(dateEnd)) {
                end = start;
            }
        }

        return end;
    }

    /**
     * Notes come from the notes child, so they include unsaved typing.
     */
    private String getTimesheetNotes() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityNotesFragment);
        return notesFragment.getNotes();
    }

    /**
     * Returns the raw json_object string from the row, or an empty string when the key is missing;
     * the save and check calls pass it along unchanged.
     */
    private String getTimesheetJSONObject() {
        String jsonObject = "";
        try {
            jsonObject = timesheetItem.getString("json_object");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - getTimesheetJSONObject - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return jsonObject;
    }

    /**
     * The edited start time as kept by the start-time child.
     */
    private String getStartTime()
    {
        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivitySimplifiedTimeInFragment);
        return simplifiedTimeInFragment.getStartTime();
    }

    /**
     * Sets the start-time child's displayed start from the parsed stored start.
     */
    private void setStartTime(Date newStartDate)
    {
        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivitySimplifiedTimeInFragment);
        simplifiedTimeInFragment.setStartTime(newStartDate);
    }

    /**
     * The child's dirty flag drives both the start chosen by getTimesheetStart and the action flag
     * used by saveTimesheet.
     */
    private boolean isStartTimeEdited()
    {
        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivitySimplifiedTimeInFragment);
        return simplifiedTimeInFragment.getIsDirty();
    }

    /**
     * The navigation bar, breaks button and permission-based visibility are refreshed on every
     * repaint. The rest runs only when the user stays on this screen; under unit tests
     * forceRedirect is not called at all.
     */
    @Override
    public void repaint() {

        redrawNavigationBar();
        updateBreaksButton();
        updatePermissionsDisplays();

        if (isUnitTesting || !forceRedirect()) {
            CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.viewCurrentTimesheetActivityCustomFieldsFragment);
            // While a free-form field is being edited, displayInitialCustomFields and
            // updateNotesDisplay are skipped, because they reload child contents from stored data.
            if (customFieldsFragment.isEditingFreeFormField()) {
                // we are just repainting due to a free-form text edit, so only repaint what should change from the edit
                updateJobcodeDisplay();
                updateDayTotalDisplay();
                updateTaskTotalTime();
                updateLocationDisplay();
                updateTakeBreakButtonVisibility();
                updateApp2AppDisplay();
            } else {
                // normal repaint of the screen
                loadInformation();
                // Does nothing if a ticker is already running, so repeated repaints keep a single
                // one-second timer.
                startCurrentTaskSecondsTimer();
            }
            // AttachmentsFragment:
            updateAttachmentsFragment();
        }
    }

    /**
     * Redirects to the proper activity if the user is supposed to be on break or clocked out
     *
     * @return Returns True if the user was redirected, False otherwise
     */
    private boolean forceRedirect() {
        // Check if it's necessary to redirect
        int loggedInUserId = BrivaDorUser.getLoggedInUserId();

        // Redirects to OnBreakFragment when the user is on the clock and on a break, and to
        // ClockInFragment when the user is off the clock. It returns false only for an open,
        // non-break timesheet, which is the case this screen shows.
        if (dataHelper.isUserOnTheClock(loggedInUserId)) {
            if (dataHelper.isUserOnBreak(loggedInUserId)) {
                TLog.info(LOG_TAG, "ViewCurrentTimesheetFragment - repaint. Current Timesheet is a break. Redirecting to onBreak Activity.");
                layout.startFragment(OnBreakFragment.class, false);

                return true;
            }
        } else {
            TLog.info(LOG_TAG, "ViewCurrentTimesheetFragment - repaint. Not on the clock. Redirecting to ClockIn Activity.");

            layout.startFragment(ClockInFragment.class, false);

            return true;
        }

        return false;
    }

    /**
     * The task runs on the Timer's background thread and posts to the UI thread because it touches
     * views. The isRemoving check skips updates while the fragment is being removed.
     */
    private void initializeSecondsTimerTask() {
        currentTaskSecondsTimerTask = new TimerTask() {
            public void run() {
                layout.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRemoving()) {
                            updateSecondsValue();
                        }
                    }
                });
            }
        };
    }

    /**
     * Needs a loaded timesheet; without one only an error is logged. The first tick runs
     * immediately and then every 1000 ms until onStop cancels the timer.
     */
    private void startCurrentTaskSecondsTimer() {
        if (null == currentTaskSecondsTimer) {
            if (timesheetItem != null) {
                currentTaskSecondsTimer = new Timer();
                initializeSecondsTimerTask();
                currentTaskSecondsTimer.schedule(currentTaskSecondsTimerTask, 0, 1000);
            } else {
                TLog.error(LOG_TAG, "ViewCurrentTimesheetFragment - startCurrentTaskSecondsTimer - timesheetItem is null.");
            }
        }
    }
}
