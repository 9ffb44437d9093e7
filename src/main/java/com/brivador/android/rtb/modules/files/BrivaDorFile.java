package com.brivador.android.rtb.modules.files;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.intuit.workforcecommons.AppFabricSandbox;
import com.intuit.workforcecommons.util.NetworkUtil;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.auth.AuthClient;
import com.brivador.android.modules.network.BrivaDorAPI;
import com.brivador.android.modules.network.BrivaDorByteRequest;
import com.brivador.android.modules.network.BrivaDorRequestQueue;
import com.brivador.android.modules.network.retrofit.RetrofitApi;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine;
import com.brivador.android.rtb.modules.cacheEngine.CacheType;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.settings.FileService;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorFile extends BrivaDorObject<Integer>{
    public static final String END_POINT_NAME = "files";
    public static final String BRIVADOR_TABLE_NAME = "hosted_files";
    public static final String TABLE_NAME = "files";
    public static final String MAPPING_TABLE_NAME = "file_mapping";
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " ("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
            + "uploaded_by_user_brivador_id" + " INTEGER NOT NULL, "
            + "local_uri" + " TEXT, "
            + "file_name" + " TEXT NOT NULL, "
            + "description" + " TEXT, "
            + "size" + " INTEGER, "
            + "json_object" + " TEXT NOT NULL, "
            + "mtime" + " TEXT NOT NULL, "
            + "active" + " TEXT NOT NULL, "
            + "type" + " TEXT NOT NULL, "
            + "synchronized" + " INTEGER NOT NULL" + ")";
    public static final String CREATE_MAPPING_TABLE_QUERY = "CREATE TABLE " + MAPPING_TABLE_NAME + " ("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
            + "local_file_id" + " INTEGER NOT NULL, "
            + "local_obj_id" + " INTEGER NOT NULL, "
            + "local_tablename" + " TEXT NOT NULL, "
            + "is_linked" + " INTEGER NOT NULL, "
            + "active" + " TEXT NOT NULL" + ")";
    /**
     * The order must match the values built by getValuesInsertStatement.
     */
    public static final String COLUMN_INSERT = "uploaded_by_user_brivador_id, "
            + "local_uri, "
            + "file_name, "
            + "description, "
            + "size, "
            + "json_object, "
            + "mtime, "
            + "active, "
            + "type, "
            + "synchronized";

    /**
     * Compared against the Base64 length in compressBitmapToByteArray, so this is 2,000,000
     * characters, not a file size.
     */
    public static final int MAX_FILE_UPLOAD_SIZE_BYTES = 2000000; //  2MB
    public static final int MAX_USER_PROFILE_IMAGE_UPLOAD_SIZE_BYTES = 64000;
    public static final int DEFAULT_COMPRESSION_PERCENTAGE = 90;

    /**
     * Keys an API file object must contain before the constructor reads any of them.
     */
    private final Set<String> apiRequiredFields = new HashSet<>(Arrays.asList(
            "id",
            "uploaded_by_user_id",
            "file_name",
            "active",
            "size",
            "last_modified",
            "meta_data"
    ));

    /**
     * Must list exactly the cases handled in toTableJSON, which throws on any other key. Table-row
     * JSON passed to the constructor must contain all of them.
     */
    private final Set<String> tableFields = new HashSet<>(Arrays.asList(
            "_id",
            "uploaded_by_user_brivador_id",
            "local_uri",
            "description",
            "file_name",
            "active",
            "size",
            "json_object",
            "mtime",
            "synchronized",
            "type"
    ));

    /**
     * YES and NO match the 1 and 0 that addFileMapping stores in is_linked. ANY is -1, which that
     * column never holds.
     */
    public enum IsLinkedOnWebType {
        ANY(-1),
        NO (0),
        YES (1);

        private Integer value;
        IsLinkedOnWebType(Integer value){
            this.value = value;
        }

        public Integer getValue(){
            return value;
        }
    }

    // The possible states of files
    public enum State {
        LOCAL, // Local Android database entry, and file on device
        SYNCHRONIZED, // Local Android database entry, and cached on device, (waiting for user to clear cache)
        REMOTE // remote file that has not been downloaded
    }

    // Database fields

    /**
     * Holds everything needed to display an attachment without having to
     * download the file itself or cache it separately
     */
    private JSONObject metaData;
    private Long uploadedByUserId;
    private String localUri;// empty if already synchronized, filled if file was recently captured
    private String fileName;
    private Boolean active;
    private Long size;
    private String description;

    // values from metaData
    private int imageRotation;
    private String timeStamp;
    private String fileType;

    public BrivaDorFile(Context context){
        super(context, TABLE_NAME);
    }

    /**
     * Loads a stored row by local id. Throws when no row exists or when any field cannot be
     * parsed.
     */
    public BrivaDorFile(Context context, int localObjId) throws BrivaDorFileException {
        super(context, TABLE_NAME);
        HashMap<String, String> dbValues = this.getWithLocalId(localObjId);
        if (dbValues == null){
            TLog.error("No local record found with local id: " + localObjId);
            throw new BrivaDorFileException("No local record found with local id: " + localObjId);
        }

        // metaData is set first because the metadata setters below write into it and mirror it
        // into the raw API JSON. Setting it afterwards would drop those values.
        try {
            // Set metaData object
            setMetaData(new JSONObject(getRawApiJSONObject().optString("meta_data", "{}")));

            // Set Metadata Properties
            setImageRotation(getMetaData().optInt("image_rotation", 0));
            setTimeStamp(getMetaData().optString("timestamp", ""));
            setLocationLatitude(getMetaData().optDouble("gps_latitude", -1D));
            setLocationLongitude(getMetaData().optDouble("gps_longitude", -1D));

            // Base Properties
            setUploadedByUserId(Integer.parseInt(dbValues.get("uploaded_by_user_brivador_id")));
            setLocalUri(dbValues.get("local_uri"));
            setDescription(dbValues.get("description"));
            setType(dbValues.get("type"));
            setFileName(dbValues.get("file_name"));
            // Only the text "1" reads as active; a null value throws and is rethrown as
            // BrivaDorFileException.
            setActive(dbValues.get("active").equals("1"));
            setSize(Long.parseLong(dbValues.get("size")));
        } catch (Exception e) {
            TLog.error("BrivaDorFile - BrivaDorFile (Constructor) - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorFileException(e.getMessage());
        }
    }

    /**
     * Builds the record either from an API file object (jsonIsFromApi true) or from a table row in
     * the toTableJSON layout, whose json_object key holds the API JSON.
     */
    public BrivaDorFile(Context context, String jsonStringToParse, boolean jsonIsFromApi) throws BrivaDorFileException {
        super(context, TABLE_NAME);

        JSONObject decodedJson=null;
        JSONObject rawApiJson=null;

        try {
            // Ensure it's a valid json object
            if (jsonIsFromApi == false) decodedJson = new JSONObject(jsonStringToParse);
            rawApiJson = jsonIsFromApi ? new JSONObject(jsonStringToParse) : new JSONObject(decodedJson.getString("json_object"));

            // Check if required fields exist
            if (jsonIsFromApi){
                // API JSON must hold every key in apiRequiredFields, and a table row every key in
                // tableFields. A missing key throws before any field is set.
                for (String field : apiRequiredFields){
                    if (!rawApiJson.has(field)){
                        TLog.error("BrivaDorFile - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorFileException("Required field missing: " + field);
                    }
                }
            } else {
                for (String field : tableFields){
                    if (!decodedJson.has(field)){
                        TLog.error("BrivaDorFile - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorFileException("Required field missing: " + field);
                    }
                }
            }

            // Set API JSON Object
            this.setRawApiJSONObject(rawApiJson);

            // Start updating / assigning the field values
            // Base Properties
            this.setUploadedByUserId(Long.parseLong(rawApiJson.getString("uploaded_by_user_id")));

            // Set metaData object
            JSONObject metaData = new JSONObject(getRawApiJSONObject().optString("meta_data", "{}"));

            // Parse MetaData
            String description = metaData.optString("file_description", "");
            // Absent metadata keys fall back to type "image", rotation 0, -1 for both coordinates
            // and an empty timestamp.
            String type = metaData.optString("file_type", "image");
            int image_rotation = metaData.optInt("image_rotation", 0);
            double latitude = metaData.optDouble("gps_latitude", -1D);
            double longitude = metaData.optDouble("gps_longitude", -1D);
            String timestamp = metaData.optString("timestamp", "");

            // Set Metadata Object
            setMetaData(metaData);

            // Set Metadata Properties
            // Set user input data properties
            setDescription(description);
            // These setters write back into the metadata object set just above, so it must be set
            // before them.
            setType(type);

            // Set non-user input data properties
            setImageRotation(image_rotation);
            setLocationLatitude(latitude);
            setLocationLongitude(longitude);
            setTimeStamp(timestamp);
            setFileName(rawApiJson.getString("file_name")); // The filename is located at the root level and not inside MetaData
            setActive(rawApiJson.getBoolean("active")); // The active boolean is located at the root level and not inside MetaData
            setSize(Long.parseLong(rawApiJson.getString("size"))); // The file size is located at the root level and not inside MetaData

            // Database / Object related properties
            if (jsonIsFromApi || rawApiJson.has("id")) this.setBrivadorId(rawApiJson.getInt("id"));

            // From the API, the local id comes from the BrivaDor id mapping, or 0 when there is
            // none, which makes the next save insert a row. From a table row, the local id, mtime
            // and synchronized flag are taken as stored.
            if (jsonIsFromApi){
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(rawApiJson.getString("last_modified")));
                Integer fetchedLocalId = getDbHelper().getLocalIdFromTsId(TABLE_NAME, rawApiJson.getInt("id"));
                this.setLocalId(fetchedLocalId != null ? fetchedLocalId : 0);
            } else {
                this.setLocalId(decodedJson.getInt("_id"));
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(decodedJson.getString("mtime")));
                this.setSynchronized((decodedJson.getInt("synchronized") == 1));
            }
        } catch (JSONException e) {
            TLog.error("BrivaDorFile - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorFileException(e.getMessage());
        }
    }

    /**
     * @return the local id of the record or -1 if query failed to insert locally.
     */
    @Override
    public long save() throws BrivaDorFileException {
        return this.save(false);
    }

    /**
     * skipValidation is a Boolean, so passing null throws on unboxing.
     */
    public long save(Boolean skipValidation) throws BrivaDorFileException {

        TLog.debug("##############################################");
        TLog.debug("SAVING FILE DATA WITH VALUES BELOW:");
        TLog.debug("uploadedByUserId :" + uploadedByUserId);
        TLog.debug("localUri :" + localUri);
        TLog.debug("description :" + description);
        TLog.debug("type :" + fileType);
        TLog.debug("meta_data : " + metaData.toString());
        TLog.debug("fileName :" + fileName);
        TLog.debug("active :" + active);
        TLog.debug("size :" + size);
        TLog.debug("##############################################");


        if (!skipValidation) {
            // Run core validation
            validateAllFields();
        }

        long returnValue = -1;
        // Any exception in this block, including the BrivaDorFileExceptions thrown below, is caught
        // and logged. A failed insert or update therefore returns -1 instead of throwing; only
        // validation errors reach the caller.
        try {
            // A local id of 0 or less means no row is stored yet. The API constructor sets 0 when
            // no local row matches the BrivaDor id.
            if (getLocalId() <= 0) {
                ContentValues cv = this.prepForUpsert();
                returnValue = getDbHelper().insert(TABLE_NAME, cv);
                if (returnValue == -1) {
                    TLog.error("Failed to insert new File\u00a0object: " + this.toString());
                    throw new BrivaDorFileException("Failed to insert new File object");
                } else {
                    // The mapping links the BrivaDor id to the new local id, so later lookups by
                    // BrivaDor id find this row.
                    this.getDbHelper().createMapping(TABLE_NAME, getBrivadorId(), (int) returnValue);

                    setLocalId((int) returnValue);
                }
            } else { // handle updating
                ContentValues cv = this.prepForUpsert();
                // prevent overwriting a more recent change (and modify the meta data)
                if (!this.isMoreRecentModifiedRecordOnDevice()) {
                    String[] whereargs = {String.valueOf(getLocalId())};
                    int rows = getDbHelper().update(TABLE_NAME, cv, "_id = ?", whereargs);
                    if (rows > 0)
                        TLog.debug("BrivaDorFile - edited entry in table (" + TABLE_NAME + ") with local id " + getLocalId() + " and BrivaDor id of " + String.valueOf(getBrivadorId()));
                    else {
                        TLog.error("Unable to update entry in table (" + TABLE_NAME + ") with local id " +
                                "-1 and BrivaDor id of " + String.valueOf(getBrivadorId()));
                        throw new BrivaDorFileException("Unable to update entry in table (" + TABLE_NAME + ") with local id " +
                                "-1 and BrivaDor id of " + String.valueOf(getBrivadorId()));
                    }
                    returnValue = getLocalId();
                    // A record not yet uploaded has no BrivaDor id to put in the mapping table.
                    if (getBrivadorId() > 0) {
                        // update the mapping too
                        getDbHelper().updateBrivadorIdInMappingTable(TABLE_NAME, getBrivadorId(), (int) returnValue);
                    }
                } else {
                    TLog.info("Skipping update of local record id " + getLocalId() + "(" + TABLE_NAME + "), it's been modified more recently on the device.");
                    returnValue = getLocalId();
                }
            }
        } catch (Exception ex) {
            TLog.error("BrivaDorFile - save - stacktrace: \n" + Log.getStackTraceString(ex));
        }

        return returnValue;
    }

    // Sets the synchronized status to true, signifying that this object is up to date
    public long upsert() throws BrivaDorFileException {
        // Marks the record as matching the server and skips validation, so server data with empty
        // fields still saves.
        this.setSynchronized(true);
        return this.save(true);
    }

    /**
     * Mark the record as inactive, deactivate its mappings and delete the file from the device
     * @return this file
     * @throws BrivaDorFileException
     */
    @Override
    public Object delete() throws BrivaDorFileException {
        // The soft delete is saved before mappings and files are touched. save runs validation, so
        // an invalid record throws here and nothing else is removed.
        setActive(false);
        setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
        setSynchronized(false);
        this.save();

        // Deactivates every mapping of this file, whatever object or table it points to.
        deleteMappings();

        // A record with a local URI counts as LOCAL even if the cache also holds it, and its
        // cached copy is left.
        switch (this.getStateOfFile()) {
            case REMOTE:
                // do not remove cache since it's a remote file
                break;
            case SYNCHRONIZED:
                // the file is cached, remove it from the cache
                CacheEngine.shared.delete(CacheType.ATTACHMENTIMAGE, getFileName(), new CacheEngine.DeleteListener() {
                    @Override
                    public void onDeleteCompletionHandler(boolean success) {
                        if (success) TLog.info("Successfully deleted local file (" + getFileName() + ")");
                        else TLog.error("Failed to deleted local file (" + getFileName() + ")");
                    }
                });
                break;
            case LOCAL:
            default:
                // localUri stays set and the row is not saved again after the file is removed.
                File file = new File(getLocalUri());
                if (file.exists()) {
                    if (file.delete()) {
                        TLog.info("Successfully deleted local file (" + getFileName() + ")");
                    } else {
                        TLog.error("Failed to deleted local file (" + getFileName() + ")");
                    }
                }
                break;
        }

        return this;
    }

    /**
     * Hard delete a file and its db entries for a local object id.
     *
     * @return True if hard delete was successful, False otherwise
     */
    @Override
    public boolean deleteHardWithIntId() {
        // first super.deleteHardWithIntId
        if (!super.deleteHardWithIntId()) {
            // If the row could not be removed, the mappings and the file on disk are kept.
            return false;
        }

        // then the mapping table, then delete the file from disk
        return deleteHardFileMapping() && deleteLocalFile();
    }

    /**
     * Hard delete db entries from file_mapping table
     *
     * @return True if hard delete was successful or if there is no entry, False when delete query fails
     */
    private boolean deleteHardFileMapping() {
        // delete the file mapping in the file_mapping table
        int rowsDeleted = getDbHelper().delete(MAPPING_TABLE_NAME, "local_file_id = ?", new String[]{String.valueOf(getLocalId())});
        // Having no mapping rows counts as success; only a negative result from delete returns
        // false.
        if (rowsDeleted == 0) {
            TLog.info("No mapping entry for local object id " + getLocalId());
            return true;
        } else if (rowsDeleted > 0) {
            return true;
        }
        return false;
    }

    /**
     * Delete the local file from the device and unset localUri.
     * Skip removing file in cache since it is set by system.
     *
     * @return True if hard delete of the local file was successful, False otherwise
     */
    public boolean deleteLocalFile() {
        // Returns true when there is no local URI or its file is already gone. localUri is cleared
        // in memory only, and the stored row keeps its value until saved again.
        if (getLocalUri() != null) {
            File file = new File(getLocalUri());
            if (file.exists()) {
                boolean didDelete = file.delete();
                if (didDelete) {
                    TLog.info("Successfully deleted local file (" + getFileName() + ")");
                } else {
                    TLog.error("Failed to deleted local file (" + getFileName() + ")");
                }
                // reset local_uri only
                setLocalUri(null);
                return didDelete;
            } else {
                // unset local uri
                setLocalUri(null);
            }
        }
        return true;
    }

    public static boolean discardFilesWithNoMapping() {
        boolean successfullyDeleted = true;

        List<BrivaDorFile> brivadorFileList = FileDao.INSTANCE.getFilesWithoutMappings();

        for (BrivaDorFile brivadorFile : brivadorFileList) {
            try {
                // Files that exist only on the device are removed along with their rows. Cached or
                // remote ones are soft deleted, keeping an inactive, unsynchronized row.
                if (brivadorFile.getStateOfFile() == State.LOCAL) {
                    brivadorFile.deleteHardWithIntId();
                } else {
                    brivadorFile.delete();
                }
            } catch (BrivaDorFileException e) {
                TLog.error("BrivaDorFile - discardFilesWithNoMapping - stackTrace: \n" + Log.getStackTraceString(e));
                // One failure does not stop the loop; it only turns the result false.
                successfullyDeleted = false;
            }
        }

        return successfullyDeleted;
    }

    @Override
    public String toString(){
        return "BrivaDorFile{" +
                "uploadedByUserId='" + uploadedByUserId + '\'' +
                ", localUri=" + localUri +
                ", type='" + fileType + '\'' +
                ", description='" + description + '\'' +
                ", fileName='" + fileName + '\'' +
                ", active=" + active +
                ", size='" + size + '\'' +
                '}';
    }
    @Override
    public JSONObject toTableJSON() throws BrivaDorFileException{
        JSONObject returnJson = new JSONObject();
        try {
            // Every entry in tableFields needs a case here; an unhandled one throws.
            for (String field : tableFields) {
                switch (field){
                    case "_id": returnJson.put(field, this.getLocalId()); break;
                    case "uploaded_by_user_brivador_id": returnJson.put(field, this.getUploadedByUserId()); break;
                    case "local_uri": returnJson.put(field, this.getLocalUri()); break;
                    case "type": returnJson.put(field, this.getType()); break;
                    case "description": returnJson.put(field, this.getDescription()); break;
                    case "file_name": returnJson.put(field, this.getFileName()); break;
                    // active is written as the text "true" or "false".
                    case "active": returnJson.put(field, this.getActive() ? "true" : "false"); break;
                    case "size": returnJson.put(field, this.getSize()); break;
                    case "json_object": returnJson.put(field, this.getRawApiJSONObject().toString()); break;
                    case "mtime": returnJson.put(field, this.getMTime()); break;
                    case "synchronized": returnJson.put(field, this.isSynchronized()); break;
                    default:
                        TLog.error("File Table column (" + field + ") not being handled in toTableJSON().");
                        throw new BrivaDorFileException("File Table column (" + field + ") not being handled in toTableJSON().");
                }
            }
        } catch (JSONException e) {
            TLog.error("Exception occurred attempting to return toTableJSON data!");
            throw new BrivaDorFileException("Exception occurred attempting to return toTableJSON data!");
        }
        return returnJson;
    }

    @Override
    public ContentValues prepForUpsert(){
        ContentValues cv = new ContentValues();

        // Base Properties
        cv.put("uploaded_by_user_brivador_id", this.getUploadedByUserId());
        cv.put("local_uri", this.getLocalUri()); // possibility of null
        cv.put("type", this.getType());
        cv.put("description", this.getDescription());
        cv.put("file_name", this.getFileName());
        cv.put("size", this.getSize());
        cv.put("active", this.getActive());
        cv.put("json_object",this.getRawApiJSONObject().toString());
        // mtime is stored as ISO 8601 text.
        cv.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
        cv.put("synchronized", this.isSynchronized());

        return cv;
    }

    @Override
    public String getValuesInsertStatement(){
        // Values must follow the column order of COLUMN_INSERT exactly, since the statement
        // carries no column names.
        String strSQL = DatabaseUtils.sqlEscapeString(getUploadedByUserId().toString()) + ",";

        // A null URI is appended as the bare word null, which SQL reads as NULL rather than as the
        // text "null".
        String localUri = getLocalUri() == null ? null : DatabaseUtils.sqlEscapeString(getLocalUri());
        strSQL = strSQL + localUri + ",";

        strSQL = strSQL + DatabaseUtils.sqlEscapeString(getFileName()) + ",";
        strSQL = strSQL + DatabaseUtils.sqlEscapeString(getDescription()) + ",";
        strSQL = strSQL + DatabaseUtils.sqlEscapeString(getSize().toString()) + ",";
        strSQL = strSQL + DatabaseUtils.sqlEscapeString(this.getRawApiJSONObject().toString()) + ",";

        // time stamp
        strSQL += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getMTime())) + ",";
        // active
        strSQL += DatabaseUtils.sqlEscapeString(this.getActive() ? "1" : "0") + ",";

        strSQL = strSQL + DatabaseUtils.sqlEscapeString(this.getType()) + ",";
        // This statement always writes the synchronized column as 1.
        strSQL = strSQL + DatabaseUtils.sqlEscapeString("1");

        return strSQL;
    }

    /**
     * Compares a local object to this one.
     *
     * @param  otherObject a BrivaDorFile object
     * @return result          A boolean whether or not the objects are equal.
     */
    @Override
    public boolean equals(Object otherObject) {
        if(otherObject == null) {
            return false;
        }
        if (!(otherObject instanceof BrivaDorFile)) {
            return false;
        }
        BrivaDorFile temp = (BrivaDorFile) otherObject;
        // Equality uses the local id alone, so two unsaved records (id 0) compare equal.
        return this.getLocalId() == temp.getLocalId();
    }


    /**
     * Get the file location as local uri or cache path (if it was already synchronized). Locations appear as the following
     * /storage/emulated/0/Android/data/com.brivador.android/files/BrivaDorAttachments/IMG_20171103_053538.jpg
     *
     * @return the path as string or null
     */
    public String getFileLocation(){
        switch (this.getStateOfFile()) {
            case REMOTE:
                return null;
            case SYNCHRONIZED:
                return CacheEngine.shared.getCachePath(CacheType.ATTACHMENTIMAGE, getFileName());
            case LOCAL:
            default:
                return getLocalUri();
        }
    }

    /**
     * Determine where the file currently is
     *
     * @return LOCAL if a local file is set, SYNCHRONIZED if it is cached, REMOTE otherwise
     */
    public State getStateOfFile() {
        // if the uri and path does not equal to null, local file is present
        if (this.getLocalUri() != null) {
            // A set local URI wins even when the file no longer exists on disk.
            return State.LOCAL;
        }
        // check cache engine for file
        if (CacheEngine.shared.exists(CacheType.ATTACHMENTIMAGE, getFileName())) {
            // Cache entries are keyed by file name alone, so records with the same name share one
            // entry.
            return State.SYNCHRONIZED;
        }
        // default, remote file on the web -> will download as needed
        return State.REMOTE;
    }

    /*
     * Validation methods
     */

    private void validateAllFields() throws BrivaDorFileException {
        // required fields
        if(this.getUploadedByUserId() == null){
            TLog.error("BrivaDorFile - validateAllFields - The uploaded by user id field can't be null");
            throw new BrivaDorFileException("Looks like you don't have the uploaded by user id. Please fix and try again.");
        }

        if(this.getFileName() == null || this.getFileName().isEmpty()){
            TLog.error("BrivaDorFile - validateAllFields - The file name field must be set");
            throw new BrivaDorFileException("Looks like you forgot to set a file name. Please fix and try again.");
        }

        if(this.getType() == null || this.getType().isEmpty()){
            TLog.error("BrivaDorFile - validateAllFields - The type field must be set");
            throw new BrivaDorFileException("Looks like you forgot to set a file type. Please fix and try again.");
        }

        if(this.getActive() == null){
            TLog.error("BrivaDorFile - validateAllFields - The active field can't be null");
            throw new BrivaDorFileException("Looks like you forgot to set if this file is active or not. Please fix and try again.");
        }

        // Only null and zero are rejected; a negative size passes.
        if(this.getSize() == null || this.getSize() == 0){
            TLog.error("BrivaDorFile - validateAllFields - The size field can't be null");
            throw new BrivaDorFileException("Looks like the file empty. Please fix and try again.");
        }
    }


    /*
     * File mapping methods
     */

    /**
     * Maps this file to a local timesheet unless an active mapping already exists
     *
     * @param localTimesheetId
     * @param linkedOnWeb true if attachment should be visible on web, false otherwise
     * @return file mapping local id
     */
    public int addFileMappingForTimesheet(int localTimesheetId, boolean linkedOnWeb) {
        // check if file mapping exists first
        int localIdFileMapping = getFileMappingLocalId(localTimesheetId, "timesheets", true);
        // Only active mappings are checked, so an inactive one for the same pair leads to a second
        // row.
        if (localIdFileMapping > 0) {
            return localIdFileMapping;
        }
        return addFileMapping(localTimesheetId, "timesheets", linkedOnWeb);
    }

    /**
     * Maps a file id to table and local object id
     *
     * @param localObjectId local id of object like timesheet
     * @param localTableName table of the local object, e.g. timesheets
     * @param linkedOnWeb true if attachment is visible on the web, false if not
     * @return file mapping local id or -1 on error
     */
    public int addFileMapping(int localObjectId, String localTableName, boolean linkedOnWeb) {
        // create a new mapping for a file
        ContentValues cv = new ContentValues();
        // The local id must already be set by save; it is stored as is.
        cv.put("local_file_id", getLocalId());
        cv.put("local_obj_id", localObjectId);
        cv.put("local_tablename", localTableName);
        cv.put("is_linked", linkedOnWeb ? 1 : 0);
        cv.put("active", "1");

        int returnValue = getDbHelper().insert(MAPPING_TABLE_NAME, cv).intValue();
        // An insert failure returns -1.
        if (returnValue == -1) {
            TLog.error("Unable to add file mapping for local file id " + getLocalId() + " and localObjectId " + localObjectId + " for " + localTableName);
        } else {
            TLog.info("Successfully saved file mapping for local file id " + getLocalId() + " and localObjectId " + localObjectId + " for " + localTableName);
        }

        return returnValue;
    }

    /**
     * Retrieves the local id of the mapping of this file to the given object
     *
     * @param localObjectId
     * @param localTableName
     * @param active if true, only look at active file mappings
     * @return the mapping local id, or 0 if none was found
     */
    public int getFileMappingLocalId(int localObjectId, String localTableName, boolean active) {
        String query = "SELECT * FROM " + MAPPING_TABLE_NAME +" WHERE local_file_id = ? and local_obj_id = ? and local_tablename = ?";
        if (active) {
            query += " and active = \"1\"";
        }
        String[] rawQueryArgs = new String[]{String.valueOf(getLocalId()), String.valueOf(localObjectId), localTableName};
        Cursor cursor = null;
        try {
            cursor = getDbHelper().rawQuery(query, rawQueryArgs);
            if (cursor.getCount() <= 0) return 0;
            cursor.moveToNext();

            // With several matching rows, the first row's id is used; any error returns 0.
            return cursor.getInt(cursor.getColumnIndex("_id"));
        } catch (Exception e) {
            TLog.error("BrivaDorFile - getFileMappingLocalId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }

        return 0;
    }

    private int deleteMappings() {
        // Stays -1 when the update throws.
        int rowsAffected = -1;

        ContentValues cv= new ContentValues();
        cv.put("active", false);

        String[] whereArgs = new String[1];
        whereArgs[0]= String.valueOf(getLocalId());
        try {
            rowsAffected = getDbHelper().update(MAPPING_TABLE_NAME, cv,"local_file_id = ?", whereArgs);
        } catch (Exception e) {
            TLog.error("BrivaDorFile - deleteMappings - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return rowsAffected;
    }

    /*
     * Bitmap methods
     */

    private BitmapFactory.Options getCompressedBitmapOptions(BitmapFactory.Options bitmapOptions, int width) {
        // Downsample and scale the decoded image to the requested width
        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inScaled = true;
        bitmapOptions.inSampleSize = 4;

        bitmapOptions.inDensity = bitmapOptions.outWidth;
        // inSampleSize 4 first decodes at a quarter of the width. The density ratio then scales
        // that by width * 4 / outWidth, so the result is about the requested width. Example:
        // outWidth 4000 and width 500 give a 1000 px decode, scaled by 2000 / 4000 to 500 px.
        bitmapOptions.inTargetDensity = width * bitmapOptions.inSampleSize;

        return bitmapOptions;
    }

    private BitmapFactory.Options getBitmapOptions(byte[] compressedBytes, Boolean compress, int width) {
        if (compress) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // This first pass reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(compressedBytes, 0, compressedBytes.length, bitmapOptions);

            return getCompressedBitmapOptions(bitmapOptions, width);
        }

        // Without compression, the default options decode the full-size image.
        return new BitmapFactory.Options();
    }

    private BitmapFactory.Options getBitmapOptions(Uri targetUri, Boolean compress, int width) {
        try {
            if (compress) {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                bitmapOptions.inJustDecodeBounds = true;
                InputStream boundsStream = getContext().getContentResolver().openInputStream(targetUri);
                BitmapFactory.decodeStream(boundsStream, null, bitmapOptions);
                boundsStream.close();

                return getCompressedBitmapOptions(bitmapOptions, width);
            }
        } catch (Exception e){
            TLog.error("BrivaDorFile - getBitmapOptions -  stacktrace: \n" + Log.getStackTraceString(e));
        }

        // On error the default options are returned, so the image decodes at full size.
        return new BitmapFactory.Options();
    }

    // Listeners

    interface GetNonLocalFileListener {
        void onCompletionHandler(byte[] file);
        void onErrorResponse(VolleyError error) throws Exception;
    }

    public interface GetBitmapListener {
        void onCompletionHandler(Bitmap bitmap, boolean hasError);
        void onErrorResponse(VolleyError error);
    }

    // Async tasks

    private void getNonLocalFile(final GetNonLocalFileListener listener) {
        try {
            // Build the raw api query
            HashMap<String, String> params = new HashMap<>();
            // The raw download is keyed by BrivaDor id, so a record without a BrivaDor id has
            // nothing to fetch.
            params.put("id", String.valueOf(this.getBrivadorId()));
            BrivaDorAPI apiHelper = new BrivaDorAPI(getContext());
            apiHelper.getApiServerHost();
            String url = apiHelper.buildRequestUrl(END_POINT_NAME + "/raw", params);

            // Queue the request
            BrivaDorByteRequest request = new BrivaDorByteRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    listener.onCompletionHandler(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Exceptions thrown by the listener's error handler are swallowed here.
                    try { listener.onErrorResponse(error); }
                    catch (Exception ignore) {}
                }
            }) {
                // Add the auth token header
                @Override
                public Map<String, String> getHeaders() {
                    BrivaDorDataHelper brivadorDataHelper = new BrivaDorDataHelper(BrivaDorFile.this.getContext());
                    Map<String, String> headers = new HashMap<>();

                    // Signed-in users send the auth delegate's headers; otherwise the access token
                    // goes as a bearer token in FAuthorization.
                    if (AuthClient.isUserSignedIn()) {
                        headers = AppFabricSandbox.authDelegate.getAuthHeaderSync();
                    } else {
                        headers.put("FAuthorization", "Bearer " + BrivaDorDataHelper.getAccessToken());
                    }
                    return headers;
                }
            };
            BrivaDorRequestQueue.getInstance(BrivaDorMobile.getContext()).addToRequestQueue(request);
        } catch (Exception e) {
            TLog.error(e);
        }
    }

    // A Property and Listener based async task to retrieve the bitmap from a BrivaDor file
    private static class GetBitmapAsyncTask extends AsyncTask<Object, Void, Void> {
        // Properties
        public BrivaDorFile file;
        public GetBitmapListener listener;
        public int width;

        private Boolean compress;
        private Boolean overrideWifiSetting;
        private WeakReference<Context> context;

        static {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        // Constructor that takes in a context
        private GetBitmapAsyncTask(Context context) { this.context = new WeakReference<Context>(context); }

        // Not used
        @Override
        protected void onPreExecute() {}

        // The primary async task work
        @Override
        protected Void doInBackground(Object... params) {
            // Run the primary async work
            try {
                switch (file.getStateOfFile()) {
                    case REMOTE:
                        // A download happens only when the caller overrides the setting, the
                        // wifi-only setting is off, or wifi is connected. Otherwise a placeholder
                        // is returned with hasError true.
                        if (overrideWifiSetting || !FileService.INSTANCE.isTransferFilesOnlyOverWifiEnabled() || NetworkUtil.INSTANCE.hasWifiConnection()) {
                            // Call getNonLocalFile, when it's done we'll fire the listener
                            file.getNonLocalFile(new GetNonLocalFileListener() {
                                @Override
                                public void onCompletionHandler(final byte[] file) {
                                    Bitmap bitmap = null;
                                    // Transform the byte array to a bitmap
                                    bitmap = BitmapFactory.decodeByteArray(file, 0, file.length, GetBitmapAsyncTask.this.file.getBitmapOptions(file, compress, width));
                                    // Write the file to cache
                                    CacheEngine.shared.write(file, CacheType.ATTACHMENTIMAGE, GetBitmapAsyncTask.this.file.getFileName(), new CacheEngine.WriteListener(){
                                        @Override
                                        public void onWriteCompletionHandler(boolean success, String fileName) {
                                            // Do nothing on completion
                                        }
                                    });

                                    // Rotation is applied after the cache write. The cache
                                    // therefore holds the downloaded bytes unrotated, and every
                                    // read path rotates again by the stored imageRotation.
                                    bitmap = FileService.INSTANCE.rotateImage(bitmap, -GetBitmapAsyncTask.this.file.getImageRotation());

                                    listener.onCompletionHandler(bitmap, false);
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) throws Exception {
                                    listener.onErrorResponse(error);
                                }
                            });
                        } else {
                            // if the option to download files only over wifi is turned on and no connection available
                            // return a placeholder to retrieve file from cache or remote from api at a later moment
                            Drawable placeholderIcon = ContextCompat.getDrawable(context.get(), R.drawable.ic_insert_photo_black_60px);
                            Bitmap placeholderBitmap = UIHelper.getBitmapFromLayerDrawable(placeholderIcon);

                            listener.onCompletionHandler(placeholderBitmap, true);
                        }
                        break;
                    case SYNCHRONIZED:
                        // Call CacheEngine read, when it's done we'll fire the listener
                        CacheEngine.shared.read(CacheType.ATTACHMENTIMAGE, file.getFileName(), new CacheEngine.ReadListener() {
                            @Override
                            public void onReadCompletionHandler(byte[] file) {
                                // Nothing is returned for an empty byte array
                                if (file != null && file.length != 0) {
                                    // Transform the byte array to a bitmap
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(file, 0, file.length, GetBitmapAsyncTask.this.file.getBitmapOptions(file, compress, width));
                                    bitmap = FileService.INSTANCE.rotateImage(bitmap, -GetBitmapAsyncTask.this.file.getImageRotation());
                                    listener.onCompletionHandler(bitmap, false);
                                }
                            }
                        });
                        break;
                    case LOCAL:
                    default:
                        // Call get bitmapFromStream
                        InputStream localStream = BrivaDorMobile.getContext().getContentResolver().openInputStream(Uri.fromFile(new File(file.getLocalUri())));
                        Bitmap bitmap = BitmapFactory.decodeStream(localStream, null, file.getBitmapOptions(Uri.fromFile(new File(file.getLocalUri())), compress, width));
                        try {
                            localStream.close();
                        } catch (IOException closeException) {
                            TLog.error("BrivaDorFile - getBitMapDrawable -  stacktrace: \n" + Log.getStackTraceString(closeException));
                        }
                        bitmap = FileService.INSTANCE.rotateImage(bitmap, -file.getImageRotation());
                        listener.onCompletionHandler(bitmap, false);
                        break;
                }
            } catch (FileNotFoundException e){
                TLog.error("BrivaDorFile - getBitMapDrawable -  stacktrace: \n" + Log.getStackTraceString(e));
            }

            return null;
        }

        // Not used
        @Override
        protected void onPostExecute(Void result) {}
    }

    // Retrieve the bitmap from this BrivaDor file object
    public AsyncTask getBitmap(final Boolean overrideWifiSetting, final Boolean compress, final int width, final GetBitmapListener listener) {
        GetBitmapAsyncTask asyncTask = new GetBitmapAsyncTask(this.getContext());

        asyncTask.file = this;
        asyncTask.overrideWifiSetting = overrideWifiSetting;
        asyncTask.compress = compress;
        asyncTask.width = width;
        asyncTask.listener = listener;
        asyncTask.execute();

        return asyncTask;
    }

    public String getImageBase64EncodedString() {

        String result = "";
        // convert the image to base64 and add the image type data
        File file = new File(getLocalUri());

        // localUri must be non-null, because new File(null) throws. A missing file gives an empty
        // string.
        if (file.exists()) {
            // The length is cast to int and filled by one read call.
            byte[] imageInByte = new byte[(int) file.length()];
            try {
                InputStream inputStream = new FileInputStream(file);
                inputStream.read(imageInByte);
                inputStream.close();
            } catch (IOException e) {
                TLog.error("BrivaDorFile - getImagesBase64EncodedString - Stacktrace: \n" + Log.getStackTraceString(e));
            }
            // The data URI always declares JPEG, whatever the file holds.
            result = "data:image/jpeg;base64," + Base64.encodeToString(imageInByte, Base64.DEFAULT);
        }

        return result;
    }

    public static String generateBase64EncodedString(BrivaDorFile tsf) {
        return tsf.getImageBase64EncodedString();
    }

    public static String getDisplayUrl(Integer tsheetId) {
        // Points at the same files/raw endpoint that getNonLocalFile downloads from.
        return "https://" + RetrofitApi.INSTANCE.getServerAddress() + "/api/v1/" + END_POINT_NAME + "/raw?id=" + tsheetId;
    }

    /*
     * Base properties
     */

    public void setUploadedByUserId(long uploadedByUserId) {
        this.uploadedByUserId = uploadedByUserId;
        // Each base setter also mirrors its value into the raw API JSON, so json_object matches
        // the columns.
        setApiJSONObjectProperty("uploaded_by_user_id", uploadedByUserId);
    }

    public Long getUploadedByUserId() {
        return uploadedByUserId;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        setApiJSONObjectProperty("file_name", fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public void setActive(boolean active) {
        this.active = active;
        setApiJSONObjectProperty("active", active);
    }

    public Boolean getActive() {
        return active;
    }

    public void setSize(long size) {
        this.size = size;
        setApiJSONObjectProperty("size", size);
    }

    public Long getSize() {
        return size;
    }

    /*
     * Related to metadata
     */

    public JSONObject getMetaData() {
        // Created lazily so the metadata setters can run before any metadata has been set.
        if (metaData == null) {
            metaData = new JSONObject();
        }
        return metaData;
    }

    public void setMetaData(JSONObject metaData) {
        this.metaData = metaData;
        setApiJSONObjectProperty("meta_data", metaData);
    }

    public void setType(String fileType) {
        this.fileType = fileType;
        try {
            // Changing a metadata value also calls setMetaData, so the raw API JSON's meta_data is
            // refreshed.
            JSONObject metaData = getMetaData();
            metaData.put("file_type", fileType);
            setMetaData(metaData);
        } catch (JSONException e) {
            TLog.error("BrivaDorFile - setType - stacktrace:" + Log.getStackTraceString(e));
        }
    }

    public String getType() {
        return fileType;
    }

    public void setDescription(String description) {
        this.description = description;
        try {
            JSONObject metaData = getMetaData();
            metaData.put("file_description", description);
            setMetaData(metaData);
        } catch (JSONException e) {
            TLog.error("BrivaDorFile - setDescription - stacktrace:" + Log.getStackTraceString(e));
        }
    }

    public String getDescription() {
        return description;
    }

    public void setTimeStamp(String timestamp) {
        this.timeStamp = timestamp;
        try {
            JSONObject metaData = getMetaData();
            metaData.put("timestamp", timestamp);
            setMetaData(metaData);
        } catch (JSONException e) {
            TLog.error("BrivaDorFile - setTimeStamp - stacktrace:" + Log.getStackTraceString(e));
        }
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setLocationLatitude(double locationLatitude) {
        // Coordinates live only in the metadata; there is no field or column for them.
        try {
            JSONObject metaData = getMetaData();
            metaData.put("gps_latitude", locationLatitude);
            setMetaData(metaData);
        } catch (JSONException e) {
            TLog.error("BrivaDorFile - setLocationLatitude - stacktrace:" + Log.getStackTraceString(e));
        }
    }

    public void setLocationLongitude(double locationLongitude) {
        try {
            JSONObject metaData = getMetaData();
            metaData.put("gps_longitude", locationLongitude);
            setMetaData(metaData);
        } catch (JSONException e) {
            TLog.error("BrivaDorFile - setLocationLongitude - stacktrace:" + Log.getStackTraceString(e));
        }
    }

    public void setImageRotation(int imageRotation) {
        this.imageRotation = imageRotation;
        try {
            JSONObject metaData = getMetaData();
            metaData.put("image_rotation", imageRotation);
            setMetaData(metaData);
        } catch (JSONException e) {
            TLog.error("BrivaDorFile - setImageRotation - stacktrace:" + Log.getStackTraceString(e));
        }
    }

    public int getImageRotation() {
        return imageRotation;
    }

    /*
     * Image capture from camera
     */

    // Scales, rotates and compresses the image, writes it to the attachments directory and saves this record
    public boolean savePhotoToInternal(File imgFile){
        TLog.info("BrivaDorFile - savePhotoToInternal START");

        DateTimeHelper dateTimeObj = DateTimeHelper.getInstance();

        if(imgFile.exists()){
            try {

                // Save the new file
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                // Halves both sides before compressing, e.g. 4000x3000 becomes 2000x1500.
                myBitmap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth() / 2, myBitmap.getHeight() / 2, false);

                // rotate the image to the correct direction
                myBitmap = FileService.INSTANCE.rotateImage(myBitmap, -getImageRotation());

                // Returns null if even quality 0 exceeds the limit. The write below then throws
                // and the method returns false.
                byte[] bitmapArray = compressBitmapToByteArray(myBitmap, DEFAULT_COMPRESSION_PERCENTAGE, MAX_FILE_UPLOAD_SIZE_BYTES);

                // Names have one-second resolution, so a second capture in the same second
                // replaces the first file.
                String timeStamp = dateTimeObj.stringFromDate(new Date(), "yyyyMMdd_HHmmss");
                File mediaStorageDir = new File(BrivaDorMobile.getContext().getExternalFilesDir(null) + "/BrivaDorAttachments");
                String mImageName = mediaStorageDir.getPath() + File.separator +"IMG_" + timeStamp + ".jpg";

                // create folder and nested folders if necessary
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        TLog.error("BrivaDorFile - savePhotoToInternal - make directory.");
                    }
                }

                File imageFile = new File(mImageName);
                if(imageFile.exists()){
                    if(!imageFile.delete()) TLog.error("BrivaDorFile - savePhotoToInternal - deleting file.");
                }

                FileOutputStream fOut = null;

                fOut = new FileOutputStream(imageFile);
                fOut.write(bitmapArray);
                fOut.flush();
                fOut.close();


                // after saving the new photo format it

                this.setLocalUri(mImageName);
                this.setSize(bitmapArray.length);
                // The pixels are already rotated, so readers must not rotate them again.
                this.setImageRotation(0);
                this.setType("image");
                // A validation error thrown here returns false. A -1 result from save does not
                // throw, and true is still returned.
                save();

                return true;

            } catch (Exception e) {
                TLog.error("BrivaDorFile - savePhotoToInternal - writing file. \n" + Log.getStackTraceString(e));
                return false;
            }
        }



        TLog.error("BrivaDorFile - savePhotoToInternal - image File does not exist!");

        return false;
    }

    public static int getImageRotation(Context context, Uri targetUri, String mCurrentPhotoPath) {
        //set image rotation to correctly display image in landscape or portrait mode
        int rotate = -1;
        if(targetUri!=null) {
            rotate = FileService.INSTANCE.getImageRotation(context, targetUri);
        }
        // -1 from the URI lookup means the rotation is unknown. The path is then tried, and its
        // result is returned as is.
        if(rotate == -1){
            // could not determine from URI, read it from the path to the file
            rotate = FileService.INSTANCE.getImageRotation(mCurrentPhotoPath);
        }

        return rotate;
    }

    /**
     * Creates the attachment directory and saves file to that directory.
     *
     * @param context
     * @param targetUri
     * @param bitmapTargetImage
     * @param type "image" or "signature"
     * @return File local uri path
     */
    public static String createAttachmentsDirectoryAndSaveFile(Context context, Uri targetUri, Bitmap bitmapTargetImage, String type) {
        // create the attachment directory
        File mediaStorageDir = FileService.INSTANCE.createAttachmentsDirectory();

        // create a new filename and append the file extension
        String mImageName = FileService.INSTANCE.getTemporaryFileName(type);
        // attach the filename to the directory
        mImageName = mediaStorageDir.getPath() + File.separator + mImageName + ".png";

        // An existing file with the same name is removed first.
        File imageFile = new File(mImageName);
        if (imageFile.exists()) {
            boolean deleteSuccessful = imageFile.delete();
            if (!deleteSuccessful) {
                TLog.error("BrivaDorFile - createAttachmentsDirectoryAndSaveFile - deleting file.");
            }
        }

        try {
            // signatures are never rotated
            int rotate = type.equalsIgnoreCase("signature") ? 0 : getImageRotation(context, targetUri, targetUri != null ? targetUri.getPath() : mImageName);

            // rotate image if necessary
            byte[] bitmapArray = compressBitmapToByteArray(FileService.INSTANCE.rotateImage(bitmapTargetImage, -rotate), DEFAULT_COMPRESSION_PERCENTAGE, MAX_FILE_UPLOAD_SIZE_BYTES);

            // then write the rotated file to disk
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            fileOutputStream.write(bitmapArray);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            // Errors are only logged; the path is returned even if nothing was written.
            TLog.error("Error saving attachment to directories", e);
        }

        return mImageName;
    }

    // get the actual file name from a file location
    public static String getFileNameFromFileLocation(String fileLocation) {
        String fileName;

        String[] parts = fileLocation.split(File.separator);
        // Returns the last path segment. A trailing separator is ignored because split drops
        // trailing empty strings, and a string with no separator comes back whole.
        fileName = parts[parts.length - 1];

        return fileName;
    }

    // Compresses the bitmap to JPEG, lowering the quality in steps of 10 until its base64 form is smaller than maxByteArraySize
    // Returns null if the compression quality goes below zero
    public static byte[] compressBitmapToByteArray(Bitmap bitmap, int compressionQuality, long maxByteArraySize) {
        byte[] bitmapByteArray = null;
        // Check to make sure the bitmap isn't empty
        if (bitmap != null) {
            // Convert the bitmap to a byte array, and if it's over the limit, make it smaller by reducing the compression quality
            do {
                // Convert the bitmap to a byte array
                ByteArrayOutputStream outputBitmapBuffer = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, outputBitmapBuffer);
                bitmapByteArray = outputBitmapBuffer.toByteArray();

                // Decrease the bitmap quality if bigger than the max allowed
                String encodedImage = Base64.encodeToString(bitmapByteArray, Base64.DEFAULT);
                // The sizes are divided by 1024 twice, so the 2,000,000 limit prints as 1.907MB.
                TLog.info(String.format(Locale.US, "Bitmap base64 size (needs to be under %.3fMB) = %.3fMB", maxByteArraySize / 1024F / 1024F, encodedImage.length() / 1024F / 1024F));
                // The limit is checked against the Base64 text, not the raw JPEG. Base64.DEFAULT
                // adds a newline after every 76 characters. With the 2,000,000 limit, the raw
                // bytes must therefore stay under about 1.48 MB (2,000,000 / 77 * 57).
                if (encodedImage.length() < maxByteArraySize) {
                    return bitmapByteArray;
                } else {
                    // Starting at 90, the loop tries 90, 80, ... 0, eleven encodings at most, and
                    // then returns null. A start that is not a multiple of 10, such as 95, stops
                    // after 5 because -5 fails the loop check.
                    compressionQuality = compressionQuality - 10;
                }
            } while (compressionQuality >= 0);

            // If it makes it here there was an error compressing the image
            TLog.error("HelperLibrary = compressBitmapToByteArray - Error shrinking image, compression quality too low!");
        }

        return null;
    }

    public static byte[] getBitmapByteArray(Bitmap bitmap, int maxByteArraySize) {
        return compressBitmapToByteArray(bitmap, DEFAULT_COMPRESSION_PERCENTAGE, maxByteArraySize);
    }

    public static BitmapDrawable transformBitmapToBitmapDrawable(boolean isThumbnail, LinearLayout thumbnailPreviewLayout, Bitmap bitmap) {
        BitmapDrawable ob;
        if ( isThumbnail ) {
            // The layout must carry MarginLayoutParams; extractThumbnail centre-crops the bitmap
            // to its width and height.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) thumbnailPreviewLayout.getLayoutParams();

            Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, marginParams.width, marginParams.height);
            ob = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), thumb);

        } else {
            ob = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), bitmap);
        }
        return ob;
    }
    /*
     * File Delete Methods
     */

    /**
     * Retrieves all file attachments related to an object
     *
     * @param context the application context resides in
     * @param objectId the local object id related to the attachment
     * @param localTableName the table of the object (timesheets, jobcodes, etc.)
     * @return files as BrivaDorFile objects
     */
    public static ArrayList<BrivaDorFile> getAllFilesForObject(Context context, int objectId, String localTableName) {
        ArrayList<BrivaDorFile> attachmentObjectsArrayList = new ArrayList<BrivaDorFile>();

        String query = "SELECT local_file_id FROM file_mapping WHERE local_obj_id = ? and local_tablename = ?";
        String[] selectionArgs = {String.valueOf(objectId), localTableName};
        Cursor dbCursor = null;

        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);
            dbCursor = dbHandler.rawQuery(query, selectionArgs);
            if (dbCursor == null) {
                TLog.error("[getAllFilesForObject] Database cursor is null!");
            } else {
                if (dbCursor.getCount() < 1) {
                    TLog.info("[getAllFilesForObject] Query returned no results.");
                } else {
                    while (dbCursor.moveToNext()) {
                        try {
                            int localFileId = dbCursor.getInt(dbCursor.getColumnIndex("local_file_id"));
                            BrivaDorFile attachment = new BrivaDorFile(context, localFileId);
                            attachmentObjectsArrayList.add(attachment);
                        } catch (BrivaDorFileException e) {
                            TLog.error("BrivaDorFile - getAllFilesForObject - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorFile - getAllFilesForObject - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return attachmentObjectsArrayList;
    }

    /**
     * Mark as inactive for the foreign object id (e.g., timesheet id)
     * @param localObjId
     * @param localTablename
     */
    public static void deleteFileAttachmentsForObject(Context context, int localObjId, String localTablename) {
        ArrayList<BrivaDorFile> brivadorFileList = getAllFilesForObject(context, localObjId, localTablename);

        // then set them inactive
        for (BrivaDorFile brivadorFile : brivadorFileList) {
            // delete mapping
            FileDao.INSTANCE.setFileMappingActive(brivadorFile.getLocalId(), localObjId, localTablename, false);
            // if the file still exists, mark as inactive / delete
            BrivaDorFile tf = FileDao.INSTANCE.findById(brivadorFile.getLocalId());
            // The record is re-read to skip files already removed. delete then also deactivates
            // the file's mappings to every other object.
            if (tf != null) {
                try {
                    brivadorFile.delete();
                } catch (BrivaDorFileException e) {
                    TLog.error("BrivaDorFile - deleteFileAttachmentsForObject - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Clean up files that have a file mapping to a timesheet that does not exist and are not linked on web
     */
    public static void cleanUpOrphanFileAndFileMappings() {
        // select the files for which no timesheet exist
        String query = "SELECT f._id as f_id, fm._id as fm_id, ts._id as ts_id, fm.is_linked FROM " + BrivaDorFile.TABLE_NAME
                + " as f JOIN " + BrivaDorFile.MAPPING_TABLE_NAME + " as fm ON f._id = fm.local_file_id "
                + "LEFT JOIN timesheets as ts ON fm.local_obj_id = ts._id WHERE ts._id IS NULL AND fm.is_linked = 0";
        Cursor cursor = null;

        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, new String[]{});

            // A file with several matching mappings appears once per row. After the first hard
            // delete, its later rows fail to load and are only logged.
            while (cursor.moveToNext()) {
                try {
                    int localFileId = cursor.getInt(cursor.getColumnIndex("f_id"));
                    BrivaDorFile brivadorFile = new BrivaDorFile(BrivaDorMobile.getContext(), localFileId);
                    if (!brivadorFile.deleteHardWithIntId()) {
                        TLog.error("cleanUpOrphanFileAndFileMappings - Failed to hard delete file and mappings with local file id: " + localFileId);
                    }
                } catch (BrivaDorFileException e) {
                    TLog.error("cleanUpOrphanFileAndFileMappings - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            TLog.error("cleanUpOrphanFileAndFileMappings - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Has active attachments on device for the object, of the given type or any type for "all"
     * @param localTimesheetId
     * @return true if attachments exist, false if no attachments exist for the object
     */
    public static Boolean hasAnyAttachments(int localTimesheetId, String localTableName, String type) {
        String query = "SELECT * FROM " + TABLE_NAME + " f "
                + "LEFT JOIN " + MAPPING_TABLE_NAME + " fm ON (f._id = fm.local_file_id) "
                + "WHERE fm.local_obj_id = " + localTimesheetId + " AND fm.local_tablename = ? AND fm.active = '1'";
        String[] queryArgs = new String[]{localTableName};

        // check if any type other than "all"
        if (!type.equalsIgnoreCase("all")) {
            // Any type other than "all", compared case-insensitively, adds a type filter; a null
            // type throws.
            query += " AND f.type = ?";
            queryArgs = new String[]{localTableName, type};
        }

        Cursor cursor = null;
        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, queryArgs);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            TLog.error("BrivaDorFile - hasAnyAttachments - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if (cursor != null) cursor.close();
        }

        return false;
    }

    /**
     * Get the brivador file ids from the json parameter array and insert into the mapping table
     *
     * @param brivadorFileIds jsonarray of brivador file ids to be mapped to the local object id and table
     * @param localObjId local object id
     * @param localTableName
     * @return true if it saved successfully in database, false on error
     */
    public static boolean upsertFileMappings(Context context, JSONArray brivadorFileIds, int localObjId, String localTableName) {

        ArrayList<Integer> filesActiveForObject = new ArrayList<>();
        BrivaDorDbHandler brivaDorDbHandler = BrivaDorDbHandler.getInstance(context);

        for (int i = 0; i < brivadorFileIds.length(); i++) {
            try {
                // Each entry must be an Integer. Any exception returns false at once, leaving
                // later ids and the deactivation pass below undone.
                int brivadorFileId = (int) brivadorFileIds.get(i);
                // retrieve the local file id from brivador_id_mapping table
                Integer localFileId = brivaDorDbHandler.getLocalIdFromTsId(TABLE_NAME, brivadorFileId);

                if (localFileId != null && localFileId > 0) {
                    // with local file id create the brivadorFile object
                    BrivaDorFile brivadorFile = new BrivaDorFile(context, localFileId);
                    // remember the files that are still active for the object
                    filesActiveForObject.add(localFileId);

                    // check if there is a mapping, if yes continue, if not create mapping
                    if (brivadorFile.getFileMappingLocalId(localObjId, localTableName, false) <= 0) {
                        // new mappings are created as linked on the web
                        brivadorFile.addFileMapping(localObjId, localTableName, true);
                    } else {
                        // the attachment should be showing on the web at this point, set is_linked to 1 in db
                        // The lookup above includes inactive mappings. A found one only gets
                        // is_linked set, for this object's mapping of this file, and its active
                        // flag is not changed.
                        ContentValues linkedValues = new ContentValues();
                        linkedValues.put("is_linked", 1);
                        String[] linkedWhereArgs = {String.valueOf(localFileId), String.valueOf(localObjId), localTableName};
                        brivaDorDbHandler.update(MAPPING_TABLE_NAME, linkedValues, "local_file_id = ? AND local_obj_id = ? AND local_tablename = ?", linkedWhereArgs);
                    }
                } else {
                    TLog.error("Could not find a mapping for file with brivadorId<" + brivadorFileId + ">. LocalObjId <" + localObjId + ">.");
                }
            } catch (Exception e) {
                TLog.error("BrivaDorFile - upsertFileMappings - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            }
        }

        // then set currently active file mappings for local object id inactive if they have not been found in the above list
        List<BrivaDorFile> brivadorFileList = FileDao.INSTANCE.getAllActiveFiles(localObjId, localTableName, "all", IsLinkedOnWebType.YES);

        // Only linked-on-web mappings missing from the given list are deactivated; mappings not
        // linked on the web are left untouched.
        for (int i = 0; i < brivadorFileList.size(); i++) {
            try {
                BrivaDorFile brivadorFile = brivadorFileList.get(i);

                if (!filesActiveForObject.contains(brivadorFile.getLocalId())) {
                    FileDao.INSTANCE.setFileMappingActive(brivadorFile.getLocalId(), localObjId, localTableName, false);
                }
            } catch (Exception e) {
                TLog.error("BrivaDorFile - upsertFileMappings - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            }
        }

        return true;
    }

    /**
     * Delete all not linked on web attachments for a local object id.
     *
     * @param context
     * @param localObjId
     * @param localTableName
     */
    public static void cleanUpNonLinkedOnWebAttachments(Context context, int localObjId, String localTableName) {
        // get all files that are not linked on the web
        List<BrivaDorFile> brivadorFileList = FileDao.INSTANCE.getAllActiveFiles(localObjId, localTableName, "all", IsLinkedOnWebType.NO);

        for (int i = 0; i < brivadorFileList.size(); i++) {
            try {
                BrivaDorFile brivadorFile = brivadorFileList.get(i);
                // Each file is soft deleted; a failure is logged and the loop goes on.
                brivadorFile.delete();
            } catch (Exception e) {
                TLog.error("BrivaDorFile - upsertFileMappings - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Create an sql statement instead of prepared query
     *
     * @param localFileIds list of local file ids as integers to update the mapping table
     * @param linkedOnWeb true if attachment should be visible on web, false if it should not be visible on web
     */
    public static void setIsLinkedWithLocalFileIds(List<Integer> localFileIds, boolean linkedOnWeb) {
        TLog.info("Attempting to set is_linked flag for localFileIds<" + localFileIds + "> to " + linkedOnWeb + ".");

        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

        StringBuilder idsAsString = new StringBuilder();
        // The int ids are joined into the IN list. An empty list gives IN (), which SQLite accepts
        // and which matches no rows.
        for (int id : localFileIds) {
            if (idsAsString.length() == 0) {
                idsAsString.append(id);
            } else {
                idsAsString.append(", ").append(id);
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("is_linked", linkedOnWeb ? 1 : 0);
        String whereClause = "local_file_id" + " IN (" + idsAsString.toString() + ")";
        try {
            // Matches on local_file_id only, so every mapping of each file changes.
            dbHandler.update(MAPPING_TABLE_NAME, cv, whereClause, null);
        } catch (Exception e) {
            TLog.error("BrivaDorFile - setIsLinkedWithLocalFileIds - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Get all active attachments of a timesheet
     *
     * @param context
     * @param localObjId local timesheet id
     * @param type "all" to get all attachments, "image" to get all images, "signature" to get all signatures
     * @return all active files for the local timesheet id
     */
    public static List<BrivaDorFile> getAllActiveTimesheetAttachments(Context context, int localObjId, String type) {
        return FileDao.INSTANCE.getAllActiveFiles(localObjId, "timesheets", type, IsLinkedOnWebType.ANY);
    }

    /**
     * Creates the Pictures BrivaDor directory if needed and returns a unique file path with timestamp in it
     */
    public static String createCameraRollDirectory() {

        // generate a time stamp for the image
        String timeStamp = DateTimeHelper.getInstance().stringFromDate(new Date(), "yyyyMMdd_HHmmss");

        // create a file in the Pictures BrivaDor folder
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                File.separator + "BrivaDor" + File.separator);

        // Only the directory is created, not the file at the returned path. Paths have one-second
        // resolution.
        String mCurrentPhotoPathCameraRollDir = mediaStorageDir.getPath() + File.separator +"IMG_" + timeStamp + ".png";

        // create folder and nested folders if necessary
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                TLog.error("BrivaDorFile - createCameraRollDirectory - make directory.");
            }
        }

        return mCurrentPhotoPathCameraRollDir;
    }
}
