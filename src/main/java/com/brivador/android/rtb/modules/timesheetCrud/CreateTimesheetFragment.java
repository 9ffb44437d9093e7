/*
 * Runs the screen that creates one new timesheet, either as a duration (hours and minutes on a
 * date) or as clock-in and clock-out date-times. Four child fragments (user selector, jobcode,
 * custom fields, notes) are added once, and afterwards they are looked up by container id whenever
 * their values are needed. Picker dialogs write into the fragment's own fields, and the update
 * methods copy those fields into labels and recompute the total. The manual flag and the two
 * clock-in/clock-out "entered" flags decide which mode is shown. On save, the regular path runs
 * when both clock flags are set; otherwise the duration path runs. The flags, times and dates are
 * written to the instance-state bundle and read back in onViewStateRestored.
 */
package com.brivador.android.rtb.modules.timesheetCrud;

import static android.view.View.VISIBLE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.customFields.CustomFieldUi;
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment;
import com.brivador.android.rtb.modules.notes.NoteService;
import com.brivador.android.rtb.modules.notes.NotesFragment;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException;
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.SelectUserFragment;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.TSToast;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.HelperLibrary;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnalyticsTracking so it can pass itself to trackScreen and trackButtonTap; the scope
 * area and screen name it reports come from the two getters at the end.
 */
public class CreateTimesheetFragment extends BrivaDorFragment implements AnalyticsTracking {

    // whether the user selector is shown
    private boolean showSelectUserFragment;

    // serialization keys
    private final String SAVEINSTANCEKEY_IS_MANUALTIMEENTRY = "manualTimeEntrySet";
    /**
     * Each key is used by one put call in onSaveInstanceState and one get call in
     * onViewStateRestored, so a key must stay the same on both sides or that value comes back as
     * the bundle default.
     */
    private final String SAVEINSTANCEKEY_MANUALTIMEENTRY_HOURS = "manualTimeEntryHours";
    private final String SAVEINSTANCEKEY_MANUALTIMEENTRY_MINUTES = "manualTimeEntryMinutes";
    private final String SAVEINSTANCEKEY_MANUALTIMEENTRY_DATE = "manualTimeEntryDate";

    /**
     * These flag keys gate restoring: the hours, minutes and date of the clock-in group are read
     * back only when its flag key is present, and the same holds for the clock-out group.
     */
    private final String SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_IN = "regularTimeEntryInSet";
    private final String SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_OUT = "regularTimeEntryOutSet";
    /**
     * Carries regularTimeChanged across recreation, so the discard prompt still appears after
     * rotation if a clock time had been confirmed.
     */
    private final String SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_CHANGED = "regularTimeEntryTimeChanged";

    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTHOURS = "regularTimeEntryStartHours";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTMINUTES = "regularTimeEntryStartMinutes";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTDATE = "regularTimeEntryStartDate";

    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDHOURS = "regularTimeEntryEndHours";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDMINUTES = "regularTimeEntryEndMinutes";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDDATE = "regularTimeEntryEndDate";


    /**
     * The value stored under this key is getUserId(), which may come from the visible selector or
     * be the logged-in user, rather than the localUserId field itself.
     */
    private final String SAVEINSTANCEKEY_LOCALUSERID = "localUserId";

    /**
     * The custom field map from getCustomFields is stored with putSerializable under this key.
     */
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";

    // local storage objects
    private int localUserId = 0;

    // manual time entry
    private final String MANUALTIMEINDATE = "manualDateEntry";
    /**
     * True while the duration mode is active. It is set by setManualTimesheetTimeEntered, by
     * clearRegularTimeEntryData and by the PTO branch in onFragmentResult, and it is cleared only
     * by clearManualTimeEntryData.
     */
    private boolean manualTimeEntered = false;
    /**
     * Starts at one hour and zero minutes, the same defaults that initializeTimeInformation
     * applies on a fresh start.
     */
    private int manualTimeEntryHours = 1;
    private int manualTimeEntryMinutes = 0;
    /**
     * Held as a yyyy-MM-dd string. An empty string makes updateManualDateUiLayout leave the label
     * untouched.
     */
    private String manualTimeEntryDate;
    /**
     * Kept after it is shown so that updateManualTimeEntryDate can read the picker's last values
     * again. It stays null until the date field has been tapped once.
     */
    private DatePickerDialog manualTimeEntryDatePickerDialog;
    /**
     * Stays null until the duration dialog opens, and becomes null again after Cancel, so
     * updateManualTimeEntryTime then keeps the stored hours and minutes.
     */
    private TimePicker manualTimeEntryTimePicker;

    // regular time entry
    private boolean timesheetFieldChanged = false;
    /**
     * Set only when the user confirms a clock-in or clock-out time. It is one of the four
     * conditions that decide whether back navigation asks before discarding.
     */
    private boolean regularTimeChanged = false;
    private final String REGULARTIMEINDATE = "regularTimeInDate";
    private final String REGULARTIMEOUTDATE = "regularTimeOutDate";
    /**
     * Both flags become true in initializeTimeInformation and clearManualTimeEntryData, and both
     * become false in clearRegularTimeEntryData. The save handler picks the regular path only when
     * both are true, and each clock-time getter returns an empty string while its flag is false.
     */
    private boolean regularTimeEntryTimeInEntered;
    private boolean regularTimeEntryTimeOutEntered;
    /**
     * Both dates use the yyyy-MM-dd form. determineDatesBasedOnStartDateSet and
     * determineDatesBasedOnEndDateSet keep the end date from falling before the start date.
     */
    private String regularTimeEntryStartDate;
    private String regularTimeEntryEndDate;
    private DatePickerDialog regularTimeEntryDateInPickerDialog;
    private DatePickerDialog regularTimeEntryDateOutPickerDialog;
    /**
     * Hours are 0 to 23, taken from Calendar.HOUR_OF_DAY or from the picker's getCurrentHour.
     */
    private int regularTimeEntryStartHour;
    private int regularTimeEntryEndHour;
    private int regularTimeEntryStartMin;
    private int regularTimeEntryEndMin;
    /**
     * Records which side was confirmed last. When clock-in ends up after clock-out,
     * updatedRegularTotalTimeUiLayout uses it to pick whether the clock-in or clock-out fields
     * turn red.
     */
    private boolean timeInUpdatedLast = false;
    private TimePicker regularTimeEntryTimeInPicker;
    private TimePicker regularTimeEntryTimeOutPicker;


    /**
     * The steps run in order: the superclass inflates the layout, the arguments are read, the
     * children are added, handlers are bound to the inflated views, and then init may override the
     * user id from the arguments.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is stored in this.view, which every findViewById in this class depends
        // on.
        this.view = super.onCreateView(R.layout.activity_create_timesheet, inflater, container);

        setTitle(R.string.activity_create_timesheet_title);

        // A missing argument bundle leaves showSelectUserFragment at false, which keeps the user
        // selector hidden.
        if(getArguments() != null) {
            this.showSelectUserFragment = getArguments().getBoolean("showSelectUserFragment", false);
        }

        // On recreation, the child fragment manager restores its children itself, so adding them
        // again would put duplicate fragments in the same containers.
        if(savedInstanceState == null) {
            createChildFragments();
        }

        // Must run after the layout is inflated, because it looks up each clickable view in
        // this.view.
        this.loadClickHandlers();
        this.init();

        return this.view;
    }

    /**
     * Runs each time the fragment becomes visible, so the screen is tracked and all child state is
     * repainted again on every return.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Reports the screen under the MANUALTIMEENTRY label in both entry modes.
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.MANUALTIMEENTRY);

        // Re-checks permissions and refreshes the user, custom field and notes children whenever
        // the screen starts.
        this.repaint();
    }

    /**
     * Returning true lets the back navigation proceed. Returning false holds it while the discard
     * dialog decides.
     */
    @Override
    protected Boolean onBackPressed() {

        // if there are any changes of note, warn user. otherwise, bail out
        if (!regularTimeChanged && !manualTimeEntered && !timesheetFieldChanged && getTimesheetNotes().isEmpty()) {
            return true;
        }

        // build the dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
        alert.setMessage(getString(R.string.discard_changes));

        // add the buttons
        alert.setPositiveButton(getString(R.string.discard), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Discard hands control to the host layout's abort; nothing is saved on this path.
                layout.abort();
            }
        });
        alert.setNegativeButton(getString(R.string.keep_editing), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        // Not cancelable, so tapping outside or pressing back does not close the dialog; the user
        // must pick one of the two buttons.
        alert.setCancelable(false);

        // make it go now
        alertDialogHelper.showDialog(alert, getActivity(), false);

        // going to show dialog, so don't back out yet
        return false;
    }

    /**
     * Plain time and date state is written every time. The user id, jobcode id and custom fields
     * are written only while the view exists, because their getters query child fragments.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Logged at info level each time the state is saved.
        TLog.info("Saving instance state");

        // time in hand values
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_IS_MANUALTIMEENTRY, manualTimeEntered);
        savedInstanceState.putInt(SAVEINSTANCEKEY_MANUALTIMEENTRY_HOURS, manualTimeEntryHours);
        savedInstanceState.putInt(SAVEINSTANCEKEY_MANUALTIMEENTRY_MINUTES, manualTimeEntryMinutes);
        savedInstanceState.putString(SAVEINSTANCEKEY_MANUALTIMEENTRY_DATE, manualTimeEntryDate);

        savedInstanceState.putBoolean(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_IN, regularTimeEntryTimeInEntered);
        savedInstanceState.putInt(SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTHOURS, regularTimeEntryStartHour);
        savedInstanceState.putInt(SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTMINUTES, regularTimeEntryStartMin);
        savedInstanceState.putString(SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTDATE, regularTimeEntryStartDate);

        savedInstanceState.putBoolean(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_OUT, regularTimeEntryTimeOutEntered);
        savedInstanceState.putInt(SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDHOURS, regularTimeEntryEndHour);
        savedInstanceState.putInt(SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDMINUTES, regularTimeEntryEndMin);
        savedInstanceState.putString(SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDDATE, regularTimeEntryEndDate);

        savedInstanceState.putBoolean(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_CHANGED, regularTimeChanged);

        // Guards the getters below, which read child fragments attached to this view.
        if(this.view != null) {
            // id states
            savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALUSERID, getUserId());
            // This key is a string literal rather than one of the constants above;
            // onViewStateRestored reads it back with the same literal.
            savedInstanceState.putInt("localJobcodeId", getJobcodeId());
            // other states
            savedInstanceState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields());
        }
        // The superclass call comes last, after all of this fragment's own keys are in the bundle.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Routes results from child screens by bundle key. A jobcode choice takes priority over a
     * custom field item, which takes priority over a user choice. Every branch sets
     * timesheetFieldChanged, so back navigation then asks before discarding.
     */
    @Override
    public void onFragmentResult(Bundle bundle) {
        // Both a picked jobcode and a newly created one follow the same path.
        if(bundle.containsKey("selectedJobcode") || bundle.containsKey("newlyCreatedJobcode")) {
            timesheetFieldChanged = true;
            // If both keys are present, selectedJobcode wins because it is tested first.
            BrivaDorJobcode jobcode = bundle.containsKey("selectedJobcode") ? (BrivaDorJobcode)bundle.getParcelable("selectedJobcode") : bundle.containsKey("newlyCreatedJobcode") ? (BrivaDorJobcode)bundle.getParcelable("newlyCreatedJobcode") : null;

            // The jobcode is passed to the jobcode child through setJobcodeId, which pairs it with
            // the logged-in user.
            this.setJobcodeId(jobcode.getLocalId());

            // update custom fields container
            this.updateCustomFields(false);
            // Choosing a "pto" or "unpaid_time_off" jobcode while in clock-in/clock-out mode
            // switches to duration mode at 0 h 0 min. For example, picking a pto jobcode shows a
            // 0:00 duration and hides the clock rows. If duration mode is already active, the
            // entered hours are kept.
            if (!manualTimeEntered && (getJobcodeType().equals("pto") || getJobcodeType().equals("unpaid_time_off"))) {
                manualTimeEntryHours = 0;
                manualTimeEntryMinutes = 0;

                updateManualTimeUILayout();
                // Hides the clock-in/clock-out rows and clears both entered flags. It also sets
                // manualTimeEntered, which the next line sets again.
                clearRegularTimeEntryData();

                manualTimeEntered = true;
            }
        } else if (bundle.containsKey("selectedCustomFieldManagedListItem")) {
            // A managed-list item chosen for a custom field arrives as a JSON string.
            timesheetFieldChanged = true;
            try {
                // Both ids arrive as strings and are converted with Integer.parseInt; the catch
                // below handles JSONException only.
                JSONObject customFieldManagedListJSON = new JSONObject(bundle.getString("selectedCustomFieldManagedListItem"));
                // The child is found by its container id, and the selection is skipped when it is
                // not attached.
                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityCustomFieldsFragment);
                if (customFieldsFragment != null) {
                    customFieldsFragment.selectCustomFieldItem(Integer.parseInt(customFieldManagedListJSON.getString("customfield_id")), Integer.parseInt(customFieldManagedListJSON.getString("_id")));
                }
                this.updateCustomFields(false);
            } catch (JSONException j) {
                TLog.error("CreateTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(j));
            }
        } else if(bundle.containsKey("selectedUserId")) {
            // The chosen user id is checked against the user table before it is accepted.
            timesheetFieldChanged = true;
            // The DAO lookup result is cast to DbUser, and a null result takes the error branch.
            DbUser user = (DbUser)TimeDatabase.Companion.getUserDao().findById(bundle.getInt("selectedUserId"));

            if(user != null) {
                // The field is then pushed into the selector child by updateSelectUserDisplay.
                this.localUserId = user.getId();

                this.updateSelectUserDisplay();
            } else {
                // An unknown id is only logged, and the previous user stays selected.
                TLog.error("CreateTimesheetFragment - user doesn't exist: "+bundle.getInt("selectedUserId"));
            }
        }
    }

    /**
     * Runs after onCreateView. It either restores the saved state or, on a fresh start, fills in
     * today's dates and the current time.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Break jobcodes are enabled again on every restore, because the jobcode child may have
        // been recreated.
        this.setJobcodeIncludeBreak();

        // restore the selected ids
        if(savedInstanceState != null) {
            // Any saved id replaces the value init took from the arguments, because this runs
            // later.
            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALUSERID)) {
                localUserId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALUSERID);
            }

            // The jobcode id goes back into the jobcode child rather than into a field of this
            // fragment.
            if(savedInstanceState.containsKey("localJobcodeId")) {
                this.setJobcodeId(savedInstanceState.getInt("localJobcodeId"));
            }
        }

        // The saved flag keys decide which groups are restored; a missing group keeps the field
        // defaults.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_IS_MANUALTIMEENTRY)) {

                // time in hand values
                manualTimeEntered = savedInstanceState.getBoolean(SAVEINSTANCEKEY_IS_MANUALTIMEENTRY);
                manualTimeEntryHours = savedInstanceState.getInt(SAVEINSTANCEKEY_MANUALTIMEENTRY_HOURS);
                manualTimeEntryMinutes = savedInstanceState.getInt(SAVEINSTANCEKEY_MANUALTIMEENTRY_MINUTES);
                manualTimeEntryDate = savedInstanceState.getString(SAVEINSTANCEKEY_MANUALTIMEENTRY_DATE);

            }
            // Each restore group reads its hours, minutes and date only when its flag key is
            // present.
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_IN)) {

                regularTimeEntryTimeInEntered = savedInstanceState.getBoolean(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_IN);
                regularTimeEntryStartHour = savedInstanceState.getInt(SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTHOURS);
                regularTimeEntryStartMin = savedInstanceState.getInt(SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTMINUTES);
                regularTimeEntryStartDate = savedInstanceState.getString(SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTDATE);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_OUT)) {

                regularTimeEntryTimeOutEntered = savedInstanceState.getBoolean(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_OUT);
                regularTimeEntryEndHour = savedInstanceState.getInt(SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDHOURS);
                regularTimeEntryEndMin = savedInstanceState.getInt(SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDMINUTES);
                regularTimeEntryEndDate = savedInstanceState.getString(SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDDATE);
            }
            // The regularTimeChanged flag is restored separately from the time groups.
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_CHANGED)) {
                regularTimeChanged = savedInstanceState.getBoolean(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_CHANGED);
            }
            // Only the active mode's views are refreshed. Duration mode updates its time and date
            // labels, while clock mode updates both times and both dates, each of which also
            // recomputes the total.
            if (manualTimeEntered) {
                updateManualTimeUILayout();
                updateManualDateUiLayout();
            } else {
                updateRegularTimeInUILayout();
                updateRegularTimeOutUILayout();
                updateRegularStartDateUiLayout();
                updateRegularEndDateUiLayout();
            }

        } else {
            // The dates are set before the times. Each time label refresh recomputes the total
            // from both dates, so the dates must not be empty or stale at that point.
            this.initializeDateInformation();
            this.initializeTimeInformation();
        }
    }

    /**
     * create all the container fragments
     */
    private void createChildFragments() {
        // One instance of each child is created. The custom fields child is built through its
        // factory rather than a constructor.
        SelectUserFragment selectUserFragment = new SelectUserFragment();
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        // The factory's CustomFieldUi.Old value and boolean flags are passed as they stand.
        CustomFieldsFragment customFieldsFragment = CustomFieldsFragment.Companion.create(CustomFieldUi.Old, true, false);
        NotesFragment notesFragment = new NotesFragment();

        // All four children go in one transaction, each into its own container in the inflated
        // layout.
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.createTimesheetActivitySelectUserFragment, selectUserFragment);
        transaction.add(R.id.createTimesheetActivityJobcodeFragment, jobcodeFragment);
        transaction.add(R.id.createTimesheetActivityCustomFieldsFragment, customFieldsFragment);
        transaction.add(R.id.createTimesheetActivityNotesFragment, notesFragment);
        transaction.commit();
        // Runs the commit immediately, so findFragmentById can return the children as soon as this
        // method returns.
        childFragmentManager.executePendingTransactions();

        // These fields are set after the transaction has run. The jobcode child starts with id -1
        // and the logged-in user, and rootClass records this fragment's class.
        jobcodeFragment.localJobcodeId = -1;
        jobcodeFragment.localUserId = UserService.getLoggedInUserId();
        jobcodeFragment.rootClass = this.getClass();
    }

    /**
     * load click handlers for buttons
     */
    private void loadClickHandlers() {
        // Looks up the eight clickable views. Each date/time pair shares one handler, and both
        // radio buttons share radioButtonClicked.
        TextView mDurationDate = (TextView) this.view.findViewById(R.id.createTimesheetActivityDurationDate);
        TextView mDurationTime = (TextView) this.view.findViewById(R.id.createTimesheetActivityDurationTime);

        TextView mTimeInDate = (TextView) this.view.findViewById(R.id.createTimesheetActivityTimeInDate);
        TextView mTimeInTime = (TextView) this.view.findViewById(R.id.createTimesheetActivityTimeInTime);

        TextView mTimeOutDate = (TextView) this.view.findViewById(R.id.createTimesheetActivityTimeOutDate);
        TextView mTimeOutTime = (TextView) this.view.findViewById(R.id.createTimesheetActivityTimeOutTime);

        RadioButton mTimeInOutTypeRadioButton = (RadioButton) this.view.findViewById(R.id.createTimesheetActivityTimeInOutType);
        RadioButton mDurationTypeRadioButton = (RadioButton) this.view.findViewById(R.id.createTimesheetActivityTimeDurationType);

        TextView saveButton = (TextView) this.view.findViewById(R.id.createTimesheetSaveButton);


        // Each listener only forwards its view to a handler, and the handler tells the date field
        // from the time field by the view id.
        mDurationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualTimeEntryButtonClickHandler(v);
            }
        });
        mDurationTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualTimeEntryButtonClickHandler(v);
            }
        });
        mTimeInDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeInButtonClickHandler(v);
            }
        });
        mTimeInTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeInButtonClickHandler(v);
            }
        });
        mTimeOutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeOutButtonClickHandler(v);
            }
        });
        mTimeOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeOutButtonClickHandler(v);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTimesheetClickHandler(v);
            }
        });
        // The mode radio buttons react to clicks rather than to checked-state changes, so the
        // clearing runs on every tap of a checked button.
        mTimeInOutTypeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonClicked(v);
            }
        });
        mDurationTypeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonClicked(v);
            }
        });
    }

    /**
     * read the user id passed in the arguments
     */
    private void init() {

        // A "localUserId" argument overrides the field's default of 0.
        if (getArguments() != null) {
            if (getArguments().containsKey("localUserId")) {
                localUserId = getArguments().getInt("localUserId");
            }
        }
    }

    /**
     * Checking clock-in/clock-out mode clears the duration data, and checking duration mode clears
     * the clock data. Clicking an already-checked button runs the same clearing again, which only
     * refreshes the same mode's views.
     */
    public void radioButtonClicked(View view) {
        // The clearing runs only when the clicked button ends up checked.
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button has been clicked
        switch (view.getId()) {
            case R.id.createTimesheetActivityTimeInOutType:
                if (checked)
                    this.clearManualTimeEntryData();
                break;
            case R.id.createTimesheetActivityTimeDurationType:
                if (checked)
                    this.clearRegularTimeEntryData();
                break;
        }
    }

    /**
     * Opens a date dialog or a duration dialog depending on the view. Both dialogs feed
     * setManualTimesheetTimeEntered, which also switches the screen to duration mode.
     */
    public void manualTimeEntryButtonClickHandler(View view) {
        TLog.debug2("BEGIN: manualTimeEntryButtonClickHandler");

        if (view.getId() == R.id.createTimesheetActivityDurationDate || view.getId() == R.id.createTimesheetActivityDurationTime) {

            // Ignores taps while another dialog is showing, so dialogs do not stack.
            if (alertDialogHelper.isDialogShowing()) return;

            // Check which field was clicked
            switch (view.getId()) {
                case R.id.createTimesheetActivityDurationDate:
                    // The calendar starts from the stored manual date, so the picker opens on the
                    // date last chosen.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime( dateTimeHelper.dateFromString(manualTimeEntryDate,"yyyy-MM-dd"));
                    try {
                        // The date picker dialog is kept in a field, because
                        // updateManualTimeEntryDate later reads its DatePicker again.
                        this.manualTimeEntryDatePickerDialog = new DatePickerDialog(this.getContext(), UIHelper.getDialogStyle(),  new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The date is built from parts: DatePicker months are zero-based,
                                // hence the +1. For example, year Y, month index 2 and day 7 give
                                // "Y-3-7" before the reformatting below.
                                manualTimeEntryDate = "";
                                manualTimeEntryDate += String.valueOf(year);
                                manualTimeEntryDate += "-" + (monthOfYear+1);
                                manualTimeEntryDate += "-" + dayOfMonth;

                                // Passing the string through the same yyyy-MM-dd pattern on both
                                // sides brings it to the form used by every other date field.
                                manualTimeEntryDate =  dateTimeHelper.stringFromDateString(manualTimeEntryDate,"yyyy-MM-dd", "yyyy-MM-dd");

                                // Marks duration mode, reads the duration picker if one exists,
                                // re-reads this dialog's date, and hides the clock rows.
                                setManualTimesheetTimeEntered();
                                // The clock flags have just been cleared, so both clock strings
                                // are empty and this call only hides the hours label.
                                updatedRegularTotalTimeUiLayout();
                                TLog.info("User selected done on alert dialog.  Updating date.");

                            }

                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        this.manualTimeEntryDatePickerDialog.show();
                    } catch (IllegalFormatConversionException ex) {
                        TLog.error("CreateTimesheetFragment - manualTimeEntryButtonClickHandler - stacktrace: \n"+ Log.getStackTraceString(ex));
                        // The key tells EditManualDateHoloTheme which of the three date fields to
                        // edit.
                        EditManualDateHoloTheme(MANUALTIMEINDATE);
                    }

                    break;

                case R.id.createTimesheetActivityDurationTime:
                    // The duration dialog shows a TimePicker holding hours and minutes, so through
                    // this dialog a duration can be 0:00 up to 23:59.
                    AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));

                    if (getActivity() != null) {
                        View v = getActivity().getLayoutInflater().inflate(R.layout.time_in_picker, (ViewGroup) this.view, false);
                        manualTimeEntryTimePicker = UIHelper.setTimePicker(v.findViewById(R.id.timePickerLayout));
                        // A 24-hour view lets the hour wheel map straight onto duration hours 0 to
                        // 23, with no AM/PM step.
                        manualTimeEntryTimePicker.setIs24HourView(true);
                        // The picker opens on the stored duration, for example 1 h 0 min on a
                        // fresh screen.
                        manualTimeEntryTimePicker.setCurrentHour(manualTimeEntryHours);
                        manualTimeEntryTimePicker.setCurrentMinute(manualTimeEntryMinutes);
                        alert.setView(v);

                        alert.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK reads the picker through setManualTimesheetTimeEntered.
                                // Cancel nulls the picker, so the stored duration survives.
                                setManualTimesheetTimeEntered();
                            }
                        });
                        alert.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // drop the picker so its unconfirmed values are not read back later
                                manualTimeEntryTimePicker = null;
                            }
                        });
                        // Not cancelable, so the picker is closed only through OK or Cancel, each
                        // of which has defined effects on the picker field.
                        alert.setCancelable(false);
                        alertDialogHelper.showDialog(alert, getActivity(),true);
                    }
                    break;
            }
        }
        TLog.debug2("END: manualTimeEntryButtonClickHandler");
    }

    /**
     * Mirrors the duration handler for the clock-in date and time. Confirming either one marks
     * clock-in as entered and re-derives the start date.
     */
    public void timeInButtonClickHandler(View view) {
        TLog.debug2("BEGIN: timeInButtonClickHandler");

        if (view.getId() == R.id.createTimesheetActivityTimeInDate || view.getId() == R.id.createTimesheetActivityTimeInTime) {

            // While a dialog is already up, the tap is dropped.
            if (alertDialogHelper.isDialogShowing()) return;

            // Check which field was clicked
            switch (view.getId()) {
                case R.id.createTimesheetActivityTimeInDate:
                    Calendar calendar = Calendar.getInstance();
                    // The calendar is seeded from the stored start date, so the dialog opens on
                    // it.
                    calendar.setTime( dateTimeHelper.dateFromString(regularTimeEntryStartDate,"yyyy-MM-dd"));
                    try {
                        this.regularTimeEntryDateInPickerDialog = new DatePickerDialog(this.getContext(), UIHelper.getDialogStyle(),  new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                regularTimeEntryStartDate = "";
                                regularTimeEntryStartDate += String.valueOf(year);
                                regularTimeEntryStartDate += "-" + (monthOfYear+1);
                                regularTimeEntryStartDate += "-" + dayOfMonth;

                                regularTimeEntryStartDate =  dateTimeHelper.stringFromDateString(regularTimeEntryStartDate,"yyyy-MM-dd", "yyyy-MM-dd");

                                setRegularTimesheetTimeInEntered();
                                updatedRegularTotalTimeUiLayout();
                                TLog.info("User selected done on alert dialog.  Updating time in date.");
                            }

                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // The picker is formatted from the same date written with a
                        // yyyy-MM-dd'T'HH:mm:ssZ pattern.
                        HelperLibrary.formatDatePicker(this.regularTimeEntryDateInPickerDialog.getDatePicker(), dateTimeHelper.stringFromDate(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ"), true, null);
                        this.regularTimeEntryDateInPickerDialog.show();
                    } catch (IllegalFormatConversionException ex) {
                        TLog.error("CreateTimesheetFragment - timeInButtonClickHandler - stacktrace: \n"+ Log.getStackTraceString(ex));
                        EditManualDateHoloTheme(REGULARTIMEINDATE);
                    }

                    break;
                case R.id.createTimesheetActivityTimeInTime:
                    AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));

                    if (getActivity() != null) {
                        View v = getActivity().getLayoutInflater().inflate(R.layout.time_in_picker, (ViewGroup) this.view, false);
                        // A new picker replaces any previous one each time the dialog opens, and
                        // it starts at the stored start hour and minute.
                        regularTimeEntryTimeInPicker = UIHelper.setTimePicker(v.findViewById(R.id.timePickerLayout));
                        regularTimeEntryTimeInPicker.setCurrentHour(regularTimeEntryStartHour);
                        regularTimeEntryTimeInPicker.setCurrentMinute(regularTimeEntryStartMin);
                        alert.setView(v);

                        alert.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The flag is set before the total is recomputed, so an invalid
                                // range highlights the clock-in fields.
                                timeInUpdatedLast = true;
                                regularTimeChanged = true;
                                // Reads this picker, refreshes the labels, copies the date
                                // dialog's values if it exists, and keeps the end date from
                                // falling before the start date.
                                setRegularTimesheetTimeInEntered();
                                TLog.info("User selected done on alert dialog.  Updating time in time.");
                            }
                        });
                        alert.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // drop the picker so its unconfirmed values are not read back later
                                regularTimeEntryTimeInPicker = null;
                            }
                        });
                        alert.setCancelable(false);
                        alertDialogHelper.showDialog(alert, getActivity(), true);
                    }
                    break;
            }
        }
        TLog.debug2("END: timeInButtonClickHandler");
    }

    /**
     * Mirrors the clock-in handler for clock-out, using the end date, the end time and the
     * time_out_picker layout.
     */
    public void timeOutButtonClickHandler(View view) {
        TLog.debug2("BEGIN: timeOutButtonClickHandler");

        if (view.getId() == R.id.createTimesheetActivityTimeOutDate || view.getId() == R.id.createTimesheetActivityTimeOutTime) {

            if (alertDialogHelper.isDialogShowing()) return;

            // Check which field was clicked
            switch (view.getId()) {
                case R.id.createTimesheetActivityTimeOutDate:
                    Calendar calendar = Calendar.getInstance();
                    // The calendar is seeded from the stored end date.
                    calendar.setTime( dateTimeHelper.dateFromString(regularTimeEntryEndDate,"yyyy-MM-dd"));
                    try {
                        this.regularTimeEntryDateOutPickerDialog = new DatePickerDialog(this.getContext(), UIHelper.getDialogStyle(),  new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                regularTimeEntryEndDate = "";
                                regularTimeEntryEndDate += String.valueOf(year);
                                regularTimeEntryEndDate += "-" + (monthOfYear + 1);
                                regularTimeEntryEndDate += "-" + dayOfMonth;

                                regularTimeEntryEndDate = dateTimeHelper.stringFromDateString(regularTimeEntryEndDate, "yyyy-MM-dd", "yyyy-MM-dd");

                                setRegularTimesheetTimeOutEntered();
                                updatedRegularTotalTimeUiLayout();
                                TLog.info("User selected done on alert dialog.  Updating time out date.");
                            }

                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // Formats the picker with the same arguments used for the clock-in date.
                        HelperLibrary.formatDatePicker(this.regularTimeEntryDateOutPickerDialog.getDatePicker(), dateTimeHelper.stringFromDate(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ"), true, null);
                        this.regularTimeEntryDateOutPickerDialog.show();
                    } catch (IllegalFormatConversionException ex) {
                        TLog.error("CreateTimesheetFragment - timeOutButtonClickHandler - stacktrace: \n"+ Log.getStackTraceString(ex));
                        EditManualDateHoloTheme(REGULARTIMEOUTDATE);
                    }
                    break;
                case R.id.createTimesheetActivityTimeOutTime:
                    AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));

                    if (getActivity() != null) {
                        // The clock-out dialog inflates time_out_picker rather than
                        // time_in_picker.
                        View v = getActivity().getLayoutInflater().inflate(R.layout.time_out_picker, (ViewGroup) this.view, false);
                        regularTimeEntryTimeOutPicker = UIHelper.setTimePicker(v.findViewById(R.id.timePickerLayout));
                        regularTimeEntryTimeOutPicker.setCurrentHour(regularTimeEntryEndHour);
                        regularTimeEntryTimeOutPicker.setCurrentMinute(regularTimeEntryEndMin);
                        alert.setView(v);

                        alert.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The flag is cleared, so an invalid range highlights the
                                // clock-out fields.
                                timeInUpdatedLast = false;
                                regularTimeChanged = true;
                                setRegularTimesheetTimeOutEntered();
                                TLog.info("User selected done on alert dialog.  Updating time out time.");
                            }
                        });
                        alert.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // drop the picker so its unconfirmed values are not read back later
                                regularTimeEntryTimeOutPicker = null;
                            }
                        });
                        alert.setCancelable(false);
                        alertDialogHelper.showDialog(alert, getActivity(), true);
                    }
                    break;
            }
        }
        TLog.debug2("END: timeOutButtonClickHandler");
    }

    /**
     * Shows a date dialog inflated from a layout, used when the DatePickerDialog path throws. The
     * string key picks which of the three dates it edits. Nothing happens without edit permission,
     * without an activity, or while a dialog is showing.
     */
    private void EditManualDateHoloTheme(String manualDate) {
        // Unlike the other dialogs, this one is gated on canEditTimesheets.
        if (dataHelper.canEditTimesheets() && getActivity() != null) {

            if (alertDialogHelper.isDialogShowing()) return;

            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            View v = getActivity().getLayoutInflater().inflate(R.layout.date_picker, (ViewGroup) this.view, false);

            final DatePicker datePicker;
            Date date;

            // The switch compares the key against the three string constants. An unmatched key
            // builds a dialog with only Cancel.
            switch (manualDate) {
                case MANUALTIMEINDATE:
                    date = dateTimeHelper.dateFromString(this.manualTimeEntryDate,"yyyy-MM-dd");
                    datePicker = UIHelper.setDatePicker(v.findViewById(R.id.datePickerLayout));
                    HelperLibrary.formatDatePicker(datePicker, dateTimeHelper.stringFromDate(date, "yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) v.findViewById(R.id.datePickerText));
                    alert.setView(v);
                    // The result date is assembled from the picker's parts exactly as in the
                    // DatePickerDialog callback, with the same month +1 adjustment.
                    alert.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            manualTimeEntryDate = "";
                            manualTimeEntryDate += String.valueOf(datePicker.getYear());
                            manualTimeEntryDate += "-" + (datePicker.getMonth() + 1);
                            manualTimeEntryDate += "-" + datePicker.getDayOfMonth();

                            manualTimeEntryDate = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "yyyy-MM-dd");
                            // This path refreshes only the date label; it does not change the
                            // duration or the mode flags.
                            updateManualDateUiLayout();
                            TLog.info("User selected done on alert dialog.  Updating manual time in date.");

                        }
                    });
                    break;
                case REGULARTIMEINDATE:
                    date = dateTimeHelper.dateFromString(this.regularTimeEntryStartDate,"yyyy-MM-dd");
                    datePicker = UIHelper.setDatePicker(v.findViewById(R.id.datePickerLayout));
                    HelperLibrary.formatDatePicker(datePicker, dateTimeHelper.stringFromDate(date, "yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) v.findViewById(R.id.datePickerText));
                    alert.setView(v);
                    alert.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            regularTimeEntryStartDate = "";
                            regularTimeEntryStartDate += String.valueOf(datePicker.getYear());
                            regularTimeEntryStartDate += "-" + (datePicker.getMonth() + 1);
                            regularTimeEntryStartDate += "-" + datePicker.getDayOfMonth();

                            regularTimeEntryStartDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate, "yyyy-MM-dd", "yyyy-MM-dd");
                            // Keeps the range ordered. If the chosen start is after the end date,
                            // the end date moves to the start date.
                            determineDatesBasedOnStartDateSet();
                            TLog.info("User selected done on alert dialog.  Updating regular time in date.");

                        }
                    });
                    break;
                case REGULARTIMEOUTDATE:
                    date = dateTimeHelper.dateFromString(this.regularTimeEntryEndDate,"yyyy-MM-dd");
                    datePicker = UIHelper.setDatePicker(v.findViewById(R.id.datePickerLayout));
                    HelperLibrary.formatDatePicker(datePicker, dateTimeHelper.stringFromDate(date, "yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) v.findViewById(R.id.datePickerText));
                    alert.setView(v);
                    alert.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            regularTimeEntryEndDate = "";
                            regularTimeEntryEndDate += String.valueOf(datePicker.getYear());
                            regularTimeEntryEndDate += "-" + (datePicker.getMonth() + 1);
                            regularTimeEntryEndDate += "-" + datePicker.getDayOfMonth();

                            regularTimeEntryEndDate = dateTimeHelper.stringFromDateString(regularTimeEntryEndDate, "yyyy-MM-dd", "yyyy-MM-dd");
                            // If the chosen end is before the start date, the start date moves to
                            // the end date.
                            determineDatesBasedOnEndDateSet();
                            TLog.info("User selected done on alert dialog.  Updating regular time out date.");

                        }
                    });
                    break;
                // Other keys leave the dialog without a positive button.
                default:
                    break;
            }

            // Cancel does nothing, so the picker's values never reach the fields.
            alert.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.setCancelable(false);
            // This dialog is shown with the third argument false, whereas the time dialogs pass
            // true.
            alertDialogHelper.showDialog(alert, getActivity(),false);
        }
    }

    /**
     * Splits a total of seconds into hours and minutes and drops any leftover seconds. For
     * example, 5430 gives 1 hour, leaves 1830 seconds, and gives 30 minutes; the last 30 seconds
     * are discarded.
     */
    public void setManualDurationTime(int totalTime) {

        this.manualTimeEntryHours = totalTime / 3600;
        // The remainder left after the whole hours, still in seconds.
        int extra = totalTime - (this.manualTimeEntryHours *3600);
        this.manualTimeEntryMinutes = extra/60;
    }

    /**
     * The mode flag is set first, then the time and date are read, and finally the clock rows are
     * hidden. The last step sets manualTimeEntered again.
     */
    private void setManualTimesheetTimeEntered() {
        manualTimeEntered = true;
        updateManualTimeEntryTime();
        // Reads the DatePickerDialog when one exists, otherwise keeps the stored date.
        updateManualTimeEntryDate();
        clearRegularTimeEntryData();
    }

    /**
     * Marks clock-in as entered, copies the picker into the start hour and minute, and re-derives
     * the start date from its dialog.
     */
    private void setRegularTimesheetTimeInEntered() {
        regularTimeEntryTimeInEntered = true;
        updateRegularTimeEntryTimeInDisplay();
        updateRegularTimeEntryStartDate();
    }

    /**
     * Same sequence for clock-out, ending with the end-date ordering rule.
     */
    private void setRegularTimesheetTimeOutEntered() {
        regularTimeEntryTimeOutEntered = true;
        updateRegularTimeEntryTimeOutDisplay();
        updateRegularTimeEntryEndDate();
    }

    /**
     * Saves a duration timesheet with id 0 and the create flag. A returned value above 0 counts as
     * success. An invalid-timesheet error shows its title and message in an alert, while other
     * timesheet errors are only logged. The result is returned so the save handler can re-enable
     * its button.
     */
    private boolean createManualTimeEntry() {
        boolean success = false;

        try {
            // The date string goes back to a Date, and the duration is passed in seconds from
            // getManualTimeEntryDuration.
            if(BrivaDorTimesheet.saveManualTimesheet(0, getUserId(), getJobcodeId(), dateTimeHelper.dateFromString(getManualTimeEntryDate(), "yyyy-MM-dd"), getCustomFields(), getManualTimeEntryDuration(), getTimesheetNotes(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE) > 0) {
                success = true;
            }
        } catch (TimesheetInvalidException tie) {
            TLog.error("Problem saving timesheet: " + tie.getMessage());
            // Only this exception type gives the user an alert; the broader timesheet exception
            // below is only logged.
            alertDialogHelper.createAlertDialog(tie.getTitle(), tie.getMessage(), this.getActivity());
        } catch (BrivaDorTimesheetException te) {
            TLog.error("Problem saving timesheet: " + te.getMessage());
        }
        if (success) {
            // Show success toast
            TSToast.makeText(BrivaDorMobile.getContext(), getResources().getString(R.string.activity_create_timesheet_timesheet_saved_successfully), Toast.LENGTH_SHORT).show();
            AnalyticsEngine.Companion.getShared().trackButtonTap(this, AnalyticsLabel.TIMESHEET_MANUALCREATED, "save_timesheet_button");

            // Under unit testing the success path stops after the toast and the analytics event,
            // without setting a result or finishing.
            if(!this.isUnitTesting) {
                Intent returnData = new Intent();
                returnData.putExtra("user_timesheet_created", true);
                if (this.getActivity() != null) {
                    this.getActivity().setResult(Activity.RESULT_OK, returnData);
                    this.layout.finishFragment();
                }
            }
        }
        return success;
    }

    /**
     * Collects every input before checking the flags. The two clock strings are ISO 8601 and are
     * parsed back into dates for the save call. If either flag is false, an alert names the
     * missing side, with start checked before end.
     */
    private boolean createRegularTimeEntry() {
        boolean success = false;
        // The local variable shadows the localUserId field; the value saved comes from getUserId.
        Integer localUserId = getUserId();
        Integer localJobcodeId = getJobcodeId();
        String clockInISO = getRegularTimeEntryClockInTime();
        String clockOutISO = getRegularTimeEntryClockOutTime();
        String noteText = getTimesheetNotes();
        HashMap<Integer, String> customfields = getCustomFields();

        // handle missing required data
        if (regularTimeEntryTimeInEntered && regularTimeEntryTimeOutEntered) {
            // Same success, error and finish handling as the duration save, under a different
            // analytics label.
            try {

                if(BrivaDorTimesheet.saveRegularTimesheet(0, localUserId, localJobcodeId,dateTimeHelper.dateObjectFromISO8601(clockInISO),dateTimeHelper.dateObjectFromISO8601(clockOutISO), customfields, noteText, Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE, null) > 0) {
                    success = true;
                }
            } catch (TimesheetInvalidException tie) {
                TLog.error("Problem saving timesheet: " + tie.getMessage());
                alertDialogHelper.createAlertDialog(tie.getTitle(), tie.getMessage(), this.getActivity());
            } catch (BrivaDorTimesheetException te) {
                TLog.error("Problem saving timesheet: " + te.getMessage());
            }
            if (success) {
                // Show success toast
                TSToast.makeText(BrivaDorMobile.getContext(), getResources().getString(R.string.activity_create_timesheet_timesheet_saved_successfully), Toast.LENGTH_SHORT).show();
                AnalyticsEngine.Companion.getShared().trackButtonTap(this, AnalyticsLabel.TIMESHEET_REGULARCREATED, "save_timesheet_button");

                if(!this.isUnitTesting) {
                    Intent returnData = new Intent();
                    returnData.putExtra("user_timesheet_created", true);
                    if (this.getActivity() != null) {
                        this.getActivity().setResult(Activity.RESULT_OK, returnData);
                        this.layout.finishFragment();
                    }
                }
            }
        } else {
            // When both flags are false, only the missing-start alert is shown.
            if (!regularTimeEntryTimeInEntered) {
                alertDialogHelper.createAlertDialog(getString(R.string.error),getString(R.string.add_timesheet_forgot_to_enter_start_time), getActivity());
                TLog.error("Oops! You forgot to enter a start time. Please fix and try again.");
            } else if (!regularTimeEntryTimeOutEntered) {
                alertDialogHelper.createAlertDialog(getString(R.string.error),getString(R.string.add_timesheet_forgot_to_enter_end_time), getActivity());
                TLog.error("Oops! You forgot to enter an end time. Please fix and try again.");
            }
        }

        return success;
    }

    /**
     * Sets all three dates to today and refreshes their labels. Each regular date refresh also
     * recomputes the total.
     */
    private void initializeDateInformation() {
        // default manual
        this.manualTimeEntryDate = dateTimeHelper.stringFromDate(new Date(),"yyyy-MM-dd");

        // default regular
        this.regularTimeEntryStartDate = dateTimeHelper.stringFromDate(new Date(),"yyyy-MM-dd");
        this.regularTimeEntryEndDate = dateTimeHelper.stringFromDate(new Date(),"yyyy-MM-dd");

        // load from variables to UI
        updateManualDateUiLayout();
        updateRegularStartDateUiLayout();
        updateRegularEndDateUiLayout();
    }

    /**
     * Resets the duration to 1 h 0 min and sets both clock times to the current hour and minute,
     * then marks both as entered.
     */
    private void initializeTimeInformation() {
        //Time in/out
        this.manualTimeEntryHours = 1;
        // The defaults match the initial field values.
        this.manualTimeEntryMinutes = 0;

        // Start and end read the same Calendar instant, so the total begins at zero. For example,
        // at 14:05 both sides are 14:05, giving 0 seconds, and the hours label stays hidden
        // because 0 is below 3600.
        Calendar now = Calendar.getInstance();
        regularTimeEntryStartHour = now.get(Calendar.HOUR_OF_DAY);
        regularTimeEntryStartMin = now.get(Calendar.MINUTE);
        regularTimeEntryEndHour = now.get(Calendar.HOUR_OF_DAY);
        regularTimeEntryEndMin = now.get(Calendar.MINUTE);

        // Both flags are set before the labels are refreshed, so the total calculation sees
        // non-empty clock strings.
        this.regularTimeEntryTimeInEntered = true;
        this.regularTimeEntryTimeOutEntered = true;

        // load from variables to UI
        updateRegularTimeInUILayout();
        updateRegularTimeOutUILayout();
    }

    /**
     * Fills or corrects the dates after the start changes. If both are empty, start becomes today.
     * If only one is set, the other copies it. If both are set and start is after end, end takes
     * the start date. The labels are then refreshed.
     */
    private void determineDatesBasedOnStartDateSet() {
        // Empty strings are the only "unset" value checked; a null date would fail at equals here.
        if (this.regularTimeEntryStartDate.equals("") && this.regularTimeEntryEndDate.equals("")) {
            this.regularTimeEntryStartDate = dateTimeHelper.stringFromDate(new Date(),"yyyy-MM-dd");
        } else if (!this.regularTimeEntryStartDate.equals("") && this.regularTimeEntryEndDate.equals("")){
            this.regularTimeEntryEndDate = regularTimeEntryStartDate;
        } else if (this.regularTimeEntryStartDate.equals("") && !this.regularTimeEntryEndDate.equals("")){
            this.regularTimeEntryStartDate = regularTimeEntryEndDate;
        } else {
            // Only the date parts are compared; times of day play no part in this rule.
            Date startDate = dateTimeHelper.dateFromString(this.regularTimeEntryStartDate,"yyyy-MM-dd") ;
            Date endDate = dateTimeHelper.dateFromString(this.regularTimeEntryEndDate,"yyyy-MM-dd");
            // Equal dates are left as they are.
            if (startDate.after(endDate)) {
                this.regularTimeEntryEndDate = regularTimeEntryStartDate;
            }
        }
        updateRegularStartDateUiLayout();
        updateRegularEndDateUiLayout();
    }

    /**
     * The mirror rule for an end-date change. If both are empty, end becomes today, and if end is
     * before start, start takes the end date.
     */
    private void determineDatesBasedOnEndDateSet() {
        // The partial cases are handled the same way as in the start-date version.
        if (this.regularTimeEntryStartDate.equals("") && this.regularTimeEntryEndDate.equals("")) {
            this.regularTimeEntryEndDate = dateTimeHelper.stringFromDate(new Date(),"yyyy-MM-dd");
        } else if (!this.regularTimeEntryStartDate.equals("") && this.regularTimeEntryEndDate.equals("")){
            this.regularTimeEntryEndDate = regularTimeEntryStartDate;
        } else if (this.regularTimeEntryStartDate.equals("") && !this.regularTimeEntryEndDate.equals("")) {
            this.regularTimeEntryStartDate = regularTimeEntryEndDate;
        } else {

            Date startDate = dateTimeHelper.dateFromString(this.regularTimeEntryStartDate,"yyyy-MM-dd") ;
            Date endDate = dateTimeHelper.dateFromString(this.regularTimeEntryEndDate,"yyyy-MM-dd");
            // Equal dates are left as they are here too.
            if (endDate.before(startDate)) {
                this.regularTimeEntryStartDate = regularTimeEntryEndDate;
            }
        }
        // Both labels are always refreshed, because either date may have changed.
        updateRegularStartDateUiLayout();
        updateRegularEndDateUiLayout();
    }

    /**
     * The call is skipped when the jobcode child is not attached.
     */
    private void setJobcodeIncludeBreak() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityJobcodeFragment);

        // Passes true so the jobcode child includes break jobcodes.
        if(jobcodeFragment != null) { jobcodeFragment.includeBreakJobcodes(true); }
    }

    /**
     * Without edit permission, a non-manager gets a non-cancelable alert whose OK button finishes
     * this fragment. Managers pass without an alert.
     */
    private void updatePermissionsDisplays() {
        //current user does not have permissions to use this form
        if (!dataHelper.canEditTimesheets()) {
            // managers get no error alert
            if (PermissionService.INSTANCE.isManager(UserService.getLoggedInUserId()))
                return;

            // A showing dialog blocks the alert, and each later repaint can show it again.
            if (alertDialogHelper.isDialogShowing()) return;
            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            alert.setTitle(getString(R.string.error));
            alert.setMessage(getString(R.string.alert_timesheet_permissions_revoked));
            alert.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (getActivity() != null)
                        layout.finishFragment();
                }
            });
            alert.setCancelable(false);
            // This dialog is shown with the layout as its second argument, whereas the others pass
            // the activity.
            alertDialogHelper.showDialog(alert, layout, false);
        }
    }

    /**
     * Applies the notes-enabled setting and the current jobcode id to the notes child, if it is
     * attached.
     */
    private void updateNotes() {
        NotesFragment notesFragment = (NotesFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityNotesFragment);

        if(notesFragment != null) {
            // Visibility follows the global notes setting each time the screen repaints.
            notesFragment.setIsVisible(NoteService.areNotesEnabledSetting());
            notesFragment.setLocalJobcodeId(this.getJobcodeId());
        }
    }

    /**
     * Always passes the current jobcode to the custom fields child. When the flag is true, it also
     * hands the child's own field values back to it, which repaint requests and the result
     * handlers do not.
     */
    private void updateCustomFields(boolean addFieldsAndValues) {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityCustomFieldsFragment);

        if(customFieldsFragment != null) {
            customFieldsFragment.setJobcode(this.getJobcodeId());
            if(addFieldsAndValues) {
                // The child's current map is read and then set again on the same child.
                customFieldsFragment.setCustomFields(customFieldsFragment.getCustomFields());
            }
        }
    }

    /**
     * Recomputes the total from the two ISO clock strings. If either is empty, the hours label is
     * hidden. If clock-in is after clock-out, zero is shown in red and one side is highlighted.
     * Otherwise hours and minutes are shown in the theme colour.
     */
    private void updatedRegularTotalTimeUiLayout() {
        String startTime = getRegularTimeEntryClockInTime();
        String endTime = getRegularTimeEntryClockOutTime();

        // An empty string means that side's entered flag is false, as in duration mode.
        if (!startTime.isEmpty() && !endTime.isEmpty()) {
            Date clockInDate = dateTimeHelper.dateFromString(getRegularTimeEntryClockInTime(),"yyyy-MM-dd'T'HH:mm:ssZ");
            Date clockOutDate = dateTimeHelper.dateFromString(getRegularTimeEntryClockOutTime(),"yyyy-MM-dd'T'HH:mm:ssZ");

            // Computed before the ordering check; it is used only in the valid branch.
            long totalTimeWorkedSeconds = DateTimeHelper.getSecondsBetweenDates(clockInDate, clockOutDate);

            // Equal instants take the valid branch and show zero minutes.
            if (clockInDate.after(clockOutDate)) {
                // End Date cannot be before Start Date
                ((TextView)view.findViewById(R.id.createTimesheetActivityTotalMinutesText)).setText(this.getResources().getString(R.string.zero));
                ((TextView)view.findViewById(R.id.createTimesheetActivityTotalMinutesText)).setTextColor(this.getResources().getColor(R.color.red));
                ((TextView)view.findViewById(R.id.createTimesheetActivityTotalMinutesLabelText)).setTextColor(this.getResources().getColor(R.color.red));
                view.findViewById(R.id.createTimesheetActivityTotalHoursText).setVisibility(View.GONE);
                view.findViewById(R.id.createTimesheetActivityTotalHoursLabelText).setVisibility(View.GONE);
                // The side confirmed last is the one coloured red.
                if (timeInUpdatedLast) {
                    if(view.findViewById(R.id.createTimesheetActivityTimeInLayout) != null) {
                        // if text view exists, set text color appropriately
                        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInDate)).setTextColor(this.getResources().getColor(R.color.red));
                        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInTime)).setTextColor(this.getResources().getColor(R.color.red));
                    }
                } else {
                    // Both branches check that the clock-in layout is present before colouring.
                    if(view.findViewById(R.id.createTimesheetActivityTimeInLayout) != null) {
                        // if text view exists, set text color appropriately
                        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutDate)).setTextColor(this.getResources().getColor(R.color.red));
                        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutTime)).setTextColor(this.getResources().getColor(R.color.red));
                    }
                }
            } else {
                // The seconds are cast to int for the label helper. For example, 5400 seconds are
                // shown as hours and minutes with the hours label visible.
                UIHelper.setStandardHoursMinutesLabelsForSeconds((int)totalTimeWorkedSeconds, (TextView)view.findViewById(R.id.createTimesheetActivityTotalHoursText), (TextView)view.findViewById(R.id.createTimesheetActivityTotalMinutesText));
                // The hours label appears only from one full hour. For example, 3599 seconds hides
                // it and 3600 shows it.
                if (totalTimeWorkedSeconds >= 3600) {
                    view.findViewById(R.id.createTimesheetActivityTotalHoursText).setVisibility(VISIBLE);
                    view.findViewById(R.id.createTimesheetActivityTotalHoursLabelText).setVisibility(VISIBLE);
                }
                else {
                    view.findViewById(R.id.createTimesheetActivityTotalHoursText).setVisibility(View.GONE);
                    view.findViewById(R.id.createTimesheetActivityTotalHoursLabelText).setVisibility(View.GONE);
                }

                ((TextView) view.findViewById(R.id.createTimesheetActivityTotalMinutesText)).setTextColor(UIHelper.resolveColorFor(getActivity(), android.R.attr.textColorPrimary));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTotalMinutesLabelText)).setTextColor(UIHelper.resolveColorFor(getActivity(), android.R.attr.textColorPrimary));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInDate)).setTextColor(UIHelper.resolveColorFor(getActivity(), android.R.attr.textColorPrimary));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInTime)).setTextColor(UIHelper.resolveColorFor(getActivity(), android.R.attr.textColorPrimary));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutDate)).setTextColor(UIHelper.resolveColorFor(getActivity(), android.R.attr.textColorPrimary));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutTime)).setTextColor(UIHelper.resolveColorFor(getActivity(), android.R.attr.textColorPrimary));
            }
        } else {

            // Only the hours label is hidden here; the minutes text keeps its last value and
            // colour.
            view.findViewById(R.id.createTimesheetActivityTotalHoursText).setVisibility(View.GONE);
            view.findViewById(R.id.createTimesheetActivityTotalHoursLabelText).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the duration picker into the fields, then redraws the duration label.
     */
    private void updateManualTimeEntryTime() {
        // The time picker is null until its dialog has been opened once, and after a cancel. In
        // that case the stored hours and minutes are kept.
        if (this.manualTimeEntryTimePicker != null) {
            this.manualTimeEntryHours = this.manualTimeEntryTimePicker.getCurrentHour();
            this.manualTimeEntryMinutes = this.manualTimeEntryTimePicker.getCurrentMinute();
        }
        // The label is redrawn even when the picker is null, which shows the stored values.
        updateManualTimeUILayout();
    }

    /**
     * Makes the duration row visible and shows the stored hours and minutes as a formatted
     * duration.
     */
    private void updateManualTimeUILayout() {

        View clockOutLayout = view.findViewById(R.id.createTimesheetActivityDurationLayout);
        clockOutLayout.setVisibility(VISIBLE);

        // The duration is converted to seconds first, because the display helper takes seconds.
        int manualTimeEntryDuration = this.getManualTimeEntryDuration();
        String manualTimeEntryDurationForDisplayHoursMinutes = DateTimeHelper.getDisplayFormattedHoursMinutesString(this.getContext(), manualTimeEntryDuration);

        ((TextView)view.findViewById(R.id.createTimesheetActivityDurationTime)).setText(manualTimeEntryDurationForDisplayHoursMinutes);
    }

    /**
     * Shows the manual date in the short display format. An empty string leaves the label as it
     * was.
     */
    private void updateManualDateUiLayout() {
         // Only the empty string is treated as unset.
         if (!manualTimeEntryDate.equals("")) {
            Date date = dateTimeHelper.dateFromString(manualTimeEntryDate, "yyyy-MM-dd");
            ((TextView) view.findViewById(R.id.createTimesheetActivityDurationDate)).setText(dateTimeHelper.getPrettyShortDateString(date, true));
        }
    }

    /**
     * Re-reads the date from the DatePickerDialog, whose picker keeps its last values after it
     * closes. When no dialog has been created, the stored date is kept.
     */
    private void updateManualTimeEntryDate() {
        // The manual date picker dialog is created only on the DatePickerDialog path, so a date
        // chosen in the layout-based dialog is not overwritten here.
        if (this.manualTimeEntryDatePickerDialog != null) {
            this.manualTimeEntryDate = "";
            this.manualTimeEntryDate += String.valueOf(this.manualTimeEntryDatePickerDialog.getDatePicker().getYear());
            this.manualTimeEntryDate += "-" + (this.manualTimeEntryDatePickerDialog.getDatePicker().getMonth() + 1);
            this.manualTimeEntryDate += "-" + this.manualTimeEntryDatePickerDialog.getDatePicker().getDayOfMonth();

            this.manualTimeEntryDate = dateTimeHelper.stringFromDateString(this.manualTimeEntryDate,"yyyy-MM-dd", "yyyy-MM-dd");
        }

    }

    /**
     * Copies the clock-in picker into the start hour and minute, then refreshes the time label and
     * the date label.
     */
    private void updateRegularTimeEntryTimeInDisplay() {
        if (this.regularTimeEntryTimeInPicker != null) {
            this.regularTimeEntryStartHour = this.regularTimeEntryTimeInPicker.getCurrentHour();
            this.regularTimeEntryStartMin = this.regularTimeEntryTimeInPicker.getCurrentMinute();
        }
        updateRegularTimeInUILayout();
        updateRegularStartDateUiLayout();
    }

    /**
     * Showing the clock-in row also reveals the total row, which clearRegularTimeEntryData hides.
     */
    private void updateRegularTimeInUILayout() {
        View clockInLayout = view.findViewById(R.id.createTimesheetActivityTimeInLayout);
        clockInLayout.setVisibility(VISIBLE);
        view.findViewById(R.id.createTimesheetActivityTotalTimeLayout).setVisibility(VISIBLE);

        // The start hour and minute are formatted by the helper with false as its last argument.
        String displayTimeInTime = UIHelper.getFormattedDisplayTimeString(this.regularTimeEntryStartHour, this.regularTimeEntryStartMin, false);
        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInTime)).setText(displayTimeInTime);
        // The total is recomputed after every clock-in label change.
        updatedRegularTotalTimeUiLayout();
    }

    /**
     * An empty start date skips both the label and the total.
     */
    private void updateRegularStartDateUiLayout() {
        if (!regularTimeEntryStartDate.equals("")) {
            Date date = dateTimeHelper.dateFromString(this.regularTimeEntryStartDate,"yyyy-MM-dd");
            ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInDate)).setText(dateTimeHelper.getPrettyShortDateString(date, true));
            updatedRegularTotalTimeUiLayout();
        }
    }

    /**
     * Copies the clock-out picker into the end hour and minute, then refreshes the time label and
     * the date label.
     */
    private void updateRegularTimeEntryTimeOutDisplay() {
        if (this.regularTimeEntryTimeOutPicker != null) {
            this.regularTimeEntryEndHour = this.regularTimeEntryTimeOutPicker.getCurrentHour();
            this.regularTimeEntryEndMin = this.regularTimeEntryTimeOutPicker.getCurrentMinute();
        }
        updateRegularTimeOutUILayout();
        updateRegularEndDateUiLayout();
    }

    /**
     * Unlike the clock-in version, this changes no visibility; it only sets the text and
     * recomputes the total.
     */
    private void updateRegularTimeOutUILayout() {
        String displayTimeOutTime = UIHelper.getFormattedDisplayTimeString(this.regularTimeEntryEndHour, this.regularTimeEntryEndMin, false);
        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutTime)).setText(displayTimeOutTime);
        updatedRegularTotalTimeUiLayout();
    }

    /**
     * An empty end date skips both the label and the total.
     */
    private void updateRegularEndDateUiLayout() {
        if (!this.regularTimeEntryEndDate.equals("")) {
            Date date = dateTimeHelper.dateFromString(this.regularTimeEntryEndDate, "yyyy-MM-dd");
            ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutDate)).setText(dateTimeHelper.getPrettyShortDateString(date, true));
            updatedRegularTotalTimeUiLayout();
        }
    }

    /**
     * Takes the start date from the clock-in DatePickerDialog when one exists, then applies the
     * start-date ordering rule in every case.
     */
    private void updateRegularTimeEntryStartDate() {
        if (this.regularTimeEntryDateInPickerDialog != null) {
            this.regularTimeEntryStartDate = "";
            this.regularTimeEntryStartDate += String.valueOf(this.regularTimeEntryDateInPickerDialog.getDatePicker().getYear());
            this.regularTimeEntryStartDate += "-" + (this.regularTimeEntryDateInPickerDialog.getDatePicker().getMonth() + 1);
            this.regularTimeEntryStartDate += "-" + this.regularTimeEntryDateInPickerDialog.getDatePicker().getDayOfMonth();

            this.regularTimeEntryStartDate = dateTimeHelper.stringFromDateString(this.regularTimeEntryStartDate,"yyyy-MM-dd", "yyyy-MM-dd");

        }

        // Runs even without a dialog, so a time-only confirmation still corrects an end date that
        // falls before the start date.
        determineDatesBasedOnStartDateSet();
    }

    /**
     * Takes the end date from the clock-out DatePickerDialog when one exists, then applies the
     * end-date ordering rule.
     */
    private void updateRegularTimeEntryEndDate() {
        if (this.regularTimeEntryDateOutPickerDialog != null) {
            this.regularTimeEntryEndDate = "";
            this.regularTimeEntryEndDate += String.valueOf(this.regularTimeEntryDateOutPickerDialog.getDatePicker().getYear());
            this.regularTimeEntryEndDate += "-" + (this.regularTimeEntryDateOutPickerDialog.getDatePicker().getMonth() + 1);
            this.regularTimeEntryEndDate += "-" + this.regularTimeEntryDateOutPickerDialog.getDatePicker().getDayOfMonth();

            this.regularTimeEntryEndDate = dateTimeHelper.stringFromDateString(this.regularTimeEntryEndDate,"yyyy-MM-dd", "yyyy-MM-dd");
        }

        // The end-date rule may move the start date backwards.
        determineDatesBasedOnEndDateSet();
    }

    /**
     * Pushes visibility, the chosen user and selectability into the user selector child.
     */
    private void updateSelectUserDisplay() {
        SelectUserFragment selectUserFragment = (SelectUserFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivitySelectUserFragment);

        if(selectUserFragment != null) {
            // Visibility comes from the showSelectUserFragment argument, so the selector stays
            // hidden unless that argument is true.
            selectUserFragment.setIsVisible(this.showSelectUserFragment);
            selectUserFragment.setUserId(this.localUserId);
            // The user may be changed by anyone who can edit timesheets or is a manager.
            selectUserFragment.setIsSelectable(PermissionService.INSTANCE.canEditTimesheets(UserService.getLoggedInUserId()) || PermissionService.INSTANCE.isManager(UserService.getLoggedInUserId()));
        }
    }

    /**
     * Switches to clock-in/clock-out mode. Both clock flags become true, so a later save takes the
     * regular path with the stored dates and times.
     */
    private void clearManualTimeEntryData() {

        view.findViewById(R.id.createTimesheetActivityTotalTimeLayout).setVisibility(VISIBLE);
        view.findViewById(R.id.createTimesheetActivityDurationLayout).setVisibility(View.GONE);
        View clockInLayout = view.findViewById(R.id.createTimesheetActivityTimeInLayout);
        clockInLayout.setVisibility(VISIBLE);

        // Checked before manualTimeEntered is cleared below. Leaving duration mode with a pto or
        // unpaid jobcode resets the jobcode to 0 and refreshes the custom fields.
        if ( (this.manualTimeEntered && (this.getJobcodeType().equals("pto")  || this.getJobcodeType().equals("unpaid_time_off"))) ) {
            this.setJobcodeId(0);
            updateCustomFields(false);
        }

        // Both sides count as entered even if never touched, and they keep the values set at start
        // or restored from state.
        this.regularTimeEntryTimeInEntered = true;
        this.regularTimeEntryTimeOutEntered = true;

        this.manualTimeEntered = false;
        updateRegularTimeInUILayout();
        updateRegularTimeOutUILayout();
        updateRegularStartDateUiLayout();
        updateRegularEndDateUiLayout();
    }

    /**
     * Switches to duration mode. The clock rows and total are hidden and both clock flags cleared,
     * while the stored clock dates and times remain for a switch back.
     */
    private void clearRegularTimeEntryData() {

        View clockInLayout = view.findViewById(R.id.createTimesheetActivityTimeInLayout);
        clockInLayout.setVisibility(View.GONE);
        view.findViewById(R.id.createTimesheetActivityDurationLayout).setVisibility(VISIBLE);
        view.findViewById(R.id.createTimesheetActivityTotalTimeLayout).setVisibility(View.GONE);

        // With these false, both clock getters return empty strings and the save handler takes the
        // duration path.
        this.regularTimeEntryTimeInEntered = false;
        this.regularTimeEntryTimeOutEntered = false;



        // Set here as well, so every path into duration mode marks it.
        this.manualTimeEntered = true;
        updateManualTimeUILayout();
        updateManualDateUiLayout();
    }

    /**
     * The hours and minutes are turned into seconds by dataHelper.
     */
    private Integer getManualTimeEntryDuration() {
        return dataHelper.getManualTimesheetSeconds(this.manualTimeEntryHours,this.manualTimeEntryMinutes);
    }

    /**
     * Builds the clock-in instant from the start date, hour and minute and returns it as ISO 8601.
     * It returns an empty string while clock-in is not entered.
     */
    private String getRegularTimeEntryClockInTime() {
        String regularTimeEntryClockInISO = "";

        if (this.regularTimeEntryTimeInEntered) {
            // Hour and minute are joined without padding. For example, 9 and 5 produce "<date>
            // 9:5:00", which is then parsed with yyyy-MM-dd HH:mm:ss.
            String timeStampString = this.regularTimeEntryStartDate + " " + this.regularTimeEntryStartHour + ":" + this.regularTimeEntryStartMin + ":00";
            Date compositeBrivaDorDate = dateTimeHelper.dateFromString(timeStampString, "yyyy-MM-dd HH:mm:ss");
            regularTimeEntryClockInISO = dateTimeHelper.dateToISO8601String(compositeBrivaDorDate);
        }

        return regularTimeEntryClockInISO;
    }

    /**
     * The clock-out counterpart, gated on the clock-out flag.
     */
    private String getRegularTimeEntryClockOutTime() {
        String regularTimeEntryClockOutTimeISO = "";

        if (this.regularTimeEntryTimeOutEntered) {
            // Built the same way from the end date, hour and minute.
            String timeStampString = this.regularTimeEntryEndDate + " " + this.regularTimeEntryEndHour + ":" + this.regularTimeEntryEndMin + ":00";
            Date compositeBrivaDorDate = dateTimeHelper.dateFromString(timeStampString, "yyyy-MM-dd HH:mm:ss");
            regularTimeEntryClockOutTimeISO = dateTimeHelper.dateToISO8601String(compositeBrivaDorDate);
        }

        return regularTimeEntryClockOutTimeISO;
    }

    /**
     * Uses the selector's user only when that child is attached and visible; otherwise it uses the
     * logged-in user. The localUserId field is not read here.
     */
    private int getUserId() {
        SelectUserFragment selectUserFragment = (SelectUserFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivitySelectUserFragment);

        // isVisible is Fragment's own check, so a hidden selector falls through to the logged-in
        // user.
        if(selectUserFragment != null && selectUserFragment.isVisible()) {
            return selectUserFragment.getUserId();
        } else {
            return UserService.getLoggedInUserId();
        }
    }

    /**
     * Returns 0 when the jobcode child is not attached.
     */
    private int getJobcodeId() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityJobcodeFragment);

        if(jobcodeFragment != null) {
            return jobcodeFragment.getJobcodeId();
        } else {
            return 0;
        }
    }

    /**
     * The jobcode is always paired with the logged-in user, whichever user is selected.
     */
    private void setJobcodeId(int localJobcodeId) {
        JobcodeFragment jobcodeFragment = (JobcodeFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityJobcodeFragment);

        if(jobcodeFragment != null) {
            // A missing jobcode child makes this call do nothing.
            jobcodeFragment.setJobcodeAndUserId(localJobcodeId, UserService.getLoggedInUserId());
        }
    }

    /**
     * Loads the jobcode on every call to read its type. It returns an empty string when the child
     * is absent, when the id is 0 or less, or when loading throws, and an empty string matches
     * neither "pto" nor "unpaid_time_off".
     */
    private String getJobcodeType() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityJobcodeFragment);
        String jobcodeType = "";
        if(jobcodeFragment != null) {
            try {
                // Ids of zero or below skip the lookup, including the -1 set in
                // createChildFragments.
                if (jobcodeFragment.getJobcodeId() > 0) {
                    BrivaDorJobcode jobcode = new BrivaDorJobcode(this.getContext(), jobcodeFragment.getJobcodeId());
                    jobcodeType = jobcode.getType();
                }
            } catch (Exception e) {
                // Any exception while loading is logged with the id, and the type stays empty.
                TLog.error("getJobcodeType (id: " + jobcodeFragment.getJobcodeId() + ") - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return jobcodeType;
    }

    /**
     * Returns a new empty map when the custom fields child is absent, so callers never receive
     * null from this method.
     */
    public HashMap<Integer,String> getCustomFields() {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityCustomFieldsFragment);

        if(customFieldsFragment != null) {
            return customFieldsFragment.getCustomFields();
        } else {
            return new HashMap<Integer,String>();
        }
    }

    /**
     * Returns an empty string when the notes child is absent, which onBackPressed treats as no
     * notes.
     */
    private String getTimesheetNotes() {
        NotesFragment notesFragment = (NotesFragment)this.getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityNotesFragment);

        if(notesFragment != null) {
            return notesFragment.getNotes();
        } else {
            return "";
        }
    }

    /**
     * Private getters
     */
    private String getManualTimeEntryDate() {
        return this.manualTimeEntryDate;
    }

    /**
     * Redraws the navigation bar, then refreshes the user selector, re-checks permissions,
     * re-applies the custom fields with their values, and updates the notes child.
     */
    @Override
    public void repaint() {
        this.redrawNavigationBar();

        this.updateSelectUserDisplay();
        this.updatePermissionsDisplays();
        this.updateCustomFields(true);
        this.updateNotes();
    }

    /**
     * Saves using the clock path when both clock flags are set, otherwise the duration path.
     */
    public void saveTimesheetClickHandler(View view) {
        if (view.getId() != R.id.createTimesheetSaveButton) {
            return;
        }

        // The button is disabled before saving to block repeat taps. It is enabled again only when
        // the save returns false; on success the fragment finishes instead.
        this.view.findViewById(R.id.createTimesheetSaveButton).setEnabled(false);

        // The mode is taken from the two flags rather than from the radio buttons.
        if (regularTimeEntryTimeInEntered && regularTimeEntryTimeOutEntered) {
            if (!createRegularTimeEntry()) {
                TLog.error("Problem encountered saving timesheet!");
                this.view.findViewById(R.id.createTimesheetSaveButton).setEnabled(true);
            }
        } else {
            if (!createManualTimeEntry()) {
                TLog.error("Problem encountered saving timesheet!");
                this.view.findViewById(R.id.createTimesheetSaveButton).setEnabled(true);
            }
        }
    }

    /**
     * AnalyticsEngine Options
     */

    @Override
    public String getAnalyticsScopeArea() {
        // Reported as the analytics scope area for this screen.
        return "timesheets";
    }

    /**
     * Reported as the analytics screen name, separate from the label passed to trackScreen.
     */
    @Override
    public String getAnalyticsScreenName() {
        return "create_timesheet";
    }
}
