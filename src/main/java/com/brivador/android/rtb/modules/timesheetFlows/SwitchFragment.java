/*
 * Lets a user who is on the clock end the active timesheet and start a new one with a chosen
 * jobcode, custom fields, notes and start time. Four child fragments (time picker, jobcode, custom
 * fields, notes) hold all editable state, and every getter and setter here goes through the child
 * fragment manager to reach them. On save, the active timesheet is closed at the switch time and a
 * new open timesheet is created starting at that same time. If the new one fails to save, the old
 * one is reopened. Baseline values captured after view state is restored let the back key detect
 * unsaved edits.
 */
package com.brivador.android.rtb.modules.timesheetFlows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.TSMTabBarController;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.appToApp.BrivaDorApp2AppManager;
import com.brivador.android.rtb.modules.customFields.CustomFieldUi;
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment;
import com.brivador.android.rtb.modules.notes.NoteService;
import com.brivador.android.rtb.modules.notes.NotesFragment;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException;
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException;
import com.brivador.android.rtb.modules.timesheet.TimesheetService;
import com.brivador.android.rtb.modules.trackTime.TrackTimeService;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.TSToast;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchFragment extends BrivaDorFragment implements AnalyticsTracking {
    /**
     * Fixed switch time taken from the arguments. When set, it is both the end of the old
     * timesheet and the start of the new one, and it locks the time picker. When null, the
     * picker's selected time is used instead.
     */
    private String switchTime;
    /**
     * Bundle key under which onSaveInstanceState stores the current custom field map.
     */
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";
    /**
     * Baseline jobcode, custom fields and notes captured in onViewStateRestored; hasBeenModified
     * compares the live child values against these.
     */
    private Integer originalJobcodeId;
    private HashMap<Integer, String> originalCustomFields;
    private String originalTimesheetNotes;
    /**
     * When true, the closed timesheet gets the end tool "geofence" and the save tap is tracked
     * under the geofence modal label.
     */
    private Boolean fromGeofence = false;
    /**
     * Lets the anonymous dialog listener in onBackPressed pass this fragment as the analytics
     * context, since inside that listener "this" is the listener itself.
     */
    private SwitchFragment analyticsContext = this;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; the returned view is kept in the inherited field
        // that loadClickHandlers and onSaveInstanceState rely on.
        view = super.onCreateView(R.layout.activity_switch, inflater, container);

        //Set title
        setTitle("");
        // Arguments are optional. A missing key leaves switchTime null and fromGeofence false.
        if (getArguments() != null) {
            if (getArguments().containsKey("switchTime")) {
                switchTime = getArguments().getString("switchTime");
            }
            if (getArguments().containsKey("fromGeofence")) {
                fromGeofence = getArguments().getBoolean("fromGeofence");
            }
        }
        //Add the child fragments to the view
        if (savedInstanceState == null) {
            // Runs only on first creation. After recreation the child fragment manager restores
            // the children itself, so adding them again would create duplicates.
            createChildFragments();
        }

        //Load click handlers, assigning callback functions
        loadClickHandlers();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.SWITCH);

        // Runs on every start, so the picker's mode and fixed time are reapplied before repaint
        // revalidates the jobcode, custom fields and notes.
        setSimplifiedTimeInModes();
        repaint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        WLog.INSTANCE.info("Saving instance state");
        // Handle jobcode manually
        if (view != null) {
            // The jobcode is read from the jobcode child and saved under "localJobcodeId". The
            // view check matters because the getters depend on child fragments that only exist
            // once the view has been created.
            outState.putInt("localJobcodeId", getJobcodeId());
            outState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The saved jobcode is pushed back into the jobcode child only when the custom fields
        // child is found and the bundle holds the key.
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityCustomFieldsFragment);
        if (customFieldsFragment != null) {
            // Handle jobcode manually
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("localJobcodeId")) {
                    this.setJobcodeId(savedInstanceState.getInt("localJobcodeId"));
                }
            }
        }

        // Baselines are taken only after any restore, so a jobcode brought back from saved state
        // counts as the starting value and not as an edit.
        originalJobcodeId = getJobcodeId();
        // The map is copied so the baseline stays fixed even if the map returned by the custom
        // fields child is changed later.
        originalCustomFields = new HashMap(getCustomFields());
        originalTimesheetNotes = getTimesheetNotes();
    }

    @Override
    public void onFragmentResult(Bundle bundle) {
        BrivaDorJobcode jobcode = null;
        if (bundle.containsKey("selectedJobcode")) {
            jobcode = bundle.getParcelable("selectedJobcode");
        } else if (bundle.containsKey("newlyCreatedJobcode")) {
            jobcode = bundle.getParcelable("newlyCreatedJobcode");
        }
        // A selected jobcode and a newly created one are handled the same way. The jobcode child
        // gets the local id, then the custom fields child is told the new jobcode without
        // redrawing its fields.
        if (bundle.containsKey("selectedJobcode") || bundle.containsKey("newlyCreatedJobcode")) {
            this.setJobcodeId(jobcode.getLocalId());
            this.updateCustomFields(false);
        } else if (bundle.containsKey("selectedCustomFieldManagedListItem")) {
            try {
                // The managed list item arrives as a JSON string whose ids are strings. For
                // example, {"customfield_id":"12","_id":"7"} selects item 7 of field 12. Only JSON
                // parsing errors are caught and logged.
                JSONObject item = new JSONObject(bundle.getString("selectedCustomFieldManagedListItem"));
                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityCustomFieldsFragment);
                if (customFieldsFragment != null) {
                    customFieldsFragment.selectCustomFieldItem(Integer.parseInt(item.getString("customfield_id")), Integer.parseInt(item.getString("_id")));
                }

                this.updateCustomFields(false);
            } catch (JSONException e) {
                WLog.INSTANCE.error("SwitchFragment - onFragmentResult - stackTrace: \n" + android.util.Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Adds the four children and then configures the jobcode and time picker children. This must
     * happen after the commit, because the fragments only become usable once the pending
     * transactions have run.
     */
    private void createChildFragments() {
        SimplifiedTimeInFragment simplifiedTimeInFragment = new SimplifiedTimeInFragment();
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        CustomFieldsFragment customFieldsFragment = CustomFieldsFragment.Companion.create(CustomFieldUi.Old, true, false);
        NotesFragment notesFragment = new NotesFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.switchActivitySimplifiedTimeInFragment, simplifiedTimeInFragment);
        transaction.add(R.id.switchActivityJobcodeFragment, jobcodeFragment);
        transaction.add(R.id.switchActivityCustomFieldsFragment, customFieldsFragment);
        transaction.add(R.id.switchActivityNotesFragment, notesFragment);
        transaction.commit();
        // execute pending fragment transactions so we can work with the fragments right away.
        this.getChildFragmentManager().executePendingTransactions();

        // The initial jobcode is -1 unless a remembered jobcode qualifies (see getInitialJobcode).
        // The user id and root class are also handed to the jobcode child.
        jobcodeFragment.localJobcodeId = getInitialJobcode();
        jobcodeFragment.localUserId = UserService.getLoggedInUserId();
        jobcodeFragment.rootClass = this.getClass();

        // A fixed switch time makes the picker non-selectable, so the user cannot change the
        // switch moment.
        if (this.switchTime != null) {
            simplifiedTimeInFragment.isSelectable = false;
        }
    }

    /**
     * Returns true to let the back action proceed, or false to consume it while the discard
     * confirmation dialog is shown.
     */
    @Override
    protected Boolean onBackPressed() {
        // Intercept back key, and confirm if changes have been made
        if (hasBeenModified()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            alertDialogBuilder.setMessage(getResources().getString(R.string.activity_switch_discard_changes_dialog_title));
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.discard), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsEngine.Companion.getShared().trackButtonTap(analyticsContext, AnalyticsLabel.SWITCH_CANCEL, "cancel_switch_button");
                    // Discarding records the cancel tap and then aborts through the hosting
                    // layout.
                    layout.abort();
                }
            });

            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.keep_editing), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            // Tapping outside the dialog cannot dismiss it, so the user must choose either discard
            // or keep editing.
            alertDialogBuilder.setCancelable(false);
            alertDialogHelper.showDialog(alertDialogBuilder, getActivity(), false);
            return false;
        } else return true;
    }

    private void loadClickHandlers() {
        view.findViewById(R.id.switchActivitySaveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneButtonClickHandler();
            }
        });
    }

    /**
     * Reports a change when the jobcode, custom field map or notes differ from their baselines, or
     * when the time picker reports itself dirty. For example, a baseline jobcode of 5 and a
     * current value of 8 returns true.
     */
    private Boolean hasBeenModified() {
        Integer currentJobcodeId = getJobcodeId();
        String currentTimesheetNotes = getTimesheetNotes();
        HashMap<Integer, String> currentCustomFields = getCustomFields();
        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);
        // If the time picker child cannot be found, it counts as not dirty.
        Boolean isSelectableTimeDirty = simplifiedTimeInFragment != null ? simplifiedTimeInFragment.getIsDirty() : false;

        // mark activity as "dirty" and show notification to user to approve abandoning data before interrupting Switch Flow
        return (!currentJobcodeId.equals(originalJobcodeId) ||
                !currentCustomFields.equals(originalCustomFields) ||
                !currentTimesheetNotes.equals(originalTimesheetNotes) ||
                isSelectableTimeDirty);
    }

    /**
     * Returns a remembered jobcode only when remembering selections is enabled, the persisted id
     * exists, the jobcode is assigned and it is not a parent; otherwise returns -1. For example, a
     * persisted id of 42 that is a parent yields -1.
     */
    private int getInitialJobcode() {
        if (TrackTimeService.INSTANCE.isRememberTimesheetSelectionsEnabled()) {
            //REMEMBER LAST -- Do not do any of this if rememberLastSettings is not on
            Integer jobcodeId = dataHelper.getPersistedJobcodeId();
            if (jobcodeId != null) {
                boolean ncjaIsSet = BrivaDorJobcodeAssignment.isJobcodeAssigned(jobcodeId);
                if (!JobcodeService.INSTANCE.isParent(jobcodeId) && ncjaIsSet) {
                    return jobcodeId;
                }
            }
        }
        return -1;
    }

    @Override
    public void repaint() {
        this.redrawNavigationBar();
        // The navigation bar is redrawn first, then the private repaint runs with forceRedirect
        // false.
        repaint(false);
    }

    private void repaint(boolean forceRedirect) {
        // Skipped entirely while unit testing.
        if (isUnitTesting) return;

        // When the user is off the clock, nothing is refreshed, and the activity is finished only
        // if forceRedirect is set.
        if (!BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())) {
            if (forceRedirect && getActivity() != null) {
                getActivity().finish();
            }
        } else {
            try {
                // The jobcode is validated first because both the custom fields and the notes are
                // refreshed with the jobcode id it may have reset. A NullPointerException during
                // this refresh is logged rather than thrown.
                this.updateJobcode();
                this.updateCustomFields(true);
                this.updateNotes();
            } catch (NullPointerException e) {
                WLog.INSTANCE.error("SwitchFragment - repaint - Null exception! Most likely caused by attempting to update UI after resources have been released.", e);
            }
            this.redrawNavigationBar();
        }
    }

    /**
     * Saves the switch in a fixed order: clock out, read the selections, clock in, persist the
     * selections, then either notify partner apps and leave, or revert the old timesheet.
     */
    public void doneButtonClickHandler() {
        WLog.INSTANCE.debug("BEGIN: doneButtonClickHandler");

        AnalyticsEngine.Companion.getShared().trackButtonTap(this.analyticsContext, AnalyticsLabel.SWITCH_SAVE, "save_switch_button");

        // The active timesheet is captured before clock-out so it can be reopened if the clock-in
        // fails.
        BrivaDorTimesheet previousActiveTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId());

        // The result is the local id of the closed timesheet, or -1 when nothing was closed.
        int clockoutOfActiveTimesheetResult = clockOutOfActiveTimesheet();
        if (clockoutOfActiveTimesheetResult != -1) {
            // The jobcode and custom field values are read before clock-in; the same values are
            // used later for persisting the selections.
            Integer initialJobcodeId = getJobcodeId();
            HashMap<Integer, String> initialCustomFieldValues = getCustomFields();
            boolean clockedInSuccessfully = clockInToSwitchedTimesheet();

            BrivaDorJobcode jobcode = null;
            try {
                // A jobcode object is only loaded for a positive id, so 0 or -1 passes null to
                // shouldPersistTimesheetSelections. A load failure is logged and also leaves it
                // null.
                jobcode = initialJobcodeId > 0 ? new BrivaDorJobcode(getContext(), initialJobcodeId) : null;
            } catch (Exception exception) {
                WLog.INSTANCE.error("switch (id: " + initialJobcodeId + ") - stackTrace: \n" + android.util.Log.getStackTraceString(exception));
            }
            // Remember last for next clock in..
            if (TimesheetService.INSTANCE.shouldPersistTimesheetSelections(jobcode)) {
                // Selections are remembered whenever the service allows it, even if the clock-in
                // that follows failed.
                dataHelper.savePersistedFields(initialJobcodeId, initialCustomFieldValues);
            }


            if (clockedInSuccessfully) {
                // Partner notification and navigation are skipped during unit tests.
                if (!isUnitTesting) {
                    // Notify partner apps that we clocked out.
                    BrivaDorApp2AppManager brivadorApp2AppManager = new BrivaDorApp2AppManager(getActivity());
                    // The partner intent refers to the closed timesheet by the local id returned
                    // from clock-out.
                    Intent partnerIntent = brivadorApp2AppManager.getApp2AppIntentForClockOut(UserService.getLoggedInUserId(), clockoutOfActiveTimesheetResult);
                    if (partnerIntent != null) {
                        try {
                            // The intent is started only when the device can resolve it; otherwise
                            // the missing partner app is logged.
                            if (getActivity() != null && partnerIntent.resolveActivityInfo(getActivity().getPackageManager(), 0) != null) {
                                startActivityForResult(partnerIntent, Flags.FLAG_APP2APP_CLOCKOUT_CALLBACK_RESULT);
                            } else {
                                WLog.INSTANCE.info("Could not find/resolve partner app2app activity on device. Is it installed?");
                            }
                        } catch (Exception e) {
                            WLog.INSTANCE.error("Exception when starting activity for App2App intent. Exception: " + e.getMessage());
                        }
                    }

                    if (fromGeofence) {
                        AnalyticsEngine.Companion.getShared().trackButtonTap(this, AnalyticsLabel.GEOFENCEMODAL_CLOCKOUTSWITCH, "done_button");
                    }
                    // Returns RESULT_OK with the action "switched_jobs" to the caller, finishes,
                    // and then opens the tab bar on the TrackTime tab.
                    getActivity().setResult(Activity.RESULT_OK, new Intent("switched_jobs"));
                    getActivity().finish();

                    Intent tabBarController = new Intent(getContext(), TSMTabBarController.class);
                    tabBarController.putExtra("navigateToTabClass", TabConfiguration.Tabs.TrackTime.name());
                    layout.startActivity(tabBarController);
                }
            } else if (previousActiveTimesheet != null) {
                // A failed clock-in reopens the old timesheet. This branch is skipped when no
                // timesheet was active.
                revertToPreviousActiveTimesheet(previousActiveTimesheet);
            }
        } else {
            // Notify user we unable to perform switch.
            TSToast.makeText(
                BrivaDorMobile.getContext(),
                getResources().getString(R.string.activity_switch_unable_to_switch_label),
                    Toast.LENGTH_LONG,
                    true
            ).show();
        }
        WLog.INSTANCE.debug("END: doneButtonClickHandler");
    }

    /**
     * Rewrites the active timesheet with an end time, keeping its other fields. The save action is
     * TIMEEDITED when the picker is dirty and the user may edit timesheets, and SWITCH_CLOCK_OUT
     * otherwise. Returns the closed timesheet's local id on success, or -1 when there was no
     * active timesheet, no row was affected, or a timesheet exception was thrown.
     */
    private int clockOutOfActiveTimesheet() {
        Boolean clockedOutSuccessfully = false;
        Integer previousTimesheetId = -1;
        BrivaDorTimesheet previousActiveTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId());

        if (previousActiveTimesheet != null) {
            SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);

            try {
                int effectedRows = BrivaDorTimesheet.saveRegularTimesheet(
                        previousActiveTimesheet.getLocalId(),
                        previousActiveTimesheet.getUserId(),
                        previousActiveTimesheet.getJobcodeId(),
                        previousActiveTimesheet.getStart(),
                        dateTimeHelper.dateObjectFromISO8601(getPreviousTimesheetEnd()),
                        previousActiveTimesheet.getLocalCustomFieldsFromBrivaDorIds(),
                        previousActiveTimesheet.getNotes(),
                        simplifiedTimeInFragment != null && simplifiedTimeInFragment.getIsDirty() && dataHelper.canEditTimesheets() ? Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_TIMEEDITED : Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT,
                        previousActiveTimesheet.getMTime()
                );

                // Zero affected rows counts as a failure even when no exception was raised.
                clockedOutSuccessfully = effectedRows > 0;
                Integer completedTimesheetId = previousActiveTimesheet.getLocalId();
                previousTimesheetId =  completedTimesheetId;

                //Geofence item
                if (fromGeofence) {
                    // The end tool is set on a freshly loaded copy of the closed timesheet and
                    // saved as a separate write.
                    BrivaDorTimesheet timeSheet = new BrivaDorTimesheet(getContext(), completedTimesheetId);
                    timeSheet.setEndTool("geofence");
                    timeSheet.save();
                }
            } catch (TimesheetInvalidException e) {
                // An invalid timesheet shows its own title and message to the user, while other
                // timesheet errors are only logged.
                WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), this.getActivity());
            } catch (BrivaDorTimesheetException e) {
                WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
            }
        } else {
            WLog.INSTANCE.debug("SwitchFragment - clockOutOfActiveTimesheet - Current timesheet is null when trying to switch, canceling switch");
        }

        return clockedOutSuccessfully ? previousTimesheetId : -1;
    }

    /**
     * Creates the new timesheet: local id 0 and a null end leave it open, and it starts at
     * getStartTime with the current jobcode, custom fields and notes. It returns true only when at
     * least one row was affected.
     */
    private boolean clockInToSwitchedTimesheet() {
        Boolean clockedInSuccessfully = false;

        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);

        try {
            int effectedRows = BrivaDorTimesheet.saveRegularTimesheet(
                    0,
                    getUserId(),
                    getJobcodeId(),
                    dateTimeHelper.dateObjectFromISO8601(getStartTime()),
                    null,
                    getCustomFields(),
                    getTimesheetNotes(),
                    simplifiedTimeInFragment != null && simplifiedTimeInFragment.getIsDirty() && dataHelper.canEditTimesheets() ? Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_TIMEEDITED : Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_IN,
                    null
            );

            clockedInSuccessfully = effectedRows > 0;
        } catch (TimesheetInvalidException e) {
            WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), this.getActivity());
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
        }

        return clockedInSuccessfully;
    }

    /**
     * Saves the old timesheet again with a null end so it becomes active, using the REVERT action,
     * its original mtime, and its synchronized state passed through as-is. Unlike clock-out and
     * clock-in, both exception types here show an alert.
     */
    private void revertToPreviousActiveTimesheet(BrivaDorTimesheet previousActiveTimesheet) {
        WLog.INSTANCE.info("Reverting timesheet " + previousActiveTimesheet.getLocalId() + " back to an active timesheet.");
        try {
            BrivaDorTimesheet.saveRegularTimesheet(
                    previousActiveTimesheet.getLocalId(),
                    previousActiveTimesheet.getUserId(),
                    previousActiveTimesheet.getJobcodeId(),
                    previousActiveTimesheet.getStart(),
                    null,
                    previousActiveTimesheet.getLocalCustomFieldsFromBrivaDorIds(),
                    previousActiveTimesheet.getNotes(),
                    Flags.FLAG_SAVE_TIMESHEET_ACTION_REVERT,
                    previousActiveTimesheet.getMTime(),
                    true,
                    previousActiveTimesheet.isSynchronized(),
                    !previousActiveTimesheet.isSynchronized()
            );
        } catch (TimesheetInvalidException e) {
            WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), this.getActivity());
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), this.getActivity());
        }
    }

    /**
     * Mode 1 is always set. With a fixed switch time, that time is parsed with the pattern
     * yyyy-MM-dd'T'HH:mm:ssZ, set as the start, and the active flag is set to 1; otherwise the
     * active flag is set to 0.
     */
    private void setSimplifiedTimeInModes() {
        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);
        if (simplifiedTimeInFragment != null) {
            simplifiedTimeInFragment.setMode(1);
            if (this.switchTime != null) {
                simplifiedTimeInFragment.setStartTime(dateTimeHelper.dateFromString(this.switchTime, "yyyy-MM-dd'T'HH:mm:ssZ"));
                simplifiedTimeInFragment.setActive(1);
            } else {
                simplifiedTimeInFragment.setActive(0);
            }
        }
    }

    private void updateNotes() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityNotesFragment);
        if (notesFragment != null) {
            // Notes visibility follows the notes setting, and the notes child is told the current
            // jobcode.
            notesFragment.setIsVisible(NoteService.areNotesEnabledSetting());
            notesFragment.setLocalJobcodeId(getJobcodeId());
        }
    }

    /**
     * Clears the jobcode to -1 when it is not assigned, or when it is a parent and the general
     * parent_clockin_display setting is 0 (or missing, which defaults to 0). Both checks use the
     * id read at entry.
     */
    private void updateJobcode() {
        int jobcodeId = getJobcodeId();
        if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(jobcodeId)) {
            this.setJobcodeId(-1);
        }

        if (JobcodeService.INSTANCE.isParent(jobcodeId) && SettingService.INSTANCE.getInt("general", "parent_clockin_display", 0) == 0) {
            this.setJobcodeId(-1);
        }
    }

    private void updateCustomFields(boolean redrawFields) {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityCustomFieldsFragment);
        if (customFieldsFragment != null) {
            customFieldsFragment.setJobcode(getJobcodeId());

            if (redrawFields) {
                // Passing the fragment its own current values back in makes it rebuild its fields
                // for the newly set jobcode.
                customFieldsFragment.setCustomFields(customFieldsFragment.getCustomFields());
            }
        }
    }

    /**
     * Same rule as getStartTime, so the old timesheet ends exactly where the new one starts. When
     * no fixed time was given, the time picker child must exist.
     */
    private String getPreviousTimesheetEnd() {
        if (this.switchTime != null) {
            return this.switchTime;
        } else {
            SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);
            return simplifiedTimeInFragment.getSelectedTime();
        }
    }

    private String getStartTime() {
        if (this.switchTime != null) {
            return this.switchTime;
        } else {
            SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);
            return simplifiedTimeInFragment.getSelectedTime();
        }
    }

    private int getUserId() {
        return UserService.getLoggedInUserId();
    }

    /**
     * Returns 0 when the jobcode child cannot be found; elsewhere -1 is the value written to mean
     * no selection.
     */
    private Integer getJobcodeId() {
        Integer jobcodeId = 0;

        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityJobcodeFragment);
        if (jobcodeFragment != null) {
            jobcodeId = jobcodeFragment.getJobcodeId();
        }

        return jobcodeId;
    }

    /**
     * Does nothing when the jobcode child cannot be found; otherwise it passes the logged-in user
     * id along with the jobcode.
     */
    private void setJobcodeId(int jobcodeId) {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityJobcodeFragment);
        if (jobcodeFragment != null) {
            jobcodeFragment.setJobcodeAndUserId(jobcodeId, UserService.getLoggedInUserId());
        }
    }

    /**
     * Returns an empty map when the custom fields child cannot be found; otherwise it returns that
     * child's own map.
     */
    private HashMap<Integer, String> getCustomFields() {
        HashMap<Integer, String> customFields = new HashMap<Integer, String>();

        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityCustomFieldsFragment);

        if (customFieldsFragment != null) {
            customFields = customFieldsFragment.getCustomFields();
        }

        return customFields;
    }

    /**
     * Returns an empty string when the notes child cannot be found, so the equals check in
     * hasBeenModified still has a string to compare.
     */
    private String getTimesheetNotes() {
        String currentTimesheetNotes = "";
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityNotesFragment);
        if (notesFragment != null) {
            currentTimesheetNotes = notesFragment.getNotes();
        }

        return currentTimesheetNotes;
    }

    @Override
    public String getAnalyticsScopeArea(){
        return "timesheets";
    }

    @Override
    public String getAnalyticsScreenName()  {
        return "switch_timesheet";
    }
}
