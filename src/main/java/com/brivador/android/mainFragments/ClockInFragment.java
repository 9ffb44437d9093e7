/*
 * Runs the clock-in screen for the logged-in user. It hosts four child fragments (start time,
 * jobcode, custom fields and notes) and reads their current values through small getters to build
 * a regular timesheet. A clock-in press goes through location checks and then
 * checkJobcodeBeforeClockingIn. That either saves at once through continueClockIn, or opens the
 * jobcode picker and sets isClockingIn so that the picker's result in onFragmentResult finishes
 * the clock in. The break button creates a break timesheet directly, or opens a list whose choice
 * also returns through onFragmentResult. repaint refreshes the child fragments and buttons, or
 * sends the user to the current timesheet screen when they are already on the clock.
 */
package com.brivador.android.mainFragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationHelper;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.nestedFragments.CustomFieldsFragment;
import com.brivador.android.nestedFragments.JobcodeFragment;
import com.brivador.android.nestedFragments.NotesFragment;
import com.brivador.android.nestedFragments.SimplifiedTimeInFragment;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.NotificationHelper;
import com.brivador.android.utils.UIHelper;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view, layout, dataHelper, alertDialogHelper, dateTimeHelper and isUnitTesting members used
 * throughout are inherited from BrivaDorFragment. Every child-fragment getter and setter here
 * looks its fragment up by container id, so they only work after createChildFragments has run or
 * the fragments have been restored.
 */
public class ClockInFragment extends BrivaDorFragment {

    /**
     * Holds the runtime class's fully qualified name and is used as the tag for every TLog call in
     * this class.
     */
    public final String LOG_TAG = this.getClass().getName();

    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewStateRestored. The
     * clock-in flag uses its own literal key, "isClockingIn".
     */
    private final String SAVEINSTANCEKEY_LOCALJOBCODEID = "localJobcodeId";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";

    /**
     * Set when the location permission request is granted. onResume consumes it once to replay the
     * clock-in press that the permission prompt interrupted.
     */
    private boolean attemptToClockInUserOnResume = false;

    /**
     * True while a clock in waits for the user to pick a jobcode. It is saved across recreation,
     * and onFragmentResult checks it to decide between finishing the clock in and only refreshing
     * custom fields.
     */
    private boolean isClockingIn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater _inflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // The inflated view is kept in the inherited view field, which every findViewById call
        // below depends on.
        view = super.onCreateView(R.layout.activity_clock_in, _inflator, container, savedInstanceState);

        setTitle(R.string.activity_clock_in_title);

        // Child fragments are added only on first creation. On recreation the child fragment
        // manager restores them, and adding them again would put a second fragment in each
        // container.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        loadClickHandlers();

        // Restores the pending clock-in flag so that a jobcode picked after recreation still
        // completes the clock in.
        if (savedInstanceState != null && savedInstanceState.containsKey("isClockingIn")) {
            isClockingIn = savedInstanceState.getBoolean("isClockingIn");
        }

        // The start-time editor is hidden for users who cannot edit timesheets. continueClockIn
        // checks the same permission before saving the time as manually edited.
        if (!dataHelper.canEditTimesheets()) {
            view.findViewById(R.id.clockInActivitySimplifiedTimeInFragment).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.clockInActivitySimplifiedTimeInFragment).setVisibility(View.VISIBLE);
        }

        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.clockInActivityButtonLayout);
        // Hands over the button row so the tour is tied to that layout becoming visible.
        TourManager.displayTourOnLayoutVisible(getActivity(), 3, linearLayout);

        // Fills the hours and minutes labels with today's tracked total.
        updateDayTotalDisplay();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.MYTIMECARD);

        dataHelper.updateApplicationLastUsedTime();

        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_SCREEN_CLOCK_IN);

        // Resets the start-time fragment's mode and active state on every start, so the values set
        // before leaving the screen are not kept.
        setSimplifiedTimeInModes();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passing true lets repaint redirect to the current timesheet screen if the user is
        // already clocked in, for example after clocking in elsewhere.
        repaint(true);

        // reset the "are we clocking in? flag." A jobcode picked for a pending clock in was
        // already delivered in onStart; the retry below may set the flag again.
        isClockingIn = false;

        if (attemptToClockInUserOnResume) {
            // The flag is cleared before the replay so it is consumed exactly once. The clock-in
            // button view is passed so the handler's view id check succeeds.
            attemptToClockInUserOnResume = false;
            clockinButtonClickHandler(view.findViewById(R.id.clockInActivityClockInButton));
        }

        // Requires the fragment to have been started with an arguments bundle. getBoolean yields
        // false when the key is absent.
        final boolean userClockOut = getArguments().getBoolean("user_clock_out");

        // show rate flow after a clock out, if the flag has not been reset yet
        if (dataHelper.shouldShowAppReview() && userClockOut) {
            // reset flag, so we don't show again
            getArguments().putBoolean("user_clock_out", false);
            alertDialogHelper.createRateOurAppDialog(getActivity());
        }
    }

    /**
     * Extras carrying a "schedule" JSON string pre-fill the jobcode and start time through
     * preloadClockInHook. A malformed string is only printed and leaves the screen unchanged.
     */
    protected void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null && bundle.containsKey("schedule")) {
            try {
                preloadClockInHook(new JSONObject(bundle.getString("schedule")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFragmentResult(Bundle bundle) {
        // Three result kinds are handled, checked in this order: a jobcode choice, a custom-field
        // list item, then a break choice. Only the first match is acted on.
        if (bundle.containsKey("selectedJobcode") || bundle.containsKey("newlyCreatedJobcode")) {
            try {
                // One of the two branches below always replaces this empty object. A missing "_id"
                // makes getInt throw, and the catch below logs it.
                JSONObject jobcodeObj = new JSONObject();

                if (bundle.containsKey("selectedJobcode")) {
                    jobcodeObj = new JSONObject(bundle.getString("selectedJobcode"));
                } else if (bundle.containsKey("newlyCreatedJobcode")) {
                    jobcodeObj = new JSONObject(bundle.getString("newlyCreatedJobcode"));
                }

                // Set the jobcode
                setJobcodeId(jobcodeObj.getInt("_id"));

                // The flag is cleared before continuing, so a later jobcode change made outside a
                // clock in only refreshes the custom fields for the new jobcode.
                if (isClockingIn) {
                    isClockingIn = false;
                    continueClockIn();
                } else {
                    // Default custom fields
                    updateCustomFields();
                }
            } catch (JSONException je) {
                TLog.error(LOG_TAG, "ClockInFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(je));
            }
        } else if (bundle.containsKey("selectedCustomFieldManagedListItem")) {
            try {
                // The custom-field fragment is updated by the pair customfield_id and the item's
                // _id. updateCustomFields then re-applies the current jobcode to it.
                JSONObject customFieldObj = new JSONObject(bundle.getString("selectedCustomFieldManagedListItem"));
                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.clockInActivityCustomFieldsFragment);
                customFieldsFragment.setManageListText(customFieldObj.getString("customfield_id"), customFieldObj.getString("_id"));
                updateCustomFields();
            } catch (JSONException je) {
                TLog.error(LOG_TAG, "ClockInFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(je));
            }
        } else if (bundle.containsKey("selectedBreak")) {
            try {
                TLog.info(LOG_TAG, "ClockInFragment - Selected Break! \n" + bundle.getString("selectedBreak"));
                JSONObject breakObj = new JSONObject(bundle.getString("selectedBreak"));
                // A break picked from the list is saved with notifications on. The screen changes
                // to the current timesheet only on success and never under unit tests.
                if (createBreakTimesheetWithManualBreak(breakObj.getInt("_id"), true)) {
                    if (!isUnitTesting) {
                        layout.startFragment(ViewCurrentTimesheetFragment.class, false);
                    }
                } else {
                    TLog.error(LOG_TAG, "There was a problem creating a break timesheet!");
                }
            } catch (JSONException je) {
                TLog.error(LOG_TAG, "ClockInFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(je));
            }
        }
    }

    @Override
    protected void onFragmentRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the foreground location request code is handled. Any granted entry sets the retry
        // flag, and onResume, which runs after the permission dialog closes, repeats the clock-in
        // press.
        switch (requestCode) {
            case Flags.FLAG_PERMISSION_LOCATION_FOREGROUND:
                for (int index = 0; index < permissions.length; index++) {
                    int permission = grantResults[index];
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        TLog.info(LOG_TAG, "Location permission was granted, attempting to continue clocking user in.");
                        attemptToClockInUserOnResume = true;
                    } else if (permission == PackageManager.PERMISSION_DENIED) {
                        TLog.info(LOG_TAG, "Location permission was denied, not clocking user in.");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void createChildFragments() {
        SimplifiedTimeInFragment simplifiedTimeInFragment = new SimplifiedTimeInFragment();
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        CustomFieldsFragment customFieldsFragment = new CustomFieldsFragment();
        NotesFragment notesFragment = new NotesFragment();

        // All four fragments go into their layout containers in a single transaction.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.clockInActivitySimplifiedTimeInFragment, simplifiedTimeInFragment);
        fragmentTransaction.add(R.id.clockInActivityJobcodeFragment, jobcodeFragment);
        fragmentTransaction.add(R.id.clockInActivityCustomFieldsFragment, customFieldsFragment);
        fragmentTransaction.add(R.id.clockInActivityNotesFragment, notesFragment);
        fragmentTransaction.commit();

        // Runs the commit immediately rather than later on the main thread, so findFragmentById
        // lookups made afterwards can find the new fragments.
        getChildFragmentManager().executePendingTransactions();

        // The jobcode fragment starts with the remembered jobcode, or -1 from getInitialJobcode,
        // plus the logged-in user and this class.
        jobcodeFragment.localJobcodeId = getInitialJobcode();
        jobcodeFragment.localUserId = BrivaDorUser.getLoggedInUserId();
        jobcodeFragment.rootClass = getClass();
    }

    private void loadClickHandlers() {
        Button takeBreakButton = (Button)view.findViewById(R.id.clockInActivityTakeBreakButton);
        Button clockInButton = (Button)view.findViewById(R.id.clockInActivityClockInButton);

        // Both listeners forward to the public handlers, which check the clicked view's id
        // themselves.
        takeBreakButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {takeBreakButtonClickHandler(v);} });
        clockInButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {clockinButtonClickHandler(v);} });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG, "Saving instance state");

        // Jobcode and custom fields are read from the child fragments only when the view exists.
        // The clock-in flag is saved either way.
        if (view != null) {
            outState.putInt(SAVEINSTANCEKEY_LOCALJOBCODEID, getJobcodeId());
            // The custom-field map is stored as a Serializable and read back in
            // onViewStateRestored as a raw HashMap.
            outState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields());
        }

        outState.putBoolean("isClockingIn", isClockingIn);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // If the custom-field fragment has no user edits, it reloads the previously used values
        // and the saved bundle is ignored. Otherwise the jobcode is restored first and handed to
        // the custom-field fragment before the saved values are loaded, so the fields are matched
        // to the restored jobcode. This also runs on first creation, with a null bundle.
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivityCustomFieldsFragment);
        if (!customFieldsFragment.isDirty()) {
            customFieldsFragment.populateCustomFieldsFromPrevious();
        } else if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALJOBCODEID)) {
                setJobcodeId(savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALJOBCODEID));
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CUSTOMFIELDS)) {
                customFieldsFragment.setLocalJobcodeId(getJobcodeId());
                customFieldsFragment.initializeCustomFieldsFromHashMap((HashMap)savedInstanceState.getSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS), true);
            }
        }
    }

    private int getInitialJobcode() {
        // -1 is returned unless remembered selections are on and the persisted jobcode is still
        // assigned and is not a parent. For example, a persisted id that is assigned but is a
        // parent yields -1.
        int localJobcodeId = -1;

        if (BrivaDorPreference.isRememberTimesheetSelectionsEnabled()) {
            Integer persistedJobcodeId = dataHelper.getPersistedJobcodeId();

            if (persistedJobcodeId != null) {
                boolean setJobcode = true;

                if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(persistedJobcodeId)) {
                    setJobcode = false;
                }

                if (BrivaDorJobcode.isParentJobcode(persistedJobcodeId)) {
                    setJobcode = false;
                }

                if (setJobcode) {
                    localJobcodeId = persistedJobcodeId;
                }
            }
        }

        return localJobcodeId;
    }

    /**
     * The number of manual break jobcodes decides the path. None logs an error, exactly one
     * creates the break timesheet immediately, and more than one opens BreakListFragment, whose
     * choice comes back through onFragmentResult.
     */
    public void takeBreakButtonClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: takeBreakButtonClickHandler");

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.MYTIMECARD_TAKEBREAK, null);

        if (v.getId() == R.id.clockInActivityTakeBreakButton) {
            try {
                ArrayList<BrivaDorJobcode> tsheetJobcodesManualBreak = BrivaDorJobcode.getManualBreakJobcodes(true);

                if (tsheetJobcodesManualBreak.size() == 0) {
                    TLog.error(LOG_TAG, "Manual Breaks Array is Empty!");
                } else if (tsheetJobcodesManualBreak.size() == 1) {
                    if (createBreakTimesheetWithManualBreak(tsheetJobcodesManualBreak.get(0).getLocalId(), true)) {
                        // Passing layout.mCurrentTab opens the current timesheet in the tab the
                        // user is already on.
                        layout.startFragment(ViewCurrentTimesheetFragment.class, null, false, layout.mCurrentTab, false);
                    } else {
                        TLog.error(LOG_TAG, "There was a problem creating a break timesheet!");
                    }
                } else {
                    layout.startFragment(BreakListFragment.class);
                }

            } catch (JSONException je) {
                TLog.error(LOG_TAG, "ClockInFragment - takeBreakButtonClickHandler - stacktrace: \n" + Log.getStackTraceString(je));
            }
        }

        // Runs whether or not the view id matched.
        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_BUTTON_TAKE_BREAK);

        TLog.debug2(LOG_TAG, "END: takeBreakButtonClickHandler");
    }

    public void clockinButtonClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: clockinButtonClickHandler");

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.MYTIMECARD_CLOCKIN, null);

        // When location tracking is required, three checks run in order: Play services, the
        // runtime permission prompt and the device-wide location setting. Each one returns early
        // without saving. The permission path resumes through onFragmentRequestPermissionsResult
        // and onResume. The other two need the user to press the button again.
        if (v.getId() == R.id.clockInActivityClockInButton) {
            if(BrivaDorLocationHelper.isLocationTrackingRequired(BrivaDorMobile.getContext())) {
                if (dataHelper.needsGooglePlayServicesAndIsNotInstalled()) {
                    dataHelper.showGooglePlayServices();
                    return;
                }

                if(alertDialogHelper.shouldAskForPermission(BrivaDorMobile.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    TLog.info(LOG_TAG, "Requesting location permission");
                    alertDialogHelper.askForPermission(layout, Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_FOREGROUND);

                    return;
                }

                if (!BrivaDorLocationHelper.hasAccessToLocationServices(BrivaDorMobile.getContext())) {
                    alertDialogHelper.showPermissionRequestDialog(layout, Manifest.permission.ACCESS_FINE_LOCATION, Flags.FLAG_PERMISSION_LOCATION_GLOBAL_SETTING);
                    return;
                }
            }

            // Check for location accuracy enabled
            if(BrivaDorSetting.getInternalBetaOptions("feature_gate_location_engine_v2.0").equals("1")) {
                int mode = BrivaDorLocationService.getCurrentLocationSettingMode();
                if(BrivaDorLocationHelper.isLocationTrackingRequired(BrivaDorMobile.getContext()) && mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    AlertDialog.Builder alertDialogHelperBuilder = new AlertDialog.Builder(layout);
                    alertDialogHelperBuilder.setTitle("Location Accuracy");
                    alertDialogHelperBuilder.setMessage("To clock in you must enable the high accuracy location setting.");
                    alertDialogHelperBuilder.setPositiveButton("Enable Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system location settings. Nothing sets the retry flag
                            // here, so the user must press clock in again after returning.
                            ClockInFragment.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                    alertDialogHelperBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Close the dialog window
                        }
                    });

                    alertDialogHelper.showDialog(alertDialogHelperBuilder, layout, false); // We don't want to dismiss when back button pressed
                    return;
                }

                view.findViewById(R.id.clockInActivityClockInButton).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                checkJobcodeBeforeClockingIn();
            } else {
                checkJobcodeBeforeClockingIn();
            }

            ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_BUTTON_CLOCK_IN);
        }
        TLog.debug2(LOG_TAG, "END: clockinButtonClickHandler");
    }

    private void checkJobcodeBeforeClockingIn() {
        // The condition matches updateClockInButton's arrow label.
        Integer jobcodeId = getJobcodeId();

        // A jobcode id of 0 for a user who has assigned jobcodes opens the picker, and the clock
        // in finishes in onFragmentResult. Any other id, including -1, saves immediately.
        if (jobcodeId == 0 && BrivaDorJobcodeAssignment.hasJobcodesAssigned(getUserId())) {
            isClockingIn = true;

            JobcodeFragment jobcodeFragment = (JobcodeFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivityJobcodeFragment);
            jobcodeFragment.handleJobcodeClick();
        } else {
            continueClockIn();
        }
    }

    /**
     * Collects the user, jobcode, start time, notes and custom fields from the child fragments. It
     * saves a regular timesheet with a null end time and an empty JSON object ("{}") as the
     * geolocation. It returns false after showing an alert when the timesheet is rejected as
     * invalid.
     */
    public boolean continueClockIn() {
        Integer userId = getUserId();
        Integer localJobcodeId = getJobcodeId();
        String start = getStartTime();
        String notes = getTimesheetNotes();
        HashMap<Integer, String> customFields = getCustomFields();
        JSONObject geolocation = new JSONObject();
        boolean wasSaved = false;

        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivitySimplifiedTimeInFragment);

        // The two save calls differ only in the action flag. TIMEEDITED is used when the start
        // time was edited and the user may edit timesheets. Otherwise the action is CLOCK_IN.
        if (simplifiedTimeInFragment.getIsDirty() && dataHelper.canEditTimesheets()) {
            // save as manually entered time if the timesheet has been edited and the user has edit permission
            try {
                wasSaved = dataHelper.saveRegularTimesheet(
                        0,
                        userId,
                        localJobcodeId,
                        start,
                        null,
                        customFields,
                        notes,
                        geolocation.toString(),
                        Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED
                );
            } catch (TimesheetInvalidException te) {
                TLog.error(LOG_TAG, "Problem saving timesheet: " + te.getMessage());
                alertDialogHelper.createAlertDialog(te.getTitle(), te.getMessage(), getActivity());
            }
        } else {
            // save timesheet, timesheet was not modified or user has no edit permission
            try {
                wasSaved = dataHelper.saveRegularTimesheet(
                        0,
                        userId,
                        localJobcodeId,
                        start,
                        null,
                        customFields,
                        notes,
                        geolocation.toString(),
                        Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN
                );
            } catch (TimesheetInvalidException te) {
                TLog.error(LOG_TAG, "Problem saving timesheet: " + te.getMessage());
                alertDialogHelper.createAlertDialog(te.getTitle(), te.getMessage(), getActivity());
            }
        }

        // Everything below runs only after a successful save. A rejected timesheet leaves the
        // screen as it is, showing the alert.
        if (wasSaved) {
            // display toast
            Toast.makeText(BrivaDorMobile.getContext(), "Clocked in", Toast.LENGTH_LONG).show();

            BrivaDorJobcode brivadorJobcode = null;

            try{
                // A jobcode object is loaded only for positive ids. A load failure is logged and
                // leaves it null, and the null is still passed to
                // shouldPersistTimesheetSelections.
                if (localJobcodeId > 0) {
                    brivadorJobcode = new BrivaDorJobcode(getContext(), localJobcodeId);
                }
            }catch (Exception e){
                TLog.error(LOG_TAG, "continueClockIn (id: " + localJobcodeId + ") - stackTrace: \n" + Log.getStackTraceString(e));
            }

            if (BrivaDorSetting.shouldPersistTimesheetSelections(brivadorJobcode)) {
                dataHelper.savePersistedFields(localJobcodeId, customFields);
            }

            // The delay argument is 60 minus the current second of the minute, for example 15 when
            // the clock reads 10:30:45.
            new NotificationBroadcastReceiver().setAlarm(BrivaDorMobile.getContext(), 60 - Calendar.getInstance().get(Calendar.SECOND), true);

            // Under unit tests, the location update, the reminder cancellation and the screen
            // change are all skipped, so tests see only the save result.
            if (!isUnitTesting) {
                BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventClockIn);
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER);

                // Open the view current timesheet layout
                layout.startFragment(ViewCurrentTimesheetFragment.class, null, false, layout.mCurrentTab, false);
            }
        }

        return wasSaved;
    }

    /**
     * Saves a break timesheet for the given break jobcode and the logged-in user. JSONException is
     * passed on to callers, while an invalid timesheet is shown as an alert and yields false. Both
     * callers pass true for startNotifications.
     */
    private boolean createBreakTimesheetWithManualBreak(int _breakJobcodeId, boolean startNotifications) throws JSONException {
        view.findViewById(R.id.clockInActivityTakeBreakButton).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        boolean timesheetSavedSuccessfully = false;

        try {
            timesheetSavedSuccessfully = dataHelper.createBreakTimesheetForBreakJobcode(_breakJobcodeId, this.getUserId());
        } catch (TimesheetInvalidException te) {
            TLog.error(LOG_TAG, "Problem saving break: " + te.getMessage());
            alertDialogHelper.createAlertDialog(te.getTitle(), te.getMessage(), getActivity());
        }

        if (timesheetSavedSuccessfully && startNotifications) {
            // On a successful break save, location services are stopped, the tap is tracked, a
            // toast is shown and the alarm is set with the same seconds-to-next-minute delay as
            // clock in.
            BrivaDorLocationManager.stopLocationServices();

            AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.MYTIMECARD_TAKEMANUALBREAK, null);

            Toast.makeText(BrivaDorMobile.getContext(), "On break", Toast.LENGTH_LONG).show();

            new NotificationBroadcastReceiver().setAlarm(BrivaDorMobile.getContext(), 60 - Calendar.getInstance().get(Calendar.SECOND), true);
        }

        return timesheetSavedSuccessfully;
    }

    /**
     * Pre-fills the screen from a schedule JSON object. The server jobcode id in ts_jobcode_id is
     * mapped to a local id, which is used only if it is of type "regular", is assigned and is
     * positive. start_time is used only if the user may edit timesheets, the string is valid ISO
     * 8601 and it is not later than the value compared against it. Any exception is logged and
     * skips the remaining fields.
     */
    private void preloadClockInHook(JSONObject obj) {
        TLog.info(LOG_TAG, "BEGIN - Clock in hook");
        try {
            TLog.info(LOG_TAG, "Clock in hook with query: "+obj);

            if (obj.has("ts_jobcode_id")) {
                int tsJobcodeId = obj.getInt("ts_jobcode_id");
                int localJobcodeId = dataHelper.getLocalIdFromTsId("jobcodes", tsJobcodeId);

                if (!BrivaDorJobcode.isJobcodeTypeOf("regular", localJobcodeId)) {
                    TLog.error(LOG_TAG, "ClockInFragment - preloadClockInHook - Invalid jobcode (local: "+localJobcodeId+") is not of type 'regular', skipping jobcode input");
                } else if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(localJobcodeId)) {
                    TLog.error(LOG_TAG, "ClockInFragment - preloadClockInHook - Invalid jobcode (local: "+localJobcodeId+") is not assigned, skipping jobcode input");
                } else if (localJobcodeId > 0) {
                    setJobcodeId(localJobcodeId);
                    TLog.info(LOG_TAG, "Clock in hook changed jobcode to local jobcode id: "+localJobcodeId+" (ts: "+tsJobcodeId+")");
                }
            }

            if (obj.has("start_time")) {
                String clockIn = obj.getString("start_time");
                // Called with null; the code and its log message treat the result as the current
                // date used as the upper bound.
                Date currentDate = dateTimeHelper.dateObjectFromISO8601(null);

                if (!dataHelper.canEditTimesheets()) {
                    TLog.error(LOG_TAG, "ClockInFragment - preloadClockInHook - Cannot load clock in time because user doesn't have edit timesheets permission.");
                } else if (!dateTimeHelper.isValidISO8601String(clockIn)) {
                    TLog.error(LOG_TAG, "ClockInFragment - preloadClockInHook - Cannot load clock in time because date ("+clockIn+") is not valid ISO8601");
                } else if (DateTimeHelper.isAfterDate(dateTimeHelper.dateObjectFromISO8601(clockIn), currentDate)) {
                    TLog.error(LOG_TAG, "ClockInFragment - preloadClockInHook - Cannot load clock in time because the current date ("+currentDate+") is BEFORE the clock in date ("+dateTimeHelper.dateObjectFromISO8601(clockIn)+")");
                } else {
                    Date clockInDate = dateTimeHelper.dateObjectFromISO8601(clockIn);
                    setStartTime(clockInDate);
                    TLog.info(LOG_TAG, "Clock in hook changed date to: "+clockInDate);
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "ClockInFragment - preloadClockInHook - stacktrace: \n" + Log.getStackTraceString(e));
        }
        TLog.info(LOG_TAG, "END - Clock in hook");
    }

    /**
     * Shows the break button only when manual breaks are allowed and the schedule's early clock-in
     * policy is not "adjust to schedule", or schedules are off. The clock-in button's weight and
     * margin are changed in place to fit.
     */
    private void updateTakeBreakButtonVisibility () {
        final boolean isManualBreaks = dataHelper.canEnterManualBreaks();
        boolean isScheduleModified = false;

        // This branch keeps the flag false even though manual breaks are allowed.
        if (isManualBreaks && BrivaDorSetting.isScheduleEnabled() && BrivaDorSetting.getSetting("schedule", "policy_ci_early","").equals("adjust to schedule")) {
            isScheduleModified = false;
        }else if(isManualBreaks){
            isScheduleModified = true;
        }

        final Button button = (Button) view.findViewById(R.id.clockInActivityClockInButton);
        LinearLayout.LayoutParams clockInButtonLayoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (isScheduleModified) {
            view.findViewById(R.id.clockInActivityTakeBreakButton).setVisibility(View.VISIBLE);
            clockInButtonLayoutParams.weight = 0.5f;

            // Converts dp to pixels with rounding. At density 2.0 this gives 4 × 2.0 + 0.5 = 8.5,
            // truncated to 8 px. The full-width case below gives 16 × 2.0 + 0.5 = 32.5, which
            // becomes 32 px.
            clockInButtonLayoutParams.leftMargin = (int) (4 * metrics.density + 0.5);
        } else {
            View takeBreakButton = view.findViewById(R.id.clockInActivityTakeBreakButton);

            takeBreakButton.setVisibility(View.GONE);
            clockInButtonLayoutParams.weight = 1.0f;

            clockInButtonLayoutParams.leftMargin = (int) (16 * metrics.density + 0.5);
        }
    }

    /**
     * Shows or hides notes according to the notes setting and passes the current jobcode so notes
     * follow it. A missing child fragment surfaces as a caught NullPointerException.
     */
    private void updateNotes() {
        try {
            NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.clockInActivityNotesFragment);
            notesFragment.setIsVisible(BrivaDorSetting.areNotesEnabled());
            notesFragment.setLocalJobcodeId(getJobcodeId());
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "findFragmentById returned null! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "ClockInFragment - updateNotes - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Re-applies the current jobcode so the custom-field fragment shows the fields for it.
     */
    private void updateCustomFields() {
        try {
            CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.clockInActivityCustomFieldsFragment);
            customFieldsFragment.setLocalJobcodeId(getJobcodeId());
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "findFragmentById returned null! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "ClockInFragment - updateCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Appends the continue arrow when a press will open the jobcode picker rather than clock in
     * directly, using the same test as checkJobcodeBeforeClockingIn.
     */
    public void updateClockInButton() {
        try{
            Button clockinButton = (Button)view.findViewById(R.id.clockInActivityClockInButton);

            int currentJobcodeId = getJobcodeId();

            if (currentJobcodeId == 0 && BrivaDorJobcodeAssignment.hasJobcodesAssigned(getUserId())) {
                clockinButton.setText(getString(R.string.activity_clock_in_clock_in_label) + " " + getString(R.string.continue_arrow));
            } else {
                clockinButton.setText(getString(R.string.activity_clock_in_clock_in_label));
            }
        }catch (NullPointerException e){
            TLog.error(LOG_TAG, "Null pointer exception! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "ClockInFragment - updateClockInButton - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * The arrow appears only when there is more than one manual break jobcode, which is when
     * takeBreakButtonClickHandler opens the break list instead of starting a break.
     */
    public void updateBreaksButton() {
        try{
            Button breakButton = (Button)view.findViewById(R.id.clockInActivityTakeBreakButton);

            if (BrivaDorJobcode.getManualBreakJobcodes(true).size() > 1) {
                breakButton.setText(getResources().getString(R.string.activity_on_break_take_break_label) + " " + getString(R.string.continue_arrow));
            } else {
                breakButton.setText(getResources().getString(R.string.activity_on_break_take_break_label));
            }
        }catch (NullPointerException e){
            TLog.error(LOG_TAG, "Null pointer exception! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "ClockInFragment - updateBreaksButton - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Applies the same rules as getInitialJobcode to the current selection: an unassigned or
     * parent jobcode is cleared to -1. Both checks use the id read before any reset.
     */
    private void updateJobcode() {
        int jobcodeId = getJobcodeId();

        if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(jobcodeId)) {
            setJobcodeId(-1);
        }

        if (BrivaDorJobcode.isParentJobcode(jobcodeId)) {
            setJobcodeId(-1);
        }
    }

    /**
     * Each accessor below looks up its child fragment by container id on every call. If the
     * fragment is not attached, the lookup yields null and the call throws.
     */
    private String getStartTime() {
        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivitySimplifiedTimeInFragment);
        return simplifiedTimeInFragment.getStartTime();
    }

    private void setStartTime(Date startTime) {
        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivitySimplifiedTimeInFragment);
        simplifiedTimeInFragment.setStartTime(startTime);
    }

    /**
     * The user always comes from the logged-in user, not from the jobcode fragment's stored user
     * id.
     */
    private int getUserId() {
        return BrivaDorUser.getLoggedInUserId();
    }

    private Integer getJobcodeId() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivityJobcodeFragment);
        return jobcodeFragment.getJobcodeId();
    }

    private void setJobcodeId(int jobcodeId) {
        JobcodeFragment jobcodeFragment = (JobcodeFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivityJobcodeFragment);
        // The logged-in user id is passed along with the jobcode, so the jobcode fragment's user
        // is refreshed on every change.
        jobcodeFragment.setJobcodeAndUserId(jobcodeId, BrivaDorUser.getLoggedInUserId());
    }

    private void setSimplifiedTimeInModes() {
        SimplifiedTimeInFragment timeInFragment = (SimplifiedTimeInFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivitySimplifiedTimeInFragment);
        timeInFragment.setMode(0);
        timeInFragment.setActive(0);
    }

    private HashMap<Integer, String> getCustomFields() {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivityCustomFieldsFragment);
        return customFieldsFragment.getCustomFields();
    }

    private String getTimesheetNotes() {
        NotesFragment notesFragment = (NotesFragment)getChildFragmentManager().findFragmentById(R.id.clockInActivityNotesFragment);
        return notesFragment.getNotes();
    }

    /**
     * The public repaint never redirects, because it passes false. It redraws the navigation bar
     * before repainting.
     */
    @Override
    public void repaint() {
        redrawNavigationBar();
        repaint(false);
    }

    private void updateDayTotalDisplay() {
        // Reformats the current time's ISO 8601 string to yyyy-MM-dd. Using it as both the start
        // and the end of the period gives today's total in seconds, which is split into hours and
        // minutes labels.
        String date = dateTimeHelper.stringFromDateString(dateTimeHelper.dateToISO8601String(null), "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
        int durationForToday = dataHelper.calculateDurationForPeriod(BrivaDorUser.getLoggedInUserId(), date, date, null, false);

        UIHelper.setStandardHoursMinutesLabelsForSeconds(durationForToday, (TextView)view.findViewById(R.id.clockInActivityTotalHoursText), (TextView)view.findViewById(R.id.clockInActivityTotalMinutesText));
    }

    /**
     * Does nothing under unit tests. When the user is on the clock it only redirects, and only if
     * redir is true. Otherwise updateJobcode runs first, so the button labels, notes and custom
     * fields all use the corrected jobcode, and the navigation bar is redrawn last.
     */
    private void repaint(boolean redir) {
        if (isUnitTesting) return;

        if (dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId())) {
            if (redir) {
                TLog.info(LOG_TAG, "repaint: ClockInFragment - User is on the clock! Redirecting to ViewCurrentTimesheet Activity.");
                layout.startFragment(ViewCurrentTimesheetFragment.class, null, false, layout.mCurrentTab, false);
            }
        } else {
            try {
                updateJobcode();
                updateClockInButton();
                updateBreaksButton();
                updateNotes();
                updateTakeBreakButtonVisibility();
                updateCustomFields();
            } catch (NullPointerException e) {
                TLog.error(LOG_TAG, "Null pointer exception. Most likely caused by attempting to update UI after resources have been released");
                TLog.error(LOG_TAG, "ClockInFragment - repaint - stackTrace: \n" + Log.getStackTraceString(e));
            }
            redrawNavigationBar();
        }
    }
}
