/*
 * Stores and reads rows of the tours_history table, each holding a tour id, tour name, action
 * string, active flag and modification time. Objects come from three constructors: an empty one
 * for new rows, one that loads by local row id, and one that looks a row up by tour id and, when
 * given, tour name. save validates the fields, then inserts when no local id is set yet and
 * updates by _id otherwise, with prepForUpsert building the column values for both paths.
 * TourManager reads the active flag to tell whether a tour is still on screen.
 */
package com.brivador.android.rtb.modules.tours;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.components.BrivaDorObjectException;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class BrivaDorToursHistory extends BrivaDorObject<Integer> {

    public static final String TABLE_NAME = "tours_history";

    /**
     * Every column but _id is NOT NULL, so an insert missing tour_id, tour_name, action, active or
     * mtime fails at the database; validateAllFields checks these before writing. The active flag
     * and mtime are kept as text, not as integer or date types.
     */
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
            "tour_id INTEGER NOT NULL, " +
            "tour_name TEXT NOT NULL, " +
            "action TEXT NOT NULL, " +
            "active TEXT NOT NULL, " +
            "mtime TEXT NOT NULL" +
            ")";

    private String tourName;
    private Integer tourId;
    private String action;
    /**
     * Held as a boolean here but written as the text "true" or "false"; loading compares the
     * stored text with "true", so any other stored value reads back as false.
     */
    private boolean active;

    public BrivaDorToursHistory(Context context) {
        super(context, TABLE_NAME);
    }

    /**
     * Loads a row by local id and throws BrivaDorObjectException when no row has that id.
     */
    public BrivaDorToursHistory(Context context, Integer localId) throws BrivaDorObjectException {
        super(context, TABLE_NAME);

        // The lookup by primary key goes through the base class, and a null result means no row
        // has that id.
        HashMap<String, String> record = super.getWithLocalId(localId);

        if (record == null) {
            TLog.error("No local record found with local id: " + localId);
            throw new BrivaDorObjectException("No local record found with local id: " + localId);
        }

        // parseInt throws NumberFormatException if the stored tour_id text is not a decimal
        // integer.
        setTourId(Integer.parseInt(record.get("tour_id")));
        setTourName(record.get("tour_name"));
        setAction(record.get("action"));
        setActive(record.get("active").equals("true"));
    }

    public BrivaDorToursHistory(Context context, Integer tourID, String tourName) throws BrivaDorObjectException {
        super(context, TABLE_NAME);

        HashMap<String, String> record = null;

        // With a non-empty name the match needs both tour id and name; with a null or empty name
        // only the tour id is used, which is how TourManager's hasSeenTour and isDisplayingTour
        // query by id alone.
        if (tourName != null && !tourName.isEmpty()) {
            record = getDbHelper().getRecordWithWhereArgs(TABLE_NAME, "tour_id = ? and tour_name = ?",
                    new String[]{tourID.toString(), tourName});
        } else {
            record = getDbHelper().getRecordWithWhereArgs(TABLE_NAME, "tour_id = ?",
                    new String[]{tourID.toString()});
        }

        if (record == null) {
            throw new BrivaDorObjectException("No local record found with tourId: " + tourID + " and tourName: " + tourName);
        }

        // This constructor also fills the local id and mtime, so a later save updates the matched
        // row instead of inserting a new one.
        this.setLocalId(Integer.parseInt(record.get("_id")));
        this.setTourId(Integer.parseInt(record.get("tour_id")));
        this.setTourName(record.get("tour_name"));
        this.setAction(record.get("action"));
        this.setActive(record.get("active").equals("true"));
        // mtime is parsed back from its ISO-8601 text through DateTimeHelper, the reverse of the
        // conversion in prepForUpsert.
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(record.get("mtime")));
    }

    @Override
    public JSONObject toTableJSON() {
        return null;
    }

    @Override
    public String getValuesInsertStatement() {
        return "";
    }

    @Override
    public long save() throws BrivaDorObjectException {
        // Validation runs before any database access, so a missing field throws
        // BrivaDorObjectException and nothing is written.
        validateAllFields();

        long id = -1;

        try {
            // insert new object
            if (getLocalId() <= 0) {
                ContentValues data = prepForUpsert();

                id = getDbHelper().insert(TABLE_NAME, data);
                // A returned id of -1 is treated as a failed insert and turned into an exception.
                if (id == -1) {
                    TLog.error("Failed to insert new ToursHistory object: " + this.toString());
                    throw new BrivaDorObjectException("Failed to insert new ToursHistory object");
                }

                this.setLocalId((int) id);
            } else { // update existing object
                ContentValues data = prepForUpsert();
                String[] whereArgs = new String[]{String.valueOf(getLocalId())};

                // The update matches on _id only; a count of zero means no row had this local id,
                // and that is reported as an exception.
                int count = getDbHelper().update(TABLE_NAME, data, "_id = ?", whereArgs);

                if (count <= 0) {
                    TLog.error("Unable to update entry in table (" + TABLE_NAME + ") with local id " + -1);
                    throw new BrivaDorObjectException("Unable to update entry in table (" + TABLE_NAME + ") with local id " + -1);
                }

                id = (long) (getLocalId());

                TLog.debug("BrivaDorToursHistory - edited entry in table (" + TABLE_NAME + ") with local id " + id);
            }
        } catch (BrivaDorObjectException e) {
            throw e;
        } catch (Exception e) {
            TLog.error("BrivaDorToursHistory - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return id; // return local id
    }


    @Override
    public Object delete() {
        // Deletion keys on the local id alone, so it touches only the row this object was loaded
        // from or saved as.
        String[] whereArgs = new String[]{String.valueOf(getLocalId())};
        return getDbHelper().delete(TABLE_NAME, "_id = ?", whereArgs);
    }

    @Override
    public String toString() {
        return "BrivaDorToursHistory {" +
                "tourName='" + tourName + '\'' +
                ", tourId='" + tourId + '\'' +
                ", action='" + action + '\'' +
                ", active='" + (active ? "true" : "false") + '\'' +
                ", mtime='" + getMTime() + '\'' +
                '}';
    }

    @Override
    public ContentValues prepForUpsert() {
        // Builds the column map shared by insert and update; _id is left out so insert lets SQLite
        // assign it and update never changes it.
        ContentValues data = new ContentValues();
        data.put("tour_id", getTourId());
        data.put("tour_name", getTourName());
        data.put("action", getAction());
        data.put("active", this.getActive() ? "true" : "false");
        // save only calls this after validateAllFields has confirmed mtime is set.
        data.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));

        return data;
    }

    private void validateAllFields() throws BrivaDorObjectException {
        // A tour id of zero passes; only null or negative ids are rejected.
        if (getTourId() == null || getTourId() < 0) {
            TLog.error("BrivaDorToursHistory - validateAllFields - The tour unique id must be set");
            throw new BrivaDorObjectException("Looks like you forgot to set a tour id. " +
                    "Please fix and try again.");        }
        if (getTourName() == null || getTourName().isEmpty()) {
            TLog.error("BrivaDorToursHistory - validateAllFields - The tours history name must be set");
            throw new BrivaDorObjectException("Looks like you forgot to enter a name. " +
                    "Please fix and try again.");
        }
        // An empty action string passes; only null is rejected, which lets TourManager save new
        // rows with an action of "".
        if (getAction() == null) {
            TLog.error("BrivaDorToursHistory - validateAllFields - The tours history action must be set");
            throw new BrivaDorObjectException("Looks like you forgot to enter an action. " +
                    "Please fix and try again.");
        }
        if (getMTime() == null) {
            TLog.error("BrivaDorToursHistory - validateAllFields - No mtime was " +
                    "set");
            throw new BrivaDorObjectException("Looks like you didn't set the modified time. " +
                    "Please try again.");
        }
    }


    // getters
    public String getAction() {
        return action;
    }

    public boolean getActive() {
        return active;
    }

    public Integer getTourId() {
        return tourId;
    }

    public String getTourName() {
        return tourName;
    }

    public BrivaDorToursHistory setAction(String action) {
        this.action = action;
        return this;
    }

    public BrivaDorToursHistory setActive(boolean active) {
        this.active = active;
        return this;
    }

    public BrivaDorToursHistory setTourId(Integer tourId) {
        this.tourId = tourId;
        return this;
    }

    public BrivaDorToursHistory setTourName(String tourName) {
        this.tourName = tourName;
        return this;
    }
}
