/*
 * Shows the custom fields that apply to a timesheet's jobcode as rows in a LinearLayout, either
 * editable (managed-list buttons, free-form autocomplete text) or read-only. The current values
 * live in the customFields map, keyed by local custom field id. refreshCustomFieldsDisplay takes
 * that map plus localJobcodeId, asks the data helper which fields apply, and then either rebuilds
 * the rows or refreshes the existing ones, found by their tag. getCustomFields copies typed text
 * back into the map before returning it; that map is what gets saved across recreation and
 * re-rendered after a sync broadcast. Free-form edits and managed-list clears notify the parent
 * fragment through a local broadcast named after the parent's class. Mode flags set through the
 * setters take effect only at the next refresh.
 */
package com.brivador.android.nestedFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivador.android.adapters.AutoCompleteTextAdapter;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.mainFragments.CustomFieldItemsManagedListFragment;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorJobcodeAssignment;
import com.brivador.android.objects.BrivaDorPreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
* Fragment that shows the custom fields of a timesheet, either selectable or read only.
* */


public class CustomFieldsFragment extends BrivaDorNestedFragment {
    /**
     * Save-state keys. The two ending in "_" get the entry's position appended, e.g.
     * "customFieldBrivaDorId_0" and "customFieldItemName_0" hold the first pair, next to a separate
     * count.
     */
    private final String SAVEINSTANCEKEY_LOCALJOBCODEID = "localJobcodeId";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDSCOUNT = "customFieldsCount";
    private final String SAVEINSTANCEKEY_ISSELECTABLE = "isSelectable";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDITEMNAME = "customFieldItemName_";
    private final String SAVEINSTANCEKEY_CUSTOMFIELDTSHEETSID = "customFieldBrivaDorId_";
    /**
     * Built from the runtime class, so a subclass logs under its own class name.
     */
    public final String LOG_TAG = this.getClass().getName();

    /**
     * Created in onStart and set back to null once unregistered; the null checks in onStop and
     * onDestroy depend on this.
     */
    public BroadcastReceiver broadcastReceiver;


    BrivaDorDataHelper dataHelper;
    /**
     * -1 means no jobcode is chosen; isDirty treats any other value as dirty. The value is passed
     * to getTimecardFields to decide which fields are shown.
     */
    private Integer localJobcodeId = -1;
    /**
     * Maps local custom field id to a value: the local item id (as a string) for managed-list
     * fields, or the text for free-form fields. refreshCustomFieldsDisplay stores the map it is
     * given as this field itself, not a copy, so later edits through getCustomFields or
     * setManageListText also change the caller's map.
     */
    private HashMap<Integer, String> customFields = new HashMap<>();
    /**
     * When true, selectable required fields with no value get a red header, and their names are
     * collected in itemsToEditFieldsText on the next refresh.
     */
    private Boolean isInCrewErrorMode = false;
    /**
     * Reset at the start of each refresh and built as comma-terminated names; for example, two
     * empty required fields named Site and Task give "Site,Task,".
     */
    private String itemsToEditFieldsText = "";
    /**
     * Chooses between the editable and read-only row builders during refreshCustomFieldsDisplay.
     */
    private Boolean isSelectable = true;
    /**
     * Only changes the background and text colors of read-only rows.
     */
    private Boolean isReadOnlyMode = false;
    /**
     * Root view from the base class. Each child is one row tagged with its local custom field id
     * string, or a single hidden placeholder tagged "0".
     */
    private LinearLayout customFieldsLayout;
    /**
     * True while a free-form text field has focus; reset by the listener on focus loss,
     * done/enter, or a suggestion pick.
     */
    private Boolean isEditingFreeFormField = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any refresh, because refreshCustomFieldsDisplay calls
        // getTimecardFields on it.
        dataHelper = new BrivaDorDataHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // INITIALIZE BASE CLASS SPECIAL
        customFieldsLayout = (LinearLayout) super.onCreateView(R.layout.fragment_custom_fields, inflater, container, savedInstanceState);


        /*
        ** HANDLE SAVED STATE
        */
        if (savedInstanceState != null){

            // Each key is restored only if it was saved; onSaveInstanceState writes nothing when
            // the layout was null, so the defaults stay in that case. With no saved state at all,
            // no refresh runs here and the rows appear only once a host calls a setter or
            // initializer.
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_LOCALJOBCODEID)) {
                localJobcodeId = savedInstanceState.getInt(SAVEINSTANCEKEY_LOCALJOBCODEID);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_ISSELECTABLE)) {
                isSelectable = savedInstanceState.getBoolean(SAVEINSTANCEKEY_ISSELECTABLE);
            }
            if (savedInstanceState.containsKey(SAVEINSTANCEKEY_CUSTOMFIELDSCOUNT)){

                // The count bounds the loop over the indexed key pairs written in
                // onSaveInstanceState.
                int customFieldsCount = savedInstanceState.getInt(SAVEINSTANCEKEY_CUSTOMFIELDSCOUNT);
                HashMap<Integer, String> customFields = new HashMap<>();

                for (int i=0; i<customFieldsCount; i++) {
                    String itemIdKey = SAVEINSTANCEKEY_CUSTOMFIELDTSHEETSID + Integer.toString(i);
                    String itemNameKey = SAVEINSTANCEKEY_CUSTOMFIELDITEMNAME + Integer.toString(i);

                    // Ids and names share the same index i, so each restored pair matches its
                    // saved pair; Bundle.getInt returns 0 for a missing key.
                    int customFieldId = savedInstanceState.getInt(itemIdKey);
                    String customFieldText = savedInstanceState.getString(itemNameKey);

                    customFields.put(customFieldId, customFieldText);
                }
                // Renders the restored values for the restored jobcode; localJobcodeId is read
                // above so getTimecardFields sees it.
                refreshCustomFieldsDisplay(customFields);
            }
            else{
                // State without values still refreshes, with an empty map, so the rows match the
                // restored jobcode.
                refreshCustomFieldsDisplay(new HashMap<Integer, String>());
            }
        }

        return customFieldsLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the "sync_complete" action triggers work. The refresh goes through getCustomFields
        // so typed but unsaved free-form text is folded into the map before the rows are rebuilt.
        // isAdded keeps the refresh from running while the fragment is detached from its activity.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {

                    if (intent.getAction().equals("sync_complete")) {
                        if(isAdded()){
                            refreshCustomFieldsDisplay(getCustomFields());
                        }
                    }
                }
            }
        };

        // REFRESH THE CUSTOM FIELDS WHEN A SYNC COMPLETES
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // The same receiver object is registered twice: with the activity for time ticks and with
        // the local broadcast manager for sync. Time-tick intents reach onReceive but do not match
        // the action check, and onStop removes both registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("sync_complete"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Whichever of onStop and onDestroy runs first unregisters both registrations and clears
        // the field, so the other skips. Unregistering an unknown receiver from a Context throws
        // IllegalArgumentException.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Same guard as onStop; it does nothing when onStop already unregistered.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        TLog.info(LOG_TAG, "Saving instance state");

        // Saving needs the layout, because getCustomFields reads the row views; before
        // onCreateView the layout is null and only the base state is saved.
        if (customFieldsLayout != null){

            savedInstanceState.putInt(SAVEINSTANCEKEY_LOCALJOBCODEID, localJobcodeId);
            savedInstanceState.putBoolean(SAVEINSTANCEKEY_ISSELECTABLE, isSelectable);

            // getCustomFields pulls the current free-form text into the map first, so text being
            // edited is saved too.
            HashMap<Integer, String> customFields = getCustomFields();
            savedInstanceState.putInt(SAVEINSTANCEKEY_CUSTOMFIELDSCOUNT, customFields.size());

            int customFieldsCount = 0;
            // HashMap order is arbitrary, but the id and value of each entry go under the same
            // index. For example, {12:"Blue", 7:"3"} may be written as id_0=12, name_0="Blue",
            // id_1=7, name_1="3".
            for (int localCustomFieldId : customFields.keySet()){
                String itemIdKey = SAVEINSTANCEKEY_CUSTOMFIELDTSHEETSID + Integer.toString(customFieldsCount);
                String itemNameKey = SAVEINSTANCEKEY_CUSTOMFIELDITEMNAME + Integer.toString(customFieldsCount);

                savedInstanceState.putInt(itemIdKey, localCustomFieldId);
                savedInstanceState.putString(itemNameKey, customFields.get(localCustomFieldId));

                customFieldsCount++;
            }
        }

        // The fragment's own keys are added before the base class saves its state into the same
        // bundle.
        super.onSaveInstanceState(savedInstanceState);
    }

    public boolean isDirty()
    {
        // Dirty only means a jobcode was set; custom field values are not checked.
        return localJobcodeId != -1;
    }

    public Boolean isEditingFreeFormField()
    {
        // Read by the host to tell whether a free-form field is in the middle of editing.
        return isEditingFreeFormField;
    }

    /*
        PUBLIC:
        Restore the persisted jobcode and custom field selections if remembering selections is enabled
    */
    public void populateCustomFieldsFromPrevious(){
        // With the preference off, only the jobcode is reset; the rows and the map are left as
        // they are.
        if (BrivaDorPreference.isRememberTimesheetSelectionsEnabled()) {

            // Null means nothing was persisted; then neither the jobcode nor the rows change.
            Integer persistedLocalJobcodeId = this.dataHelper.getPersistedJobcodeId();
            if (persistedLocalJobcodeId != null) {

                Boolean isValidPersistedJobcode = true;
                // A persisted jobcode is rejected if it is no longer assigned or if it is a parent
                // jobcode; either check alone is enough.
                if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(persistedLocalJobcodeId)){
                    isValidPersistedJobcode = false;
                }

                if (BrivaDorJobcode.isParentJobcode(persistedLocalJobcodeId)){
                    isValidPersistedJobcode = false;
                }

                // ONLY SET THE JOBCODE ID IF AN ASSIGNED AND NOT A PARENT JOBCODE
                if (isValidPersistedJobcode){
                    localJobcodeId = persistedLocalJobcodeId;
                }
                else{
                    localJobcodeId = -1; // RESET TO -1 SO THAT JOBCODE FIELD IS SHOWN TO THE USER
                }

                // GET THE SAVED CUSTOM FIELDS
                HashMap<Integer, String> customFields = dataHelper.getPersistedCustomFields();
                // A null persisted map is rendered as an empty one, so every applicable field
                // shows as blank.
                if (customFields != null) {
                    refreshCustomFieldsDisplay(customFields);
                }
                else{
                    refreshCustomFieldsDisplay(new HashMap<Integer, String>());
                }
            }
        } else {
            localJobcodeId = -1; // UNASSIGN THE JOBCODE SO WE SHOW THE JOBCODES
        }
    }


    /*
        INTERFACE METHODS TO THE HOST FRAGMENT
    */
    /*
        Sets the jobcode and refreshes the custom fields; pto and break jobcodes show no custom fields
    */
    public void setLocalJobcodeId(int localJobcodeId){
        // Stored before the refresh because getTimecardFields uses localJobcodeId to pick the
        // fields.
        this.localJobcodeId = localJobcodeId;

        // For pto and break jobcode types, the map is replaced by a fresh empty one, so earlier
        // values are dropped rather than hidden.
        if (BrivaDorJobcode.isJobcodeTypeOf("pto", localJobcodeId) ||
                BrivaDorJobcode.isJobcodeTypeOf("unpaid_break", localJobcodeId) ||
                BrivaDorJobcode.isJobcodeTypeOf("paid_break", localJobcodeId)){

            // REFRESH WITH AN EMPTY HASH OF CUSTOM FIELDS
            refreshCustomFieldsDisplay(new HashMap<Integer, String>());
        }
        else {
            // For other types, current values, including typed text, are carried over and
            // re-rendered against the new jobcode's fields.
            refreshCustomFieldsDisplay(getCustomFields());
        }
    }

    public void setCustomFields(HashMap<Integer, String> customFields){
        // The given map becomes the live map without a copy.
        refreshCustomFieldsDisplay(customFields);
    }

    public void setManageListText(String localCustomFieldId, String localCustomFieldItemId){
        // Records a managed-list pick. The first argument is parsed as the integer key
        // (NumberFormatException if it is not numeric), and the second is stored as the value. No
        // refresh runs, so the row shows the pick only at the next refresh.
        customFields.put(Integer.parseInt(localCustomFieldId), localCustomFieldItemId);
    }

    /*
        When enabled turns custom field names red that haven't been filled out
    */
    public void setIsInCrewErrorMode(Boolean isInCrewErrorMode)
    {
        // Applies at the next refresh, where the row builders read it.
        this.isInCrewErrorMode = isInCrewErrorMode;
    }


    public void setIsReadOnlyMode(Boolean isReadOnlyMode)
    {
        // Applies at the next refresh; only the read-only row builders read it.
        this.isReadOnlyMode = isReadOnlyMode;
    }


    public HashMap<Integer, String> getCustomFields()
    {
        // Folds text typed into free-form rows into the map before returning the live map itself.
        updateFreeformCustomFields();
        return this.customFields;
    }


    public void updateFreeformCustomFields()
    {
        // ITERATE OVER THE CUSTOM FIELDS TO GRAB THE FREE FORM VALUES
        for (int i=0; i < customFieldsLayout.getChildCount(); i++){
            View childView = customFieldsLayout.getChildAt(i);

            // Ignore the hidden placeholder view
            if (childView.getTag().equals("0")){
                continue;
            }

            // Editable free-form rows are recognised by the view id set in
            // refreshSelectableFreeFormField. Text is trimmed, so "  42 " is stored as "42", and
            // an empty field is stored as "" rather than removed.
            if (childView.getId() == R.id.CUSTOM_FIELD_FREE_FROM_TEXT_TAG)
            {
                String text = ((TextView) childView.findViewById(R.id.customFieldFreeFormEditText)).getText().toString();
                String customFieldId = (String) childView.getTag();
                customFields.put(Integer.valueOf(customFieldId), text.trim());
            }
            else if (childView.getId() == R.id.CUSTOM_FIELD_READONLY_TEXT_TAG)
            {
                // Read-only rows store their displayed text. For a managed-list field, the name is
                // turned back into an item id below.
                String text = ((TextView) childView.findViewById(R.id.customFieldViewInformationText)).getText().toString();
                String customFieldId = (String) childView.getTag();

                // MUST CONVERT TO AN INT
                int localCustomFieldId = Integer.valueOf(customFieldId);


                // IF THE CUSTOM FIELD IS OF TYPE managed-list THEN WE NEED TO SEND AN ID
                try {
                    // If the field lookup throws, the displayed text is stored as is.
                    BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(getContext(), Integer.valueOf(localCustomFieldId));
                    // A read-only managed-list row shows the item name. The map needs the item's
                    // local id, so the name is looked up. If the lookup fails, the value already
                    // in the map is kept.
                    if (brivaDorCustomField.getType().equals("managed-list") && !text.isEmpty()) {
                        BrivaDorCustomFieldItem brivaDorCustomFieldItem = null;
                        try {
                            brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(getContext(), text, localCustomFieldId);
                        } catch (BrivaDorCustomFieldItemException e) {
                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with localCustomFieldId (" + localCustomFieldId + ") and customFieldItemName (" + text + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                        if (brivaDorCustomFieldItem != null) {
                            // OVERWRITE THE VALUE WITH THE LOCAL ID OF THE CUSTOM FIELD ITEM
                            text = String.valueOf(brivaDorCustomFieldItem.getLocalId());
                        } else {
                            continue;
                        }
                    }
                } catch (BrivaDorCustomFieldException e) {
                    TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                }


                // ADD THE CUSTOM FIELD
                customFields.put(Integer.valueOf(customFieldId), text);
            }
        }
    }

    public Integer getJobcodeId()
    {
        // Returns -1 when no jobcode has been chosen or the chosen one was rejected.
        return localJobcodeId;
    }


    public String getItemsToEditFieldsText()
    {
        // Names of required-but-empty fields collected during the last refresh, each followed by a
        // comma.
        return itemsToEditFieldsText;
    }

    public void initializeCustomFieldsUsingCurrentTimesheetData(int localTimesheetId, boolean selectable)
    {
        try {
            // The stored timesheet is a JSON string whose "json_object" key holds another JSON
            // string. On any JSONException, processing stops and is logged; a failure at
            // "customfields" leaves the jobcode and isSelectable already updated but no refresh
            // done.
            JSONObject timesheet = new JSONObject(dataHelper.getTimesheet(localTimesheetId));
            JSONObject timesheetJSONObject = new JSONObject(timesheet.getString("json_object"));

            // Set before the refresh because getTimecardFields decides the rows from it.
            localJobcodeId = timesheet.getInt("jobcode_id");
            isSelectable = selectable;
            // Converts the timesheet's custom field string into the id-to-value map the rows use.
            HashMap<Integer, String> customFieldsTimesheetValues = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(timesheetJSONObject.getString("customfields"));

            refreshCustomFieldsDisplay(customFieldsTimesheetValues);

        } catch (JSONException e) {
            TLog.error(LOG_TAG, "CustomFieldsFragment - initializeCustomFieldsUsingCurrentTimesheetData - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    public void initializeCustomFieldsFromHashMap(HashMap<Integer, String> customFieldValues, boolean isSelectable)
    {
        // Set before the refresh, which chooses the editable or read-only builders from it.
        this.isSelectable = isSelectable;
        refreshCustomFieldsDisplay(customFieldValues);
    }

    private void refreshCustomFieldsDisplay(HashMap<Integer, String> customFields)
    {
        // The caller's map becomes the live map directly.
        this.customFields = customFields;
        // Cleared so that only the names missing in this pass are collected by the row builders.
        itemsToEditFieldsText = "";

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        // Each entry carries "type", "id" and "previousValue"; only entries of type "customfield"
        // produce rows here.
        ArrayList<JSONObject> displayInformation = dataHelper.getTimecardFields(localJobcodeId, customFields);

        // WHEN FALSE THE EXISTING CUSTOM FIELD VIEWS ARE REUSED AND ONLY THEIR CONTENTS ARE REFRESHED
        Boolean fullRefresh = true;


        // COUNT THE NUMBER OF IDS IN THE DISPLAY INFORMATION THAT ARE CUSTOMFIELDS
        // AND COMPARE IT TO THE NUMBER OF VIEWS IN THE LAYOUT
        int numCustomFields = 0;
        // First pass: counts custom field entries so the count can be compared with the existing
        // rows.
        for (JSONObject timecardField : displayInformation)
        {
            try {
                if (timecardField.getString("type").equals("customfield")) {
                    numCustomFields++;
                }
            }catch(JSONException e){
                TLog.error(LOG_TAG, "CustomFieldsFragment - refreshCustomFieldsDisplay - stacktrace: \n" + Log.getStackTraceString(e));
            }
        }

        // Rows are reused only if their count equals the custom field count and every id has a
        // row. For example, rows tagged 4, 9, 11 with fields 4, 9, 11 are reused, but fields 4, 9,
        // 12 force a rebuild. The placeholder counts as a child, so after it was added a single
        // field still fails the tag lookup and forces a rebuild.
        if (numCustomFields == customFieldsLayout.getChildCount())
        {
            // Keep fullrefresh set to false until we find a customfield id not in the mainlayout
            fullRefresh = false;

            for (JSONObject displayItem : displayInformation)
            {
                try {
                    if (displayItem.getString("type").equals("customfield"))
                    {
                        // findViewWithTag checks the layout and its descendants by tag equality,
                        // parents before children, so the row is found before its inner button,
                        // which carries the same tag.
                        View view = customFieldsLayout.findViewWithTag(displayItem.getString("id"));
                        if (view == null) {
                            // We have a mismatched customfield id so we need to completely redo the customfields layout
                            fullRefresh = true;

                            // BREAK THE LOOP - CLEAR THE SET CUSTOM FIELDS AND REDO THIS ENTIRE DISPLAY
                            break;
                        }
                    }
                }catch(JSONException e){
                    TLog.error(LOG_TAG, "CustomFieldsFragment - refreshCustomFieldsDisplay - stacktrace: \n" + Log.getStackTraceString(e));
                }
            }
        }


        /*
        * Remove all custom fields
        * Redo this entire thing - add in all children that need to be added
        * */
        if (fullRefresh)
        {
            // Removes every row, the placeholder included, before rebuilding.
            customFieldsLayout.removeAllViews();

            // IF THE NEW DISPLAY INFORMATION HAS NO CUSTOM FIELDS IN THE SPECIFIED JOBCODE THEN WE NEED TO ADD IN A HIDDEN VIEW
            // SO THAT WE DON'T ACCIDENTALLY ADD A CUSTOM FIELD OR TWO
            if (displayInformation.size() == 1){
                TextView thisIsAHackView = new TextView(getActivity());
                thisIsAHackView.setTag("0");
                customFieldsLayout.addView(thisIsAHackView);


                // HIDE THE LAYOUT
                customFieldsLayout.setVisibility(View.GONE);
            }
            else{
                // SHOW THE LAYOUT
                customFieldsLayout.setVisibility(View.VISIBLE);
            }
        }


        // Second pass: builds or refreshes one row per custom field entry.
        for(JSONObject displayItem : displayInformation)
        {
            try {
                if (displayItem.getString("type").equals("customfield") )
                {
                    String localCustomFieldId =  displayItem.getString("id");
                    // A missing "previousValue" throws JSONException, which the outer catch logs,
                    // so that entry gets no row.
                    String previousCustomFieldItemValue =  displayItem.getString("previousValue");

                    try {
                        BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(getContext(), Integer.valueOf(Integer.parseInt(localCustomFieldId)));
                        boolean required = false;
                        // A missing "required" key also throws JSONException and skips the row
                        // through the outer catch.
                        required = brivaDorCustomField.getRawApiJSONObject().getBoolean("required");


                        // The row builders inflate through the activity, so without one no row can
                        // be made.
                        if (getActivity() != null) {
                            View view = null;

                            if (!fullRefresh) {
                                // USE THE EXISTING VIEW - WE JUST REFRESH THE CONTENTS
                                view = customFieldsLayout.findViewWithTag(displayItem.getString("id"));
                            }

                            // Types other than managed-list and free-form leave view null, which
                            // is logged below.
                            if (brivaDorCustomField.getType().equals("managed-list")) {
                                if (isSelectable) {
                                    view = refreshSelectableManagedListField(view, localCustomFieldId, brivaDorCustomField.getName(), previousCustomFieldItemValue, required);
                                } else {
                                    view = refreshReadOnlyManagedCustomField(view, localCustomFieldId, brivaDorCustomField.getName(), previousCustomFieldItemValue);
                                }
                            } else if (brivaDorCustomField.getType().equals("free-form")) {
                                if (isSelectable) {
                                    view = refreshSelectableFreeFormField(view, localCustomFieldId, brivaDorCustomField.getName(), previousCustomFieldItemValue, required);
                                } else {
                                    view = refreshReadOnlyFreeFormCustomField(view, localCustomFieldId, brivaDorCustomField.getName(), previousCustomFieldItemValue);
                                }
                            }

                            // ADD THE VIEW TO THE LAYOUT (IF A NEW FULL REFRESH)
                            if (view != null) {
                                // Only add views during full refresh - otherwise we aleady have it in there
                                if (fullRefresh) {
                                    // New rows get MATCH_PARENT width and WRAP_CONTENT height.
                                    customFieldsLayout.addView(view, params);
                                }
                            } else {
                                TLog.error(LOG_TAG, "CustomFieldsFragment - View is null - refreshCustomFieldsDisplay\n");
                            }
                        } else {
                            TLog.error(LOG_TAG, "CustomFieldsFragment - (parent activity is null) - refreshCustomFieldsDisplay\n");
                            // NO ACTIVITY TO BUILD VIEWS WITH - STOP PROCESSING THE REMAINING FIELDS
                            break;
                        }
                    } catch (BrivaDorCustomFieldException e) {
                        TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }catch(JSONException e){
                TLog.error(LOG_TAG, "CustomFieldsFragment - refreshCustomFieldsDisplay - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    private View refreshReadOnlyManagedCustomField(View view, String localCustomFieldId, String name, String previousCustomFieldItemValue)
    {
        if (view == null){
            // Inflated without a parent; the layout params are applied when the row is added to
            // the layout.
            view = getActivity().getLayoutInflater().inflate(R.layout.custom_field_view_information, null);
        }

        ((TextView) view.findViewById(R.id.customFieldViewNameText)).setText(name);

        // The tag and id let the reuse lookup and updateFreeformCustomFields identify this
        // read-only row.
        view.setTag(localCustomFieldId);
        view.setId(R.id.CUSTOM_FIELD_READONLY_TEXT_TAG);

        // The previous value is a local item id and is shown as the item's name. If the lookup
        // fails, the text keeps whatever it already showed.
        if (!previousCustomFieldItemValue.equals("")) {
            try {
                BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(getContext(), Integer.valueOf(Integer.parseInt(previousCustomFieldItemValue)));
                ((TextView)view.findViewById(R.id.customFieldViewInformationText)).setText(brivaDorCustomFieldItem.getName());
            } catch (BrivaDorCustomFieldItemException e) {
                TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with local id ("+previousCustomFieldItemValue+") - stackTrace: \n"+ Log.getStackTraceString(e));
            }

        }else {
            ((TextView)view.findViewById(R.id.customFieldViewInformationText)).setText("");
        }

        // Read-only mode shades the row gray; otherwise the background is cleared so a reused row
        // does not stay gray.
        if (isReadOnlyMode)
        {
            view.findViewById(R.id.customFieldViewInformationLayout).setBackgroundColor(getResources().getColor(R.color.lightGray));
        }
        else
        {
            view.findViewById(R.id.customFieldViewInformationLayout).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        return view;
    }

    private View refreshReadOnlyFreeFormCustomField(View view, String localCustomFieldId, String name, String previousCustomFieldItemValue)
    {
        if (view == null){
            view = getActivity().getLayoutInflater().inflate(R.layout.custom_field_view_information, null);
        }

        ((TextView) view.findViewById(R.id.customFieldViewNameText)).setText(name);

        view.setTag(localCustomFieldId);
        view.setId(R.id.CUSTOM_FIELD_READONLY_TEXT_TAG);

        // Free-form values are shown as stored, with no lookup.
        if (!previousCustomFieldItemValue.equals("")) {
            ((TextView)view.findViewById(R.id.customFieldViewInformationText)).setText(previousCustomFieldItemValue);
        }
        else {
            ((TextView)view.findViewById(R.id.customFieldViewInformationText)).setText("");
        }

        // Both the background and the text color are set in each branch, so a reused row switches
        // cleanly between the two modes.
        if (isReadOnlyMode)
        {
            view.findViewById(R.id.customFieldViewInformationLayout).setBackgroundColor(getResources().getColor(R.color.lightGray));
            ((TextView) view.findViewById(R.id.customFieldViewInformationText)).setTextColor(getResources().getColor(R.color.darkGray));
        }
        else
        {
            view.findViewById(R.id.customFieldViewInformationLayout).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            ((TextView)view.findViewById(R.id.customFieldViewInformationText)).setTextColor(getResources().getColor(R.color.darkDarkGray));
        }

        return view;
    }


    private View refreshSelectableFreeFormField(View view, String localCustomFieldId, String name, String previousCustomFieldItemValue, boolean required)
    {
        if (view == null){
            // Inflated without a parent; the layout params are applied on addView.
            view = getActivity().getLayoutInflater().inflate(R.layout.custom_field_freeform_button, null);
        }

        // This id is what updateFreeformCustomFields checks to read the row's text back into the
        // map.
        view.setId(R.id.CUSTOM_FIELD_FREE_FROM_TEXT_TAG);
        view.setTag(localCustomFieldId);

        ((TextView) view.findViewById(R.id.customFieldFreeFormNameText)).setText(name);

        // This view is the AutoCompleteTextView that is cast and wired to the listeners further
        // down.
        TextView customFieldTextView = ((TextView) view.findViewById(R.id.customFieldFreeFormEditText));

        // PRESET THE IMPORTANT FIELD VALUES
        customFieldTextView.setText("");
        // The text is cleared first so a reused row does not keep old text. A hint shows only
        // while the text is empty: "(Required)" or "Enter <name>".
        if (!previousCustomFieldItemValue.equals("")){
            customFieldTextView.append(previousCustomFieldItemValue);
        }
        else if (required) {
            customFieldTextView.setHint("(Required)");
        }
        else{
            customFieldTextView.setHint("Enter "+ name);
        }

        // UPDATE THE KEYBOARD THAT'S SHOWN (UP TO INCLUDE CONFORMING TO THE REGEX)
        updateKeyboardForCustomField(localCustomFieldId, customFieldTextView);

        // WHEN HIGHLIGHT NAME RED IF IN CREW ENFORCE MODE AND EMPTY REQUIRED FIELD
        if (isInCrewErrorMode && required && previousCustomFieldItemValue.isEmpty()){
            // An empty required field in crew error mode turns red and adds its name to the list,
            // e.g. a field named Site adds "Site,".
            TextView headerTextView = ((TextView)view.findViewById(R.id.customFieldFreeFormNameText));
            if (headerTextView != null) {
                headerTextView.setTextColor(getResources().getColor(R.color.red));
            }

            // ADD THE "ITEM TEST" TO THE LIST OF FIELDS TO EDIT
            itemsToEditFieldsText += name + ",";
        }
        else{
            // Resets the header color so a reused row does not stay red after the field is filled.
            TextView headerTextView = ((TextView)view.findViewById(R.id.customFieldFreeFormNameText));
            if (headerTextView != null) {
                headerTextView.setTextColor(getResources().getColor(R.color.darkDarkGray));
            }
        }


        AutoCompleteTextView textView = ((AutoCompleteTextView) customFieldTextView);
        // The active watcher is kept in the view's tag under the edit text id, so the next refresh
        // of a reused row removes it before adding a new one; otherwise watchers would pile up and
        // rebuild the adapter several times per keystroke.
        Object previousWatcher = textView.getTag(R.id.customFieldFreeFormEditText);
        if (previousWatcher instanceof TextWatcher) {
            textView.removeTextChangedListener((TextWatcher) previousWatcher);
        }
        // Separate listener instances cover the four roles, each bound to this row's text view and
        // field id. Adding them again on every refresh re-arms listeners that clearListeners
        // removed.
        customFieldFreeFormListener textWatcher = new customFieldFreeFormListener(textView, localCustomFieldId);
        textView.setTag(R.id.customFieldFreeFormEditText, textWatcher);
        textView.addTextChangedListener(textWatcher);
        textView.setOnEditorActionListener(new customFieldFreeFormListener(textView, localCustomFieldId));
        textView.setOnFocusChangeListener(new customFieldFreeFormListener(textView, localCustomFieldId));
        textView.setOnItemClickListener(new customFieldFreeFormListener(textView, localCustomFieldId));

        return view;
    }

    private void updateKeyboardForCustomField(String localCustomFieldId, TextView customFieldTextView){
        try{
            // Only three exact regex strings change the keyboard; any other pattern leaves the
            // input type as it is. Any exception, including a failed field lookup, is logged and
            // the keyboard is left unchanged.
            BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(getContext(), Integer.valueOf(localCustomFieldId));

            String regexFilter = brivaDorCustomField.getRegexFilter();
            if (regexFilter.equals("/^[a-zA-Z]+$/")) {

                // LETTERS ONLY
                customFieldTextView.setInputType(InputType.TYPE_CLASS_TEXT);

                // The filter keeps an insertion only if every inserted character is a letter;
                // otherwise it drops the whole chunk. Typing "c" is kept, pasting "ab1" inserts
                // nothing. Character.isLetter also accepts non-ASCII letters such as "é".
                InputFilter alphaFilter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        boolean keepOriginal = true;
                        for (int k = start; k < end; k++) {
                            if (!Character.isLetter(source.charAt(k))) {
                                keepOriginal = false;
                                break;
                            }
                        }
                        if (keepOriginal) {
                            return null;
                        }
                        else {
                            return "";
                        }
                    }
                };

                // setFilters replaces any filters already on the view, including ones set in the
                // layout.
                customFieldTextView.setFilters(new InputFilter[]{alphaFilter});
            }
            else if (regexFilter.equals("/^\\d+$/")){
                // NUMERIC
                customFieldTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            else if (regexFilter.equals("/^\\d+\\.?\\d*$/")){
                // DECIMAL
                customFieldTextView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            }
        }
        catch(Exception e){
            TLog.error(LOG_TAG, "CustomFieldsFragment - updateKeyboardForCustomField - stacktrace: \n"+ Log.getStackTraceString(e));
        }
    }

    /**
     * One class implements four listener roles. Each instance is bound to a single text view and
     * field id and updates the fragment's editing flag.
     */
    private class customFieldFreeFormListener implements TextView.OnEditorActionListener, TextWatcher, View.OnFocusChangeListener,  android.widget.AdapterView.OnItemClickListener {
        private AutoCompleteTextView textView;
        private String localCustomFieldId;
        /**
         * Cap on suggestions. The query asks for one more than the cap so the code can tell
         * whether more matches exist.
         */
        private final int MaxNumberOfItemsInAutoCompleteTable = 100;

        private customFieldFreeFormListener(AutoCompleteTextView textView, String localCustomFieldId){
            this.textView = textView;
            this.localCustomFieldId = localCustomFieldId;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A new adapter is built on every text change. Text of one character or less gives an
            // empty list, which empties the dropdown.
            ArrayList<String> customFieldAutoSelectItems = new ArrayList<>();

            String customFieldItemName = textView.getText().toString();

            if (customFieldItemName.length() > 1) {

                int customFieldCount = 0;
                // Fetches up to 101 active items of this field that match the typed text.
                ArrayList<BrivaDorCustomFieldItem> brivaDorCustomFieldItems = BrivaDorCustomFieldItem.getActiveCustomFieldItems(Integer.valueOf(localCustomFieldId), customFieldItemName, MaxNumberOfItemsInAutoCompleteTable+1);
                for(BrivaDorCustomFieldItem brivadorCustomFieldItem : brivaDorCustomFieldItems)
                {
                    // Reaching the 101st item replaces it with a label. For example, 250 matches
                    // give 100 names plus "...and 150 more"; exactly 100 matches end the loop with
                    // no label.
                    if (customFieldCount == MaxNumberOfItemsInAutoCompleteTable) {
                        int customFieldItemsTotal = BrivaDorCustomFieldItem.getActiveCustomFieldItemsCount(Integer.valueOf(localCustomFieldId), customFieldItemName);
                        // The guard shows 0 when the separate count query returns 100 or fewer.
                        String howManyMoreLabelString = "...and "+Integer.toString(customFieldItemsTotal > MaxNumberOfItemsInAutoCompleteTable ? (customFieldItemsTotal-MaxNumberOfItemsInAutoCompleteTable) : 0)+" more";
                        customFieldAutoSelectItems.add(howManyMoreLabelString);
                        break;
                    }
                    customFieldAutoSelectItems.add(brivadorCustomFieldItem.getName());
                    customFieldCount++;
                }
            }

            AutoCompleteTextAdapter<String> adapter = new AutoCompleteTextAdapter<>(
                    getActivity(),
                    android.R.layout.simple_dropdown_item_1line,
                    customFieldAutoSelectItems,
                    MaxNumberOfItemsInAutoCompleteTable,
                    AutoCompleteTextAdapter.FilterType.NONE
            );
            textView.setAdapter(adapter);
        }

        /*
        * Handles when the user presses the keyboard enter button on free-form field
        * */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Acts on the IME done action or an Enter key-down; any other action passes through
            // with no effect.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                isEditingFreeFormField = false;
                // Detaches this instance's listeners; the next refresh of the row attaches new
                // ones.
                clearListeners();
                // The action is the parent fragment's class name followed by "_timesheet_edited";
                // getParentFragment must be non-null here.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Clears focus from whichever view holds it after the keyboard is hidden.
                View current = layout.getCurrentFocus();
                if (current != null) current.clearFocus();
            }
            // Returns true for every editor action, so all of them are consumed here.
            return  true;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus marks editing; losing it ends editing and notifies the parent, like
            // done/enter.
            if (hasFocus) {
                isEditingFreeFormField = true;
            } else {
                isEditingFreeFormField = false;

                clearListeners();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking a suggestion ends editing and notifies the parent, like done/enter.
            isEditingFreeFormField = false;

            clearListeners();
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));
        }

        private void clearListeners() {
            // Removes only this instance as a text watcher and nulls the other three listener
            // slots on the view.
            textView.removeTextChangedListener(this);
            textView.setOnEditorActionListener(null);
            textView.setOnFocusChangeListener(null);
            textView.setOnItemClickListener(null);
        }
    }


    private View refreshSelectableManagedListField(View view, String localCustomFieldId, String name, String previousCustomFieldItemValue, boolean required)
    {
        if (view == null){
            // Inflated without a parent; the layout params are applied on addView.
            view = getActivity().getLayoutInflater().inflate(R.layout.custom_field_list_button, null);
        }

        // Managed-list rows get their own id, which updateFreeformCustomFields does not read.
        view.setId(R.id.CUSTOM_FIELD_MANAGED_LIST_TAG);
        ((TextView) view.findViewById(R.id.customFieldListHeaderText)).setText(name);

        view.setTag(localCustomFieldId);
        // The button carries the field id as well, because the click handler reads the id from the
        // clicked view's tag.
        view.findViewById(R.id.customFieldListButton).setTag(localCustomFieldId);

        // The stored value is a local item id, shown as the item's name. For example, "57" for an
        // item named Crane shows "Crane"; if the lookup fails, "57" is shown.
        if (!previousCustomFieldItemValue.isEmpty())
        {
            String previousCustomFieldItemName = previousCustomFieldItemValue;
            try {
                BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(getContext(), Integer.valueOf(Integer.parseInt(previousCustomFieldItemValue)));
                previousCustomFieldItemName = brivaDorCustomFieldItem.getName();
            } catch (BrivaDorCustomFieldItemException e) {
                TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with local id ("+previousCustomFieldItemValue+") - stackTrace: \n"+ Log.getStackTraceString(e));
            }

            ((TextView)view.findViewById(R.id.customFieldListButton)).setText(previousCustomFieldItemName);

            // The clear control is offered only for optional fields that already have a value.
            if (!required){

                // SHOW THE CLEAR BUTTON CONTROLS
                final View cfView = view;

                // The clear icon is made visible here; the click handler hides it again.
                final ImageView clearButtonImageView = ((ImageView) cfView.findViewById(R.id.customFieldClearButtonIcon));
                clearButtonImageView.setVisibility(View.VISIBLE);

                ((TextView)cfView.findViewById(R.id.customFieldListButton)).setCompoundDrawables(null, null, null, null);

                // ADD A LISTENER TO THIS BUTTON THAT CAUSES IT TO HIDE IT AND CLEAR THE CONTENTS WHEN CLICKED
                clearButtonImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // CLEAR THE TEXT
                        ((TextView)cfView.findViewById(R.id.customFieldListButton)).setText("");
                        // parseInt gives an int, which is boxed so it matches the map's Integer
                        // key when removed from the live map.
                        customFields.remove(Integer.parseInt(localCustomFieldId));


                        // HIDE THIS VIEW
                        clearButtonImageView.setVisibility(View.INVISIBLE);

                        // Re-renders so the row shows its hint and required state; getCustomFields
                        // also folds in free-form text first.
                        refreshCustomFieldsDisplay(getCustomFields()); // GET THE CURRENT CUSTOM FIELDS AND REFRESH THE FIELDS DISPLAY

                        // NOTIFY THE PARENT FRAGMENT THAT THE TIMESHEET WAS EDITED
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(getParentFragment().getClass().getName() + "_timesheet_edited"));

                    }
                });
            }
        }
        else{
            ((TextView)view.findViewById(R.id.customFieldListButton)).setText("");
        }

        // The hint is visible only while the button text is empty.
        if (required) {
            ((TextView) view.findViewById(R.id.customFieldListButton)).setHint("(Required)");
        } else {
            ((TextView) view.findViewById(R.id.customFieldListButton)).setHint("Select " + name);
        }


        // WHEN HIGHLIGHT NAME RED IF IN CREW ENFORCE MODE AND EMPTY REQUIRED FIELD
        if (isInCrewErrorMode && required && previousCustomFieldItemValue.isEmpty()){
            // Same crew-error marking as free-form rows: red header and the name appended with a
            // comma.
            TextView headerTextView = ((TextView)view.findViewById(R.id.customFieldListHeaderText));
            if (headerTextView != null) {
                headerTextView.setTextColor(getResources().getColor(R.color.red));
            }

            // ADD THE "ITEM TEST" TO THE LIST OF FIELDS TO EDIT
            itemsToEditFieldsText += name + ",";
        }
        else{
            // Resets the color so a reused row does not stay red.
            TextView headerTextView = ((TextView)view.findViewById(R.id.customFieldListHeaderText));
            if (headerTextView != null) {
                headerTextView.setTextColor(getResources().getColor(R.color.darkDarkGray));
            }
        }

        // setOnClickListener replaces any earlier handler, so reused rows do not get duplicate
        // handlers.
        view = addManagedListClickHandler(view);

        return view;
    }


    private View addManagedListClickHandler(View view)
    {
        // The handler opens the managed-list picker for the field whose id is on the clicked
        // button.
        TextView managedListButton = (TextView)view.findViewById(R.id.customFieldListButton);
        managedListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TLog.debug2(LOG_TAG, "BEGIN: customFieldManagedListClickHandler");

                Bundle bundle = new Bundle();
                // The tag is the local custom field id string set on the button in
                // refreshSelectableManagedListField.
                bundle.putString("customFieldLocalId", v.getTag().toString());
                // Only a jobcode id of 0 is left out of the bundle; -1 (none chosen) is still
                // passed.
                if (localJobcodeId != 0)
                {
                    bundle.putInt("localJobcodeId", localJobcodeId);
                }

                // SHOW THE CUSTOM FIELD ITEMS MANAGED LIST
                layout.startFragment(CustomFieldItemsManagedListFragment.class, bundle);

                TLog.debug2(LOG_TAG, "END: customFieldManagedListButtonClickHandler");
            }
        });
        // Returns the same view it was given, now with its click handler attached.
        return view;
    }
}
