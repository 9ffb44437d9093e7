package com.brivador.android.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.network.ReportAProblemRequest;
import com.brivador.android.objects.BrivaDorCustomField;
import com.brivador.android.objects.BrivaDorCustomFieldItem;
import com.brivador.android.objects.BrivaDorJobcode;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.services.RegistrationIntentService;
import com.brivador.android.utils.AlertDialogHelper;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This helper covers timesheet queries, remembered timecard selections, Google Play Services and
 * GCM checks, and problem reports. context, brivaDorDbHandler and the preference methods are
 * inherited from BaseObjectHelper.
 */
public class BrivaDorDataHelper extends BaseObjectHelper {

    public final String LOG_TAG = getClass().getName();

    /**
     * Returns true if the given date falls before the date the user's timesheets are submitted to.
     */
    public boolean isTimesheetSubmittedForUser(int userId, Date date) throws Exception {
        BrivaDorUser user = new BrivaDorUser(context, userId);
        Date submittedToDate = user.getSubmittedTo();
        // The comparison is strict, so a date equal to the submitted-to date does not count as
        // submitted.
        return date.compareTo(submittedToDate) < 0;
    }

    /**
     * Returns true if the given date falls before the date the user's timesheets are approved to.
     */
    public boolean isTimesheetApprovedForUser(int userId, Date date) throws Exception {
        BrivaDorUser user = new BrivaDorUser(context, userId);
        Date approvedToDate = user.getApprovedTo();
        // The comparison is strict, so a date equal to the approved-to date does not count as
        // approved.
        return date.compareTo(approvedToDate) < 0;
    }

    /*
     * ************************************************************************************************
     * This block of Methods is used in the BrivaDorDataHelper class for functionality associated with
     * persisting field and jobcode selections.
     */

    /**
     * Persists a jobcodeId and and HashMap of custom fields for future use.
     *
     * @param localJobcodeId - int
     * @param customFields   - HashMap<Integer, String>
     */
    public void savePersistedFields(int localJobcodeId, HashMap<Integer, String> customFields) {

        TLog.debug(LOG_TAG, "User has 'remember_timesheet_selections' turned on, persisting current custom field and jobcode id values...");

        try { // just exit if local database error(s) occur

            HashMap<String, String> persistCustomFields = new HashMap<String, String>();
            for (Map.Entry<Integer, String> customField : customFields.entrySet()) {

                int localCustomFieldId = customField.getKey();

                try {

                    BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, localCustomFieldId);

                    try {

                        if (brivaDorCustomField.getType().equals("free-form")) {
                            persistCustomFields.put(String.valueOf(localCustomFieldId), customField.getValue());
                        } else {

                            BrivaDorCustomFieldItem item;
                            // An empty value means no item was picked. Managed-list values are
                            // kept only when the item exists and is active. Field types other than
                            // free-form and managed-list are never persisted.
                            if (!customField.getValue().isEmpty()) {
                                // A non-numeric value throws NumberFormatException, which only the
                                // outer catch handles. In that case neither preference is written
                                // and the previous selections remain.
                                item = new BrivaDorCustomFieldItem(context, Integer.parseInt(customField.getValue()));
                            } else {
                                item = null;
                            }

                            if (brivaDorCustomField.getType().equals("managed-list") && item != null && item.getActive()) {
                                persistCustomFields.put(String.valueOf(localCustomFieldId), String.valueOf(item.getLocalId()));
                            }
                        }

                    } catch (BrivaDorCustomFieldItemException e) {
                        // This is reached only after the parse above succeeded, so parsing the
                        // value again here does not throw.
                        TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with local id (" + Integer.parseInt(customField.getValue()) + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }

                } catch (BrivaDorCustomFieldException e) {
                    TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

            // JSON object keys are strings, so the custom field ids are stored as strings.
            // getPersistedCustomFields turns them back into Integers.
            JSONObject customFieldsJsonObject = new JSONObject(persistCustomFields);
            String customFieldsJsonObjectString = customFieldsJsonObject.toString();

            // Both preferences are written only after every entry has been processed, so a failure
            // earlier leaves the previous saved pair unchanged.
            savePreference("remember_timesheet_selections_jobcode", String.valueOf(localJobcodeId));
            savePreference("remember_timesheet_selections_customfields", customFieldsJsonObjectString);

        } catch (Exception e) {
            TLog.error(LOG_TAG, "savePersistedFields - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }



    /**
     * Retrieves a persisted jobcodeId for future use.
     *
     * @return Integer - jobcodeId
     */
    public Integer getPersistedJobcodeId() {
        Integer jobcodeId = null;

        String persistedJobcodeId = getPreference("remember_timesheet_selections_jobcode");

        if (persistedJobcodeId != null) {
            // The stored value is written by savePersistedFields as String.valueOf(int). A null
            // result means no jobcode was persisted.
            jobcodeId = Integer.valueOf(persistedJobcodeId);
        }

        return jobcodeId;
    }


    /**
     * Retrieves a persisted HashMap<Integer, String> of custom fields for future use.
     *
     * @return HashMap<Integer, String>
     */
    public HashMap<Integer, String> getPersistedCustomFields() {

        // The method returns null when nothing was ever persisted. It returns an empty map when
        // values were persisted but none are valid or active. If an unexpected exception stops the
        // loop, the entries gathered so far are returned.
        HashMap<Integer, String> customFields = null;

        // Convert the persisted jsonObject string, retrieved from the local shared preferences, to a list of custom field ids and the 'selected' custom field item ids for later use.
        String customFieldsJSONObjectString = getPreference("remember_timesheet_selections_customfields");

        if (customFieldsJSONObjectString != null) {  // maybe someone persisted timecard field values, maybe they didn't
            try {

                customFields = new HashMap<Integer, String>();
                JSONObject customFieldsJSONObject = new JSONObject(customFieldsJSONObjectString);

                // The flag defaults to "true", so the first read after the flag is absent converts
                // managed-list names to item ids. The result is saved by
                // fixUpPersistedCustomFields, and the flag is then cleared so the conversion never
                // runs again. This must happen before the keys are read, because the loop below
                // expects item ids.
                if (Boolean.valueOf(getPreference("fix_up_persisted_custom_fields", "true"))) {
                    // Convert the persisted values once, then remember that it has been done.
                    customFieldsJSONObject = fixUpPersistedCustomFields(customFieldsJSONObject);
                    savePreference("fix_up_persisted_custom_fields", "false");
                }

                Iterator<String> customFieldIdStrings = customFieldsJSONObject.keys();
                while (customFieldIdStrings.hasNext()) {
                    // store persisted custom field and custom field item values only if they are active
                    Integer localCustomFieldId = Integer.valueOf(customFieldIdStrings.next());

                    try {

                        BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, localCustomFieldId);
                        try {
                            String customFieldItemValue = null;
                            if (brivaDorCustomField.getType().equals("free-form")) {
                                customFieldItemValue = customFieldsJSONObject.getString(localCustomFieldId.toString());
                            } else {
                                BrivaDorCustomFieldItem item;
                                // optInt returns 0 for a missing or non-numeric value, including
                                // an empty string. Such a value is treated as no selection and is
                                // not restored.
                                if (customFieldsJSONObject.optInt(localCustomFieldId.toString()) != 0) {
                                    item = new BrivaDorCustomFieldItem(context, customFieldsJSONObject.optInt(localCustomFieldId.toString()));
                                } else {
                                    item = null;
                                }
                                if (brivaDorCustomField.getType().equals("managed-list") && item != null && item.getActive()) {
                                    customFieldItemValue = customFieldsJSONObject.optString(localCustomFieldId.toString(), "");
                                }
                            }

                            if (customFieldItemValue != null) {
                                customFields.put(localCustomFieldId, customFieldItemValue);
                            }

                        } catch (BrivaDorCustomFieldItemException e) {
                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with local id (" + customFieldsJSONObject.optInt(localCustomFieldId.toString()) + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }

                    } catch (BrivaDorCustomFieldException e) {
                        TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }

            } catch (Exception e) {
                TLog.error(LOG_TAG, "BrivaDorDataHelper - getPersistedCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return customFields;
    }

    /**
     * Converts persisted managed-list custom field values from custom field item names to
     * local custom field item ids, and saves the result.
     *
     * @param persistedCustomFields - JSONObject
     * @return JSONObject
     */
    public JSONObject fixUpPersistedCustomFields(JSONObject persistedCustomFields) {

        Iterator<String> customFieldIdStrings = persistedCustomFields.keys();
        while (customFieldIdStrings.hasNext()) {

        Integer localCustomFieldId = Integer.valueOf(customFieldIdStrings.next());

        try {
            BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, localCustomFieldId);

            if (brivaDorCustomField.getType().equals("managed-list")) {

                // the custom field uses custom field items so the previously picked custom field item needs to be stored by its local id
                try {
                    String customFieldItemName = persistedCustomFields.getString(localCustomFieldId.toString());
                    try {
                        // The stored value is looked up as an item name within this custom field.
                        // If no item matches, the name stays in place. getPersistedCustomFields
                        // then reads it with optInt, gets 0 and drops the selection.
                        BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(context, customFieldItemName, localCustomFieldId);
                        // This only replaces the value under a key that is already present, so the
                        // set of keys being iterated stays the same.
                        persistedCustomFields.put(localCustomFieldId.toString(), String.valueOf(brivaDorCustomFieldItem.getLocalId()));
                    } catch (BrivaDorCustomFieldItemException e) {
                        TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with localCustomFieldId (" + localCustomFieldId + ") and customFieldItemName (" + customFieldItemName + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                } catch (JSONException e) {
                    TLog.error(LOG_TAG, "BrivaDorDataHelper - fixUpPersistedCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

        } catch (BrivaDorCustomFieldException e) {
            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
        }
        }

        // The converted object is saved even when some entries could not be converted. Those
        // entries keep their original values.
        savePreference("remember_timesheet_selections_customfields",persistedCustomFields.toString());

        return persistedCustomFields;
    }


    /*
     * ************************************************************************************************
     * This block of Methods is used in the BrivaDorDataHelper class for timesheet query functionality.
     */

    /**
     * Returns a list of timesheet rows, as JSON strings, retrieved from the local BrivaDor SQLLite database based on the query parameters.
     *
     * @param columns
     * @param whereClause
     * @param whereArgs
     * @param orderBy
     * @param limitBy
     * @return - ArrayList
     */
    private ArrayList<String> getTimesheetsWithQueryParameters(String[] columns, String whereClause, String[] whereArgs, String orderBy, String limitBy) {

        ArrayList<String> timesheets = new ArrayList<String>();

        String tableName = "timesheets";

        Cursor dbCursor = null;
        try {

            dbCursor = brivaDorDbHandler.query(tableName, columns, whereClause, whereArgs, orderBy, limitBy);

            // A null cursor, an empty result and a query failure all produce an empty list. A
            // failure partway through the rows returns the rows read so far.
            if (dbCursor == null) {
                TLog.error(LOG_TAG, "[getTimesheets] Database cursor is null!");
            } else if (dbCursor.getCount() < 1) {
                TLog.info(LOG_TAG, "[getTimesheets] Query returned no results.");
            } else {
                String timesheetJSONObjectString;
                JSONObject timesheetJSONObject;
                while (dbCursor.moveToNext()) {
                    timesheetJSONObject = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {

                        // Add the Column Name as the JSONObject Key and the Column Value as the JSONObject Value
                        try {
                            // Every column is read as a string. A null column value removes the
                            // key from the JSONObject, so NULL columns are absent from the row's
                            // JSON.
                            timesheetJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }

                    timesheetJSONObjectString = timesheetJSONObject.toString();
                    TLog.debug5(LOG_TAG, "Timesheet: " + timesheetJSONObjectString);

                    timesheets.add(timesheetJSONObjectString);

                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!");
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimesheets - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                // The cursor is closed on every path, including after an exception.
                dbCursor.close();
            }
        }

        return timesheets;
    }

    /**
     * Returns an additional where clause that excludes the given timesheet ids and, unless requested, all timesheet records associated with an unpaid_break jobcode.
     *
     * @param excludedTimesheetIds  ArrayList<Integer>
     * @param includeUnpaidJobCodes Boolean
     * @return String
     */
    private String adjustedWhereClauseQuery(ArrayList<Integer> excludedTimesheetIds, Boolean includeUnpaidJobCodes) {
        // An empty string means no extra filter. Otherwise the result starts with " AND", so it
        // must be appended to an existing where clause.
        String queryString = "";
        if (excludedTimesheetIds != null && excludedTimesheetIds.size() > 0) {
            queryString = " AND _id NOT IN (";
            for (int i = 0; i < excludedTimesheetIds.size(); i++) {
                queryString += String.valueOf(excludedTimesheetIds.get(i)) + ",";
            }
            // The trailing comma is removed. The clause is built only for a non-empty list,
            // because "IN ()" is not valid SQL. For example, [4, 7] gives " AND _id NOT IN (4,7)".
            queryString = queryString.substring(0, queryString.length() - 1) + ")";
        }

        // includeUnpaidJobCodes must not be null, because unboxing a null Boolean throws.
        if (!includeUnpaidJobCodes) {
            ArrayList<Integer> unpaidJobcodeIds = BrivaDorJobcode.getAllJobcodeIdsWithType("unpaid_break");

            // Check to avoid querying for an empty list of jobcodes
            if (unpaidJobcodeIds != null && unpaidJobcodeIds.size() > 0) {
                queryString += " AND jobcode_id NOT IN (";
                for (int i = 0; i < unpaidJobcodeIds.size(); i++) {
                    queryString += String.valueOf(unpaidJobcodeIds.get(i)) + ",";
                }
                queryString = queryString.substring(0, queryString.length() - 1) + ")";
            }
        }
        return queryString;
    }


    /**
     * Check if gcm is properly registered and if not
     * attempt registration using RegistrationIntentService.
     */
    public void gcmRegistrationCheck() {

        if (checkForGooglePlayServices()) {
            // An empty registration id means GCM is not registered, so the registration service is
            // started. Nothing is started when Play Services is unavailable.
            if (getGCMRegistrationId().isEmpty()) {
                Intent intent = new Intent(context, RegistrationIntentService.class);
                context.startService(intent);
            }
        } else {
            TLog.info(LOG_TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Verifies that the proper gating has been applied and that we do have Google Services available
     * @return boolean if we require Google Play Services and one is not installed
     */
    public boolean needsGooglePlayServicesAndIsNotInstalled() {

        // Play Services is required only when this internal beta option is exactly "1".
        boolean needsGooglePlayServices = BrivaDorSetting.getInternalBetaOptions("feature_gate_location_engine_v2.0").equals("1");
        boolean isGooglePlayServicesInstalled = checkForGooglePlayServices();

        return needsGooglePlayServices && !isGooglePlayServicesInstalled;

    }

    /**
     * Check whether the device has a supported Google Play Services APK installed. If the error
     * is not user resolvable, it is logged.
     *
     * @return boolean if we have GooglePlay Services APK installed
     */
    public boolean checkForGooglePlayServices() {
        boolean available = false;

        try {

            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);

            if (resultCode != ConnectionResult.SUCCESS) {
                // Errors that the user can resolve are not logged. Both kinds of error still
                // return false.
                if (!apiAvailability.isUserResolvableError(resultCode)) {
                    TLog.error(LOG_TAG, "GooglePlayServices. This device is not supported");
                }

            } else {
                available = true;
            }
        } catch (NullPointerException e) {
            TLog.error(LOG_TAG, "Unknown error encountered. Catching to prevent app crash: \n" + Log.getStackTraceString(e));
        }

        return available;
    }


    // Custom field values must match; a missing second value matches only an empty first value
    private boolean compareCustomFieldValues(String customFieldValue1, String customFieldValue2) {
        if (customFieldValue2 == null) {
            // customFieldValue1 must not be null. When the second value is null, only an empty
            // first value counts as a match.
            return (customFieldValue1.length() == 0);
        } else {
            return customFieldValue1.equals(customFieldValue2);
        }
    }

    /**
     * This sends a problem report for the logged-in user's email with the given notes. On success
     * the listener receives true, and on failure the error is passed on. Either listener may be
     * null.
     */
    public void postAutomaticUploadToBrivaDor(Context context, final String type, String specialNotes, final Response.Listener<Boolean> listener, final Response.ErrorListener errorListener) {
        TLog.debug(LOG_TAG, "Posting a " + type + " error dump.");

        BrivaDorUser loggedInUser = BrivaDorUser.getLoggedInUser();

        ReportAProblemRequest reportAProblemRequest = new ReportAProblemRequest(context, loggedInUser.getEmail(), specialNotes);
        reportAProblemRequest.gatherInformationForSending();
        reportAProblemRequest.reportAProblem(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TLog.debug(LOG_TAG, "Success submitting " + type + " failure dump.");
                if (listener != null) {
                    listener.onResponse(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TLog.debug(LOG_TAG, "Error submitting " + type + " failure dump.");
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
    }

    private String hex(byte[] array) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            // Each byte is masked to 0..255 and then has 0x100 ORed in, so toHexString always
            // yields three digits, and substring(1, 3) keeps the last two. This zero-pads each
            // byte: 0x0A becomes "10a" and then "0a"; -1 becomes "1ff" and then "ff". The MD5
            // result is 16 bytes, which gives 32 hex characters.
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

    public String md5Hex(String message) {
        String hashedMessage;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The message is encoded as CP1252 before hashing, so the same text must be encoded
            // the same way wherever this hash is compared. Any exception is logged and the method
            // returns null instead of a hash.
            hashedMessage = hex (md.digest(message.getBytes("CP1252")));
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - md5Hex - stackTrace: \n" + Log.getStackTraceString(e));
            hashedMessage = null;
        }
        return hashedMessage;
    }

    /**
     * Returns a list of current Timecard fields with previous values.
     *
     * @param localJobcodeId
     * @param localCustomFields
     * @param globalTimecardFields
     * @return timecardFields ArrayList of JSONObjects
     */
    private ArrayList<JSONObject> getTimecardFields(int localJobcodeId, HashMap<Integer, String> localCustomFields, String[] globalTimecardFields) {
        ArrayList<JSONObject> timecardFields = new ArrayList<JSONObject>();
        ArrayList<Integer> timecardCustomFieldLocalIds = new ArrayList<Integer>();
        try {

            // Get a list of local field ids available on the timecard.
            for (String globalTimecardField : globalTimecardFields) {
                // Entries other than "JOBCODE" are server custom field ids and are mapped to local
                // ids here. Inactive fields are left off.
                if (!globalTimecardField.equals("JOBCODE")) { // Get local custom fields for the timecard
                    int localCustomFieldId = brivaDorDbHandler.getLocalIdFromTsId("customfields", Integer.valueOf(globalTimecardField));

                    try {
                        // Only include the customfield field if it is active
                        if (new BrivaDorCustomField(context, localCustomFieldId).getActive()) {
                            timecardCustomFieldLocalIds.add(localCustomFieldId);
                        }

                    } catch (BrivaDorCustomFieldException e) {
                        TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }

            // A local jobcode id of 0 or less means no jobcode. In that case item filtering and
            // the jobcode's required fields are skipped.
            if (localJobcodeId > 0) {
                // Get a json object representation of the local jobcode
                JSONObject jobcodeJSONObject = brivaDorDbHandler.getRecordJSONObjectByLocalId("jobcodes", localJobcodeId);
                if (jobcodeJSONObject != null) {

                    // Remove any filtered custom field items
                    // Key is server id
                    // Value is list of server ids

                    // Parse the json string into a json object
                    String filteredCustomFieldItemsString = jobcodeJSONObject.optString("filtered_customfielditems");

                    if(!filteredCustomFieldItemsString.isEmpty()) {

                        JSONObject filteredCustomFieldItems = new JSONObject(filteredCustomFieldItemsString);

                        Iterator iterator = filteredCustomFieldItems.keys();
                        while (iterator.hasNext()) {
                            Integer filteredBrivaDorCustomFieldId = Integer.valueOf(iterator.next().toString());
                            Integer filteredLocalCustomFieldId = getLocalIdFromTsId("customfields", filteredBrivaDorCustomFieldId);

                            // filtered_customfielditems maps a server custom field id to an array
                            // of permitted server item ids. A current selection whose item is not
                            // in that array is removed from localCustomFields, which changes the
                            // caller's map.
                            if (localCustomFields.containsKey(filteredLocalCustomFieldId) && !localCustomFields.get(filteredLocalCustomFieldId).isEmpty()) {

                                int localCustomFieldItemId = Integer.valueOf(localCustomFields.get(filteredLocalCustomFieldId));

                                try {
                                    BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(context, Integer.valueOf(localCustomFieldItemId));
                                    JSONArray filteredBrivaDorCustomFieldItemIds = (JSONArray) filteredCustomFieldItems.get(String.valueOf(filteredBrivaDorCustomFieldId));

                                    ArrayList<Integer> permittedBrivaDorCustomFieldItemIds = new ArrayList<Integer>();
                                    for (int i = 0; i < filteredBrivaDorCustomFieldItemIds.length(); i++) {
                                        // The array elements are cast to Integer, so the permitted
                                        // ids must be stored as JSON integers.
                                        permittedBrivaDorCustomFieldItemIds.add((Integer) filteredBrivaDorCustomFieldItemIds.get(i));
                                    }

                                    if (!permittedBrivaDorCustomFieldItemIds.contains(brivaDorCustomFieldItem.getBrivadorId())) {
                                        TLog.info(LOG_TAG, "Removing filtered custom field item (custom field id -> custom field item id): " + filteredLocalCustomFieldId + " -> " + localCustomFields.get(filteredLocalCustomFieldId));
                                        localCustomFields.remove(filteredLocalCustomFieldId);
                                    }

                                } catch (BrivaDorCustomFieldItemException e) {
                                    TLog.error(LOG_TAG, "Error accessing BrivaDorCustomFieldItem with local id (" + localCustomFieldItemId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                                }
                            }
                        }
                    }

                    // Add required custom fields
                    // Retrieve the jobcode required custom fields
                    JSONArray requiredBrivaDorCustomFieldIds = (JSONArray) jobcodeJSONObject.get("required_customfields");

                    // Create a list of required custom fields
                    ArrayList<BrivaDorCustomField> requiredCustomFields = new ArrayList<BrivaDorCustomField>();

                    for (int i = 0; i < requiredBrivaDorCustomFieldIds.length(); i++) {
                        Integer requiredLocalCustomFieldId = brivaDorDbHandler.getLocalIdFromTsId("customfields", (Integer) requiredBrivaDorCustomFieldIds.get(i));

                        try {
                            BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(context, requiredLocalCustomFieldId);

                            // Only add the required custom field if it is active and is not already present in the timecard
                            if (brivaDorCustomField.getActive() && !timecardCustomFieldLocalIds.contains(requiredLocalCustomFieldId) && requiredLocalCustomFieldId != null) {
                                requiredCustomFields.add(brivaDorCustomField);
                            }

                        } catch (BrivaDorCustomFieldException e) {
                            TLog.error(LOG_TAG, "Error accessing BrivaDorCustomField with local id (" + requiredLocalCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }

                    }

                    // Required fields that are not already on the timecard are appended in name
                    // order, after the fields the timecard lists.
                    Collections.sort(requiredCustomFields, new Comparator<BrivaDorCustomField>() {
                        @Override
                        public int compare(BrivaDorCustomField tcf1, BrivaDorCustomField tcf2) {
                            return tcf1.getName().compareTo(tcf2.getName());
                        }
                    });

                    for (BrivaDorCustomField field : requiredCustomFields) {
                        timecardCustomFieldLocalIds.add(field.getLocalId());
                    }
                }

            }

            // Append any additional required custom fields
            timecardCustomFieldLocalIds = BrivaDorCustomField.addRequiredCustomFieldsFromCustomFieldIds(timecardCustomFieldLocalIds);
            timecardCustomFieldLocalIds = BrivaDorCustomField.addRequiredCustomFieldsFromCustomFieldItemsWithCustomFieldIds(timecardCustomFieldLocalIds, localCustomFields);

            // Create a list of timecard fields, local id, field type, with their corresponding previous values
            JSONObject jobcode = new JSONObject();
            // The output order is fixed: the jobcode first, then the custom fields in list order,
            // then notes last.
            jobcode.put("type", "jobcode");
            jobcode.put("id", localJobcodeId);
            timecardFields.add(jobcode);

            for (Integer localCustomFieldId : timecardCustomFieldLocalIds) {
                JSONObject customfield = new JSONObject();
                customfield.put("type", "customfield");
                customfield.put("id", localCustomFieldId);

                // A field with no previous selection gets an empty previousValue.
                customfield.put("previousValue", (localCustomFields.get(localCustomFieldId) == null) ? "" : localCustomFields.get(localCustomFieldId));
                timecardFields.add(customfield);
            }

            // Add the "notes" field with an id of 0
            JSONObject notes = new JSONObject();
            notes.put("type", "notes");
            // The notes id is the string "0", while the jobcode and custom field ids are numbers.
            notes.put("id", "0");
            timecardFields.add(notes);


        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorDataHelper - getTimecardFields - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return timecardFields;
    }

    public void showHowBrivaDorUsesLocationGathering() {

        // The preference records that the dialog has already been shown. Its default of "false"
        // means the dialog appears once and is then suppressed. It is never shown during unit
        // tests.
        if (!isUnitTesting() && !Boolean.valueOf(getPreference("show_location_dialog", "false"))) {
            AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
            alertDialogHelper.createHowBrivaDorUsesLocationAlertDialog(context);
            savePreference("show_location_dialog", "true");
        }
    }

}
