/*
 * Reads and writes rows of the location_log table; each row has a required type and creation-time
 * string, plus optional detail text and a location id. A new entry is built with the Context-only
 * constructor, filled through the setters and written with save. save inserts when no local id is
 * set and otherwise updates the row by _id. The (Context, int) constructor loads an existing row
 * by local id, and both JSON conversions return null.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorObjectException;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds location records and any errors that were encountered during gathering process
 */
public class BrivaDorLocationLog extends BrivaDorObject {
    public static final String LOG_TAG = "BrivaDorLocationLog";
    /**
     * Name of the SQLite table used by every insert, update, delete and lookup here.
     */
    public static final String tableName = "location_log";
    private String type;
    private String detail;
    private Integer location_id;
    /**
     * Creation time kept as text and written unchanged; save requires it to be set.
     */
    private String ctime;

    /**
     * Fixed labels a caller can pass to setType; they are instance fields, so reading one needs an
     * instance.
     */
    public final String STARTLOCATIONSERVICE = "start location service";
    public final String STOPLOCATIONSERVICE = "stop location service";
    public final String PERMISSIONCHANGE = "permission changed";
    public final String STARTGATHERING = "start gathering";
    public final String STOPGATHERING = "stop gathering";
    public final String LOCATIONRECEIVED = "location received";
    public final String LOCATIONREJECTED = "location rejected";

    /**
     * Constructor
     */
    public BrivaDorLocationLog(Context c) {
        // Builds an empty entry with no local id, so its first save inserts a row.
        super(c, tableName);
    }

    /**
     * Constructor existing location log
     */
    public BrivaDorLocationLog(Context c, int localId) throws BrivaDorObjectException {
        super(c, tableName);

        // Looks the row up by _id; a null result means no such row and is turned into an
        // exception.
        HashMap<String, String> locationLogMap = super.getWithLocalId(localId);
        if (locationLogMap == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + localId);
            throw new BrivaDorObjectException("No local record found with local id: " + localId);
        }
        // Any failure while reading fields, such as a non-numeric location_id, is rethrown as
        // BrivaDorObjectException with the original message.
        try {
            setType(locationLogMap.get("type"));
            // detail and location_id are set only when the column holds a value, so absent or NULL
            // columns leave those fields null.
            if (locationLogMap.containsKey("detail") && locationLogMap.get("detail") != null) {
                setDetail(locationLogMap.get("detail"));
            }
            if (locationLogMap.containsKey("location_id") && locationLogMap.get("location_id") != null) {
                // A non-numeric value throws NumberFormatException, which the catch below turns
                // into BrivaDorObjectException.
                setLocation_id(Integer.parseInt(locationLogMap.get("location_id")));
            }
            setCtime(locationLogMap.get("ctime"));
        } catch (Exception e) {
            TLog.error("BrivaDorLocationLog", "BrivaDorLocationLog - BrivaDorLocationLog (Constructor) - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorObjectException(e.getMessage());
        }
    }

    /**
     * Missing type or ctime throws before the try. Failed inserts, failed updates and other
     * exceptions inside the try are only logged, and -1 is returned. On success it returns the new
     * or existing local id.
     */
    @Override
    public long save() throws BrivaDorObjectException {
        long localId = -1L;
        validateAllFields();

        try {
            // A local id of 0 or less means no row exists yet.
            if (getLocalId() <= 0) { // This is a brand new instance
                ContentValues cv = prepLocationLogForUpsert();
                localId = getDbHelper().insert(tableName, cv);
                if (localId == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new BrivaDorLocationLog object: " + this.toString());
                    throw new BrivaDorObjectException("Failed to insert new BrivaDorLocationLog object");
                }
                // Keeping the new id makes the next save update this row instead of inserting
                // another.
                setLocalId((int) localId);
            } else { // This is an update
                ContentValues cv = prepLocationLogForUpsert();
                String where = "_id = ?";
                String[] whereArgs = {String.valueOf(getLocalId())};
                int updateId = getDbHelper().update(tableName, cv, where, whereArgs);
                // Zero rows updated means no row has this _id.
                if (updateId <= 0) {
                    TLog.error(super.LOG_TAG, "Unable to update entry in table (" + tableName + ") with local id " + getLocalId());
                    throw new BrivaDorObjectException("Unable to update entry in table (" + tableName + ") with local id " + getLocalId());
                }
                localId = getLocalId();
                TLog.debug(super.LOG_TAG, "BrivaDorLocationLog - edited entry in table (" + tableName + ") with local id " + localId);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorLocationLog - save - stacktrace: \n" + Log.getStackTraceString(e));
        }
        return localId;
    }

    /**
     * Deletes by the current local id and returns the helper's result as an Object.
     */
    @Override
    public Object delete() throws BrivaDorObjectException {
        String where = "_id = ?";
        String[] whereArgs = {String.valueOf(getLocalId())};
        return getDbHelper().delete(tableName, where, whereArgs);
    }

    /**
     * Loads the row first, so an unknown id throws before any delete runs.
     */
    @Override
    public Object delete(int localId) throws BrivaDorObjectException {
        BrivaDorLocationLog locationLog = new BrivaDorLocationLog(getContext(), localId);
        return locationLog.delete();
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

    /**
     * Neither JSON form is produced for location logs; both return null.
     */
    @Override
    public JSONObject toApiJSONObject() {
        return null;
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorObjectException {
        return null;
    }

    /**
     * A null detail or location_id is written as SQL NULL, and ctime is stored exactly as set.
     */
    private ContentValues prepLocationLogForUpsert() {
        ContentValues cv = new ContentValues();
        cv.put("type", getType());
        cv.put("detail", getDetail());
        cv.put("location_id", getLocation_id());
        cv.put("ctime", getCtime());

        return cv;
    }

    /**
     * Only null is rejected, so an empty type or ctime string passes; detail and location_id are
     * optional.
     */
    private void validateAllFields() throws BrivaDorObjectException {
        if (getType() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorLocationLog - validateAllFields - No type was set");
            throw new BrivaDorObjectException("Looks like you didn't set the location log type. Please try again.");
        }
        if (getCtime() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorLocationLog - validateAllFields - No ctime was set");
            throw new BrivaDorObjectException("Looks like you didn't set the creation time. Please try again.");
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getLocation_id() {
        return location_id;
    }

    public void setLocation_id(Integer location_id) {
        this.location_id = location_id;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
