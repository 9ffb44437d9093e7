/*
 * Models one row of the local "timesheets" table and keeps a raw API JSON object alongside it, so
 * one instance can be written to SQLite through prepForUpsert or handed to the sync engine as
 * JSON. An instance can be built empty, loaded from a local row id, rebuilt from an API payload,
 * or read back from a Parcel. The data setters write the matching JSON key, and most of them also
 * keep the value in a field. save() inserts or updates the row, keeps the id mapping table and
 * file attachment mappings in step, and broadcasts "reload_timesheets". The static methods run
 * clock-in, clock-out, manual entry, deletion and rounding through saveRegularTimesheet,
 * saveManualTimesheet, deleteTimesheet and timesheetRounding, plus the count, total and lookup
 * queries on the same table.
 */
package com.brivador.android.rtb.modules.timesheet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.breaks.OnBreakBroadcastReceiver;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField;
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem;
import com.brivador.android.rtb.modules.database.MappingDao;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.files.BrivaDorFile;
import com.brivador.android.rtb.modules.flags.FlagsService;
import com.brivador.android.rtb.modules.jobcode.JobcodeService;
import com.brivador.android.rtb.modules.jobcode.JobcodeType;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment;
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException;
import com.brivador.android.rtb.modules.location.LocationHelper;
import com.brivador.android.rtb.modules.location.BrivaDorLocation;
import com.brivador.android.rtb.modules.notification.NotificationHelper;
import com.brivador.android.rtb.modules.notification.BrivaDorNotification;
import com.brivador.android.rtb.modules.rounding.RoundingService;
import com.brivador.android.rtb.modules.settings.FileService;
import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob;
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource;
import com.brivador.android.rtb.modules.users.DbUser;
import com.brivador.android.rtb.modules.users.UserService;
import com.brivador.android.rtb.modules.workflow.ClockOutWorkflow;
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName;
import com.brivador.android.rtb.widget.WidgetManager;
import com.brivador.android.rtb.widget.WidgetType;
import com.brivador.android.utils.DateExtenstionsKt;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.TimesheetValidator;
import com.brivador.android.utils.helpers.AlertDialogHelper;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.HelperLibrary;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorTimesheet extends BrivaDorObject<Integer> implements Parcelable {

    /**
     * Half-width of the window used by getTimesheetMatchLocalTimesheetStartTime. It applies on
     * each side of the start time, so 15 gives a 30-second window: a start of 09:00:10 matches
     * rows that start between 09:00:55 of the minute before and 09:00:25.
     */
    private static final Integer DEFAULT_MATCHING_TIMESHEET_BUFFER_SECONDS = 15;
    /**
     * Display-only jobcode label. It is never written to the table, but it is carried through the
     * Parcel. Both loading constructors set it to the shift-total string, and
     * transformTimesheetTableJSONArrayToBrivaDorEventArray replaces it when a joined query returns
     * a jobcode_name column.
     */
    private String jobcodeName;
    /**
     * Display-only jobcode type, handled like jobcodeName. It defaults to "Regular" in both
     * loading constructors and is replaced by a joined query's jobcode_type column.
     */
    private String jobcodeType;
    public static final String API_TYPE = "timesheets";
    public static final String TABLE_NAME = "timesheets";
    public static final String BRIVADOR_TABLE_NAME = "time";
    public static final String END_POINT_NAME = "timesheets";
    public static final String DELETED_TIMESHEETS_END_POINT_NAME = "timesheets_deleted";
    /**
     * Column order for a bulk INSERT. It must stay in step with the 15 values
     * getValuesInsertStatement emits in the same order, from user_id through created_by_user_id.
     * Adding or reordering a column here without changing that method shifts every value into the
     * wrong column.
     */
    public static final String COLUMN_INSERT = "user_id, date, start, end, duration, json_object, immutable_json_object, jobcode_id, mtime, active, type, start_tool, end_tool, synchronized, created_by_user_id";
    /**
     * start and end are NOT NULL text, so rows with no start or end store an empty string, which
     * getStartString and getEndString supply. immutable_json_object defaults to "{}", the same
     * default as the immutableApiJson field. created_by_user_id, start_tool and end_tool are the
     * only nullable data columns.
     */
    public static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, user_id INTEGER NOT NULL, date TEXT NOT NULL, start TEXT NOT NULL, end TEXT NOT NULL, " +
            "duration INTEGER NOT NULL, json_object TEXT NOT NULL, immutable_json_object TEXT NOT NULL DEFAULT \"{}\", jobcode_id INTEGER NOT NULL , mtime TEXT NOT NULL, " +
            "active INTEGER NOT NULL, type TEXT NOT NULL, start_tool TEXT, end_tool TEXT, synchronized INTEGER NOT NULL, created_by_user_id INTEGER)";
    /**
     * Parcelable factory used by Android to rebuild instances from a Parcel through the private
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<BrivaDorTimesheet> CREATOR = new Parcelable.Creator<BrivaDorTimesheet>() {
        public BrivaDorTimesheet createFromParcel(Parcel inParcel) {
            return new BrivaDorTimesheet(inParcel);
        }

        public BrivaDorTimesheet[] newArray(int size) {
            return new BrivaDorTimesheet[size];
        }
    };

    /**
     * Local id of the user who created the record, or null when unknown. writeToParcel sends null
     * as -1, and the Parcel constructor turns -1 back into null.
     */
    private Integer createdByUserId = null;
    /**
     * When true, determineIfShouldSave lets save() overwrite the stored row even if the check for
     * a newer device record reports one. saveRegularTimesheet sets it. It is not stored in the
     * table or the Parcel, so it only lasts as long as this instance.
     */
    private boolean isBeingSavedLocally = false;
    /**
     * Local (not API) user id. setUserId stores 0 for null, but an instance built with the
     * Context-only constructor holds null until setUserId runs. writeToParcel unboxes it, so it
     * must be set before parceling.
     */
    private Integer userId;
    /**
     * Calendar day of the timesheet. setDate truncates it to the day through a yyyy-MM-dd round
     * trip.
     */
    private Date date;
    private Date start;
    private Date end;
    /**
     * Length in seconds. It is unboxed by writeToParcel and by the toString call in
     * getValuesInsertStatement, so it must be non-null before either runs.
     */
    private Integer duration;
    /**
     * Local jobcode id. 0 or less means no jobcode, and setJobcodeId then writes 0 as the JSON
     * jobcode_id.
     */
    private int jobcodeId;
    /**
     * On-the-clock flag. setActive mirrors it to the JSON key on_the_clock, and prepForUpsert
     * stores it in the active column.
     */
    private boolean active;
    /**
     * Timesheet kind. The save methods in this class write "regular" (start and end times) or
     * "manual" (duration only, empty start and end).
     */
    private String type;
    private String startTool;
    private String endTool;
    /**
     * Flag kept in memory and in the Parcel but never stored in the table. Both loading
     * constructors reset it to false.
     */
    private boolean isEmpty;
    /**
     * Snapshot of the API payload, taken in the JSON constructor before the setters rewrite the
     * raw JSON. Setters never change it. prepForUpsert stores it unchanged in
     * immutable_json_object.
     */
    private String immutableApiJson = "{}";


    /**
     * Unlike the data setters, this writes no JSON key. It only replaces the snapshot that will be
     * stored in immutable_json_object.
     */
    public void setImmutableApiJson(String immutableApiJson) {
        this.immutableApiJson = immutableApiJson;
    }

    //Key Methods
    ///////////////////////////////////////////////////////////////////////////
    private BrivaDorTimesheet(Parcel inParcel) {
        super(inParcel);
        userId = inParcel.readInt();
        date = (Date) inParcel.readSerializable();
        start = (Date) inParcel.readSerializable();
        end = (Date) inParcel.readSerializable();
        duration = inParcel.readInt();
        jobcodeId = inParcel.readInt();
        active = inParcel.readInt() == 1;
        type = inParcel.readString();
        startTool = inParcel.readString();
        endTool = inParcel.readString();
        // -1 is the sentinel writeToParcel uses for a null creator, so a real creator id of -1
        // would come back as null.
        int tempCreatedByUserId = inParcel.readInt();
        createdByUserId = tempCreatedByUserId != -1 ? Integer.valueOf(tempCreatedByUserId) : null;
        jobcodeName = inParcel.readString();
        jobcodeType = inParcel.readString();
        isEmpty = inParcel.readInt() == 1;
        immutableApiJson = inParcel.readString();
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags) {
        // Writes the base class state first so the Parcel constructor, which calls super(inParcel)
        // first, reads the same layout.
        super.writeToParcel(outParcel, flags);
        // Unboxes userId and duration, so a null in either throws here. Records built through
        // setUserId never hold null userId.
        outParcel.writeInt(userId);
        outParcel.writeSerializable(date);
        outParcel.writeSerializable(start);
        outParcel.writeSerializable(end);
        outParcel.writeInt(duration);
        outParcel.writeInt(jobcodeId);
        outParcel.writeInt(active ? 1 : 0);
        outParcel.writeString(type);
        outParcel.writeString(startTool);
        outParcel.writeString(endTool);
        // Encodes a null creator as -1, since Parcel has no nullable int.
        outParcel.writeInt(createdByUserId != null ? createdByUserId : -1);
        outParcel.writeString(jobcodeName);
        outParcel.writeString(jobcodeType);
        outParcel.writeInt(isEmpty ? 1 : 0);
        outParcel.writeString(immutableApiJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates an empty, unsaved timesheet with local id 0, so save() will insert it. Fields stay
     * at their defaults (userId and duration null) until the setters run.
     */
    public BrivaDorTimesheet(Context context) {
        super(context, TABLE_NAME);
    }

    /**
     * Static factory with the same effect as the Context-only constructor.
     */
    public static BrivaDorTimesheet create(Context context) {
        return new BrivaDorTimesheet(context);
    }

    /**
     * Loads a timesheet from its local _id. The base class returns the row's columns as strings,
     * and each is parsed and applied through the normal setters, which also rebuild the matching
     * JSON keys. A missing row throws TimesheetRecordNotFoundException, which the JSON constructor
     * catches to drop stale mappings.
     */
    public BrivaDorTimesheet(Context context, Integer localRecordId) throws BrivaDorTimesheetException {
        super(context, TABLE_NAME);
        HashMap<String, String> timesheetRecordDetails = super.getWithLocalId(localRecordId);
        if (timesheetRecordDetails != null) {
            setLocalCustomFieldsAsBrivaDorIds(getLocalCustomFieldsFromBrivaDorIds());
            setUserId(Integer.parseInt(timesheetRecordDetails.get("user_id")));
            setJobcodeId(Integer.parseInt(timesheetRecordDetails.get("jobcode_id")));
            // An empty or null start column means no start, which is how manual timesheets and
            // prepForUpsert store a missing time. The same rule applies to end on the next line.
            setStart(timesheetRecordDetails.get("start") == null || timesheetRecordDetails.get("start").isEmpty() ? null : DateTimeHelper.getInstance().dateObjectFromISO8601(timesheetRecordDetails.get("start")));
            setEnd(timesheetRecordDetails.get("end") == null || timesheetRecordDetails.get("end").isEmpty() ? null : DateTimeHelper.getInstance().dateObjectFromISO8601(timesheetRecordDetails.get("end")));
            // The date column is stored as yyyy-MM-dd, the format prepForUpsert writes.
            setDate(DateTimeHelper.getInstance().dateFromString(timesheetRecordDetails.get("date"), "yyyy-MM-dd"));
            setDuration(Integer.parseInt(timesheetRecordDetails.get("duration")));
            setActive(parseBoolean(timesheetRecordDetails.get("active")));
            setType(timesheetRecordDetails.get("type"));
            setStartTool(timesheetRecordDetails.get("start_tool"));
            setEndTool(timesheetRecordDetails.get("end_tool"));
            setImmutableApiJson(timesheetRecordDetails.get("immutable_json_object"));
            // created_by_user_id is nullable, so the field stays null when the column is empty
            // instead of failing in parseInt.
            if (timesheetRecordDetails.get("created_by_user_id") != null) {
                setCreatedByUserId(Integer.parseInt(timesheetRecordDetails.get("created_by_user_id")));
            }
            // Defaults for display. List queries that join jobcodes overwrite both values
            // afterwards.
            setJobcodeName(context.getString(R.string.shift_total));
            setJobcodeType("Regular");
            setIsEmpty(false);
        } else {
            // No row with this id. The constructor throws instead of returning a half-filled
            // object, so callers never get a timesheet without data.
            WLog.INSTANCE.error("No local record found with local id: " + localRecordId);
            throw new TimesheetRecordNotFoundException("No local record found with local id: " + localRecordId);
        }
    }

    /**
     * Builds a timesheet from an API payload, such as a sync-down record. It checks required keys,
     * maps custom field item names to ids, saves the payload as both raw and immutable JSON, maps
     * the API user and jobcode ids to local ids, and parses the times. It then looks up whether a
     * local row already maps to the payload's id: if so, this object updates that row on save();
     * if not, it gets local id 0 and save() inserts it.
     */
    public BrivaDorTimesheet(Context context, String timesheetJsonString) throws BrivaDorTimesheetException {
        super(context, TABLE_NAME);
        try {
            JSONObject timesheetJson = new JSONObject(timesheetJsonString);
            // Only checks that each key is present. Empty strings are accepted, so start and end
            // may be "" and are turned into null below.
            Set<String> requiredFields = new HashSet<>(
                    Arrays.asList("id", "user_id", "jobcode_id", "start", "end", "duration", "date", "type", "on_the_clock", "last_modified", "customfields"));
            for (String key : requiredFields) {
                if (!timesheetJson.has(key)) {
                    WLog.INSTANCE.error("BrivaDorTimesheet - Constructor - Not all required fields are present (" + key + ").");
                    throw new BrivaDorTimesheetException("Required field missing: " + key);
                }
            }

            // The translator returns an empty string when there are no items. In that case
            // customfields becomes the string "", otherwise a JSON object, so code reading this
            // key later must handle both forms.
            String customFieldItemsJsonString = BrivaDorCustomFieldItem.translateCustomFieldItemNamesToBrivaDorIds(timesheetJson);

            if (customFieldItemsJsonString.isEmpty()) {
                timesheetJson.put("customfields", "");
            } else {
                JSONObject customFieldItems = new JSONObject(customFieldItemsJsonString);
                timesheetJson.put("customfields", customFieldItems);
            }

            // The raw JSON is set before the snapshot so the immutable copy already holds the
            // translated custom field ids. The setters below then rewrite keys in the raw JSON
            // only, so the two copies can differ after this point.
            setRawApiJSONObject(timesheetJson);
            setImmutableApiJson(timesheetJson.toString());

            // Payload ids are API ids. The user DAO turns this one into the local user id that
            // setUserId expects.
            setUserId(TimeDatabase.Companion.getUserDao().getLocalIdForApiId(timesheetJson.getInt("user_id")));
            // The jobcode API id becomes a local jobcode id through the mapping helper.
            // setJobcodeId then maps it back to an API id for the JSON.
            setJobcodeId(getDbHelper().getLocalIdFromTsId("jobcodes", timesheetJson.getLong("jobcode_id")));

            setStart(!timesheetJson.getString("start").isEmpty() ? DateTimeHelper.getInstance().dateObjectFromISO8601(timesheetJson.getString("start")) : null);
            setEnd(!timesheetJson.getString("end").isEmpty() ? DateTimeHelper.getInstance().dateObjectFromISO8601(timesheetJson.getString("end")) : null);
            setActive(timesheetJson.getBoolean("on_the_clock"));
            setDate(DateTimeHelper.getInstance().dateFromString(timesheetJson.getString("date"), "yyyy-MM-dd"));
            setDuration(timesheetJson.getInt("duration"));
            setType(timesheetJson.getString("type"));
            if (timesheetJson.has("created_by_user_id")) {
                setCreatedByUserId(TimeDatabase.Companion.getUserDao().getLocalIdForApiId(timesheetJson.getInt("created_by_user_id")));
            }

            // Keeps the payload's id as this record's API id, which save() writes into the mapping
            // table.
            setBrivadorId(timesheetJson.getInt("id"));
            setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(timesheetJson.getString("last_modified")));

            // A null lookup means the payload has never been stored locally. The local id then
            // becomes 0, which sends save() down the insert path.
            Integer localId = getDbHelper().getLocalIdFromTsId(TABLE_NAME, timesheetJson.getInt("id"));
            setLocalId(localId != null ? localId : 0);

            //Keep the start and end tools of the existing local record
            if (localId != null) {
                try {
                    BrivaDorTimesheet existingTS = new BrivaDorTimesheet(context, localId);
                    setStartTool(existingTS.getStartTool());
                    setEndTool(existingTS.getEndTool());
                } catch (TimesheetRecordNotFoundException e) {
                    WLog.INSTANCE.info("Deleting any mapping that may exist for Timesheet with BrivaDor ID: " + timesheetJson.getInt("id") + " and local ID: " + localId);
                    getDbHelper().deleteMapping(TABLE_NAME, timesheetJson.getInt("id"), localId);
                    setLocalId(0);
                }
            }

            setJobcodeName(context.getString(R.string.shift_total));
            setJobcodeType("Regular");
            setIsEmpty(false);
        } catch (JSONException e) {
            //Log it and throw an exception for the calling methods.
            WLog.INSTANCE.crit(e);
            // Every JSON parse failure becomes a BrivaDorTimesheetException carrying the stack
            // trace text, so callers only need to handle that one type.
            throw new BrivaDorTimesheetException("BrivaDorTimesheet - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
        }
    }


    /**
     * Chooses between overwriting the stored row and skipping the update. A local save
     * (isBeingSavedLocally true) always writes. Otherwise the write happens only when
     * isMoreRecentModifiedRecordOnDevice reports false. When both are true, the write still
     * happens and a warning is logged.
     */
    private boolean determineIfShouldSave() {
        boolean isEditedMTimeBehind = isMoreRecentModifiedRecordOnDevice();
        if (isEditedMTimeBehind && getIsBeingSavedLocally()) {
            WLog.INSTANCE.warn(String.format("Weird state. Detected mTime in memory is behind mTime in local DB. This is seemingly due to local device having their clock behind server time, " +
                    "and a sync saving a record to local DB with mTime ahead of device."));
        }
        return getIsBeingSavedLocally() || !isEditedMTimeBehind;
    }


    /**
     * Validates, then inserts (local id 0 or less) or updates by _id, and returns the local id, or
     * -1 on failure. Validation runs outside the try, so a custom field length failure propagates
     * to the caller. Insert and update failures are caught below and only show up as -1. Example:
     * a new record with API id 0 whose insert returns 42 gets mapping (timesheets, 0, 42), local
     * id 42, and its attachments saved.
     */
    @Override
    public long save() throws BrivaDorTimesheetException {
        validateAllFields();

        // -1 stays the result unless an insert or update succeeds or the update is skipped.
        long finalRecordId = -1;

        try {
            if (getLocalId() <= 0) {
                //The mapping row is only created once the record insert has succeeded.

                ContentValues valuesToInsert = prepForUpsert();

                // The check below treats -1 from the helper as a failed insert.
                finalRecordId = getDbHelper().insert(TABLE_NAME, valuesToInsert);

                if (finalRecordId != -1) {
                    // The current brivador id is mapped to the new local id, and it may be 0 for a
                    // record not yet synced.
                    getDbHelper().createMapping(TABLE_NAME, getBrivadorId(), (int) finalRecordId);
                    // The local id must be set before saveAttachedFiles, which keys file mappings
                    // by getLocalId.
                    setLocalId((int) finalRecordId);
                    saveAttachedFiles();

                    WLog.INSTANCE.info("Created new entry in table (timesheets) with local id " + finalRecordId + " and mapped it to BrivaDor id " + getBrivadorId());
                } else {
                    WLog.INSTANCE.crit("Failed to insert new timesheet object: " + this.toString());
                    throw new BrivaDorTimesheetException("Failed to insert new timesheet object");
                }
            } else {
                // When the update is skipped, the existing local id is still returned, so callers
                // see the same result as a successful update.
                if (determineIfShouldSave()) {
                    String whereClause = "_id = ?";
                    String[] whereArguments = new String[]{String.valueOf(getLocalId())};

                    ContentValues valuesToUpdate = prepForUpsert();

                    int rowsAffected = getDbHelper().update(TABLE_NAME, valuesToUpdate, whereClause, whereArguments);

                    // Zero rows affected means no row has this _id any more. The exception thrown
                    // below is caught below, so the caller gets -1.
                    if (rowsAffected > 0) {
                        finalRecordId = getLocalId();
                        WLog.INSTANCE.info("Edited entry in table (timesheets) with local id " + finalRecordId + " and BrivaDor id of " + getBrivadorId() + ". Active: " + active + ", Start: " + start + ", End: " + end + ", Notes: " + getNotes() + ", " + "Custom Fields: " + getRawApiJSONObject().opt("customfields"));
                        // The mapping's brivador id is refreshed so that an id assigned by a sync
                        // becomes tied to the existing local row.
                        getDbHelper().updateBrivadorIdInMappingTable(TABLE_NAME, getBrivadorId(), getLocalId());
                        // Runs after the mapping update so file mappings point at the row that was
                        // just written. Its failure is only logged and does not change the
                        // returned id.
                        saveAttachedFiles();
                    } else {
                        WLog.INSTANCE.crit("Unable to update entry in table (timesheets) with local id " + finalRecordId + " and BrivaDor id of " + getBrivadorId());
                        throw new BrivaDorTimesheetException("Unable to update entry in table (timesheets) with local id " + finalRecordId + " and BrivaDor id of " + getBrivadorId());
                    }
                } else {
                    finalRecordId = getLocalId();
                    WLog.INSTANCE.info("Skipping update of local record id " + getLocalId() + "(timesheets), it's been modified more recently on the device.");
                }

            }
        } catch (Exception e) {
            // Catching Exception here also covers the BrivaDorTimesheetException thrown above.
            // Callers must check the return value.
            WLog.INSTANCE.crit(e);
        }

        // The summary widget is refreshed only when a row was written or kept and this record's
        // userId equals 1.
        if (finalRecordId >= 0 && this.userId == 1) {
            WidgetManager.updateWidget(WidgetType.Summary);
        }

        // Sent after every call, including skipped and failed saves, so listening screens reload
        // the list whatever the outcome.
        Intent reloadTimesheetsIntent = new Intent();
        reloadTimesheetsIntent.setAction("reload_timesheets");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(reloadTimesheetsIntent);

        return finalRecordId;
    }

    /**
     * Upserts file mappings for the attached_files array in the raw JSON under this record's local
     * id. Returns true when there is no such array and false only when the upsert itself fails.
     */
    private boolean saveAttachedFiles() {
        JSONArray attachmentsArrayRaw = getAttachedFiles();
        if (attachmentsArrayRaw != null) {
            boolean upsertFilesSuccessful = BrivaDorFile.upsertFileMappings(this.getContext(), attachmentsArrayRaw, this.getLocalId(), TABLE_NAME);
            if (!upsertFilesSuccessful) {
                WLog.INSTANCE.error("Error upserting file mappings!");
            }
            return upsertFilesSuccessful;
        }

        return true;
    }

    /**
     * Stamps the mtime with the current time and saves. Because save() catches its own database
     * errors, the exception seen here is in practice the validation failure from
     * validateAllFields, which is rethrown with only its message.
     */
    public long upsert() throws BrivaDorTimesheetException {
        long recordIdOrNegativeError;
        try {
            setMTime(new Date());
            recordIdOrNegativeError = save();
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.crit(e);
            throw new BrivaDorTimesheetException(e.getMessage());
        }
        return recordIdOrNegativeError;
    }

    /**
     * Sync-down variant. For a record with an API id that has no local row, it first checks
     * deleted_timesheets for an unsynchronized local deletion at least as recent as this record's
     * mtime, and returns -3 without saving when it finds one, unless overridingWithRecentMTime is
     * set. Other results are save()'s: the local id, or -1.
     */
    @Deprecated
    public long upsert(boolean overridingWithRecentMTime) throws BrivaDorTimesheetException {
        long recordIdOrNegativeError;
        try {
            if (getLocalId() <= 0 && getBrivadorId() > 0) {
                //Skip if an unsynchronized local deletion of this record was modified more recently
                Date serverRecord = getMoreRecentModifiedDeletedTimesheetOnDevice(getBrivadorId(), getMTime());
                if (serverRecord != null && !overridingWithRecentMTime) {
                    WLog.INSTANCE.info("Skipping update of ts record id " + getBrivadorId() + "(timesheets), it's been modified more recently on the device. " +
                            "local mtime: " + serverRecord + ", remote mtime: " + DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
                    return -3;
                }
            }


            // The fresh mtime is applied only after the deletion check, so that check compares
            // against the payload's original mtime.
            if (overridingWithRecentMTime) {
                setMTime(new Date());
            }
            // The record came from the API, so it is marked synchronized and the sync engine will
            // not upload it again.
            setSynchronized(true);
            recordIdOrNegativeError = save();
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.crit(e);
            throw new BrivaDorTimesheetException(e.getMessage());
        }
        return recordIdOrNegativeError;
    }

    /**
     * Resolves issues that may have been introduced in syncing self or another.
     */
    public void resolveKnownSyncDownIssuesForTimesheet() {
        if (getLocked() == 1) {
            BrivaDorTimesheet.fixDeletedTimesheetTableForLockedBrivaDorTimesheetId(getBrivadorId());
        }
    }

    /**
     * Always throws. Deletion goes through the static deleteTimesheet, which also queues the API
     * deletion and removes attachments.
     */
    @Override
    public BrivaDorTimesheet delete() throws BrivaDorTimesheetException {
        throw new BrivaDorTimesheetException("Not implemented. Call deleteTimesheet() instead!");
    }

    @Override
    public String toString() {
        // Used in log lines. It includes the full raw JSON, so the output grows with the payload.
        return "BrivaDorTimesheet{" +
                "localId = '" + getLocalId() + '\'' +
                ", brivadorId = '" + getBrivadorId() + '\'' +
                ", userId = '" + userId + '\'' +
                ", jobcodeId = '" + jobcodeId + '\'' +
                ", active = '" + active + '\'' +
                ", start = '" + (start != null ? DateTimeHelper.getInstance().stringFromDate(start, "yyyy-MM-dd'T'HH:mm:ssZ") : "null") + '\'' +
                ", end = '" + (end != null ? DateTimeHelper.getInstance().stringFromDate(end, "yyyy-MM-dd'T'HH:mm:ssZ") : "null") + '\'' +
                ", date = '" + (date != null ? DateTimeHelper.getInstance().stringFromDate(date, "yyyy-MM-dd") : "null") + '\'' +
                ", duration = '" + duration + '\'' +
                ", type = '" + type + '\'' +
                ", startTool = '" + startTool + '\'' +
                ", endTool = '" + endTool + '\'' +
                ", synchronized = '" + isSynchronized() + '\'' +
                ", mtime = '" + DateTimeHelper.getInstance().stringFromDate(getMTime(), "yyyy-MM-dd'T'HH:mm:ssZ") + '\'' +
                ", rawApiJSON = '" + getRawApiJSONObject().toString() + '\'' +
                ", createdByUserId = '" + (createdByUserId == null ? "" : createdByUserId) + '\'' +
                '}';
    }

    @Override
    public JSONObject toTableJSON() throws BrivaDorTimesheetException {
        // Always throws. Rows are built with prepForUpsert or getValuesInsertStatement.
        throw new BrivaDorTimesheetException("Deprecated. DO NOT USE ANYMORE.");
    }

    //Validations
    /////////////////////////////////////////////////////////////////////////////
    private void validateAllFields() throws BrivaDorTimesheetException {
        HashMap<Integer, String> customFieldItems = this.getLocalCustomFieldsFromBrivaDorIds();
        if (customFieldItems != null) {
            //validate the custom fields length
            for (String customFieldItemValue : customFieldItems.values()) {
                if (customFieldItemValue.length() > BrivaDorCustomFieldItem.getMaxCustomFieldItemLength()) {
                    WLog.INSTANCE.error("BrivaDorTimesheet- validateAllFields - custom field name is too long.");
                    throw new BrivaDorTimesheetException("Custom field name is too long. Please fix and try again.");
                }
            }
        }
    }

    //Local Database Methods
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public ContentValues prepForUpsert() {
        ContentValues recordValues = new ContentValues();
        recordValues.put("user_id", getUserId());
        recordValues.put("jobcode_id", getJobcodeId());
        recordValues.put("start", getStartString());
        recordValues.put("end", getEndString());
        recordValues.put("date", DateTimeHelper.getInstance().stringFromDate(getDate(), "yyyy-MM-dd"));
        recordValues.put("duration", getDuration());
        recordValues.put("active", getActive());
        recordValues.put("type", getType());
        recordValues.put("start_tool", getStartTool());
        recordValues.put("end_tool", getEndTool());
        recordValues.put("json_object", getRawApiJSONObject().toString());
        recordValues.put("immutable_json_object", immutableApiJson);
        // mtime is what determineIfShouldSave and the sync logic compare, so it is always written
        // as an ISO 8601 string.
        recordValues.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
        Integer createdById = getCreatedByUserId();
        if (createdById != null) {
            recordValues.put("created_by_user_id", createdById);
        }
        recordValues.put("synchronized", isSynchronized());
        return recordValues;
    }

    @Override
    public String getValuesInsertStatement() {
        String valuesInsertStatement = "";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(getUserId().toString()) + ",";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().stringFromDate(getDate(), "yyyy-MM-dd")) + ",";
        // A missing start becomes the quoted empty string, not NULL, because the start and end
        // columns are NOT NULL.
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(getStart() == null ? "" : DateTimeHelper.getInstance().dateToISO8601String(getStart())) + ",";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(getEnd() != null ? DateTimeHelper.getInstance().dateToISO8601String(getEnd()) : "") + ",";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(this.getDuration().toString()) + ",";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(getRawApiJSONObject().toString()) + ",";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(immutableApiJson) + ",";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(String.valueOf(getJobcodeId())) + ",";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getMTime())) + ",";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString((this.getActive() ? "1" : "0")) + ",";
        valuesInsertStatement += DatabaseUtils.sqlEscapeString(this.getType()) + ",";
        if (getStartTool() != null) {
            valuesInsertStatement += DatabaseUtils.sqlEscapeString(getStartTool()) + ",";
        } else {
            valuesInsertStatement += "NULL,";
        }
        if (this.getEndTool() != null) {
            valuesInsertStatement += DatabaseUtils.sqlEscapeString(getEndTool()) + ",";
        } else {
            valuesInsertStatement += "NULL,";
        }
        // The synchronized column is written as '1' here whatever isSynchronized returns, unlike
        // prepForUpsert, which writes the instance's flag.
        valuesInsertStatement += DatabaseUtils.sqlEscapeString("1") + ",";

        Integer createdByUserId = getCreatedByUserId();
        if (createdByUserId != null) {
            valuesInsertStatement += DatabaseUtils.sqlEscapeString(createdByUserId.toString());
        } else {
            valuesInsertStatement += "NULL";
        }
        return valuesInsertStatement;
    }

    /**
     * Indicates if this timesheet has attachments and file attachments are installed.
     *
     * @return boolean. True if there are attachments and they can be shown.
     */
    public boolean hasAttachmentsVisible() {
        boolean hasAttachments = BrivaDorFile.hasAnyAttachments(getLocalId(), TABLE_NAME, "all");
        return hasAttachments && FileService.INSTANCE.isFileAttachmentsInstalled();
    }

    //Finds the local id of a timesheet of this user starting near this timesheet's start, or 0
    private int getTimesheetMatchLocalTimesheetStartTime() {
        Cursor cursor = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getStart());
            Date startTime = calendar.getTime();
            // Calendar.add changes the calendar in place, so the time is reset to the start before
            // the upper bound is added. Otherwise the upper bound would be built from the lower
            // one.
            calendar.add(Calendar.SECOND, -DEFAULT_MATCHING_TIMESHEET_BUFFER_SECONDS);
            Date lowerBound = calendar.getTime();
            calendar.setTime(startTime);
            calendar.add(Calendar.SECOND, DEFAULT_MATCHING_TIMESHEET_BUFFER_SECONDS);
            Date upperBound = calendar.getTime();
            // The bounds are formatted like the stored start strings, so BETWEEN compares them as
            // text. For a start of 12:00:00 the window is 11:59:45 to 12:00:15.
            String[] whereArgs = new String[]{DateTimeHelper.getInstance().stringFromDate(lowerBound, "yyyy-MM-dd'T'HH:mm:ssZ"),
                    DateTimeHelper.getInstance().stringFromDate(upperBound, "yyyy-MM-dd'T'HH:mm:ssZ"),
                    String.valueOf(getUserId())};
            // The order string also carries "LIMIT 1", so only the earliest matching row is read.
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", null, "start BETWEEN ? AND ? AND user_id = ?", whereArgs, "start LIMIT 1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    //GETTERS / SETTERS
    //////////////////////////////////////////////////////////////////////////
    public BrivaDorTimesheet setUserId(@Nullable Integer userId) {
        this.userId = userId != null ? userId : 0;
        try {
            //If localId is 0, then ApiId will be 0
            int localUserId = userId != null ? userId : 0;
            long apiUserId = localUserId == 0 ? 0 : TimeDatabase.Companion.getUserDao().getApiIdForLocalId(localUserId);
            setApiJSONObjectProperty("user_id", apiUserId);
        } catch (Exception ignored) {
        }
        return this;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Only positive ids are mapped to an API jobcode id through MappingDao. 0 or a negative id
     * writes 0 to the JSON.
     */
    public BrivaDorTimesheet setJobcodeId(int jobcodeId) {
        this.jobcodeId = jobcodeId;
        if (jobcodeId > 0) {
            setApiJSONObjectProperty("jobcode_id", MappingDao.INSTANCE.getBrivaDorIdForLocalId(jobcodeId, "jobcodes"));
        } else {
            setApiJSONObjectProperty("jobcode_id", 0);
        }
        return this;
    }

    public int getJobcodeId() {
        return jobcodeId;
    }

    /**
     * Returns "" for a missing start so the value can go straight into the NOT NULL start column.
     */
    public String getStartString() {
        return start != null ? DateTimeHelper.getInstance().dateToISO8601String(start) : "";
    }

    @Nullable
    public Date getStart() {
        return start;
    }

    /**
     * camelToSnake leaves a one-word name unchanged, so the JSON key is "start". A null start is
     * written as "", the same form the JSON constructor reads back as null.
     */
    public BrivaDorTimesheet setStart(@Nullable Date start) {
        this.start = start;
        setApiJSONObjectProperty(camelToSnake("start"), start != null ? DateTimeHelper.getInstance().dateToISO8601String(start) : "");
        return this;
    }

    public String getEndString() {
        return end != null ? DateTimeHelper.getInstance().dateToISO8601String(end) : "";
    }

    @Nullable
    public Date getEnd() {
        return end;
    }

    /**
     * Writes the JSON key "end" in the same way setStart writes "start", with "" for a null end,
     * which also marks an open timesheet.
     */
    public BrivaDorTimesheet setEnd(@Nullable Date end) {
        this.end = end;
        setApiJSONObjectProperty(camelToSnake("end"), end != null ? DateTimeHelper.getInstance().dateToISO8601String(end) : "");
        return this;
    }

    /**
     * Returns "" when no date is set.
     */
    public String getDateString() {
        return date != null ? DateTimeHelper.getInstance().stringFromDate(date, "yyyy-MM-dd") : "";
    }

    public Date getDate() {
        return date;
    }

    /**
     * The field is truncated to the start of its day, while the JSON key gets the argument
     * formatted as yyyy-MM-dd. Both therefore name the same calendar day even when a full
     * timestamp is passed.
     */
    public BrivaDorTimesheet setDate(Date date) {
        this.date = date != null ? DateTimeHelper.getInstance().dateFromDate(date, "yyyy-MM-dd") : null;
        setApiJSONObjectProperty(camelToSnake("date"), date != null ? DateTimeHelper.getInstance().stringFromDate(date, "yyyy-MM-dd") : "");
        return this;
    }

    public boolean getActive() {
        return active;
    }

    /**
     * The JSON key is on_the_clock, the same name the API payload uses in the JSON constructor.
     */
    public BrivaDorTimesheet setActive(boolean active) {
        this.active = active;
        setApiJSONObjectProperty("on_the_clock", active);
        return this;
    }

    public Integer getDuration() {
        return duration;
    }

    /**
     * A null duration is written to the JSON as-is, but it must be set before save or parceling,
     * which unbox it.
     */
    public BrivaDorTimesheet setDuration(@Nullable Integer duration) {
        this.duration = duration;
        setApiJSONObjectProperty("duration", duration);
        return this;
    }

    public String getType() {
        return type;
    }

    public BrivaDorTimesheet setType(String type) {
        this.type = type;
        setApiJSONObjectProperty("type", type);
        return this;
    }

    public String getStartTool() {
        return startTool;
    }

    public BrivaDorTimesheet setStartTool(String startTool) {
        this.startTool = startTool;
        setApiJSONObjectProperty("start_tool", startTool);
        return this;
    }

    public String getEndTool() {
        return endTool;
    }

    public BrivaDorTimesheet setEndTool(String endTool) {
        this.endTool = endTool;
        setApiJSONObjectProperty("end_tool", endTool);
        return this;
    }

    /**
     * Notes live only in the raw JSON, with no field. Returns the trimmed text, or "" when the key
     * is missing or not readable as a string.
     */
    public String getNotes() {
        JSONObject json = getRawApiJSONObject();
        try {
            if (json.has("notes")) {
                return json.getString("notes").trim();
            }
        } catch (JSONException ex) {
            WLog.INSTANCE.error("getNotes - stackTrace: \n" + Log.getStackTraceString(ex));
        }
        return "";
    }

    /**
     * Writes only the JSON key. getNotes reads it back trimmed.
     */
    public BrivaDorTimesheet setNotes(String notes) {
        setApiJSONObjectProperty("notes", notes);
        return this;
    }

    /**
     * The creation time is kept only in the JSON as an ISO 8601 string. The new-record branches of
     * the save methods set it.
     */
    public BrivaDorTimesheet setCreated(Date created) {
        setApiJSONObjectProperty(camelToSnake("created"), DateTimeHelper.getInstance().dateToISO8601String(created));
        return this;
    }

    /**
     * Returns 0 when the key is missing or unreadable, so callers test for == 1 to find a locked
     * record.
     */
    public Integer getLocked() {
        JSONObject json = getRawApiJSONObject();
        try {
            if (json.has("locked")) {
                return json.getInt("locked");
            }
        } catch (JSONException ex) {
            WLog.INSTANCE.error("getLocked - stackTrace: \n" + Log.getStackTraceString(ex));
        }
        return 0;
    }

    public BrivaDorTimesheet setLocked(Integer locked) {
        setApiJSONObjectProperty("locked", locked);
        return this;
    }

    /**
     * Retrieves attached file objects out of the attachments array from raw API json
     *
     * @return JSONArray or null if no attached files exist.
     */
    public JSONArray getAttachedFiles() {
        JSONObject json = getRawApiJSONObject();
        try {
            if (json.has("attached_files")) {
                return json.getJSONArray("attached_files");
            }
        } catch (JSONException ex) {
            WLog.INSTANCE.error("getAttachedFiles - stackTrace: \n" + Log.getStackTraceString(ex));
        }

        return null;
    }

    /**
     * A null value clears the field but leaves any existing JSON created_by_user_id in place. A
     * failed API id lookup is swallowed, so the field can change while the JSON keeps its old
     * value.
     */
    public BrivaDorTimesheet setCreatedByUserId(Integer value) {
        createdByUserId = value;
        if (value != null) {
            try {
                setApiJSONObjectProperty("created_by_user_id", TimeDatabase.Companion.getUserDao().getApiIdForLocalId(value));
            } catch (Exception ignored) {
            }

        }
        return this;
    }

    public Integer getCreatedByUserId() {
        return createdByUserId;
    }

    /**
     * Set by saveRegularTimesheet so that save() writes even when the stored row looks newer.
     */
    public BrivaDorTimesheet setIsBeingSavedLocally(boolean isBeingSavedLocally) {
        this.isBeingSavedLocally = isBeingSavedLocally;
        return this;
    }

    public boolean getIsBeingSavedLocally() {
        return isBeingSavedLocally;
    }

    /**
     * Kept only in memory and in the Parcel. Both loading constructors reset it to false.
     */
    public BrivaDorTimesheet setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        return this;
    }

    public boolean getIsEmpty() {
        return isEmpty;
    }

    public BrivaDorTimesheet setJobcodeName(String jobcodeName) {
        this.jobcodeName = jobcodeName;
        return this;
    }

    public String getJobcodeName() {
        return jobcodeName;
    }

    public BrivaDorTimesheet setJobcodeType(String jobcodeType) {
        this.jobcodeType = jobcodeType;
        return this;
    }

    public String getJobcodeType() {
        return jobcodeType;
    }

    public String getImmutableApiJson() {
        return immutableApiJson;
    }

    /**
     * True for the seven clock-in and clock-out style actions, including switch, crew and location
     * force clock-out. Edit and time-edited actions are not in the list, so the short save
     * overloads do not force a sync for them.
     */
    public static boolean shouldSyncWithSaveAction(int timesheetSaveAction) {
        return timesheetSaveAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || timesheetSaveAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT || timesheetSaveAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_IN || timesheetSaveAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT || timesheetSaveAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN || timesheetSaveAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT || timesheetSaveAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_LOCATION_FORCE_CLOCK_OUT;
    }
    //Static Methods
    ///////////////////////////////////////////////////////////////////////////

    /*
     * fixDeletedTimesheetTableForLockedBrivaDorTimesheetId
     *
     * Removes a locked timesheet from the deleted timesheets table so the sync engine
     *   does not try to delete it.
     */
    public static Boolean fixDeletedTimesheetTableForLockedBrivaDorTimesheetId(int brivadorTimesheetId) {
        String deletedTableWhereClause = "ts_timesheet_id = ?";
        String[] deletedTableWhereArguments = new String[]{String.valueOf(brivadorTimesheetId)};

        Cursor deletedTableCursor = null;
        try {
            // check for an existing record
            deletedTableCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("deleted_timesheets", null, deletedTableWhereClause, deletedTableWhereArguments, null);
            if (deletedTableCursor != null && deletedTableCursor.getCount() > 0) {
                int queryRowCount = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete("deleted_timesheets", deletedTableWhereClause, deletedTableWhereArguments);

                if (queryRowCount == 1) {
                    WLog.INSTANCE.info("Timesheet <" + brivadorTimesheetId + "> locked. Removed from deleted timesheets table.");

                    return true;
                }
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error(ex);
        } finally {
            if (deletedTableCursor != null) {
                deletedTableCursor.close();
            }
        }

        return false;
    }

    /**
     * Builds a throwaway, unsaved timesheet from the given values and runs the regular-timesheet
     * validator with the edit action. The method's result is the validator's verdict: it throws
     * TimesheetInvalidException on a rule violation and otherwise returns true. A JSON parse error
     * is only logged, and true is still returned.
     */
    public static boolean checkRegularTimesheet(Integer brivadorTimesheetId, Integer localUserId, Integer jobCodeId, Date startDate, Date endDate, HashMap<Integer, String> customFieldItems, String notes, String timesheetJSONString)
            throws TimesheetInvalidException {
        try {
            BrivaDorTimesheet newBrivaDorTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext());
            // Seconds between the two instants, computed from their ISO 8601 strings by
            // getRegularTimesheetSeconds.
            Integer durationSeconds = getRegularTimesheetSeconds(DateTimeHelper.getInstance().dateToISO8601String(startDate), DateTimeHelper.getInstance().dateToISO8601String(endDate));

            // The first argument is used as the local id, and the API id is looked up from it. An
            // unmapped record gets API id 0.
            Integer localId = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).getTsIdFromLocalId("timesheets", brivadorTimesheetId);
            if (localId == null) {
                localId = 0;
            }

            newBrivaDorTimesheet.setLocalId(brivadorTimesheetId);
            // The passed JSON is applied first, so keys the setters below do not touch, such as
            // locked or attached_files, reach the validator unchanged.
            newBrivaDorTimesheet.setRawApiJSONObject(new JSONObject(timesheetJSONString));
            newBrivaDorTimesheet.setBrivadorId(localId);
            newBrivaDorTimesheet.setUserId(localUserId);
            newBrivaDorTimesheet.setJobcodeId(jobCodeId);
            newBrivaDorTimesheet.setActive(false);
            newBrivaDorTimesheet.setType("regular");
            newBrivaDorTimesheet.setLocalCustomFieldsAsBrivaDorIds(customFieldItems);
            newBrivaDorTimesheet.setDate(DateExtenstionsKt.beginningOfDay(startDate));
            newBrivaDorTimesheet.setStart(startDate);
            newBrivaDorTimesheet.setEnd(endDate);
            newBrivaDorTimesheet.setDuration(durationSeconds);
            newBrivaDorTimesheet.setNotes(notes);

            TimesheetValidator timesheetValidator = new TimesheetValidator(newBrivaDorTimesheet.getContext());
            // The validator's returned JSON is discarded. Only whether it throws matters here.
            timesheetValidator.validateRegularTimesheet(newBrivaDorTimesheet.getRawApiJSONObject().toString(), newBrivaDorTimesheet.getLocalId(), newBrivaDorTimesheet.getJobcodeId(), Flags.FLAG_SAVE_TIMESHEET_ACTION_EDIT, false);
        } catch (JSONException e) {
            WLog.INSTANCE.error("BrivaDorTimesheet - checkRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return true;

    }

    /**
     * Checks whether the logged-in user's active timesheet would pass validation if it ended now,
     * using getTimesheetEnd for the end. Returns false when there is no active timesheet or
     * validation throws.
     */
    public static boolean checkActiveTimesheet() {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        BrivaDorTimesheet currentTimesheet = getActiveTimesheet(UserService.getLoggedInUserId());
        if (currentTimesheet != null) {
            try {
                return checkRegularTimesheet(currentTimesheet.getLocalId(), currentTimesheet.getUserId(), currentTimesheet.getJobcodeId(), currentTimesheet.getStart(), dateTimeHelper.dateObjectFromISO8601(getTimesheetEnd(currentTimesheet.getStartString())), currentTimesheet.getLocalCustomFieldsFromBrivaDorIds(), currentTimesheet.getNotes(), currentTimesheet.getRawApiJSONObject().toString());
            } catch (TimesheetInvalidException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Loads the timesheet by local id and compares its owner with the logged-in user. Any failure,
     * including a missing row, gives false.
     */
    public static Boolean doesTimesheetBelongToLoggedInUser(Integer brivadorTimesheetId) {
        try {
            BrivaDorTimesheet timesheetCheck = new BrivaDorTimesheet(BrivaDorMobile.getContext(), brivadorTimesheetId);
            return UserService.getLoggedInUserId() == timesheetCheck.getUserId();
        } catch (Exception ex) {
            WLog.INSTANCE.error(Arrays.toString(ex.getStackTrace()));
            return false;
        }
    }

    /**
     * Validates crew clock-in data on a loaded or new timesheet without saving it. Regular
     * timesheets take their date from the start day and are active when no end is given. Manual
     * timesheets lose their start and end and are inactive. Any other type keeps the passed date
     * and the start and end it already had. Returns true, or throws when validation fails.
     */
    public static boolean checkCrewInformation(Integer localTimesheetId, Integer userId, Integer localJobcodeId, String type, Date startDate, Date endDate, Date date, HashMap<Integer, String> customFieldItems, String notes)
            throws TimesheetInvalidException, BrivaDorTimesheetException {

        BrivaDorTimesheet timesheetRecord;
        // A positive id loads the existing row, and a missing row throws. 0 or less builds a new,
        // unsaved record.
        if (localTimesheetId > 0) {
            timesheetRecord = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localTimesheetId);
        } else {
            timesheetRecord = new BrivaDorTimesheet(BrivaDorMobile.getContext());
        }

        // setDate(date) applies to every type, but the regular branch below replaces it with the
        // day of startDate.
        timesheetRecord.setType(type).setJobcodeId(localJobcodeId).setUserId(userId).setNotes(notes).setDate(date).setDuration(getRegularTimesheetSeconds(DateTimeHelper.getInstance().dateToISO8601String(startDate), DateTimeHelper.getInstance().dateToISO8601String(endDate))).setLocalCustomFieldsAsBrivaDorIds(customFieldItems);

        if (type.equals("regular")) {
            timesheetRecord.setDate(DateExtenstionsKt.beginningOfDay(startDate)).setStart(startDate).setEnd(endDate).setActive(endDate == null);
        } else if (type.equals("manual")) {
            timesheetRecord.setStart(null).setEnd(null).setActive(false);
        }

        TimesheetValidator timesheetValidator = new TimesheetValidator(BrivaDorMobile.getContext());
        timesheetValidator.validateInitialCrewInformation(timesheetRecord.getRawApiJSONObject().toString(), localTimesheetId, localJobcodeId, Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN);
        return true;
    }

    /**
     * Validates a clock-out of the user's active timesheet with its end set to the value
     * DateTimeHelper parses from null. The changes stay in memory and are never saved. Returns
     * true when there is no active timesheet or the clock-out passes, and false when validation
     * throws.
     */
    public static Boolean canClockOutUser(Integer userId) {
        BrivaDorTimesheet activeTimesheet = getActiveTimesheet(userId);
        if (activeTimesheet != null) {
            try {
                activeTimesheet.setActive(false).setEnd(DateTimeHelper.getInstance().dateObjectFromISO8601(null)).setDuration(getRegularTimesheetSeconds(DateTimeHelper.getInstance().dateToISO8601String(activeTimesheet.getStart()), DateTimeHelper.getInstance().dateToISO8601String(activeTimesheet.getEnd())));
                TimesheetValidator timesheetValidator = new TimesheetValidator(BrivaDorMobile.getContext());
                timesheetValidator.validateRegularTimesheet(activeTimesheet.getRawApiJSONObject().toString(), activeTimesheet.getLocalId(), activeTimesheet.getJobcodeId(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT, false);
            } catch (TimesheetInvalidException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * On the clock means TimesheetDao returns an active timesheet for this local user.
     */
    public static boolean isUserOnTheClock(int localUserId) {
        BrivaDorTimesheet activeTimesheet = TimesheetDao.getActiveTimesheet(localUserId);

        return activeTimesheet != null;
    }

    /**
     * True when the user has any active row dated on or before endDate. endDate must be in a form
     * SQLite's DATE() accepts. Query errors are logged and give false.
     */
    public static boolean isUserOnTheClockForPayPeriod(int localUserId, String endDate) {
        Cursor activeTimesheetsCursor = null;
        try {
            String whereStr = "date <= DATE(?) AND user_id = ? AND active = ?";
            String[] whereArgs = new String[]{endDate, String.valueOf(localUserId), "1"};

            activeTimesheetsCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", null, whereStr, whereArgs, null);

            if (activeTimesheetsCursor == null) {
                WLog.INSTANCE.error("[getActiveTimesheet] Database cursor is null!");
            } else if (activeTimesheetsCursor.getCount() > 0) {
                return true;
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getActiveTimesheet - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (activeTimesheetsCursor != null) {
                activeTimesheetsCursor.close();
            }
        }

        return false;
    }

    /**
     * A null jobcode id gives false without a query. The == comparison unboxes localJobcodeId, so
     * it compares values, not Integer identities.
     */
    public static boolean isUserClockedIntoJobcode(int localUserId, Integer localJobcodeId) {
        BrivaDorTimesheet activeTimesheet = localJobcodeId != null ? getActiveTimesheet(localUserId) : null;

        return activeTimesheet != null && activeTimesheet.getJobcodeId() == localJobcodeId;
    }

    /**
     * Clocks the user out of the active timesheet at endTime and reports the outcome to the
     * ClockOutWorkflow. A null endTime cancels the workflow and returns false. A user who is not
     * on the clock gets false. A location-not-shared reason switches to the location force
     * clock-out action and posts a success or failure notification. Success means
     * saveRegularTimesheet returned a positive id.
     */
    public static boolean clockOutUser(int userId, Date endTime, ForceClockOutReason reason, ScreenTrackingName screenName)
            throws TimesheetInvalidException {

        ClockOutWorkflow.INSTANCE.startWithScreenName(screenName);
        boolean forceClockOutSuccess = false;

        if (endTime == null) {
            ClockOutWorkflow.INSTANCE.cancel("Error! End date should not be set to null.", Collections.emptyMap());
            WLog.INSTANCE.error("Error! End date should not be set to null.");
            return false;
        }

        if (isUserOnTheClock(userId)) {
            try {
                BrivaDorTimesheet activeTimesheet = getActiveTimesheet(userId);
                if (activeTimesheet != null) {
                    int action = Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT;
                    if (reason != null && reason == ForceClockOutReason.LOCATION_NOT_SHARED) {
                        action = Flags.FLAG_SAVE_TIMESHEET_ACTION_LOCATION_FORCE_CLOCK_OUT;
                    }

                    // Keeps the existing start, jobcode, custom fields and notes and passes the
                    // current mtime as modifiedDate. saveRegularTimesheet then rounds the end for
                    // clock-out actions.
                    long saveTimesheetResult = saveRegularTimesheet(activeTimesheet.getLocalId(), activeTimesheet.getUserId(), activeTimesheet.getJobcodeId(), activeTimesheet.getStart(), endTime, activeTimesheet.getLocalCustomFieldsFromBrivaDorIds(), activeTimesheet.getNotes(), action, activeTimesheet.getMTime());

                    if (saveTimesheetResult > 0) {
                        forceClockOutSuccess = true;
                    }

                    if (reason != null) {
                        if (reason == ForceClockOutReason.LOCATION_NOT_SHARED) {
                            if (forceClockOutSuccess) {
                                WLog.INSTANCE.info("Successfully force clocked out user. Displaying success notification");
                                NotificationHelper.postNotificationForForceClockOutSuccess(BrivaDorMobile.getContext());
                            } else {
                                WLog.INSTANCE.error("Failed to force clock out user. Displaying failure notification");
                                NotificationHelper.postNotificationForForceClockOutFailure(BrivaDorMobile.getContext());
                            }
                        } else if (reason == ForceClockOutReason.ARCHIVE_USER) {
                            if (forceClockOutSuccess) {
                                WLog.INSTANCE.info("Successfully force clocked out user after archiving.");
                            } else {
                                WLog.INSTANCE.info("Failed to force clock out user while attempting to archive.");
                            }
                        }
                    }
                    // The workflow is ended even when the save failed. The failure is only shown
                    // through the return value and, for the location reason, the notification.
                    ClockOutWorkflow.INSTANCE.end(Collections.emptyMap());
                } else {
                    ClockOutWorkflow.INSTANCE.cancel("Unable to get active timesheet. Should not happen here!", Collections.emptyMap());
                    WLog.INSTANCE.error("Unable to get active timesheet. Should not happen here!");
                    return false;
                }

            } catch (BrivaDorTimesheetException e) {
                // A save exception marks the workflow failed, and the method returns false because
                // the success flag was never set.
                ClockOutWorkflow.INSTANCE.fail("clockOutUser - stackTrace: \n" + Log.getStackTraceString(e), Collections.emptyMap());
                WLog.INSTANCE.error("clockOutUser - stackTrace: \n" + Log.getStackTraceString(e));
            }
        }
        return forceClockOutSuccess;
    }

    /**
     * Ends the logged-in user's active timesheet at endTime and returns its local id, or -1 when
     * endTime is null, there is no active timesheet, or the save fails. The action depends on two
     * inputs: from a switch, a manual time by a user who can edit timesheets gives
     * SWITCH_TIMEEDITED, otherwise SWITCH_CLOCK_OUT; outside a switch, a manual time by such a
     * user gives TIMEEDITED, otherwise CLOCK_OUT.
     */
    public static int clockOutOfActiveTimesheetWithEndTime(Date endTime, boolean manualEndTime, boolean fromSwitch) {
        if (endTime == null) {
            WLog.INSTANCE.error("Error! End date should not be set to null.");
            return -1;
        }

        BrivaDorDataHelper brivaDorDataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        BrivaDorTimesheet activeTimesheet = getActiveTimesheet(UserService.getLoggedInUserId());
        if (activeTimesheet != null) {
            boolean clockedOut = false;
            int timesheetId = -1;
            int action = Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT;
            if (fromSwitch) {
                if (manualEndTime && brivaDorDataHelper.canEditTimesheets()) {
                    action = Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_TIMEEDITED;
                } else {
                    action = Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT;
                }
            } else {
                if (manualEndTime && brivaDorDataHelper.canEditTimesheets()) {
                    action = Flags.FLAG_SAVE_TIMESHEET_ACTION_TIMEEDITED;
                }
            }
            try {
                if (saveRegularTimesheet(activeTimesheet.getLocalId(), activeTimesheet.getUserId(), activeTimesheet.getJobcodeId(), activeTimesheet.getStart(), endTime, activeTimesheet.getLocalCustomFieldsFromBrivaDorIds(), activeTimesheet.getNotes(), action, activeTimesheet.getMTime()) > 0) {
                    clockedOut = true;
                }
                try {
                    // Only after a successful clock-out, and only when the jobcode allows it, the
                    // jobcode and custom field choices are kept for the next clock-in. A jobcode
                    // load failure is logged but does not change the returned id.
                    if (clockedOut) {
                        BrivaDorJobcode jobcodeSwitchingTo = new BrivaDorJobcode(BrivaDorMobile.getContext(), activeTimesheet.getJobcodeId());
                        if (TimesheetService.INSTANCE.shouldPersistTimesheetSelections(jobcodeSwitchingTo)) {
                            brivaDorDataHelper.savePersistedFields(activeTimesheet.getJobcodeId(), activeTimesheet.getLocalCustomFieldsFromBrivaDorIds());
                        }
                    }
                } catch (BrivaDorJobcodeException e) {
                    WLog.INSTANCE.error("BrivaDorTimesheet - clockOutOfActiveTimesheetWithEndTime - " +
                            "Couldn't get jobcode with id: " + activeTimesheet.getJobcodeId() +
                            " - stackTrace: \n" +
                            Log.getStackTraceString(e));
                }
            } catch (TimesheetInvalidException | BrivaDorTimesheetException e) {
                WLog.INSTANCE.error("BrivaDorTimesheet - clockOutOfActiveTimesheetWithEndTime - Problem saving timesheet: " + e.getMessage());
            }
            if (clockedOut) {
                timesheetId = activeTimesheet.getLocalId();
            }
            return timesheetId;
        } else {
            WLog.INSTANCE.info("BrivaDorTimesheet - clockOutOfActiveTimesheetWithEndTime - Current timesheet is null when trying to switch, canceling switch");
        }
        return -1;
    }

    /**
     * Throws TimesheetInvalidException with a user-facing message when the timesheet's date is
     * before the user's approved-to or submitted-to date, or when the timesheet is locked. The
     * date checks run only when the user has both dates. A missing user allows deletion. A load
     * failure is logged and the method still returns true. Example: approved-to on day 10 blocks a
     * timesheet dated day 9 but not one dated day 10, because after() is strict.
     */
    public static boolean canDeleteTimesheet(int localTimesheetId) throws TimesheetInvalidException {
        try {

            BrivaDorTimesheet timesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localTimesheetId);
            DbUser dbUser = TimeDatabase.Companion.getUserDao().findById(timesheet.getUserId());
            if (dbUser == null) {
                return true;
            }
            if (dbUser.getApprovedTo() != null && dbUser.getSubmittedTo() != null) {
                Date approvedDate = DateExtenstionsKt.toLegacyDate(dbUser.getApprovedTo());
                Date submittedDate = DateExtenstionsKt.toLegacyDate(dbUser.getSubmittedTo());
                if (approvedDate.after(timesheet.getDate())) {
                    String approvedAtDateStr = DateTimeHelper.getInstance().stringFromDate(approvedDate, "MMM d, yyyy");
                    throw new TimesheetInvalidException("This timesheet has been approved and cannot be deleted.", "Can't edit timesheet. Timesheets have been approved up to " + approvedAtDateStr + ".");
                }

                if (submittedDate.after(timesheet.getDate())) {
                    String submittedAtDateStr = DateTimeHelper.getInstance().stringFromDate(submittedDate, "MMM d, yyyy");
                    throw new TimesheetInvalidException("This timesheet has been submitted and cannot be deleted.", "Can't edit timesheet. Timesheets have been submitted up to " + submittedAtDateStr + ".");
                }
            }

            if (timesheet.getLocked() == 1) {
                throw new TimesheetInvalidException("This timesheet has been locked. You may not delete this timesheet.", "Can't edit timesheet. This timesheet is locked.");
            }
        } catch (BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("BrivaDorDataHelper - canDeleteTimesheet - stackTrace: \n" + Log.getStackTraceString(e));
        }
        return true;
    }

    /**
     * Queues the API deletion, then hard-deletes the local row. A record that was never synced
     * (API id 0) normally leaves no deletion row, because the API has nothing to delete. skipSync
     * stores the queued row as already synchronized and suppresses the forced sync. Attachments
     * are removed only after the row delete succeeds, and false is returned when it fails. A
     * missing row throws from the constructor before anything changes.
     */
    public static boolean deleteTimesheet(int localTimesheetId, Date modifiedDate, boolean skipSync, Boolean offlineMode) throws BrivaDorTimesheetException {
        // A null date is replaced by the value DateTimeHelper parses from null, so the queued row
        // always has an mtime.
        if (modifiedDate == null) {
            modifiedDate = DateTimeHelper.getInstance().dateObjectFromISO8601(null);
        }

        BrivaDorTimesheet ts = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localTimesheetId);
        int synced = 0;
        if (skipSync) {
            synced = 1;
        }

        // A never-synced record normally leaves no deletion row. With skipSync it is given brivador
        // id -1, so a row is still kept for archival.
        if (ts.getBrivadorId() == 0 && skipSync) {
            ts.setBrivadorId(-1);
            WLog.INSTANCE.info("Adding new record (local id " + localTimesheetId + ", brivador id " + ts.getBrivadorId() + ") to deleted_timesheets table for archival purposes.");
        } else if (ts.getBrivadorId() != 0) {
            WLog.INSTANCE.info("Adding new record (local id " + localTimesheetId + ", brivador id " + ts.getBrivadorId() + ") to deleted_timesheets table to queue for sync engine deletion.");
        }

        // don't bother to insert this record into the deleted table, if tsid is 0.
        if (ts.getBrivadorId() != 0) {
            ContentValues values = new ContentValues();
            values.put("local_timesheet_id", localTimesheetId);
            values.put("ts_timesheet_id", ts.getBrivadorId());
            values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(modifiedDate));
            values.put("synchronized", synced);
            // The full raw JSON is stored with the deletion so the record's data stays available
            // after the timesheet row is gone.
            values.put("json_object", ts.getRawApiJSONObject().toString());

            // save this record into the table
            BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).insert("deleted_timesheets", values);
        }

        // delete the local timesheet row
        if (ts.deleteHardWithIntId()) {
            WLog.INSTANCE.info("Deleted local timesheet id " + localTimesheetId);
            if (skipSync) {
                WLog.INSTANCE.info("Not triggering a sync, skipSync is true");
            } else {
                WLog.INSTANCE.info("Starting sync from deleting a timesheet");
                BrivaDorSyncJob brivaDorSyncJob = new BrivaDorSyncJob(BrivaDorMobile.getContext());
                brivaDorSyncJob.forceSync(false, SyncSource.TIMESHEET_MODIFIED);
            }
            BrivaDorFile.deleteFileAttachmentsForObject(BrivaDorMobile.getContext(), localTimesheetId, TABLE_NAME);
            return true;
        } else {
            WLog.INSTANCE.error("Problem deleting timesheets row for local timesheet id " + localTimesheetId);
            return false;
        }
    }

    /**
     * Short form: validation on, not marked synchronized, and a forced sync only for the actions
     * listed in shouldSyncWithSaveAction.
     */
    public static int saveRegularTimesheet(Integer localEditTimesheetId, Integer localUserId, Integer localJobcodeId, Date startDate, Date endDate, Map<Integer, String> customFieldItems, String notes, int saveTimesheetAction, Date modifiedDate) throws TimesheetInvalidException, BrivaDorTimesheetException {
        return saveRegularTimesheet(localEditTimesheetId, localUserId, localJobcodeId, startDate, endDate, customFieldItems, notes, saveTimesheetAction, modifiedDate, false, false, shouldSyncWithSaveAction(saveTimesheetAction));
    }

    /**
     * Rejects a remote clock-in by clocking the logged-in user out now, skipping validation,
     * keeping the record's sync flag and forcing a sync. It then deletes the location history
     * recorded since the remote clock-in and deletes the timesheet itself, which queues the API
     * deletion. With no active timesheet it only logs.
     */
    public static void remoteClockinRejectActiveTimesheet() {
        BrivaDorTimesheet activeTimesheet = getActiveTimesheet(UserService.getLoggedInUserId());
        if (activeTimesheet == null) {
            WLog.INSTANCE.error("Error. Could not find an active timesheet!");
            return;
        }
        try {
            // Attempt to clock out of their current shift (rejecting it)
            int timesheetId = saveRegularTimesheet(activeTimesheet.getLocalId(), UserService.getLoggedInUserId(), activeTimesheet.getJobcodeId(), activeTimesheet.getStart(), new Date(), activeTimesheet.getLocalCustomFieldsFromBrivaDorIds(), activeTimesheet.getNotes(), Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT, new Date(), true, activeTimesheet.isSynchronized(), true);
            if (timesheetId > 0) {
                // Purge the locations recorded since the remote clock in, and the rejected shift.
                Date startDate = new Date(Long.parseLong(PreferenceService.INSTANCE.get("remote_clockin")));
                Date endDate = new Date(System.currentTimeMillis());
                TimeDatabase.Companion.getGeolocationDao().deleteLocationsInDateRange(startDate, endDate);
                BrivaDorTimesheet.deleteTimesheet(activeTimesheet.getLocalId(), new Date(), false, false);
            } else {
                WLog.INSTANCE.error("There was a problem saving the rejected/active timesheet.");
            }
        } catch (TimesheetInvalidException | BrivaDorTimesheetException e) {
            WLog.INSTANCE.error("There was a problem rejecting the active timesheet: " + e.getMessage());
        }
    }

    /**
     * Clocks the logged-in user into the jobcode named by a scanned barcode JSON, marking
     * start_tool, and end_tool of any shift ended first, as "QR". The jobcode is checked for a
     * mapping and an assignment before any shift is ended, so a bad barcode leaves the current
     * shift running. Custom fields and notes come from the barcode when present. Returns true only
     * when the new timesheet is saved.
     */
    public static boolean clockIntoBarcodeJsonString(String barcodeJsonString) {
        try {
            JSONObject barcodeJson = new JSONObject(barcodeJsonString);
            if (!barcodeJson.has("jobcode_id")) {
                WLog.INSTANCE.error("Barcode json does not have jobcode_id. Barcode: " + barcodeJsonString);
                return false;
            }

            BrivaDorDataHelper brivaDorDataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());

            // The payload holds an API jobcode id. 0 or less after mapping means no local jobcode
            // exists for it.
            int localJobcodeId = brivaDorDataHelper.getLocalIdFromTsId("jobcodes", barcodeJson.getInt("jobcode_id"));
            if (localJobcodeId <= 0) {
                WLog.INSTANCE.error("Invalid jobcode id. Id: " + localJobcodeId);
                return false;
            }

            if (!BrivaDorJobcodeAssignment.isJobcodeAssigned(localJobcodeId)) {
                WLog.INSTANCE.error("Jobcode is not assigned to the current user. Canceling clock in.");
                return false;
            }

            if (brivaDorDataHelper.isUserOnTheClock()) {
                // Uses the switch flag with an automatic end time, so the clock-out takes the
                // SWITCH_CLOCK_OUT action. The ended row is then reloaded so end_tool can be set
                // and saved again.
                int endedTimesheetId = clockOutOfActiveTimesheetWithEndTime(new Date(), false, true);
                if (endedTimesheetId != -1) {
                    try {
                        BrivaDorTimesheet endedTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), endedTimesheetId);
                        endedTimesheet.setEndTool("QR");
                        endedTimesheet.save();
                    } catch (BrivaDorTimesheetException e) {
                        WLog.INSTANCE.error("Error trying to clock user out of current timesheet with id:" + endedTimesheetId + " - stacktrace: \n" +
                                Log.getStackTraceString(e));
                        return false;
                    }
                } else {
                    WLog.INSTANCE.error("Error trying to clock out of active timesheet");
                    return false;
                }
            }

            HashMap<Integer, String> customFieldItems = new HashMap<>();
            if (barcodeJson.has("customfields")) {
                try {
                    // A custom field parse error is logged and the clock-in goes ahead with no
                    // custom fields.
                    customFieldItems = BrivaDorCustomField.getLocalCustomFieldsHashMapFromBrivaDorCustomFieldsString(barcodeJson.getString("customfields"));
                } catch (JSONException e) {
                    WLog.INSTANCE.error("Error trying to get custom field items from barcode string: " + barcodeJson.getString("customfields") + " - stacktrace: \n" +
                            Log.getStackTraceString(e));
                }
            }

            String notes = "";
            if (barcodeJson.has("notes")) {
                notes = barcodeJson.getString("notes");
            }

            try {
                WLog.INSTANCE.info("User is clocking in via barcode");
                // Local id 0 creates a new timesheet with a null end, which makes it active. The
                // clock-in action triggers start rounding and a forced sync.
                int timesheetId = saveRegularTimesheet(0, UserService.getLoggedInUserId(), localJobcodeId, new Date(), null, customFieldItems, notes, Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN, null);

                if (timesheetId > 0) {
                    //Set the start tool here
                    BrivaDorTimesheet newTSTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), timesheetId);
                    newTSTimesheet.setStartTool("QR");
                    newTSTimesheet.save();
                    return true;
                }
            } catch (TimesheetInvalidException | BrivaDorTimesheetException e) {
                WLog.INSTANCE.error("Error trying to clock user into barcode result. Barcode: " + barcodeJsonString + " - stacktrace: \n" +
                        Log.getStackTraceString(e));
                return false;
            }

        } catch (JSONException e) {
            WLog.INSTANCE.error("Error trying to get JSON Object from barcode. Barcode: " + barcodeJsonString + " - stacktrace: \n" +
                    Log.getStackTraceString(e));
            return false;
        }

        return false;
    }

    /**
     * Creates (local id 0) or edits a regular timesheet. It applies the fields, rounds the start
     * of a new timesheet or the end of a clock-out, recalculates flags, validates, re-reads the
     * validator's output, and saves. After a successful save it disables geofence actions before
     * the saved time, tracks clock events, updates location and break handling, may force a sync,
     * and returns the local id. It returns -1 when the save fails or the validated JSON cannot be
     * read, and throws when validation or rounding rejects the data.
     */
    public static int saveRegularTimesheet(Integer localEditTimesheetId, Integer localUserId, Integer localJobcodeId, Date startDate, Date endDate, Map<Integer, String> customFieldItems, String notes, int saveTimesheetAction, Date modifiedDate, Boolean skipValidation, Boolean isSyncedLocally, Boolean shouldSync) throws TimesheetInvalidException, BrivaDorTimesheetException {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        BrivaDorDataHelper brivaDorDataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        BrivaDorTimesheet newTSTimesheet;

        // An edit id that has no row throws from the loading constructor before anything is
        // changed.
        if (localEditTimesheetId == 0) {
            newTSTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext());
        } else {
            newTSTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localEditTimesheetId);
        }

        // Every save records the logged-in user as the creator, edits included.
        // isBeingSavedLocally makes save() write even when the stored row's mtime is newer. The
        // date comes from the unrounded start's day, and active is true exactly when endDate is
        // null.
        newTSTimesheet.setType("regular").setUserId(localUserId).setJobcodeId(localJobcodeId).setDate(DateExtenstionsKt.beginningOfDay(startDate)).setStart(startDate).setEnd(endDate).setActive(endDate == null).setNotes(notes).setCreatedByUserId(UserService.getLoggedInUserId()).setIsBeingSavedLocally(true).setLocalCustomFieldsAsBrivaDorIds(customFieldItems).setMTime(modifiedDate != null ? modifiedDate : dateTimeHelper.dateObjectFromISO8601(null)).setSynchronized(isSyncedLocally);

        if (localEditTimesheetId == 0) { // new timesheet
            newTSTimesheet.setLocked(0);
            newTSTimesheet.setCreated(modifiedDate != null ? modifiedDate : dateTimeHelper.dateObjectFromISO8601(""));
            // The requested start is first adjusted by getScheduleStartTime and then passed to
            // timesheetRounding, which may move it or throw on an overlap. Duration is recomputed
            // from the rounded start.
            String roundedStartDate = timesheetRounding(brivaDorDataHelper.getScheduleStartTime(dateTimeHelper.dateToISO8601String(startDate), localUserId), localUserId, saveTimesheetAction);
            newTSTimesheet.setStart(dateTimeHelper.dateObjectFromISO8601(roundedStartDate));
            newTSTimesheet.setDuration(getRegularTimesheetSeconds(roundedStartDate, dateTimeHelper.dateToISO8601String(endDate)));
            // The creation counter and the one-time first-timesheet analytics event run only for
            // validated saves, so internal saves with skipValidation do not count.
            if (!skipValidation) {
                PreferenceService.INSTANCE.increment("timesheet_creation_count");
                if (PreferenceService.INSTANCE.get("first_timesheet_created", "").isEmpty()) {
                    AnalyticsEngine.Companion.getShared().trackDataEvent("first_time_use", "create_timesheet", AnalyticsLabel.FIRST_TIMESHEET_CREATED, null, null, null);
                    PreferenceService.INSTANCE.set("first_timesheet_created", true);

                }
            }
        } else { // editing an existing timesheet
            // An edit's mtime is replaced by the value DateTimeHelper parses from an empty string
            // when none was passed or the passed one is earlier.
            if (modifiedDate == null || modifiedDate.before(dateTimeHelper.dateObjectFromISO8601(""))) {
                newTSTimesheet.setMTime(dateTimeHelper.dateObjectFromISO8601(""));
            }
            // Only clock-out style actions round the end. Plain edits keep the end exactly as
            // given. getScheduleEndTime adjusts it first, then rounding may snap it to the active
            // start or throw.
            if (endDate != null && (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_LOCATION_FORCE_CLOCK_OUT)) {
                String roundedEndDate = timesheetRounding(brivaDorDataHelper.getScheduleEndTime(dateTimeHelper.dateToISO8601String(startDate), dateTimeHelper.dateToISO8601String(endDate), localUserId), localUserId, saveTimesheetAction);
                newTSTimesheet.setEnd(dateTimeHelper.dateObjectFromISO8601(roundedEndDate));
            }

            // Runs after the end is final so the flags reflect the times being saved.
            FlagsService.INSTANCE.recalculateFlagsForTimesheet(newTSTimesheet);

            // Duration runs from the passed startDate to the possibly rounded end. The start
            // itself is not rounded on edits.
            newTSTimesheet.setDuration(getRegularTimesheetSeconds(dateTimeHelper.dateToISO8601String(startDate), dateTimeHelper.dateToISO8601String(newTSTimesheet.getEnd())));
        }

        if (!skipValidation) {
            TimesheetValidator timesheetValidator = new TimesheetValidator(BrivaDorMobile.getContext());
            // The validator returns the JSON it accepted, which can differ from its input, so it
            // replaces the raw JSON. The last argument is true when the record belongs to a user
            // other than the logged-in one.
            newTSTimesheet.setRawApiJSONObject(timesheetValidator.validateRegularTimesheet(newTSTimesheet.getRawApiJSONObject().toString(), localEditTimesheetId, localJobcodeId, saveTimesheetAction, localUserId != UserService.getLoggedInUserId()));
            try {
                // start, end and duration are re-read from the validated JSON so the fields stored
                // by prepForUpsert match the JSON. An empty end string means the timesheet stays
                // open.
                String rawStart = newTSTimesheet.getRawApiJSONObject().getString("start");
                newTSTimesheet.setStart(dateTimeHelper.dateObjectFromISO8601(rawStart));
                String rawEnd = newTSTimesheet.getRawApiJSONObject().getString("end");
                newTSTimesheet.setEnd(!rawEnd.isEmpty() ? dateTimeHelper.dateObjectFromISO8601(rawEnd) : null);
                newTSTimesheet.setDuration(getRegularTimesheetSeconds(rawStart, rawEnd));
            } catch (JSONException ex) {
                WLog.INSTANCE.error("BrivaDorTimesheet - saveRegularTimesheet - stackTrace: \n" + Log.getStackTraceString(ex));
                // An unreadable validated JSON stops the save and returns -1 without writing
                // anything.
                return -1;
            }
        }


        long newTimesheetId = newTSTimesheet.save();

        if (newTimesheetId > 0) {
            if (localEditTimesheetId == 0) {
                WLog.INSTANCE.info("Successfully created timesheet and saved to local record id: " + newTimesheetId);
                // For a new timesheet, geofence clock-in and clock-out actions are disabled up to
                // the later of the requested start and the saved start. Example: a request at
                // 08:58 rounded to 09:00 disables them before 09:00.
                BrivaDorNotification.disableActionByCategoryBeforeTime("TSMNotificationCategoryGeofenceClockIn", ((startDate.before(newTSTimesheet.getStart())) ? dateTimeHelper.dateToISO8601String(newTSTimesheet.getStart()) : dateTimeHelper.dateToISO8601String(startDate)));
                BrivaDorNotification.disableActionByCategoryBeforeTime("TSMNotificationCategoryGeofenceClockOut", ((startDate.before(newTSTimesheet.getStart())) ? dateTimeHelper.dateToISO8601String(newTSTimesheet.getStart()) : dateTimeHelper.dateToISO8601String(startDate)));
            } else {
                WLog.INSTANCE.info("Successfully updated timesheet record: " + localEditTimesheetId);
                if (endDate != null) {
                    // For an edit with an end, the same actions are disabled up to the later of
                    // the requested end and the saved end.
                    BrivaDorNotification.disableActionByCategoryBeforeTime("TSMNotificationCategoryGeofenceClockIn", ((endDate.before(newTSTimesheet.getEnd())) ? dateTimeHelper.dateToISO8601String(newTSTimesheet.getEnd()) : dateTimeHelper.dateToISO8601String(endDate)));
                    BrivaDorNotification.disableActionByCategoryBeforeTime("TSMNotificationCategoryGeofenceClockOut", ((endDate.before(newTSTimesheet.getEnd())) ? dateTimeHelper.dateToISO8601String(newTSTimesheet.getEnd()) : dateTimeHelper.dateToISO8601String(endDate)));
                }
            }
            WLog.INSTANCE.debug("The flag is " + saveTimesheetAction + " so, yeah.");
            boolean isClockInAction = (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN);
            boolean isAutoTimedOutAction = (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_LOCATION_FORCE_CLOCK_OUT);
            // Clock-event tracking covers plain clock-in, clock-out and location force clock-out
            // only. Switch and crew actions are not tracked here.
            boolean isClockInOrOutAction = (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_LOCATION_FORCE_CLOCK_OUT);
            if (isClockInOrOutAction) {
                TimesheetService.INSTANCE.trackClockInOutEvents((int) newTimesheetId, isClockInAction, isAutoTimedOutAction, false);
            }
            LocationHelper.INSTANCE.changeLocationEngineFromUserState();

            TimesheetService.INSTANCE.handleAutoEndingBreakAlarmForTimesheet(newTSTimesheet, new OnBreakBroadcastReceiver());

            //If a sync has been requested, actively request a sync
            if (shouldSync) {
                WLog.INSTANCE.info("Starting sync from saving a regular timesheet");
                // The sync source is taken from the save action, so the sync engine can tell which
                // kind of save started the sync.
                SyncSource syncSource = BrivaDorTimesheetKotlin.Companion.mapFlagToSyncSource(saveTimesheetAction);
                BrivaDorSyncJob brivaDorSyncJob = new BrivaDorSyncJob(BrivaDorMobile.getContext());
                brivaDorSyncJob.forceSync(false, syncSource);
            }

            //Mark reminder notifications as read when clocking in or out.
            if (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT) {
                // Reminder notifications are marked read only for plain clock-in and clock-out,
                // not for switch, crew or forced actions.
                BrivaDorNotification.setNotificationsRead("TSMNotificationReminderCategory");
            }

            return (int) newTimesheetId;
        } else if (localEditTimesheetId == 0) {
            WLog.INSTANCE.error("Error attempting to create new timesheet record.");
        } else {
            WLog.INSTANCE.error("No rows were affected when attempting to update timesheet record: " + localEditTimesheetId);
        }

        return -1;
    }

    /**
     * Short form of the manual save: no modifiedDate, validation on, not marked synchronized, and
     * a forced sync only for the actions in shouldSyncWithSaveAction.
     */
    public static int saveManualTimesheet(Integer localEditTimesheetId, Integer localUserId, Integer localJobcodeId, Date date, HashMap<Integer, String> customFieldItems, Integer duration, String notes, int saveTimesheetAction) throws TimesheetInvalidException, BrivaDorTimesheetException {
        return saveManualTimesheet(localEditTimesheetId, localUserId, localJobcodeId, date, customFieldItems, duration, notes, saveTimesheetAction, null, false, false, shouldSyncWithSaveAction(saveTimesheetAction));
    }

    /**
     * Creates or edits a manual timesheet: a date and a duration with empty start and end, never
     * active. Nothing is rounded. Validation uses the time-off rules when the jobcode is of
     * time-off type and the manual rules otherwise, and its returned JSON is not used.
     * isBeingSavedLocally is not set, so an edit goes through save()'s check for a newer device
     * record. Returns the local id, or -1.
     */
    public static int saveManualTimesheet(Integer localEditTimesheetId, Integer localUserId, Integer localJobcodeId, Date date, HashMap<Integer, String> customFieldItems, Integer duration, String notes, int saveTimesheetAction, Date modifiedDate, Boolean skipValidation, Boolean isSyncedLocally, Boolean shouldSync) throws TimesheetInvalidException, BrivaDorTimesheetException {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        BrivaDorTimesheet newTSTimesheet;

        if (localEditTimesheetId == 0) {
            newTSTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext());
        } else {
            newTSTimesheet = new BrivaDorTimesheet(BrivaDorMobile.getContext(), localEditTimesheetId);
        }

        // start and end are cleared after setDuration, so the JSON carries the given duration with
        // empty start and end strings, as the NOT NULL columns expect.
        newTSTimesheet.setType("manual").setUserId(localUserId).setJobcodeId(localJobcodeId).setDate(date).setDuration(duration).setStart(null).setEnd(null).setNotes(notes).setCreatedByUserId(UserService.getLoggedInUserId()).setActive(false).setLocalCustomFieldsAsBrivaDorIds(customFieldItems).setMTime(modifiedDate != null ? modifiedDate : dateTimeHelper.dateObjectFromISO8601(null)).setSynchronized(isSyncedLocally);

        if (localEditTimesheetId == 0) {
            newTSTimesheet.setLocked(0);
            newTSTimesheet.setCreated(modifiedDate != null ? modifiedDate : dateTimeHelper.dateObjectFromISO8601(""));
            if (!skipValidation) {
                PreferenceService.INSTANCE.increment("timesheet_creation_count");
            }
        } else {
            // Same mtime rule as in saveRegularTimesheet: a missing or earlier modifiedDate is
            // replaced by the value DateTimeHelper parses from an empty string.
            if (modifiedDate == null || modifiedDate.before(dateTimeHelper.dateObjectFromISO8601(""))) {
                newTSTimesheet.setMTime(dateTimeHelper.dateObjectFromISO8601(""));
            }
        }

        if (!skipValidation) {
            TimesheetValidator timesheetValidator = new TimesheetValidator(BrivaDorMobile.getContext());
            if (JobcodeService.INSTANCE.isJobcodeOfType(localJobcodeId, JobcodeType.Companion.getTimeOff())) {
                timesheetValidator.validatePTOTimesheet(newTSTimesheet.getRawApiJSONObject().toString(), localEditTimesheetId, localJobcodeId, localUserId != UserService.getLoggedInUserId());
            } else {
                timesheetValidator.validateManualTimesheet(newTSTimesheet.getRawApiJSONObject().toString(), localEditTimesheetId, localJobcodeId, saveTimesheetAction, localUserId != UserService.getLoggedInUserId());
            }
        }


        long newTimesheetId = newTSTimesheet.save();

        if (newTimesheetId > 0) {
            if (localEditTimesheetId == 0) {
                WLog.INSTANCE.info("Successfully created timesheet and saved to local record id: " + newTimesheetId);
            } else {
                WLog.INSTANCE.info("Successfully updated timesheet record: " + localEditTimesheetId);
            }

            //If a sync has been requested, actively request a sync
            if (shouldSync) {
                WLog.INSTANCE.info("Starting sync from saving a manual timesheet");
                BrivaDorSyncJob brivaDorSyncJob = new BrivaDorSyncJob(BrivaDorMobile.getContext());
                // Manual saves always report TIMESHEET_MODIFIED as the sync source, whatever the
                // action.
                brivaDorSyncJob.forceSync(false, SyncSource.TIMESHEET_MODIFIED);
            }
            return (int) newTimesheetId;
        } else if (localEditTimesheetId == 0) {
            WLog.INSTANCE.error("Error attempting to create new timesheet record.");
        } else {
            WLog.INSTANCE.error("No rows were affected when attempting to update timesheet record: " + localEditTimesheetId);
        }

        return -1;
    }

    @Nullable
    public static BrivaDorTimesheet getActiveTimesheet(Integer userId) {
        // A null user (for example, when nobody is logged in) returns null without touching the
        // DAO.
        if (userId == null) {
            return null;
        }

        return TimesheetDao.getActiveTimesheet(userId);
    }

    /**
     * Returns every timesheet for one local user, or for all users when the id is null, newest
     * date first and then by start and end.
     */
    public static ArrayList<BrivaDorTimesheet> getTimesheets(Integer localUserId) {
        String whereStr = "";
        String[] whereArgs = null;
        if (localUserId != null) {
            whereStr = "user_id = ?";
            whereArgs = new String[]{String.valueOf(localUserId)};
        }
        // DATETIME() parses the stored text so ordering is chronological. A manual row's empty
        // start gives NULL, and NULLs sort last in DESC, so on a given date manual rows follow the
        // regular ones.
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC";

        return getTimesheetsWithQueryParameters(whereStr, whereArgs, orderBy, null);
    }

    /**
     * Runs a caller-supplied filter. When includeUnpaidJobCodes is not null, the fragment from
     * adjustedWhereClauseQuery is appended. That fragment may begin with " AND ", so whereStr must
     * already hold a condition. whereArgs and limit are passed through unchanged.
     */
    public static ArrayList<BrivaDorTimesheet> getTimesheets(String whereStr, String[] whereArgs, Boolean includeUnpaidJobCodes, String limit) {
        if (whereStr.isEmpty()) {
            whereStr = "";
        }

        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC";

        String filteredWhere;
        if (includeUnpaidJobCodes != null) {
            filteredWhere = whereStr + adjustedWhereClauseQuery(null, includeUnpaidJobCodes);
        } else {
            filteredWhere = whereStr;
        }
        String[] whereArgsForQuery = null;
        if (whereArgs != null) {
            whereArgsForQuery = whereArgs;
        }
        return getTimesheetsWithQueryParameters(filteredWhere, whereArgsForQuery, orderBy, limit);
    }

    /**
     * Returns the 1-based position, in the newest-first list, of the first timesheet dated today
     * or earlier: the count of timesheets dated after today, plus one. Example: three future-dated
     * rows give 4. A userId of 0 or less counts every user. A query error leaves 0.
     */
    public static int getTimesheetOffsetForToday(int userId) {


        int offset = 0;

        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC";

        String timesheetsOffsetQuery = "SELECT count(*)+1 'rowOffset' FROM timesheets WHERE ";
        if (userId > 0) {
            timesheetsOffsetQuery += "user_id = " + userId + " AND ";
        }
        // Both sides use the local time zone, so "today" is the device's day and not the UTC day.
        timesheetsOffsetQuery += "date(date, 'localtime') > date('now', 'localtime') ORDER BY " + orderBy;

        Cursor countCursor = null;
        try {
            countCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(timesheetsOffsetQuery, null);

            if (countCursor.moveToNext()) {
                offset = countCursor.getInt(0);
            }

        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getTimesheetOffsetForToday - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (countCursor != null) {
                countCursor.close();
            }
        }

        return offset;
    }

    /**
     * Counts one user's timesheets dated within the range. active_filter YES or NO limits the
     * count to active or finished rows, and any other value counts both. localJobcodeId restricts
     * the count to one jobcode and adds its bind argument. The exclusion list is matched against
     * jobcode_id and inlined as literals. A query error leaves the count at 0.
     */
    public static Integer getTimesheetCountForTimeFrame(Integer localUserId, String startDate, String endDate, BrivaDorDbHandler.ACTIVE_FILTER active_filter, Integer localJobcodeId, List<Integer> timesheetExclusionIds) {
        String[] columns = new String[]{"COUNT(*) as count"};
        String whereStr = "date BETWEEN DATE(?) AND DATE(?) AND user_id = ?";
        String[] whereArgs = new String[]{startDate, endDate, String.valueOf(localUserId)};
        int sum = 0;

        //Modify whereStr based off of active_flag
        if (active_filter == BrivaDorDbHandler.ACTIVE_FILTER.YES) {
            whereStr = "date BETWEEN DATE(?) AND DATE(?) AND user_id = ? AND active = 1";
        } else if (active_filter == BrivaDorDbHandler.ACTIVE_FILTER.NO) {
            whereStr = "date BETWEEN DATE(?) AND DATE(?) AND user_id = ? AND active = 0";
        }

        if (localJobcodeId != null) {
            whereStr += " AND jobcode_id = ?";
            whereArgs = new String[]{startDate, endDate, String.valueOf(localUserId), String.valueOf(localJobcodeId)};
        }

        if (timesheetExclusionIds != null) {
            //Exclude the given jobcode ids
            whereStr += " AND jobcode_id NOT IN (" + StringUtils.join(timesheetExclusionIds, ",") + ")";
        }

        Cursor cursor = null;
        try {

            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", columns, whereStr, whereArgs, null, null);
            // COUNT(*) yields one row, so the loop adds a single value.
            while (cursor.moveToNext()) {
                sum += cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getTimesheetCountForTimeFrame - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sum;
    }

    /**
     * Total number of rows in the timesheets table, for all users. 0 on error.
     */
    public static Integer getTimesheetCount() {
        String[] columns = new String[]{"COUNT(*) as count"};
        String whereStr = "";
        String[] whereArgs = new String[0];
        int sum = 0;

        Cursor cursor = null;
        try {

            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", columns, whereStr, whereArgs, null, null);
            while (cursor.moveToNext()) {
                sum += cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getTimesheetCount - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sum;
    }

    /**
     * Finished (active = 0) timesheets for one user within the date range, with jobcode name and
     * type filled from the joined jobcodes row and no paging.
     */
    public static ArrayList<BrivaDorTimesheet> getTimesheetsForTimeFrameWithJobcodeNameAndType(Integer localUserId, String startDate, String endDate) {
        String whereStr = "t.date BETWEEN DATE(?) AND DATE(?) AND t.user_id = ? AND t.active = 0";
        String[] whereArgs = new String[]{startDate, endDate, String.valueOf(localUserId)};

        return getTimesheetsWithJobcodeNameAndType(whereStr, whereArgs, false, 0, 0);
    }

    /**
     * Selects only the timesheet _id and the jobcode name and type, then reloads each timesheet by
     * id and applies the two jobcode values. The LEFT JOIN keeps timesheets whose jobcode row is
     * missing. whereStr must use the t. prefix for timesheet columns. With paging, LIMIT
     * rowOffset, rowLimit skips rowOffset rows: offset 20 and limit 10 return rows 21 to 30.
     * Returns null on error and an empty list when nothing matches.
     */
    public static ArrayList<BrivaDorTimesheet> getTimesheetsWithJobcodeNameAndType(String whereStr, String[] whereArgs, boolean hasPaging, int rowOffset, int rowLimit) {

        String columns = "t._id, j.name \"jobcode_name\", j.type \"jobcode_type\"";

        String timesheetsWithQueryParamsQuery = "SELECT " + columns + " FROM timesheets t LEFT JOIN jobcodes j    ON t.jobcode_id = j._id ";
        if (!whereStr.isEmpty()) {
            timesheetsWithQueryParamsQuery += "WHERE " + whereStr + " ";
        }

        timesheetsWithQueryParamsQuery += "ORDER BY DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC ";

        if (hasPaging) {
            timesheetsWithQueryParamsQuery += "LIMIT " + rowOffset + ", " + rowLimit;
        }

        Cursor timesheetCursor = null;
        try {
            timesheetCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(timesheetsWithQueryParamsQuery, whereArgs);
            ArrayList<String> timesheetCursorJSONArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(timesheetCursor);
            return transformTimesheetTableJSONArrayToBrivaDorEventArray(timesheetCursorJSONArray);
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getTimesheetsWithJobcodeNameAndType - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (timesheetCursor != null) {
                timesheetCursor.close();
            }
        }

        return null;
    }


    /**
     * Like the user-id overload, but can leave out unpaid break and unpaid time-off jobcodes.
     * Without a user filter the leading " AND " is cut from the fragment: " AND jobcode_id NOT IN
     * (4,9)" becomes "jobcode_id NOT IN (4,9)".
     */
    public static ArrayList<BrivaDorTimesheet> getTimesheets(Integer localUserId, boolean includeUnpaidJobCodes) {
        String whereStr = "";
        String[] whereArgs = null;

        if (localUserId != null) {
            whereStr = "user_id = ?";
            whereArgs = new String[]{String.valueOf(localUserId)};
        }

        String whereClause = adjustedWhereClauseQuery(null, includeUnpaidJobCodes);

        if (!whereClause.isEmpty()) {
            whereStr += whereStr.isEmpty() ? whereClause.substring(" AND ".length()) : whereClause;
        }

        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC";

        return getTimesheetsWithQueryParameters(whereStr, whereArgs, orderBy, null);
    }

    /**
     * All timesheets for one user and one local jobcode, newest first.
     */
    public static ArrayList<BrivaDorTimesheet> getTimesheetsForJobcode(Integer userId, int localJobcodeId) {
        String whereStr = "user_id = ? AND jobcode_id = ?";
        String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(localJobcodeId)};
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC";

        return getTimesheetsWithQueryParameters(whereStr, whereArgs, orderBy, null);
    }

    /**
     * All timesheets for one local jobcode across every user, newest first.
     */
    public static ArrayList<BrivaDorTimesheet> getTimesheetsForJobcode(int localJobcodeId) {
        String whereStr = "jobcode_id = ?";
        String[] whereArgs = new String[]{String.valueOf(localJobcodeId)};
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC";

        return getTimesheetsWithQueryParameters(whereStr, whereArgs, orderBy, null);
    }

    /**
     * The type name is upper-cased and passed to JobcodeType.valueOf, so it must match an enum
     * constant or valueOf throws. The matching jobcodes' local ids are inlined into the IN list.
     */
    public static List<BrivaDorTimesheet> getTimesheetsForJobcodeType(Integer userId, String jobcodeType) {
        List<BrivaDorJobcode> jobcodesOfType = JobcodeService.INSTANCE.getByType(JobcodeType.valueOf(jobcodeType.toUpperCase()), true);
        List<String> jobcodeIdStrings = new ArrayList<>();
        for (BrivaDorJobcode jobcode : jobcodesOfType) {
            jobcodeIdStrings.add(String.valueOf(jobcode.getLocalId()));
        }

        String whereStr = "user_id = ? AND jobcode_id IN (" + StringUtils.join(jobcodeIdStrings, ",") + ")";
        String[] whereArgs = new String[]{String.valueOf(userId)};
        String orderBy = "DATETIME(date) DESC, DATETIME(start) DESC, DATETIME(end) DESC";

        return getTimesheetsWithQueryParameters(whereStr, whereArgs, orderBy, null);
    }

    /**
     * Finds the timesheet that ended at or after startDateTime minus the offset and started before
     * startDateTime, preferring the latest end. Example: start 12:00:00 with offset 60 matches a
     * row ending at 11:59:00 or later and starting before 12:00:00. Active rows store an empty
     * end, which DATETIME() turns into NULL, so they never match. Returns null when none is found.
     */
    public static BrivaDorTimesheet getFirstMatchingTimesheetInShiftWithEndTimeAfter(Date startDateTime, int acceptableSecondsOffset, Integer localUserId) {
        Date startTimeDate = new Date(startDateTime.getTime() - (acceptableSecondsOffset * 1000));
        String startTimeISO = DateTimeHelper.getInstance().dateToISO8601String(startDateTime);
        String offsetStartTimeISO = DateTimeHelper.getInstance().dateToISO8601String(startTimeDate);
        String whereStr = "DATETIME(end) >= DATETIME(?) AND DATETIME(start) < DATETIME(?) AND user_id = ?";
        String[] whereArgs = new String[]{offsetStartTimeISO, startTimeISO, String.valueOf(localUserId)};
        String orderBy = "DATETIME(end) DESC, _id DESC";
        String limitBy = "1";

        ArrayList<BrivaDorTimesheet> timesheets = getTimesheetsWithQueryParameters(whereStr, whereArgs, orderBy, limitBy);

        if (timesheets != null && timesheets.size() > 0) {
            return timesheets.get(0);
        }

        return null;
    }

    /**
     * Finds the earliest-starting timesheet that either spans endDateTime (starts no later than
     * endDateTime plus the offset and ends after endDateTime) or is still active and started by
     * endDateTime plus the offset. Example: end 17:00:00 with offset 30 accepts starts up to
     * 17:00:30. Returns null when none is found.
     */
    public static BrivaDorTimesheet getFirstMatchingTimesheetInShiftWithStartTimeBefore(Date endDateTime, int acceptableSecondsOffset, Integer localUserId) {
        Date endDateTimeOffset = new Date(endDateTime.getTime() + (acceptableSecondsOffset * 1000));
        String endDateTimeISO = DateTimeHelper.getInstance().dateToISO8601String(endDateTime);
        String endDateTimeOffsetISO = DateTimeHelper.getInstance().dateToISO8601String(endDateTimeOffset);
        String whereStr = "((DATETIME(start) <= DATETIME(?) AND DATETIME(end) > DATETIME(?)) OR (DATETIME(start) <= DATETIME(?) AND active = 1)) AND user_id = ?";
        String[] whereArgs = new String[]{endDateTimeOffsetISO, endDateTimeISO, endDateTimeOffsetISO, String.valueOf(localUserId)};
        String orderBy = "DATETIME(start) ASC, _id ASC";
        String limitBy = "1";

        ArrayList<BrivaDorTimesheet> timesheets = getTimesheetsWithQueryParameters(whereStr, whereArgs, orderBy, limitBy);

        if (timesheets != null && timesheets.size() > 0) {
            return timesheets.get(0);
        }

        return null;
    }

    /**
     * Returns the mtime of the first unsynchronized local deletion of this API timesheet whose
     * mtime is at or after currentMTime, or null. A tie counts as more recent, so equal times let
     * the local deletion win. currentMTime must not be null.
     */
    private static Date getMoreRecentModifiedDeletedTimesheetOnDevice(int timesheetTSId, Date currentMTime) {
        Cursor deletedCursor = null;
        try {
            String whereStr = "ts_timesheet_id = ? AND synchronized = 0"; //only unsynchronized local deletions
            String[] whereArgs = new String[]{String.valueOf(timesheetTSId)};

            deletedCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("deleted_timesheets", null, whereStr, whereArgs, null);

            if (deletedCursor != null && deletedCursor.getCount() > 0) {
                while (deletedCursor.moveToNext()) {
                    Date deletedRecordMTime = DateTimeHelper.getInstance().dateObjectFromISO8601(deletedCursor.getString(deletedCursor.getColumnIndex("mtime")));
                    if (currentMTime.before(deletedRecordMTime) || currentMTime.getTime() == deletedRecordMTime.getTime()) {
                        return deletedRecordMTime;
                    }
                }
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error(ex);
        } finally {
            if (deletedCursor != null) {
                deletedCursor.close();
            }
        }

        return null;
    }

    /**
     * Returns the most recently started timesheet whose jobcode is linked to the location through
     * location_mapping, or null when none exists or the query fails. The location's local id is
     * inlined into the SQL.
     */
    public static BrivaDorTimesheet getMostRecentTimesheetForLocation(Context context, BrivaDorLocation location) {
        BrivaDorTimesheet timesheet = null;

        String query = "SELECT t._id FROM timesheets t JOIN location_mapping lm ON t.jobcode_id = lm.local_obj_id WHERE lm.local_tablename = 'jobcodes' AND lm.local_location_id = " + location.getLocalId() + " ORDER BY t.start DESC LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, null);
            while (cursor.moveToNext()) {
                timesheet = new BrivaDorTimesheet(context, cursor.getInt(0));
                break;
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getMostRecentlyUsedJobcodeIdForLocation - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return timesheet;
    }


    /**
     * Returns the logged-in user's latest finished paid or unpaid break whose start, in local
     * time, falls within minBufferAlloted minutes either side of periodTime's time of day. Only
     * the hour and minute are compared, never the date, so a break from any day can match. Returns
     * null when no break jobcodes exist or nothing matches.
     */
    public static BrivaDorTimesheet getBreakTimesheetsForPeriodWithBuffer(Date periodTime, int minBufferAlloted) {
        List<BrivaDorJobcode> jobcodesOfType = new ArrayList<>();
        List<BrivaDorJobcode> paidBreaks = JobcodeService.INSTANCE.getByType(JobcodeType.PAID_BREAK, true);

        List<BrivaDorJobcode> unpaidBreaks = JobcodeService.INSTANCE.getByType(JobcodeType.UNPAID_BREAK, true);

        jobcodesOfType.addAll(paidBreaks);
        jobcodesOfType.addAll(unpaidBreaks);
        if (jobcodesOfType.size() < 1) {
            return null;
        }

        StringBuilder breakJobcodeIdsString = new StringBuilder();
        for (int i = 0; i < jobcodesOfType.size(); i++) {
            breakJobcodeIdsString.append(jobcodesOfType.get(i).getLocalId());
            if (i + 1 < jobcodesOfType.size()) {
                breakJobcodeIdsString.append(", ");
            }
        }

        //NOTE: This is based off the start time.
        String start_hour;
        String start_minute;
        String end_hour;
        String end_minute;
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

        // Example: periodTime 12:30 with a buffer of 15 gives a window from 12:15 to 12:45, which
        // becomes the hour and minute strings below.
        Date endPeriodDate = dateTimeHelper.addMinutesToDate(periodTime, minBufferAlloted);
        Date startPeriodDate = dateTimeHelper.addMinutesToDate(periodTime, (minBufferAlloted * -1));

        DateTime endPeriodDateTime = new DateTime(endPeriodDate);
        // strftime returns zero-padded two-digit text and the query compares strings, so single
        // digits get a leading zero: 9 becomes "09", which sorts below "10" where "9" would not.
        if (endPeriodDateTime.getHourOfDay() < 10) {
            end_hour = "0" + endPeriodDateTime.getHourOfDay();
        } else {
            end_hour = String.valueOf(endPeriodDateTime.getHourOfDay());
        }

        if (endPeriodDateTime.getMinuteOfHour() < 10) {
            end_minute = "0" + endPeriodDateTime.getMinuteOfHour();
        } else {
            end_minute = String.valueOf(endPeriodDateTime.getMinuteOfHour());
        }

        DateTime startPeriodDateTime = new DateTime(startPeriodDate);
        if (startPeriodDateTime.getHourOfDay() < 10) {
            start_hour = "0" + startPeriodDateTime.getHourOfDay();
        } else {
            start_hour = String.valueOf(startPeriodDateTime.getHourOfDay());
        }

        if (startPeriodDateTime.getMinuteOfHour() < 10) {
            start_minute = "0" + startPeriodDateTime.getMinuteOfHour();
        } else {
            start_minute = String.valueOf(startPeriodDateTime.getMinuteOfHour());
        }
        String closestTSInPeriodQuery = "SELECT * FROM " + TABLE_NAME + " WHERE jobcode_id in (" + breakJobcodeIdsString + ")";
        closestTSInPeriodQuery += " AND user_id = " + UserService.getLoggedInUserId();
        closestTSInPeriodQuery += " AND active = 0";
        // The start must fall on the start hour at or after the start minute, or in a later hour.
        // The next clause gives the mirror rule for the end hour and minute, so together they
        // bound the time of day.
        closestTSInPeriodQuery += " AND ((strftime('%H', " + "start" + ", 'localtime') = '" + start_hour + "' AND strftime('%M', start, 'localtime') >= '" + start_minute + "') OR strftime('%H', " + "start" + ", 'localtime') > '" + start_hour + "')";
        closestTSInPeriodQuery += " AND ((strftime('%H', " + "start" + ", 'localtime') = '" + end_hour + "' AND strftime('%M', start, 'localtime') <= '" + end_minute + "') OR strftime('%H', " + "start" + ", 'localtime') < '" + end_hour + "')";
        closestTSInPeriodQuery += " ORDER BY " + "start" + " DESC";
        closestTSInPeriodQuery += " LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(closestTSInPeriodQuery, null);
            while (cursor.moveToNext()) {
                // SELECT * returns _id as the first column, since it is declared first in
                // CREATE_TABLE_QUERY, so column 0 is the local id.
                return new BrivaDorTimesheet(BrivaDorMobile.getContext(), cursor.getInt(0));
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getMostRecentlyUsedJobcodeIdForLocation - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Finds the user's most recently started finished timesheet of type other than manual that
     * ended by "now". With clock-out rounding enabled, "now" is moved to the rounded clock-out
     * time when that time is later, so a shift whose rounded end is still slightly ahead counts.
     * Active rows have an empty end and are never returned. Returns null when nothing matches or
     * the query fails.
     */
    private static BrivaDorTimesheet getLatestTimesheet(Integer localUserId) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        String now = dateTimeHelper.dateToISO8601String(null);
        if (RoundingService.isRoundingInstalled()) {
            Integer roundOut = SettingService.INSTANCE.getInt("rounding", "round_out");
            String roundOutDirection = SettingService.INSTANCE.get("rounding", "round_out_direction");
            Double roundOutMin = SettingService.INSTANCE.getDouble("rounding", "round_out_min");
            if (roundOut == null || roundOutDirection == null || roundOutMin == null) {
                WLog.INSTANCE.error("Unable to load rounding settings");
            } else {
                Date dateNow = DateTimeHelper.getInstance().dateObjectFromISO8601(null);
                if (roundOut == 1) {
                    Calendar cal = Calendar.getInstance();
                    // Rounds within the current hour. Example: 10:07:20 with 15-minute steps gives
                    // 440 s, 900 s steps, up 900 and down 0. "nearest" picks up only when 460 <
                    // 440, which is false, so it gives 10:00. "up" gives 10:15, and only a later
                    // value replaces now.
                    double roundQuantSeconds = (roundOutMin * 60);
                    double seconds = (cal.get(Calendar.MINUTE)) * 60 + (cal.get(Calendar.SECOND));
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    //Round up or Round Down
                    double mod = seconds / roundQuantSeconds;
                    double secondsRoundedUp = roundQuantSeconds * Math.ceil(mod);
                    double secondsRoundedDown = roundQuantSeconds * Math.floor(mod);
                    //Round in Direction
                    if (roundOutDirection.equalsIgnoreCase("nearest")) {
                        if ((secondsRoundedUp - seconds) < (seconds - secondsRoundedDown)) {
                            cal.add(Calendar.SECOND, (int) secondsRoundedUp);
                        } else {
                            cal.add(Calendar.SECOND, (int) secondsRoundedDown);
                        }
                    } else if (roundOutDirection.equalsIgnoreCase("up")) {
                        cal.add(Calendar.SECOND, (int) secondsRoundedUp);
                    } else if (roundOutDirection.equalsIgnoreCase("down")) {
                        cal.add(Calendar.SECOND, (int) secondsRoundedDown);
                    }

                    Date tempNow = cal.getTime();
                    if (tempNow.after(dateNow)) {
                        now = DateTimeHelper.getInstance().dateToISO8601String(tempNow);
                    }
                }
            }
        }


        BrivaDorTimesheet latestTimesheet = null;
        String whereStr = "DATETIME(end) <= DATETIME(?) AND type != 'manual' AND user_id = ?";
        String[] whereArgs = new String[]{now, String.valueOf(localUserId)};
        String orderBy = "DATETIME(start) DESC, DATETIME(end) DESC";
        String limitBy = "1";

        Cursor cursor = null;
        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", new String[]{"_id"}, whereStr, whereArgs, orderBy, limitBy);
            ArrayList<BrivaDorTimesheet> timesheets = transformTimesheetTableJSONArrayToBrivaDorEventArray(BrivaDorTimesheet.getDBQueryResultsByWalkingAllColumnsInEachRow(cursor));
            if (timesheets != null && timesheets.size() == 1) {
                latestTimesheet = timesheets.get(0);
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getLatestTimesheet - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return latestTimesheet;
    }

    /**
     * Returns the start itself when rounding is installed and the start lies after the current
     * time, giving a zero-length span instead of a negative one. Otherwise it returns the helper's
     * string for a null date.
     */
    private static String getTimesheetEnd(String startISOTimestamp) {
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        String now = dateTimeHelper.dateToISO8601String(null);

        if (RoundingService.isRoundingInstalled()) {
            Date timesheetStart = dateTimeHelper.dateObjectFromISO8601(startISOTimestamp);
            Date currentTime = dateTimeHelper.dateObjectFromISO8601(null);

            if (timesheetStart.after(currentTime)) {
                return startISOTimestamp;
            }
        }

        return now;
    }

    /**
     * Whole seconds from start to end, truncated toward zero, and negative when the end comes
     * first. Example: 09:00:00 to 17:30:00 is 30,600,000 ms, which gives 30600.
     */
    public static Integer getRegularTimesheetSeconds(String startTimestamp, String endTimestamp) {
        Date startDateTime = DateTimeHelper.getInstance().dateObjectFromISO8601(startTimestamp);
        Date endDateTime = DateTimeHelper.getInstance().dateObjectFromISO8601(endTimestamp);

        return (int) (endDateTime.getTime() - startDateTime.getTime()) / 1000; //Return number of seconds of time worked.

    }

    /**
     * Finished timesheets for one user that end at or after endDateTime, oldest first. Rows with
     * an empty end are left out because DATETIME('') is NULL.
     */
    public static ArrayList<BrivaDorTimesheet> getTimesheetsWithEndTimeAfter(Integer localUserId, Date endDateTime) {
        String whereStr = "DATETIME(end) >= DATETIME(?) AND user_id = ?";
        String[] whereArgs = new String[]{DateTimeHelper.getInstance().dateToISO8601String(endDateTime), String.valueOf(localUserId)};
        String orderBy = "DATETIME(start) ASC, DATETIME(end) ASC, _id ASC";
        String limitBy = null;

        return getTimesheetsWithQueryParameters(whereStr, whereArgs, orderBy, limitBy);
    }

    /**
     * Total seconds for several users: stored durations of finished manual timesheets plus the
     * elapsed time of regular ones. The ids are joined with commas into an IN list.
     */
    public static Integer calculateDurationForPeriod(List<Integer> localUserIdsList, String startDateString, String endDateString, List<Integer> timesheetExclusionIds, Boolean includeUnpaidJobcodeTime) {
        String userIdsString = StringUtils.join(localUserIdsList, ",");

        return calculateManualTimeForPeriod(userIdsString, startDateString, endDateString, timesheetExclusionIds, includeUnpaidJobcodeTime) +
                calculateRegularTimeForPeriod(userIdsString, startDateString, endDateString, timesheetExclusionIds, includeUnpaidJobcodeTime);
    }

    /**
     * Single-user form of the same total.
     */
    public static Integer calculateDurationForPeriod(Integer localUserId, String startDateString, String endDateString, ArrayList<Integer> timesheetExclusionIds, Boolean includeUnpaidJobcodeTime) {
        String userIdsString = String.valueOf(localUserId);

        return calculateManualTimeForPeriod(userIdsString, startDateString, endDateString, timesheetExclusionIds, includeUnpaidJobcodeTime) +
                calculateRegularTimeForPeriod(userIdsString, startDateString, endDateString, timesheetExclusionIds, includeUnpaidJobcodeTime);
    }

    /**
     * Seconds worked on startDate. If the previous day's latest regular timesheet ended on the
     * current day, the seconds from the start of startDate to that end are added. Example: a shift
     * from 22:00 to 02:00 the next day adds 7200 to that next day's total. The cross-midnight part
     * is only added when the end falls on the current day, as DateTimeHelper.isDateToday checks.
     */
    public static Integer dayTotalInSeconds(Integer localUserId, String startDate, Boolean includeUnpaidJobcodeTime) {
        Integer sum = calculateDurationForPeriod(localUserId, startDate, startDate, null, includeUnpaidJobcodeTime);

        String prevDayInSeconds = "";
        String[] whereArgs = new String[2];
        Calendar cal = Calendar.getInstance();
        Date currentDay = DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd");
        cal.setTime(currentDay);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        currentDay = cal.getTime();
        whereArgs[0] = DateTimeHelper.getInstance().stringFromDate(currentDay, "yyyy-MM-dd");
        whereArgs[1] = localUserId.toString();
        String whereClause = "(DATE(date) = DATE(?)) AND user_id = ?";
        String REGULAR_TIMESHEET_TYPE = "regular";
        whereClause += " AND type = '" + REGULAR_TIMESHEET_TYPE + "'";

        // Passing a non-null includeUnpaidJobcodeTime appends the unpaid filter to this clause.
        // The limit "1" with newest-first order picks the latest timesheet of the previous day.
        ArrayList<BrivaDorTimesheet> timesheets = getTimesheets(whereClause, whereArgs, includeUnpaidJobcodeTime, "1");
        if (timesheets != null && !timesheets.isEmpty()) {
            BrivaDorTimesheet firstTimesheet = timesheets.get(0);
            if (firstTimesheet.end != null && DateTimeHelper.isDateToday(firstTimesheet.end)) {
                Date dayStart = DateTimeHelper.getInstance().dateFromString(startDate, "yyyy-MM-dd");
                prevDayInSeconds = String.valueOf(DateTimeHelper.getSecondsBetweenDates(dayStart, firstTimesheet.end));
                sum += Long.valueOf(prevDayInSeconds).intValue();
            }
        }

        return sum;
    }

    /**
     * Builds an elapsed-time label such as "2h 05m" for each active timesheet of the user,
     * measured from its start to the helper's current time. A start in the future gives a "-"
     * prefix with absolute values. Several active rows are joined without a separator. Returns ""
     * when none exists or the query fails.
     */
    public static String getTaskTotalActionBarString(Integer localUserId) {
        String[] columns = new String[]{"start"};
        String whereStr = "active = 1 AND user_id = ?";
        StringBuilder taskTotal = new StringBuilder();
        String[] whereArgs = new String[]{String.valueOf(localUserId)};

        Cursor cursor = null;
        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", columns, whereStr, whereArgs, null);
            int clockinTimeColumnIndex = cursor.getColumnIndex("start");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String clockinDtStr = cursor.getString(clockinTimeColumnIndex);
                    HashMap<String, Integer> timeWorked;
                    timeWorked = HelperLibrary.calculateTimeWorked(DateTimeHelper.getInstance().dateObjectFromISO8601(clockinDtStr), DateTimeHelper.getInstance().dateObjectFromISO8601(null));
                    int hours = timeWorked.get("hrs");
                    int minutes = timeWorked.get("mins");
                    if (hours < 0 || minutes < 0) {
                        hours = Math.abs(hours);
                        minutes = Math.abs(minutes);
                        taskTotal.append("-");
                    }

                    taskTotal.append(hours);
                    taskTotal.append("h ");
                    // Minutes are padded to two digits, so 5 minutes appears as "05m".
                    if (minutes < 10)
                        taskTotal.append("0");
                    taskTotal.append(minutes);
                    taskTotal.append("m");
                }
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getTaskTotalActionBarString - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return taskTotal.toString();
    }

    /**
     * Selects only the matching _id values, then reloads each timesheet through the local-id
     * constructor, so callers get fully built objects and not raw rows. Returns an empty list when
     * nothing matches and null when the query throws, so callers check for both.
     */
    private static ArrayList<BrivaDorTimesheet> getTimesheetsWithQueryParameters(String whereStr, String[] whereArgs, String orderBy, String limitBy) {
        Cursor timesheetCursor = null;
        try {
            timesheetCursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", new String[]{"_id"}, whereStr, whereArgs, orderBy, limitBy);
            ArrayList<String> timesheetCursorJSONArray = BrivaDorObject.getDBQueryResultsByWalkingAllColumnsInEachRow(timesheetCursor);

            return transformTimesheetTableJSONArrayToBrivaDorEventArray(timesheetCursorJSONArray);
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - getTimesheetsWithQueryParameters - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (timesheetCursor != null) {
                timesheetCursor.close();
            }
        }

        return null;
    }


    /**
     * Each string is one result row as JSON. Rows that cannot be parsed or whose timesheet no
     * longer loads are logged and skipped, so the list can be shorter than the input. Joined
     * jobcode_name and jobcode_type values replace the constructor's defaults.
     */
    private static ArrayList<BrivaDorTimesheet> transformTimesheetTableJSONArrayToBrivaDorEventArray(ArrayList<String> timesheetTableJSONStringArray) {
        ArrayList<BrivaDorTimesheet> timesheets = new ArrayList<>();
        for (String timesheetEventJSON : timesheetTableJSONStringArray) {
            try {
                JSONObject timesheetJson = new JSONObject(timesheetEventJSON);
                BrivaDorTimesheet timesheetEvent = new BrivaDorTimesheet(BrivaDorMobile.getContext(), timesheetJson.getInt("_id"));

                if (timesheetJson.has("jobcode_name")) {
                    timesheetEvent.setJobcodeName(timesheetJson.getString("jobcode_name"));
                }

                if (timesheetJson.has("jobcode_type")) {
                    timesheetEvent.setJobcodeType(timesheetJson.getString("jobcode_type"));
                }

                timesheets.add(timesheetEvent);
            } catch (JSONException | BrivaDorTimesheetException e) {
                WLog.INSTANCE.error("BrivaDorTimesheet - transformTimesheetTableJSONArrayToBrivaDorEventArray - timesheetEventJSON: " + timesheetEventJSON + " stackTrace: \n" + Log.getStackTraceString(e));
            }
        }

        return timesheets;
    }

    /**
     * Returns SQL fragments that each start with " AND ", or "" when there is nothing to add. The
     * exclusion ids are matched against timesheet _id. When unpaid time is excluded, unpaid break
     * and unpaid time-off jobcodes are removed. Example: exclusions [5, 8] and unpaid ids [3] give
     * " AND _id NOT IN (5,8) AND jobcode_id NOT IN (3)". includeUnpaidJobCodes is unboxed, so it
     * must not be null.
     */
    private static String adjustedWhereClauseQuery(List<Integer> timesheetExclusionIds, Boolean includeUnpaidJobCodes) {
        StringBuilder sb = new StringBuilder();
        if (timesheetExclusionIds != null && timesheetExclusionIds.size() > 0) {
            sb.append(" AND _id NOT IN (");
            for (int i = 0; i < timesheetExclusionIds.size(); i++) {
                sb.append(timesheetExclusionIds.get(i));
                if (i < timesheetExclusionIds.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");
        }

        if (!includeUnpaidJobCodes) {
            List<Integer> unpaidIds = JobcodeService.INSTANCE.getIdsByTypes(JobcodeType.UNPAID_BREAK, JobcodeType.UNPAID_TIME_OFF);

            if (unpaidIds.size() > 0) {
                sb.append(" AND jobcode_id NOT IN (");
                for (int i = 0; i < unpaidIds.size(); i++) {
                    sb.append(unpaidIds.get(i));
                    if (i < unpaidIds.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append(")");
            }
        }

        return sb.toString();
    }

    /**
     * Rounds a clock-in time (for clock-in actions) or a clock-out time (for clock-out actions) by
     * the rounding settings, then checks the result against neighbouring timesheets. It returns
     * the input unchanged when rounding is not installed, any setting is missing, or the action is
     * in neither group. The check either snaps the time to the neighbour or throws
     * TimesheetInvalidException with a user-facing message.
     */
    public static String timesheetRounding(String startTimestamp, Integer localUserId, int saveTimesheetAction) throws TimesheetInvalidException {
        String filledTimestamp = startTimestamp;
        Date roundedTimestamp;
        Calendar calRoundIn = Calendar.getInstance();
        String dateFormat;
        // Only affects how times are shown in the error messages: 12-hour or 24-hour style.
        if (SettingService.INSTANCE.getTimeFormat() == 12) {
            dateFormat = "MMM d, h:mm a";
        } else {
            dateFormat = "MMM d, HH:mm";
        }

        if (RoundingService.isRoundingInstalled()) {
            Integer roundIn = SettingService.INSTANCE.getInt("rounding", "round_in");
            String roundInDirection = SettingService.INSTANCE.get("rounding", "round_in_direction");
            Double roundInMin = SettingService.INSTANCE.getDouble("rounding", "round_in_min");
            Integer roundOut = SettingService.INSTANCE.getInt("rounding", "round_out");
            String roundOutDirection = SettingService.INSTANCE.get("rounding", "round_out_direction");
            Double roundOutMin = SettingService.INSTANCE.getDouble("rounding", "round_out_min");

            if (roundIn == null || roundInDirection == null || roundInMin == null || roundOut == null || roundOutDirection == null || roundOutMin == null) {
                WLog.INSTANCE.error("Unable to load rounding settings");

            } else {
                if (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_IN || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_IN) {
                    Date startDate = DateTimeHelper.getInstance().dateObjectFromISO8601(startTimestamp);
                    // A zero instant is logged as critical, but rounding still goes ahead with it.
                    if (startDate.getTime() == 0) {
                        WLog.INSTANCE.crit("Tried to validate a timesheet rounding with a requested timestamp that had millis of '0'!");

                    }
                    calRoundIn.setTime(startDate);
                    if (roundIn == 1) {
                        // Rounds within the hour. Example: 08:53:40 with 15-minute steps gives
                        // 3220 s, up 3600 and down 2700. "nearest" chooses up because 380 < 520,
                        // so the minutes and seconds are cleared and 3600 s added, giving
                        // 09:00:00. An exact tie goes down.
                        double roundQuantSeconds = (roundInMin * 60);
                        double seconds = (calRoundIn.get(Calendar.MINUTE)) * 60 + (calRoundIn.get(Calendar.SECOND));
                        calRoundIn.set(Calendar.MINUTE, 0);
                        calRoundIn.set(Calendar.SECOND, 0);
                        //Round up or Round Down
                        double mod = seconds / roundQuantSeconds;
                        double secondsRoundedUp = roundQuantSeconds * Math.ceil(mod);
                        double secondsRoundedDown = roundQuantSeconds * Math.floor(mod);
                        //Round in Direction
                        if (roundInDirection.equalsIgnoreCase("nearest")) {
                            if ((secondsRoundedUp - seconds) < (seconds - secondsRoundedDown)) {
                                calRoundIn.add(Calendar.SECOND, (int) secondsRoundedUp);
                            } else {
                                calRoundIn.add(Calendar.SECOND, (int) secondsRoundedDown);
                            }
                        } else if (roundInDirection.equalsIgnoreCase("up")) {
                            calRoundIn.add(Calendar.SECOND, (int) secondsRoundedUp);
                        } else if (roundInDirection.equalsIgnoreCase("down")) {
                            calRoundIn.add(Calendar.SECOND, (int) secondsRoundedDown);
                        }
                    }

                    Date tempTSRoundInDate = calRoundIn.getTime();

                    // The overlap check looks at the latest finished timesheet, which
                    // getLatestTimesheet finds.
                    BrivaDorTimesheet timesheetCheck = getLatestTimesheet(localUserId);
                    if (timesheetCheck != null) {
                        double roundingAffordanceSeconds;
                        // The tolerance is the larger of the clock-in and clock-out step sizes, in
                        // seconds.
                        if (roundInMin > roundOutMin) {
                            roundingAffordanceSeconds = (roundInMin * 60);
                        } else {
                            roundingAffordanceSeconds = (roundOutMin * 60);
                        }

                        // The gap is measured from the requested, unrounded start. Example: a
                        // previous end at 08:58 with a request at 08:56 rounded down to 08:45
                        // gives 120 s, less than 900, so the start becomes 08:58. A gap of at
                        // least the tolerance throws.
                        if (timesheetCheck.getEnd().getTime() > tempTSRoundInDate.getTime()) {
                            long secondsOffset = (timesheetCheck.getEnd().getTime() - startDate.getTime()) / 1000;

                            if (secondsOffset < roundingAffordanceSeconds) {
                                WLog.INSTANCE.info("BrivaDorDataHelper - timesheetRounding - Rounding would have caused a timesheet overlap with a previous entry, adjusting clock-in time to equal the previous entry's clock out time");
                                tempTSRoundInDate = timesheetCheck.getEnd();
                            } else {
                                String shiftStart = DateTimeHelper.getInstance().stringFromDateString(DateTimeHelper.getInstance().dateToISO8601String(timesheetCheck.getStart()), "yyyy-MM-dd'T'HH:mm:ssZ", dateFormat);
                                String shiftEnd = DateTimeHelper.getInstance().stringFromDateString(DateTimeHelper.getInstance().dateToISO8601String(timesheetCheck.getEnd()), "yyyy-MM-dd'T'HH:mm:ssZ", dateFormat);
                                String errorMessage = "Oops, clock in failed! You have an existing timsheet that starts at " + shiftStart;
                                errorMessage += " and ends at " + shiftEnd;
                                errorMessage += ". The clock-in time requested is at " + startDate.toString();
                                throw new TimesheetInvalidException(errorMessage);
                            }
                        }
                    }

                    roundedTimestamp = tempTSRoundInDate;
                    filledTimestamp = DateTimeHelper.getInstance().dateToISO8601String(roundedTimestamp);

                    WLog.INSTANCE.info("Returned timestamp from rounding CLOCK IN time: " + filledTimestamp);
                } else if (saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_SWITCH_CLOCK_OUT || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_CREW_CLOCK_OUT || saveTimesheetAction == Flags.FLAG_SAVE_TIMESHEET_ACTION_LOCATION_FORCE_CLOCK_OUT) {
                    // For clock-out actions, the parameter called startTimestamp holds the
                    // requested end time.
                    Date endDate = DateTimeHelper.getInstance().dateObjectFromISO8601(startTimestamp);

                    calRoundIn.setTime(endDate);

                    if (roundOut == 1) {
                        double roundQuantSeconds = (roundOutMin * 60);
                        double seconds = (calRoundIn.get(Calendar.MINUTE) * 60) + calRoundIn.get(Calendar.SECOND);
                        calRoundIn.set(Calendar.MINUTE, 0);
                        calRoundIn.set(Calendar.SECOND, 0);
                        //Round up or Round Down
                        double mod = (seconds / roundQuantSeconds);
                        double secondsRoundedUp = roundQuantSeconds * Math.ceil(mod);
                        double secondsRoundedDown = roundQuantSeconds * Math.floor(mod);
                        //Round in Direction
                        if (roundOutDirection.equalsIgnoreCase("nearest")) {
                            if ((secondsRoundedUp - seconds) < (seconds - secondsRoundedDown)) {
                                calRoundIn.add(Calendar.SECOND, (int) secondsRoundedUp);
                            } else {
                                calRoundIn.add(Calendar.SECOND, (int) secondsRoundedDown);
                            }
                        } else if (roundOutDirection.equalsIgnoreCase("up")) {
                            calRoundIn.add(Calendar.SECOND, (int) secondsRoundedUp);
                        } else if (roundOutDirection.equalsIgnoreCase("down")) {
                            calRoundIn.add(Calendar.SECOND, (int) secondsRoundedDown);
                        }
                    }

                    Date tempTSRoundOutDate = calRoundIn.getTime();
                    // The clock-out check compares against the active timesheet's start. A rounded
                    // end earlier than that start by less than the tolerance is moved to the
                    // start, and a larger gap throws.
                    BrivaDorTimesheet timesheetCheck = getActiveTimesheet(localUserId);


                    if (timesheetCheck != null) {
                        double roundingAffordanceSeconds;
                        if (roundInMin > roundOutMin) {
                            roundingAffordanceSeconds = (roundInMin * 60);
                        } else {
                            roundingAffordanceSeconds = (roundOutMin * 60);
                        }

                        if (timesheetCheck.getStart().getTime() > tempTSRoundOutDate.getTime()) {
                            long secondsOffset = (timesheetCheck.getStart().getTime() - tempTSRoundOutDate.getTime()) / 1000;

                            if (secondsOffset < roundingAffordanceSeconds) {
                                WLog.INSTANCE.info("timesheetRounding - Rounding would have caused a clock-out prior to the clock-in for the current timesheet, adjusting clock-out time to equal the clock-in time");
                                tempTSRoundOutDate = timesheetCheck.getStart();
                            } else {
                                String currTimesheetStart = DateTimeHelper.getInstance().stringFromDateString(DateTimeHelper.getInstance().dateToISO8601String(timesheetCheck.getStart()), "yyyy-MM-dd'T'HH:mm:ssZ", dateFormat);
                                String currTimesheetEnd = DateTimeHelper.getInstance().stringFromDateString(DateTimeHelper.getInstance().dateToISO8601String(endDate), "yyyy-MM-dd'T'HH:mm:ssZ", dateFormat);
                                String errorMessage = "Oops, Clock-out date/time must be AFTER the clock-in date/time! You have an existing timesheet that starts at " + currTimesheetStart;
                                errorMessage += " and the clock-out time requested is at " + currTimesheetEnd;
                                throw new TimesheetInvalidException(errorMessage);
                            }
                        }
                    }

                    roundedTimestamp = tempTSRoundOutDate;
                    filledTimestamp = DateTimeHelper.getInstance().dateToISO8601String(roundedTimestamp);
                    WLog.INSTANCE.info("Returned timestamp from rounding CLOCK OUT time: " + filledTimestamp);
                }
            }
        }
        return filledTimestamp;
    }

    /**
     * Totals regular timesheets in two passes that share the same filters. Finished rows
     * contribute the seconds HelperLibrary computes from their start and end text. Active rows
     * contribute SQLite's current epoch seconds minus their start, so a shift open since 08:00
     * adds 9000 at 10:30. The user ids are inlined into the IN list. Errors are logged and the
     * partial sum is returned.
     */
    private static Integer calculateRegularTimeForPeriod(String userIdsString, String startDateString, String endDateString, List<Integer> timesheetExclusionIds, Boolean includeUnpaidJobcodeTime) {
        Cursor cursor = null;

        //Final summed seconds of the total time worked.
        int sum = 0;
        //Our columns
        String[] tsDurationColumn = new String[]{"duration", "start", "end"};

        //Totaling the time worked for finished regular timesheets
        String whereStr = "user_id IN (" + userIdsString + ") AND DATE(date) BETWEEN DATE(?) AND DATE(?)" + " AND active = 0";
        String[] whereArgs = new String[]{startDateString, endDateString};
        String whereClause = adjustedWhereClauseQuery(timesheetExclusionIds, includeUnpaidJobcodeTime);

        String regWhereStr = whereStr + " AND type = 'regular'";
        String finalWhereClause = regWhereStr + whereClause;
        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", tsDurationColumn, finalWhereClause, whereArgs, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String startStr = cursor.getString(cursor.getColumnIndex("start"));
                    String endStr = cursor.getString(cursor.getColumnIndex("end"));
                    HashMap<String, Integer> timeWorked;
                    timeWorked = HelperLibrary.calculateTimeWorked(DateTimeHelper.getInstance().dateObjectFromISO8601(startStr), DateTimeHelper.getInstance().dateObjectFromISO8601(endStr));
                    sum += timeWorked.get("seconds");
                }
            } else {
                sum = 0;
            }
            // The first cursor is closed before the variable is reused. The finally block only
            // closes the second one.
            cursor.close();

            //Totalling time worked for active regular timesheets
            tsDurationColumn[0] = "(strftime('%s', 'now') - strftime('%s', start)) AS duration"; //If its active, we need to get current time - the start time.
            whereStr = "user_id IN (" + userIdsString + ") AND DATE(date) BETWEEN DATE(?) AND DATE(?)" + " AND active = 1";
            whereArgs = new String[]{startDateString, endDateString};
            regWhereStr = whereStr + " AND type = 'regular'";
            finalWhereClause = regWhereStr + whereClause;

            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", tsDurationColumn, finalWhereClause, whereArgs, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int durationInSeconds = cursor.getInt(cursor.getColumnIndex("duration"));
                    sum += durationInSeconds;
                }
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - calculateRegularTimeForPeriod - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sum;
    }

    /**
     * Adds up the stored duration column of finished manual timesheets in the range, with the same
     * user and exclusion filters as the regular total. Manual rows have no start or end, so the
     * stored duration is the only source of time.
     */
    public static Integer calculateManualTimeForPeriod(String userIds, String startDateString, String endDateString, List<Integer> timesheetExclusionIds, Boolean includeUnpaidJobcodeTime) {
        Cursor cursor = null;

        //Final summed seconds of the total time worked.
        int sum = 0;
        //Our columns
        String[] tsDurationColumn = new String[]{"duration"};

        //Totaling the time worked for manual timesheets
        String whereStr = "user_id IN (" + userIds + ") AND DATE(date) BETWEEN DATE(?) AND DATE(?)" + " AND active = 0";
        String[] whereArgs = new String[]{startDateString, endDateString};
        String whereClause = adjustedWhereClauseQuery(timesheetExclusionIds, includeUnpaidJobcodeTime);

        String manWhereStr = whereStr + " AND type = 'manual'";
        String finalWhereClause = manWhereStr + whereClause;


        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).query("timesheets", tsDurationColumn, finalWhereClause, whereArgs, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int durationInSeconds = cursor.getInt(cursor.getColumnIndex("duration"));
                    sum += durationInSeconds;
                }
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - calculateManualTimeForPeriod - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sum;
    }

    /**
     * Counts distinct date values, so two timesheets on one day and one on another give 2. BETWEEN
     * compares text, so startDate and endDate must use the stored yyyy-MM-dd form.
     */
    public static int calculateNumberOfWorkingDaysInPeriod(Integer localUserId, String startDate, String endDate) {
        String query = "SELECT COUNT(DISTINCT(date)) as count FROM timesheets WHERE user_id = ? AND date BETWEEN ? AND ?";
        String[] whereArgs = new String[]{String.valueOf(localUserId), startDate, endDate};
        int days = 0;

        Cursor cursor = null;
        try {
            cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, whereArgs);
            if (cursor.moveToNext()) {
                days = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception ex) {
            WLog.INSTANCE.error("BrivaDorTimesheet - calculateManualTimeForPeriod - stackTrace: \n" + Log.getStackTraceString(ex));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return days;
    }

    /**
     * Clears a remote clock-in that is no longer in effect: when the flag is set but the user is
     * off the clock, it deletes locations recorded since the remote clock-in, resets the flag, and
     * returns false. Otherwise it returns true only when the flag is set and the active timesheet
     * was created by someone else.
     */
    public static boolean needsToConfirmRemoteClockin() {

        if (!isUserOnTheClock(UserService.getLoggedInUserId()) && PreferenceService.INSTANCE.isRemoteClockIn()) {
            Date startDate = new Date(Long.parseLong(PreferenceService.INSTANCE.get("remote_clockin")));
            Date endDate = new Date(System.currentTimeMillis());
            TimeDatabase.Companion.getGeolocationDao().deleteLocationsInDateRange(startDate, endDate);
            PreferenceService.INSTANCE.setIsRemoteClockIn(false);
            return false;
        }
        return PreferenceService.INSTANCE.isRemoteClockIn() && activeTimsheetWasCreatedByManager();
    }

    /**
     * A missing creator counts as someone else. The user is checked to be on the clock first, so
     * the active timesheet lookup that follows is expected to find a row.
     */
    public static boolean activeTimsheetWasCreatedByManager() {
        if (!isUserOnTheClock(UserService.getLoggedInUserId())) {
            return false;
        }
        BrivaDorTimesheet activeTimesheet = getActiveTimesheet(UserService.getLoggedInUserId());
        Integer createdById = activeTimesheet.getCreatedByUserId();
        return createdById == null || createdById != UserService.getLoggedInUserId();
    }

    /**
     * Shows the remote clock-in prompt with the active timesheet's start time: as a dialog when
     * the app is visible, otherwise as a system notification. Nothing happens without a current
     * activity. The analytics screen event is recorded before either path.
     */
    public static void showRemoteClockIn() {
        Activity activeActivity = BrivaDorMobile.getActivity();
        if (activeActivity == null) {
            return;
        }

        final String clockinTime = getFormattedStartTimeOfActiveTimesheet();
        AnalyticsEngine.Companion.getShared().trackScreen(AnalyticsLabel.REMOTECLOCKIN_SHOWN, "general", "remote_clock_in");

        if (BrivaDorMobile.isVisible()) {
            // Android requires dialogs to be created on the main thread, so the dialog is posted
            // with runOnUiThread.
            activeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialogHelper().createRemoteClockinAlertDialog(BrivaDorMobile.getActivity(), clockinTime);
                }
            });
        } else {
            String formattedStartTime = getFormattedStartTimeOfActiveTimesheet();
            NotificationHelper.postNotificationForRemoteClockIn(BrivaDorMobile.getContext(), formattedStartTime);
        }

    }

    /**
     * Returns the active timesheet's start as a time only, "h:mma" in 12-hour mode (9:05 becomes
     * "9:05AM" in an English locale) or "HH:mm" otherwise (09:05). Returns "" when the logged-in
     * user is not on the clock.
     */
    public static String getFormattedStartTimeOfActiveTimesheet() {
        if (!BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())) {
            return "";
        }

        BrivaDorTimesheet activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId());
        return DateTimeHelper.getInstance().stringFromDateString(activeTimesheet.getStartString(), "yyyy-MM-dd'T'HH:mm:ssZ", (SettingService.INSTANCE.getTimeFormat() == 12 ? "h:mma" : "HH:mm"));
    }
}
