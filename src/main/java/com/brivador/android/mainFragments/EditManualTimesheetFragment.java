/*
 * Lets a user edit an existing manual timesheet entry: its date, duration, user, jobcode, custom
 * fields, notes and attachments. During view creation the stored timesheet is read by id into
 * timesheetItem. On a fresh start, loadInformation then copies it into the date and duration
 * labels and into five child fragments, which hold the other editable values. After recreation,
 * the saved bundle restores the duration, date, original notes and custom fields instead. The
 * toolbar save action collects the values back from the labels and children and passes them to
 * dataHelper.saveManualTimesheet, and back navigation asks before discarding changes.
 */
package com.brivador.android.mainFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsAction;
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

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditManualTimesheetFragment extends BrivaDorFragment {

    /**
     * Local id of the timesheet being edited, parsed from the "timesheetId" string argument in
     * onCreate; it also keys the attachments child and the deletion check.
     */
    private int timesheetId;
    /**
     * When true the user picker is shown, and getUserId reads the user from it rather than from
     * the stored timesheet.
     */
    private boolean showUserName;
    private DatePickerDialog manualDatePickerDialog;
    private DatePicker manualDatePicker;
    private TimePicker manualTimePicker;

    /**
     * Bundle keys for the state that survives recreation; the child fragments keep the rest of
     * their own state.
     */
    private final String SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_TIME = "editManualTimeEntrySeconds";
    private final String SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_DATE = "editManualTimeEntryDate";
    private final String SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_ORIGINALNOTES = "editManualTimeEntryOriginalNotes";
    private final String SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_CUSTOMFIELDS = "editManualTimeEntryCustomFields";

    public final String LOG_TAG = this.getClass().getName();
    /**
     * Duration in whole seconds; only hours and minutes are shown and edited, so 5430 displays as
     * 1 h 30 min.
     */
    private int totalSeconds = 0;
    /**
     * Date of the entry as a "yyyy-MM-dd" string, filled from the stored "date" field and replaced
     * by either date picker.
     */
    private String startDate = "";
    /**
     * Dirty flags read by onBackPressed; each is set only by a user action (picking a time,
     * picking a date, or a child result), never by the initial load.
     */
    private boolean timeEdited = false;
    private boolean dateEdited = false;
    private boolean timesheetFieldChanged = false;
    /**
     * Notes as first loaded, compared with the notes fragment's current text to detect unsaved
     * note edits.
     */
    private String originalTimesheetNotes = "";
    /**
     * Stored timesheet row; its "json_object" member is itself a JSON string holding "notes" and
     * "duration".
     */
    private JSONObject timesheetItem;
    /**
     * True when the user may edit notes but not timesheets; this disables the date and time fields
     * and puts the child fragments into read-only mode.
     */
    private Boolean readOnlyMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Integer.valueOf throws if the argument is missing or not numeric, so callers must always
        // pass "timesheetId" as a numeric string.
        timesheetId = Integer.valueOf(getArguments().getString("timesheetId"));
        showUserName = getArguments().getBoolean("showUserName", false);
        // Read-only mode needs both conditions: no timesheet edit right and a notes edit right. A
        // user with neither keeps this false and is blocked by the dialog in
        // updatePermissionsDisplays instead.
        readOnlyMode = !BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()) &&
                BrivaDorUser.canEditNotes();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_edit_manual_timesheet, inflater, container, savedInstanceState);
        setTitle(R.string.activity_edit_manual_timesheet_title);
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.activity_edit_manual_timesheet_save_timesheet_button_label));

        // Children are added only on first creation; after recreation the child fragment manager
        // restores them itself, and adding them again would create duplicates in the same
        // containers.
        if (savedInstanceState == null) {
            createChildFragments();
        }
        // init must run before onViewStateRestored, because loadInformation there reads
        // timesheetItem, which init fills.
        init();
        loadClickHandlers();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.EDITMANUALTIMEENTRY);
    }

    @Override
    protected Boolean onBackPressed() {
        Boolean allowBack;
        // Changes count as unsaved when any dirty flag is set or the current notes differ from the
        // ones first loaded; returning false keeps the screen open while the dialog decides.
        if ( timeEdited || dateEdited || timesheetFieldChanged || !getTimesheetNotes().equals(originalTimesheetNotes) ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TSAlertDialog);
            builder.setMessage(getActivity().getString(R.string.activity_create_timesheet_discard_changes_dialog_title));
            builder.setPositiveButton(getActivity().getString(R.string.activity_create_timesheet_discard), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Discarding drops attachment changes the attachments child has queued but not
                    // saved, before the screen is aborted.
                    AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityAttachmentsFragment);
                    attachmentsFragment.cleanUpPendingAttachmentUpdates();
                    AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.EDITMANUALTIMEENTRY_CANCEL, null);
                    layout.abort();
                }
            });
            builder.setNegativeButton(getActivity().getString(R.string.activity_create_timesheet_keep_editing), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            // Not cancelable, so the user must choose discard or keep editing explicitly.
            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, getActivity(), false);

            allowBack = false;
        } else {
            // With nothing to discard, pending attachment updates are still cleaned up before back
            // navigation is allowed.
            AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityAttachmentsFragment);
            attachmentsFragment.cleanUpPendingAttachmentUpdates();
            allowBack = true;
        }
        return allowBack;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        TLog.info(LOG_TAG, "Saving instance state");
        // The date and time labels are not restored by the framework on their own terms, so the
        // raw values are stored and redrawn by repaint after recreation.
        savedInstanceState.putInt(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_TIME, totalSeconds);
        savedInstanceState.putString(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_DATE, startDate);
        savedInstanceState.putString(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_ORIGINALNOTES, originalTimesheetNotes);

        HashMap<Integer, String> customFields = getCustomFields();
        // Custom fields are stored only when the child returns a map; on restore the key is
        // checked before use.
        if (customFields != null) {
            savedInstanceState.putSerializable(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_CUSTOMFIELDS, customFields);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // The time key marks that this fragment saved its own state, so the date and original
            // notes saved with it are read in the same branch.
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_TIME)) {
                totalSeconds = savedInstanceState.getInt(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_TIME);
                startDate = savedInstanceState.getString(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_DATE);
                originalTimesheetNotes = savedInstanceState.getString(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_ORIGINALNOTES);
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_CUSTOMFIELDS)) {
                HashMap<Integer, String> customFields = (HashMap<Integer, String>)
                        savedInstanceState.getSerializable(SAVEINSTANCEKEY_EDITMANUALTIMEENTRY_CUSTOMFIELDS);

                // The jobcode id is given to the custom fields child before it rebuilds from the
                // saved map, so the restored values are matched to the current jobcode.
                if (customFields != null && customFields.size() > 0) {
                    CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityCustomFieldsFragment);
                    customFieldsFragment.setLocalJobcodeId(getJobcodeId());
                    customFieldsFragment.initializeCustomFieldsFromHashMap(customFields, true);
                }
            }
            // repaint redraws the labels from the restored fields and rechecks permissions and
            // deletion.
            repaint();
        } else {
            // No saved state means a fresh screen, so every display is filled from the stored
            // timesheet.
            loadInformation();
        }
    }

    @Override
    public void onFragmentResult(Bundle data) {
        // Handles results from the pickers opened by the child fragments. A chosen or newly
        // created jobcode replaces the jobcode and refreshes custom fields, a managed-list item
        // sets one custom field's text, and a selected user updates the user picker. Every branch
        // marks the timesheet as changed before parsing, so a parse failure still counts as an
        // edit.
        if (data.containsKey("selectedJobcode") || data.containsKey("newlyCreatedJobcode")) {
            timesheetFieldChanged = true;

            try {
                JSONObject jobcodeItem = new JSONObject();

                if (data.containsKey("selectedJobcode")) {
                    jobcodeItem = new JSONObject(data.getString("selectedJobcode"));
                } else if (data.containsKey("newlyCreatedJobcode")) {
                    jobcodeItem = new JSONObject(data.getString("newlyCreatedJobcode"));
                }

                // Only the "_id" of the jobcode JSON is used; the custom fields child is then
                // re-keyed to it, because the set of fields may depend on the jobcode.
                setJobcodeId(jobcodeItem.getInt("_id"));
                updateCustomFields();
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "EditManualTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else if (data.containsKey("selectedCustomFieldManagedListItem")) {
            timesheetFieldChanged = true;

            try {
                JSONObject customFieldItem = new JSONObject(data.getString("selectedCustomFieldManagedListItem"));

                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityCustomFieldsFragment);
                // The managed-list item carries both the custom field it belongs to and its own
                // id, and both are needed to place the text.
                customFieldsFragment.setManageListText(customFieldItem.getString("customfield_id"), customFieldItem.getString("_id"));

                updateCustomFields();
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "EditManualTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        } else if (data.containsKey("selectedUserId")) {
            timesheetFieldChanged = true;
            try {
                // The selected user is loaded so the picker is set from that user's local id.
                BrivaDorUser user = new BrivaDorUser(getContext(), data.getInt("selectedUserId"));
                updateSelectUserDisplay(user.getLocalId());
            } catch (BrivaDorUserException e) {
                TLog.error(LOG_TAG, "EditManualTimesheetFragment - onFragmentResult - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    private void createChildFragments() {
        SelectUserFragment selectUserFragment = new SelectUserFragment();
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        CustomFieldsFragment customFieldsFragment = new CustomFieldsFragment();
        NotesFragment notesFragment = new NotesFragment();
        AttachmentsFragment attachmentsFragment = new AttachmentsFragment();
        attachmentsFragment.setLocalTimesheetId(timesheetId);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.editManualTimesheetActivitySelectUserFragment, selectUserFragment);
        transaction.add(R.id.editManualTimesheetActivityJobcodeFragment, jobcodeFragment);
        transaction.add(R.id.editManualTimesheetActivityCustomFieldsFragment, customFieldsFragment);
        transaction.add(R.id.editManualTimesheetActivityNotesFragment, notesFragment);
        transaction.add(R.id.editManualTimesheetActivityAttachmentsFragment, attachmentsFragment);
        // commit is asynchronous; executePendingTransactions runs it now so the findFragmentById
        // lookups made later in this view's setup return the new children.
        transaction.commit();
        getChildFragmentManager().executePendingTransactions();
        // The jobcode child starts with -1 and the logged-in user, and loadInformation later sets
        // the real jobcode; rootClass tells that child which screen it belongs to.
        jobcodeFragment.localJobcodeId = -1;
        jobcodeFragment.localUserId = BrivaDorUser.getLoggedInUserId();
        jobcodeFragment.rootClass = this.getClass();
    }

    private void loadClickHandlers() {
        // In read-only mode the date and duration labels get no listeners, and
        // updatePermissionsDisplays also makes them unclickable.
        if (!readOnlyMode) {
            TextView editManualTimesheetTimeEntryEnterDateText = (TextView) view.findViewById(R.id.editManualTimesheetActivityDurationDate);
            editManualTimesheetTimeEntryEnterDateText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Both labels share one handler, which tells them apart by view id.
                    manualTimeEntryEnterTimeClickHandler(view);
                }
            });

            TextView editManualTimesheetTimeEntryEnterTimeText = (TextView) view.findViewById(R.id.editManualTimesheetActivityDurationTime);
            editManualTimesheetTimeEntryEnterTimeText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    manualTimeEntryEnterTimeClickHandler(view);
                }
            });
        }
    }

    private void init() {
        // Draws the toolbar and applies permission state before loading data, so a user with no
        // rights sees the blocking dialog right away.
        redrawNavigationBar();
        updatePermissionsDisplays();

        String timesheetString = dataHelper.getTimesheet(timesheetId);

        // On a parse failure timesheetItem stays null, and the later reads in loadInformation and
        // getUserId throw; loadInformation catches this as a NullPointerException.
        try {
            timesheetItem = new JSONObject(timesheetString);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditManualTimesheetFragment - init - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
        updatePermissionsDisplays();
        // isTimesheetDeleted shows its own dialog when the row is gone, and in that case nothing
        // is redrawn.
        if (!isTimesheetDeleted()) {
            updateTimeUILayout();
            updateDateUILayout(startDate);
            try {
                updateCustomFields();
            } catch (NullPointerException e) {
                TLog.error(LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
                TLog.error(LOG_TAG, "EditManualTimesheetFragment - repaint - stackTrace: \n" + Log.getStackTraceString(e));
            }
            updateAttachmentsFragment();
        }
    }

    /**
     * Opens the picker that matches the tapped label: a date dialog for the date label, or a
     * 24-hour hour-and-minute dialog for the duration label. The selected values are written back
     * into startDate or totalSeconds, and the matching label is redrawn.
     */
    public void manualTimeEntryEnterTimeClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: manualTimeEntryEnterTimeClickHandler");
        if (v.getId() == R.id.editManualTimesheetActivityDurationDate ||
                v.getId() == R.id.editManualTimesheetActivityDurationTime) {
            // Any dialog already showing blocks a second one, so repeated taps cannot stack
            // pickers.
            if (alertDialogHelper.isDialogShowing()) {return;}
            // Splits the duration for the time picker; for example, 5430 seconds gives hrs 1 and
            // mins (5430 - 3600) / 60 = 30, and the 30 leftover seconds are not shown.
            int hrs = (int)(totalSeconds / 3600);
            int mins = (int)((totalSeconds - (hrs * 3600)) / 60);

            switch (v.getId()) {
                case R.id.editManualTimesheetActivityDurationDate://function which runs when the enter_date_text is clicked
                    Calendar cal = Calendar.getInstance();
                    // The picker opens on the current startDate; Calendar.MONTH is zero-based,
                    // which is the form DatePickerDialog expects.
                    cal.setTime(dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd"));
                    try{
                        manualDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                startDate = "";
                                startDate += String.valueOf(year);
                                startDate += "-";
                                // DatePicker months are zero-based, so 1 is added; monthOfYear 0
                                // and dayOfMonth 5 give "-1-5" at the end of the built string.
                                startDate += String.valueOf(monthOfYear + 1);
                                startDate += "-";
                                startDate += String.valueOf(dayOfMonth);
                                // The unpadded string is passed through dateTimeHelper with
                                // "yyyy-MM-dd" as both the input and output pattern, so it is
                                // rendered in that same pattern.
                                startDate = dateTimeHelper.stringFromDateString(startDate, "yyyy-MM-dd", "yyyy-MM-dd");

                                dateEdited = true;
                                // updateManualDate redraws the date label, and it rebuilds
                                // startDate from manualDatePicker only if that field has been set.
                                updateManualDate();
                                TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating date.");
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        manualDatePickerDialog.show();
                    } catch (IllegalFormatConversionException e){
                        TLog.error(LOG_TAG, "EditManualTimesheetFragment - manualTimeEntryEnterTimeClickHandler - stacktrace: \n" + Log.getStackTraceString(e));
                        EditDateHoloTheme();
                    }
                    break;
                case R.id.editManualTimesheetActivityDurationTime: {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View manualTimeLayout = getActivity().getLayoutInflater().inflate(R.layout.time_in_picker, null);
                    View timePickerLayout = manualTimeLayout.findViewById(R.id.timePickerLayout);
                    manualTimePicker = UIHelper.setTimePicker(timePickerLayout);
                    // In 24-hour view the hour can be 0 to 23, so a duration picked here is at
                    // most 23 h 59 min.
                    manualTimePicker.setIs24HourView(true);
                    //noinspection deprecation
                    manualTimePicker.setCurrentHour(hrs);
                    //noinspection deprecation
                    manualTimePicker.setCurrentMinute(mins);
                    // The picker is kept in a field so the OK handler can read it in
                    // updateManualTime.
                    builder.setView(manualTimeLayout);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            timeEdited = true;
                            updateManualTime();
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time");
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Do nothing
                        }
                    });
                    // Not cancelable: only OK changes the duration, and Cancel leaves totalSeconds
                    // and timeEdited as they were.
                    builder.setCancelable(false);
                    alertDialogHelper.showDialog(builder, layout, true);
                    break;
                }
            }
        }
        TLog.debug2(LOG_TAG, "END: manualTimeEntryEnterTimeClickHandler");
    }

    /**
     * Fallback date picker, offered only when dataHelper reports edit permission. Its OK button
     * updates startDate, marks the date as edited and redraws the label.
     */
    private void EditDateHoloTheme(){
        // Datepicker configured to simulate the Holo theme
        if (dataHelper.canEditTimesheets()){
            // Same guard as the main handler, so the fallback never opens over another dialog.
            if (alertDialogHelper.isDialogShowing()) {return;}
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View timePickerLayout = inflater.inflate(R.layout.date_picker, null);
            Date startTime = dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd");
            View datePickerLayout = timePickerLayout.findViewById(R.id.datePickerLayout);
            manualDatePicker = UIHelper.setDatePicker(datePickerLayout);

            // The picker is seeded from startDate converted to a full timestamp string, the form
            // HelperLibrary.formatDatePicker takes here, along with the label the helper fills.
            HelperLibrary.formatDatePicker(manualDatePicker, dateTimeHelper.stringFromDate(startTime, "yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView)timePickerLayout.findViewById(R.id.datePickerText));
            builder.setView(timePickerLayout);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startDate = "";
                    startDate += String.valueOf(manualDatePicker.getYear());
                    startDate += "-";
                    // getMonth is zero-based, so 1 is added before the date string is built, as in
                    // the main date dialog.
                    startDate += String.valueOf(manualDatePicker.getMonth() + 1);
                    startDate += "-";
                    startDate += String.valueOf(manualDatePicker.getDayOfMonth());
                    startDate = dateTimeHelper.stringFromDateString(startDate, "yyyy-MM-dd", "yyyy-MM-dd");
                    dateEdited = true;
                    updateDateUILayout(startDate);
                    TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating date.");
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Do nothing
                }
            });
            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, getActivity(), false);
        }
    }

    /**
     * Collects every edited value from the fields and child fragments and saves them through
     * dataHelper. The save action flag depends on permission: a full edit when the user may edit
     * timesheets, otherwise a notes-only edit with the same arguments. It returns false when the
     * save reports failure or throws TimesheetInvalidException, whose title and message are shown
     * in an alert.
     */
    private boolean saveTimesheet() {
        String timesheetNotes = getTimesheetNotes();
        String currentTimesheetJSONObject = getTimesheetJSONObject();
        // The duration is rebuilt from hours and minutes by getDuration, not taken from
        // totalSeconds directly.
        Integer duration = getDuration();
        Integer userId = getUserId();
        Integer jobcodeId = getJobcodeId();
        Integer timesheetId = getTimesheetId();
        HashMap<Integer, String> customFields = getCustomFields();

        boolean timesheetSaved = false;

        if (BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId())) {
            try {
                timesheetSaved = dataHelper.saveManualTimesheet(timesheetId, userId, jobcodeId, startDate, customFields, duration, timesheetNotes, currentTimesheetJSONObject, Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT);
            } catch (TimesheetInvalidException e) {
                TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
            }

        } else {
            try {
                timesheetSaved = dataHelper.saveManualTimesheet(timesheetId, userId, jobcodeId, startDate, customFields, duration, timesheetNotes, currentTimesheetJSONObject, Flags.FLAG_SAVE_TIMESHEET_ACTION_NOTES_EDITED);
            } catch (TimesheetInvalidException e) {
                TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
            }
        }

        // Pending attachment updates are saved and the save tap is tracked whatever the timesheet
        // result was.
        AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityAttachmentsFragment);
        attachmentsFragment.savePendingAttachmentUpdates();

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.EDITMANUALTIMEENTRY_SAVE, null);
        return timesheetSaved;
    }

    /**
     * Fills every display from timesheetItem on a fresh start. User, jobcode, custom fields and
     * notes go to the children, and the date and duration go to the labels. A missing member or a
     * null timesheetItem stops the load at that point and is only logged, which leaves the later
     * displays empty.
     */
    private void loadInformation() {
        JSONObject timesheetJSONObject;
        try {
            timesheetJSONObject = new JSONObject(timesheetItem.getString("json_object"));

            updateSelectUserDisplay(timesheetItem.getInt("user_id"));
            updateJobcodeDisplay();
            displayInitialCustomFields();
            displayInitialNotesDisplay(timesheetJSONObject.getString("notes"));

            // The stored date must be in "yyyy-MM-dd" form, the pattern used by every later parse
            // and rebuild of startDate.
            startDate = timesheetItem.getString("date");
            String displayStartDate = dateTimeHelper.stringFromDateString(startDate, "yyyy-MM-dd", "MMM d, yyyy");
            ((TextView) view.findViewById(R.id.editManualTimesheetActivityDurationDate)).setText(displayStartDate);

            // The duration is stored as a string inside json_object, so it is parsed to an int; a
            // non-numeric value would throw NumberFormatException, which is not caught here.
            totalSeconds = Integer.valueOf(timesheetJSONObject.getString("duration"));
            String formattedDate = DateTimeHelper.getDisplayFormattedHoursMinutesString(getContext(), totalSeconds);
            ((TextView) view.findViewById(R.id.editManualTimesheetActivityDurationTime)).setText(formattedDate);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditManualTimesheetFragment - loadInformation - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "EditManualTimesheetFragment - loadInformation - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    private void displayInitialNotesDisplay(String notes) {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityNotesFragment);

        boolean notesEnabled = BrivaDorSetting.areNotesEnabled();
        // Notes are shown when the setting enables them, and also when it is off but the entry
        // already has notes, so existing text is never hidden.
        boolean notesVisible = (notesEnabled || !notes.isEmpty());
        notesFragment.setIsVisible(notesVisible);

        if (notesVisible) {
            // The text and the original notes are set only when the child has no notes yet, so
            // text the user has already typed is not overwritten.
            if (!notesFragment.hasNotes()) {
                notesFragment.setNotes(notes);
                originalTimesheetNotes = notes;
            }
            // Notes stay read-only when the setting is off, even though existing notes are shown.
            notesFragment.setIsSelectable(notesEnabled);
        }
    }

    private void displayInitialCustomFields() {
        try {
            CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityCustomFieldsFragment);
            customFieldsFragment.setIsReadOnlyMode(readOnlyMode);
            // The custom fields child loads its values from the stored timesheet by its "_id", and
            // it is editable only for users allowed to edit timesheets.
            customFieldsFragment.initializeCustomFieldsUsingCurrentTimesheetData(timesheetItem.getInt("_id"), BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()));
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditManualTimesheetActvitity - displayInitialCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    private void updateJobcodeDisplay() {
        try {
            // Sets the stored jobcode, allows changing it only with timesheet edit rights, and
            // offers PTO jobcodes only when the user has at least one assigned jobcode of type
            // "pto".
            setJobcodeId(timesheetItem.getInt("jobcode_id"));
            setJobcodeIsEditingTimesheet(BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()));
            boolean includePtoJobcodes = BrivaDorJobcode.getAssignedJobcodesByType("pto", true).size() > 0;
            setJobcodeIncludePtoJobcodes(includePtoJobcodes);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditManualTimesheetActvitity - updateJobcodeDisplay - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    private void updateSelectUserDisplay(int userId) {
        try {
            // Any failure in the lookup or the setters is logged and leaves the picker as it was.
            SelectUserFragment selectUserFragment = (SelectUserFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivitySelectUserFragment);
            selectUserFragment.setIsVisible(showUserName);
            selectUserFragment.setUserId(userId);
            // The user can be changed only with timesheet edit rights; showUserName only controls
            // visibility.
            selectUserFragment.setIsSelectable(BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()));
        } catch (Exception e) {
            TLog.error(LOG_TAG, "EditManualTimesheetActvitity - updateSelectUserDisplay - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Re-keys the custom fields child to the jobcode currently shown by the jobcode child and
     * reapplies read-only mode.
     */
    private void updateCustomFields() {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityCustomFieldsFragment);
        customFieldsFragment.setIsReadOnlyMode(readOnlyMode);
        customFieldsFragment.setLocalJobcodeId(getJobcodeId());
    }

    private void updatePermissionsDisplays() {
        // With neither timesheet nor notes edit rights, a non-cancelable dialog is shown whose
        // only button finishes the activity; it runs from init and repaint, so rights revoked
        // while the screen is open are caught on the next redraw.
        if (!BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()) &&
                !BrivaDorUser.canEditNotes()) {
            if (alertDialogHelper.isDialogShowing()) {return;}
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("ERROR");
            builder.setMessage("Your manage timesheet permissions have been revoked. Please speak with your manager if you believe this to be an error.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, layout, false);
        }

        // Read-only mode greys out and disables the date and duration labels; otherwise the
        // theme's edit-text background is resolved and reapplied so they look editable again after
        // a mode change.
        if (readOnlyMode) {
            view.findViewById(R.id.editManualTimesheetActivityDurationDate).setClickable(false);
            view.findViewById(R.id.editManualTimesheetActivityDurationTime).setClickable(false);

            view.findViewById(R.id.editManualTimesheetActivityDurationDate).setBackgroundColor(getResources().getColor(R.color.lightGray));
            view.findViewById(R.id.editManualTimesheetActivityDurationTime).setBackgroundColor(getResources().getColor(R.color.lightGray));
        } else {
            view.findViewById(R.id.editManualTimesheetActivityDurationDate).setClickable(true);
            view.findViewById(R.id.editManualTimesheetActivityDurationTime).setClickable(true);

            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(android.R.attr.editTextBackground, typedValue, true);
            view.findViewById(R.id.editManualTimesheetActivityDurationDate).setBackgroundResource(typedValue.resourceId);
            view.findViewById(R.id.editManualTimesheetActivityDurationTime).setBackgroundResource(typedValue.resourceId);
        }
    }

    private void updateManualTime() {
        // Converts the picked hour and minute back to seconds; for example, 2 h 15 min gives 2 ×
        // 3600 + 15 × 60 = 8100.
        totalSeconds = (manualTimePicker.getCurrentHour() * 3600) + (manualTimePicker.getCurrentMinute() * 60);
        updateTimeUILayout();
    }

    private void updateTimeUILayout() {
        String formattedDate = DateTimeHelper.getDisplayFormattedHoursMinutesString(getContext(), totalSeconds);
        ((TextView) view.findViewById(R.id.editManualTimesheetActivityDurationTime)).setText(formattedDate);
    }

    private void updateManualDate() {
        if(manualDatePicker != null){
            startDate = "";
            startDate += String.valueOf(manualDatePicker.getYear());
            startDate += "-";
            startDate += String.valueOf(manualDatePicker.getMonth() + 1);
            startDate += "-";
            startDate += String.valueOf(manualDatePicker.getDayOfMonth());
            startDate = dateTimeHelper.stringFromDateString(startDate, "yyyy-MM-dd", "yyyy-MM-dd");
        }
        updateDateUILayout(startDate);
    }

    private void updateDateUILayout(String date) {
        // startDate is always kept as "yyyy-MM-dd" and shown as, for example, "Mar 5, 2021"-style
        // "MMM d, yyyy" text.
        String displayStartDate = dateTimeHelper.stringFromDateString(date, "yyyy-MM-dd", "MMM d, yyyy");
        ((TextView) view.findViewById(R.id.editManualTimesheetActivityDurationDate)).setText(displayStartDate);
    }

    private void updateAttachmentsFragment() {
        AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityAttachmentsFragment);
        // Re-keys the attachments child to this timesheet on each repaint.
        attachmentsFragment.setLocalTimesheetId(getTimesheetId());
    }

    private int getTimesheetId() {
        return timesheetId;
    }

    private int getUserId() {
        // Returns 0 if the stored user_id cannot be read. When the picker is shown, its value is
        // returned even if the user never changed it.
        int userId = 0;
        try {
            if(showUserName) {
                SelectUserFragment selectUserFragment = (SelectUserFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivitySelectUserFragment);
                userId = selectUserFragment.getUserId();
            } else {
                userId = timesheetItem.getInt("user_id");
            }

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditManualTimesheetFragment - getUserId - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return(userId);
    }

    private Integer getJobcodeId() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityJobcodeFragment);
        return jobcodeFragment.getJobcodeId();
    }

    private void setJobcodeId(int jobcodeId) {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityJobcodeFragment);
        jobcodeFragment.setJobcodeAndUserId(jobcodeId, BrivaDorUser.getLoggedInUserId());
    }

    private void setJobcodeIsEditingTimesheet(boolean isEditing) throws JSONException {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityJobcodeFragment);
        jobcodeFragment.setIsEdittingTimesheet(isEditing);
        jobcodeFragment.setIsSelectable(isEditing);
        jobcodeFragment.setIsReadOnlyMode(readOnlyMode);
    }

    private void setJobcodeIncludePtoJobcodes(boolean includePtoJobcodes) throws JSONException {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityJobcodeFragment);
        jobcodeFragment.includePtoJobcodes(includePtoJobcodes);
    }

    private int getDuration() {
        // Splits totalSeconds into whole hours and minutes for
        // dataHelper.getManualTimesheetSeconds; for example, 5430 gives 1 and 30, and any leftover
        // seconds under a minute are not passed on.
        int hours = (totalSeconds / 3600);
        int minutes = (totalSeconds - (hours * 3600)) / 60;
        return (dataHelper.getManualTimesheetSeconds(hours, minutes));
    }

    private String getTimesheetNotes() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityNotesFragment);
        return notesFragment.getNotes();
    }

    private String getTimesheetJSONObject() {
        // An empty string is returned when json_object cannot be read, and that value is passed to
        // the save call as it is.
        String timesheetJsonText = "";
        try {
            timesheetJsonText = timesheetItem.getString("json_object");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditManualTimesheetFragment - getTimesheetJSONObject - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return timesheetJsonText;
    }

    private HashMap<Integer, String> getCustomFields() {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editManualTimesheetActivityCustomFieldsFragment);
        return customFieldsFragment.getCustomFields();
    }

    /**
     * Re-reads the timesheet by id each time it is called; an empty result counts as deleted and
     * shows a dialog that finishes the activity on OK. When another dialog is already showing, it
     * still returns true but shows nothing.
     */
    private boolean isTimesheetDeleted() {
        boolean deleted = true;
        String latestTimesheetJSON = dataHelper.getTimesheet(timesheetId);
        if (latestTimesheetJSON.equals("")) {
            if (alertDialogHelper.isDialogShowing()) {return deleted;}
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("ERROR");
            builder.setMessage("Oops! This timesheet has been deleted.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, layout, false);
        } else {
            deleted = false;
        }

        return deleted;
    }

    @Override
    protected void redrawNavigationBar() {
        super.redrawNavigationBar();
        // The save label is always shown, but the button container appears only outside read-only
        // mode.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        if (!readOnlyMode) {
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
        }
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        TLog.debug2(LOG_TAG, "BEGIN: onMenuItemSelected");
        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                // The timesheet is checked for deletion just before saving, so a row removed while
                // the screen was open is never saved; in that case the method returns early and
                // skips the end log.
                if (!isTimesheetDeleted()) {
                    boolean timesheetSaved = saveTimesheet();
                    if (timesheetSaved) {
                        Intent intent = new Intent();
                        // On success the caller receives RESULT_OK with a "timesheet_edited" flag;
                        // on failure the screen stays open with a toast, so the user can retry.
                        intent.putExtra("timesheet_edited", true);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(BrivaDorMobile.getContext(), "Unable to save timesheets", Toast.LENGTH_LONG).show();
                    }
                } else {
                    return;
                }
                break;
            default:
                TLog.info(LOG_TAG, "Unknown toolbar item selected");
                break;
        }

        TLog.debug2(LOG_TAG, "END: onMenuItemSelected");
    }
}
