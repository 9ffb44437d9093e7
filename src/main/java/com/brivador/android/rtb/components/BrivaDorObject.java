/*
 * Base model for rows in a local SQLite table, pairing a local row id with a server-side id of
 * generic type (Integer, Long or String) and keeping a raw API JSON object beside them. Subclasses
 * either pass a BrivaDorTable, which hydrates them from a row map and turns them into
 * ContentValues, or pass only a table name. save inserts when localId is not positive and updates
 * by _id otherwise, then records the object in BrivaDorObjectMap. getWithLocalId and
 * initWithLocalId load the common columns first and then let the table fill the rest, and objects
 * can also round-trip through a Parcel in a fixed field order.
 */
package com.brivador.android.rtb.components;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.BrivaDorTable;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/*
* BrivaDorObject - the abstract class definition from which all BrivaDorObject models must extend
* */
public abstract class BrivaDorObject<BrivaDorIdType> implements BrivaDorObjectInterface {

    private Context context;
    /**
     * Set in the context constructors; the Parcel constructor leaves it and context null, so a
     * parcelled object needs setDbHelper before any database method.
     */
    private BrivaDorDbHandler dbHelper;
    //local database row id
    private int localId;
    //BrivaDor id of the object
    @Expose
    @SerializedName("id")
    private BrivaDorIdType brivadorId;
    //last modification time
    @Expose
    @SerializedName("last_modified")
    private Date mTime;
    /**
     * Read from the synchronized column through parseBoolean, and carried through parcels as 1 or
     * 0.
     */
    private boolean isSynchronized;

    /**
     * Used as the target of every insert, update and delete, and as local_tablename in the mapping
     * table.
     */
    private String tableName;
    /**
     * The id, last_modified and customfields setters write into this object, and getWithLocalId
     * replaces it from the json_object column.
     */
    private JSONObject rawApiJsonObject;

    public BrivaDorTable table;

    /**
     * Reads in exactly the order writeToParcel writes: local id, an id type tag, the id, mtime,
     * sync flag, table name, raw JSON. Any tag other than "int" or "long" reads the id as a
     * string. Table is not restored either.
     */
    protected BrivaDorObject(Parcel in) {
        localId = in.readInt();

        String idType = in.readString();
        if (Objects.equals(idType, "int")) {
            brivadorId = convertInstanceOfObject(in.readInt());
        } else if (Objects.equals(idType, "long")) {
            brivadorId = convertInstanceOfObject(in.readLong());
        } else {
            brivadorId = convertInstanceOfObject(in.readString());
        }

        mTime = (Date) in.readSerializable();
        isSynchronized = in.readInt() == 1;
        tableName = in.readString();
        try {
            String jsonRawObject = in.readString();
            // Falls back to an empty object when the stored text does not parse as JSON.
            rawApiJsonObject = new JSONObject(jsonRawObject);
        } catch (JSONException e) {
            rawApiJsonObject = new JSONObject();
        }
    }

    /**
     * brivadorId must be non-null. Any type other than String or Long is written as an Integer, and
     * a different type throws ClassCastException here.
     */
    protected void writeToParcel(Parcel out, int flags) {
        out.writeInt(localId);
        // Types are matched by exact class, and the tags "string", "long" and "int" must stay in
        // step with the Parcel constructor.
        if(this.brivadorId.getClass().equals(String.class)){
            String idTypeString = (String) BrivaDorObject.convertInstanceOfObject(this.brivadorId);
            out.writeString("string");
            out.writeString(idTypeString);
        } else if(this.brivadorId.getClass().equals(Long.class)) {
            long idTypeInteger = (Long) BrivaDorObject.convertInstanceOfObject(this.brivadorId);
            out.writeString("long");
            out.writeLong(idTypeInteger);
        } else {
            int idTypeInteger = (Integer) BrivaDorObject.convertInstanceOfObject(this.brivadorId);
            out.writeString("int");
            out.writeInt(idTypeInteger);
        }

        out.writeSerializable(mTime);
        out.writeInt(isSynchronized ? 1 : 0);
        out.writeString(tableName);
        out.writeString(rawApiJsonObject.toString());
    }

    /**
     * creates a new BrivaDorObject
     *
     * @param context  - the context with which to work in
     * @param name     - the name of the table backing the object
     */
    protected BrivaDorObject(Context context, String name) {
        this.setDbHelper(BrivaDorDbHandler.getInstance(context));
        this.setContext(context);
        this.setTableName(name);
        this.setRawApiJSONObject(new JSONObject());
        // Ids default to Integer 0, which deleteHardWithIntId and setBrivadorId treat as not yet
        // known to the server.
        this.brivadorId = convertInstanceOfObject(0);
    }

    /**
     * Runs the common setup, then replaces the default Integer 0 with the given id, for example a
     * Long or a String.
     */
    protected BrivaDorObject(Context context, String name, BrivaDorIdType dftValue) {
        this(context, name);
        this.brivadorId = convertInstanceOfObject(dftValue);
    }

    /**
     * Only constructors taking a BrivaDorTable set table. Without it, prepForUpsert returns empty
     * values and initWithLocalId throws.
     */
    protected BrivaDorObject (Context context, BrivaDorTable table){
        this.table = table;
        this.setDbHelper(BrivaDorDbHandler.getInstance(context));
        this.setContext(context);
        // Taking the name from the table keeps save, delete and the loaders on the same table the
        // schema helper describes.
        this.setTableName(table.getTableName());
        this.setRawApiJSONObject(new JSONObject());
        this.brivadorId = convertInstanceOfObject(0);
    }

    /**
     * True makes the id an empty String, which setBrivadorId and writeToParcel handle as a String
     * id; false keeps Integer 0. A null flag throws NullPointerException on unboxing.
     */
    protected BrivaDorObject(Context context, BrivaDorTable name, Boolean hasCompositeKey) {
        this(context, name);
        if (hasCompositeKey) {
            this.brivadorId = convertInstanceOfObject("");
        }
    }

    /**
     * Turns each remaining cursor row into JSON text mapping column name to string value, in row
     * order. It moves from the current position, so a fresh cursor starts at the first row. A null
     * or empty cursor gives an empty list, and null column values are left out because org.json
     * drops a key put with null. The cursor is not closed here.
     */
    public static ArrayList<String> getDBQueryResultsByWalkingAllColumnsInEachRow(Cursor cursor) throws BrivaDorObjectException {
        ArrayList<String> arrayList = new ArrayList<>();
        if( cursor != null && cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i=0; i < cursor.getColumnCount(); i++){
                    try {
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (JSONException e) {
                        throw new BrivaDorObjectException(e.getMessage());
                    }
                }
                arrayList.add(row.toString());
            }
        }
        return arrayList;
    }

    /**
     * getWithLocalId applies the common columns, then the table fills the rest. A missing row or a
     * missing table throws NoSuchElementException, but in the no-table case the common columns
     * have already been applied.
     */
    protected void initWithLocalId(int localId) throws NoSuchElementException {
        HashMap<String, String> dbObject = this.getWithLocalId(localId);
        if (dbObject != null && this.table != null) {
            this.table.hydrate(this, dbObject);
            // Registered again after hydrate, once the table has filled in the remaining fields.
            BrivaDorObjectMap.INSTANCE.setBrivaDorIdMapping((BrivaDorObject<Object>) this);
        } else {
            TLog.info("No entry for local object id " + localId + " OR table is null " + this.table);
            throw new NoSuchElementException("No entry for local object id "+localId+" OR table is null "+this.table);
        }
    }

    /*
    * Deletes the object and its id mapping from sqlite db
    *
    * @return true if a row was deleted
    * */
    public boolean deleteHardWithIntId(){
        // Casts the id to Integer, so a Long or String id throws ClassCastException; only a
        // positive id has a mapping row to remove.
        if ((Integer) BrivaDorObject.convertInstanceOfObject(this.getBrivadorId()) > 0) {
            // Removes mapping rows for this local id and table name; a missing mapping is only
            // logged and does not stop the row delete.
            long delRows = this.getDbHelper().delete(
                    "mapping",
                    "local_id = ? AND local_tablename = '" + this.tableName + "'",
                    new String[]{
                            String.valueOf(this.getLocalId())
                    }
            );

            if (delRows == 0) {
                TLog.info("No mapping entry for local object id "+this.getLocalId());
            }
        }
        // The row itself is deleted by _id whatever the id, and the result reflects only this
        // delete.
        long delRows = this.getDbHelper().delete(
                this.tableName,
                "_id = ?",
                new String[]{
                        String.valueOf(this.getLocalId())
                }
        );

        return (delRows > 0);
    }


    /**
     * Loads the row with the given local id and applies its common columns to this object
     *
     * @return HashMap<String, String>, or null if there is no such row
     */
    protected HashMap<String, String> getWithLocalId(int localId) {
        // Each column is applied only when present, and a malformed json_object is logged while
        // the previous raw object is kept.
        HashMap<String, String> dbObject = dbHelper.getRecordByLocalId(this.getTableName(), localId);
        if (dbObject != null) {
            if (dbObject.containsKey("json_object")){
                try {
                    this.setRawApiJSONObject(
                            new JSONObject(dbObject.get("json_object"))
                    );
                } catch (JSONException e) {
                    TLog.error("BrivaDorObject - getWithLocalId - stacktrace: \n"+ Log.getStackTraceString(e));
                }
            }

            if (dbObject.containsKey("_id")) {
                // The id mapping is registered as soon as the local id is known, before mtime and
                // the sync flag are read.
                this.setLocalId(Integer.parseInt(dbObject.get("_id")));
                BrivaDorObjectMap.INSTANCE.setBrivaDorIdMapping((BrivaDorObject<Object>) this);
            }

            if (dbObject.containsKey("mtime")) {
                // Goes through setMTime, so last_modified in the raw object just loaded from
                // json_object is overwritten from the column.
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(
                        dbObject.get("mtime")
                ));
            }

            if (dbObject.containsKey("synchronized")) {
                this.setSynchronized(
                        parseBoolean(dbObject.get("synchronized"))
                );
            }
        }
        return dbObject;
    }

    /**
     * Checks whether the copy stored on the device was modified more recently than this object
     *
     * @return boolean
     */
    protected boolean isMoreRecentModifiedRecordOnDevice() {
        // Prefers the mtime column and only falls back to last_modified inside json_object. It
        // returns false when there is no row, no stored date or no mTime here. Example: this.mTime
        // 10:00 against a stored 10:05 gives true, and equal times give false.
        HashMap<String, String> dbObject = this.getDbHelper().getRecordByLocalId(tableName, localId);
        if (dbObject != null) {
            Date dateLocal = null;
            String dateLocalString = null;
            if(dbObject.containsKey("mtime")) {
                dateLocalString = dbObject.get("mtime");
            } else if (dbObject.containsKey("json_object")){
                try {
                    JSONObject json = new JSONObject(dbObject.get("json_object"));
                    dateLocalString = json.getString("last_modified");
                } catch (JSONException e) {
                    TLog.error(Log.getStackTraceString(e));
                }
            }
            if(dateLocalString != null && this.mTime != null) {
                dateLocal = DateTimeHelper.getInstance().dateObjectFromISO8601(dateLocalString);
                return this.mTime.before(dateLocal);
            }
        }
        return false;
    }
    
    /**
     * Parses a boolean from a string
     *
     * @return boolean
     */
    protected boolean parseBoolean(String study) {
        // Case-insensitive: "1", "yes" and "true" give true; anything else, including null or "0",
        // gives false.
        return "1".equalsIgnoreCase(study)
                || "yes".equalsIgnoreCase(study)
                || "true".equalsIgnoreCase(study);
    }

    @Deprecated
    public BrivaDorObject setApiJSONObjectProperty(String columnName, Object value) {
        try {
            this.setRawApiJSONObject(
                    this.getRawApiJSONObject().put(
                            columnName,
                            value
                    )
            );
        } catch (JSONException e) {
            TLog.error("BrivaDorObject - setJSONObjectProperty - stacktrace: \n"+Log.getStackTraceString(e));
        }

        return this;
    }

    /**
     * Subclasses override this to veto save; false makes save return -1 without touching the
     * database.
     */
    public boolean validateFields() {
        return true;
    }

    private final static Pattern PATTERN = Pattern.compile("(\\p{Upper})");
    /**
     * Puts an underscore before each upper-case letter and lower-cases the result, so
     * "lastModified" becomes "last_modified" and "Id" becomes "_id".
     */
    public String camelToSnake(String camel) {
        return PATTERN.matcher(camel).replaceAll("_$1").toLowerCase();
    }

    /**
     * Saves the BrivaDorObject to the database
     *
     * @return long
     */
    public long save() throws BrivaDorObjectException {
        
        if(!this.validateFields()){
            TLog.error("Failed to insert new object: " + this.toString() + " fields were not valid to save");
            return -1;
        }

        long lastInsertId = -1;

        try {
            // A non-positive localId means there is no row yet, so the object is inserted;
            // otherwise the row with that _id is updated.
            if (this.localId <= 0) {
                ContentValues values = this.prepForUpsert();
                lastInsertId = getDbHelper().insert(this.tableName, values);
                if (lastInsertId == -1) {
                    TLog.error("Failed to insert new object: " + this.toString());
                    throw new BrivaDorObjectException("Failed to insert new object: "+this.tableName);
                }
                
                // Set before the mapping check, so the mapping sees the new row id.
                setLocalId((int) lastInsertId);

                if (! BrivaDorObjectMap.INSTANCE.hasMappingForObject(this)) {
                    BrivaDorObjectMap.INSTANCE.insertMappingForBrivaDorObject(this);
                }
                TLog.debug("Created new entry in table " + this.tableName + " with id "+lastInsertId);
            } else {
                ContentValues values = this.prepForUpsert();
                long numRowsUpdated = getDbHelper().update(
                    this.tableName,
                    values,
                    "_id = ?",
                    new String[]{
                        String.valueOf(this.getLocalId())
                    }
                );
                
                // Zero rows updated means no row has this _id. That is raised as a failure rather
                // than falling back to an insert, and lastInsertId is still -1 in the message.
                if (numRowsUpdated > 0) {
                    lastInsertId = this.getLocalId();
                    TLog.debug("edited entry in table ("+this.tableName+") with local id "+lastInsertId+" and BrivaDor id of "+this.getBrivadorId());
                    if (! BrivaDorObjectMap.INSTANCE.hasMappingForObject(this)) {
                        BrivaDorObjectMap.INSTANCE.insertMappingForBrivaDorObject(this);
                    }
                } else {
                    TLog.error("Unable to update entry in table (" + this.tableName + ") with local id " + lastInsertId + " and BrivaDor id of " + this.getBrivadorId());
                    throw new BrivaDorObjectException("Unable to update entry in table (" + this.tableName + ") with local id " + lastInsertId + " and BrivaDor id of " + this.getBrivadorId());
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorObject - save - stacktrace: \n"+Log.getStackTraceString(e));
            // Every failure inside, including runtime ones from the database helper, leaves as
            // BrivaDorObjectException, and an existing one is rethrown unchanged.
            throw e instanceof BrivaDorObjectException ? (BrivaDorObjectException) e : new BrivaDorObjectException(e.getMessage());
        }
        
        // This is the new row id after an insert or the existing local id after an update; -1
        // comes only from a failed validateFields.
        return lastInsertId;
    }

    /**
     * Deletes an entry from the database with local id
     *
     * @return Object
     */
    public Object delete() throws BrivaDorObjectException {
        // Unlike deleteHardWithIntId, this removes only the table row and leaves any mapping
        // entry. The result is a Boolean despite the Object return type.
        int rowsAffected = getDbHelper().delete(
            this.tableName,
            "_id = ?",
            new String[]{
                ""+this.localId
            }
        );

        if (rowsAffected > 0) {
            TLog.info("Deleted local object at id "+this.localId);
            return true;
        } else {
            TLog.error("Problem deleting object row for local object id "+this.localId);
        }

        return false;
    }

    public String toString()
    {
        // Built from prepForUpsert, so it shows column values, or nothing without a table; save's
        // log lines depend on it.
        return prepForUpsert().toString();
    }

    @Deprecated
    public JSONObject toApiJSONObject()
    {
        // Always returns null after logging at critical level, so callers must not use the result.
        TLog.crit("toApiJSONObject should no longer be called!");
        return null;
    }

    public JSONObject toTableJSON() throws BrivaDorObjectException {
        // The default returns an empty object and never throws; subclasses override it.
        return new JSONObject();
    }

    /**
     * Generates a ContentValues object for the BrivaDorObject to be used for database operations
     * @return ContentValues
     */
    public ContentValues prepForUpsert()
    {
        ContentValues values = new ContentValues();

        if(this.table != null) {
            // The table builds the column values from this object's fields.
            values = this.table.getContentValues(this);
        }

        return values;
    }

    /**
     * Builds the values part of an insert statement for this object
     * @return the statement, or an empty string when there is no table
     */
    public String getValuesInsertStatement(){
        String values_insert_statement = "";
        if(this.table != null) {
            values_insert_statement = this.table.getValuesInsertStatement(this);
        }
        return values_insert_statement;
    }

    /**
     * Sets the brivador id and, when it is set, the matching raw API property
     *
     * @return this (this BrivaDorObject)
     */
    public BrivaDorObject setBrivadorId(BrivaDorIdType id)
    {
        // The field is stored before the type checks, so a null id is kept and then throws
        // NullPointerException. The raw object's id changes only for a non-empty String or a
        // positive Long or Integer, so 0 or "" leaves any earlier id there. Other types throw
        // ClassCastException.
        this.brivadorId = id;
        if(this.brivadorId.getClass().equals(String.class)){
            if(!((String) BrivaDorObject.convertInstanceOfObject(this.brivadorId)).equals("")){
                this.setApiJSONObjectProperty("id", this.brivadorId);
            }
        } else if(this.brivadorId.getClass().equals(Long.class)) {
            if((Long) BrivaDorObject.convertInstanceOfObject(this.brivadorId) > 0) {
                this.setApiJSONObjectProperty("id", this.brivadorId);
            }
        } else {
            if((Integer) BrivaDorObject.convertInstanceOfObject(this.brivadorId) > 0) {
                this.setApiJSONObjectProperty("id", this.brivadorId);
            }
        }
        return this;
    }

    /**
     * Sets the mtime and the matching raw API property
     *
     * @param dateTime - the java.util.Date object to set the mtime to
     * @return this (this BrivaDorObject)
     */
    public BrivaDorObject setMTime(Date dateTime)
    {
        // Keeps mTime and the raw object's last_modified key in step, the same name the field is
        // serialized under.
        this.mTime = dateTime;

        this.setApiJSONObjectProperty(
                camelToSnake("lastModified"),
                DateTimeHelper.getInstance().dateToISO8601String(dateTime));

        return this;
    }

    /**
     * Gets the custom fields keyed by local ids from the BrivaDor ids in the raw API object
     *
     * @return HashMap <Integer, String>, or null
     */

    public HashMap<Integer, String> getLocalCustomFieldsFromBrivaDorIds() {
        // The customfields value is passed as text, whether it is an object, an array or a string.
        // null comes back both when the key is absent and when reading it fails.
        try {
            JSONObject rawApiJSONObject = getRawApiJSONObject();
            if (rawApiJSONObject.has("customfields")){
                Object customFieldsObject = rawApiJSONObject.get("customfields");
                String cfString = customFieldsObject.toString();
                return BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(cfString);
            }
            else { // null if there are no custom fields
                return null;
            }
        } catch (JSONException e) {
            TLog.error("getLocalCustomFields - stackTrace: \n"+ Log.getStackTraceString(e));
        }
        return null;
    }


    /**
     * Sets the local Ids of custom fields with BrivaDor ID equivalents for API calls
     *
     * @param localCustomFields - Map<Integer, String>
     *
     * @return this (this BrivaDorObject)
     */
    public BrivaDorObject setLocalCustomFieldsAsBrivaDorIds(Map<Integer, String> localCustomFields) {
        try {
            // Writes into the current raw object in place; on JSONException it is logged and this
            // is still returned.
            JSONObject rawApiJSONObject = getRawApiJSONObject();
            rawApiJSONObject.put("customfields", BrivaDorCustomField.translateCustomFieldsLocalIdToTsId(localCustomFields));
            setRawApiJSONObject(rawApiJSONObject);
        } catch (JSONException e) {
            TLog.error("setLocalCustomFields - stackTrace: \n"+ Log.getStackTraceString(e));
        }
        return this;
    }

    /**
     * Rows with no mapping count as BrivaDor id 0. Passing true keeps only rows with a non-zero id;
     * false keeps only rows with id 0. Rows lacking a readable _id are logged and dropped.
     */
    protected static ArrayList<String> getFilteredListForTableRows(ArrayList<String> queryResult, boolean returnMappedQueryResults, String tsTableName) {
        // keep only the rows whose BrivaDor id mapping state matches returnMappedQueryResults
        ArrayList<String> objectsToAdd = new ArrayList<>();
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
        Integer tsIdForLocalId;

        if (queryResult != null) {
            for (String jsonResult : queryResult) {
                try {
                    tsIdForLocalId = null;
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    int localId = jsonObject.getInt("_id");
                    tsIdForLocalId = dbHandler.getTsIdFromLocalId(tsTableName, localId);
                    // A missing mapping counts as id 0, meaning unmapped.
                    if(tsIdForLocalId == null) {
                        tsIdForLocalId = 0;
                    }
                    // Example: a row mapped to id 42 is kept only when returnMappedQueryResults is
                    // true, and an unmapped row only when it is false.
                    if((!returnMappedQueryResults && tsIdForLocalId.equals(0)) || (returnMappedQueryResults && !tsIdForLocalId.equals(0))) {
                        objectsToAdd.add(jsonResult);
                    }
                } catch (JSONException e) {
                    TLog.error("Failed to convert row to JSONObject", e);
                }
            }
        }

        return objectsToAdd;
    }
    
    public Context getContext() {
        return context;
    }

    public BrivaDorDbHandler getDbHelper() {
        return dbHelper;
    }

    public int getLocalId() {
        return localId;
    }

    public Date getMTime() {
        return mTime;
    }

    public JSONObject getRawApiJSONObject() {
        return rawApiJsonObject;
    }

    public String getTableName() {
        return tableName;
    }

    public BrivaDorIdType getBrivadorId(){
        return brivadorId;
    }

    public boolean isSynchronized() {
        return isSynchronized;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDbHelper(BrivaDorDbHandler dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Only sets the field; it does not touch the database or the mapping, and a non-positive value
     * makes the next save insert.
     */
    public BrivaDorObject setLocalId(int localId) {
        this.localId = localId;
        return this;
    }

    /**
     * Stores the given instance itself; a null here makes writeToParcel and the property setters
     * throw.
     */
    public BrivaDorObject setRawApiJSONObject(JSONObject json) {
        this.rawApiJsonObject = json;
        return this;
    }

    public BrivaDorObject setSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
        return this;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * An unchecked cast that is erased at runtime, so a mismatched type surfaces as
     * ClassCastException only where the result is used as a concrete type.
     */
    protected static <BrivaDorIdType> BrivaDorIdType convertInstanceOfObject(Object o) {
        return (BrivaDorIdType) o;
    }

    /**
     * deleteHardWithIntId matches mapping rows on local_id and local_tablename; local_tablename
     * has no declared type.
     */
    public static final String CREATE_MAPPING_QUERY = "CREATE TABLE mapping ("
            +"_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
            +"x_id INTEGER NOT NULL , "
            +"local_id INTEGER NOT NULL , "
            +"local_tablename  NOT NULL );";
}
