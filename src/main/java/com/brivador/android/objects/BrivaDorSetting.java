package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorApp2AppManager;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.exceptions.BrivaDorSettingException;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.location.BrivaDorLocationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a BrivaDor or app-defined setting
 * An example of a setting would be which BrivaDor (QuickBooks, Xero) addons are enabled on the account.
 * If you have a defined name/category/userId you can use this class to retrieve the value.
 */
public class BrivaDorSetting extends BrivaDorObject {
    /**
     *  LOG_TAG used for TLogging
     */
    private static final String LOG_TAG = "BrivaDorSettings";
    /**
     * database table name
     */
    public static final String tableName = "settings";
    /**
     * Required field set used for creating this.
     */
    private final Set<String> requiredFields;
    /**
     * Local User ID that this entry belongs to.
     */
    private Integer userId;
    /**
     * Category for the setting.
     */
    private String category;
    /**
     * name for the setting. If null, setting is meaningless
     */
    private String name;
    /**
     * The set value of the setting. If null, setting is meaningless
     */
    private String value;

    /**
     * Instantiates a new Empty Setting object ready to be filled out. Recommended to use Setters to add data followed
     * by a call to #upsert() or #save() to be inserted into the database.
     *
     * @param context The context to use this object in, used to access the local database.
     */
    public BrivaDorSetting(Context context) {
        super(context, tableName);
        // All three constructors build the same five-key set, but only the JSON constructor checks
        // it, so API input must carry "id" and "user_id" as well.
        this.requiredFields = new HashSet<>(Arrays.asList("id", "user_id", "category", "name", "value"));
    }

    /**
     * Instantiates a new Setting object populated using data from the database having a local id of localId
     *
     * @param context The context to use this object in, used to access the local database.
     * @param localId The local id of the Setting object to retrieve from the database
     * @throws BrivaDorSettingException An exception thrown while creating/populating a Setting object
     */
    public BrivaDorSetting(Context context, Integer localId) throws BrivaDorSettingException {
        super(context, tableName);

        this.requiredFields = new HashSet<>(Arrays.asList("id", "user_id", "category", "name", "value"));

        // Null means no row has this local id.
        HashMap<String, String> record = super.getWithLocalId(localId);

        if (record == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + localId);
            throw new BrivaDorSettingException("No local record found with local id: " + localId);
        }

        // Integer.parseInt throws NumberFormatException if the stored user_id is null or not
        // numeric.
        this.setUserId(Integer.parseInt(record.get("user_id")));
        this.setCategory(record.get("category"));
        this.setName(record.get("name"));
        this.setValue(record.get("value"));
    }

    /**
     * Instantiates a new Setting object populated using data from a JSON response from the BrivaDor API
     *
     * @param context    The context to use this object in, used to access the local database.
     * @param stringJSON A JSON string received from the BrivaDor API to be parsed into a setting object
     * @throws BrivaDorSettingException An exception thrown while creating/populating a Setting object
     */
    public BrivaDorSetting(Context context, String stringJSON) throws BrivaDorSettingException {
        super(context, tableName);

        this.requiredFields = new HashSet<>(Arrays.asList("id", "user_id", "category", "name", "value"));

        try {
            JSONObject json = new JSONObject(stringJSON);

            // Every key is checked before any value is read, so a missing key fails with a
            // BrivaDorSettingException naming it rather than with a JSONException. The set is a
            // HashSet, so which missing key is reported first is not fixed.
            for (String requiredField : requiredFields) {
                if (!json.has(requiredField)){
                    TLog.error(LOG_TAG, "BrivaDorSetting - Constructor - Not all required fields are present (" + requiredField + ").");
                    throw new BrivaDorSettingException("Required field missing: " + requiredField);
                }
            }

            // The raw object is stored first. Each setter below then writes its property through
            // setApiJSONObjectProperty.
            setRawApiJSONObject(json);
            setBrivadorId(json.getInt("id"));
            setCategory(json.getString("category"));
            setName(json.getString("name"));
            setValue(json.getString("value"));

            // The API sends the server user id, and it is turned into the local user id here. A
            // user with no local row stops construction.
            Integer userLocalId = getDbHelper().getLocalIdFromTsId("users", json.getInt("user_id"));

            if (userLocalId != null) {
                setUserId(userLocalId);
            } else {
                //creating the setting without the required data.
                throw new BrivaDorSettingException("Unable to create Setting object; no valid local user id found.");
            }

            // 0 marks a setting with no local row yet, so save() inserts it instead of updating.
            Integer localId = getDbHelper().getLocalIdFromTsId(tableName, json.getInt("id"));
            setLocalId(localId != null ? localId : 0);
        } catch (JSONException e) {
            // Only JSONException is rewrapped. A BrivaDorSettingException thrown inside the try
            // passes through unchanged.
            TLog.error(LOG_TAG, "BrivaDorSetting - Constructor - stacktrace: \n" + (Log.getStackTraceString(e)));
            throw new BrivaDorSettingException("JSONException encountered when creating BrivaDorSetting: " + e.getMessage());
        }
    }

    /**
     * Validates the current Setting and performs either an insert or update on the database based on whether the
     * object already exists in the database.
     *
     * @return the local id of the setting inserted into the database or -1 if an error occurs
     * @throws BrivaDorSettingException An exception thrown while creating/populating a Setting object
     */
    @Override
    public long save() throws BrivaDorSettingException {
        long result = -1;

        // Validation runs outside the try, so its BrivaDorSettingException reaches the caller.
        // Inside the try every exception, including the two thrown below, is only logged and the
        // method returns -1.
        validateAllFields();

        try {
            // A local id of 0 or below means no row exists yet.
            if (getLocalId() <= 0) {
                ContentValues values = prepSettingForUpsert();

                result = getDbHelper().insert(tableName, values);

                if (result == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new Setting object: " + this.toString());
                    throw new BrivaDorSettingException("Failed to insert new Setting object");
                }

                // Records the BrivaDor id to local id pair, so getLocalIdFromTsId finds this row
                // the next time the API sends it.
                getDbHelper().createMapping(tableName, getBrivadorId(), (int) result);
                setLocalId((int) result);
            } else {
                ContentValues values = prepSettingForUpsert();
                String[] whereArgs = new String[1];
                String whereClause = "_id = ?";

                whereArgs[0] = String.valueOf(getLocalId());

                // Zero updated rows means no row has this local id.
                if (getDbHelper().update(tableName, values, whereClause, whereArgs) > 0) {
                    result = getLocalId();

                    TLog.debug(super.LOG_TAG, "BrivaDorSetting - edited entry in table (" + tableName + ") with local id " + result + " and BrivaDor id of " + getBrivadorId());
                } else {
                    TLog.error(super.LOG_TAG, "Unable to update entry in table (" + tableName + ") with local id " + result + " and BrivaDor id of " + getBrivadorId());
                    throw new BrivaDorSettingException("Unable to update entry in table (" + tableName + ") with local id " + result + " and BrivaDor id of " + getBrivadorId());
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorSettings", "BrivaDorSetting - save - stacktrace: \n" + (Log.getStackTraceString(e)));
        }

        return result;
    }

    @Override
    public BrivaDorSetting delete() {
        // Leaves the database row untouched and returns this object.
        return this;
    }

    @Override
    public BrivaDorSetting delete(int localId) throws BrivaDorSettingException {
        // Throws BrivaDorSettingException when no row has this local id.
        BrivaDorSetting setting = new BrivaDorSetting(getContext(), localId);
        return setting.delete();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BrivaDorSetting{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", category='").append(category).append('\'');
        sb.append(", name=").append(name);
        sb.append(", value='").append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * @return The JSON representation of the setting sent to the BrivaDor API for this object when this object was
     * created.
     */
    @Override
    public JSONObject toApiJSONObject() {
        return getRawApiJSONObject();
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorObjectException {
        return null;
    }

    /**
     * Validates the current Setting and upserts it into the database.
     *
     * @return the row id of the upserted setting or -1 if an error occurs
     * @throws BrivaDorSettingException An exception thrown while creating/populating a Setting object
     */
    public long upsert() throws BrivaDorSettingException {
        long result = -1;

        // Unlike save(), the local id is neither read nor set here. Only validation errors are
        // thrown; anything else is logged and gives -1.
        validateAllFields();

        try {
            ContentValues values = prepSettingForUpsert();
            result = getDbHelper().upsert(tableName, values);
        } catch (Exception e) {
            TLog.error(LOG_TAG, "BrivaDorSetting - upsert - stacktrace: \n" + (Log.getStackTraceString(e)));
        }

        if (result == -1) {
            TLog.error(LOG_TAG, "Failed to upsert new setting!");
        }

        return result;
    }

    /***
     * Upserts every non-null setting of every category in the effective settings response for the logged in user.
     * @param responseJSON effective settings keyed by category, each holding a "settings" object.
     * @param itemSyncCountTotal number of items already synced, added to the broadcast count.
     * @param syncItemIntent intent broadcast after each setting, may be null.
     * @return number of settings processed, null ones included.
     * @throws Exception - thrown if the response object is invalid.
     */
    public int processSyncDownEffectiveSettings(JSONObject responseJSON, Integer itemSyncCountTotal, Intent syncItemIntent) throws Exception {
        // Expected shape: {category: {"settings": {name: value, ...}, ...}, ...}. A category value
        // that is not an object, or one without "settings", throws out of the method. Settings
        // already upserted stay in place.
        Iterator<?> responseJSONitr = responseJSON.keys();
        int itemSyncCount = 0;

        String logTag = "BrivaDorSettings";

        while (responseJSONitr.hasNext()) {

            String categoryName = responseJSONitr.next().toString();
            JSONObject categoryJSONobject = (JSONObject) responseJSON.get(categoryName);

            JSONObject settingsJSONobject = (JSONObject) categoryJSONobject.get("settings");
            TLog.debug5(LOG_TAG,"Settings are: " + settingsJSONobject.toString());

            Iterator<?> settingsJSONitr = settingsJSONobject.keys();
            while (settingsJSONitr.hasNext()) {
                String settingName = settingsJSONitr.next().toString();
                // toString stores numbers and booleans as text, e.g. 1 becomes "1" and true
                // becomes "true". The static readers below parse that text.
                String settingValue = settingsJSONobject.get(settingName).toString();
                Integer userId = BrivaDorUser.getLoggedInUserId();
                TLog.debug5(logTag, "name:" + settingName + ", value:" + settingValue + ", userId:" + userId);

                // This object is reused for every setting, and each pass overwrites all four
                // fields before upsert. When the method ends, it holds the last setting processed.
                this.setCategory(categoryName)
                    .setName(settingName)
                    .setValue(settingValue)
                    .setUserId(userId);

                // The returned row id is not checked, so a failed upsert still counts toward
                // itemSyncCount. A JSON null value is not stored.
                if (!settingsJSONobject.isNull(settingName)) {
                    this.upsert();
                }

                itemSyncCount++;
                if (syncItemIntent != null) {
                    // Running total across calls, e.g. itemSyncCountTotal 40 on the third setting
                    // here sends 43. itemSyncCountTotal must be non-null whenever an intent is
                    // passed.
                    syncItemIntent.putExtra("itemSyncCount", itemSyncCountTotal + itemSyncCount);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(syncItemIntent);
                }

                // Only this exact name, in any category, reloads the location engine, and it does
                // so after that setting is processed.
                if (settingName.equals("feature_gate_location_engine_v2.0")) {
                    BrivaDorLocationManager.loadEngineFromFeatureGateValue();
                }
            }

            // The whole category object is handed over after all of its settings have been
            // processed.
            if (categoryName.compareTo("mobile_app_integrations") == 0) {
                BrivaDorApp2AppManager integrationManager = new BrivaDorApp2AppManager(BrivaDorMobile.getContext());
                integrationManager.upsertMobileAppIntegrations(categoryJSONobject);
            }
        }

        return itemSyncCount;
    }

    /**
     * @return ContentValues of necessary data to make an upsert execution to the database.
     */
    private ContentValues prepSettingForUpsert() {
        // Every row written through save() or upsert() is marked synchronized = 1. The local id is
        // never part of the values.
        ContentValues values = new ContentValues();
        values.put("user_id", getUserId());
        values.put("category", getCategory());
        values.put("name", getName());
        values.put("value", getValue());
        values.put("synchronized", 1);
        return values;
    }

    /**
     * Throws a BrivaDorSettingException if any fields have illegal/unacceptable values or are otherwise invalid; otherwise
     * assumes success and does not throw the exception or return anything.
     *
     * @throws BrivaDorSettingException An exception thrown while creating/populating a Setting object
     */
    private void validateAllFields() throws BrivaDorSettingException {
        // A null user id is rejected. Only a positive id is checked against existing users, so 0
        // or a negative id passes.
        if (getUserId() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorSetting - validateAllFields - The user id must be set");
            throw new BrivaDorSettingException("Looks like you didn't set a local user id. Please fix and try again");
        } else if (getUserId() > 0) {
            try {
                new BrivaDorUser(BrivaDorMobile.getContext(), getUserId().intValue());
            } catch (BrivaDorUserException e) {
                TLog.error(super.LOG_TAG, "BrivaDorSetting - validateAllFields - Invalid user id chosen");
                throw new BrivaDorSettingException("Looks like you selected a user id that doesn't exist. Please fix and try again");
            }
        }

        // Category and name must be non-empty; value is not checked and may be null or empty.
        if (getCategory() == null || getCategory().isEmpty()) {
            TLog.error(super.LOG_TAG, "BrivaDorSetting - validateAllFields - The category must be set");
            throw new BrivaDorSettingException("Looks like you forgot to enter a category. Please fix and try again.");
        }

        if (getName() == null || getName().isEmpty()) {
            TLog.error(super.LOG_TAG, "BrivaDorSetting - validateAllFields - The name must be set");
            throw new BrivaDorSettingException("Looks like you forgot to enter a name. Please fix and try again.");
        }
    }

    /**
     * Retrieve Setting from Database by category and name
     *
     * @param category category to search by
     * @param name name to search by
     * @return BrivaDorSetting object
     */
    public static BrivaDorSetting getSetting(String category, String name) {
        String whereClause = "category = ? AND name = ?";
        String[] whereArgs = {category, name};

        Cursor cursor = null;
        BrivaDorSetting setting = null;

        try {
            // The cursor is closed in finally. Any exception is logged and leads to a null result.
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query(BrivaDorSetting.tableName, null, whereClause, whereArgs, null);

            // If several rows share the category and name, the last one read is returned, whatever
            // its user_id.
            while (cursor.moveToNext()) {
                setting = new BrivaDorSetting(BrivaDorMobile.getContext(), cursor.getInt(cursor.getColumnIndex("_id")));
            }
        } catch (Exception e) {
            TLog.error("BrivaDorSettings", "Exception occurred attempting to query the database!");
            TLog.error("BrivaDorSettings", "BrivaDorSetting - getSetting - stackTrace: \n" + (Log.getStackTraceString(e)));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return setting;
    }

    /**
     * Retrieve Setting from database by category and name or return default value provided by caller.
     *
     * @param category    setting category
     * @param name        setting name
     * @param defaultValue default value to return if setting is null
     * @return returnVal - the value of the setting
     */
    public static String getSetting(String category, String name, String defaultValue) {
        BrivaDorSetting setting = getSetting(category, name);
        // The default is used only when no row exists; a stored null value is returned as null.
        String returnVal = defaultValue;

        if (setting != null) {
            returnVal = setting.getValue();
        }

        return returnVal;
    }

    public static BrivaDorSetting isCompanyRememberTimesheetSelectionsEnabled() {
        return getSetting("general", "mtc_remember_selection");
    }

    public static Boolean isRoundingInstalled() {
        BrivaDorSetting setting = BrivaDorSetting.getSetting("rounding", "installed");

        // A value that is not a whole number makes Integer.valueOf throw NumberFormatException.
        // The same holds for every numeric check below.
        return setting != null && Integer.valueOf(setting.getValue()) == 1;
    }

    public static Boolean isFileAttachmentsInstalled() {
        BrivaDorSetting setting = BrivaDorSetting.getSetting("files", "installed");

        return setting != null && Integer.valueOf(setting.getValue()) == 1;
    }

    /**
     * Determine if should persist timesheet selections (jobcodeID/notes/customfields)
     *
     * @param jobcode Jobcode being selected for a timesheet
     * @return Boolean value for if timesheet selections should be restored on a new MTC screen.
     */
    public static Boolean shouldPersistTimesheetSelections(BrivaDorJobcode jobcode) {
        Boolean shouldPersist;
        // A jobcode with no type never persists selections. A null jobcode is judged by the
        // setting or preference alone.
        if (jobcode != null && jobcode.getType() == null) {
            shouldPersist = false;
        } else {
            BrivaDorSetting isCompanyRememberTimesheetSelectionsEnabled = BrivaDorSetting.isCompanyRememberTimesheetSelectionsEnabled();

            // If the settings aren't retrieved from the server yet base it off the device preference
            if (isCompanyRememberTimesheetSelectionsEnabled == null) {
                // Equivalent to: preference enabled and (no jobcode or type "regular"). E.g.
                // preference on with type "pto" gives false.
                shouldPersist = !(!BrivaDorPreference.isRememberTimesheetSelectionsEnabled() || (jobcode != null && !jobcode.getType().equals("regular")));
            } else {
                // Once the company setting is stored, it decides instead of the device preference,
                // and only the value 1 enables it.
                shouldPersist = !(Integer.valueOf(isCompanyRememberTimesheetSelectionsEnabled.getValue()) != 1 || (jobcode != null && !jobcode.getType().equals("regular")));
            }
        }

        return shouldPersist;
    }

    /**
     * Check settings table for the users default time format.
     *
     * @return 12 | 24 time format
     */
    public static Integer getTimeFormat() {
        // Falls back to 12-hour format when no setting is stored.
        return Integer.valueOf(getSetting("general", "time_format", "12"));
    }

    public static String getInternalBetaOptions(String name) {
        // A missing beta option reads as "0".
        return BrivaDorSetting.getSetting("internal_beta_options", name, "0");
    }

    public static Boolean isCentricientFeatureEnabled(){
        // This gate is compared with the text "true", unlike the numeric gates below, so a stored
        // "1" reads as off.
        if (getInternalBetaOptions("feature_gate_centricient_text_us").equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean isAnalyticsFeatureEnabled() {
        return Integer.valueOf(getInternalBetaOptions("feature_gate_analytics")) == 1;
    }

    public static Boolean canSubmitTimesheets() {
        String hasApprovals = BrivaDorSetting.getSetting("approvals", "installed", "0");
        String allowsTimesheetSubmittal = BrivaDorSetting.getSetting("approvals", "employee_approval", "0");

        // Both approvals settings must be 1; a missing one counts as 0. E.g. installed 1 and
        // employee_approval 0 gives false.
        return Integer.valueOf(hasApprovals) == 1 && Integer.valueOf(allowsTimesheetSubmittal) == 1;
    }

    public static Boolean isNearbyJobcodesFeatureEnabled() {
        return Integer.valueOf(getInternalBetaOptions("feature_gate_nearby_jobcodes")) == 1;
    }

    public static Boolean isPTOEnabled() {
        String isPTOEnabledValue = BrivaDorSetting.getSetting("general", "pto_entry", "0");

        return Integer.valueOf(isPTOEnabledValue) == 1;
    }

    /**
     * Whether the notification center is shown; it is always enabled.
     */
    public static Boolean isShowingNotificationCenter() {
        return true;
    }

    public static Boolean hasPartialWeekSubmittalPermissions() {
        String isPartialWeekSubmittalEnabled = BrivaDorSetting.getSetting("approvals", "employee_approval_partial_week", "0");

        return Integer.valueOf(isPartialWeekSubmittalEnabled) == 1;
    }

    public static Boolean isEmployeeSubmittalRequired() {
        String isSubmittalRequired = BrivaDorSetting.getSetting("approvals", "employee_approval_required", "0");

        // True only when installed, employee_approval and employee_approval_required are all 1.
        return canSubmitTimesheets() && Integer.valueOf(isSubmittalRequired) == 1;
    }

    public static Boolean areNotesEnabled() {
        String areNotesEnabled = BrivaDorSetting.getSetting("general", "enable_timesheet_notes", "0");

        return Integer.valueOf(areNotesEnabled) == 1;
    }

    public static boolean doesCustomFieldItemLimitingApply() {
        // -1 implies custom field restriction is not applicable.
        return Integer.valueOf(BrivaDorSetting.getSetting("general", "max_customfielditems", "-1")) != -1;
    }

    public static Boolean isCustomFieldsInstalled() {
        return Integer.valueOf(BrivaDorSetting.getSetting("customfields", "installed", "0")) == 1;
    }

    public static Boolean isSmsInstalled() {
        if (Integer.valueOf(BrivaDorSetting.getSetting("sms", "installed", "0")) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * @return whether "installed" equals 1 in the "schedule" settings category.
     */
    public static Boolean isScheduleEnabled() {
        return Integer.valueOf(BrivaDorSetting.getSetting("schedule", "installed", "0")) == 1;
    }

    /**
     * @param defaultWeekStart Value to be used for week start if not overridden by a setting
     *
     * @return which day of the week is the start of the week.
     */
    public static Integer getWeekStart(int defaultWeekStart) {
        // The default is turned into text so that a missing setting yields it back unchanged, e.g.
        // 0 becomes "0" and then 0.
        return Integer.valueOf(BrivaDorSetting.getSetting("general", "week_start", String.valueOf(defaultWeekStart)));
    }

    public static Boolean isQuickBooksInstalled() {
        return Integer.valueOf(BrivaDorSetting.getSetting("quickbooks", "installed", "0")) == 1;
    }

    public static Boolean isXeroInstalled() {
        return Integer.valueOf(BrivaDorSetting.getSetting("xero", "installed", "0")) == 1;
    }


    public Integer getUserId() {
        return userId;
    }

    public BrivaDorSetting setUserId(Integer userId) {
        this.userId = userId;

        // The field keeps the local id, while the API JSON gets the matching server user id.
        setApiJSONObjectProperty("user_id", getDbHelper().getTsIdFromLocalId("users", userId));

        return this;
    }

    public String getCategory() {
        return category;
    }

    public BrivaDorSetting setCategory(String category) {
        this.category = category;

        setApiJSONObjectProperty("category", category);

        return this;
    }

    public String getName() {
        return name;
    }

    public BrivaDorSetting setName(String name) {
        this.name = name;

        setApiJSONObjectProperty("name", name);

        return this;
    }

    public String getValue() {
        return value;
    }

    public BrivaDorSetting setValue(String value) {
        this.value = value;

        setApiJSONObjectProperty("value", value);

        return this;
    }
}
