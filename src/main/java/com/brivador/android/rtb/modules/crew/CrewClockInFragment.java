/*
 * Runs a crew clock-in screen on which one user creates timesheets for several selected users at
 * once, either as a regular in-progress timesheet that starts at a chosen date and time or as a
 * manual entry of hours and minutes on a chosen date. The screen hosts four child fragments (crew
 * selection, jobcode, custom fields and notes), and their current values are read back only at
 * save time. The start date and time, the duration and its date, the two mode flags and the
 * selected user ids live in fields, and these are written to and restored from the instance-state
 * Bundle. On save, the input is checked once for the logged-in user and then each selected user is
 * saved in turn. Users that fail stay selected and are listed in an error dialog. When every user
 * succeeds, the hosting activity finishes with a result that gives the count.
 */
package com.brivador.android.rtb.modules.crew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.customFields.CustomFieldUi;
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment;
import com.brivador.android.rtb.modules.notes.NoteService;
import com.brivador.android.rtb.modules.notes.NotesFragment;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException;
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException;
import com.brivador.android.rtb.modules.timesheet.TimesheetTool;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.ClockInSaveWorkflow;
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.helpers.HelperLibrary;
import com.brivador.android.utils.helpers.PickerHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.List;

import kotlin.Unit;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnalyticsTracking so that the screen-view and data events sent from onStart and the
 * regular save carry the scope and screen name returned at the bottom of the class.
 */
public class CrewClockInFragment extends BrivaDorFragment implements AnalyticsTracking {

    /* ********* Instance variables ********* */

    // Booleans for validation
    private boolean manualTimeEntered = false;
    /**
     * Set when the time-in/time-out mode is active. It starts true so that a fresh screen saves a
     * regular timesheet. showTimeInEntry and showManualTimeEntry keep it the opposite of
     * manualTimeEntered, and clockInButtonHandler checks it before the manual flag.
     */
    private boolean regularTimeEntryTimeInEntered = true;
    /**
     * True once the chosen start date or time differs from the current date or minute, as decided
     * by isTimeEdited. It decides whether back asks for confirmation, whether repaint keeps the
     * start time following the clock, and which save-action flag the regular save passes.
     */
    private boolean regularTimeEntryTimeInEdited = false;

    // Time entry vars
    private DatePicker manualTimeEntryDatePicker;
    /**
     * Hours and minutes of the manual duration. Both start at zero on a fresh screen and are shown
     * as text such as "2h 05m" by setManualTimeEntryTime.
     */
    private int manualTimeEntryHours;
    private int manualTimeEntryMinutes;
    /**
     * Stored as a yyyy-MM-dd string. The same form is parsed for the picker dialogs and for the
     * manual save.
     */
    private String manualTimeEntryDate;

    /**
     * Holds the picker from the fallback start-date dialog, so that the OK listener can read the
     * year, month and day after the dialog has been built.
     */
    private DatePicker regularTimeEntryDateInPicker;
    private int regularTimeEntryStartHour;
    private int regularTimeEntryStartMin;
    /**
     * Start date in yyyy-MM-dd form. It is combined with the start hour and minute only when the
     * start time counts as edited.
     */
    private String regularTimeEntryStartDate;

    // List of all selected userIds for this crew clock in
    private Integer[] userIds;

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onCreateView. Each key
     * must match between the put and get calls, or the restored value falls back to the Bundle
     * default.
     */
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
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";

    /* ********* Implemented Methods ********* */

    @Override
    protected Boolean onBackPressed() {
        // An untouched screen returns true without asking. Any edit of the start time or any
        // manual entry returns false and opens a confirmation dialog in its place.
        if (!regularTimeEntryTimeInEdited && !manualTimeEntered) {
            return true;
        } else {
            // The dialog is built with the app's alert style through a ContextThemeWrapper around
            // the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));
            builder.setMessage(getResources().getString(R.string.discard_changes));
            builder.setPositiveButton(getResources().getString(R.string.discard), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing Discard is the only way this dialog leaves the screen; it calls
                    // layout.abort().
                    layout.abort();
                }
            });
            builder.setNegativeButton(getResources().getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setCancelable(false);
            // The dialog is non-cancelable, so the user must tap one of its two buttons to close
            // it.
            alertDialogHelper.showDialog(builder, getActivity(), false);
            return false;
        }
    }

    /**
     * When navigation bar is redrawn, show the toolbar button container
     */
    @Override
    public void redrawNavigationBar() {
        super.redrawNavigationBar();

        // The toolbar button container is made visible again after the base class redraws the
        // navigation bar.
        layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the crew clock-in layout through the base class, which also sets the view field
        // that later lookups use.
        view = super.onCreateView(R.layout.activity_crew_clock_in, inflater, container);
        setTitle(R.string.activity_crew_clock_in_title);

        // On a first creation, defaults come from the fragment arguments and the current time. On
        // a recreation, every field comes from the saved Bundle, and the child fragments are not
        // created again here.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                // The user ids arrive as a primitive int array and are boxed to Integer[] with
                // ArrayUtils.toObject, because SelectCrewFragment and the save loops work with the
                // boxed form.
                userIds = ArrayUtils.toObject(getArguments().getIntArray("userIds"));
            }

            // Children are added only on first creation. On a recreation the child fragment
            // manager restores them, so adding them again would stack a second copy of each one in
            // its container.
            createChildFragments();

            manualTimeEntryHours = 0;
            manualTimeEntryMinutes = 0;

            //Initialize start time to now on create
            Calendar calendar = Calendar.getInstance();
            // The start time defaults to the current hour and minute, and both dates default to
            // today in yyyy-MM-dd form. With these values isTimeEdited returns false until the
            // clock moves on.
            regularTimeEntryStartHour = calendar.get(Calendar.HOUR_OF_DAY);
            regularTimeEntryStartMin = calendar.get(Calendar.MINUTE);
            manualTimeEntryDate = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
            regularTimeEntryStartDate = dateTimeHelper.stringFromDate(new Date(), "yyyy-MM-dd");
        } else {
            // Restores each field saved in onSaveInstanceState under the same key. The jobcode is
            // restored later in onViewStateRestored, once the child fragments exist again.
            manualTimeEntered = savedInstanceState.getBoolean(SAVEINSTANCEKEY_MANUALTIMEENTERED);

            manualTimeEntryHours = savedInstanceState.getInt(SAVEINSTANCEKEY_MANUALTIMEHOURS);
            manualTimeEntryMinutes = savedInstanceState.getInt(SAVEINSTANCEKEY_MANUALTIMEMINUTES);
            manualTimeEntryDate = savedInstanceState.getString(SAVEINSTANCEKEY_MANUALTIMEDATE);

            regularTimeEntryTimeInEntered = savedInstanceState.getBoolean(SAVEINSTANCEKEY_REGULARTIMEENTERED);
            regularTimeEntryTimeInEdited = savedInstanceState.getBoolean(SAVEINSTANCEKEY_REGULARTIMEEDITED);

            regularTimeEntryStartHour = savedInstanceState.getInt(SAVEINSTANCEKEY_REGULARTIMEHOURS);
            regularTimeEntryStartMin = savedInstanceState.getInt(SAVEINSTANCEKEY_REGULARTIMEMINUTES);
            regularTimeEntryStartDate = savedInstanceState.getString(SAVEINSTANCEKEY_REGULARTIMEDATE);

            // If the Bundle has no user-id array, getIntArray returns null and toObject passes the
            // null through.
            userIds = ArrayUtils.toObject(savedInstanceState.getIntArray(SAVEINSTANCEKEY_USERIDS));
        }

        // init must run after the fields above are set, because it writes their values into the
        // date and time controls and chooses the radio button from manualTimeEntered.
        init();
        loadClickHandlers();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking is sent on each start, and then repaint checks permissions and refreshes
        // the child fragments and the start time.
        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.CREW_TIMECARD);
        repaint();
    }

    @Override
    public void onFragmentResult(Bundle fragmentResultBundle) {
        // Results come from two sources. Jobcode results use the selectedJobcode or
        // newlyCreatedJobcode key, and custom-field list picks use
        // selectedCustomFieldManagedListItem. Any other bundle is ignored.
        if (fragmentResultBundle.containsKey("selectedJobcode") || fragmentResultBundle.containsKey("newlyCreatedJobcode")) {
            BrivaDorJobcode jobcodeData = null;

            if (fragmentResultBundle.containsKey("selectedJobcode")) {
                jobcodeData = fragmentResultBundle.getParcelable("selectedJobcode");
            } else if (fragmentResultBundle.containsKey("newlyCreatedJobcode")) {
                jobcodeData = fragmentResultBundle.getParcelable("newlyCreatedJobcode");
            }

            // Only the local id of the parceled jobcode is kept. It is passed to the jobcode
            // fragment together with the logged-in user.
            int localId = jobcodeData.getLocalId();
            setJobcodeId(localId);
            // Custom fields depend on the jobcode, so the custom fields fragment is pointed at the
            // new jobcode before the crew list is refreshed.
            updateCustomFields();
            updateSelectCrew();
        } else if (fragmentResultBundle.containsKey("selectedCustomFieldManagedListItem")) {
            try {
                // The managed list item arrives as a JSON string. Its customfield_id and _id
                // values are read as strings and parsed to ints before the item is selected in the
                // custom fields fragment.
                JSONObject customFieldObject = new JSONObject(fragmentResultBundle.getString("selectedCustomFieldManagedListItem"));
                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityCustomFieldsFragment);
                if (customFieldsFragment != null) {
                    // If the custom fields fragment is not attached, the pick is dropped, but the
                    // crew list is still refreshed.
                    customFieldsFragment.selectCustomFieldItem(Integer.parseInt(customFieldObject.getString("customfield_id")), Integer.parseInt(customFieldObject.getString("_id")));
                }

                //Update the select crew section of this screen
                updateSelectCrew();
            } catch (JSONException e) {
                WLog.INSTANCE.error("CrewClockInFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        WLog.INSTANCE.info("Saving instance state");
        // Saves every field that the restore branch of onCreateView reads, plus the current
        // jobcode id and custom-field map that are taken from the child fragments at this moment.
        outState.putBoolean(SAVEINSTANCEKEY_MANUALTIMEENTERED, manualTimeEntered);
        outState.putInt(SAVEINSTANCEKEY_MANUALTIMEHOURS, manualTimeEntryHours);
        outState.putInt(SAVEINSTANCEKEY_MANUALTIMEMINUTES, manualTimeEntryMinutes);
        outState.putString(SAVEINSTANCEKEY_MANUALTIMEDATE, manualTimeEntryDate);

        outState.putBoolean(SAVEINSTANCEKEY_REGULARTIMEENTERED, regularTimeEntryTimeInEntered);
        outState.putBoolean(SAVEINSTANCEKEY_REGULARTIMEEDITED, regularTimeEntryTimeInEdited);
        outState.putInt(SAVEINSTANCEKEY_REGULARTIMEHOURS, regularTimeEntryStartHour);
        outState.putInt(SAVEINSTANCEKEY_REGULARTIMEMINUTES, regularTimeEntryStartMin);
        outState.putString(SAVEINSTANCEKEY_REGULARTIMEDATE, regularTimeEntryStartDate);

        // userIds is unboxed with ArrayUtils.toPrimitive for the Bundle. After a partial failure
        // it holds only the users that failed.
        outState.putIntArray(SAVEINSTANCEKEY_USERIDS, ArrayUtils.toPrimitive(userIds));
        // getJobcodeId returns 0 when the jobcode fragment is not attached, so 0 is saved in that
        // case.
        outState.putInt("localJobcodeId", getJobcodeId());
        // The custom-field map from getCustomFields is written as a Serializable. When the custom
        // fields fragment is absent, an empty map is written.
        outState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The restored userIds are pushed into the crew selection fragment, which is looked up by
        // its container id.
        updateSelectCrew(); //Update the child fragment for select crew

        // The jobcode is restored only when the key exists. A saved jobcode that is no longer
        // assigned is replaced by -1 before it reaches the jobcode fragment.
        if (savedInstanceState != null && savedInstanceState.containsKey("localJobcodeId")) {
            int localJobcodeId = savedInstanceState.getInt("localJobcodeId");
            // Example: a saved id of 42 that isJobcodeAssigned rejects becomes -1, so the screen
            // reopens with no jobcode in place of a stale one.
            if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(localJobcodeId)) {
                localJobcodeId = -1;
            }

            setJobcodeId(localJobcodeId);
        }

        // The notes fragment is refreshed after the jobcode is set, because updateNotes passes it
        // the current jobcode id.
        updateNotes();
        // Break jobcodes are switched on in the jobcode fragment every time the view state is
        // restored.
        setJobcodeIncludeBreak(true);
    }

    /* ********* Instance Methods ********* */

    /**
     * Create required child fragments for this screen
     */
    private void createChildFragments() {
        // Initialize selected users
        Fragment crewClockInSelectFragment = new SelectCrewFragment();

        // Initialize jobcode fragment
        Fragment jobcodeFragment = new JobcodeFragment();

        // Initialize customfields fragment
        CustomFieldsFragment customFieldsFragment = CustomFieldsFragment.Companion.create(CustomFieldUi.Old, true, false);

        //Add notes fragment
        Fragment notesFragment = new NotesFragment();

        // All four children go into their containers in one transaction, so they are attached
        // together.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.crewClockInActivitySelectCrewFragment, crewClockInSelectFragment);
        ft.add(R.id.crewClockInActivityJobcodeFragment, jobcodeFragment);
        ft.add(R.id.crewClockInActivityCustomFieldsFragment, customFieldsFragment);
        ft.add(R.id.crewClockInActivityNotesFragment, notesFragment);
        ft.commit();

        // Running the transaction at once makes the new children attached and findable by
        // container id before this method and later refreshes look them up.
        getChildFragmentManager().executePendingTransactions();

        // Set default userids for select users fragment
        SelectCrewFragment fragment = (SelectCrewFragment) crewClockInSelectFragment;
        // The crew selection fragment starts with the user ids taken from the arguments.
        fragment.setCrewIds(userIds);

        // Set props for jobcode fragment
        JobcodeFragment jobcodeFragment1 = (JobcodeFragment) jobcodeFragment;
        // The jobcode fragment is set up for this screen. It starts with no jobcode (-1), uses the
        // logged-in user, does not use the remember-timesheet field, and gets this class as its
        // root class.
        jobcodeFragment1.setShouldUseRememberTimesheetField(false);
        jobcodeFragment1.localJobcodeId = -1;
        // The logged-in user, not one of the crew members, is the user the jobcode fragment works
        // with.
        jobcodeFragment1.localUserId = UserService.getLoggedInUserId();
        jobcodeFragment1.rootClass = this.getClass();
    }

    private void loadClickHandlers() {
        // The time-in date and time share one handler, and the duration date and total-hours text
        // share another. Each handler switches on the id of the clicked view to decide which
        // picker to open.
        TextView crewClockInActivityTimeInDateButton = (TextView) view.findViewById(R.id.crewClockInActivityTimeInDateButton);
        TextView crewClockInActivityTimeInTimeButton = (TextView) view.findViewById(R.id.crewClockInActivityTimeInTimeButton);
        TextView crewClockInActivityDurationDateButton = (TextView) view.findViewById(R.id.crewClockInActivityDurationDateButton);
        TextView crewClockInActivityDurationTotalHoursText = (TextView) view.findViewById(R.id.crewClockInActivityDurationTotalHoursText);

        RadioButton crewClockInActivityTimeInOutTypeRadioButton = (RadioButton) view.findViewById(R.id.crewClockInActivityTimeInOutType);
        RadioButton crewClockInActivityTimeDurationRadioButton = (RadioButton) view.findViewById(R.id.crewClockInActivityTimeDurationType);
        TextView crewClockInButton = (TextView) view.findViewById(R.id.crewClockInButton);

        // Each listener only forwards the clicked view, so the shared handlers can tell the
        // buttons apart by id.
        crewClockInActivityTimeInDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crewEnterClockInTimeButtonHandler(view);
            }
        });

        crewClockInActivityTimeInTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crewEnterClockInTimeButtonHandler(view);
            }
        });

        crewClockInActivityDurationDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crewEnterManualHoursButtonHandler(view);
            }
        });

        crewClockInActivityDurationTotalHoursText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crewEnterManualHoursButtonHandler(view);
            }
        });

        // Both mode radio buttons go through typeButtonClicked, which switches on the view id.
        crewClockInActivityTimeInOutTypeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeButtonClicked(v);
            }
        });
        crewClockInActivityTimeDurationRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeButtonClicked(v);
            }
        });
        // The clock-in button saves the regular or the manual form, depending on the mode flags.
        crewClockInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockInButtonHandler(view);
            }
        });
    }

    /**
     * Handles required setup for this fragment
     */
    private void init() {
        // Writes the stored dates, the start time and the duration into their controls. Then it
        // checks the radio button that matches manualTimeEntered and shows the matching layout, so
        // a restored screen opens in the mode it was left in.
        setRegularTimeEntryStartDate();
        setRegularTimeEntryStartTimeDisplay();
        setManualTimeEntryDate();
        setManualTimeEntryTime();

        // Only manualTimeEntered decides the mode here. Showing the matching layout resets
        // regularTimeEntryTimeInEntered to its opposite.
        if (manualTimeEntered) {
            RadioButton durationRadioButton = (RadioButton) view.findViewById(R.id.crewClockInActivityTimeDurationType);
            durationRadioButton.setChecked(true);
            showManualTimeEntry();

        } else {
            RadioButton timeInOutRadioButton = (RadioButton) view.findViewById(R.id.crewClockInActivityTimeInOutType);
            timeInOutRadioButton.setChecked(true);
            showTimeInEntry();
        }
    }

    public void typeButtonClicked(View view) {
        // Only a radio button that is now checked changes the layout, so a click that leaves a
        // button unchecked does nothing.
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.crewClockInActivityTimeDurationType:
                if (checked) {
                    showManualTimeEntry();
                }
                break;
            case R.id.crewClockInActivityTimeInOutType:
                if (checked) {
                    showTimeInEntry();
                }
                break;
        }
    }

    private void showTimeInEntry() {
        ((ViewGroup) view.findViewById(R.id.crewClockInActivityTimeInOutLayout)).setVisibility(View.VISIBLE);
        ((LinearLayout) view.findViewById(R.id.crewClockInActivityTimeDurationLayout)).setVisibility(View.GONE);
        // Leaving manual mode clears manualTimeEntered. After that, back no longer asks for
        // confirmation unless the start time was edited.
        manualTimeEntered = false;
        regularTimeEntryTimeInEntered = true;
    }

    private void showManualTimeEntry() {
        ((ViewGroup) view.findViewById(R.id.crewClockInActivityTimeInOutLayout)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.crewClockInActivityTimeDurationLayout)).setVisibility(View.VISIBLE);
        // Choosing duration mode counts as a manual entry at once, so back asks for confirmation
        // even before a duration is picked.
        manualTimeEntered = true;
        regularTimeEntryTimeInEntered = false;
    }

    /**
     * Time buttons click handler for regular clock in time start
     */
    public void crewEnterClockInTimeButtonHandler(View view) {
        WLog.INSTANCE.debug("BEGIN: crewEnterClockInTimeButtonHandler");

        // Nothing opens while another dialog from alertDialogHelper is showing, which stops
        // stacked pickers from repeated taps.
        if (alertDialogHelper.isDialogShowing()) {
            return;
        }

        switch (view.getId()) {
            case R.id.crewClockInActivityTimeInDateButton:

                Calendar calendar = Calendar.getInstance();
                // The picker opens on the stored start date. Calendar.MONTH is zero-based, which
                // matches what DatePickerDialog expects.
                calendar.setTime(dateTimeHelper.dateFromString(regularTimeEntryStartDate, "yyyy-MM-dd"));

                try {
                    DatePickerDialog dialog = new DatePickerDialog(getContext(), UIHelper.getDialogStyle(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The chosen date is rebuilt without padding and with the month moved
                            // back to one-based: month index 2, day 7 gives "Y-3-7". It is then
                            // passed through stringFromDateString with the yyyy-MM-dd pattern on
                            // both sides before it is stored and shown.
                            regularTimeEntryStartDate = "";
                            regularTimeEntryStartDate += String.valueOf(year);
                            regularTimeEntryStartDate += "-" + (monthOfYear + 1);
                            regularTimeEntryStartDate += "-" + dayOfMonth;
                            regularTimeEntryStartDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate, "yyyy-MM-dd", "yyyy-MM-dd");
                            setRegularTimeEntryStartDate();
                            // Changing only the date can still mark the start as edited, because
                            // isTimeEdited also compares the stored date with today.
                            regularTimeEntryTimeInEdited = isTimeEdited(regularTimeEntryStartHour, regularTimeEntryStartMin);
                            WLog.INSTANCE.info("User selected done on alert dialog.  Updating time in date.");
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    // The dialog's picker is configured from the stored date, given as a full
                    // ISO-style timestamp, before the dialog is shown.
                    HelperLibrary.formatDatePicker(dialog.getDatePicker(), dateTimeHelper.stringFromDate(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ"), true, null);
                    dialog.show();
                } catch (IllegalFormatConversionException e) {
                    WLog.INSTANCE.error("CrewClockInFragment - crewEnterClockInTimeButtonHandler - stacktrace: \n" + Log.getStackTraceString(e));
                    // If building the system dialog throws IllegalFormatConversionException, the
                    // error is logged and the date is entered through the custom layout dialog
                    // instead.
                    EditRegularDateHoloTheme();
                }
                break;
            case R.id.crewClockInActivityTimeInTimeButton:
                // The start-time picker follows the user's 24-hour setting. The chosen hour is 0
                // to 23 in either format, because getFormattedDisplayTime converts it for display.
                PickerHelper.INSTANCE.openTimePickerDialog(regularTimeEntryStartHour, regularTimeEntryStartMin, SettingService.uses24HourTimeFormat(), (hour, minute) -> {
                    // Picking a time also puts the regular mode flag back to true. The edited flag
                    // is then worked out again against the current minute and date.
                    regularTimeEntryTimeInEntered = true;
                    regularTimeEntryStartHour = hour;
                    regularTimeEntryStartMin = minute;

                    setRegularTimeEntryStartTimeDisplay();
                    regularTimeEntryTimeInEdited = isTimeEdited(regularTimeEntryStartHour, regularTimeEntryStartMin);
                    WLog.INSTANCE.info("User selected done on alert dialog.  Updating time in time.");
                    return Unit.INSTANCE;
                }).setCancelable(false);
                break;
        }

        WLog.INSTANCE.debug("END: crewEnterClockInTimeButtonHandler");
    }

    public void crewEnterManualHoursButtonHandler(View view) {
        WLog.INSTANCE.debug("BEGIN: crewEnterManualHoursButtonHandler");

        // Uses the same open-dialog guard as the start-time handler.
        if (alertDialogHelper.isDialogShowing()) {
            return;
        }

        switch (view.getId()) {
            case R.id.crewClockInActivityDurationDateButton:
                Calendar calendar = Calendar.getInstance();
                // The duration date picker starts on the stored manual date.
                calendar.setTime(dateTimeHelper.dateFromString(manualTimeEntryDate, "yyyy-MM-dd"));

                try {
                    new DatePickerDialog(getContext(), UIHelper.getDialogStyle(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Picking a date marks a manual entry, which makes back ask for
                            // confirmation.
                            manualTimeEntered = true;
                            manualTimeEntryDate = "";
                            manualTimeEntryDate += String.valueOf(year);
                            manualTimeEntryDate += "-" + (monthOfYear + 1);
                            manualTimeEntryDate += "-" + dayOfMonth;
                            // The date string is rebuilt in the same way as for the start date,
                            // with the month index plus one and no padding, and then passed
                            // through stringFromDateString before it is stored.
                            manualTimeEntryDate = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "yyyy-MM-dd");
                            setManualTimeEntryDate();
                            WLog.INSTANCE.info("User selected done on alert dialog.  Updating manual time in date.");
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                } catch (IllegalFormatConversionException e) {
                    WLog.INSTANCE.error("CrewClockInFragment - crewEnterManualHoursButtonHandler - stacktrace: \n" + Log.getStackTraceString(e));
                    // Falls back to the custom date dialog for the manual date, for the same
                    // exception as the start-date path.
                    EditManualDateHoloTheme();
                }
                break;
            case R.id.crewClockInActivityDurationTotalHoursText:
                // The duration picker is opened in 24-hour mode whatever the setting, and the
                // chosen hour and minute are kept as the duration's hours and minutes.
                PickerHelper.INSTANCE.openTimePickerDialog(manualTimeEntryHours, manualTimeEntryMinutes, true, (hour, minute) -> {
                    manualTimeEntered = true;
                    manualTimeEntryHours = hour;
                    manualTimeEntryMinutes = minute;

                    setManualTimeEntryTime();
                    WLog.INSTANCE.info("User selected done on alert dialog.  Updating manual time in time.");
                    return Unit.INSTANCE;
                }).setCancelable(false);
                break;
        }

        WLog.INSTANCE.debug("END: crewEnterManualHoursButtonHandler");
    }

    /**
     * Fallback date dialog for the regular timesheet start date
     */
    private void EditRegularDateHoloTheme() {

        // The fallback dialog opens only when the user may edit timesheets and no other dialog is
        // showing. Otherwise the tap does nothing.
        if (!dataHelper.canEditTimesheets()) {
            return;
        }

        if (alertDialogHelper.isDialogShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));

        // The builder is created before this check, but the layout inflater needs the activity, so
        // the method returns here if the fragment is detached.
        if (getActivity() == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.date_picker, null);

        // The picker is kept in a field, because the OK listener below reads it after the dialog
        // has been built.
        regularTimeEntryDateInPicker = UIHelper.setDatePicker(dialogView.findViewById(R.id.datePickerLayout));
        // Set datepicker values
        Date dialogDate = dateTimeHelper.dateFromString(regularTimeEntryStartDate, "yyyy-MM-dd");
        TextView dateText = (TextView)dialogView.findViewById(R.id.datePickerText);
        // The picker and its date label are set from the stored start date before the dialog is
        // shown.
        HelperLibrary.formatDatePicker(regularTimeEntryDateInPicker, dateTimeHelper.stringFromDate(dialogDate, "yyyy-MM-dd'T'HH:mm:ssZ"), true, dateText);
        builder.setView(dialogView);
        // Add your action buttons
        builder.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK builds the date in the same unpadded form as the system dialog does,
                // reformats it, updates the button text and works out the edited flag again.
                regularTimeEntryStartDate = "";
                regularTimeEntryStartDate += String.valueOf(regularTimeEntryDateInPicker.getYear());
                regularTimeEntryStartDate += "-" + (regularTimeEntryDateInPicker.getMonth() + 1);
                regularTimeEntryStartDate += "-" + regularTimeEntryDateInPicker.getDayOfMonth();
                regularTimeEntryStartDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate, "yyyy-MM-dd", "yyyy-MM-dd");
                setRegularTimeEntryStartDate();
                // Cancel keeps the stored date unchanged.
                regularTimeEntryTimeInEdited = isTimeEdited(regularTimeEntryStartHour, regularTimeEntryStartMin);
                WLog.INSTANCE.info("User selected done on alert dialog.  Updating time in date.");
            }
        });
        builder.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });
        // Keeps the dialog from being auto dismissed
        builder.setCancelable(false);
        // The dialog is shown through alertDialogHelper, which is the helper the isDialogShowing
        // guards ask.
        alertDialogHelper.showDialog(builder,getActivity(),false);
    }

    /**
     * Fallback date dialog for the manual timesheet date
     */
    private void EditManualDateHoloTheme() {
        // Same checks and order as the start-date fallback, but the result goes into the manual
        // date.
        if (!dataHelper.canEditTimesheets()) {
            return;
        }

        if (alertDialogHelper.isDialogShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), UIHelper.getAlertDialogStyle()));

        if (getActivity() == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.date_picker, null);

        // The manual picker is kept in its own field, so the two fallback dialogs never share a
        // picker.
        manualTimeEntryDatePicker = UIHelper.setDatePicker(dialogView.findViewById(R.id.datePickerLayout));

        // Set datepicker values
        Date dialogDate = dateTimeHelper.dateFromString(manualTimeEntryDate, "yyyy-MM-dd");
        TextView dateText = (TextView)dialogView.findViewById(R.id.datePickerText);
        HelperLibrary.formatDatePicker(manualTimeEntryDatePicker, dateTimeHelper.stringFromDate(dialogDate, "yyyy-MM-dd'T'HH:mm:ssZ"), true, dateText);

        builder.setView(dialogView);
        // Add your action buttons
        builder.setPositiveButton(getString(R.string.ok_capitalized), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK rebuilds and stores the manual date in the same way. Unlike the system dialog
                // path, it leaves manualTimeEntered as it was.
                manualTimeEntryDate = "";
                manualTimeEntryDate += String.valueOf(manualTimeEntryDatePicker.getYear());
                manualTimeEntryDate += "-" + (manualTimeEntryDatePicker.getMonth() + 1);
                manualTimeEntryDate += "-" + manualTimeEntryDatePicker.getDayOfMonth();
                manualTimeEntryDate = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "yyyy-MM-dd");
                setManualTimeEntryDate();
                WLog.INSTANCE.info("User selected done on alert dialog.  Updating manual time in date.");
            }
        });
        builder.setNegativeButton(getString(com.intuit.payroll.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });
        // Keeps the dialog from being auto dismissed
        builder.setCancelable(false);
        // The dialog is non-cancelable, so it closes only through OK or Cancel.
        alertDialogHelper.showDialog(builder,getActivity(),false);
    }

    /**
     * Sets the jobcode on the jobcode fragment, paired with the logged-in user. If that fragment
     * is not attached, nothing happens.
     */
    private void setJobcodeId(int localId) {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityJobcodeFragment);
        if (jobcodeFragment != null) {
            jobcodeFragment.setJobcodeAndUserId(localId, UserService.getLoggedInUserId());
        }
    }

    private void crewClockInRegularTimesheet() {
        // Starts the save workflow under the regular crew screen name. Every exit below ends it
        // with fail or end, except a false result from checkCrewInformation.
        ClockInSaveWorkflow.INSTANCE.startWithScreenName(ScreenTrackingName.CREW_CLOCK_IN_SCREEN_REGULAR);
        //Always assume 0 as the timesheet id to check timesheet information
        Integer id = 0;
        // The jobcode, start time, notes and custom fields are read once, and then shared by every
        // user in the loop.
        Integer jobcodeId = getJobcodeId();
        // startTime is computed here for the loop. The validation call below computes the start
        // time again with its own call.
        String startTime = getRegularTimeEntryStartTime();
        String notes = getTimesheetNotes();
        HashMap<Integer, String> customFields = getCustomFields();

        try {
            // The timesheet is checked once, for the logged-in user with id 0. A false result
            // stops the save silently, before any user is saved.
            if (!BrivaDorTimesheet.checkCrewInformation(id, UserService.getLoggedInUserId(), jobcodeId, "regular", dateTimeHelper.dateObjectFromISO8601(getRegularTimeEntryStartTime()), null, null, customFields, notes)) {
                return;
            }
        } catch (TimesheetInvalidException e) {
            // A TimesheetInvalidException shows its title and message to the user. A
            // BrivaDorTimesheetException is only logged and ends the workflow as failed.
            ClockInSaveWorkflow.INSTANCE.fail("Problem checking timesheet: " + e.getMessage(), Collections.emptyMap());
            WLog.INSTANCE.error("Problem checking timesheet: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
            return;
        } catch (BrivaDorTimesheetException e) {
            ClockInSaveWorkflow.INSTANCE.fail("Problem checking timesheet: " + e.getMessage(), Collections.emptyMap());
            WLog.INSTANCE.error("Problem checking timesheet: " + e.getMessage());
            return;
        }

        // Failures are keyed by user id. A user with any entry counts as not saved, and the error
        // dialog lists the entries.
        SparseArray<String> errorMessages = new SparseArray<>();

        // Each user is saved on their own, so one failure does not stop the others.
        for (Integer userId : userIds) {
            //Check for active timesheet
            //1. If one exists, save it with an end time of the new timesheet's start time
            //2. After previous timesheet clocks out, continue to save the new timesheet
            //3. If the new timesheet could not be saved, revert the clock out
            BrivaDorTimesheet timesheet = BrivaDorTimesheet.getActiveTimesheet(userId);
            // A user who is already clocked in is first clocked out at the new start time, and
            // only then gets the new timesheet.
            if (timesheet != null) {
                try {
                    // The clock-out keeps the active timesheet's own id, jobcode, start, custom
                    // fields, notes and mtime, and sets its end to the new start. The action flag
                    // is TIMEEDITED when the start was edited and CREW_CLOCK_OUT otherwise.
                    int success = BrivaDorTimesheet.saveRegularTimesheet(timesheet.getLocalId(), userId, timesheet.getJobcodeId(), timesheet.getStart(), dateTimeHelper.dateObjectFromISO8601(startTime), timesheet.getLocalCustomFieldsFromBrivaDorIds(), timesheet.getNotes(), regularTimeEntryTimeInEdited ? Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED : Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT, timesheet.getMTime());

                    //Don't save if previous timesheet failed
                    if (success <= 0) {
                        // A non-positive result from the clock-out skips the new timesheet for
                        // this user, so nothing needs to be reverted.
                        errorMessages.put(userId, "Unknown error occurred.");
                        continue;
                    }
                } catch (TimesheetInvalidException e) {
                    WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                    errorMessages.put(userId, e.getMessage()); //Build a sparse array of messages; need to propogate back to users
                    continue;
                } catch (BrivaDorTimesheetException e) {
                    WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                    errorMessages.put(userId, "Unknown error occurred.");
                    continue;
                }

                //Save the newly requested timesheet
                int regularRecordId = -1;
                try {
                    // Id 0 creates a new timesheet with no end time, that is, an in-progress one.
                    // The action flag is TIMEEDITED when the start was edited and CREW_CLOCK_IN
                    // otherwise.
                    regularRecordId = BrivaDorTimesheet.saveRegularTimesheet(0, userId, jobcodeId, dateTimeHelper.dateObjectFromISO8601(startTime), null, customFields, notes, regularTimeEntryTimeInEdited ? Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED : Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN, null);

                    // The saved record is loaded again by its local id, so it can be marked as
                    // started from the crew tool and saved a second time.
                    BrivaDorTimesheet newTimesheet = new BrivaDorTimesheet(getContext(), regularRecordId);
                    newTimesheet.setStartTool(TimesheetTool.CREW.getValue());
                    newTimesheet.save();
                } catch (TimesheetInvalidException e) {
                    WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                    errorMessages.put(userId, e.getMessage()); //Build a sparse array of messages; need to propogate back to users
                } catch (BrivaDorTimesheetException e) {
                    WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                }

                // A record id below 1 means the new timesheet was not created. The earlier
                // clock-out is undone so the user stays clocked in on the old timesheet, and a
                // generic message is added if none was stored.
                if (regularRecordId < 1) {
                    revertTimesheetClockOut(timesheet);
                    if (errorMessages.get(userId) == null) {
                        errorMessages.put(userId, "Unknown error occurred.");
                    }
                }
            } else {
                //No active timesheet; just save
                int recordId = -1;
                // With no active timesheet, the new one is saved directly, with the same arguments
                // and flags as above.
                try {
                    recordId = BrivaDorTimesheet.saveRegularTimesheet(0, userId, jobcodeId, dateTimeHelper.dateObjectFromISO8601(startTime), null, customFields, notes, regularTimeEntryTimeInEdited ? Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED : Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN, null);
                    BrivaDorTimesheet newTimesheet = new BrivaDorTimesheet(getContext(), recordId);
                    newTimesheet.setStartTool(TimesheetTool.CREW.getValue());
                    newTimesheet.save();

                } catch (TimesheetInvalidException e) {
                    WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                    errorMessages.put(userId, e.getMessage()); //Build a sparse array of messages; need to propogate back to users
                } catch (BrivaDorTimesheetException e) {
                    WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                }
                // A failed save that has no specific message still gets the generic one, so
                // numSuccess below counts only real saves.
                if (recordId < 1 && errorMessages.get(userId) == null) {
                    errorMessages.put(userId, "Unknown error occurred.");
                }
            }

        }

        // The crew clock-in data event is sent with the jobcode id whether the users succeeded or
        // failed.
        AnalyticsEngine.Companion.getShared().trackDataEvent(getAnalyticsScopeArea(), null, AnalyticsLabel.CREW_CLOCK_IN, "jobcode_id", String.valueOf(jobcodeId), null);

        //Report any health alerts
        if (errorMessages.size() > 0) {
            // Example: 5 selected users and 2 entries in errorMessages give numSuccess 3 and the
            // partial-success message. With 2 of 2 failing, numSuccess is 0 and the all-failed
            // message is used.
            int numSuccess = userIds.length - errorMessages.size(); // How many were actually saved?
            // After this call userIds holds only the failed users, so retrying the save targets
            // just them.
            resetUserIdsSelected(errorMessages);
            //Health Alerts
            String healthAlertsMessage = numSuccess == 0 ? String.format(getString(R.string.crew_unable_to_clock_in_users), errorMessages.size()) : String.format(getString(R.string.crew_successfully_clocked_in_users_and_unable_to_clock_in_users), numSuccess, errorMessages.size());
            ClockInSaveWorkflow.INSTANCE.fail(healthAlertsMessage, Collections.emptyMap());
            // The crew error dialog receives the per-user messages together with the summary text.
            alertDialogHelper.createCrewErrorAlertDialog(getString(R.string.crew_timesheet_errors_title), healthAlertsMessage, errorMessages, false, getActivity());

        } else {
            // The crew is remembered as the last used crew only when more than one user was
            // clocked in.
            if (userIds.length > 1) {
                CrewService crewService = CrewService.INSTANCE;
                List<Integer> crewIdsList = Arrays.asList(userIds);
                crewService.saveLastUsedCrewInformation(crewIdsList);
            }
            ClockInSaveWorkflow.INSTANCE.end(Collections.emptyMap());
            Intent returnIntent = new Intent();
            // The result reports how many users were clocked in and asks the caller to clear its
            // selection before the activity finishes.
            returnIntent.putExtra("crew_number_of_users_clocked_in", userIds.length);
            returnIntent.putExtra("clearUsers", true);
            // setResult and finish are called on the hosting activity, so the whole screen closes
            // on full success.
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }

    private void crewCreateManualTimesheet() {
        // Uses the same flow as the regular save, but under the manual screen name, with a
        // duration and date and no start time.
        ClockInSaveWorkflow.INSTANCE.startWithScreenName(ScreenTrackingName.CREW_CLOCK_IN_SCREEN_MANUAL);
        //Always assume 0 as the timesheet id to check timesheet information
        Integer id = 0;
        Integer jobcodeId = getJobcodeId();
        String date = getManualTimeEntryDate();
        // The duration comes from dataHelper.getManualTimesheetSeconds, working from the stored
        // hours and minutes. That value is what reaches saveManualTimesheet.
        Integer hours = getManualTimeEntryDuration();
        String notes = getTimesheetNotes();
        HashMap<Integer, String> customFields = getCustomFields();

        try {
            // Validation runs once for the logged-in user, with the manual date and no start or
            // end time.
            if (!BrivaDorTimesheet.checkCrewInformation(id, UserService.getLoggedInUserId(), jobcodeId, "manual", null, null, dateTimeHelper.dateFromString(date, "yyyy-MM-dd"), customFields, notes)) {
                return;
            }

        } catch (TimesheetInvalidException e) {
            ClockInSaveWorkflow.INSTANCE.fail("Problem saving timesheet: " + e.getMessage(), Collections.emptyMap());
            WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
            return;
        } catch (BrivaDorTimesheetException e) {
            ClockInSaveWorkflow.INSTANCE.fail("Problem saving timesheet: " + e.getMessage(), Collections.emptyMap());
            WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
            return;
        }

        // Collects per-user failures in the same way as the regular save, keyed by user id.
        SparseArray<String> errorMessages = new SparseArray<>();

        for (Integer userId : userIds) {
            int recordId = -1;
            try {
                // Id 0 and the CREATE flag make a new, completed manual timesheet for each user.
                // The same date, jobcode, duration, notes and custom fields are used for every
                // user.
                recordId = BrivaDorTimesheet.saveManualTimesheet(id, userId, jobcodeId, dateTimeHelper.dateFromString(date, "yyyy-MM-dd"), customFields, hours, notes, Flags.FLAG_SAVE_TIMESHEET_ACTION_CREATE);
                BrivaDorTimesheet newTimesheet = new BrivaDorTimesheet(getContext(), recordId);
                newTimesheet.setStartTool(TimesheetTool.CREW.getValue());
                // A manual entry is marked as both started and ended from the crew tool, where the
                // regular path sets only the start tool.
                newTimesheet.setEndTool(TimesheetTool.CREW.getValue());
                newTimesheet.save();
            } catch (TimesheetInvalidException e) {
                WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                errorMessages.put(userId, e.getMessage());
            } catch (BrivaDorTimesheetException e) {
                WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
            }

            // As in the regular path, any user without a positive record id counts as failed
            // here. A user with no specific message gets a generic one, so numSuccess counts only
            // real saves.
            if (recordId < 1 && errorMessages.get(userId) == null) {
                errorMessages.put(userId, "Unknown error occurred.");
            }
        }

        //Report any health alerts
        if (errorMessages.size() > 0) {
            // The partial-failure count and the trimming of userIds work exactly as in the regular
            // save.
            int numSuccess = userIds.length - errorMessages.size(); // How many were actually saved?
            resetUserIdsSelected(errorMessages);

            // Set up the error message
            String healthAlertsMessage;
            // A count of zero chooses the all-failed message, and any other count chooses the
            // mixed success and failure message.
            if (numSuccess == 0) {
                healthAlertsMessage = String.format(getString(R.string.crew_unable_to_create_timesheets_for_users), errorMessages.size());
            } else {
                healthAlertsMessage = String.format(getString(R.string.crew_successfully_created_timesheets_and_unable_to_create_timesheets_for_users), numSuccess, errorMessages.size());
            }

            alertDialogHelper.createCrewErrorAlertDialog(getString(R.string.crew_timesheet_errors_title), healthAlertsMessage, errorMessages, false, getActivity());
            ClockInSaveWorkflow.INSTANCE.fail(healthAlertsMessage, Collections.emptyMap());
        } else {
            // As in the regular path, only a crew of more than one user is saved as the last used
            // crew.
            if (userIds.length > 1) {
                CrewService crewService = CrewService.INSTANCE;
                List<Integer> crewIdsList = Arrays.asList(userIds);
                crewService.saveLastUsedCrewInformation(crewIdsList);
            }
            ClockInSaveWorkflow.INSTANCE.end(Collections.emptyMap());
            Intent returnIntent = new Intent();
            // The result key here is crew_number_of_timesheets_created, not the clock-in count
            // key, so the caller can tell the two paths apart.
            returnIntent.putExtra("crew_number_of_timesheets_created", userIds.length);
            returnIntent.putExtra("clearUsers", true);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }

    /**
     * Reverts a clocked out timesheet back to an in progress timesheet without an end time.
     *
     * @param timesheet BrivaDorTimesheet
     */
    private void revertTimesheetClockOut(BrivaDorTimesheet timesheet) {
        try {
            // The clocked-out timesheet is saved again with its own id, start, jobcode, notes,
            // custom fields and mtime, with a null end and the REVERT flag. Failures are only
            // logged, and the user's entry in errorMessages stays as it was.
            BrivaDorTimesheet.saveRegularTimesheet(timesheet.getLocalId(), timesheet.getUserId(), timesheet.getJobcodeId(), timesheet.getStart(), null, timesheet.getLocalCustomFieldsFromBrivaDorIds(), timesheet.getNotes(), Flags.FLAG_SAVE_TIMESHEET_ACTION_REVERT, timesheet.getMTime(), true, true, false);
        } catch (TimesheetInvalidException e) {
            WLog.INSTANCE.error("Problem reverting timesheet: " + e.getMessage());
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("Problem reverting timesheet: " + e.getMessage());
        }
    }

    private void resetUserIdsSelected(SparseArray<String> errorMessages) {
        //Update userIds to contain only the users that failed (i.e, drop the saved users)
        userIds = new Integer[errorMessages.size()];
        // SparseArray keeps its keys in ascending order, so the failed users come back sorted by
        // id. For example, failures for 9 and 4 give userIds {4, 9}.
        for (int i = 0; i < errorMessages.size(); i++) {
            userIds[i] = errorMessages.keyAt(i);
        }
    }

    private void updateSelectCrew() {
        // Pushes the current userIds into the crew selection fragment. This runs on restore, on
        // repaint and after each result.
        SelectCrewFragment selectCrewFragment = (SelectCrewFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivitySelectCrewFragment);
        if (selectCrewFragment != null) {
            selectCrewFragment.setCrewIds(userIds);
        }
    }

    private void updateNotes() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityNotesFragment);
        if (notesFragment != null) {
            // Note visibility comes from the notes setting, and the notes fragment is given the
            // jobcode id, which is 0 if the jobcode fragment is absent.
            notesFragment.setIsVisible(NoteService.areNotesEnabledSetting());
            notesFragment.setLocalJobcodeId(getJobcodeId());
        }
    }

    private void updateCustomFields() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityJobcodeFragment);
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityCustomFieldsFragment);

        // Nothing changes unless both fragments are attached. The custom fields then follow
        // whatever jobcode the jobcode fragment holds.
        if (jobcodeFragment != null && customFieldsFragment != null) {
            int jobcodeId = jobcodeFragment.getJobcodeId();
            customFieldsFragment.setJobcode(jobcodeId);
        }
    }

    /**
     * Update the regularTimeEntryStartHour and regularTimeEntryStartMin to current time
     */
    private void updateStartTimeDisplay() {
        // An unedited start time is moved to the current minute on every repaint, so a screen left
        // open still starts the timesheet at the time the save runs.
        if (!regularTimeEntryTimeInEdited) {
            //Initialize start time to now
            Calendar calendar = Calendar.getInstance();
            regularTimeEntryStartHour = calendar.get(Calendar.HOUR_OF_DAY);
            regularTimeEntryStartMin = calendar.get(Calendar.MINUTE);
            TextView crewClockInActivityTimeInTimeButton = (TextView) view.findViewById(R.id.crewClockInActivityTimeInTimeButton);
            crewClockInActivityTimeInTimeButton.setText(getFormattedDisplayTime());
        }
    }

    private String getFormattedDisplayTime() {
        int hoursToFormat = regularTimeEntryStartHour;
        int minutesToFormat = regularTimeEntryStartMin;
        String time = "";

        // Only a setting value of exactly 12 gives the 12-hour display, and any other value gives
        // the 24-hour form.
        if (SettingService.INSTANCE.getTimeFormat() == 12) {
            String amPmString = getResources().getString(R.string.am_string);
            // In 12-hour form, 13:30 becomes "1:30" with the PM string, 12:05 stays "12:05" with
            // PM, and 0:05 becomes "12:05" with AM. Hours are not padded, but minutes are.
            if (hoursToFormat >= 12) {
                if (hoursToFormat > 12) {
                    hoursToFormat -= 12;
                }
                amPmString = getResources().getString(R.string.pm_string);
            } else if (hoursToFormat == 0) {
                hoursToFormat += 12;
            }

            time = hoursToFormat + ":";
            time += minutesToFormat < 10 ? "0" + minutesToFormat : String.valueOf(minutesToFormat);
            time += amPmString;
        } else {
            // In 24-hour form both parts are padded to two digits, so 9:05 becomes "09:05".
            time += hoursToFormat < 10 ? "0" + hoursToFormat : "" + hoursToFormat;
            time += ":";
            time += minutesToFormat < 10 ? "0" + minutesToFormat : String.valueOf(minutesToFormat);
        }

        return time;
    }

    private void setJobcodeIncludeBreak(boolean flag) {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityJobcodeFragment);
        if (jobcodeFragment != null) {
            // Tells the jobcode fragment whether break jobcodes may be offered. Nothing happens if
            // that fragment is not attached.
            jobcodeFragment.includeBreakJobcodes(flag);
        }
    }

    private void setRegularTimeEntryStartTimeDisplay() {
        TextView crewClockInActivityTimeInTimeButton = (TextView) view.findViewById(R.id.crewClockInActivityTimeInTimeButton);
        crewClockInActivityTimeInTimeButton.setText(getFormattedDisplayTime());
    }

    private void setRegularTimeEntryStartDate() {
        // The yyyy-MM-dd value is shown in the long form "EEE, MMM d, yyyy".
        String convertDate = dateTimeHelper.stringFromDateString(regularTimeEntryStartDate, "yyyy-MM-dd", "EEE, MMM d, yyyy");
        TextView crewClockInActivityTimeInDateButton = (TextView) view.findViewById(R.id.crewClockInActivityTimeInDateButton);
        crewClockInActivityTimeInDateButton.setText(convertDate);
    }

    private void setManualTimeEntryTime() {
        String manualTimeEntryTimeText = manualTimeEntryHours + "h ";
        // Minutes under 10 get a leading zero, so 2 hours and 5 minutes show as "2h 05m" and zero
        // shows as "0h 00m".
        if (manualTimeEntryMinutes < 10 && manualTimeEntryMinutes >= 0) {
            manualTimeEntryTimeText += "0";
        }
        manualTimeEntryTimeText += manualTimeEntryMinutes + "m";
        TextView crewClockInActivityDurationTotalHoursText = (TextView) view.findViewById(R.id.crewClockInActivityDurationTotalHoursText);
        crewClockInActivityDurationTotalHoursText.setText(manualTimeEntryTimeText);
    }

    private void setManualTimeEntryDate() {
        // The manual date is shown in the same long form as the start date.
        String convertDate = dateTimeHelper.stringFromDateString(manualTimeEntryDate, "yyyy-MM-dd", "EEE, MMM d, yyyy");
        TextView crewClockInActivityDurationDateButton = (TextView) view.findViewById(R.id.crewClockInActivityDurationDateButton);
        crewClockInActivityDurationDateButton.setText(convertDate);
    }

    private String getRegularTimeEntryStartTime() {
        String startTimeString;

        // Only an edited start is built from the stored fields. Otherwise null is passed, so the
        // ISO string comes from the helper and not from the picker values.
        if (regularTimeEntryTimeInEdited) {
            WLog.INSTANCE.info("Crew clock in with edited start time");
            // The parts are joined without padding, so 7:05 on the stored date becomes "yyyy-MM-dd
            // 7:5:00" in shape before it is parsed with the HH:mm:ss pattern.
            String dateManualTimeEntryDateFixed = regularTimeEntryStartDate + " " + regularTimeEntryStartHour + ":" + regularTimeEntryStartMin + ":00";
            Date startTimeDate = dateTimeHelper.dateFromString(dateManualTimeEntryDateFixed, "yyyy-MM-dd HH:mm:ss");
            startTimeString = dateTimeHelper.dateToISO8601String(startTimeDate);
        } else {
            WLog.INSTANCE.info("Crew clock in with unedited start time");
            startTimeString = dateTimeHelper.dateToISO8601String(null);
        }

        return startTimeString;
    }
    private Integer getManualTimeEntryDuration() {
        // Hours and minutes are converted by the data helper, and the result is what the manual
        // save uses as its duration argument.
        return dataHelper.getManualTimesheetSeconds(manualTimeEntryHours, manualTimeEntryMinutes);
    }

    private int getJobcodeId() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityJobcodeFragment);
        // 0 is returned when the jobcode fragment is missing, and that 0 is then passed to the
        // checks and saves.
        int jobcodeId = 0;

        if (jobcodeFragment != null) {
            jobcodeId = jobcodeFragment.getJobcodeId();
        }

        return jobcodeId;
    }

    private HashMap<Integer, String> getCustomFields() {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityCustomFieldsFragment);
        // An empty map is returned when the custom fields fragment is missing, so the callers
        // never receive a null map from here.
        HashMap<Integer, String> customFields = new HashMap<>();

        if (customFieldsFragment != null) {
            customFields = customFieldsFragment.getCustomFields();
        }

        return customFields;
    }

    private String getTimesheetNotes() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.crewClockInActivityNotesFragment);
        // An empty string is returned when the notes fragment is missing.
        String jobcodeBasedNotes = "";

        if (notesFragment != null) {
            jobcodeBasedNotes = notesFragment.getNotes();
        }

        return jobcodeBasedNotes;
    }

    /**
     * Determines if a time has been edited by comparing to
     * current time
     * @return Boolean whether or not time had changed
     */
    private boolean isTimeEdited(int hourEntry, int minuteEntry) {
        // Compares the entry with the current hour and minute, and then the stored start date with
        // today's yyyy-MM-dd string.
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        // Example: at 9:15 today, an entry of 9:15 with today's date returns false, 9:14 returns
        // true, and 9:15 on another date returns true. An entry left at 9:15 reads as edited once
        // the clock reaches 9:16.
        if (currentHour == hourEntry && currentMinute == minuteEntry) {
            String dateNow = dateTimeHelper.stringFromDate(calendar.getTime(), "yyyy-MM-dd");
            //Differing days
            if (!dateNow.equalsIgnoreCase(regularTimeEntryStartDate)) {
                // Same hour and minute on a different day still counts as edited.
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void repaint() {
        super.repaint();

        // A user who is neither a group manager nor allowed to manage all timesheets is sent away
        // by layout.abort() before anything is refreshed.
        if (!PreferenceService.INSTANCE.getBoolean("manager_of_group", false) && !dataHelper.canManageAllTimesheets()) {
            layout.abort();
            return;
        }

        // The child refreshes are wrapped, so a NullPointerException here is logged and the
        // start-time update below still runs.
        try {
            updateSelectCrew();
            updateCustomFields();
        } catch (NullPointerException e) {
            WLog.INSTANCE.error("Null exception! Most likely caused by attempting to update UI after resources have been released");
            WLog.INSTANCE.error("CrewClockInFragment - repaint - stackTrace: \n" + Log.getStackTraceString(e));
        }

        // Keeps an unedited start time in step with the clock each time the screen repaints.
        updateStartTimeDisplay();
    }

    private void clockInButtonHandler(View view) {
        switch (view.getId()) {
            case R.id.crewClockInButton:
                // Regular mode wins when its flag is set. The manual save runs only when regular
                // mode is off and a manual entry was made, and any other state is only logged.
                if (regularTimeEntryTimeInEntered) {
                    WLog.INSTANCE.debug("Clocking crew into a regular timesheet");
                    crewClockInRegularTimesheet();
                } else if (manualTimeEntered) {
                    WLog.INSTANCE.debug("Creating manual time entry for crew");
                    crewCreateManualTimesheet();
                } else {
                    WLog.INSTANCE.error("Attempting to create unknown timesheet");
                }
                break;
        }
    }

    private String getManualTimeEntryDate() {
        return manualTimeEntryDate;
    }

    @Override
    public String getAnalyticsScopeArea() {
        // "crew" is the scope area sent with the crew clock-in data event in the regular save.
        return "crew";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "crew_timecard";
    }
}
