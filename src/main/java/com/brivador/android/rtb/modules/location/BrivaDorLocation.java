package com.brivador.android.rtb.modules.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.location.Location;

import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.geofence.BrivaDorGeofenceConfig;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cached copy of a location, stored in the locations table and linked to its BrivaDor id through a
 * mapping. Each convenience setter also writes its value into the API JSON object.
 */
public class BrivaDorLocation extends BrivaDorObject<Integer> {

    public static final String MAPPING_TABLE_NAME = "location_mapping";

    public static final String GEOFENCE_LIMIT = "98";

    public static final String BRIVADOR_TABLE_NAME = "locations";
    public static final String TABLE_NAME = "locations";
    public static final String END_POINT_NAME = "locations";

    /**
     * latitude, longitude, provisioned, json_object and mtime are NOT NULL, so a row missing any
     * of them cannot be inserted.
     */
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE locations (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, active INTEGER NOT NULL, addr1 TEXT, addr2 TEXT, city TEXT, state TEXT, zip TEXT, country TEXT, label TEXT, notes TEXT, latitude REAL NOT NULL, longitude REAL NOT NULL, google_maps_place_id TEXT, provisioned TEXT NOT NULL, json_object TEXT NOT NULL, mtime TEXT NOT NULL,  synchronized INTEGER NOT NULL)";
    /**
     * The column order must match the value order built by getValuesInsertStatement. Both lists
     * end with synchronized.
     */
    public static final String COLUMN_INSERT = "active, addr1, addr2, city, state, zip, " +
            "country, label, notes, latitude, longitude, google_maps_place_id, " +
            "provisioned, json_object, mtime, synchronized";


    private Float distanceToCurrentLocation;
    private String label;
    private String addr1;
    private String addr2;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String notes;
    private Double latitude;
    private Double longitude;
    private boolean active;
    private boolean provisioned;
    private String googleMapsPlaceId;

    public BrivaDorLocation(Context context) {
        super(context, TABLE_NAME);
    }

    /**
     * Loads the row with the given local id. It throws when no such row exists instead of leaving
     * an empty object.
     */
    public BrivaDorLocation(Context context, Integer localId) throws BrivaDorLocationException {
        super(context, TABLE_NAME);

        //Fetch the stored attributes
        HashMap<String, String> dbResult = super.getWithLocalId(localId);

        //make sure dbResult is not empty (no record exists)
        if (dbResult != null) {
            //Record exists

            //Assign class properties
            setLocalId(localId);
            // Booleans are kept as the text "true" or "false", as prepForUpsert writes them.
            setActive(parseBoolean(dbResult.get("active")));
            setAddr1(dbResult.get("addr1"));
            setAddr2(dbResult.get("addr2"));
            setCity(dbResult.get("city"));
            setState(dbResult.get("state"));
            setZip(dbResult.get("zip"));
            setCountry(dbResult.get("country"));
            setLabel(dbResult.get("label"));
            setNotes(dbResult.get("notes"));
            // latitude and longitude are NOT NULL columns, so a stored row always has text to
            // parse here.
            setLatitude(Double.parseDouble(dbResult.get("latitude")));
            setLongitude(Double.parseDouble(dbResult.get("longitude")));
            setProvisioned(parseBoolean(dbResult.get("provisioned")));
            setGoogleMapsPlaceId(dbResult.get("google_maps_place_id"));
            // mtime is stored as an ISO 8601 string by prepForUpsert and is parsed back here.
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(dbResult.get("mtime")));

            //Fetch the BrivaDor ID
            Integer brivadorId = this.getDbHelper().getTsIdFromLocalId(TABLE_NAME, localId);
            // A location with no mapping gets BrivaDor id 0, which delete() treats as having no
            // mapping to remove.
            setBrivadorId((brivadorId == null) ? 0 : brivadorId);

        } else {
            //Record doesn't exist
            TLog.error("No local record found with local id: " + localId);
            throw new BrivaDorLocationException("No local record found with local id: " + localId);
        }
    }

    /**
     * Builds a location from an API JSON string. It throws BrivaDorLocationException when the text
     * is not valid JSON, a required field is missing, or a required field has the wrong type.
     */
    public BrivaDorLocation(Context context, String JSON) throws BrivaDorLocationException {
        super(context, TABLE_NAME);
        
        // A HashSet has no fixed iteration order. When several fields are missing, which one gets
        // reported is not defined.
        Set<String> requiredFields = new HashSet<String>(Arrays.asList(
                "id",
                "active",
                "latitude",
                "longitude",
                "place_id",
                "last_modified"
        ));

        try {
            //Parse the JSON into a JSONObject
            JSONObject jsonObject = new JSONObject(JSON);

            //Iterate over all fields and verify that the field is present
            for (String field : requiredFields) {
                //Verify the required field is present
                if (!jsonObject.has(field)) {
                    //We're missing a field
                    TLog.error("BrivaDorLocation - Constructor - " + "Not all required fields are present (" + field + ").");

                    //Label this an exception
                    throw new BrivaDorLocationException("Required field missing: " + field);
                }
            }

            //Store the raw JSON
            setRawApiJSONObject(jsonObject);

            //Assign class properties
            setActive(jsonObject.getBoolean("active"));
            // Address and text fields are optional and default to an empty string when absent.
            setAddr1(jsonObject.optString("addr1", ""));
            setAddr2(jsonObject.optString("addr2", ""));
            setCity(jsonObject.optString("city", ""));
            setState(jsonObject.optString("state", ""));
            setZip(jsonObject.optString("zip", ""));
            setCountry(jsonObject.optString("country", ""));
            setLabel(jsonObject.optString("label", ""));
            setNotes(jsonObject.optString("notes", ""));
            setLatitude(jsonObject.getDouble("latitude"));
            setLongitude(jsonObject.getDouble("longitude"));
            // place_id is present here, because the required-field check above already passed.
            setGoogleMapsPlaceId(jsonObject.optString("place_id"));

            // Always true here, since id is a required field.
            if (jsonObject.has("id")){
                setBrivadorId(jsonObject.getInt("id"));
            }

            // last_modified must be an ISO 8601 string, and it becomes the record's mtime.
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jsonObject.getString("last_modified")));

            //Keep the provisioned flag of an already stored record
            Integer loclaid = this.getDbHelper().getLocalIdFromTsId(TABLE_NAME, jsonObject.getInt("id"));
            if (loclaid != null) {
                // The stored row is loaded a second time only to read provisioned. The JSON is
                // never read for this flag, so a location with no stored row keeps false.
                setProvisioned(new BrivaDorLocation(context, loclaid).getProvisioned());
            }
            // A local id of 0 makes save() insert a new row; a found id makes it update that row.
            setLocalId((loclaid == null) ? 0 : loclaid);
        } catch (JSONException e) {
            // Covers malformed text and values of the wrong type, such as a non-numeric latitude.
            TLog.error("BrivaDorLocation - Constructor - stacktrace: \n" + android.util.Log.getStackTraceString(e));
            throw new BrivaDorLocationException(e.getMessage());
        }
    }

    /**
     * Copies fields directly instead of through the setters, so nothing is written to the API JSON
     * object. mtime and the synchronized flag are not copied here.
     */
    public BrivaDorLocation(Context context, BrivaDorLocation originalLocation) throws BrivaDorLocationException {
        super(context, TABLE_NAME);
        setLocalId(originalLocation.getLocalId());
        setBrivadorId((Integer)originalLocation.getBrivadorId());
        active = originalLocation.active;
        addr1 = originalLocation.addr1;
        addr2 = originalLocation.addr2;
        label = originalLocation.label;
        city = originalLocation.city;
        country = originalLocation.country;
        googleMapsPlaceId = originalLocation.googleMapsPlaceId;
        provisioned = originalLocation.provisioned;
        // The distance exists in memory only, so copying it here is the only way it carries over.
        distanceToCurrentLocation = originalLocation.distanceToCurrentLocation;
        state = originalLocation.state;
        latitude = originalLocation.latitude;
        longitude = originalLocation.longitude;
        notes = originalLocation.notes;
        zip = originalLocation.zip;
    }

    public static BrivaDorLocation create(final Context ctx, final int localId) throws BrivaDorLocationException {
        return new BrivaDorLocation(ctx, localId);
    }

    @Override
    public long save() throws BrivaDorLocationException {
        return save(false);
    }

    /**
     * skipValidation must not be null, because it is unboxed. Returns the local id, or -1 when the
     * insert or update failed.
     */
    public long save(Boolean skipValidation) throws BrivaDorLocationException {
        //Validate all required fields before save
        if (!skipValidation) { //Skip validation if set
            // Validation failures are the only BrivaDorLocationException that reaches the caller.
            // Everything inside the try below is caught.
            validateAllFields();
        }

        //Create a long with default value
        long localId = -1;

        // Any exception in this block is logged and swallowed, including the ones thrown below for
        // a failed insert or update. Callers must check for -1.
        try {

            //Decide to update or insert
            if (getLocalId() <= 0) {

                //Fetch the ContentValues to prepare them for SQL
                ContentValues contentValues = prepForUpsert();

                //Perform insert into DB
                localId = getDbHelper().insert(TABLE_NAME, contentValues);

                //Verify the insert executed
                if (localId == -1) {
                    // There was a problem inserting this record
                    TLog.error("Failed to insert new BrivaDorLocation object: " + this.toString());
                    throw new BrivaDorLocationException("Failed to insert new BrivaDorLocation object");
                }

                //Map the BrivaDor id to the new local id
                try {
                    getDbHelper().createMapping(TABLE_NAME, (int) getBrivadorId(), (int) localId);
                } catch (Exception e) {
                    // Remove the unmapped row so that the save reports failure and can be retried
                    getDbHelper().delete(TABLE_NAME, "_id = ?", new String[]{String.valueOf(localId)});
                    localId = -1;
                    TLog.error("BrivaDorLocation - save - mapping stacktrace: \n" + android.util.Log.getStackTraceString(e));
                    throw new BrivaDorLocationException("Failed to map new BrivaDorLocation object");
                }
                // Stored so that the next save() updates this row rather than inserting another.
                setLocalId((int) localId);

                TLog.debug("Created new entry in table (" + TABLE_NAME + ") with id " + localId + " and mapped it to BrivaDor id " + String.valueOf(getBrivadorId()));
            } else {


                //Fetch the ContentValues to prepare them for SQL
                ContentValues contentValues = prepForUpsert();

                //Create array with WHERE clause values
                String[] whereArgs = new String[]{String.valueOf(getLocalId())};

                //Update existing class object
                int updateResult = getDbHelper().update(TABLE_NAME, contentValues, "_id = ?", whereArgs);

                //Verify the update executed
                if (updateResult <= 0) {
                    // There was a problem updating this record
                    TLog.error("Unable to update entry in table (" + TABLE_NAME + ") with local id -1");
                    throw new BrivaDorLocationException("Unable to update entry in table (" + TABLE_NAME + ") with local id -1");
                }

                //Assign successful update
                localId = getLocalId();

                //Log successful save
                TLog.debug("BrivaDorLocation - edited entry in table (" + TABLE_NAME + ") with local id " + localId);
            }

            TLog.info("Saved location with id " + localId + " with values: " + this.toString());
        } catch (Exception e) {
            //The update/insert failed
            //Log the stacktrace
            TLog.error("BrivaDorLocation - save - stacktrace: \n" + android.util.Log.getStackTraceString(e));
        }

        return localId;
    }

    /**
     * Marks the record synchronized, then saves with full validation.
     */
    public long upsert() throws BrivaDorLocationException {
        this.setSynchronized(true);
        return save();
    }

    @Override
    public Object delete() {
        // The mapping is removed before the row, and only when the BrivaDor id is nonzero. Returns
        // this on success and null on any failure.
        if (getBrivadorId() != 0) { //Only try to delete a mapping if it exists
            // Delete the current mapping for this location
            int deleteMappingResult = getDbHelper().delete("mapping", "local_id = ? AND local_tablename = '" + TABLE_NAME + "'", new String[]{String.valueOf(getLocalId())});

            //Verify that the delete was successful
            if (deleteMappingResult == 0) {
                //There was a problem deleting the mapping
                TLog.info("No mapping entry for local location id " + getLocalId());
                // A missing mapping stops the delete and leaves the locations row in place.
                return null;
            }
        }

        //Delete the local database record
        String[] whereArgs = new String[]{String.valueOf(getLocalId())};
        int deleteLocalResult = getDbHelper().delete(TABLE_NAME, "_id = ?", whereArgs);
        if (deleteLocalResult <= 0) {
            //There was a problem deleting this record
            TLog.error("Problem deleting locations row for local location id " + getLocalId());
            return null;
        }

        //Everything went well
        TLog.info("Deleted local location id " + getLocalId());
        return this;
    }

    /**
     * Booleans are written as "true"/"false" text, which the local id constructor reads back.
     */
    @Override
    public ContentValues prepForUpsert() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("active", (getActive() ? "true" : "false"));
        contentValues.put("addr1", getAddr1());
        contentValues.put("addr2", getAddr2());
        contentValues.put("city", getCity());
        contentValues.put("state", getState());
        contentValues.put("zip", getZip());
        contentValues.put("country", getCountry());
        contentValues.put("label", getLabel());
        contentValues.put("notes", getNotes());
        // For a Double, String.valueOf uses the Object overload. A null coordinate, possible only
        // when validation is skipped, is therefore stored as the text "null".
        contentValues.put("latitude", String.valueOf(getLatitude()));
        contentValues.put("longitude", String.valueOf(getLongitude()));
        contentValues.put("provisioned", (getProvisioned() ? "true" : "false"));
        contentValues.put("google_maps_place_id", getGoogleMapsPlaceId());
        contentValues.put("json_object", getRawApiJSONObject().toString());
        contentValues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        contentValues.put("synchronized", isSynchronized());

        return contentValues;
    }

    /**
     * Builds the quoted, comma-separated value list for a raw INSERT, in COLUMN_INSERT order.
     * Unlike prepForUpsert, synchronized is always '1'. Both coordinates must be set, since
     * toString is called on them.
     */
    @Override
    public String getValuesInsertStatement() {
        //Create a statement to hold values for insert
        String values = "";

        //Populate each column
        values += DatabaseUtils.sqlEscapeString((getActive() ? "true" : "false")) + ",";
        values += DatabaseUtils.sqlEscapeString(getAddr1()) + ",";
        values += DatabaseUtils.sqlEscapeString(getAddr2()) + ",";
        values += DatabaseUtils.sqlEscapeString(getCity()) + ",";
        values += DatabaseUtils.sqlEscapeString(getState()) + ",";
        values += DatabaseUtils.sqlEscapeString(getZip()) + ",";
        values += DatabaseUtils.sqlEscapeString(getCountry()) + ",";
        values += DatabaseUtils.sqlEscapeString(getLabel()) + ",";
        values += DatabaseUtils.sqlEscapeString(getNotes()) + ",";
        values += DatabaseUtils.sqlEscapeString(getLatitude().toString()) + ",";
        values += DatabaseUtils.sqlEscapeString(getLongitude().toString()) + ",";
        values += DatabaseUtils.sqlEscapeString(getGoogleMapsPlaceId()) + ",";
        values += DatabaseUtils.sqlEscapeString((getProvisioned() ? "true" : "false")) + ",";
        values += DatabaseUtils.sqlEscapeString(getRawApiJSONObject().toString()) + ",";
        values += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getMTime())) + ",";
        values += DatabaseUtils.sqlEscapeString("1");

        return values;
    }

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
                ", provisioned='" + provisioned + '\'' +
                ", googleMapsPlaceId='" + googleMapsPlaceId + '\'' +
                ", mtime='" + getMTime() + '\'' +
                '}';
    }

    @Override
    public JSONObject toTableJSON() {
        return null;
    }

    /**
     * Geofence settings are keyed by this table name and the local id.
     */
    public BrivaDorGeofenceConfig getGeofenceConfig() {
        return new BrivaDorGeofenceConfig(getContext(), TABLE_NAME, getLocalId());
    }

    /**
     * Checks only the coordinates, place id and mtime; address fields may be null. An empty place
     * id passes, because only null is rejected.
     */
    private void validateAllFields() throws BrivaDorLocationException {
        //Verify the latitude is set
        if (getLatitude() == null) {
            //Latitude was not set
            TLog.error("BrivaDorLocation - validateAllFields - No latitude was set");
            throw new BrivaDorLocationException("Looks like you didn't set a latitude " +
                    ". Please fix and try again.");
        }

        //Verify the longitude is set
        if (getLongitude() == null) {
            //Longitude was not set
            TLog.error("BrivaDorLocation - validateAllFields - No longitude was set");
            throw new BrivaDorLocationException("Looks like you didn't set a longitude" +
                    ". Please fix and try again.");
        }

        //Verify the google place id is set
        if (getGoogleMapsPlaceId() == null) {
            //Google place id was not set
            TLog.error("BrivaDorLocation - validateAllFields - No google place id was set");
            throw new BrivaDorLocationException("Looks like you didn't set a google place id" +
                    ". Please fix and try again.");
        }

        //Verify the mtime is set
        if (getMTime() == null) {
            //mtime was not set
            TLog.error("BrivaDorLocation - validateAllFields - No mtime was set");
            throw new BrivaDorLocationException("Looks like you didn't set the modified time" +
                    ". Please fix and try again.");
        }
    }

    /**
     * Latitude and longitude must be set, because they are unboxed here. The provider name is only
     * a label.
     */
    public Location toAndroidLocation() {
        Location l = new Location("BrivaDorLocation");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    public static BrivaDorLocation create(Map<String, String> formData) {
        return BrivaDorLocationKotlin.create(formData);
    }

    //
    // Convenience Methods
    //
    
    /**
     * Set the active for the new BrivaDorLocation object.
     * Also sets the active as a property on the API JSON object to be sent to the API as part of an entry
     *
     * @param active - The active for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setActive(boolean active) {
        this.active = active;
        // Passed to the API JSON as the string "true" or "false". The JSON constructor's
        // getBoolean accepts both that string and a JSON boolean.
        setApiJSONObjectProperty("active", (active ? "true" : "false"));

        return this;
    }

    /**
     * Set the first line of the BrivaDorLocation address for the new BrivaDorLocation object.
     * Also sets the address1 as a property on the API JSON object to be sent to the API as part of an entry
     *
     * @param addr1 - The first line of the BrivaDorLocation address for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setAddr1(String addr1) {
        this.addr1 = addr1;
        setApiJSONObjectProperty("addr1", addr1);

        return this;
    }

    /**
     * Set the second line of the BrivaDorLocation address for the new BrivaDorLocation object.
     * Also sets the address2 as a property on the API JSON object to be sent to the API as part of an entry
     *
     * @param addr2 - The second line of the BrivaDorLocation address for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setAddr2(String addr2) {
        this.addr2 = addr2;
        setApiJSONObjectProperty("addr2", addr2);

        return this;
    }

    /**
     * Set the city for the new BrivaDorLocation object.
     * Also sets the city as a property on the API JSON object to be sent to the API as part of an entry
     *
     * @param city - The city for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setCity(String city) {
        this.city = city;
        setApiJSONObjectProperty("city", city);

        return this;
    }

    /**
     * Set the state for the new BrivaDorLocation object.
     * Also sets the state as a property on the API JSON object to be sent to the API as part of an entry
     *
     * @param state - The state for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setState(String state) {
        this.state = state;
        setApiJSONObjectProperty("state", state);

        return this;
    }

    /**
     * Set the zip for the new BrivaDorLocation object.
     * Also sets the zip as a property on the API JSON object to be sent to the API as part of an entry
     *
     * @param zip - The zip for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setZip(String zip) {
        this.zip = zip;
        setApiJSONObjectProperty("zip", zip);

        return this;
    }

    /**
     * Set the country for the new BrivaDorLocation object.
     * Also sets the country as a property on the API JSON object to be sent to the API as part of an entry
     *
     * @param country - The country for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setCountry(String country) {
        this.country = country;
        setApiJSONObjectProperty("country", country);

        return this;
    }

    /**
     * Set the user defined label for the BrivaDorLocation object.
     * Also sets the label as a property on the API JSON object to be sent to the API as part of an location
     *
     * @param label - The user defined label for the BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setLabel(String label) {
        this.label = label;
        setApiJSONObjectProperty("label", label);

        return this;
    }

    /**
     * Set the notes for the new BrivaDorLocation object.
     * Also sets the notes as a property on the API JSON object to be sent to the API as part of an location
     *
     * @param notes - The notes for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setNotes(String notes) {
        this.notes = notes;
        setApiJSONObjectProperty("notes", notes);

        return this;
    }

    /**
     * Set the latitude for the BrivaDorLocation object.
     * Also sets the latitude as a property on the API JSON object to be sent to the API as part of an location
     *
     * @param latitude - The latitude for the BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setLatitude(Double latitude) {
        this.latitude = latitude;
        setApiJSONObjectProperty("latitude", latitude);

        return this;
    }

    /**
     * Set the longitude for the BrivaDorLocation object.
     * Also sets the longitude as a property on the API JSON object to be sent to the API as part of an location
     *
     * @param longitude - The longitude for the BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setLongitude(Double longitude) {
        this.longitude = longitude;
        setApiJSONObjectProperty("longitude", longitude);

        return this;
    }

    /**
     * Set the provisioned for the new BrivaDorLocation object.
     * Also sets the provisioned as a property on the API JSON object to be sent to the API as part of an entry
     *
     * @param provisioned - The provisioned for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setProvisioned(boolean provisioned) {
        this.provisioned = provisioned;
        // Also passed as a string rather than a boolean.
        setApiJSONObjectProperty("provisioned", (provisioned ? "true" : "false"));

        return this;
    }

    /**
     * Set the Google Maps Place Id for the new BrivaDorLocation object.
     * Also sets the Google Maps Place Id as a property on the API JSON object to be sent to the API as part of an entry
     *
     * @param googleMapsPlaceId - The Google Maps Place Id for the new BrivaDorLocation object
     * @return
     */
    public BrivaDorLocation setGoogleMapsPlaceId(String googleMapsPlaceId) {
        this.googleMapsPlaceId = googleMapsPlaceId;
        // The API key is place_id, the same field the JSON constructor requires and reads.
        setApiJSONObjectProperty("place_id", googleMapsPlaceId);

        return this;
    }

    /**
     * Kept in memory only. prepForUpsert and the API JSON never include it.
     */
    public void setDistanceToCurrentLocation(float distanceToCurrentLocation) {
        this.distanceToCurrentLocation = distanceToCurrentLocation;
    }

    public boolean getActive() {
        return active;
    }

    public String getAddr1() {
        return addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Null until setDistanceToCurrentLocation is called.
     */
    public Float getDistanceToCurrentLocation() {
        return distanceToCurrentLocation;
    }

    public String getGoogleMapsPlaceId() {
        return googleMapsPlaceId;
    }

    public String getLabel() {
        return label;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getNotes() {
        return notes;
    }

    public boolean getProvisioned() {
        return provisioned;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }
}
