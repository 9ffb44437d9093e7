/*
 * Stores and queries rows that limit which custom field items apply to a user, jobcode or group.
 * upsert parses an API JSON object and turns each API id into a local id through the
 * id-translating constructor. It can first delete the old rows for each custom field, then insert
 * the new ones through save. Reads go the other way: the table-based getCustomFieldItemFilters
 * queries matching row ids and reloads each row through the local-id constructor. The three-id
 * overload combines the jobcode, user and group results into the allowed items. Rows are only ever
 * inserted; changing them means deleting and reinserting.
 */
package com.brivador.android.rtb.modules.customFields;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.components.BrivaDorObjectInterface;
import com.brivador.android.rtb.modules.database.MultiReferenceMappingService;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored row linking a custom field item to a user, jobcode or group row. All ids held here
 * are local ids; rows have no BrivaDor id mapping.
 */
public class BrivaDorCustomFieldItemFilter extends BrivaDorObject<Integer> {
    public static final String TABLE_NAME = "custom_field_item_filters";
    /**
     * Every id column holds a local id, and mtime holds the ISO 8601 string written by
     * DateTimeHelper.
     */
    public static final String CREATE_TABLE_QUERY =
            "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, applies_to TEXT NOT NULL, applies_to_id INTEGER NOT NULL, customfield_id INTEGER NOT NULL, customfielditem_id INTEGER NOT NULL, mtime TEXT NOT NULL)";
    /**
     * The column order here must match the value order built by getValuesInsertStatement.
     */
    public static final String COLUMN_INSERT = "applies_to, applies_to_id, customfield_id, customfielditem_id, mtime";
    public static final String USER_FILTERS_END_POINT_NAME = "customfielditem_user_filters";
    public static final String JOBCODE_FILTERS_END_POINT_NAME = "customfielditem_jobcode_filters";

    private String appliesTo = ""; // local table name, e.g. users, jobcodes or groups
    /**
     * Local id of the row in the appliesTo table; for users, 0 marks a filter that the query
     * builder matches for every user.
     */
    private Integer appliesToId;
    private Integer customFieldId;
    private Integer customFieldItemId;

    public BrivaDorCustomFieldItemFilter(Context context) {
        super(context, TABLE_NAME);
    }

    /**
     * Translates the three API ids to local ids. Any id without a local match throws, so the
     * object exists only when every reference resolves locally. mTime must be an ISO 8601 string.
     */
    public BrivaDorCustomFieldItemFilter(Context context, String appliesTo, Long appliesToId, Integer customFieldId, Integer customFieldItemId, String mTime)
            throws BrivaDorCustomFieldItemFilterException {
        super(context, TABLE_NAME);
        setAppliesTo(appliesTo);
        setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(mTime));

        // A user id of 0 is stored as 0 rather than looked up, because applies_to_id 0 is the
        // all-users marker.
        if(appliesTo.equals("users")) {
            if(appliesToId == 0) {
                setAppliesToId(0);
            } else {
                // User ids resolve through the user DAO; every other table uses the generic
                // BrivaDor-id helper below.
                Integer result = TimeDatabase.Companion.getUserDao().getLocalIdForApiId(appliesToId);
                if (result == null) throw new BrivaDorCustomFieldItemFilterException("Unable to create BrivaDorCustomFieldItemFilter object for table <" + getAppliesTo() + "> and BrivaDorID <" + appliesToId + ">.");
                setAppliesToId(result);
            }
        } else {
            // Other tables use the generic BrivaDor-id lookup. An unknown id throws, and upsert
            // then logs the item and skips it.
            Integer result = getDbHelper().getLocalIdFromTsId(getAppliesTo(), appliesToId);
            if (result == null) throw new BrivaDorCustomFieldItemFilterException("Unable to create BrivaDorCustomFieldItemFilter object for table <" + getAppliesTo() + "> and BrivaDorID <" + appliesToId + ">.");
            setAppliesToId(result);
        }

        // The custom field and item ids resolve the same way, each against its own table.
        Integer result = getDbHelper().getLocalIdFromTsId("customfields", customFieldId);
        if (result == null) throw new BrivaDorCustomFieldItemFilterException("Unable to create BrivaDorCustomFieldItemFilter object for <customfields> and BrivaDorID <" + customFieldId + ">.");
        setCustomFieldId(result);

        result = getDbHelper().getLocalIdFromTsId("customfielditems", customFieldItemId);
        if (result == null) throw new BrivaDorCustomFieldItemFilterException("Unable to create BrivaDorCustomFieldItemFilter object for <customfielditems> and BrivaDorID <" + customFieldItemId + ">.");
        setCustomFieldItemId(result);
    }

    /**
     * Reloads a stored row by local id and throws when no row exists; the numeric columns come
     * back as strings and are parsed here.
     */
    public BrivaDorCustomFieldItemFilter(Context context, Integer id)
	        throws BrivaDorCustomFieldItemFilterException {
        super(context, TABLE_NAME);

        HashMap<String, String> result = super.getWithLocalId(id);

        if (result == null) {
            TLog.error("No local record found with local id: " + id);
            throw new BrivaDorCustomFieldItemFilterException("No local record found with local id: " + id);
        } else {
            setAppliesTo(result.get("applies_to"));
            setAppliesToId(Integer.parseInt(result.get("applies_to_id")));
            setCustomFieldId(Integer.parseInt(result.get("customfield_id")));
            setCustomFieldItemId(Integer.parseInt(result.get("customfielditem_id")));
        }
    }

    /**
     * Inserts this filter and returns the new local row id. validateAllFields runs outside the
     * try, so missing fields throw to the caller. Exceptions inside the try, including the update
     * refusal and a failed insert, are logged and the method returns -1.
     */
    @Override
    public long save() throws BrivaDorCustomFieldItemFilterException {
        long saveResult = -1;
        validateAllFields();

        try {

            // A positive local id means the row is already stored; rows are replaced through
            // upsert's delete and reinsert, never updated.
            if (getLocalId() > 0) {
                TLog.error("Error. This endpoint should never update.");
                throw new BrivaDorCustomFieldItemFilterException("Update not allowed for table (" + TABLE_NAME + ").");
            } else {
                ContentValues values = prepForUpsert();

                saveResult = getDbHelper().insert(TABLE_NAME, values);

                if (saveResult == -1) {
                    TLog.error("Failed to insert new CustomFieldItemFilter object: " + toString());
                    throw new BrivaDorCustomFieldItemFilterException("Failed to insert new CustomFieldItemFilter object");
                }

                // Keeping the new row id means a second save on this object takes the refusal path
                // above.
                setLocalId((int) saveResult);
                TLog.info("Created new entry in table (" + TABLE_NAME + ") with local id " + saveResult + ". There is no BrivaDor id (no mapping.)");
            }
        } catch (Exception e){
            TLog.error("BrivaDorCustomFieldItemFilterException - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return saveResult;
    }

    /**
     * Always throws; stored rows are removed only by the DELETE in upsert.
     */
    @Override
    public BrivaDorCustomFieldItemFilter delete() throws BrivaDorCustomFieldItemFilterException {
        throw new BrivaDorCustomFieldItemFilterException("Not implemented. Do not call.");
    }

    @Override
    public String toString() {
        return "BrivaDorCustomFieldItemFilter{" +
                "Id = '" + getLocalId() + '\'' +
                ", brivadorId = '" + getBrivadorId() + '\'' +
                ", applies_to = '" + getAppliesTo() + '\'' +
                ", applies_to_id = '" + getAppliesToId() + '\'' +
                ", customfieldItem_id = '" + getCustomFieldItemId() + '\'' +
                ", customfield_id = '" + getCustomFieldId() + '\'' +
                ", mTime = '" + getMTime() + '\'' +
                '}';
    }

    /**
     * Always throws.
     */
    @Override
    public JSONObject toTableJSON() throws BrivaDorCustomFieldItemFilterException {
        throw new BrivaDorCustomFieldItemFilterException("Deprecated. DO NOT USE ANYMORE.");
    }

    /**
     * mtime is written back as an ISO 8601 string to match the TEXT column.
     */
    @Override
    public ContentValues prepForUpsert() {
        ContentValues values = new ContentValues();

        values.put("applies_to", getAppliesTo());
        values.put("applies_to_id", getAppliesToId());
        values.put("customfield_id", getCustomFieldId());
        values.put("customfieldItem_id", getCustomFieldItemId());
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));

        return values;
    }

    @Override
    public String getValuesInsertStatement() {
        String values = "";

        // add values to insert into each column
        values += DatabaseUtils.sqlEscapeString(getAppliesTo()) + ",";
        values += DatabaseUtils.sqlEscapeString(getAppliesToId().toString()) + ",";
        values += DatabaseUtils.sqlEscapeString(getCustomFieldId().toString()) + ",";
        values += DatabaseUtils.sqlEscapeString(getCustomFieldItemId().toString()) + ",";
        values += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getMTime()));

        return values;
    }

    /**
     * Only checks that each field is present. A fresh instance fails the first check because
     * appliesTo defaults to the empty string.
     */
    private void validateAllFields() throws BrivaDorCustomFieldItemFilterException {

        if (getAppliesTo().isEmpty()){
            TLog.error("BrivaDorCustomFieldItemFilter - validateAllFields - The 'applies to' field must be set");
            throw new BrivaDorCustomFieldItemFilterException("Looks like you didn't set 'applies to'. Please fix and try again");
        }

        if (getAppliesToId() == null){
            TLog.error("BrivaDorCustomFieldItemFilter - validateAllFields - The 'applies to id' field must be set");
            throw new BrivaDorCustomFieldItemFilterException("Looks like you didn't set 'applies to id'. Please fix and try again");
        }

        if (getCustomFieldId() == null){
            TLog.error("BrivaDorCustomFieldItemFilter - validateAllFields - The 'custom field id' field must be set");
            throw new BrivaDorCustomFieldItemFilterException("Looks like you didn't set 'custom field id'. Please fix and try again");
        }

        if (getCustomFieldItemId() == null){
            TLog.error("BrivaDorCustomFieldItemFilter - validateAllFields - The 'custom field item id' field must be set");
            throw new BrivaDorCustomFieldItemFilterException("Looks like you didn't set 'custom field item id'. Please fix and try again");
        }
    }

    /**
     * Reads type, id, last_modified and a filtered_customfielditems map from API custom field id
     * to an array of API item ids, and returns the filters built from them. With includeSave true,
     * old rows for each field are deleted first and the new ones inserted. The first failed save
     * returns null, and rows inserted before it stay. Items whose ids do not resolve are logged
     * and skipped; a JSON error logs and keeps the filters built up to that point.
     */
    public static ArrayList<BrivaDorObjectInterface> upsert(Context context, String jsonString, Boolean includeSave) {
        String endPoint;
        ArrayList<BrivaDorObjectInterface> customFieldItemFilters = new ArrayList<>();
        try {
            JSONObject ifiles = new JSONObject(jsonString);
            // An object without a type is treated as a jobcode filter.
            endPoint = ifiles.has("type") ? ifiles.getString("type") : "jobcode";
            String id = ifiles.getString("id");
            String lastModifiedString = ifiles.getString("last_modified");

            // map the API type to the local table name
            switch (endPoint) {
                case "jobcode":
                    endPoint = "jobcodes";
                    break;
                case "user":
                    endPoint = "users";
                    break;
                case "group":
                    endPoint = "groups";
                    break;
                // Client filters are stored as user filters; any type not listed here keeps its
                // own value as the table name.
                case "client":
                    endPoint = "users";
                    break;
            }

            JSONObject fileArray = ifiles.optJSONObject("filtered_customfielditems");
            if(fileArray != null) {
                Iterator iterator = fileArray.keys();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if(includeSave) {
                        // Local id of the owner row, used only to find the old rows to delete.
                        Integer appliesToId = MultiReferenceMappingService.INSTANCE.getLocalIdForApiId(endPoint, Long.parseLong(id));
                        Integer customFieldId;
                        // The condition groups as (users with id 0) or (no local id), so in both
                        // cases the delete targets rows stored with applies_to_id 0.
                        if (endPoint.equals("users") && Long.parseLong(id) == 0 || appliesToId == null) {
                            appliesToId = 0;
                        }

                        // The map key is the API custom field id. When that field has no local row
                        // nothing is deleted, and its items then fail in the constructor and are
                        // skipped.
                        customFieldId = BrivaDorDbHandler.getInstance(context).getLocalIdFromTsId("customfields", Integer.parseInt(key));
                        if(customFieldId != null) {
                            // Deleting every row for this owner and field makes the later saves a
                            // full replacement of that field's list; for example, items [4,5]
                            // replace an earlier [4,6] rather than adding to it.
                            BrivaDorDbHandler.getInstance().execSQL("DELETE FROM " + TABLE_NAME + " WHERE applies_to = " + DatabaseUtils.sqlEscapeString(endPoint) + " AND applies_to_id = " + appliesToId + " AND customfield_id = " + customFieldId + ";");
                        }
                    }

                    // The value is read as a string and reparsed, and each item id is read as a
                    // string and parsed, so ids work as JSON numbers or numeric strings.
                    JSONArray customFieldItemFilterIds = new JSONArray(fileArray.getString(key));

                    for(int i = 0; i < customFieldItemFilterIds.length(); i++) {

                        try {
                            customFieldItemFilters.add(new BrivaDorCustomFieldItemFilter(context,
                                    endPoint,
                                    Long.parseLong(id),
                                    Integer.parseInt(key),
                                    Integer.parseInt(customFieldItemFilterIds.getString(i)),
                                    lastModifiedString));
                        } catch (BrivaDorCustomFieldItemFilterException e) {
                            TLog.error("BrivaDorCustomFieldItemFilter - upsert - stacktrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            TLog.error("BrivaDorCustomFieldItemFilter - upsert - stacktrace: \n" + Log.getStackTraceString(e));
        }
        // Saving starts only after every key has been parsed and its old rows deleted.
        if(includeSave && customFieldItemFilters.size() > 0) {
            for (BrivaDorObjectInterface customFieldItemFilter : customFieldItemFilters) {
                BrivaDorCustomFieldItemFilter currentFilter = (BrivaDorCustomFieldItemFilter) customFieldItemFilter;
                try {
                    // save returns -1 on failure, and an AUTOINCREMENT row id starts at 1, so <= 0
                    // catches every failed insert.
                    if(currentFilter.save() <= 0) {
                        TLog.error("Error saving custom field item filter.");
                        return null;
                    }
                } catch (BrivaDorCustomFieldItemFilterException e) {
                    TLog.error("Error saving custom field item filter - stacktrace: \n" + Log.getStackTraceString(e));
                    return null;
                }
            }
        }
        return customFieldItemFilters;
    }

    /**
     * @param localCustomFieldId local id of the custom field
     * @param localJobcodeId local id of the jobcode
     * @param localUserId local id of the user
     * @return the jobcode filters of the custom field, narrowed to the items also allowed by the
     *      user's (and the user's group's) filters; only one of the two lists if the other is empty,
     *      or null if both are empty
     */
    public static ArrayList<BrivaDorCustomFieldItemFilter> getCustomFieldItemFilters(Integer localCustomFieldId,
                                                                                    Integer localJobcodeId,
                                                                                    Integer localUserId) {
        ArrayList<BrivaDorCustomFieldItemFilter> jobcodeFilters = getCustomFieldItemFilters("jobcodes", localJobcodeId, localCustomFieldId);
        ArrayList<BrivaDorCustomFieldItemFilter> userFilters = getUserCustomFieldItemFilters(localUserId, localCustomFieldId);

        // handle the nulls and empties
        if((jobcodeFilters == null || jobcodeFilters.isEmpty()) && (userFilters == null || userFilters.isEmpty())) {
            // Callers get null rather than an empty list when neither side has filters, including
            // when a query failed and returned null.
            return null;
        } else if((jobcodeFilters == null || jobcodeFilters.isEmpty())) { //user filters are not, jobcode filters are
            return userFilters;
        } else if((userFilters == null || userFilters.isEmpty())) { //job filters are not, user filters are
            return jobcodeFilters;
        } else { /* neither are null nor empty */

            // return the jobcode filters that apply to the local user id.
            ArrayList<BrivaDorCustomFieldItemFilter> result = new ArrayList<>();
            // Keeps each jobcode filter whose item also appears among the user or group filters.
            // The break adds a jobcode filter at most once even when several user filters share
            // its item. Example: jobcode items [4,5,6] and user items [5,6,6] give [5,6].
            for (BrivaDorCustomFieldItemFilter jobFilter:jobcodeFilters) {
                for (BrivaDorCustomFieldItemFilter userFilter:userFilters) {
                    if (userFilter.getCustomFieldItemId().equals(jobFilter.getCustomFieldItemId())) {
                        result.add(jobFilter);
                        break;
                    }
                }
            }

            return result;
        }
    }

    // Filters of the user, plus the filters of the user's group.
    private static ArrayList<BrivaDorCustomFieldItemFilter> getUserCustomFieldItemFilters(Integer localUserId, Integer customFieldId) {

        // get filters based on the user
        ArrayList<BrivaDorCustomFieldItemFilter> userCustomFieldFilters = BrivaDorCustomFieldItemFilter.getCustomFieldItemFilters("users", localUserId, customFieldId);

        // Null means the query failed. An empty list goes on, so group filters can still be added.
        if (userCustomFieldFilters == null) {
            TLog.error("Error. Should not be null.");
            return null;
        }

        // add the filters of the user's group
        DbUser user = TimeDatabase.Companion.getUserDao().findById(localUserId);
        // Without a stored user, only the user-level filters are returned.
        if (user != null) {
            // The group query uses the user's group id, so group filters are added to the same
            // list and count as user filters above.
            ArrayList<BrivaDorCustomFieldItemFilter> groupCustomFieldFilters = BrivaDorCustomFieldItemFilter.getCustomFieldItemFilters("groups", user.getGroupId(), customFieldId);

            if (groupCustomFieldFilters != null && groupCustomFieldFilters.size() > 0)
                userCustomFieldFilters.addAll(groupCustomFieldFilters);
        }

        return userCustomFieldFilters;
    }

    /**
     * This method that takes a table, table Id and a custom field Id and returns an Arraylist of filters for that that table and id
     *
     * @param appliesTo          the TABLE to look for filters e.g. jobcodes
     * @param localAppliesToId   the ID of the local item on that table to look for filters e.g. jobcode item # 12
     * @param localCustomFieldId the local ID to look for in the customfield_id of the filter
     * @return an ArrayList of Filters that match the search parameters, or null on error.
     */
    public static ArrayList<BrivaDorCustomFieldItemFilter> getCustomFieldItemFilters(String appliesTo,
                                                                                    Integer localAppliesToId,
                                                                                    Integer localCustomFieldId) {

        Cursor dbCursor = null;
        ArrayList<BrivaDorCustomFieldItemFilter> result;

        try {
            String searchConditions = "applies_to = ?"; // A TABLE is always needed.

            // A non-positive id drops the id condition, so the query returns every row of that
            // table, narrowed only by the field if one is given.
            if (localAppliesToId > 0) {
                // a user filter with applies_to_id 0 applies to every user
                String userText = appliesTo.equals("users") ? " OR applies_to_id = 0)" : ")";
                searchConditions += " AND (applies_to_id = ?" + userText;
            }

            if (localCustomFieldId > 0)
                searchConditions += " AND customfield_id = ?";

            // One argument per placeholder, in placeholder order. Example: id 12 and field 5 give
            // [jobcodes, 12, 5], while id 0 with field 5 gives [jobcodes, 5], and the field id
            // lands at index 1.
            String[] selectionArgs = new String[(1 + (localAppliesToId > 0 ? 1 : 0) + (localCustomFieldId > 0 ? 1 : 0))];

            selectionArgs[0] = appliesTo;
            if (localAppliesToId > 0)
                selectionArgs[1] = localAppliesToId.toString();

            if (localCustomFieldId > 0)
                selectionArgs[(localAppliesToId > 0 ? 1 : 0) + 1] = localCustomFieldId.toString();

            // Only row ids are read; each row is then reloaded in full through the local-id
            // constructor.
            String[] columns = {"_id"};

            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(TABLE_NAME, columns, searchConditions, selectionArgs, null);
            ArrayList<String> tableJSONStringArray = getDBQueryResultsByWalkingAllColumnsInEachRow(dbCursor);
            result = transformObjectTableJSONArrayToBrivaDorCustomFieldFilterArray(tableJSONStringArray);
        } catch (Exception e) {
            TLog.error("BrivaDorCustomFieldItemFilter - getAllCustomFieldItemFilters - stackTrace: \n" + Log.getStackTraceString(e));
            result = null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return result;
    }

    /**
     * Each query row arrives as a JSON string holding _id. Rows that fail to parse or reload are
     * logged and left out, so the list can be shorter than the cursor.
     */
    private static ArrayList<BrivaDorCustomFieldItemFilter> transformObjectTableJSONArrayToBrivaDorCustomFieldFilterArray(ArrayList<String> tableJSONStringArray) {

        ArrayList<BrivaDorCustomFieldItemFilter> customFieldItemFilterArray = new ArrayList<>();

        for (String tableJSONString : tableJSONStringArray) {

            try {
                JSONObject jsonObject = new JSONObject(tableJSONString);

                int localId = jsonObject.getInt("_id");

                customFieldItemFilterArray.add(new BrivaDorCustomFieldItemFilter(BrivaDorMobile.getContext(), localId));
            } catch (Exception e) {
                TLog.error("BrivaDorCustomFieldItemFilter - transformObjectTableJSONArrayToBrivaDorCustomFieldFilterArray - tableJSONString: " + tableJSONString + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return customFieldItemFilterArray;
    }

    public String getAppliesTo() {
        return appliesTo;
    }

    public Integer getAppliesToId() {
        return appliesToId;
    }

    public Integer getCustomFieldId() {
        return customFieldId;
    }

    public Integer getCustomFieldItemId() {
        return customFieldItemId;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public BrivaDorCustomFieldItemFilter setAppliesTo(String appliesTo) {
        this.appliesTo = appliesTo;
        return this;
    }

    public BrivaDorCustomFieldItemFilter setAppliesToId(Integer appliesToId) {
        this.appliesToId = appliesToId;
        return this;
    }

    public BrivaDorCustomFieldItemFilter setCustomFieldId(Integer customFieldId) {
        this.customFieldId = customFieldId;
        return this;
    }

    public BrivaDorCustomFieldItemFilter setCustomFieldItemId(Integer customFieldItemId) {
        this.customFieldItemId = customFieldItemId;
        return this;
    }
}
