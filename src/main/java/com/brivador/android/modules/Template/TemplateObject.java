/*
 * Models one row of the template table, a name and a type plus the raw API JSON held by the base
 * class, and writes it through the base class's database helper. save first validates both fields.
 * It then inserts when the object has no local id yet, mapping the BrivaDor id to the new row and
 * taking its id. Otherwise it updates the row by _id, but skips the write when
 * getMoreRecentModifiedRecordOnDevice returns a record. prepTemplateForUpsert builds the column
 * values for both paths, and the setters return this so calls can be chained before save.
 */
package com.brivador.android.modules.Template;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.objects.BrivaDorObject;
import com.brivador.android.utils.DateTimeHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class TemplateObject extends BrivaDorObject {

    /**
     * One table name serves both the base-class constructor and every insert, update and mapping
     * call below.
     */
    public final static String tableName = "template";
    public final String LOG_TAG = getClass().getName();

    private String name;
    private String type;

    public TemplateObject(Context context) {
        super(context, tableName);
    }

    public TemplateObject(Context context, String name, String type) {
        super(context, tableName);
        this.name = name;
        this.type = type;
    }

    public static Boolean isTrue() {
        return true;
    }

    @Override
    public long save() throws BrivaDorObjectException {
        // Validation runs before any database work, so a missing name or type throws without
        // writing anything.
        validateAllFields();
        // Stays -1 if an unexpected exception is caught before an id is assigned.
        long returnLocalId = -1;

        try {
            // A local id of zero or below means the row is not stored yet; a new object with id 0
            // takes the insert path.
            if (getLocalId() <= 0) {
                ContentValues upsertValues = prepTemplateForUpsert();
                returnLocalId = getDbHelper().insert(tableName, upsertValues);

                // Insert successful
                if (returnLocalId != -1) {
                    // The BrivaDor id is mapped to the new local row, and the object takes the new
                    // id, only after insert returns a real row id.
                    getDbHelper().createMapping(tableName, getBrivadorId(), (int) returnLocalId);
                    this.setLocalId((int) returnLocalId);
                }
                // Insert fail
                else {
                    TLog.error(super.LOG_TAG, "Failed to insert new template object: " + this.toString());
                    throw new BrivaDorObjectException("Failed to insert new template object");
                }
            } else {
                ContentValues upsertValues = prepTemplateForUpsert();
                HashMap<String, String> moreRecentRecord = getMoreRecentModifiedRecordOnDevice(tableName, getLocalId(), upsertValues);
                if (moreRecentRecord == null) {
                    // The row is matched on its local _id, bound as a query argument rather than
                    // pasted into the clause.
                    String whereClause = "_id = ?";
                    String[] whereArgs = new String[1];
                    whereArgs[0] = String.valueOf(getLocalId());
                    int updatedRowIds = getDbHelper().update(tableName, upsertValues, whereClause, whereArgs);

                    // Zero rows updated counts as failure and is thrown, so the caller never gets
                    // back an id for a row that was not written.
                    if (updatedRowIds > 0) {
                        returnLocalId = this.getLocalId();
                        TLog.debug(super.LOG_TAG, "TemplateObject - edited entry in table ("+tableName+") with local id " + returnLocalId + " and BrivaDor id of " + this.getBrivadorId());
                    } else {
                        String errorMessage = "Unable to update entry in table ("+tableName+") with local id " + returnLocalId + " and BrivaDor id of " + this.getBrivadorId();
                        TLog.error(super.LOG_TAG, errorMessage);
                        throw new BrivaDorObjectException(errorMessage);
                    }
                } else {
                    // A skipped update still returns the existing local id, so the caller sees the
                    // same result as after a real update.
                    returnLocalId = this.getLocalId();
                    TLog.debug(super.LOG_TAG, "Skipping update of local record id " + this.getLocalId() + "("+tableName+"), it's been modified more recently on the device. local mtime: "
                            + moreRecentRecord.get("mtime") + ", remote mtime: " + upsertValues.getAsString("mtime"));
                }
            }
        } catch (BrivaDorObjectException e) {
            // Rethrown so that validation, insert and update failures reach the caller instead of
            // falling into the generic handler below.
            throw e;
        } catch (Exception e) {
            // Other exceptions are logged but not rethrown; the method then returns whatever
            // returnLocalId held at that moment.
            TLog.error(LOG_TAG, "TemplateObject - save - stacktrace: \n" + Log.getStackTraceString(e));
        }
        return returnLocalId;
    }

    @Override
    public Object delete() throws BrivaDorObjectException {
        return this;
    }

    @Override
    public Object delete(int localId) throws BrivaDorObjectException {
        return null;
    }

    @Override
    public String toString() {
        return "TemplateObject {" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public JSONObject toApiJSONObject() {
        // Hands back the raw API JSON from the base class; the name and type setters here do not
        // write into it.
        return this.getRawApiJSONObject();
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorObjectException {
        return null;
    }

    /**
     * The mtime column holds the ISO 8601 text of the object's mtime, the same value the skip
     * message logs as the remote mtime; json_object stores the raw API JSON as text.
     */
    private ContentValues prepTemplateForUpsert() {
        ContentValues upsertValues = new ContentValues();
        upsertValues.put("name", this.getName());
        upsertValues.put("type", this.getType());
        upsertValues.put("json_object", this.getRawApiJSONObject().toString());
        upsertValues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
        upsertValues.put("synchronized", this.isSynchronized());
        return upsertValues;
    }

    private void validateAllFields() throws BrivaDorObjectException {

        // An empty string is rejected the same as null, so "" cannot be saved as a name.
        if (this.getName() == null || this.getName().isEmpty()) {
            TLog.error(super.LOG_TAG, "TemplateObject - validateAllFields - The name must be set");
            throw new BrivaDorObjectException("Looks like you forgot to enter a name. Please fix and try again.");
        }

        if (this.getType() == null || this.getType().isEmpty()) {
            TLog.error(super.LOG_TAG, "TemplateObject - validateAllFields - The type must be set");
            throw new BrivaDorObjectException("Looks like you forgot to enter a type. Please fix and try again.");
        }

    }

    // *********** public custom getters/setters ***********//

    public TemplateObject setName (String name) {
	    this.name = name;
		return this;
	}
	public String getName () {
		return name;
	}

    /**
     * Each setter returns this, so new TemplateObject(context).setName(n).setType(t).save() works
     * as one chain.
     */
    public TemplateObject setType (String type) {
        this.type = type;
        return this;
    }
    public String getType () {
        return type;
    }

}
