/*
 * Lets a manager fix the errors on the active timesheets of several crew users in one pass, then
 * either clock the crew out or go back to crew clock-in. When the view state is restored, it loads
 * each errored user's active timesheet, prefills the jobcode, custom fields and notes that all of
 * them share, and builds a highlighted sentence naming the fields still to fix. Three child
 * fragments hold the edited jobcode, custom fields and notes, and the fragment reads their live
 * values back for validation and saving through dataHelper. On save, the fixes are validated once
 * and written to every errored timesheet, and then the flow branches on the "crew_clock_out_error"
 * or "crew_next_error" argument. The selected users, local jobcode id, custom fields and notes are
 * kept in the saved-state bundle so they survive recreation.
 */
package com.brivador.android.modules.Crew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivador.android.BrivaDorFragment;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.exceptions.BrivaDorJobcodeException;
import com.brivador.android.exceptions.TimesheetInvalidException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.nestedFragments.CustomFieldsFragment;
import com.brivador.android.nestedFragments.JobcodeFragment;
import com.brivador.android.nestedFragments.NotesFragment;
import com.brivador.android.objects.BrivaDorCrew;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.Flags;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CrewFixTimesheetErrorsFragment extends BrivaDorFragment {
    public final String LOG_TAG = getClass().getName();

    /**
     * Local jobcode id shared by the timesheets being fixed; 0 when they disagree or none is set.
     * It is read by getJobcodeId's fallback, by the notes-required checks and when the custom
     * fields child is configured.
     */
    private int jobcodeId = 0;
    /**
     * Every user in the crew action, not only the errored ones; it is passed on unchanged to
     * clock-out or to the next crew clock-in.
     */
    private int[] usersSelected;
    private ArrayList<Integer> errorUserIds;
    /**
     * Raw JSON strings of the errored users' active timesheets, filled by displayValidatedFields
     * and consumed by saveErroredTimesheets. Users without an active timesheet are skipped, so
     * this can be shorter than errorUserIds.
     */
    private ArrayList<String> erroredActiveTimesheets;
    private BrivaDorJobcode jobcode;
    /**
     * Notes found identical on every timesheet; empty means nothing was prefilled, which makes
     * saving append the entered notes instead of replacing.
     */
    private String prefilledNotes = "";
    /**
     * Outcome of the last saveErroredTimesheets run; it is reset to true at the start of each run
     * and cleared by any single failure.
     */
    private boolean erroredTimesheetsSaved = true;

    /**
     * Keys under which onSaveInstanceState stores, and onViewStateRestored reads back, the user's
     * edits.
     */
    private final String SAVEINSTANCEKEY_LOCALJOBCODEID = "localJobcodeId";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";
    private final String SAVEINSTANCEKEY_NOTES = "notes";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in view, which loadClickHandlers and every later findViewById
        // call depend on.
        view = super.onCreateView(R.layout.activity_crew_fix_timesheet_errors, inflater, container, savedInstanceState);
        setTitle(R.string.activity_crew_fix_timesheet_errors_title);

        // On recreation the child fragment manager restores the children itself, so adding them
        // again would put a second fragment in each container.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        loadClickHandlers();

        // These arguments must be read here because onViewStateRestored, which runs after
        // onCreateView, uses errorUserIds right away.
        errorUserIds = getArguments().getIntegerArrayList("errorUserIds");
        usersSelected = getArguments().getIntArray("usersSelected");

        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.CREW_FIXTIMESHEET);
    }

    @Override
    public void onFragmentResult(Bundle data) {
        // Result from the jobcode picker, for either an existing jobcode or one just created; both
        // are parsed the same way and pushed to the jobcode child.
        if (data.containsKey("selectedJobcode") || data.containsKey("newlyCreatedJobcode")) {
            try {
                if (data.containsKey("selectedJobcode")) {
                    jobcode = new BrivaDorJobcode(getContext(), data.getString("selectedJobcode"), false);
                } else if (data.containsKey("newlyCreatedJobcode")) {
                    jobcode = new BrivaDorJobcode(getContext(), data.getString("newlyCreatedJobcode"), false);
                }

                // The jobcode child is updated first because updateCustomFields reads the jobcode
                // id back from that child.
                setJobcodeId(jobcode.getLocalId());
                updateCustomFields();
            } catch (BrivaDorJobcodeException e) {
                TLog.error(LOG_TAG, "Unable to create jobcode: \n" + Log.getStackTraceString(e));
            }
        } else if (data.containsKey("selectedCustomFieldManagedListItem")) {
            try {
                BrivaDorCustomFieldItem customFieldItem = new BrivaDorCustomFieldItem(getContext(), data.getString("selectedCustomFieldManagedListItem"), false);
                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);

                customFieldsFragment.setManageListText(String.valueOf(customFieldItem.getCustomFieldId()),
                        String.valueOf(customFieldItem.getLocalId()));

                updateCustomFields();
            } catch (BrivaDorCustomFieldItemException e) {
                TLog.error(LOG_TAG, "Unable to create custom field item: \n" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TLog.info(LOG_TAG, "Saving instance state");

        if (usersSelected != null) {
            outState.putIntArray("usersSelected", usersSelected);
        }

        // 0 is written when no jobcode is set, which the restore path treats as "no jobcode to
        // rebuild".
        outState.putInt(SAVEINSTANCEKEY_LOCALJOBCODEID, jobcode == null ? 0 : jobcode.getLocalId());
        outState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields() == null ? new HashMap<Integer, String>() : getCustomFields());
        outState.putString(SAVEINSTANCEKEY_NOTES, getTimesheetNotes() == null ? "" : getTimesheetNotes());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // This runs on every view-state restore, including first creation, so the shared values
        // are recomputed from the database each time. displayFixErrorsText comes second because it
        // reads the jobcodeId set here.
        displayValidatedFields();
        displayFixErrorsText();

        // Saved user edits are applied after the recomputation above, so they override the
        // prefilled values.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("usersSelected")) {
                usersSelected = savedInstanceState.getIntArray("usersSelected");
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALJOBCODEID)) {
                jobcodeId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALJOBCODEID);
                // Zero is the "no jobcode" marker written by onSaveInstanceState. If the lookup
                // fails, jobcode keeps its old value but the id is still pushed to the child
                // below.
                if (jobcodeId != 0) {
                    try {
                        jobcode = new BrivaDorJobcode(getContext(), jobcodeId);
                    } catch (BrivaDorJobcodeException e) {
                        TLog.error(LOG_TAG, "Unable to create jobcode: \n" + Log.getStackTraceString(e));
                    }
                }

                setJobcodeId(jobcodeId);
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CUSTOMFIELDS)) {
                HashMap<Integer, String> customFields = (HashMap<Integer, String>) savedInstanceState.getSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS);

                if (customFields != null && customFields.size() > 0) {
                    CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
                    // The jobcode is set before the values because the available custom fields
                    // depend on it; getJobcodeId prefers the jobcode child's id when the manager
                    // has jobcodes assigned.
                    customFieldsFragment.setLocalJobcodeId(getJobcodeId(jobcodeId));

                    customFieldsFragment.initializeCustomFieldsFromHashMap(customFields, true);
                }
            }

            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_NOTES)) {
                // This replaces the notes prefilled by displayValidatedFields, while
                // prefilledNotes keeps the prefilled value that decides append or replace on save.
                updateNotesDisplay(savedInstanceState.getString(SAVEINSTANCEKEY_NOTES));
            }
        }
    }

    /**
     * Adds the jobcode, custom fields and notes children to their containers in one transaction
     * and then configures the jobcode child.
     */
    private void createChildFragments() {
        JobcodeFragment jobcodeFragment = new JobcodeFragment();
        CustomFieldsFragment customFieldsFragment = new CustomFieldsFragment();
        NotesFragment notesFragment = new NotesFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.crewFixTimesheetErrorsActivityJobcodeFragment, jobcodeFragment);
        transaction.add(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment, customFieldsFragment);
        transaction.add(R.id.crewFixTimesheetErrorsActivityNotesFragment, notesFragment);
        transaction.commit();

        // The transaction is run at once so the children are attached before their fields are set
        // here and before any findFragmentById lookup.
        getChildFragmentManager().executePendingTransactions();

        jobcodeFragment.localJobcodeId = -1;
        jobcodeFragment.localUserId = BrivaDorUser.getLoggedInUserId();
        jobcodeFragment.rootClass = getClass();
    }

    private void loadClickHandlers() {
        Button crewFixTimesheetErrorsActivitySaveChangesButton = (Button) view.findViewById(R.id.crewFixTimesheetErrorsActivitySaveChangesButton);
        crewFixTimesheetErrorsActivitySaveChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crewSaveChangesButtonClickHandler(view);
            }

        });
    }

    // Button click handler
    public void crewSaveChangesButtonClickHandler(View v) {
        // Flow: validate the entered fixes once, save them to each errored timesheet, then clock
        // out or continue clock-in depending on the arguments. If validation fails, nothing is
        // saved.
        TLog.debug2(LOG_TAG, "BEGIN: crewSaveChangesButtonClickHandler");

        if (v.getId() == R.id.crewFixTimesheetErrorsActivitySaveChangesButton) {
            if (validateCrewFixes()) {
                saveErroredTimesheets();

                // Handle Clock Out
                if (!erroredTimesheetsSaved) {
                    // If any timesheet failed to save, only this dialog is shown; neither
                    // clock-out nor navigation happens.
                    alertDialogHelper.createAlertDialog("CREW TIMESHEET ERRORS", "Unable to save fixes to every timesheet on device. Please log into your BrivaDor account to make additional corrections", getActivity());
                } else if (getArguments().getBoolean("crew_clock_out_error")) {
                    // The returned array holds the success count as a string under key 0 and one
                    // error message per failed user under other keys.
                    SparseArray<String> saveTimesheetErrorMessages = BrivaDorCrew.clockOutUsers(ArrayUtils.toObject(usersSelected));
                    Integer successfulCrewClockOuts = Integer.valueOf(saveTimesheetErrorMessages.get(0));
                    // With key 0 removed, size() counts the failures. Example: 5 users with 3
                    // clocked out leaves 2 entries, and the message reads "Successfully fixed 3
                    // timesheets" with "additional 2".
                    saveTimesheetErrorMessages.delete(0);

                    if (saveTimesheetErrorMessages.size() > 0) {
                        String errorMessage = "";
                        if (successfulCrewClockOuts == 0) {
                            errorMessage = "Unable to fix " + saveTimesheetErrorMessages.size() + " timesheets on device. Please log into your BrivaDor account to make additional corrections";
                        } else {
                            errorMessage = "Successfully fixed " + successfulCrewClockOuts + " timesheets.\n You will be unable to fix the additional " + saveTimesheetErrorMessages.size() + " timesheets on device. Please log into your BrivaDor account to make additional corrections";
                        }
                        alertDialogHelper.createCrewErrorAlertDialog("CREW TIMESHEET ERRORS", errorMessage, saveTimesheetErrorMessages, true, getActivity());
                    } else {
                        // The crew is remembered as last used only when every clock-out succeeded
                        // and more than one user was selected.
                        if (usersSelected.length > 1) {
                            BrivaDorCrew.saveLastUsedCrewInformation(ArrayUtils.toObject(usersSelected));
                        }
                        if (successfulCrewClockOuts > 0) {
                            Toast.makeText(getActivity(), "Successfully fixed timesheets for " + successfulCrewClockOuts + " users", Toast.LENGTH_LONG).show();
                        }

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("clearUsers", true);
                        // clearUsers is handed back to the previous screen when this one finishes.
                        layout.finishFragment(bundle);
                    }
                } else if (getArguments().getBoolean("crew_next_error")) {
                    Bundle bundle = new Bundle();

                    // navigate back to crew clock in, continuing through the user list
                    bundle.putIntArray("userIds", usersSelected);
                    // The full selection, not only the errored users, goes back to crew clock-in
                    // so it can continue through the list.
                    layout.startFragment(CrewClockInFragment.class, bundle, false, layout.mCurrentTab, true);
                }
            }
        }
        TLog.debug2(LOG_TAG, "END: crewSaveChangesButtonClickHandler");
    }

    /**
     * Pushes the id to the jobcode child with the logged-in user; neither the jobcodeId field nor
     * the jobcode object is changed here.
     */
    private void setJobcodeId(int jobcodeId) {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
        jobcodeFragment.setJobcodeAndUserId(jobcodeId, BrivaDorUser.getLoggedInUserId());
    }

    // validate the entered fixes
    private boolean validateCrewFixes() {
        // The entered values are checked against a blank regular timesheet with id 0 and no start
        // time, so they are checked once rather than per timesheet.
        Integer timesheetId = 0;
        String type = "regular";
        String startDate = dateTimeHelper.dateToISO8601String(null);
        String startTime = "";
        String timesheetNotes = getTimesheetNotes();
        HashMap<Integer, String> customFields = getCustomFields();
        JSONObject currentTimesheetJSONObject = new JSONObject();
        boolean crewInformationCheck = false;
        try {
            // A false result and an invalid-timesheet exception both make this return false; only
            // the exception path shows a dialog here.
            crewInformationCheck = dataHelper.checkCrewInformation(timesheetId, BrivaDorUser.getLoggedInUserId(), getJobcodeId(jobcodeId), type, startDate, startTime, "", customFields, timesheetNotes, currentTimesheetJSONObject.toString());
        } catch (TimesheetInvalidException e) {
            TLog.error(LOG_TAG, "Problem checking timesheet: " + e.getMessage());
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
        }

        return crewInformationCheck;
    }

    // save the fixes to each errored active timesheet
    private void saveErroredTimesheets() {
        // Each errored timesheet is saved on its own, and a failure on one does not stop the rest
        // from being saved.
        erroredTimesheetsSaved = true;
        for (String timesheetString : erroredActiveTimesheets) {
            try {
                JSONObject timesheet = new JSONObject(timesheetString);
                JSONObject timesheetJSONObject = new JSONObject(timesheet.getString("json_object"));
                Integer timesheetId = timesheet.getInt("_id");
                Integer userId = timesheet.getInt("user_id");
                // When the manager has jobcode assignments, the chosen jobcode replaces each
                // timesheet's own; otherwise each timesheet keeps its stored jobcode.
                Integer jobcodeId = getJobcodeId(timesheet.getInt("jobcode_id"));
                String startDate = timesheet.getString("start");
                String startTime = timesheet.getString("end");
                // Unless notes were prefilled, the entered notes are appended to each timesheet's
                // existing notes, for example "Site A" + " " + "late" gives "Site A late". Empty
                // entered notes still leave a trailing space. Prefilled notes already hold the
                // existing notes, so the entered notes replace them.
                String timesheetNotes = prefilledNotes.isEmpty() ? timesheetJSONObject.getString("notes") + " " + getTimesheetNotes() : getTimesheetNotes();
                // The stored modification time is passed along with the save for each timesheet.
                Date mtime = dateTimeHelper.dateObjectFromISO8601(timesheet.getString("mtime"));
                // The same custom field map from the custom fields child is applied to every
                // timesheet.
                HashMap<Integer, String> customFields = getCustomFields();
                String currentTimesheetJSONObjectString = timesheetJSONObject.toString();

                // The edit flag marks this as an edit of an existing timesheet, identified by its
                // _id.
                dataHelper.saveRegularTimesheet(timesheetId, userId, jobcodeId, startDate, startTime, customFields, timesheetNotes, currentTimesheetJSONObjectString, Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT, mtime, true, true, false);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "CrewFixTimesheetErrorsFragment - saveErroredTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                // The failing timesheet is skipped and the flag makes the click handler show a
                // dialog instead of clocking out or moving on.
                erroredTimesheetsSaved = false;
            } catch (TimesheetInvalidException e) {
                TLog.error(LOG_TAG, "Problem saving timesheet: " + e.getMessage());
                erroredTimesheetsSaved = false;
            }
        }
    }

    /**
     * Sets the button label and refreshes the navigation bar; the field prefills happen later, in
     * onViewStateRestored.
     */
    private void init() {
        displayProperButtonLabel();
        redrawNavigationBar();
    }

    // check to see if we are doing a crew clock out, then change button label
    private void displayProperButtonLabel() {
        // Only a crew clock-out error changes the label to the save-and-clock-out text; otherwise
        // the layout's label stays.
        boolean crewClockOutError = getArguments().getBoolean("crew_clock_out_error", false);

        if (crewClockOutError) {
            TextView saveChangesButton = (TextView) view.findViewById(R.id.crewFixTimesheetErrorsActivitySaveChangesButton);
            saveChangesButton.setText(getResources().getString(R.string.activity_crew_fix_timesheet_errors_save_and_clock_out_button_label));
        }
    }

    private void displayFixErrorsText() {
        // check to see fix errors is from single user error or from a crew clock out, then change title
        if (getArguments().getBoolean("crew_clock_out_error")) {
            TextView errorActivityTitleText = (TextView) view.findViewById(R.id.crewFixTimesheetErrorActivityTitleText);
            errorActivityTitleText.setText(getResources().getString(R.string.activity_crew_fix_timesheet_errors_crew_clock_out_title));
        } else if (getArguments().getBoolean("crew_next_error")) {
            TextView errorActivityTitleText = (TextView) view.findViewById(R.id.crewFixTimesheetErrorActivityTitleText);
            errorActivityTitleText.setText(getResources().getString(R.string.activity_crew_fix_timesheet_errors_crew_clock_in_title));
        }

        // set the amount of timesheets to edit
        String numOfTimesheets = errorUserIds.size() + " ";
        if (errorUserIds.size() == 1) {
            numOfTimesheets += "timesheet";
        } else {
            numOfTimesheets += "timesheets";
        }

        TextView errorActivityNumOfTimesheetsToFix = (TextView) view.findViewById(R.id.crewFixTimesheetErrorActivityFixNumberOfTimesheetsText);
        errorActivityNumOfTimesheetsToFix.setText(numOfTimesheets);

        // get Jobcode, Notes and Customfields string
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
        String itemsToFixText = jobcodeFragment.getItemsToEditFieldsText();
        itemsToFixText += customFieldsFragment.getItemsToEditFieldsText();
        // "Notes," is added only when no notes are entered yet and the current jobcode requires
        // notes.
        itemsToFixText += (getTimesheetNotes().length() == 0 && dataHelper.areNotesRequired(jobcodeId)) ? "Notes," : "";

        // add commas and the word and for proper english output
        String[] itemsToFixTextArray = itemsToFixText.split(",");
        String itemsToFixTextFinal = "";
        for (int i = 0; i < itemsToFixTextArray.length; i++) {
            if (i != itemsToFixTextArray.length - 1) {
                itemsToFixTextFinal += itemsToFixTextArray[i] + ", ";
            } else if (itemsToFixTextArray.length != 1) {
                // This removes the ", " added after the previous item before the final item is
                // joined.
                itemsToFixTextFinal = itemsToFixTextFinal.substring(0, itemsToFixTextFinal.length() - 2);
                if (itemsToFixTextArray.length == 2) {
                    itemsToFixTextFinal += " and " + itemsToFixTextArray[i];
                } else {
                    itemsToFixTextFinal += ", and " + itemsToFixTextArray[i];
                }
            } else {
                itemsToFixTextFinal = itemsToFixTextArray[i];
            }
        }

        // color the fix errors items
        String labelText = "Edit the ";
        String labelText2 = " below to update the " + itemsToFixTextFinal + " on " + numOfTimesheets + ".";
        // The list is wrapped in a red font tag, which Html.fromHtml renders as colored text in
        // the label.
        itemsToFixText = "<font color=\"#BD2416\">" + itemsToFixTextFinal + "</font>";

        TextView errorActivityItemsToFix = (TextView) view.findViewById(R.id.crewFixTimesheetErrorActivityItemsEditText);
        errorActivityItemsToFix.setText(Html.fromHtml(labelText + itemsToFixText + labelText2));
    }

    // find first valid entries of each field to display to user; validated entries exist on every timesheet
    private void displayValidatedFields() {
        // Starts empty and fills with local custom field id to local value for every field whose
        // value is the same on all errored timesheets.
        HashMap<Integer, String> customFields = new HashMap<>();
        String notes = "";

        // The fields to check depend on the jobcode and custom fields known so far, so the list is
        // fetched again after each field.
        ArrayList<JSONObject> timecardFields = dataHelper.getTimecardFields(jobcodeId, customFields);

        erroredActiveTimesheets = new ArrayList<>();

        // gather all active timesheets from error user ids
        for (int i = 0; i < errorUserIds.size(); i++) {
            String activeTimesheet = dataHelper.getActiveTimesheet(errorUserIds.get(i));
            if (activeTimesheet != null) { //add active timesheet to arraylist
                erroredActiveTimesheets.add(activeTimesheet);
            }
        }

        // go through each field and if there is a match on every active timesheet, display it in the field
        int index = 0;
        // The loop stops early only on a jobcode problem; a mismatched custom field is logged and
        // left blank while the remaining fields are still checked.
        boolean continueValidation = true;
        do {
            ArrayList<String> fieldsToValidate = new ArrayList<>();
            JSONObject currentField = timecardFields.get(index);
            TLog.debug(LOG_TAG, "currentField: " + currentField.toString());

            try {
                String type = currentField.getString("type");
                String localId = currentField.getString("id"); //use local ids

                if (type.equals("jobcode")) {

                    // get all timesheets' jobcode ids to compare
                    for (String timesheetString : erroredActiveTimesheets) {
                        JSONObject timesheet = new JSONObject(timesheetString);
                        fieldsToValidate.add(timesheet.getString("jobcode_id"));
                    }

                    // An empty list fails this check too, so with no active timesheets the jobcode
                    // becomes 0.
                    if (checkIfAllValuesMatch(fieldsToValidate)) {
                        jobcodeId = Integer.valueOf(fieldsToValidate.get(0));

                        if (jobcodeId > 0) {
                            try {
                                jobcode = new BrivaDorJobcode(getContext(), jobcodeId);
                            } catch (BrivaDorJobcodeException e) {
                                TLog.error(LOG_TAG, "CrewFixTimesheetErrorsFragment - displayValidatedFields - JobcodeId: " + jobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
                            }
                        } else if (jobcodeId <= 0) {
                            // A shared jobcode of 0 stops the loop only when the logged-in manager
                            // has jobcodes assigned; otherwise 0 is accepted and checking
                            // continues.
                            if (BrivaDorJobcodeAssignment.hasJobcodesAssigned(BrivaDorUser.getLoggedInUserId())) {
                                continueValidation = false;
                                TLog.info(LOG_TAG, "Crew check failed at jobcode comparison. Jobcode is 0 and manager has jobcodes assigned. Jobcode id is 0");
                            }
                        }
                    } else {
                        jobcodeId = 0;
                        TLog.info(LOG_TAG, "Crew check failed at jobcode comparison. Jobcode ids do not match. Jobcode id defaulted to 0");
                        continueValidation = false;
                    }
                } else if (type.equals("customfield")) {
                    // Timesheets key their custom fields by the field's ts id, so the local id
                    // from the field list is converted before the lookup.
                    int customFieldTsId = dataHelper.getTsIdFromLocalId("customfields", Integer.valueOf(localId));

                    // get all timesheets' specific custom field to compare
                    for (String timesheetString : erroredActiveTimesheets) {
                        JSONObject timesheet = new JSONObject(timesheetString);
                        JSONObject timesheetJSONObject = new JSONObject(timesheet.getString("json_object"));
                        String timesheetCustomFieldsString = timesheetJSONObject.getString("customfields");

                        // A timesheet with an empty customfields string adds no value, so it
                        // cannot block a match among the others. A missing key adds "", which
                        // matches only if every other timesheet also lacks the field.
                        if (!timesheetCustomFieldsString.isEmpty()) {
                            JSONObject timesheetCustomFields = new JSONObject(timesheetCustomFieldsString);
                            String customFieldValue = timesheetCustomFields.optString(String.valueOf(customFieldTsId), ""); // if customfield is missing, assign to empty string
                            fieldsToValidate.add(customFieldValue);
                        }
                    }

                    if (checkIfAllValuesMatch(fieldsToValidate)) {
                        // The shared value is stored under the local custom field id, the key form
                        // the custom fields child uses.
                        Integer localCustomFieldId = dataHelper.getLocalIdFromTsId("customfields", customFieldTsId);
                        String customFieldItemValue = fieldsToValidate.get(0);

                        // if the field is managedlist, need to grab the local Id of managedListItem
                        try {
                            // Managed-list values on timesheets are item ts ids, so a non-empty
                            // one is converted to the item's local id; other types keep the raw
                            // value.
                            if (new BrivaDorCustomField(getContext(), localCustomFieldId).getType().equals("managed-list") && !customFieldItemValue.isEmpty()) {
                                customFieldItemValue = String.valueOf(dataHelper.getLocalIdFromTsId("customfielditems", Integer.valueOf(customFieldItemValue)));
                            }
                        } catch (BrivaDorCustomFieldException e) {
                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }

                        customFields.put(localCustomFieldId, customFieldItemValue);
                    } else {
                        TLog.info(LOG_TAG, "Crew check failed at custom field [" + customFieldTsId + "] comparison");
                    }
                } else if (type.equals("notes") && dataHelper.areNotesRequired(jobcodeId)) {

                    // get all timesheets' notes to compare
                    for (String timesheetString : erroredActiveTimesheets) {
                        JSONObject timesheet = new JSONObject(timesheetString);
                        JSONObject timesheetJSONObject = new JSONObject(timesheet.getString("json_object"));

                        fieldsToValidate.add(timesheetJSONObject.getString("notes"));
                    }

                    if (checkIfAllValuesMatch(fieldsToValidate)) {
                        notes = fieldsToValidate.get(0);
                    }
                }
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "CrewFixTimesheetErrorsFragment - displayValidatedFields - stackTrace: \n" + Log.getStackTraceString(e));
            }

            // re-retrieve timecard fields, which may change with the jobcode and custom fields found so far
            timecardFields = dataHelper.getTimecardFields(jobcodeId, customFields);

            index++;
        } while (continueValidation && index < timecardFields.size());

        updateJobcodeDisplay();
        updateNotesDisplay(notes);
        // A non-empty value here makes saveErroredTimesheets replace each timesheet's notes rather
        // than append to them.
        prefilledNotes = notes;

        // display custom fields validated
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
        // The custom fields child gets crew-error mode and the jobcode before the prefilled
        // values.
        customFieldsFragment.setIsInCrewErrorMode(true);
        customFieldsFragment.setLocalJobcodeId(jobcodeId);
        customFieldsFragment.setCustomFields(customFields);
    }

    // check the errored active timesheet fields to see if they all match: jobcodes, customfields and notes
    private boolean checkIfAllValuesMatch(ArrayList<String> input) {
        // convert arraylist to set to get distinct values
        Set<String> inputSet = new HashSet<>(input);

        // if the set size is 1, all the values matched
        if (inputSet.size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Pushes the jobcodeId field to the jobcode child and switches it to crew-error mode; a
     * missing child is logged instead of thrown.
     */
    private void updateJobcodeDisplay() {
        try {
            JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
            jobcodeFragment.setJobcodeAndUserId(jobcodeId, BrivaDorUser.getLoggedInUserId());
            jobcodeFragment.setIsInCrewErrorMode(true);
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "findFragmentById returned null! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "CrewFixTimesheetErrorsFragment - updateJobcodeDisplay - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    private void updateNotesDisplay(String notes) {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityNotesFragment);
        notesFragment.setNotes(notes);
        notesFragment.setIsInCrewErrorMode(true);
    }

    /**
     * Notes visibility follows the global notes setting on every repaint.
     */
    private void updateNotesFragmentVisibility() {
        try {
            NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityNotesFragment);
            notesFragment.setIsVisible(BrivaDorSetting.areNotesEnabled());
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "findFragmentById returned null! Most likely caused by attempting to update UI after resources have been released");
            TLog.error(LOG_TAG, "CrewFixTimesheetErrorsFragment - updateNotesFragmentVisibility - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * The custom fields child takes its jobcode from the jobcode child's current choice, not from
     * the jobcodeId field.
     */
    private void updateCustomFields() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
        customFieldsFragment.setLocalJobcodeId(jobcodeFragment.getJobcodeId());
    }

    /**
     * If the logged-in user has jobcodes assigned, the jobcode child's current choice is returned
     * whatever the argument; otherwise the argument is returned unchanged.
     */
    private int getJobcodeId(int timesheetJobcodeId) {
        if (BrivaDorJobcodeAssignment.hasJobcodesAssigned(BrivaDorUser.getLoggedInUserId())) {
            JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
            return jobcodeFragment.getJobcodeId();
        }

        return timesheetJobcodeId;
    }

    /**
     * Reads the live map from the custom fields child, so it reflects any edits made since the
     * prefill.
     */
    private HashMap<Integer, String> getCustomFields() {
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
        return customFieldsFragment.getCustomFields();
    }

    /**
     * Reads the notes child's current text; displayFixErrorsText and the saves depend on this
     * value.
     */
    private String getTimesheetNotes() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityNotesFragment);
        return notesFragment.getNotes();
    }

    @Override
    public void repaint() {
        // The navigation bar is redrawn before the access check, so it is refreshed even when the
        // screen then aborts.
        redrawNavigationBar();

        // Only group managers or users who can manage all timesheets may use this screen
        if (Boolean.valueOf(dataHelper.getPreference("manager_of_group", "false")) || dataHelper.canManageAllTimesheets()) {
            try {
                updateCustomFields();
            } catch (NullPointerException e) {
                TLog.error(LOG_TAG, "Null exception! Most likely caused by attempting to update UI after resources have been released");
                TLog.error(LOG_TAG, "CrewFixTimesheetErrorsFragment - repaint - stackTrace: \n" + Log.getStackTraceString(e));
            }
            // Jobcode display and notes visibility are refreshed on each repaint; both log instead
            // of throwing if their child is missing.
            updateJobcodeDisplay();
            updateNotesFragmentVisibility();

        } else {
            // Users without either permission are sent away from this screen.
            layout.abort();
        }
    }
}
