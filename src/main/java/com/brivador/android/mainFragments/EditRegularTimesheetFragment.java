/*
 * Presents a stored regular timesheet for editing: it loads the record by id, spreads user,
 * jobcode, custom fields, notes, location and attachments over six child fragments, and keeps
 * clock-in and clock-out date and time in its own fields. Picker dialogs change those fields, and
 * each change recomputes the total time, marking fields red when the start is not before the end.
 * Saving compares the edited values with the stored record to pick an edit flag, passes everything
 * to the data helper, then commits pending attachments. Back navigation asks before discarding
 * changes, and instance state carries the times across recreation.
 */
package com.brivador.android.mainFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import com.brivador.android.nestedFragments.LocationFragment;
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

/**
 * Screen fragment for one timesheet; it must be given a "timesheetId" string argument and may be
 * given a "showUserName" boolean.
 */
public class EditRegularTimesheetFragment extends BrivaDorFragment {

    /**
     * Bundle keys used by onSaveInstanceState and onViewStateRestored; each key is written on save
     * and read back under the same name, so renaming one on only one side silently loses that
     * value after recreation.
     */
    private final String SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTHOURS = "editRegularTimeEntryStartHours";
    private final String SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTMINUTES = "editRegularTimeEntryStartMinutes";
    private final String SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTDATE = "editRegularTimeEntryStartDate";
    private final String SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ENDHOURS = "editRegularTimeEntryEndHours";
    private final String SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ENDMINUTES = "editRegularTimeEntryEndMinutes";
    private final String SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ENDDATE = "editRegularTimeEntryEndDate";
    private final String SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_TIMEEDITED = "editRegularTimeEntryTimeEdited";
    private final String SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ORIGINALNOTES= "editRegularTimeEntryOriginalNotes";
    private final String SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_CUSTOMFIELDS = "editRegularTimeEntryCustomFields";
    public final String LOG_TAG = getClass().getName();

    /**
     * Local id of the timesheet being edited, parsed from the fragment arguments and used for
     * every lookup through dataHelper and for the attachments fragment.
     */
    private int timesheetId;
    /**
     * Stored timesheet row as JSON, read in init; it is the baseline that isTimeInEdited and
     * isTimeOutEdited compare against and the source of the original start, end, user id, jobcode
     * id and nested json_object.
     */
    private JSONObject timesheetItem;
    private TimePickerDialog timeInPickerDialog;
    private DatePickerDialog dateInPickerDialog;
    private TimePickerDialog timeOutPickerDialog;
    private DatePicker dateInPicker;
    private DatePickerDialog dateOutPickerDialog;
    private DatePicker dateOutPicker;
    /**
     * Clock-in date in yyyy-MM-dd form; combined with startHour and startMin in getClockInTime to
     * build the full timestamp.
     */
    private String startDate;
    private int startHour;
    private int startMin;
    private int endHour = 0;
    private int endMin = 0;
    /**
     * Clock-out date in yyyy-MM-dd form; null or empty means the timesheet is still on the clock,
     * and every reader checks both cases because a restored state turns null into an empty string.
     */
    private String endDate = null;
    /**
     * Remembers which side the user changed most recently, so the total-time check knows whether
     * to paint the time-in or the time-out fields red when the range is invalid.
     */
    private boolean timeInUpdatedLast = false;
    private boolean showUserName;
    /**
     * Set by every date or time picker callback; together with timesheetFieldChanged, a notes
     * difference and dirty attachments it decides whether back navigation must ask before
     * discarding.
     */
    private boolean timeEdited = false;
    private boolean timesheetFieldChanged = false;
    /**
     * Notes text as first loaded; back navigation compares the current notes against it to detect
     * unsaved note edits.
     */
    private String originalTimesheetNotes = "";

    /**
     * True only when the logged-in user cannot edit timesheets but can edit notes; in that mode
     * the date and time fields get no click handlers and the save button container stays hidden.
     */
    private Boolean readOnlyMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Integer.valueOf throws NumberFormatException if the argument is missing or not numeric,
        // so callers must always pass the id as a numeric string.
        timesheetId = Integer.valueOf(getArguments().getString("timesheetId"));
        showUserName = getArguments().getBoolean("showUserName", false);

        // A user with neither permission gets readOnlyMode false here; that case is handled
        // instead by the revoked-permissions dialog in updatePermissionsDisplays.
        readOnlyMode = !BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()) && BrivaDorUser.canEditNotes();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = super.onCreateView(R.layout.activity_edit_regular_timesheet, inflater, container, savedInstanceState);
        setTitle(R.string.activity_edit_regular_timesheet_title);
        layout.setTextIconText(R.id.toolbar_textIcon,
                getString(R.string.activity_edit_regular_timesheet_save_timesheet_button_label));

        // Child fragments are created only on a fresh start; after recreation the child fragment
        // manager restores them itself, and adding them again would stack duplicates in the same
        // containers.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        // init must run before the click handlers and before onViewStateRestored, because it loads
        // timesheetItem, which loadInformation and the edit checks read.
        init();
        loadClickHandlers();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.EDITTIMESHEET);
    }

    @Override
    protected Boolean onBackPressed() {
        Boolean result;
        // Four sources of unsaved work are checked: picked times, a changed user, jobcode or
        // custom field, notes differing from the loaded text, and pending attachment changes.
        if ((timeEdited || timesheetFieldChanged || !(getTimesheetNotes().equals(originalTimesheetNotes)) ||
                isAttachmentDirty())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TSAlertDialog);
            builder.setMessage(getActivity().getString(R.string.activity_create_timesheet_discard_changes_dialog_title));
            builder.setPositiveButton(getActivity().getString(R.string.activity_create_timesheet_discard),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        //clean up files not associated with this timesheet
                        AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityAttachmentsFragment);
                        // Pending attachment changes are dropped before leaving so files added
                        // during this edit do not remain attached to nothing.
                        attachmentsFragment.cleanUpPendingAttachmentUpdates();

                        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.EDITTIMESHEET_CANCEL, null);
                        layout.abort();
                    }
                });

            builder.setNegativeButton(getActivity().getString(R.string.activity_create_timesheet_keep_editing),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, getActivity(), false);
            // Returning false keeps the screen open; leaving then happens only through the discard
            // button, which calls layout.abort.
            result = false;
        } else {
            //clean up files not associated with this timesheet
            AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityAttachmentsFragment);
            attachmentsFragment.cleanUpPendingAttachmentUpdates();

            // Nothing was changed, so pending attachments are still cleaned up and true lets the
            // back navigation proceed.
            result = true;
        }

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        TLog.info(LOG_TAG, "Saving instance state");

        savedInstanceState.putInt(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTHOURS, startHour);
        savedInstanceState.putInt(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTMINUTES, startMin);
        savedInstanceState.putString(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTDATE, startDate);
        savedInstanceState.putInt(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ENDHOURS, endHour);
        savedInstanceState.putInt(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ENDMINUTES, endMin);
        // A null endDate is stored as an empty string, so after restore the on-the-clock state is
        // recognised through the isEmpty checks rather than the null check.
        savedInstanceState.putString(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ENDDATE, endDate != null ? endDate : "");
        savedInstanceState.putBoolean(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_TIMEEDITED, timeEdited);
        savedInstanceState.putString(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ORIGINALNOTES, originalTimesheetNotes);
        final HashMap<Integer, String> customFields = getCustomFields();
        // Custom fields are saved only when the fragment returns a map; a null result simply
        // leaves the key out, and restore then skips that step.
        if(customFields != null) {
            savedInstanceState.putSerializable(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_CUSTOMFIELDS, customFields);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // The start-hours key acts as the marker that the whole group of time fields was
            // saved, so all of them are read back together or none are.
            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTHOURS)) {
                startHour = savedInstanceState.getInt(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTHOURS);
                startMin = savedInstanceState.getInt(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTMINUTES);
                startDate =  savedInstanceState.getString(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_STARTDATE);
                endHour = savedInstanceState.getInt(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ENDHOURS);
                endMin = savedInstanceState.getInt(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ENDMINUTES);
                endDate = savedInstanceState.getString(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ENDDATE);
                timeEdited = savedInstanceState.getBoolean(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_TIMEEDITED);
                originalTimesheetNotes = savedInstanceState.getString(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_ORIGINALNOTES);
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_CUSTOMFIELDS)) {
                @SuppressWarnings("unchecked")
                final HashMap<Integer, String> customFields = (HashMap<Integer, String>) savedInstanceState.getSerializable(SAVEINSTANCEKEY_EDITREGULARTIMEENTRY_CUSTOMFIELDS);
                // The jobcode id is set on the custom fields fragment before its values are
                // restored so the restored fields are matched against the current jobcode; an
                // empty map is ignored.
                if (customFields != null && customFields.size() > 0) {
                    CustomFieldsFragment customFieldsFragment =
                            (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityCustomFieldsFragment);
                    customFieldsFragment.setLocalJobcodeId(getJobcodeId());
                    customFieldsFragment.initializeCustomFieldsFromHashMap(customFields, true);
                }
            }

            // On restore the screen is rebuilt from the restored fields through repaint; on a
            // fresh start loadInformation reads everything from the stored timesheet instead.
            repaint();

        } else {
            loadInformation();
        }
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        // Handles results from child screens by key: a picked or newly created jobcode, a picked
        // managed-list item for a custom field, or a picked user; any other bundle is ignored.
        if (bundle.containsKey("selectedJobcode") || bundle.containsKey("newlyCreatedJobcode")) {
                // The change flag is set before parsing, so even a bundle whose JSON fails to
                // parse still counts as an unsaved change for back navigation.
                timesheetFieldChanged = true;
                try {
                    JSONObject jobcodeItem = new JSONObject();
                    if (bundle.containsKey("selectedJobcode")) {
                        jobcodeItem = new JSONObject(bundle.getString("selectedJobcode"));
                    } else if (bundle.containsKey("newlyCreatedJobcode")) {
                        jobcodeItem = new JSONObject(bundle.getString("newlyCreatedJobcode"));
                    }

                    // Notes and custom fields are refreshed after the jobcode id changes because
                    // both fragments take the jobcode id through updateNotes and
                    // updateCustomFields.
                    setJobcodeId(jobcodeItem.getInt("_id"));

                    updateNotes();
                    updateCustomFields();

                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "EditRegularTimesheetFragment - onFragmentResult - stackTrace: \n" +
                            Log.getStackTraceString(e));
                }
            } else if (bundle.containsKey("selectedCustomFieldManagedListItem")) {

                timesheetFieldChanged = true;

                try {
                    JSONObject customFieldItem = new JSONObject(bundle.getString("selectedCustomFieldManagedListItem"));
                    CustomFieldsFragment customFieldsFragment =
                            (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityCustomFieldsFragment);
                    // The picked item carries both the custom field id and the item id; the
                    // fragment uses the pair to set that field's displayed value.
                    customFieldsFragment.setManageListText(customFieldItem.getString("customfield_id"), customFieldItem.getString("_id"));

                    updateCustomFields();
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "EditRegularTimesheetFragment - onFragmentResult - stackTrace: \n" +
                            Log.getStackTraceString(e));
                }
            } else if (bundle.containsKey("selectedUserId")) {
                timesheetFieldChanged = true;

                try {
                    BrivaDorUser user = new BrivaDorUser(getContext(), bundle.getInt("selectedUserId"));
                    // The user is rebuilt from the picked id so the display receives the local id;
                    // if loading fails, the error is logged and the display keeps its previous
                    // user.
                    updateSelectUserDisplay(user.getLocalId());
                } catch (BrivaDorUserException e) {
                    TLog.error(LOG_TAG, "EditRegularTimesheetFragment - onFragmentResult - stackTrace: \n" +
                            Log.getStackTraceString(e));
                }
        }

    }


    private void createChildFragments() {
        SelectUserFragment selectUserFragment = new SelectUserFragment();
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        CustomFieldsFragment customFieldsFragment = new CustomFieldsFragment();
        NotesFragment notesFragment = new NotesFragment();
        LocationFragment locationFragment = new LocationFragment();
        AttachmentsFragment attachmentsFragment = new AttachmentsFragment();
        // The attachments fragment is given the timesheet id before it is attached, so it knows
        // its timesheet from its first lifecycle call.
        attachmentsFragment.setLocalTimesheetId(timesheetId);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.editRegularTimesheetActivitySelectUserFragment, selectUserFragment);
        transaction.add(R.id.editRegularTimesheetActivityJobcodeFragment, jobcodeFragment);
        transaction.add(R.id.editRegularTimesheetActivityCustomFieldsFragment, customFieldsFragment);
        transaction.add(R.id.editRegularTimesheetActivityNotesFragment, notesFragment);
        transaction.add(R.id.editRegularTimesheetActivityLocationFragment, locationFragment);
        transaction.add(R.id.editRegularTimesheetActivityAttachmentsFragment, attachmentsFragment);
        transaction.commit();

        // Running the transaction at once makes the child fragments findable by container id right
        // away, which the jobcode setup below and the later init and loadInformation calls rely
        // on.
        getChildFragmentManager().executePendingTransactions();

        // The jobcode starts at -1 and the logged-in user; loadInformation later replaces it with
        // the stored jobcode through setJobcodeId.
        jobcodeFragment.localJobcodeId = -1;
        jobcodeFragment.localUserId = BrivaDorUser.getLoggedInUserId();
        jobcodeFragment.rootClass = getClass();
    }

    private void loadClickHandlers() {

        TextView editRegularTimesheetActivityTimeInDate = (TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeInDate);
        TextView editRegularTimesheetActivityTimeInTime = (TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeInTime);
        TextView editRegularTimesheetActivityTimeOutDate = (TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutDate);
        TextView editRegularTimesheetActivityTimeOutTime = (TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime);


        // In read-only mode the four date and time fields get no listeners at all, so no picker
        // can open; updatePermissionsDisplays also makes them unclickable and gray.
        if (!readOnlyMode) {
            editRegularTimesheetActivityTimeInDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeInButtonClickHandler(view);
                }
            });

            editRegularTimesheetActivityTimeInTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeInButtonClickHandler(view);
                }
            });

            editRegularTimesheetActivityTimeOutDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeOutButtonClickHandler(view);
                }
            });

            editRegularTimesheetActivityTimeOutTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeOutButtonClickHandler(view);
                }
            });
        }
    }

    private void init() {
        redrawNavigationBar();
        updatePermissionsDisplays();
        // dataHelper.getTimesheet returns the stored row as a JSON string; if parsing fails the
        // error is logged and timesheetItem keeps its previous value, which is null on first
        // creation.
        String timesheetString = dataHelper.getTimesheet(timesheetId);
        try {
            timesheetItem = new JSONObject(timesheetString);
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - init - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
    }

    @Override
    public void repaint()
    {
        redrawNavigationBar();
        updatePermissionsDisplays();
        // When the timesheet no longer exists, isTimesheetDeleted shows the deleted dialog and
        // nothing else is redrawn.
        if(!isTimesheetDeleted()) {
            // Take start time/date and put it on the screen
            updateTimeInUILayout(startHour, startMin);
            setDateLayout();

            // Take the end time/date (if available) and put it on the screen
            if (endDate != null && !endDate.isEmpty()) {
                updateTimeOutUILayout(endHour, endMin);
            } else {
                updateTimeOutUILayoutForOnTheClock();
            }

            updatedRegularTotalTimeUiLayout();
            // Notes and custom fields are refreshed from the jobcode shown in the jobcode
            // fragment; a NullPointerException from a released view is logged so the attachments
            // update still runs.
            try {
                updateNotes();
                updateCustomFields();
            }catch(NullPointerException e){
                TLog.error(LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
                TLog.error(LOG_TAG, "EditRegularTimesheetFragment - repaint - stackTrace: \n" +
                        Log.getStackTraceString(e));
            }
            updateAttachmentsFragment();
        }
    }

    //////////////////////////////////////////////////
    // Event handlers
    //////////////////////////////////////////////////
    public void timeInButtonClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: timeInButtonClickHandler");

        boolean is24HourView = true;

        // The same handler serves the time-in date and time fields; the id check ignores any other
        // view passed in.
        if (v.getId() ==R.id.editRegularTimesheetActivityTimeInDate || v.getId() == R.id.editRegularTimesheetActivityTimeInTime) {
            // Only one dialog may be open at once, so a second tap while any dialog is showing
            // does nothing.
            if(alertDialogHelper.isDialogShowing()){
                return; // Other dialog already open
            }

            switch (v.getId()) {
                case R.id.editRegularTimesheetActivityTimeInDate:
                    // Clock In Date
                    Calendar cal = Calendar.getInstance();
                    // The date picker opens on the current startDate; Calendar.MONTH is
                    // zero-based, which matches what DatePickerDialog expects.
                    cal.setTime(dateTimeHelper.dateFromString(startDate,"yyyy-MM-dd"));
                    try {
                        dateInPickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                startDate = "";
                                startDate += String.valueOf(year);
                                // The picker month is zero-based, so one is added: monthOfYear 0
                                // with dayOfMonth 7 gives "-1-7"; the result is then passed
                                // through stringFromDateString with yyyy-MM-dd as both input and
                                // output pattern.
                                startDate += "-" + String.valueOf(monthOfYear+1);
                                startDate += "-" + String.valueOf(dayOfMonth);

                                startDate = dateTimeHelper.stringFromDateString(startDate,"yyyy-MM-dd","yyyy-MM-dd");
                                timeEdited = true;
                                // updateDateIn rebuilds startDate from the same dialog's picker
                                // and redraws the dates, after which the total time is recomputed
                                // against the new start.
                                updateDateIn();
                                updatedRegularTotalTimeUiLayout();
                                TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time in date.");
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH));

                        HelperLibrary.formatDatePicker(dateInPickerDialog.getDatePicker(), dateTimeHelper.stringFromDate(cal.getTime(),"yyyy-MM-dd'T'HH:mm:ssZ"),true, null);
                        dateInPickerDialog.show();

                    } catch (IllegalFormatConversionException e) {
                        TLog.error(LOG_TAG, "EditRegularTimesheetFragment - timeInButtonClickHandler - stacktrace: \n" +
                                Log.getStackTraceString(e));

                        // If the platform date picker throws IllegalFormatConversionException, a
                        // dialog built from the app's own date_picker layout is shown instead.
                        EditStartDateHoloTheme();
                    }

                    break;
                case R.id.editRegularTimesheetActivityTimeInTime:

                    // The time picker shows a 12-hour clock only when the time format setting is
                    // 12; any other value gives a 24-hour clock.
                    if (BrivaDorSetting.getTimeFormat() == 12) {
                        is24HourView = false;
                    } else {
                        is24HourView = true;
                    }

                    timeInPickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Marking time-in as updated last makes an invalid range paint the
                            // time-in fields red rather than the time-out fields.
                            timeInUpdatedLast = true;
                            timeEdited = true;
                            updateTimeInDisplay(hourOfDay, minute);
                            updatedRegularTotalTimeUiLayout();
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time in time.");
                        }
                    }, startHour, startMin, is24HourView);
                    timeInPickerDialog.show();
                    break;
                default:
                    break;
            }
        }
        TLog.debug2(LOG_TAG, "END: timeInButtonClickHandler");
    }

    /**
     * Alternate start-date dialog used when the platform picker fails; it opens only when the user
     * can edit timesheets and no other dialog is showing, and its initial date comes from
     * startDate.
     */
    private void EditStartDateHoloTheme() {

        if (dataHelper.canEditTimesheets() && !alertDialogHelper.isDialogShowing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(BrivaDorMobile.LAYOUT_INFLATER_SERVICE);
            View timePickerLayout = layoutInflater.inflate(R.layout.date_picker, null);

            Date startTime = dateTimeHelper.dateFromString(startDate,"yyyy-MM-dd");
            View datePickerLayout = timePickerLayout.findViewById(R.id.datePickerLayout);
            dateInPicker = UIHelper.setDatePicker(datePickerLayout);

            HelperLibrary.formatDatePicker(dateInPicker, dateTimeHelper.stringFromDate(startTime,"yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) timePickerLayout.findViewById(R.id.datePickerText));

            builder.setView(timePickerLayout);
            // OK builds startDate from the picker the same way as the platform dialog, adding one
            // to the zero-based month, and sets timeEdited; the on-screen date is redrawn by the
            // next setDateLayout or repaint call.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startDate = "";
                    startDate += String.valueOf(dateInPicker.getYear());
                    startDate += "-" + String.valueOf(dateInPicker.getMonth()+1);
                    startDate += "-" + String.valueOf(dateInPicker.getDayOfMonth());

                    startDate = dateTimeHelper.stringFromDateString(startDate,"yyyy-MM-dd","yyyy-MM-dd");
                    timeEdited = true;
                    TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time in date.");
                }
            });

            // Cancel leaves startDate and timeEdited untouched.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
           builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, getActivity(), false);
        }
    }

    public void timeOutButtonClickHandler(View v) {
        TLog.debug2(LOG_TAG, "BEGIN: timeOutButtonClickHandler");

        int minute;
        int hour;

        boolean is24HourView = true;

        // Mirror of the time-in handler for the clock-out date and time fields, with extra
        // handling for a timesheet that has no end yet.
        if (v.getId() == R.id.editRegularTimesheetActivityTimeOutDate || v.getId() == R.id.editRegularTimesheetActivityTimeOutTime) {

            if(alertDialogHelper.isDialogShowing()){
                return; // Other dialog already open
            }

            switch (v.getId()) {
                case R.id.editRegularTimesheetActivityTimeOutDate:
                    // Clock Out Date
                    Calendar cal = Calendar.getInstance();
                    // With no end date the picker opens on the date from
                    // dateToISO8601String(null), the same value setDateLayout shows as the
                    // clock-out date while on the clock.
                    cal.setTime(dateTimeHelper.dateFromString((endDate != null && !endDate.isEmpty() ? endDate : dateTimeHelper.dateToISO8601String(null))
                            ,"yyyy-MM-dd"));
                    try {
                        dateOutPickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // If there is no end date yet (still on the clock), the hour
                                // and minute are first set from dateObjectFromISO8601(null). The
                                // new date is then applied, and updateTimeOutDisplay below writes
                                // that hour and minute back.
                                if(endDate == null || endDate.isEmpty()) {
                                    endHour = dateTimeHelper.getHourOfDay(dateTimeHelper.dateObjectFromISO8601(null));
                                    endMin = dateTimeHelper.getMinute(dateTimeHelper.dateObjectFromISO8601(null));
                                }

                                endDate = "";
                                endDate += String.valueOf(year);
                                endDate += "-" + String.valueOf(monthOfYear+1);
                                endDate += "-" + String.valueOf(dayOfMonth);
                                endDate = dateTimeHelper.stringFromDateString(endDate,"yyyy-MM-dd","yyyy-MM-dd");
                                timeEdited = true;
                                // updateDateOut rebuilds endDate from the dialog's picker and
                                // redraws both dates before the end time is written and the total
                                // recomputed.
                                updateDateOut();
                                updateTimeOutDisplay(endHour, endMin);
                                updatedRegularTotalTimeUiLayout();
                                TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time out date.");
                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH));
                        // The latest selectable clock-out date is the moment the dialog is built,
                        // so an end date after today cannot be picked.
                        dateOutPickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                        dateOutPickerDialog.show();

                    }catch (IllegalFormatConversionException e){
                        TLog.error(LOG_TAG, "EditRegularTimesheetFragment - timeOutButtonClickHandler - stacktrace: \n" +
                                Log.getStackTraceString(e));
                        EditEndDateHoloTheme();


                    }

                    break;
                case R.id.editRegularTimesheetActivityTimeOutTime:

                    // An existing end opens the time picker at the stored end hour and minute;
                    // otherwise it opens at the current time formatted by the data helper.
                    if(endDate != null && !endDate.isEmpty()) {
                        hour = endHour;
                        minute = endMin;
                    } else {
                        // No end yet: start the picker at the current time
                        Date nowDate = dateTimeHelper.dateObjectFromISO8601(null);
                        HashMap<String,Object> formattedTime =
                                dataHelper.getFormattedTimeHelper(dateTimeHelper.dateToISO8601String(nowDate));

                        hour = (int) formattedTime.get("formattedHours");
                        minute = (int) formattedTime.get("formattedMins");
                    }

                    if (BrivaDorSetting.getTimeFormat() == 12) {
                        is24HourView = false;
                    } else {
                        is24HourView = true;
                    }

                    timeOutPickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            timeInUpdatedLast = false;
                            timeEdited = true;

                            // Picking only a time while on the clock fills endDate with today's
                            // date, so getClockOutTime then has a full date and time to build
                            // from.
                            if(endDate != null && !endDate.isEmpty()) {
                                //not changing end date
                            }else {
                                endDate = dateTimeHelper.stringFromDateString(dateTimeHelper.dateToISO8601String(new Date()),
                                        "yyyy-MM-dd", "yyyy-MM-dd");

                                setDateLayout();
                            }

                            // endHour and endMin are replaced by the picked values before the
                            // total is recomputed.
                            updateTimeOutDisplay(hourOfDay, minute);
                            updatedRegularTotalTimeUiLayout();
                            TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time out time.");
                        }
                    }, hour, minute, is24HourView);

                    timeOutPickerDialog.show();
                    break;
                default:
                    break;
            }
        }
        TLog.debug2(LOG_TAG, "END: timeOutButtonClickHandler");
    }

    /**
     * Alternate end-date dialog used when the platform picker fails; it requires edit permission
     * and no open dialog, and its picker is initialised from startDate.
     */
    private void EditEndDateHoloTheme() {

        if (dataHelper.canEditTimesheets() && !alertDialogHelper.isDialogShowing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(BrivaDorMobile.LAYOUT_INFLATER_SERVICE);
            View timePickerLayout = layoutInflater.inflate(R.layout.date_picker, null);

            Date startTime = dateTimeHelper.dateFromString(startDate,"yyyy-MM-dd");
            View datePickerLayout = timePickerLayout.findViewById(R.id.datePickerLayout);
            dateOutPicker = UIHelper.setDatePicker(datePickerLayout);

            HelperLibrary.formatDatePicker(dateOutPicker, dateTimeHelper.stringFromDate(startTime,"yyyy-MM-dd'T'HH:mm:ssZ"), true, (TextView) timePickerLayout.findViewById(R.id.datePickerText));

            builder.setView(timePickerLayout);
            // OK builds endDate from the picker, adding one to the zero-based month, and sets
            // timeEdited; the date label is redrawn by the next setDateLayout or repaint call.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    endDate = "";
                    endDate += String.valueOf(dateOutPicker.getYear());
                    endDate += "-" + String.valueOf(dateOutPicker.getMonth()+1);
                    endDate += "-" + String.valueOf(dateOutPicker.getDayOfMonth());

                    endDate = dateTimeHelper.stringFromDateString(endDate,"yyyy-MM-dd","yyyy-MM-dd");
                    timeEdited = true;

                    TLog.info(LOG_TAG, "User selected done on alert dialog.  Updating time out date.");
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(false);
            alertDialogHelper.showDialog(builder, getActivity(), false);
        }
    }

    //////////////////////////////////////////////////
    // Save method
    //////////////////////////////////////////////////
    private boolean saveTimesheet()
    {
        // All values are gathered before saving: clock-in and clock-out come back as the stored
        // strings when unchanged, or as rebuilt ISO 8601 strings when edited, and clock-out is
        // empty while on the clock.
        String timesheetNotes = getTimesheetNotes();
        String start = getClockInTime();
        String end= getClockOutTime();
        String currentTimesheetJSONObject = getTimesheetJSONObject();
        Integer jobcodeId = getJobcodeId();
        Integer timesheetId = getTimesheetId();
        Integer userId = getUserId();
        final HashMap<Integer, String> customFields = getCustomFields();

        boolean timesheetSaved = false;

        // The edit flag depends on what changed: unchanged times with full edit rights save with
        // FLAG_SAVE_TIMESHEET_ACTION_EDIT, unchanged times without them with NOTES_EDITED, and any
        // changed start or end with TIMEEDITED. The time-out check is skipped while on the clock.
        if (!isTimeInEdited(startHour, startMin) && ( endDate == null || endDate.isEmpty() || !isTimeOutEdited(endHour,endMin))) {

            //didnt change start/end date/time
            if (BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId())) {
                try {
                    timesheetSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, start, end,
                            customFields, timesheetNotes, currentTimesheetJSONObject,
                            Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT);
                } catch (TimesheetInvalidException e) {
                    TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
                    // A validation failure shows its own title and message in a dialog and leaves
                    // timesheetSaved false, so the caller also shows the failure toast.
                    alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
                }
            } else {

                try {
                    timesheetSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, start, end,
                            customFields, timesheetNotes, currentTimesheetJSONObject,
                            Flags.FLAG_SAVE_TIMESHEET_ACTION_NOTES_EDITED);
                } catch (TimesheetInvalidException e) {
                    TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
                    alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
                }
            }

        } else {
            try {
                timesheetSaved = dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, start, end,
                        customFields, timesheetNotes, currentTimesheetJSONObject,
                        Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED);
            } catch (TimesheetInvalidException e) {
                TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
                alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
            }
        }

        AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityAttachmentsFragment);
        // Pending attachment changes are committed and the save is tracked whether or not the
        // timesheet save succeeded.
        attachmentsFragment.savePendingAttachmentUpdates();

        AnalyticsEngine.shared.trackEvent(AnalyticsAction.TAP, AnalyticsLabel.EDITTIMESHEET_SAVE, null);

        return timesheetSaved;
    }

    ///////////////////////////////////////////////
    //Update UI Methods
    ///////////////////////////////////////////////
    // Loads the user, jobcode, custom fields, notes, times and location of the timesheet into the UI
    private void loadInformation(){
        String timesheetStart;
        String timesheetEnd;

        try {
            // The stored row holds a nested json_object string; the notes are read from it, while
            // user, times, active flag and jobcode come from the row itself.
            JSONObject timesheetJSONObject = new JSONObject(timesheetItem.getString("json_object"));
            updateSelectUserDisplay(timesheetItem.getInt("user_id"));
            updateJobcodeDisplay();
            displayInitialCustomFields();

            String timesheetNotes = timesheetJSONObject.getString("notes");
            displayInitialNotesDisplay(timesheetNotes);

            // An active value of 1 means the timesheet is still running, so no end is read and
            // endDate stays null.
            int onTheClock = timesheetItem.getInt("active");

            //Update Time In
            timesheetStart = timesheetItem.getString("start");
            // The stored start is in yyyy-MM-dd'T'HH:mm:ssZ; the date part goes to startDate and
            // the data helper supplies the hour and minute as formattedHours and formattedMins.
            startDate = dateTimeHelper.stringFromDateString(timesheetStart,"yyyy-MM-dd'T'HH:mm:ssZ","yyyy-MM-dd");

            HashMap<String,Object> formattedTime =
                    dataHelper.getFormattedTimeHelper(timesheetStart);

            startHour = (int)formattedTime.get("formattedHours");
            startMin  = (int)formattedTime.get("formattedMins");
            String startFormattedTime = UIHelper.getFormattedDisplayTimeString(startHour, startMin);
            ((TextView)view.findViewById(R.id.editRegularTimesheetActivityTimeInTime)).setText(startFormattedTime);

            //Update Time Out
            if (onTheClock == 1) {
                endDate = null;

            } else {
                timesheetEnd = timesheetItem.getString("end");
                HashMap<String,Object> formattedTime1 =
                        dataHelper.getFormattedTimeHelper(timesheetEnd);

                endHour = (int)formattedTime1.get("formattedHours");
                endMin  = (int)formattedTime1.get("formattedMins");
                String endFormattedTime = UIHelper.getFormattedDisplayTimeString(endHour, endMin);

                ((TextView)view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime)).setText(endFormattedTime);
                endDate = dateTimeHelper.stringFromDateString(timesheetEnd,"yyyy-MM-dd'T'HH:mm:ssZ","yyyy-MM-dd");
            }

            // The location section is shown only when the stored jobcode has GPS location visible.
            updateLocationDisplay(BrivaDorJobcode.isGpsLocationVisibleWithLocalJobcodeId(timesheetItem.getInt("jobcode_id")));

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - loadInformation - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }catch(NullPointerException e){
            TLog.error(LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - loadInformation - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }

        // Dates and the total are drawn after the try block so they appear even when part of the
        // loading failed.
        setDateLayout();
        updatedRegularTotalTimeUiLayout();


    }

    private void updateLocationDisplay(boolean isVisible) {
        try {
            LocationFragment locationFragment = (LocationFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityLocationFragment);
            locationFragment.setVisibility(isVisible);
            // The location fragment gets the timesheet's stored _id and the current user, which
            // comes from the user selector when names are shown.
            locationFragment.setTimesheetAndUserId(timesheetItem.getInt("_id"), getUserId());
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - updateLocationDisplay - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
    }

    private void displayInitialCustomFields(){
            CustomFieldsFragment customFieldsFragment =
                    (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityCustomFieldsFragment);
            customFieldsFragment.setIsReadOnlyMode(readOnlyMode);
            // Initial custom field values are read from the stored timesheet by the fragment
            // itself, editable only with full timesheet edit rights.
            customFieldsFragment.initializeCustomFieldsUsingCurrentTimesheetData(timesheetId, BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()));
    }

    private void displayInitialNotesDisplay(String notes){
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityNotesFragment);
        boolean notesEnabled = BrivaDorSetting.areNotesEnabled();
        // Notes are shown when notes are enabled or the timesheet already has notes; with notes
        // disabled but text present, the text stays visible but not selectable.
        boolean showNotes = notesEnabled || !notes.isEmpty();

        notesFragment.setIsVisible(showNotes);

        if(showNotes){
            // Notes are set only when the fragment has none, so text already in the fragment is
            // not overwritten; originalTimesheetNotes then becomes the baseline for the
            // unsaved-changes check.
            if(!notesFragment.hasNotes()) {
                notesFragment.setNotes(notes);
                originalTimesheetNotes = notes;
            }

            notesFragment.setIsSelectable(notesEnabled);
        }
    }

    /**
     * Recomputes the total time between clock-in and clock-out, using the current moment as the
     * end while on the clock, and colours the date and time fields to flag an invalid range.
     */
    private void updatedRegularTotalTimeUiLayout(){
        String clockInString;

        clockInString = getClockInTime();

        // An empty clock-in string, which getClockInTime returns when building the start fails,
        // leaves only the hours fields hidden.
        if(!clockInString.isEmpty())
        {
            Date clockInDateTime = dateTimeHelper.dateFromString(clockInString, "yyyy-MM-dd'T'HH:mm:ssZ");

            Date clockOutDateTime;
            if (endDate != null && !endDate.isEmpty()) {
                clockOutDateTime = dateTimeHelper.dateFromString(getClockOutTime(), "yyyy-MM-dd'T'HH:mm:ssZ");
            } else {
                clockOutDateTime = Calendar.getInstance().getTime();
            }

            if (clockInDateTime.before(clockOutDateTime)) {
                long seconds = DateTimeHelper.getSecondsBetweenDates(clockInDateTime, clockOutDateTime);

                UIHelper.setStandardHoursMinutesLabelsForSeconds((int) seconds,
                        (TextView) view.findViewById(R.id.editRegularTimesheetActivityTotalHoursText),
                        (TextView) view.findViewById(R.id.editRegularTimesheetActivityTotalMinutesText));

                // The hours label appears only for totals of an hour or more: 5400 seconds shows
                // hours, while 1800 seconds hides them and leaves only minutes.
                if (seconds >= 3600) {
                    view.findViewById(R.id.editRegularTimesheetActivityTotalHoursText).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.editRegularTimesheetActivityTotalHoursLabelText).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.editRegularTimesheetActivityTotalHoursText).setVisibility(View.GONE);
                    view.findViewById(R.id.editRegularTimesheetActivityTotalHoursLabelText).setVisibility(View.GONE);
                }

                ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTotalMinutesText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTotalMinutesLabelText)).setTextColor(getResources().getColor(R.color.darkDarkGray));


                ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeInDate)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeInTime)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutDate)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                // The time-out field is green while on the clock, matching the on-the-clock label,
                // and dark gray once an end exists.
                if (endDate != null && !endDate.isEmpty()) {
                    ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime)).setTextColor(getResources().getColor(R.color.darkDarkGray));
                } else {
                    ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime)).setTextColor(getResources().getColor(R.color.green));
                }

            } else {
                ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTotalMinutesText)).setText(getResources().getString(R.string.double_zero));
                ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTotalMinutesText)).setTextColor(getResources().getColor(R.color.red));
                ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTotalMinutesLabelText)).setTextColor(getResources().getColor(R.color.red));
                view.findViewById(R.id.editRegularTimesheetActivityTotalHoursText).setVisibility(View.GONE);
                view.findViewById(R.id.editRegularTimesheetActivityTotalHoursLabelText).setVisibility(View.GONE);

                if (timeInUpdatedLast) {
                    ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeInDate)).setTextColor(getResources().getColor(R.color.red));
                    ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeInTime)).setTextColor(getResources().getColor(R.color.red));
                } else {
                    ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutDate)).setTextColor(getResources().getColor(R.color.red));
                    ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime)).setTextColor(getResources().getColor(R.color.red));
                }
            }
        } else {
            view.findViewById(R.id.editRegularTimesheetActivityTotalHoursText).setVisibility(View.GONE);
            view.findViewById(R.id.editRegularTimesheetActivityTotalHoursLabelText).setVisibility(View.GONE);
        }
    }

    /**
     * Writes the clock-in date and, when an end exists, the clock-out date; on the clock the
     * clock-out date shows the current date.
     */
    private void setDateLayout() {
        try {
            ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeInDate)).setText(dateTimeHelper.getPrettyShortDateString(dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd"), true));
            if(endDate != null && !endDate.isEmpty()) {
                ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutDate)).setText(dateTimeHelper.getPrettyShortDateString(dateTimeHelper.dateFromString(endDate, "yyyy-MM-dd"), true));
            } else {
                TextView timeOutDateTextView = (TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutDate);
                timeOutDateTextView.setText(dateTimeHelper.getPrettyShortDateString(dateTimeHelper.dateFromString(dateTimeHelper.dateToISO8601String(null),"yyyy-MM-dd"),true));

            }
        }catch(NullPointerException e){
            TLog.error(LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - setDateLayout - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
    }

    // Loads the Jobcode name
    private void updateJobcodeDisplay() {
        try {
            // The jobcode display is set from the stored jobcode id and made selectable only for
            // users who can edit timesheets.
            setJobcodeId(timesheetItem.getInt("jobcode_id"));
            setJobcodeIsEditingTimesheet(BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()));
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - updateJobcodeDisplay - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
    }

    private void updateSelectUserDisplay(int userId) {
        try {
            SelectUserFragment selectUserFragment =
                    (SelectUserFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivitySelectUserFragment);
            // The user selector is visible only when the caller asked to show the user name, and
            // selectable only with timesheet edit rights.
            selectUserFragment.setIsVisible(showUserName);
            selectUserFragment.setUserId(userId);
            selectUserFragment.setIsSelectable(BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()));
        } catch (Exception e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - updateSelectUserDisplay - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
    }

    private void updateNotes() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityNotesFragment);
        // The notes fragment is given the jobcode currently shown in the jobcode fragment.
        notesFragment.setLocalJobcodeId(getJobcodeId());
    }

    private void updateCustomFields() {
            CustomFieldsFragment customFieldsFragment =
                    (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityCustomFieldsFragment);
            customFieldsFragment.setIsReadOnlyMode(readOnlyMode);
            customFieldsFragment.setLocalJobcodeId(getJobcodeId());
    }

    private void updatePermissionsDisplays() {
        // A user with neither timesheet nor notes edit rights gets a blocking error dialog whose
        // OK button closes the activity.
        boolean hasNoPerms = !BrivaDorUser.canEditTimesheets(BrivaDorUser.getLoggedInUserId()) &&
                !BrivaDorUser.canEditNotes();
        if(hasNoPerms){
            if(alertDialogHelper.isDialogShowing()){
                return;
            }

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

        // Read-only mode makes the four date and time fields unclickable and gray; otherwise they
        // get the theme's edit text background so they look editable.
        if(readOnlyMode){

            view.findViewById(R.id.editRegularTimesheetActivityTimeInDate).setClickable(false);
            view.findViewById(R.id.editRegularTimesheetActivityTimeInTime).setClickable(false);
            view.findViewById(R.id.editRegularTimesheetActivityTimeOutDate).setClickable(false);
            view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime).setClickable(false);

            view.findViewById(R.id.editRegularTimesheetActivityTimeInDate).setBackgroundColor(getResources().getColor(R.color.lightGray));
            view.findViewById(R.id.editRegularTimesheetActivityTimeInTime).setBackgroundColor(getResources().getColor(R.color.lightGray));
            view.findViewById(R.id.editRegularTimesheetActivityTimeOutDate).setBackgroundColor(getResources().getColor(R.color.lightGray));
            view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime).setBackgroundColor(getResources().getColor(R.color.lightGray));

        }else{

            view.findViewById(R.id.editRegularTimesheetActivityTimeInDate).setClickable(true);
            view.findViewById(R.id.editRegularTimesheetActivityTimeInTime).setClickable(true);
            view.findViewById(R.id.editRegularTimesheetActivityTimeOutDate).setClickable(true);
            view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime).setClickable(true);

            //get the theme's default edit text background for the date/time fields.
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(android.R.attr.editTextBackground, typedValue, true);

            view.findViewById(R.id.editRegularTimesheetActivityTimeInDate).setBackgroundResource(typedValue.resourceId);
            view.findViewById(R.id.editRegularTimesheetActivityTimeInTime).setBackgroundResource(typedValue.resourceId);
            view.findViewById(R.id.editRegularTimesheetActivityTimeOutDate).setBackgroundResource(typedValue.resourceId);
            view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime).setBackgroundResource(typedValue.resourceId);
        }
    }

    //////////////////////////////////////////////////
    // Methods for updating the display and information
    // Updates the purely visual display. Updates internal variables, and then calls an update display method
    //////////////////////////////////////////////////

    //Start
    private void updateTimeInDisplay(int startHourOfDay, int startMinutes) {
        // The start is stored and redrawn only when the picked hour or minute differs from the
        // current one.
        if (!(startHourOfDay == startHour && startMinutes == startMin)) {
            startHour = startHourOfDay;
            startMin = startMinutes;
            updateTimeInUILayout(startHour, startMin);
        }
    }

    // Puts the current startHour and startMin on the screen
    private void updateTimeInUILayout(int startHourOfDay, int startMinutes) {
        String formattedTime = UIHelper.getFormattedDisplayTimeString(startHourOfDay, startMinutes);
        ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeInTime)).setText(formattedTime);
    }

    // End
    private void updateTimeOutDisplay(int endHourOfDay, int endMinutes) {
        // Unlike the start, the end is always stored and redrawn, even when unchanged.
        endHour = endHourOfDay;
        endMin = endMinutes;

        updateTimeOutUILayout(endHour, endMin);
    }

    // Puts the current endHour and endMin on the screen
    private void updateTimeOutUILayout(int endHourOfDay, int endMinutes) {
        String formattedTime = UIHelper.getFormattedDisplayTimeString(endHourOfDay, endMinutes);
        ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime)).setText(formattedTime);
    }

    private void updateTimeOutUILayoutForOnTheClock()
    {
        ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime)).setText(R.string.activity_edit_regular_timesheet_on_clock_label);
        ((TextView) view.findViewById(R.id.editRegularTimesheetActivityTimeOutTime)).setTextColor(getResources().getColor(R.color.green));
    }

    // Date In
    private void updateDateIn() {
        // Reads the date from the platform date dialog's picker, so it is only valid after that
        // dialog has been built; the month again gets one added.
        startDate = "";
        startDate += String.valueOf(dateInPickerDialog.getDatePicker().getYear());
        startDate += "-" + String.valueOf(dateInPickerDialog.getDatePicker().getMonth()+1);
        startDate += "-" + String.valueOf(dateInPickerDialog.getDatePicker().getDayOfMonth());

        startDate = dateTimeHelper.stringFromDateString(startDate,"yyyy-MM-dd","yyyy-MM-dd");
        setDateLayout();
    }

    // Date Out
    private void updateDateOut() {
        // Same as updateDateIn but for the clock-out date, reading from the platform clock-out
        // date dialog.
        endDate = "";
        endDate += String.valueOf(dateOutPickerDialog.getDatePicker().getYear());
        endDate += "-" + String.valueOf(dateOutPickerDialog.getDatePicker().getMonth()+1);
        endDate += "-" + String.valueOf(dateOutPickerDialog.getDatePicker().getDayOfMonth());

        endDate = dateTimeHelper.stringFromDateString(endDate,"yyyy-MM-dd","yyyy-MM-dd");
        setDateLayout();
    }

    private void updateAttachmentsFragment() {
        AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityAttachmentsFragment);
        attachmentsFragment.setLocalTimesheetId(getTimesheetId());
    }

    //////////////////////////////////////////////////
    //Internal Data Access (Accessors)
    //////////////////////////////////////////////////
    private int getTimesheetId() {
        return timesheetId;
    }

    private int getUserId() {
        int userId = 0;

        // With the user selector shown, the selected user is used so a changed user is saved;
        // otherwise the stored user_id is used, or 0 if it cannot be read.
        if (showUserName) {
            SelectUserFragment selectUserFragment =
                    (SelectUserFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivitySelectUserFragment);
            userId = selectUserFragment.getUserId();
        } else {
            try {
                userId = timesheetItem.getInt("user_id");
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "EditRegularTimesheetFragment - getUserId - stackTrace: \n" +
                        Log.getStackTraceString(e));
            }
        }

        return userId;
    }

    private int getJobcodeId() {
        JobcodeFragment jobcodeFragment =
                (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityJobcodeFragment);
        return jobcodeFragment.getJobcodeId();
    }

    private void setJobcodeId(int jobcodeId) {
        JobcodeFragment jobcodeFragment =
                (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityJobcodeFragment);
        jobcodeFragment.setJobcodeAndUserId(jobcodeId, BrivaDorUser.getLoggedInUserId());
    }

    private void setJobcodeIsEditingTimesheet(boolean isEditing) throws JSONException {
        JobcodeFragment jobcodeFragment =
                (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityJobcodeFragment);

        // Editing mode and selectability both follow the edit permission passed in, while
        // read-only mode comes from the fragment's own flag.
        jobcodeFragment.setIsEdittingTimesheet(isEditing);

        jobcodeFragment.setIsSelectable(isEditing);

        jobcodeFragment.setIsReadOnlyMode(readOnlyMode);
    }

    private HashMap<Integer, String> getCustomFields() {
        CustomFieldsFragment customFieldsFragment =
                (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityCustomFieldsFragment);
        return customFieldsFragment.getCustomFields();
    }

    private String getTimesheetNotes() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityNotesFragment);
        return notesFragment.getNotes();
    }

    private boolean isAttachmentDirty() {
        AttachmentsFragment attachmentsFragment = (AttachmentsFragment) getChildFragmentManager().findFragmentById(R.id.editRegularTimesheetActivityAttachmentsFragment);
        return attachmentsFragment.isDirty();
    }

    // Returns the stored JSON object string of the timesheet
    private String getTimesheetJSONObject(){
        // Returns an empty string if the stored row has no json_object or cannot be read.
        String json_object = "";
        try {
            json_object = timesheetItem.getString("json_object");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - getTimesheetJSONObject - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
        return json_object;
    }

    // Returns the original start date/time of the timesheet
    private String getTimesheetStart(){
        String start = "";
        try {
            start = timesheetItem.getString("start");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - getTimesheetStart - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
        return start;
    }

    // Takes the startDate and appends startHH:startMM:00 to ensure there is a time
    // Also handles verifying that the time was not edited.
    private String getClockInTime(){
        String startTime = "";
        boolean timeInEdited = isTimeInEdited(startHour, startMin);
        // When the start differs from the stored one, a string like the startDate followed by "
        // 9:5:00" for startHour 9 and startMin 5 is parsed with yyyy-MM-dd HH:mm:ss and turned
        // into an ISO 8601 string.
        if (timeInEdited) {
            try {
                startTime = startDate + " " + startHour + ":" + startMin + ":00";
                Date dateStartTime = dateTimeHelper.dateFromString(startTime, "yyyy-MM-dd HH:mm:ss");
                startTime = dateTimeHelper.dateToISO8601String(dateStartTime);
            } catch (Exception e) {
                TLog.error(LOG_TAG, "EditRegularTimesheetFragment - getClockInTime - stackTrace: \n" +
                        Log.getStackTraceString(e));
            }

        } else {
            // Not edited: return the original start date/time
            startTime = getTimesheetStart();
        }
        return startTime;
    }

    // Returns the original end date/time of the timesheet
    private String getTimesheetEnd(){
        String end = "";
        try {
            end = timesheetItem.getString("end");
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - getTimesheetEnd - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
        return end;
    }

    // Takes the endDate and appends endHH:endMM:00 to ensure there is a time
    // Also handles verifying that the time was not edited.
    private String getClockOutTime(){
        String endTime = "";
        // While on the clock there is no end, so an empty string is returned.
        if (endDate != null && !endDate.isEmpty()) {
            boolean timeOutEdited = isTimeOutEdited(endHour, endMin);
            // A changed end is rebuilt from endDate, endHour and endMin the same way as the start;
            // an unchanged end returns the stored end string.
            if (timeOutEdited) {
                try {
                    endTime = endDate + " " + endHour + ":" + endMin + ":00";
                    Date dateStartTime = dateTimeHelper.dateFromString(endTime, "yyyy-MM-dd HH:mm:ss");
                    endTime = dateTimeHelper.dateToISO8601String(dateStartTime);
                } catch (Exception e) {
                    TLog.error(LOG_TAG, "EditRegularTimesheetFragment - getClockOutTime - stackTrace: \n" +
                            Log.getStackTraceString(e));
                }

            } else {
                // Not edited: return the original end date/time
                endTime = getTimesheetEnd();
            }
        } else {
            endTime = "";
        }

        return endTime;
    }

    // compares the currently displayed date/time with the underlying timesheet
    // to see if the date/time has been edited
    private boolean isTimeInEdited(int inputtedHour,int inputtedMinute){
        try {
            String start = timesheetItem.getString("start");
            HashMap<String,Object> formattedTime =
                    dataHelper.getFormattedTimeHelper(start);

            int timesheetInHour = (int)formattedTime.get("formattedHours");
            int timesheetInMin  = (int)formattedTime.get("formattedMins");

            // Hour and minute are compared first, using the same data helper formatting that
            // loadInformation used, so an unedited start compares equal.
            if (timesheetInHour != inputtedHour || timesheetInMin != inputtedMinute) {
                return true;
            }
            // The date is compared case-insensitively as a yyyy-MM-dd string; a JSON read error
            // falls through to false, meaning not edited.
            String date = dateTimeHelper.stringFromDateString(start,"yyyy-MM-dd'T'HH:mm:ssZ","yyyy-MM-dd");
            if(!date.equalsIgnoreCase(startDate)){
                return  true;
            }

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - isTimeInEdited - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
        return false;
    }

    // compares the currently displayed date/time with the underlying timesheet
    // to see if the date/time has been edited
    private boolean isTimeOutEdited(int inputtedHour,int inputtedMinute){
        try {
            String end = timesheetItem.getString("end");
            HashMap<String,Object> formattedTime =
                    dataHelper.getFormattedTimeHelper(end);

            int timesheetOutHour = (int)formattedTime.get("formattedHours");
            int timesheetOutMin  = (int)formattedTime.get("formattedMins");

            // A differing hour or minute counts as edited even with no end date; only when they
            // match does a missing endDate give false.
            if (timesheetOutHour != inputtedHour || timesheetOutMin != inputtedMinute) {
                return true;
            }
            if(endDate == null || endDate.isEmpty()){
                return false;
            }
            String date = dateTimeHelper.stringFromDateString(end,"yyyy-MM-dd'T'HH:mm:ssZ","yyyy-MM-dd");
            if(!date.equalsIgnoreCase(endDate)){
                return  true;
            }

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "EditRegularTimesheetFragment - isTimeOutEdited - stackTrace: \n" +
                    Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Dates that are equal count as in order, since only a start strictly after the end returns
     * false.
     */
    private static boolean isUIStartDateBeforeUIEndDate(Date startDate, Date endDate) {
        return !startDate.after(endDate);
    }

    private boolean isTimesheetDeleted() {
        boolean result;
        // An empty string from the data helper means the timesheet no longer exists locally.
        if (dataHelper.getTimesheet(timesheetId).equals("")) {
            result = true;

            // The result is true even when another dialog is open and the deleted dialog therefore
            // is not shown.
            if(alertDialogHelper.isDialogShowing()){
                return result;
            }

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
            result = false;
        }
        return result;
    }

    @Override
    protected void redrawNavigationBar()
    {
        super.redrawNavigationBar();

        // The save item is always visible; the button container is shown only outside read-only
        // mode.
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE);
        if (!readOnlyMode)
            layout.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE);
    }

    @Override
    protected void onMenuItemSelected(@AnyRes int menuItemId) {
        TLog.debug2(LOG_TAG, "BEGIN: onMenuItemSelected");

        switch (menuItemId) {
            case R.id.toolbar_textIcon:
                // Saving happens only if the timesheet still exists; otherwise the deleted dialog
                // is shown and the method returns at once.
                if(!isTimesheetDeleted()) {
                    boolean timesheetSaved = saveTimesheet();
                    if (timesheetSaved) {
                        Intent intent = new Intent();
                        intent.putExtra("timesheet_edited", true);
                        // A successful save returns RESULT_OK with a timesheet_edited extra and
                        // closes the activity; a failed save keeps the screen open and shows a
                        // toast.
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
