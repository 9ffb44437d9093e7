/*
 * Clocks a chosen set of crew members into a new regular timesheet, or creates one manual duration
 * timesheet for each of them, from one shared form. Two radio buttons switch between a time-in
 * layout (start date and time) and a duration layout (date and hours:minutes), and the two boolean
 * mode flags follow that choice. Four child fragments hold the crew list, jobcode, custom fields
 * and notes, and the getters read them back through the child fragment manager. The toolbar text
 * icon calls onMenuItemSelected, which picks the save path from the flags. Each save path
 * validates once, saves per user, and then either finishes with a "clearUsers" bundle or keeps
 * only the failed users and shows their errors.
 */
package com.brivador.android.modules.Crew;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.location.BrivaDorLocationManager;
import com.brivador.android.location.v2.BrivaDorLocationService;
import com.brivador.android.mainFragments.ViewCurrentTimesheetFragment;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.nestedFragments.CustomFieldsFragment;
import com.brivador.android.nestedFragments.JobcodeFragment;
import com.brivador.android.nestedFragments.NotesFragment;
import com.brivador.android.nestedFragments.SelectCrewFragment;
import com.brivador.android.objects.BrivaDorCrew;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.HelperLibrary;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.UIHelper;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CrewClockInFragment extends BrivaDorFragment {

    /**
     * Built from the runtime class, so a subclass would log under its own class name.
     */
    public final String LOG_TAG = getClass().getName();

    // Instance Data
    private Integer []userIds;                        // User Ids
    /**
     * Kept opposite to regularTimeEntryTimeInEntered by showTimeInEntry and showManualTimeEntry.
     * It is true as soon as the Duration type is chosen, even with no value entered, so
     * onBackPressed will ask before discarding.
     */
    private boolean manualTimeEntered = false;              // Track if the user entered a manual entry or time in
    /**
     * Starts true because init opens the time-in layout whenever manualTimeEntered is false.
     * onMenuItemSelected checks this flag before the manual flag, so the regular path wins if both
     * are ever true.
     */
    private boolean regularTimeEntryTimeInEntered = true;   // Assume the time in has been entered
    /**
     * Recomputed by isTimeEdited after every accepted start date or time. It decides whether
     * getRegularTimeEntryStartTime uses the picked values or the helper's default moment, and
     * which save flag is sent. It also decides whether updateStartTimeDisplay may overwrite the
     * start time and whether back asks for confirmation.
     */
    private boolean regularTimeEntryTimeInEdited = false;    // Track if user changed in or start time when clocking in

    // Manual Entry
    private int manualTimeEntryHours;
    /**
     * Together with manualTimeEntryHours, holds the chosen duration. It is picked in a 24-hour
     * TimePicker, so hours run 0-23 and minutes 0-59, which caps a duration at 23h 59m.
     */
    private int manualTimeEntryMinutes;
    /**
     * Stored as "yyyy-MM-dd", the pattern used to seed the date pickers. setManualTimeEntryDate
     * only reformats it for display, and it goes unchanged to checkCrewInformation and
     * saveManualTimesheet.
     */
    private String manualTimeEntryDate;
    /**
     * Only set and read by the holo fallback dialog in EditManualDateHoloTheme; its OK handler
     * reads year, month and day from it.
     */
    private DatePicker manualTimeEntryDatePicker;
    private TimePicker manualTimeEntryTimePicker;
    /**
     * Kept from the themed date dialog path; the date arrives through its OnDateSetListener rather
     * than through this field.
     */
    private DatePickerDialog manualTimeEntryDateInPickerDialog;

    // TimeIn Entry
    private int regularTimeEntryStartHour;
    /**
     * Together with regularTimeEntryStartHour, this is a 24-hour hour of day (0-23) and a minute.
     * Both are seeded from the device clock and refreshed on each repaint while the time has not
     * been edited.
     */
    private int regularTimeEntryStartMin;
    /**
     * Held as "yyyy-MM-dd". isTimeEdited compares it, ignoring case, with today's date in the same
     * pattern, so the two patterns must stay the same.
     */
    private String regularTimeEntryStartDate;
    /**
     * Only used by EditRegularDateHoloTheme, whose OK handler reads the chosen date from it.
     */
    private DatePicker regularTimeEntryDateInPicker;
    private TimePicker regularTimeEntryTimeInPicker;
    /**
     * Holds the themed start-date dialog created in crewEnterClockInTimeButtonHandler.
     */
    private DatePickerDialog regularTimeEntryDateInPickerDialog;

    // Keys used for coordinating data across state changes
    private final String SAVEINSTANCEKEY_MANUALTIMEENTERED = "manualTimeEntered";
    private final String SAVEINSTANCEKEY_MANUALTIMEHOURS = "manualTimeHours";
    private final String SAVEINSTANCEKEY_MANUALTIMEMINUTES = "manualTimeMinutes";
    private final String SAVEINSTANCEKEY_MANUALTIMEDATE = "manualTimeDate";
    private final String SAVEINSTANCEKEY_REGULARTIMEENTERED = "regularTimeEntered";
    private final String SAVEINSTANCEKEY_REGULARTIMEEDITED = "regularTimeEdited";
    private final String SAVEINSTANCEKEY_REGULARTIMEHOURS = "regularTimeHours";
    private final String SAVEINSTANCEKEY_REGULARTIMEMINUTES = "regularTimeMinutes";
    private final String SAVEINSTANCEKEY_REGULARTIMEDATE = "regularTimeDate";
    private final String SAVEINSTANCEKEY_USERIDS = "userIds";
    /**
     * This key and the custom fields key are written in onSaveInstanceState but read only in
     * onViewStateRestored, and there only when the custom fields fragment reports it is dirty.
     */
    private final String SAVEINSTANCEKEY_LOCALJOBCODEID = "localJobcodeId";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";

    /**
     * The text icon, labelled with the clock-in text in onCreateView, is the form's submit action.
     * When neither mode flag is set, nothing is saved and only an error is logged.
     */
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        TLog.debug2(LOG_TAG, "BEGIN: onMenuItemSelected");
        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                if (regularTimeEntryTimeInEntered) {
                    TLog.debug2(LOG_TAG, "Clocking crew into a regular timesheet");
                    crewClockInRegularTimesheet();
                } else if (manualTimeEntered) {
                    TLog.debug2(LOG_TAG, "Creating manual time entry for crew");
                    crewCreateManualTimesheet();
                } else {
                    TLog.error(LOG_TAG, "Attempting to create unknown timesheet");
                }
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }
        TLog.debug2(LOG_TAG, "END: onMenuItemSelected");
    }

    @Override
    protected Boolean onBackPressed() {
        // Returns false after showing the discard dialog, and true when there is nothing to
        // confirm. The dialog's buttons either abort the screen or just close the dialog.
        if (regularTimeEntryTimeInEdited || manualTimeEntered) {
            //***Make dialog that asks if user is sure they want to dump changes***
            AlertDialog.Builder backDialogBuilder = new AlertDialog.Builder(getActivity());
            backDialogBuilder.setMessage(getActivity().getString(R.string.activity_crew_clock_in_discard_changes_dialog_title));
            backDialogBuilder.setPositiveButton(getActivity().getString(R.string.activity_crew_clock_in_discard_dialog_button_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // Leaves through the layout's abort, so nothing entered on the form is saved.
                    layout.abort();
                }
            });

            backDialogBuilder.setNegativeButton(getActivity().getString(R.string.activity_crew_clock_in_cancel_dialog_button_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.cancel();
                }
            });

            // With cancelable off, the dialog can only be closed with one of its two buttons.
            backDialogBuilder.setCancelable(false);
            alertDialogHelper.showDialog(backDialogBuilder, getActivity(), false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * After the base redraw, shows the submit text icon and the button container again. repaint
     * calls this on every onStart, so both stay visible whenever the screen returns.
     */
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the crew clock-in layout. On a fresh start, everything comes
        // from the arguments and the clock, and the child fragments are created. On a restore,
        // fields come from the bundle, and the child fragments are restored by the fragment
        // manager instead of being added again.
        view = super.onCreateView(R.layout.activity_crew_clock_in, inflater, container, savedInstanceState);

        setTitle(R.string.activity_crew_clock_in_title);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.activity_crew_clock_in_clock_in_button_label));

        if (savedInstanceState == null) {
            // Get Array of User Ids
            userIds = ArrayUtils.toObject(getArguments().getIntArray("userIds"));

            createChildFragments();

            // A new duration starts at "0h 00m".
            manualTimeEntryHours = 0;
            manualTimeEntryMinutes = 0;

            // Set start time
            Calendar calendar = Calendar.getInstance();
            // Start hour and minute come from the same clock reading used by isTimeEdited, so a
            // freshly opened form counts as not edited.
            regularTimeEntryStartHour = calendar.get(Calendar.HOUR_OF_DAY);
            regularTimeEntryStartMin = calendar.get(Calendar.MINUTE);
            // Both dates start as today, so isTimeEdited also sees an unchanged date.
            manualTimeEntryDate = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
            regularTimeEntryStartDate = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
        } else {
            manualTimeEntered = savedInstanceState.getBoolean(SAVEINSTANCEKEY_MANUALTIMEENTERED);
            manualTimeEntryHours = savedInstanceState.getInt(SAVEINSTANCEKEY_MANUALTIMEHOURS);
            manualTimeEntryMinutes = savedInstanceState.getInt(SAVEINSTANCEKEY_MANUALTIMEMINUTES);
            manualTimeEntryDate = savedInstanceState.getString(SAVEINSTANCEKEY_MANUALTIMEDATE);
            regularTimeEntryTimeInEntered = savedInstanceState.getBoolean(SAVEINSTANCEKEY_REGULARTIMEENTERED);
            regularTimeEntryTimeInEdited = savedInstanceState.getBoolean(SAVEINSTANCEKEY_REGULARTIMEEDITED);
            regularTimeEntryStartHour = savedInstanceState.getInt(SAVEINSTANCEKEY_REGULARTIMEHOURS);
            regularTimeEntryStartMin = savedInstanceState.getInt(SAVEINSTANCEKEY_REGULARTIMEMINUTES);
            regularTimeEntryStartDate = savedInstanceState.getString(SAVEINSTANCEKEY_REGULARTIMEDATE);
            // Jobcode id and custom field values are not restored here; onViewStateRestored
            // handles them after the child fragments exist again.
            userIds = ArrayUtils.toObject(savedInstanceState.getIntArray(SAVEINSTANCEKEY_USERIDS));
        }

        // init must run after every field above is set, because it writes them into the views.
        // loadClickHandlers then attaches the listeners to those same views.
        init();
        loadClickHandlers();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.CREW_TIMECARD);

        // repaint runs every time the screen starts. It checks permissions, refreshes the child
        // fragments and rolls an unedited start time forward to the current minute.
        repaint();

        ZalviriaBrivaDor.show(getActivity(), ZalviriaBrivaDor.TAG_SCREEN_CREW);
    }

    /**
     * Handles results from the child pickers. A selected or newly created jobcode sets the jobcode
     * from its "_id", then the custom fields and crew list are refreshed. A managed-list custom
     * field choice sets that field's text from "customfield_id" and "_id". Malformed JSON is only
     * logged, and bundles with neither key are ignored.
     */
    public void onFragmentResult(Bundle data) {
        if (data.containsKey("selectedJobcode") || data.containsKey("newlyCreatedJobcode")) {
            try {
                // This empty object is always replaced, because the outer check guarantees one of
                // the keys. If both keys are present, "selectedJobcode" takes precedence.
                JSONObject jobcodeItem = new JSONObject();
                if (data.containsKey("selectedJobcode")) {
                    jobcodeItem = new JSONObject(data.getString("selectedJobcode"));
                } else if (data.containsKey("newlyCreatedJobcode")) {
                    jobcodeItem = new JSONObject(data.getString("newlyCreatedJobcode"));
                }
                // A missing "_id" throws JSONException, which is caught below, so the jobcode and
                // the child fragments stay as they were.
                setJobcodeId(jobcodeItem.getInt("_id"));
                updateCustomFields();
                updateSelectCrew();
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "CrewClockInFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else if (data.containsKey("selectedCustomFieldManagedListItem")) {
            try {
                JSONObject customFieldItem = new JSONObject(data.getString("selectedCustomFieldManagedListItem"));
                // The cast and lookup assume the custom fields fragment is attached in its
                // container.
                final CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityCustomFieldsFragment);
                customFieldsFragment.setManageListText(customFieldItem.getString("customfield_id"), customFieldItem.getString("_id"));
                updateCustomFields();
                updateSelectCrew();
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "CrewClockInFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Mirrors the restore branch of onCreateView, one key per field, so adding a field means
        // touching both places.
        TLog.info(LOG_TAG, "Saving instance state");
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_MANUALTIMEENTERED, manualTimeEntered);
        savedInstanceState.putInt(SAVEINSTANCEKEY_MANUALTIMEHOURS, manualTimeEntryHours);
        savedInstanceState.putInt(SAVEINSTANCEKEY_MANUALTIMEMINUTES, manualTimeEntryMinutes);
        savedInstanceState.putString(SAVEINSTANCEKEY_MANUALTIMEDATE, manualTimeEntryDate);
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_REGULARTIMEENTERED, regularTimeEntryTimeInEntered);
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_REGULARTIMEEDITED, regularTimeEntryTimeInEdited);
        savedInstanceState.putInt(SAVEINSTANCEKEY_REGULARTIMEHOURS, regularTimeEntryStartHour);
        savedInstanceState.putInt(SAVEINSTANCEKEY_REGULARTIMEMINUTES, regularTimeEntryStartMin);
        savedInstanceState.putString(SAVEINSTANCEKEY_REGULARTIMEDATE, regularTimeEntryStartDate);

        // ArrayUtils.toPrimitive turns the boxed ids back into an int[] and requires every element
        // to be non-null.
        savedInstanceState.putIntArray(SAVEINSTANCEKEY_USERIDS, ArrayUtils.toPrimitive(userIds));
        // The jobcode id and custom fields are read from the child fragments, so those fragments
        // must still be attached when state is saved.
        savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALJOBCODEID, getJobcodeId());
        savedInstanceState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        updateSelectCrew();
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityCustomFieldsFragment);
        if(!customFieldsFragment.isDirty()) {
            customFieldsFragment.populateCustomFieldsFromPrevious();
        } else {
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALJOBCODEID)) {
                int jobcodeId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALJOBCODEID);
                // A saved jobcode that is no longer assigned is replaced by -1, the same "no
                // jobcode" value createChildFragments starts with.
                if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(jobcodeId)) {
                    jobcodeId = -1;
                }
                setJobcodeId(jobcodeId);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CUSTOMFIELDS)) {
                // The jobcode goes into the custom fields fragment before the saved values are
                // loaded, so those values are applied against the restored jobcode.
                customFieldsFragment.setLocalJobcodeId(getJobcodeId());
                customFieldsFragment.initializeCustomFieldsFromHashMap((HashMap<Integer, String>)savedInstanceState.getSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS), true);
            }
        }
        updateNotes();
        setJobcodeIncludeBreak(true);
    }

    /**
     * Adds the crew, jobcode, custom fields and notes fragments to their containers in one
     * transaction. commit is asynchronous, so executePendingTransactions forces the fragments to
     * attach now. Without it, the setters below and every later findFragmentById lookup could act
     * on fragments that are not attached yet.
     */
    private void createChildFragments() {
        SelectCrewFragment selectCrewFragment = new SelectCrewFragment();
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        CustomFieldsFragment customFieldsFragment = new CustomFieldsFragment();
        NotesFragment notesFragment = new NotesFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.crewClockInActivitySelectCrewFragment, selectCrewFragment);
        transaction.add(R.id.crewClockInActivityJobcodeFragment, jobcodeFragment);
        transaction.add(R.id.crewClockInActivityCustomFieldsFragment, customFieldsFragment);
        transaction.add(R.id.crewClockInActivityNotesFragment, notesFragment);
        transaction.commit();

        getChildFragmentManager().executePendingTransactions();

        // Hands the crew fragment the initial set of users. updateSelectCrew later pushes any
        // changed set the same way.
        selectCrewFragment.setCrewIds(userIds);

        // The jobcode fragment starts with no jobcode (-1) and belongs to the logged-in user
        // rather than any crew member. It is told which class hosts it through rootClass.
        jobcodeFragment.setShouldUseRememberTimesheetField(false);
        jobcodeFragment.localJobcodeId = -1;
        jobcodeFragment.localUserId = BrivaDorUser.getLoggedInUserId();
        jobcodeFragment.rootClass = this.getClass();
    }

    /**
     * Each mode's date and time views share one handler, which switches on the view id. Both radio
     * buttons share typeButtonClicked.
     */
    private void loadClickHandlers(){

        TextView crewClockInActivityTimeInDateButton = (TextView)view.findViewById(R.id.crewClockInActivityTimeInDateButton);
        TextView crewClockInActivityTimeInTimeButton = (TextView)view.findViewById(R.id.crewClockInActivityTimeInTimeButton);
        TextView crewClockInActivityDurationDateButton = (TextView)view.findViewById(R.id.crewClockInActivityDurationDateButton);
        TextView crewClockInActivityDurationTotalHoursText = (TextView)view.findViewById(R.id.crewClockInActivityDurationTotalHoursText);
        RadioButton crewClockInActivityTimeInOutType = (RadioButton)view.findViewById(R.id.crewClockInActivityTimeInOutType);
        RadioButton crewClockInActivityTimeDurationType = (RadioButton)view.findViewById(R.id.crewClockInActivityTimeDurationType);

        crewClockInActivityTimeInDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {crewEnterClockInTimeButtonHandler(v);}
        });
        crewClockInActivityTimeInTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {crewEnterClockInTimeButtonHandler(v);}
        });
        crewClockInActivityDurationDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {crewEnterManualHoursButtonHandler(v);}
        });
        crewClockInActivityDurationTotalHoursText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {crewEnterManualHoursButtonHandler(v);}
        });
        crewClockInActivityTimeInOutType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {typeButtonClicked(view);}
        });
        crewClockInActivityTimeDurationType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {typeButtonClicked(view);}
        });

    }


    /**
     * Fills the display text for both modes whatever the current mode, so switching tabs shows
     * values that are already current. The radio button and visible layout then follow
     * manualTimeEntered, and the show* call resets both mode flags to match.
     */
    private void init() {

        // Set initial Start Date
        setRegularTimeEntryStartDate();

        // Set initial Start Time
        setRegularTimeEntryStartTimeDisplay();

        // Set initial Date for Manual Time
        setManualTimeEntryDate();

        // Set initial Time for Manual Time
        setManualTimeEntryTime();

        if (manualTimeEntered) {
            RadioButton crewClockInActivityTimeDurationType = (RadioButton) view.findViewById(R.id.crewClockInActivityTimeDurationType);
            crewClockInActivityTimeDurationType.setChecked(true);

            showManualTimeEntry();
        } else {
            RadioButton crewClockInActivityTimeInOutType = (RadioButton) view.findViewById(R.id.crewClockInActivityTimeInOutType);
            crewClockInActivityTimeInOutType.setChecked(true);

            showTimeInEntry();
        }

    }

    // Handle the toggle switch between In and Duration
    public void typeButtonClicked(View v) {
        // Acts only when the clicked button ends up checked. Ids other than the two type buttons
        // are ignored.
        boolean checked = ((RadioButton) v).isChecked();

        switch(v.getId()) {
            case R.id.crewClockInActivityTimeInOutType:
                if (checked)
                    showTimeInEntry();

                break;
            case R.id.crewClockInActivityTimeDurationType:
                if (checked)
                    showManualTimeEntry();

                break;
        }
    }

    private void showTimeInEntry() {
        // Only one of the two layouts is ever visible; GONE removes the hidden one from the
        // layout. The flag changes below are what onMenuItemSelected and onBackPressed act on.
        RelativeLayout timeInOutLayout = (RelativeLayout) view.findViewById(R.id.crewClockInActivityTimeInOutLayout);
        timeInOutLayout.setVisibility(View.VISIBLE);

        LinearLayout timeDurationLayout = (LinearLayout) view.findViewById(R.id.crewClockInActivityTimeDurationLayout);
        timeDurationLayout.setVisibility(View.GONE);

        manualTimeEntered = false;
        regularTimeEntryTimeInEntered = true;
    }

    private void showManualTimeEntry() {
        RelativeLayout timeInOutLayout = (RelativeLayout) view.findViewById(R.id.crewClockInActivityTimeInOutLayout);
        timeInOutLayout.setVisibility(View.GONE);

        LinearLayout timeDurationLayout = (LinearLayout) view.findViewById(R.id.crewClockInActivityTimeDurationLayout);
        timeDurationLayout.setVisibility(View.VISIBLE);

        manualTimeEntered = true;
        regularTimeEntryTimeInEntered = false;
    }

    // Time in Time
    public void crewEnterClockInTimeButtonHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: crewEnterClockInTimeButtonHandler");

        // Returns early while a dialog from alertDialogHelper is showing, so repeated taps cannot
        // stack dialogs.
        if (alertDialogHelper.isDialogShowing()) {
            return;
        }

        switch(v.getId()) {
            case R.id.crewClockInActivityTimeInDateButton:

                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so the
                // parsed date can be handed over without adjustment.
                cal.setTime(dateTimeHelper.dateFromString(regularTimeEntryStartDate, "yyyy-MM-dd"));

                try {

                    regularTimeEntryDateInPickerDialog = new DatePickerDialog(getContext(),new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            // The picker's month is zero-based, so 1 is added, and no part is
                            // zero-padded. For example, month index 0 and day 5 give "-1-5" after
                            // the year. The string is then passed through stringFromDateString
                            // with "yyyy-MM-dd" on both sides before it is stored.
                            regularTimeEntryStartDate = "";
                            regularTimeEntryStartDate += String.valueOf(year);
                            regularTimeEntryStartDate += "-" + String.valueOf(monthOfYear + 1);
                            regularTimeEntryStartDate += "-" + String.valueOf(dayOfMonth);
                            regularTimeEntryStartDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate, "yyyy-MM-dd", "yyyy-MM-dd");
                            setRegularTimeEntryStartDate();
                            // A date change alone can make the start time count as edited; for
                            // example, picking yesterday with the current hour and minute still
                            // yields true.
                            regularTimeEntryTimeInEdited = isTimeEdited(regularTimeEntryStartHour, regularTimeEntryStartMin);
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time in date.");
                        }
                    } ,cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    // Seeds the picker with the current start date as an ISO-like date-time
                    // string; no label view is passed here.
                    HelperLibrary.formatDatePicker(regularTimeEntryDateInPickerDialog.getDatePicker(), dateTimeHelper.stringFromDate(cal.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ"), true, null);
                    regularTimeEntryDateInPickerDialog.show();
                } catch (IllegalFormatConversionException e){

                    // Fall back to the holo theme date dialog
                    TLog.error(LOG_TAG, "CrewClockInFragment - crewEnterClockInTimeButtonHandler - stacktrace: \n" + Log.getStackTraceString(e));
                    EditRegularDateHoloTheme();
                }

                break;
            case R.id.crewClockInActivityTimeInTimeButton:

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("SET CLOCK IN TIME");

                // Set up dialogView and code to take input
                View timeInPickerLayout = getActivity().getLayoutInflater().inflate(R.layout.time_in_picker, null);
                View timePickerLayout = timeInPickerLayout.findViewById(R.id.timePickerLayout);
                // UIHelper.setTimePicker supplies the picker inside the inflated layout. Unlike
                // the duration picker, this one is not forced into 24-hour view.
                regularTimeEntryTimeInPicker = UIHelper.setTimePicker(timePickerLayout);
                // Both pickers take a 0-23 hour, so the stored 24-hour start hour can be passed
                // straight in.
                regularTimeEntryTimeInPicker.setCurrentHour(regularTimeEntryStartHour);
                regularTimeEntryTimeInPicker.setCurrentMinute(regularTimeEntryStartMin);

                builder.setView(timeInPickerLayout);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On OK, the time-in flag is set, the picked hour and minute are copied,
                        // the display is updated and the edited flag is recomputed. Cancel changes
                        // nothing.
                        regularTimeEntryTimeInEntered = true;
                        regularTimeEntryStartHour = regularTimeEntryTimeInPicker.getCurrentHour();
                        regularTimeEntryStartMin = regularTimeEntryTimeInPicker.getCurrentMinute();
                        setRegularTimeEntryStartTimeDisplay();
                        regularTimeEntryTimeInEdited = isTimeEdited(regularTimeEntryStartHour, regularTimeEntryStartMin);
                        TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time in time.");
                    }
                });

                // Cancel shouldn't do anything fancy
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setCancelable(false);
                // Shown through alertDialogHelper, which is what makes the isDialogShowing guard
                // at the top of both handlers see it.
                alertDialogHelper.showDialog(builder, layout, false);

                break;
        }

        TLog.debug2(LOG_TAG, "END: crewEnterClockInTimeButtonHandler");
    }

    // Duration Date
    public void crewEnterManualHoursButtonHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: crewEnterManualHoursButtonHandler");

        if (alertDialogHelper.isDialogShowing()) {
            return;
        }

        switch(v.getId()) {
            case R.id.crewClockInActivityDurationDateButton:

                Calendar cal = Calendar.getInstance();
                cal.setTime(dateTimeHelper.dateFromString(manualTimeEntryDate, "yyyy-MM-dd"));

                try {

                    manualTimeEntryDateInPickerDialog = new DatePickerDialog(getContext(),new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            // Set again here, though only the duration layout shows this button,
                            // so an accepted date always counts as a manual entry for the back
                            // prompt.
                            manualTimeEntered = true;

                            manualTimeEntryDate = "";
                            manualTimeEntryDate += String.valueOf(year);
                            // As with the start date, the month gets 1 added and the parts are
                            // unpadded before the reformat to "yyyy-MM-dd".
                            manualTimeEntryDate += "-" + String.valueOf(monthOfYear + 1);
                            manualTimeEntryDate += "-" + String.valueOf(dayOfMonth);
                            manualTimeEntryDate = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "yyyy-MM-dd");
                            setManualTimeEntryDate();

                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating manual time in date.");
                        }
                    } ,cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    manualTimeEntryDateInPickerDialog.show();
                } catch (IllegalFormatConversionException e){

                    // Fall back to the holo theme date dialog
                    TLog.error(LOG_TAG, "CrewClockInFragment - crewEnterManualHoursButtonHandler - stacktrace: \n" + Log.getStackTraceString(e));
                    EditManualDateHoloTheme();
                }

                break;
            case R.id.crewClockInActivityDurationTotalHoursText:
                // Set up the alert dialog to get input from user
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("SET MANUAL HOURS");

                // Set up dialogView and code to take input
                View manualTimeLayout = getActivity().getLayoutInflater().inflate(R.layout.time_in_picker, null);
                View timePickerLayout = manualTimeLayout.findViewById(R.id.timePickerLayout);
                manualTimeEntryTimePicker = UIHelper.setTimePicker(timePickerLayout);
                // Forced into 24-hour view so the hour field reads as a plain hour count. For
                // example, 8 and 30 mean a duration of 8h 30m rather than a time of day.
                manualTimeEntryTimePicker.setIs24HourView(true);
                manualTimeEntryTimePicker.setCurrentHour(manualTimeEntryHours);
                manualTimeEntryTimePicker.setCurrentMinute(manualTimeEntryMinutes);

                builder.setView(manualTimeLayout);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        manualTimeEntered = true;

                        // Copied only on OK, so Cancel keeps the previous duration.
                        manualTimeEntryHours = manualTimeEntryTimePicker.getCurrentHour();
                        manualTimeEntryMinutes = manualTimeEntryTimePicker.getCurrentMinute();

                        setManualTimeEntryTime();

                        TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating manual time in time.");
                    }
                });

                // Cancel shouldn't do anything fancy
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setCancelable(false);
                alertDialogHelper.showDialog(builder, layout, false);

                break;
        }

        TLog.debug2(LOG_TAG, "END: crewEnterManualHoursButtonHandler");
    }

    /**
     * Fallback start-date dialog used when the themed DatePickerDialog throws. It opens only if
     * dataHelper.canEditTimesheets() is true and no other dialog is showing; otherwise the tap
     * does nothing.
     */
    private void EditRegularDateHoloTheme() {
        // Use this for holo theme dialog format
        if (dataHelper.canEditTimesheets() && !alertDialogHelper.isDialogShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View timePickerLayout = inflater.inflate(R.layout.date_picker, null);

            // The start date is parsed with the same pattern it is stored in, then turned into the
            // ISO-like string that formatDatePicker expects.
            final Date startTime = dateTimeHelper.dateFromString(regularTimeEntryStartDate, "yyyy-MM-dd");

            View datePickerLayout = timePickerLayout.findViewById(R.id.datePickerLayout);
            regularTimeEntryDateInPicker = UIHelper.setDatePicker(datePickerLayout);
            // The datePickerText view is passed so the helper can show the chosen date next to the
            // picker.
            HelperLibrary.formatDatePicker(regularTimeEntryDateInPicker, dateTimeHelper.stringFromDate(startTime, "yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) timePickerLayout.findViewById(R.id.datePickerText));

            builder.setView(timePickerLayout);

            // Set up the buttons
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    regularTimeEntryStartDate = "";
                    regularTimeEntryStartDate += String.valueOf(regularTimeEntryDateInPicker.getYear());
                    // getMonth is zero-based, so 1 is added. The unpadded parts are then
                    // reformatted to "yyyy-MM-dd" as in the themed path.
                    regularTimeEntryStartDate += "-" + String.valueOf(regularTimeEntryDateInPicker.getMonth() + 1);
                    regularTimeEntryStartDate += "-" + String.valueOf(regularTimeEntryDateInPicker.getDayOfMonth());
                    regularTimeEntryStartDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate, "yyyy-MM-dd", "yyyy-MM-dd");
                    setRegularTimeEntryStartDate();
                    regularTimeEntryTimeInEdited = isTimeEdited(regularTimeEntryStartHour, regularTimeEntryStartMin);

                    TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time in date.");

                    // Notify the parent timesheet view that the timesheet was edited
                    if (getParentFragment().getClass() == ViewCurrentTimesheetFragment.class) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));
                    }
                }
            });

            // Cancel shouldn't do anything fancy
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, getActivity(), false);
        }
    }

    /**
     * Holo fallback for the manual date, with the same permission and dialog guards as the
     * start-date version. It differs only in the fields it reads and writes.
     */
    private void EditManualDateHoloTheme() {
        // Use this for holo theme dialog format
        if (dataHelper.canEditTimesheets() && !alertDialogHelper.isDialogShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View timePickerLayout = inflater.inflate(R.layout.date_picker, null);

            final Date startTime = dateTimeHelper.dateFromString(manualTimeEntryDate, "yyyy-MM-dd");

            View datePickerLayout = timePickerLayout.findViewById(R.id.datePickerLayout);
            manualTimeEntryDatePicker = UIHelper.setDatePicker(datePickerLayout);
            HelperLibrary.formatDatePicker(manualTimeEntryDatePicker, dateTimeHelper.stringFromDate(startTime, "yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) timePickerLayout.findViewById(R.id.datePickerText));

            builder.setView(timePickerLayout);

            // Set up the buttons
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Rebuilt from the zero-based picker month plus 1, then reformatted to
                    // "yyyy-MM-dd".
                    manualTimeEntryDate = "";
                    manualTimeEntryDate += String.valueOf(manualTimeEntryDatePicker.getYear());
                    manualTimeEntryDate += "-" + String.valueOf(manualTimeEntryDatePicker.getMonth() + 1);
                    manualTimeEntryDate += "-" + String.valueOf(manualTimeEntryDatePicker.getDayOfMonth());
                    manualTimeEntryDate = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "yyyy-MM-dd");
                    setManualTimeEntryDate();

                    TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating manual time in date.");

                    // Notify the parent timesheet view that the timesheet was edited
                    if (getParentFragment().getClass() == ViewCurrentTimesheetFragment.class) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));
                    }
                }
            });

            // Cancel shouldn't do anything fancy
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, getActivity(), false);
        }
    }

    /**
     * Always pairs the jobcode with the logged-in user, not with any crew member.
     */
    private void setJobcodeId(int jobcodeId) {
        final JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityJobcodeFragment);
        jobcodeFragment.setJobcodeAndUserId(jobcodeId, BrivaDorUser.getLoggedInUserId());
    }

    /**
     * Validates the form once, then works through each crew member. Any open timesheet is clocked
     * out at the new start time and a new one is clocked in; if that clock-in fails, the clock-out
     * is reverted. Failures are gathered by user id, and one user's failure does not stop the
     * others.
     */
    private void crewClockInRegularTimesheet() {
        // 0 is passed as the id of each new timesheet.
        Integer timesheetId = 0;
        Integer jobcodeId = getJobcodeId();
        String type = "regular";
        // Computed once before the loop, so every crew member gets the same start string. The
        // clock-out end time for active timesheets is fetched again for each user.
        String startTime = getRegularTimeEntryStartTime();
        String endTime = "";
        String timesheetNotes = getTimesheetNotes();
        HashMap<Integer, String> customFields = getCustomFields();
        // Every new timesheet receives the string form of this empty JSON object as its
        // json_object.
        JSONObject currentTimesheetJSONObject = new JSONObject();
        boolean crewInformationCheck = false;
        try {
            // Validated once, with the logged-in user's id, not each crew member's. If this
            // throws, an alert is shown, crewInformationCheck stays false and nothing is saved.
            crewInformationCheck = dataHelper.checkCrewInformation(timesheetId, BrivaDorUser.getLoggedInUserId(), jobcodeId, type, startTime, endTime, "", customFields,timesheetNotes, currentTimesheetJSONObject.toString());
        } catch (TimesheetInvalidException invalidTimesheetException) {
            TLog.error(LOG_TAG, "Problem checking timesheet: " + invalidTimesheetException.getMessage());
            alertDialogHelper.createAlertDialog(invalidTimesheetException.getTitle(), invalidTimesheetException.getMessage(), getActivity());
        }

        if (crewInformationCheck) {
            SparseArray<String> saveTimesheetErrorMessages = new SparseArray<>();
            for (Integer userId : userIds) {
                // Check for active timesheet to clock out
                boolean timesheetClockOutSaved = false;
                // Returns the user's open timesheet as a JSON string, or null when there is none;
                // null skips straight to a plain clock-in.
                String activeTimesheetString = dataHelper.getActiveTimesheet(userId);

                String activeTimesheetNotes;
                String activeTimesheetJSONObjectString;
                HashMap<Integer, String> activeCustomFields;

                if (activeTimesheetString != null) {
                    // Clock out active timesheet
                    try {
                        // Any missing key among these throws JSONException. That records "Unknown
                        // error occurred." for the user, and the clock-in is skipped because
                        // timesheetClockOutSaved stays false.
                        JSONObject activeTimesheet = new JSONObject(activeTimesheetString);
                        JSONObject activeTimesheetJSONObject = new JSONObject(activeTimesheet.getString("json_object"));
                        Integer activeTimesheetId = activeTimesheet.getInt("_id");
                        Integer activeJobcodeId = activeTimesheet.getInt("jobcode_id");
                        String activeStartTime = activeTimesheet.getString("start");
                        // The old timesheet ends at the new start time, so the two timesheets meet
                        // with no gap.
                        String activeEndTime = getRegularTimeEntryStartTime();
                        activeTimesheetNotes = activeTimesheetJSONObject.getString("notes");
                        activeTimesheetJSONObjectString = activeTimesheetJSONObject.toString();
                        activeCustomFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(activeTimesheetJSONObject.getString("customfields"));

                        // Clock out with or without edits
                        if (regularTimeEntryTimeInEdited){
                            try {
                                // User has edited time
                                timesheetClockOutSaved = dataHelper.saveRegularTimesheet(activeTimesheetId, userId, activeJobcodeId, activeStartTime, activeEndTime, activeCustomFields, activeTimesheetNotes, activeTimesheetJSONObjectString, Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED);
                            }catch (TimesheetInvalidException invalidTimesheetException) {
                                TLog.error(LOG_TAG, "Problem saving timesheet: " + invalidTimesheetException.getMessage());
                                saveTimesheetErrorMessages.put(userId, invalidTimesheetException.getMessage());
                            }
                        } else {
                            // Clock out without edits
                            try {
                                timesheetClockOutSaved = dataHelper.saveRegularTimesheet(activeTimesheetId, userId, activeJobcodeId, activeStartTime, activeEndTime, activeCustomFields, activeTimesheetNotes, activeTimesheetJSONObjectString, Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT);
                            }catch (TimesheetInvalidException invalidTimesheetException) {
                                TLog.error(LOG_TAG, "Problem saving timesheet: " + invalidTimesheetException.getMessage());
                                saveTimesheetErrorMessages.put(userId, invalidTimesheetException.getMessage());
                            }
                        }
                    } catch (JSONException e) {
                        TLog.error(LOG_TAG, "CrewClockInFragment - crewClockInRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
                        saveTimesheetErrorMessages.put(userId, "Unknown error occurred.");
                    }

                    // If we did not save clock-out, do not attempt to start new clock in
                    if (timesheetClockOutSaved) {

                        boolean timesheetClockInSaved = false;

                        // Clock in for new timesheet
                        if (regularTimeEntryTimeInEdited) {
                            try {
                                timesheetClockInSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, startTime, endTime, customFields, timesheetNotes, currentTimesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED);
                            } catch (TimesheetInvalidException invalidTimesheetException) {
                                TLog.error(LOG_TAG, "Problem saving timesheet: " + invalidTimesheetException.getMessage());
                                saveTimesheetErrorMessages.put(userId, invalidTimesheetException.getMessage());
                            }
                        } else {
                            // Use device time for new timesheet
                            try {
                                timesheetClockInSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, startTime, endTime, customFields, timesheetNotes, currentTimesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN);
                            } catch (TimesheetInvalidException invalidTimesheetException) {
                                TLog.error(LOG_TAG, "Problem saving timesheet: " + invalidTimesheetException.getMessage());
                                saveTimesheetErrorMessages.put(userId, invalidTimesheetException.getMessage());
                            }
                        }
                        // If the clock-in fails, the old timesheet is reopened from the JSON
                        // string captured before the clock-out. If the failed save left no
                        // message, a generic one is added so the user is still counted as failed.
                        if (!timesheetClockInSaved) {
                            revertTimesheetClockOut(activeTimesheetString);
                            if (saveTimesheetErrorMessages.get(userId) == null) {
                                saveTimesheetErrorMessages.put(userId, "Unknown error occurred.");
                            }
                        } else {
                            // A forced location update is requested only when the entry being
                            // saved belongs to the logged-in user.
                            if (userId == BrivaDorUser.getLoggedInUserId()){
                                BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventCrewClockIn);
                            }
                        }
                    } else if (saveTimesheetErrorMessages.get(userId) == null) {
                        saveTimesheetErrorMessages.put(userId, "Unknown error occurred.");
                    }
                } else {
                    boolean timesheetClockInSaved = false;

                    // Clock in for new timesheet
                    if (regularTimeEntryTimeInEdited) {
                        try {
                            // User has edited time
                            timesheetClockInSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, startTime, endTime, customFields, timesheetNotes, currentTimesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED);
                        } catch (TimesheetInvalidException invalidTimesheetException) {
                            TLog.error(LOG_TAG, "Problem saving timesheet: " + invalidTimesheetException.getMessage());
                            saveTimesheetErrorMessages.put(userId, invalidTimesheetException.getMessage());
                        }
                    } else {
                        // Use device time for new timesheet
                        try {
                            timesheetClockInSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, startTime, endTime, customFields, timesheetNotes, currentTimesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN);
                        } catch (TimesheetInvalidException invalidTimesheetException) {
                            TLog.error(LOG_TAG, "Problem saving timesheet: " + invalidTimesheetException.getMessage());
                            saveTimesheetErrorMessages.put(userId, invalidTimesheetException.getMessage());
                        }
                    }
                    // Same success and failure handling as the active-timesheet branch, minus the
                    // revert, because nothing was clocked out.
                    if (timesheetClockInSaved) {
                        if (userId == BrivaDorUser.getLoggedInUserId()) {
                            BrivaDorLocationManager.forceLocationUpdate(BrivaDorLocationService.locationEventCrewClockIn);
                        }
                    } else if (saveTimesheetErrorMessages.get(userId) == null) {
                        saveTimesheetErrorMessages.put(userId, "Unknown error occurred.");
                    }
                }
            }

            // The success count is the crew size minus the failures; for example, 5 users with 2
            // errors gives "Successfully clocked in 3 users" and "Unable to clock in 2 users".
            // userIds is then cut down to only the failed users, so a retry targets just them.
            if (saveTimesheetErrorMessages.size() > 0) {
                final int crewSuccessfulClockIns = userIds.length - saveTimesheetErrorMessages.size();
                resetUserIdsSelected(saveTimesheetErrorMessages);

                String errorMessage;
                if (crewSuccessfulClockIns == 0)
                    errorMessage = "Unable to clock in " + saveTimesheetErrorMessages.size() + " users";
                else
                    errorMessage = "Successfully clocked in " + crewSuccessfulClockIns + " users.\n Unable to clock in " + saveTimesheetErrorMessages.size() + " users";
                alertDialogHelper.createCrewErrorAlertDialog("CREW TIMESHEET ERRORS", errorMessage, saveTimesheetErrorMessages, false, getActivity());

            } else {
                // The crew is remembered as the last used only when every save succeeded and more
                // than one user was involved.
                if (userIds.length > 1) {
                    BrivaDorCrew.saveLastUsedCrewInformation(userIds);
                }

                Toast.makeText(getActivity(), "Successfully clocked in " + userIds.length + " users", Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                // "clearUsers" is passed back through finishFragment when the screen closes.
                bundle.putBoolean("clearUsers", true);
                layout.finishFragment(bundle);
            }
        }
    } // end crewClockInRegularTimesheet()

    /**
     * Creates a separate manual timesheet for each crew member from one date and one duration. No
     * active timesheet is touched, and start and end are left empty. The validation, error
     * gathering and finish steps match the regular path.
     */
    private void crewCreateManualTimesheet() {
        Integer timesheetId = 0;
        Integer jobcodeId = getJobcodeId();
        String type = "manual";
        String startTime = "";
        String endTime = "";
        String timesheetDate = getManualTimeEntryDate();
        Integer duration = getManualTimeEntryDuration();
        String timesheetNotes = getTimesheetNotes();
        HashMap<Integer, String> customFields = getCustomFields();
        JSONObject currentTimesheetJSONObject = new JSONObject();
        boolean crewInformationCheck = false;
        try {
            // Validation receives the manual date; the empty start and end strings show that no
            // clock times apply.
            crewInformationCheck = dataHelper.checkCrewInformation(timesheetId, BrivaDorUser.getLoggedInUserId(), jobcodeId, type, startTime, endTime, timesheetDate, customFields,timesheetNotes, currentTimesheetJSONObject.toString());
        } catch (TimesheetInvalidException invalidTimesheetException) {
            TLog.error(LOG_TAG, "Problem saving timesheet: " + invalidTimesheetException.getMessage());
            alertDialogHelper.createAlertDialog(invalidTimesheetException.getTitle(), invalidTimesheetException.getMessage(), getActivity());
        }

        if (crewInformationCheck) {
            SparseArray<String> saveTimesheetErrorMessages = new SparseArray<>();
            for (Integer userId : userIds) {
                boolean timesheetSaved = false;
                try {
                    // Every user gets the same jobcode, date, custom fields, duration and notes,
                    // saved with the create flag.
                    timesheetSaved = dataHelper.saveManualTimesheet(timesheetId, userId, jobcodeId, timesheetDate, customFields, duration, timesheetNotes, currentTimesheetJSONObject.toString(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE);
                } catch (TimesheetInvalidException invalidTimesheetException) {
                    TLog.error(LOG_TAG, "Problem saving timesheet: " + invalidTimesheetException.getMessage());
                    saveTimesheetErrorMessages.put(userId, invalidTimesheetException.getMessage());
                }

                // Record an error if the save failed without an exception
                if (!timesheetSaved && saveTimesheetErrorMessages.get(userId) == null) {
                    saveTimesheetErrorMessages.put(userId, "Unknown error occurred.");
                }
            }

            if (saveTimesheetErrorMessages.size() > 0) {
                // Same arithmetic as the regular path; for example, 4 users with 1 error reports 3
                // created and 1 failed.
                final int crewTimesheetsCreated = userIds.length - saveTimesheetErrorMessages.size();
                resetUserIdsSelected(saveTimesheetErrorMessages);

                String errorMessage;
                if (crewTimesheetsCreated == 0)
                    errorMessage = "Unable to create timesheets for " + saveTimesheetErrorMessages.size() + " users";
                else
                    errorMessage = "Successfully created timesheets for " + crewTimesheetsCreated + " users.\n Unable to create timesheets for " + saveTimesheetErrorMessages.size() + " users";
                alertDialogHelper.createCrewErrorAlertDialog("CREW TIMESHEET ERRORS", errorMessage, saveTimesheetErrorMessages, false, getActivity());

            } else {

                if (userIds.length > 1) {
                    BrivaDorCrew.saveLastUsedCrewInformation(userIds);
                }

                Toast.makeText(getActivity(), "Timesheets created for " + userIds.length + " people", Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putBoolean("clearUsers", true);
                layout.finishFragment(bundle);
            }
        }

    } // end crewCreateManualTimesheet

    /**
     * Reopens a timesheet from the JSON captured before it was clocked out: same id, user, jobcode
     * and start, with the end set back to empty. The revert flag is used, along with the original
     * mtime and extra options. Failures are only logged, because the caller has already recorded
     * an error for that user.
     */
    private void revertTimesheetClockOut(String timesheetString) {
        try {
            JSONObject timesheet = new JSONObject(timesheetString);
            final JSONObject timesheetJSONObject = new JSONObject(timesheet.getString("json_object"));

            final Integer timesheetId = timesheet.getInt("_id");
            // The user id comes from the stored timesheet, not from the caller's loop variable.
            final Integer userId = timesheet.getInt("user_id");
            final Integer jobcodeId = timesheet.getInt("jobcode_id");
            final String start = timesheet.getString("start");
            final String end = "";
            final String timesheetNotes = timesheetJSONObject.getString("notes");
            final String timesheetJSONObjectString = timesheetJSONObject.toString();
            // The stored mtime is parsed from ISO-8601 and passed along with the revert.
            final Date mtime = dateTimeHelper.dateObjectFromISO8601(timesheet.getString("mtime"));
            final HashMap<Integer, String> customFields = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSONObject.getString("customfields"));

            try {
                dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, start, end, customFields, timesheetNotes, timesheetJSONObjectString, Flags.FLAG_SAVE_TIMESHEET_ACTION_REVERT, mtime, true, true, false);
            } catch (TimesheetInvalidException invalidTimesheetException) {
                TLog.error(LOG_TAG, "Problem reverting timesheet: " + invalidTimesheetException.getMessage());
            }

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "CrewClockInFragment - revertTimesheetClockOut - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Replaces userIds with the keys of the error map. SparseArray keeps its keys in ascending
     * order, so the retained ids come out sorted and the original order is lost. For example,
     * errors for 42 and 7 give {7, 42}.
     */
    private void resetUserIdsSelected(SparseArray<String> saveTimesheetErrorMessages) {
        userIds = new Integer[saveTimesheetErrorMessages.size()];
        for (int i = 0; i < saveTimesheetErrorMessages.size(); i++) {
            userIds[i] = saveTimesheetErrorMessages.keyAt(i);
        }
    }

    private void updateSelectCrew() {
        // Pushes the current userIds into the crew fragment. It is called after jobcode and custom
        // field changes, on view restore and on repaint.
        final SelectCrewFragment selectCrewFragment = (SelectCrewFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivitySelectCrewFragment);
        selectCrewFragment.setCrewIds(userIds);
    }

    private void updateNotes() {
        final NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityNotesFragment);
        // Visibility follows the notes setting, and the current jobcode is passed along with it.
        notesFragment.setIsVisible(BrivaDorSetting.areNotesEnabled());
        notesFragment.setLocalJobcodeId(getJobcodeId());
    }

    private void updateCustomFields() {
        final JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityJobcodeFragment);
        final CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityCustomFieldsFragment);
        // The custom fields are keyed to whatever jobcode the jobcode fragment currently holds, so
        // this must run after any jobcode change.
        customFieldsFragment.setLocalJobcodeId(jobcodeFragment.getJobcodeId());
    }

    private void updateStartTimeDisplay() {

        // Only an unedited start time follows the clock. Once the user picks a time, repaint
        // leaves it alone. The start date is not refreshed here.
        if (!regularTimeEntryTimeInEdited) {
            // Set up start time
            Calendar calendar = Calendar.getInstance();
            regularTimeEntryStartHour = calendar.get(Calendar.HOUR_OF_DAY);
            regularTimeEntryStartMin = calendar.get(Calendar.MINUTE);

            TextView crewClockInActivityTimeInTimeButton = (TextView) view.findViewById(R.id.crewClockInActivityTimeInTimeButton);
            crewClockInActivityTimeInTimeButton.setText(getFormattedDisplayTime());
        }
    }

    /**
     * 12-hour format: 0 becomes 12 with the am string, 12 stays 12 with pm, and 13 becomes 1 with
     * pm; hours are not padded. For example, 13:05 gives "1:05" followed by the pm string. Any
     * other time format setting uses padded 24-hour text, for example "09:05".
     */
    private String getFormattedDisplayTime() {
        int hours = regularTimeEntryStartHour;
        int minutes = regularTimeEntryStartMin;
        String formattedTime = "";

        if (BrivaDorSetting.getTimeFormat() == 12) {
            String amPmString = getResources().getString(R.string.am_string);
            if (hours >= 12) {
                if (hours > 12)
                    hours -= 12;
                amPmString = getResources().getString(R.string.pm_string);
            } else if (hours == 0) {
                hours += 12;
            }
            formattedTime += String.valueOf(hours) + ":";
            formattedTime += minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
            formattedTime += amPmString;
        } else {
            formattedTime += hours < 10 ? "0" + String.valueOf(hours) + ":" : String.valueOf(hours) + ":";
            formattedTime += minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
        }

        return formattedTime;
    }

    private void setJobcodeIncludeBreak(boolean flag){
        final JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityJobcodeFragment);
        // Tells the jobcode fragment whether break jobcodes may be offered.
        jobcodeFragment.includeBreakJobcodes(flag);
    }

    private void setRegularTimeEntryStartTimeDisplay() {
        TextView crewClockInActivityTimeInTimeButton = (TextView)view.findViewById(R.id.crewClockInActivityTimeInTimeButton);
        crewClockInActivityTimeInTimeButton.setText(getFormattedDisplayTime());
    }

    private void setRegularTimeEntryStartDate() {
        // Turns the stored "yyyy-MM-dd" into display text with the weekday, the abbreviated month,
        // the day and the year.
        String displayStartDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate,"yyyy-MM-dd", "EEE, MMM d, yyyy");
        TextView crewClockInActivityTimeInDateButton = (TextView)view.findViewById(R.id.crewClockInActivityTimeInDateButton);
        crewClockInActivityTimeInDateButton.setText(displayStartDate);
    }

    private void setManualTimeEntryTime() {

        // For example, 8 hours and 5 minutes give "8h 05m". Hours are never padded, and minutes
        // are padded only for 0 to 9.
        String formattedTime = String.valueOf(manualTimeEntryHours) + "h ";
        if (manualTimeEntryMinutes < 10 && manualTimeEntryMinutes >= 0)
            formattedTime += "0";
        formattedTime += String.valueOf(manualTimeEntryMinutes) + "m";

        TextView crewClockInActivityDurationTotalHoursText = (TextView)view.findViewById(R.id.crewClockInActivityDurationTotalHoursText);
        crewClockInActivityDurationTotalHoursText.setText(formattedTime);
    }

    private void setManualTimeEntryDate() {
        // Same display conversion as the start date, applied to the manual date.
        String manualTimeDateString = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "EEE, MMM d, yyyy");
        TextView crewClockInActivityDurationDateButton = (TextView)view.findViewById(R.id.crewClockInActivityDurationDateButton);
        crewClockInActivityDurationDateButton.setText(manualTimeDateString);
    }

    private String getRegularTimeEntryStartTime() {
        String startTime;
        // For an edited time, the stored date, hour and minute are joined without padding; for
        // example, hour 9 and minute 5 give "9:5:00". That string is parsed with "yyyy-MM-dd
        // HH:mm:ss" and returned as ISO-8601. An unedited time passes null to dateToISO8601String,
        // leaving the choice of moment to that helper.
        if (regularTimeEntryTimeInEdited) {
            TLog.info(LOG_TAG, "Crew clock in with edited start time");
            startTime = regularTimeEntryStartDate + " " + regularTimeEntryStartHour + ":" + regularTimeEntryStartMin + ":00";
            Date startTimeDate = dateTimeHelper.dateFromString(startTime, "yyyy-MM-dd HH:mm:ss");
            startTime = dateTimeHelper.dateToISO8601String(startTimeDate);
        } else {
            TLog.info(LOG_TAG, "Crew clock in with unedited start time");
            startTime = dateTimeHelper.dateToISO8601String(null);
        }
        return startTime;
    }

    private String getManualTimeEntryDate() {
        return manualTimeEntryDate;
    }

    private Integer getManualTimeEntryDuration() {
        // Converted by dataHelper.getManualTimesheetSeconds and passed as the duration to
        // saveManualTimesheet.
        return dataHelper.getManualTimesheetSeconds(manualTimeEntryHours, manualTimeEntryMinutes);
    }

    private int getJobcodeId() {
        // Read from the child fragment on every call, with no cached copy, so it always reflects
        // the fragment's current selection.
        final JobcodeFragment jobcodeFragment = (JobcodeFragment)getChildFragmentManager().findFragmentById(R.id.crewClockInActivityJobcodeFragment);
        return jobcodeFragment.getJobcodeId();
    }

    private HashMap<Integer, String> getCustomFields() {
        final CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment)getChildFragmentManager().findFragmentById(R.id.crewClockInActivityCustomFieldsFragment);
        // The map returned here is what gets saved with each timesheet and written to the instance
        // state.
        return customFieldsFragment.getCustomFields();
    }

    private String getTimesheetNotes() {
        final NotesFragment notesFragment = (NotesFragment)getChildFragmentManager().findFragmentById(R.id.crewClockInActivityNotesFragment);
        return notesFragment.getNotes();
    }

    private boolean isTimeEdited(int inputtedHour, int inputtedMinute) {

        // Returns false only when the hour and minute match the current clock and the start date
        // is today. For example, with the clock at 14:30 today, picking 14:30 gives false, while
        // 14:31, or 14:30 on another day, gives true.
        boolean edited = true;

        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = calendar.get(Calendar.MINUTE);

        // if time entered matches current time, check if date has been changed...
        if (currentHour == inputtedHour && currentMin == inputtedMinute){
            String todaysDate = dateTimeHelper.stringFromDate(calendar.getTime(), "yyyy-MM-dd");
            // The comparison ignores case, and both strings use "yyyy-MM-dd".
            if (todaysDate.equalsIgnoreCase(regularTimeEntryStartDate)) {
                edited = false;
            }
        }
        return edited;
    }

    public void repaint() {
        redrawNavigationBar();

        // Only group managers (the "manager_of_group" preference parsed as true) or users who can
        // manage all timesheets may stay on this screen; anyone else is sent away through abort. A
        // NullPointerException from updating the child fragments is logged and swallowed, and the
        // start time is still refreshed.
        if (Boolean.valueOf(dataHelper.getPreference("manager_of_group", "false")) || (dataHelper.canManageAllTimesheets())) {
            try {
                updateSelectCrew();
                updateCustomFields();
            } catch (NullPointerException e) {
                TLog.error(LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
                TLog.error(LOG_TAG, "CrewClockInFragment - repaint - stackTrace: \n" + Log.getStackTraceString(e));
            }
            updateStartTimeDisplay();
        } else {
            layout.abort();
        }
    }
}
