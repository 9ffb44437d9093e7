/*
 * Models one user's PTO settings for one jobcode and keeps them in the local user_pto_settings
 * table. An object is built from a stored row found by local id, from a stored row found by local
 * user and jobcode ids, or from a server JSON payload. For a payload, the API user and jobcode ids
 * are mapped to local ids, and any stored row for the same pair lends its local id. save inserts
 * when no local id is set and updates otherwise; the static upsert builds, and can save, one
 * object per entry of a payload's jobcodes map. Each setter stores a field and also writes the
 * value into the API JSON, with ids turned back into API ids.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.components.BrivaDorObjectInterface;
import com.brivador.android.rtb.modules.database.MappingDao;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorUserPTOSetting extends BrivaDorObject<Integer> {
    public static final String END_POINT_NAME = "user_pto_settings";
    public static final String TABLE_NAME = "user_pto_settings";

    /**
     * Column order matches the value order built by getValuesInsertStatement; _id is left out so
     * SQLite assigns it.
     */
    public static final String COLUMN_INSERT = "user_id, jobcode_id, active, accrual_type, negative_balance, json_object, mtime";

    /**
     * Booleans and mtime are stored as TEXT, and there is no unique constraint on (user_id,
     * jobcode_id); a re-synced setting reaches its existing row only through the user/jobcode
     * lookup in the JSON constructor, which turns save into an update instead of an insert.
     */
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE user_pto_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, user_id INTEGER NOT NULL, jobcode_id INTEGER NOT NULL, active TEXT NOT NULL, accrual_type TEXT NOT NULL, negative_balance TEXT NOT NULL, json_object TEXT NOT NULL, mtime TEXT NOT NULL, FOREIGN KEY (user_id) REFERENCES users(_id), FOREIGN KEY (jobcode_id) REFERENCES jobcodes(_id))";

    /**
     * Local row ids in users and jobcodes, per the foreign keys; the matching API ids are held
     * only in the API JSON, written by the setters.
     */
    private Integer userId;
    private Integer jobcodeId;
    /**
     * Read by doesAccrue's switch, so it must be non-null before that is called.
     */
    private String accrualType;
    private boolean negativeBalance;
    private boolean active;

    /**
     * Leaves every field unset: ids and accrual type stay null and both booleans false until
     * setters run.
     */
    public BrivaDorUserPTOSetting(Context context) {
        super(context, TABLE_NAME);
    }

    /**
     * Constructor for creating an existing DbUserPTOSetting object.
     *
     * @param context
     * @param localId
     * @throws BrivaDorUserPTOSettingException
     */
    public BrivaDorUserPTOSetting(Context context, Integer localId) throws BrivaDorUserPTOSettingException {
        super(context, TABLE_NAME);

        // Null means no row has this local id; otherwise the row's columns come back as strings
        // keyed by column name.
        HashMap<String, String> results = super.getWithLocalId(localId);
        if (results == null) {
            TLog.error("No local record found with local id: " + localId);
            throw new BrivaDorUserPTOSettingException("No local record found with local id: " + localId);
        }

        // Integer.parseInt throws NumberFormatException on a null or non-numeric column. This
        // constructor reads neither mtime nor json_object, unlike the user/jobcode constructor.
        setUserId(Integer.parseInt(results.get("user_id")));
        setJobcodeId(Integer.parseInt(results.get("jobcode_id")));
        setAccrualType(results.get("accrual_type"));
        setNegativeBalance(parseBoolean(results.get("negative_balance")));
        setActive(parseBoolean(results.get("active")));
    }

    /**
     * Constructor
     *
     * @param context
     * @param userBrivaDorId
     * @param apiJSON
     * @throws BrivaDorUserPTOSettingException
     */
    public BrivaDorUserPTOSetting(Context context, long userBrivaDorId, String apiJSON) throws BrivaDorUserPTOSettingException {
        super(context, TABLE_NAME);

        // user_id is not required because the API user id arrives as a separate argument. A
        // HashSet has no fixed order, so when several fields are missing, the one reported is not
        // fixed.
        Set<String> requiredFields = new HashSet<>(Arrays.asList(
                "jobcode_id",
                "accrual_type",
                "negative_balance",
                "active",
                "last_modified"
        ));

        try {
            JSONObject apiJSONObject = new JSONObject(apiJSON);
            for (String field : requiredFields) {
                if (!apiJSONObject.has(field)) {
                    TLog.error("DbUserPTOSetting - Constructor - Not all required fields are present (" + field + ").");
                    throw new BrivaDorUserPTOSettingException("Required field missing: " + field);
                }
            }

            setRawApiJSONObject(apiJSONObject);
            // getString and getBoolean throw JSONException on a wrong type, which the outer catch
            // rethrows as BrivaDorUserPTOSettingException.
            setAccrualType(apiJSONObject.getString("accrual_type"));
            setNegativeBalance(apiJSONObject.getBoolean("negative_balance"));
            setActive(apiJSONObject.getBoolean("active"));
            // last_modified is read as ISO 8601 and becomes mtime, the value save writes back.
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(apiJSONObject.getString("last_modified")));
            // Maps the API user id to the local users row; null means the user is not stored
            // locally, so the setting cannot be linked and is rejected.
            Integer userLocalId = TimeDatabase.Companion.getUserDao().getLocalIdForApiId(userBrivaDorId);
            if (userLocalId == null) {
                throw new BrivaDorUserPTOSettingException("Unable to create DbUserPTOSetting object; no valid local user id found.");
            }

            setUserId(userLocalId);

            // Same mapping for the jobcode, through the generic id lookup on the jobcodes table.
            Integer jobcodeLocalId = getDbHelper().getLocalIdFromTsId("jobcodes", apiJSONObject.getLong("jobcode_id"));

            if (jobcodeLocalId == null) {
                throw new BrivaDorUserPTOSettingException("Unable to create DbUserPTOSetting object; no valid local jobcode id found.");
            }
            setJobcodeId(jobcodeLocalId);

            try {
                // Looks up a stored row for the same local user and jobcode; if one exists, its
                // _id becomes this object's local id so save updates that row instead of adding a
                // second one. Only the id is taken; all other values keep what came from the JSON.
                BrivaDorUserPTOSetting dbUserPTOSetting = new BrivaDorUserPTOSetting(getContext(), getUserId().intValue(), getJobcodeId().intValue());
                setLocalId(dbUserPTOSetting.getLocalId());
            } catch (BrivaDorUserPTOSettingException e) {
                // No stored record for this user/jobcode yet; this stays a new object
            }
        } catch (JSONException e) {
            // Any JSON parse or type error ends here, so callers only ever see
            // BrivaDorUserPTOSettingException.
            TLog.crit(e);
            throw new BrivaDorUserPTOSettingException("JSONException encountered when creating DbUserPTOSetting: " + e.getMessage());
        }
    }

    /**
     * Constructor for creating an existing DbUserPTOSetting object.
     *
     * @param context
     * @param userId
     * @param jobcodeId
     * @throws BrivaDorUserPTOSettingException
     */
    public BrivaDorUserPTOSetting(Context context, int userId, int jobcodeId) throws BrivaDorUserPTOSettingException {
        super(context, TABLE_NAME);

        try {
            // Values are bound as where args, not concatenated; null means no row matches the
            // pair.
            HashMap<String, String> results = getDbHelper().getRecordWithWhereArgs(TABLE_NAME, "user_id = ? AND jobcode_id = ?", new String[]{String.valueOf(userId), String.valueOf(jobcodeId)});

            if (results == null) {
                throw new BrivaDorUserPTOSettingException("No local record found with local user_id: " + userId + " and local jobcode_id: " + jobcodeId);
            }

            // Unlike the local-id constructor, this one sets the local id itself, so a later save
            // updates this row.
            setLocalId(Integer.parseInt(results.get("_id")));
            setUserId(Integer.parseInt(results.get("user_id")));
            setJobcodeId(Integer.parseInt(results.get("jobcode_id")));
            setAccrualType(results.get("accrual_type"));
            setNegativeBalance(parseBoolean(results.get("negative_balance")));
            setActive(parseBoolean(results.get("active")));
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(results.get("mtime")));

            // json_object must parse as JSON; a parse failure is rethrown as
            // BrivaDorUserPTOSettingException carrying the JSON error message.
            setRawApiJSONObject(new JSONObject(results.get("json_object")));
        } catch (JSONException e) {
            TLog.error("Unable to create json_object \n" + Log.getStackTraceString(e));
            throw new BrivaDorUserPTOSettingException(e.getMessage());
        }
    }

    @Override
    public long save() throws BrivaDorUserPTOSettingException {
        // -1 is the failure result and is what gets returned if anything below throws.
        long saveEntryId = -1;

        try {
            // A local id of zero or below marks an object with no row yet. Example: a JSON-built
            // setting whose user/jobcode pair had no stored row goes to insert and then takes the
            // new row id.
            if (getLocalId() <= 0) {
                ContentValues cvUserPTOSetting = prepUserPTOSettingForUpsert();
                // insert returns -1 when the row is not written, which is checked next.
                saveEntryId = getDbHelper().insert(TABLE_NAME, cvUserPTOSetting);

                if (saveEntryId == -1) {
                    TLog.error("Failed to insert new DbUserPTOSetting object: " + this.toString());
                    // This exception and the one in the update branch are caught by the catch at
                    // the end of this method and logged, so callers get -1 instead of an
                    // exception.
                    throw new BrivaDorUserPTOSettingException("Failed to insert new DbUserPTOSetting object");
                } else {
                    // Keeping the new id makes a second save of the same object an update.
                    setLocalId((int) saveEntryId);
                    TLog.debug("Sync - created new entry in table (" + TABLE_NAME + ") with id " + saveEntryId + " and mapped it to BrivaDor id " + getBrivadorId());
                }
            } else {
                ContentValues cvUserPTOSetting = prepUserPTOSettingForUpsert();
                String[] args = {String.valueOf(getLocalId())};
                // Updates by primary key; zero affected rows means no row has this local id.
                int rowsAffected = getDbHelper().update(TABLE_NAME, cvUserPTOSetting, "_id = ?", args);

                if (rowsAffected <= 0) {
                    TLog.error("Unable to update entry in table (" + TABLE_NAME + ") with local id " + -1 + " and BrivaDor id of " + getBrivadorId());
                    throw new BrivaDorUserPTOSettingException("Unable to update entry in table (" + TABLE_NAME + ") with local id " + -1 + " and BrivaDor id of " + getBrivadorId());
                }

                // Success returns the local id in both branches, so callers can test save() > 0
                // either way.
                saveEntryId = getLocalId();
                TLog.debug("DbUserPTOSetting - edited entry in table (" + TABLE_NAME + ") with local id " + saveEntryId + " and BrivaDor id of " + getBrivadorId());
            }
        } catch (Exception e) {
            TLog.error("DbUserPTOSetting - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return saveEntryId;
    }

    /**
     * Same insert-or-update choice and -1 failure result as save.
     */
    public long upsert() throws BrivaDorUserPTOSettingException {
        return save();
    }

    /**
     * Builds settings for every jobcode in the API JSON and optionally saves them.
     *
     * @param context
     * @param apiJSON
     * @param save
     * @return the settings, or null if saving one of them failed
     */
    public static ArrayList<BrivaDorObjectInterface> upsert(Context context, String apiJSON, Boolean save) {
        // Expected payload: an object with an API user_id and a jobcodes object whose values are
        // per-jobcode setting objects; the keys themselves are not read.
        ArrayList<BrivaDorObjectInterface> settings = new ArrayList<>();

        try {
            JSONObject apiJSONObject = new JSONObject(apiJSON);
            int userBrivaDorId = apiJSONObject.getInt("user_id");
            JSONObject jobcodes = apiJSONObject.getJSONObject("jobcodes");
            if (jobcodes != null) {
                Iterator<String> keys = jobcodes.keys();
                while (keys.hasNext()) {
                    // getString returns the nested object's JSON text, which the constructor
                    // parses again.
                    String settingJSON = jobcodes.getString(keys.next());
                    // A setting that can't be built is logged and left out; the rest are still read.
                    try {
                        settings.add(new BrivaDorUserPTOSetting(context, userBrivaDorId, settingJSON));
                    } catch (BrivaDorUserPTOSettingException e) {
                        TLog.error("BrivaDorUserPTOSetting - upsert - stacktrace: \n" + Log.getStackTraceString(e));
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed payload leaves settings empty or partly filled; that list is still
            // returned, not null.
            TLog.error("BrivaDorCustomFieldItemFilter - upsert - stacktrace: \n" + Log.getStackTraceString(e));
        }

        // save is unboxed here, so a null Boolean throws NullPointerException. With save false the
        // built objects come back unsaved.
        if (save && settings.size() > 0) {
            for (BrivaDorObjectInterface item : settings) {
                BrivaDorUserPTOSetting setting = (BrivaDorUserPTOSetting) item;
                try {
                    // Stops at the first failed save and returns null; settings saved before it
                    // stay in the table.
                    if (setting.save() <= 0) {
                        TLog.error("Error saving user pto setting.");
                        return null;
                    }
                } catch (BrivaDorUserPTOSettingException e) {
                    TLog.error("Error saving user pto setting - stacktrace: \n" + Log.getStackTraceString(e));
                    return null;
                }
            }
        }

        return settings;
    }

    @Override
    public String toString() {
        return "DbUserPTOSetting {" +
                "userId='" + userId + "', " +
                "jobcodeId='" + jobcodeId + "', " +
                "accrualType='" + accrualType + "', " +
                "negativeBalance=" + negativeBalance + ", " +
                "active='" + active + "'" +
                "}";
    }

    @Override
    public ContentValues prepForUpsert() {
        return new ContentValues();
    }

    @Override
    public JSONObject toTableJSON() {
        return null;
    }

    @Override
    public String getValuesInsertStatement() {
        // Builds the SQL VALUES list in COLUMN_INSERT order, each value quoted and escaped by
        // sqlEscapeString. Booleans are written as '1'/'0' here, while prepUserPTOSettingForUpsert
        // writes 'true'/'false'. The raw API JSON and mtime must be set, as both are dereferenced.
        StringBuilder sb = new StringBuilder();
        sb.append(DatabaseUtils.sqlEscapeString(getUserId().toString())).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(getJobcodeId().toString())).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(getActive() ? "1" : "0")).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(getAccrualType())).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(getNegativeBalance() == true ? "1" : "0")).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(getRawApiJSONObject().toString())).append(",");
        sb.append(DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getMTime())));
        return sb.toString();
    }

    /**
     * Prepares ContentValues to be inserted into the database.
     *
     * @return ContentValues
     */
    private ContentValues prepUserPTOSettingForUpsert() {
        ContentValues cv = new ContentValues();
        // Booleans go in as the text true/false to fit the TEXT columns; the raw API JSON must be
        // set, since toString is called on it.
        cv.put("user_id", getUserId());
        cv.put("jobcode_id", getJobcodeId());
        cv.put("accrual_type", getAccrualType());
        cv.put("negative_balance", getNegativeBalance() ? "true" : "false");
        cv.put("active", getActive() ? "true" : "false");
        cv.put("json_object", getRawApiJSONObject().toString());
        cv.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        return cv;
    }

    public BrivaDorUserPTOSetting setUserId(Integer userId) {
        this.userId = userId;
        // The field keeps the local id while the JSON gets the API id looked up from it, so the
        // JSON stays in server ids.
        setApiJSONObjectProperty("user_id", TimeDatabase.Companion.getUserDao().getApiIdForLocalId(userId));
        return this;
    }

    public BrivaDorUserPTOSetting setJobcodeId(Integer jobcodeId) {
        this.jobcodeId = jobcodeId;
        // Same split for the jobcode: local id in the field, API id from MappingDao in the JSON.
        setApiJSONObjectProperty("jobcode_id", MappingDao.INSTANCE.getBrivaDorIdForLocalId(jobcodeId, "jobcodes"));
        return this;
    }

    public BrivaDorUserPTOSetting setAccrualType(String accrualType) {
        this.accrualType = accrualType;
        setApiJSONObjectProperty("accrual_type", accrualType);
        return this;
    }

    public BrivaDorUserPTOSetting setNegativeBalance(boolean negativeBalance) {
        this.negativeBalance = negativeBalance;
        setApiJSONObjectProperty("negative_balance", negativeBalance);
        return this;
    }

    public BrivaDorUserPTOSetting setActive(boolean active) {
        this.active = active;
        setApiJSONObjectProperty("active", active);
        return this;
    }

    /**
     * Returns true if the accrual type is one of the known accrual types that accrue.
     *
     * @return Boolean
     */
    public Boolean doesAccrue() {
        // A Java switch on a null String throws NullPointerException, so the accrual type must be
        // set first. Example: yearly returns true; none, or any value not listed, returns false.
        switch (getAccrualType()) {
            case "pay_period":
            case "hourly":
            case "manual":
            case "yearly":
                return true;

            case "none":
            default:
                return false;
        }
    }

    @Override
    public BrivaDorUserPTOSetting delete() {
        return this;
    }

    public String getAccrualType() {
        return accrualType;
    }

    public boolean getActive() {
        return active;
    }

    public Integer getJobcodeId() {
        return jobcodeId;
    }

    public boolean getNegativeBalance() {
        return negativeBalance;
    }

    public Integer getUserId() {
        return userId;
    }
}
