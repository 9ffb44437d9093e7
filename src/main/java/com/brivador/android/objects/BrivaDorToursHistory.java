package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.utils.DateTimeHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Local record of a tour's id, name, action, active flag and modified time, stored in
 * tours_history. toApiJSONObject and toTableJSON both return null.
 */
public class BrivaDorToursHistory extends BrivaDorObject {
    /**
     * LOG_TAG used for TLog messages
     */
    private static final String LOG_TAG = "BrivaDorToursHistory";
    /**
     * tableName used for database tour name.
     */
    public static final String tableName = "tours_history";

    /**
     * The ID associated to the tour
     */
    private Integer tourId;
    /**
     * The name associated to the tour
     */
    private String tourName;
    /**
     * The selected action to the tour
     */
    private String action;
    /**
     * Whether this tour is active
     */
    private boolean active;

    /**
     * Instantiates a new empty BrivaDorToursHistory object ready to be filled out. Recommended to use Setters to add data
     * followed by a call to #save() to write the data to the database.
     *
     * @param context The context to use this object in, used to access the local database.
     */
    public BrivaDorToursHistory(Context context) {
        super(context, tableName);
    }

    /**
     * Instantiates a new Tours History object populated using data from the database having a local id of localId
     *
     * @param context The context to use this object in, used to access the local database.
     * @param localId The local id of the Tours History object to retrieve from the database
     * @throws BrivaDorObjectException An exception thrown while creating/populating a BrivaDorToursHistory object
     */
    public BrivaDorToursHistory(Context context, Integer localId) throws BrivaDorObjectException {
        super(context, tableName);

        // Null means no row has this local id.
        HashMap<String, String> record = super.getWithLocalId(localId);

        if (record == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + localId);
            throw new BrivaDorObjectException("No local record found with local id: " + localId);
        }

        this.setTourId(Integer.parseInt(record.get("tour_id")));
        this.setTourName(record.get("tour_name"));
        this.setAction(record.get("action"));
        // "active" is stored as the text "true" or "false". Any other text reads as false, and a
        // null value throws NullPointerException.
        this.setActive((record.get("active").equals("true")));
    }

    public BrivaDorToursHistory(Context context, Integer tourId, String tourName) throws BrivaDorObjectException{
        super(context, tableName);

        HashMap<String, String> record;

        // A null or empty name matches on tour_id alone. tourId must not be null, or toString
        // throws.
        if (tourName == null || tourName.isEmpty()) {
            record = getDbHelper().getRecordWithWhereArgs(BrivaDorToursHistory.tableName, "tour_id = ?", new String[]{tourId.toString()});
        } else {
            record = getDbHelper().getRecordWithWhereArgs(BrivaDorToursHistory.tableName, "tour_id = ? and tour_name = ?", new String[]{tourId.toString(), tourName});
        }

        if (record == null){
            TLog.error(super.LOG_TAG, "No local record found with tourId: " + tourId + " and tourName: " + tourName);
            throw new BrivaDorObjectException("No local record found with tourId: " + tourId + " and tourName: " + tourName);
        }

        // Setting the local id makes save() update this row instead of inserting a new one.
        this.setLocalId(Integer.parseInt(record.get("_id")));
        this.setTourId(Integer.parseInt(record.get("tour_id")));
        this.setTourName(record.get("tour_name"));
        this.setAction(record.get("action"));
        this.setActive((record.get("active").equals("true")));
        // mtime is read back from the ISO 8601 text written by prepToursHistoryForUpsert.
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(record.get("mtime")));
    }

    /**
     * Validates the current Tours History and performs either an insert or update on the database based on whether the
     * object already exists in the database.
     *
     * @return the local id of Tours History inserted into the database, or -1 if an unexpected error is logged;
     * a failed insert or update throws BrivaDorObjectException
     */
    @Override
    public long save() throws BrivaDorObjectException{
        long result = -1;
        // Validation errors and the two exceptions thrown below reach the caller. Any other
        // exception inside the try is logged and -1 is returned.
        validateAllFields();

        try {
            // A local id of 0 or below means no row exists yet. No BrivaDor id mapping is created
            // for tours.
            if (getLocalId() <= 0) {
                ContentValues values = prepToursHistoryForUpsert();
                result = getDbHelper().insert(tableName, values);

                if (result == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new ToursHistory object: " + this.toString());
                    throw new BrivaDorObjectException("Failed to insert new ToursHistory object");
                }

                setLocalId((int) result);
            } else {
                ContentValues values = prepToursHistoryForUpsert();
                String[] whereArgs = new String[1];
                String whereClause = "_id = ?";
                whereArgs[0] = String.valueOf(getLocalId());

                if (getDbHelper().update(tableName, values, whereClause, whereArgs) > 0) {
                    result = getLocalId();
                    TLog.debug(super.LOG_TAG, "BrivaDorToursHistory - edited entry in table (" + tableName + ") with local id " + result);
                } else {
                    TLog.error(super.LOG_TAG, "Unable to update entry in table (" + tableName + ") with local id " + result);
                    throw new BrivaDorObjectException("Unable to update entry in table (" + tableName + ") with local id " + result);
                }
            }
        } catch (BrivaDorObjectException e) {
            throw e;
        } catch (Exception e) {
            TLog.error("BrivaDorToursHistory", "BrivaDorToursHistory - save - stacktrace: \n" + (Log.getStackTraceString(e)));
        }

        return result;
    }

    @Override
    public Object delete() throws BrivaDorObjectException {
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(getLocalId())};
        // Deletes by the current local id and returns the helper's result.
        return getDbHelper().delete(tableName, whereClause, whereArgs);
    }

    @Override
    public Object delete(int localId) throws BrivaDorObjectException {
        // Throws BrivaDorObjectException when no row has this local id.
        BrivaDorToursHistory toursHistory = new BrivaDorToursHistory(getContext(), localId);
        return toursHistory.delete();
    }

    @Override
    public String toString() {
        return "BrivaDorToursHistory {" +
                "tourName='" + tourName + '\'' +
                ", tourId='" + tourId + '\'' +
                ", action='" + action + '\''+
                ", active='" + (active ? "true":"false") + '\''+
                ", mtime='" + getMTime() + '\''+
                '}';
    }

    @Override
    public JSONObject toApiJSONObject() {
        return null;
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorObjectException {
        return null;
    }

    /**
     * @return ContentValues of necessary data to make an insertion to the database.
     */
    private ContentValues prepToursHistoryForUpsert() {
        ContentValues values = new ContentValues();
        values.put("tour_id", getTourId());
        values.put("tour_name", getTourName());
        values.put("action", getAction());
        // Written as text so the equals("true") check in the constructors reads it back.
        values.put("active", getActive() ? "true":"false");
        // validateAllFields has already rejected a null mtime before this runs.
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));

        return values;
    }

    /**
     * Throws a BrivaDorObjectException if any fields have illegal/unacceptable values or are otherwise invalid; otherwise
     * assumes success and does not throw the exception or return anything.
     *
     * @throws BrivaDorObjectException An exception thrown while validating a BrivaDorToursHistory object
     */
    private void validateAllFields() throws BrivaDorObjectException {

        // A tour id of 0 is accepted; only null or negative is rejected. Action must be non-null
        // but may be empty.
        if (getTourId() == null || getTourId() < 0) {
            TLog.error(super.LOG_TAG, "BrivaDorToursHistory - validateAllFields - The tour unique id must be set");
            throw new BrivaDorObjectException("Looks like you forgot to set a tour id. Please fix and try again.");
        }
        if (getTourName() == null || getTourName().isEmpty()) {
            TLog.error(super.LOG_TAG, "BrivaDorToursHistory - validateAllFields - The tours history name must be set");
            throw new BrivaDorObjectException("Looks like you forgot to enter a name. Please fix and try again.");
        }
        if (getAction() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorToursHistory - validateAllFields - The tours history action must be set");
            throw new BrivaDorObjectException("Looks like you forgot to enter an action. Please fix and try again.");
        }
        if (getMTime() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorToursHistory - validateAllFields - No mtime was set");
            throw new BrivaDorObjectException("Looks like you didn't set the modified time. Please try again.");
        }
    }

    public Integer getTourId() {
        return tourId;
    }

    public BrivaDorToursHistory setTourId(Integer tourId) {
        this.tourId = tourId;

        return this;
    }

    public String getTourName() {
        return tourName;
    }

    public BrivaDorToursHistory setTourName(String tourName) {
        this.tourName = tourName;

        return this;
    }

    public String getAction() {
        return action;
    }

    public BrivaDorToursHistory setAction(String action) {
        this.action = action;

        return this;
    }

    public boolean getActive() {
        return active;
    }

    public BrivaDorToursHistory setActive(boolean active) {
        this.active = active;

        return this;
    }

}
