/*
 * Models one recorded location fix stored in the local geolocations table and exchanged with the
 * server as JSON. An object comes from one of three sources: a row loaded by local id, the
 * earliest row in an mtime range, or parsed JSON, either server-shaped or table-shaped with the
 * server form held in json_object. save then validates the fields and inserts or updates the row
 * and its mapping entry. Every setter also passes its value to setApiJSONObjectProperty, and
 * toApiJSONObject and toTableJSON build the two outgoing shapes from that state. Static helpers
 * query the same table for per-device history, rounding-adjusted time windows, unsynchronized rows
 * and removal of old rows.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorGeolocationException;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.utils.DateTimeHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries two ids: the local id, which is the row _id, and the brivador id, which is
 * the server id found through the mapping table and is 0 when no mapping exists. The choice
 * between insert and update, and the linked or unlinked split in the sync helpers, both depend on
 * these.
 */
public class BrivaDorGeolocation extends BrivaDorObject {

    private static final String LOG_TAG = "BrivaDorGeolocation";

    public static final String tableName = "geolocations"; // Name of the table this class represents

    /**
     * Keys checked only when the constructor parses server JSON, and the first absent key aborts
     * construction. This is a HashSet, so when several keys are absent, which one gets reported is
     * not fixed.
     */
    private final Set<String> apiRequiredFields = new HashSet<>(Arrays.asList(
            "id",
            "user_id",
            "latitude",
            "longitude",
            "altitude",
            "accuracy",
            "speed",
            "heading",
            "source",
            "device_identifier",
            "created"
    ));

    /**
     * Column names used in two places: to check a table-shaped JSON's root, and as the loop that
     * drives toTableJSON. A name added here needs a matching case in toTableJSON, or its default
     * branch throws. The table-JSON constructor also reads mtime, synchronized and json_object,
     * which are not in this set, so their absence shows up as a JSONException rather than the
     * missing-field message.
     */
    private final Set<String> tableFields = new HashSet<>(Arrays.asList(
            "_id",
            "user_id",
            "lat",
            "long",
            "altitude",
            "accuracy",
            "speed",
            "heading",
            "fix_age",
            "fix_time",
            "address",
            "provider",
            "device_identifier"
    ));

    /**
     * Holds the local user id, while setUserId writes the server id, looked up through the users
     * mapping, into the API JSON.
     */
    private Integer userId;
    private Double latitude;
    private Double longitude;
    private Double altitude;
    private Float accuracy;
    private Float speed;
    private Integer heading;
    private String fixAge;
    private String fixTime;
    private String address;
    private String provider;
    private String deviceIdentifier;
    /**
     * Modification time, stored as an ISO 8601 string in the mtime column and compared through
     * DATETIME() in the range queries.
     */
    private Date mTime;

    // Empty constructor
    public BrivaDorGeolocation(Context context) {
        // Leaves every field null, so save() fails validation until the setters have been called,
        // unless populatingDatabase is true.
        super(context, BrivaDorGeolocation.tableName);
    }

    // Construct from local id
    public BrivaDorGeolocation(Context context, Integer localId) throws BrivaDorGeolocationException {
        super(context, BrivaDorGeolocation.tableName);

        // Returns null when no row has this local id, which becomes the checked exception below.
        HashMap<String, String> hashMap = super.getWithLocalId(localId);
        if (hashMap == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + localId);
            throw new BrivaDorGeolocationException("No local record found with local id: " + localId);
        }

        setLocalId(localId);
        // Numeric columns are parsed from their string form. A NULL column makes parseInt throw
        // NumberFormatException and parseDouble or parseFloat throw NullPointerException, and
        // neither is caught here.
        setUserId(Integer.parseInt(hashMap.get("user_id")));
        setLatitude(Double.parseDouble(hashMap.get("lat")));
        setLongitude(Double.parseDouble(hashMap.get("long")));
        setAltitude(Double.parseDouble(hashMap.get("altitude")));
        setAccuracy(Float.parseFloat(hashMap.get("accuracy")));
        setSpeed(Float.parseFloat(hashMap.get("speed")));
        setHeading(Integer.parseInt(hashMap.get("heading")));
        setFixAge(hashMap.get("fix_age"));
        setFixTime(hashMap.get("fix_time"));
        setAddress(hashMap.get("address"));
        setProvider(hashMap.get("provider"));
        setDeviceIdentifier(hashMap.get("device_identifier"));
        setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(hashMap.get("mtime")));

        // A missing mapping entry yields null, stored as 0, the value that save, delete and the
        // sync helpers treat as not yet known to the server.
        Integer brivadorId = getDbHelper().getTsIdFromLocalId(BrivaDorGeolocation.tableName, localId);
        setBrivadorId((brivadorId == null) ? 0 : brivadorId);
    }

    // Construct from start and end timestamps
    public BrivaDorGeolocation(Context context, String startTimeString, String endTimeString) throws BrivaDorGeolocationException {
        super(context, BrivaDorGeolocation.tableName);

        // Both bounds are inclusive, and wrapping each side in DATETIME() compares normalized
        // SQLite datetimes rather than raw text.
        String whereString = "DATETIME(mtime) >= DATETIME(?) AND DATETIME(mtime) <= DATETIME(?)";
        String[] whereArgs = new String[] {
                startTimeString,
                endTimeString
        };

        // Ascending mtime with limit 1 picks the earliest row in the range; for a range holding
        // fixes at 09:58 and 10:01, the 09:58 row wins.
        String orderString = "DATETIME(mtime)";
        String limitString = "1";
        Cursor dbCursor = null;

        HashMap<String, String> hashMap = null;

        try {
            dbCursor = getDbHelper().query(BrivaDorGeolocation.tableName, null, whereString, whereArgs, orderString, limitString);

            // With limit 1 this loop runs at most once, and hashMap stays null when nothing
            // matched.
            while (dbCursor.moveToNext()) {
                hashMap = new HashMap<>();
                String [] names = dbCursor.getColumnNames();

                for (String column : names) {
                    // lat and long are read as doubles and turned into Java double text, then
                    // parsed again below; every other column is copied as a string.
                    if (column.equals("lat") || column.equals("long")) {
                        hashMap.put(column, String.valueOf(dbCursor.getDouble(dbCursor.getColumnIndex(column))));
                    } else {
                        hashMap.put(column, dbCursor.getString(dbCursor.getColumnIndex(column)));
                    }
                }
            }
        } catch (Exception e) {
            // A query failure is only logged. If it happened before any row was read, hashMap is
            // still null and the check below reports the range as empty.
            TLog.error(LOG_TAG, "Exception occurred while querying the database: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) { dbCursor.close(); }
        }

        if (hashMap == null) {
            TLog.error(super.LOG_TAG, "No local record found with a mtime between: " + startTimeString + " and " + endTimeString);
            throw new BrivaDorGeolocationException("No local record found with a mtime between: " + startTimeString + " and " + endTimeString);
        }
        
        // Unlike the local-id constructor, this one takes the id from the matched row's _id
        // column.
        setLocalId(Integer.parseInt(hashMap.get("_id")));
        setUserId(Integer.parseInt(hashMap.get("user_id")));
        setLatitude(Double.parseDouble(hashMap.get("lat")));
        setLongitude(Double.parseDouble(hashMap.get("long")));
        setAltitude(Double.parseDouble(hashMap.get("altitude")));
        setAccuracy(Float.parseFloat(hashMap.get("accuracy")));
        setSpeed(Float.parseFloat(hashMap.get("speed")));
        setHeading(Integer.parseInt(hashMap.get("heading")));
        setFixAge(hashMap.get("fix_age"));
        setFixTime(hashMap.get("fix_time"));
        setAddress(hashMap.get("address"));
        setProvider(hashMap.get("provider"));
        setDeviceIdentifier(hashMap.get("device_identifier"));
        setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(hashMap.get("mtime")));
        
        // Uses the local id that was just set from the row.
        Integer brivadorId = getDbHelper().getTsIdFromLocalId(BrivaDorGeolocation.tableName, getLocalId());
        setBrivadorId((brivadorId == null) ? 0 : brivadorId);
    }

    // JSONObject constructor
    public BrivaDorGeolocation(Context context, String jsonString, boolean fromAPI) throws BrivaDorGeolocationException {
        super(context, BrivaDorGeolocation.tableName);

        try {
            JSONObject rootJSON = null, objectJSON;

            // In table form the outer object holds column values and json_object holds the
            // server-shaped JSON as a string. In API form the whole string is the server-shaped
            // object and rootJSON stays null.
            if (!fromAPI) {
                rootJSON = new JSONObject(jsonString);
            }

            objectJSON = (fromAPI) ? new JSONObject(jsonString) : new JSONObject(rootJSON.getString("json_object"));

            // API form checks its keys on objectJSON; table form checks column names on rootJSON
            // only. The values read below all come from objectJSON in both cases, so a table-form
            // json_object must also hold latitude, longitude, altitude, accuracy, speed, heading
            // and device_identifier.
            if (fromAPI) {
                for(String field: apiRequiredFields) {
                    if (!objectJSON.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorGeolocation - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorGeolocationException("Required field missing: " + field);
                    }
                }
            } else {
                for(String field: tableFields) {
                    if (!rootJSON.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorGeolocation - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorGeolocationException("Required field missing: " + field);
                    }
                }
            }

            // Set before the setters run, since each setter below passes its value to
            // setApiJSONObjectProperty.
            setRawApiJSONObject(objectJSON);
            
            setLatitude(objectJSON.getDouble("latitude"));
            setLongitude(objectJSON.getDouble("longitude"));
            setAltitude(objectJSON.getDouble("altitude"));
            // JSON numbers are read as double and narrowed to float. For example, 4.5 becomes 4.5f
            // exactly, while 0.1 becomes the nearest float.
            setAccuracy(BigDecimal.valueOf(objectJSON.getDouble("accuracy")).floatValue());
            setSpeed(BigDecimal.valueOf(objectJSON.getDouble("speed")).floatValue());
            setHeading(objectJSON.getInt("heading"));
            // Absent optional keys get defaults: empty strings for fix_age and fix_time, and
            // unknown for address. These three fields are therefore never null after this
            // constructor.
            setFixAge(objectJSON.optString("fix_age", ""));
            setFixTime(objectJSON.optString("fix_time", ""));
            setAddress(objectJSON.optString("address", "unknown"));
            // Server JSON names this field source and table-side JSON names it provider; when
            // neither key exists, getString throws JSONException.
            setProvider(objectJSON.has("source") ? objectJSON.getString("source") : objectJSON.getString("provider"));
            setDeviceIdentifier(objectJSON.getString("device_identifier"));
            
            // Server JSON always has id after the check above. Table-side JSON sets the brivador
            // id only when json_object carries one.
            if (fromAPI || objectJSON.has("id")) { setBrivadorId(objectJSON.getInt("id")); }
            
            if (fromAPI) {
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(objectJSON.getString("created")));
            
                // A server record already stored locally gets its existing local id, so save
                // updates that row. Otherwise the local id is 0 and save inserts.
                Integer localId = getDbHelper().getLocalIdFromTsId(BrivaDorGeolocation.tableName, objectJSON.getInt("id"));
                setLocalId((localId == null) ? 0 : localId);

                // The JSON user_id is a server id. A user with no local mapping aborts
                // construction, because userId must hold a local id.
                Integer localUserId = getDbHelper().getLocalIdFromTsId("users", objectJSON.getInt("user_id"));
                if (localUserId == null) {
                    throw new BrivaDorGeolocationException("Unable to create Geolocation object; no valid local user id found");
                } else {
                    setUserId(localUserId);
                }
            } else {
                // Table form takes its ids, mtime and sync flag from the outer object;
                // synchronized is true only for the value 1.
                setLocalId(rootJSON.getInt("_id"));
                setUserId(rootJSON.getInt("user_id"));
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(rootJSON.getString("mtime")));
                setSynchronized(rootJSON.getInt("synchronized") == 1);
            }

        } catch (JSONException e) {
            // Only JSONException is converted here; runtime exceptions from the database helpers
            // propagate unchanged.
            TLog.error(super.LOG_TAG, "BrivaDorCustomField - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorGeolocationException(e.getMessage());
        }
    }

    // Methods
    @Override
    public long save() throws BrivaDorGeolocationException {
        // Full validation applies on this path.
        return save(false);
    }

    /**
     * Returns the local row id on success and -1 otherwise. With populatingDatabase true,
     * validateAllFields is skipped and null fields go straight to prepGeolocationForUpsert. The
     * Boolean is unboxed, so a null argument throws NullPointerException.
     */
    public long save(Boolean populatingDatabase) throws BrivaDorGeolocationException {

        // Validate incoming BrivaDorGeolocation object's non-nullable data members
        long rowId = -1;

        // Validation runs outside the try, so its exceptions reach the caller, whereas everything
        // thrown inside the try is caught below.
        if (!populatingDatabase) { validateAllFields(); }

        try {
            // The constructors set a local id of 0 when no local row is known, and any value of 0
            // or less means insert.
            if (getLocalId() <= 0) {
                // passed object has no local_id, so it should be added to the local database
                ContentValues values = prepGeolocationForUpsert();
                rowId = getDbHelper().insert(BrivaDorGeolocation.tableName, values);

                if (rowId == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new BrivaDorGeolocation object: " + this.toString());
                    throw new BrivaDorGeolocationException("Failed to insert new BrivaDorGeolocation object");
                }

                // The mapping entry is written with the current brivador id, 0 for an unsent fix,
                // before the local id is switched to the new row.
                getDbHelper().createMapping(BrivaDorGeolocation.tableName, this.getBrivadorId(), (int) rowId);
                this.setLocalId((int) rowId);
            }
            else {
                ContentValues values = prepGeolocationForUpsert();

                String whereString = "_id = ?";
                String[] whereArgs = new String[] {String.valueOf(getLocalId())};
                // update returns the number of rows changed; 0 means no row with this _id exists.
                int result = getDbHelper().update(BrivaDorGeolocation.tableName, values, whereString, whereArgs);
                if (result>0) {
                    rowId = getLocalId();
                    TLog.debug(super.LOG_TAG, "BrivaDorGeolocation - edited entry in table (" + BrivaDorGeolocation.tableName + ") with local id " + rowId);
                }
                else {
                    TLog.error(super.LOG_TAG, "Unable to update entry in table (" + BrivaDorGeolocation.tableName + ") with local id " + rowId);
                    throw new BrivaDorGeolocationException("Unable to update entry in table (" + BrivaDorGeolocation.tableName + ") with local id " + rowId);
                }
            }
        } catch (Exception e) {
            // Exceptions thrown inside the try, including the two BrivaDorGeolocationExceptions
            // above, are logged here and not rethrown. The caller gets rowId instead, which stays
            // -1 after a failed insert or update.
            TLog.error(BrivaDorGeolocation.LOG_TAG, "BrivaDorGeolocation - save - stacktrace: \n" + Log.getStackTraceString(e));
        }
        return rowId;
    }

    /**
     * Marks the object synchronized before saving, so prepGeolocationForUpsert writes synchronized
     * as true. Full validation still runs.
     */
    public long upsert() throws BrivaDorGeolocationException {

        setSynchronized(true);
        return save();
    }

    /**
     * Deletes any mapping entry first and then the row. Returns this on success, and null when the
     * row delete removes nothing, or when a server id exists and the mapping delete removes nothing.
     * In that last case the geolocation row is left in place.
     */
    @Override
    public Object delete() throws BrivaDorGeolocationException {
        // The mapping entry is always removed; a synchronized object must have one
        int infoRowId = getDbHelper().delete("mapping", "local_id = ? AND local_tablename = '" + BrivaDorGeolocation.tableName + "'", new String[]{String.valueOf(this.getLocalId())});
        // A brivador id of 0 means no mapping was expected, so a zero delete count only stops the
        // method for objects known to the server.
        if (this.getBrivadorId() != 0 && infoRowId == 0) {
            TLog.info(LOG_TAG, "No mapping entry for local location id " + this.getLocalId());
            return null;
        }
        // Delete the locations row
        String whereString = "_id = ?";
        String[] whereArgs = new String[] {String.valueOf(getLocalId())};
        // delete returns the count of removed rows; 0 means no row had this local id.
        int rowId = getDbHelper().delete(BrivaDorGeolocation.tableName, whereString, whereArgs);
        if (rowId > 0) {
            TLog.info(LOG_TAG, "Deleted local location id " + this.getLocalId());
        } else {
            TLog.error(LOG_TAG, "Problem deleting locations row for local location id " + this.getLocalId());
            return null;
        }
        return this;
    }

    @Override
    public Object delete(int localId) throws BrivaDorGeolocationException {
        // The row is loaded first, so a missing local id throws from the constructor instead of
        // returning null.
        return (new BrivaDorGeolocation(getContext(), localId)).delete();
    }

    @Override
    public String toString() {
        // The local id and brivador id are not included in this text.
        return "BrivaDorGeolocation {" +
                "userId='" + userId + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", altitude='" + altitude + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", speed='" + speed + '\'' +
                ", heading='" + heading + '\'' +
                ", fixAge='" + fixAge + '\'' +
                ", fixTime='" + fixTime + '\'' +
                ", address='" + address + '\'' +
                ", provider='" + provider + '\'' +
                ", deviceIdentifier='" + deviceIdentifier + '\'' +
                ", mtime='" + getMTime() + '\'' +
                '}';
    }

    /**
     * Method toApiJSONObject
     * removes extra fields that the API does not want.
     */
    @Override
    public JSONObject toApiJSONObject() {
        //Modify the sub data to prep for API
        JSONObject geolocationObjectJSON;
        try {
            // Round-tripping through text gives a separate copy, so the removals below leave the
            // stored raw JSON as it was. If parsing fails, the stored object itself is edited.
            geolocationObjectJSON = new JSONObject(getRawApiJSONObject().toString());
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to copy the API JSON object");
            geolocationObjectJSON = getRawApiJSONObject();
        }
        // Drops keys kept only for local storage. lat and long are table column names; the server
        // keys latitude and longitude stay.
        geolocationObjectJSON.remove("fix_age");
        geolocationObjectJSON.remove("fix_time");
        geolocationObjectJSON.remove("address");
        geolocationObjectJSON.remove("lat");
        geolocationObjectJSON.remove("long");
        try {
            // remove returns the old value, so each put renames in one step: provider becomes
            // source and mtime becomes created.
            geolocationObjectJSON.put("source", geolocationObjectJSON.remove("provider"));
            geolocationObjectJSON.put("created", geolocationObjectJSON.remove("mtime"));
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to remove and rename fields");
        }

        return geolocationObjectJSON;
    }

    /**
     * Builds a row-shaped JSON keyed by tableFields; HashSet order does not matter for a
     * JSONObject. A null member goes through put(String, Object) and removes the key, and the
     * table-JSON constructor then rejects the result. A NaN or infinite number makes put throw,
     * which is reported as BrivaDorGeolocationException.
     */
    @Override
    public JSONObject toTableJSON() throws BrivaDorGeolocationException {
        JSONObject rootObject = new JSONObject();
        try {
            for (String field: this.tableFields) {
                switch (field) {
                    case "_id":
                        rootObject.put(field, this.getLocalId());
                        break;
                    case "user_id":
                        rootObject.put(field, this.getUserId());
                        break;
                    case "lat":
                        rootObject.put(field, this.getLatitude());
                        break;
                    case "long":
                        rootObject.put(field, this.getLongitude());
                        break;
                    case "altitude":
                        rootObject.put(field, this.getAltitude());
                        break;
                    case "accuracy":
                        rootObject.put(field, this.getAccuracy());
                        break;
                    case "speed":
                        rootObject.put(field, this.getSpeed());
                        break;
                    case "heading":
                        rootObject.put(field, this.getHeading());
                        break;
                    case "fix_age":
                        rootObject.put(field, this.getFixAge());
                        break;
                    case "fix_time":
                        rootObject.put(field, this.getFixTime());
                        break;
                    case "address":
                        rootObject.put(field, this.getAddress());
                        break;
                    case "provider":
                        rootObject.put(field, this.getProvider());
                        break;
                    case "device_identifier":
                        rootObject.put(field, this.getDeviceIdentifier());
                        break;
                    // Reached only when tableFields holds a name without a case above.
                    default:
                        TLog.error(LOG_TAG, "GeolocationTable column (" + field + ") not being handled in toTableJSON().");
                        throw new BrivaDorGeolocationException("GeolocationTable column (" + field + ") not being handled in toTableJSON().");
                }
            }
        } catch (JSONException e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to return toTableJSON data!");
            throw new BrivaDorGeolocationException("Exception occurred attempting to return toTableJSON data!");
        }
        return rootObject;
    }

    /**
     * Builds the column values for both insert and update. _id is left out, so an insert gets a
     * new id and an update keeps the existing one. lat, long, altitude and accuracy are stored as
     * text through String.valueOf, which turns a null member into the text null, while speed and
     * heading keep their numeric types.
     */
    private ContentValues prepGeolocationForUpsert() {
        ContentValues values = new ContentValues();
        values.put("user_id", this.getUserId());
        values.put("lat", String.valueOf(this.getLatitude()));
        values.put("long", String.valueOf(this.getLongitude()));
        values.put("altitude", String.valueOf(this.getAltitude()));
        values.put("accuracy", String.valueOf(this.getAccuracy()));
        values.put("speed", this.getSpeed());
        values.put("heading", this.getHeading());
        values.put("fix_age", this.getFixAge());
        values.put("fix_time", this.getFixTime());
        values.put("address", this.getAddress());
        values.put("provider", this.getProvider());
        values.put("device_identifier", this.getDeviceIdentifier());
        // The whole raw API JSON is kept in json_object, which the table-JSON constructor later
        // parses back.
        values.put("json_object", this.getRawApiJSONObject().toString());
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
        // Stored from isSynchronized; the sync queries compare this column with 0.
        values.put("synchronized", this.isSynchronized());

        return values;
    }

    /**
     * Checks the fields in a fixed order and throws on the first null one. Values are not
     * range-checked, so an empty string or a latitude of 500 passes.
     */
    private void validateAllFields() throws BrivaDorGeolocationException {

        if (this.getUserId() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No user id was set");
            throw new BrivaDorGeolocationException("Looks like you didn't choose a user id. Please fix and try again.");
        }

        // Loading the user fails if no local user exists with this id
        try {
            // The loaded user is discarded; only whether construction throws matters.
            new BrivaDorUser(BrivaDorMobile.getContext(), this.getUserId().intValue());
        } catch (BrivaDorUserException e) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - Invalid user id chosen");
            throw new BrivaDorGeolocationException("Looks like you selected a user id that doesn't exist. Please fix and try again");
        }

        if (this.getLatitude() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No latitude was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set a latitude . Please fix and try again.");
        }

        if (this.getLongitude() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No longitude was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set a longitude. Please fix and try again.");
        }

        if (this.getAltitude() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No altitude was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set an altitude. Please fix and try again.");
        }

        if (this.getAccuracy() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No accuracy was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set an accuracy. Please fix and try again.");
        }

        if (this.getSpeed() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No speed was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set a speed. Please fix and try again.");
        }

        if (this.getHeading() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No heading was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set a heading. Please fix and try again.");
        }

        if (this.getFixAge() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No fix age  was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set a fix age. Please fix and try again.");
        }

        if (this.getFixTime() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No fix time was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set a fix time. Please fix and try again.");
        }

        if (this.getAddress() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No address was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set an address. Please fix and try again.");
        }

        if (this.getProvider() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No provider was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set a provider. Please fix and try again.");
        }

        if (this.getDeviceIdentifier() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No device identifier was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set a device identifier. Please fix and try again.");
        }

        if (this.getMTime() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorGeolocation - validateAllFields - No mtime was set");
            throw new BrivaDorGeolocationException("Looks like you didn't set the modified time. Please fix and try again.");
        }
    }

    // Static method for getting the last location for the device identifier
    public static BrivaDorGeolocation getLastLocationFromDevice(int currentLocationId) {
        // Returns the newest row for this device's identifier other than currentLocationId, or
        // null when there is none or the query fails. Rows are ordered by raw mtime text, not
        // DATETIME(), so the order relies on mtime strings sorting in time order.
        BrivaDorGeolocation lastDeviceLocation = null;

        //Get the most recent id for this device from the database
        Cursor dbCursor = null;
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        String query = "SELECT _id FROM geolocations WHERE device_identifier = ? AND _id != ? ORDER BY mtime DESC LIMIT 1";
        String[] args = new String[] {
                dataHelper.getDeviceIdentifier(),
                String.valueOf(currentLocationId)
        };

        try {

            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.rawQuery(query, args);

            // LIMIT 1 means at most one iteration; a failing load is caught below and leaves the
            // result null.
            while (dbCursor.moveToNext()) {
                int id = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                lastDeviceLocation = new BrivaDorGeolocation(BrivaDorMobile.getContext(), id);
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) { dbCursor.close(); } // always close cursor
        }

        return lastDeviceLocation;
    }

    /**
     * True when at least one row's mtime lies between the calculated start and calculated end from
     * getAcceptableLocationDisplayInformation, inclusive. Only BrivaDorGeolocationException means
     * none; other exceptions propagate.
     */
    public static boolean doLocationsExistBetweenTimePeriod(String jobStartTimeString, String jobEndTimeString) {

        // Uses the rounded and padded calculated bounds, not the raw job times.
        HashMap<String, String> displayInfo = BrivaDorGeolocation.getAcceptableLocationDisplayInformation(jobStartTimeString, jobEndTimeString);

        // now see if a location exists within the calculated range
        String startTimeString = displayInfo.get("calculatedStartTimeString");
        String endTimeString = displayInfo.get("calculatedEndTimeString");
        boolean geoExistsOnAndroid = false;

        try {
            // The constructed object is discarded; only whether a row exists in the range matters.
            new BrivaDorGeolocation(BrivaDorMobile.getContext(), startTimeString, endTimeString);
            geoExistsOnAndroid = true;

        } catch (BrivaDorGeolocationException e) {
            // no local location in this range
            geoExistsOnAndroid = false;
        }

        return geoExistsOnAndroid;
    }

    /**
     * Widens a job's start and end by the rounding settings and a fixed padding. It returns the
     * calculated start and end as ISO 8601 strings, plus four window edges as epoch-millisecond
     * strings. With rounding off, a start of 10:00:00 and an end of 12:00:00 give a calculated
     * range of 10:00:00 to 12:02:30, a start window of 10:00:00 to 10:02:30 and an end window of
     * 11:57:30 to 12:02:30.
     */
    public static HashMap<String, String> getAcceptableLocationDisplayInformation(String jobStartTimeString, String jobEndTimeString) {

        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        // if we don't have an end time, set it to now.
        if (jobEndTimeString == null || jobEndTimeString.isEmpty()) {
            // An empty string counts as missing, not only null.
            jobEndTimeString = dateTimeHelper.dateToISO8601String(null);
        }

        // how far out to grab locations out, set to 2 and half minutes.
        int graceTime = 150000;
        // The same 150000 ms as graceTime, used as padding on both end-window edges and on the
        // calculated end.
        int endTime = 150000;

        Date startDate = dateTimeHelper.dateObjectFromISO8601(jobStartTimeString);
        Date endDate = dateTimeHelper.dateObjectFromISO8601(jobEndTimeString);

        // All six values start at the parsed bounds in epoch milliseconds. Only the two calculated
        // values become ISO strings; the window edges are returned as numbers.
        long startTimeWindowLeft = startDate.getTime();
        long startTimeWindowRight = startDate.getTime();
        long endTimeWindowLeft = endDate.getTime();
        long endTimeWindowRight = endDate.getTime();
        long calculatedStartTime = startDate.getTime();
        long calculatedEndTime = endDate.getTime();

        //rounding starts

        if (BrivaDorSetting.isRoundingInstalled()) {
            BrivaDorSetting roundIn = BrivaDorSetting.getSetting("rounding", "round_in");
            BrivaDorSetting roundInDirection = BrivaDorSetting.getSetting("rounding", "round_in_direction");
            // Minute counts are parsed with Long.valueOf, so non-numeric text throws
            // NumberFormatException out of this method.
            long roundIn_roundInMin = Long.valueOf(BrivaDorSetting.getSetting("rounding", "round_in_min").getValue());
            BrivaDorSetting roundOut = BrivaDorSetting.getSetting("rounding", "round_out");
            BrivaDorSetting roundOutDirection = BrivaDorSetting.getSetting("rounding", "round_out_direction");
            long roundOut_roundOutMin = Long.valueOf(BrivaDorSetting.getSetting("rounding", "round_out_min").getValue());

            //in rounding
            if (roundIn.getValue().equals("1")) {
                // Up moves the calculated start and the left edge earlier by the whole interval;
                // with 15 minutes, 10:00:00 becomes 09:45:00.
                if (roundInDirection.getValue().equalsIgnoreCase("up")) {
                    calculatedStartTime = calculatedStartTime - (roundIn_roundInMin * 60 * 1000);
                    startTimeWindowLeft = calculatedStartTime;
                }else if (roundInDirection.getValue().equalsIgnoreCase("nearest")) {
                    // Nearest widens by half the interval on each side: 15 minutes gives a
                    // calculated start of 09:52:30 and a right edge of 10:07:30 before padding.
                    // The product is a long, so odd minute counts still halve exactly in
                    // milliseconds.
                    calculatedStartTime = calculatedStartTime - (roundIn_roundInMin * 60 * 1000 / 2);
                    startTimeWindowLeft = calculatedStartTime;
                    startTimeWindowRight = startTimeWindowRight + (roundIn_roundInMin * 60 * 1000 / 2);
                }else if (roundInDirection.getValue().equalsIgnoreCase("down")) {
                    // Down leaves the calculated start unchanged and only pushes the right edge
                    // later by the whole interval.
                    startTimeWindowRight = startTimeWindowRight + (roundIn_roundInMin * 60 * 1000);
                }
            }

            //out rounding
            if (roundOut.getValue().equals("1")) {
                // Nearest adds half the interval to the calculated end and the right edge, and
                // moves the left edge earlier by the same half.
                if (roundOutDirection.getValue().equalsIgnoreCase("nearest")) {
                    calculatedEndTime = calculatedEndTime + (roundOut_roundOutMin * 60 * 1000 / 2);
                    endTimeWindowRight = calculatedEndTime;
                    endTimeWindowLeft = endTimeWindowLeft - (roundOut_roundOutMin * 60 * 1000 / 2);
                } else if (roundOutDirection.getValue().equalsIgnoreCase("up")) {
                    // Up only moves the left edge earlier; the calculated end stays at the job
                    // end.
                    endTimeWindowLeft = endTimeWindowLeft - (roundOut_roundOutMin * 60 * 1000);
                } else if (roundOutDirection.getValue().equalsIgnoreCase("down")) {
                    // Down pushes the calculated end and the right edge later by the whole
                    // interval. With 15 minutes, 12:00:00 becomes 12:15:00, then 12:17:30 after
                    // padding.
                    calculatedEndTime = calculatedEndTime + (roundOut_roundOutMin * 60 * 1000);
                    endTimeWindowRight = calculatedEndTime;
                }
            }
        }

        // Padding applies whether or not rounding is installed. The start window only grows to the
        // right and the calculated start is never padded, while the calculated end always gains
        // 150000 ms.
        startTimeWindowRight = startTimeWindowRight + graceTime;
        endTimeWindowRight = endTimeWindowRight + endTime;
        endTimeWindowLeft = endTimeWindowLeft - endTime;
        calculatedEndTime = calculatedEndTime + endTime;

        //rounding ends

        startDate.setTime(calculatedStartTime);
        // startDate and endDate are local to this method and are overwritten here with the
        // calculated times.
        endDate.setTime(calculatedEndTime);

        String calculatedStartTimeString = dateTimeHelper.dateToISO8601String(startDate);
        String calculatedEndTimeString = dateTimeHelper.dateToISO8601String(endDate);

        HashMap<String, String> displayInfo = new HashMap<String, String>();
        displayInfo.put("calculatedStartTimeString", calculatedStartTimeString);
        displayInfo.put("calculatedEndTimeString", calculatedEndTimeString);
        // Window edges are epoch-millisecond longs as text, so callers must parse them back as
        // long.
        displayInfo.put("startTimeWindowRight", String.valueOf(startTimeWindowRight));
        displayInfo.put("startTimeWindowLeft", String.valueOf(startTimeWindowLeft));
        displayInfo.put("endTimeWindowRight", String.valueOf(endTimeWindowRight));
        displayInfo.put("endTimeWindowLeft", String.valueOf(endTimeWindowLeft));

        return displayInfo;
    }

    /**
     * Returns every row for the device whose mtime lies in the inclusive range, oldest first, each
     * reloaded through the local-id constructor. An exception on any row stops the loop, and the
     * rows gathered before it are still returned.
     */
    public static ArrayList<BrivaDorGeolocation> getLocationsForDeviceIdentifier(String deviceIdentifier, String startTimeString, String endTimeString) {
        ArrayList<BrivaDorGeolocation> locations = new ArrayList<>();

        String[] columns = new String[]{
                "_id"
        };

        String whereString = "device_identifier = ? AND datetime(mtime) >= datetime(?) AND datetime(mtime) <= datetime(?)";
        String[] whereArgs = new String[]{
                deviceIdentifier,
                startTimeString,
                endTimeString
        };
        String orderBy = "datetime(mtime) ASC";

        Cursor dbCursor = null;
        // Gather all locations from the locations table with start and end times between
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.query(BrivaDorGeolocation.tableName, columns, whereString, whereArgs, orderBy);

            BrivaDorGeolocation location;
            while (dbCursor.moveToNext()) {
                int id = dbCursor.getInt(dbCursor.getColumnIndex("_id"));

                location = new BrivaDorGeolocation(BrivaDorMobile.getContext(), id);

                locations.add(location);
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            } // always close cursor
        }

        return locations;
    }

    /**
     * Returns each distinct device identifier that has at least one row in the inclusive mtime
     * range; GROUP BY removes duplicates and the list is sorted by identifier. The list is empty
     * when nothing matches or the query fails.
     */
    public static ArrayList<String> getDeviceIdentifierForTimePeriod(String startTimeString, String endTimeString) {
        ArrayList<String> dIDs = new ArrayList<>();

        Cursor dbCursor = null;

        String queryString = "SELECT device_identifier FROM geolocations WHERE DATETIME(mtime) >= DATETIME(?) AND DATETIME(mtime) <= DATETIME(?) GROUP BY device_identifier ORDER BY device_identifier";
        String[] whereArgs = new String[] {
                startTimeString,
                endTimeString
        };

        // Gather all device locations in a provided period from the locations table
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.rawQuery(queryString, whereArgs);

            while (dbCursor.moveToNext()) {
                String dID = dbCursor.getString(dbCursor.getColumnIndex("device_identifier"));
                dIDs.add(dID);
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return dIDs;
    }

    /**
     * Collects rows with synchronized 0, leaving out the row whose id is stored in the
     * locationEngineActiveLocationId preference. With shouldReturnLinkedRows true it keeps only
     * rows that have a brivador id, and with false only rows without one, so the two calls split
     * the same set.
     */
    public static ArrayList<BrivaDorGeolocation> getAllUnsynchronizedGeolocationsRows(boolean shouldReturnLinkedRows) {
        ArrayList<BrivaDorGeolocation> unsyncedGeoLocationRows = new ArrayList<BrivaDorGeolocation>();
        Context context = BrivaDorMobile.getContext();

        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        // -1 is used when the preference is absent.
        String locationId = dataHelper.getPreference("locationEngineActiveLocationId", "-1");

        String selectString = "_id";
        String[] columns = new String[]{
                selectString
        };

        String whereString = "_id != ? AND synchronized = ?";
        String[] whereArgs = new String[]{
                locationId,
                "0"
        };

        Cursor dbCursor = null;
        BrivaDorGeolocation geoLocation;

        // Gather all entries from the geolocations table that are currently in an unsynchronized state
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);
            dbCursor = dbHandler.query(BrivaDorGeolocation.tableName, columns, whereString, whereArgs, null);

            while (dbCursor.moveToNext()) {
                int id = dbCursor.getInt(dbCursor.getColumnIndex("_id"));

                // Each row is loaded in full only to read its brivador id; a load failure ends the
                // loop through the catch below.
                geoLocation = new BrivaDorGeolocation(context, id);

                // return either only mapped rows or only unmapped rows
                if (shouldReturnLinkedRows) {
                    if (geoLocation.getBrivadorId() != 0) {
                        unsyncedGeoLocationRows.add(geoLocation);
                    }
                } else {
                    if (geoLocation.getBrivadorId() == 0) {
                        unsyncedGeoLocationRows.add(geoLocation);
                    }
                }

            }

        } catch (Exception e) {
            BrivaDorDataHelper dataHelper2 = new BrivaDorDataHelper(BrivaDorMobile.getContext());
            // The exception message goes through getJSONObjectOrNull before being logged as a sync
            // error for this table.
            JSONObject json = dataHelper2.getJSONObjectOrNull(e.getMessage());

            TLog.logSyncError(context, LOG_TAG, "Exception occurred attempting to query the database!", null, json, null, BrivaDorGeolocation.tableName);
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) { dbCursor.close(); } // always close cursor
        }

        return unsyncedGeoLocationRows;
    }

    public static ArrayList<BrivaDorGeolocation> getAllUnsynchronizedAddedGeolocatiomRows() {
        // Unsynchronized rows that have no server mapping yet.
        return getAllUnsynchronizedGeolocationsRows(false);
    }

    /**
     * True when any row has synchronized 0. Unlike getAllUnsynchronizedGeolocationsRows, this
     * counts the active location row too. Errors give false.
     */
    public static boolean areUnsynchronizedItems() {

        String selectString = "COUNT(*) AS count";
        String[] columns = new String[]{
                selectString
        };

        String whereString = "synchronized = 0";
        String[] whereArgs = null;
        Cursor dbCursor = null;

        // Count entries in the geolocations table that are currently in an unsynchronized state
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.query(BrivaDorGeolocation.tableName, columns, whereString, whereArgs, null);

            // COUNT(*) with no grouping yields exactly one row, so the loop runs once and returns
            // true as soon as the count is positive.
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    if (dbCursor.getInt(dbCursor.getColumnIndex("count")) > 0) {
                        TLog.debug(LOG_TAG, "Unsynced items in " + BrivaDorGeolocation.tableName + " table: " + dbCursor.getInt(dbCursor.getColumnIndex("count")));
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!: \n" + Log.getStackTraceString(e));
            return false;
        } finally{
            if (dbCursor != null) { dbCursor.close(); } // always close cursor
        }

        return false;
    }

    /**
     * Deletes every row whose mtime is at or before three calendar months ago, together with its
     * mapping entry.
     */
    public static void cleanUpLocations() {

        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

        // 3 months ago
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);

        String threeMonthAgoString = dateTimeHelper.dateToISO8601String(calendar.getTime());

        String locationsTableString = BrivaDorGeolocation.tableName;

        String whereString = "DATETIME(mtime) <= DATETIME(?)";
        String[] whereArgs = new String[] {
                threeMonthAgoString
        };

        Cursor dbCursor = null;

        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.query(locationsTableString, null, whereString, whereArgs, null);

            String localIdString = "_id";
            // getCount is the number of rows about to be deleted, logged before the loop starts.
            if (dbCursor.getCount() > 0) {

                TLog.debug(LOG_TAG, "[Database Cleanup] Deleting " + dbCursor.getCount() + " location records...");

                BrivaDorDbHandler dbHandlerDelete;
                while (dbCursor.moveToNext()) {
                    String localId = dbCursor.getString(dbCursor.getColumnIndex(localIdString));

                    // whereString and whereArgs are reused for the per-row deletes; the select
                    // that used the old values has already run.
                    whereString = localIdString + " = ?";
                    whereArgs = new String[]{localId};

                    dbHandlerDelete = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
                    // Each row is removed first and its mapping entry second; an exception stops
                    // the loop and leaves later rows in place.
                    dbHandlerDelete.delete(locationsTableString, whereString, whereArgs);

                    String whereString2 = "local_tablename = ? AND local_id = ?";
                    String[] whereArgs2 = new String[]{locationsTableString, localId};

                    BrivaDorDbHandler dbHandler2 = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
                    dbHandler2.delete("mapping", whereString2, whereArgs2);
                }
                TLog.debug(LOG_TAG, "[Database Cleanup] Finished location cleanup");
            }

        } catch (Exception e) {
            TLog.error(LOG_TAG, "Exception occurred attempting to query the database!: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) { dbCursor.close(); } // always close cursor
        }
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Keeps the local id in the field but writes the server id, looked up through the users
     * mapping, into the API JSON.
     */
    public BrivaDorGeolocation setUserId(Integer userId) {
        this.userId = userId;
        setApiJSONObjectProperty("user_id", this.getDbHelper().getTsIdFromLocalId("users", userId));
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Mirrored under the server key latitude, while the table column is lat.
     */
    public BrivaDorGeolocation setLatitude(Double latitude) {
        this.latitude = latitude;
        setApiJSONObjectProperty("latitude", latitude);
        return this;
    }

    public Double getLongitude() {
        return longitude;
    }

    public BrivaDorGeolocation setLongitude(Double longitude) {
        this.longitude = longitude;
        setApiJSONObjectProperty("longitude", longitude);
        return this;
    }

    public Double getAltitude() {
        return altitude;
    }

    public BrivaDorGeolocation setAltitude(Double altitude) {
        this.altitude = altitude;
        setApiJSONObjectProperty("altitude", altitude);
        return this;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    /**
     * Accuracy and speed are floats here; the JSON constructor reads them as double and narrows
     * them again.
     */
    public BrivaDorGeolocation setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
        setApiJSONObjectProperty("accuracy", accuracy);
        return this;
    }

    public Float getSpeed() {
        return speed;
    }

    public BrivaDorGeolocation setSpeed(Float speed) {
        this.speed = speed;
        setApiJSONObjectProperty("speed", speed);
        return this;
    }

    public Integer getHeading() {
        return heading;
    }

    public BrivaDorGeolocation setHeading(Integer heading) {
        this.heading = heading;
        setApiJSONObjectProperty("heading", heading);
        return this;
    }

    public String getFixAge() {
        return fixAge;
    }

    /**
     * fix_age, fix_time and address are mirrored into the API JSON as well, and toApiJSONObject
     * removes them from its outgoing copy.
     */
    public BrivaDorGeolocation setFixAge(String fixAge) {
        this.fixAge = fixAge;
        setApiJSONObjectProperty("fix_age", fixAge);
        return this;
    }


    public String getFixTime() {
        return fixTime;
    }

    public BrivaDorGeolocation setFixTime(String fixTime) {
        this.fixTime = fixTime;
        setApiJSONObjectProperty("fix_time", fixTime);
        return this;
    }

    public String getAddress() {
        return address;
    }

    public BrivaDorGeolocation setAddress(String address) {
        this.address = address;
        setApiJSONObjectProperty("address", address);
        return this;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Mirrored under provider, which toApiJSONObject renames to source.
     */
    public BrivaDorGeolocation setProvider(String provider) {
        this.provider = provider;
        setApiJSONObjectProperty("provider", provider);
        return this;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public BrivaDorGeolocation setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
        setApiJSONObjectProperty("device_identifier", deviceIdentifier);
        return this;
    }

    @Override
    public Date getMTime() {
        return mTime;
    }

    @Override
    public BrivaDorGeolocation setMTime(Date mTime) {
        this.mTime = mTime;
        // The date is mirrored as an ISO 8601 string.
        setApiJSONObjectProperty(this.camelToSnake("mtime"), DateTimeHelper.getInstance().dateToISO8601String(mTime));
        return this;
    }
}
