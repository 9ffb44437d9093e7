/*
 * Models one selectable item of a custom field and stores it in a local SQLite table, converting
 * between three shapes: the server's JSON object, a table row read back as JSON, and ContentValues
 * for writes. Objects come from a local id, from a local field id plus name, or from a JSON string
 * marked as server or table data, and the setters keep the held fields and the raw API JSON in
 * step. A local id of 0 makes save() insert and map a new row, while any other local id makes it
 * update that row. The custom field id held here is a local id, while the API JSON gets the
 * matching BrivaDor id from the database handler's id mapping. Deleting only marks an item
 * inactive, and the static list and count queries all filter on active = 'true'; further static
 * helpers swap item names and item BrivaDor ids inside a "customfields" JSON object and check a
 * per-field item limit.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorCustomFieldItem extends BrivaDorObject {

    private static final String LOG_TAG = "BrivaDorCustomFieldItem";
    /**
     * Keys a server object must carry before the API constructor accepts it. The check stops at
     * the first missing key and throws, and because this is a HashSet, which key gets reported
     * when several are missing depends on the set's iteration order.
     */
    private final Set<String> apiRequiredFields = new HashSet<String>(
            Arrays.asList(
                    "id",
                    "name",
                    "customfield_id",
                    "active",
                    "last_modified"
            )
    );
    /**
     * Columns of the customfielditems table. The table-row constructor demands every one of them
     * in its input JSON, and toTableJSON writes one entry per member, so a name added here needs a
     * matching case in toTableJSON or that method throws.
     */
    private final Set<String> tableFields = new HashSet<String>(
            Arrays.asList(
                    "_id",
                    "name",
                    "customfield_id",
                    "active",
                    "is_favorite",
                    "json_object",
                    "mtime",
                    "synchronized"
            )
    );
    private String name;
    /**
     * Local id of the owning custom field. The API constructor stores -1 here when the server's
     * custom field has no local mapping, and validateAllFields skips the existence check for -1
     * and 0.
     */
    private Integer customFieldId;
    private boolean active;
    private boolean isFavorite;
    /**
     * Upper bound on the trimmed name length, checked in validateAllFields: a 121-character name
     * is rejected, while one of 120 passes.
     */
    public static final int MaxCustomFieldItemLength = 120;

    /**
     * Also passed to createMapping as the mapping type in save(), matching the literal
     * "customfielditems" given to getLocalIdFromTsId elsewhere in this class.
     */
    public static final String tableName = "customfielditems";

    /**
     * save() fails validation until a name and a custom field id are set, as both fields start as
     * null.
     */
    public BrivaDorCustomFieldItem(Context ctx) {
        super(ctx, tableName);

    }

    /**
     * Loads the row with this local id through getWithLocalId and copies only the name, custom
     * field id, active flag and favorite flag; local id, raw JSON, mtime and the sync flag are not
     * filled by this constructor. Throws when no row matches.
     */
    public BrivaDorCustomFieldItem(Context ctx, Integer localCustomFieldItemId) throws BrivaDorCustomFieldItemException {
        super(ctx, tableName);

        HashMap<String, String> customFieldItem = this.getWithLocalId(localCustomFieldItemId);
        if (customFieldItem == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: "+localCustomFieldItemId);
            throw new BrivaDorCustomFieldItemException("No local record found with local id: " + localCustomFieldItemId);
        }

        this.setName(customFieldItem.get("name"));
        // Integer.parseInt throws an unchecked NumberFormatException if the stored value is
        // missing or not numeric, and that exception is not turned into
        // BrivaDorCustomFieldItemException.
        this.setCustomFieldId(Integer.parseInt(customFieldItem.get("customfield_id")));
        // prepCustomFieldItemForUpsert stores active as the text "true" or "false", which
        // Boolean.parseBoolean reads back directly; any other text gives false.
        this.setActive(Boolean.parseBoolean(customFieldItem.get("active")));
        this.setIsFavorite(Boolean.parseBoolean(customFieldItem.get("is_favorite")));
    }

    /**
     * Finds the active item with exactly this name under the given local custom field id and fills
     * every field from that row, including local id, raw JSON and mtime. Throws when no active row
     * matches, and canStillCreateCustomFieldItems and translateCustomFieldItemNamesToBrivaDorIds
     * use that exception as their "not found" result.
     */
    public BrivaDorCustomFieldItem(final Context ctx, final String customFieldItemName, final int localCustomFieldId) throws BrivaDorCustomFieldItemException {
        super(ctx, tableName);

        try {
            BrivaDorDbHandler dbHandler = getDbHelper();
            // Inactive, soft-deleted rows are excluded, so a deleted item with the same name
            // counts as absent.
            HashMap<String, String> customFieldItem = dbHandler.getRecordWithWhereArgs(tableName, "customfield_id = ? AND name = ? AND active = 'true'",
                    new String[]{String.valueOf(localCustomFieldId), customFieldItemName});

            if (customFieldItem == null) {
                TLog.error(super.LOG_TAG, "No local record found with customFieldId: " + localCustomFieldId + " and name: " + customFieldItemName);
                throw new BrivaDorCustomFieldItemException("No local record found with customFieldId: " + localCustomFieldId + " and name: " + customFieldItemName);
            }

            // A malformed json_object column raises JSONException, which the catch below rethrows
            // as BrivaDorCustomFieldItemException with the same message.
            final JSONObject customFieldItemJSON = new JSONObject(customFieldItem.get("json_object"));
            this.setLocalId(Integer.parseInt(customFieldItem.get("_id")));
            this.setRawApiJSONObject(customFieldItemJSON);
            this.setName(customFieldItem.get("name"));
            this.setCustomFieldId(Integer.parseInt(customFieldItem.get("customfield_id")));
            this.setActive(Boolean.parseBoolean(customFieldItem.get("active")));
            this.setIsFavorite(Boolean.parseBoolean(customFieldItem.get("is_favorite")));
            this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(customFieldItem.get("mtime")));
            this.setSynchronized(Boolean.parseBoolean(customFieldItem.get("synchronized")));
        } catch (JSONException ex) {
            TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - Constructor - stackTrace: \n" + Log.getStackTraceString(ex));
            throw new BrivaDorCustomFieldItemException(ex.getMessage());
        }
    }

    /**
     * With isFromApi true the string is a server object; otherwise it is one table row serialized
     * as JSON, as the static finders produce, whose json_object column holds the server object as
     * a string. Both paths keep the server object as the raw API JSON and take the name and active
     * flag from it.
     */
    public BrivaDorCustomFieldItem(final Context ctx, final String jsonObject, boolean isFromApi) throws BrivaDorCustomFieldItemException {
        super(ctx, tableName);

        try {
            final JSONObject customFieldItemTableJSON;
            if (isFromApi) {
                customFieldItemTableJSON = null;
            } else {
                customFieldItemTableJSON = new JSONObject(jsonObject);
            }
            final JSONObject customFieldItemApiJSON;
            if (isFromApi) {
                customFieldItemApiJSON = new JSONObject(jsonObject);
            } else {
                // A table row carries the server object as a string, so that string is parsed a
                // second time. A row lacking json_object fails here with JSONException before the
                // column check below runs.
                customFieldItemApiJSON = new JSONObject(customFieldItemTableJSON.getString("json_object"));
            }

            // Only the input's own shape is checked: the server keys for API data, and every table
            // column for row data.
            if (isFromApi) {
                //Verify all required fields are present
                for (String field : apiRequiredFields) {
                    if (!customFieldItemApiJSON.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorCustomFieldItem - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorCustomFieldItemException("Required field missing: " + field);
                    }
                }
            } else {
                //Verify all required fields are present
                for (String field : tableFields) {
                    if (!customFieldItemTableJSON.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorCustomField - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorCustomFieldItemException("Required field missing: " + field);
                    }
                }
            }

            this.setRawApiJSONObject(customFieldItemApiJSON);
            this.setName(customFieldItemApiJSON.getString("name"));
            // In both paths the active flag comes from the nested server object, not from the
            // row's own active column.
            this.setActive(customFieldItemApiJSON.getBoolean("active"));

            // Rows read back from the table only hold an id once the item has come from or been
            // sent to the server. Items created locally keep the default BrivaDor id.
            if (isFromApi || customFieldItemApiJSON.has("id")) {
                // getInt throws JSONException when "id" is not numeric, and the catch below
                // converts that exception.
                this.setBrivadorId(customFieldItemApiJSON.getInt("id"));
            }

            if (isFromApi) {
                // Server objects carry last_modified in ISO 8601, which becomes the mtime; table
                // rows use their own mtime column instead.
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(customFieldItemApiJSON.getString("last_modified")));

                BrivaDorDbHandler dbDb = getDbHelper();
                // The server sends the custom field's BrivaDor id, which is mapped to the local id
                // here. Example: customfield_id 9 mapped to local 3 stores 3, while an unmapped 9
                // stores -1, which validateAllFields accepts without checking that the field
                // exists.
                Integer customFieldId = dbDb.getLocalIdFromTsId("customfields", customFieldItemApiJSON.getInt("customfield_id"));
                this.setCustomFieldId(customFieldId == null ? -1 : customFieldId);

                //Set local id of the Custom Field Item so we can find it later on in case it has already been inserted into db
                Integer localCustomFieldItemId = dbDb.getLocalIdFromTsId("customfielditems", customFieldItemApiJSON.getInt("id"));
                // A local id of 0 means no row is mapped to this BrivaDor id, so save() inserts; a
                // found id makes save() update that row in place. Example: server id 57 mapped to
                // local row 12 gives local id 12.
                this.setLocalId(localCustomFieldItemId != null ? localCustomFieldItemId : 0);

                // The favorite flag is read only from the existing local row, so a refresh from
                // the server keeps the stored flag, and a new item keeps the default false.
                if (localCustomFieldItemId != null) {
                    BrivaDorCustomFieldItem customFieldItem = new BrivaDorCustomFieldItem(ctx, localCustomFieldItemId);
                    this.setIsFavorite(customFieldItem.getIsFavorite());
                }
            } else {
                // These columns are read with getInt, which accepts numbers and numeric strings
                // such as the "1" and "0" written by toTableJSON; any value other than 1 reads as
                // false.
                this.setLocalId(customFieldItemTableJSON.getInt("_id"));
                this.setCustomFieldId(customFieldItemTableJSON.getInt("customfield_id"));
                this.setIsFavorite(customFieldItemTableJSON.getInt("is_favorite") == 1);
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(customFieldItemTableJSON.getString("mtime")));
                this.setSynchronized(customFieldItemTableJSON.getInt("synchronized") == 1);
            }
        } catch (JSONException ex) {
            TLog.error(super.LOG_TAG, "BrivaDorCustomFieldItem - Constructor - stacktrace: \n" + Log.getStackTraceString(ex));
            throw new BrivaDorCustomFieldItemException(ex.getMessage());
        }
    }

    /**
     * Validation runs before the try, so its exceptions propagate unchanged. Returns the local row
     * id. A BrivaDorCustomFieldItemException raised inside the try is rethrown, while any other
     * exception is only logged, and the method then returns affectedId as it stood: -1 unless the
     * insert had already succeeded.
     */
    @Override
    public long save() throws BrivaDorCustomFieldItemException {
        long affectedId = -1;
        validateAllFields();

        try {
            if (getLocalId() == 0) {
                //We aren't updating an existing row, so insert the entry.
                ContentValues upsert = prepCustomFieldItemForUpsert();

                affectedId = getDbHelper().insert(tableName, upsert);
                // A result of -1 from the handler's insert is treated as a failed insert.
                if (affectedId == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new Custom Field Item object into the database: " + toString());
                    throw new BrivaDorCustomFieldItemException("Failed to insert new Custom Field Item object");
                }

                // Records the local-to-BrivaDor id pair so getLocalIdFromTsId can find this row
                // later. An item that has not been synced yet is mapped with its current BrivaDor
                // id.
                getDbHelper().createMapping(tableName, getBrivadorId(), (int)affectedId);
                // Storing the new local id makes a second save() on this object update the same
                // row instead of inserting a duplicate.
                setLocalId((int) affectedId);
            } else {
                ContentValues upsert = prepCustomFieldItemForUpsert();
                final String[] whereArgs = {String.valueOf(getLocalId())};
                final String where = "_id = ?";

                // The update matches on the local _id only; a result of zero rows means no row has
                // that _id, and this is reported as an error.
                int rowsAffected = getDbHelper().update(tableName, upsert, where, whereArgs);

                if (rowsAffected > 0) {
                    affectedId = getLocalId();
                    TLog.debug(super.LOG_TAG, "BrivaDorCustomFieldItem - edited entry in table (" + tableName + ") with local id " + affectedId + " and BrivaDor id of " + getBrivadorId());
                } else {
                    TLog.error(super.LOG_TAG, "Unable to update entry in table (" + tableName + ") with local id " + affectedId + " and BrivaDor id of " + getBrivadorId());
                    throw new BrivaDorCustomFieldItemException("Unable to update entry in table (" + tableName + ") with local id " + affectedId + " and BrivaDor id of " + getBrivadorId());
                }
            }
        } catch (Exception ex) {
            TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - save - stacktrace: \n" + Log.getStackTraceString(ex));
            if (ex instanceof BrivaDorCustomFieldItemException) {
                throw (BrivaDorCustomFieldItemException) ex;
            }
        }

        return affectedId;
    }

    /**
     * Soft delete: the row stays and is marked inactive through save(), so it drops out of every
     * query that filters on active = 'true' while its id mapping remains. Errors from save(),
     * validation included, propagate. Returns this object.
     */
    @Override
    public Object delete() throws BrivaDorObjectException {
        this.setActive(false);
        this.save();
        return this;
    }

    /**
     * The argument is a local row id, not a BrivaDor id. The item is loaded by that id and
     * soft-deleted, and the call throws if no row has the id.
     */
    @Override
    public Object delete(int affectedId) throws BrivaDorObjectException {
        BrivaDorCustomFieldItem customFieldItem = new BrivaDorCustomFieldItem(getContext(), affectedId);
        return customFieldItem.delete();
    }

    @Override
    public String toString() {
        return "BrivaDorCustomFieldItem {" +
                "name='" + this.name + '\'' +
                ", customFieldId ='" + this.customFieldId + '\'' +
                ", active=" + this.active +
                ", isFavorite='" + this.isFavorite + '\'' +
                '}';
    }

    @Override
    public JSONObject toApiJSONObject() {
        JSONObject apiJSON = getRawApiJSONObject();

        // A BrivaDor id of 0 means the server has not assigned one yet, so "id" is dropped and the
        // payload reads as a create rather than an update. This changes the stored raw JSON object
        // itself.
        if (getBrivadorId() == 0) {
            apiJSON.remove("id");
        }

        return apiJSON;
    }

    /**
     * Writes the same columns the table-row constructor checks for, with booleans as strings:
     * active as "true" or "false", is_favorite and synchronized as "1" or "0". A JSONException
     * makes the method return null instead of throwing.
     */
    @Override
    public JSONObject toTableJSON() throws BrivaDorCustomFieldItemException {
        JSONObject tableJSON = new JSONObject();

        try {
            for (String tableField : tableFields) {
                switch (tableField) {
                    case "_id":
                        tableJSON.put(tableField, getLocalId());
                        break;
                    case "name":
                        tableJSON.put(tableField, getName());
                        break;
                    case "customfield_id":
                        tableJSON.put(tableField, getCustomFieldId());
                        break;
                    case "active":
                        tableJSON.put(tableField, getActive() ? "true" : "false");
                        break;
                    case "is_favorite":
                        tableJSON.put(tableField, getIsFavorite() ? "1" : "0");
                        break;
                    case "json_object":
                        tableJSON.put(tableField, getRawApiJSONObject().toString());
                        break;
                    case "mtime":
                        tableJSON.put(tableField, DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
                        break;
                    case "synchronized":
                        tableJSON.put(tableField, isSynchronized() ? "1" : "0");
                        break;
                    // Reached only for a tableFields member that has no case above; it throws
                    // rather than silently leaving that column out.
                    default:
                        TLog.error("BrivaDorCustomFieldItem", "customFieldItemTableJSON column (" + tableField + ") not being handled in getCustomFieldItemTableJSON().");
                        throw new BrivaDorCustomFieldItemException("Exception occurred attempting to return customFieldItemTableJSON data!");
                }
            }
        } catch (JSONException e) {
            TLog.error("BrivaDorCustomFieldItem", "Exception occurred attempting to return getCustomFieldItemTableJSON data!");
            tableJSON = null;
        }

        return tableJSON;
    }

    /**
     * Sets the synchronized flag before saving, so the stored synchronized column is written as
     * true; the flag stays set on this object even if the save fails. Never throws: any failure,
     * validation included, is logged and -1 is returned.
     */
    public long upsert() {
        long affectedId = -1;
        try {
            this.setSynchronized(true);
            affectedId = save();
        } catch (Exception ex) {
            TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - upsert - Error occurred attempting to upsert custom field item: "+this.toString()+" stackTrace: \n" + Log.getStackTraceString(ex));
        }

        return affectedId;
    }

    //Getters/Setters
    public String getName() {
        return this.name;
    }

    public BrivaDorCustomFieldItem setName(String name) {
        // trim() throws NullPointerException for a null name. The field keeps the trimmed text,
        // and validateAllFields measures that text against the length limit.
        this.name = name.trim();

        setApiJSONObjectProperty("name", name);
        return this;
    }

    public Integer getCustomFieldId() {
        return this.customFieldId;
    }

    public BrivaDorCustomFieldItem setCustomFieldId(Integer customFieldId) {
        this.customFieldId = customFieldId;

        BrivaDorDbHandler dbHandler = getDbHelper();
        // The field keeps the local custom field id, but the API JSON gets the matching BrivaDor id
        // looked up from the local mapping. Callers must pass a local id here, never a BrivaDor id.
        setApiJSONObjectProperty("customfield_id", dbHandler.getTsIdFromLocalId("customfields", customFieldId));
        return this;
    }

    public boolean getActive() {
        return this.active;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException; setIsFavorite behaves the same way.
     */
    public BrivaDorCustomFieldItem setActive(Boolean active) {
        this.active = active;

        setApiJSONObjectProperty("active", active);
        return this;
    }

    public boolean getIsFavorite() {
        return this.isFavorite;
    }

    /**
     * This setter copies nothing into the API JSON; the flag is kept in the local is_favorite
     * column through prepCustomFieldItemForUpsert.
     */
    public BrivaDorCustomFieldItem setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;

        return this;
    }

    //Private utility methods
    private void validateAllFields() throws BrivaDorCustomFieldItemException {
        if (getName() == null || getName().isEmpty()) {
            TLog.error(super.LOG_TAG, "BrivaDorCustomFieldItem - validateAllFields - The custom field item name must be set");
            throw new BrivaDorCustomFieldItemException("Looks like you forgot to enter name for the custom field item. Please fix and try again.");
        }

        if (getName().length() > MaxCustomFieldItemLength) {
            TLog.error(super.LOG_TAG, "BrivaDorCustomFieldItem - validateAllFields - The custom field item name may not be longer than " + MaxCustomFieldItemLength + " characters");
            throw new BrivaDorCustomFieldItemException("The custom field item cannot be longer than " + MaxCustomFieldItemLength + " characters. Please fix and try again.");
        }

        if (getCustomFieldId() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorCustomFieldItem - validateAllFields - No customfield id was inputted");
            throw new BrivaDorCustomFieldItemException("Looks like didn't enter a custom field id. Please fix and try again.");
        }

        // Ids -1 and 0 skip the lookup; -1 is what the API constructor stores for an unmapped
        // field. Any other id must load as a BrivaDorCustomField, and that constructor throwing is
        // taken as a missing field; the loaded object itself is not used.
        if (getCustomFieldId() != -1 && getCustomFieldId() != 0) {
            try {
                BrivaDorCustomField customField = new BrivaDorCustomField(BrivaDorMobile.getContext(), getCustomFieldId());
            } catch (BrivaDorCustomFieldException ex) {
                TLog.error(super.LOG_TAG, "BrivaDorCustomFieldItem - validateAllFields - Invalid custom field id chosen");
                throw new BrivaDorCustomFieldItemException("Looks like you selected a custom field id that doesn't exist. Please fix and try again");
            }
        }

        //we wouldn't be here if this part wasn't successful, but need that valid mTime!
        if (getMTime() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorCustomFieldItem - validateAllFields - No mtime was set");
            throw new BrivaDorCustomFieldItemException("Looks like you didn't set the custom field item mtime. Please try again.");
        }
    }

    /**
     * Holds every column except _id, because new rows get their id from the insert and updates
     * address the row through the where clause. Active is stored as text so it matches the 'true'
     * comparisons in the queries, while is_favorite and synchronized go in as booleans.
     */
    private ContentValues prepCustomFieldItemForUpsert() {
        ContentValues upsert = new ContentValues();

        upsert.put("name", getName());
        upsert.put("customfield_id", getCustomFieldId());
        upsert.put("active", getActive() ? "true" : "false");
        upsert.put("is_favorite", getIsFavorite());
        upsert.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        upsert.put("json_object", getRawApiJSONObject().toString());
        upsert.put("synchronized", isSynchronized());

        return upsert;
    }

    /**
     * Turns table-row JSON strings into items through the table-row constructor. A row that fails
     * to parse is logged and left out, so the result can be shorter than the input but is never
     * null.
     */
    private static ArrayList<BrivaDorCustomFieldItem> transformCustomFieldItemTableJSONArrayToBrivaDorCustomFieldItemArray(ArrayList<String> customFieldItemJSONArray) {
        ArrayList<BrivaDorCustomFieldItem> customFieldItems = new ArrayList<>();

        for (String customFieldItemJSON : customFieldItemJSONArray) {
            try {
                customFieldItems.add(new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldItemJSON, false));
            } catch (BrivaDorCustomFieldItemException ex) {
                TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - transformCustomFieldItemTableJSONArrayToBrivaDorCustomFieldItemArray - customFieldItemJSON: " + customFieldItemJSON + " stackTrace: \n" + Log.getStackTraceString(ex));
            }
        }

        return customFieldItems;
    }

    //Find methods
    public static ArrayList<BrivaDorCustomFieldItem> getCustomFieldItems(final int localCustomFieldId) {
        Cursor dbQueryCursor = null;
        final String where = "customfield_id = ? AND active = 'true'";
        final String[] whereArgs = new String[]{String.valueOf(localCustomFieldId)};
        final String orderBy = "name COLLATE NOCASE";
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

            //query the db
            dbQueryCursor = dbHandler.query(tableName, null, where, whereArgs, orderBy);

            //Get cursor results
            ArrayList<String> customFieldItemJSONArray = getDBQueryResultsByWalkingAllColumnsInEachRow(dbQueryCursor);

            //Return a BrivaDorCustomFieldItem array for each JSON String
            return transformCustomFieldItemTableJSONArrayToBrivaDorCustomFieldItemArray(customFieldItemJSONArray);
        } catch (Exception ex) {
            TLog.error("BrivaDorCustomFieldItem", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - getCustomFieldItems - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (dbQueryCursor != null) {
                dbQueryCursor.close();
            }
        }

        return null;
    }

    /**
     * COUNT(*) yields exactly one row, so the loop runs once and keeps that row's value. Returns 0
     * when the query fails, the same result as a field with no active items, so callers cannot
     * tell the two apart.
     */
    public static Integer getActiveCustomFieldItemsCount(final Integer localCustomFieldId) {
        Cursor dbQueryCursor = null;
        int count = 0;

        final String[] columns = {"COUNT(*) AS customfielditem_count"};
        final String where = "customfield_id = ? AND active = ?";
        final String[] whereArgs = new String[]{String.valueOf(localCustomFieldId), "true"};
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

            //query the db
            dbQueryCursor = dbHandler.query(tableName, columns, where, whereArgs, null);

            //Get count
            while (dbQueryCursor.moveToNext()) {
                count = dbQueryCursor.getInt(dbQueryCursor.getColumnIndex("customfielditem_count"));
            }
        } catch (Exception ex) {
            TLog.error("BrivaDorCustomFieldItem", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - getActiveCustomFieldItemsCount - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (dbQueryCursor != null) {
                dbQueryCursor.close();
            }
        }

        return count;
    }

    /**
     * Counts the active items whose name contains the given text anywhere: the text is wrapped in
     * % for LIKE, which SQLite compares without regard to ASCII letter case. Example: "ab" counts
     * both "Cab" and "ABC". A % or _ inside the text acts as a wildcard, and any failure returns
     * 0.
     */
    public static int getActiveCustomFieldItemsCount(final Integer localCustomFieldId, String customFieldItemName) {
        Cursor dbQueryCursor = null;
        int count = 0;
        final String[] whereArgs = {String.valueOf(localCustomFieldId), "%"+customFieldItemName+"%"};
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

            //query the db
            dbQueryCursor = dbHandler.rawQuery("SELECT COUNT(*) AS count FROM " + tableName + " "+
                    "WHERE customfield_id = ? AND active = 'true' AND name LIKE ?;", whereArgs);

            //Get count
            if (dbQueryCursor.getCount() > 0) {
                while (dbQueryCursor.moveToNext()) {
                    count = dbQueryCursor.getInt(dbQueryCursor.getColumnIndex("count"));
                }
            }
        } catch (Exception ex) {
            TLog.error("BrivaDorCustomFieldItem", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - getActiveCustomFieldItemsCount - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (dbQueryCursor != null) {
                dbQueryCursor.close();
            }
        }

        return count;
    }

    /**
     * Uses the same filter as the name-count overload and returns up to limit items sorted by
     * name, without the COLLATE NOCASE used by getCustomFieldItems. The limit is bound as a string
     * argument to LIMIT ?. Returns null on failure and an empty list when nothing matches.
     */
    public static ArrayList<BrivaDorCustomFieldItem> getActiveCustomFieldItems(final Integer localCustomFieldId, final String customFieldItemName, Integer limit) {
        Cursor dbQueryCursor = null;
        final String[] whereArgs = {String.valueOf(localCustomFieldId), "%"+customFieldItemName+"%", String.valueOf(limit)};
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

            //query the db
            dbQueryCursor = dbHandler.rawQuery("SELECT * FROM " + tableName + " " +
                    "WHERE customfield_id = ? AND active = 'true' AND name LIKE ? ORDER BY name ASC LIMIT ?;", whereArgs);

            ArrayList<String> customFieldItemJSONArray = getDBQueryResultsByWalkingAllColumnsInEachRow(dbQueryCursor);
            return transformCustomFieldItemTableJSONArrayToBrivaDorCustomFieldItemArray(customFieldItemJSONArray);
        } catch (Exception ex) {
            TLog.error("BrivaDorCustomFieldItem", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - getActiveCustomFieldItems - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (dbQueryCursor != null) {
                dbQueryCursor.close();
            }
        }

        return null;
    }

    /**
     * Returns the active items of one local field whose is_favorite equals "1", sorted by name
     * with case ignored; returns null on failure.
     */
    public static ArrayList<BrivaDorCustomFieldItem> getCustomFieldItemsFavorites(final int localCustomFieldId) {
        Cursor dbQueryCursor = null;
        final String where = "customfield_id = ? AND is_favorite = ? AND active = 'true'";
        final String[] whereArgs = new String[]{String.valueOf(localCustomFieldId),  "1"};
        final String orderBy = "name COLLATE NOCASE";
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

            //query the db
            dbQueryCursor = dbHandler.query(tableName, null, where, whereArgs, orderBy);

            //Get cursor results
            ArrayList<String> customFieldItemJSONArray = getDBQueryResultsByWalkingAllColumnsInEachRow(dbQueryCursor);

            //Return a BrivaDorCustomFieldItem array for each JSON String
            return transformCustomFieldItemTableJSONArrayToBrivaDorCustomFieldItemArray(customFieldItemJSONArray);
        } catch (Exception ex) {
            TLog.error("BrivaDorCustomFieldItem", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - getCustomFieldItemsFavorites - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (dbQueryCursor != null) {
                dbQueryCursor.close();
            }
        }

        return null;
    }

    /**
     * Tells whether another item may be added to the field, where a limit of -1 means no limit and
     * gives true at once. For a managed-list field with a given item BrivaDor id, that item's name
     * is looked up; otherwise the name stays empty. A failure to load the field or the item is
     * only logged, and the check goes on with the name found so far. Example: with a limit of 5, 5
     * active items and no active item of that name, the result is false; with 4 active items it is
     * true.
     */
    public static boolean canStillCreateCustomFieldItems(final Integer localCustomFieldId, final Integer brivadorCustomFieldItemId, int maxCustomFieldItems) {
        if (maxCustomFieldItems != -1) {
            String customFieldItemName = "";
            BrivaDorCustomField brivaDorCustomField;
            try {
                brivaDorCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), localCustomFieldId);
                if (brivaDorCustomField.getType().equals("managed-list") && brivadorCustomFieldItemId != null) {
                    BrivaDorDbHandler dbDb = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
                    Integer localCustomFieldItemId = dbDb.getLocalIdFromTsId("customfielditems", brivadorCustomFieldItemId);

                    if (localCustomFieldItemId != null) {
                        try {
                            BrivaDorCustomFieldItem customFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), localCustomFieldItemId);
                            customFieldItemName = customFieldItem.getName();
                        } catch (BrivaDorCustomFieldItemException ex) {
                            TLog.error("BrivaDorCustomFieldItem", "Error accessing BrivaDorCustomFieldItem with local id (" + localCustomFieldItemId + ") - stackTrace: \n" + Log.getStackTraceString(ex));
                        }
                    }
                }
            } catch (BrivaDorCustomFieldException ex) {
                TLog.error("BrivaDorCustomFieldItem", "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(ex));
            }

            // An existing active item with this name needs no new slot; otherwise check the limit
            try {
                // Only whether the constructor succeeds matters; the loaded object itself is not
                // used.
                BrivaDorCustomFieldItem tSheetCustomFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldItemName, localCustomFieldId);

            } catch (BrivaDorCustomFieldItemException ex) {
                int customFieldItemCount = getActiveCustomFieldItemsCount(localCustomFieldId);
                if (customFieldItemCount >= maxCustomFieldItems) {
                    //We can't add another one!
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Replaces item names with item BrivaDor ids in the input's "customfields" object, editing
     * that object in place, and returns it as a string. Keys are custom field BrivaDor ids: fields
     * with no local mapping are skipped, only managed-list fields with a non-empty value change,
     * and other types keep their value. Example: {"customfields":{"12":"Blue"}}, where field 12 is
     * a managed-list and the active item "Blue" maps to BrivaDor id 88, becomes {"12":"88"}.
     */
    public static String translateCustomFieldItemNamesToBrivaDorIds(JSONObject jsonObject) throws JSONException {
        try {
            String customFieldItemTsIds = "";

            // getString on a nested object returns its JSON text, so an empty object passes this
            // check and "{}" is returned. The "[]" test keeps an empty array away from
            // getJSONObject, which throws for an array; an absent, empty or "[]" value makes the
            // method return "".
            if (jsonObject.has("customfields") && !jsonObject.getString("customfields").isEmpty() && !jsonObject.getString("customfields").equals("[]")) {
                //get the customfields JSONObject
                JSONObject customfieldsJSON = jsonObject.getJSONObject("customfields");

                //iterate through the customfieldsJSON object and replace values for custom fields of type 'managed-list'
                Iterator<String> keys = customfieldsJSON.keys();
                while (keys.hasNext()) {
                    String customFieldTsId = keys.next();

                    //use the tsId of the custom field to get the local id
                    Integer localCustomFieldId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId("customfields", Integer.parseInt(customFieldTsId));
                    if (localCustomFieldId == null) {
                        continue;
                    }

                    String customFieldItemName = customfieldsJSON.getString(customFieldTsId);
                    BrivaDorCustomField brivaDorCustomField;

                    try {
                        //pass the localCustomFieldId to the BrivaDorCustomField constructor to get the BrivaDorCustomField object
                        brivaDorCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), localCustomFieldId);

                        if (brivaDorCustomField.getType().equals("managed-list") && !customFieldItemName.isEmpty()) {
                            String value = "";

                            try {
                                //Find the BrivaDorCustomFieldItem with the customFieldItemName
                                BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), customFieldItemName, localCustomFieldId);

                                //Get systemID from localID of CustomFieldItem
                                BrivaDorDbHandler dbDb = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
                                value = String.valueOf(dbDb.getTsIdFromLocalId("customfielditems", brivaDorCustomFieldItem.getLocalId()));

                            } catch (BrivaDorCustomFieldItemException ex) {
                                TLog.error("BrivaDorCustomFieldItem", "Error accessing BrivaDorCustomFieldItem with localCustomFieldId (" + localCustomFieldId + ") and customFieldItemName (" + customFieldItemName + ") - stackTrace: \n" + Log.getStackTraceString(ex));
                            }

                            //Update the value in the customfieldsJSON JSONObject
                            customfieldsJSON.put(customFieldTsId, value);
                        }
                    } catch (BrivaDorCustomFieldException ex) {
                        TLog.error("BrivaDorCustomFieldItem", "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(ex));
                    }
                }
                customFieldItemTsIds = customfieldsJSON.toString();
            }

            return customFieldItemTsIds;
        } catch (Exception ex) {
            TLog.error("BrivaDorCustomFieldItem", "Exception occurred referencing JSONObject entry value: " + jsonObject.toString());
            TLog.error("BrivaDorCustomFieldItem", "BrivaDorCustomFieldItem - translateCustomFieldItemNamesToBrivaDorIds - stackTrace: \n" + Log.getStackTraceString(ex));
            throw ex;
        }
    }

    /**
     * This is the reverse of translateCustomFieldItemNamesToBrivaDorIds. It edits the input's
     * customfields object in place, and returns an empty object when the input has none.
     */
    public static JSONObject translateCustomFieldBrivaDorIdsToItemNames(JSONObject jsonObject) throws JSONException {
        JSONObject customfields = new JSONObject();

        if (jsonObject.has("customfields")) {
            customfields = jsonObject.getJSONObject("customfields");

            Iterator<String> keys = customfields.keys();
            while (keys.hasNext()) {
                String customFieldTsId = keys.next();
                // Values are item BrivaDor ids held as strings. Example: {"12":"88"}, where 88
                // maps to local row 20 named "Blue", becomes {"12":"Blue"}. A non-numeric key, or
                // a non-numeric value of a managed-list field, throws NumberFormatException out of
                // this method, since nothing here catches it, and a JSONException propagates too.
                String customFieldItemTsId = customfields.getString(customFieldTsId);
                //Fetch local ID of the custom field from its BrivaDor id
                Integer localCustomFieldId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId("customfields", Integer.parseInt(customFieldTsId));

                BrivaDorCustomField brivaDorCustomField;
                try {
                    brivaDorCustomField = new BrivaDorCustomField(BrivaDorMobile.getContext(), localCustomFieldId);
                    if (brivaDorCustomField.getType().equals("managed-list") && !customFieldItemTsId.isEmpty()) {
                        Integer localCustomFieldItemId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId("customfielditems", Integer.parseInt(customFieldItemTsId));
                        if (localCustomFieldItemId == null) {
                            continue;
                        }

                        try {
                            BrivaDorCustomFieldItem brivaDorCustomFieldItem = new BrivaDorCustomFieldItem(BrivaDorMobile.getContext(), localCustomFieldItemId);
                            // If the item cannot be loaded, the BrivaDor id is left as the value.
                            customfields.put(customFieldTsId, brivaDorCustomFieldItem.getName());
                        } catch (BrivaDorCustomFieldItemException ex) {
                            TLog.error("BrivaDorCustomFieldItem", "Error accessing BrivaDorCustomFieldItem with local id (" + localCustomFieldItemId + ") - stackTrace: \n" + Log.getStackTraceString(ex));
                        }
                    }
                } catch (BrivaDorCustomFieldException ex) {
                    TLog.error("BrivaDorCustomFieldItem", "Error accessing BrivaDorCustomField with local id (" + localCustomFieldId + ") - stackTrace: \n" + Log.getStackTraceString(ex));
                }
            }
        }

        return customfields;
    }

}
