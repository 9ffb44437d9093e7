/*
 * Represents one jobcode as a local database row paired with its server JSON, and keeps the two in
 * step. An instance is built from a stored local id, from server or local-row JSON, or from a
 * Parcel. save validates the jobcode, then inserts or updates the row. For new rows it also
 * creates the id mapping and user assignments, and afterwards it keeps the parent's has_children
 * flag correct. upsert is the entry point for server data: before saving, it may adopt an existing
 * unsynced local row with the same name and parent. delete deactivates the children first, then
 * this jobcode, and then clears the parent's flag once no active children remain.
 */
package com.brivador.android.rtb.modules.jobcode;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile;
import com.brivador.android.modules.auth.AuthClient;
import com.brivador.android.rtb.components.BrivaDorObject;
import com.brivador.android.rtb.modules.database.MappingDao;
import com.brivador.android.rtb.modules.geofence.BrivaDorGeofenceConfig;
import com.brivador.android.rtb.modules.permissions.PermissionService;
import com.brivador.android.rtb.modules.settings.SettingService;
import com.brivador.android.utils.ColumnType;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.BrivaDorTable;
import com.brivador.android.utils.BrivaDorTableColumn;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A jobcode row with its server JSON kept alongside; setters update both the field and the raw
 * JSON so they stay in step. Local and BrivaDor ids are linked through the mapping table.
 */
public class BrivaDorJobcode extends BrivaDorObject<Long> implements Parcelable {

	public static final String END_POINT_NAME = "jobcodes";

	/**
	 * Values for the type key; the type field defaults to the regular one, and
	 * validateJobcodeForSaving checks short codes only against active regular jobcodes.
	 */
	public static final String JOBCODE_TYPE_REGULAR = "regular";
	public static final String JOBCODE_TYPE_UNPAID_TIMEOFF = "unpaid_time_off";
	public static final String JOBCODE_TYPE_PAID_TIMEOFF = "pto";
	public static final String JOBCODE_TYPE_PAID_BREAK = "paid_break";
	public static final String JOBCODE_TYPE_UNPAID_BREAK = "unpaid_break";

	/**
	 * Limit passed to the short code length check in validateJobcodeForSaving.
	 */
	public static final int MAX_JOBCODE_SHORTCODE_SIZE = 16;

	public static final String TABLE_NAME = "jobcodes";
	public static final String BRIVADOR_TABLE_NAME = "job_codes";
	/**
	 * Column order here drives toTableJSON, which switches on each column's field name and throws
	 * on any name without a case, so a new column needs a matching case there. The is_favorite,
	 * project_id and connect_with_quickbooks columns are given "0" as a default.
	 */
	public static final BrivaDorTable jobcodeTable = new BrivaDorTable(
					TABLE_NAME,
					BrivaDorJobcode.class,
					new ArrayList<>(Arrays.asList(
							BrivaDorTableColumn.Companion.getLocalId(),
							new BrivaDorTableColumn("parent_id", "parentId", ColumnType.INTEGER, true),
							new BrivaDorTableColumn("name", "name", ColumnType.TEXT, true),
							new BrivaDorTableColumn("active", "active", ColumnType.TEXT, true),
							new BrivaDorTableColumn("type", "type", ColumnType.TEXT, true),
							new BrivaDorTableColumn("is_favorite", "isFavorite", ColumnType.INTEGER, true, false, "0"),
							BrivaDorTableColumn.Companion.getJsonObject(),
							BrivaDorTableColumn.Companion.getMTime(),
							BrivaDorTableColumn.Companion.getSynchronized(),
							new BrivaDorTableColumn("short_code", "shortCode", ColumnType.TEXT, true),
							new BrivaDorTableColumn("project_id", "projectId", ColumnType.INTEGER, true, false, "0"),
							new BrivaDorTableColumn("connect_with_quickbooks", "sharedWithQb", ColumnType.INTEGER, true, false, "0")
					)));

	/**
	 * Both methods delegate to the Parcel constructor, whose read order must match writeToParcel
	 * exactly.
	 */
	public static final Parcelable.Creator<BrivaDorJobcode> CREATOR = new Parcelable.Creator<BrivaDorJobcode>() {
		@Override
		public BrivaDorJobcode createFromParcel(Parcel in) {
			return new BrivaDorJobcode(in);
		}

		@Override
		public BrivaDorJobcode[] newArray(int size) {
			return new BrivaDorJobcode[size];
		}
	};

	private String type = JOBCODE_TYPE_REGULAR;
	/**
	 * 0 marks a top-level jobcode: getParentJobcode stops there and validation accepts it without
	 * a lookup. -1 marks a server parent with no local mapping; save, upsert and setParentId skip
	 * their parent work for that value.
	 */
	private Integer parentId = 0;
	private String name;
	private String shortCode;
	private boolean active = true;
	private boolean hasChildren;
	private boolean isFavorite;
	private Integer projectId = 0;
	private boolean isAssignedToAll;
	private boolean isBillable;
	private Integer billableRate;
	private boolean sharedWithQb;
	/**
	 * Has no initializer, so it stays null unless a constructor assigns it; the Parcel constructor
	 * never does.
	 */
	private List<Integer> requiredCustomFieldTsIds;
	/**
	 * Field initializers run after super(...) returns, so getContext() here sees whatever the
	 * superclass constructor set up.
	 */
	protected BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(getContext());
	/**
	 * Boxed so the Parcel form can carry three states; see writeToParcel.
	 */
	private Boolean fromApi = false;

	/**
	 * Goes through the setters rather than plain fields so that each value also gets its key in
	 * the raw JSON. brivadorId starts at 0, the same value the JSON constructor treats as having
	 * no server id.
	 */
	public BrivaDorJobcode(Context context) {
		super(context, jobcodeTable);
		setBrivadorId(0L);
		setIsAssignedToAll(false);
		setHasChildren(false);
		setIsBillable(false);
		setBillableRate(0);
		setRequiredCustomFieldTsIds(new ArrayList<>());
		setProjectId(0);
		setShortCode("");
		setSharedWithQb(false);
	}

	/**
	 * Loads the stored row through initWithLocalId, then reads values that have no table column
	 * from that row's raw JSON. has_children and assigned_to_all use getBoolean, so a missing key
	 * throws; the other values fall back to defaults. Without a required_customfields array the
	 * list stays null here.
	 */
	public BrivaDorJobcode(Context context, Integer id) throws BrivaDorJobcodeException {
		super(context, jobcodeTable);

		try {
			setBrivadorId(0L);

			/* Init with local ID */
			initWithLocalId(id);

			setHasChildren(getRawApiJSONObject().getBoolean("has_children"));
			setIsAssignedToAll(getRawApiJSONObject().getBoolean("assigned_to_all"));
			setBillableRate(getRawApiJSONObject().optInt("billable_rate", 0));
			setIsBillable(getRawApiJSONObject().optBoolean("billable", false));
			setSharedWithQb(getRawApiJSONObject().optBoolean("connect_with_quickbooks", false));

			JSONArray rcfIds = getRawApiJSONObject().optJSONArray("required_customfields");
			if (rcfIds != null) {
				ArrayList<Integer> idArray = new ArrayList<>();
				for (int i = 0; i < rcfIds.length(); i++) {
					idArray.add(rcfIds.getInt(i));
				}
				setRequiredCustomFieldTsIds(idArray);
			}
		} catch (Exception e) {
			// Every failure, including a missing key, ends as BrivaDorJobcodeException; the
			// branches only choose what is logged.
			if (id != 0) {
				// Only a lookup failure while signed out is logged as a plain error; a failure
				// while signed in is logged as critical.
				if (!AuthClient.isUserSignedIn()) {
					TLog.error("User was not logged in when attempting to find a jobcode with ID: " + id);
				} else {
					TLog.crit(e);
				}
			} else {
				TLog.error("Tried to construct a jobcode with ID 0. Check that the jobcode ID is > 0 before constructing objects");
			}

			throw new BrivaDorJobcodeException("Could not create jobcode from id " + id);
		}
	}

	/**
	 * With fromApi true, jsonString is the server object and must carry all twelve keys listed
	 * below. With fromApi false, it is a local row in the shape toTableJSON produces, with the
	 * server JSON held as a string under json_object.
	 */
	public BrivaDorJobcode(Context context, String jsonString, boolean fromApi) throws BrivaDorJobcodeException {
		super(context, jobcodeTable);
		setBrivadorId(0L);
		try {

			Set<String> requiredFields = new HashSet<>(Arrays.asList("id", "parent_id", "name", "active", "type", "short_code",
							"has_children", "assigned_to_all", "billable", "billable_rate", "required_customfields", "last_modified"));

			// Only the local-row branch assigns this, and only the local-row branch reads it
			// below.
			JSONObject localJson = null;
			JSONObject apiJson;
			if (fromApi) {
				apiJson = new JSONObject(jsonString);
			} else {
				localJson = new JSONObject(jsonString);
				apiJson = new JSONObject(localJson.getString("json_object"));
			}

			this.fromApi = fromApi;

			if (fromApi) {
				for (String fieldName : requiredFields) {
					if (!apiJson.has(fieldName)) {
						TLog.error("BrivaDorJobcode - Constructor - Not all required fields are present (" + fieldName + ").");
						throw new BrivaDorJobcodeException("Required field missing: " + fieldName);
					}
				}
			}

			// Set before the setters below, which write their keys into this object; installing it
			// afterwards would drop those writes.
			setRawApiJSONObject(apiJson);

			setName(apiJson.getString("name"));
			setType(apiJson.getString("type"));
			setShortCode(apiJson.getString("short_code"));
			setActive(apiJson.getBoolean("active"));
			setHasChildren(apiJson.getBoolean("has_children"));
			setIsAssignedToAll(apiJson.getBoolean("assigned_to_all"));
			setIsBillable(apiJson.optBoolean("billable", false));
			setBillableRate(apiJson.optInt("billable_rate", 0));
			setProjectId(apiJson.optInt("project_id", 0));
			// Reads through getRawApiJSONObject, which is apiJson at this point.
			setSharedWithQb(getRawApiJSONObject().optBoolean("connect_with_quickbooks", false));

			if (!fromApi && !apiJson.has("id")) {
				// No id in the local record: DO NOT SET THE BRIVADOR ID
			} else {
				// An id of 0 ends construction here. Mtime, local ids, parent, favorite and the
				// required custom fields are then never set from the JSON, and
				// requiredCustomFieldTsIds stays null.
				if (apiJson.getInt("id") == 0) {
					return;
				}
				setBrivadorId(apiJson.getLong("id"));
			}

			// Server ids are translated to local ids through the mapping table. For example, a
			// parent_id of 500 mapped to local 12 gives parentId 12, and an unmapped parent gives
			// -1. An own id with no mapping gives localId 0, which makes save insert a new row.
			if (fromApi) {
				setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(apiJson.getString("last_modified")));

				Integer localParentId = getDbHelper().getLocalIdFromTsId(TABLE_NAME, apiJson.getInt("parent_id"));
				// setParentId(-1) leaves the parent_id key alone, so the raw JSON keeps the server
				// value.
				setParentId(localParentId == null ? -1 : localParentId);

				Integer localId = getDbHelper().getLocalIdFromTsId(TABLE_NAME, apiJson.getInt("id"));
				setLocalId(localId == null ? 0 : localId);

				setSynchronized(true);

				// set isFavorite
				if (localId != null && getBrivadorId() != 0) {
					setIsFavorite(new BrivaDorJobcode(context, localId).getIsFavorite());
				}
			} else {
				// is_favorite and synchronized may arrive as numbers or as the "1"/"0" strings
				// toTableJSON writes; org.json getInt accepts both.
				setLocalId(localJson.getInt("_id"));
				setParentId(localJson.getInt("parent_id"));
				setIsFavorite(localJson.getInt("is_favorite") == 1);

				setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(localJson.getString("mtime")));
				setSynchronized(localJson.getInt("synchronized") == 1);
			}

			// Unlike the local-id constructor, a missing array here yields an empty list instead
			// of null.
			JSONArray rcfIds = getRawApiJSONObject().optJSONArray("required_customfields");
			ArrayList<Integer> idArray = new ArrayList<>();
			if (rcfIds != null) {
				for (int i = 0; i < rcfIds.length(); i++) {
					idArray.add(rcfIds.getInt(i));
				}
			}
			setRequiredCustomFieldTsIds(idArray);
		} catch (JSONException e) {
			TLog.crit(e);
			throw new BrivaDorJobcodeException("BrivaDorJobcode - Constructor - stacktrace: \n" + Log.getStackTraceString(e));
		}
	}

	/**
	 * Assigns fields directly instead of calling the setters, so the raw JSON is not rewritten.
	 * requiredCustomFieldTsIds is not in the parcel and stays null. Each nullable Integer is
	 * preceded by a presence byte.
	 */
	public BrivaDorJobcode(Parcel in) {
		super(in);
		name = in.readString();
		type = in.readString();
		shortCode = in.readString();

		if (in.readByte() == 0) {
			parentId = null;
		} else {
			parentId = in.readInt();
		}

		active = in.readByte() != 0;
		hasChildren = in.readByte() != 0;

		if (in.readByte() == 0) {
			projectId = null;
		} else {
			projectId = in.readInt();
		}

		isFavorite = in.readByte() != 0;
		isAssignedToAll = in.readByte() != 0;
		isBillable = in.readByte() != 0;

		if (in.readByte() == 0) {
			billableRate = null;
		} else {
			billableRate = in.readInt();
		}

		byte tmpFromApi = in.readByte();
		// Byte 0 restores null, 1 restores true, and 2 restores false.
		fromApi = tmpFromApi == 0 ? null : tmpFromApi == 1;
		sharedWithQb = in.readByte() != 0;
	}

	/**
	 * Uses the users currently assigned to this local id, with full validation and no forced
	 * update.
	 */
	@Override
	public long save() throws BrivaDorJobcodeException {
		Integer[] userIds = BrivaDorJobcodeAssignment.getAssignedUserIdsForJobcode(getLocalId());
		return save(userIds, false, false);
	}

	/**
	 * Same user lookup as save(), but validation is skipped.
	 */
	public long saveNoValidation() throws BrivaDorJobcodeException {
		return save(BrivaDorJobcodeAssignment.getAssignedUserIdsForJobcode(getLocalId()), false, true);
	}

	/**
	 * Both Boolean flags must be non-null, because they are unboxed. A local id of 0 or less
	 * inserts a row; any other local id updates that row. Either path then adjusts the parent's
	 * has_children flag.
	 */
	public long save(Integer[] userIds, Boolean forceUpdate, Boolean skipValidation) throws BrivaDorJobcodeException {
		long rowId = -1;

		if(!skipValidation) {
			validateAllFields();
			validateJobcodeForSaving();
		}

		try {
			Integer oldParentId = null;
			// New row: the insert result becomes the local id, and the mapping records the current
			// brivadorId against it. For a jobcode never sent to the server, that brivadorId is 0.
			if (this.getLocalId() <= 0) {
				ContentValues values = prepForUpsert();

				/* Insert new record */
				rowId = getDbHelper().insert(TABLE_NAME, values);

				if (rowId == -1) {
					TLog.crit("Failed to insert new Jobcode object: " + this.toString());
					throw new BrivaDorJobcodeException("Failed to insert new Jobcode object");
				}

				/* Create new mapping for record */
				getDbHelper().createMapping(TABLE_NAME, this.getBrivadorId(), (int) rowId);

				// Must come before createJobcodeAssignments. That method assigns the given users
				// only when the local id is positive; otherwise it creates a single assignment
				// with user id 0.
				setLocalId((int) rowId);

				/* Create jobcode assignments */
				createJobcodeAssignments(userIds);
			} else {
				ContentValues values = prepForUpsert();

				// A newer copy on the device wins unless forceUpdate is set. rowId is still set to
				// the local id in that case, so the parent handling below runs either way.
				if (forceUpdate || !isMoreRecentModifiedRecordOnDevice()) {
					// Loads the stored row before overwriting it, to capture the old parent for
					// the has_children cleanup below.
					BrivaDorJobcode oldJobcode = new BrivaDorJobcode(this.getContext(), getLocalId());
					oldParentId = oldJobcode.getParentId();

					String where = "_id = ?";
					String[] whereArgs = {String.valueOf(getLocalId())};

					long changes = getDbHelper().update(TABLE_NAME, values, where, whereArgs);

					if (changes <= 0) {
						TLog.crit("Unable to update entry in table (" + TABLE_NAME + ") with local id " + rowId + " and BrivaDor id of " + getBrivadorId());
						throw new BrivaDorJobcodeException("Unable to update entry in table (" + TABLE_NAME + ") with local id " + rowId + " and BrivaDor id of " + getBrivadorId());
					}
					rowId = getLocalId();

					TLog.debug("BrivaDorJobcode - edited entry in table (" + TABLE_NAME + ") with local id " + rowId + " and BrivaDor id of " + getBrivadorId());
				} else {
					rowId = getLocalId();
					TLog.info("Skipping update of local record id " + getLocalId() + "(" + TABLE_NAME + "), it's been modified more recently on the device.");
				}
			}

			// Runs only for active jobcodes whose parent is known. A non-zero parent gets
			// has_children set to true. A jobcode moved to the top level clears its old parent's
			// flag once that parent has no active children. For example, a move from parent 12 to
			// 0 calls updateHasChildren(12, false) when getActiveChildCount(12) is 0.
			if (getActive() && (getParentId() != -1) && rowId != -1) {
				boolean parentUpdatedFlag;
				if (getParentId() != 0) {
					// ensure current jobcode parent has_children == true
					parentUpdatedFlag = JobcodeService.INSTANCE.updateHasChildren(getParentId(), true, isSynchronized());
				} else {
					// check if active child count == 0
					if (getParentId().equals(oldParentId) || oldParentId == null || oldParentId == 0) {
						return rowId;
					}
					if (JobcodeService.INSTANCE.getActiveChildCount(oldParentId) != 0) {
						return rowId;
					}
					// ensure old parent has_children == false; there are no active children
					parentUpdatedFlag = JobcodeService.INSTANCE.updateHasChildren(oldParentId, false, isSynchronized());
				}
				// The row has already been written at this point, so this exception does not undo
				// the insert or update.
				if (!parentUpdatedFlag) {
					TLog.error("Unable to update parent jobcode has_children value.");
					throw new BrivaDorJobcodeException("An error occurred attempting to save this " + JobcodeService.INSTANCE.getJobcodeLabel(true) + ". Please contact support for help.");
				}
			}
		} catch (BrivaDorJobcodeException e) {
			// Only BrivaDorJobcodeException is caught; it is logged and rethrown unchanged.
			TLog.crit(e);
			throw e;
		}

		return rowId;
	}

	@Override
	public BrivaDorJobcode delete() throws BrivaDorJobcodeException {
		// recursively set all children active == false
		if (getHasChildren()) {
			for (BrivaDorJobcode child : JobcodeService.INSTANCE.getAssignedJobcodesByParentId(getLocalId())) {
				try {
					child.setSynchronized(isSynchronized());
					child.delete();
				} catch (BrivaDorJobcodeException e) {
					TLog.error("Unable to delete child jobcode (" + child.toString() + ")!");
				}
			}
		}

		setActive(false);
		setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));
		// Goes through save(), which runs validateAllFields. validateJobcodeForSaving returns at
		// once for an inactive jobcode.
		save();

		// save() above has already rejected a null parent through validateAllFields, so this
		// unboxing cannot meet null.
		int parentId = getParentId();
		// clear the parent's has_children flag once it has no active children left
		if ((parentId != 0) && JobcodeService.INSTANCE.getActiveChildCount(parentId) == 0) {
			JobcodeService.INSTANCE.updateHasChildren(parentId, false, isSynchronized());
		}

		TLog.info("Successfully deleted local jobcode (" + this.toString() + ")");

		return this;
	}

	@Override
	public String toString() {
		// requiredCustomFieldTsIds may be null, which prints as "null".
		return "BrivaDorJobcode {" +
				"name='" + name + '\'' +
				", type='" + type + '\'' +
				", shortCode=" + shortCode +
				", parentId='" + parentId + '\'' +
				", active=" + active  +
				", hasChildren='" + hasChildren + '\'' +
				", isFavorite='" + isFavorite + '\'' +
				", isAssignedToAll" +isAssignedToAll + '\'' +
				", isBillable" +isBillable + '\'' +
				", billableRate" +billableRate + '\'' +
				", projectId= " + projectId + '\'' +
				", requiredCustomFieldTsIds=" + (requiredCustomFieldTsIds != null ? Arrays.toString(requiredCustomFieldTsIds.toArray()) : "null") +
				'}';
	}

	@Override
	public JSONObject toTableJSON() throws BrivaDorJobcodeException {
		JSONObject jobcodeJson = new JSONObject();

		try {
			for (BrivaDorTableColumn column : jobcodeTable.getColumns()) {
				switch (column.getFieldName()) {
					case "_id": {
						jobcodeJson.put(column.getFieldName(), getLocalId());
						break;
					}
					case "parent_id": {
						jobcodeJson.put(column.getFieldName(), getParentId());
						break;
					}
					case "name": {
						jobcodeJson.put(column.getFieldName(), getName());
						break;
					}
					case "active": {
						// Written as the text "true" or "false", to match the TEXT type of the
						// active column.
						jobcodeJson.put(column.getFieldName(), getActive() ? "true" : "false");
						break;
					}
					case "type": {
						jobcodeJson.put(column.getFieldName(), getType());
						break;
					}
					case "is_favorite": {
						jobcodeJson.put(column.getFieldName(), (getIsFavorite() ? "1" : "0"));
						break;
					}
					case "json_object": {
						jobcodeJson.put(column.getFieldName(), getRawApiJSONObject().toString());
						break;
					}
					case "mtime": {
						jobcodeJson.put(column.getFieldName(), DateTimeHelper.getInstance().dateToISO8601String(getMTime()));
						break;
					}
					case "synchronized": {
						jobcodeJson.put(column.getFieldName(), (isSynchronized() ? "1" : "0"));
						break;
					}
					case "short_code": {
						jobcodeJson.put(column.getFieldName(), getShortCode());
						break;
					}
					case "project_id": {
						jobcodeJson.put(column.getFieldName(), getProjectId());
						break;
					}
					case "connect_with_quickbooks": {
						// Written as a JSON boolean, unlike the "1"/"0" strings used for
						// is_favorite and synchronized.
						jobcodeJson.put(column.getFieldName(), getSharedWithQb());
						break;
					}
					default:
						TLog.error("JobcodeTable column (" + column.getFieldName() + ") not being handled in getJobcodeTableJSON().");
						throw new BrivaDorJobcodeException("JobcodeTable column (" + column.getFieldName() + ") not being handled in getJobcodeTableJSON().");
				}
			}

			return jobcodeJson;
		} catch (JSONException e) {
			TLog.error("Exception occurred attempting to return jobcodeTableJSON data!");
			throw new BrivaDorJobcodeException("Exception occurred attempting to return jobcodeTableJSON data!");
		}
	}

	/**
	 * Saves a server-sourced jobcode and returns the row id, or -1 after logging when a
	 * BrivaDorJobcodeException occurs. For example, local row 7 "Painting" was created offline
	 * with mapping 0, and the server then sends "Painting" with id 900. This jobcode adopts local
	 * id 7, the save updates row 7, and the mapping for 7 becomes 900.
	 */
	public long upsert(Boolean forceUpdate, Boolean skipValidation) {
		long rowId = -1;

		try {
			boolean mappingUpdated = false;
			Integer localJobcodeId = this.getLocalId();
			Integer localParentJobcodeId = this.getParentId();

			// The merge lookup runs only for a jobcode with no local id yet and a parent that
			// resolved locally.
			if (localJobcodeId == 0 && localParentJobcodeId != -1 && JobcodeService.INSTANCE.doesJobcodeExist(getName(), localParentJobcodeId, getType(), this.getActive(), 0)) {

				/* A jobcode with the same name and parent ID already exists locally. It is either a duplicate or a jobcode
				 * that needs to be updated */

				BrivaDorJobcode localJobcode = JobcodeService.INSTANCE.getByNameAndParentId(getName(), localParentJobcodeId);
				Integer localExistingJobcodeId = localJobcode.getLocalId();

				// A non-zero mapped id means the existing row already belongs to another server
				// jobcode. No merge happens, and save inserts a separate row.
				Long brivadorIdInMappingTable = MappingDao.INSTANCE.getBrivaDorIdForLocalId(localExistingJobcodeId, TABLE_NAME);

				if (brivadorIdInMappingTable == null) {
					/* The brivador id on the mapping table does not exist. Merge the two */
					TLog.info("BrivaDor jobcodeId is null for localParentJobcodeId: " + localParentJobcodeId + " and localJobcodeId: " + localExistingJobcodeId);
					localJobcodeId = localExistingJobcodeId;
					this.setLocalId(localJobcodeId);
					mappingUpdated = true;
				} else if (brivadorIdInMappingTable == 0) {
					/* The brivador id on the mapping table was set to 0. Merge the two */
					TLog.info("Duplicate jobcode detected. Performing a merge with localParentJobcodeId: " + localParentJobcodeId + " and localJobcodeId: " + localExistingJobcodeId);
					localJobcodeId = localExistingJobcodeId;
					this.setLocalId(localJobcodeId);
					mappingUpdated = true;
				}
			}

			// Set before saving so the stored synchronized column and any parent has_children
			// updates are marked as synced.
			this.setSynchronized(true);
			// The user lookup uses the local id after any adoption above, so a merged row's saved
			// assignments are the ones reused.
			rowId = save(BrivaDorJobcodeAssignment.getAssignedUserIdsForJobcode(getLocalId()), forceUpdate, skipValidation);

			/* Point the merged record's mapping at this jobcode's brivadorId */
			if (mappingUpdated) {
				// Runs after save so the adopted row's mapping takes this jobcode's BrivaDor id.
				getDbHelper().updateBrivadorIdInMappingTable(TABLE_NAME, this.getBrivadorId(), localJobcodeId);
			}
		} catch (BrivaDorJobcodeException e) {
			TLog.error("BrivaDorJobcode - upsert - Error occurred attempting to upsert jobcode: " + this.toString() + " stackTrace: \n" + Log.getStackTraceString(e));
		}

		return rowId;
	}

	/**
	 * Parses the created key from the raw JSON with the given pattern; a missing key is logged and
	 * yields null.
	 */
	public Date getCTime() {
		try {
			return DateTimeHelper.getInstance().dateFromString(getRawApiJSONObject().getString("created"), "yyyy-MM-dd'T'HH:mm:ssZ");
		} catch (JSONException e) {
			TLog.error("BrivaDorJobcode - getCTime - Error getting CTime value from the raw JSON object");
			return null;
		}
	}

	/**
	 * Unlike validateJobcodeForSaving, these checks also run for inactive jobcodes. A null parent
	 * fails. Parents -1 and 0 pass without a lookup, and any other parent must load through the
	 * local-id constructor.
	 */
	private void validateAllFields() throws BrivaDorJobcodeException {
		String jobcodeLabel = JobcodeService.INSTANCE.getJobcodeLabel(true);
		if (getType().isEmpty()) {
			TLog.error("BrivaDorJobcode - validateAllFields - The jobcode type must be set");
			throw new BrivaDorJobcodeException(String.format(getContext().getString(R.string.manage_jobcode_error_forgot_to_enter_name), jobcodeLabel, jobcodeLabel));
		}

		if (getParentId() == null) {
			TLog.error("BrivaDorJobcode - validateAllFields - No parent id was inputted");
			throw new BrivaDorJobcodeException(getContext().getString(R.string.manage_jobcode_error_forgot_to_select_parent_id));
		} else if (getParentId() != -1 && getParentId() != 0) {
			try {
				// Any exception from loading the parent is reported as a parent that does not
				// exist.
				new BrivaDorJobcode(BrivaDorMobile.getContext(), getParentId());
			} catch (Exception e) {
				TLog.error("BrivaDorJobcode - validateAllFields - Invalid parent id chosen");
				throw new BrivaDorJobcodeException(getContext().getString(R.string.manage_jobcode_error_parent_jobcode_doesnt_exist));
			}
		}

		if (getProjectId() == null) {
			TLog.error("BrivaDorJobcode - validateAllFields - No project id was inputted");
			throw new BrivaDorJobcodeException(getContext().getString(R.string.projects_no_project_id));
		}

		if (getMTime() == null) {
			TLog.error("BrivaDorJobcode - validateAllFields - No mtime was set");
			throw new BrivaDorJobcodeException("Looks like you didn't set the jobcode mtime. Please try again.");
		}
	}

	/**
	 * Only active jobcodes are checked, and the first failing check in the chain decides the
	 * error.
	 */
	private void validateJobcodeForSaving() throws BrivaDorJobcodeException {
		if(!getActive()) return;

		String jobcodeLabel = JobcodeService.INSTANCE.getJobcodeLabel(true);
		// The parent is loaded before any check runs, so an unloadable parent throws from the
		// constructor here. The name is only used in the last message; at the top level the string
		// resource is used instead.
		String parentJobcodeName = getParentId() > 0 ? new BrivaDorJobcode(getContext(), getParentId()).getName() : getContext().getResources().getString(R.string.top);

		/* new jobcode */
		if (getLocalId() <= 0 && !PermissionService.INSTANCE.canCreateJobcodes()) {
			int maxJobcodes = SettingService.INSTANCE.getInt("general", "max_jobcodes", -1);
			TLog.error("Attempting to create more jobcodes than account type currently allows for. Max jobcodes: " + maxJobcodes);
			throw new BrivaDorJobcodeException("Your account type only allows for " + maxJobcodes + ". Please upgrade your account.");
		}

		if (getName().isEmpty()) {
			TLog.error("BrivaDorJobcode - validateJobcodeForSaving - The jobcode name must have some characters in it");
			throw new BrivaDorJobcodeException("Looks like you forgot to enter a " + jobcodeLabel + " name. Please enter a " + jobcodeLabel + " name and try again.");
		} else if (dataHelper.doesStringLatin1EncodingExceedLengthWithString(getName(), getMaxJobcodeNameSize())) {
			TLog.error("BrivaDorJobcode - validateJobcodeForSaving - The jobcode name cannot be longer than 64 characters");
			throw new BrivaDorJobcodeException("The " + jobcodeLabel + " name cannot be longer than 64 characters. Please fix and try again.");
		} else if (JobcodeService.INSTANCE.doesJobcodeExist(getName(), getParentId(), getType(), getActive(), getLocalId())) {
			TLog.error("Attempting to create duplicate jobcode. Name: " + getName() + " - parent_id: " + getParentId());
			throw new BrivaDorJobcodeException("The jobcode " + getName() + " already exists. Please fix and try again");
		} else if (dataHelper.doesStringLatin1EncodingExceedLengthWithString(getShortCode(), MAX_JOBCODE_SHORTCODE_SIZE)) {
			TLog.error("BrivaDorJobcode - validateJobcodeForSaving - The jobcode short code cannot be longer than 16 characters");
			throw new BrivaDorJobcodeException("The " + jobcodeLabel + " short code cannot be longer than 16 characters. Please fix and try again.");
		} else if (!getShortCode().isEmpty() && !Pattern.compile("^[a-zA-Z0-9]+").matcher(getShortCode()).matches()) {
			TLog.error("BrivaDorJobcode - validateJobcodeForSaving - The jobcode short code can only contain letters and numbers");
			throw new BrivaDorJobcodeException("The " + jobcodeLabel + " short code can only contain letters and numbers. Please fix and try again.");
		} else if (!getShortCode().isEmpty() && JobcodeService.INSTANCE.doesShortCodeExist(getShortCode(), getParentId(), getActive(), getLocalId())) {
			TLog.error("BrivaDorJobcode - validateJobcodeForSaving - The jobcode short code (" + getShortCode() + ") already exist in the namespace (same parent ID)");
			throw new BrivaDorJobcodeException("The short code " + getShortCode() + " already exists. Please enter a different short code.");
		} else if (!getShortCode().isEmpty() && getParentId() > 0 && !JobcodeService.INSTANCE.jobcodeHasShortcode(getParentId())) {
			TLog.error("BrivaDorJobcode - validateJobcodeForSaving - The parent " + jobcodeLabel + " must have a short code before editing " + getName() + " with a short code.");
			throw new BrivaDorJobcodeException("The parent " + jobcodeLabel + " must have a short code before editing " + getName() + " with a short code.");
		} else if (getShortCode().isEmpty() && getLocalId() != 0 && JobcodeService.INSTANCE.jobcodesHaveShortcodes(JobcodeService.INSTANCE.getAssignedJobcodesByParentId(getLocalId()))) {
			TLog.error("BrivaDorJobcode - validateJobcodeForSaving - The child " + jobcodeLabel + "'s of " + getName() + " must not have a short code.");
			throw new BrivaDorJobcodeException("The child " + jobcodeLabel + "'s of " + getName() + " must not have a short code.");
		} else if (!getShortCode().isEmpty() && JobcodeService.INSTANCE.doesJobcodeExist(getShortCode(), getParentId(), JOBCODE_TYPE_REGULAR, true, getLocalId())) {
			String message = "The short code conflicts with a " + jobcodeLabel + " name. Please enter a different short code.";
			TLog.error("BrivaDorJobcode - validateJobcodeForSaving - " + message);
			throw new BrivaDorJobcodeException(message);
		} else if (JobcodeService.INSTANCE.doesShortCodeExist(getName(), getParentId(), getActive(), getLocalId())) {
			String message = String.format("The " + jobcodeLabel + " '%s/%s' name conflicts with a short code name. Please enter a different " + jobcodeLabel + ".", parentJobcodeName, getName());
			TLog.error("BrivaDorJobcode - validateJobcodeForSaving - " + message);
			throw new BrivaDorJobcodeException(message);
		}
	}

	/**
	 * Follows parent ids up to a top-level ancestor and returns that ancestor's name. For example,
	 * 30 with parent 20, whose parent is 10, whose parent is 0, returns the name of 10. The result
	 * is null when jobcodeId is 0 or the jobcode is itself top-level.
	 */
	public static String getParentJobcode(Integer jobcodeId) throws BrivaDorJobcodeException {
		Context context = BrivaDorMobile.getContext();

		String foundJobcode = null;

		if (jobcodeId != 0) {
			BrivaDorJobcode jobcode = new BrivaDorJobcode(context, jobcodeId);

			while (jobcode.getParentId() != 0) {
				jobcode = new BrivaDorJobcode(context, jobcode.getParentId());
				foundJobcode = jobcode.getName();
			}
		}

		return foundJobcode;
	}

	/**
	 * Creates one active, unsynced assignment per user id for a positive local id; a null or empty
	 * array creates none. A failed save for one assignment is logged, and the loop moves on.
	 */
	private void createJobcodeAssignments(Integer[] userIds) {
		if (getLocalId() > 0) {
			if (userIds != null && userIds.length > 0) {
				for (Integer userId : userIds) {
					BrivaDorJobcodeAssignment jobcodeAssignment = new BrivaDorJobcodeAssignment(getContext());
					jobcodeAssignment.setUserId(userId)
									.setJobcodeId(getLocalId())
									.setActive(true)
									.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
									.setSynchronized(false);

					try {
						jobcodeAssignment.save();
					} catch (BrivaDorJobcodeAssignmentException e) {
						TLog.error("Exception saving (" + jobcodeAssignment.toString() + ") - stackTrace: \n" + Log.getStackTraceString(e));
					}
				}
			}
		} else {
			TLog.info("Creating global jobcode assignment for jobcodeId (" + getLocalId() + ")");

			BrivaDorJobcodeAssignment jobcodeAssignment = new BrivaDorJobcodeAssignment(getContext());
			jobcodeAssignment.setUserId(0)
							.setJobcodeId(getLocalId())
							.setActive(true)
							.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null))
							.setSynchronized(false);

			try {
				jobcodeAssignment.save();
			} catch (BrivaDorJobcodeAssignmentException e) {
				TLog.error("Exception saving (" + jobcodeAssignment.toString() + ") - stackTrace: \n" + Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * The field holds the trimmed name, while the JSON key gets the argument as passed: " Paint "
	 * gives "Paint" in the field and " Paint " in the JSON.
	 */
	public BrivaDorJobcode setName(String name) {
		this.name = name.trim();
		setApiJSONObjectProperty("name", name);
		return this;
	}

	public BrivaDorJobcode setType(String type) {
		this.type = type;
		setApiJSONObjectProperty("type", type);
		return this;
	}

	/**
	 * Same split as setName: the field is trimmed, the JSON value is not. A null argument throws
	 * on trim().
	 */
	public BrivaDorJobcode setShortCode(String shortCode) {
		this.shortCode = shortCode.trim();
		setApiJSONObjectProperty("short_code", shortCode);
		return this;
	}

	/**
	 * The local parent id is translated to a server id for the JSON, so a local 12 mapped to 500
	 * writes parent_id 500. An unmapped id writes 0. A value of -1 leaves the existing parent_id
	 * key untouched.
	 */
	public BrivaDorJobcode setParentId(Integer parentId) {
		this.parentId = parentId;

		if (parentId != -1) {
			Long tsId = MappingDao.INSTANCE.getBrivaDorIdForLocalId(parentId, TABLE_NAME);
			setApiJSONObjectProperty("parent_id", tsId == null ? 0L : tsId);
		}

		return this;
	}

	public BrivaDorJobcode setActive(Boolean active) {
		this.active = active;
		setApiJSONObjectProperty("active", active);
		return this;
	}

	public BrivaDorJobcode setHasChildren(Boolean hasChildren) {
		this.hasChildren = hasChildren;
		setApiJSONObjectProperty("has_children", hasChildren);
		return this;
	}

	public BrivaDorJobcode setProjectId(Integer projectId) {
		this.projectId = projectId;
		setApiJSONObjectProperty("project_id", projectId);
		return this;
	}

	public BrivaDorJobcode setIsFavorite(Boolean favorite) {
		isFavorite = favorite;
		// The JSON gets the string "1" or "0", not a boolean.
		setApiJSONObjectProperty("is_favorite", favorite ? "1" : "0");
		return this;
	}

	/**
	 * The field holds a copy, so later changes to the caller's list do not reach it. A null
	 * argument throws.
	 */
	public BrivaDorJobcode setRequiredCustomFieldTsIds(List<Integer> requiredCustomFieldTsIds) {
		this.requiredCustomFieldTsIds = new ArrayList<>(requiredCustomFieldTsIds);

		JSONArray idsArray = new JSONArray();
		for (Integer id : requiredCustomFieldTsIds) {
			idsArray.put(id);
		}
		setApiJSONObjectProperty("required_customfields", idsArray);

		return this;
	}

	public BrivaDorJobcode setIsAssignedToAll(Boolean isAssignedToAll) {
		this.isAssignedToAll = isAssignedToAll;
		setApiJSONObjectProperty(camelToSnake("assignedToAll"), isAssignedToAll);
		return this;
	}

	public BrivaDorJobcode setIsBillable(Boolean isBillable) {
		this.isBillable = isBillable;
		setApiJSONObjectProperty(camelToSnake("billable"), isBillable);
		return this;
	}

	public BrivaDorJobcode setBillableRate(Integer billableRate) {
		this.billableRate = billableRate;
		setApiJSONObjectProperty(camelToSnake("billableRate"), billableRate);
		return this;
	}

	public BrivaDorJobcode setSharedWithQb(boolean sharedWithQb) {
		this.sharedWithQb = sharedWithQb;
		setApiJSONObjectProperty("connect_with_quickbooks", sharedWithQb);
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(shortCode);

		if (parentId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(parentId);
		}

		dest.writeByte((byte) (active ? 1 : 0));
		dest.writeByte((byte) (hasChildren ? 1 : 0));

		if (projectId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(projectId);
		}

		dest.writeByte((byte) (isFavorite ? 1 : 0));
		dest.writeByte((byte) (isAssignedToAll ? 1 : 0));
		dest.writeByte((byte) (isBillable ? 1 : 0));

		if (billableRate == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(billableRate);
		}

		// null becomes 0, true becomes 1 and false becomes 2; the Parcel constructor decodes these
		// back.
		dest.writeByte((byte) (fromApi == null ? 0 : fromApi ? 1 : 2));
		dest.writeByte((byte) (sharedWithQb ? 1 : 0));
	}

	public BrivaDorGeofenceConfig getGeofenceConfig() {
		// A new config object is built on each call, keyed by this table and the current local id.
		return new BrivaDorGeofenceConfig(BrivaDorMobile.getContext(), TABLE_NAME, getLocalId());
	}

	public boolean getActive() {
		return active;
	}

	public Integer getBillableRate() {
		return billableRate;
	}

	public boolean getHasChildren() {
		return hasChildren;
	}

	public boolean getIsAssignedToAll() {
		return isAssignedToAll;
	}

	public boolean getIsBillable() {
		return isBillable;
	}

	public boolean getIsFavorite() {
		return isFavorite;
	}

	public String getName() {
		return name;
	}

	public Integer getParentId() {
		return parentId;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public List<Integer> getRequiredCustomFieldTsIds() {
		return requiredCustomFieldTsIds;
	}

	public boolean getSharedWithQb() {
		return sharedWithQb;
	}

	public String getShortCode() {
		return shortCode;
	}

	public String getType() {
		return type;
	}

	/**
	 * Falls back to 64 when the setting is absent.
	 */
	public static int getMaxJobcodeNameSize() {
		return SettingService.INSTANCE.getInt("general", "jobcode_name_max_length", 64);
	}
}
