package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.utils.DateTimeHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * BrivaDorPreference class used to provide access to user-specific preferences
 * stored in the local database.
 *
 * @see BrivaDorObject
 * @see BrivaDorSetting
 *
 */
public class BrivaDorPreference extends BrivaDorObject {

  /**
   * Passed to the base class as the table name. Must match the "preferences" literal used in save
   * and delete.
   */
  public static final String tableName = "preferences";
  /**
   * This hides the inherited instance LOG_TAG. super.LOG_TAG below still logs with the full class
   * name.
   */
  private final static String LOG_TAG = "BrivaDorPreference";

  private String name;
  private String value;

  /** BrivaDorPreference constructor.  Note that this object is not created from the API,
   * it is only knowable on the local device.
   *
   * @param context          Context object
   */
  public BrivaDorPreference(Context context) {
    super(context, tableName);
  }

  /** BrivaDorPreference constructor.  Note that this object is not created from the API,
   * it is only knowable on the local device.  Fetch object from local Preferences DB
   * table with given local ID.
   *
   * @param context                       Context object
   * @param localId                       Local ID of Preference object to fetch from table.
   * @throws BrivaDorObjectException       Thrown when something goes awry.
   */
  public BrivaDorPreference(Context context, Integer localId) throws BrivaDorObjectException {
    super(context, tableName);

    // Also sets localId, the BrivaDor id, the mtime and the synchronized flag from the row.
    HashMap<String, String> record = super.getWithLocalId(localId);

    if (record == null) {
      TLog.error(super.LOG_TAG, "No local record found with local id: " + localId);
      throw new BrivaDorObjectException("No local record found with local id: " + localId);
    }

    this.setName(record.get("name"));
    this.setValue(record.get("value"));
  }

  /**
   * Save this Preference object in the local DB.
   *
   * @return                            -1      	Save not executed due to some problem
   *                                    > 0       Local ID of saved object
   *
   * @throws BrivaDorObjectException     Wraps known errors
   */
  @Override
  public long save() throws  BrivaDorObjectException {
    // Stays -1 whenever the insert or update does not complete.
    long upsertRowId = -1;

    // Validate
    validateAllFields();

    // validateAllFields runs outside this try, so only validation errors reach the caller as
    // exceptions. Anything thrown in here is logged and turns into a -1 return.
    try {
      // A local id of 0 or less means the object was never stored.
      if (getLocalId() <= 0) {      // Handle insert
        ContentValues cv = prepPreferenceForUpsert();
        upsertRowId = this.getDbHelper().insert("preferences", cv);

        if (upsertRowId == -1) {
          TLog.error(super.LOG_TAG, "Failed to insert new Preference object: " + this.toString());
          throw new BrivaDorObjectException("Failed to insert new User object");
        }

        // Assumes the SQLite row id fits in an int.
        this.setLocalId((int) upsertRowId);
      } else {                      // Handle update
        ContentValues cv = prepPreferenceForUpsert();
        String whereClause = "_id = ?";
        String[] whereArgs = {
            String.valueOf(getLocalId())
        };
        if (this.getDbHelper().update("preferences", cv, whereClause, whereArgs) <= 0) {
          TLog.error(super.LOG_TAG, "Unable to update entry in table (preferences) with local id " + upsertRowId);
          throw new BrivaDorObjectException("Unable to update entry in table (preferences) with local id " + upsertRowId);
        } else {
          upsertRowId = this.getLocalId();
          TLog.debug(super.LOG_TAG, "BrivaDorPreference - edited entry in table (preferences) with local id " + upsertRowId);
        }
      }
    } catch (Exception e) {
      TLog.error("BrivaDorPreference", "BrivaDorPreference - save - stacktrace: \n" + Log.getStackTraceString(e));
    }

    return upsertRowId;
  }

  @Override
  public Object delete() throws BrivaDorObjectException {
    // Deletes by name, not by _id, so every row sharing this name is removed.
    String whereClause = "name = ?";
    String[] whereArgs = {
            this.getName()
    };

    return this.getDbHelper().delete("preferences", whereClause, whereArgs);
  }

  @Override
  public Object delete(int localId) throws BrivaDorObjectException {
    // Throws if the local id has no row. Otherwise it deletes by that row's name.
    BrivaDorPreference preference = new BrivaDorPreference(this.getContext(), localId);

    return preference.delete();
  }

  @Override
  public String toString() {
    return "BrivaDorPreference {" +
      "name='" + name + '\'' +
      ", value='" + value + '\'' +
      '}';
  }

  @Override
  public JSONObject toApiJSONObject() {
    // Preferences exist only on the device and have no API form.
    return null;
  }

  @Override
  public JSONObject toTableJSON() throws BrivaDorObjectException {
    return null;
  }

  /**
   * Prepare the Preference object for savings into the database.
   */
  private ContentValues prepPreferenceForUpsert() {
    ContentValues cv = new ContentValues();

    cv.put("name", this.getName());
    cv.put("value", this.getValue());

    return cv;
  }

  /**
   * Validate this Preference object before saving into the database.
   *
   * @throws BrivaDorObjectException         Wraps known errors
   */
  private void validateAllFields() throws BrivaDorObjectException {
    if (this.getName() == null || this.getName().isEmpty()) {
      TLog.error(super.LOG_TAG, "BrivaDorPreference - validateAllFields - The preference name must be set");
      throw new BrivaDorObjectException("Looks like you forgot to enter a name. Please fix and try again.");
    }

    // An empty value is rejected, so a preference can never be stored holding "".
    if (this.getValue() == null || this.getValue().isEmpty()) {
      TLog.error(super.LOG_TAG, "BrivaDorPreference - validateAllFields - The preference value must be set");
      throw new BrivaDorObjectException("Looks like you forgot to enter a value. Please fix and try again.");
    }
  }

  /**
   * Retrieve a preference object from the database by name.
   *
   * @param name          The name of the preference to be returned from the database
   * @return              null    Preference object doesn't exist
   *                      Object  Preference object exists
   */
  public static BrivaDorPreference getPreference(String name) {
    Cursor dbCursor = null;
    BrivaDorPreference returnPref = null;

    try {
      String[] columns = {"_id"};
      String whereClause = "name = ?";
      String[] whereClauseArgs = {
              name
      };
      dbCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext())
          .query(tableName, columns, whereClause, whereClauseArgs, null);
      // When several rows share the name, the last one read wins.
      while (dbCursor.moveToNext()) {
        returnPref = new BrivaDorPreference(BrivaDorMobile.getContext(),
            dbCursor.getInt(dbCursor.getColumnIndex("_id")));
      }
    } catch (Exception e) {
      TLog.error("BrivaDorPreference", "Exception occurred attempting to query the database!");
      TLog.error("BrivaDorPreference", "getPreference - stackTrace: \n" + Log.getStackTraceString(e));
    } finally {
      // Closing in finally also covers a failed query, where the cursor stays null. Errors are
      // swallowed and null is returned.
      if (dbCursor != null) {
        dbCursor.close();
      }
    }

    return returnPref;
  }

  /**
   * Retrieve a preference object from the database by name.
   *
   * @param name            The name of the preference to be returned from the database
   * @param defaultValue    The default value to use with creating a new preference
   *                            if the lookup by name fails.
   * @return                The stored preference object, or a new unsaved one
   *                        holding the default value if none exists
   */
  public static BrivaDorPreference getPreference(String name, String defaultValue) {
    BrivaDorPreference result = getPreference(name);

    // A stored row whose name is the text "null" in any case is treated as missing.
    if (result == null || result.getName().equalsIgnoreCase("null")) {
      // This fallback has local id 0 and is not saved; it reaches the table only if save is
      // called.
      result = new BrivaDorPreference(BrivaDorMobile.getContext());
      result.setName(name);
      result.setValue(defaultValue);
    }

    return result;
  }

  /**
   * Find this preference by name and save the given value.
   *
   * @param name          The preference name for which you want to save the value for
   * @param value         The preference value you want to set
   * @return              -1        Failed to save this preference (or never saved)
   *                      >0        Saved this preference with local ID
   */
  public static Integer savePreference(String name, String value) {
    BrivaDorPreference result = getPreference(name);

    // Reusing an existing row makes save update it instead of inserting a duplicate name.
    if (result == null) {
      result = new BrivaDorPreference(BrivaDorMobile.getContext());
    }

    result.setName(name);
    result.setValue(value);

    result.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
    try {
      // Only validation errors from save are thrown as exceptions and reach this catch.
      if (result.save() == -1) {
        TLog.error("BrivaDorPreference", "Unable to save preference: name - " + name + " value - " + value);
        return -1;
      }
    } catch (BrivaDorObjectException e) {
      TLog.error("BrivaDorPreference", "Unable to save preference: name - " + name + " value - " + value);
      TLog.error("BrivaDorPreference", "savePreference - stackTrace: \n" + Log.getStackTraceString(e));
      return -1;
    }

    return result.getLocalId();
  }

  /**
   * Should we be showing both crew and managers in jobcode/user listings.<br><br>
   *
   * This is based on whether this is an Admin and they've chosen to "Treat admins as managers"
   * in the BrivaDor web app.
   *
   * @return true   Yes, display Admins along with Managers
   *         false  No, don't display Admins when limiting jobs by user
   */
  public static Boolean isShowingAdminCrew(int localUserId) {
    // Non-admins return false without reading the preference. The value is true only when it reads
    // "true" in any case.
    return BrivaDorUser.isAdmin(localUserId) && Boolean.valueOf(getPreference("treat_admin_as_manager", "false").getValue());
  }

  /**
   * Should we be remembering timesheet selections between viewings.
   *
   * Depends on whether this is explicitly chosen by the user
   * or if the company has set this via the global company setting.
   *
   * @return false - may not remember timesheet selections
   *         true - may remember timesheet selections
   */
  public static Boolean isRememberTimesheetSelectionsEnabled() {
    BrivaDorSetting companyRememberTimesheetSelections = BrivaDorSetting.isCompanyRememberTimesheetSelectionsEnabled();

    // Reads SharedPreferences, not the preferences table. The user default is true, so the company
    // setting matters only when the user has turned this off. Its value must parse as an integer,
    // and only 1 enables.
    return PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile
              .getContext()).getBoolean("remember_timesheet_selections", true)
            || (companyRememberTimesheetSelections != null
              && Integer.valueOf(companyRememberTimesheetSelections.getValue()) == 1);
  }

  /** Determine whether the user has chosen to transfer files only over Wi-Fi.
   *
   * @return                  Returns the state of only upload over Wi-Fi
   *                          Will be TRUE if the user has configured app to only upload over Wi-Fi
   *                          Will be FALSE if the user has configured app to upload over any network
   */
  public static Boolean isTransferFilesOnlyOverWifiEnabled() {
    // Defaults to true, so an unset key means files transfer only over Wi-Fi.
    return PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile
            .getContext()).getBoolean("remember_transfer_files", true);
  }

  public String getName() {
    return name;
  }

  public BrivaDorPreference setName(String name) {
    this.name = name;
    return this;
  }

  public String getValue() {
    return value;
  }

  public BrivaDorPreference setValue(String value) {
    this.value = value;
    return this;
  }
}
