package com.brivador.android.mainFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Attachments.AttachmentsFragment;
import com.brivador.android.nestedFragments.CustomFieldsFragment;
import com.brivador.android.nestedFragments.JobcodeFragment;
import com.brivador.android.nestedFragments.NotesFragment;
import com.brivador.android.nestedFragments.SelectUserFragment;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.UIHelper;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;

import org.json.JSONException;
import org.json.JSONObject;

/** fragment
 * <p>Activity for user to create a timsheet with a clock in/clock out or manual duration time.</p>
 */
public class CreateTimesheetFragment extends BrivaDorFragment {

    // UI time picker
    private TimePicker manualTimeEntryTimePicker;  // time picker for manual entry of timesheet

    /**
     * Read once from the arguments in onCreateView. It only controls whether the select-user child
     * is visible.
     */
    private boolean     showSelectUserFragment;             ///< whether the select user fragment is shown

    private TimePicker regularTimeEntryTimeInPicker;        ///< UI time picker shown for regular time entry time in textview
    private TimePicker regularTimeEntryTimeOutPicker;       ///< UI time picker shown for regular time entry time out textview

	// UI save instance string
	private final String SAVEINSTANCEKEY_IS_MANUALTIMEENTRY = "manualTimeEntrySet";
	/**
	 * Keys for onSaveInstanceState. Each time group is restored only when its boolean flag key is
	 * present.
	 */
	private final String SAVEINSTANCEKEY_MANUALTIMEENTRY_HOURS = "manualTimeEntryHours";
    private final String SAVEINSTANCEKEY_MANUALTIMEENTRY_MINUTES = "manualTimeEntryMinutes";
    private final String SAVEINSTANCEKEY_MANUALTIMEENTRY_DATE = "manualTimeEntryDate";
    private final String SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_IN = "regularTimeEntryInSet";
    private final String SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_OUT = "regularTimeEntryOutSet";
    private final String SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_CHANGED = "regularTimeEntryTimeChanged";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTHOURS = "regularTimeEntryStartHours";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTMINUTES = "regularTimeEntryStartMinutes";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_STARTDATE = "regularTimeEntryStartDate";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDHOURS = "regularTimeEntryEndHours";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDMINUTES = "regularTimeEntryEndMinutes";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTRY_ENDDATE = "regularTimeEntryEndDate";
    private final String SAVEINSTANCEKEY_LOCALUSERID = "localUserId";
    private final String SAVEINSTANCEKEY_LOCALJOBCODEID = "localJobcodeId";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";
	
    /**
     * Uses the runtime class, so subclasses log under their own name.
     */
    public final String LOG_TAG = this.getClass().getName();

    /**
     * Zero until it is set from the arguments, from a saved state, or from a user picked in the
     * select-user child.
     */
    private int localUserId = 0;


    // identifier of the manual date entry for the holo date picker
    private final String MANUALTIMEINDATE = "manualDateEntry";
    // whether a manual time has been entered.  we will use this to decide whether to show the total time or not and
    // which interface to show
    private boolean manualTimeEntered = false;

    // holder for the current date of a manual entry time
    private String manualTimeEntryDate;
    /**
     * The duration defaults to 1 hour; initializeTimeInformation sets the same values for a new
     * form.
     */
    private int manualTimeEntryHours = 1;
    private int manualTimeEntryMinutes = 0;
    private DatePickerDialog manualTimeEntryDatePickerDialog;

    // whether a relevant timesheet field has been changed
    private boolean timesheetFieldChanged = false;

    // bools for the regular start/end times of a time entry
    private boolean regularTimeEntryTimeInEntered;
    private boolean regularTimeEntryTimeOutEntered;

    // whether the regular time has changed
    private boolean regularTimeChanged = false;

    // holder for the current date of the regular start/end times of a time entry
    private String regularTimeEntryStartDate;
    private String regularTimeEntryEndDate;

    // holder for the start/end times of a time entry
    private int regularTimeEntryStartHour;
    private int regularTimeEntryStartMin;
    private int regularTimeEntryEndHour;
    private int regularTimeEntryEndMin;

    // date pickers for the start/end times
    private DatePickerDialog regularTimeEntryDateInPickerDialog;
    private DatePickerDialog regularTimeEntryDateOutPickerDialog;

    // identifiers of the regular time entry start and end dates for the holo date picker
    private final String REGULARTIMEINDATE = "regularTimeInDate";
    private final String REGULARTIMEOUTDATE = "regularTimeOutDate";

    // the field that was updated last
    private boolean timeInUpdatedLast = false;

    /**
     * Inflate the layout for this fragment and initialize page elements
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        //Always call super's onCreateView with the appropriate parameters
        view = super.onCreateView(R.layout.activity_create_timesheet, inflater, container, savedInstanceState);

        setTitle(R.string.activity_create_timesheet_title);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.activity_create_timesheet_create_timesheet_button_label));

        // Defaults to false, which makes getUserId use the logged-in user.
        showSelectUserFragment = getArguments().getBoolean("showSelectUserFragment", false);

        // Initialize page elements
        if (savedInstanceState == null) { //If we're not being restored from a previous state...
            // Children are only added on a fresh start. On restore, the child fragment manager
            // recreates them, and adding them again would put a second set into the same
            // containers.
            createChildFragments();     //...create child Fragments
        }
        loadClickHandlers();
        init();

        return view;
    }

    /**
     * Overrides the onStart method from the Fragment class.
     * This method is called when the fragment becomes visible to the user.
     * Tracks the screen and repaints the fragment, including the nav bar so the user has a way of exiting the screen
     */
    @Override
    public void onStart() {
        super.onStart();

        // track this screen in analytics
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.MANUALTIMEENTRY);

        // Runs on every start, so permissions, user, notes and custom fields are refreshed
        // whenever the screen returns.
        repaint();

        // update the active timestamp
        dataHelper.updateApplicationLastUsedTime();

        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_SCREEN_CREATE_TIMESHEET);
    }

    /**
     * Called when back button pressed; asks the user to discard changes if anything was entered
     *
     * @return Whether or not fragment should call onBackPressed
     */
    @Override
    protected Boolean onBackPressed() {
        Boolean callSuperBackPressed;
        // Any edit flag or non-empty notes triggers the confirmation. clearRegularTimeEntryData
        // sets manualTimeEntered, so merely switching to the duration mode is enough to make this
        // ask.
        if (regularTimeChanged || manualTimeEntered || timesheetFieldChanged || !getTimesheetNotes().isEmpty()) {
            // ask user whether they want to discard changes or not
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TSAlertDialog);
            builder.setMessage(getActivity().getString(R.string.activity_create_timesheet_discard_changes_dialog_title));
            builder.setPositiveButton(getActivity().getString(R.string.activity_create_timesheet_discard), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    layout.abort();
                }
            });
            builder.setNegativeButton(getActivity().getString(R.string.activity_create_timesheet_keep_editing), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // The user has to choose between discarding and keeping the edits; the dialog cannot
            // be dismissed any other way.
            builder.setCancelable(false); // prevents user from tapping outside of the dialog and dismissing the dialog manually

            alertDialogHelper.showDialog(builder, getActivity(), false);
            // Returning false keeps this fragment on screen; the discard button leaves through
            // layout.abort instead.
            callSuperBackPressed = false;
        } else {
            callSuperBackPressed = true;
        }
        return callSuperBackPressed;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save current state of form to bundle savedInstanceState
        TLog.info(LOG_TAG, "Saving instance state");
        // The time fields are always written, whichever mode is active, so switching modes after a
        // restore still has the other mode's values.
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

        // These getters look up child fragments, so they are only called once the view exists.
        // When skipped, the keys are simply absent, and onViewStateRestored checks for each key
        // before reading it.
        if(view != null)
        {
            savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALUSERID, getUserId());
            savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALJOBCODEID, getJobcodeId());
            savedInstanceState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onFragmentResult(Bundle bundle)
    {
        // When the bundle carries both keys, a selected jobcode wins over a newly created one.
        if (bundle.containsKey("selectedJobcode") || bundle.containsKey("newlyCreatedJobcode")) {
            // Marked as changed before parsing, so even a failed parse makes the back button ask
            // before discarding.
            timesheetFieldChanged = true;

            try {
                JSONObject selectedJobcode = new JSONObject();
                if (bundle.containsKey("selectedJobcode")) {
                    selectedJobcode = new JSONObject(bundle.getString("selectedJobcode"));
                } else if (bundle.containsKey("newlyCreatedJobcode")) {
                    selectedJobcode = new JSONObject(bundle.getString("newlyCreatedJobcode"));
                }
                // A missing "_id" throws JSONException, which is logged below, and the previous
                // jobcode stays in place.
                setJobcodeId(selectedJobcode.getInt("_id"));
                updateCustomFields();

                // update manual time entry UI if necessary for jobcode
                if (!manualTimeEntered && getJobcodeType().equals("pto")) {
                    // clear out time
                    manualTimeEntryHours = 0;
                    manualTimeEntryMinutes = 0;
                    updateManualTimeUILayout();
                    // This hides the in/out layout and clears both in/out flags, so the next save
                    // goes through createManualTimeEntry.
                    clearRegularTimeEntryData();
                    manualTimeEntered = true;
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "CreateTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        else if (bundle.containsKey("selectedCustomFieldManagedListItem")) {
            timesheetFieldChanged = true;

            try {
                JSONObject selectedManagedListItem = new JSONObject(bundle.getString("selectedCustomFieldManagedListItem"));

                CustomFieldsFragment customFieldsFragment =
                        (CustomFieldsFragment)getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityCustomFieldsFragment);
                // The managed-list item is routed to the custom field it belongs to, identified by
                // its customfield_id.
                customFieldsFragment.setManageListText(selectedManagedListItem.getString("customfield_id"), selectedManagedListItem.getString("_id"));

                updateCustomFields();
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "CreateTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        else if (bundle.containsKey("selectedUserId")) {
            timesheetFieldChanged = true;
            try
            {
                // If the user cannot be loaded, BrivaDorUserException is logged and localUserId
                // keeps its previous value.
                BrivaDorUser selectedUser = new BrivaDorUser(getContext(), bundle.getInt("selectedUserId"));
                localUserId = selectedUser.getLocalId();

                updateSelectUserDisplay();
            }catch(BrivaDorUserException e)
            {
                TLog.error(LOG_TAG, "CreateTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Used to make sure fragments have been run before getting database information.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState){
        // Children exist by now, whether created in onCreateView or recreated on restore, so they
        // can be looked up here.
        super.onViewStateRestored(savedInstanceState);

        // set jobcode includes
        setJobcodeIncludeBreak();
        setJobcodeIncludePto();

        // update custom fields if there is no previous populated info to be put in
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityCustomFieldsFragment);
        // The saved user, jobcode and custom field values are only read back when the custom
        // fields child reports itself dirty. Otherwise that child is filled from the previous
        // timesheet, and those three saved values are left unused.
        if (!customFieldsFragment.isDirty()) {
            customFieldsFragment.populateCustomFieldsFromPrevious();
        } else if(savedInstanceState != null) { //If we're being restored from a previous state
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALUSERID)) {
                localUserId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALUSERID);
            }

            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALJOBCODEID))
            {
                // The jobcode must be restored before the custom fields below, because
                // setLocalJobcodeId reads it back through getJobcodeId.
                setJobcodeId(savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALJOBCODEID));
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CUSTOMFIELDS)) {
                customFieldsFragment.setLocalJobcodeId(getJobcodeId());
                customFieldsFragment.initializeCustomFieldsFromHashMap(((HashMap<Integer, String>) savedInstanceState.getSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS)), true);
            }
        }

        // restore any saved time state info
        if (savedInstanceState != null) {
            // Each saved time group is read only when its boolean flag key is present.
            // onSaveInstanceState must therefore keep writing a group's flag together with its
            // hour, minute and date keys.
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_IS_MANUALTIMEENTRY)) {
                manualTimeEntered = savedInstanceState.getBoolean(SAVEINSTANCEKEY_IS_MANUALTIMEENTRY);
                manualTimeEntryHours = savedInstanceState.getInt(SAVEINSTANCEKEY_MANUALTIMEENTRY_HOURS);
                manualTimeEntryMinutes = savedInstanceState.getInt(SAVEINSTANCEKEY_MANUALTIMEENTRY_MINUTES);
                manualTimeEntryDate = savedInstanceState.getString(SAVEINSTANCEKEY_MANUALTIMEENTRY_DATE);
            }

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

            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_CHANGED)) {
                regularTimeChanged = savedInstanceState.getBoolean(SAVEINSTANCEKEY_IS_REGULARTIMEENTRY_CHANGED);
            }
            // Only the layout of the active mode is redrawn from the restored fields.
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
            // Dates must be set before times. initializeTimeInformation turns both in/out flags on
            // and then redraws the totals, which builds clock strings from the start and end date
            // strings. The date label updates also call equals on those strings.
            initializeDateInformation();
            initializeTimeInformation();
        }
    }

    /**
     * Create and add nested Fragments
     */
    private void createChildFragments() {
        SelectUserFragment selectUserFragment = new SelectUserFragment();
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        CustomFieldsFragment customFieldsFragment = new CustomFieldsFragment();
        NotesFragment notesFragment = new NotesFragment();
        AttachmentsFragment attachmentsFragment = new AttachmentsFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.createTimesheetActivitySelectUserFragment, selectUserFragment);
        fragmentTransaction.add(R.id.createTimesheetActivityJobcodeFragment, jobcodeFragment);
        fragmentTransaction.add(R.id.createTimesheetActivityCustomFieldsFragment, customFieldsFragment);
        fragmentTransaction.add(R.id.createTimesheetActivityNotesFragment, notesFragment);
        fragmentTransaction.add(R.id.createTimesheetActivityAttachmentsFragment, attachmentsFragment);
        fragmentTransaction.commit();
        // Runs the transaction now so that findFragmentById, used all through this class, finds
        // the children straight away, for example in onViewStateRestored.
        getChildFragmentManager().executePendingTransactions();

        // These fields are assigned after the transaction has executed, on the instance that is
        // now attached.
        jobcodeFragment.localJobcodeId = -1;
        jobcodeFragment.localUserId = BrivaDorUser.getLoggedInUserId();
        jobcodeFragment.rootClass = this.getClass();
    }

    /**
     * Load all the click handlers for buttons and editable elements
     */
    private void loadClickHandlers() {
        // Get references to UI elements
        TextView createTimesheetActivityDurationDateButton = (TextView)view.findViewById(R.id.createTimesheetActivityDurationDate);
        TextView createTimesheetActivityDurationTimeButton = (TextView)view.findViewById(R.id.createTimesheetActivityDurationTime);
        TextView createTimesheetActivityClockInDateButton = (TextView)view.findViewById(R.id.createTimesheetActivityTimeInDate);
        TextView createTimesheetActivityClockInTimeButton = (TextView)view.findViewById(R.id.createTimesheetActivityTimeInTime);
        TextView createTimesheetActivityClockOutDateButton = (TextView)view.findViewById(R.id.createTimesheetActivityTimeOutDate);
        TextView createTimesheetActivityClockOutTimeButton = (TextView)view.findViewById(R.id.createTimesheetActivityTimeOutTime);
        RadioButton createTimesheetActivityTimeInOutType = (RadioButton)view.findViewById(R.id.createTimesheetActivityTimeInOutType);
        RadioButton createTimesheetActivityTimeDurationType = (RadioButton)view.findViewById(R.id.createTimesheetActivityTimeDurationType);

        // Set click handlers
        createTimesheetActivityDurationDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date and time views share one handler, which switches on the view id.
                manualTimeEntryButtonClickHandler(view);
            }
        });

        createTimesheetActivityDurationTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manualTimeEntryButtonClickHandler(view);
            }
        });

        createTimesheetActivityClockInDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeInButtonClickHandler(view);
            }
        });

        createTimesheetActivityClockInTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeInButtonClickHandler(view);
            }
        });

        createTimesheetActivityClockOutDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeOutButtonClickHandler(view);
            }
        });

        createTimesheetActivityClockOutTimeButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                timeOutButtonClickHandler(view);
            }
        });

        createTimesheetActivityTimeInOutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both radio buttons share one handler, which acts only on the button that ended
                // up checked.
                radioButtonClicked(v);
            }
        });

        createTimesheetActivityTimeDurationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonClicked(v);
            }
        });
    }

    /**
     * Scaffolding to extend beyond saved instance state
     */
    private void init() {
        // check arguments
        if (getArguments() != null && getArguments().containsKey("localUserId")) {
            // Read only from the arguments. It takes effect through updateSelectUserDisplay, and
            // only matters while the select-user child is visible.
            localUserId = getArguments().getInt("localUserId");
        }
    }

    /**
     * Click handler for radio buttons.  Updates the UI to view the selected type of entry
     * @param v The radio button selected
     */
    public void radioButtonClicked(View v) {
        // check if the view is the one checked
        boolean checked = ((RadioButton)v).isChecked();

        // Check which radio button was clicked
        switch(v.getId()) {
            // start/end times selected
            case R.id.createTimesheetActivityTimeInOutType:
                // Only the newly checked mode clears the other mode's data.
                if (checked) {
                    // clear out manual data
                    clearManualTimeEntryData(getJobcodeType());
                }
                break;
            // duration selected
            case R.id.createTimesheetActivityTimeDurationType:
                if (checked) {
                    // clear out regular data
                    clearRegularTimeEntryData();
                }
                break;
        }
    }

    /** method
     * handles the manual time entry button clicks and updates time display as appropriate for duration and date type objects
     *
     * @param v view
     */
    public void manualTimeEntryButtonClickHandler(final View v) {

        TLog.debug2(LOG_TAG, "BEGIN: manualTimeEntryButtonClickHandler");

        // Set the hours time using a picker
        if (v.getId() == R.id.createTimesheetActivityDurationDate || v.getId() == R.id.createTimesheetActivityDurationTime)
        {
            // Taps are ignored while another dialog is showing, so repeated taps cannot stack
            // pickers on top of each other.
            if(alertDialogHelper.isDialogShowing()) {
                return;
            }

            switch (v.getId()) {
                case R.id.createTimesheetActivityDurationDate:
                    Calendar cal = Calendar.getInstance();
                    // Seeds the picker with the stored manual date.
                    cal.setTime(dateTimeHelper.dateFromString(manualTimeEntryDate, "yyyy-MM-dd"));

                    try {
                        manualTimeEntryDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                manualTimeEntryDate = "";
                                manualTimeEntryDate += String.valueOf(year);
                                // DatePicker months are zero-based, hence the +1. For example, 5
                                // March 2024 arrives as (2024, 2, 5) and is assembled as
                                // "2024-3-5" before being run through the yyyy-MM-dd pattern.
                                manualTimeEntryDate = manualTimeEntryDate + "-" + String.valueOf(monthOfYear + 1);
                                manualTimeEntryDate = manualTimeEntryDate + "-" + String.valueOf(dayOfMonth);
                                manualTimeEntryDate = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "yyyy-MM-dd");

                                // This also re-reads manualTimeEntryTimePicker when the last one
                                // shown was confirmed, and switches the form to the duration mode.
                                setManualTimesheetTimeEntered();
                                updatedRegularTotalTimeUiLayout();
                                TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating date.");
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        manualTimeEntryDatePickerDialog.show();
                    } catch (IllegalFormatConversionException e) {

                        TLog.error(LOG_TAG, "CreateTimesheetFragment - manualTimeEntryButtonClickHandler - stacktrace: \n" + Log.getStackTraceString(e));
                        // If there was a format conversion error when creating the date picker, try this alternate method using the Android Holo themed alert
                        // pass in the string identifying the manual date entry
                        EditManualDateHoloTheme (MANUALTIMEINDATE);
                    }
                    break;

                case R.id.createTimesheetActivityDurationTime:

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    View manualTimeLayout = getActivity().getLayoutInflater().inflate(R.layout.time_in_picker, (ViewGroup) view, false);
                    View timePickerLayout = manualTimeLayout.findViewById(R.id.timePickerLayout);
                    manualTimeEntryTimePicker = UIHelper.setTimePicker(timePickerLayout);
                    // A 24-hour view lets the hour run from 0 to 23, so a duration can be at most
                    // 23 hours 59 minutes.
                    manualTimeEntryTimePicker.setIs24HourView(true);
                    manualTimeEntryTimePicker.setCurrentHour(manualTimeEntryHours);
                    manualTimeEntryTimePicker.setCurrentMinute(manualTimeEntryMinutes);

                    builder.setView(manualTimeLayout);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Picker values are only copied into the fields on OK; Cancel leaves
                            // the previous duration untouched.
                            setManualTimesheetTimeEntered();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // drop the picker so its unconfirmed values are not read back later
                            manualTimeEntryTimePicker = null;
                        }
                    });
                    builder.setCancelable(false); // prevents pressing the back button or tapping outside of the dialog from dismissing the dialog without them making a choice about the time change
                    alertDialogHelper.showDialog(builder, getActivity(), true);

                    break;
            }
        }

        TLog.debug2(LOG_TAG, "END: manualTimeEntryButtonClickHandler");
    }

    /** method
     * handles the regular time in button clicks and updates time display as appropriate for date and time type objects
     *
     * @param v view
     */
    public void timeInButtonClickHandler(final View v)
    {
        TLog.debug2(LOG_TAG, "BEGIN: timeInButtonClickHandler");

        if (v.getId() == R.id.createTimesheetActivityTimeInDate || v.getId() == R.id.createTimesheetActivityTimeInTime)
        {
            if(alertDialogHelper.isDialogShowing()) {
                return;
            }

            switch (v.getId()) {
                case R.id.createTimesheetActivityTimeInDate:
                        Calendar cal = Calendar.getInstance();
                        // Seeds the picker with the stored start date.
                        cal.setTime(dateTimeHelper.dateFromString(regularTimeEntryStartDate, "yyyy-MM-dd"));

                    try {
                        regularTimeEntryDateInPickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener(){

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                regularTimeEntryStartDate = "";
                                regularTimeEntryStartDate += String.valueOf(year);
                                // Same zero-based month handling as the manual date: (2024, 2, 5)
                                // becomes "2024-3-5" before formatting.
                                regularTimeEntryStartDate = regularTimeEntryStartDate + "-" + String.valueOf(monthOfYear + 1);
                                regularTimeEntryStartDate = regularTimeEntryStartDate + "-" + String.valueOf(dayOfMonth);
                                regularTimeEntryStartDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate, "yyyy-MM-dd", "yyyy-MM-dd");

                                // Picking a date alone leaves regularTimeChanged and
                                // timeInUpdatedLast unchanged; only the time dialog's OK sets
                                // them. This call also moves the end date forward when the new
                                // start date is later.
                                setRegularTimesheetTimeInEntered();
                                updatedRegularTotalTimeUiLayout();
                                TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time in date.");
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        HelperLibrary.formatDatePicker(regularTimeEntryDateInPickerDialog.getDatePicker(), dateTimeHelper.stringFromDate(cal.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ"), true, null);
                        regularTimeEntryDateInPickerDialog.show();
                    } catch (IllegalFormatConversionException e)
                    {
                        TLog.error(LOG_TAG, "CreateTimesheetFragment - timeInButtonClickHandler - stacktrace: \n" + Log.getStackTraceString(e));
                        // If there was a format conversion error when creating the date picker, try this alternate method using the Android Holo themed alert
                        // pass in the string identifying the regular in entry
                        EditManualDateHoloTheme (REGULARTIMEINDATE);
                    }
                    break;

                case R.id.createTimesheetActivityTimeInTime:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    View timeInPickerLayout = getActivity().getLayoutInflater().inflate(R.layout.time_in_picker, (ViewGroup) view, false);
                    View timePickerLayout = timeInPickerLayout.findViewById(R.id.timePickerLayout);
                    regularTimeEntryTimeInPicker = UIHelper.setTimePicker(timePickerLayout);
                    regularTimeEntryTimeInPicker.setCurrentHour(regularTimeEntryStartHour);
                    regularTimeEntryTimeInPicker.setCurrentMinute(regularTimeEntryStartMin);

                    builder.setView(timeInPickerLayout);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Marks the start side as the one edited last, so a start after the
                            // end colours the start date and time red.
                            timeInUpdatedLast = true;
                            // Makes the back button ask before discarding.
                            regularTimeChanged = true;
                            setRegularTimesheetTimeInEntered();
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time in time.");
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // drop the picker so its unconfirmed values are not read back later
                            regularTimeEntryTimeInPicker = null;
                        }
                    });

                    builder.setCancelable(false); // prevents pressing the back button or tapping outside of the dialog from dismissing the dialog without them making a choice about the time change
                    alertDialogHelper.showDialog(builder, getActivity(), true);
                    break;
            }
        }
        TLog.debug2(LOG_TAG, "END: timeInButtonClickHandler");
    }

    /** method
     * handles the regular time out button clicks and updates time display as appropriate for date and time type objects
     *
     * @param v view
     */
    public void timeOutButtonClickHandler(final View v)
    {
        TLog.debug2(LOG_TAG, "BEGIN: timeOutButtonClickHandler");

        if (v.getId() == R.id.createTimesheetActivityTimeOutDate || v.getId() == R.id.createTimesheetActivityTimeOutTime)
        {
            if(alertDialogHelper.isDialogShowing()) {
                return;
            }

            switch (v.getId()) {
                case R.id.createTimesheetActivityTimeOutDate:
                        Calendar cal = Calendar.getInstance();
                        // Seeds the picker with the stored end date.
                        cal.setTime(dateTimeHelper.dateFromString(regularTimeEntryEndDate, "yyyy-MM-dd"));

                    try
                    {
                        regularTimeEntryDateOutPickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                regularTimeEntryEndDate = "";
                                regularTimeEntryEndDate += String.valueOf(year);
                                regularTimeEntryEndDate = regularTimeEntryEndDate + "-" + String.valueOf(monthOfYear + 1);
                                regularTimeEntryEndDate = regularTimeEntryEndDate + "-" + String.valueOf(dayOfMonth);
                                regularTimeEntryEndDate = dateTimeHelper.stringFromDateString(regularTimeEntryEndDate, "yyyy-MM-dd", "yyyy-MM-dd");

                                // Reconciles the dates through determineDatesBasedOnEndDateSet,
                                // which moves the start date back if the end date is now earlier.
                                setRegularTimesheetTimeOutEntered();
                                updatedRegularTotalTimeUiLayout();
                                TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time out date.");
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        HelperLibrary.formatDatePicker(regularTimeEntryDateOutPickerDialog.getDatePicker(), dateTimeHelper.stringFromDate(cal.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ"), true, null);
                        regularTimeEntryDateOutPickerDialog.show();
                    } catch (IllegalFormatConversionException e)
                    {
                        TLog.error(LOG_TAG, "CreateTimesheetFragment - timeOutButtonClickHandler - stacktrace: \n" + Log.getStackTraceString(e));
                        // If there was a format conversion error when creating the date picker, try this alternate method using the Android Holo themed alert
                        // pass in the string identifying the regular out entry
                        EditManualDateHoloTheme (REGULARTIMEOUTDATE);
                    }
                    break;

                case R.id.createTimesheetActivityTimeOutTime:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    View timeOutPickerLayout = getActivity().getLayoutInflater().inflate(R.layout.time_out_picker, (ViewGroup) view, false);
                    View timePickerLayout = timeOutPickerLayout.findViewById(R.id.timePickerLayout);
                    regularTimeEntryTimeOutPicker = UIHelper.setTimePicker(timePickerLayout);
                    regularTimeEntryTimeOutPicker.setCurrentHour(regularTimeEntryEndHour);
                    regularTimeEntryTimeOutPicker.setCurrentMinute(regularTimeEntryEndMin);
                    builder.setView(timeOutPickerLayout);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Marks the end side as the one edited last, so a start after the end
                            // colours the end date and time red.
                            timeInUpdatedLast = false;
                            regularTimeChanged = true;
                            setRegularTimesheetTimeOutEntered();
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time out time.");
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // drop the picker so its unconfirmed values are not read back later
                            regularTimeEntryTimeOutPicker = null;
                        }
                    });
                    builder.setCancelable(false); // prevents pressing the back button or tapping outside of the dialog from dismissing the dialog without them making a choice about the time change
                    alertDialogHelper.showDialog(builder, getActivity(), true);
                    break;
            }
        }
        TLog.debug2(LOG_TAG, "END: timeOutButtonClickHandler");
    }

    /**
     * For the manual date entry workflow.  Shows a plain Android looking (holo look not picker) alert for the date picker.
     * This is done in the case of an exception triggered by the default date picker.
     */
    private void EditManualDateHoloTheme (String entryType)
    {
        // Does nothing when the user cannot edit timesheets or another dialog is already open.
        if (dataHelper.canEditTimesheets() && !alertDialogHelper.isDialogShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // inflate the date picker for the regular time
            View timePickerLayout = getActivity().getLayoutInflater().inflate(R.layout.date_picker, (ViewGroup) view, false);

            Date startTime;

            // setup the date/time picker based on the type of time being entered: regular or manual
            switch (entryType) {
                case MANUALTIMEINDATE:
                    startTime = dateTimeHelper.dateFromString(manualTimeEntryDate, "yyyy-MM-dd");
                    View datePickerLayout = timePickerLayout.findViewById(R.id.datePickerLayout);
                    final DatePicker manualTimeEntryDatePicker = UIHelper.setDatePicker(datePickerLayout);
                    HelperLibrary.formatDatePicker(manualTimeEntryDatePicker, dateTimeHelper.stringFromDate(startTime, "yyyy-MM-dd'T'HH:mm:ssZ"), true, ((TextView) timePickerLayout.findViewById(R.id.datePickerText)));

                    builder.setView(timePickerLayout);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Stores the date string and refreshes the date label.
                        public void onClick(DialogInterface dialog, int id) {
                            manualTimeEntryDate = "";
                            manualTimeEntryDate += String.valueOf(manualTimeEntryDatePicker.getYear());
                            manualTimeEntryDate = manualTimeEntryDate + "-" + String.valueOf(manualTimeEntryDatePicker.getMonth() + 1);
                            manualTimeEntryDate = manualTimeEntryDate + "-" + String.valueOf(manualTimeEntryDatePicker.getDayOfMonth());
                            manualTimeEntryDate = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "yyyy-MM-dd");

                            updateManualDateUiLayout();
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating manual time in date.");
                        }
                    });
                    break;

                case REGULARTIMEINDATE:
                    startTime = dateTimeHelper.dateFromString(regularTimeEntryStartDate, "yyyy-MM-dd");
                    View datePickerLayout_regularTimeIn = timePickerLayout.findViewById(R.id.datePickerLayout);
                    final DatePicker regularTimeEntryDateInPicker = UIHelper.setDatePicker(datePickerLayout_regularTimeIn);
                    HelperLibrary.formatDatePicker(regularTimeEntryDateInPicker, dateTimeHelper.stringFromDate(startTime, "yyyy-MM-dd'T'HH:mm:ssZ"), true, ((TextView) timePickerLayout.findViewById(R.id.datePickerText)));

                    builder.setView(timePickerLayout);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Stores the start date string, then reconciles the dates and refreshes the labels and total.
                        public void onClick(DialogInterface dialog, int id) {
                            regularTimeEntryStartDate = "";
                            regularTimeEntryStartDate += String.valueOf(regularTimeEntryDateInPicker.getYear());
                            regularTimeEntryStartDate = regularTimeEntryStartDate + "-" + String.valueOf(regularTimeEntryDateInPicker.getMonth() + 1);
                            regularTimeEntryStartDate = regularTimeEntryStartDate + "-" + String.valueOf(regularTimeEntryDateInPicker.getDayOfMonth());
                            regularTimeEntryStartDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate, "yyyy-MM-dd", "yyyy-MM-dd");

                            determineDatesBasedOnStartDateSet();
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating regular time in date.");
                        }
                    });
                    break;

                case REGULARTIMEOUTDATE:
                    startTime = dateTimeHelper.dateFromString(regularTimeEntryEndDate, "yyyy-MM-dd");
                    View datePickerLayout_regularTimeOut = timePickerLayout.findViewById(R.id.datePickerLayout);
                    final DatePicker regularTimeEntryDateOutPicker = UIHelper.setDatePicker(datePickerLayout_regularTimeOut);
                    HelperLibrary.formatDatePicker(regularTimeEntryDateOutPicker, dateTimeHelper.stringFromDate(startTime, "yyyy-MM-dd'T'HH:mm:ssZ"), true, ((TextView) timePickerLayout.findViewById(R.id.datePickerText)));

                    builder.setView(timePickerLayout);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Stores the end date string, then reconciles the dates and refreshes the labels and total.
                        public void onClick(DialogInterface dialog, int id) {
                            regularTimeEntryEndDate = "";
                            regularTimeEntryEndDate += String.valueOf(regularTimeEntryDateOutPicker.getYear());
                            regularTimeEntryEndDate = regularTimeEntryEndDate + "-" + String.valueOf(regularTimeEntryDateOutPicker.getMonth() + 1);
                            regularTimeEntryEndDate = regularTimeEntryEndDate + "-" + String.valueOf(regularTimeEntryDateOutPicker.getDayOfMonth());
                            regularTimeEntryEndDate = dateTimeHelper.stringFromDateString(regularTimeEntryEndDate, "yyyy-MM-dd", "yyyy-MM-dd");

                            determineDatesBasedOnEndDateSet();
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating regular time out date.");
                        }
                    });
                    break;
            }

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //do nothing to close
                }
            });

            builder.setCancelable(false); // prevents pressing the back button or tapping outside of the dialog from dismissing the dialog without them making a choice about the time change
            alertDialogHelper.showDialog(builder, getActivity(), false);
        }
    }

    /**
     * called from alert dialog to set the manual duration time
     *
     * @param durationSeconds The number of seconds for the duration time a user wants
     */
    public void setManualDurationTime(int durationSeconds) {
        // Integer division drops leftover seconds. For example, 5430 seconds gives 1 hour and
        // (5430 - 3600) / 60 = 30 minutes.
        manualTimeEntryHours = durationSeconds / 3600;
        manualTimeEntryMinutes = (durationSeconds - (manualTimeEntryHours * 3600)) / 60;
    }

    /**
     * set the manual time entered to true and update the label
     */
    private void setManualTimesheetTimeEntered() {
        // Setting this flag counts as an edit for onBackPressed.
        manualTimeEntered = true;
        updateManualTimeEntryTime();
        updateManualTimeEntryDate();

        // Switching to duration mode here clears both in/out flags. That is what makes
        // onMenuItemSelected save a duration entry.
        clearRegularTimeEntryData();
    }

    /**
     * set the in date for the regular time entered to true and update the update the text views
     */
    private void setRegularTimesheetTimeInEntered() {
        // Reads the last shown start pickers when they exist, then reconciles the two dates.
        regularTimeEntryTimeInEntered = true;
        updateRegularTimeEntryTimeInDisplay();
        updateRegularTimeEntryStartDate();
    }

    /**
     * set the out date for the regular time entered to true and update the update the text views
     */
    private void setRegularTimesheetTimeOutEntered() {
        // Reads the last shown end pickers when they exist, then reconciles the two dates.
        regularTimeEntryTimeOutEntered = true;
        updateRegularTimeEntryTimeOutDisplay();
        updateRegularTimeEntryEndDate();
    }

    /**
     * Create and save a timesheet if the time is duration type
     *
     * @return true if the timesheet is created successfully
     */
    private boolean createManualTimeEntry() {
        Integer timesheetId = 0;
        Integer userId = getUserId();
        Integer jobcodeId = getJobcodeId();
        String timesheetDate = getManualTimeEntryDate();
        Integer duration = getManualTimeEntryDuration();
        String timesheetNotes = getTimesheetNotes();
        HashMap<Integer, String> customFields = getCustomFields();

        JSONObject currentTimesheetJSONObject = new JSONObject();

        boolean timesheetSaved = false;
        try {

            // The empty JSON object is sent as the string "{}".
            timesheetSaved = dataHelper.saveManualTimesheet(timesheetId, userId, jobcodeId, timesheetDate, customFields, duration, timesheetNotes, currentTimesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE);

        } catch (TimesheetInvalidException e) {

            // A TimesheetInvalidException is shown to the user as an alert. timesheetSaved stays
            // false, so the activity stays open.
            TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
        }

        if (timesheetSaved) {
            Toast.makeText(BrivaDorMobile.getContext(), "Timesheet saved successfully", Toast.LENGTH_SHORT).show();
            // Under unit tests, the activity is neither given a result nor finished.
            if (!isUnitTesting) {
                Intent intent = new Intent();
                // The caller receives RESULT_OK with user_timesheet_created set to true.
                intent.putExtra("user_timesheet_created", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

        return timesheetSaved;
     }

    /**
    * Create and save a timesheet if the time is clock in/clock out type
    *
    * @return true if the timesheet is created successfully
    */
    private boolean createRegularTimeEntry() {
        Integer timesheetId = 0;
        Integer userId = getUserId();
        Integer jobcodeId = getJobcodeId();
        // Both strings are built before the flag check below. Each is empty for any side whose
        // flag is false.
        String startTime = getRegularTimeEntryClockInTime();
        String endTime = getRegularTimeEntryClockOutTime();
        String timesheetNotes = getTimesheetNotes();
        HashMap<Integer, String> customFields = getCustomFields();

        JSONObject currentTimesheetJSONObject = new JSONObject();
        boolean timesheetSaved = false;

        // When a side is missing, the start side is reported first.
        if (regularTimeEntryTimeInEntered && regularTimeEntryTimeOutEntered) {
            try {

                timesheetSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, startTime, endTime, customFields, timesheetNotes, currentTimesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE);

            } catch (TimesheetInvalidException e) {

                TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
            }

            if (timesheetSaved) {
                Toast.makeText(BrivaDorMobile.getContext(), "Timesheet saved successfully", Toast.LENGTH_SHORT).show();
                if (!isUnitTesting) {
                    Intent intent = new Intent();
                    intent.putExtra("user_timesheet_created", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        } else if (!regularTimeEntryTimeInEntered) {
            alertDialogHelper.createAlertDialog("Error", "You forgot to enter a start time. Please fix and try again.", getActivity());
            TLog.error(LOG_TAG, "Oops! You forgot to enter a start time. Please fix and try again.");
        } else if (!regularTimeEntryTimeOutEntered) {
            alertDialogHelper.createAlertDialog("Error", "You forgot to enter an end time. Please fix and try again.", getActivity());
            TLog.error(LOG_TAG, "Oops! You forgot to enter an end time. Please fix and try again.");
        }

        return timesheetSaved;
    }

    /**
     * Initialize the date picker information with today's date in string format
     */
    private void initializeDateInformation() {
        // All three dates default to today, so the start and end dates begin equal.
        manualTimeEntryDate = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
        regularTimeEntryStartDate = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
        regularTimeEntryEndDate = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");

        updateManualDateUiLayout();
        updateRegularStartDateUiLayout();
        updateRegularEndDateUiLayout();
    }

    /**
     * Initialize the time picker information with the current time and manual entry of 1 hour
     */
    private void initializeTimeInformation() {
        // The duration defaults to 1 hour. Start and end both default to the current minute, so a
        // fresh start/end form shows a zero total.
        manualTimeEntryHours = 1;
        manualTimeEntryMinutes = 0;
        Calendar calendar = Calendar.getInstance();
        regularTimeEntryStartHour = calendar.get(Calendar.HOUR_OF_DAY);
        regularTimeEntryStartMin = calendar.get(Calendar.MINUTE);
        regularTimeEntryEndHour = calendar.get(Calendar.HOUR_OF_DAY);
        regularTimeEntryEndMin = calendar.get(Calendar.MINUTE);

        // Both flags start true, which puts a new form in start/end mode.
        regularTimeEntryTimeInEntered = true;
        regularTimeEntryTimeOutEntered = true;

        updateRegularTimeInUILayout();
        updateRegularTimeOutUILayout();
    }

    /**
     * determine start and end dates based on what the user sets for the start
     */
    private void determineDatesBasedOnStartDateSet() {
        // When both dates are empty, only the start date is filled in; the end date stays empty.
        if (regularTimeEntryStartDate.equals("") && regularTimeEntryEndDate.equals("")) { // start date and end date are empty
            // set start to current date/time
            regularTimeEntryStartDate = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
        } else if (!regularTimeEntryStartDate.equals("") && regularTimeEntryEndDate.equals("")) {  // start date set, end date not set
            // set end date to start date
            regularTimeEntryEndDate = regularTimeEntryStartDate;
        } else if (regularTimeEntryStartDate.equals("") && !regularTimeEntryEndDate.equals("")) {  // start date not set, end date set
            // set start date to end date
            regularTimeEntryStartDate = regularTimeEntryEndDate;
        } else {
            // convert start and end time string dates to date objects
            Date start = dateTimeHelper.dateFromString(regularTimeEntryStartDate, "yyyy-MM-dd");
            Date end = dateTimeHelper.dateFromString(regularTimeEntryEndDate, "yyyy-MM-dd");

            // compare the two values to discover the new start and end dates based on what is entered for the start date
            if (start.after(end)) {  // start date occurs after the end date
                regularTimeEntryEndDate = regularTimeEntryStartDate;
            }
        }

        updateRegularStartDateUiLayout();
        updateRegularEndDateUiLayout();
    }

    /**
     * determine start and end dates based on what the user sets for the end
     */
    private void determineDatesBasedOnEndDateSet() {
        if (regularTimeEntryStartDate.equals("") && regularTimeEntryEndDate.equals("")) { // start date and end date are empty
            // set end date to current date/time
            regularTimeEntryEndDate = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
        } else if (!regularTimeEntryStartDate.equals("") && regularTimeEntryEndDate.equals("")) {  // start date set, end date not set
            // set end date to start date
            regularTimeEntryEndDate = regularTimeEntryStartDate;
        } else if (regularTimeEntryStartDate.equals("") && !regularTimeEntryEndDate.equals("")) {  // start date not set, end date set
            // set start date to end date
            regularTimeEntryStartDate = regularTimeEntryEndDate;
        } else {
            // convert start and end time string dates to date objects
            Date start = dateTimeHelper.dateFromString(regularTimeEntryStartDate, "yyyy-MM-dd");
            Date end = dateTimeHelper.dateFromString(regularTimeEntryEndDate, "yyyy-MM-dd");

            // compare the two values to discover the new start and end dates based on what is entered for the end date
            if (end.before(start)) {  // start date occurs after the end date
                regularTimeEntryStartDate = regularTimeEntryEndDate;
            }
        }

        updateRegularStartDateUiLayout();
        updateRegularEndDateUiLayout();
    }

    /**
     * set jobcode to show pto jobcodes
     */
    private void setJobcodeIncludePto() {
        JobcodeFragment jobcodeFragment =
                (JobcodeFragment)getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityJobcodeFragment);
        jobcodeFragment.includePtoJobcodes(true);
    }

    /**
     * set jobcode to show break jobcodes
     */
    private void setJobcodeIncludeBreak() {
        JobcodeFragment jobcodeFragment =
                (JobcodeFragment)getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityJobcodeFragment);
        jobcodeFragment.includeBreakJobcodes(true);
    }

    /**
     * Checks manage timesheet permission and closes the window if user can no longer manage timesheets
     */
    private void updatePermissionsDisplays() {
        // show an error and close if the user can no longer edit timesheets
        if (!dataHelper.canEditTimesheets() && !alertDialogHelper.isDialogShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("ERROR");
            builder.setMessage("Your manage timesheet permissions have been revoked. Please speak with your manager if you believe this to be an error.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // OK is the only way out of this dialog, and it closes the whole activity.
                    getActivity().finish();
                }
            });
            builder.setCancelable(false); // prevents pressing the back button or tapping outside of the dialog from dismissing the dialog without them making a choice about the no permission display
            alertDialogHelper.showDialog(builder, layout, false);
        }
    }

    /**
     * Update the notes fragment for visibility and content
     */
    private void updateNotes() {
        try {
            NotesFragment notesFragment =
                    (NotesFragment) getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityNotesFragment);
            notesFragment.setIsVisible(BrivaDorSetting.areNotesEnabled());
            notesFragment.setLocalJobcodeId(getJobcodeId());
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "findFragmentById returned null! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "CreateTimesheetFragment - updateNotes - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Update the custom fields fragment for visibility and content
     */
    private void updateCustomFields() {
        try {
            CustomFieldsFragment customFieldsFragment =
                    (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityCustomFieldsFragment);
            customFieldsFragment.setLocalJobcodeId(getJobcodeId());
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "findFragmentById returned null! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "CreateTimesheetFragment - updateCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Update UI display for total time based on the start and end time entered
     */
    private void updatedRegularTotalTimeUiLayout() {
        String clockInString = getRegularTimeEntryClockInTime();
        String clockOutString = getRegularTimeEntryClockOutTime();

        // check to make sure start and end times were set before showing the totals label
        if (clockInString.isEmpty() || clockOutString.isEmpty())
        {
            // hide the totals label
            view.findViewById(R.id.createTimesheetActivityTotalHoursText).setVisibility(View.GONE);
            view.findViewById(R.id.createTimesheetActivityTotalHoursLabelText).setVisibility(View.GONE);
        }
        else // both start and end time were set, so update the totals
        {
            Date clockInDateTime = dateTimeHelper.dateFromString(getRegularTimeEntryClockInTime(), "yyyy-MM-dd'T'HH:mm:ssZ");
            Date clockOutDateTime = dateTimeHelper.dateFromString(getRegularTimeEntryClockOutTime(), "yyyy-MM-dd'T'HH:mm:ssZ");

            // get the seconds between the dates
            long seconds = DateTimeHelper.getSecondsBetweenDates(clockInDateTime, clockOutDateTime);

            // A start after the end shows zero minutes in red and colours the side edited last, as
            // chosen by timeInUpdatedLast. Equal times take the normal branch with 0 seconds.
            if (clockInDateTime.after(clockOutDateTime)) {
                ((TextView) view.findViewById(R.id.createTimesheetActivityTotalMinutesText)).setText(getResources().getString(R.string.double_zero));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTotalMinutesText)).setTextColor(getResources().getColor(R.color.red));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTotalMinutesLabelText)).setTextColor(getResources().getColor(R.color.red));
                // change the button color to reflect whether the total is a negative value
                if (timeInUpdatedLast) {
                    // Recoloured only when that selection layout exists in the inflated view.
                    if (view.findViewById(R.id.createTimesheetActivityTimeInSelectionLayout) != null)
                    {
                        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInDate)).setTextColor(getResources().getColor(R.color.red));
                        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInTime)).setTextColor(getResources().getColor(R.color.red));
                    }
                } else {
                    if (view.findViewById(R.id.createTimesheetActivityTimeOutSelectionLayout) != null) {
                        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutDate)).setTextColor(getResources().getColor(R.color.red));
                        ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutTime)).setTextColor(getResources().getColor(R.color.red));
                    }
                }
                // hide the hours label and display
                view.findViewById(R.id.createTimesheetActivityTotalHoursText).setVisibility(View.GONE);
                view.findViewById(R.id.createTimesheetActivityTotalHoursLabelText).setVisibility(View.GONE);
            } else {
                UIHelper.setStandardHoursMinutesLabelsForSeconds((int) seconds, (TextView) view.findViewById(R.id.createTimesheetActivityTotalHoursText), (TextView) view.findViewById(R.id.createTimesheetActivityTotalMinutesText));

                // make sure hours label/display are being shown
                if (seconds >= 3600) {
                    view.findViewById(R.id.createTimesheetActivityTotalHoursText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.createTimesheetActivityTotalHoursLabelText).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.createTimesheetActivityTotalHoursText).setVisibility(View.GONE);
                    view.findViewById(R.id.createTimesheetActivityTotalHoursLabelText).setVisibility(View.GONE);
                }
                // change the color of the entries to show time duration has reset to normal
                ((TextView) view.findViewById(R.id.createTimesheetActivityTotalMinutesText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTotalMinutesLabelText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInDate)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInTime)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutDate)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutTime)).setTextColor(getResources().getColor(R.color.darkDarkGray));
            }
        }
    }

    /**
     * update manual time entry time UI after editing by the user
     */
    private void updateManualTimeEntryTime() {
        if (manualTimeEntryTimePicker != null) {
            // The picker is read back only while the last duration dialog shown was confirmed;
            // otherwise the stored hours and minutes are displayed.
            manualTimeEntryHours = manualTimeEntryTimePicker.getCurrentHour();
            manualTimeEntryMinutes = manualTimeEntryTimePicker.getCurrentMinute();
        }
        updateManualTimeUILayout();
    }
    // show the duration layout and display the manual time entered
    private void updateManualTimeUILayout() {

        view.findViewById(R.id.createTimesheetActivityDurationLayout).setVisibility(View.VISIBLE);

        // The same seconds value drives both this label and the duration that gets saved.
        int manualTimeSeconds = getManualTimeEntryDuration();

        String formattedTime = DateTimeHelper.getDisplayFormattedHoursMinutesString(getContext(), manualTimeSeconds);

        ((TextView) view.findViewById(R.id.createTimesheetActivityDurationTime)).setText(formattedTime);
    }

    /**
     * update the text view for the manual time entry date
     */
    private void updateManualDateUiLayout() {
        if (!manualTimeEntryDate.equals("")) {
            Date date = dateTimeHelper.dateFromString(manualTimeEntryDate, "yyyy-MM-dd");
            ((TextView) view.findViewById(R.id.createTimesheetActivityDurationDate)).setText(dateTimeHelper.getPrettyShortDateString(date, true));
        }
    }

    /**
     * update date for UI text boxes when manual time entry date updated
     */
    private void updateManualTimeEntryDate() {

        // Only a DatePickerDialog opened from the duration date is read. If none exists, the
        // stored manual date is kept.
        if (manualTimeEntryDatePickerDialog != null) {
            manualTimeEntryDate = "";
            manualTimeEntryDate += String.valueOf(manualTimeEntryDatePickerDialog.getDatePicker().getYear());
            manualTimeEntryDate = manualTimeEntryDate + "-" + String.valueOf(manualTimeEntryDatePickerDialog.getDatePicker().getMonth()+1);
            manualTimeEntryDate = manualTimeEntryDate + "-" + String.valueOf(manualTimeEntryDatePickerDialog.getDatePicker().getDayOfMonth());
            manualTimeEntryDate = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "yyyy-MM-dd");
        }
    }

    /**
     * update time in time entry display when the user is changing the value
     */
    private void updateRegularTimeEntryTimeInDisplay() {

        // The picker is read back only while the last start time dialog shown was confirmed.
        if (regularTimeEntryTimeInPicker != null) {
            regularTimeEntryStartHour = regularTimeEntryTimeInPicker.getCurrentHour();
            regularTimeEntryStartMin = regularTimeEntryTimeInPicker.getCurrentMinute();
        }
        updateRegularTimeInUILayout();
        updateRegularStartDateUiLayout();
    }

    // update regular time in UI, outside of the alert, update time button to hold time picked in alert
    private void updateRegularTimeInUILayout() {

        view.findViewById(R.id.createTimesheetActivityTimeInLayout).setVisibility(View.VISIBLE);  // display the clocked in time layout view
        // The total time layout is made visible together with the start time, which is what
        // re-shows the totals after a return from duration mode.
        view.findViewById(R.id.createTimesheetActivityTotalTimeLayout).setVisibility(View.VISIBLE);

        String formattedTime = UIHelper.getFormattedDisplayTimeString(regularTimeEntryStartHour, regularTimeEntryStartMin);

        ((TextView)view.findViewById(R.id.createTimesheetActivityTimeInTime)).setText(formattedTime);

        updatedRegularTotalTimeUiLayout();
    }

    /**
     * update the text view for the regular time entry start date
     */
    private void updateRegularStartDateUiLayout() {
        if (!regularTimeEntryStartDate.equals("")) {
            Date startDate = dateTimeHelper.dateFromString(regularTimeEntryStartDate, "yyyy-MM-dd");
            ((TextView) view.findViewById(R.id.createTimesheetActivityTimeInDate)).setText(dateTimeHelper.getPrettyShortDateString(startDate, true));
            updatedRegularTotalTimeUiLayout();
        }
    }

    /**
     * update time out time entry display when the user is changing the value
     */
    private void updateRegularTimeEntryTimeOutDisplay() {

        // The picker is read back only while the last end time dialog shown was confirmed.
        if (regularTimeEntryTimeOutPicker != null) {
            regularTimeEntryEndHour = regularTimeEntryTimeOutPicker.getCurrentHour();
            regularTimeEntryEndMin = regularTimeEntryTimeOutPicker.getCurrentMinute();
        }

        updateRegularTimeOutUILayout();
        updateRegularEndDateUiLayout();
    }

    private void updateRegularTimeOutUILayout() {
        String formattedTime = UIHelper.getFormattedDisplayTimeString(regularTimeEntryEndHour, regularTimeEntryEndMin);

        ((TextView)view.findViewById(R.id.createTimesheetActivityTimeOutTime)).setText(formattedTime);

        updatedRegularTotalTimeUiLayout();
    }

    /**
     * update the text view for the regular time entry end date
     */
    private void updateRegularEndDateUiLayout() {
        if (!regularTimeEntryEndDate.equals("")) {
            Date endDate = dateTimeHelper.dateFromString(regularTimeEntryEndDate, "yyyy-MM-dd");
            ((TextView) view.findViewById(R.id.createTimesheetActivityTimeOutDate)).setText(dateTimeHelper.getPrettyShortDateString(endDate, true));
            updatedRegularTotalTimeUiLayout();
        }
    }

    /**
     * update date for UI text boxes when regular time in date updated
     */
    private void updateRegularTimeEntryStartDate() {

        // The start date is read from the last start DatePickerDialog when one exists; otherwise
        // the stored date is used.
        if (regularTimeEntryDateInPickerDialog != null) {
            regularTimeEntryStartDate = "";
            regularTimeEntryStartDate += String.valueOf(regularTimeEntryDateInPickerDialog.getDatePicker().getYear());
            regularTimeEntryStartDate = regularTimeEntryStartDate + "-" + String.valueOf(regularTimeEntryDateInPickerDialog.getDatePicker().getMonth()+1);
            regularTimeEntryStartDate = regularTimeEntryStartDate + "-" + String.valueOf(regularTimeEntryDateInPickerDialog.getDatePicker().getDayOfMonth());
            regularTimeEntryStartDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate, "yyyy-MM-dd", "yyyy-MM-dd");
        }

        // Runs even when no dialog exists, so the start/end ordering is enforced after every edit
        // to the start.
        determineDatesBasedOnStartDateSet();
    }

    /**
     * update date for UI text boxes when regular time out date updated
     */
    private void updateRegularTimeEntryEndDate() {

        // The end date is read from the last end DatePickerDialog when one exists; otherwise the
        // stored date is used.
        if (regularTimeEntryDateOutPickerDialog != null) {
            regularTimeEntryEndDate = "";
            regularTimeEntryEndDate += String.valueOf(regularTimeEntryDateOutPickerDialog.getDatePicker().getYear());
            regularTimeEntryEndDate = regularTimeEntryEndDate + "-" + String.valueOf(regularTimeEntryDateOutPickerDialog.getDatePicker().getMonth()+1);
            regularTimeEntryEndDate = regularTimeEntryEndDate + "-" + String.valueOf(regularTimeEntryDateOutPickerDialog.getDatePicker().getDayOfMonth());
            regularTimeEntryEndDate = dateTimeHelper.stringFromDateString(regularTimeEntryEndDate, "yyyy-MM-dd", "yyyy-MM-dd");
        }

        // Runs even when no dialog exists, so the start/end ordering is enforced after every edit
        // to the end.
        determineDatesBasedOnEndDateSet();
    }

    /**
     * update UI for tapping user allowing the use to update the reference time based on the user id passed in
     */
    private void updateSelectUserDisplay() {
        try {
            SelectUserFragment selectUserFragment =
                    (SelectUserFragment) getChildFragmentManager().findFragmentById(R.id.createTimesheetActivitySelectUserFragment);
            // Visibility comes from the showSelectUserFragment argument. A user can only be picked
            // when the logged-in user can edit timesheets.
            selectUserFragment.setIsVisible(showSelectUserFragment);
            selectUserFragment.setUserId(localUserId);
            selectUserFragment.setIsSelectable(BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()));
        } catch (Exception e) {
            // Any failure, including a missing child, is logged, and the display is left as it
            // was.
            TLog.error(LOG_TAG, "updateSelectUserDisplay - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * clear the manual time entry data and show the regular time entry UI
     *
     * @param jobcodeType The type of jobcode the manual data was set up
     */
    private void clearManualTimeEntryData(String jobcodeType) {
        // hide manual time layout
        view.findViewById(R.id.createTimesheetActivityTotalTimeLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.createTimesheetActivityDurationLayout).setVisibility(View.GONE);

        // show time in/out layout
        view.findViewById(R.id.createTimesheetActivityTimeInLayout).setVisibility(View.VISIBLE);

        // remove the jobcode and update custom fields if we should and have a manual entry that was done with a pto type
        if (manualTimeEntered && jobcodeType.equals("pto")) {
            setJobcodeId(0);
            updateCustomFields();
        }

        // Both flags are set to true so that the next save uses createRegularTimeEntry.
        regularTimeEntryTimeInEntered = true;
        regularTimeEntryTimeOutEntered = true;
        manualTimeEntered = false;

        updateRegularTimeInUILayout();
        updateRegularTimeOutUILayout();

        updateRegularStartDateUiLayout();
        updateRegularEndDateUiLayout();
    }

    /**
     * clear the regular time entry time UI
     */
    private void clearRegularTimeEntryData() {
        // show manual time layout
        view.findViewById(R.id.createTimesheetActivityTimeInLayout).setVisibility(View.GONE);
        view.findViewById(R.id.createTimesheetActivityDurationLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.createTimesheetActivityTotalTimeLayout).setVisibility(View.GONE);

        regularTimeEntryTimeInEntered = false;
        regularTimeEntryTimeOutEntered = false;

        // Setting this flag counts as an edit for onBackPressed, even if no duration was changed.
        manualTimeEntered = true;

        updateManualTimeUILayout();
        updateManualDateUiLayout();
    }

    /**
     * gets the current date formatted for the API using yyyy-MM-dd
     */
    private String getManualTimeEntryDate() { return manualTimeEntryDate; }

    /**
     * gets the current duration set for this new timesheet based off the manual time entry hours and minutes
     * @return Integer The total time in seconds
     */
    private Integer getManualTimeEntryDuration() {
        return dataHelper.getManualTimesheetSeconds(manualTimeEntryHours, manualTimeEntryMinutes);
    }

    /**
     * gets the current date and time set for the start time of this new timesheet
     */
    private String getRegularTimeEntryClockInTime() {
        // Stays empty while the in flag is false. updatedRegularTotalTimeUiLayout relies on that
        // empty string to hide the totals.
        String startTime = "";

        if (regularTimeEntryTimeInEntered) {
            // Hour and minute are not zero-padded here. For example, 9:05 on 2024-03-05 becomes
            // "2024-03-05 9:5:00" before it is parsed with the HH:mm:ss pattern and written back
            // out as ISO 8601. updatedRegularTotalTimeUiLayout parses the result with
            // yyyy-MM-dd'T'HH:mm:ssZ, so the two formats have to stay in step.
            startTime = regularTimeEntryStartDate + " " + regularTimeEntryStartHour + ":" + regularTimeEntryStartMin + ":00";
            // convert the date to a date for formatting
            Date startTimeDate = dateTimeHelper.dateFromString(startTime, "yyyy-MM-dd HH:mm:ss");
            startTime = dateTimeHelper.dateToISO8601String(startTimeDate);
        }

        return startTime;
    }

    /**
     * gets the current date and time set for the end time of this new timesheet
     */
    private String getRegularTimeEntryClockOutTime() {
        // Stays empty while the out flag is false, which hides the totals in the same way as the
        // start side.
        String endTime = "";

        if (regularTimeEntryTimeOutEntered) {
            endTime = regularTimeEntryEndDate + " " + regularTimeEntryEndHour + ":" + regularTimeEntryEndMin + ":00";
            // convert the date to a date for formatting
            Date endTimeDate = dateTimeHelper.dateFromString(endTime, "yyyy-MM-dd HH:mm:ss");
            endTime = dateTimeHelper.dateToISO8601String(endTimeDate);
        }

        return endTime;
    }

    // gets the current user id set for this new timesheet
    private int getUserId() {
        SelectUserFragment selectUserFragment =
                (SelectUserFragment)getChildFragmentManager().findFragmentById(R.id.createTimesheetActivitySelectUserFragment);
        // Falls back to the logged-in user whenever the select-user child is missing or hidden. A
        // localUserId from the arguments, or a user picked earlier, only reaches the saved
        // timesheet while that child is visible.
        return selectUserFragment == null || !selectUserFragment.isVisible() ? BrivaDorUser.getLoggedInUserId() : selectUserFragment.getUserId();
    }

    // gets the jobcode id set through the jobcode fragment
    private int getJobcodeId() {
        JobcodeFragment jobcodeFragment =
                (JobcodeFragment)getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityJobcodeFragment);
        return jobcodeFragment.getJobcodeId();
    }
    private void setJobcodeId(int jobcodeId) {
        JobcodeFragment jobcodeFragment =
                (JobcodeFragment)getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityJobcodeFragment);
        // The jobcode is paired with the logged-in user, not with localUserId.
        jobcodeFragment.setJobcodeAndUserId(jobcodeId, BrivaDorUser.getLoggedInUserId());
    }

    /**
     * gets the type of jobcode the current set jobcodeId is set to
     *
     * @return The jobcode type
     */
    private String getJobcodeType() {
        JobcodeFragment jobcodeFragment =
                (JobcodeFragment)getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityJobcodeFragment);
        String jobcodeType = "";

        try {
            // Ids of 0 or below, and lookup failures, yield "", which never equals "pto" in the
            // callers.
            if (jobcodeFragment.getJobcodeId() > 0) {
                BrivaDorJobcode jobcode = new BrivaDorJobcode(getContext(), jobcodeFragment.getJobcodeId());
                jobcodeType = jobcode.getType();
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "getJobcodeType (id: " + jobcodeFragment.getJobcodeId() + ") - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return jobcodeType;
    }

    // gets the current custom fields set for this timesheet
    public HashMap<Integer, String> getCustomFields() {
        CustomFieldsFragment customFieldsFragment =
                (CustomFieldsFragment)getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityCustomFieldsFragment);
        return customFieldsFragment.getCustomFields();
    }

    private String getTimesheetNotes() {
        NotesFragment notesFragment =
                (NotesFragment)getChildFragmentManager().findFragmentById(R.id.createTimesheetActivityNotesFragment);
        return notesFragment.getNotes();
    }

    @Override
    public void repaint() {
        // Redraws the navigation bar first so the save icon is visible, then refreshes the
        // children and re-checks permissions.
        redrawNavigationBar(); // We want the NavigationBar redrawn
        updateSelectUserDisplay();
        updatePermissionsDisplays();
        updateCustomFields();
        updateNotes();
    }

    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();
        // Keeps the save text icon visible; onMenuItemSelected treats that icon as the save
        // action.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        TLog.debug2(LOG_TAG, "BEGIN: onMenuItemSelected");
        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                // Save changes made in this Activity
                // timesheet was entered by start/end times
                boolean timesheetSaved;
                // The save mode is chosen from the two in/out flags alone. A fresh form has both
                // set by initializeTimeInformation, so it saves as a start/end entry until
                // clearRegularTimeEntryData clears both flags and switches to duration.
                if (regularTimeEntryTimeInEntered && regularTimeEntryTimeOutEntered) {
                    timesheetSaved = createRegularTimeEntry();
                } else // duration eneterd
                {
                    timesheetSaved = createManualTimeEntry();
                }

                // The user has already seen an alert for any validation failure; this only logs
                // the failure.
                if (!timesheetSaved) {
                    TLog.error(LOG_TAG, "Problem encountered saving timesheet!");
                }
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
        TLog.debug2(LOG_TAG, "END: onMenuItemSelected");
    }
}
