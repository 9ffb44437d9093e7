package com.brivador.android.objects;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.ScheduleHelper;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.hammerhead.LoginActivity;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.modules.CacheEngine.CacheType;
import com.brivador.android.network.BrivaDorRequestQueue;
import com.brivador.android.utils.AlertDialogHelper;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorUser extends BrivaDorObject {

    private static final String LOG_TAG = "BrivaDorUser";
    /**
     * The preference key is spelled as stored; renaming it would lose flags already saved on
     * devices.
     */
    private static final String UNSYNCRONIZED_PROFILE_PICTURE_PREF_KEY = "has_unsyncronized_profile_photo";
    public static final String tableName = "users";
    /**
     * Must match the whole string, four digits, dash, two digits, dash, two digits; the date
     * setters test every incoming value with it before parsing as yyyy-MM-dd.
     */
    static final Pattern shortDateFormat = Pattern.compile("(\\d){4}-(\\d){2}-(\\d){2}");

    // User properties
    // IMPORTANT NOTE: always update both the fields here, and the getters/setters below!!!
    private String firstName;
    private String lastName;
    private int groupId;
    private String username;
    private boolean active;
    private Date submittedTo;
    private Date approvedTo;
    private JSONArray managerTsGroupIds;
    private JSONObject permissions;
    private JSONObject ptoBalances;

    /**
     * Keys that API JSON must carry for the JSON constructor to accept it.
     */
    private final Set<String> apiRequiredFields = new HashSet<String>(
            Arrays.asList("id", "email", "first_name", "last_name", "group_id", "manager_of_group_ids", "client_url",
                    "company_name", "active", "employee_number", "last_modified")
    );
    /**
     * Columns a database row must carry for the JSON constructor, and the column list toTableJSON
     * builds.
     */
    private final Set<String> tableFields = new HashSet<String>(
            Arrays.asList("_id", "first_name", "last_name", "group_id", "username", "active", "submitted_to",
                    "approved_to", "json_object", "mtime", "synchronized")
    );

    /**
     * Instantiates a new BrivaDorUser object.
     *
     * @param context the context
     */
    public BrivaDorUser(Context context) {
        super(context, tableName);
    }

    /**
     * Instantiates a new BrivaDorUser object locally by query the local database by ID.
     *
     * @param context the context
     * @param id      the local user id
     * @throws BrivaDorUserException thrown when BrivaDorUser fails to retrieve object from the database
     */
    public BrivaDorUser(Context context, int id) throws BrivaDorUserException {
        super(context, tableName);
        // Throws instead of returning a half-filled object when no row exists for this local id.
        HashMap<String, String> localUserObject = super.getWithLocalId(id);
        if (localUserObject == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + id);
            throw new BrivaDorUserException("No local record found with local id: " + id);
        }

        try {
            setFirstName(localUserObject.get("first_name"));
            setLastName(localUserObject.get("last_name"));
            // A missing or non-numeric group_id makes parseInt throw; the catch below turns that
            // into a BrivaDorUserException.
            setGroupId(Integer.parseInt(localUserObject.get("group_id")));
            setUsername(localUserObject.get("username") != null ? localUserObject.get("username") : "");
            setActive(Boolean.parseBoolean(localUserObject.get("active")));
            setSubmittedTo(localUserObject.get("submitted_to") != null ? localUserObject.get("submitted_to") : "");
            setApprovedTo(localUserObject.get("approved_to") != null ? localUserObject.get("approved_to") : "");
            // These three values are read from the raw API JSON rather than from table columns;
            // the date setters above also fall back to it when the column text is not a short
            // date.
            setManagerTsGroupIds(getRawApiJSONObject().optJSONArray("manager_of_group_ids"));
            setPermissions(getRawApiJSONObject().optJSONObject("permissions"));
            setPtoBalances(getRawApiJSONObject().optJSONObject("pto_balances"));
        } catch (Exception e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - BrivaDorUser (Constructor) - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorUserException(e.getMessage());
        }
    }

    /**
     * Instantiates a new BrivaDorUser from a JSONObject, which can come from the API or from the database.
     * If from the API, we map the tsId to a local id if one exists.
     * If from the database, we keep the local id of this object to avoid creating another mapping in the database.
     *
     * @param context         the context
     * @param jsonStringValue the json string value, which can come from the API or from the database
     * @param fromAPI         the from api, specifies whether jsonStringValue is from the API or from the database
     * @throws BrivaDorUserException thrown when a required field is missing or the JSON can't be parsed
     */
    public BrivaDorUser(Context context, String jsonStringValue, boolean fromAPI)
            throws BrivaDorUserException {
        super(context, tableName);
        try {
            JSONObject userItemJSONObject = null;
            if (!fromAPI) {
                userItemJSONObject = new JSONObject(jsonStringValue);
            }

            // userJSONObject must reach setRawApiJSONObject before any setter runs, because every
            // setter writes into the raw JSON and setSubmittedTo/setApprovedTo read from it when
            // their argument isn't a short date.
            JSONObject userJSONObject;
            if (fromAPI) {
                userJSONObject = new JSONObject(jsonStringValue);
            } else {
                // Database rows keep the API object as a string in the json_object column; the
                // other columns are only used for local id, group id, mtime and synchronized
                // below.
                userJSONObject = new JSONObject(userItemJSONObject.getString("json_object"));
            }

            // API objects must carry every apiRequiredFields key and database rows every
            // tableFields column; the first missing key aborts construction with a
            // BrivaDorUserException.
            if (fromAPI) {
                // Get all keys from API
                for (String field : apiRequiredFields) {
                    if (!userJSONObject.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorUser - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorUserException("Required field missing: " + field);
                    }
                }
            } else {
                // Get all columns from table
                for (String field : tableFields) {
                    if (!userItemJSONObject.has(field)) {
                        TLog.error(super.LOG_TAG, "BrivaDorUser - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorUserException("Required field missing: " + field);
                    }
                }
            }

            // Save raw JSON
            setRawApiJSONObject(userJSONObject);

            // Set the easy ones
            setFirstName(userJSONObject.getString("first_name"));
            setLastName(userJSONObject.getString("last_name"));
            setUsername(userJSONObject.optString("username", ""));
            setActive(userJSONObject.getBoolean("active"));
            setSubmittedTo(userJSONObject.optString("submitted_to", ""));
            setApprovedTo(userJSONObject.optString("approved_to", ""));
            setManagerTsGroupIds(userJSONObject.optJSONArray("manager_of_group_ids"));
            setPermissions(userJSONObject.optJSONObject("permissions"));
            setPtoBalances(userJSONObject.optJSONObject("pto_balances"));

            // A database row's JSON may lack "id", in which case the BrivaDor id is left unset; API
            // data always carries one because "id" is a required field.
            if (fromAPI || userJSONObject.has("id")) {
                setBrivadorId(userJSONObject.getInt("id"));
            }

            if (fromAPI) {
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(userJSONObject.getString("last_modified")));

                // Since we're getting this data from the API, we need to map the given tsId to a local id
                Integer localGroupId = getDbHelper().getLocalIdFromTsId("groups", userJSONObject.getInt("group_id"));
                // An unmapped BrivaDor group id is stored as local group 0, which the rest of the
                // class treats as "no group".
                if (localGroupId == null) {
                    localGroupId = 0;
                }
                setGroupId(localGroupId);

                // fromAPI is true, which means this user may or may not already exist in the database
                Integer localId = getDbHelper().getLocalIdFromTsId("users", userJSONObject.getInt("id"));
                // A local id of 0 tells save() to insert; a non-zero id makes it update the
                // existing row.
                setLocalId((localId == null) ? 0 : localId); // If the object already exists in table, set the local id
            } else {
                // Rows from the database already hold the local group id, so no mapping is needed
                // on this path, unlike the API path.
                setLocalId(userItemJSONObject.getInt("_id"));
                setGroupId(userItemJSONObject.getInt("group_id"));
                setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(userItemJSONObject.getString("mtime")));
                // The synchronized column is stored as an integer; only 1 counts as synchronized.
                setSynchronized((userItemJSONObject.getInt("synchronized") == 1));
            }
        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - BrivaDorUser (Constructor) - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorUserException(e.getMessage());
        }
    }

    /**
     * Saves this BrivaDorUser to the local SQLite database.
     *
     * @return the long
     * @throws BrivaDorUserException thrown when attempting to save the object to the database
     */
    @Override
    public long save() throws BrivaDorUserException {
        // Only logs the values before saving; save(false) runs the validation.
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        TLog.debug("BrivaDorUser", "##############################################");
        TLog.debug("BrivaDorUser", "SAVING USER DATA WITH VALUES BELOW:");
        TLog.debug("BrivaDorUser", "firstName: " + firstName);
        TLog.debug("BrivaDorUser", "lastName: " + lastName);
        TLog.debug("BrivaDorUser", "groupId: " + groupId);
        TLog.debug("BrivaDorUser", "username: " + username);
        TLog.debug("BrivaDorUser", "active: " + active);
        TLog.debug("BrivaDorUser", "submittedTo: " + (getSubmittedTo() != null ? dateTimeHelper.stringFromDate(getSubmittedTo(), "yyyy-MM-dd") : "null"));
        TLog.debug("BrivaDorUser", "approvedTo: " + (getApprovedTo() != null ? dateTimeHelper.stringFromDate(getApprovedTo(), "yyyy-MM-dd") : "null"));
        TLog.debug("BrivaDorUser", "managerOfGroupIds: " + getManagerTsGroupIds());
        TLog.debug("BrivaDorUser", "permissions: " + getPermissions());
        TLog.debug("BrivaDorUser", "ptoBalances: " + getPtoBalances());
        TLog.debug("BrivaDorUser", "##############################################");
        return save(false);
    }

    /**
     * Saves this BrivaDorUser to the local SQLite database, with the option to skip validation.
     *
     * @param skipValidation flag to specify skipping validation
     * @return the long
     * @throws BrivaDorUserException thrown when attempting to save the object to the database
     */
    public long save(Boolean skipValidation) throws BrivaDorUserException {
        // Verify all required fields are set; don't save unless they are, throw an exception
        if (!skipValidation) {
            validateAllFields();
        }

        // Stays -1 whenever the insert or update fails: the BrivaDorUserExceptions thrown inside
        // the try are caught below, so only validation errors reach the caller and everything else
        // shows up as a -1 return.
        long newId = -1;
        String whereClause;
        String[] whereArgs;
        try {
            // Ids of 0 or below mean the row does not exist locally yet.
            if (getLocalId() <= 0) {
                // If localId is 0 then this record needs inserted into the database
                ContentValues values = prepUserForUpsert();

                newId = getDbHelper().insert("users", values);
                if (newId == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new User object: " + this.toString());
                    throw new BrivaDorUserException("Failed to insert new User object");
                }

                // We need to create a mapping since this user did not have a tsid when creating
                getDbHelper().createMapping("users", getBrivadorId(), (int) newId);
                // The local id is set only after the mapping exists, so a second save of this
                // object goes down the update path.
                setLocalId((int) newId);
                TLog.debug(LOG_TAG, "Sync - created new entry in table (users) with id " + newId + " and mapped it to BrivaDor id " + getBrivadorId());
            } else {
                // If localId is set, we should be updating the record on the database
                ContentValues values = prepUserForUpsert();

                // Only update a record If remote record is newer than what is on the device
                HashMap<String, String> existingRecordOnDevice = getMoreRecentModifiedRecordOnDevice(tableName, getLocalId(),
                        values);
                // A non-null result means the device copy was modified more recently, so the
                // incoming values are dropped and the local row is left as is; the local id is
                // still returned as if saved.
                if (existingRecordOnDevice == null) {
                    whereClause = "_id = ?";
                    whereArgs = new String[]{String.valueOf(getLocalId())};
                    long numRowsAffected = getDbHelper().update("users", values, whereClause, whereArgs);
                    if (numRowsAffected <= 0) {
                        TLog.error(super.LOG_TAG, "Unable to update entry in table (users) with local id " + newId + " and BrivaDor id of " + getBrivadorId());
                        throw new BrivaDorUserException("Unable to update entry in table (users) with local id " + newId + " and BrivaDor id of " + getBrivadorId());
                    } else {
                        newId = getLocalId();
                        TLog.debug(super.LOG_TAG, "BrivaDorUser - edited entry in table (users) with local id " + newId + " and BrivaDor id of " + getBrivadorId());
                    }
                } else {
                    // The skipped update still returns the local id, so callers cannot tell it
                    // apart from a successful update.
                    newId = getLocalId();
                    TLog.debug(super.LOG_TAG, "Skipping update of local record id " + getLocalId() + "(" + tableName +
                            "), it's been modified more recently on the device. local mtime: " +
                            existingRecordOnDevice.get("mtime") + ", remote mtime: " +
                            values.getAsString("mtime"));
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return newId;
    }

    /**
     * Update or insert this BrivaDorUser to SQLite based if exists
     * perform an insert or update given the local id parameter in your object.
     * If local id is 0, the object is not present in local SQLite table.
     *
     * @return the long
     * @throws BrivaDorUserException thrown when BrivaDorUser fails to perform an upsert of the object to the database
     */
    public long upsert() throws BrivaDorUserException {
        int id = getLoggedInUserIdFromPreferencesTable();

        // Must run before save(true): it loads the stored row by local id to compare profile image
        // URLs, which would already hold the incoming values after saving. The broadcast is sent
        // only when this record is the logged-in user.
        invalidateProfileImageIfChangedForUser(this, id == getLocalId());

        // Data arriving here is treated as the server's copy, so it is marked synchronized and
        // saved without validation.
        setSynchronized(true);
        return save(true);
    }

    /**
     * Marks this BrivaDorUser record as "not active" (locally, for now).
     * An unactive user will still remain in our local storage so that historical data can reference the user.
     *
     * @return BrivaDorUser object
     * @throws BrivaDorUserException thrown when attempting to delete the object from the database
     */
    @Override
    public BrivaDorUser delete() throws BrivaDorUserException {
        // Deleting is a soft delete: the row stays so historical data can still point at the user.
        // It goes through save(), so validation applies and mtime and synchronized are left as
        // they were.
        setActive(false);
        save();
        return this;
    }

    /**
     * Static implementation of BrivaDorUser delete() -- marks the user as "not active".
     * This marks the user as not active on the database, not remote.
     *
     * @param localId local ID of user to delete
     * @return BrivaDorUser object
     * @throws BrivaDorUserException thrown when attempting to delete the object from the database
     */
    @Override
    public BrivaDorUser delete(int localId) throws BrivaDorUserException {
        BrivaDorUser user = new BrivaDorUser(getContext(), localId);
        return user.delete();
    }

    /**
     * Print the BrivaDorUser object.
     *
     * @return string value of BrivaDorUser object
     */
    @Override
    public String toString() {
        return "BrivaDorUser{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", groupId=" + groupId +
                ", username='" + username + '\'' +
                ", active=" + active +
                ", submittedTo='" + submittedTo + '\'' +
                ", approvedTo='" + approvedTo + '\'' +
                ", managerOfGroupIds='" + getManagerTsGroupIds() + '\'' +
                ", permissions='" + getPermissions() + '\'' +
                ", ptoBalances='" + getPtoBalances() + '\'' +
                '}';
    }

    /**
     * Converts the BrivaDorUser object into readable JSON for the API.
     *
     * @return JSONObject object
     */
    @Override
    public JSONObject toApiJSONObject() {
        // Drops these keys from the raw object so only the remaining user fields are sent to the
        // API.
        JSONObject userJSONObject = getRawApiJSONObject();
        userJSONObject.remove("client_url");
        userJSONObject.remove("company_name");
        userJSONObject.remove("manager_of_group_ids");
        userJSONObject.remove("pto_balances");
        userJSONObject.remove("last_modified");
        userJSONObject.remove("last_active");
        userJSONObject.remove("created");
        userJSONObject.remove("pay_rate");
        userJSONObject.remove("pay_interval");
        userJSONObject.remove("profile_image_data");
        return userJSONObject;
    }

    /**
     * Converts the locally stored BrivaDorUser object into JSONObject for the database.
     *
     * @return JSONObject object
     * @throws BrivaDorUserException thrown attempting to return BrivaDorUser data
     */
    @Override
    public JSONObject toTableJSON() throws BrivaDorUserException {
        JSONObject userJSONObject = new JSONObject();
        try {
            // Every name in tableFields needs a case in this switch; an unhandled column throws
            // instead of being skipped.
            for (String column : tableFields) {
                switch (column) {
                    case "_id":
                        userJSONObject.put(column, getLocalId());
                        break;
                    case "first_name":
                        userJSONObject.put(column, getFirstName());
                        break;
                    case "last_name":
                        userJSONObject.put(column, getLastName());
                        break;
                    case "group_id":
                        userJSONObject.put(column, getGroupId());
                        break;
                    case "username":
                        userJSONObject.put(column, getUsername());
                        break;
                    case "active":
                        // Stored as a "true"/"false" string for the database
                        userJSONObject.put(column, this.getActive() ? "true" : "false");
                        break;
                    case "submitted_to":
                        userJSONObject.put(column, getSubmittedTo());
                        break;
                    case "approved_to":
                        userJSONObject.put(column, getApprovedTo());
                        break;
                    case "json_object":
                        userJSONObject.put(column, getRawApiJSONObject().toString());
                        break;
                    case "mtime":
                        userJSONObject.put(column, getMTime());
                        break;
                    case "synchronized":
                        userJSONObject.put(column, isSynchronized());
                        break;
                    default:
                        TLog.error("BrivaDorUser", "UserTable column (" + column + ") not being handled in getUserTableJSON().");
                        throw new BrivaDorUserException("UserTable column (" + column + ") not being handled in getUserTableJSON().");
                }
            }
            return userJSONObject;
        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "Exception occurred attempting to return getUserTableJSON data!");
            throw new BrivaDorUserException("Exception occurred attempting to return getUserTableJSON data!");
        }
    }

    private ContentValues prepUserForUpsert() {
        // Prepare the User object
        ContentValues values = new ContentValues();

        DateTimeHelper dateTimeHelper = new DateTimeHelper();

        // Use helper methods to assign each field
        values.put("first_name", getFirstName());
        values.put("last_name", getLastName());
        values.put("group_id", getGroupId());

        values.put("username", getUsername());

        // The database only wants strings, so we use strings for booleans and convert back when retrieving objects.
        values.put("active", getActive() ? "true" : "false");

        // Dates are stored as yyyy-MM-dd text, the format the constructors and setters parse back.
        values.put("submitted_to", dateTimeHelper.stringFromDate(getSubmittedTo(), "yyyy-MM-dd"));
        values.put("approved_to", dateTimeHelper.stringFromDate(getApprovedTo(), "yyyy-MM-dd"));

        values.put("json_object", getRawApiJSONObject().toString());

        // mtime is stored as ISO 8601, which both constructor paths parse with
        // dateObjectFromISO8601.
        values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        // Stored as 0/1 by SQLite; getAllUnsynchronizedUserRows looks for 0 and the JSON
        // constructor treats only 1 as synchronized.
        values.put("synchronized", isSynchronized());

        return values;
    }

    /**
     * First and last names must be non-empty; an empty username passes, only null is rejected;
     * group 0 is allowed.
     */
    private void validateAllFields() throws BrivaDorUserException {
        if (getFirstName() == null || getFirstName().isEmpty()) {
            // The user first name must be set
            TLog.error(super.LOG_TAG, "BrivaDorUser - validateAllFields - The user first name must be set");
            throw new BrivaDorUserException("Looks like you forgot to enter a first name. Please fix and try again.");
        }

        if (getLastName() == null || getLastName().isEmpty()) {
            // The user last name must be set
            TLog.error(super.LOG_TAG, "BrivaDorUser - validateAllFields - The user last name must be set");
            throw new BrivaDorUserException("Looks like you forgot to enter a last name. Please fix and try again.");
        }

        if (getGroupId() == 0) {
            // Users without a group are allowed
        }

        if (getUsername() == null) {
            // The username cannot be null
            TLog.error(super.LOG_TAG, "BrivaDorUser - validateAllFields - The username can't be null");
            throw new BrivaDorUserException("Looks like you don't have a username. Please fix and try again.");
        }
    }

    /**
     * A cache key rather than a fetchable URL; local id 42 gives
     * "temporary_unsyncronized_photo_42". It changes if the local id changes.
     */
    private String getTemporaryProfileImageUrl() {
        return "temporary_unsyncronized_photo_" + String.valueOf(this.getLocalId());
    }

    //#######################################
    // GETTERS AND SETTERS
    //#######################################
    public String getFirstName() {
        return firstName;
    }

    public BrivaDorUser setFirstName(String firstName) {
        this.firstName = firstName;
        setApiJSONObjectProperty("first_name", firstName);
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public BrivaDorUser setLastName(String lastName) {
        this.lastName = lastName;
        setApiJSONObjectProperty("last_name", lastName);
        return this;
    }

    /**
     * Returns "BrivaDor User" when both names are null or empty. An empty first name with last name
     * "Lee" builds " Lee", which the trim turns into "Lee".
     */
    public String getFullName() {
        String firstName = this.getFirstName();
        String lastName = this.getLastName();
        String fullName = null;

        if (firstName != null && !firstName.isEmpty()) {
            fullName = firstName;
        }

        if (lastName != null && !lastName.isEmpty()) {
            if (firstName == null) {
                fullName = lastName;
            } else {
                fullName = firstName + " " + lastName;
            }
        }

        return (fullName != null) ? fullName.trim() : "BrivaDor User";
    }

    /**
     * Gets this user's initials.
     *
     * @return the user's initials
     */
    public String getInitials() {
        return getInitials(getFirstName(), getLastName());
    }

    /**
     * Fetch the user's initials.
     *
     * @param firstName the user's first name
     * @param lastName  the user's last name
     * @return the user's initials
     */
    public static String getInitials(String firstName, String lastName) {
        // Both names must be non-null, since trim is called on them. Example: " mx " and "" give
        // "m"; two blank names give "".
        String firstNameTrimmed = firstName.trim();
        String lastNameTrimmed = lastName.trim();
        String firstInitial = "";
        String lastInitial = "";
        if (firstNameTrimmed.length() > 0) {
            firstInitial = firstNameTrimmed.substring(0, 1);
        }

        if (lastNameTrimmed.length() > 0) {
            lastInitial = lastNameTrimmed.substring(0, 1);
        }
        String initials = firstInitial + lastInitial;

        return initials;
    }

    public int getGroupId() {
        return groupId;
    }

    public BrivaDorUser setGroupId(int groupId) {
        this.groupId = groupId;
        // The field holds the local group id while the raw JSON gets the matching BrivaDor id, so
        // callers must always pass a local id.
        setApiJSONObjectProperty("group_id", getDbHelper().getTsIdFromLocalId("groups", groupId));
        return this;
    }

    public String getUsername() {
        return username;
    }

    public BrivaDorUser setUsername(String username) {
        this.username = username;
        setApiJSONObjectProperty("username", username);
        return this;
    }

    public boolean getActive() {
        return active;
    }

    public BrivaDorUser setActive(boolean active) {
        this.active = active;
        setApiJSONObjectProperty("active", active);
        return this;
    }

    public Date getSubmittedTo() {
        return submittedTo;
    }

    /**
     * Accepts only a full yyyy-MM-dd match; anything else (for example an ISO timestamp with a
     * time part) falls back to the raw JSON "submitted_to", and if that is missing or also not a
     * short date, to "1970-01-01". The raw JSON is rewritten from the parsed Date.
     */
    public BrivaDorUser setSubmittedTo(String submittedTo) {
        if (!shortDateFormat.matcher(submittedTo).matches()) {
            try {
                submittedTo = "";
                if (getRawApiJSONObject().has("submitted_to")) {
                    String fromRawJSON = getRawApiJSONObject().getString("submitted_to");
                    if (shortDateFormat.matcher(fromRawJSON).matches()) {
                        submittedTo = fromRawJSON;
                    }
                }
            } catch (JSONException e) {
                TLog.error("BrivaDorUser", "BrivaDorUser - setSubmittedTo - Exception: " + e.getMessage());
            }
        }
        if (submittedTo.isEmpty()) {
            submittedTo = "1970-01-01";
        }
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        this.submittedTo = dateTimeHelper.dateFromString(submittedTo, "yyyy-MM-dd");
        setApiJSONObjectProperty("submitted_to", dateTimeHelper.stringFromDate(this.submittedTo, "yyyy-MM-dd"));
        return this;
    }

    public Date getApprovedTo() {
        return approvedTo;
    }

    /**
     * Same fallback chain as setSubmittedTo: a non-matching argument falls back to the raw JSON
     * "approved_to", then to "1970-01-01". Here the raw JSON gets the chosen string itself rather
     * than one reformatted from the parsed Date.
     */
    public BrivaDorUser setApprovedTo(String approvedTo) {
        if (!shortDateFormat.matcher(approvedTo).matches()) {
            try {
                approvedTo = "";
                if (getRawApiJSONObject().has("approved_to")) {
                    String fromRawJSON = getRawApiJSONObject().getString("approved_to");
                    if (shortDateFormat.matcher(fromRawJSON).matches()) {
                        approvedTo = fromRawJSON;
                    }
                }
            } catch (JSONException e) {
                TLog.error("BrivaDorUser", "BrivaDorUser - setApprovedTo - Exception: " + e.getMessage());
            }
        }
        if (approvedTo.isEmpty()) {
            approvedTo = "1970-01-01";
        }
        this.approvedTo = new DateTimeHelper().dateFromString(approvedTo, "yyyy-MM-dd");
        setApiJSONObjectProperty("approved_to", approvedTo);
        return this;
    }

    public JSONArray getManagerTsGroupIds() {
        return managerTsGroupIds;
    }

    public BrivaDorUser setManagerTsGroupIds(JSONArray managerTsGroupIds) {
        this.managerTsGroupIds = managerTsGroupIds;
        // The field may stay null, but the raw JSON always gets an array so later reads of the key
        // find one.
        setApiJSONObjectProperty("manager_of_group_ids", managerTsGroupIds == null ? new JSONArray() : managerTsGroupIds);
        return this;
    }

    public JSONObject getPermissions() {
        return permissions;
    }

    public BrivaDorUser setPermissions(JSONObject permissions) {
        this.permissions = permissions;
        // As with manager ids, a null field still puts an empty object into the raw JSON.
        setApiJSONObjectProperty(camelToSnake("permissions"), permissions == null ? new JSONObject() : permissions);
        return this;
    }

    public JSONObject getPtoBalances() {
        return ptoBalances;
    }

    public BrivaDorUser setPtoBalances(JSONObject ptoBalances) {
        this.ptoBalances = ptoBalances;
        setApiJSONObjectProperty(camelToSnake("ptoBalances"), ptoBalances == null ? new JSONObject() : ptoBalances);
        return this;
    }

    public String getProfileImageUrl() {
        String profileImageUrl = getRawApiJSONObject().optString("profile_image_url");
        if (profileImageUrl.contains("gravatar")) {
            // append a size scaled to the device density, and ask for a 404 when no image exists
            float widthInDp = BrivaDorMobile.getContext().getResources().getDisplayMetrics().density * 100f;
            // The size is density times 100, concatenated as a float; density 2.0 gives
            // "?s=200.0&d=404".
            profileImageUrl += "?s=" + widthInDp + "&d=404";
        } else if (profileImageUrl.isEmpty() && getCurrentUserHasUnsyncronizedProfilePhotoImage()) {
            // The unsynchronized flag is a single preference, not per user, so while it is set any
            // user with an empty profile_image_url gets the temporary key built from its own local
            // id.
            profileImageUrl = getTemporaryProfileImageUrl();
        }
        return profileImageUrl;
    }

    public String getEmail() {
        return getRawApiJSONObject().optString("email");
    }

    public String getClientUrl() {
        String clientUrl;
        try {
            clientUrl = getRawApiJSONObject().getString("client_url");
        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - getClientUrl - stackTrace: \n" + Log.getStackTraceString(e));
            clientUrl = null;
        }
        return clientUrl;
    }

    public String getCompanyName() {
        String companyName;
        try {
            companyName = getRawApiJSONObject().getString("company_name");
        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - getCompanyName - stackTrace: \n" + Log.getStackTraceString(e));
            companyName = null;
        }
        return companyName;
    }

    /**
     * Fetch an ArrayList of all local user ids.
     *
     * @return the all local user ids
     */
    public static ArrayList<Integer> getAllLocalUserIds(Boolean activeUsersOnly) {
        // Returns an empty list when the query fails; active is compared as the string 'true'.
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        String tableName = "users";
        String[] tableColumns = {"_id"};
        String whereClause = null;
        if (activeUsersOnly) {
            whereClause = "active = 'true'";
        }

        Cursor dbCursor = null;
        try {
            String defaultOrder = null;
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(tableName, tableColumns, whereClause,
                    null, defaultOrder);
            while (dbCursor.moveToNext()) {
                int idIndex = dbCursor.getColumnIndex("_id");
                int localUserId = dbCursor.getInt(idIndex);
                userIds.add(localUserId);
            }
        } catch (Exception e) {
            TLog.error("BrivaDorUser", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorUser", "BrivaDorUser - getAllLocalUserIds - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return userIds;
    }

    /**
     * Gets all local user's ids
     *
     * @param localUserId The userId of the user doing the managing
     * @param includeMe   Whether or not to include the managing user in the output
     * @return ArrayList < Integer >     The active user's ids
     */
    public static ArrayList<Integer> getAllActiveLocalUserIdsOfGroupsManaged(Integer localUserId,
                                                                             Boolean includeMe) {
        ArrayList<Integer> groupUserIds = new ArrayList<Integer>();
        try {
            // Get the groups managed
            BrivaDorUser user = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);

            // With the admin-crew preference the manager sees every active user, not just the
            // managed groups.
            if (BrivaDorPreference.isShowingAdminCrew(localUserId)) {
                groupUserIds.addAll(getAllLocalUserIds(true));
            } else {
                JSONArray groupsManaged = user.getManagerTsGroupIds();

                if (groupsManaged != null) {
                    for (int i = 0; i < groupsManaged.length(); ++i) {
                        ArrayList<Integer> userIdsForThisGroup = new ArrayList<Integer>();
                        userIdsForThisGroup.addAll(getAllLocalUserIdsWithBrivaDorGroupId(groupsManaged.getInt(i), true));
                        groupUserIds.addAll(userIdsForThisGroup);
                    }
                }
            }

            // Include user in get if requested.
            if (includeMe && !groupUserIds.contains(localUserId)) {
                // The managing user is added even if inactive, and only once.
                groupUserIds.add(localUserId);
            }

        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - getLocalUserIdsOfGroupsManaged - stackTrace: \n"
                    + Log.getStackTraceString(e));
        } catch (BrivaDorUserException e) {
            // User must not exist.
            TLog.error("BrivaDorUser", "User not found!");
        }
        return groupUserIds;
    }

    /**
     * Gets all user ids based on the group's id that's passed in.
     *
     * @param localGroupId    The group's id
     * @param activeUsersOnly Specifies active users only if true
     * @return ArrayList < Integer >     The user's ids
     */
    public static ArrayList<Integer> getAllLocalUserIdsWithLocalGroupId(Integer localGroupId, Boolean activeUsersOnly) {
        ArrayList<Integer> localUserIds = new ArrayList<Integer>();

        String[] projection = {"_id"};

        String selectionClause = "group_id = ?";
        String[] selectionArgs = {String.valueOf(localGroupId)};

        if (activeUsersOnly) {
            selectionClause += " AND active = 'true'";
        }

        Cursor dbCursor = null;
        try {
            String tableName = "users";
            String defaultOrder = null;
            dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(tableName, projection, selectionClause,
                    selectionArgs, defaultOrder);
            while (dbCursor.moveToNext()) {
                int idIndex = dbCursor.getColumnIndex("_id");
                int localUserId = dbCursor.getInt(idIndex);
                localUserIds.add(localUserId);
            }
        } catch (Exception e) {
            TLog.error("BrivaDorUser", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorUser", "BrivaDorUser - getAllLocalUserIdsWithLocalGroupId - stackTrace: \n"
                    + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return localUserIds;
    }

    /**
     * Gets all user ids based on the group's id that's passed in. Note: 0 == no group now.
     *
     * @param brivadorGroupId  BrivaDor side group id
     * @param activeUsersOnly Specifies active users only if true
     * @return ArrayList < Integer >     The user's ids
     */
    public static ArrayList<Integer> getAllLocalUserIdsWithBrivaDorGroupId(int brivadorGroupId, boolean activeUsersOnly) {
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

        // Get local groupId now for brivadorGroupId
        Integer localGroupId = dbHandler.getLocalIdFromTsId("groups", brivadorGroupId);

        // A BrivaDor group id with no local mapping yields an empty list rather than a query.
        if (localGroupId == null) {
            // No local group is mapped to this BrivaDor group id, so return an empty list
            return new ArrayList<Integer>();
        }

        ArrayList<Integer> localUserIds = getAllLocalUserIdsWithLocalGroupId(localGroupId, activeUsersOnly);

        return localUserIds;
    }

    /**
     * Checks whether the user is a member of one of the groups they manage.
     *
     * @param user_id local user id
     * @return true if the user's group is among the groups they manage
     */
    public static Boolean isMemberOfGroupUserManages(Integer user_id) {
        try {
            BrivaDorUser brivaDorUserObject = new BrivaDorUser(BrivaDorMobile.getContext(), user_id);
            int localUserIdGroupId = brivaDorUserObject.getGroupId();
            JSONArray localUserManagerTSGroupIds = brivaDorUserObject.getManagerTsGroupIds();

            ArrayList<Integer> localUserManagerLocalGroupIds = new ArrayList<Integer>();
            if (localUserManagerTSGroupIds != null) {
                for (int i = 0; i < localUserManagerTSGroupIds.length(); i++) {
                    // An unmapped BrivaDor group id adds null, which never equals the user's group
                    // id, so it cannot cause a match.
                    localUserManagerLocalGroupIds.add(BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId("groups", localUserManagerTSGroupIds.getInt(i)));
                }
            }
            // A user with no group (0) matches only if a managed group maps to local id 0.
            return localUserManagerLocalGroupIds.contains(localUserIdGroupId);
        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "isMemberOfGroupUserManages - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (BrivaDorUserException e) {
            TLog.error("BrivaDorUser", "User not found!");
        }
        return false;
    }


    /**
     * Method to get the local users ids that a user manages
     *
     * @param localUserId Local userId of the user doing the managing.
     * @return ArrayList < Integer >     The local userIds within groups managed.
     */
    public static ArrayList<Integer> getGroupsLocalUserIdsManaged(Integer localUserId) {
        ArrayList<Integer> usersArray = new ArrayList<Integer>();

        // Both branches remove the manager from the result; non-managers without the admin-crew
        // preference get an empty list.
        if (BrivaDorPreference.isShowingAdminCrew(localUserId)) {
            usersArray = getAllLocalUserIds(true);

            // User searching can't be in the users array
            if (usersArray.contains(localUserId)) {
                // Goes through indexOf so the int index overload of remove is used; only the first
                // occurrence is removed.
                usersArray.remove(usersArray.indexOf(localUserId));
            }
        } else {
            // Get users for accounts and subaccounts
            if (BrivaDorUser.isManager(localUserId)) {
                //get list of groups I manage
                usersArray = getAllActiveLocalUserIdsOfGroupsManaged(localUserId, false);
                if (usersArray.contains(localUserId)) {
                    usersArray.remove(usersArray.indexOf(localUserId));
                }
            }
        }

        return usersArray;
    }

    /**
     * Method to get the brivador groupIds IDs that a user manages
     *
     * @param localUserId Local userId of the user doing the managing.
     * @return ArrayList < Integer >     The tsheet groupIds of the groups managed.
     */
    public static ArrayList<Integer> getBrivaDorGroupIdsOfGroupsManaged(Integer localUserId) {
        ArrayList<Integer> groups = new ArrayList<Integer>();

        try {
            BrivaDorUser brivaDorUser = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);

            JSONArray managerOfGroupIds = brivaDorUser.getManagerTsGroupIds();
            if (managerOfGroupIds != null) {
                for (int i = 0; i < managerOfGroupIds.length(); i++) {
                    groups.add(managerOfGroupIds.getInt(i));
                }
            }
        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - getBrivaDorGroupIdsOfGroupsManaged - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (BrivaDorUserException e) {
            // User must not exist.
            TLog.error("BrivaDorUser", "User not found!");
        }

        return groups;
    }

    /**
     * Fetch active BrivaDorUser objects of the groups of which this user is a manager of
     *
     * @param offset
     * @param limit
     * @return ArrayList<BrivaDorUser> user Objects
     */
    public static ArrayList<BrivaDorUser> getAllActiveUsersOfGroupsManagedWithManagerLocalUserId(int managerLocalUserId, int offset, int limit, boolean includeUserID) {
        ArrayList<Integer> localUserIds = getAllActiveLocalUserIdsOfGroupsManaged(managerLocalUserId, includeUserID);

        // Turn Array localUserIds into array of BrivaDorUsers for that UI
        ArrayList<BrivaDorUser> users = new ArrayList<BrivaDorUser>();
        for (Integer id : localUserIds) {
            try {
                BrivaDorUser user = new BrivaDorUser(BrivaDorMobile.getContext(), id);
                users.add(user);
            } catch (BrivaDorUserException e) {
                TLog.error("BrivaDorUser", "BrivaDorUser -  getAllActiveUsersOfGroupsManagedWithManagerLocalUserId - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return users;
    }

    /**
     * Get local group ids of groups managed
     *
     * @param localUserId Local userId of the user doing the managing.
     * @return ArrayList < Integer >     The local group ids of the groups managed.
     */
    public static ArrayList<Integer> getLocalManagedGroupIds(int localUserId) {

        ArrayList<Integer> groupUserIds = new ArrayList<Integer>();
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

        try {
            // Get groups the user manages
            BrivaDorUser user = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
            JSONArray groupsIManage = user.getManagerTsGroupIds();

            if (groupsIManage != null) {
                // An unmapped managed group adds a null entry to the list.
                for (int i = 0; i < groupsIManage.length(); i++) {
                    // Add the local id of each managed group
                    groupUserIds.add(dbHandler.getLocalIdFromTsId("groups", (Integer) groupsIManage.get(i)));
                }
            }
        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - getLocalUserIdsOfGroupsManaged - stackTrace: \n"
                    + Log.getStackTraceString(e));
        } catch (BrivaDorUserException e) {
            // User must not exist.
            TLog.error("BrivaDorUser", "BrivaDorUser - getLocalUserIdsOfGroupsManaged - stackTrace: \n"
                    + Log.getStackTraceString(e));
        }

        return groupUserIds;
    }

    /**
     * Fetch all of the user T-Sheets ids of all the groups of which the manager manages, where manager id is local user id.
     *
     * @param localManagerUserId Local user id
     * @param activeUsersOnly    Specifies active users only if true
     * @return ArrayList<Integer> brivadorUserIds
     */
    public static ArrayList<Integer> getAllBrivaDorUserIdsOfGroupsManagedWithLocalManagerId(int localManagerUserId, boolean activeUsersOnly) {
        ArrayList<Integer> brivadorUserIds = new ArrayList<Integer>();
        try {
            BrivaDorUser manager = new BrivaDorUser(BrivaDorMobile.getContext(), localManagerUserId);

            JSONArray managerOfGroupIds = manager.getManagerTsGroupIds();
            if (managerOfGroupIds != null) {
                for (int i = 0; i < managerOfGroupIds.length(); i++) {
                    int brivadorGroupId = managerOfGroupIds.getInt(i);
                    brivadorUserIds.addAll(BrivaDorUser.getAllBrivaDorUserIdsWithBrivaDorGroupId(brivadorGroupId, activeUsersOnly));
                }
            }
        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorUser", "BrivaDorUser - getAllBrivaDorUserIdsOfGroupsManagedWithLocalManagerId - stackTrace: \n" + Log.getStackTraceString(e));
        } catch (BrivaDorUserException e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - getAllBrivaDorUserIdsOfGroupsManagedWithLocalManagerId - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return brivadorUserIds;
    }

    /**
     * Fetch all of the user T-Sheets ids of all users in the group, where group id is the T-Sheets side id.
     *
     * @param brivadorGroupId  T-Sheets group id
     * @param activeUsersOnly Specifies active users only if true
     * @return ArrayList<Integer> brivadorUserIds
     */
    public static ArrayList<Integer> getAllBrivaDorUserIdsWithBrivaDorGroupId(int brivadorGroupId, boolean activeUsersOnly) {
        ArrayList<Integer> brivadorUserIds = new ArrayList<Integer>();
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

        Integer localGroupId = dbHandler.getLocalIdFromTsId("groups", brivadorGroupId);
        if (localGroupId == null) {
            return brivadorUserIds;
        }

        String tableName = "users";
        String[] projection = {"_id"};
        String selectionClause = "group_id = ?";
        String[] selectionArgs = {String.valueOf(localGroupId)};
        String sortOrder = null;

        if (activeUsersOnly) {
            selectionClause += " AND active = 'true'";
        }

        Cursor dbCursor = null;
        try {
            dbCursor = dbHandler.query(tableName, projection, selectionClause, selectionArgs, sortOrder);
            while (dbCursor.moveToNext()) {
                int idIndex = dbCursor.getColumnIndex("_id");
                int id = dbCursor.getInt(idIndex);
                brivadorUserIds.add(dbHandler.getTsIdFromLocalId("users", id));
            }
        } catch (Exception e) {
            TLog.error("BrivaDorUser", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorUser", "BrivaDorUser - getAllBrivaDorUserIdsWithBrivaDorGroupId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return brivadorUserIds;
    }

    /**
     * Gets group name of users
     *
     * @param localUserId User local Id
     * @return String The group's name
     */
    public static String getGroupName(Integer localUserId) {
        // group_id 0 or lower yields 'No Group'; the LEFT JOIN yields a null name for a positive
        // id with no groups row. Returns null when the user row is missing, because reading the
        // empty cursor throws and is caught.
        String groups = "SELECT CASE WHEN u.group_id > 0 THEN g.group_name ELSE 'No Group' END AS group_name" +
                " FROM users u" +
                " LEFT JOIN groups g ON (u.group_id = g._id)" +
                " WHERE u._id = ?";

        String[] selectionArgs = {String.valueOf(localUserId)};
        String groupName = null;
        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.rawQuery(groups, selectionArgs);
            dbCursor.moveToNext();
            groupName = dbCursor.getString(dbCursor.getColumnIndex("group_name"));
        } catch (Exception e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - getUserGroup - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return groupName;
    }

    public static ArrayList getGroupNames(Integer localUserId) {
        ArrayList<Integer> localGroupIdsArray = getLocalManagedGroupIds(localUserId);
        String localGroupIdsStr = TextUtils.join(",", localGroupIdsArray);

        // The ids are concatenated into the SQL rather than bound as arguments.
        String groupNamesQuery = "SELECT group_name" +
                " FROM groups " +
                " WHERE _id IN (" + localGroupIdsStr + ")";

        ArrayList groupNames = new ArrayList();
        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.rawQuery(groupNamesQuery, null);
            while (dbCursor.moveToNext()) {
                groupNames.add(dbCursor.getString(dbCursor.getColumnIndex("group_name")));
            }
        } catch (Exception e) {
            TLog.error("BrivaDorUser", "BrivaDorUser - getUserGroup - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return groupNames;
    }

    /**
     * Gets an array of local userIds that are visible by another local userId
     *
     * @param localUserId local user id of the viewing user
     * @return the local user ids visible to that user
     */
    public static ArrayList<Integer> getLocalUserIdsThatAreVisibleByUser(Integer localUserId) throws Exception {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        ArrayList<Integer> allLocalUserIds = new ArrayList<Integer>();

        if (BrivaDorUser.isAdmin(localUserId)) {
            allLocalUserIds = getAllLocalUserIds(true);
        } else if (BrivaDorUser.isManager(localUserId)) {
            // Schedule view preference 2 widens visibility to all active users for managers and
            // employees alike.
            if (dataHelper.getScheduleViewPreference(localUserId) == 2) {
                allLocalUserIds = BrivaDorUser.getAllLocalUserIds(true);
            } else {
                allLocalUserIds = BrivaDorUser.getAllActiveLocalUserIdsOfGroupsManaged(localUserId, false);
            }
        } else {
            if (dataHelper.getScheduleViewPreference(localUserId) == 2) {
                allLocalUserIds = BrivaDorUser.getAllLocalUserIds(true);
            } else {
                BrivaDorUser localUser = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
                // An employee without a group sees only themselves; this branch throws if the user
                // row is missing.
                if (localUser.getGroupId() != 0) {
                    allLocalUserIds = BrivaDorUser.getAllLocalUserIdsWithLocalGroupId(localUser.getGroupId(), true);
                } else {
                    allLocalUserIds.add(localUser.getLocalId());
                }
            }
        }

        return allLocalUserIds;
    }

    /**
     * Static implementation to get the currently stored Logged In User's ID,
     * without listening for changes in the authentication state.
     *
     * @return local user Id of the logged in user
     */
    public static int getLoggedInUserIdFromPreferencesTable() {
        BrivaDorPreference userIdPref = BrivaDorPreference.getPreference("user_id");
        int loggedInUserId = 0;
        if (userIdPref != null) {
            // The "user_id" preference holds the BrivaDor id, not the local id; it is mapped to a
            // local id here. A non-numeric value throws NumberFormatException, which is not
            // caught.
            int id = Integer.valueOf(userIdPref.getValue());
            Integer localId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getLocalIdFromTsId("users", id);
            if (localId != null) {
                loggedInUserId = localId;
            }
        }
        return loggedInUserId;
    }

    /**
     * Variable local user id of the logged in --
     * if it's 0, it will log the user out and start the login screen.
     *
     * @return local user id of the logged in user
     */
    public static int getLoggedInUserId() {
        // Side effect: a 0 here deletes every row of the auth table and starts LoginActivity, yet
        // 0 is still returned, so callers must cope with a 0 id after triggering the sign-out.
        int loggedInUserId = getLoggedInUserIdFromPreferencesTable();

        if (loggedInUserId == 0) {
            // User can't be logged in and have userId = 0, so it won't be found!
            // Sign user out -- delete auth item and start Login activity
            BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete("auth", null, null);

            // start the LoginActivity
            Intent signOutIntent = new Intent(BrivaDorMobile.getContext(), LoginActivity.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than an Activity; CLEAR_TASK drops the existing back stack.
            signOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BrivaDorMobile.getContext().startActivity(signOutIntent);
        }

        return loggedInUserId;
    }

    /**
     * Fetch a BrivaDorUser object for the currently logged in user.
     *
     * @return the BrivaDorUser object we just fetched from the database
     */
    public static BrivaDorUser getLoggedInUser() {
        BrivaDorUser user = null;
        try {
            int localUserId = getLoggedInUserId();
            // When no user is logged in, getLoggedInUserId has already started the sign-out, and a
            // failing constructor leaves this method returning null.
            user = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
        } catch (BrivaDorUserException e) {
            TLog.error("BrivaDorUser", "getLoggedInUser - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return user;
    }

    /**
     * Checks the user's permission
     *
     * @param userId
     * @param permission
     * @return Boolean
     */
    public static Boolean checkUserPermission(Integer userId, String permission) {
        try {
            BrivaDorUser user = new BrivaDorUser(BrivaDorMobile.getContext(), userId);
            JSONObject permissionsArray = (user.getRawApiJSONObject().getJSONObject("permissions"));
            // The admin permission grants every permission, so checkUserPermission(id, X) is true
            // for admins whatever X is.
            Boolean isAuthManagePermissionSet = permissionsArray.optBoolean("admin", false);
            Boolean isPermissionSet = permissionsArray.optBoolean(permission, false);
            return isAuthManagePermissionSet || isPermissionSet;
        } catch (BrivaDorUserException e) {
            // If we hit this, user probably isn't logged in or something very wrong has gone down.
            TLog.error("BrivaDorUser", "User not found!");
        } catch (JSONException e) {
            TLog.error("BrivaDorUser", "checkPermission - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Fetch a boolean which answers the question: is the user with the given local user id an admin?
     *
     * @param userId - the local user id of the user in question
     * @return the boolean - true if they're an admin; false if they are not
     */
    public static Boolean isAdmin(int userId) {
        return checkUserPermission(userId, "admin");
    }

    /**
     * Fetch a boolean which answers the question: does this user have a non-zero response to the query where managerOfGroupIds are found?
     *
     * @param userId
     * @return Boolean
     */
    public static Boolean isManager(Integer userId) {
        try {
            BrivaDorUser user = new BrivaDorUser(BrivaDorMobile.getContext(), userId);
            // Being a manager means a non-empty manager_of_group_ids array; a missing or empty
            // array means not a manager.
            JSONArray managerOfGroupIds = user.getRawApiJSONObject().optJSONArray("manager_of_group_ids");
            if (managerOfGroupIds != null) {
                if (managerOfGroupIds.length() > 0) {
                    return true;
                }
            }
        } catch (BrivaDorUserException e) {
            // If we hit this, user probably isn't logged in or something very wrong has gone down.
            TLog.error("BrivaDorUser", "User not found!");
        }
        return false;
    }


    /**
     * Returns an employee type of the currently logged-in user
     *
     * @return String : employee types are: adm, mgr, or emp
     */
    public static String getCurrentEmployeeType() {
        // Admin is checked first, so an admin who also manages groups is reported as "adm".
        // getLoggedInUserId is called for each check and may start the sign-out flow.
        if (isAdmin(getLoggedInUserId())) {
            return "adm";
        } else {
            if (isManager(getLoggedInUserId())) {
                return "mgr";
            } else {
                // employee lowest level
                return "emp";
            }
        }
    }

    /**
     * Fetch a boolean which answers the question: for the user with the given local user id, can they edit their own timesheets?
     *
     * @param userId - the local user id of the user in question
     * @return the boolean - true if they can edit their timesheet; false if they cannot
     */
    public static Boolean canEditTimesheets(Integer userId) {
        // check setting for editing timesheets for all users
        Boolean setting = BrivaDorSetting.getSetting("general", "auth_manage_my_timesheets", "0").equals("1");

        // otherwise check the manage_my_timesheets and manage_timesheets permissions,
        // and whether the user is in a group they manage
        return (setting || checkUserPermission(userId, "manage_my_timesheets") || checkUserPermission(userId, "manage_timesheets") || isMemberOfGroupUserManages(userId));
    }

    /**
     * Fetch a boolean which answers the question: can a user edit notes?
     *
     * @return the boolean - true if they can edit notes; false if they cannot
     */
    public static Boolean canEditNotes() {
        // check setting for editing notes for all users
        return Integer.valueOf(BrivaDorSetting.getSetting("general", "timesheet_edit_notes_for_all_users", "0")) == 1;
    }

    /**
     * Fetch a boolean which answers the question: is the user (with the given user id) allowed to view all schedule events i.e. Full View
     *
     * @param localUserId the user id of the user in question
     * @return the boolean - true if they can view all schedule events; false if they cannot
     */
    public static Boolean canViewAllScheduleEvents(int localUserId) {
        if (isAdmin(localUserId)) {
            return true;
        } else {
            Integer adminPref = ScheduleHelper.getScheduleViewPreference(localUserId);
            // Schedule view preferences 1 and 2 both grant the full view.
            if (adminPref.equals(2) || adminPref.equals(1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetch a boolean by comparing the user's time submitted date with the date passed in
     *
     * @param localUserId local user id
     * @param submittedTo date to compare with
     * @return boolean (true if the user time is submitted, false otherwise)
     */
    public static boolean isUserTimeSubmitted(int localUserId, String submittedTo) {
        try {
            Date dateToCompare = DateTimeHelper.getInstance().dateFromString(submittedTo, "yyyy-MM-dd");
            BrivaDorUser localUser = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
            Boolean isSubmitted = DateTimeHelper.isAfterDate(dateToCompare, localUser.getSubmittedTo());
            if (isSubmitted) {
                return true;
            }
        } catch (BrivaDorUserException e) {
            // If we hit this, user probably isn't logged in or something very wrong has gone down!
            TLog.error("BrivaDorUser", "ApproveTimeListFragment - isUserTimeSubmitted - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Fetch a boolean by comparing the user's time approved date with the date passed in
     *
     * @param localUserId local user id
     * @param approvedTo  date to compare with
     * @return boolean (true if the user time is approved, false otherwise)
     */
    public static boolean isUserTimeApproved(int localUserId, String approvedTo) {
        try {
            Date dateToCompare = DateTimeHelper.getInstance().dateFromString(approvedTo, "yyyy-MM-dd");
            BrivaDorUser localUser = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
            Boolean approved = DateTimeHelper.isAfterDate(dateToCompare, localUser.getApprovedTo());
            if (approved) {
                return true;
            }
        } catch (BrivaDorUserException e) {
            // If we hit this, user probably isn't logged in or something very wrong has gone down!
            TLog.error("BrivaDorUser", "ApproveTimeListFragment - isUserTimeSubmitted - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Attempt to approve a user's time by the localUserId passed in.
     *
     * @param localUserId          local user id
     * @param endDate              end date to approve up to.
     * @param alertDialogHelper    alert dialog helper instance
     * @param alertDialogParentCtx alert dialog parent context
     * @return boolean true if the user's time was approved, false otherwise.
     */
    public static boolean approveUserTime(int localUserId, String endDate, AlertDialogHelper alertDialogHelper, Context alertDialogParentCtx) {
        boolean approveUserTime = false;
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());

        Date end = DateTimeHelper.getInstance().dateFromString(endDate, "yyyy-MM-dd");
        // approvedTo is stored as the day after the last approved day; approving through day D
        // stores D + 1, and unapproveUserTime likewise stores the first unapproved day.
        final Date endAdjusted = DateTimeHelper.getInstance().addDaysToDate(end, 1, false);
        try {
            BrivaDorUser localUser = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
            // Approval never moves approvedTo backwards; an existing approvedTo later than
            // endAdjusted leaves the record untouched and returns false.
            if (DateTimeHelper.isBeforeDate(endAdjusted, localUser.getApprovedTo())) {
                TLog.info(LOG_TAG, "Not approving time for user: " + localUser.getLocalId() + ". They have already been approved until " + DateTimeHelper.getInstance().stringFromDate(localUser.getApprovedTo(), "yyyy-MM-dd"));
            } else {
                // Check against terminating a timesheet if the user is currently working...
                if (dataHelper.isUserOnTheClock(localUser.getLocalId())) {
                    Date nowDate = DateTimeHelper.getInstance().dateFromString(DateTimeHelper.getInstance().dateToISO8601String(null), "yyyy-MM-dd");
                    // Compares the unshifted end date, i.e. the last day actually being approved,
                    // against nowDate.
                    if (!DateTimeHelper.isAfterDate(end, nowDate)) {
                        TLog.info("BrivaDorUser", "Cannot approve time for localUserId: " + localUser.getLocalId() + ". Is currently on the clock!");
                        if (alertDialogHelper != null) {
                            alertDialogHelper.createAlertDialog("Error", "User is still on the clock in this time period! Unable to continue.", alertDialogParentCtx);
                        }
                        // Returns before anything is saved; the dialog is shown only when a helper
                        // was passed.
                        return false;
                    }
                }
                localUser.setApprovedTo(DateTimeHelper.getInstance().stringFromDate(endAdjusted, "yyyy-MM-dd"));
                // submittedTo is pulled forward to endAdjusted only when submittals are enabled
                // and it isn't already later, so approving also counts as submitting.
                if (!DateTimeHelper.isBeforeDate(endAdjusted, localUser.getSubmittedTo()) && BrivaDorSetting.canSubmitTimesheets()) {
                    localUser.setSubmittedTo(DateTimeHelper.getInstance().stringFromDate(endAdjusted, "yyyy-MM-dd"));
                }
                // A fresh mtime and synchronized = false are what make the sync pick this row up
                // and let it win the mtime check in save() when server data arrives.
                localUser.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
                localUser.setSynchronized(false);
                localUser.save();
                approveUserTime = true;
            }
        } catch (BrivaDorUserException e) {
            TLog.error(LOG_TAG, "ApproveTimeListFragment - approveUserTime - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return approveUserTime;
    }

    /**
     * Unapprove user time for this user.
     *
     * @param localUserId local user id for user to unapprove time
     * @param startDate   start date of potential time period to unapprove
     */
    public static void unapproveUserTime(int localUserId, String startDate) {
        Date start = DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd");
        try {
            BrivaDorUser localUser = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
            // No check against the current approvedTo: the value is overwritten even if the start
            // date lies after it.
            localUser.setApprovedTo(DateTimeHelper.getInstance().stringFromDate(start, "yyyy-MM-dd"));
            localUser.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
            localUser.setSynchronized(false);
            localUser.save();
        } catch (BrivaDorUserException e) {
            TLog.error(LOG_TAG, "ApproveTimeListFragment - unapproveUserTime - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Reject user's time by local userId
     *
     * @param localUserId local user id
     * @param startDate   start date of the period to reject
     */
    public static void rejectUserTime(int localUserId, String startDate) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());

        if (!BrivaDorSetting.canSubmitTimesheets()) {
            TLog.error(LOG_TAG, "You are not allowed to reject this user's time. This account is not set up for employee submittals.");
        } else {
            Date start = DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd");
            try {
                BrivaDorUser localUser = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
                // Rejecting moves submittedTo back to the start of the rejected period; it only
                // runs when submittals are enabled, otherwise the call just logs.
                localUser.setSubmittedTo(DateTimeHelper.getInstance().stringFromDate(start, "yyyy-MM-dd"));
                localUser.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
                localUser.setSynchronized(false);
                localUser.save();
            } catch (BrivaDorUserException e) {
                TLog.error(LOG_TAG, "ApproveTimeListFragment - rejectUserTime - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Fetch all the T-Sheets ids of the all the users in the system
     *
     * @return ArrayList<Integer> brivadorUserIds
     */
    public static ArrayList<Integer> getAllBrivaDorUserIds(Boolean activeUsersOnly) {

        ArrayList<Integer> brivadorUserIds = new ArrayList<Integer>();
        ArrayList<Integer> localUserIds = BrivaDorUser.getAllLocalUserIds(activeUsersOnly);

        for (Integer localUserId : localUserIds) {
            Integer brivadorUserId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getTsIdFromLocalId("users", localUserId);
            // An unmapped local id adds whatever the mapping returns for it, so entries can be
            // null.
            brivadorUserIds.add(brivadorUserId);
        }

        return brivadorUserIds;
    }

    /**
     * Subtract a certain amount of pto hours to the users balance
     * Seconds should be passed in for elapsedSeconds.
     *
     * @param localPtoJobcodeId local pto jobcode id
     * @param elapsedSeconds    seconds to subtract from ptoBalances of this user
     * @return boolean true if the pto jobcode was found, false otherwise
     */
    public Boolean subtractPtoFromUserPto(Integer localPtoJobcodeId, Integer elapsedSeconds) {
        TLog.debug("BrivaDorUser", "##############################################");
        TLog.debug("BrivaDorUser", "SAVING USER DATA WITH VALUES BELOW:");
        TLog.debug("BrivaDorUser", "localUserId: " + getLocalId());
        TLog.debug("BrivaDorUser", "PTO jobcode: " + localPtoJobcodeId);
        TLog.debug("BrivaDorUser", "Seconds subtracted: " + elapsedSeconds);
        TLog.debug("BrivaDorUser", "##############################################");
        // Stays true once the jobcode maps to a BrivaDor id, even if the JSON lookup or the save
        // below fails; neither mtime nor the synchronized flag is changed here.
        Boolean retVal = true;
        Integer ptoJobcodeTsId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getTsIdFromLocalId("jobcodes", localPtoJobcodeId);
        if (ptoJobcodeTsId == null) {
            TLog.error(LOG_TAG, "Unable to find BrivaDor id for local jobcode id " + localPtoJobcodeId + ". Unable to save pto difference");
            retVal = false;
        } else {
            try {
                // Subtract hours from user PTO
                JSONObject ptoBalances = getPtoBalances();
                // Balances are keyed by the BrivaDor jobcode id as a string and hold seconds; a key
                // missing from the object throws JSONException, which is only logged.
                Integer currentPtoBalance = ptoBalances.getInt(String.valueOf(ptoJobcodeTsId));
                // Example: a balance of 28800 seconds minus 3600 elapsed leaves 25200. A negative
                // elapsed value adds to the balance.
                Integer newPtoBalance = currentPtoBalance - elapsedSeconds;
                TLog.debug(LOG_TAG, "Current pto balance is: " + currentPtoBalance + ". New pto balance is: " + newPtoBalance);
                ptoBalances.put(String.valueOf(ptoJobcodeTsId), newPtoBalance);
                setPtoBalances(ptoBalances);

                // Save local user
                save();
            } catch (JSONException e) {
                TLog.error("BrivaDorUser", "BrivaDorUser - subtractPtoFromUserPto - stackTrace: \n" + Log.getStackTraceString(e));
            } catch (BrivaDorUserException e) {
                TLog.error("BrivaDorUser", "BrivaDorUser - subtractPtoFromUserPto - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return retVal;
    }

    /**
     * Fetch active BrivaDorUser objects from the database
     *
     * @param offset
     * @param limit
     * @return ArrayList<BrivaDorUser> user Objects
     */
    public static ArrayList<BrivaDorUser> getAllActiveUsers(int offset, int limit) {
        ArrayList<BrivaDorUser> users = new ArrayList<BrivaDorUser>();
        // SQLite reads "LIMIT ?, ?" as offset then count, so offset 20 and limit 10 return the
        // 21st to 30th active users, ordered by first name ignoring case.
        String query = "SELECT * FROM " + tableName + " WHERE active = 'true' ORDER BY first_name COLLATE NOCASE ASC LIMIT ?, ?;";
        String[] selectionArgs = new String[]{String.valueOf(offset), String.valueOf(limit)};
        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
            dbCursor = dbHandler.rawQuery(query, selectionArgs);

            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    JSONObject userItemJSONObject = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                        try {
                            userItemJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "getAllActiveUsers - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }

                    int idIndex = dbCursor.getColumnIndex("_id");
                    int localUserId = dbCursor.getInt(idIndex);

                    BrivaDorUser userItem;
                    // Each user is reloaded by local id; a failing constructor ends the loop via
                    // the outer catch, returning the users collected so far.
                    userItem = new BrivaDorUser(BrivaDorMobile.getContext(), localUserId);
                    TLog.debug5("BrivaDorUser", "User Item: " + userItem);
                    users.add(userItem);
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorUser", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorUser", "BrivaDorUser - getAllActiveUsers - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return users;
    }

    /**
     * Fetch a comma separated string of all user names given an array of local user ids.
     *
     * @param usersArray   Array of user local IDs.
     * @param activeUsers  Specifies active users only if true
     * @return String The names of the users in users array comma separated
     */
    public static String getUserNameList(String[] usersArray, Boolean activeUsers) {
        List<String> userNames = new ArrayList<String>();

        for (int i = 0; i < usersArray.length; i++) {
            // Every entry must be numeric; a non-numeric entry throws NumberFormatException, which
            // is not caught. Missing users are skipped, and an empty result is "".
            int userId = Integer.parseInt(usersArray[i]);
            try {
                BrivaDorUser user = new BrivaDorUser(BrivaDorMobile.getContext(), userId);
                if (!activeUsers || user.getActive()) {
                    userNames.add(user.getFullName());
                }
            } catch (BrivaDorUserException e) {
                TLog.error("BrivaDorUser", "BrivaDorDataHelper - getScheduleLocalUserIds - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        String returnList = "";

        if (userNames.size() > 0) {
            String[] userNamesArray = userNames.toArray(new String[userNames.size()]);
            returnList = TextUtils.join(", ", userNamesArray);
        }
        return returnList;
    }

    /**
     * Fetch all the unsynchronized user rows in the table
     *
     * @return list of unsynchronized users
     */
    public static ArrayList<String> getAllUnsynchronizedUserRows() {
        ArrayList<String> users = new ArrayList<String>();
        Context ctx = BrivaDorMobile.getContext();
        String tableName = "users";
        String whereClause = "synchronized = ?";
        // ContentValues booleans are stored as 0/1, so unsynchronized rows are the ones with "0".
        String[] whereArgs = {"0"};

        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(ctx);
            dbCursor = dbHandler.query(tableName, null, whereClause, whereArgs, null);


            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    JSONObject userJSONObject = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                        try {
                            userJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.logSyncError(ctx, "BrivaDorUser", "BrivaDorAPISyncEngine - getAllUnsynchronizedUserRows - stackTrace: \n" + Log.getStackTraceString(e), null, userJSONObject, null, "users");
                        }
                    }
                    // Each entry is a JSON string of every column as text, the shape the JSON
                    // constructor expects when fromAPI is false.
                    users.add(userJSONObject.toString());
                }
            }
        } catch (Exception e) {
            BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
            JSONObject errorJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(ctx, "BrivaDorUser", "Exception occurred attempting to query the database!", null, errorJSON, null, "users");
            TLog.logSyncError(ctx, "BrivaDorUser", "BrivaDorAPISyncEngine - getAllUnsynchronizedUserRows - stackTrace: \n" + Log.getStackTraceString(e), null, errorJSON, null, "users");
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return users;
    }

    /**
     * Filters all unsynchronized users to make sure they have valid jsonObjects from the API for JSONObject.getX methods
     *
     * @return an ArrayList of all unsynchronized user string data that will allow JSONObject.getX to parse correctly
     */
    public static ArrayList<String> getAllUnsynchronizedEditedUserRows() {
        // Keeps only the rows the data helper accepts, so each can be parsed by the JSON
        // constructor.
        ArrayList<String> allUnsynchronizedUsers = getAllUnsynchronizedUserRows();

        BrivaDorDataHelper dataHelperMoreInfo = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        allUnsynchronizedUsers = dataHelperMoreInfo.getFilteredListForTableRows(allUnsynchronizedUsers, true, "users");

        return allUnsynchronizedUsers;
    }

    public static void invalidateProfileImageIfChangedForUser(final BrivaDorUser incomingUser, final boolean sendBroadcastOnChange) {
        try {
            // A local id of 0 means the user has no stored row yet, so there is no cached image to
            // compare.
            if (incomingUser.getLocalId() != 0) {
                // Try to initialize with found localId
                final BrivaDorUser localUser = new BrivaDorUser(BrivaDorMobile.getContext(), incomingUser.getLocalId());

                // Compare images for this user and invalidate the profile image url when differing images are found...
                if (!localUser.getProfileImageUrl().equals(incomingUser.getProfileImageUrl())) {
                    // Profile image url changed - delete this localUser's image, and then download incoming user's image
                    TLog.info(LOG_TAG, "Profile image url has changed. Deleting image for " + localUser.getProfileImageUrl() + " and will attempt to download image for " + incomingUser.getProfileImageUrl());
                    // The new image is downloaded only after the old cache entry was deleted; a
                    // failed delete leaves the old image and skips the download.
                    CacheEngine.shared.delete(CacheType.USERIMAGE, localUser.getProfileImageUrl(), new CacheEngine.DeleteListener() {
                        @Override
                        public void onDeleteCompletionHandler(boolean deleted) {
                            // Now that the old image has been deleted, attempt to download image for the incoming user object.
                            if (deleted) {
                                TLog.info(LOG_TAG, "Success deleting profile image in cache for " + localUser.getProfileImageUrl());
                                downloadBrivadorImageForUser(incomingUser, new UserProfileImageDownloadListener() {
                                    @Override
                                    public void onDownloadCompletionHandler(boolean finished, VolleyError error) {
                                        if (finished) {
                                            TLog.info(LOG_TAG, "Success! Downloading new profile image to " + incomingUser.getProfileImageUrl());
                                            // The download path itself also broadcasts after a
                                            // successful cache write, so the logged-in user can
                                            // see two broadcasts for one change.
                                            if (sendBroadcastOnChange) {
                                                // Let listeners know that the logged in user's image has changed
                                                Intent userProfileImageChanged = new Intent();
                                                userProfileImageChanged.setAction("user_profile_image_changed");
                                                LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(userProfileImageChanged);
                                            }
                                        } else {
                                            TLog.error(LOG_TAG, "Error! Downloading new profile image to " + incomingUser.getProfileImageUrl());
                                        }
                                    }
                                });
                            } else {
                                TLog.error(LOG_TAG, "Error deleting profile image in cache for " + localUser.getProfileImageUrl());
                            }
                        }
                    });
                }
            }
        } catch (BrivaDorUserException e) {
            // The user doesn't exist locally yet, so there is no cached image to invalidate.
            if (incomingUser.getLocalId() != 0) {
                TLog.info(LOG_TAG, "Not invalidating profile image cache for local user id: " + incomingUser.getLocalId() + " and url: " + incomingUser.getProfileImageUrl());
            }
        }
    }

    /**
     * Performs download for brivador image given the user's local id value.
     *
     * @param brivaDorUser instance of BrivaDorUser object to ensure user photo image is cached and accessible
     * @param listener    UserProfileImageDownloadListener to listen for download completion
     * @return true if a download request was queued, false otherwise
     */
    public static boolean downloadBrivadorImageForUser(BrivaDorUser brivaDorUser, final UserProfileImageDownloadListener listener) {
        String profileImageUrl = brivaDorUser.getProfileImageUrl();
        return downloadBrivadorImageForUrl(profileImageUrl, listener);
    }

    public static boolean downloadBrivadorImageForUrl(final String profileImageUrl, final UserProfileImageDownloadListener listener) {
        boolean requestingDownloadOfImage = false;
        // An empty URL or a cache hit calls the listener synchronously with true and returns
        // false; true is returned only when a network request was queued.
        if (profileImageUrl.isEmpty()) {
            TLog.info(LOG_TAG, "Empty profile image. Discontinuing download!");
            listener.onDownloadCompletionHandler(true, null);
        } else {
            if (CacheEngine.shared.exists(CacheType.USERIMAGE, profileImageUrl)) {
                // We already have this brivador user image cached locally.
                listener.onDownloadCompletionHandler(true, null);
            } else {
                // Attempt to download the image via ImageRequest
                ImageRequest imageRequest = new ImageRequest(
                        profileImageUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // Write user-image locally
                                byte[] byteArray = BrivaDorFile.getBitmapByteArray(response, 6400);
                                CacheEngine.shared.write(byteArray, CacheType.USERIMAGE, profileImageUrl, new CacheEngine.WriteListener() {
                                    @Override
                                    public void onWriteCompletionHandler(boolean success, String cachePath) {
                                        if (success) {
                                            Intent userProfileImageChanged = new Intent();
                                            userProfileImageChanged.setAction("user_profile_image_changed");
                                            LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(userProfileImageChanged);
                                        }

                                        // Called with the write result even when caching failed;
                                        // the broadcast is sent only on success.
                                        listener.onDownloadCompletionHandler(success, null);
                                    }
                                });
                            }
                        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                listener.onDownloadCompletionHandler(false, error);
                            }
                        });
                // The 0, 0 maximum size tells Volley not to scale the bitmap; the listener is
                // called once, on write completion or on error.
                BrivaDorRequestQueue.getInstance(BrivaDorMobile.getContext()).addToRequestQueue(imageRequest);
                requestingDownloadOfImage = true;
            }
        }

        return requestingDownloadOfImage;
    }

    /**
     * Set the bool value representing if a new (unsynchronized) profile photo image has been set by the current user.
     *
     * @param hasUnsynchronizedPhoto
     */
    public static void setCurrentUserUnsyncronizedProfilePhotoImage(boolean hasUnsynchronizedPhoto) {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        dataHelper.savePreference(UNSYNCRONIZED_PROFILE_PICTURE_PREF_KEY, hasUnsynchronizedPhoto ? "true" : "false");
    }

    /**
     * Fetch whether the current user has an unsynchronized profile photo image.
     */
    public static boolean getCurrentUserHasUnsyncronizedProfilePhotoImage() {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        String preferenceExists = dataHelper.getPreference(UNSYNCRONIZED_PROFILE_PICTURE_PREF_KEY);
        if (preferenceExists == null) {
            return false;
        } else {
            // A missing preference counts as false; any stored text other than "true" (ignoring
            // case) is false too.
            return Boolean.valueOf(preferenceExists);
        }
    }

    /**
     * Performs download for brivador image given the user instance, and calls user display image listener once complete.
     *
     * @param brivaDorUser instance of BrivaDorUser object to ensure user photo image is cached and accessible
     * @param listener    UserProfileDisplayImageListener to receive the image bytes
     * @return true if a download request was queued, false otherwise
     */
    public static boolean displayBrivadorImageForUser(final Context context, BrivaDorUser brivaDorUser, final UserProfileDisplayImageListener listener) {
        String profileImageUrl = brivaDorUser.getProfileImageUrl();
        // An empty URL returns false and never calls the listener.
        boolean requestingDisplayOfImage = !profileImageUrl.isEmpty() ? displayBrivadorImageForUrl(context, profileImageUrl, listener) : false;
        return requestingDisplayOfImage;
    }

    /**
     * Performs download for brivador image given the user's profile url, and calls user display image listener once complete.
     *
     * @param profileImageUrl URL String to use for fetching cached image for this user
     * @param listener        UserProfileDisplayImageListener to receive the image bytes
     * @return true if a download request was queued, false otherwise
     */
    public static boolean displayBrivadorImageForUrl(final Context context, final String profileImageUrl, final UserProfileDisplayImageListener listener) {
        // The context must be an Activity because it is cast to one to post onto the UI thread. A
        // failed download never calls the listener, and a cache hit returns false even though the
        // listener still runs.
        return downloadBrivadorImageForUrl(profileImageUrl, new BrivaDorUser.UserProfileImageDownloadListener() {
            @Override
            public void onDownloadCompletionHandler(boolean finished, VolleyError error) {
                if (finished) {
                    // Read image from cache and hand it to the listener on the UI thread
                    CacheEngine.shared.read(CacheType.USERIMAGE, profileImageUrl, new CacheEngine.ReadListener() {
                        @Override
                        public void onReadCompletionHandler(final byte[] bytes) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.completionHandler(bytes);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    public static boolean getCurrentUserProfileImageBase64EncodedString(final UserProfileGetBase64ImageStringListener listener) {
        String profileImageUrl = BrivaDorUser.getLoggedInUser().getProfileImageUrl();
        return CacheEngine.shared.read(CacheType.USERIMAGE, profileImageUrl, new CacheEngine.ReadListener() {
            @Override
            public void onReadCompletionHandler(byte[] bytes) {
                if (bytes != null) {
                    Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    byte[] compressedBytes = BrivaDorFile.compressBitmapToByteArray(image, 90, 6400L);

                    // When compression returns null the listener is never called; an uncached
                    // image gives "" instead.
                    if (compressedBytes != null) {
                        String imageEncodedString = Base64.encodeToString(compressedBytes, Base64.DEFAULT);
                        // The data-URI prefix labels the payload as JPEG.
                        imageEncodedString = "data:image/jpeg;base64," + imageEncodedString;

                        listener.onGetCompletionHandler(imageEncodedString);
                    }
                } else {
                    listener.onGetCompletionHandler("");
                }
            }
        });
    }

    public static boolean currentUserHasDefaultPhotoImage() {
        boolean hasDefaultPhoto = false;

        boolean currentUserHasUnsynchronizedPhoto = getCurrentUserHasUnsyncronizedProfilePhotoImage();

        // While a new photo is waiting to sync the user never counts as having the default photo,
        // whatever the stored URL is.
        if (!currentUserHasUnsynchronizedPhoto) {
            BrivaDorUser loggedInUser = getLoggedInUser();
            String profileImageUrl = loggedInUser.getProfileImageUrl();
            // An empty URL or a gravatar URL both count as the default photo.
            if (profileImageUrl.isEmpty() || profileImageUrl.contains("gravatar")) {
                hasDefaultPhoto = true;
            }
        }

        return hasDefaultPhoto;
    }

    public static void setCurrentUserPhotoImage(Bitmap bitmap, final UserSetProfileImageListener listener) {
        // A null bitmap does nothing and the listener is never called.
        if (bitmap != null) {
            final BrivaDorUser loggedInUser = BrivaDorUser.getLoggedInUser();
            String profileImageUrl = loggedInUser.getProfileImageUrl();
            // With no profile_image_url the temporary key is used, which getProfileImageUrl
            // returns while the unsynchronized flag is set.
            if (profileImageUrl.isEmpty()) {
                // without a profile_image_url, use a temporary local url to key the cached image
                profileImageUrl = loggedInUser.getTemporaryProfileImageUrl();
                TLog.info(LOG_TAG, "Set temporary profile image url of " + profileImageUrl + " for local user id: " + loggedInUser.getLocalId());
            }

            // always save to cache for local user display
            byte[] imageFromBitmap = BrivaDorFile.getBitmapByteArray(bitmap, 6400);
            CacheEngine.shared.write(imageFromBitmap, CacheType.USERIMAGE, profileImageUrl, new CacheEngine.WriteListener() {
                @Override
                public void onWriteCompletionHandler(boolean success, String cachePath) {
                    // mark the photo as unsynchronized so the next sync uploads it
                    if (!success) {
                        TLog.error(LOG_TAG, "Error saving user-image to cache for local user id: " + loggedInUser.getLocalId());
                    } else {
                        TLog.info(LOG_TAG, "Success saving user-image to cache for local user id: " + loggedInUser.getLocalId());
                        BrivaDorUser.setCurrentUserUnsyncronizedProfilePhotoImage(true);
                    }
                    listener.completionHandler(success);
                    // A sync is forced whether or not the cache write succeeded.
                    BrivaDorSyncJob syncJob = new BrivaDorSyncJob(BrivaDorMobile.getContext());
                    syncJob.forceSync(false);
                }
            });
        }
    }

    public static boolean removeCurrentUserPhotoImage(final UserProfileImageDownloadListener userProfileImageDownloadListener) {
        boolean requestingUserPhotoImageRemoval = false;
        boolean currentUserHasDefaultPhotoImage = currentUserHasDefaultPhotoImage();

        // Returns false and never calls the listener when the user already has the default photo.
        if (!currentUserHasDefaultPhotoImage) {
            final BrivaDorUser loggedInUser = getLoggedInUser();
            final String profileImageUrl = loggedInUser.getProfileImageUrl();
            CacheEngine.shared.delete(CacheType.USERIMAGE, profileImageUrl, new CacheEngine.DeleteListener() {
                @Override
                public void onDeleteCompletionHandler(boolean success) {
                    if (!success) {
                        // Something went wrong.
                        userProfileImageDownloadListener.onDownloadCompletionHandler(false, null);
                    } else {
                        TLog.info(LOG_TAG, "Success deleting user photo from cache for local user id: " + loggedInUser.getLocalId() + " and image url: " + profileImageUrl);

                        // A server-side photo (neither the temporary key nor gravatar) is flagged
                        // so the next sync removes it remotely.
                        if (!profileImageUrl.equals(loggedInUser.getTemporaryProfileImageUrl()) && !profileImageUrl.contains("gravatar")) {
                            // photo is a user-set image on the server; mark the change so the next sync removes it
                            BrivaDorUser.setCurrentUserUnsyncronizedProfilePhotoImage(true);
                            userProfileImageDownloadListener.onDownloadCompletionHandler(true, null);
                        } else {
                            // A temporary or gravatar image never reached the server, so the flag
                            // is cleared and the server's current image is downloaded again.
                            BrivaDorUser.setCurrentUserUnsyncronizedProfilePhotoImage(false);

                            // try to download the image currently provided for this user
                            if (!BrivaDorUser.downloadBrivadorImageForUser(BrivaDorUser.getLoggedInUser(), userProfileImageDownloadListener)) {
                                TLog.error(LOG_TAG, "Failed attempting to download image for local user id: " + loggedInUser.getLocalId() + " and image url: " + loggedInUser.getProfileImageUrl());
                            }
                        }

                        // We've been updated, sync with remote
                        BrivaDorSyncJob syncJob = new BrivaDorSyncJob(BrivaDorMobile.getContext());
                        syncJob.forceSync(false);
                    }
                }
            });
            requestingUserPhotoImageRemoval = true;
        }
        return requestingUserPhotoImageRemoval;
    }

    /**
     * Reports completion; finished is true for an empty URL, a cache hit or a successful cache
     * write.
     */
    public interface UserProfileImageDownloadListener {
        void onDownloadCompletionHandler(boolean finished, VolleyError error);
    }

    public interface UserProfileGetBase64ImageStringListener {
        void onGetCompletionHandler(String data);
    }

    public interface UserProfileDisplayImageListener {
        void completionHandler(byte[] bytes);
    }

    public interface UserSetProfileImageListener {
        void completionHandler(boolean success);
    }

}
