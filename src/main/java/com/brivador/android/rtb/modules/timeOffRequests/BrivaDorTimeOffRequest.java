/*
 * Models a time off request kept in a local SQLite table and tied to its server (BrivaDor) id
 * through a mapping row. An object is built either from a local row, by local id, or from API
 * JSON; the JSON path turns the server ids for user, jobcode, entries and notes into local ids,
 * and the user, jobcode, entry and note setters turn them back into server ids inside the raw API
 * JSON held by the base class. save inserts or updates the row, records the id mapping, and then
 * links entries through time_off_mapping and notes through note mappings. Static helpers list a
 * user's requests, sum future entry durations, and purge old requests together with their link
 * rows.
 */
package com.brivador.android.rtb.modules.timeOffRequests;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.database.MappingDao;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.rtb.modules.database.TimeDatabase;
import com.brivador.android.rtb.modules.notes.BrivaDorNote;
import com.brivador.android.rtb.modules.notes.BrivaDorNoteException;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A time off request kept locally under its own id and mapped to its BrivaDor id. Setters keep the
 * API JSON in step with the fields.
 */
public class BrivaDorTimeOffRequest extends BrivaDorObject<Integer> {

	/**
	 * Local user id, not the BrivaDor id; setUserId writes the BrivaDor counterpart into the JSON.
	 */
	private Integer userId;
	/**
	 * Local jobcode id; the JSON holds the BrivaDor jobcode id instead.
	 */
	private Integer jobcodeId;
	private String status;
	/**
	 * Entries loaded for this request. On save, each entry whose request id is null or 0 gets a
	 * row in time_off_mapping.
	 */
	private List<BrivaDorTimeOffEntry> entries = new ArrayList();
	/**
	 * Notes in stored order. getNotesFor treats the first note as the requestor's and the last as
	 * the approver's.
	 */
	private List<BrivaDorNote> notes = new ArrayList();
	/**
	 * Taken as is from total_duration; nothing here computes it from the entries.
	 */
	private Integer totalDuration;
	private Date startDate;
	private Date endDate;
	private Date cTime;
	/**
	 * Kept as "1"/"0" in the row and as a JSON boolean in the API object; delete only clears this
	 * flag.
	 */
	private boolean active;
	private boolean allEntriesLocked;

	public static final String TABLE_NAME = "time_off_requests";
	public static final String TIME_OFF_MAPPING_TABLE_NAME = "time_off_mapping";
	public static final String END_POINT_NAME = "time_off_requests";
	/**
	 * Must list the same eleven columns, in the same order, as the values string built by
	 * getValuesInsertStatement.
	 */
	public static final String COLUMN_INSERT = "user_id, jobcode_id, status, active, start_date, end_date, all_entries_locked, total_duration, json_object, ctime, mtime";
	/**
	 * Flags and dates are TEXT. prepForUpsert writes flags as "1"/"0", day dates as yyyy-MM-dd and
	 * ctime/mtime as ISO 8601 strings.
	 */
	public static final String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, user_id INTEGER NOT NULL, jobcode_id INTEGER NOT NULL, status TEXT NOT NULL, active TEXT NOT NULL, start_date TEXT NOT NULL, end_date TEXT NOT NULL, all_entries_locked TEXT NOT NULL, total_duration INTEGER NOT NULL, json_object TEXT NOT NULL, ctime TEXT NOT NULL, mtime TEXT NOT NULL)";
	/**
	 * Link table with one row per request–entry pair, both sides holding local ids. The cleanup
	 * and duration queries join through it.
	 */
	public static final String CREATE_TIME_OFF_MAPPING_TABLE_QUERY = "CREATE TABLE " + TIME_OFF_MAPPING_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, local_request_id INTEGER NOT NULL, local_entry_id INTEGER NOT NULL, FOREIGN KEY (local_request_id) REFERENCES " + TABLE_NAME + "(_id), FOREIGN KEY (local_entry_id) REFERENCES time_off_entries(_id))";

	// CONSTRUCTORS --------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------

	/**
	 * Creates an empty BrivaDorTimeOffRequest object.
	 *
	 * @param context
	 */
	public BrivaDorTimeOffRequest(Context context) {
		super(context, TABLE_NAME);
	}

	/**
	 * This can be used to create an object from a local database record
	 *
	 * @param context (Context)
	 * @param localId (Integer)
	 * @throws BrivaDorTimeOffRequestException
	 */
	public BrivaDorTimeOffRequest(Context context, Integer localId) throws BrivaDorTimeOffRequestException {
		super(context, TABLE_NAME);

		// Returns the row as column-name-to-text pairs, or null when no row has this local id.
		HashMap<String, String> record = super.getWithLocalId(localId);

		if (record == null) {
			TLog.error("No local record found with local id: " + localId);
			throw new BrivaDorTimeOffRequestException("No local record found with local id: " + localId);
		} else {

			// Fields are filled through the setters, so the API JSON is rebuilt from local ids
			// mapped back to BrivaDor ids; this constructor does not read the json_object column.
			// parseInt throws an unchecked NumberFormatException on a null or non-numeric value.
			setUserId(Integer.parseInt(record.get("user_id")));
			setJobcodeId(Integer.parseInt(record.get("jobcode_id")));
			setTotalDuration(Integer.parseInt(record.get("total_duration")));
			setStatus(record.get("status"));
			// booleans are stored as "1"/"0"
			setActive("1".equals(record.get("active")) || Boolean.valueOf(record.get("active")));
			// As with active, "1" or "true" in any case reads as true; null or any other text
			// reads as false.
			setAllEntriesLocked("1".equals(record.get("all_entries_locked")) || Boolean.valueOf(record.get("all_entries_locked")));
			// Day-only dates in the same yyyy-MM-dd form that prepForUpsert writes.
			setStartDate(DateTimeHelper.getInstance().dateFromString(record.get("start_date"), "yyyy-MM-dd"));
			setEndDate(DateTimeHelper.getInstance().dateFromString(record.get("end_date"), "yyyy-MM-dd"));
			// Only ctime is read back here; this constructor does not set mtime from the row.
			setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(record.get("ctime")));

			// Entries and notes are loaded from their own tables by this request's local id, so
			// each object costs more queries.
			setEntries(BrivaDorTimeOffEntry.getTimeOffEntries(localId, true));
			setNotes(BrivaDorNote.getNotes(BrivaDorTimeOffRequest.TABLE_NAME, localId, false));
		}
	}

	/**
	 * This can be used to create an object from a JsonObject string
	 *
	 * @param context             (Context)
	 * @param apiJSONObjectString (String)
	 * @throws BrivaDorTimeOffRequestException
	 */
	public BrivaDorTimeOffRequest(Context context, String apiJSONObjectString) throws BrivaDorTimeOffRequestException {
		super(context, TABLE_NAME);

		// Every key must be present, even when its value is an empty array. The first missing key
		// found aborts construction.
		Set<String> requiredFields = new HashSet<>(Arrays.asList("id", "user_id", "jobcode_id", "total_duration", "start_date", "end_date", "all_entries_locked", "status", "active", "time_off_request_entries", "time_off_request_notes", "created", "last_modified"));
		// check for required fields
		try {
			JSONObject jsonObject = new JSONObject(apiJSONObjectString);

			// The set has no fixed order, so when several keys are missing, the one named in the
			// error can vary.
			for (String fieldName : requiredFields) {
				if (!jsonObject.has(fieldName)) {
					TLog.error("BrivaDorTimeOffEntry - Constructor - Not all required fields are present (" + fieldName + ").");
					throw new BrivaDorTimeOffRequestException("Required field missing: " + fieldName);
				}
			}

			// Set before the setters below, since each of them writes its property into this raw
			// API object.
			setRawApiJSONObject(jsonObject);

			setBrivadorId(jsonObject.getInt("id"));
			setStatus(jsonObject.getString("status"));
			setActive(jsonObject.getBoolean("active"));
			setAllEntriesLocked(jsonObject.getBoolean("all_entries_locked"));
			setTotalDuration(jsonObject.getInt("total_duration"));
			setStartDate(DateTimeHelper.getInstance().dateFromString(jsonObject.getString("start_date"), "yyyy-MM-dd"));
			setEndDate(DateTimeHelper.getInstance().dateFromString(jsonObject.getString("end_date"), "yyyy-MM-dd"));
			setCTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jsonObject.getString("created")));
			setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(jsonObject.getString("last_modified")));

			// The user must already be stored locally. A null mapping means no local user, and the
			// whole request is rejected.
			Integer userId = TimeDatabase.Companion.getUserDao().getLocalIdForApiId(jsonObject.getInt("user_id"));

			if (userId == null) {
				throw new BrivaDorTimeOffRequestException("Unable to create TimeOffRequest object; no valid local user id found.");
			} else {
				setUserId(userId);
			}

			// Jobcodes resolve through the generic BrivaDor-to-local mapping; an unmapped jobcode
			// rejects the request.
			Integer jobcodeId = getDbHelper().getLocalIdFromTsId("jobcodes", jsonObject.getLong("jobcode_id"));

			if (jobcodeId == null) {
				throw new BrivaDorTimeOffRequestException("Unable to create TimeOffRequest object; no valid local jobcode id found.");
			} else {
				setJobcodeId(jobcodeId);
			}

			// Example: if BrivaDor id 42 was saved earlier as local row 7, localId becomes 7 and
			// save updates that row. On first arrival the lookup is null, localId becomes 0, and
			// save inserts.
			Integer localId = getDbHelper().getLocalIdFromTsId(TABLE_NAME, jsonObject.getInt("id"));
			setLocalId(localId == null ? 0 : localId);

			List<BrivaDorTimeOffEntry> entries = new ArrayList();
			JSONArray jsonArray = jsonObject.getJSONArray("time_off_request_entries");
			for (int i = 0; i < jsonArray.length(); i++) {
				Integer localEntryId;
				BrivaDorTimeOffEntry timeOffEntry;
				try {
					// Each array item must be an Integer BrivaDor id. The entry must already be
					// stored locally: one entry that cannot be loaded rejects the whole request.
					localEntryId = getDbHelper().getLocalIdFromTsId("time_off_entries", (Integer) jsonArray.get(i));
					timeOffEntry = new BrivaDorTimeOffEntry(context, localEntryId);
					entries.add(timeOffEntry);
				} catch (BrivaDorTimeOffEntryException e) {
					throw new BrivaDorTimeOffRequestException("Unable to find time off entry with BrivaDor id: " + jsonArray.get(i));
				}
			}
			// Goes through the setter so the JSON entry list is rebuilt from the loaded entries'
			// BrivaDor ids.
			setEntries(entries);

			if (jsonObject.has("time_off_request_notes")) {
				List<BrivaDorNote> notes = new ArrayList();
				jsonArray = jsonObject.getJSONArray("time_off_request_notes");
				for (int i = 0; i < jsonArray.length(); i++) {
					int localNoteId;
					BrivaDorNote timeOffNote;
					try {
						// Unlike entries, a missing note mapping is caught here before a note is
						// loaded. The exception thrown below is not caught by the note catch, so
						// it leaves the constructor directly.
						Integer mappedNoteId = getDbHelper().getLocalIdFromTsId("notes", (Integer) jsonArray.get(i));
						if (mappedNoteId == null) {
							throw new BrivaDorTimeOffRequestException("Unable to find note with BrivaDor id: " + jsonArray.get(i));
						}
						localNoteId = mappedNoteId;
						timeOffNote = new BrivaDorNote(context, localNoteId);
						notes.add(timeOffNote);
					} catch (BrivaDorNoteException e) {
						throw new BrivaDorTimeOffRequestException("Unable to find note with BrivaDor id: " + jsonArray.get(i));
					}
				}
				setNotes(notes);
			}
		} catch (JSONException e) {
			TLog.error("BrivaDorTimeOffEntry - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
			throw new BrivaDorTimeOffRequestException("JSONException encountered when creating BrivaDorTimeOffEntry: " + e.getMessage());
		}

	}

	// OVERRIDDEN GETTTERS AND SETTERS
	// --------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------

	@Override
	public BrivaDorObject setMTime(Date mTime) {
		return super.setMTime(mTime);
	}

	// OVERRIDDEN METHODS --------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------

	@Override
	public JSONObject toTableJSON() {
		return null;
	}

	@Override
	public long save() throws BrivaDorTimeOffRequestException {
		// A request with neither a local nor a BrivaDor id was made on the device. Saving it is
		// refused, so new requests must be POSTed to the server, and only server copies are stored
		// here.
		if (getLocalId() == 0 && getBrivadorId() == 0) {
			throw new BrivaDorTimeOffRequestException("We do not have PTO validation logic on device. You are not allowed to create new requests and must perform a POST request instead.");
		}

		// Stays -1 when the insert or update fails. The catch below logs and swallows every
		// exception raised inside the try, so only the refusal above reaches the caller as an
		// exception. Callers must check for -1, and a failure after the row is written still
		// returns that row's id.
		long newRecordId = -1;

		try {
			// A request from the server not yet stored locally has local id 0 (set when parsed)
			// but a BrivaDor id, so it is inserted.
			if (getLocalId() <= 0) {

				// Reads the raw API JSON for json_object, so the setters must have filled it.
				ContentValues values = prepForUpsert();
				newRecordId = getDbHelper().insert(TABLE_NAME, values);

				if (newRecordId == -1) {
					TLog.error("Failed to insert new TimeOffRequest object: " + toString());
					throw new BrivaDorTimeOffEntryException("Failed to insert new TimeOffRequest object");
				} else {
					// This BrivaDor-to-local mapping is what getLocalIdFromTsId reads. The next
					// time the same request arrives from the API it gets this local id and is
					// updated rather than inserted again.
					getDbHelper().createMapping(TABLE_NAME, getBrivadorId(), (int) newRecordId);
					// Set before the link updates below, because both use getLocalId for the
					// request side.
					setLocalId((int) newRecordId);

					TLog.debug("Sync - created new entry in table (" + TABLE_NAME + ") with id " + newRecordId + " and mapped it to BrivaDor id " + getBrivadorId());

					updateTimeOffMappings();
					updateNoteMappings();
				}
			} else {
				// update existing
				String whereClause = "_id = ?";
				ContentValues values = prepForUpsert();
				String[] whereArgs = {String.valueOf(getLocalId())};

				int count = getDbHelper().update(TABLE_NAME, values, whereClause, whereArgs);

				// A count of 0 means no row has this local id, so nothing was written.
				if (count <= 0) {
					TLog.error("Unable to update entry in table (" + TABLE_NAME + ") with local id -1 and BrivaDor id of " + getBrivadorId());
					throw new BrivaDorTimeOffEntryException("Unable to update entry in table (" + TABLE_NAME + ") with local id -1 and BrivaDor id of " + getBrivadorId());
				}

				// On update the returned value is the existing local id, so callers get the row id
				// from either path.
				newRecordId = getLocalId();

				TLog.debug("BrivaDorTimeOffRequest - edited entry in table (" + TABLE_NAME + ") with local id " + newRecordId + " and BrivaDor id of " + getBrivadorId());

				// Runs on every update, so entries and notes added since the last save also get
				// linked.
				updateTimeOffMappings();
				updateNoteMappings();
			}
		} catch (Exception e) {
			TLog.error("BrivaDorTimeOffEntry - save - stacktrace: \n" + Log.getStackTraceString(e));
		}

		return newRecordId;
	}

	public long upsert() throws BrivaDorTimeOffRequestException {
		// Same as save, including its -1 result on failure.
		return save();
	}

	@Override
	public BrivaDorTimeOffRequest delete() {
		setActive(false);

		return this;
	}

	@Override
	public String toString() {
		return "BrivaDorTimeOffRequest{" +
				"userId='" + userId + '\'' +
				", jobcodeId='" + jobcodeId + '\'' +
				", status='" + status + '\'' +
				", entries='" + entries.toString() + '\'' +
				", totalDuration='" + totalDuration + '\'' +
				", startDate='" + startDate + '\'' +
				", endDate='" + endDate + '\'' +
				", cTime='" + cTime + '\'' +
				", active='" + active + '\'' +
				", allEntriesLocked='" + allEntriesLocked + '\'' +
				'}';
	}

	@Override
	public ContentValues prepForUpsert() {
		// Keys match the column names in CREATE_TABLE_QUERY. The values are shared by both the
		// insert and the update path of save.
		ContentValues values = new ContentValues();
		values.put("user_id", getUserId());
		values.put("jobcode_id", getJobcodeId());
		values.put("status", getStatus());
		// "1"/"0" is the form that the local-id constructor and the active filters in the queries
		// compare against.
		values.put("active", getActive() ? "1" : "0");
		values.put("start_date", DateTimeHelper.getInstance().stringFromDate(getStartDate(), "yyyy-MM-dd"));
		values.put("end_date", DateTimeHelper.getInstance().stringFromDate(getEndDate(), "yyyy-MM-dd"));
		values.put("all_entries_locked", getAllEntriesLocked() ? "1" : "0");
		values.put("total_duration", getTotalDuration());
		// The stored JSON is the API form, with BrivaDor ids for user, jobcode, entries and notes,
		// not local ids.
		values.put("json_object", getRawApiJSONObject().toString());
		values.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(getCTime()));
		values.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()));

		return values;
	}

	@Override
	public String getValuesInsertStatement() {
		// Each value goes through sqlEscapeString, which wraps it in single quotes and doubles any
		// quote inside, so numbers are written as quoted text too. For example, a status of it's
		// becomes 'it''s'. Null user, jobcode or duration fields throw here because toString is
		// called on them.
		String values = "";

		values += DatabaseUtils.sqlEscapeString(getUserId().toString()) + ",";
		values += DatabaseUtils.sqlEscapeString(getJobcodeId().toString()) + ",";
		values += DatabaseUtils.sqlEscapeString(getStatus()) + ",";
		values += DatabaseUtils.sqlEscapeString(getActive() ? "1" : "0") + ",";
		values += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().stringFromDate(getStartDate(), "yyyy-MM-dd")) + ",";
		values += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().stringFromDate(getEndDate(), "yyyy-MM-dd")) + ",";
		values += DatabaseUtils.sqlEscapeString(getAllEntriesLocked() ? "1" : "0") + ",";
		values += DatabaseUtils.sqlEscapeString(getTotalDuration().toString()) + ",";
		values += DatabaseUtils.sqlEscapeString(getRawApiJSONObject().toString()) + ",";
		values += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getCTime())) + ",";
		values += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getMTime()));

		return values;
	}

	// CLASS METHODS -------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------

	private void updateTimeOffMappings() {
		// An entry reporting a nonzero request id is skipped, whichever request that id names;
		// only entries reporting none get a new link row.
		for (BrivaDorTimeOffEntry entry : getEntries()) {
			if (entry.getRequestId() == null || entry.getRequestId() == 0) {
				addTimeOffMapping(entry.getLocalId());
			}
		}
	}

	private void updateNoteMappings() {
		for (BrivaDorNote note : getNotes()) {
			// Checks the exact table, request and note triple first, so saving again does not add
			// a second link for the same note.
			if (!BrivaDorNote.hasMappedNote(TABLE_NAME, getLocalId(), note.getLocalId())) {
				BrivaDorNote.addNoteMapping(TABLE_NAME, getLocalId(), note.getLocalId());
			}
		}
	}

	/**
	 * Needs the request's local id to be set already. A failed insert is only logged; no exception
	 * or return value tells the caller.
	 */
	public void addTimeOffMapping(int localEntryId){
		ContentValues insertValues = new ContentValues();
		insertValues.put("local_entry_id", localEntryId);
		insertValues.put("local_request_id", getLocalId());
		Integer id = getDbHelper().insert(TIME_OFF_MAPPING_TABLE_NAME, insertValues).intValue();
		if (id == -1) {
			TLog.error("Unable to add time off mapping for localTimeOffEntryId " + localEntryId + " and localTimeOffRequestId " + getLocalId());
		} else {
			TLog.info("Successfully saved time off mapping for localTimeOffEntryId " + localEntryId + " and localTimeOffRequestId " + getLocalId());
		}
	}

	/**
	 * The first note is the requestor's and the last is the approver's, so with one note both
	 * cases return the same text. An empty list or any other type returns "".
	 */
	public String getNotesFor(BrivaDorNote.NotesType whoFor) {
		if(notes.size() >= 1){
			if(whoFor == BrivaDorNote.NotesType.REQUESTOR){
				return notes.get(0).getNote();
			} else if(whoFor == BrivaDorNote.NotesType.APPROVER){
				return notes.get(notes.size() - 1).getNote();
			}
		}

		return "";
	}

	/**
	 * Builds the WHERE clause step by step and adds each argument in the same order as its
	 * placeholder. Example: onlyActive true and includeCanceled false give "user_id = ?  AND
	 * active = ? AND status != ?" with arguments [id, "1", "canceled"].
	 */
	public static List<BrivaDorTimeOffRequest> getTimeOffRequests(int localUserId, boolean onlyActive, boolean includeCanceled, boolean sortByStartDate) {
		List<BrivaDorTimeOffRequest> result = new ArrayList<>();
		String[] tableColumns = {"_id"};
		String whereClause;
		// Earliest start date first, or otherwise the most recently modified first.
		String orderBy = sortByStartDate ? "start_date ASC" : "mtime DESC";

		List<String> whereArgsList = new ArrayList<>();

		whereArgsList.add(String.valueOf(localUserId));

		whereClause = "user_id = ? ";

		if (onlyActive) {
			whereClause += " AND active = ?";
			whereArgsList.add("1");
		}

		if (!includeCanceled) {
			whereClause += " AND status != ?";
			whereArgsList.add("canceled");
		}

		Cursor rs = null;

		try {
			String[] whereArgs = new String[whereArgsList.size()];
			whereArgs = whereArgsList.toArray(whereArgs);

			rs = BrivaDorDbHandler.getInstance().query(TABLE_NAME, tableColumns, whereClause, whereArgs, orderBy);

			while (rs.moveToNext()) {
				// Each row is fully reloaded through the local-id constructor, including its
				// entries and notes. An exception on any row ends the loop, and the rows loaded so
				// far are returned.
				result.add(new BrivaDorTimeOffRequest(BrivaDorMobile.getContext(), rs.getInt(rs.getColumnIndex("_id"))));
			}
		} catch (Exception e) {
			TLog.error("Exception occurred attempting to query the database!");
			TLog.error("BrivaDorJobcode - getJobcodesByType - stackTrace: \n" + Log.getStackTraceString(e));
		} finally {
			if (rs != null) {
				rs.close();
			}
		}

		return result;
	}

	/**
	 * Removes requests last modified three or more months ago that have at least one linked entry
	 * dated on or before that day. Requests with no linked entries never match the joins and are
	 * kept. Link rows go first, then the request row, then its BrivaDor id mapping.
	 */
	public static void cleanUpTimeOffRequests() {
		DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();

		Calendar threeMonthsAgoCal = Calendar.getInstance();
		// Calendar clamps the day of month when the earlier month is shorter, so the cutoff stays
		// a valid date.
		threeMonthsAgoCal.add(Calendar.MONTH, -3);

		// Full timestamp for comparing against the request's mtime; the next line cuts the same
		// instant down to a yyyy-MM-dd day for comparing entry dates.
		String threeMonthsAgo = dateTimeHelper.dateToISO8601String(threeMonthsAgoCal.getTime());
		String todayFormatted = dateTimeHelper.stringFromDateString(threeMonthsAgo, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
		Cursor cursor = null;
		// DISTINCT is needed because a request linked to several qualifying entries would
		// otherwise come back once per entry and be deleted repeatedly.
		String whereClause = "SELECT DISTINCT(tor._id) " +
				"FROM " + TABLE_NAME + " tor " +
				"JOIN " + TIME_OFF_MAPPING_TABLE_NAME + " tom ON (tom.local_request_id = tor._id) " +
				"JOIN time_off_entries toe ON (tom.local_entry_id = toe._id) " +
				"WHERE DATETIME(tor.mtime) <= DATETIME(?) " +
				"AND DATE(toe.date) <= DATE(?)";
		String[] whereArgs = {
				threeMonthsAgo,
				todayFormatted
		};

		try {
			cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(whereClause, whereArgs);

			if (cursor.getCount() > 0) {
				TLog.debug("[Database Cleanup] Deleting " + cursor.getCount() + " " + TABLE_NAME + " records...");

				while (cursor.moveToNext()) {
					// Kept as text, since it is only passed on as a where argument.
					String localRequestId = cursor.getString(cursor.getColumnIndex("_id"));

					// delete mappings
					BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete(TIME_OFF_MAPPING_TABLE_NAME, "local_request_id = ?", new String[]{localRequestId});

					// delete request
					BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete(TABLE_NAME, "_id = ?", new String[]{localRequestId});

					// delete other mappings
					BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).delete("mapping", "local_tablename = ? AND local_id = ?", new String[]{TABLE_NAME, localRequestId});
				}

				TLog.debug("[Database Cleanup] Finished " + TABLE_NAME + " cleanup");
			}

		} catch (Exception e) {
			TLog.error("Exception occurred attempting to query the database!: \n" + Log.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Runs even when the query above failed, because it sits outside the try. By this point
		// the link rows of the deleted requests are already gone.
		BrivaDorTimeOffEntry.cleanUpTimeOffEntries();
	}

	public static int getTotalFutureEntriesDuration(int localUserId, int localJobcodeId) {
		// Sums the durations of active entries for this jobcode, dated today or later, across all
		// requests linked to this user. Example: two linked future entries of 3600 and 1800 give
		// 5400. Entries linked to no request are not counted, and the request's own status and
		// active flag are not checked. SQLite's DATE() with no argument is the current date in
		// UTC.
		String whereClause = "SELECT SUM(toe.duration) AS duration " +
				" FROM " + TABLE_NAME + " tor " +
				"JOIN " + TIME_OFF_MAPPING_TABLE_NAME + " tom ON (tom.local_request_id = tor._id) " +
				"JOIN time_off_entries toe ON (tom.local_entry_id = toe._id) " +
				"WHERE toe.jobcode_id = ? " +
				"AND toe.active = '1' " +
				"AND tor.user_id = ? " +
				"AND DATETIME(toe.date) >= DATE()";

		String[] whereArgs = {
				String.valueOf(localJobcodeId),
				String.valueOf(localUserId)
		};

		Cursor cursor = null;

		try {
			cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(whereClause, whereArgs);

			// An aggregate query returns one row, so moveToNext moves onto it.
			if (cursor.getCount() > 0 && cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("duration"));

			}
		} catch (Exception e) {
			TLog.error("Exception occurred attempting to query the database!: \n" + Log.getStackTraceString(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Also returned when the query throws.
		return 0;
	}

	// SETTERS -------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------

	/**
	 * Sets status
	 *
	 * @param status
	 * @return this
	 */

	public BrivaDorTimeOffRequest setStatus(String status) {
		this.status = status;
		// Stored in the JSON as is, with no id mapping.
		setApiJSONObjectProperty("status", status);

		return this;
	}

	/**
	 * Sets userId
	 *
	 * @param userId
	 * @return this
	 */

	public BrivaDorTimeOffRequest setUserId(Integer userId) {
		this.userId = userId;
		// The field holds the local id while the JSON holds the server id found through the user
		// DAO.
		setApiJSONObjectProperty("user_id", TimeDatabase.Companion.getUserDao().getApiIdForLocalId(userId));

		return this;
	}

	/**
	 * Sets jobcodeId
	 *
	 * @param jobcodeId
	 * @return this
	 */

	public BrivaDorTimeOffRequest setJobcodeId(Integer jobcodeId) {
		this.jobcodeId = jobcodeId;
		// Same split as user_id: local id in the field, BrivaDor id in the JSON.
		setApiJSONObjectProperty("jobcode_id", MappingDao.INSTANCE.getBrivaDorIdForLocalId(jobcodeId, "jobcodes"));

		return this;
	}

	/**
	 * Sets entries
	 *
	 * @param entries
	 * @return this
	 */

	public BrivaDorTimeOffRequest setEntries(List<BrivaDorTimeOffEntry> entries) {
		this.entries = entries;

		JSONArray entryApiIds = new JSONArray();
		for (BrivaDorTimeOffEntry entry : entries) {
			// The JSON lists BrivaDor ids, so entries should already carry one.
			entryApiIds.put(entry.getBrivadorId());
		}

		// Replaces the whole JSON array, so it always matches the list just set.
		setApiJSONObjectProperty("time_off_request_entries", entryApiIds);

		return this;
	}

	/**
	 * Sets notes
	 *
	 * @param notes
	 * @return this
	 */

	public BrivaDorTimeOffRequest setNotes(List<BrivaDorNote> notes) {
		this.notes = notes;

		JSONArray noteIds = new JSONArray();
		for (BrivaDorNote note : notes) {
			// Same form as entries: the JSON lists the notes' BrivaDor ids, not their local ids.
			noteIds.put(note.getBrivadorId());
		}

		setApiJSONObjectProperty("time_off_request_notes", noteIds);

		return this;
	}

	/**
	 * Sets totalDuration
	 *
	 * @param totalDuration
	 * @return this
	 */

	public BrivaDorTimeOffRequest setTotalDuration(Integer totalDuration) {
		this.totalDuration = totalDuration;
		// Written to the JSON unchanged.
		setApiJSONObjectProperty("total_duration", totalDuration);

		return this;
	}

	/**
	 * Sets startDate
	 *
	 * @param startDate
	 * @return this
	 */

	public BrivaDorTimeOffRequest setStartDate(Date startDate) {
		// Unlike most setters, this does not touch the JSON, so the raw object keeps whatever
		// start_date it was built with. The same holds for endDate and cTime.
		this.startDate = startDate;

		return this;
	}

	/**
	 * Sets endDate
	 *
	 * @param endDate
	 * @return this
	 */

	public BrivaDorTimeOffRequest setEndDate(Date endDate) {
		this.endDate = endDate;

		return this;
	}

	/**
	 * Sets cTime
	 *
	 * @param cTime
	 * @return this
	 */

	public BrivaDorTimeOffRequest setCTime(Date cTime) {
		this.cTime = cTime;

		return this;
	}

	/**
	 * Sets active
	 *
	 * @param active
	 * @return this
	 */

	public BrivaDorTimeOffRequest setActive(boolean active) {
		this.active = active;
		// Written as a JSON boolean, while prepForUpsert stores "1"/"0" in the row.
		setApiJSONObjectProperty("active", active);

		return this;
	}

	/**
	 * Sets allEntriesLocked
	 *
	 * @param allEntriesLocked
	 * @return this
	 */

	public BrivaDorTimeOffRequest setAllEntriesLocked(boolean allEntriesLocked) {
		this.allEntriesLocked = allEntriesLocked;
		setApiJSONObjectProperty("all_entries_locked", allEntriesLocked);

		return this;
	}

	// GETTERS -------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------

	/**
	 * Accesses active
	 *
	 * @return active
	 */

	public boolean getActive() {
		return active;
	}

	/**
	 * Accesses allEntriesLocked
	 *
	 * @return allEntriesLocked
	 */

	public boolean getAllEntriesLocked() {
		return allEntriesLocked;
	}

	/**
	 * Accesses cTime
	 *
	 * @return cTime
	 */

	public Date getCTime() {
		return cTime;
	}

	/**
	 * Accesses endDate
	 *
	 * @return endDate
	 */

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Accesses entries
	 *
	 * @return entries
	 */

	public List<BrivaDorTimeOffEntry> getEntries() {
		// Returns the list itself, so adding to it does not update the JSON id list; setEntries
		// does that.
		return entries;
	}

	/**
	 * Accesses jobcodeId
	 *
	 * @return jobcodeId
	 */

	public Integer getJobcodeId() {
		return jobcodeId;
	}

	/**
	 * Accesses notes
	 *
	 * @return notes
	 */

	public List<BrivaDorNote> getNotes() {
		// Returns the list itself; changes made through it skip the JSON note ids until setNotes
		// is called.
		return notes;
	}

	/**
	 * Accesses startDate
	 *
	 * @return startDate
	 */

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Accesses status
	 *
	 * @return status
	 */

	public String getStatus() {
		return status;
	}

	/**
	 * Accesses totalDuration
	 *
	 * @return totalDuration
	 */

	public Integer getTotalDuration() {
		// May be null on an object that was never filled; getValuesInsertStatement calls toString
		// on it.
		return totalDuration;
	}

	/**
	 * Accesses userId
	 *
	 * @return userId
	 */

	public Integer getUserId() {
		// Local user id, which getTimeOffRequests filters on through the user_id column.
		return userId;
	}

}
