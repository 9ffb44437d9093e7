package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BrivaDorObject - abstract class to encapsulate functionality shared
 * amongst all other BrivaDor API objects (BrivaDorUser, BrivaDorPreference, etc)
 *
 * @see BrivaDorUser
 * @see BrivaDorPreference
 *
 */
public abstract class BrivaDorObject {
  private int localId;
  private int brivadorId;
  private Date mTime;
  private boolean isSynchronized;
  private JSONObject rawApiJsonObject;
  private String tableName;

  private BrivaDorDbHandler dbHelper;
  private Context context;
  /**
   * Built from the runtime class, so in a subclass this is that subclass's fully qualified name.
   * Subclasses that declare their own LOG_TAG hide it, and reach this one through super.LOG_TAG.
   */
  public final String LOG_TAG = this.getClass().getName();
  /**
   * Matches one uppercase letter at a time and captures it, so camelToSnake can put an underscore
   * before each capital.
   */
  final static Pattern pattern = Pattern.compile("(\\p{Upper})");

  /**
   * Protected constructor to help enforce only subclasses of this base class are allowed to be created
   *
   * @param context       the Android context
   * @param aTableName    the DB table name
   */
  protected BrivaDorObject(Context context, String aTableName) {
    // The handler is fetched from the given context, so it must be usable here; subclass fields
    // are not yet assigned while this runs.
    this.setDbHelper(BrivaDorDbHandler.getInstance(context));
    this.setContext(context);
    this.setTableName(aTableName);
    // Starts with an empty JSON object rather than null, so setApiJSONObjectProperty and setMTime
    // can put values before anything is loaded.
    this.setRawApiJSONObject(new JSONObject());
  }

  /** Process the given Cursor into a list of JSON objects by walking each column
   *  for each row in the cursor.
   *
   * @param dbCursor                        The cursor to iterate on.
   * @return                                List of JSON objects in String format.
   * @throws BrivaDorObjectException         Thrown when bad things happen.
   */
  protected static ArrayList<String> getDBQueryResultsByWalkingAllColumnsInEachRow(Cursor dbCursor)
          throws BrivaDorObjectException {
    ArrayList<String> jsonObjectStringArray = new ArrayList<>();
    // A null or empty cursor gives an empty list. The cursor is not closed here, so the caller
    // keeps ownership of it.
    if (dbCursor != null && dbCursor.getCount() > 0) {
      // Reading starts from the cursor's current position, so rows the caller has already moved
      // past are not included.
      while (dbCursor.moveToNext()) {
        JSONObject jsonObject = new JSONObject();
        // Every column is read with getString, so each value lands in the JSON as a string. A null
        // column value removes that key, so the key is left out.
        for (int i = 0; i < dbCursor.getColumnCount(); i++)
          try {
            jsonObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
          } catch (JSONException e) {
            // One failing column aborts the whole walk, and rows already built are discarded with
            // the list.
            throw new BrivaDorObjectException(e.getMessage());
          }
        jsonObjectStringArray.add(jsonObject.toString());
      }
    }

    return jsonObjectStringArray;
  }

  /** Get a HashMap representation of the resulting object with the given local id
   *  Also assigns the database attributes as well as the BrivaDorObject
   *  set* fields so the calling code can do something useful with it
   *
   * @param localId                       The local id of the associated object
   * @return HashMap<String, String>      The database fields and their values
   */
  protected HashMap<String,String> getWithLocalId(int localId) {
    // param local id
    HashMap<String, String> record = dbHelper.getRecordByLocalId(this.getTableName(), localId);

    // When no row matches, the fields are left untouched and null is returned.
    if (record != null) {
      // json_object
      if (record.containsKey("json_object")) {
        try {
          // A parse failure is only logged, so the previous raw JSON object is kept.
          this.setRawApiJSONObject(new JSONObject(record.get("json_object")));
        } catch (JSONException e) {
          TLog.error(LOG_TAG, "BrivaDorObject - getWithLocalId - stacktrace: \n" + Log.getStackTraceString(e));
        }
      }

      // _id
      if (record.containsKey("_id")) {
        // The _id value must parse as an int, or a NumberFormatException escapes.
        this.setLocalId(Integer.parseInt(record.get("_id")));
        // get TS id from mapping table
        Integer brivadorId = dbHelper.getTsIdFromLocalId(this.getTableName(), localId);
        // 0 means the local row has no BrivaDor id in the mapping table yet.
        this.setBrivadorId(brivadorId != null ? brivadorId : 0);
      }

      // mtime
      if (record.containsKey("mtime")) {
        // This must run after the json_object is loaded, because setMTime overwrites last_modified
        // inside the raw JSON with the mtime column.
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(record.get("mtime")));
      }

      // synchronized
      if (record.containsKey("synchronized")) {
        // parseBoolean is true only for "true" in any case; a stored "1" reads as false.
        this.setSynchronized(Boolean.parseBoolean(record.get("synchronized")));
      }
    }

    return record;
  }

  /** Get a BrivaDorObject representation of the resulting object with the given brivador id
   *  See getWithLocalId for more details
   *
   * @param brivadorId               The brivador id of the associated object
   * @return BrivaDorObject          The BrivaDorObject representation of this object
   */
  protected BrivaDorObject getWithBrivaDorId(int brivadorId) {
    // Same field loading as getWithLocalId, but the lookup is by BrivaDor id.
    HashMap<String, String> record = dbHelper.getRecordByTsId(this.getTableName(), brivadorId);

    if (record != null) {
      // json_object
      if (record.containsKey("json_object")) {
        try {
          this.setRawApiJSONObject(new JSONObject(record.get("json_object")));
        } catch (JSONException e) {
          TLog.error(LOG_TAG, "BrivaDorObject - getWithLocalId - stacktrace: \n" + Log.getStackTraceString(e));
        }
      }

      // _id
      if (record.containsKey("_id")) {
        this.setLocalId(Integer.parseInt(record.get("_id")));
        // get TS id from mapping table
        this.setBrivadorId(dbHelper.getTsIdFromLocalId(this.getTableName(), localId));
      }

      // mtime
      if (record.containsKey("mtime")) {
        this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(record.get("mtime")));
      }

      // synchronized
      if (record.containsKey("synchronized")) {
        this.setSynchronized(Boolean.parseBoolean(record.get("synchronized")));
      }
    }

    // This object is returned even when no row matched, so callers cannot test for null; an
    // unchanged local id is the only sign of a miss.
    return this;
  }

  /** Determine the most recently modified object (based on local ID) on the device
   * assuming the given ContentValues object contains the raw API JSON object
   *
   * @param tableName       The name of the table on the device
   * @param localId         The local ID of the object in question
   * @param apiJsonObject   The ContentValues representation of the raw API JSON object
   * @return                The HashMap representation of this object if the local copy is newer,
   *                        null otherwise
   */
  protected HashMap<String, String> getMoreRecentModifiedRecordOnDevice(String tableName, Integer localId, ContentValues apiJsonObject) {
    HashMap<String, String> existingRecord = this.getDbHelper().getRecordByLocalId(tableName, localId);

    // The device copy is returned only when the remote mtime is strictly earlier. Equal times, or
    // a missing mtime on either side, return null and let the incoming data win.
    if (existingRecord != null) {
      // Determine which record was most recently modified
      // (the record on the device or the one coming down via syncing)
      if (existingRecord.containsKey("mtime") && apiJsonObject.containsKey("mtime")) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

        // convert the dates to Date objects so I have an apple-to-apple comparison
        Date localMtime = dateTimeHelper.dateObjectFromISO8601(existingRecord.get("mtime"));
        Date remoteMtime = dateTimeHelper.dateObjectFromISO8601(apiJsonObject.getAsString("mtime"));

        // The device copy is returned only when the remote mtime is strictly earlier. Equal times,
        // or a missing mtime on either side, return null and let the incoming data win.
        if (remoteMtime.before(localMtime)) {	// the local copy is newer, don't update it
          return existingRecord;
        }
      }
    } else {
      // Remove this mapping association since it exists but we can't find the local row anymore
      String whereClause = "local_tablename = ? AND local_id = ?";
      String[] deleteArgs = {
              tableName,
              String.valueOf(localId)
      };
      // This deletes every mapping row for this table and local id, so a later sync can create a
      // fresh mapping.
      getDbHelper().delete("mapping", whereClause, deleteArgs);
      TLog.error(LOG_TAG, "Unable to find local record id " + localId + " (" + tableName + "), this shouldn't happen!");
    }

    return null;
  }

  /**
   * Set the raw API JSON object property.
   *
   * Assumes the API JSON object has already been created.
   * Assumes this is an existing TS object.
   *
   * Do NOT use this unless you absolutely need to...
   * This is an DANGEROUS method that can mess up your data if used improperly.
   * @see #setMTime that correctly and safely updates only the last_modified property
   *
   * @param col           Column whose value you want to set
   * @param val           The column value
   * @return              This object
   *
   */
  public BrivaDorObject setApiJSONObjectProperty(String col, Object val) {
    try {
      // put returns the same object it was called on, so this reassigns the same instance. A null
      // val removes the key.
      this.setRawApiJSONObject(this.getRawApiJSONObject().put(col, val));
    } catch (JSONException e) {
      TLog.error(LOG_TAG, "BrivaDorUser - setJSONObjectProperty - stacktrace: \n" + Log.getStackTraceString(e));
    }

    return this;
  }

  /** Convert the given string to snake_case
   *
   * @param input       The string to convert
   * @return            The snake_case version of the string
   */
  public String camelToSnake(String input) {
    // Example: "lastModified" becomes "last_Modified" and then "last_modified". A leading capital
    // produces a leading underscore: "Id" becomes "_id".
    java.util.regex.Matcher m = pattern.matcher(input);
    String tmp = m.replaceAll("_$1");

    return tmp.toLowerCase();
  }

  public int getLocalId() {
    return localId;
  }

  public BrivaDorObject setLocalId(int localId) {
    this.localId = localId;
    return this;
  }

  public int getBrivadorId() {
    return brivadorId;
  }

  public BrivaDorObject setBrivadorId(int brivadorId) {
    this.brivadorId = brivadorId;
    return this;
  }

  public Date getMTime() {
    return mTime;
  }

  public BrivaDorObject setMTime(Date mTime) {
    this.mTime = mTime;
    // Keeps the field and the raw JSON's last_modified entry in step.
    this.setApiJSONObjectProperty(camelToSnake("lastModified"), DateTimeHelper.getInstance().dateToISO8601String(mTime));
    return this;
  }

  public boolean isSynchronized() {
    return isSynchronized;
  }

  public BrivaDorObject setSynchronized(boolean aSynchronized) {
    isSynchronized = aSynchronized;
    return this;
  }

  public JSONObject getRawApiJSONObject() {
    return rawApiJsonObject;
  }

  public BrivaDorObject setRawApiJSONObject(JSONObject jsonObject) {
    rawApiJsonObject = jsonObject;
    return this;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public BrivaDorDbHandler getDbHelper() {
    return dbHelper;
  }

  public void setDbHelper(BrivaDorDbHandler dbHelper) {
    this.dbHelper = dbHelper;
  }

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * Delete this object from the local DB and, if necessary, mark it for deletion from the UI.
   *
   * @return            The number of rows deleted
   * @throws BrivaDorObjectException     Wraps known errors
   */
  public abstract Object delete() throws BrivaDorObjectException;

  /**
   * Delete this object from the local DB and, if necessary, mark it for deletion from the UI.
   *
   * @return            The number of rows deleted
   * @throws BrivaDorObjectException     Wraps known errors
   */
  public abstract Object delete(int localId) throws BrivaDorObjectException;

  /**
   * Save this object in the local DB and, if necessary, synchronize it to the UI.
   *
   * @return 		      The local DB ID (new or existing) if saved successfully
   * @throws BrivaDorObjectException     Wraps known errors
   */
  public abstract long save() throws BrivaDorObjectException;

  /**
   * Return the JSON API object representation of this object
   *
   * @return            JSONObject        The JSON object representation of this object.
   */
  public abstract JSONObject toApiJSONObject();

  /** Return object formatted as a String for use in debugging.
   *
   * @return    String    The string representation of this object.
   *
   */
  @Override
  public abstract String toString();

  /**
   * Returns this object as a JSON object formatted for saving to the database.
   *
   * They should generally have the following logic:
   *
   * <pre>
   *   {@code
   *     JSONObject j = new JSONObject();
   *     try {
   *     j.put("columnname1",getColumnValue1());
   *     j.put("columnname2",getColumnValue2());
   *     j.put("columnname3",getColumnValue3());
   *     } catch (JSONException e) {
   *       throw new BrivaDorObjectException( e.getMessage() );
   *     }
   *     return j;
   *  }
   * </pre>
   *
   * This JSON object is used internally by functions that import data to the
   * database to allow reuse of the db insert logic. It should be modified to be suitable
   * based on the needs of your particular object. It is highly recommended that you
   * provide a JavaDoc comment describing the format of the returned object.
   * While this object may be revised in newer versions, it should remain fixed if possible.
   * The JSON object should be also be implemented as a toString in this case.
   *
   * Your package will have one or more calls to the database in which you use
   * this object. See the main db class BrivaDorDbHandler to see examples of how to
   * do this.
   *
   * @return            JSONObject        The JSON object representation of this object.
   * @throws BrivaDorObjectException       Wraps known errors.
   */
  public abstract JSONObject toTableJSON() throws BrivaDorObjectException;
}
