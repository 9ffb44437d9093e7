/*
 * Models one custom field definition and keeps it in two forms at once: typed fields (name, type,
 * active, required, regex filter) and a raw API JSON object that each setter also writes into.
 * Objects are built from a local row id, from an API JSON object, or from a table-row JSON string,
 * and save writes them to the customfields table, inserting when the local id is 0 and recording a
 * BrivaDor-to-local id mapping. Static helpers translate maps of custom field values between
 * BrivaDor ids and local ids, also translating managed-list item ids, by loading each field to
 * read its type. Other helpers grow a list of local custom field ids with the active fields that
 * listed fields, or the items chosen for them, name under required_customfields.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorCustomFieldException;
import com.brivador.android.exceptions.BrivaDorCustomFieldItemException;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorCustomField extends BrivaDorObject {
    /**
     * Table name for rows, and also the key under which id mappings are created and looked up
     * through createMapping, getLocalIdFromTsId and getTsIdFromLocalId.
     */
    public static final String tableName = "customfields";
    private static final String LOG_TAG = "BrivaDorCustomField";
    /**
     * For a field of this type the stored value is a custom field item id, so the translate
     * helpers convert values only for this type and pass every other type's value through as text.
     */
    public static final String CUSTOMFIELD_MANAGED_LIST_TYPE = "managed-list";
    public static final String CUSTOMFIELD_FREE_FORM_TYPE = "free-form";

    /**
     * Keys an API object must have, checked only when the JSON constructor is given an API object;
     * the first absent key throws BrivaDorCustomFieldException.
     */
    private final Set<String> apiRequiredFields = new HashSet<>(Arrays.asList("id", "name", "type", "active", "required", "regex_filter"));
    /**
     * Column names of a row: the row-shaped JSON constructor requires all of them and toTableJSON
     * writes exactly these, so a name added here needs a matching case in toTableJSON or that
     * method throws.
     */
    private final Set<String> tableFields = new HashSet<>(Arrays.asList(BaseColumns._ID, "name", "type", "active","json_object", "mtime", "synchronized"));

    // required
    private String name;
    private String type;
    private boolean active;

    //optional
    private boolean required;
    private String regexFilter;

    /**
     * Leaves name, type and mtime unset, so save fails validation until all three are set.
     */
    public BrivaDorCustomField(Context context) {
        super(context, tableName);
    }

    /**
     * The table has no columns for "required" or "regex_filter", so those two are read from the
     * stored raw API JSON. Any failure, including a missing row, surfaces as
     * BrivaDorCustomFieldException.
     */
    public BrivaDorCustomField(Context context, Integer localId) throws BrivaDorCustomFieldException {
        super(context, tableName);
        try {
            HashMap<String, String> dbResults = getWithLocalId(localId);
            // A null result means no row has this local id.
            if (dbResults == null) {
                TLog.error(super.LOG_TAG, "No local record found with local id: " + localId);
                // This exception is caught by the block below and rethrown with the same message,
                // so callers see BrivaDorCustomFieldException for every failure.
                throw new BrivaDorCustomFieldException("No local record found with local id: " + localId);
            }
            setName(dbResults.get("name"));
            setType(dbResults.get("type"));
            // The active column holds the text true or false, as prepCustomFieldForUpsert writes
            // it, so parseBoolean reads it back; any other text reads as false.
            setActive(Boolean.parseBoolean(dbResults.get("active")));
            // A stored object without these keys gives false and the empty string.
            setRequired(getRawApiJSONObject().optBoolean("required", false));
            setRegexFilter(getRawApiJSONObject().optString("regex_filter", ""));
        } catch (Exception e) {
            TLog.error("BrivaDorCustomField", "BrivaDorCustomField - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorCustomFieldException(e.getMessage());
        }
    }

    /**
     * Takes one of two shapes. When isBrivadorApiCustomField is true, jsonString is the API object
     * itself. Otherwise it is a table row (as from toTableJSON) whose "json_object" column holds
     * the API object as a string.
     */
    public BrivaDorCustomField(Context context, String jsonString, boolean isBrivadorApiCustomField) throws BrivaDorCustomFieldException {
        super(context, tableName);
        try {
            JSONObject jsonObject = null;

            // For a row the outer object is parsed first so its json_object column can be read; it
            // stays null on the API path, where it is never used.
            if(!isBrivadorApiCustomField) {
                jsonObject = new JSONObject(jsonString);
            }

            JSONObject customFieldRawApiObject;
            if(isBrivadorApiCustomField){
                customFieldRawApiObject = new JSONObject(jsonString);
            }
            else {
                // getString throws JSONException when the row has no json_object, and the text it
                // holds must itself be valid JSON.
                customFieldRawApiObject = new JSONObject(jsonObject.getString("json_object"));
            }

            // make sure required fields exist
            if(isBrivadorApiCustomField) {
                // HashSet order is not fixed, so when several keys are absent which one is
                // reported can vary.
                for (String field : apiRequiredFields) {
                    if (!customFieldRawApiObject.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorCustomField - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorCustomFieldException("Required field missing: " + field);
                    }
                }
            }
            else {
                // Only the outer row columns are checked here; the inner object from json_object
                // is not checked for name, type or active.
                for (String field : tableFields) {
                    if (!jsonObject.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorCustomField - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorCustomFieldException("Required field missing: " + field);
                    }
                }
            }

            // Stored before the setters run, since each setter also writes its property into this
            // object.
            setRawApiJSONObject(customFieldRawApiObject);

            // getString and getBoolean throw JSONException when name, type or active is absent,
            // which the row path has not checked, and the catch turns that into
            // BrivaDorCustomFieldException.
            setName(customFieldRawApiObject.getString("name"));
            setType(customFieldRawApiObject.getString("type"));
            setActive(customFieldRawApiObject.getBoolean("active"));
            setRequired(customFieldRawApiObject.optBoolean("required", false));
            setRegexFilter(customFieldRawApiObject.optString("regex_filter", ""));

            // A row for a field not yet known to BrivaDor may lack "id". An API object always has
            // it, since "id" is in apiRequiredFields.
            if (isBrivadorApiCustomField || customFieldRawApiObject.has("id")) {
                setBrivadorId(customFieldRawApiObject.getInt("id"));
            }

            if(isBrivadorApiCustomField) {
                // An API object must also carry last_modified, which is not in apiRequiredFields;
                // its absence throws JSONException here.
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(customFieldRawApiObject.getString("last_modified")));
                Integer customFieldLocalId = getDbHelper().getLocalIdFromTsId(tableName, customFieldRawApiObject.getInt("id"));
                // With no mapping the local id becomes 0, so a later save inserts a new row; with
                // a mapping, save updates that row.
                setLocalId(customFieldLocalId == null ? 0 : customFieldLocalId);
            }
            else {
                // Local id, mtime and sync state come from the row columns, while name, type and
                // active come from json_object even though their columns must exist.
                setLocalId(jsonObject.getInt(BaseColumns._ID));
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jsonObject.getString("mtime")));
                // Only a value of exactly 1 counts as synchronized.
                setSynchronized(jsonObject.getInt("synchronized") == 1 );
            }
        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "BrivaDorCustomField - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorCustomFieldException(e.getMessage());
        }
    }

    @Override
    public long save() throws BrivaDorObjectException {
        // Stays -1 when any step after validation fails, because those errors are caught below
        // rather than thrown.
        long completed = -1;
        // Runs outside the try, so a validation failure is the only error that reaches the caller;
        // every later error is logged and the method returns -1.
        validateAllFields();
        try {
            // Local id 0 marks an object with no row yet, as the API constructor sets when no
            // mapping exists.
            if(getLocalId() == 0) {
                //insert
                ContentValues upsertableCustomField = prepCustomFieldForUpsert();
                // The result is used as the new row id, with -1 treated as failure.
                completed = getDbHelper().insert(tableName, upsertableCustomField);
                if (completed == -1) {
                    TLog.error(super.LOG_TAG,"Failed to insert new Custom Field object into the database: " + this.toString());
                    throw new BrivaDorCustomFieldException("Failed to insert new Custom Field object");
                }
                // Records the BrivaDor id to local id mapping that getLocalIdFromTsId relies on in
                // later lookups.
                getDbHelper().createMapping(tableName, getBrivadorId(), (int) completed);
                // Storing the new id makes the next save update this row instead of inserting
                // another.
                setLocalId((int) completed);
            }
            else {
                ContentValues upsertableCustomField = prepCustomFieldForUpsert();
                // Matches the row by local id only; the BrivaDor id is not part of the match.
                String whereClause = "_id = ?";
                String[] whereArgs = new String[] { String.valueOf(getLocalId()) };
                // A result of zero or less is treated as failure and ends in the catch below, so
                // -1 is returned.
                if (getDbHelper().update(tableName, upsertableCustomField, whereClause, whereArgs) <= 0) {
                    TLog.error(super.LOG_TAG,"Unable to update entry in table (" + tableName + ") with local id " + completed + " and BrivaDor id of " + getBrivadorId());
                    throw new BrivaDorCustomFieldException("Unable to update entry in table (" + tableName + ") with local id " + completed + " and BrivaDor id of " + getBrivadorId());
                }
                // On success the local id is returned, so callers get a row id from both the
                // insert and the update path.
                completed = getLocalId();
                TLog.debug(super.LOG_TAG, "BrivaDorCustomField - edited entry in table (" + tableName + ") with local id " + completed + " and BrivaDor id of " + getBrivadorId());
            }
        }catch(Exception e) {
            TLog.error("BrivaDorCustomField", "BrivaDorCustomField - save - stacktrace: \n" + android.util.Log.getStackTraceString(e));
        }
        return  completed;
    }

    @Override
    public Object delete() throws BrivaDorObjectException {
        // deleting marks the custom field inactive and saves it
        setActive(false);
        // Non-validation errors inside save are logged there and not thrown, so this object is
        // returned either way; the row itself is never removed from the table.
        save();
        return this;
    }

    @Override
    public Object delete(int localId) throws BrivaDorObjectException {
        // Loading throws BrivaDorCustomFieldException when the row is missing; the loaded copy,
        // not this object, is deactivated and returned.
        BrivaDorCustomField customField = new BrivaDorCustomField(getContext(), localId);
        return customField.delete();
    }

    @Override
    public String toString() {
        // Omits local id, BrivaDor id, mtime and sync state, so two fields with equal values print
        // alike.
        return "BrivaDorCustomField {" +
                "name='" + name + '\'' +
                ", type ='" + type + '\'' +
                ", active=" + active +
                ", required=" + required +
                ", regexfilter=" + regexFilter +
                '}';
    }
    @Override
    public JSONObject toApiJSONObject() {
        // Return raw JSON object, without the "id" field when there is no BrivaDor id
        JSONObject rawJson = getRawApiJSONObject();
        // A BrivaDor id of 0 means the field has no BrivaDor record, so no "id" is sent.
        if (getBrivadorId() == 0) {
            // remove does nothing when the object has no id key.
            rawJson.remove("id");
        }
        return rawJson;
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorCustomFieldException{
        //assemble and return JSON of object as if it represents a row in the db
        JSONObject customFieldValuesObj = new JSONObject();
        try {
            // Walking tableFields gives exactly the keys the row-shaped constructor requires, so
            // passing the result's string to that constructor with false rebuilds this field.
            for (String field : tableFields) {
                String colsResult = "";
                boolean boolResult;
                switch (field) {
                    case BaseColumns._ID:
                        customFieldValuesObj.put(field, getLocalId());
                        break;
                    case "name":
                        customFieldValuesObj.put(field, getName());
                        break;
                    case "type":
                        customFieldValuesObj.put(field, getType());
                        break;
                    case "active":
                        boolResult = getActive();
                        // Written as text to match the active column format that parseBoolean
                        // reads in the id constructor.
                        colsResult = (boolResult ? "true" : "false");
                        customFieldValuesObj.put(field, colsResult);
                        break;
                    case "json_object":
                        customFieldValuesObj.put(field, getRawApiJSONObject().toString());
                        break;
                    case "mtime":
                        // The same ISO 8601 form the row constructor parses back into mtime.
                        customFieldValuesObj.put(field, DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
                        break;
                    case "synchronized":
                        // Written as 1 or 0 because the row constructor counts only getInt of 1 as
                        // synchronized.
                        customFieldValuesObj.put(field, isSynchronized() ? 1 : 0);
                        break;
                    // Reached only if tableFields gains a name with no case above.
                    default:
                        TLog.error("BrivaDorCustomField", "customFieldTableJSON column (" + field + ") not being handled in getCustomFieldTableJSON().");
                        throw new BrivaDorCustomFieldException("customFieldTableJSON column (" + field + ") not being handled in getCustomFieldTableJSON().");
                }
            }
            return customFieldValuesObj;
        } catch (JSONException e) {
            TLog.error("BrivaDorCustomField", "Exception occurred attempting to return getCustomFieldTableJSON data!");
            throw new BrivaDorCustomFieldException("Exception occurred attempting to return customFieldTableJSON data!");
        }
    }

    public long upsert() {
        long completed = -1;
        try {
            // Set before saving so the stored row carries the synchronized flag; the flag stays
            // true on this object even if save fails.
            setSynchronized(true);
            completed = save();
        } catch (Exception e) {
            TLog.error("BrivaDorCustomField", "BrivaDorCustomField - upsert - Error occurred attempting to upsert custom field: " + this.toString() + " stackTrace: \n" + android.util.Log.getStackTraceString(e));
        }
        return completed;
    }

    public String getName() { return name; }
    public BrivaDorCustomField setName(String name) {
        // A null name throws NullPointerException from trim.
        this.name =  name.trim();
        setApiJSONObjectProperty("name", name);
        return this;
    }

    public String getType() { return type; }
    public BrivaDorCustomField setType(String type) {
        // A null type throws NullPointerException from trim, like setName.
        this.type =  type.trim();
        setApiJSONObjectProperty("type", type);
        return this;
    }

    public boolean getActive() { return active; }
    public BrivaDorCustomField setActive(Boolean active) {
        // A null Boolean throws NullPointerException when unboxed into the primitive field.
        this.active =  active;
        setApiJSONObjectProperty("active", active);
        return this;
    }

    public boolean getRequired() { return required; }
    public BrivaDorCustomField setRequired(Boolean required) {
        // A null Boolean throws NullPointerException when unboxed, as in setActive.
        this.required =  required;
        setApiJSONObjectProperty("required", required);
        return this;
    }

    public String getRegexFilter() { return regexFilter; }
    public BrivaDorCustomField setRegexFilter(String regexFilter) {
        // A null filter throws NullPointerException; the constructors read it with optString and a
        // default of the empty string, so loaded fields never pass null.
        this.regexFilter =  regexFilter.trim();
        setApiJSONObjectProperty("regex_filter", regexFilter);
        return this;
    }

    private ContentValues prepCustomFieldForUpsert() {
        // The local id is left out, so insert assigns a new one and update finds the row through
        // its where clause.
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", getName());
        contentValues.put("type", getType());
        // Stored as text rather than a boolean so the id constructor can read it with
        // parseBoolean.
        contentValues.put("active", getActive() ? "true" : "false");
        contentValues.put("json_object", getRawApiJSONObject().toString());
        contentValues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        contentValues.put("synchronized", isSynchronized());
        return contentValues;
    }

    private void validateAllFields() throws BrivaDorCustomFieldException {
        // Checks run in this order and stop at the first missing value; active, required and the
        // regex filter are not checked.
        if(getName() == null || getName().isEmpty()) {
            TLog.error("BrivaDorCustomField","BrivaDorCustomField- validateAllFields - The custom field name must be set");
            throw new BrivaDorCustomFieldException("Looks like you forgot to enter name for the custom field. Please fix and try again.");
        }
        if(getType() == null || getType().isEmpty()) {
            TLog.error("BrivaDorCustomField","BrivaDorCustomField- validateAllFields - The custom field type must be set");
            throw new BrivaDorCustomFieldException("Looks like you forgot to enter type for the custom field. Please fix and try again.");
        }
        if(getMTime() == null) {
            TLog.error("BrivaDorCustomField", "BrivaDorCustomField - validateAllFields - No mtime was set");
            throw new BrivaDorCustomFieldException("Looks like you didn't set the custom field mtime. Please try again.");
        }
    }

    /**
     * Input keys are custom field BrivaDor ids and values are either free text or, for managed
     * lists, a custom field item BrivaDor id. Example: {"12":"34"}, where field 12 maps to local 3
     * and is a managed list with item 34 mapping to local 7, gives {"3":"7"}.
     */
    private static JSONObject translateCustomFieldsTsIdToLocalId(JSONObject tsCustomFields) {
        // Convert the tsCustomFields keys (custom field tsIds) to local id values
        JSONObject localCustomFields = new JSONObject();
        Iterator<String> keys = tsCustomFields.keys();
        while (keys.hasNext()) {
            try {
                // Keys must be integer strings, or Integer.valueOf throws NumberFormatException,
                // which is not a JSONException and so is not caught by this loop.
                String tsCustomFieldId = keys.next();
                Integer localCustomFieldId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId(tableName, Integer.valueOf(tsCustomFieldId));
                // Fields with no local mapping are left out of the result entirely.
                if (localCustomFieldId == null) {
                    TLog.error(LOG_TAG, "BrivaDorCustomField - translateCustomFieldsTsIdToLocalId - no local id for BrivaDor custom field id " + tsCustomFieldId);
                    continue;
                }
                String customFieldItemId = tsCustomFields.getString(tsCustomFieldId);

                try {
                    // The field is loaded only to read its type.
                    BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), localCustomFieldId);
                    if (brivaDorCustomField.getType().equals(CUSTOMFIELD_MANAGED_LIST_TYPE) && !customFieldItemId.isEmpty()) {
                        // this is a managed list type, customFieldItemId must be translated too
                        Integer localCustomFieldItemId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId("customfielditems", Integer.valueOf(customFieldItemId));
                        // An item id with no local mapping yet is left as-is.
                        if (localCustomFieldItemId != null) {
                            try {
                                BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), localCustomFieldItemId);
                                // Loading the item confirms the mapped local id points to an existing
                                // row. If loading fails, the value stays the BrivaDor item id.
                                customFieldItemId = String.valueOf(brivaDorCustomFieldItem.getLocalId());
                            }
                            catch (BrivaDorCustomFieldItemException e) {
                                // ignore - leave customFieldItemId as-is (strange case, because we're following a foreign key mapping, so this record should always exist
                                TLog.error("BrivaDorCustomField", "Error accessing BrivaDorCustomFieldItem with local id (" + localCustomFieldItemId + ") - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                            }
                        }
                    }
                } catch(BrivaDorCustomFieldException e) {
                    // ignore - leave the brivador customField id as-is (strange case, because we're following a foreign key mapping, so this record should always exist
                    TLog.error("BrivaDorCustomField", "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                }
                // Reached whether or not either load succeeded, so a load failure keeps the key
                // with its untranslated value.
                localCustomFields.put(String.valueOf(localCustomFieldId), customFieldItemId);
            } catch (JSONException e) {
                TLog.error(LOG_TAG, "BrivaDorCustomField - translateCustomFieldsTsIdToLocalId - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return localCustomFields;
    }

    // translates a list of JSON strings of rows from db
    private static ArrayList<BrivaDorCustomField> transformCustomFieldTableJSONArrayToBrivaDorCustomFieldArray(ArrayList<String> customFieldJSONArray) {
        ArrayList<BrivaDorCustomField> allBrivaDorCustomFields = new ArrayList<>();
        // Rows that fail to parse are logged and skipped, so the result can be shorter than the
        // input.
        for(String customFieldJSON : customFieldJSONArray) {
            try {
                allBrivaDorCustomFields.add(new BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldJSON, false));
            } catch (BrivaDorCustomFieldException e) {
                TLog.error("BrivaDorCustomField", "BrivaDorCustomField - transformCustomFieldTableJSONArrayToBrivaDorCustomFieldArray - customFieldJSON: " + customFieldJSON + " stackTrace: \n" + android.util.Log.getStackTraceString(e));
            }
        }

        return allBrivaDorCustomFields;
    }

    public static ArrayList<BrivaDorCustomField> getAllCustomFields() {
        Cursor customFieldCursor = null;
        // Orders the rows by local id.
        String orderBy = BaseColumns._ID + " COLLATE NOCASE";
        try {
            customFieldCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorCustomField.tableName, null, null, null, orderBy);
            // Each row becomes a JSON string of its columns, the row shape the transform below
            // passes to the constructor with false.
            ArrayList<String> allCustomFields = getDBQueryResultsByWalkingAllColumnsInEachRow(customFieldCursor);
            return transformCustomFieldTableJSONArrayToBrivaDorCustomFieldArray(allCustomFields);
        } catch (Exception e) {
            TLog.error("BrivaDorCustomField", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorCustomField", "BrivaDorCustomField - getCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
        }finally {
            // Closed on every path; the cursor is still null when the query itself threw.
            if(customFieldCursor != null) {
                customFieldCursor.close();
            }
        }
        // Null, not an empty list, marks a query failure, so callers must check for it.
        return null;
    }

    public static HashMap<Integer, String> getCustomFieldsHashMapFromCustomFieldsString(String customFieldsString) throws JSONException {
        HashMap<Integer, String> customFieldsHashMap = new HashMap<>();

        // An empty string gives an empty map; a null string throws NullPointerException.
        if(!customFieldsString.isEmpty()) {
            JSONObject customFieldKeyObj = new JSONObject(customFieldsString);
            Iterator<String> keys = customFieldKeyObj.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                String value = customFieldKeyObj.getString(key);
                // Keys must be integer strings, or parseInt throws NumberFormatException; values
                // are kept as text with no translation, so {"3":"7"} gives 3 mapped to "7".
                customFieldsHashMap.put(Integer.parseInt(key), value);
            }
        }
        return customFieldsHashMap;
    }

    public static HashMap<Integer, String> getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(String brivadorCustomFieldsString) throws JSONException {
        HashMap<Integer, String> localCustomFieldsHashMap = new HashMap<>();

        if(!brivadorCustomFieldsString.isEmpty()) {
            JSONObject brivadorCustomFieldKeysObj = new JSONObject(brivadorCustomFieldsString);
            // Keys and managed-list values become local ids here, and fields with no local mapping
            // are already dropped.
            JSONObject localCustomFieldKeysObj = translateCustomFieldsTsIdToLocalId(brivadorCustomFieldKeysObj);
            Iterator<String> keys = localCustomFieldKeysObj.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                String value = localCustomFieldKeysObj.getString(key);
                if(!value.isEmpty()) { // don't place any empty values
                    // Trimmed after the empty check, so a value of only spaces is kept as an empty
                    // string.
                    localCustomFieldsHashMap.put(Integer.valueOf(key), value.trim());
                }
            }
        }
        return localCustomFieldsHashMap;
    }

    /**
     * Reverse of translateCustomFieldsTsIdToLocalId. Example: {3:"7"} with local field 3 as a
     * managed list and local item 7 mapping to BrivaDor item 34, and field 3 mapping to 12, gives
     * {"12":"34"}. Free-form values pass through unchanged.
     */
    public static JSONObject translateCustomFieldsLocalIdToTsId(HashMap<Integer, String> localCustomFieldsHashMap) {
        // Convert the localCustomFields keys (custom field local ids) to BrivaDor Ids values
        JSONObject tsCustomFields = new JSONObject();

        for (Map.Entry<Integer, String> entry: localCustomFieldsHashMap.entrySet()) {
            // The field's BrivaDor id is looked up before the field is loaded, so the key is
            // translated even when the type check below fails.
            int tsCustomFieldId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getTsIdFromLocalId(tableName, entry.getKey());
            String customFieldItemLocalId = entry.getValue();
            int localCustomFieldId = entry.getKey();
            // Check to see if we have a managed-list custom field item local id. If so, translate
            // that as well.
            try {
                // Loaded only to read its type; if loading fails the value is written unchanged
                // under the translated key.
                BrivaDorCustomField brivaDorCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), localCustomFieldId);
                if (brivaDorCustomField.getType().equals(CUSTOMFIELD_MANAGED_LIST_TYPE) && !customFieldItemLocalId.isEmpty()) {
                    // The value must be an integer string here, or parseInt throws
                    // NumberFormatException, which the catch below does not handle.
                    int customFieldItemTsId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getTsIdFromLocalId("customfielditems", Integer.parseInt(entry.getValue()));
                    customFieldItemLocalId = String.valueOf(customFieldItemTsId);
                }
            } catch (BrivaDorCustomFieldException e) {
                TLog.error("BrivaDorCustomField", "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + android.util.Log.getStackTraceString(e));
            }

            try {
                // JSON keys are strings, and put replaces an earlier entry, so two local ids with
                // the same BrivaDor id leave only the later value.
                tsCustomFields.put(String.valueOf(tsCustomFieldId), customFieldItemLocalId);
            } catch (JSONException e) {
                TLog.error("BrivaDorCustomField", "BrivaDorCustomField - translateCustomFieldsLocalIdToTsId - stackTrace: \n" + android.util.Log.getStackTraceString(e));
            }
        }
        return tsCustomFields;
    }

    /**
     * Mutates and returns the same list passed in. For each field already in the list, the value
     * chosen for it in the hashmap finds an item, and that item's "required_customfields" (BrivaDor
     * ids) are mapped to local ids. Those local ids are appended when active and not yet present.
     */
    public static ArrayList<Integer> addRequiredCustomFieldsFromCustomFieldItemsWithCustomFieldIds(ArrayList<Integer> timecardCustomFields, HashMap<Integer, String> timecardCustomFieldsHashmap) {
        // Compared after the loop to decide whether another pass is needed.
        int originalLength = timecardCustomFields.size();
        for (Map.Entry<Integer, String> entry: timecardCustomFieldsHashmap.entrySet()) {
            Integer timecardCustomFieldId = entry.getKey();
            // Only fields already in the list are followed; hashmap entries for other fields are
            // ignored.
            if (timecardCustomFields.contains(timecardCustomFieldId)) {
                try {
                    BrivaDorCustomFieldItem brivaDorCustomFieldItem = null;
                    BrivaDorCustomField brivaDorCustomField;
                    try {
                        int localCustomFieldItemId;
                        brivaDorCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), timecardCustomFieldId);
                        // For a managed list the value is a local item id; for any other type the
                        // text value and the field id go to a different BrivaDorCustomFieldItem
                        // constructor.
                        if (brivaDorCustomField.getType().equals(CUSTOMFIELD_MANAGED_LIST_TYPE) && !entry.getValue().isEmpty()) {
                            localCustomFieldItemId = Integer.parseInt(entry.getValue());
                            try {
                                brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), localCustomFieldItemId);
                            } catch (BrivaDorCustomFieldItemException e) {
                                TLog.info(LOG_TAG, "Did not find BrivaDorCustomFieldItem with localCustomFieldId (" + timecardCustomFieldId + ") and customFieldItemId (" + localCustomFieldItemId + ")");
                            }
                        } else if (!entry.getValue().isEmpty()) {
                            try {
                                brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), entry.getValue(), timecardCustomFieldId);
                            } catch (BrivaDorCustomFieldItemException e) {
                                // ignore exception
                            }
                        }
                    } catch (BrivaDorCustomFieldException e) {
                        // ignore - leave the brivador customField id as-is (strange case, because we're following a foreign key mapping, so this record should always exist
                        TLog.error("BrivaDorCustomField", "Error accessing BrivaDorCustomField with local id (" + timecardCustomFieldId + ") - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                    }

                    // If the custom field item has required custom fields, add the active ones to the list as needed.
                    if (brivaDorCustomFieldItem != null) {
                        // A missing required_customfields key or a value that is not an array
                        // throws here and is caught by the outer catch, which skips the rest of
                        // this entry.
                        JSONArray customFieldItemCustomFields = (JSONArray) brivaDorCustomFieldItem.getRawApiJSONObject().get("required_customfields");
                        for(int i = 0; i < customFieldItemCustomFields.length(); i++) {
                            // Each element is cast to Integer, so any other element type throws
                            // and skips the rest of this entry.
                            int brivadorCustomFieldId = (Integer) customFieldItemCustomFields.get(i);
                            // A BrivaDor id with no local mapping gives null here.
                            Integer customFieldLocalId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId(BrivaDorCustomField.tableName, brivadorCustomFieldId);

                            try {
                                BrivaDorCustomField brivadorRequiredCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldLocalId);
                                // Inactive fields and ids already listed are not added, so this
                                // step never appends an id twice.
                                if (!timecardCustomFields.contains(customFieldLocalId) && customFieldLocalId != null && brivadorRequiredCustomField.getActive()) {
                                    timecardCustomFields.add(customFieldLocalId);
                                }
                            } catch (BrivaDorCustomFieldException e) {
                                // ignore - leave the brivador customField id as-is (strange case, because we're following a foreign key mapping, so this record should always exist
                                TLog.error("BrivaDorCustomField", "Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                            }
                        }
                    }
                } catch (Exception e) {
                    TLog.error(LOG_TAG, "BrivaDorCustomField - getTimecardFields - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }
        // looks like we added some new values, recurse to check if they present required customfields, also
        return (timecardCustomFields.size() > originalLength) ? addRequiredCustomFieldsFromCustomFieldItemsWithCustomFieldIds(addRequiredCustomFieldsFromCustomFieldIds(timecardCustomFields), timecardCustomFieldsHashmap) : timecardCustomFields;
    }

    /**
     * Mutates and returns the list passed in: for each listed local field it reads
     * required_customfields (BrivaDor ids) from the raw JSON, maps them to local ids and appends
     * the active ones not yet present.
     */
    public static ArrayList<Integer> addRequiredCustomFieldsFromCustomFieldIds(ArrayList<Integer> timecardCustomFields) {
        try {
            // size() is read on each pass, so ids appended during the loop are visited too, which
            // pulls in requirements of requirements in one call: 3 requiring 5 and 5 requiring 8
            // turns [3] into [3, 5, 8].
            for (int i = 0; i < timecardCustomFields.size(); i++) {
                int timecardCustomFieldId = timecardCustomFields.get(i);
                BrivaDorCustomField brivaDorCustomField = null;

                try {
                    brivaDorCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), timecardCustomFieldId);
                    // A missing "required_customfields" key throws JSONException, which skips
                    // only this field.
                    JSONArray customFieldCustomFields = (JSONArray) brivaDorCustomField.getRawApiJSONObject().get("required_customfields");
                    for(int j = 0; j < customFieldCustomFields.length(); j++) {
                        int brivadorCustomFieldId = (Integer) customFieldCustomFields.get(j);
                        Integer customFieldLocalId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId(BrivaDorCustomField.tableName, brivadorCustomFieldId);

                        try {
                            BrivaDorCustomField brivadorRequiredCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldLocalId);
                            // Only active fields that are not already listed are appended, so this
                            // method adds each id at most once.
                            if (brivadorRequiredCustomField.getActive() && !timecardCustomFields.contains(customFieldLocalId) && customFieldLocalId != null) {
                                timecardCustomFields.add(customFieldLocalId);
                            }
                        } catch (BrivaDorCustomFieldException e) {
                            // ignore - leave the brivador customField id as-is (strange case, because we're following a foreign key mapping, so this record should always exist
                            TLog.error("BrivaDorCustomField", "Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                        }
                    }
                } catch (BrivaDorCustomFieldException | JSONException e) {
                    // ignore - leave the brivador customField id as-is (strange case, because we're following a foreign key mapping, so this record should always exist
                    TLog.error("BrivaDorCustomField", "Error accessing BrivaDorCustomField with local id (" + timecardCustomFieldId + ") - stackTrace: \n" + android.util.Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            // Any other error stops the walk early, but the list keeps every id appended before
            // it.
            TLog.error(LOG_TAG, "BrivaDorCustomField - addRequiredCustomFieldsFromCustomFieldIds - stackTrace: \n" + Log.getStackTraceString(e));
        }


        return timecardCustomFields;
    }

}
