/*
 * Represents one custom field that lives in three forms: a local SQLite row, the raw API JSON
 * object stored whole in that row's json_object column, and the Java fields of this object.
 * Constructors load the field from a local id, from a table-row JSON string or from an API JSON
 * string. Each setter also passes its value to setApiJSONObjectProperty, so the JSON and the
 * fields are kept in step. save inserts when the local id is 0 and updates otherwise, and delete
 * only marks the field inactive. Static helpers translate field-value maps between BrivaDor ids
 * and local ids, and expand lists of local field ids with the fields that other fields, or the
 * list items chosen for them, require.
 */
package com.brivador.android.rtb.modules.customFields;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.util.Log;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.components.BrivaDorObjectException;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only name, type and active have their own columns; required, regex_filter and
 * required_customfields exist only inside json_object.
 */
public class BrivaDorCustomField extends BrivaDorObject<Integer> {

    /**
     * Used both as the SQLite table name and as the key for the id mappings looked up with
     * getLocalIdFromTsId and getTsIdFromLocalId.
     */
    public static final String TABLE_NAME = "customfields";
    public static final String BRIVADOR_TABLE_NAME = "tag_clouds";
    public static final String END_POINT_NAME = "customfields";

    /**
     * These two type values are the only ones that getCustomFieldInputType and the id-translation
     * helpers treat specially.
     */
    public static final String CUSTOMFIELD_FREE_FORM_TYPE = "free-form";
    public static final String CUSTOMFIELD_MANAGED_LIST_TYPE = "managed-list";
    public static final String INPUT_TYPE_TEXT = "text";
    public static final String INPUT_TYPE_DECIMAL = "decimal";
    public static final String INPUT_TYPE_WHOLE_NUMBER = "whole_number";
    public static final String INPUT_TYPE_LIST = "list";
    /**
     * These strings are compared for exact equality against the trimmed regexFilter in
     * getCustomFieldInputType; they are never compiled or applied as patterns.
     */
    public static final String DECIMAL_REGEX = "/^(\\d*\\.?\\d+)$/";
    public static final String WHOLE_NUMBER_REGEX = "/^\\d+$/";

    /**
     * Lists the columns in the same order as the values built by getValuesInsertStatement; _id is
     * left out so SQLite assigns it.
     */
    public static final String COLUMN_INSERT = "name, type, active, json_object, mtime, synchronized";

    /**
     * These are the keys a table-row JSON must carry for the non-API constructor, and the keys
     * toTableJSON writes. Because this is a HashSet, iteration order is unspecified, so when
     * several keys are missing the one reported is arbitrary.
     */
    private final Set<String> tableFields = new HashSet<>(
            Arrays.asList("_id", "name", "type", "active", "json_object", "mtime", "synchronized"));

    /**
     * These keys must be present in API JSON. required and regex_filter are mandatory here, but
     * the local-id and table-row paths default them to false and "".
     */
    private final Set<String> apiRequiredFields = new HashSet<>(
            Arrays.asList("id", "name", "type", "active", "required", "regex_filter"));

    private String name;
    private String type;
    private boolean active;
    private boolean required;
    private String regexFilter;
    /**
     * Holds BrivaDor ids, not local ids. It stays null when the local-id or JSON constructor finds
     * no required_customfields array, and toString allows for that.
     */
    private ArrayList<Integer> requiredCustomFieldTsIds;

    /**
     * active is stored as the text "true" or "false", mtime as ISO 8601 text, and synchronized as
     * an integer 0 or 1.
     */
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " ("
            + BaseColumns._ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE" + ", "
            + "name TEXT NOT NULL" + ", "
            + "type TEXT NOT NULL" + ", "
            + "active TEXT NOT NULL" + ", "
            + "json_object TEXT NOT NULL" + " , "
            + "mtime TEXT NOT NULL" + ", "
            + "synchronized INTEGER NOT NULL"
            + " );";

    /**
     * Builds an unsaved field. Setting an empty list also writes an empty required_customfields
     * array into the API JSON. Name, type and mtime stay unset, so save rejects the object until
     * all three are given.
     */
    public BrivaDorCustomField(Context context) {
        super(context, TABLE_NAME);

        setRequiredCustomFieldTsIds(new ArrayList<>());
    }

    /**
     * Loads a stored field by local id. required, regex_filter and required_customfields have no
     * table columns, so they are read from the stored API JSON. Any failure, including a missing
     * row, is logged and rethrown as BrivaDorCustomFieldException with the same message.
     */
    public BrivaDorCustomField(Context context, Integer localId) throws BrivaDorCustomFieldException {
        super(context, TABLE_NAME);

        if (localId == null) {
            WLog.INSTANCE.error("Tried to create a custom field with a null localId! Returning.");
            throw new BrivaDorCustomFieldException("Can not create a custom field with a null id!");
        }

        try {

            HashMap<String, String> customFieldRecord = getWithLocalId(localId);

            if (customFieldRecord != null) {

                setName(customFieldRecord.get("name"));
                setType(customFieldRecord.get("type"));
                // The active column holds "true"/"false" text, written that way by prepForUpsert,
                // so it has to be parsed back into a boolean.
                setActive(parseBoolean(customFieldRecord.get("active")));
                setRequired(getRawApiJSONObject().optBoolean("required", false));
                setRegexFilter(getRawApiJSONObject().optString("regex_filter", ""));
                JSONArray requiredCustomFields = getRawApiJSONObject().optJSONArray("required_customfields");
                if (requiredCustomFields != null) {
                    ArrayList<Integer> requiredCustomFieldIds = new ArrayList<>();
                    for (int i = 0; i < requiredCustomFields.length(); i++) {
                        requiredCustomFieldIds.add(requiredCustomFields.getInt(i));
                    }

                    setRequiredCustomFieldTsIds(requiredCustomFieldIds);
                }
            } else {
                WLog.INSTANCE.error("No local record found with local id: " + localId);

                throw new BrivaDorCustomFieldException("No local record found with local id: " + localId);
            }
        } catch (Exception e) {
            WLog.INSTANCE.crit(e);
            throw new BrivaDorCustomFieldException(e.getMessage());
        }
    }

    /**
     * With fromAPI true, the string is the server's object for the field. With fromAPI false, it
     * is a table-row JSON whose json_object key holds the API object as a string, as produced by
     * toTableJSON.
     */
    public BrivaDorCustomField(Context context, String tableJSONString, boolean fromAPI) throws BrivaDorCustomFieldException {
        super(context, TABLE_NAME);

        try {
            JSONObject parentJson = null;
            // parentJson is parsed only for table rows and is not read on the API path, where it
            // stays null.
            if (!fromAPI) parentJson = new JSONObject(tableJSONString);
            JSONObject dataJson = fromAPI ? new JSONObject(tableJSONString) : new JSONObject(parentJson.getString("json_object"));

            if (fromAPI) {
                // Stops at the first missing key and throws, so no partial object is built.
                for (String reqField : this.apiRequiredFields) {
                    if (!dataJson.has(reqField)) {
                        WLog.INSTANCE.error("BrivaDorCustomField - Constructor - Not all required fields are present (" + reqField + ").");
                        throw new BrivaDorCustomFieldException("Required field missing: " + reqField);
                    }
                }
            } else {
                for (String columnName : this.tableFields) {
                    if (!parentJson.has(columnName)) {
                        WLog.INSTANCE.error("BrivaDorCustomField - Constructor - Not all required fields are present (" + columnName + ").");
                        throw new BrivaDorCustomFieldException("Required field missing: " + columnName);
                    }
                }
            }

            // The parsed API object is installed before the setters run, and each setter then
            // passes its value to setApiJSONObjectProperty.
            setRawApiJSONObject(dataJson);
            setName(dataJson.getString("name"));
            setType(dataJson.getString("type"));
            // getBoolean accepts either a JSON boolean or the strings "true"/"false", so an active
            // flag stored as text still loads.
            setActive(dataJson.getBoolean("active"));
            setRequired(dataJson.optBoolean("required", false));
            setRegexFilter(dataJson.optString("regex_filter", ""));

            // A table-row JSON for a field never sent to the server may have no id; the BrivaDor
            // id is then left unset, and toApiJSONObject strips the key when it is 0.
            if (fromAPI || dataJson.has("id")) {
                setBrivadorId(dataJson.getInt("id"));
            }

            if (fromAPI) {
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(dataJson.getString("last_modified")));
                // The mapping decides between insert and update in save. For example, if server id
                // 42 is already mapped to local row 7, save updates row 7; with no mapping, the
                // local id becomes 0 and save inserts a new row.
                Integer localId = getDbHelper().getLocalIdFromTsId(this.TABLE_NAME, dataJson.getInt("id"));
                setLocalId(localId != null ? localId : 0);
            } else {
                setLocalId(parentJson.getInt("_id"));
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(parentJson.getString("mtime")));
                // Only an integer 1 counts as synchronized; any other value reads as false.
                setSynchronized(parentJson.getInt("synchronized") == 1);

                // Only the table-row path fills the id list; on the API path,
                // required_customfields stays only inside the raw JSON and the list is left null.
                JSONArray requiredCustomFields = getRawApiJSONObject().optJSONArray("required_customfields");
                if (requiredCustomFields != null) {
                    ArrayList<Integer> requiredCustomFieldIds = new ArrayList<>();
                    for (int i = 0; i < requiredCustomFields.length(); i++) {
                        requiredCustomFieldIds.add(requiredCustomFields.getInt(i));
                    }

                    setRequiredCustomFieldTsIds(requiredCustomFieldIds);
                }
            }

        } catch (JSONException e) {
            WLog.INSTANCE.crit(e);
            throw new BrivaDorCustomFieldException(e.getMessage());
        }
    }

    /**
     * The int is boxed when passed on, so the constructor's null check cannot trigger from here.
     */
    public static BrivaDorCustomField create(Context context, int localCustomFieldId) throws BrivaDorCustomFieldException {
        return new BrivaDorCustomField(context, localCustomFieldId);
    }

    @Override
    public long save() throws BrivaDorObjectException {

        long customFieldId = -1;

        // Runs outside the try, so a validation failure always reaches the caller.
        validateAllFields();

        try {

            // A local id of 0 means no row exists yet for this field.
            if (this.getLocalId() == 0) {
                ContentValues whereVals = prepForUpsert();
                customFieldId = getDbHelper().insert(this.TABLE_NAME, whereVals);
                if (customFieldId == -1) {
                    WLog.INSTANCE.crit("Failed to insert new Custom Field object into the database: " + this.toString());
                    throw new BrivaDorCustomFieldException("Failed to insert new Custom Field object");
                }

                // The mapping must be created before any lookup by BrivaDor id, such as
                // getLocalIdFromTsId in the API constructor, can find this row.
                getDbHelper().createMapping(this.TABLE_NAME, getBrivadorId(), (int) customFieldId);
                // The local id is set only after the mapping exists, so a failure in createMapping
                // leaves the object still looking unsaved.
                setLocalId((int) customFieldId);

            } else {
                ContentValues whereVals = prepForUpsert();
                String[] where = {String.valueOf(this.getLocalId())};
                // Matches on _id alone; if no row is affected, the local id points at a row that
                // is gone, and this is reported as an error.
                int customFieldEdited = getDbHelper().update(this.TABLE_NAME, whereVals, "_id = ?", where);
                if (customFieldEdited <= 0) {
                    WLog.INSTANCE.crit("Unable to update entry in table (" + this.TABLE_NAME + ") with local id " + customFieldId + " and BrivaDor id of " + this.getBrivadorId());
                    throw new BrivaDorCustomFieldException("Unable to update entry in table (" + this.TABLE_NAME + ") with local id " + customFieldId + " and BrivaDor id of " + this.getBrivadorId());
                }
                // On both branches the returned value equals the local id after a successful save.
                customFieldId = getLocalId();

                WLog.INSTANCE.debug("BrivaDorCustomField - edited entry in table (" + this.TABLE_NAME + ") with local id " + customFieldId + " and BrivaDor id of " + this.getBrivadorId());
            }
        } catch (Exception e) {
            WLog.INSTANCE.crit(e);
            // Only this exception type is rethrown. Any other exception is logged and swallowed,
            // and the method returns whatever customFieldId held at that point, -1 if nothing was
            // written yet.
            if (e instanceof BrivaDorCustomFieldException) {
                throw (BrivaDorCustomFieldException) e;
            }
        }

        return customFieldId;
    }

    @Override
    public Object delete() throws BrivaDorObjectException {
        this.setActive(false);
        this.save();

        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BrivaDorCustomField))
            return false;
        BrivaDorCustomField customField = (BrivaDorCustomField) obj;
        return (this.getLocalId() == customField.getLocalId())
                && this.getName().equals(customField.getName());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + this.getLocalId();
        result = 31 * result + this.getName().hashCode();

        return result;
    }

    @Override
    public String toString() {
        return "BrivaDorCustomField {" +
                "name='" + name + '\'' +
                ", type ='" + type + '\'' +
                ", active=" + active +
                ", required=" + required +
                ", regex" + "filter=" + regexFilter +
                ", requiredCustomFieldTsIds=" + (requiredCustomFieldTsIds != null ? Arrays.toString(requiredCustomFieldTsIds.toArray()) : "null") +
                '}';
    }

    @Override
    public JSONObject toApiJSONObject() {
        // When the BrivaDor id is 0 the field has never been on the server, so the id key is
        // stripped before the object is sent.
        JSONObject apiJSON = getRawApiJSONObject();

        // Remove any brivador id if this custom field is local
        if (getBrivadorId() == 0) apiJSON.remove("id");

        return apiJSON;
    }


    @Override
    public JSONObject toTableJSON() throws BrivaDorCustomFieldException {
        JSONObject customFieldTableJSON = new JSONObject();

        try {
            for (String tableColumn : this.tableFields) {
                switch (tableColumn) {
                    case "_id":
                        customFieldTableJSON.put(tableColumn, this.getLocalId());
                        break;
                    case "name":
                        customFieldTableJSON.put(tableColumn, this.getName());
                        break;
                    case "type":
                        customFieldTableJSON.put(tableColumn, this.getType());
                        break;
                    case "active":
                        customFieldTableJSON.put(tableColumn, this.getActive() ? "true" : "false");
                        break;
                    case "json_object":
                        customFieldTableJSON.put(tableColumn, this.getRawApiJSONObject().toString());
                        break;
                    case "mtime":
                        customFieldTableJSON.put(tableColumn, DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
                        break;
                    case "synchronized":
                        customFieldTableJSON.put(tableColumn, this.isSynchronized() ? 1 : 0);
                        break;
                    default:
                        WLog.INSTANCE.error("customFieldTableJSON column (" + tableColumn + ") not being handled in getCustomFieldTableJSON().");
                        throw new BrivaDorCustomFieldException("customFieldTableJSON column (" + tableColumn + ") not being handled in getCustomFieldTableJSON().");
                }
            }
        } catch (JSONException e) {
            WLog.INSTANCE.error("Exception occurred attempting to return getCustomFieldTableJSON data!");
            throw new BrivaDorCustomFieldException("Exception occurred attempting to return customFieldTableJSON data!");
        }

        return customFieldTableJSON;
    }


    @Override
    public ContentValues prepForUpsert() {
        ContentValues cv = new ContentValues();
        cv.put("name", this.getName());
        cv.put("type", this.getType());
        cv.put("active", this.getActive() ? "true" : "false");
        cv.put("json_object", this.getRawApiJSONObject().toString());
        cv.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
        // SQLite binding stores the Boolean as 1 or 0, which is what the table-row path compares
        // against.
        cv.put("synchronized", this.isSynchronized());

        return cv;
    }

    @Override
    public String getValuesInsertStatement() {
        String whereArgs = "";

        whereArgs += DatabaseUtils.sqlEscapeString(this.getName()) + ",";
        whereArgs += DatabaseUtils.sqlEscapeString(this.getType()) + ",";
        whereArgs += DatabaseUtils.sqlEscapeString(this.getActive() ? "true" : "false") + ",";
        whereArgs += DatabaseUtils.sqlEscapeString(this.getRawApiJSONObject().toString()) + ",";
        whereArgs += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(this.getMTime())) + ",";
        // The synchronized value is always the literal "1" here, whatever isSynchronized returns.
        whereArgs += DatabaseUtils.sqlEscapeString("1");

        return whereArgs;
    }

    /**
     * Marks the field as synchronized and saves it. Any exception is logged and -1 is returned.
     * The synchronized flag stays true on the object even when the save fails.
     */
    public long upsert() {
        long val = -1; // default to failed upsert

        try {
            this.setSynchronized(true); // make sure sync is set on local object before upserting local object to database
            val = this.save();
        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorCustomField - upsert - Error occurred attempting to upsert custom field: " + this.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
        }
        return val;
    }

    public BrivaDorCustomField setName(String name) {
        // The field keeps the trimmed value, but the JSON receives the argument as given. For
        // example, "  Job " is stored as "Job" in the field and as "  Job " in json_object. A null
        // argument throws NullPointerException.
        this.name = name.trim();
        setApiJSONObjectProperty("name", name);
        return this;
    }

    public BrivaDorCustomField setType(String type) {
        this.type = type.trim();
        setApiJSONObjectProperty("type", type);
        return this;
    }

    public BrivaDorCustomField setActive(Boolean active) {
        // The Boolean is unboxed into the primitive field, so null throws NullPointerException.
        this.active = active;
        setApiJSONObjectProperty("active", active);
        return this;
    }

    public BrivaDorCustomField setRequired(Boolean required) {
        this.required = required;
        setApiJSONObjectProperty("required", required);
        return this;
    }

    /**
     * Works from type first, then regexFilter. A free-form field whose filter equals
     * WHOLE_NUMBER_REGEX gives whole_number, and one with "" gives text. A managed-list field
     * gives list. Any other type is logged and falls back to text. A null type throws
     * NullPointerException.
     */
    public String getCustomFieldInputType() {

        String customFieldInputType = INPUT_TYPE_TEXT;
        if (this.type.equals(this.CUSTOMFIELD_FREE_FORM_TYPE)) {
            if (this.regexFilter == null) {
                customFieldInputType = INPUT_TYPE_TEXT;
            } else if (this.regexFilter.equals(this.DECIMAL_REGEX)) {
                customFieldInputType = this.INPUT_TYPE_DECIMAL;
            } else if (this.regexFilter.equals(this.WHOLE_NUMBER_REGEX)) {
                customFieldInputType = this.INPUT_TYPE_WHOLE_NUMBER;
            } else {
                customFieldInputType = this.INPUT_TYPE_TEXT;
            }
        } else if (this.type.equals(this.CUSTOMFIELD_MANAGED_LIST_TYPE)) {
            customFieldInputType = this.INPUT_TYPE_LIST;
        } else {
            WLog.INSTANCE.error("BrivaDorCustomField - getCustomFieldInputType - Error occurred attempting to generate custom field input type. id:" + this.getLocalId() + " has no input type");
        }

        return customFieldInputType;
    }

    public BrivaDorCustomField setRegexFilter(String regexFilter) {
        // The constructors pass "" when regex_filter is absent, so regexFilter is non-null after
        // any load; the JSON receives the untrimmed argument.
        this.regexFilter = regexFilter.trim();
        setApiJSONObjectProperty("regex_filter", regexFilter);
        return this;
    }

    public BrivaDorCustomField setRequiredCustomFieldTsIds(List<Integer> requiredCustomFields) {
        // The list is copied, so later changes to the caller's list do not affect this field or
        // its JSON.
        this.requiredCustomFieldTsIds = new ArrayList<>(requiredCustomFields);
        JSONArray requiredCustomFieldIds = new JSONArray();
        for (Integer id : requiredCustomFields) {
            requiredCustomFieldIds.put(id);
        }
        setApiJSONObjectProperty("required_customfields", requiredCustomFieldIds);
        return this;
    }


    /**
     * Called by save before any database write. Because the setters trim, a name or type made only
     * of whitespace becomes "" and is rejected here.
     */
    private void validateAllFields() throws BrivaDorCustomFieldException {

        if (this.getName() == null || this.getName().isEmpty()) {
            WLog.INSTANCE.error("BrivaDorCustomField- validateAllFields - The custom field name must be set");
            throw new BrivaDorCustomFieldException("Looks like you forgot to enter name for the custom field. Please fix and try again.");
        }

        if (this.getType() == null || this.getType().isEmpty()) {
            WLog.INSTANCE.error("BrivaDorCustomField- validateAllFields - The custom field type must be set");
            throw new BrivaDorCustomFieldException("Looks like you forgot to enter type for the custom field. Please fix and try again.");
        }

        if (this.getMTime() == null) {
            WLog.INSTANCE.error("BrivaDorCustomField - validateAllFields - No mtime was set");
            throw new BrivaDorCustomFieldException("Looks like you didn't set the custom field mtime. Please try again.");
        }
    }

    /**
     * Rewrites a JSON object keyed by BrivaDor custom field ids into one keyed by local ids. Fields
     * with no local mapping are dropped. For managed-list fields, the value (an item BrivaDor id)
     * becomes the item's local id. If the field or item cannot be loaded, the value is kept
     * unchanged. A non-numeric key throws NumberFormatException out of this method, because only
     * JSONException is caught.
     */
    private static JSONObject translateCustomFieldsTsIdToLocalId(JSONObject brivadorCustomFields) {
        JSONObject localCustomFields = new JSONObject();
        Iterator<String> keys = brivadorCustomFields.keys();
        while (keys.hasNext()) {
            String key = "";
            try {
                key = keys.next();
                Integer customFieldLocalId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId(TABLE_NAME, Integer.valueOf(key));
                if (customFieldLocalId != null) {
                    // This is the field's BrivaDor-side value, which for managed-list fields is an
                    // item's BrivaDor id.
                    String customFieldValue = brivadorCustomFields.getString(key);
                    try {
                        BrivaDorCustomField customField = BrivaDorCustomField.create(BrivaDorMobile.getContext(), customFieldLocalId);
                        if (customField.getType().equals(BrivaDorCustomField.CUSTOMFIELD_MANAGED_LIST_TYPE) && !customFieldValue.isEmpty()) {
                            BrivaDorDbHandler mDbHelper = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
                            Integer customFieldItemLocalId = mDbHelper.getLocalIdFromTsId("customfielditems", Integer.valueOf(customFieldValue));
                            try {
                                BrivaDorCustomFieldItem customFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldItemLocalId);
                                // For example, the value "15" becomes "3" when item 15 maps to
                                // item local id 3.
                                customFieldValue = String.valueOf(customFieldItem.getLocalId());
                            } catch (BrivaDorCustomFieldItemException exception) {
                                WLog.INSTANCE.error("Error accessing BrivaDorCustomFieldItem with local id (" + customFieldItemLocalId + ") - stackTrace: \n" + Log.getStackTraceString(exception));
                            }
                        }
                    } catch (BrivaDorCustomFieldException exception) {
                        WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: \n" + Log.getStackTraceString(exception));
                    }
                    // Written even when the field failed to load, in which case the original value
                    // is kept under the local key.
                    localCustomFields.put(String.valueOf(customFieldLocalId), customFieldValue);
                }
            } catch (JSONException e) {
                WLog.INSTANCE.error("BrivaDorCustomField - translateCustomFieldsTsIdToLocalId - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return localCustomFields;
    }

    /**
     * Rows that fail to parse are logged and skipped, so the result can be shorter than the input.
     */
    private static ArrayList<BrivaDorCustomField> transformCustomFieldTableJSONArrayToBrivaDorCustomFieldArray(ArrayList<String> customFieldTableJSONStringArray) {
        ArrayList<BrivaDorCustomField> customFieldsArray = new ArrayList<>();

        for (String customFieldJSON : customFieldTableJSONStringArray) {
            try {
                customFieldsArray.add(new BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldJSON, false));
            } catch (BrivaDorCustomFieldException e) {
                WLog.INSTANCE.error("BrivaDorCustomField - transformCustomFieldTableJSONArrayToBrivaDorCustomFieldArray - customFieldJSON: " + customFieldJSON + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return customFieldsArray;
    }

    /**
     * Returns every stored field, inactive ones included. The result is empty when there are no
     * rows and null when the query or row walk throws.
     */
    public static ArrayList<BrivaDorCustomField> getAllCustomFields() {
        ArrayList<BrivaDorCustomField> customFieldsArray = null;
        Cursor cursor = null;

        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(TABLE_NAME, null, null, null, "_id COLLATE NOCASE");
            ArrayList<String> customFieldTableJSONStringArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor);
            customFieldsArray = transformCustomFieldTableJSONArrayToBrivaDorCustomFieldArray(customFieldTableJSONStringArray);
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorCustomField - getCustomFields - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }

        return customFieldsArray;
    }

    /**
     * Turns a JSON object such as {"12":"abc"} into the map {12:"abc"}, with keys and values left
     * as they are. An empty string gives an empty map. A non-numeric key throws
     * NumberFormatException.
     */
    public static HashMap<Integer, String> getCustomFieldsHashMapFromCustomFieldsString(String customFieldsString) throws JSONException {
        HashMap<Integer, String> customFieldsHashMap = new HashMap<>();

        if (!customFieldsString.isEmpty()) {
            JSONObject customFieldObject = new JSONObject(customFieldsString);
            Iterator<String> keys = customFieldObject.keys();
            while (keys.hasNext()) {
                String customFieldId = keys.next();
                String customFieldValue = customFieldObject.getString(customFieldId);
                customFieldsHashMap.put(Integer.parseInt(customFieldId), customFieldValue);
            }
        }

        return customFieldsHashMap;
    }

    /**
     * Translates ids first, then trims values. For example, {"42":"Blue "}, where free-form field
     * 42 maps to local 7, gives {7:"Blue"}. Fields with no local mapping do not appear in the
     * result.
     */
    public static HashMap<Integer, String> getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(String customFieldsString) throws JSONException {
        HashMap<Integer, String> customFieldsHashMap = new HashMap<>();

        if (!customFieldsString.isEmpty()) {
            JSONObject customFieldObject = new JSONObject(customFieldsString);
            customFieldObject = translateCustomFieldsTsIdToLocalId(customFieldObject);
            Iterator<String> keys = customFieldObject.keys();
            while (keys.hasNext()) {
                String customFieldId = keys.next();
                String customFieldValue = customFieldObject.getString(customFieldId);
                customFieldsHashMap.put(Integer.valueOf(customFieldId), customFieldValue.trim());
            }
        }

        return customFieldsHashMap;
    }

    /**
     * Inverse of the BrivaDor-to-local translation. Keys become BrivaDor field ids, and managed-list
     * values go from local item ids to BrivaDor item ids. A null map yields an empty object. If the
     * field cannot be loaded, its value is passed through untranslated.
     */
    public static JSONObject translateCustomFieldsLocalIdToTsId(Map<Integer, String> localCustomFields) {
        if (localCustomFields == null) return new JSONObject();

        JSONObject brivadorCustomFields = new JSONObject();
        for (Map.Entry<Integer, String> customField : localCustomFields.entrySet()) {
            Integer tsId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getTsIdFromLocalId(TABLE_NAME, customField.getKey());
            String value = customField.getValue();
            try {
                BrivaDorCustomField customField2 = BrivaDorCustomField.create(BrivaDorMobile.getContext(), customField.getKey());
                if (customField2.getType().equals(BrivaDorCustomField.CUSTOMFIELD_MANAGED_LIST_TYPE) && !value.isEmpty()) {
                    BrivaDorDbHandler mDbHelper = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
                    // The local value must be a numeric item id; a non-numeric value throws
                    // NumberFormatException out of this method, because only
                    // BrivaDorCustomFieldException is caught here.
                    Integer customFieldItemId = mDbHelper.getTsIdFromLocalId("customfielditems", Integer.parseInt(customField.getValue()));
                    value = String.valueOf(customFieldItemId);
                }
            } catch (BrivaDorCustomFieldException exception) {
                WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customField.getKey() + ") - stackTrace: \n" + Log.getStackTraceString(exception));
            }
            try {
                brivadorCustomFields.put(String.valueOf(tsId), value);
            } catch (JSONException e) {
                WLog.INSTANCE.error("BrivaDorCustomField - translateCustomFieldsLocalIdToTsId - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return brivadorCustomFields;
    }

    /**
     * Mutates customFieldLocalIds and returns the same list. For each selected value whose field
     * is in the list, the chosen item is found, and any active fields it requires that are not yet
     * listed are inserted right after that field, sorted by name. For example, with list [5], if
     * field 5's chosen item requires Zone (local 9) and Area (local 8), the list becomes [5, 8,
     * 9]. Values for fields not in the list are ignored.
     */
    public static ArrayList<Integer> addRequiredCustomFieldsFromCustomFieldItemsWithCustomFieldIds(ArrayList<Integer> customFieldLocalIds, HashMap<Integer, String> localCustomFieldValues) {
        int customFieldSize = customFieldLocalIds.size();
        for (Map.Entry<Integer, String> customFieldValue : localCustomFieldValues.entrySet()) {

            Integer customFieldId = customFieldValue.getKey();

            if (!customFieldLocalIds.contains(customFieldId)) {
                continue;
            }

            try {
                try {
                    BrivaDorCustomField customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldId);
                    BrivaDorCustomFieldItem customFieldItem;
                    // For managed-list fields the value is an item's local id. For other fields,
                    // the item is looked up from the value text together with the field id, and an
                    // empty value means there is no item.
                    if (customField.getType().equals(BrivaDorCustomField.CUSTOMFIELD_MANAGED_LIST_TYPE) && !customFieldValue.getValue().isEmpty()) {

                        int customFieldItemId = Integer.parseInt(customFieldValue.getValue());

                        try {
                            customFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldItemId);
                        } catch (BrivaDorCustomFieldItemException exception) {
                            WLog.INSTANCE.info("Did not find BrivaDorCustomFieldItem with localCustomFieldId (" + customFieldId + ") and customFieldItemId (" + customFieldItemId + ")");
                            customFieldItem = null;
                        }
                    } else {
                        try {
                            customFieldItem = customFieldValue.getValue().isEmpty() ?
                                    null :
                                    new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldValue.getValue(), customFieldId);
                        } catch (BrivaDorCustomFieldItemException exception) {
                            customFieldItem = null;
                        }
                    }


                    if (customFieldItem != null) {
                        // A missing required_customfields key throws JSONException, which the
                        // outer catch logs; the rest of that value is then skipped.
                        JSONArray requiredCustomFieldTsIds = (JSONArray) customFieldItem.getRawApiJSONObject().get("required_customfields");
                        ArrayList<BrivaDorCustomField> requiredCustomFieldsList = new ArrayList<>();
                        for (int i = 0; i < requiredCustomFieldTsIds.length(); i++) {
                            // An id with no local mapping reaches the constructor as null, which
                            // throws, so that required field is logged and skipped.
                            Integer requiredCustomFieldId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId(TABLE_NAME, (Integer) requiredCustomFieldTsIds.get(i));
                            BrivaDorCustomField requiredCustomField;
                            try {
                                requiredCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), requiredCustomFieldId);
                            } catch (BrivaDorCustomFieldException exception) {
                                WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + requiredCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(exception));
                                continue;
                            }

                            if (!customFieldLocalIds.contains(requiredCustomFieldId) && requiredCustomField.getActive()) {

                                requiredCustomFieldsList.add(requiredCustomField);
                            }
                        }
                        // Sorting by name fixes the order in which the required fields appear
                        // after their parent field.
                        Collections.sort(requiredCustomFieldsList, new Comparator<BrivaDorCustomField>() {
                            @Override
                            public int compare(BrivaDorCustomField o1, BrivaDorCustomField o2) {
                                return o1.getName().compareTo(o2.getName());
                            }
                        });
                        // indexOf finds the first occurrence of the parent field, so the sorted
                        // block starts immediately after it.
                        int customIndex = customFieldLocalIds.indexOf(customFieldId) + 1;
                        for (BrivaDorCustomField requiredCustomField : requiredCustomFieldsList) {
                            customFieldLocalIds.add(customIndex, requiredCustomField.getLocalId());
                            customIndex++;
                        }
                    }
                } catch (BrivaDorCustomFieldException exception) {
                    WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldId + ") - stackTrace: \n" + Log.getStackTraceString(exception));
                }
            } catch (Exception e) {
                WLog.INSTANCE.error("BrivaDorCustomField - getTimecardFields - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        // If this pass added anything, field-level requirements are expanded first and then item
        // requirements are checked again. The recursion stops once a pass adds nothing.
        if (customFieldLocalIds.size() > customFieldSize) {
            return addRequiredCustomFieldsFromCustomFieldItemsWithCustomFieldIds(addRequiredCustomFieldsFromCustomFieldIds(customFieldLocalIds), localCustomFieldValues);
        }

        return customFieldLocalIds;
    }

    /**
     * Mutates the list in place and returns it. The loop bound is re-read on every pass, so ids
     * inserted after position i are visited later and their own requirements are expanded too. For
     * example, if [3] requires B (6) and A (4), the list becomes [3, 4, 6], and the loop then
     * checks 4.
     */
    public static ArrayList<Integer> addRequiredCustomFieldsFromCustomFieldIds(ArrayList<Integer> customFieldLocalIds) {
        try {
            for (int i = 0; i < customFieldLocalIds.size(); i++) {
                int localId = customFieldLocalIds.get(i);
                BrivaDorCustomField customField;
                try {
                    customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), localId);
                    // A field without a required_customfields key throws JSONException here; that
                    // field is logged and skipped, and the loop goes on.
                    JSONArray requiredCustomFieldTsIds = (JSONArray) customField.getRawApiJSONObject().get("required_customfields");
                    ArrayList<BrivaDorCustomField> requiredCustomFieldList = new ArrayList<>();
                    for (int j = 0; j < requiredCustomFieldTsIds.length(); j++) {
                        Integer requiredCustomFieldId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId(TABLE_NAME, (Integer) requiredCustomFieldTsIds.get(j));
                        try {
                            requiredCustomFieldList.add(new BrivaDorCustomField(BrivaDorMobile.getContext(), requiredCustomFieldId));
                        } catch (BrivaDorCustomFieldException exception) {
                            WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + requiredCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(exception));
                        }
                    }
                    Collections.sort(requiredCustomFieldList, new Comparator<BrivaDorCustomField>() {
                        @Override
                        public int compare(BrivaDorCustomField o1, BrivaDorCustomField o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });
                    // The sort runs before the filter, so only active fields not already listed
                    // are inserted, in name order, right after position i.
                    int customIndex = i + 1;
                    for (BrivaDorCustomField requiredCustomField : requiredCustomFieldList) {
                        if (requiredCustomField.getActive() && !customFieldLocalIds.contains(requiredCustomField.getLocalId())) {
                            customFieldLocalIds.add(customIndex, requiredCustomField.getLocalId());
                            customIndex++;
                        }
                    }
                } catch (BrivaDorCustomFieldException | JSONException exception) {
                    WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + localId + ") - stackTrace: \n" + Log.getStackTraceString(exception));
                }
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorCustomField - addRequiredCustomFieldsFromCustomFieldIds - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return customFieldLocalIds;
    }

    public static Map<Integer, String> addCustomFieldItemSelectionToExistingCustomFields(Map<Integer, String> localCustomFieldValues,
                                                                                         JSONObject customFieldItemSelection) {
        // Passes both arguments straight to BrivaDorCustomFieldKotlin.INSTANCE and returns its
        // result.
        return BrivaDorCustomFieldKotlin.INSTANCE.addCustomFieldItemSelectionToExistingCustomFields(localCustomFieldValues, customFieldItemSelection);
    }

    //--------------------------------------------------------
    //                     Getters
    //--------------------------------------------------------

    public boolean getActive() { return this.active; }

    public String getName() { return this.name; }

    public String getRegexFilter() { return this.regexFilter; }

    public boolean getRequired() { return this.required; }

    /**
     * Returns the internal list itself, which may be null. Changes made through it do not reach
     * the JSON; use setRequiredCustomFieldTsIds for that.
     */
    public ArrayList<Integer> getRequiredCustomFieldTsIds() { return this.requiredCustomFieldTsIds; }

    public String getType() { return this.type; }

}
