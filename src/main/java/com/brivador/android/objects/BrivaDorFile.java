/*
 * Models one attachment file as a row of the files table, with the server's JSON for the file kept
 * beside it, and links each file to other records such as timesheets through rows of file_mapping.
 * An object is built from API JSON, from a table row given as JSON, or from a local id. The
 * setters copy each field into the raw API JSON, with description and image rotation stored inside
 * meta_data, and save() inserts or updates the row unless the device row is newer. A file is LOCAL
 * while it has a local path, SYNCHRONIZED once its bytes are in the attachment image cache, and
 * REMOTE otherwise; getBitmap decodes from the path, from the cache, or from a server download
 * that then fills the cache. Static helpers give the sync process unsynchronized new, edited and
 * deleted rows as JSON strings, reconcile mappings against lists of server file ids, and compress,
 * rotate and write photos to disk.
 */
package com.brivador.android.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatDelegate;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivador.android.BrivaDorMobile;
import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.exceptions.BrivaDorFileException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Attachments.AttachmentsFragment;
import com.brivador.android.modules.CacheEngine.CacheEngine;
import com.brivador.android.modules.CacheEngine.CacheType;
import com.brivador.android.network.BrivaDorByteRequest;
import com.brivador.android.network.BrivaDorRequestQueue;
import com.brivador.android.utils.DateTimeHelper;
import com.brivador.android.utils.UIHelper;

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
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorFile extends BrivaDorObject {

    public static final String LOG_TAG = "BrivaDorFile";
    /**
     * Used as the SQLite table name and also as the key passed to the local/BrivaDor id lookups
     * (getLocalIdFromTsId, createMapping), so both uses must agree.
     */
    public static final String tableName = "files";
    /**
     * Join table: each row ties local_file_id to one object through local_obj_id plus
     * local_tablename, and has its own active and is_linked flags, so one file can be mapped to
     * several objects with different states.
     */
    private static final String mappingTableName = "file_mapping";

    /**
     * Starting JPEG quality for compressBitmapToByteArray, which steps down by 10 from here until
     * the output fits.
     */
    public final static int DEFAULT_COMPRESSION_PERCENTAGE = 90;
    /**
     * Evaluates to 2,000,000. It is compared against the Base64 length of the JPEG, not its raw
     * byte count, so the raw JPEG has to stay under roughly three quarters of this, about 1.5
     * million bytes.
     */
    public final static int MAX_FILE_UPLOAD_SIZE_BYTES = 2 * 1000 * 1000;
    /**
     * Evaluates to 64 * 100 = 6400.
     */
    public final static int MAX_USER_PROFILE_IMAGE_UPLOAD_SIZE_BYTES = 64 * 100;

    /**
     * Derived on each call by getStateOfFile: LOCAL when localUri is set, SYNCHRONIZED when the
     * cache holds bytes under the file name, REMOTE when neither applies.
     */
    public enum State {
        LOCAL, SYNCHRONIZED, REMOTE
    }

    /**
     * Keys the API-path constructor requires in the server JSON; each constructor builds its own
     * copy.
     */
    private final Set<String> apiRequiredFields;
    /**
     * Column names of the files table. The database-path constructor requires every one as a key,
     * and toTableJSON must have a switch case for every one.
     */
    private final Set<String> tableFields;

    /**
     * Copied into uploaded_by_user_id in the raw API JSON by its setter, and stored in the
     * uploaded_by_user_brivador_id column; validateAllFields rejects null.
     */
    private Integer uploadedByUserId;
    /**
     * Filesystem path of the file's bytes on the device. Any non-null value makes getStateOfFile
     * report LOCAL, whether or not the file still exists.
     */
    private String localUri;
    /**
     * Parsed meta_data object, also placed in the raw API JSON by setMetaData; it carries
     * file_description and image_rotation.
     */
    private JSONObject metaData;
    private String description;
    /**
     * Degrees the stored bytes must be turned back by; every display path rotates by the negative
     * of this value.
     */
    private int imageRotation;
    private String fileName;
    private Boolean active;
    /**
     * Byte count of the file; validateAllFields rejects both null and 0.
     */
    private Long size;

    /*=======================================
                        Contructors
    =======================================*/

    public BrivaDorFile(android.content.Context context) {
        // Builds an empty file with only the field sets. Uploader, description, file name, active
        // and size must be set before save(), because save() validates them.
        super(context, tableName);

        // Instantiate the set with all required api fields
        apiRequiredFields = new HashSet<>(Arrays.asList(
                "id",
                "uploaded_by_user_id",
                "file_name",
                "active",
                "size",
                "last_modified",
                "meta_data"
        ));

        // Instantiate the set with all table fields
        tableFields = new HashSet<>(Arrays.asList(
                BaseColumns._ID,
                "uploaded_by_user_brivador_id",
                "local_uri",
                "description",
                "file_name",
                "active",
                "size",
                "json_object",
                "mtime",
                "synchronized"
        ));
    }

    /**
     * BrivaDorFile local constructor
     *
     * @param context Android context
     * @param localId File local ID
     */
    public BrivaDorFile(android.content.Context context, int localId) throws  BrivaDorFileException {
        // Loads the row by local id. Any missing or unparsable column, such as a null active or
        // size, is wrapped in BrivaDorFileException.
        super(context, tableName);

        // Instantiate the set with all required api fields
        apiRequiredFields = new HashSet<>(Arrays.asList(
                "id",
                "uploaded_by_user_id",
                "file_name",
                "active",
                "size",
                "last_modified",
                "meta_data"
        ));

        // Instantiate the set with all table fields
        tableFields = new HashSet<>(Arrays.asList(
                BaseColumns._ID,
                "uploaded_by_user_brivador_id",
                "local_uri",
                "description",
                "file_name",
                "active",
                "size",
                "json_object",
                "mtime",
                "synchronized"
        ));

        // getWithLocalId gives the row as column-to-string pairs, or null when no row has this
        // _id.
        HashMap<String, String> record = super.getWithLocalId(localId);
        if (record == null) {
            TLog.error(super.LOG_TAG, "No local record found with local id: " + localId);
            throw new BrivaDorFileException("No local record found with local id: " + localId);
        }

        try {
            // meta_data is read from the raw API JSON that the base class holds, not from a table
            // column. A missing key falls back to "{}", so the rotation then reads as 0.
            setMetaData(new JSONObject(getRawApiJSONObject().optString("meta_data", "{}")));
            setImageRotation(getMetaData().optInt("image_rotation", 0));
            // parseInt throws on a null or non-numeric uploader column; the catch below turns
            // that, and any other failure here, into BrivaDorFileException.
            setUploadedByUserId(Integer.parseInt(record.get("uploaded_by_user_brivador_id")));
            setLocalUri(record.get("local_uri"));
            // setDescription runs after setMetaData, so it writes file_description into the
            // metadata just loaded rather than into an older object.
            setDescription(record.get("description"));
            setFileName(record.get("file_name"));
            // Only the text "1" counts as active; "0", "true" or any other value gives false, and
            // a null column throws NullPointerException, which the catch wraps.
            setActive(record.get("active").equals("1"));
            setSize(Long.parseLong(record.get("size")));
        } catch (Exception e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - BrivaDorFile (Constructor) - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorFileException(e.getMessage());
        }
    }

    /**
     * BrivaDorFile default constructor with JSONObject from API or DB
     *
     * @param context Android context
     * @param jsonString corresponding JSON data
     * @param isFromApi direction of data information (from API or DB)
     */
    public BrivaDorFile(android.content.Context context, String jsonString, boolean isFromApi) throws BrivaDorFileException {
        // isFromApi true: jsonString is the server's file object. false: jsonString is a table row
        // (the shape toTableJSON and the sync queries produce), whose json_object column holds the
        // server object as a string.
        super(context, tableName);

        // Instantiate the set with all required api fields
        apiRequiredFields = new HashSet<>(Arrays.asList(
                "id",
                "uploaded_by_user_id",
                "file_name",
                "active",
                "size",
                "last_modified",
                "meta_data"
        ));

        // Instantiate the set with all table fields
        tableFields = new HashSet<>(Arrays.asList(
                BaseColumns._ID,
                "uploaded_by_user_brivador_id",
                "local_uri",
                "description",
                "file_name",
                "active",
                "size",
                "json_object",
                "mtime",
                "synchronized"
        ));

        try {
            // fileTableJSON stays null on the API path and is only read inside the !isFromApi
            // branches below.
            JSONObject fileTableJSON = isFromApi ? null : new JSONObject(jsonString);
            // On the database path, the API object is parsed from the json_object string column,
            // so that column must hold valid JSON or a JSONException is wrapped and thrown.
            JSONObject fileApiJSON = isFromApi ? new JSONObject(jsonString) : new JSONObject(fileTableJSON.getString("json_object"));

            String throwMessage;

            // Verify all the required api fields or table fields are supplied before continuing dependent upon construction intent.
            if(isFromApi) {
                // The first missing key stops construction. For example, API JSON without
                // last_modified throws "Required field missing: last_modified"; this exception is
                // not a JSONException, so it passes the catch below unchanged.
                for (String field: apiRequiredFields) {
                    if (! fileApiJSON.has(field)) {
                        throwMessage = "Required field missing: " + field;
                        TLog.error(super.LOG_TAG, "BrivaDorFile - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorFileException(throwMessage);
                    }
                }
            } else {
                for (String field: tableFields) {
                    if (! fileTableJSON.has(field)) {
                        throwMessage = "Required field missing: " + field;
                        TLog.error(super.LOG_TAG, "BrivaDorFile - Constructor - Not all required fields are present (" + field + ").");
                        throw new BrivaDorFileException(throwMessage);
                    }
                }
            }

            // Assign the values
            this.setRawApiJSONObject(fileApiJSON);
            // getString followed by parseInt accepts both 42 and "42"; the setter then writes the
            // number back into the raw JSON.
            this.setUploadedByUserId(Integer.parseInt(fileApiJSON.getString("uploaded_by_user_id")));

            // Assign values from api JSONObject
            JSONObject metaData = new JSONObject(getRawApiJSONObject().optString("meta_data", "{}"));
            // The description lives in meta_data.file_description and defaults to empty, which
            // validateAllFields accepts because it rejects only null.
            String description = metaData.optString("file_description", "");
            int imageRotation = metaData.optInt("image_rotation", 0);

            // setMetaData must come before setDescription and setImageRotation, since both modify
            // whatever object getMetaData returns and then store it again.
            this.setMetaData(metaData);
            this.setDescription(description);
            this.setImageRotation(imageRotation);
            this.setFileName(fileApiJSON.getString("file_name"));
            // getBoolean accepts true/false or the strings "true"/"false"; any other value throws
            // JSONException, which is wrapped below.
            this.setActive(fileApiJSON.getBoolean("active"));
            this.setSize(Long.parseLong(fileApiJSON.getString("size")));

            // A database row whose json_object has no id, such as a file not yet uploaded, leaves
            // the BrivaDor id as the base class had it.
            if (isFromApi || fileApiJSON.has("id")) {
                this.setBrivadorId(fileApiJSON.getInt("id"));
            }

            // If the file was created from API data, then we don't have a complete database row yet
            if (isFromApi) {
                // last_modified becomes the mtime that save() uses when it decides whether the
                // device row is newer than this incoming data.
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(fileApiJSON.getString("last_modified")));
                // Looks up an existing local row for this server id. A match makes save() update
                // that row; 0 makes save() insert a new one.
                Integer localId = this.getDbHelper().getLocalIdFromTsId(tableName, fileApiJSON.getInt("id"));
                this.setLocalId((localId == null) ? 0 : localId);
            } else { // Assign the table values if file was constructed from database
                this.setLocalId(fileTableJSON.getInt(BaseColumns._ID));
                this.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(fileTableJSON.getString("mtime")));
                // The synchronized column is 1 when the row matches the server; objects built from
                // API data leave this flag to callers such as upsert().
                this.setSynchronized(fileTableJSON.getInt("synchronized") == 1);
            }
        } catch (JSONException e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
            throw new BrivaDorFileException(e.getMessage());
        }
    }

    /*=======================================
                     Base Methods
     =======================================*/

    @Override
    public long save() throws BrivaDorFileException {
        // Validates every field before writing; see save(Boolean).
        return save(false);
    }

    /**
     * Inserts when the object has no local id; otherwise updates, unless the device row is newer.
     * Returns the row id (the local id when the update is skipped) or -1 when the database write
     * fails. Validation failures throw, but database failures are only logged.
     */
    public long save(Boolean skipValidation) throws BrivaDorFileException {

        TLog.debug("BrivaDorFile", "##############################################");
        TLog.debug("BrivaDorFile", "SAVING FILE DATA WITH VALUES BELOW:");
        TLog.debug("BrivaDorFile", "uploadedByUserId :" + uploadedByUserId);
        TLog.debug("BrivaDorFile", "localUri :" + localUri);
        TLog.debug("BrivaDorFile", "description :" + description);
        TLog.debug("BrivaDorFile", "meta_data : " + metaData.toString());
        TLog.debug("BrivaDorFile", "fileName :" + fileName);
        TLog.debug("BrivaDorFile", "active :" + active);
        TLog.debug("BrivaDorFile", "size :" + size);
        TLog.debug("BrivaDorFile", "##############################################");

        // Stays -1 unless one of the branches below reaches its success path.
        long upsertRowId = -1;

        if (! skipValidation) {
            // Validation runs outside the try, so its BrivaDorFileException reaches the caller,
            // unlike the database failures below.
            validateAllFields();
        }

        try {
            // If this object doesn't have a local row id, insert it as a new row
            if (getLocalId() <= 0) {
                ContentValues insertValues = prepFileForUpsert();

                // No local row exists, insert and use the new local row id
                upsertRowId = getDbHelper().insert(tableName, insertValues);

                // insert returns -1 on failure. On success the BrivaDor id is mapped to the new
                // row id and the object adopts that row id, so a second save() updates instead of
                // inserting again.
                if (upsertRowId == -1) {
                    TLog.error(super.LOG_TAG, "Failed to insert new File\u00A0object: " + toString());
                    throw new BrivaDorFileException("Failed to insert new File object");
                } else {
                    // create the mapping
                    getDbHelper().createMapping(tableName, getBrivadorId(), (int)upsertRowId);
                    setLocalId((int)upsertRowId);
                }
            } else {
                ContentValues updateValues = prepFileForUpsert();
                // A non-null result means the device row was modified more recently than these
                // values, and the branch below then keeps the device row.
                HashMap existingRecord = getMoreRecentModifiedRecordOnDevice(tableName, getLocalId(), updateValues);

                // If there isn't a record on the device, then the update pulled from the sync engine is more recent.
                // Allow the upsert to continue.
                if (existingRecord == null) {

                    // Update an existing record
                    String whereClause = BaseColumns._ID + " = ?";
                    // Matches by _id, so at most one row changes; a count of 0 means no row with
                    // this id exists.
                    String[] whereArgs = {String.valueOf(getLocalId())};
                    int updateCount = getDbHelper().update(tableName, updateValues, whereClause, whereArgs);

                    if (updateCount <= 0) {
                        String errorMsg = "Unable to update entry in table (" + tableName + ") with local id "
                                + upsertRowId + " and BrivaDor id of " + getBrivadorId();
                        TLog.error(super.LOG_TAG, errorMsg);
                        throw new BrivaDorFileException(errorMsg);
                    } else {
                        upsertRowId = getLocalId();
                        TLog.debug(super.LOG_TAG, "BrivaDorFile - edited entry in table (" + tableName + ") with local id "
                                + upsertRowId + " and BrivaDor id of " + getBrivadorId());
                    }
                } else {
                    // There is a more recent record on the device. Skip this update.
                    // It will get picked up and synced to the server when the sync engine runs.
                    upsertRowId = getLocalId();
                    // The local id is still returned, so callers treat the save as done even
                    // though nothing was written.
                    TLog.debug(super.LOG_TAG, "Skipping update of local record id " + getLocalId() + "(" + tableName + "), it's been modified more recently on the device. local mtime: " + existingRecord.get("mtime") + ", remote mtime: " + updateValues.getAsString("mtime"));
                }
            }
        } catch (Exception e) {
            // A BrivaDorFileException thrown above is caught here as well, and callers see -1
            // instead of the exception.
            TLog.error("BrivaDorFile", "BrivaDorFile - save - stacktrace: \n" + Log.getStackTraceString(e));
        }

        return upsertRowId;
    }

    /**
     * For data that already matches the server: marks it synchronized and skips validation, so a
     * server row with, for example, size 0 is still stored.
     */
    public long upsert() throws BrivaDorFileException {
        setSynchronized(true);
        return save(true);
    }

    /**
     * Soft delete: the row stays, with active false and synchronized false, so the deleted-rows
     * query can pick it up for sync. The stored bytes are then removed according to the file's
     * state.
     */
    @Override
    public Object delete() throws BrivaDorFileException {

        // Soft delete
        setActive(false);
        setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
        setSynchronized(false);
        // save() validates, so a file missing required fields throws here before its mappings or
        // bytes are touched. After it, deleteMappings deactivates this file's mappings to every
        // object, not just one.
        save();

        // Delete the mapping
        deleteMappings();

        // The state is read after the save; the soft delete does not clear localUri, so a file
        // with a local path still takes the LOCAL branch.
        switch (getStateOfFile()) {
            case LOCAL:
                // Removing the bytes is best effort: a failure is only logged and the soft delete
                // stands.
                File file = new File(getLocalUri());

                if (file.exists()) {
                    boolean fileDeleteSuccessful = file.delete();
                    if (fileDeleteSuccessful) {
                        TLog.info("BrivaDorFile", "Successfully deleted local file (" + getFileName() + ")");
                    } else {
                        TLog.error("BrivaDorFile", "Failed to deleted local file (" + getFileName() + ")");
                    }
                }
                break;
            case REMOTE:
                break;

            case SYNCHRONIZED:

                // Removes the cached copy stored under the file name; the outcome is only logged.
                CacheEngine.shared.delete(CacheType.ATTACHMENTIMAGE, getFileName(), new CacheEngine.DeleteListener() {
                    @Override
                    public void onDeleteCompletionHandler(boolean success) {
                        if (success) {
                            TLog.info("BrivaDorFile", "Successfully deleted local file (" + getFileName() + ")");
                        } else {
                            TLog.error("BrivaDorFile", "Failed to deleted local file (" + getFileName() + ")");
                        }
                    }
                });

                break;
        }

        return this;
    }

    @Override
    public Object delete(int localId) throws BrivaDorFileException {
        // Loads the row first, so a missing row throws BrivaDorFileException before anything is
        // changed.
        BrivaDorFile file = new BrivaDorFile(this.getContext(), localId);
        return file.delete();
    }

    /**
     * Removes the files row outright, leaving no sync trail, and deletes the local bytes;
     * file_mapping rows are not touched here.
     */
    public void deleteHard() {
        String whereClause = BaseColumns._ID + " = ?";
        String[] whereArgs = {String.valueOf(getLocalId())};
        this.getDbHelper().delete(this.tableName, whereClause, whereArgs);
        deleteLocalFile();
    }

    public boolean deleteLocalFile() {

        // Returns false only when an existing file could not be deleted; a missing file gives
        // true. localUri must be non-null, because new File(String) throws NullPointerException on
        // null. A missing file also clears localUri, but only in memory until save() runs; after a
        // successful delete the old path is kept.
        boolean output = true;
        File file = new File(getLocalUri());

        // Delete the file if one exists
        if (file.exists()) {
            output = file.delete();
            if (output) {
                TLog.info("BrivaDorFile", "Successfully deleted local file (" + getFileName() + ")");
            } else {
                TLog.error("BrivaDorFile", "Failed to deleted local file (" + getFileName() + ")");
            }
        } else {
            // If no file exists, then setting local uri to null.
            setLocalUri(null);
        }

        return output;
    }

    @Override
    public String toString() {
        // Used in the insert-failure log message.
        return
                "BrivaDorFile{" +
                        "uploadedByUserId='" + uploadedByUserId + '\'' +
                        ", localUri=" + localUri +
                        ", description='" + description + '\'' +
                        ", fileName='" + fileName + '\'' +
                        ", active=" + active  +
                        ", size='" + size +
                       '\'' +
                        '}';

    }

    @Override
    public JSONObject toApiJSONObject() {
        // Returns the same raw object that the setters keep up to date, so changes made through
        // the setters appear here.
        return this.getRawApiJSONObject();
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorFileException {

        // Builds row-shaped JSON whose keys match tableFields, the shape the database-path
        // constructor expects.
        JSONObject fileTableJSON = new JSONObject();

        try {
            // Iteration follows HashSet order, so key order can vary. Each key needs a case, or
            // the default branch throws.
            for(String field: tableFields) {

                switch(field) {
                    case BaseColumns._ID:
                        fileTableJSON.put(field, getLocalId());
                        break;
                    case "uploaded_by_user_brivador_id":
                        fileTableJSON.put(field, getUploadedByBrivaDorUserId());
                        break;
                    case "local_uri":
                        fileTableJSON.put(field, getLocalUri());
                        break;
                    case "description":
                        fileTableJSON.put(field, getDescription());
                        break;
                    case "file_name":
                        fileTableJSON.put(field, getFileName());
                        break;
                    case "active":
                        // Written as the strings "true"/"false" here, while prepFileForUpsert
                        // stores a Boolean.
                        fileTableJSON.put(field, getActive() ? "true" : "false");
                        break;
                    case "size":
                        fileTableJSON.put(field, getSize());
                        break;
                    case "json_object":
                        fileTableJSON.put(field, getRawApiJSONObject().toString());

                        break;
                    case "mtime":
                        fileTableJSON.put(field, getMTime());

                        break;
                    case "synchronized":
                        fileTableJSON.put(field, isSynchronized());

                        break;
                    default:
                        TLog.error(super.LOG_TAG, "File Table column (" + field + ") not being handled in toTableJSON().");
                        // Catches a column added to tableFields without a matching case here.
                        throw new BrivaDorFileException("File Table column (" + field + ") not being handled in toTableJSON().");

                }
            }
        } catch (JSONException e) {
            TLog.error(super.LOG_TAG, "Exception occurred attempting to return toTableJSON data!");
            throw new BrivaDorFileException("Exception occurred attempting to return toTableJSON data!");
        }

        return fileTableJSON;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by local id only, so two unsaved objects (both with local id 0) compare
        // equal, and differences in the other fields are ignored.
        boolean output = false;
        if (obj != null && obj instanceof BrivaDorFile) {
            BrivaDorFile f = (BrivaDorFile) obj;
            output = (this.getLocalId() == f.getLocalId());
        }
        return output;
    }

    /*=======================================
                   Custom Methods
     =======================================*/

    public String getFileLocation() {
        // Returns the local path for LOCAL, the cache path for SYNCHRONIZED, and null for REMOTE,
        // so callers must handle null.
        String fileLocation = null;
        switch (getStateOfFile()) {
            case LOCAL:
                // Always attempt to use the Local Uri first if it hasn't been cleared.
                fileLocation = getLocalUri();
                break;
            case REMOTE:
                // Remote file, no location provided.
                break;
            case SYNCHRONIZED:

                fileLocation = CacheEngine.shared.getCachePath(CacheType.ATTACHMENTIMAGE, getFileName());

                break;
        }

        return fileLocation;
    }

    public BrivaDorFile.State getStateOfFile() {

        // A non-null localUri wins even if the file is gone. Otherwise the cache is asked on each
        // call whether it holds bytes under the file name.
        if (getLocalUri() != null) {
            return State.LOCAL;
        } else {
            return CacheEngine.shared.exists(CacheType.ATTACHMENTIMAGE, getFileName()) ? State.SYNCHRONIZED : State.REMOTE;
        }
    }


    public int addFileMappingForTimesheet(int localTimesheetId, boolean isLinked) {

        // Reuses an existing active mapping to the timesheet, and then ignores isLinked; otherwise
        // inserts a new one. Returns the mapping row id, or -1 when the insert fails.
        int localMappingId = getFileMappingLocalId(localTimesheetId, "timesheets", true);
        if (localMappingId <= 0) {
            localMappingId = addFileMapping(localTimesheetId, "timesheets", isLinked);
        }

        return localMappingId;
    }

    /*=======================================
                   Private Methods
     =======================================*/

    private ContentValues prepFileForUpsert() {
        // _id is left out, so an update never changes the key. The Boolean values are stored by
        // SQLite as 1/0, which the "1"-based reads and queries depend on.
        ContentValues upsertValues = new ContentValues();
        upsertValues.put("uploaded_by_user_brivador_id", getUploadedByBrivaDorUserId());
        upsertValues.put("local_uri", getLocalUri());
        upsertValues.put("description", getDescription());
        upsertValues.put("file_name", getFileName());
        upsertValues.put("size", getSize());
        upsertValues.put("active", getActive());
        upsertValues.put("json_object", getRawApiJSONObject().toString());
        // mtime is stored as an ISO 8601 string, the format the constructors parse back.
        upsertValues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(this.getMTime()));
        upsertValues.put("synchronized", isSynchronized());
        return upsertValues;
    }

    /**
     * Checks the fields in order and throws on the first failure with a message meant for the
     * user.
     */
    private void validateAllFields() throws BrivaDorFileException {

        if (getUploadedByBrivaDorUserId() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorFile - validateAllFields - The uploaded by user id field can't be null");
            throw new BrivaDorFileException("Looks like you don't have the uploaded by user id. Please fix and try again.");
        }

        // An empty description passes; only null fails.
        if (getDescription() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorFile - validateAllFields - The description field must be set, even if it's empty");
            throw new BrivaDorFileException("Looks like you forgot to set a description. Please fix and try again.");
        }

        if (getFileName() == null || getFileName().isEmpty()) {
            TLog.error(super.LOG_TAG, "BrivaDorFile - validateAllFields - The file name field must be set");
            throw new BrivaDorFileException("Looks like you forgot to set a file name. Please fix and try again.");
        }

        if (getActive() == null) {
            TLog.error(super.LOG_TAG, "BrivaDorFile - validateAllFields - The active field can't be null");
            throw new BrivaDorFileException("Looks like you forgot to set if this file is active or not. Please fix and try again.");
        }

        // A size of 0 fails like null, so save() refuses an empty file.
        if (getSize() == null || getSize() == 0) {
            TLog.error(super.LOG_TAG, "BrivaDorFile - validateAllFields - The size field can't be null");
            throw new BrivaDorFileException("Looks like the file empty. Please fix and try again.");
        }
    }

    private int addFileMapping(int localObjectId, String localTableName, boolean isLinked) {
        // Uses this object's local id, so the files row must already exist (local id above 0) when
        // a mapping is added.
        ContentValues upsertValues = new ContentValues();
        upsertValues.put("local_file_id", getLocalId());
        upsertValues.put("local_obj_id", localObjectId);
        upsertValues.put("local_tablename", localTableName);
        upsertValues.put("is_linked", isLinked ? 1 : 0);
        // New mappings always start active; is_linked is taken from the argument.
        upsertValues.put("active", "1");

        // insert's -1 failure value passes through to the caller unchanged.
        int insertRowId = getDbHelper().insert(mappingTableName, upsertValues).intValue();
        if (insertRowId == -1) {
            TLog.error(LOG_TAG, "Unable to add file mapping for local file id " + getLocalId() + " and localObjectId " + localObjectId + " for " + localTableName);
        } else {
            TLog.info(LOG_TAG, "Successfully saved file mapping for local file id " + getLocalId() + " and localObjectId " + localObjectId + " for " + localTableName);
        }

        return insertRowId;
    }

    private int getFileMappingLocalId(int localObjectId, String localTableName, boolean checkActive) {
        // Returns the _id of the first matching mapping row (a mapping id, not a file id), or 0
        // when nothing matches or the query throws. checkActive false also matches deactivated
        // mappings.
        int localFileId = 0;

        String query = "SELECT * FROM " + mappingTableName + " WHERE local_file_id = ? and local_obj_id = ? and local_tablename = ?";
        if (checkActive) { query += " and active = \"1\""; }
        String[] selectionArgs = {String.valueOf(this.getLocalId()), String.valueOf(localObjectId), localTableName};

        Cursor dbCursor = null;
        try {
            dbCursor = getDbHelper().rawQuery(query, selectionArgs);
            if (dbCursor.getCount() > 0) {
                dbCursor.moveToNext();
                localFileId = dbCursor.getInt(dbCursor.getColumnIndex(BaseColumns._ID));
            }
        } catch (Exception e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - getFileMappingLocalId - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return localFileId;
    }

    private int deleteMappings() {

        // Deactivates every mapping of this file but keeps the rows. Returns the number of rows
        // updated, or -1 if the update threw.
        ContentValues updateValues = new ContentValues();
        updateValues.put("active", false);

        String whereClause = "local_file_id = ?";
        String[] whereArgs = new String[] {String.valueOf(getLocalId())};

        int updateCount = -1;
        try {
            updateCount = getDbHelper().update(mappingTableName, updateValues, whereClause, whereArgs);
        } catch (Exception e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - deleteMappings - stackTrace: \n" + Log.getStackTraceString(e));
        }

        return updateCount;
    }

    private BitmapFactory.Options getCompressedBitmapOptions(BitmapFactory.Options options, int width) {

        // Expects options already filled by a bounds-only decode, so outWidth is known. Sampling
        // by 4 and then scaling by inTargetDensity/inDensity brings the width close to the target:
        // for outWidth 4000 and width 500, sampling gives 1000, and the scale 2000/4000 = 0.5
        // brings it to 500.
        options.inJustDecodeBounds = false;
        options.inScaled = true;
        options.inSampleSize = 4;
        options.inDensity = options.outWidth;
        options.inTargetDensity = options.inSampleSize * width;
        return options;
    }

    private BitmapFactory.Options getBitmapOptions(byte[] data, Boolean compress, int width) {
        BitmapFactory.Options options;

        // With compress false, plain options decode the full-size image and width is ignored.
        if (compress) {

            // First decode with inJustDecodeBounds=true to check dimensions
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options = getCompressedBitmapOptions(options, width);

        } else {
            options = new BitmapFactory.Options();
        }

        return options;
    }

    private BitmapFactory.Options getBitmapOptions(Uri uri, Boolean compress, int width) {
        BitmapFactory.Options options;

        try {
            // Opens its own stream for the bounds pass, because a stream already read by a decode
            // cannot be rewound. Any failure falls back to plain options, meaning a full-size
            // decode.
            if (compress) {

                // First decode with inJustDecodeBounds=true to check dimensions
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream boundsStream = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();

                options = getCompressedBitmapOptions(options, width);

            } else {
                options = new BitmapFactory.Options();
            }
        } catch (Exception e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - getBitmapOptions -  stacktrace: \n" + Log.getStackTraceString(e));
            options = new BitmapFactory.Options();
        }

        return options;
    }

    interface GetNonLocalFileListener {
        /**
         * Callback pair for getNonLocalFile: raw bytes on success, the Volley error on failure.
         */
        void onCompletionHandler(byte[] fileData);
        void onErrorResponse(VolleyError error) throws Exception;
    }

    private void getNonLocalFile(final GetNonLocalFileListener listener) {

        // Asynchronous: queues a GET to files/raw with this file's BrivaDor id and returns at
        // once; the listener runs when Volley delivers the response.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(getBrivadorId()));

            // Get imageData from api
            BrivaDorAPI api = new BrivaDorAPI(getContext(), true);
            api.getApiServerHost(false);
            String requestUrl = api.buildRequestUrl("files/raw", params);

            BrivaDorByteRequest imageRequest = new BrivaDorByteRequest(Request.Method.GET, requestUrl, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    listener.onCompletionHandler(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        listener.onErrorResponse(error);
                    } catch (Exception ee) {
                        // Errors thrown by the listener are ignored.
                    }
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The access token is read when Volley builds the request headers, not when
                    // this request object is created.
                    BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(getContext());
                    HashMap<String, String> defaultHeaders = new HashMap<String, String>();
                    String auth = "Bearer " + dataHelper.getAccessToken();
                    defaultHeaders.put("Authorization", auth);
                    return defaultHeaders;
                }
            };

            // Access the RequestQueue through your singleton class.
            BrivaDorRequestQueue.getInstance(BrivaDorMobile.getContext()).addToRequestQueue(imageRequest);

        } catch(Exception e){
            // Failures while building or queuing the request are logged as a sync error, and the
            // listener is then never called.
            BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(this.getContext(), "BrivaDorFile", "BrivaDorFile - getNonLocalImage - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, tableName);
        }
    }

    public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
        // Returns a new bitmap; a rotation of 90 or 270 swaps width and height, so 4000x3000
        // rotated by -90 becomes 3000x4000. The filter flag smooths the result. Callers pass the
        // negative of the stored rotation.
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /*=======================================
                  Static Methods
     =======================================*/

    public static ArrayList<String> getAllUnsynchronizedNewFileRows(int localFileId) {
        // Rows for files created on the device and not yet uploaded: unsynchronized, with a local
        // path, active, and with an active mapping not yet linked. Each row becomes a JSON string
        // holding every column as a string, plus local_obj_id and local_tablename. A localFileId
        // of 0 returns every such file.
        ArrayList<String> files = new ArrayList<>();
        Context context = BrivaDorMobile.getContext();
        String tableName = BrivaDorFile.tableName;

        // Despite the LEFT JOIN, the fm conditions reject files with no mapping row, and a file
        // with two qualifying mappings yields two entries.
        String sql = "SELECT f.*, fm.local_obj_id, fm.local_tablename FROM " + tableName +
                " f LEFT JOIN file_mapping fm ON (f." + BaseColumns._ID + " = fm.local_file_id)" +
                " WHERE f.synchronized = 0 AND f.local_uri IS NOT NULL" +
                " AND f.active = \"1\" AND fm.active = \"1\" AND fm.is_linked = 0";
        if(localFileId != 0) {
            sql = sql + " AND f." + BaseColumns._ID + " = " + localFileId;
        }

        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler db = BrivaDorDbHandler.getInstance(context);

            dbCursor = db.rawQuery(sql, null);
            if (dbCursor.getCount() > 0) {
                while ( dbCursor.moveToNext() ) {
                    JSONObject fileJSONObject = new JSONObject();
                    for(int i = 0; i < dbCursor.getColumnCount(); i++){
                        try {
                            fileJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.logSyncError(context, "BrivaDorFile", "BrivaDorAPISyncEngine - getAllUnsynchronizedFileRows - stackTrace: \n" + Log.getStackTraceString(e), null, fileJSONObject, null, tableName);
                        }
                    }
                    files.add(fileJSONObject.toString());
                }
            }
        } catch (Exception e) {

            BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, "BrivaDorFile", "Exception occurred attempting to query the database!", null, exceptionJSON, null, tableName);
            TLog.logSyncError(context, "BrivaDorFile", "BrivaDorAPISyncEngine - getAllUnsynchronizedFileRows - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, tableName);
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return files;
    }

    public static ArrayList<String> getAllTimesheetsWithFilesForNewFileRows(int localFileId) {
        // Returns JSON strings holding only local_obj_id, one for each synchronized file whose
        // timesheet mapping is not yet linked; a localFileId of 0 covers every file.
        ArrayList<String> fileMappings = new ArrayList<>();
        Context context = BrivaDorMobile.getContext();
        String tableName = BrivaDorFile.tableName;

        String sql = "SELECT fm.local_obj_id FROM " + tableName + " f JOIN file_mapping fm ON f." +
                "_id = fm.local_file_id WHERE fm.is_linked = 0";
        sql += " AND f.synchronized = 1 AND fm.local_tablename = \"timesheets\"";
        if (localFileId != 0) {
            sql += " AND f." + BaseColumns._ID + " = " + localFileId;
        }

        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler db = BrivaDorDbHandler.getInstance(context);

            dbCursor = db.rawQuery(sql, null);
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    JSONObject fileMappingJSONObject = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                        try {
                            fileMappingJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.logSyncError(context, "BrivaDorFile", "BrivaDorAPISyncEngine - getAllUnsynchronizedFileRows - stackTrace: \n" + Log.getStackTraceString(e), null, fileMappingJSONObject, null, tableName);
                        }
                    }
                    fileMappings.add(fileMappingJSONObject.toString());
                }
            }
        } catch (Exception e) {

            BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, "BrivaDorFile", "Exception occurred attempting to query the database!", null, exceptionJSON, null, tableName);
            TLog.logSyncError(context, "BrivaDorFile", "BrivaDorAPISyncEngine - getAllUnsynchronizedFileRows - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, tableName);
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        return fileMappings;
    }

    public static Boolean hasAnyAttachments(int localObjectId, String localTableName) {
        // True when the object has any active mapping, linked or not; a query error is logged and
        // gives false.
        Boolean haveAttachments = false;

        String query = "SELECT * FROM file_mapping WHERE local_obj_id = ? AND local_tablename = ? AND active = \"1\"";
        String[] selectionArgs = {String.valueOf(localObjectId), localTableName};

        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());
        Cursor dbCursor = null;
        try {
            dbCursor = dbHandler.rawQuery(query, selectionArgs);
            if (dbCursor.getCount() > 0) {
                haveAttachments = true; //we have attachments
            } else {
                haveAttachments = false; //there was no mapping to this file for this object
            }
        } catch (Exception e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - hasAnyAttachments - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }
        return haveAttachments;
    }

    /**
     * Reconciles an object's mappings with the server's list of file ids. Each id with a local row
     * gets a linked mapping; afterwards, active linked mappings to files not in the list are
     * deactivated. Returns false at the first failure, and changes already made remain.
     */
    public static boolean upsertFileMappings(Context context, JSONArray brivadorFileIds, int localObjectId, String localTableName) {
        ArrayList<Integer> localFileIds = new ArrayList<>();

        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);

        for (int i = 0; i < brivadorFileIds.length(); i++) {
            try {
                // The cast needs Integer entries; a Long or String element throws, and the catch
                // returns false.
                int brivadorFileId = (int) brivadorFileIds.get(i);
                int localFileId = dbHandler.getLocalIdFromTsId("files", brivadorFileId);
                // A server id with no local files row is logged and skipped, so it is not mapped.
                if (localFileId > 0) {
                    BrivaDorFile brivadorFile = new BrivaDorFile(context, localFileId);
                    localFileIds.add(localFileId);
                    // checkActive is false, so a deactivated mapping is also found; that branch
                    // then sets only is_linked, and active keeps its current value.
                    if (brivadorFile.getFileMappingLocalId(localObjectId, localTableName, false) <= 0) {
                        brivadorFile.addFileMapping(localObjectId, localTableName, true);
                    } else {
                        ContentValues linkedValues = new ContentValues();
                        linkedValues.put("is_linked", 1);
                        // Only this object's mappings of the file become linked; mappings of the
                        // file to other objects keep their is_linked value.
                        String[] linkedWhereArgs = {String.valueOf(localFileId), String.valueOf(localObjectId), localTableName};
                        dbHandler.update(mappingTableName, linkedValues, "local_file_id = ? AND local_obj_id = ? AND local_tablename = ?", linkedWhereArgs);
                    }
                } else {
                    TLog.error("BrivaDorFile", "Could not find a mapping for file with brivadorId" +
                            "<" + brivadorFileId + ">. LocalObjId <" + localObjectId + ">.");
                }
            } catch (Exception e) {
                TLog.error("BrivaDorFile", "BrivaDorFile - upsertFileMappings - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            }
        }

        // Second pass, over active linked mappings only, so pending unlinked mappings are left
        // alone. For example, server ids [10, 20] with active linked files 10 and 30: 10 stays, 20
        // gains a linked mapping, and 30 is deactivated.
        ArrayList<BrivaDorFile> activeFileMappings = getAllActiveFiles(context, localObjectId, localTableName, 1);
        for (int i = 0; i < activeFileMappings.size(); i++) {
            try {
                BrivaDorFile activeFile = activeFileMappings.get(i);
                // Compared by local id, the same ids the first pass collected.
                if (!localFileIds.contains(activeFile.getLocalId())) {
                    setFileMappingActive(activeFile.getLocalId(), localObjectId, localTableName, false);
                }
            } catch (Exception e) {
                TLog.error("BrivaDorFile", "BrivaDorFile - upsertFileMappings - stackTrace: \n" + Log.getStackTraceString(e));
                return false;
            }
        }
        return true;
    }

    public static void setIsLinkedWithLocalFileIds(ArrayList<Integer> localFileIds, boolean isLinked) {

        // Sets is_linked on every mapping of the given files, whichever object each mapping points
        // to. The ids are joined into an IN list, so [3, 7, 9] gives local_file_id IN (3, 7, 9).
        TLog.info("BrivaDorFile", "Attempting to set is_linked flag for localFileIds" +
                "<" + localFileIds + "> to " + isLinked + ".");
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

        String idsToInclude = "";
        for (int localFileId : localFileIds) {
            if (idsToInclude.isEmpty()) {
                idsToInclude += localFileId;
            } else {
                idsToInclude += ", " + localFileId;
            }
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put("is_linked", isLinked ? 1 : 0);

        String whereClause = "local_file_id IN (" + idsToInclude + ")";
        try {
            dbHandler.update(mappingTableName, updateValues, whereClause, null);
        } catch (Exception e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - setIsLinkedWithLocalFileIds - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    public static boolean discardFilesWithNoMapping() {
        // Targets files rows with no mapping row at all, active or not. A failed delete sets the
        // result to false but the loop goes on; a database error from the lookup itself is not
        // caught here.
        boolean successful = true;
        ArrayList<BrivaDorFile> filesWithoutMappings = getFilesWithoutMappings(BrivaDorMobile.getContext());
        for (BrivaDorFile file : filesWithoutMappings) {
            try {
                // Files with a local path are removed outright, row and bytes; all others get the
                // soft delete, which leaves a row for sync.
                if(file.getStateOfFile() == State.LOCAL) {
                    file.deleteHard(); //slightly different procedure for local vs. remote file
                } else {
                    file.delete();
                }
            } catch (BrivaDorFileException e) {
                successful = false;
                TLog.error("BrivaDorFile", "BrivaDorFile - discardFilesWithNoMapping - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return successful;
    }

    public static ArrayList<BrivaDorFile> getAllActiveTimesheetAttachments(Context context, int localTimesheetId) {
        // -1 turns off the is_linked filter, so both linked and pending mappings count.
        return getAllActiveFiles(context, localTimesheetId, "timesheets", -1);
    }

    public static JSONArray getAllActiveTimesheetFileBrivadorIds(Context context, int localTimesheetId) {
        ArrayList<BrivaDorFile> files = getAllActiveTimesheetAttachments(context, localTimesheetId);
        JSONArray filesJsonArray = new JSONArray();
        for (BrivaDorFile file : files) {
            // Files whose BrivaDor id is 0 or less are left out of the list.
            if (file.getBrivadorId() > 0) {
                filesJsonArray.put(file.getBrivadorId());
            }
        }
        return filesJsonArray;
    }

    // This is for camera roll
    public static String createCameraRollDirectory() {

        // Makes sure Pictures/BrivaDor exists and returns a timestamped .png path inside it,
        // without creating the file. The timestamp has one-second resolution, so two calls in the
        // same second return the same path.
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        String timeStamp =  dateTimeHelper.stringFromDate(new Date(), "yyyyMMdd_HHmmss");

        // Make file directory if needed
        File cameraRollDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "BrivaDor" + File.separator);
        String cameraRollImageFileLocation = cameraRollDirectory.getPath() + File.separator + "IMG_" + timeStamp + ".png";
        if (!cameraRollDirectory.exists()) {
            if (!cameraRollDirectory.mkdirs()) {
                TLog.error(LOG_TAG, "BrivaDorFile - createCameraRollDirectory - make directory.");
            }
        }

        return cameraRollImageFileLocation;
    }

    /**
     * Reads imgFile, turns it upright by the stored rotation and halves both sides, so 4000x3000
     * becomes 2000x1500. It then compresses under MAX_FILE_UPLOAD_SIZE_BYTES, writes a timestamped
     * JPEG into BrivaDorAttachments and saves this object. Returns true only if the write and
     * save() both complete without throwing.
     */
    public boolean savePhotoToInternal(File imgFile) {

        TLog.info("BrivaDorFile", "BrivaDorFile - savePhotoToInternal START");

        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        boolean result = false;

        // The stored rotation is undone before saving, so the written bytes are upright, and
        // setImageRotation(0) below keeps display paths from rotating them again. The upright
        // bitmap is then halved in each dimension and compressed.
        if (imgFile.exists()) {

            // Decode bitmap and compress to byte array
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            // Correct the orientation.
            // correct rotation of the saved image is done here
            bitmap = rotateImage(bitmap, -getImageRotation());

            // Resize the bitmap.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);

            // Compress bitmap to byte array. Keep trying until image is below acceptable file size.
            byte[] byteArray = compressBitmapToByteArray(scaledBitmap, DEFAULT_COMPRESSION_PERCENTAGE, MAX_FILE_UPLOAD_SIZE_BYTES);

            // One-second timestamp: a second photo in the same second gets the same name, and the
            // delete below removes the earlier file first.
            String timeStamp =  dateTimeHelper.stringFromDate(new Date(), "yyyyMMdd_HHmmss");

            // Check if file directory exists, if not then make it.
            File attachmentsDirectory = new File(BrivaDorMobile.getContext().getExternalFilesDir(null) + "/BrivaDorAttachments");
            String imageFileLocation = attachmentsDirectory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
            if (!attachmentsDirectory.exists()) {
                if (!attachmentsDirectory.mkdirs()) {
                    TLog.error(LOG_TAG, "BrivaDorFile - savePhotoToInternal - make directory.");
                }
            }

            // Delete the old file if it exists.
            File file = new File(imageFileLocation);
            // A failed delete is only logged; the FileOutputStream below then overwrites the file.
            if (file.exists()) {
                if (!file.delete()) {
                    TLog.error(LOG_TAG, "BrivaDorFile - savePhotoToInternal - deleting file.");
                }
            }
            // Save the file and update this model
            try {
                // Any exception here, including a validation failure from save(), leaves the
                // result false; localUri, size and rotation may already be changed in memory by
                // then.
                FileOutputStream out = new FileOutputStream(file);
                out.write(byteArray);
                out.flush();
                out.close();

                setLocalUri(imageFileLocation);
                // The size is the compressed byte count, not the size of the source file.
                setSize(byteArray.length);
                setImageRotation(0);
                save();
                result = true;
            } catch (Exception e) {
                TLog.error(LOG_TAG, "BrivaDorFile - savePhotoToInternal - writing file.");
            }

        } else {
            TLog.error(LOG_TAG, "BrivaDorFile - savePhotoToInternal - image File does not exist!");
        }

        return result;
    }

    static public int getImageRotation(Context context, Uri fileLocationUri, String fileLocationString) {
        int rotation = -1;

        // The MediaStore orientation is tried first. The EXIF read of the path runs only when
        // there is no Uri or the Uri lookup returns -1, and the EXIF read never returns -1 itself.
        if (fileLocationUri != null) {
            // Use Uri method first
            rotation = BrivaDorFile.getImageRotation(context, fileLocationUri);
        }
        if (rotation == -1) {
            // If rotation still -1, use file data.
            rotation = BrivaDorFile.getImageRotation(fileLocationString);
        }

        return rotation;
    }

    /**
     * Writes the same compressed JPEG bytes to the public Pictures/BrivaDor folder and to the
     * attachments folder under one timestamped name. The attachments path is returned even when
     * writing failed, so callers should check that the file exists.
     */
    static public String createAttachmentsDirectoryAndSaveFile(Context context, Uri targetUri, Bitmap bitmapTargetImage) {

        // Make file directory if needed
        File attachmentsDirectory = BrivaDorFile.createAttachmentsDirectory();
        // One timestamp name is shared by the attachments copy and the camera-roll copy.
        String temporaryFileName = BrivaDorFile.getTemporaryFileName();

        // Make temp image location uri
        String imageFileLocation = attachmentsDirectory.getPath() + File.separator + temporaryFileName + ".png";
        // A file already at this path is removed, so the write below starts from an empty file.
        File file = new File(imageFileLocation);
        // Delete the old file if it exists.
        if (file.exists()) {
            if (!file.delete()) {
                TLog.error(LOG_TAG, "BrivaDorFile - createAttachmentsDirectoryAndSaveFile - deleting file.");
            }
        }

        File cameraRollDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "BrivaDor" + File.separator);
        String cameraRollImageFileLocation = cameraRollDirectory.getPath() + File.separator + temporaryFileName + ".jpg";
        if (!cameraRollDirectory.exists()) {
            if (!cameraRollDirectory.mkdirs()) {
                TLog.error(LOG_TAG, "BrivaDorFile - createAttachmentsDirectoryAndSaveFile - make directory.");
            }
        }
        File cameraRollFile = new File(cameraRollImageFileLocation);

        /*
            Use compressed image data to save file in both the camera roll folder on the device
            and the attachments folder used throughout the attachments display
         */

        try {
            // With a Uri, the Uri's path is used for the EXIF fallback; without one, the
            // destination path is used, and if that file is missing the EXIF read fails and gives
            // 0.
            int imageRotation = BrivaDorFile.getImageRotation(context, targetUri, targetUri != null ? targetUri.getPath() : imageFileLocation);

            // correct rotation of the saved image is done here
            Bitmap correctlyRotatedBitmap = BrivaDorFile.rotateImage(bitmapTargetImage, -imageRotation);
            // Both copies are written from this single compression, so they hold identical bytes.
            byte[] byteArray = BrivaDorFile.compressBitmapToByteArray(correctlyRotatedBitmap, DEFAULT_COMPRESSION_PERCENTAGE, BrivaDorFile.MAX_FILE_UPLOAD_SIZE_BYTES);

            // The camera-roll copy is written first; an exception there skips the attachments
            // copy, but that path is still returned.
            FileOutputStream out = new FileOutputStream(cameraRollFile);
            out.write(byteArray);
            out.flush();
            out.close();

            out = new FileOutputStream(file);
            out.write(byteArray);
            out.flush();
            out.close();

        } catch (Exception e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - createAttachmentsDirectoriesAndSaveFile - Error saving attachment to directories");
            e.printStackTrace();
        }

        return imageFileLocation;
    }

    public static String getFileNameFromFileLocation(String fileLocation) {

        // Returns the last path segment: "/a/b/IMG_1.jpg" gives "IMG_1.jpg", and a string without
        // a separator comes back whole.
        String[] filePathArray = fileLocation.split(File.separator);
        return filePathArray[filePathArray.length-1];
    }

    public static byte[] compressBitmapToByteArray(Bitmap b, int compressionQuality, long maxByteSize) {

        // A null bitmap returns null straight away.
        byte[] byteArray = null;

        if (b != null) {
            ByteArrayOutputStream baos;
            String encodedImage;
            // Starting at 90, the loop tries 90, 80, ..., 10, 0: ten attempts, each a full JPEG
            // encode.
            int compressionPercentage = compressionQuality;

            do {
                baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, compressionPercentage, baos);
                byteArray = baos.toByteArray();
                // Base64.DEFAULT adds a line break every 76 characters, and those breaks count
                // toward the length checked below.
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                // Redo the compression until the encoded string is under maxByteSize.
                TLog.info("TLog", String.format(Locale.US, "Bitmap base64 size (needs to be under %.3fMB) = %.3fMB", (maxByteSize/1024f)/1024f, (encodedImage.length()/1024f)/1024f));
                // Strictly below the limit: with 2,000,000, a Base64 length of 1,999,999 passes
                // and 2,000,000 tries the next quality.
                if (encodedImage.length() < maxByteSize) {
                    return byteArray;
                }
                // Reduce compression quality by 10
                compressionPercentage = compressionPercentage - 10;
            } while(compressionPercentage >= 0);

            // Couldn't get the quality low enough to send up a decent image. Abort, abort!
            TLog.error("BrivaDorFile", "HelperLibrary = compressBitmapToByteArray - Error shrinking image, compression quality too low!");
            // Null is returned when even quality 0 is too large, so callers must be ready for a
            // null array.
            return null;
        }

        return byteArray;
    }

    public static byte[] getBitmapByteArray(Bitmap b, int maxBitmapSizeInBytes) {
        // Same as compressBitmapToByteArray, starting at quality 90.
        return compressBitmapToByteArray(b, DEFAULT_COMPRESSION_PERCENTAGE, maxBitmapSizeInBytes);
    }

    public static ArrayList<String> getAllUnsynchronizedEditedFileRows() {
        // Rows for uploaded files (no local path) with unsynchronized changes, still active and
        // with an active linked mapping, for example an edited description. Rows have the same
        // column-to-string JSON shape as the new-file query.
        ArrayList<String> files = new ArrayList<>();
        Context context = BrivaDorMobile.getContext();
        String tableName = BrivaDorFile.tableName;

        String sql = "SELECT f.*, fm.local_obj_id, fm.local_tablename FROM " + tableName +
                " f LEFT JOIN file_mapping fm ON (f." + BaseColumns._ID + " = fm.local_file_id)" +
                " WHERE f.synchronized = 0 AND f.local_uri IS NULL" +

                " AND f.active = \"1\" AND fm.active = \"1\" AND fm.is_linked = 1";
        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler db = BrivaDorDbHandler.getInstance(context);
            dbCursor = db.rawQuery(sql, null);
            if(dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    JSONObject fileJSONObject = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                        try {
                            fileJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.logSyncError(context, "BrivaDorFile", "BrivaDorAPISyncEngine - getAllUnsynchronizedFileRows - stackTrace: \n" + Log.getStackTraceString(e), null, fileJSONObject, null, tableName);
                        }
                    }
                    files.add(fileJSONObject.toString());
                }
            }
        } catch(Exception e) {
            BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, "BrivaDorFile", "Exception occurred attempting to query the database!", null, exceptionJSON, null, tableName);
            TLog.logSyncError(context, "BrivaDorFile", "BrivaDorAPISyncEngine - getAllUnsynchronizedFileRows - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, tableName);
        }finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }
        return files;
    }

    public static ArrayList<String> getAllUnsynchronizedDeletedFileRows() {
        // Rows for soft-deleted uploaded files: row and linked mapping both inactive, still
        // unsynchronized. delete() leaves a file without a local path in this state.
        ArrayList<String> files = new ArrayList<>();
        Context context = BrivaDorMobile.getContext();
        String tableName = BrivaDorFile.tableName;

        String sql = "SELECT f.*, fm.local_obj_id, fm.local_tablename FROM " + tableName +
                " f LEFT JOIN file_mapping fm ON (f." + BaseColumns._ID + " = fm.local_file_id)" +
                " WHERE f.synchronized = 0 AND f.local_uri IS NULL" +

                " AND f.active = \"0\" AND fm.active = \"0\" AND fm.is_linked = 1";
        Cursor dbCursor = null;
        try {
            BrivaDorDbHandler db = BrivaDorDbHandler.getInstance(context);
            dbCursor = db.rawQuery(sql, null);
            if(dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    JSONObject fileJSONObject = new JSONObject();
                    for (int i = 0; i < dbCursor.getColumnCount(); i++) {
                        try {
                            fileJSONObject.put(dbCursor.getColumnName(i), dbCursor.getString(i));
                        } catch (JSONException e) {
                            TLog.logSyncError(context, "BrivaDorFile", "BrivaDorAPISyncEngine - getAllUnsynchronizedFileRows - stackTrace: \n" + Log.getStackTraceString(e), null, fileJSONObject, null, tableName);
                        }
                    }
                    files.add(fileJSONObject.toString());
                }
            }
        } catch(Exception e) {
            BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
            JSONObject exceptionJSON = dataHelper.getJSONObjectOrNull(e.getMessage());
            TLog.logSyncError(context, "BrivaDorFile", "Exception occurred attempting to query the database!", null, exceptionJSON, null, tableName);
            TLog.logSyncError(context, "BrivaDorFile", "BrivaDorAPISyncEngine - getAllUnsynchronizedFileRows - stackTrace: \n" + Log.getStackTraceString(e), null, exceptionJSON, null, tableName);
        }finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }
        return files;
    }

    public static BitmapDrawable transformBitmapToBitmapDrawable (boolean invokeExtractThumbnail, LinearLayout linearLayout, Bitmap bm) {
        BitmapDrawable bitmapDrawable;
        // With invokeExtractThumbnail, the bitmap is center-cropped to the width and height in the
        // layout's params. These must be explicit pixel sizes, and the params must be
        // MarginLayoutParams, or the cast throws.
        if (invokeExtractThumbnail) {
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(bm,
                    ((ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams()).width,
                    ((ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams()).height);

            bitmapDrawable = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), bitmap);
        } else {
            bitmapDrawable = new BitmapDrawable(BrivaDorMobile.getContext().getResources(), bm);
        }
        return bitmapDrawable;
    }

    public static void deleteFileAttachmentsForObject(Context context , int objectId, String localTableName) {
        // Also covers files whose mapping is already inactive. Each file's mapping to this object
        // is deactivated, then delete() soft-deletes the file and deactivates its mappings to
        // every other object too; failures are logged per file.
        ArrayList<BrivaDorFile> fileArrayList = getAllFilesForObject(context, objectId, localTableName);

        for (BrivaDorFile file : fileArrayList) {
            file.setActive(false);
            setFileMappingActive(file.getLocalId(), objectId, localTableName, false);
            try {
                file.delete();
            } catch (BrivaDorFileException e) {
                TLog.error("BrivaDorFile", "BrivaDorFile - deleteFileAttachmentsForObject - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Gets all files mapped to an object, regardless of the mapping's active or is_linked state.
     * @param context the application context resides in
     * @param objectId the local object id related to the attachment
     * @param localTableName the table of the object (timesheets, jobcodes, etc.)
     * @return files as BrivaDorFile objects
     */
    public static ArrayList<BrivaDorFile> getAllFilesForObject(Context context, int objectId, String localTableName) {
        // A file whose row cannot be loaded is logged and skipped, so the list can be shorter than
        // the mapping count.
        ArrayList<BrivaDorFile> attachmentObjectsArrayList = new ArrayList<BrivaDorFile>();

        String query = "SELECT local_file_id FROM file_mapping WHERE local_obj_id = ? and local_tablename = ?";
        String[] selectionArgs = {String.valueOf(objectId), localTableName};
        Cursor dbCursor = null;

        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);
            dbCursor = dbHandler.rawQuery(query, selectionArgs);
            if (dbCursor == null) {
                TLog.error("BrivaDorFile", "[getAllFilesForObject] Database cursor is null!");
            } else {
                if (dbCursor.getCount() < 1) {
                    TLog.info("BrivaDorFile", "[getAllFilesForObject] Query returned no results.");
                } else {
                    while (dbCursor.moveToNext()) {
                        try {
                            int localFileId = dbCursor.getInt(dbCursor.getColumnIndex("local_file_id"));
                            BrivaDorFile attachment = new BrivaDorFile(context, localFileId);
                            attachmentObjectsArrayList.add(attachment);
                        } catch (BrivaDorFileException e) {
                            TLog.error("BrivaDorFile", "BrivaDorFile - getAllFilesForObject - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - getAllFilesForObject - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return attachmentObjectsArrayList;
    }

    private static int getImageRotation(String fileLocationString) {
        // EXIF mapping: ROTATE_90 gives 270, ROTATE_180 gives 180, ROTATE_270 gives 90; any other
        // orientation, or a read error, gives 0. Callers rotate by the negative, so ROTATE_90
        // leads to rotateImage(-270).
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(fileLocationString);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 270;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 90;
            }
            TLog.info(LOG_TAG, "Image rotation: " + rotate + ". Actual orientation: " + orientation);
        } catch (IOException e) {
            TLog.error(LOG_TAG, "BrivaDorFile - getImageRotation - stacktrace: " + Log.getStackTraceString(e));
        }

        return rotate;
    }

    private static int getImageRotation(Context context, Uri fileLocationUri) {
        // Returns -1 as "no answer" to the combined overload: when the cursor does not have
        // exactly one row, or on any exception such as a null cursor. MediaStore angles are mapped
        // like EXIF: 90 gives 270, 270 gives 90, all others stay as they are.
        int rotate = 0;
        try {
            Cursor cursor = context.getContentResolver().query(fileLocationUri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                rotate = cursor.getInt(0);
                cursor.close();
            } else {
                cursor.close();
                return -1;
            }

            if (rotate == 90) {
                rotate = 270;
            } else if (rotate == 180) {
                rotate = 180;
            } else if (rotate == 270) {
                rotate = 90;
            }
        } catch(Exception e) {
            TLog.error(LOG_TAG, "BrivaDorFile - getImageRotation - stacktrace: " + Log.getStackTraceString(e));
            return -1;
        }
        TLog.info(LOG_TAG, "Image rotation for media-store image: " + rotate + ".");
        return rotate;
    }

    private static void setFileMappingActive(int localFileId, int localObjectId, String localTableName, Boolean active) {

        TLog.info("BrivaDorFile", "Attempting to set active flag for local file id " +
                "<" + localFileId + "> and localObjectId <" + localObjectId + "> " +
                "for " + mappingTableName + " to " + active);
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext());

        ContentValues updateValues = new ContentValues();
        updateValues.put("active", active);

        String[] whereArgs = {String.valueOf(localFileId), String.valueOf(localObjectId), localTableName};
        String whereClause = "local_file_id = ? AND local_obj_id = ? AND local_tablename = ?";
        try {
            int result = dbHandler.update(mappingTableName, updateValues, whereClause, whereArgs);
            if(result > 0) {
                TLog.info("BrivaDorFile", "Successfully set active flag for local file id " +
                        "<" + localFileId + "> and localObjectId <" + localObjectId + "> " +
                        "for " + mappingTableName + " to " + active);
            } else {
                TLog.error("BrivaDorFile", "Unable to set active flag for local file id " +
                        "<" + localFileId + "> and localObjectId <" + localObjectId + "> " +
                        "for " + mappingTableName + " to " + active);
            }
        } catch (Exception e){
            TLog.error("BrivaDorFile", "BrivaDorFile - setFileMappingActive - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    private static ArrayList<BrivaDorFile> getFilesWithoutMappings(Context context) {

        ArrayList<BrivaDorFile> fileList = new ArrayList<BrivaDorFile>();

        // Anti-join: keeps files rows that have no file_mapping row at all. Only
        // BrivaDorFileException is caught per file, so a query error reaches the caller.
        String query = "SELECT f._id FROM files AS f " +
                "LEFT JOIN file_mapping AS fm ON (fm.local_file_id = f._id) " +
                "WHERE fm._id IS NULL";
        BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);

        Cursor dbCursor = null;
        try {
            dbCursor = dbHandler.rawQuery(query, null);
            while (dbCursor.moveToNext()) {
                int fileId = dbCursor.getInt(dbCursor.getColumnIndex(BaseColumns._ID));
                try {
                    BrivaDorFile file = new BrivaDorFile(context, fileId);
                    fileList.add(file);
                } catch (BrivaDorFileException e) {
                    TLog.error("BrivaDorFile", "BrivaDorFile - getFilesWithoutMappings - stackTrace: \n" + Log.getStackTraceString(e));
                }
            }
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return fileList;
    }

    /**
     * Gets all files with an active mapping to the given object.
     * @param localObjectId
     * @param localTableName
     * @param isLinked -1 can be passed as optional argument to prevent querying of the is_linked field.
     * @return files as BrivaDorFile objects
     */
    private static ArrayList<BrivaDorFile> getAllActiveFiles(Context context, int localObjectId, String localTableName, Integer isLinked) {
        // The isLinked parameter must not be null, because the comparison below unboxes it.
        ArrayList<BrivaDorFile> attachmentObjectsArrayList = new ArrayList<BrivaDorFile>();

        String query = "SELECT * FROM file_mapping WHERE local_obj_id = ? and local_tablename = ? and active = \"1\"";
        if (isLinked > -1) {
            // is_linked is compared with the quoted string "1" or "0", and only when isLinked is 0
            // or more.
            query += " and is_linked = " + '\"' + isLinked.toString() + '\"';
        }
        String[] selectionArgs = {String.valueOf(localObjectId), localTableName};
        Cursor dbCursor = null;

        try {
            BrivaDorDbHandler dbHandler = BrivaDorDbHandler.getInstance(context);
            dbCursor = dbHandler.rawQuery(query, selectionArgs);
            if (dbCursor == null) {
                TLog.error("BrivaDorFile", "[getAllActiveFiles] Database cursor is null!");
            } else {
                if (dbCursor.getCount() < 1) {
                    TLog.info("BrivaDorFile", "[getAllActiveFiles] Query returned no results.");
                } else {
                    while (dbCursor.moveToNext()) {
                        try {
                            int localFileId = dbCursor.getInt(dbCursor.getColumnIndex("local_file_id"));
                            BrivaDorFile attachment = new BrivaDorFile(context, localFileId);
                            attachmentObjectsArrayList.add(attachment);
                        } catch (BrivaDorFileException e) {
                            TLog.error("BrivaDorFile", "BrivaDorFile - getAllActiveFiles - stackTrace: \n" + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - getAllActiveFiles - stackTrace: \n" + Log.getStackTraceString(e));
        } finally {
            if(dbCursor != null) {
                dbCursor.close();
            }
        }

        return attachmentObjectsArrayList;
    }

    private static String getTemporaryFileName (){
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        String timeStamp =  dateTimeHelper.stringFromDate(new Date(), "yyyyMMdd_HHmmss");

        // Gives IMG_ followed by a one-second timestamp, so two calls in the same second return
        // the same name.
        return "IMG_" + timeStamp;
    }

    /**
     * Under the app-specific external files directory; getExternalFilesDir can return null, and
     * the path would then begin with "null".
     */
    private static String getTemporaryFileDirectoryPath () {return BrivaDorMobile.getContext().getExternalFilesDir(null) + "/BrivaDorAttachments";}

    /**
     * Returns the directory whether or not mkdirs succeeded; a failure is only logged.
     */
    private static File createAttachmentsDirectory() {
        File attachmentsDirectory = new File(getTemporaryFileDirectoryPath());
        if (!attachmentsDirectory.exists()) {
            if (!attachmentsDirectory.mkdirs()) {
                TLog.error("BrivaDorFile", "createAttachmentsDirectory - make directory.");
            }
        }
        return attachmentsDirectory;
    }
    /*=======================================
                     Getters
     =======================================*/

    private Integer getUploadedByBrivaDorUserId() {
        return uploadedByUserId;
    }

    /*=======================================
                   Setters
     =======================================*/

    public void setUploadedByUserId(int uploadedByUserId) {
        // The setter takes an int, so once called the field is never null; the value is also
        // copied into the raw API JSON.
        this.uploadedByUserId = uploadedByUserId;
        setApiJSONObjectProperty("uploaded_by_user_id", uploadedByUserId);
    }

    public String getLocalUri() { return localUri; }

    public void setLocalUri(String localUri) { this.localUri = localUri; }

    /**
     * Creates an empty object on first use, but does not place it in the raw API JSON until
     * setMetaData is called.
     */
    public JSONObject getMetaData() {
        if (metaData == null) {
            metaData = new JSONObject();
        }
        return metaData;
    }

    public void setMetaData(JSONObject metaData) {
        this.metaData = metaData;
        // Keeps the raw API JSON's meta_data in step with the field.
        setApiJSONObjectProperty("meta_data", metaData);
    }

    public String getDescription() { return description; }

    /**
     * Writes file_description into the metadata and stores it again through setMetaData, so the
     * raw API JSON carries the description too.
     */
    public void setDescription(String description) {
        this.description = description;
        try {
            JSONObject metaData = getMetaData();
            metaData.put("file_description", description);
            setMetaData(metaData);
        } catch (JSONException e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - setDescription - stacktrace:" + Log.getStackTraceString(e));
        }

    }

    public int getImageRotation() {
        return imageRotation;
    }

    /**
     * Writes image_rotation into the metadata the same way, so the angle reaches the server JSON
     * and is read back by both constructors.
     */
    public void setImageRotation(int angle) {
        imageRotation = angle;

        try {
            JSONObject metaData = getMetaData();
            metaData.put("image_rotation", angle);
            setMetaData(metaData);
        } catch (JSONException e) {
            TLog.error("BrivaDorFile", "BrivaDorFile - setImageRotation - stacktrace:" + Log.getStackTraceString(e));
        }
    }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        setApiJSONObjectProperty("file_name", fileName);
    }

    public Boolean getActive() { return active; }

    /**
     * A primitive parameter, so once this is called the field is never null.
     */
    public void setActive(boolean active) {
        this.active = active;
        setApiJSONObjectProperty("active", active);
    }

    public Long getSize() { return size; }

    /**
     * A primitive parameter, so the field is never null after this; the value is copied into the
     * raw API JSON.
     */
    public void setSize(long size) {
        this.size = size;
        setApiJSONObjectProperty("size", size);
    }

    /**
     * Starts a background task and returns it so the caller can cancel it. For a local file the
     * listener runs on the task's background thread, so any UI work must be posted to the main
     * thread.
     */
    public AsyncTask getBitmap(final Boolean overrideWifiSetting, Boolean compress, int width, final GetBitmapListener listener) {
        GetBitmapAsyncTask asyncTask = new GetBitmapAsyncTask(getContext()) ;
        asyncTask.file = this;
        asyncTask.overrideWifiSetting = overrideWifiSetting;
        asyncTask.compress = compress;
        asyncTask.width = width;
        asyncTask.listener = listener;
        asyncTask.execute();
        return asyncTask;
    }

    /**
     * A static class so the task holds no hidden outer instance; the Context is held weakly and
     * used only to load the placeholder drawable.
     */
    private static class GetBitmapAsyncTask extends AsyncTask <Object, Void, Void> {
        private WeakReference<Context> context;

        public BrivaDorFile file;
        public GetBitmapListener listener;
        private Boolean overrideWifiSetting;
        private Boolean compress;
        public int width;

        static {
            // Allows the vector placeholder drawable to load from resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        public GetBitmapAsyncTask(Context context) {
            super();
            this.context = new WeakReference<Context>(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
                // The Wi-Fi state is checked once, when the task starts.
                Boolean hasWifiConnection = dataHelper.hasWifiConnection();

                // The state is checked again in the background, so a file whose cache entry
                // appeared since getBitmap was called takes the SYNCHRONIZED path.
                switch (file.getStateOfFile()) {
                    case LOCAL:
                        // Decode the image
                        InputStream localStream = BrivaDorMobile.getContext().getContentResolver().openInputStream(Uri.fromFile(new File(file.getLocalUri())));
                        // getBitmapOptions opens a second stream for its bounds pass, so this
                        // stream is consumed only by the real decode.
                        final Bitmap image = BitmapFactory.decodeStream(localStream, null, file.getBitmapOptions(Uri.fromFile(new File(file.getLocalUri())), compress, width));
                        try {
                            localStream.close();
                        } catch (IOException closeException) {
                            TLog.error("BrivaDorFile", "BrivaDorFile - getBitMapDrawable -  stacktrace: \n" + Log.getStackTraceString(closeException));
                        }
                        // root image is unrotated, implement image rotation here.
                        Bitmap correctlyRotatedImage = BrivaDorFile.rotateImage(image, -file.getImageRotation());
                        // isEmptyImage false marks this bitmap as the real image.
                        listener.onCompletionHandler(correctlyRotatedImage, false);
                        break;

                   case REMOTE:
                        // Download when the caller forces it, when the Wi-Fi-only preference is
                        // off, or when Wi-Fi is connected.
                        if (overrideWifiSetting || ! BrivaDorPreference.isTransferFilesOnlyOverWifiEnabled()  || hasWifiConnection) {

                            file.getNonLocalFile(new GetNonLocalFileListener() {
                                @Override
                                public void onCompletionHandler(byte[] fileData) {
                                    Bitmap image = BitmapFactory.decodeByteArray(fileData, 0, fileData.length, file.getBitmapOptions(fileData, compress, width));
                                    // The raw downloaded bytes are cached, not the decoded or
                                    // rotated image, so the next call for this file takes the
                                    // SYNCHRONIZED path and applies the rotation again; the write
                                    // result is ignored.
                                    CacheEngine.shared.write(fileData, CacheType.ATTACHMENTIMAGE, file.getFileName(), new CacheEngine.WriteListener() {
                                                @Override
                                                public void onWriteCompletionHandler(boolean success, String cachePath) {
                                                }
                                            });

                                    // Reapply correct rotation
                                    image = BrivaDorFile.rotateImage(image, - file.getImageRotation());
                                    // The bitmap is decoded with the compress/width options, while
                                    // the cache keeps the full bytes.
                                    listener.onCompletionHandler(image, false);
                                }

                                @Override
                                public void onErrorResponse(VolleyError volleyError) throws Exception {
                                    listener.onErrorResponse(volleyError);
                                }
                            });
                        } else {
                            // Wifi only is set and no wifi connection available.
                            Drawable d = ContextCompat.getDrawable(context.get(), R.drawable.ic_insert_photo_black_60px);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                d = DrawableCompat.wrap(d).mutate();
                            }
                            // The placeholder is sent with isEmptyImage true, telling the listener
                            // that no real image was loaded.
                            Bitmap placeholderImage = UIHelper.getBitmapFromLayerDrawable(d);
                            listener.onCompletionHandler(placeholderImage, true);
                        }

                        break;

                    case SYNCHRONIZED:
                        CacheEngine.shared.read(CacheType.ATTACHMENTIMAGE, file.getFileName(), new CacheEngine.ReadListener() {

                            @Override
                            public void onReadCompletionHandler(byte[] data) {

                                // A null cache read ends without calling the listener.
                                if (data != null) {
                                    Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length, file.getBitmapOptions(data, compress, width));
                                    image = BrivaDorFile.rotateImage(image, -file.getImageRotation());
                                    listener.onCompletionHandler(image, false);
                                }
                            }
                        });
                        break;
                }

            } catch (FileNotFoundException e) {
                // Only FileNotFoundException is caught here; the listener is not told of that
                // failure.
                TLog.error("BrivaDorFile", "BrivaDorFile - getBitMapDrawable -  stacktrace: \n" + Log.getStackTraceString(e));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) { }
    }

    public String getImageBase64EncodedString() {
        // localUri must be non-null. Returns "" when the file does not exist, otherwise a data URI
        // whose prefix always says image/jpeg.
        File imgFile = new File(getLocalUri());
        String base64EncodedImageDataString = "";
        if(imgFile.exists()){
            // The array is sized from the file length cast to int.
            byte[] imgByteArray = new byte[(int) imgFile.length()];
            try {
                InputStream is = new FileInputStream(imgFile);
                is.read(imgByteArray);
                is.close();
            } catch (IOException e){
                TLog.error("BrivaDorFile","BrivaDorFile - getImagesBase64EncodedString - Stacktrace: \n"+ Log.getStackTraceString(e));
            }
            base64EncodedImageDataString = Base64.encodeToString(imgByteArray, Base64.DEFAULT);
            // The data: prefix turns the Base64 text into a complete data URI.
            base64EncodedImageDataString = "data:image/jpeg;base64,"+base64EncodedImageDataString;
        }
        return base64EncodedImageDataString;
    }

    /**
     * Receives getBitmap's results: a bitmap plus isEmptyImage (true only for the Wi-Fi
     * placeholder), or the Volley error from a failed download.
     */
    public interface GetBitmapListener {
        void onCompletionHandler(Bitmap bitmap, boolean isEmptyImage);
        void onErrorResponse(VolleyError volleyError) throws AttachmentsFragment.GetImageException;
    }
}
