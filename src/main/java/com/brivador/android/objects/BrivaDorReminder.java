/*
 * Models one reminder setting stored in the local "reminders" table, keeping typed fields and a
 * raw API JSON object side by side. Instances come from a stored row, from a type plus user
 * lookup, or from a JSON string that is either an API payload or a table-row export. Each setter
 * also writes its value into the API JSON, so the two views stay aligned. save() validates, then
 * either inserts a row and records an id mapping or updates the row behind an mtime guard;
 * upsert() first merges with any stored row that has the same type and user. Static helpers
 * resolve the setting that applies to a user, where user-specific rows override the client-wide
 * rows stored under user id 0.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorReminderException;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorReminder extends BrivaDorObject {
    /**
     * Used by the static helper getAllActiveUserReminders(); instance code logs through
     * super.LOG_TAG instead.
     */
    private final static String LOG_TAG = "BrivaDorReminder";
    public static final String tableName = "reminders";

    /**
     * Keys an API payload must contain before the JSON constructor accepts it. The API names some
     * columns differently, using id, reminder_type and last_modified where the table has _id, type
     * and mtime.
     */
    private final Set<String> apiRequiredFields = new HashSet<String>(Arrays.asList("id", "user_id", "reminder_type", "active", "enabled", "due_time", "due_days_of_week", "distribution_methods", "last_modified"));
    /**
     * Columns of the reminders table. The table-JSON constructor requires every one of them, and
     * toTableJSON() emits exactly these keys, so a column added here needs a matching case in that
     * switch or toTableJSON() throws.
     */
    private final Set<String> tableFields = new HashSet<String>(Arrays.asList("_id", "user_id", "type", "active", "enabled", "due_time", "due_days_of_week", "distribution_methods", "json_object", "mtime", "synchronized"));

    /**
     * Allowed reminder types, matched exactly and case-sensitively by validateAllFields().
     */
    private final Set<String> validReminderTypes = new HashSet<String>(Arrays.asList("clock-in", "clock-out", "shift-start-before", "shift-start-after", "shift-end-after", "shift-start-after-manager", "shift-published", "submit-time-employee", "break-is-ending", "break-end"));
    /**
     * Lower-case day tokens; validateAllFields() lower-cases each entry before checking, so "Mon"
     * passes.
     */
    private final Set<String> validDueDaysOfWeek = new HashSet<String>(Arrays.asList("sun", "mon", "tue", "wed", "thu", "fri", "sat"));
    /**
     * Lower-case method tokens, checked the same way as the day tokens.
     */
    private final Set<String> validDistributionMethods = new HashSet<String>(Arrays.asList("push", "sms", "email"));

    // Reminder properties
    private Integer userId;
    private String type;
    private Boolean active;
    private Boolean enabled;
    private String dueTime;
    /**
     * Comma-separated day tokens such as "mon,wed"; an empty string passes validation and means no
     * days.
     */
    private String dueDaysOfWeek;
    /**
     * Comma-separated method tokens; isPushReminderEnabled() only checks whether "push" occurs
     * anywhere in this text.
     */
    private String distributionMethods;

    /**
     * Creates an empty reminder with every field null, so validateAllFields() rejects it until
     * user id, type, flags, due time, days and methods are set.
     */
    public BrivaDorReminder(Context context) {
        super(context, tableName);
    }

    public BrivaDorReminder(Context context, int localId) throws BrivaDorReminderException {
        super(context, tableName);

        // Returns the row as a column-to-string map, or null when no row has this local id.
        HashMap<String, String> mappedReminderData = super.getWithLocalId(localId);
        if (mappedReminderData == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + localId);
            throw new BrivaDorReminderException("No local record found with local id: " + localId);
        }
        // Row values are strings: the flags are stored as the text true/false, which parseBoolean
        // turns back into booleans, and a non-numeric user_id raises NumberFormatException, which
        // the catch below rewraps. The json_object column is not read here, so the API JSON only
        // gets what these setters write.
        try {
            this.setUserId(Integer.parseInt(mappedReminderData.get("user_id")));
            this.setType(mappedReminderData.get("type"));
            this.setActive(Boolean.parseBoolean(mappedReminderData.get("active")));
            this.setEnabled(Boolean.parseBoolean(mappedReminderData.get("enabled")));
            this.setDueTime(mappedReminderData.get("due_time"));
            this.setDueDaysOfWeek(mappedReminderData.get("due_days_of_week"));
            this.setDistributionMethods(mappedReminderData.get("distribution_methods"));

        } catch (Exception e) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - BrivaDorReminder (Constructor) - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorReminderException(e.getMessage());
        }
    }

    /**
     * Looks up by type and local user id, where user id 0 selects the client-wide reminder.
     * localUserId must not be null. Only a missing row or a JSONException is turned into
     * BrivaDorReminderException.
     */
    public BrivaDorReminder(Context context, String type, Integer localUserId) throws BrivaDorReminderException {
        super(context, tableName);

        try {
            // Type and user id are bound as query arguments, and user id 0 finds the client-wide
            // row.
            HashMap<String, String> mappedReminderData = getDbHelper().getRecordWithWhereArgs(
                    "reminders",
                    "type = ? AND user_id = ?",
                    new String[] {type, localUserId.toString()}
            );

            if (mappedReminderData == null) {
                TLog.error(super.LOG_TAG, "No local record found with type: " + type + " and userId: " + localUserId);
                throw new BrivaDorReminderException("No local record found with type: " + type + " and userId: " + localUserId);
            }

            // Unlike the local-id constructor, this one also restores the local id, the raw API
            // JSON, mtime and the synchronized flag, which upsert() relies on when it compares
            // mtimes.
            this.setLocalId(Integer.parseInt(mappedReminderData.get("_id")));
            // Installed before the setters below, since each of them also writes into the API JSON
            // through setApiJSONObjectProperty.
            this.setRawApiJSONObject(new JSONObject(mappedReminderData.get("json_object")));
            this.setUserId(Integer.parseInt(mappedReminderData.get("user_id")));
            this.setType(mappedReminderData.get("type"));
            this.setActive(Boolean.parseBoolean(mappedReminderData.get("active")));
            this.setEnabled(Boolean.parseBoolean(mappedReminderData.get("enabled")));
            this.setDueTime(mappedReminderData.get("due_time"));
            this.setDueDaysOfWeek(mappedReminderData.get("due_days_of_week"));
            this.setDistributionMethods(mappedReminderData.get("distribution_methods"));
            // mtime is stored as an ISO 8601 string, as prepReminderForUpsert() writes it.
            this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(mappedReminderData.get("mtime")));
            this.setSynchronized(Boolean.parseBoolean(mappedReminderData.get("synchronized")));

        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorReminderException(e.getMessage());
        }
    }

    /**
     * When fromApi is true, jsonString is an API payload; otherwise it is table-row JSON such as
     * toTableJSON() produces, whose json_object value holds the API JSON as a string. Every
     * required key is checked before any field is set.
     */
    public BrivaDorReminder(Context context, String jsonString, boolean fromApi) throws BrivaDorReminderException {
        super(context, tableName);

        try {
            JSONObject reminderTableJSON = null;
            if(!fromApi) {
                reminderTableJSON = new JSONObject(jsonString);
            }

            JSONObject reminderApiJSON;
            if(fromApi) {
                reminderApiJSON = new JSONObject(jsonString);
            } else {
                // Table JSON nests the API object as a string, so that string is parsed a second
                // time here.
                reminderApiJSON = new JSONObject(reminderTableJSON.getString("json_object"));
            }

            // Validate based on source
            if (fromApi) {
                // Only the presence of each key is checked here. Wrong value types show up later
                // as a JSONException from getBoolean or getInt, which the catch rewraps.
                for (String field : apiRequiredFields) {
                    if (!reminderApiJSON.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorReminder - Constructor - Not all required api fields are present (" + field+ ").");
                        throw new BrivaDorReminderException("Required field missing: " + field);
                    }
                }
            } else {
                for (String field : tableFields) {
                    if (!reminderTableJSON.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorReminder - Constructor - Not all required local table fields are present (" + field + ").");
                        throw new BrivaDorReminderException("Required field missing: " + field);
                    }
                }
            }

            // API JSON fields first
            this.setRawApiJSONObject(reminderApiJSON);
            // The setters write into the object that was just installed, so its values are
            // replaced with the typed ones.
            this.setActive(reminderApiJSON.getBoolean("active"));
            this.setEnabled(reminderApiJSON.getBoolean("enabled"));
            this.setDueTime(reminderApiJSON.getString("due_time"));
            this.setDueDaysOfWeek(reminderApiJSON.getString("due_days_of_week"));
            this.setDistributionMethods(reminderApiJSON.getString("distribution_methods"));

            // Table JSON from a reminder that was never synced may lack id, and in that case the
            // BrivaDor id is left unset.
            if (fromApi || reminderApiJSON.has("id")) {
                this.setBrivadorId(reminderApiJSON.getInt("id"));
            }

            if (fromApi) {
                this.setType(reminderApiJSON.getString("reminder_type"));

                // An empty last_modified gets a fixed early timestamp, so in upsert() any stored
                // copy with a later mtime wins unless the mtime check is overridden.
                if (reminderApiJSON.getString("last_modified").isEmpty()){
                    this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601("2000-01-01T00:00:00-07:00"));
                } else {
                    this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(reminderApiJSON.getString("last_modified")));
                }

                // This attribute is local only
                Integer reminderLocalId = getDbHelper().getLocalIdFromTsId("reminders", reminderApiJSON.getInt("id"));
                // if we don't get one, there is no mapping yet, set to 0
                this.setLocalId((reminderLocalId == null) ? 0 : reminderLocalId);

                // The API user_id is a server id and is translated to the local users id. With no
                // mapping it becomes 0, which validation and getCurrentReminderSetting() treat as
                // client-wide; likewise a local reminder id of 0 above makes save() insert.
                Integer localUserId = getDbHelper().getLocalIdFromTsId("users", reminderApiJSON.getInt("user_id"));
                this.setUserId((localUserId == null) ? 0 : localUserId);
            } else {
                // Table JSON fields
                this.setLocalId(reminderTableJSON.getInt("_id"));
                this.setUserId(reminderTableJSON.getInt("user_id"));
                this.setType(reminderTableJSON.getString("type"));
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(reminderTableJSON.getString("mtime")));
                // The table JSON stores the flag as 1 or 0, as toTableJSON() writes it.
                this.setSynchronized((reminderTableJSON.getInt("synchronized") == 1));

            }

        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - BrivaDorReminder (Constructor) - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorReminderException(e.getMessage());
        }
    }

    /**
     * The default save keeps the mtime guard and validation on and logs the field dump.
     */
    @Override
    public long save() throws BrivaDorReminderException {
        return this.save(false, false, true);
    }

    /**
     * Returns the local row id. Validation failures throw before any database work, but errors
     * inside the try are only logged and not rethrown, so a failed insert returns -1.
     */
    public long save(Boolean shouldOverrideMtimeCheck, Boolean shouldSkipValidation, Boolean shouldLogDebugInfo) throws BrivaDorReminderException {
        long upsertRowId = -1;

        if(shouldLogDebugInfo) {
            TLog.debug(super.LOG_TAG, "##############################################");
            TLog.debug(super.LOG_TAG, "SAVING REMINDER WITH VALUES BELOW:");
            TLog.debug(super.LOG_TAG, "id: " + getLocalId());
            TLog.debug(super.LOG_TAG, "userId: " + getUserId());
            TLog.debug(super.LOG_TAG, "active: " + getActive());
            TLog.debug(super.LOG_TAG, "enabled: " + getEnabled());
            TLog.debug(super.LOG_TAG, "type: " + getType());
            TLog.debug(super.LOG_TAG, "dueTime: " + getDueTime());
            TLog.debug(super.LOG_TAG, "dueDaysOfWeek: " + getDueDaysOfWeek());
            TLog.debug(super.LOG_TAG, "distributionMethods: " + getDistributionMethods());
            TLog.debug(super.LOG_TAG, "currentReminderJSONObject: " + getRawApiJSONObject());
            TLog.debug(super.LOG_TAG, "##############################################");
        }

        if (!shouldSkipValidation) {
            // Validate all of the required fields
            this.validateAllFields();
        }

        try {
            // A local id of 0 or less means there is no row yet; the API constructor sets 0 when
            // the reminder id has no mapping.
            if (getLocalId() <= 0) {
                // insert a new record
                ContentValues insertValues = this.prepReminderForUpsert();

                // _id is not among the values, so SQLite assigns the new row id.
                upsertRowId = getDbHelper().insert(tableName, insertValues);

                if (upsertRowId == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new Reminder object: " + this.toString());
                    throw new BrivaDorReminderException("Failed to insert new Reminder object");
                }

                // Links the BrivaDor id to the new row, so a later API payload with the same id
                // resolves to this row through getLocalIdFromTsId.
                getDbHelper().createMapping(tableName, this.getBrivadorId(), (int) upsertRowId);
                // Keeping the new id means a second save() on the same object updates the row
                // instead of inserting again.
                this.setLocalId((int)upsertRowId);

                TLog.debug(super.LOG_TAG, "BrivaDorReminder - created new entry in table (" + tableName + ") with id " +
                        this.getLocalId() + " and mapped it to BrivaDor id " + this.getBrivadorId());
            } else {
                // update the existing record
                ContentValues updateValues = this.prepReminderForUpsert();

                // check that local record isn't more recently modified, if so, skip update
                HashMap<String, String> existingRecord = this.getMoreRecentModifiedRecordOnDevice("reminders", getLocalId(), updateValues);
                // A non-null record without an override skips the write and still returns the
                // local id, so callers cannot tell a skipped update from a real one by the return
                // value.
                if (existingRecord != null && !shouldOverrideMtimeCheck) {
                    upsertRowId = this.getLocalId();
                    TLog.debug(super.LOG_TAG, "Skipping update of local record id " + getLocalId() + "(" + tableName + "), it's been modified more recently on the device. local mtime: " + existingRecord.get("mtime") + ", remote mtime: " + updateValues.getAsString("mtime"));
                } else {
                    String whereClause = "_id = ?";
                    String[] whereArgs = new String[]{String.valueOf(getLocalId())};

                    int rowsAffected = getDbHelper().update(tableName, updateValues, whereClause, whereArgs);
                    if (rowsAffected <= 0) {
                        TLog.error(super.LOG_TAG, "Unable to update entry in table (" + tableName + ") with local id " + upsertRowId + " and BrivaDor id of " + getBrivadorId());
                        throw new BrivaDorReminderException("Unable to update entry in table (" + tableName + ") with local id " + upsertRowId + " and BrivaDor id of " + getBrivadorId());
                    }

                    // A successful update returns the existing local id, not a row count.
                    upsertRowId = this.getLocalId();
                    TLog.debug(super.LOG_TAG, "BrivaDorReminder - edited entry in table (" + tableName + ") with local id " + upsertRowId + " and BrivaDor id of " + getBrivadorId());
                }
            }
        } catch (Exception e) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return upsertRowId;
    }

    /**
     * Stores this reminder as a synchronized copy of server data, reconciling it with any stored
     * reminder of the same type and user. For example, if the stored copy has mtime 10:05 and this
     * one 10:00, no override returns the stored id and writes nothing.
     */
    public long upsert(Boolean shouldOverrideMtimeCheck) throws BrivaDorReminderException {
        // check if we already have a local copy with same user id and type, and which one is more recent
        boolean updateMapping = false;
        // The lookup throws BrivaDorReminderException when no row matches type and user; the catch
        // below ignores it, and save() then runs with the local id this object already has.
        try {
            // Attempt to load up locally
            BrivaDorReminder brivaDorReminderTemp = new BrivaDorReminder(getContext(), this.getType(), this.getUserId());
            // set this record's mapped table localId
            this.setLocalId(brivaDorReminderTemp.getLocalId());

            // Without an override the newer side wins here, before save() applies its own
            // row-level guard.
            if (!shouldOverrideMtimeCheck) {
                // if the local record is newer than this one, keep the local record
                if (brivaDorReminderTemp.getMTime().after(this.getMTime())) {
                    TLog.debug(super.LOG_TAG, "Duplicate reminder detected. Local reminder modified more recently. We will sync that reminder setting up instead");
                    // The comparison is strict, so equal mtimes fall through to save(), where
                    // getMoreRecentModifiedRecordOnDevice decides.
                    return brivaDorReminderTemp.getLocalId();
                }
            } else {
                TLog.debug(super.LOG_TAG, "Duplicate reminder detected. Merging with local copy.");
                // With an override, the stored row is updated in place, and its mapping is pointed
                // at this object's BrivaDor id after the save.
                updateMapping = true;
            }
        } catch (BrivaDorReminderException e) {
            // we don't have a local copy with the same user and type, so let's continue and save this one
        }

        // Marks the row as matching the server, since its contents come from the server.
        this.setSynchronized(true);
        // Validation is skipped for server data, and the debug dump is turned off.
        long localRecordId = this.save(shouldOverrideMtimeCheck, true, false);
        if(updateMapping) {
            // Runs after save() so the mapping refers to a row that holds the merged values.
            getDbHelper().updateBrivadorIdInMappingTable(tableName, this.getBrivadorId(), this.getLocalId());
        }

        return localRecordId;
    }

    @Override
    public Object delete() throws BrivaDorReminderException {
        // A reminder with a BrivaDor id must have its mapping row removed first. If there is none,
        // the method returns null and leaves the reminder row in place; an id of 0 skips this
        // step.
        if (getBrivadorId() != 0) {
            // Attempt to remove the row that matches this object out of the mapping table
            int mappingRowsAffected = getDbHelper().delete("mapping", "local_id = ? AND local_tablename = 'reminders'", new String[]{String.valueOf(this.getLocalId())});
            if (mappingRowsAffected == 0) {
                TLog.info(super.LOG_TAG, "No mapping entry for local reminder id " + this.getLocalId());
                return null;
            }
        }

        // This local variable shadows the static tableName field with the same value.
        String tableName = "reminders";
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getLocalId())};

        int rowsAffected = getDbHelper().delete(tableName, whereClause, whereArgs);
        // Returns this object on success and null otherwise, so callers test for null.
        if(rowsAffected > 0) {
            TLog.info(super.LOG_TAG, "Deleted local reminder id " + this.getLocalId());
            return this;
        } else {
            TLog.error(super.LOG_TAG, "Problem deleting locations row for local reminder id " + this.getLocalId());
            return null;
        }
    }

    @Override
    public Object delete(int localId) throws BrivaDorReminderException {
        // Loading throws when no row has this local id, so nothing is deleted in that case.
        BrivaDorReminder brivadorReminder = new BrivaDorReminder(this.getContext(), localId);
        return brivadorReminder.delete();
    }

    @Override
    public String toString() {
        return "BrivaDorReminder {" +
                "userId='" + userId + '\'' +
                ", type='" + this.type + '\'' +
                ", active=" + this.active +
                ", enabled='" + this.enabled + '\'' +
                ", dueTime='" + this.dueTime + '\'' +
                ", dueDaysOfWeek='" + this.dueDaysOfWeek + '\'' +
                ", distributionMethods='" + this.distributionMethods + '\'' +
                '}';
    }

    @Override
    public JSONObject toApiJSONObject() {
        // The setters keep the raw API JSON current, so it is returned as it is, without being
        // rebuilt from the fields.
        return this.getRawApiJSONObject();
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorReminderException {
        // Keys follow tableFields, so the result passes the table-field check of the JSON
        // constructor with fromApi false.
        JSONObject currentReminderTableJSON = new JSONObject();
        try {
            for (String column : tableFields) {
                switch (column) {
                    case "_id":
                        currentReminderTableJSON.put(column, this.getLocalId());
                        break;
                    case "user_id":
                        currentReminderTableJSON.put(column, this.getUserId());
                        break;
                    case "type":
                        currentReminderTableJSON.put(column, this.getType());
                        break;
                    case "active":
                        // Flags are written as "true"/"false" strings to match
                        // prepReminderForUpsert() and the active = 'true' query. active and
                        // enabled must be non-null here, because unboxing a null is not caught by
                        // the JSONException handler.
                        currentReminderTableJSON.put(column, this.getActive() ? "true" : "false");
                        break;
                    case "enabled":
                        currentReminderTableJSON.put(column, this.getEnabled() ? "true" : "false");
                        break;
                    case "due_time":
                        currentReminderTableJSON.put(column, this.getDueTime());
                        break;
                    case "due_days_of_week":
                        currentReminderTableJSON.put(column, this.getDueDaysOfWeek());
                        break;
                    case "distribution_methods":
                        currentReminderTableJSON.put(column, this.getDistributionMethods());
                        break;
                    case "json_object":
                        currentReminderTableJSON.put(column, this.getRawApiJSONObject().toString());
                        break;
                    case "mtime":
                        // Here mtime is put as an ISO 8601 string, as prepReminderForUpsert() writes it.
                        currentReminderTableJSON.put(column, DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
                        break;
                    case "synchronized":
                        // Written as 1 or 0, which the JSON constructor reads back with
                        // getInt(...) == 1.
                        currentReminderTableJSON.put(column, this.isSynchronized() ? 1 : 0);
                        break;
                    // Reached only when tableFields has a column with no case above.
                    default:
                        TLog.error(super.LOG_TAG, "ReminderTable column (" + column +") not being handled in toTableJSON().");
                        throw new BrivaDorReminderException("ReminderTable column (" + column + ") not being handled in toTableJSON().");
                }
            }
            return currentReminderTableJSON;
        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "Exception occurred attempting to return toTableJSON data!");
            throw new BrivaDorReminderException("Exception occurred attempting to return toTableJSON data!");
        }
    }

    /**
     * Builds the column values shared by insert and update. _id is left out, so an update never
     * changes a row's id; active and enabled must be non-null.
     */
    private ContentValues prepReminderForUpsert(){
        ContentValues insertValues = new ContentValues();
        insertValues.put("user_id", this.getUserId());
        insertValues.put("type", this.getType());
        // Flags are stored as text, which the active = 'true' filter in
        // getAllActiveUserReminders() depends on.
        insertValues.put("active", this.getActive() ? "true" : "false");
        insertValues.put("enabled", this.getEnabled() ? "true" : "false");
        insertValues.put("due_time", this.getDueTime());
        insertValues.put("due_days_of_week", this.getDueDaysOfWeek());
        insertValues.put("distribution_methods", this.getDistributionMethods());

        // Handle api specific columns
        insertValues.put("json_object", this.getRawApiJSONObject().toString());
        insertValues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
        insertValues.put("synchronized", this.isSynchronized());
        return insertValues;
    }

    /**
     * Checks the rules in order and throws on the first one that fails, with a message meant for
     * the user; a passing reminder returns normally.
     */
    private void validateAllFields() throws BrivaDorReminderException {
        // A null user id is rejected. A user id of 0 is allowed and means a client-wide reminder.
        // Any other id must load as a BrivaDorUser.
        if (this.getUserId() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - The reminder user id must be set");
            throw new BrivaDorReminderException("Looks like you forgot to enter a user id. Please fix and try again.");
        }

        if (this.getUserId() != 0) {
            // We are overriding for a specific user, let's verify that the userId exists
            try {
                // The user object is built only to see whether loading throws; the result is
                // discarded.
                new BrivaDorUser(this.getContext(), this.getUserId());
            } catch (BrivaDorUserException exception) {
                TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - Invalid user id chosen");
                throw new BrivaDorReminderException("Looks like you selected a user id that does not exist. Please fix and try again.");
            }
        }

        if (this.getType() == null || this.getType().isEmpty()) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - The reminder type must be set");
            throw new BrivaDorReminderException("Looks like you forgot to enter a reminder type. Please fix and try again.");
        }

        // The match is case-sensitive, so "Clock-In" is rejected even though days and methods are
        // lower-cased.
        if (!validReminderTypes.contains(this.getType())) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - Invalid reminder type chosen");
            throw new BrivaDorReminderException("Looks like you selected an invalid reminder type. Please fix and try again.");
        }

        if (this.getActive() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - The reminder active field must be set");
            throw new BrivaDorReminderException("Looks like you forgot to set if this reminder is active or not.  Please fix and try again.");
        }

        if (this.getEnabled() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - The reminder enabled field must be set");
            throw new BrivaDorReminderException("Looks like you forgot to set if this reminder is enabled or not. Please fix and try again.");
        }

        if (this.getDueTime() == null || this.getDueTime().isEmpty()) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - The reminder due time must be set");
            throw new BrivaDorReminderException("Looks like you forgot to enter a due time. Please fix and try again.");
        }

        if (this.getDueDaysOfWeek() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - The reminder due days of week must be set");
            throw new BrivaDorReminderException("Looks like you forgot to enter the days this reminder is due on. Please fix and try again.");
        } else if (!this.getDueDaysOfWeek().isEmpty()) {
            // Entries are not trimmed: "Mon,tue" passes, but "mon, tue" fails because " tue" is
            // not in the set.
            String[] dueDays = this.getDueDaysOfWeek().split(",");
            for (String dueDay : dueDays) {
                if (!validDueDaysOfWeek.contains(dueDay.toLowerCase(Locale.US))) {
                    TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - Invalid due day set");
                    throw new BrivaDorReminderException("Looks like you selected an invalid due day: " + dueDay + ". Please fix and try again.");
                }
            }
        }

        if (this.getDistributionMethods() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - The reminder distribution methods must be set");
            throw new BrivaDorReminderException("Looks like you forgot to enter the distribution methods. Please fix and try again.");
        } else if (!this.getDistributionMethods().isEmpty()) {
            // Same splitting as the days: "Push,email" passes, but "push, sms" fails on " sms".
            String[] distributionMethods = this.getDistributionMethods().split(",");
            for (String distributionMethod : distributionMethods) {
                if (!validDistributionMethods.contains(distributionMethod.toLowerCase(Locale.US))) {
                    TLog.error(super.LOG_TAG, "BrivaDorReminder - validateAllFields - Invalid distribution method set");
                    throw new BrivaDorReminderException("Looks like you selected an invalid distribution method: " + distributionMethod + ". Please fix and try again.");
                }
            }
        }
    }

    /**
     * Picks the setting that applies to one user: an active user-specific row if one exists,
     * otherwise the client-wide row for user 0, otherwise null.
     */
    public static BrivaDorReminder getCurrentReminderSetting(String reminderType, Integer userId) {
        BrivaDorReminder clientReminder = null;
        BrivaDorReminder userReminder = null;

        try {
            // A missing client-wide row leaves clientReminder null, which becomes the result if
            // the user row is also unusable.
            clientReminder = new BrivaDorReminder(BrivaDorMobile.getContext(), reminderType, 0); // user 0 is client set settings
        } catch (BrivaDorReminderException e) {
          // This means we don't have a client set default, which is ok.
        }

        try {
            userReminder = new BrivaDorReminder(BrivaDorMobile.getContext(), reminderType, userId);
        } catch (BrivaDorReminderException e) {
          // This means we don't have a user specific setting, default to client default
        }

        // For example, if user 7 has a row with active false and a client row exists, the client
        // row is returned even though the user row loaded.
        if (userReminder == null || !userReminder.getActive()){
            // This means we don't have a user reminder or it isn't set to apply
            //     Use the client reminder setting which hopefully exists
            //     and that will be our current ruling
            userReminder = clientReminder;
        }

        return userReminder;
    }

    /**
     * Returns this user's active reminders, loaded one by one by local id; pass 0 to get the
     * client-wide ones.
     */
    public static ArrayList<BrivaDorReminder> getAllActiveUserReminders(Integer userId) {
        ArrayList<BrivaDorReminder> clientReminders = new ArrayList<>();
        String tableName = "reminders";
        String[] columns = new String[]{"_id"};
        // active is compared as the text 'true', the way prepReminderForUpsert() stores it.
        String whereClause = "user_id = ? AND active = 'true'";
        String[] whereArgs = new String[]{String.valueOf(userId)};

        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.query(tableName, columns, whereClause, whereArgs , null);

            // A row that fails to load ends the loop, and the list collected so far is returned.
            while(dbCursor.moveToNext()) {
                int reminderId = dbCursor.getInt(dbCursor.getColumnIndex("_id"));
                BrivaDorReminder brivadorReminder = new BrivaDorReminder(BrivaDorMobile.getContext(), reminderId);
                clientReminders.add(brivadorReminder);
            }
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorReminder - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            // The cursor is closed whether the loop finished or threw.
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return clientReminders;
    }

    /**
     * Defaults to true when no user or client setting exists.
     */
    public static Boolean isPushReminderEnabled(String reminderType, Integer userId){
        Boolean isPushEnabled = true;
        BrivaDorReminder reminder = BrivaDorReminder.getCurrentReminderSetting(reminderType, userId);
        if (reminder != null) {
            String distributionMethods = reminder.getDistributionMethods();
            // With enabled true and methods "SMS,Push" the result is true; with enabled false it
            // is false whatever the methods are.
            isPushEnabled = reminder.getEnabled() && distributionMethods.toLowerCase(Locale.US).contains("push");
        }
        return isPushEnabled;
    }

    // Getters/Setters
    public Integer getUserId() {
        return this.userId;
    }

    /**
     * The API JSON gets the server user id that maps to this local id, not the local id itself.
     */
    public BrivaDorReminder setUserId(Integer userId) {
        this.userId = userId;
        this.setApiJSONObjectProperty("user_id", getDbHelper().getTsIdFromLocalId("users", userId));
        return this;
    }

    public String getType() {
        return type;
    }

    public BrivaDorReminder setType(String type) {
        this.type = type;
        // The API key is reminder_type, while the table column is type.
        this.setApiJSONObjectProperty("reminder_type", type);
        return this;
    }

    public Boolean getActive() {
        return active;
    }

    public BrivaDorReminder setActive(Boolean active) {
        this.active = active;
        this.setApiJSONObjectProperty("active", active);
        return this;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public BrivaDorReminder setEnabled(Boolean enabled) {
        this.enabled = enabled;
        this.setApiJSONObjectProperty("enabled", enabled);
        return this;
    }

    public String getDueTime() {
        return dueTime;
    }

    public BrivaDorReminder setDueTime(String dueTime) {
        this.dueTime = dueTime;
        this.setApiJSONObjectProperty("due_time", dueTime);
        return this;
    }

    public String getDueDaysOfWeek() {
        return dueDaysOfWeek;
    }

    public BrivaDorReminder setDueDaysOfWeek(String dueDaysOfWeek) {
        this.dueDaysOfWeek = dueDaysOfWeek;
        this.setApiJSONObjectProperty("due_days_of_week", dueDaysOfWeek);
        return this;
    }

    public String getDistributionMethods() {
        return distributionMethods;
    }

    public BrivaDorReminder setDistributionMethods(String distributionMethods) {
        this.distributionMethods = distributionMethods;
        this.setApiJSONObjectProperty("distribution_methods", distributionMethods);
        return this;
    }

}
