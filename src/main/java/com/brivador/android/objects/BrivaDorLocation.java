/*
 * Represents a stored place: its address text, coordinates, map place id and active flag. An
 * instance can be built empty, loaded from a local "locations" row by local id, or built from
 * server JSON, and save, upsert and delete then write it back. Each setter updates its field and
 * also passes the value to setApiJSONObjectProperty under its API key, so the JSON copy written by
 * prepLocationForUpsert follows the fields. Static helpers manage the location_mapping table,
 * whose rows pair a location's local id with another object's local id and table name and carry
 * active and is_linked flags. getNearbyLocationData narrows locations to a latitude/longitude box,
 * measures exact distances, sorts them nearest first and expands each one into the object ids
 * mapped to it.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorLocationException;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the BrivaDorObject base for the local id, brivadorId, mtime, synchronized flag, raw
 * API JSON and database helper, and reads and writes them only through the inherited accessors.
 */
public class BrivaDorLocation
        extends BrivaDorObject {

    /**
     * This tag is used only by getLocationMappingLocalId; the other methods log with super.LOG_TAG
     * or with the literal class name.
     */
    private static final String LOG_TAG = "BrivaDorLocation";
    /**
     * The same "locations" string is also written as a literal in the constructors, in save,
     * delete and in the raw SQL queries, so renaming the table means changing every one of them.
     */
    public static final String tableName = "locations";
    /**
     * The queries in this class use its columns local_location_id, local_obj_id, local_tablename,
     * is_linked (written as 1 or 0) and active (written as the text "true" or "false").
     */
    private static final String mappingTableName = "location_mapping";
    /**
     * Every constructor builds the same six keys, but only the JSON constructor checks them,
     * before it reads any value.
     */
    private final Set<String> apiRequiredFields;
    private boolean active;
    private String addr1;
    private String addr2;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String label;
    private String notes;
    /**
     * Boxed so that null can mean "not set"; validateAllFields rejects a null latitude or
     * longitude before a validated save.
     */
    private Double latitude;
    private Double longitude;
    private String googleMapsPlaceId;
    /**
     * Distance in meters, filled only by getNearbyLocationData; it is never saved or put into the
     * JSON, so it is null on every other instance.
     */
    private Float distanceToCurrentLocation;

    /**
     * The new object has null latitude, longitude and place id, so save() with validation throws
     * until all three are set.
     */
    public BrivaDorLocation(Context context) {
        super (context, "locations");
        apiRequiredFields = new HashSet<>(Arrays.asList("id", "active", "latitude", "longitude", "place_id", "last_modified"));
    }

    /**
     * Loads a stored row by its local id, and throws BrivaDorLocationException when no row has that
     * id.
     */
    public BrivaDorLocation(Context context, Integer localId) throws BrivaDorLocationException {
        super (context, "locations");
        apiRequiredFields = new HashSet<>(Arrays.asList("id", "active", "latitude", "longitude", "place_id", "last_modified"));

        // The result maps column names to string values, or is null when no row has this local id.
        HashMap<String, String> record = super.getWithLocalId(localId);

        if (record == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + localId);
            throw new BrivaDorLocationException("No local record found with local id: " + localId);
        } else {
            setLocalId(localId);
            // parseBoolean is true only for "true" in any letter case, so the "true"/"false" text
            // written by prepLocationForUpsert reads back correctly and any other text or null
            // reads as false.
            setActive(Boolean.parseBoolean(record.get("active")));
            setAddr1(record.get("addr1"));
            setAddr2(record.get("addr2"));
            setCity(record.get("city"));
            setState(record.get("state"));
            setZip(record.get("zip"));
            setCountry(record.get("country"));
            setLabel(record.get("label"));
            setNotes(record.get("notes"));
            // The latitude and longitude columns must hold parseable numbers. parseDouble throws
            // on null or other text, and that exception is not a BrivaDorLocationException.
            setLatitude(Double.parseDouble(record.get("latitude")));
            setLongitude(Double.parseDouble(record.get("longitude")));
            setGoogleMapsPlaceId(record.get("google_maps_place_id"));

            // prepLocationForUpsert stores mtime as an ISO 8601 string, and the same helper parses
            // it back here.
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(record.get("mtime")));

            // When the row has no mapping, brivadorId stays 0, and delete() uses that value to skip
            // the mapping deletion.
            Integer brivadorId = this.getDbHelper().getTsIdFromLocalId("locations", localId);
            setBrivadorId(brivadorId == null ? 0 : brivadorId);
        }

    }

    /**
     * Builds a location from server JSON. Address fields default to "" when absent, and a missing
     * required key or a value of the wrong type becomes a BrivaDorLocationException.
     */
    public BrivaDorLocation(Context context, String jsonString)
            throws BrivaDorLocationException {
        super (context, "locations");
        apiRequiredFields = new HashSet<>(Arrays.asList("id", "active", "latitude", "longitude", "place_id", "last_modified"));
        try {
            // A string that is not a JSON object throws JSONException here, which the catch below
            // turns into a BrivaDorLocationException.
            JSONObject locationApiJSON = new JSONObject(jsonString);
            /*
            Loop through the list of required fields to ensure all of them are present.
             */
            for (String field : apiRequiredFields) {
                if (!locationApiJSON.has(field)) {
                    TLog.error(super.LOG_TAG, "BrivaDorLocation - Constructor - Not all required fields are present (" + field + ").");
                    throw new BrivaDorLocationException("Required field missing: " + field);
                }
            }
            // The raw object is stored before the setters run, since each setter also hands its
            // value to setApiJSONObjectProperty.
            setRawApiJSONObject(locationApiJSON);
            // org.json's getBoolean accepts a JSON boolean or the strings "true"/"false" in any
            // case; anything else throws JSONException.
            setActive(locationApiJSON.getBoolean("active"));
            // optString with a "" default means an absent address field becomes "" instead of
            // null, so these columns are saved as empty text.
            setAddr1(locationApiJSON.optString("addr1", ""));
            setAddr2(locationApiJSON.optString("addr2", ""));
            setCity(locationApiJSON.optString("city", ""));
            setState(locationApiJSON.optString("state", ""));
            setZip(locationApiJSON.optString("zip", ""));
            setCountry(locationApiJSON.optString("country", ""));
            setLabel(locationApiJSON.optString("label", ""));
            setNotes(locationApiJSON.optString("notes", ""));
            // getDouble throws JSONException for a value that cannot be read as a number, for
            // example "abc".
            setLatitude(locationApiJSON.getDouble("latitude"));
            setLongitude(locationApiJSON.getDouble("longitude"));
            setGoogleMapsPlaceId(locationApiJSON.optString("place_id"));
            // Since "id" is one of the required keys, this branch always runs once the loop above
            // has passed.
            if (locationApiJSON.has("id")) {
                setBrivadorId(locationApiJSON.getInt("id"));
            }
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(locationApiJSON.getString("last_modified")));
            // Looks up whether this server id already has a local row. For example, id 42 already
            // stored as local row 7 gives localId 7, so save() updates row 7; an unknown id gives
            // 0, so save() inserts.
            Integer localId = this.getDbHelper().getLocalIdFromTsId("locations", locationApiJSON.getInt("id"));
            setLocalId(localId != null ? localId : 0);

        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "BrivaDorLocation - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            // Only the message is passed on; the JSONException itself is not attached to the new
            // exception.
            throw new BrivaDorLocationException(e.getMessage());
        }
    }

    /**
     * Saves or upserts a row into the database, based on whether the object has a zero localId or not.
     * <p/>
     * Does not set the synchronized flag to true when saving the local row as default behavior.
     *
     * @return Local ID of row saved in DB.
     */
    @Override
    public long save()
            throws BrivaDorLocationException {
        // Delegates to save(false), so the default path always runs validateAllFields first.
        return this.save(false);
    }

    /**
     * Saves or upserts a row into the database, based on whether the object has a zero localId or not.
     * <p/>
     * Provides the optional ability to skip the validation of the required fields.
     *
     * Does not set the synchronized flag to true when saving the local row as default behavior.
     *
     * @param shouldSkipValidation Should skip validating required fields
     * @return Local ID of row saved in DB.
     */
    public long save(Boolean shouldSkipValidation)
            throws BrivaDorLocationException {
        TLog.debug("BrivaDorLocation", "##############################################");
        TLog.debug("BrivaDorLocation", "SAVING LOCATION DATA WITH VALUES BELOW:");
        TLog.debug("BrivaDorLocation", "active :" + this.active);
        TLog.debug("BrivaDorLocation", "addr1 :" + this.addr1);
        TLog.debug("BrivaDorLocation", "addr2 :" + this.addr2);
        TLog.debug("BrivaDorLocation", "city :" + this.city);
        TLog.debug("BrivaDorLocation", "state :" + this.state);
        TLog.debug("BrivaDorLocation", "zip :" + this.zip);
        TLog.debug("BrivaDorLocation", "country :" + this.country);
        TLog.debug("BrivaDorLocation", "label :" + this.label);
        TLog.debug("BrivaDorLocation", "notes :" + this.notes);
        TLog.debug("BrivaDorLocation", "latitude :" + this.latitude);
        TLog.debug("BrivaDorLocation", "longitude :" + this.longitude);
        TLog.debug("BrivaDorLocation", "google maps place id :" + this.googleMapsPlaceId);
        TLog.debug("BrivaDorLocation", "##############################################");
        // Starts at -1 and stays there unless an insert succeeds or an update finds this row; that
        // value is what the caller receives.
        long upsertRowId = -1;
        // Validation runs outside the try below, so its BrivaDorLocationException reaches the
        // caller. The exceptions thrown inside the try are caught by its catch (Exception),
        // logged, and turned into the -1 return.
        if (!shouldSkipValidation) {
            validateAllFields();
        }

        try {

            // A local id of 0 or less means no local row exists yet, so the row is inserted;
            // otherwise the row with that _id is updated.
            if (getLocalId() <= 0) {
                /*
                Create upsert statement
                 */
                ContentValues contentvalues = prepLocationForUpsert();
         /*
         Insert row into database
          */

                upsertRowId = this.getDbHelper().insert("locations", contentvalues);

                if (upsertRowId == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new BrivaDorLocation object: " + this.toString());
                    throw new BrivaDorLocationException("Failed to insert new BrivaDorLocation object");
                }
            /*
             create mapping row
              */
                this.getDbHelper().createMapping("locations", this.getBrivadorId(), (int) upsertRowId);
                // Storing the new id makes a second save() on this object take the update branch
                // instead of inserting a duplicate row.
                this.setLocalId((int) upsertRowId);

            } else {
            /*
            Create update statement
             */
                ContentValues contentvalues = prepLocationForUpsert();
                // Matches on the primary key, so at most one row changes.
                String whereClause = "_id = ?";
                String[] whereArgs = new String[]{String.valueOf(this.getLocalId())};
                int rowsAffected = this.getDbHelper().update("locations", contentvalues, whereClause, whereArgs);
                // Zero rows means no row with this local id exists any more, for example after it
                // was deleted elsewhere.
                if (rowsAffected <= 0) {
                    TLog.error(super.LOG_TAG, "Unable to update entry in table (locations) with local id " + upsertRowId);
                    throw new BrivaDorLocationException("Unable to update entry in table (locations) with local id " + upsertRowId);
                }
                // update returns a row count, not an id, so the existing local id is returned as
                // the saved row's id.
                upsertRowId = this.getLocalId();
                TLog.debug(super.LOG_TAG, "BrivaDorLocation - edited entry in table (locations) with local id " + upsertRowId);

            }

        } catch (Exception e) {
            TLog.error("BrivaDorLocation", "BrivaDorLocation - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return upsertRowId;
    }

    /**
     * Saves or upserts a row into the database, based on whether the object has a zero localId or not.
     *
     * Sets the synchronized column to true when inserting or updating the row.
     *
     * @return Local ID of row saved in DB.
     */
    public long upsert()
            throws BrivaDorLocationException {
        // The flag is set before save() so that prepLocationForUpsert writes synchronized as true.
        // It stays set on the object for any later save() calls.
        this.setSynchronized(true);
        return this.save();
    }
    /* (non-Javadoc)
     * @see com.brivador.android.objects.BrivaDorObject#delete()
     */
    @Override
    public Object delete() throws BrivaDorLocationException {

        // Returned on success; it is replaced by null when the location row cannot be deleted.
        BrivaDorLocation tsLocation = this;

        /*
        First delete the mapping for this location
         */
        if (this.getBrivadorId() != 0) {
            int rowsAffected = this.getDbHelper().delete("mapping", "local_id = ? AND local_tablename = 'locations'", new String[]{String.valueOf(this.getLocalId())});
            if (rowsAffected == 0) {
                TLog.info(BrivaDorLocation.class.getSimpleName(), "No mapping entry for local location id " + this.getLocalId());
                return null;
            }
        }
        /*
        Next delete the actual location
         */
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getLocalId())};
        // Deletes by primary key, so at most one location row is removed.
        int rowsAffected = this.getDbHelper().delete("locations", whereClause, whereArgs);
        if (rowsAffected > 0) {
            TLog.info(BrivaDorLocation.class.getSimpleName(), "Deleted local location id " + this.getLocalId());
        } else {
            TLog.error(BrivaDorLocation.class.getSimpleName(), "Problem deleting locations row for local location id " + this.getLocalId());
            tsLocation = null;
        }
        return tsLocation;
    }

    /* (non-Javadoc)
     * @see com.brivador.android.objects.BrivaDorObject#delete()
     */
    @Override
    public Object delete(int localId) throws BrivaDorLocationException {
        // This variant loads a fresh object for the given id and deletes through it, leaving the
        // current object untouched.
        BrivaDorLocation tsLocation;
        // Throws BrivaDorLocationException when no row has this local id.
        tsLocation = new BrivaDorLocation(getContext(), localId);
        return tsLocation.delete();
    }

    /**
     * Returns whatever getRawApiJSONObject holds: the JSON constructor seeds it, and every setter
     * updates it through setApiJSONObjectProperty.
     */
    @Override
    public JSONObject toApiJSONObject() {
        return this.getRawApiJSONObject();
    }


    @Override
    public JSONObject toTableJSON() throws BrivaDorLocationException {
        JSONObject result = null;
        return result;
    }

    /**
     * Lists the address, coordinates, place id and mtime, but leaves out the local id, brivadorId
     * and distance.
     */
    @Override
    public String toString() {
        return "BrivaDorLocation {" +
                "active='" + active + '\'' +
                ", addr1='" + addr1 + '\'' +
                ", addr2='" + addr2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", country='" + country + '\'' +
                ", label='" + label + '\'' +
                ", notes='" + notes + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", googleMapsPlaceId='" + googleMapsPlaceId + '\'' +
                ", mtime='" + getMTime() + '\'' +
                '}';
    }

    /**
     * Builds the column values shared by the insert and update branches of save. Coordinates go in
     * as text through String.valueOf, for example 37.5 becomes "37.5", which the loading
     * constructor parses back with Double.parseDouble.
     */
    private ContentValues prepLocationForUpsert() {
        ContentValues contentvalues = new ContentValues();
        // Written as the text "true"/"false", the form that Boolean.parseBoolean in the loading
        // constructor reads back.
        contentvalues.put("active", getActive() ? "true" : "false");
        contentvalues.put("addr1", getAddr1());
        contentvalues.put("addr2", getAddr2());
        contentvalues.put("city", getCity());
        contentvalues.put("state", getState());
        contentvalues.put("zip", getZip());
        contentvalues.put("country", getCountry());
        contentvalues.put("label", getLabel());
        contentvalues.put("notes", getNotes());
        contentvalues.put("latitude", String.valueOf(getLatitude()));
        contentvalues.put("longitude", String.valueOf(getLongitude()));
        contentvalues.put("google_maps_place_id", getGoogleMapsPlaceId());
        // Keeps the whole API JSON beside the separate columns, so it includes keys that have no
        // column of their own.
        contentvalues.put("json_object", this.getRawApiJSONObject().toString());
        // ISO 8601 text matches what dateObjectFromISO8601 parses when the row is loaded again.
        contentvalues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        // Carries the flag set by upsert(); a plain save() writes whatever the object already
        // holds.
        contentvalues.put("synchronized", isSynchronized());

        return contentvalues;
    }

    /**
     * Checks the fields in a fixed order and throws on the first null one. For example, a location
     * with a latitude but no longitude fails with the longitude message even if the place id is
     * also missing. Address fields are never checked.
     */
    private void validateAllFields()
            throws BrivaDorLocationException {
        if (getLatitude() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorLocation - validateAllFields - No latitude was set");
            throw new BrivaDorLocationException("Looks like you didn't set a latitude " + ". Please fix and try again.");
        } else if (getLongitude() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorLocation - validateAllFields - No longitude was set");
            throw new BrivaDorLocationException("Looks like you didn't set a longitude" + ". Please fix and try again.");
        } else if (getGoogleMapsPlaceId() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorLocation - validateAllFields - No google place id was set");
            throw new BrivaDorLocationException("Looks like you didn't set a google place id" + ". Please fix and try again.");
        } else if (getMTime() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorLocation - validateAllFields - No mtime was set");
            throw new BrivaDorLocationException("Looks like you didn't set the modified time" + ". Please fix and try again.");
        }
    }

    /**
     * Makes the object's linked, active mappings match brivadorLocationIds: it adds or relinks each
     * listed location and deactivates linked mappings that are no longer listed. Any exception
     * returns false at once, and changes already made stay in place.
     */
    public static boolean upsertLocationsMappings(Context context, JSONArray brivadorLocationIds,
                                                     int localObjectId, String localTableName) {
        // Stays false, and each catch returns it directly; only reaching the end of both loops
        // returns true.
        boolean result = false;
        // Collects the local ids of listed locations that exist locally. The second pass uses this
        // list to decide which mappings stay active.
        ArrayList<Integer> localLocationIds = new ArrayList<>();
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);
        
        for (int i = 0; i < brivadorLocationIds.length(); i++) {
            try {
                /*
                lookup local location ID. If found, add a location mapping
                 */
                int localLocationId = dbHandler.getLocalIdFromTsId("locations",
                        (Integer) brivadorLocationIds.get(i));
                if (localLocationId > 0) {
                    // Loads the full row so its mapping methods can be used; a missing row throws
                    // and also ends the method with false.
                    BrivaDorLocation brivadorLocation = new BrivaDorLocation(context, localLocationId);
                    localLocationIds.add(localLocationId);
                    // Passing false finds a mapping whatever its active state, so an inactive one
                    // is revived below instead of a second row being added.
                    int mappingLocalId = brivadorLocation.getLocationMappingLocalId(localObjectId, localTableName, false);
                    if (mappingLocalId <= 0) {
                        // A mapping created by this sync starts out linked and active.
                        brivadorLocation.addLocationMapping(localObjectId, localTableName, true);
                    }
                    else {
                        // The existing mapping is marked as linked and active again
                        ContentValues relinkValues = new ContentValues();
                        relinkValues.put("is_linked", 1);
                        relinkValues.put("active", "true");
                        // This update matches on the mapping's _id, so only the row for this
                        // location, object and table changes.
                        dbHandler.update(BrivaDorLocation.mappingTableName, relinkValues, "_id = ?", new String[]{String.valueOf(mappingLocalId)});
                    }
                } else {
                    TLog.error("BrivaDorLocation", "Could not location a mapping for location with brivadorId<" + localLocationId + ">. LocalObjId <" + localObjectId + ">.");
                }
            } catch (Exception e) {
                TLog.error("BrivaDorLocation", "BrivaDorLocation - upsertLocationsMappings - stackTrace: \n" + Log.getStackTraceString(e));
                return result;
            }
        }

        /*
        Make sure any locations which have been removed from the object
        are set to have an active status of false
         */
        ArrayList<BrivaDorLocation> activeLocationMappings = getAllActiveLocations(context, localObjectId, localTableName, 1);

        for (int i = 0; i < activeLocationMappings.size(); i ++) {
            try {
                BrivaDorLocation activeLocation = activeLocationMappings.get(i);
                if (!localLocationIds.contains(activeLocation.getLocalId())) {
                    // Deactivating rather than deleting lets a later call relink the same row
                    // through the first loop.
                    setLocationMappingActive(activeLocation.getLocalId(), localObjectId, localTableName, false);
                }
            } catch (Exception e) {
                TLog.error("BrivaDorLocation", "BrivaDorLocation - upsertLocationsMappings - stackTrace: \n" + Log.getStackTraceString(e));
                return result;
            }
        }

        return true;
    }

    /**
     * Sets is_linked on every mapping row whose location id is in the list, for any object or
     * table. The ids are joined into the IN list text, for example [4, 9, 12] becomes "4, 9, 12",
     * so no whereArgs are passed. Errors are logged and not thrown.
     */
    public static void setIsLinkedWithLocalLocationIds(ArrayList<Integer> localLocationIds, boolean isLinked) {
        TLog.info(BrivaDorLocation.class.getSimpleName(), "Attempting to set is_linked flag for localLocationIds<" + localLocationIds + "> to " + isLinked +".");
        // Uses the app-wide context from BrivaDorMobile, since this method takes no context
        // argument.
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
        String idsToInclude = "";
        for (int localLocationId: localLocationIds) {
            if(idsToInclude.isEmpty()) {
                idsToInclude = idsToInclude + localLocationId;
            }
            else {
                idsToInclude = idsToInclude + ", " + localLocationId;
            }
        }

        String columnValue = "local_location_id";
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("is_linked", (isLinked) ? 1 : 0);
        String whereClause = columnValue + " IN (" + idsToInclude + ")";
        String[] whereArgs = null;
        try {
            dbHandler.update(BrivaDorLocation.mappingTableName, contentvalues, whereClause, whereArgs);
        } catch (Exception e) {
        TLog.error("BrivaDorLocation", "BrivaDorLocation - setIsLinkedWithLocalLocationIds - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }


    /**
     * Returns the location objects for an object's active mappings; the mapping rows themselves
     * are not returned. An isLinked of -1 or less means any link state, while 0 or 1 filters on
     * is_linked. active is compared with the text "true", the form that addLocationMapping and
     * setLocationMappingActive write.
     */
    public static ArrayList<BrivaDorLocation> getAllActiveLocations(Context context, int localObjectId, String localTableName, Integer isLinked) {
        ArrayList<BrivaDorLocation> locationObjectsArrayList = new ArrayList<BrivaDorLocation>();
        BrivaDorLocation location;
        String query = "SELECT * FROM " + BrivaDorLocation.mappingTableName +" WHERE local_obj_id = ? and local_tablename = ? and active = \"true\"";
        if (isLinked > -1) {
            query = query + " and is_linked = \"" + isLinked.toString() + "\"";
        }

        String[] selectionArgs = new String[]{String.valueOf(localObjectId), localTableName};

        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);
            dbCursor = dbHandler.rawQuery(query, selectionArgs);
            // The inner try skips only the rows whose location cannot be loaded. Any other error
            // ends the loop in the outer catch, and the list gathered so far is returned.
            while (dbCursor.moveToNext()) {
                try {
                    int localLocationId = dbCursor.getInt(dbCursor.getColumnIndex("local_location_id"));
                    location = new BrivaDorLocation (context, localLocationId);
                    locationObjectsArrayList.add(location);
                } catch (BrivaDorLocationException e) {
                    TLog.error("BrivaDorLocation", "BrivaDorLocation - getAllActiveLocations - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }

        }
        catch (Exception e) {
            TLog.error("BrivaDorLocation", "BrivaDorLocation - getAllActiveLocations - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            // The cursor is closed on every path, including when the query itself fails.
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return locationObjectsArrayList;
    }

    /**
     * Updates every mapping row for this location, object and table; if none match, the method
     * only logs and still returns normally.
     */
    private static void setLocationMappingActive(int localLocationId, int localObjectId, String localTableName, Boolean active) {
        TLog.info(BrivaDorLocation.class.getSimpleName(), "Attempting to set active flag for local location id <" + localLocationId + "> and localObjectId <" + localObjectId + "> for location_mapping to " + active);
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("active", (active) ? "true" : "false");
        String[] whereArgs = new String[]{String.valueOf(localLocationId), String.valueOf(localObjectId), localTableName};
        String whereClause = "local_location_id = ? AND local_obj_id = ? AND local_tablename = ?";
        try {
            int rowsAffected = dbHandler.update(BrivaDorLocation.mappingTableName, contentvalues, whereClause, whereArgs);
            if (rowsAffected > 0) {
                TLog.info(BrivaDorLocation.class.getSimpleName(), "Successfully set active flag for local location id <" + localLocationId + "> and localObjectId <" + localObjectId + "> for location_mapping to " + active);
            } else {
                TLog.error(BrivaDorLocation.class.getSimpleName(), "Unable to set active flag for local location id <" + localLocationId + "> and localObjectId <" + localObjectId + "> for location_mapping to " + active);
            }

        } catch (Exception e) {
            TLog.error("BrivaDorLocation", "BrivaDorLocation - setLocationMappingActive - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * getLocalId must already hold the saved row's id, since it becomes local_location_id. The
     * helper's insert result is converted with intValue, and the method returns the new mapping
     * _id or -1.
     */
    private int addLocationMapping(int localObjectId, String localTableName, boolean isLinked) {
        ContentValues upsertValues = new ContentValues();
        upsertValues.put("local_location_id", getLocalId());
        upsertValues.put("local_obj_id", localObjectId);
        upsertValues.put("local_tablename", localTableName);
        upsertValues.put("is_linked", (isLinked) ? 1 : 0);
        upsertValues.put("active", "true");
        int insertRowId = this.getDbHelper().insert(BrivaDorLocation.mappingTableName, upsertValues).intValue();

        if (insertRowId == -1) {
            TLog.error(BrivaDorLocation.class.getSimpleName(), "Unable to add location mapping for local location id "+getLocalId()+" and localObjectId "+ localObjectId+ " for "+ localTableName);
        } else {
            TLog.info(BrivaDorLocation.class.getSimpleName(), "Successfully saved location mapping for local location id "+getLocalId()+" and localObjectId "+ localObjectId+ " for "+ localTableName);
        }

        return insertRowId;
    }

    /**
     * Returns the _id of the first matching mapping row, or 0 when there is none or the query
     * fails. If there are duplicates, only the row the cursor yields first is read.
     */
    private int getLocationMappingLocalId(int localObjectId, String localTableName, boolean checkActive) {
        int mappingLocalId = 0;
        String query = "SELECT * FROM " + BrivaDorLocation.mappingTableName +" WHERE local_location_id = ? and local_obj_id = ? and local_tablename = ?";
        if (checkActive) {
            query = query + " and active = \"1\"";
        }
        String[] selectionArgs = new String[]{String.valueOf(this.getLocalId()), String.valueOf(localObjectId), localTableName};
        Cursor dbCursor = null;
        try {
            dbCursor = this.getDbHelper().rawQuery(query, selectionArgs);
            if (dbCursor.getCount() > 0) {
                dbCursor.moveToNext();
                mappingLocalId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorLocation - getLocationMappingLocalId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return mappingLocalId;
    }

    /**
     * Selects locations through getAllActiveLocations with the given isLinked filter. Each delete
     * then matches only on location, object and table, so it also removes inactive or unlinked
     * rows for the same triple.
     */
    public static void deleteAllActiveLocationMappingsForObject(Context context, int localObjectId, String localTableName, Integer isLinked) {
        int rowsAffected;
        ArrayList<BrivaDorLocation> locationObjectsArrayList = getAllActiveLocations(context, localObjectId, localTableName, isLinked);
        for (BrivaDorLocation location : locationObjectsArrayList) {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);
            rowsAffected = dbHandler.delete(mappingTableName, "local_location_id = ? AND local_obj_id = ? AND local_tablename = ?", new String[]{String.valueOf(location.getLocalId()), String.valueOf(localObjectId), localTableName});
            if (rowsAffected == 0) {
                TLog.info(BrivaDorLocation.class.getSimpleName(), "No mapping entry for local location id " + location.getLocalId() + " to local object id " + localObjectId + " for table " + localTableName);
            }
        }
    }

    /**
     * Deletes every location that has no mapping row at all. delete() returns null on failure
     * without throwing, so successful turns false only when an exception is raised.
     */
    public static boolean discardLocationsWithNoMapping() {
        boolean successful = true;
        ArrayList<BrivaDorLocation> locationsWithoutMappings = getLocationsWithoutMappings(BrivaDorMobile.getContext());

        for (BrivaDorLocation location : locationsWithoutMappings) {
            try {
                location.delete();
            } catch (BrivaDorLocationException e) {
                successful = false;
                TLog.error("BrivaDorLocation", "BrivaDorLocation - discardLocationsWithNoMapping - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }



        return successful;
    }

    private static ArrayList<BrivaDorLocation> getLocationsWithoutMappings(Context context) {
        ArrayList<BrivaDorLocation> locationList = new ArrayList<>();

        // The LEFT JOIN with IS NULL keeps locations that have no mapping row. A location whose
        // only mappings are inactive still counts as mapped and is kept.
        String query = "SELECT l._id FROM locations AS l" +
                " LEFT JOIN location_mapping AS lm ON (lm.local_location_id = l._id)" +
                " WHERE lm._id IS NULL";
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);
        Cursor dbCursor = null;
        // There is no catch here, so a query failure propagates to the caller after the cursor is
        // closed in finally.
        try {
            dbCursor = dbHandler.rawQuery(query, null);

            while (dbCursor.moveToNext()) {
                int locationId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));

                try {
                    BrivaDorLocation location = new BrivaDorLocation(context, locationId);
                    locationList.add(location);
                } catch (BrivaDorLocationException e) {
                    TLog.error("BrivaDorLocation", "BrivaDorLocation - getLocationsWithoutMappings - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }


        return locationList;
    }

    /**
     * Lists local_obj_id for every mapping of this location in the given table, with duplicates
     * kept. When checkActive is true, only rows whose active is "true" count. Errors give whatever
     * was collected so far.
     */
    public ArrayList<Integer> getLocalObjectIdsForLocation(String tableName, boolean checkActive) {
        ArrayList<Integer> jobcodeIds = new ArrayList<>();

        String query = "SELECT local_obj_id FROM " + BrivaDorLocation.mappingTableName +" WHERE local_location_id = ? and local_tablename = ?";
        if (checkActive) {
            query = query + " and active = \"true\"";
        }
        String[] selectionArgs = new String[]{String.valueOf(this.getLocalId()), tableName};
        Cursor dbCursor = null;
        try {
            dbCursor = this.getDbHelper().rawQuery(query, selectionArgs);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    jobcodeIds.add(dbCursor.getInt(dbCursor.getColumnIndex("local_obj_id")));
                }
            }

        } catch (Exception e) {
            TLog.error(BrivaDorLocation.class.getSimpleName(), "BrivaDorLocation - getLocalObjectIdsForLocation - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return jobcodeIds;
    }

    /**
     * True when at least one active mapping exists for the table name; a failed query gives false.
     */
    public static boolean hasLocationsForObjectType(Context context, String tableName) {
        boolean result = false;

        String query = "SELECT _id FROM location_mapping WHERE local_tablename = ? and active = \"true\"";

        String[] selectionArgs = new String[]{String.valueOf(tableName)};
        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);
            dbCursor = dbHandler.rawQuery(query, selectionArgs);

            if (dbCursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            TLog.error("BrivaDorLocation", "BrivaDorLocation - getLocalObjectIdsForLocation - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return result;
    }

    public static Map<String, ArrayList> getNearbyLocationData(Context context, String localTableName, double latitude, double longitude, float accuracy) {
        /*
        This map will be populated and returned
         */
        Map<String, ArrayList> nearbyLocationData = new HashMap<>();
        /*
        Create a temporary location object with the current latitude and longitude args to use for calculating distance
        */
        Location currentLocation = new Location("currentLocation");
        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);

        /*
        The search radius is at least one kilometer; larger accuracy values widen it.
         */
        float accuracyKilometers;
        // accuracy is treated as meters and turned into kilometers, never below 1 km. For example,
        // 300 gives 1 km, and 2500 gives 2.5 km.
        if (accuracy < 1000.0f) {
            accuracyKilometers = 1.0f;
        } else {
            accuracyKilometers = accuracy / 1000.0f;
        }

        /*
        Also, 1 degree is roughly equivalent to 111 kilometers. This means that we should be able
        to find all locations within the accuracy radius by finding a latitude and longitude range
        that represents a square area around the current location. Values outside of this square area
        can be ignored because they are guaranteed to not be within the accuracy radius. The distance
        calculated by location.distanceTo() will then allow us to find the the final list of nearby
        locations.
         */
        double degreeRadius = (accuracyKilometers)/111.0f;

        // Worked example: 1 km gives 1/111, about 0.00901 degrees, and 2.5 km gives about 0.02252
        // degrees of latitude. The longitude offset is widened by the cosine of the latitude.
        double calculatedMinLatitude = latitude - degreeRadius;
        double calculatedMaxLatitude = latitude + degreeRadius;
        // A degree of longitude shrinks with cos(latitude), so the longitude half-width is widened
        // to match. At 60 degrees, cos is 0.5, so the 1 km case spans about 0.018 degrees of
        // longitude instead of 0.009.
        double longitudeDegreeRadius = degreeRadius / Math.cos(Math.toRadians(latitude));
        double calculatedMinLongitude = longitude - longitudeDegreeRadius;
        double calculatedMaxLongitude = longitude + longitudeDegreeRadius;

        String query;
        // Only "jobcodes" is joined against assignments. For any other table name, every location
        // in the box is read whatever its active flag, and the mapping filter comes later through
        // getLocalObjectIdsForLocation.
        if (localTableName.equals("jobcodes")) {
        /*
        In order to filter locations by jobcode we must first find jobcodes that are assigned to the current user
        (or to user id 0) by checking jobcode_assignments table.

        Next join the mapping table for entries which have local_obj_id correspond to the jobcode_id in
        the jobcode_assignments table

        Finally join the locations table on the local_location_id identifier in the mapping table
         */
            query = "SELECT DISTINCT l._id FROM locations l " +
                    " INNER JOIN location_mapping lm ON l._id = lm.local_location_id " +
                    "INNER JOIN jobcode_assignments ja ON lm.local_obj_id = ja.jobcode_id " +
                    "WHERE ja.user_id IN (0, " + BrivaDorUser.getLoggedInUserId() + ") AND ja.active = 'true' AND l.active = 'true' AND lm.active = 'true'" +
                    " AND l.latitude BETWEEN " + String.valueOf(calculatedMinLatitude) + " AND " + String.valueOf(calculatedMaxLatitude) +
                    " AND l.longitude BETWEEN " + String.valueOf(calculatedMinLongitude) + " AND " + String.valueOf(calculatedMaxLongitude);

        } else {
            query = "SELECT _id FROM locations WHERE " +
                    "locations.latitude BETWEEN " + String.valueOf(calculatedMinLatitude) + " AND " + String.valueOf(calculatedMaxLatitude) +
                    " AND locations.longitude BETWEEN " + String.valueOf(calculatedMinLongitude) + " AND " + String.valueOf(calculatedMaxLongitude);
        }

        ArrayList<BrivaDorLocation> nearbyLocations = new ArrayList<>();

        Cursor dbCursor = null;

        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.rawQuery(query, null);

            while (dbCursor.moveToNext()) {
                /*
                Extract relevant information from each row
                 */
                BrivaDorLocation brivaDorLocation = new BrivaDorLocation(context, dbCursor.getInt(dbCursor.getColumnIndex("_id")));

                /*
                Create a temporary location object with the latitude and longitude args for each location
                potential within the range to determine precise distance from current location.
                 */
                Location tempLocation = new Location("tempLocation");
                tempLocation.setLatitude(brivaDorLocation.getLatitude());
                tempLocation.setLongitude(brivaDorLocation.getLongitude());

                // distanceTo gives meters as a float. Every location in the box is kept; the
                // distance only orders the results and is returned per object.
                brivaDorLocation.setDistanceToCurrentLocation(tempLocation.distanceTo(currentLocation));

                nearbyLocations.add(brivaDorLocation);


            }
        } catch (Exception e) {
            TLog.error("BrivaDorLocation", "Exception occurred attempting to query the database with query: " + query);
            TLog.error("BrivaDorLocation", "HelperLibrary - getNearbyLocationData - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        ArrayList<Integer> localObjectIds = new ArrayList<Integer>();
        ArrayList<Integer> localLocationIds = new ArrayList<Integer>();
        ArrayList<Float> distanceToObjectsInMeters = new ArrayList<Float>();

        if (nearbyLocations.size() > 0) {
            /*
            Sort the nearby locations from closest to furthest
             */
            Collections.sort(nearbyLocations, new Comparator<BrivaDorLocation>() {
                @Override
                public int compare(BrivaDorLocation lhs, BrivaDorLocation rhs) {
                    return Float.compare(lhs.getDistanceToCurrentLocation(), rhs.getDistanceToCurrentLocation());
                }
            });

            for (BrivaDorLocation brivaDorLocation : nearbyLocations) {

                // Only active mappings count. A location mapped to three objects adds three
                // entries, each with that location's id and distance.
                ArrayList<Integer> tempLocalObjectIds = brivaDorLocation.getLocalObjectIdsForLocation(localTableName, true);
                for (Integer tempLocalObjectId : tempLocalObjectIds) {
                    localObjectIds.add(tempLocalObjectId);
                    localLocationIds.add(brivaDorLocation.getLocalId());
                    distanceToObjectsInMeters.add(brivaDorLocation.getDistanceToCurrentLocation());
                }

            }

        }

        // The three lists are parallel: index i gives an object id, the location that put it there
        // and that location's distance, nearest first. An object near two locations appears twice.
        // When nothing is found, all three lists are empty.
        nearbyLocationData.put("local_object_ids", localObjectIds);
        nearbyLocationData.put("local_location_ids", localLocationIds);
        nearbyLocationData.put("distances_to_objects_meters", distanceToObjectsInMeters);

        return nearbyLocationData;
    }

    /**
     * True when the logged-in user, or user 0, has an active jobcode assignment with an active
     * location mapping. LIMIT 1 is enough because only existence matters, and a failed query gives
     * false.
     */
    public static boolean hasAssignedJobcodesWithLocations() {
        boolean hasLocations = false;

        String query = "SELECT lm._id FROM location_mapping lm " +
                "JOIN jobcode_assignments ja ON lm.local_obj_id = ja.jobcode_id " +
                "WHERE ja.user_id IN (0, " + BrivaDorUser.getLoggedInUserId() + ") AND ja.active = 'true' AND lm.local_tablename = 'jobcodes' AND lm.active = 'true' LIMIT 1";

        Cursor dbCursor = null;

        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.rawQuery(query, null);

            if (dbCursor.getCount() > 0) {
                hasLocations = true;
            }
        } catch (Exception e) {
            TLog.error("BrivaDorLocation", "BrivaDorLocation - hasAssignedJobcodesWithLocations - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return hasLocations;
    }

    /**
     * prepLocationForUpsert reads this to write the "true"/"false" column text.
     */
    public boolean getActive() {
        return active;
    }
/*
---------------------------------------------------------------------------------------------------------------------------------------------------------
GETTERS AND SETTERS
*/

    public BrivaDorLocation setActive(boolean active) {
        // The field is a boolean, but the JSON copy gets the string "true"/"false", the same form
        // as the database column.
        this.active = active;
        this.setApiJSONObjectProperty("active", active ? "true" : "false");
        return this;
    }

    public String getAddr1() {
        return addr1;
    }

    /**
     * The address setters store null as given. Only the JSON constructor turns a missing value
     * into "".
     */
    public BrivaDorLocation setAddr1(String addr1) {
        this.addr1 = addr1;
        this.setApiJSONObjectProperty("addr1", addr1);
        return this;
    }

    public String getAddr2() {
        return addr2;
    }

    public BrivaDorLocation setAddr2(String addr2) {
        this.addr2 = addr2;
        this.setApiJSONObjectProperty("addr2", addr2);
        return this;
    }

    public String getCity() {
        return city;
    }

    public BrivaDorLocation setCity(String city) {
        this.city = city;
        this.setApiJSONObjectProperty("city", city);
        return this;
    }

    public String getState() {
        return state;
    }

    public BrivaDorLocation setState(String state) {
        this.state = state;
        this.setApiJSONObjectProperty("state", state);
        return this;
    }

    public String getZip() {
        return zip;
    }

    public BrivaDorLocation setZip(String zip) {
        this.zip = zip;
        this.setApiJSONObjectProperty("zip", zip);
        return this;
    }

    public String getCountry() {
        return country;
    }

    public BrivaDorLocation setCountry(String country) {
        this.country = country;
        this.setApiJSONObjectProperty("country", country);
        return this;
    }

    public String getLabel() {
        return label;
    }

    public BrivaDorLocation setLabel(String label) {
        this.label = label;
        this.setApiJSONObjectProperty("label", label);
        return this;
    }

    public String getNotes() {
        return notes;
    }

    public BrivaDorLocation setNotes(String notes) {
        this.notes = notes;
        this.setApiJSONObjectProperty("notes", notes);
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * The JSON copy receives the Double itself, while prepLocationForUpsert stores it as text.
     */
    public BrivaDorLocation setLatitude(Double latitude) {
        this.latitude = latitude;
        this.setApiJSONObjectProperty("latitude", latitude);
        return this;
    }

    public Double getLongitude() {
        return longitude;
    }

    public BrivaDorLocation setLongitude(Double longitude) {
        this.longitude = longitude;
        this.setApiJSONObjectProperty("longitude", longitude);
        return this;
    }

    public String getGoogleMapsPlaceId() {
        return googleMapsPlaceId;
    }

    /**
     * The JSON key is "place_id", the API name that the JSON constructor reads, while the database
     * column is google_maps_place_id.
     */
    public BrivaDorLocation setGoogleMapsPlaceId(String googleMapsPlaceId) {
        this.googleMapsPlaceId = googleMapsPlaceId;
        this.setApiJSONObjectProperty("place_id", googleMapsPlaceId);
        return this;
    }

    public Float getDistanceToCurrentLocation() {
        return distanceToCurrentLocation;
    }

    /**
     * Set only by getNearbyLocationData, with the value from Location.distanceTo in meters.
     */
    public void setDistanceToCurrentLocation(float distanceToCurrentLocation) {
        this.distanceToCurrentLocation = distanceToCurrentLocation;
    }
}
