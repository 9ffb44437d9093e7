/*
 * Runs the task-switch screen. It adds four child fragments (time-in, jobcode, custom fields,
 * notes) in one transaction, then reads and writes their values through small getters and setters
 * instead of keeping its own copies. When view state is restored it snapshots the jobcode, custom
 * fields and notes, so back navigation can ask before discarding edits. The done button clocks out
 * of the active timesheet, using the time-in child's start time as its end, and then clocks in to
 * a new timesheet with the chosen values. If the clock-in fails, it saves the earlier active
 * timesheet back from a string captured before the clock-out. Repaints refresh the children only
 * while the user is on the clock.
 */
package com.brivador.android.mainFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorApp2AppManager;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.nestedFragments.CustomFieldsFragment;
import com.brivador.android.nestedFragments.JobcodeFragment;
import com.brivador.android.nestedFragments.NotesFragment;
import com.brivador.android.nestedFragments.SimplifiedTimeInFragment;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorPreference;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.Flags;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchFragment extends BrivaDorFragment {
    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    public final String LOG_TAG = this.getClass().getName();

    /**
     * Bundle keys written by onSaveInstanceState for the jobcode id and the custom-field map, and
     * read back by onViewStateRestored.
     */
    private final String SAVEINSTANCEKEY_LOCALJOBCODEID = "localJobcodeId";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";

    /**
     * Snapshot of the children's values, taken at the end of onViewStateRestored; hasBeenModified
     * compares the live values against these three fields.
     */
    private Integer originalJobcodeId;
    private HashMap<Integer, String> originalCustomFields;
    private String originalTimesheetNotes;

    /**
     * Inflates the layout through the base class, which keeps the root in view, and labels the
     * toolbar text icon with the done label. Children are added only on first creation: after a
     * configuration change the child fragment manager re-creates them itself, and adding them
     * again would put extra fragments into the same containers.
     */
    @Override
    @Nullable
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        // Inflate the fragment
        view = super.onCreateView(R.layout.activity_switch, inflater, container, savedInstanceState);

        setTitle("");
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.activity_switch_done_button_label));

        if (savedInstanceState == null) {
            createChildFragments();
        }

        // Return the view
        return view;
    }

    /**
     * Runs after the children exist, so the time-in child can be configured before repaint pushes
     * the jobcode, custom fields and notes into the children.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.SWITCH);
        setSimplifiedTimeInModes();
        repaint();
    }

    /**
     * Stores the current jobcode id and custom-field map only when the view exists, since both
     * values come from child fragments looked up by container id.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG, "Saving instance state");

        if (view != null) {
            outState.putInt(this.SAVEINSTANCEKEY_LOCALJOBCODEID, getJobcodeId());
            outState.putSerializable(this.SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after the children have restored their own state. If the custom-fields child is not
     * dirty, it refills itself from previous values. Otherwise any saved jobcode id is pushed into
     * the jobcode child, and the saved map is loaded after setLocalJobcodeId so the fields are
     * tied to that jobcode. The snapshot is taken last, after all restoring, so restored values
     * are not counted as user edits.
     */
    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        CustomFieldsFragment customFieldsFragment =
            (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityCustomFieldsFragment);

        if (!customFieldsFragment.isDirty()) {
            customFieldsFragment.populateCustomFieldsFromPrevious();
        } else if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(this.SAVEINSTANCEKEY_LOCALJOBCODEID)) {
                setJobcodeId(savedInstanceState.getInt(this.SAVEINSTANCEKEY_LOCALJOBCODEID));
            }

            if (savedInstanceState.containsKey(this.SAVEINSTANCEKEY_CUSTOMFIELDS)) {
                customFieldsFragment.setLocalJobcodeId(getJobcodeId());
                customFieldsFragment.initializeCustomFieldsFromHashMap(
                    (HashMap<Integer, String>) savedInstanceState.getSerializable(this.SAVEINSTANCEKEY_CUSTOMFIELDS),
                    true
                );
            }
        }

        originalJobcodeId = getJobcodeId();
        originalCustomFields = new HashMap<>(getCustomFields());
        originalTimesheetNotes = getTimesheetNotes();
    }

    /**
     * Handles results from picker screens. A jobcode result replaces the jobcode and then re-binds
     * the custom fields to it; selectedJobcode wins over newlyCreatedJobcode when both are
     * present, because it is checked first. A managed-list result sets the text of the field named
     * by customfield_id to the item's _id. Malformed JSON is only logged and leaves the screen
     * unchanged.
     */
    @Override
    public void onFragmentResult(Bundle data) {
        if (data.containsKey("selectedJobcode") || data.containsKey("newlyCreatedJobcode")) {
            try {
                // Starts as an empty object so the variable is definitely assigned; the outer
                // check guarantees one of the two branches below replaces it.
                JSONObject jobcodeItem = new JSONObject();
                if (data.containsKey("selectedJobcode")) {
                    jobcodeItem = new JSONObject(data.getString("selectedJobcode"));
                } else if (data.containsKey("newlyCreatedJobcode")) {
                    jobcodeItem = new JSONObject(data.getString("newlyCreatedJobcode"));
                }

                // Update this jobcode
                setJobcodeId(jobcodeItem.getInt("_id"));
                // Custom fields are bound to the jobcode id, so they are refreshed right after the
                // id changes.
                updateCustomFields();
            } catch (JSONException e) {
                TLog.error(this.LOG_TAG, "SwitchFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else if (data.containsKey("selectedCustomFieldManagedListItem")) {
            try {
                JSONObject customFieldItem = new JSONObject(data.getString("selectedCustomFieldManagedListItem"));

                // Update the text for the managed list item that was selected
                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment)
                    getChildFragmentManager().findFragmentById(R.id.switchActivityCustomFieldsFragment);
                customFieldsFragment.setManageListText(customFieldItem.getString("customfield_id"), customFieldItem.getString("_id"));
                // Re-binds the custom-fields child to the current jobcode after the managed-list
                // text is set.
                updateCustomFields();
            } catch (JSONException e) {
                TLog.error(this.LOG_TAG, "SwitchFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Adds each child to the container id that every later findFragmentById lookup in this class
     * uses.
     */
    private void createChildFragments () {
        // Create the child fragments
        Fragment simplifiedTimeInFragment = new SimplifiedTimeInFragment();
        Fragment jobcodeFragment = new JobcodeFragment();
        Fragment customFieldsFragment = new CustomFieldsFragment();
        Fragment notesFragment = new NotesFragment();

        // Add the child fragments to their containers
        FragmentManager childFM = getChildFragmentManager();
        FragmentTransaction ft = childFM.beginTransaction();
        ft.add(R.id.switchActivitySimplifiedTimeInFragment, simplifiedTimeInFragment);
        ft.add(R.id.switchActivityJobcodeFragment, jobcodeFragment);
        ft.add(R.id.switchActivityCustomFieldsFragment, customFieldsFragment);
        ft.add(R.id.switchActivityNotesFragment, notesFragment);
        ft.commit();

        // Forces the commit to run now, so each child can be found by id as soon as this method
        // returns. The jobcode child then gets its starting jobcode from getInitialJobcode (-1
        // when nothing is remembered), the logged-in user id and this class as rootClass.
        this.getChildFragmentManager().executePendingTransactions();

        // Set the parameters on the jobcode fragment
        ((JobcodeFragment) jobcodeFragment).localJobcodeId = getInitialJobcode();
        ((JobcodeFragment) jobcodeFragment).localUserId = BrivaDorUser.getLoggedInUserId();
        ((JobcodeFragment) jobcodeFragment).rootClass = this.getClass();
    }

    /**
     * After the base class redraws the bar, shows both the done text icon and the button
     * container.
     */
    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }

    /**
     * Only the text icon, which carries the done label, has an action; any other id is logged and
     * ignored.
     */
    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        TLog.debug2(this.LOG_TAG, "BEGIN: onMenuItemSelected");

        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                doneButtonClickHandler();
                break;
            default:
                TLog.info(this.LOG_TAG, "Unknown toolbar item selected");
                break;
        }

        TLog.debug2(this.LOG_TAG, "END: onMenuItemSelected");
    }

    /**
     * When hasBeenModified reports changes, shows a dialog and returns false so the screen stays
     * while the user decides; with no changes it returns true at once. Discard records a cancel
     * tap in analytics and calls layout.abort(); keep editing only closes the dialog.
     */
    @Override
    protected Boolean onBackPressed() {
        if ( this.hasBeenModified() ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getActivity().getString(R.string.activity_switch_discard_changes_dialog_title));
            builder.setPositiveButton(getActivity().getString(R.string.activity_switch_discard_dialog_button_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.SWITCH_CANCEL, null);
                    layout.abort();
                }
            });
            builder.setNegativeButton(getActivity().getString(R.string.activity_switch_keep_editing_dialog_button_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            // Not cancelable, so tapping outside or pressing back cannot dismiss the dialog
            // without a choice.
            builder.setCancelable(false);
            this.alertDialogHelper.showDialog(builder, this.getActivity(), false);
            return false;
        }

        return true;
    }

    /**
     * Compares the live jobcode id, custom-field map and notes with the snapshot from
     * onViewStateRestored, and also counts a dirty time-in child as a change. Map equality is by
     * content, so re-entering the same values is not a change. Example: original jobcode 12,
     * current 12, same fields and notes, time-in clean gives false; changing only the start time
     * gives true.
     */
    private Boolean hasBeenModified () {
        Boolean modified = false;

        // Get the fields we need to check if modified
        Integer currentJobcodeId = getJobcodeId();
        String currentTimesheetNotes = getTimesheetNotes();
        HashMap<Integer, String> currentCustomFields = getCustomFields();

        SimplifiedTimeInFragment simplifiedTimeInFragment =
            (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);

        Boolean isTimeInModified = false;
        // A missing time-in child counts as unchanged instead of failing.
        if (simplifiedTimeInFragment != null) {
            isTimeInModified = simplifiedTimeInFragment.getIsDirty();
        }

        if (
            !currentJobcodeId.equals(originalJobcodeId)
            || !currentCustomFields.equals(originalCustomFields)
            || !currentTimesheetNotes.equals(originalTimesheetNotes)
            || isTimeInModified
        ) {
            modified = true;
        }

        return modified;
    }

    /**
     * Attempts to find the persisted jobcode if jobcode persistence is set to true.
     * Returns -1 if there was no persisted field, jobcode persistence is off
     * or the jobcode the user is attempting to persist was unassigned.
     */
    private int getInitialJobcode() {
        // Starts at -1 and is replaced only when every check passes.
        int localJobcodeId = -1;

        // With remembering off, the persisted id is never read.
        if (BrivaDorPreference.isRememberTimesheetSelectionsEnabled()) {
            Integer persistedJobcodeId = this.dataHelper.getPersistedJobcodeId();

            // Both checks run on the same id and either one vetoes it: a persisted id of 42 that
            // is assigned but is a parent jobcode still yields -1.
            if (persistedJobcodeId != null) {
                boolean setJobcode = true;

                // Should not persist unassigned jobcode
                if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(persistedJobcodeId)) {
                    setJobcode = false;
                }

                // Do not persist if the jobcode is a parent jobcode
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
     * Redraws the navigation bar, then refreshes the children without forcing the screen to close
     * when the user is off the clock.
     */
    @Override
    public void repaint() {
        redrawNavigationBar();

        // Do not force leaving the screen when off the clock
        this.repaint(false);
    }

    /**
     * Does nothing while unit testing. On the clock, the jobcode is checked first because the
     * custom-field and notes updates both read the jobcode id, so clearing an unusable jobcode
     * before them keeps all three in step. A NullPointerException from a missing child is logged,
     * and the bar is still redrawn. Off the clock, the activity finishes only when forceRedirect
     * is true; the public repaint passes false.
     */
    private void repaint(boolean forceRedirect) {
        if (!this.isUnitTesting) {
            // Check if this user is currently on the clock
            boolean isOnTheClock = this.dataHelper.isUserOnTheClock(BrivaDorUser.getLoggedInUserId());

            // NOTE: When not on the clock, we will NOT redraw the navigation bar

            if (isOnTheClock) {
                try {
                    // Update the timesheet being switched to
                    this.updateJobcode();
                    this.updateCustomFields();
                    this.updateNotes();
                } catch(NullPointerException e) {
                    TLog.error(this.LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
                    TLog.error(this.LOG_TAG, "SwitchFragment - repaint - stackTrace: \n" + Log.getStackTraceString(e));
                }
                redrawNavigationBar();
            } else if (forceRedirect) {
                // Leave the screen since the user is no longer on the clock
                this.getActivity().finish();
            }
        }
    }

    /**
     * Reads the active timesheet as a string before anything is saved, because
     * revertToPreviousActiveTimesheet needs its pre-switch state if the clock-in fails. Clock-out
     * must succeed first, and its returned id (-1 on failure) gates every later step. On success
     * outside unit tests, it forces a location update, starts any partner-app intent for the
     * clocked-out timesheet, shows a toast and finishes the activity.
     */
    public void doneButtonClickHandler() {
        TLog.debug2(this.LOG_TAG, "BEGIN: doneButtonClickHandler");
        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.SWITCH_SAVE, null);
        String activeTimesheetString = this.dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId());

        // Clock out of the active timesheet
        int timesheetClockOutId = this.clockOutOfActiveTimesheet();

        // -1 means nothing was clocked out, so no new timesheet is created.
        if (timesheetClockOutId != -1) {
            // Attempt to clock-in to the switched jobcode
            Integer localJobcodeId = getJobcodeId();
            // Read before clock-in; these same values are the ones that may be persisted below.
            HashMap<Integer, String> customFields = getCustomFields();

            boolean timesheetClockInSaved = this.clockInToSwitchedTimesheet();

            // Does user have jobcode persistence set to false?
            BrivaDorJobcode jobcode = null;
            // A jobcode object is built only for ids above zero. For -1 (no jobcode), or when the
            // load throws, it stays null, and that null is what shouldPersistTimesheetSelections
            // receives.
            try {
                if (localJobcodeId > 0) {
                    jobcode = new BrivaDorJobcode(this.getContext(), localJobcodeId);
                }
            } catch(Exception e) {
                TLog.error(LOG_TAG, "switch (id: " + localJobcodeId + ") - stackTrace: \n" + Log.getStackTraceString(e));
            }

            // The decision to persist depends only on the setting check, so selections may be
            // saved whether or not the clock-in succeeded.
            if (BrivaDorSetting.shouldPersistTimesheetSelections(jobcode)) {
                this.dataHelper.savePersistedFields(localJobcodeId, customFields);
            }

            // If clock-in failed, the old timesheet is already clocked out, so the else branch
            // saves it back from the string captured before the clock-out.
            if (timesheetClockInSaved) {
                if (!this.isUnitTesting) {
                    BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventSwitch);
                    BrivaDorApp2AppManager app2AppManager = new BrivaDorApp2AppManager(this.getActivity());
                    Intent partnerAppIntent = app2AppManager.getApp2AppIntentForClockOut(BrivaDorUser.getLoggedInUserId(), timesheetClockOutId);
                    if (partnerAppIntent != null) {
                        try {
                            // Resolving first avoids starting an intent that no installed activity
                            // can handle; any result comes back under
                            // FLAG_APP2APP_CLOCKOUT_CALLBACK_RESULT, and any exception is only
                            // logged.
                            ActivityInfo activityInfo = partnerAppIntent.resolveActivityInfo(getActivity().getPackageManager(), 0);
                            if (activityInfo != null) {
                                startActivityForResult(partnerAppIntent, Flags.FLAG_APP2APP_CLOCKOUT_CALLBACK_RESULT);
                            } else {
                                TLog.info(LOG_TAG, "Could not find/resolve partner app2app activity on device. Is it installed?");
                            }
                        } catch (Exception e) {
                            TLog.error(LOG_TAG, "Exception when starting activity for App2App intent. Exception: " + e.getMessage());
                        }
                    }

                    // Shown whether or not a partner intent was started; then the activity closes.
                    Toast.makeText(BrivaDorMobile.getContext(), "Switched", Toast.LENGTH_LONG).show();
                    this.getActivity().finish();
                }
            } else {
                // Revert timesheet edits
                this.revertToPreviousActiveTimesheet(activeTimesheetString);
            }
        } else {
            // No timesheet was clocked out, so nothing has changed.
            Toast.makeText(BrivaDorMobile.getContext(), "Currently unable to switch tasks", Toast.LENGTH_LONG).show();
        }

        TLog.debug2(this.LOG_TAG, "END: doneButtonClickHandler");
    }

    /**
     * Loads the user's active timesheet from its stored JSON and saves it again with an end time,
     * keeping its id, user, jobcode, start, custom fields and notes. Returns the timesheet id only
     * if the save reported success; a null timesheet, a missing JSON key or a rejected save gives
     * -1. Example: active _id 17 saved gives 17; a save that throws TimesheetInvalidException
     * shows its dialog and gives -1.
     */
    private int clockOutOfActiveTimesheet() {
        boolean timesheetClockOutSaved = false;
        Integer timesheetClockOutId = -1;
        String timesheet = this.dataHelper.getActiveTimesheet(BrivaDorUser.getLoggedInUserId());

        if (timesheet != null) {
            try {
                JSONObject timesheetItem = new JSONObject(timesheet);
                // The json_object column holds notes and custom fields as a JSON string, so it is
                // parsed a second time.
                JSONObject timesheetJSONObject = new JSONObject(timesheetItem.getString("json_object"));
                timesheetClockOutId = timesheetItem.getInt("_id");
                Integer userId = timesheetItem.getInt("user_id");
                Integer jobcodeId = timesheetItem.getInt("jobcode_id");
                String start = timesheetItem.getString("start");
                // The end is the time-in child's start time, the same value the new timesheet uses
                // as its start, so the switch leaves no gap.
                String end = this.getPreviousTimesheetEnd();
                // Notes are trimmed, so leading and trailing spaces are dropped from the closed
                // timesheet.
                String timesheetNotes = timesheetJSONObject.getString("notes").trim();
                String currentTimesheetJSONObject = timesheetJSONObject.toString();
                HashMap<Integer, String> customFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSONObject.getString("customfields"));

                SimplifiedTimeInFragment simplifiedTimeInFragment =
                    (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);

                // If the user has modified the time and may edit timesheets, save with the modified time
                if (simplifiedTimeInFragment.getIsDirty() && this.dataHelper.canEditTimesheets()) {
                    // A dirty time-in plus edit permission selects the time-edited action;
                    // otherwise the switch clock-out action is used. The action flag is the only
                    // difference between the two calls.
                    try {
                        timesheetClockOutSaved = this.dataHelper.saveRegularTimesheet(
                            timesheetClockOutId,
                            userId,
                            jobcodeId,
                            start,
                            end,
                            customFields,
                            timesheetNotes,
                            currentTimesheetJSONObject,
                            Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_TIMEEDITED
                        );
                    } catch (TimesheetInvalidException e) {
                        TLog.error(this.LOG_TAG, "Problem saving timesheet: " + e.getMessage() );
                        alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), this.getActivity());
                    }
                } else {
                    // Clock out of the timesheet
                    try {
                        timesheetClockOutSaved = this.dataHelper.saveRegularTimesheet(
                            timesheetClockOutId,
                            userId,
                            jobcodeId,
                            start,
                            end,
                            customFields,
                            timesheetNotes,
                            currentTimesheetJSONObject,
                            Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT
                        );
                    } catch (TimesheetInvalidException e) {
                        TLog.error(this.LOG_TAG, "Problem saving timesheet: " + e.getMessage() );
                        alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), this.getActivity());
                    }
                }
            } catch (JSONException e) {
                TLog.error(this.LOG_TAG, "SwitchFragment - clockOutOfActiveTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else {
            TLog.debug(this.LOG_TAG, "SwitchFragment - clockOutOfActiveTimesheet - Current timesheet is null when trying to switch, canceling switch");
        }


        return (timesheetClockOutSaved)?timesheetClockOutId:-1;
    }

    /**
     * Creates the new open timesheet from the children's current values, with id 0, a null end and
     * an empty JSON object as its payload. As with clock-out, a dirty time-in plus edit permission
     * selects the time-edited action; otherwise the switch clock-in action is used. A
     * TimesheetInvalidException shows a dialog and leaves the result false.
     */
    private boolean clockInToSwitchedTimesheet() {
        boolean timesheetClockInSaved = false;

        // Create a row in the database for the logged in user clocked in to the new timesheet
        Integer userId = this.getUserId();
        Integer jobcodeId = this.getJobcodeId();
        // Same time-in value that clockOutOfActiveTimesheet used as the previous timesheet's end.
        String start = this.getStartTime();
        String end = null;
        String timesheetNotes = this.getTimesheetNotes();
        HashMap<Integer, String> customFields = getCustomFields();
        JSONObject currentTimesheetJSONObject = new JSONObject(); // empty object as we are creating a new active timesheet

        SimplifiedTimeInFragment simplifiedTimeInFragment =
            (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);

        // Use the modified time only if the start time was changed and editing is allowed
        if (simplifiedTimeInFragment.getIsDirty() && this.dataHelper.canEditTimesheets()) {
            try {
                timesheetClockInSaved = this.dataHelper.saveRegularTimesheet(
                    0,
                    userId,
                    jobcodeId,
                    start,
                    end,
                    customFields,
                    timesheetNotes,
                    currentTimesheetJSONObject.toString(),
                    Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_TIMEEDITED
                );
            } catch (TimesheetInvalidException e) {
                TLog.error(this.LOG_TAG, "Problem saving timesheet: " + e.getMessage() );
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), this.getActivity());
            }
        } else {
            try {
                timesheetClockInSaved = this.dataHelper.saveRegularTimesheet(
                    0,
                    userId,
                    jobcodeId,
                    start,
                    end,
                    customFields,
                    timesheetNotes,
                    currentTimesheetJSONObject.toString(),
                    Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_IN
                );
            } catch (TimesheetInvalidException e) {
                TLog.error(this.LOG_TAG, "Problem saving timesheet: " + e.getMessage() );
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), this.getActivity());
            }
        }

        return timesheetClockInSaved;
    }

    /**
     * Restores the previous active timesheet.
     *
     * @param timesheetString the previous active timesheet
     * @return true if the timesheet was saved again as the active timesheet
     */
    private boolean revertToPreviousActiveTimesheet(String timesheetString) {
        // Parses the captured string the same way clock-out does, then saves the timesheet under
        // its own id with an empty end, its original mtime and its synchronized state. The last
        // two arguments are isSynchronized and its negation: a row stored with synchronized 1
        // passes true then false, any other value false then true. Unlike clock-out, the notes are
        // not trimmed.
        boolean success = false;

        try {

            // A malformed string throws JSONException, which is logged; the method then returns
            // false.
            JSONObject timesheetItem = new JSONObject(timesheetString);
            JSONObject timesheetJSONObject = new JSONObject(timesheetItem.getString("json_object"));
            Integer timesheetId = timesheetItem.getInt("_id");
            Integer userId = timesheetItem.getInt("user_id");
            Integer jobcodeId = timesheetItem.getInt("jobcode_id");
            String start = timesheetItem.getString("start");
            String end = "";
            String timesheetNotes = timesheetJSONObject.getString("notes");
            Boolean isSynchronized = (timesheetItem.getInt("synchronized") == 1);
            Date mtime = this.dateTimeHelper.dateObjectFromISO8601(timesheetItem.getString("mtime"));
            HashMap<Integer, String> customFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSONObject.getString("customfields"));

            // Save the timesheet back as the active timesheet
            try {
                // This overload returns an Integer row result instead of a boolean, and -1 marks a
                // failed save.
                Integer insertedRow = this.dataHelper.saveRegularTimesheet(
                    timesheetId,
                    userId,
                    jobcodeId,
                    start,
                    end,
                    customFields,
                    timesheetNotes,
                    timesheetJSONObject.toString(),
                    Flags.FLAG_SAVE_TIMESHEET_ACTION_REVERT,
                    mtime,
                    true,
                    isSynchronized,
                    !isSynchronized
                );

                // A result of -1 means the save failed
                if (insertedRow != -1) {
                    success = true;
                } else {
                    success = false;
                }
            } catch (TimesheetInvalidException e) {
                TLog.error(this.LOG_TAG, "Problem saving timesheet: " + e.getMessage() );
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), this.getActivity());
            }
        } catch (JSONException e) {
            TLog.error(this.LOG_TAG, "SwitchFragment - revertToPreviousActiveTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return success;
    }

    /**
     * Called from onStart before each repaint, so the time-in child is configured through setMode
     * and setActive before any values are read from it.
     */
    private void setSimplifiedTimeInModes() {
        SimplifiedTimeInFragment timeInFragment =
                (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);

        // Set necessary parameters :
        timeInFragment.setMode(1);
        timeInFragment.setActive(0);
    }

    /**
     * Shows or hides the notes child according to the notes setting and ties it to the current
     * jobcode id; a missing child is logged instead of thrown.
     */
    private void updateNotes() {
        try {
            NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityNotesFragment);

            // Check whether notes are enabled
            boolean areNotesEnabled = BrivaDorSetting.areNotesEnabled();

            // Set necessary parameters on the notes view
            notesFragment.setIsVisible(areNotesEnabled);
            notesFragment.setLocalJobcodeId(getJobcodeId());
        } catch(NullPointerException e) {
            TLog.error(this.LOG_TAG, "findFragmentById returned null! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(this.LOG_TAG, "SwitchFragment - updateNotes - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Reads the jobcode id once, so both checks use the original id even after the first check has
     * cleared it. Example: an unassigned id 5 is set to -1, and the parent check still looks at 5;
     * an id that fails both checks is set to -1 twice.
     */
    private void updateJobcode() {
        // Check if the current jobcode is no longer assigned
        int jobcodeId = getJobcodeId();
        if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(jobcodeId)) {
            setJobcodeId(-1);
        }

        // Check if the current jobcode is a parent jobcode
        if (BrivaDorJobcode.isParentJobcode(jobcodeId)) {
            setJobcodeId(-1);
        }
    }

    /**
     * Re-binds the custom-fields child to the current jobcode id; called after every jobcode
     * change so the fields shown belong to that jobcode.
     */
    private void updateCustomFields() {
        try {
            CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityCustomFieldsFragment);
            customFieldsFragment.setLocalJobcodeId(getJobcodeId());
        } catch(NullPointerException e) {
            TLog.error(this.LOG_TAG, "findFragmentById returned null! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(this.LOG_TAG, "SwitchFragment - updateCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns the same value as getStartTime; the old timesheet's end and the new one's start both
     * come from the time-in child.
     */
    private String getPreviousTimesheetEnd() {
        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);
        return simplifiedTimeInFragment.getStartTime();
    }

    private String getStartTime() {
        SimplifiedTimeInFragment simplifiedTimeInFragment = (SimplifiedTimeInFragment) getChildFragmentManager().findFragmentById(R.id.switchActivitySimplifiedTimeInFragment);
        return simplifiedTimeInFragment.getStartTime();
    }

    private int getUserId() {
        return BrivaDorUser.getLoggedInUserId();
    }

    /**
     * The id, custom fields and notes are read live from the child fragments on every call, so
     * they include unsaved edits; if a child is not attached, findFragmentById returns null and
     * the call throws NullPointerException.
     */
    private Integer getJobcodeId() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityJobcodeFragment);
        return jobcodeFragment.getJobcodeId();
    }

    /**
     * Passes the logged-in user with the jobcode id; this class uses -1 to clear the selection.
     */
    private void setJobcodeId(int jobcodeId) {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityJobcodeFragment);
        jobcodeFragment.setJobcodeAndUserId(jobcodeId, BrivaDorUser.getLoggedInUserId());
    }

    private HashMap<Integer, String> getCustomFields() {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityCustomFieldsFragment);
        return customFieldsFragment.getCustomFields();

    }

    private String getTimesheetNotes() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.switchActivityNotesFragment);
        return notesFragment.getNotes();
    }
}
