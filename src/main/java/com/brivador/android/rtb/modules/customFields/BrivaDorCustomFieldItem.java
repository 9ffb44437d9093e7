/*
 * Models one item of a custom field and keeps it in two forms at once: typed fields and a raw API
 * JSON object, both persisted to the customfielditems table with the JSON in json_object.
 * Constructors fill an item from API JSON, table-row JSON, a local id, or a parent local id plus
 * an active name, and most setters write both the field and the matching JSON key. save validates,
 * then inserts (recording the BrivaDor-to-local id mapping) or updates by local id. Static helpers
 * query active items through custom_field_item_filters, count them, enforce an item limit and
 * translate customfields maps between item names and BrivaDor ids.
 */
package com.brivador.android.rtb.modules.customFields;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.components.BrivaDorObjectException;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorCustomFieldItem extends BrivaDorObject<Integer> {
    /**
     * Local table used by the constructors, save, the queries below and the id-mapping calls made
     * through getDbHelper.
     */
    public final static String TABLE_NAME = "customfielditems";
    public final static String BRIVADOR_TABLE_NAME = "tags";

    public static final String END_POINT_NAME = "customfielditems";

    /**
     * Field initializers run after super(context, TABLE_NAME) returns, so this helper is built
     * with whatever context the superclass stored. Only validateAllFields uses it, for the name
     * length check.
     */
    protected BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(this.getContext());

    /**
     * active is TEXT holding 'true' or 'false', which is why every query below compares it to the
     * string 'true'. is_favorite and synchronized are INTEGER flags, and json_object holds the
     * whole serialized API object.
     */
    public final static String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, name TEXT NOT NULL, customfield_id INTEGER NOT NULL, active TEXT NOT NULL, is_favorite INTEGER NOT NULL DEFAULT 0, json_object TEXT NOT NULL, mtime TEXT NOT NULL, synchronized INTEGER NOT NULL );";

    /**
     * The column order here must match the value order built by getValuesInsertStatement: name,
     * customfield_id, active, is_favorite, json_object, mtime, synchronized.
     */
    public static final String COLUMN_INSERT = "name, customfield_id, active, is_favorite, json_object, mtime, synchronized";

    /**
     * Keys an API object must carry before the API branch of the JSON constructor will parse it. A
     * missing key throws before any field is set.
     */
    private final Set<String> apiRequiredFields = new HashSet<>(Arrays.asList("id", "name", "customfield_id", "active", "last_modified"));
    /**
     * Keys a table-row JSON must carry, and also the exact set toTableJSON iterates. A column
     * added here needs a matching case in toTableJSON's switch, or toTableJSON throws.
     */
    private final Set<String> tableFields = new HashSet<>(Arrays.asList("_id", "name", "customfield_id", "active", "is_favorite", "json_object", "mtime", "synchronized"));

    /**
     * Stored trimmed by setName.
     */
    @Expose
    private String name;
    /**
     * Holds the parent field's local id. The customfield_id key inside the raw API JSON holds the
     * parent's BrivaDor id instead, written by setCustomFieldId. -1 marks a parent with no local
     * mapping.
     */
    @Expose
    @SerializedName("customfield_id")
    private Integer customFieldId;
    @Expose
    private boolean active;
    /**
     * Local-only flag: no setter puts it into the API JSON. The API constructor copies it from the
     * stored row so a refresh from the server keeps it.
     */
    private boolean isFavorite;
    /**
     * Parsed from the required_customfields array. It stays null when the JSON has no such array.
     */
    @SerializedName("required_customfields")
    @Expose
    ArrayList<Integer> requiredCustomFieldTsIds;

    /**
     * Leaves every field unset. Before save succeeds, the caller must set a non-empty name, a
     * parent id and an mtime, because validateAllFields checks all three.
     */
    public BrivaDorCustomFieldItem(Context context) {
        super(context, TABLE_NAME);
    }

    /**
     * Two input shapes are accepted. fromApi parses an API item and checks apiRequiredFields;
     * otherwise it parses a table-row JSON (as from toTableJSON) with the API object nested as a
     * string in json_object, and checks tableFields. A missing key or malformed JSON throws
     * BrivaDorCustomFieldItemException.
     */
    public BrivaDorCustomFieldItem(Context context, String entry, boolean fromApi) throws BrivaDorCustomFieldItemException {
        super(context, TABLE_NAME);
        try {
            JSONObject jsonObject = null;
            JSONObject customFieldItemJSON = null;

            // In the table shape, jsonObject is the row and customFieldItemJSON is the API object
            // parsed from its json_object string. In the API shape jsonObject stays null, which is
            // why the key checks below branch on fromApi again instead of always reading
            // jsonObject.
            if (fromApi) {
                customFieldItemJSON = new JSONObject(entry);
            } else {
                jsonObject = new JSONObject(entry);
                customFieldItemJSON = new JSONObject(jsonObject.getString("json_object"));
            }

            if (fromApi) {
                for (String apiRequiredField : apiRequiredFields) {
                    if (!customFieldItemJSON.has(apiRequiredField)) {
                        WLog.INSTANCE.error("BrivaDorCustomFieldItem - Constructor - Not all required fields are present (" + apiRequiredField + ").");

                        throw new BrivaDorCustomFieldItemException("Required field missing: " + apiRequiredField);
                    }
                }
            } else {
                for (String tableField : tableFields) {
                    if (!jsonObject.has(tableField)) {
                        WLog.INSTANCE.error("BrivaDorCustomField - Constructor - Not all required fields are present (" + tableField + ").");

                        throw new BrivaDorCustomFieldItemException("Required field missing: " + tableField);
                    }
                }
            }

            // Set before the setters below, which also call setApiJSONObjectProperty.
            setRawApiJSONObject(customFieldItemJSON);

            setName(customFieldItemJSON.getString("name"));
            setActive(customFieldItemJSON.getBoolean("active"));

            // A table-row JSON may have no id when the item has no server id yet. The BrivaDor id
            // then stays at its default, and toApiJSONObject treats 0 as no id.
            if (fromApi || customFieldItemJSON.has("id")) {
                setBrivadorId(customFieldItemJSON.getInt("id"));
            }
            if (fromApi) {
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(customFieldItemJSON.getString("last_modified")));

                // The API sends the parent field's BrivaDor id; the object stores the local id. -1
                // marks a parent not yet stored locally, which validateAllFields skips checking.
                Integer customFieldLocalId = getDbHelper().getLocalIdFromTsId("customfields", customFieldItemJSON.getInt("customfield_id"));
                setCustomFieldId(customFieldLocalId == null ? -1 : customFieldLocalId);

                // If this BrivaDor id is already mapped, the item takes over that local id so save
                // updates the row instead of inserting a duplicate. Without a mapping the local id
                // is 0 and save inserts. Loading the stored row can throw
                // BrivaDorCustomFieldItemException, which escapes because only JSONException is
                // caught below.
                Integer customFieldItemLocalId = getDbHelper().getLocalIdFromTsId("customfielditems", customFieldItemJSON.getInt("id"));
                setLocalId(customFieldItemLocalId == null ? 0 : customFieldItemLocalId);

                if (customFieldItemLocalId != null) {
                    BrivaDorCustomFieldItem localCustomFieldItem = new BrivaDorCustomFieldItem(context, customFieldItemLocalId);
                    setIsFavorite(localCustomFieldItem.getIsFavorite());
                }
            } else {
                // In the table shape, local id, parent id, favorite flag, mtime and sync flag come
                // from the row's own columns, not from the nested API JSON. toTableJSON writes the
                // two flags as the strings "1" and "0", and getInt accepts numeric strings, so
                // that output parses back here.
                setLocalId(jsonObject.getInt("_id"));
                setCustomFieldId(jsonObject.getInt("customfield_id"));
                setIsFavorite(jsonObject.getInt("is_favorite") == 1);
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jsonObject.getString("mtime")));
                setSynchronized(jsonObject.getInt("synchronized") == 1);
                // required_customfields is optional. When it is absent, requiredCustomFieldTsIds
                // stays null rather than becoming an empty list.
                JSONArray requiredCustomFieldsJSONArray = getRawApiJSONObject().optJSONArray("required_customfields");

                if (requiredCustomFieldsJSONArray != null) {
                    ArrayList<Integer> requiredCustomFields = new ArrayList<Integer>();
                    for (int i = 0; i < requiredCustomFieldsJSONArray.length(); i++) {
                        requiredCustomFields.add(requiredCustomFieldsJSONArray.getInt(i));
                    }
                    setRequiredCustomFieldTsIds(requiredCustomFields);
                }
            }

        } catch (JSONException e) {
            // Only JSONException is converted here. A BrivaDorCustomFieldItemException thrown
            // above already has the right type and propagates unchanged.
            WLog.INSTANCE.error("BrivaDorCustomFieldItem - Constructor" + " - " + "stacktrace: \n" + Log.getStackTraceString(e));

            throw new BrivaDorCustomFieldItemException(e.getMessage());
        }
    }

    /**
     * Loads a row by local id and reads name, parent id, active and favorite from its columns. A
     * null row throws. Every other exception, such as customfield_id failing Integer.parseInt, is
     * caught at the end and rethrown as BrivaDorCustomFieldItemException, which is what lets
     * fromId return null on any failure.
     */
    public BrivaDorCustomFieldItem(Context context, Integer customFieldItemLocalId) throws BrivaDorCustomFieldItemException {
        super(context, TABLE_NAME);

        try {
            HashMap<String, String> customFieldItemHashMap = this.getWithLocalId(customFieldItemLocalId);

            if (customFieldItemHashMap == null) {
                WLog.INSTANCE.error("No local record found with local id: " + customFieldItemLocalId);
                throw new BrivaDorCustomFieldItemException("No local record found with local id: " + customFieldItemLocalId);
            }

            setName(customFieldItemHashMap.get("name"));
            setCustomFieldId(Integer.parseInt(customFieldItemHashMap.get("customfield_id")));
            setActive(parseBoolean(customFieldItemHashMap.get("active")));
            setIsFavorite(parseBoolean(customFieldItemHashMap.get("is_favorite")));

            JSONArray requiredCustomFieldsJSONArray = getRawApiJSONObject().optJSONArray("required_customfields");

            if (requiredCustomFieldsJSONArray != null) {
                ArrayList<Integer> requiredCustomFields = new ArrayList<Integer>();
                for (int i = 0; i < requiredCustomFieldsJSONArray.length(); i++) {
                    requiredCustomFields.add(requiredCustomFieldsJSONArray.getInt(i));
                }
                setRequiredCustomFieldTsIds(requiredCustomFields);
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("BrivaDorCustomFieldItem - Constructor - stacktrace: \n" + Log.getStackTraceString(e));

            throw new BrivaDorCustomFieldItemException(e.getMessage());
        }
    }

    /**
     * Looks up an active item by exact name within one parent field.
     * canStillCreateCustomFieldItems and translateCustomFieldItemNamesToBrivaDorIds use it as an
     * existence check: a throw means no active item has that name.
     */
    public BrivaDorCustomFieldItem(Context context, String name, int customFieldLocalId) throws BrivaDorCustomFieldItemException {
        super(context, TABLE_NAME);

        try {
            // The where clause limits the result to active = 'true', so an inactive item with the
            // same name is never returned. The parent id and the name are bound as arguments, so
            // quotes in the name need no escaping.
            HashMap<String, String> customFieldItemHashmap = getDbHelper().getRecordWithWhereArgs("customfielditems", "customfield_id = ? AND name = ? AND active = 'true'", new String[]{String.valueOf(customFieldLocalId), name});

            if (customFieldItemHashmap == null) {
                throw new BrivaDorCustomFieldItemException("No local record found with customFieldId: " + customFieldLocalId + " and name: " + name);
            }

            JSONObject customFieldItemJSON = new JSONObject(customFieldItemHashmap.get("json_object"));
            // Unlike the local-id constructor, this one also restores the local id, the raw JSON,
            // the mtime and the sync flag, so the item can be saved or mapped right away.
            setLocalId(Integer.parseInt(customFieldItemHashmap.get("_id")));
            setRawApiJSONObject(customFieldItemJSON);
            setName(customFieldItemHashmap.get("name"));
            setCustomFieldId(Integer.parseInt(customFieldItemHashmap.get("customfield_id")));
            setActive(parseBoolean(customFieldItemHashmap.get("active")));
            setIsFavorite(parseBoolean(customFieldItemHashmap.get("is_favorite")));
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(customFieldItemHashmap.get("mtime")));
            setSynchronized(parseBoolean(customFieldItemHashmap.get("synchronized")));

            JSONArray requiredCustomFieldsJSONArray = getRawApiJSONObject().optJSONArray("required_customfields");
            if (requiredCustomFieldsJSONArray != null) {
                ArrayList<Integer> requiredCustomFields = new ArrayList<Integer>();
                for (int i = 0; i < requiredCustomFieldsJSONArray.length(); i++) {
                    requiredCustomFields.add(requiredCustomFieldsJSONArray.getInt(i));
                }
                setRequiredCustomFieldTsIds(requiredCustomFields);
            }
        } catch (JSONException e) {
            WLog.INSTANCE.error("BrivaDorCustomFieldItem - Constructor - stackTrace: \n" + Log.getStackTraceString(e));

            throw new BrivaDorCustomFieldItemException(e.getMessage());
        }
    }

    @Override
    public long save() throws BrivaDorCustomFieldItemException {
        // Validation runs before any database work, so an invalid item throws without touching the
        // table.
        validateAllFields();

        // -1 is returned when an exception other than BrivaDorCustomFieldItemException is caught
        // below, because the catch block only logs it.
        long returnValue = -1;

        try {
            // A local id of 0 means not yet stored. The insert also records the BrivaDor-to-local
            // id mapping for the new row.
            if (getLocalId() == 0) {
                ContentValues values = prepForUpsert();

                // insert returns the new row id, or -1 on failure.
                returnValue = getDbHelper().insert(TABLE_NAME, values);

                if (returnValue != -1) {
                    getDbHelper().createMapping(TABLE_NAME, getBrivadorId(), (int) returnValue);
                    // Storing the new row id means a second save on the same object takes the
                    // update branch.
                    setLocalId((int) returnValue);
                } else {
                    WLog.INSTANCE.error("Failed to insert new Custom Field Item object into the database: " + this.toString());

                    throw new BrivaDorCustomFieldItemException("Failed to insert new Custom Field Item object");
                }
            } else {
                ContentValues values = prepForUpsert();

                // Updates by _id. Zero affected rows means no row has this local id any more, and
                // that is treated as a failure.
                int update = getDbHelper().update(TABLE_NAME, values, "_id = ?", new String[]{String.valueOf(getLocalId())});
                if (update > 0) {
                    returnValue = getLocalId();

                    WLog.INSTANCE.debug("BrivaDorCustomFieldItem - edited entry in table (" + TABLE_NAME + ") with local id " + returnValue + " and BrivaDor id of " + String.valueOf(getBrivadorId()));
                } else {
                    WLog.INSTANCE.error("Unable to update entry in table (" + TABLE_NAME + ") with local id " + "-1" + " and BrivaDor id of " + String.valueOf(getBrivadorId()));

                    throw new BrivaDorCustomFieldItemException("Unable to update entry in table (" + TABLE_NAME + ") with local id " + "-1" + " and BrivaDor id of " + String.valueOf(getBrivadorId()));
                }
            }
        } catch (Exception e) {
            // BrivaDorCustomFieldItemException is rethrown. Any other exception is logged and
            // swallowed, so the method returns whatever returnValue held at that point.
            WLog.INSTANCE.error("BrivaDorCustomFieldItem" + " - " + "save" + " - " + "stacktrace: \n" + Log.getStackTraceString(e));
            if (e instanceof BrivaDorCustomFieldItemException) {
                throw (BrivaDorCustomFieldItemException) e;
            }
        }
        return returnValue;
    }

    /**
     * Soft delete: the row stays and is only marked inactive. Every query below filters on active
     * = 'true', so the item disappears from lists and name lookups. Exceptions from save propagate
     * to the caller.
     */
    @Override
    public Object delete() throws BrivaDorObjectException {
        this.setActive(false);
        this.save();

        return this;
    }

    /**
     * Two items are equal when they share a local id and a trimmed name. Parent id, active and
     * favorite are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof BrivaDorCustomFieldItem && this.getLocalId() == ((BrivaDorCustomFieldItem) obj).getLocalId() && this.getName().equals(((BrivaDorCustomFieldItem) obj).getName());
    }

    @Override
    public int hashCode() {
        // Combines the same two values equals compares, so equal items hash alike. Example: local
        // id 5 gives 31*17+5 = 532, then 31*532 = 16492, plus the name's hash.
        int ret = 17;
        ret = 31 * ret + getLocalId();
        ret = 31 * ret + getName().hashCode();

        return ret;
    }

    @Override
    public String toString() {
        return "BrivaDorCustomFieldItem {" + "name='" + name + '\'' + ", customFieldId ='" + customFieldId + '\'' + ", active=" + active + ", isFavorite='" + isFavorite + '\'' + ", requiredCustomFieldTsIds=" + (requiredCustomFieldTsIds != null ? Arrays.toString(requiredCustomFieldTsIds.toArray()) : "null") + '}';
    }

    @Override
    public JSONObject toApiJSONObject() {
        // The same JSON object that prepForUpsert stores in json_object, with id dropped for items
        // the server does not know yet.
        JSONObject customFieldItemJSON = getRawApiJSONObject();
        // A BrivaDor id of 0 means the item has no server id yet, so no id key is sent.
        if (getBrivadorId() == 0) {
            customFieldItemJSON.remove("id");
        }

        return customFieldItemJSON;
    }

    @Override
    public ContentValues prepForUpsert() {
        // _id is left out, so SQLite assigns it on insert and the update keeps the existing key.
        // active is written as "true"/"false" text to match the queries. The Boolean values for
        // is_favorite and synchronized are bound as 1 or 0.
        ContentValues values = new ContentValues();
        values.put("name", getName());
        values.put("customfield_id", getCustomFieldId());
        values.put("active", getActive() ? "true" : "false");
        values.put("is_favorite", getIsFavorite());
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        // The whole API object is stored, so keys with no column of their own, such as id and
        // required_customfields, survive a reload through the table-row constructor.
        values.put("json_object", getRawApiJSONObject().toString());
        values.put("synchronized", Boolean.valueOf(isSynchronized()));

        return values;
    }

    @Override
    public String getValuesInsertStatement() {
        // Builds a SQL VALUES list in COLUMN_INSERT order. sqlEscapeString quotes each value and
        // doubles inner quotes, so O'Neil becomes 'O''Neil'. synchronized is always written as '1'
        // here.
        StringBuilder builder = new StringBuilder();
        builder.append(DatabaseUtils.sqlEscapeString(getName()) + ",");
        builder.append(DatabaseUtils.sqlEscapeString(getCustomFieldId().toString()) + ",");
        builder.append(DatabaseUtils.sqlEscapeString(getActive() ? "true" : "false") + ",");
        builder.append(DatabaseUtils.sqlEscapeString(getIsFavorite() ? "1" : "0") + ",");
        builder.append(DatabaseUtils.sqlEscapeString(getRawApiJSONObject().toString()) + ",");
        builder.append(DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getMTime())) + ",");
        builder.append(DatabaseUtils.sqlEscapeString("1"));

        return builder.toString();
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorCustomFieldItemException {
        // Produces the row shape the table-row constructor reads back, so new
        // BrivaDorCustomFieldItem(context, toTableJSON().toString(), false) rebuilds this item.
        JSONObject customFieldItemTableJSON = new JSONObject();
        try {
            for (String column : tableFields) {
                // Maps each column name to a switch index. A name with no match gets -1 and falls
                // to the default case. HashSet order is unspecified, but key order does not matter
                // in the JSON.
                int ndx =
                        "_id".equals(column) ? 0 :
                                "name".equals(column) ? 1 :
                                        "customfield_id".equals(column) ? 2 :
                                                "active".equals(column) ? 3 :
                                                        "is_favorite".equals(column) ? 4 :
                                                                "json_object".equals(column) ? 5 :
                                                                        "mtime".equals(column) ? 6 :
                                                                                "synchronized".equals(column) ? 7 :
                                                                                        -1;

                switch (ndx) {
                    case 0:
                        customFieldItemTableJSON.put(column, getLocalId());
                        break;
                    case 1:
                        customFieldItemTableJSON.put(column, getName());
                        break;
                    case 2:
                        customFieldItemTableJSON.put(column, getCustomFieldId());
                        break;
                    case 3:
                        customFieldItemTableJSON.put(column, getActive() ? "true" : "false");
                        break;
                    case 4:
                        customFieldItemTableJSON.put(column, getIsFavorite() ? "1" : "0");
                        break;
                    case 5:
                        customFieldItemTableJSON.put(column, getRawApiJSONObject().toString());
                        break;
                    case 6:
                        customFieldItemTableJSON.put(column, DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
                        break;
                    case 7:
                        customFieldItemTableJSON.put(column, isSynchronized() ? "1" : "0");
                        break;
                    default:
                        WLog.INSTANCE.error("customFieldItemTableJSON column (" + column + ") not being handled in getCustomFieldItemTableJSON().");

                        // This exception is not a JSONException, so it leaves the method, while a
                        // JSONException from put makes it return null.
                        throw new BrivaDorCustomFieldItemException("Exception occurred attempting to return customFieldItemTableJSON data!");
                }
            }
        } catch (JSONException e) {
            WLog.INSTANCE.error("Exception occurred attempting to return getCustomFieldItemTableJSON data!");

            return null;
        }
        return customFieldItemTableJSON;
    }

    public long upsert() {
        long returnValue = -1;
        try {
            // The flag is set on the object before save runs, so it stays true even if the save
            // fails.
            this.setSynchronized(true);
            returnValue = this.save();
        } catch (Exception e) {
            // Every failure is logged and turned into a return value of -1, so callers check the
            // number instead of catching.
            WLog.INSTANCE.error("BrivaDorCustomFieldItem - upsert - Error occurred attempting to upsert custom field item: " + this.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
        }
        return returnValue;
    }

    public BrivaDorCustomFieldItem setName(String name) {
        // The field stores the trimmed name while the JSON receives the argument as passed. For
        // example, " Blue " gives name "Blue" and the JSON value " Blue ".
        this.name = name.trim();
        this.setApiJSONObjectProperty("name", name);
        return this;
    }

    public BrivaDorCustomFieldItem setCustomFieldId(Integer customFieldId) {
        this.customFieldId = customFieldId;
        // The field keeps the local id, but the API JSON gets the parent's BrivaDor id, looked up
        // from the local mapping.
        this.setApiJSONObjectProperty("customfield_id", getDbHelper().getTsIdFromLocalId("customfields", customFieldId));

        return this;
    }

    public BrivaDorCustomFieldItem setActive(Boolean active) {
        // Also written to the API JSON, so a delete that flips this flag reaches the server copy
        // on the next save.
        this.active = active;
        this.setApiJSONObjectProperty("active", active);
        return this;
    }

    public BrivaDorCustomFieldItem setIsFavorite(Boolean isFavorite) {
        // Only the field changes. The favorite flag never enters the API JSON and reaches the
        // table through prepForUpsert or toTableJSON.
        this.isFavorite = isFavorite;

        return this;
    }

    public BrivaDorCustomFieldItem setRequiredCustomFieldTsIds(ArrayList<Integer> requiredCustomFieldTsIds){
        // The list is copied, so later changes to the caller's list do not affect this item. The
        // JSON array is then built in the same order.
        this.requiredCustomFieldTsIds = new ArrayList<Integer>(requiredCustomFieldTsIds);

        JSONArray requiredCustomFieldsJSONArray = new JSONArray();
        for(Integer requiredCFId : requiredCustomFieldTsIds){
            requiredCustomFieldsJSONArray.put(requiredCFId);
        }
        this.setApiJSONObjectProperty("required_customfields", requiredCustomFieldsJSONArray);
        return this;
    }

    /**
     * Checks run in order: name present, name length, parent id non-null, parent exists, mtime
     * set. The first failure throws, and its message is written for display to the user.
     */
    private void validateAllFields() throws BrivaDorCustomFieldItemException {
        if (this.getName() == null || this.getName().isEmpty()) {
            WLog.INSTANCE.error("BrivaDorCustomFieldItem - validateAllFields - The custom field item name must be set");

            throw new BrivaDorCustomFieldItemException("Looks like you forgot to enter name for the custom field item. Please fix and try again.");
        }

        // The limit comes from settings, with the check itself delegated to dataHelper.
        int maxLength = getMaxCustomFieldItemLength();
        boolean nameExceedsMaxLength = dataHelper.doesStringLatin1EncodingExceedLengthWithString(this.getName(), maxLength);
        if (nameExceedsMaxLength) {
            WLog.INSTANCE.error("BrivaDorCustomFieldItem - validateAllFields - The custom field item name may not be longer than " + maxLength + " characters");
            throw new BrivaDorCustomFieldItemException("The custom field item cannot be longer than " + maxLength + " characters. Please fix and try again.");
        }

        if(this.getCustomFieldId() == null){
            WLog.INSTANCE.error("BrivaDorCustomFieldItem - validateAllFields - No customfield id was inputted");

            throw new BrivaDorCustomFieldItemException("Looks like didn't enter a custom field id. Please fix and try again.");
        }

        // -1 (parent not mapped locally) and 0 skip the existence check. Any other id must load as
        // a BrivaDorCustomField.
        if(this.getCustomFieldId() != -1 && this.getCustomFieldId() != 0) {
            try {
                // The loaded field is discarded. The call only proves that the parent id resolves
                // to a stored BrivaDorCustomField. It uses BrivaDorMobile's context, not the one
                // this item was built with.
                BrivaDorCustomField.create(BrivaDorMobile.getContext(), this.getCustomFieldId());
            } catch (BrivaDorCustomFieldException e) {
                WLog.INSTANCE.error("BrivaDorCustomFieldItem - validateAllFields - Invalid custom field id chosen");

                throw new BrivaDorCustomFieldItemException("Looks like you selected a custom field id that doesn't exist. Please fix and try again");
            }
        }

        if (this.getMTime() == null) {
            WLog.INSTANCE.error("BrivaDorCustomFieldItem - validateAllFields - No mtime was set");

            throw new BrivaDorCustomFieldItemException("Looks like you didn't set the custom field item mtime. Please try again.");
        }
    }

    /**
     * Each string is a table-row JSON. Rows that fail to parse are logged and skipped, so the
     * result can be shorter than the input, but it is never null.
     */
    private static ArrayList<BrivaDorCustomFieldItem> transformCustomFieldItemTableJSONArrayToBrivaDorCustomFieldItemArray(ArrayList<String> customFieldItemTableJSONStringArray) {
        ArrayList cfi = new ArrayList();
        for (String customFieldItemJSON : customFieldItemTableJSONStringArray) {
            try {
                cfi.add(new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldItemJSON , false));
            } catch (BrivaDorCustomFieldItemException e) {
                WLog.INSTANCE.error("BrivaDorCustomFieldItem - transformCustomFieldItemTableJSONArrayToBrivaDorCustomFieldItemArray - customFieldItemJSON: " + customFieldItemJSON + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return cfi;
    }

    public boolean getActive() {
        return this.active;
    }

    public Integer getCustomFieldId(){
        return this.customFieldId;
    }

    public boolean getIsFavorite() { return this.isFavorite; }

    public String getName() { return this.name; }

    public ArrayList getRequiredCustomFieldTsIds(){ return this.requiredCustomFieldTsIds; }

    public static int getMaxCustomFieldItemLength() {
        // Falls back to 504 when the setting is not present.
        return SettingService.INSTANCE.getInt("general", "customfield_item_name_max_length", 504);
    }

    /**
     * Returns null for any failure, including a missing row, because that constructor wraps every
     * exception.
     */
    public static @Nullable BrivaDorCustomFieldItem fromId(Context context, int id) {
        try {
            return new BrivaDorCustomFieldItem(context, id);
        } catch (Exception unused) {
            return null;
        }
    }

    public static Integer getFilteredCustomFieldItemsCount(int customFieldId, int jobcodeId, int userId, int groupId) {
        // -1 as the item id means getCustomItemsCursor adds no _id restriction, so every visible
        // active item of the field is counted.
        return getCustomFieldItemsCount(customFieldId, -1, jobcodeId, userId, groupId);
    }

    public static ArrayList<BrivaDorCustomFieldItem> getFilteredCustomFieldItems(int customFieldId, int jobcodeId, int userId, int groupId) {
        return getCustomFieldItems(customFieldId, -1, jobcodeId, userId, groupId);
    }

    // Active items whose filters match both the jobcode and the user/group, or match the user/group when the jobcode has no filters
    private static Cursor getCustomItemsCursor(String[] columns, int customFieldId, int customFieldItemId, int jobcodeId, int userId, int groupId) {

        StringBuilder selectSQL = new StringBuilder();
        // Only a positive id narrows the result to one row. It is inlined as an integer rather
        // than bound, so it adds no entry to queryParams.
        if (customFieldItemId > 0) {
            selectSQL.append("_id" + " = " + customFieldItemId + " AND ");
        }

        // First branch: the item has a filter for this jobcode and also a user or group filter,
        // where a user filter matches applies_to_id 0 or userId. The intersect requires both
        // filter sets to include the item.
        selectSQL.append("customfield_id = ? AND active = 'true'" +
                " AND (" +
                "   _id IN" +
                "    (" +
                "       SELECT customfielditem_id " +
                "       FROM custom_field_item_filters" +
                "       WHERE customfield_id = ? AND applies_to = 'jobcodes' AND applies_to_id = ?" +
                "       intersect" +
                "        SELECT customfielditem_id " +
                "       FROM custom_field_item_filters" +
                "       WHERE customfield_id = ? AND ((applies_to = 'users' AND applies_to_id = 0)" +
                "           OR (applies_to = 'users' AND applies_to_id = ?)");

        // The group clause is added only when groupId is positive, which is why queryParams has 11
        // entries with a group and 9 without. Both branches close the same parentheses, so the SQL
        // stays balanced either way.
        if (groupId > 0) {
            selectSQL.append(" OR (applies_to = 'groups' AND applies_to_id = ?))");
        } else {
            selectSQL.append(")");
        }

        selectSQL.append(")" +
                        "    OR _id IN (" +
                        "       SELECT customfielditem_id " +
                        "       FROM custom_field_item_filters" +
                        "       WHERE customfield_id = ? AND ((applies_to = 'users' AND applies_to_id = 0)" +
                        "           OR (applies_to = 'users' AND applies_to_id = ?)");

        if (groupId > 0) {
            selectSQL.append(" OR (applies_to = 'groups' AND applies_to_id = ?)");
        }
        // The count subquery is not tied to the outer row. It counts this field's jobcode filters
        // for jobcodeId across all items. Example with field 3, jobcode 7, user 9: if item 5 has
        // filters (jobcodes, 7) and (users, 9), item 5 matches the first branch, and item 6 with
        // only (users, 0) is then excluded, because the count is 1.
        selectSQL.append(") AND (SELECT count(*)" +
                        "          FROM custom_field_item_filters" +
                        "          WHERE customfield_id = ? AND applies_to = 'jobcodes' AND applies_to_id = ?" +
                        ") = 0)" +
                        ")");

        String queryString = selectSQL.toString();

        String[] queryParams;

        // The order must follow the placeholders: field, then field and jobcode for the jobcode
        // filter, field, user and optional group twice, then field and jobcode for the count.
        if (groupId > 0) {
            queryParams = new String[]{String.valueOf(customFieldId),
                    String.valueOf(customFieldId),
                    String.valueOf(jobcodeId),
                    String.valueOf(customFieldId),
                    String.valueOf(userId),
                    String.valueOf(groupId),
                    String.valueOf(customFieldId),
                    String.valueOf(userId),
                    String.valueOf(groupId),
                    String.valueOf(customFieldId),
                    String.valueOf(jobcodeId)
            };
        } else {
            queryParams = new String[]{
                    String.valueOf(customFieldId),
                    String.valueOf(customFieldId),
                    String.valueOf(jobcodeId),
                    String.valueOf(customFieldId),
                    String.valueOf(userId),
                    String.valueOf(customFieldId),
                    String.valueOf(userId),
                    String.valueOf(customFieldId),
                    String.valueOf(jobcodeId)
            };
        }

        // Sorts by name ignoring case.
        String sortOrder = "name COLLATE NOCASE ASC";

        return BrivaDorDbHandler.getInstance().query(TABLE_NAME, columns, queryString, queryParams, sortOrder);
    }

    private static Integer getCustomFieldItemsCount(int customFieldId, int customFieldItemId, int jobcodeId, int userId, int groupId) {
        String[] columns = new String[]{"COUNT(*) AS " + "customfielditem_count"};
        Cursor cursor = null;
        Integer count = 0;

        try {
            cursor = getCustomItemsCursor(columns, customFieldId, customFieldItemId, jobcodeId, userId, groupId);
            // COUNT(*) yields one row, and the loop keeps its value. A query error leaves count at
            // 0, the same result as no matches.
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("customfielditem_count"));
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorCustomFieldItem" + " - " + "getCustomFieldItems" + " - " + "stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    private static ArrayList<BrivaDorCustomFieldItem> getCustomFieldItems(int customFieldId, int customItemId, int jobcodeId, int userId, int groupId) {
        Cursor cursor = null;
        try {
            // null columns selects every column, which the table-row conversion needs. The cursor
            // is closed in finally only after the returned list is fully built.
            cursor = getCustomItemsCursor(null, customFieldId, customItemId, jobcodeId, userId, groupId);
            return transformCustomFieldItemTableJSONArrayToBrivaDorCustomFieldItemArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor));

        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorCustomFieldItem" + " - " + "getCustomFieldItems" + " - " + "stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // null means the query failed, as distinct from an empty list for no matches.
        // validateCustomFieldItems depends on that difference.
        return null;
    }

    /**
     * Drops managed-list entries whose chosen item is not visible for the given jobcode, user and
     * group. Entries with empty values and entries of other field types are kept.
     */
    public static HashMap<Integer, String> validateCustomFieldItems(HashMap<Integer, String> customFieldHashmap, int jobcodeId, int userId, int groupId) {
        HashMap<Integer, String> returnCustomFieldHashmap = customFieldHashmap;
        // The loop walks a clone because entries are removed from the original map. The original
        // map is modified and returned, not a copy.
        HashMap<Integer, String> customFieldHashmapClone = (HashMap<Integer, String>) returnCustomFieldHashmap.clone();

        for (Map.Entry<Integer, String> customFieldEntry : customFieldHashmapClone.entrySet()) {
            Integer customFieldId = customFieldEntry.getKey();
            String customFieldValue = customFieldEntry.getValue();

            if (!customFieldValue.isEmpty()) {
                try {
                    BrivaDorCustomField customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldId);
                    if (customField.getType().equals("managed-list")) {
                        String customFieldItemName = customFieldEntry.getValue();
                        // For managed lists the map value is the item's local _id as a decimal
                        // string. It must parse with Integer.valueOf, and only
                        // BrivaDorCustomFieldException is caught here.
                        ArrayList<BrivaDorCustomFieldItem> filteredCustomFieldItems = getCustomFieldItems(customFieldId, Integer.valueOf(customFieldItemName), jobcodeId, userId, groupId);
                        // An entry is removed only for an empty result. A failed query returns
                        // null and keeps the entry.
                        if (filteredCustomFieldItems != null && filteredCustomFieldItems.isEmpty()) {
                            WLog.INSTANCE.info("Removing filtered custom field item: " + customFieldId + " => " + customFieldItemName);
                            returnCustomFieldHashmap.remove(customFieldId);
                        }
                    }
                } catch (BrivaDorCustomFieldException e) {
                    WLog.INSTANCE.error("Error retrieving custom field! " + Log.getStackTraceString(e));
                }
            }
        }
        return returnCustomFieldHashmap;
    }

    /**
     * Counts every active item of the field, ignoring filters. The string "true" is bound to match
     * the TEXT active column.
     */
    public static Integer getActiveCustomFieldItemsCount(Integer customFieldId) {
        String[] columns = new String[]{"COUNT(*) AS " + "customfielditem_count"};

        String where = "customfield_id = ? AND active = ?";

        String[] whereArgs = new String[]{String.valueOf(customFieldId), "true"};

        Cursor cursor = null;
        Integer count = 0;

        try {
            cursor = BrivaDorDbHandler.getInstance().query(TABLE_NAME, columns, where, whereArgs, null);
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("customfielditem_count"));
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorCustomFieldItem" + " - " + "getActiveCustomFieldItemsCount" + " - " + "stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public static int getActiveCustomFieldItemsCount(Integer customFieldId, String typedValue) {
        Cursor cursor = null;
        int count = 0;

        String rawQuery = "SELECT COUNT(*)" + " AS count FROM " + TABLE_NAME + " WHERE customfield_id = ? AND active = 'true' AND name LIKE ?;";
        // typedValue is wrapped as a substring pattern, so "bl" becomes "%bl%" and matches "Blue"
        // under SQLite's default case-insensitive LIKE for ASCII. A % or _ inside typedValue acts
        // as a wildcard.
        String[] whereArgs = new String[]{String.valueOf(customFieldId), "%" + typedValue + "%"};

        try {
            cursor = BrivaDorDbHandler.getInstance().rawQuery(rawQuery, whereArgs);

            // Returns 0 when the query fails or no rows match.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorCustomFieldItem" + " - " + "getActiveCustomFieldItemsCount" + " - " + "stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public static ArrayList<BrivaDorCustomFieldItem> getActiveCustomFieldItems(Integer customFieldId, String typedValue, Integer textEntryLimit) {
        Cursor cursor = null;

        // Uses the same active and substring rules as the count above. The ORDER BY here uses the
        // default collation, unlike the NOCASE sort in getCustomItemsCursor. At most
        // textEntryLimit rows are returned.
        String rawQuery = "SELECT * FROM " + TABLE_NAME + " WHERE customfield_id = ? AND active = 'true' AND name LIKE ?" + " ORDER BY name ASC" + " LIMIT ?;";
        String[] whereArgs = new String[]{String.valueOf(customFieldId), "%" + typedValue + "%", String.valueOf(textEntryLimit)};

        try {
            cursor = BrivaDorDbHandler.getInstance().rawQuery(rawQuery, whereArgs);
            return transformCustomFieldItemTableJSONArrayToBrivaDorCustomFieldItemArray(BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor));

        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred attempting to query the database!");
            WLog.INSTANCE.error("BrivaDorCustomFieldItem" + " - " + "getActiveCustomFieldItems" + " - " + "stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // null signals a query failure. An empty list means no matches.
        return null;
    }

    /**
     * -1 means no limit, so it returns true. Otherwise it returns true when an active item with
     * the resolved name already exists, because choosing it creates nothing. It returns false only
     * when no such item exists and the active count has reached maxCustomFieldItems. Example: with
     * max 10 and 10 active items, an existing "Blue" gives true and a new name gives false.
     */
    public static boolean canStillCreateCustomFieldItems(Integer customFieldLocalId, Integer brivadorCustomFieldItemId, int maxCustomFieldItems) {
        if (maxCustomFieldItems != -1) {
            // Stays empty for non-managed fields, when no item id is given, or when lookups fail.
            // The name lookup below then searches for an empty name.
            String customFieldItemName = "";
            BrivaDorCustomField customField = null;

            try {
                customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldLocalId);

                // For a managed list, resolve the chosen item's BrivaDor id to its name so the
                // lookup below can find it.
                if (customField.getType().equals("managed-list") && brivadorCustomFieldItemId != null) {
                    Integer customFieldItemLocalId = BrivaDorDbHandler.getInstance().getLocalIdFromTsId("customfielditems", brivadorCustomFieldItemId);
                    if (customFieldItemLocalId != null) {
                        try {
                            BrivaDorCustomFieldItem tempCF = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(),
                                    customFieldItemLocalId);
                            customFieldItemName = tempCF.getName();
                        } catch (BrivaDorCustomFieldItemException e) {
                            WLog.INSTANCE.error("Error accessing BrivaDorCustomFieldItem with local id (" + customFieldItemLocalId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                }
            } catch (BrivaDorCustomFieldException e) {
                WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldLocalId + ") - stackTrace: \n" + Log.getStackTraceString(e));
            }

            try {
                new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldItemName, customFieldLocalId);
            } catch (BrivaDorCustomFieldItemException e) {
                if (getActiveCustomFieldItemsCount(customFieldLocalId) >= maxCustomFieldItems) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String translateCustomFieldItemNamesToBrivaDorIds(JSONObject entry) throws JSONException {
        // The round trip through toString builds an independent copy, so the caller's entry is
        // never modified.
        JSONObject copy = new JSONObject(entry.toString());

        try {
            // The value may be an empty string or an empty array "[]". Both leave the method
            // returning "", as does a missing customfields key.
            if (copy.has("customfields") && !copy.getString("customfields").isEmpty() && !copy.getString("customfields").equals("[]")) {
                JSONObject customFields = copy.getJSONObject("customfields");

                Iterator customFieldsItr = customFields.keys();

                while (customFieldsItr.hasNext()) {
                    String customFieldBrivaDorId = (String) customFieldsItr.next();
                    Integer customFieldLocal = BrivaDorDbHandler.getInstance().getLocalIdFromTsId("customfields", Integer.parseInt(customFieldBrivaDorId));
                    String customFieldItemName = customFields.getString(customFieldBrivaDorId);

                    BrivaDorCustomField customField = null;

                    try {
                        customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldLocal);

                        // Values of non-managed fields, and of fields that fail to load, are
                        // written back unchanged.
                        if (customField.getType().equals("managed-list") && !customFieldItemName.isEmpty()) {
                            try {
                                BrivaDorCustomFieldItem tempCFI = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldItemName, customFieldLocal);
                                // Managed-list values change from item name to item BrivaDor id,
                                // e.g. {"12":"Blue"} becomes {"12":"345"} when Blue maps to 345. A
                                // name with no active local item becomes "".
                                customFieldItemName = String.valueOf(BrivaDorDbHandler.getInstance().getTsIdFromLocalId("customfielditems", tempCFI.getLocalId()));
                            } catch (BrivaDorCustomFieldItemException e) {
                                WLog.INSTANCE.error("Error accessing BrivaDorCustomFieldItem with localCustomFieldId (" + customFieldLocal + ") and customFieldItemName (" + customFieldItemName + ") - stackTrace: \n" + Log.getStackTraceString(e));
                                customFieldItemName = "";
                            }
                            customFields.put(customFieldBrivaDorId, customFieldItemName);
                        }
                    } catch (BrivaDorCustomFieldException e) {
                        WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldLocal + ") - stackTrace: \n" + Log.getStackTraceString(e));
                    }
                }
                return customFields.toString();
            }
        } catch (Exception e) {
            WLog.INSTANCE.error("Exception occurred referencing JSONObject entry value: " + entry.toString());
            WLog.INSTANCE.error("BrivaDorCustomFieldItem" + " - " + "translateCustomFieldItemNamesToBrivaDorIds" + " - " + "stackTrace: \n" + Log.getStackTraceString(e));

            // The error is logged with the original entry, then rethrown to the caller.
            throw e;
        }
        return "";
    }

    /**
     * The item value is read as an item BrivaDor id and mapped to a local id, then to the item's
     * name. Example: {"12":"345"} becomes {"12":"Blue"} when 345 maps to the local item named
     * Blue.
     */
    public static JSONObject translateCustomFieldBrivaDorIdsToItemNames(JSONObject entry) throws JSONException {
        JSONObject copy = new JSONObject(entry.toString());

        // This is the reverse of the method above: managed-list item BrivaDor ids become names.
        // Returns only the customfields object when present, or the whole copy when absent.
        if (entry.has("customfields")) {

            // optString returns the value's text, so this branch applies only when customfields
            // holds an empty string, and then an empty object is returned.
            if (entry.optString("customfields", "").equals("")) {
                WLog.INSTANCE.warn("Empty 'customfields' JSONObject found");
                return new JSONObject();
            }

            JSONObject customFields = copy.getJSONObject("customfields");

            Iterator customFieldsItr = customFields.keys();

            while (customFieldsItr.hasNext()) {
                String customFieldBrivaDorId = (String) customFieldsItr.next();
                String customFieldItemName = customFields.getString(customFieldBrivaDorId);

                BrivaDorCustomField customField = null;
                Integer customFieldLocal = BrivaDorDbHandler.getInstance().getLocalIdFromTsId("customfields", Integer.parseInt(customFieldBrivaDorId));

                try {
                    customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldLocal);

                    if (customField.getType().equals("managed-list") && !customFieldItemName.isEmpty()) {
                        // An unmapped item id yields null here. Loading then fails inside the
                        // constructor, which throws BrivaDorCustomFieldItemException, so the value
                        // keeps its id.
                        Integer customFieldLocalId = BrivaDorDbHandler.getInstance().getLocalIdFromTsId("customfielditems", Integer.parseInt(customFieldItemName));
                        try {
                            BrivaDorCustomFieldItem tempCFI = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldLocalId);
                            customFieldItemName = tempCFI.getName();
                            // Values whose item cannot be loaded keep their BrivaDor id.
                            customFields.put(customFieldBrivaDorId, customFieldItemName);
                        } catch (BrivaDorCustomFieldItemException e) {
                            WLog.INSTANCE.error("Error accessing BrivaDorCustomFieldItem with local id (" + customFieldLocalId + ") - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                } catch (BrivaDorCustomFieldException e) {
                    WLog.INSTANCE.error("Error accessing BrivaDorCustomField with local id (" + customFieldLocal + ") - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
            // The map is built from copy, so entry itself is left unmodified.
            return customFields;
        }
        return copy;
    }
}
