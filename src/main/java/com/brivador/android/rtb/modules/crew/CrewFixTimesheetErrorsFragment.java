/*
 * Lets a manager fix the active timesheets of several crew members in one form, then go on with a
 * crew clock-out or clock-in. When the view is restored, it loads each errored user's active
 * timesheet. It pre-fills the jobcode, custom field and notes child fragments with the values
 * those timesheets share, and shows a highlighted list of the fields still to fill. The three
 * child fragments hold the form state, and the private getters read it back for validation, saving
 * and instance state. On save, the form is validated and its values are written into each errored
 * timesheet; then the argument flags decide whether the selected users are clocked out or the crew
 * clock-in screen opens.
 */
package com.brivador.android.rtb.modules.crew;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.navigation.BrivaDorFragment;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking;
import com.brivador.android.rtb.modules.customFields.CustomFieldUi;
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldException;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItemException;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment;
import com.brivador.android.rtb.modules.notes.NoteService;
import com.brivador.android.rtb.modules.notes.NotesFragment;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException;
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.TSToast;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelperKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CrewFixTimesheetErrorsFragment extends BrivaDorFragment implements AnalyticsTracking {

    /**
     * Ids of the whole selected crew, taken from the arguments or the saved state; it is passed to
     * the clock-out call or forwarded to the clock-in screen.
     */
    private int[] usersSelected;
    /**
     * Users whose active timesheets need fixing, read from the arguments in onCreateView; both
     * displayValidatedFields and displayFixErrorsText dereference it.
     */
    private ArrayList<Integer> errorUserIds;
    /**
     * Local jobcode id the form works with; 0 means no jobcode. displayValidatedFields sets it
     * from the shared timesheet jobcode, and a jobcode result or restored state replaces it.
     */
    private int jobcodeId = 0;
    /**
     * Cleared by saveErroredTimesheets when any single timesheet fails to save; the save handler
     * reads it right after that call.
     */
    private boolean erroredTimesheetsSaved = true;
    private BrivaDorJobcode jobcode;
    /**
     * Filled by displayValidatedFields; users without an active timesheet are left out, so it can
     * be shorter than errorUserIds.
     */
    private ArrayList<BrivaDorTimesheet> erroredActiveTimesheets;

    private final String SAVEINSTANCEKEY_CUSTOMFIELDS = "customfields";
    private final String SAVEINSTANCEKEY_NOTES = "notes";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and stores it in view, which every later findViewById
        // in this class relies on.
        view = super.onCreateView(R.layout.activity_crew_fix_timesheet_errors, inflater, container);
        setTitle(R.string.activity_crew_fix_timesheet_errors_title);

        // After a configuration change the child fragment manager restores the three child
        // fragments itself, so they are only added on a first creation; adding them again would
        // stack duplicates in the same containers.
        if (savedInstanceState == null) {
            createChildFragments();
        }

        loadClickHandlers();

        // Arguments must supply errorUserIds before onViewStateRestored runs, because the display
        // methods called there size and iterate that list.
        if (getArguments() != null) {
            errorUserIds = getArguments().getIntegerArrayList("errorUserIds");
            usersSelected = getArguments().getIntArray("usersSelected");
        }

        // This only sets the button label and redraws the navigation bar; the field pre-filling
        // waits for onViewStateRestored, when the child fragments can be found.
        init();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsEngine.Companion.getShared().trackScreen(this, AnalyticsLabel.CREW_FIXTIMESHEET);
    }

    @Override
    public void onFragmentResult(Bundle fragmentResult) {
        // A picked existing jobcode and a newly created one are handled the same way; if both keys
        // are present, selectedJobcode wins.
        if (fragmentResult.containsKey("selectedJobcode") || fragmentResult.containsKey("newlyCreatedJobcode")) {

            if(fragmentResult.containsKey("selectedJobcode")) {
                jobcode = fragmentResult.getParcelable("selectedJobcode");
            }else if(fragmentResult.containsKey("newlyCreatedJobcode")) {
                jobcode = fragmentResult.getParcelable("newlyCreatedJobcode");
            }
            // The jobcode fragment is updated first, and updateCustomFields then reads the jobcode
            // back from it, so the custom field list follows the new jobcode.
            jobcodeId = jobcode.getLocalId();
            setJobcodeId(jobcodeId);
            updateCustomFields();

        } else if (fragmentResult.containsKey("selectedCustomFieldManagedListItem")) {
            try {
                // Builds the chosen managed-list item from the returned string so that its custom
                // field id and local item id can be handed to the custom fields fragment. A build
                // failure is only logged and leaves the form unchanged.
                BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(getContext(), fragmentResult.getString("selectedCustomFieldManagedListItem"), false);
                CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
                if (customFieldsFragment != null) {
                    customFieldsFragment.selectCustomFieldItem(brivaDorCustomFieldItem.getCustomFieldId(), brivaDorCustomFieldItem.getLocalId());
                }
                updateCustomFields();
            } catch (BrivaDorCustomFieldItemException e) {
                WLog.INSTANCE.error("Unable to create custom field item: \n" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        WLog.INSTANCE.info("Saving instance state");
        if (usersSelected != null){
            outState.putIntArray("usersSelected", usersSelected);
        }
        // 0 stands for no jobcode, matching the check in onViewStateRestored that skips loading a
        // jobcode for 0.
        outState.putInt("localJobcodeId", jobcode == null ? 0 : jobcode.getLocalId());
        // Null values are replaced with an empty map and an empty string so that the bundle always
        // holds both keys.
        outState.putSerializable(SAVEINSTANCEKEY_CUSTOMFIELDS, getCustomFields() == null ? new HashMap<Integer, String>() : getCustomFields());
        outState.putString(SAVEINSTANCEKEY_NOTES, getTimesheetNotes() == null ? "" : getTimesheetNotes());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the arguments are already read and the child fragments
        // already exist, either added synchronously or restored by the fragment manager.
        super.onViewStateRestored(savedInstanceState);

        // The order matters: displayValidatedFields recomputes jobcodeId and collects the
        // timesheets, and displayFixErrorsText then reads the child fragments it has filled.
        displayValidatedFields();
        displayFixErrorsText();

        if(savedInstanceState != null){

            if(savedInstanceState.containsKey("usersSelected")){
                usersSelected = savedInstanceState.getIntArray("usersSelected");
            }

            // A saved jobcode overrides the one displayValidatedFields just derived from the
            // timesheets, so a choice made before rotation survives.
            if(savedInstanceState.containsKey("localJobcodeId")){
                jobcodeId = savedInstanceState.getInt("localJobcodeId");

                if(jobcodeId != 0){
                    try {
                        // If loading fails, the jobcode object keeps its earlier value, but the id
                        // is still pushed to the jobcode fragment below.
                        jobcode = new BrivaDorJobcode(getContext(), jobcodeId);
                    } catch (BrivaDorJobcodeException e) {
                        WLog.INSTANCE.error("Unable to create jobcode: \n" + Log.getStackTraceString(e));
                    }
                }
                setJobcodeId(jobcodeId);
            }

            // Saved notes replace the shared timesheet notes that displayValidatedFields put in
            // the notes fragment.
            if(savedInstanceState.containsKey(SAVEINSTANCEKEY_NOTES)){
                updateNotesDisplay(savedInstanceState.getString(SAVEINSTANCEKEY_NOTES));
            }
        }


    }

    // region Initiation
    private void createChildFragments() {

        JobcodeFragment jobcodeFragment = new JobcodeFragment();

        // Required custom fields are highlighted so the user can see which ones block validation.
        CustomFieldsFragment customFieldsFragment =  CustomFieldsFragment.Companion.create(CustomFieldUi.Old, false, false);
        customFieldsFragment.setHighlightRequiredFields(true);

        NotesFragment notesFragment = new NotesFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.crewFixTimesheetErrorsActivityJobcodeFragment, jobcodeFragment);
        transaction.add(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment, customFieldsFragment);
        transaction.add(R.id.crewFixTimesheetErrorsActivityNotesFragment, notesFragment);
        transaction.commit();
        // Runs the transaction at once, so findFragmentById can find the three fragments during
        // this same creation, as the display and restore methods expect.
        getChildFragmentManager().executePendingTransactions();

        // These fields are set after the fragment is attached; -1 is the starting jobcode until
        // setJobcodeAndUserId gives a real one.
        jobcodeFragment.localJobcodeId = -1;
        jobcodeFragment.localUserId = UserService.getLoggedInUserId();
        jobcodeFragment.rootClass = this.getClass();

    }

    private void loadClickHandlers() {
        Button saveButton = view.findViewById(R.id.crewFixTimesheetErrorsActivitySaveChangesButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrewFixTimesheetErrorsFragment.this.crewSaveChangesButtonClickHandler(v);
            }
        });
    }


    //endregion

    // region Events

    public void crewSaveChangesButtonClickHandler(View v) {
        // Nothing is saved unless the form passes validateCrewFixes; a failed check shows its own
        // dialog or only logs.
        WLog.INSTANCE.debug("BEGIN: crewSaveChangesButtonClickHandler");
        if (v.getId() == R.id.crewFixTimesheetErrorsActivitySaveChangesButton && validateCrewFixes()) {
            saveErroredTimesheets();
            // Any single failed timesheet save stops the follow-up clock-out or clock-in, and the
            // user only gets the alert.
            if (!erroredTimesheetsSaved) {
                alertDialogHelper.createAlertDialog("CREW TIMESHEET ERRORS", "Unable to save fixes to every timesheet on device. Please log into your BrivaDor account to make additional corrections", getActivity());
            } else if (this.getArguments() != null && this.getArguments().getBoolean("crew_clock_out_error")) {
                // The reply keeps the submitted count as a string under key 0 and one entry for
                // each user that could not be handled. For example, if key 0 holds "3" and two
                // other entries remain, the message reads: successfully fixed 3, unable to fix the
                // additional 2.
                SparseArray<String> response = CrewService.INSTANCE.clockOutUsers(Arrays.asList(ArrayUtils.toObject(usersSelected)));
                Integer submittedCount = Integer.valueOf(response.get(0));

                // Key 0 is removed so that the size and contents passed to the error dialog cover
                // only the failed entries.
                response.delete(0);

                if (response.size() > 0) {
                    String message;
                    if (submittedCount == 0) {
                        message = "Unable to fix " + response.size() + " timesheets on device. Please log into your BrivaDor account to make additional corrections";
                    } else {
                        message = "Successfully fixed " + submittedCount + " timesheets.\n You will be unable to fix the additional " + response.size() + " timesheets on device. Please log into your BrivaDor account to make additional corrections";
                    }
                    alertDialogHelper.createCrewErrorAlertDialog("CREW TIMESHEET ERRORS", message, response, true, getActivity());
                } else {

                    // The crew is remembered only when more than one user was selected.
                    if (usersSelected.length > 1) {
                        CrewService.INSTANCE.saveLastUsedCrewInformation(Arrays.asList(ArrayUtils.toObject(usersSelected)));
                    }

                    if (submittedCount > 0) {
                        TSToast.makeText(getActivity(), String.format(getResources().getString(R.string.activity_crew_fix_timesheet_errors_successfully_fixed_timesheets), submittedCount), 1, true).show();
                    }
                    Bundle result = new Bundle();
                    result.putBoolean("clearUsers", true);
                    // clearUsers tells the calling screen to drop its crew selection, because
                    // everyone was clocked out.
                    layout.finishFragment(result);
                }
            } else if (this.getArguments() != null && this.getArguments().getBoolean("crew_next_error")) {
                Bundle result = new Bundle();
                result.putIntArray("userIds", usersSelected);
                layout.startFragment(CrewClockInFragment.class, result, false, layout.mCurrentTab, true);
            }
        }

        WLog.INSTANCE.debug("END: crewSaveChangesButtonClickHandler");

    }

    // endregion

    //region Everything Else

    private void setJobcodeId(int newJobcodeId) {
        // The logged-in user is passed together with the jobcode so the fragment can show that
        // user's jobcode choices.
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
        if (jobcodeFragment != null) {
            jobcodeFragment.setJobcodeAndUserId(newJobcodeId,UserService.getLoggedInUserId());
        }
    }

    private boolean validateCrewFixes() {


        boolean validated = false;

        try {
            // Checks the form as one new regular timesheet: local id 0, the logged-in user, the
            // resolved jobcode, and the shared custom fields and notes. The date comes from an ISO
            // 8601 conversion of null.
            validated =  BrivaDorTimesheet.checkCrewInformation(0, UserService.getLoggedInUserId(), getJobcodeId(jobcodeId), "regular", dateTimeHelper.dateObjectFromISO8601(null), null, null, getCustomFields(), getTimesheetNotes());

        } catch (TimesheetInvalidException e) {
            WLog.INSTANCE.error("Problem checking timesheet: " + e.getMessage());
            // Only an invalid timesheet shows a dialog, using the exception's own title and text;
            // the other timesheet exception is only logged, and both leave validated false.
            alertDialogHelper.createAlertDialog(e.getTitle(), e.getMessage(), getActivity());
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("Problem checking timesheet: " + e.getMessage());
        }

        return validated;
    }

    private void saveErroredTimesheets() {
        // Reset before each pass so that an earlier failure does not carry over; the loop keeps
        // going after a failure, so later timesheets are still tried.
        erroredTimesheetsSaved = true;
        for (BrivaDorTimesheet timesheet : erroredActiveTimesheets) {

            try {
                int localId = timesheet.getLocalId();
                Integer userId = timesheet.getUserId();
                int mJobcodeId = 0;
                Boolean isEditing = true;
                Boolean isConfirming = true;
                Boolean runOnSave = false;
                Date startDate = timesheet.getStart();
                Date endDate = timesheet.getEnd();
                // Each timesheet keeps its own id, user, start and end. Its modification time goes
                // in as the current date, while the jobcode, custom fields and notes come from the
                // shared form.
                Date currentDate = timesheet.getMTime();

                int saveTimesheetAction = Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT;

                // Save the timesheet
                mJobcodeId = getJobcodeId(timesheet.getJobcodeId());

                // Saved as an edit with confirming on and runOnSave off.
                BrivaDorTimesheet.saveRegularTimesheet(Integer.valueOf(localId), userId, Integer.valueOf(mJobcodeId), startDate, endDate, getCustomFields(), getTimesheetNotes(), saveTimesheetAction, currentDate, isEditing, isConfirming, runOnSave);
            } catch (TimesheetInvalidException e) {
                WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                erroredTimesheetsSaved = false;
            } catch (BrivaDorTimesheetException e) {
                WLog.INSTANCE.error("Problem saving timesheet: " + e.getMessage());
                erroredTimesheetsSaved = false;
            }
        }
    }

    private void init() {
        displayProperButtonLabel();
        redrawNavigationBar();
    }

    private void displayProperButtonLabel() {
        // In clock-out mode the button reads as save-and-clock-out, because pressing it also
        // clocks the crew out.
        if (this.getArguments() != null && this.getArguments().getBoolean("crew_clock_out_error", false)) {
            TextView saveButton = view.findViewById(R.id.crewFixTimesheetErrorsActivitySaveChangesButton);
            saveButton.setText(getResources().getString(R.string.activity_crew_fix_timesheet_errors_save_and_clock_out_button_label));
        }
    }

    private void displayFixErrorsText() {
        if (this.getArguments() != null) {
            if (this.getArguments().getBoolean("crew_clock_out_error")) {
                TextView titleText = view.findViewById(R.id.crewFixTimesheetErrorActivityTitleText);
                titleText.setText(getResources().getString(R.string.activity_crew_fix_timesheet_errors_crew_clock_out_title));
            } else if (this.getArguments().getBoolean("crew_next_error")) {
                TextView titleText = view.findViewById(R.id.crewFixTimesheetErrorActivityTitleText);
                titleText.setText(getResources().getString(R.string.activity_crew_fix_timesheet_errors_crew_clock_in_title));
            }
        }

        // Counts the users with errors, not the timesheets found. For example, 1 gives "1 " plus
        // the singular word, and 3 gives "3 " plus the plural word.
        String numberErrors = errorUserIds.size() + " ";
        if (errorUserIds.size() == 1) {
            numberErrors += getString(R.string.timesheet);
        } else {
            numberErrors += getString(R.string.timesheets);
        }

        TextView fixNumberOfTimesheetsText = view.findViewById(R.id.crewFixTimesheetErrorActivityFixNumberOfTimesheetsText);
        fixNumberOfTimesheetsText.setText(numberErrors);

        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
        if (jobcodeFragment != null && customFieldsFragment != null) {
            // get the values that need to be edited from the jobcode options and custom field options
            // they each return a value if values need to be changed and the value is a blank string if no
            // values need to be changed
            String fieldsToBeEdited = jobcodeFragment.getItemsToEditFieldsText();
            // Both fragment strings are comma separated. The extra comma keeps the notes label
            // apart from the custom field names. Trailing empty pieces disappear in the split
            // below; if both parts are empty, the text is just "," and the split yields no items,
            // so the list stays empty.
            fieldsToBeEdited += customFieldsFragment.getUnfilledRequiredFieldNames() + ",";
            // Notes are listed only when the notes field is empty and notes are required for the
            // current jobcode.
            if (getTimesheetNotes().length() == 0 && BrivaDorDataHelper.areNotesRequired(jobcodeId) == true) {
                // add the notes label by default if it's empty and is required
                fieldsToBeEdited += getString(R.string.notes_comma);
            }

            // Joins the items as natural language. For A, B and C, the loop builds "A, B, " and
            // then trims the last ", " to get "A, B". Three or more items end with the comma-and
            // resource plus the last item, two items end with the plain and resource, and a single
            // item is used as it is.
            String[] editedFieldsStringArray = fieldsToBeEdited.split(",");
            String separatedFieldsToBeEdited = "";
            for (int i = 0; i < editedFieldsStringArray.length; i++) {
                if (i != editedFieldsStringArray.length -1) {
                    separatedFieldsToBeEdited += editedFieldsStringArray[i] + ", ";
                } else {
                    if (editedFieldsStringArray.length != 1) {
                        separatedFieldsToBeEdited = separatedFieldsToBeEdited.substring(0, separatedFieldsToBeEdited.length() - 2);
                        if (editedFieldsStringArray.length == 2) {
                            separatedFieldsToBeEdited += getString(R.string.and_spaces) + editedFieldsStringArray[i];
                        } else {
                            separatedFieldsToBeEdited += getString(R.string.and_comma_spaces) + editedFieldsStringArray[i];
                        }
                    }
                    else {
                        separatedFieldsToBeEdited = editedFieldsStringArray[i];
                    }
                }
            }

            // The theme's negative badge color is inserted into a font tag, so the list of fields
            // to fix stands out when the HTML is rendered.
            String badgeNegativeColor = UIHelperKt.INSTANCE.getHexColorForAttr(requireContext(), R.attr.textBadgeNegative);

            String startDescription = getString(R.string.crew_fix_timesheets_start_message);
            // The end message is formatted with both the field list and the timesheet count.
            String endDescription = String.format(getString(R.string.crew_fix_timesheets_end_message), separatedFieldsToBeEdited, numberErrors);

            String fixErrorsString = startDescription + "<font color=\"" + badgeNegativeColor + "\">" + separatedFieldsToBeEdited + "</font>" + endDescription;

            TextView fixErrorsText = view.findViewById(R.id.crewFixTimesheetErrorActivityItemsEditText);
            fixErrorsText.setText(Html.fromHtml(fixErrorsString));
        }
    }

    // This method gets all of the timesheets from the users that have errors, compares the data between them,
    //   then puts the consistent data where it needs to go
    private void displayValidatedFields() {

        boolean foundAllFields = false;
        int index = 0;

        // Collects the shared custom field values by local field id. Each pass also hands this map
        // back to getTimecardFields, so values found so far can change which fields follow.
        HashMap<Integer, String> crewCustomFields = new HashMap<>();

        List<JSONObject> currentTimecardFieldValues = dataHelper.getTimecardFields(this.jobcodeId, crewCustomFields);
        this.erroredActiveTimesheets = new ArrayList<BrivaDorTimesheet>();
        String ts_notes = "";

        for (int i = 0; i < errorUserIds.size(); i++) {
            // Users with no active timesheet are skipped, so they do not take part in the value
            // comparisons.
            BrivaDorTimesheet mTimesheet = BrivaDorTimesheet.getActiveTimesheet(errorUserIds.get(i));
            if (mTimesheet != null) {
                erroredActiveTimesheets.add(mTimesheet);
            }
        }

        // Walks the timecard fields in order; the loop ends early when the jobcodes differ, or
        // when the shared jobcode is 0 and the user has jobcodes assigned.
        do {

            ArrayList<String> crewValues = new ArrayList<String>();
            JSONObject currentField = currentTimecardFieldValues.get(index);
            WLog.INSTANCE.debug("currentField: " + currentField.toString());
            try {
                String fieldType = currentField.getString("type");
                String fieldId = currentField.getString("id");
                switch(fieldType) {
                    case "customfield" :
                        // Get all custom field values and put them into the ArrayList
                        int currentCustomField = dataHelper.getTsIdFromLocalId("customfields", Integer.valueOf(fieldId));
                        for (int i = 0; i < erroredActiveTimesheets.size(); i++) {
                            String currentValue = erroredActiveTimesheets.get(i).getRawApiJSONObject().getString("customfields");
                            // Timesheets with an empty customfields string add no value at all, so
                            // only the others decide whether the values match; a missing key
                            // counts as an empty string.
                            if (!currentValue.isEmpty()) {
                                JSONObject customFieldIdsAndValues = new JSONObject(currentValue);
                                crewValues.add(customFieldIdsAndValues.optString(String.valueOf(currentCustomField), ""));
                            }
                        }

                        if (checkIfAllValuesMatch(crewValues)) {

                            // The shared value is stored under the local field id, because that is
                            // the key the custom fields fragment uses.
                            Integer localId = dataHelper.getLocalIdFromTsId("customfields", currentCustomField);
                            String localCustomFieldValue = crewValues.get(0);

                            // if the type is managed-list, need to find the corresponding localId from customfielditems and save that as the value of what needs to be displayed
                            try {
                                BrivaDorCustomField customField = new BrivaDorCustomField(getContext(), localId);
                                // Managed-list values hold the server-side item id, which is
                                // converted to the local item id the fragment can select; an empty
                                // value is kept as it is.
                                if (customField.getType().equals("managed-list") && !localCustomFieldValue.isEmpty()) {
                                    Integer tsId = Integer.valueOf(localCustomFieldValue);
                                    localCustomFieldValue = String.valueOf(dataHelper.getLocalIdFromTsId("customfielditems", tsId));
                                }
                            } catch (BrivaDorCustomFieldException e) {
                                WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + localId + ")" + " - stackTrace: \n" + Log.getStackTraceString(e));
                            }


                            crewCustomFields.put(localId, localCustomFieldValue);

                        }
                        else {
                            WLog.INSTANCE.info("Crew check failed at custom field [" + currentCustomField + "] comparison");
                        }
                        break;
                    case "notes" :
                        // Get all notes and add them to the ArrayList

                        // check if notes are required in the settings, only check/show notes if they are
                        if (BrivaDorDataHelper.areNotesRequired(jobcodeId)) {
                            for (BrivaDorTimesheet mTimesheet : erroredActiveTimesheets) {
                                crewValues.add(mTimesheet.getNotes());
                            }
                            if (checkIfAllValuesMatch(crewValues)) {
                                ts_notes = crewValues.get(0);
                            }
                        }
                        break;
                    case "jobcode" :
                        // Get all jobcodeIds and add them to the ArrayList
                        for (BrivaDorTimesheet mTimesheet : erroredActiveTimesheets) {
                            crewValues.add(String.valueOf(mTimesheet.getJobcodeId()));
                        }
                        if (checkIfAllValuesMatch(crewValues)) {
                            int jobCodeTsId = Integer.valueOf(crewValues.get(0));
                            // The shared id is stored in jobcodeId and used to load the jobcode,
                            // so the next getTimecardFields call uses it.
                            jobcodeId = jobCodeTsId;

                            // if the jobcode is valid, we will set that to be the jobcode, if not, we will leave it at 0.
                            //      If it's 0 and there are jobcode options for the user, stop checking further fields
                            if (jobCodeTsId > 0) {
                                try {
                                    jobcode = new BrivaDorJobcode(getContext(), jobcodeId);
                                } catch (BrivaDorJobcodeException e) {
                                    WLog.INSTANCE.error("CrewFixTimesheetErrorsFragment - displayValidatedFields - JobcodeId: " + jobcodeId + " stackTrace: \n" + Log.getStackTraceString(e));
                                }
                            } else if (jobCodeTsId <= 0) {
                                // A shared jobcode of 0 ends the scan only when the user has
                                // jobcodes assigned; without assignments, 0 is a valid choice and
                                // the scan goes on.
                                if (BrivaDorJobcodeAssignment.hasJobcodesAssigned(UserService.getLoggedInUserId())) {
                                    WLog.INSTANCE.info("Crew check failed at jobcode comparison. Jobcode is 0 and manager has jobcodes assigned. Jobcode id is 0");
                                    foundAllFields = true;
                                }
                            }
                        }
                        else {
                            // they don't match, so leave the jobcode at 0
                            jobcodeId = 0;
                            WLog.INSTANCE.info("Crew check failed at jobcode comparison. Jobcode ids do not match. Jobcode id defaulted to 0");
                            foundAllFields = true;
                        }
                        break;
                }
            } catch (JSONException e) {
                WLog.INSTANCE.error("CrewFixTimesheetErrorsFragment - displayValidatedFields - stackTrace: \n" + Log.getStackTraceString(e));
            }

            // reset local array every go-through
            currentTimecardFieldValues = dataHelper.getTimecardFields(this.jobcodeId, crewCustomFields);
            index++;

        } while (!foundAllFields && index < currentTimecardFieldValues.size());

        // Pushes the result to the child fragments after the scan: the jobcode id, the shared
        // notes (empty unless they matched), and the matched custom field values under the chosen
        // jobcode.
        updateJobcodeDisplay();
        updateNotesDisplay(ts_notes);

        CustomFieldsFragment customFieldsFragment = (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
        if (customFieldsFragment != null) {
            customFieldsFragment.setJobcode(this.jobcodeId);
            customFieldsFragment.setCustomFields(crewCustomFields);
        }

    }

    /**
     * True only when exactly one distinct value exists. For example, ["5","5"] gives true,
     * ["5","7"] gives false, and an empty list gives false, so no field is filled when no
     * timesheet supplied a value.
     */
    private boolean checkIfAllValuesMatch(ArrayList<String> crewValues) {
        HashSet<String> valueSet = new HashSet<String>(crewValues);
        if (valueSet.size() == 1) {
            return true;
        }
        return false;
    }

    private void updateJobcodeDisplay() {

        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
        if (jobcodeFragment != null) {
            jobcodeFragment.setJobcodeAndUserId(jobcodeId, UserService.getLoggedInUserId());
            // Crew error mode is set every time this runs, so the fragment keeps behaving as part
            // of the crew fix flow.
            jobcodeFragment.setIsInCrewErrorMode(true);
        }

    }

    // sets the notes field inside the notesfragment to be the notes passed in
    private void updateNotesDisplay(String notes) {

        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityNotesFragment);
        if (notesFragment != null) {
            notesFragment.setNotes(notes);
            notesFragment.setIsInCrewErrorMode(true);
        }

    }

    /**
     * The notes fragment is shown or hidden by the app-wide notes setting, not by whether notes
     * are required.
     */
    private void updateNotesFragmentVisibility() {
        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityNotesFragment);
        if (notesFragment != null) {
            notesFragment.setIsVisible(NoteService.areNotesEnabledSetting());
        }
    }

    private void updateCustomFields() {
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
        CustomFieldsFragment customFieldsFragment =  (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
        if (jobcodeFragment != null && customFieldsFragment != null) {
            // Takes the jobcode from the jobcode fragment rather than from jobcodeId, so the
            // custom field list follows whatever the user has picked there.
            customFieldsFragment.setJobcode(jobcodeFragment.getJobcodeId());
        }
    }

    /**
     * Without jobcode assignments for the logged-in user, the given id is returned as it is. With
     * assignments, the jobcode fragment's selection is returned, or 0 if that fragment is not
     * found.
     */
    private int getJobcodeId(int currentJobcodeId) {
        int selectedJobcodeId = currentJobcodeId;
        boolean hasJobcodesAssigned = BrivaDorJobcodeAssignment.hasJobcodesAssigned(UserService.getLoggedInUserId());

        if (!hasJobcodesAssigned) {
            return selectedJobcodeId;
        }
        selectedJobcodeId = 0;
        JobcodeFragment jobcodeFragment = (JobcodeFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityJobcodeFragment);
        if (jobcodeFragment != null) {
            selectedJobcodeId = jobcodeFragment.getJobcodeId();
        }

        return selectedJobcodeId;
    }

    private HashMap<Integer, String> getCustomFields() {
        HashMap<Integer, String> customFieldValues = new HashMap<>();
        CustomFieldsFragment customFieldsFragment =  (CustomFieldsFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityCustomFieldsFragment);
        if (customFieldsFragment != null) {
            // If the fragment is missing, an empty map is returned, so callers get a map rather
            // than null in that case.
            customFieldValues = customFieldsFragment.getCustomFields();
        }

        return customFieldValues;
    }

    private String getTimesheetNotes() {
        String timesheetNotes = "";

        NotesFragment notesFragment = (NotesFragment) getChildFragmentManager().findFragmentById(R.id.crewFixTimesheetErrorsActivityNotesFragment);
        if (notesFragment != null) {
            // If the fragment is missing, an empty string is returned instead.
            timesheetNotes = notesFragment.getNotes();
        }

        return timesheetNotes;
    }

    // endregion

    @Override
    public void repaint(){

        redrawNavigationBar();

        // The screen is closed unless the user is a group manager or can manage all timesheets.
        boolean hideOption = (!(PreferenceService.INSTANCE.getBoolean("manager_of_group", false) || dataHelper.canManageAllTimesheets()));

        if (hideOption) {
            layout.abort();
        }else{
            try {
                // A NullPointerException from refreshing the custom fields is caught and logged,
                // so repaint can carry on and refresh the jobcode and notes views.
                updateCustomFields();
            } catch (NullPointerException npe) {
                WLog.INSTANCE.error("Null exception! Most likely caused by attempting to update UI after resources have been released");
                WLog.INSTANCE.error("CrewFixTimesheetErrorsFragment - repaint - stackTrace: \n" + Log.getStackTraceString(npe));
            }

            updateJobcodeDisplay();
            updateNotesFragmentVisibility();
        }
    }



    // region Analytics Tracking
    @Override
    public String getAnalyticsScopeArea() {
        // Scope area and screen name are the fixed strings this screen reports through the
        // AnalyticsTracking interface.
        return "crew";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "crew_fix_timesheet";
    }
    // endregion

}
