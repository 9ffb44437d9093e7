package com.brivador.android.rtb.modules.location;

import android.content.ContentValues;
import android.content.Context;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.components.BrivaDorObjectException;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * BrivaDorLocationLog - Cache Model Object for representing the location_log table
 */
public class BrivaDorLocationLog extends BrivaDorObject<Integer> {

    public static final String TABLE_NAME = "location_log";

    /**
     * Possible values for the type column.
     */
    public static final String LOCATION_RECEIVED = "location received";
    public static final String LOCATION_REJECTED = "location rejected";
    public static final String START_GATHERING = "start gathering";
    public static final String PERMISSION_CHANGE = "permission changed";

    /**
     * type and ctime are NOT NULL, matching the checks in validateAllFields. detail and
     * location_id may be null.
     */
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE location_log (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, type TEXT NOT NULL, detail TEXT, location_id INTEGER, ctime TEXT NOT NULL)";

    private String type;
    private String detail;
    private Integer location_id;
    private String ctime;

    public BrivaDorLocationLog(Context context) {
        super(context, TABLE_NAME);
    }

    /**
     * Loads one log row. It throws when the row is missing or when location_id cannot be parsed.
     */
    public BrivaDorLocationLog(Context context, int localId) throws BrivaDorObjectException {
        super(context, TABLE_NAME);

        //Fetch the stored attributes
        HashMap<String, String> dbResult = super.getWithLocalId(localId);

        //make sure dbResult is not empty (no record exists)
        if (dbResult != null) {
            //Record exists

            //Try to populate all class fields
            try {
                //Assign class properties
                setType(dbResult.get("type"));
                // detail and location_id stay null unless the column holds a value.
                if (dbResult.containsKey("detail") && dbResult.get("detail") != null) {
                    setDetail(dbResult.get("detail"));
                }
                if (dbResult.containsKey("location_id") && dbResult.get("location_id") != null) {
                    setLocation_id(Integer.parseInt(dbResult.get("location_id")));
                }
                setCtime(dbResult.get("ctime"));
            } catch (Exception e) {
                //Log the stacktrace
                TLog.error("BrivaDorLocationLog - BrivaDorLocationLog (Constructor) - stacktrace: \n" + android.util.Log.getStackTraceString(e));
                // Any parse failure, such as a non-numeric location_id, is rethrown as
                // BrivaDorObjectException with the original message.
                throw new BrivaDorObjectException(e.getMessage());
            }

        } else {
            //Record doesn't exist
            TLog.error("No local record found with local id: " + localId);
            throw new BrivaDorObjectException("No local record found with local id: " + localId);
        }
    }

    /**
     * Defaults ctime, validates, then inserts or updates. Only validation errors are thrown;
     * database failures are logged and reported as -1.
     */
    @Override
    public long save() throws BrivaDorObjectException
    {
        // Default the creation time when none was set
        if (ctime == null)
        {
            ctime = DateTimeHelper.getInstance().dateToISO8601String(null);
        }

        //Validate all required fields before save
        validateAllFields();

        //Create a long with default value
        long localId = -1;

        // Exceptions in this block are logged and swallowed, including the insert and update
        // failures thrown below.
        try {

            //Decide to update or insert
            if (getLocalId() <= 0) {

                //Fetch the ContentValues to prepare them for SQL
                ContentValues contentValues = prepForUpsert();

                //Perform insert into DB
                localId = getDbHelper().insert(TABLE_NAME, contentValues);

                //Verify the insert executed
                if(localId == -1)
                {
                    // There was a problem inserting this record
                    TLog.error("Failed to insert new BrivaDorLocationLog object: " + this.toString());
                    throw new BrivaDorObjectException("Failed to insert new BrivaDorLocationLog object");
                }

                //Store the new local id
                setLocalId((int) localId);

            } else {


                //Fetch the ContentValues to prepare them for SQL
                ContentValues contentValues = prepForUpsert();

                //Create array with WHERE clause values
                String[] whereArgs = new String[]{String.valueOf(getLocalId())};

                //Update existing class object
                int updateResult = getDbHelper().update(TABLE_NAME, contentValues, "_id = ?", whereArgs);

                //Verify the update executed
                if(updateResult <= 0)
                {
                    // There was a problem updating this record
                    TLog.error("Unable to update entry in table ("+TABLE_NAME+") with local id " + getLocalId());
                    throw new BrivaDorObjectException("Unable to update entry in table ("+TABLE_NAME+") with local id " + getLocalId());
                }

                //Assign successful update
                localId = getLocalId();

                //Log successful save
                TLog.debug("BrivaDorLocationLog - edited entry in table ("+TABLE_NAME+") with local id " + localId);
            }
        } catch (Exception e) {
            //The update/insert failed
            //Log the stacktrace
            TLog.error("BrivaDorLocationLog - save - stacktrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return localId;
    }

    @Override
    public Object delete() {

        String[] whereArgs = new String[]{String.valueOf(getLocalId())};
        // Returns the deleted row count boxed as an Integer, where 0 means no row matched. Unlike
        // BrivaDorLocation.delete, it never returns null or this.
        return getDbHelper().delete(TABLE_NAME, "_id = ?", whereArgs);
    }

    @Override
    public JSONObject toTableJSON() {
        return null;
    }

    @Override
    public String toString() {
        return "BrivaDorLocationLog {" +
            "type='" + type + '\'' +
            ", detail='" + detail + '\'' +
            ", locationId='" + location_id + '\'' +
            ", ctime='" + ctime + '\'' +
            '}';
    }

    public static void log(String type, String detail) {
        log(type, detail, null);
    }

    /**
     * Records an entry using the application context, leaving ctime for save() to fill. Never
     * throws: errors from save are logged, and save reports database failures only as -1. The
     * caller cannot tell whether the entry was stored.
     */
    public static void log(String type, String detail, Integer locationId) {
        BrivaDorLocationLog locationlog = new BrivaDorLocationLog(BrivaDorMobile.getContext());
        locationlog.type = type; //Assign the location log type
        locationlog.detail = detail; //Assign the location log detail
        locationlog.location_id = locationId; //Assign the location id that is associated with this log
        try {
            locationlog.save();
        } catch (Exception e) {
            TLog.error("problem saving location log" + locationlog);
        }
    }

    public String getCtime() {
        return ctime;
    }

    public String getDetail() {
        return detail;
    }

    public Integer getLocation_id() {
        return location_id;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getValuesInsertStatement() {
        return "";
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setLocation_id(Integer location_id) {
        this.location_id = location_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void validateAllFields() throws BrivaDorObjectException
    {
        //Verify the type is set
        if(getType() == null)
        {
            //Type was not set
            TLog.error("BrivaDorLocationLog - validateAllFields - No type was set");
            throw new BrivaDorObjectException("Looks like you didn't set the location log type" +
                    ". Please try again.");
        }

        //Verify the ctime is set
        if(getCtime() == null)
        {
            //ctime was not set
            TLog.error("BrivaDorLocationLog - validateAllFields - No ctime was set");
            throw new BrivaDorObjectException("Looks like you didn't set the creation time" +
                    ". Please try again.");
        }
    }

    @Override
    public ContentValues prepForUpsert() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", getType());
        contentValues.put("detail", getDetail());
        // A null location_id is stored as SQL NULL.
        contentValues.put("location_id", getLocation_id());
        contentValues.put("ctime", getCtime());

        return contentValues;
    }
}
