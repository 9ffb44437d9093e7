/*
 * Converts a project between a server JSON payload, a row of the local projects table and an
 * in-memory object. The JSON constructor and the local-id constructor both fill the fields and
 * resolve the jobcode, adding the parent jobcode's id and name when there is one. save writes the
 * fields through prepForUpsert: with no local id it inserts a row and records a server-to-local id
 * mapping, and otherwise it updates the row by _id. The companion object holds the schema,
 * permission checks built on settings, and queries that count, page and look up projects. Dates
 * are stored as yyyy-MM-dd text with an empty string for null, and ctime and mtime as ISO 8601
 * text.
 */
package com.brivador.android.rtb.modules.projects.model

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.util.Log
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeException
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.projects.EstimateItemDao
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Date
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * Local  DB model:
 *        _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
 *        ts_project_id INTEGER NOT NULL,
 *        name TEXT NOT NULL,
 *        jobcode_id INTEGER NOT NULL,
 *        description TEXT NOT NULL,
 *        status TEXT NOT NULL,
 *        start_date TEXT NOT NULL,
 *        due_date TEXT NOT NULL,
 *        completed_date TEXT NOT NULL,
 *        ctime TEXT NOT NULL,
 *        mtime TEXT NOT NULL,
 *        active TEXT NOT NULL,
 *        json_object TEXT NOT NULL,
 *        synchronized INTEGER NOT NULL
 *
 */
class BrivaDorProject : BrivaDorObject<Int> {
    var name: String = ""
    /**
     * Id of the local jobcodes row, not the server id; the JSON constructor translates the server
     * id through the mapping table, and save refuses to write while this is 0 or negative.
     */
    var jobCodeId: Int = 0
    /**
     * Id of the jobcode's parent, set only when the jobcode has a parent above 0 and the current
     * user is assigned to the jobcode; otherwise it stays 0 and parentJobcodeName stays empty.
     */
    var parentJobcode: Int = 0
    var description: String? = null
    var status: String? = null
    /**
     * A null date is stored as an empty string by prepForUpsert, and an empty string is read back
     * as null, so null means no date on both sides.
     */
    var startDate: Date? = null
    var parentJobcodeName: String = ""
    var dueDate: Date? = null
    var completedDate: Date? = null
    /**
     * Persisted as the text "true" or "false", which the local-id constructor and the list queries
     * compare against.
     */
    var active = true
    var cTime: Date = Date()

    /**
     * Builds a new, unsaved project. It has no local id, so the first save inserts it, and the
     * sync flag is false.
     */
    constructor(context: Context): super(context, END_POINT_NAME) {
        // mTime and cTime both get this one value, so a fresh project has equal creation and
        // modification times.
        val dateTime = DateTimeHelper.getInstance().dateFromDate(Date(), "yyyy-MM-dd'T'HH:mm:ssZ")
        this.name = ""
        this.jobCodeId = 0
        this.description = ""
        this.status = ""
        this.startDate = null
        this.dueDate = null
        this.completedDate = null
        mTime = dateTime
        cTime = dateTime
        active = true
        setSynchronized(false)
    }

    /**
     * Loads the row with this _id. getWithLocalId yields a map from column name to text, or null,
     * in which case the constructor throws instead of returning an empty project.
     */
    @Throws(BrivaDorProjectException::class, BrivaDorJobcodeException::class)
    constructor(context: Context, localId: Int): super(context, END_POINT_NAME) {
        val projectResult = this.getWithLocalId(localId)
        if (projectResult == null) {
            TLog.error("No local record found with local id: $localId")
            throw BrivaDorProjectException("No local record found with local id: $localId")
        }
        this.localId = localId
        this.name = projectResult["name"] ?: ""
        this.jobCodeId = projectResult["jobcode_id"]?.toInt() ?: 0
        // A negative jobcode_id returns here with only localId, name and jobCodeId filled;
        // description, status, dates, active, cTime, sync flag and brivadorId keep their defaults.
        if (this.jobCodeId < 0) return
        // Jobcode 0 skips the parent lookup but still reads the remaining columns below.
        if (this.jobCodeId > 0) {
            val jobcode = BrivaDorJobcode(context, jobCodeId)
            // The parent is recorded only for jobcodes the current user is assigned to; otherwise
            // parentJobcode stays 0 and parentJobcodeName stays empty.
            var isAssignedToJobcode = JobcodeService.isCurrentUserAssignedToJobcode(jobcode)
            if (jobcode.getParentId() > 0 && isAssignedToJobcode){
                parentJobcode = jobcode.getParentId()
                val parentJobcodeObj = BrivaDorJobcode(context, jobcode.getParentId())
                parentJobcodeName = parentJobcodeObj.name
            }
        }
        this.description = projectResult["description"]
        this.status = projectResult["status"]
        // An empty column leaves the date null, mirroring how prepForUpsert writes a null date.
        if (projectResult["start_date"] != "") this.startDate = DateTimeHelper.getInstance().dateFromString(projectResult["start_date"], "yyyy-MM-dd")
        if (projectResult["due_date"] != "") this.dueDate = DateTimeHelper.getInstance().dateFromString(projectResult["due_date"], "yyyy-MM-dd")
        if (projectResult["completed_date"] != "") this.completedDate = DateTimeHelper.getInstance().dateFromString(projectResult["completed_date"], "yyyy-MM-dd")
        // The column holds "true" or "false"; any other text, or a missing column, reads as false.
        this.active = projectResult["active"].toBoolean()
        this.cTime = DateTimeHelper.getInstance().dateObjectFromISO8601(projectResult["ctime"])
        // The synchronized column holds "1" or "0", so only "1" marks the project as synchronized.
        this.setSynchronized(projectResult["synchronized"]?.toInt() == 1)
        // brivadorId comes from the mapping table rather than the ts_project_id column; 0 when no
        // mapping exists.
        val associatedTsId = getDbHelper().getTsIdFromLocalId(END_POINT_NAME, localId)
        this.brivadorId = associatedTsId?.toInt() ?: 0
    }

    /**
     * Builds a project from a server payload and links it to any existing local row, so that a
     * later save updates that row instead of adding a second one.
     */
    @Throws(BrivaDorProjectException::class, BrivaDorJobcodeException::class, JSONException::class)
    constructor(context: Context, jsonString: String): super(context, END_POINT_NAME) {
        // All eleven keys must be present; only presence is checked here, not the type or content
        // of the values.
        val requiredFields = setOf("id", "name", "jobcode_id", "status", "description", "start_date", "due_date", "completed_date", "active", "last_modified", "created")
        val apiObj = JSONObject(jsonString)
        for (field in requiredFields) {
            if (!apiObj.has(field)) {
                TLog.error("BrivaDorProjects - Constructor - Not all required fields are present ($field)")
                throw BrivaDorProjectException("Required field missing: $field")
            }
        }
        // The raw payload is kept so prepForUpsert can store it in the json_object column.
        super.setRawApiJSONObject(apiObj)
        this.name = apiObj.getString("name")
        this.status = apiObj.getString("status")
        this.description = apiObj.getString("description")
        // The server date string is cut down to year-month-day before parsing with the local
        // pattern; an empty string gives null.
        this.startDate = if (apiObj.getString("start_date") == "") null else DateTimeHelper.getInstance().dateFromString(DateTimeHelper.getInstance().getYearMonthDayFromDateString(apiObj.getString("start_date")), "yyyy-MM-dd")
        this.dueDate = if (apiObj.getString("due_date") == "") null else DateTimeHelper.getInstance().dateFromString(DateTimeHelper.getInstance().getYearMonthDayFromDateString(apiObj.getString("due_date")), "yyyy-MM-dd")
        this.completedDate = if (apiObj.getString("completed_date") == "") null else DateTimeHelper.getInstance().dateFromString(DateTimeHelper.getInstance().getYearMonthDayFromDateString(apiObj.getString("completed_date")), "yyyy-MM-dd")
        this.active = apiObj.getBoolean("active")
        super.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(apiObj.getString("last_modified")))
        this.cTime = DateTimeHelper.getInstance().dateObjectFromISO8601(apiObj.getString("created"))
        // Data that came from the server is marked synchronized.
        super.setSynchronized(true)
        if (apiObj.has("id")) super.setBrivadorId(apiObj.getInt("id"))

        // The payload's jobcode_id is a server id. Without a local mapping the constructor returns
        // early, leaving jobCodeId and localId at 0, and save then skips the project.
        val associatedJobCodeId = getDbHelper().getLocalIdFromTsId("jobcodes", apiObj.getLong("jobcode_id")) ?: return
        if (associatedJobCodeId <= 0) return
        val jobcode = BrivaDorJobcode(context, associatedJobCodeId)
        var isAssignedToJobcode = JobcodeService.isCurrentUserAssignedToJobcode(jobcode)
        if (associatedJobCodeId > 0 && isAssignedToJobcode){
            val parentJobcode = jobcode.getParentId()
            if(parentJobcode > 0){
                this.parentJobcode = jobcode.getParentId()
                val parentJobcodeObj = BrivaDorJobcode(context, jobcode.getParentId())
                parentJobcodeName = parentJobcodeObj.name
            }
        }
        // jobCodeId is assigned only after the jobcode lookups above have run.
        this.jobCodeId = associatedJobCodeId.toInt()

        // Finds the local row already mapped to this server id. With no mapping localId is 0 and
        // save inserts; if server id 42 maps to row 7, localId becomes 7 and save updates _id 7.
        val associatedId = getDbHelper().getLocalIdFromTsId(BRIVADOR_TABLE_NAME, apiObj.getInt("id"))
        this.localId = associatedId?.toInt() ?: 0
    }

    /**
     * Same as save, under a name used by callers that sync.
     */
    @Throws(BrivaDorProjectException::class)
    fun upsert(): Long {
        return this.save()
    }

    @Throws(BrivaDorProjectException::class)
    override fun save(): Long {
        var rowId:Long = -1
        TLog.info("Saving Project with Values: " + this.toString())
        validateAllFields()
        if (this.jobCodeId <= 0) {
            // do not save project with invalid jobcode_id
            TLog.debug("Invalid jobcode_id: ${this.jobCodeId}, not saving project")
            return rowId
        }

        try {
            // A local id of 0 or less means the project has no row yet, so it is inserted.
            if (this.getLocalId() <= 0) {
                val dbValues = prepForUpsert()
                rowId = getDbHelper().insert(getTableName(), dbValues)
                if (rowId == -1L) {
                    TLog.error("Failed to insert new BrivaDorProject object: $this")
                    throw BrivaDorProjectException("Failed to insert new BrivaDorProject object")
                }
                // Records the server id to row id pair, which the JSON constructor and
                // getProjectFromLocalJobCodeId use to find this row later.
                getDbHelper().createMapping(END_POINT_NAME, this.brivadorId, rowId.toInt())
                this.localId = rowId.toInt()
            } else {
                val dbValues = prepForUpsert()
                // Updates the existing row in place by _id, and the local id is returned as the
                // row id.
                val conditionalValues = arrayOf(this.getLocalId().toString())
                val affectedRows = getDbHelper().update(getTableName(), dbValues, "_id = ?", conditionalValues)
                if (affectedRows <= 0) {
                    TLog.error("Unable to update entry in table (${getTableName()}) with local id $rowId")
                    throw BrivaDorProjectException("Unable to update entry in table (${getTableName()}) with local id $rowId")
                }
                TLog.info("BrivaDorProject - edited entry in table (${getTableName()}) with local id ${this.getLocalId()}")
                rowId = this.getLocalId().toLong()
            }
        } catch (e: Exception) {
            TLog.error("BrivaDorProject - save - stacktrace: \n" + Log.getStackTraceString(e))
        }
        return rowId
    }

    @Throws(BrivaDorProjectException::class)
    override fun delete(): Any? {
        val conditionalValues = arrayOf(this.getLocalId().toString())
        val affectedRows = getDbHelper().delete(getTableName(), "_id = ?", conditionalValues)
        if (affectedRows > 0) {
            TLog.info("Deleted local project id ${this.getLocalId()}")
            return this
        }
        TLog.error("Problem deleting project row for local id ${this.getLocalId()}")
        return null
    }

    /**
     * Loads the project with the given local id and deletes it.
     */
    @Throws(BrivaDorProjectException::class, BrivaDorJobcodeException::class)
    fun delete(localId: Int): Any? {
        // Loads the row first, so an unknown local id throws BrivaDorProjectException before any
        // delete runs.
        val tsProject = BrivaDorProject(this.getContext(), localId)
        return tsProject.delete()
    }

    /**
     * Shared validation check for inserts/updates
     */
    private fun validateAllFields() {
        if (this.jobCodeId < 1) {
            TLog.error("BrivaDorProject - validateAllFields - No jobCodeId was set")
        }
    }

    /**
     * Maps every field to its column. Null text becomes "" because every column is NOT NULL, and
     * this is the inverse of what the local-id constructor reads.
     */
    public override fun prepForUpsert(): ContentValues {
        val data = ContentValues()
        data.put("ts_project_id", this.getBrivadorId())
        data.put("name", name)
        data.put("jobcode_id", jobCodeId)
        data.put("description", description ?: "")
        data.put("status", status ?: "")
        data.put("start_date", startDate?.let { DateTimeHelper.getInstance().stringFromDate(it, "yyyy-MM-dd") } ?: "")
        data.put("due_date", dueDate?.let { DateTimeHelper.getInstance().stringFromDate(it, "yyyy-MM-dd") } ?: "")
        data.put("completed_date", completedDate?.let { DateTimeHelper.getInstance().stringFromDate(it, "yyyy-MM-dd") } ?: "")
        data.put("ctime", DateTimeHelper.getInstance().dateToISO8601String(cTime))
        data.put("mtime", DateTimeHelper.getInstance().dateToISO8601String(getMTime()))
        data.put("active", if (active) "true" else "false")
        data.put("json_object", getRawApiJSONObject().toString())
        data.put("synchronized", if (isSynchronized) "1" else "0")
        return data
    }

    /**
     * Builds the thirteen escaped values in COLUMN_INSERT order, joined by commas. sqlEscapeString
     * wraps each in single quotes and doubles inner quotes, so Dock's Edge becomes 'Dock''s Edge'.
     * The last value is always "1", so rows written this way count as synchronized.
     */
    public override fun getValuesInsertStatement(): String {
        var valuesStatement = ""
        valuesStatement += DatabaseUtils.sqlEscapeString(this.getBrivadorId().toString()) + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(name) + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(jobCodeId.toString()) + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(description) + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(status) + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(startDate?.let { DateTimeHelper.getInstance().stringFromDate(it, "yyyy-MM-dd") } ?: "") + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(dueDate?.let { DateTimeHelper.getInstance().stringFromDate(it, "yyyy-MM-dd") } ?: "") + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(completedDate?.let { DateTimeHelper.getInstance().stringFromDate(it, "yyyy-MM-dd") } ?: "") + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(cTime)) + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(DateTimeHelper.getInstance().dateToISO8601String(getMTime())) + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(if (active) "true" else "false") + ","
        valuesStatement += DatabaseUtils.sqlEscapeString(getRawApiJSONObject().toString()) + ","
        valuesStatement += DatabaseUtils.sqlEscapeString("1")
        return valuesStatement
    }

    @Throws(BrivaDorProjectException::class)
    override fun toTableJSON(): JSONObject? {
        return null
    }

    override fun toString():String {
        val builder = StringBuilder()
        builder.append("BrivaDorProject {")
        builder.append("jobCodeId: $jobCodeId, ")
        builder.append("description: $description, ")
        builder.append("status: $status, ")
        builder.append("startDate: $startDate, ")
        builder.append("dueDate: $dueDate, ")
        builder.append("completedDate: $completedDate, ")
        builder.append("cTime: $cTime, ")
        builder.append("mTime: $mTime, ")
        builder.append("active: $active")
        builder.append(" synchronized: $isSynchronized}")
        return builder.toString()
    }

    /**
     * Compare an object by field values
     *
     * @param other Object - the object to compare this object to
     * @return Boolean - true if the field values are the same, false if any field differs
     */
    override fun equals(other: Any?): Boolean {
        // The exact runtime class must match, so an instance of a subclass is never equal to a
        // BrivaDorProject.
        if (other?.javaClass != BrivaDorProject::class.java) {
            return false
        }
        val aProject = other as BrivaDorProject
        return (this.jobCodeId == aProject.jobCodeId
                && this.description == aProject.description
                && this.status == aProject.status
                && this.startDate == aProject.startDate
                && this.dueDate == aProject.dueDate
                && this.completedDate == aProject.completedDate
                && this.cTime == aProject.cTime
                && this.getMTime() == aProject.getMTime()
                && this.active == aProject.active
                && this.isSynchronized == aProject.isSynchronized)
    }

    /**
     * Looks up the estimate by this project's local id and returns false when there is none.
     * Inside apply the receiver is the estimate, so an unqualified member name resolves against
     * the estimate first.
     */
    fun hasEstimateTasks(): Boolean {
        BrivaDorEstimate.getEstimateFromProjectId(this.localId)?.apply {
            val items = EstimateItemDao.getEstimateItemsForEstimateId(localId)
            return items.isNotEmpty()
        } ?: return false
    }

    /**
     * Combines a subset of the fields that equals compares, with a multiplier of 31 and 0 for
     * nulls, so objects that are equal always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = jobCodeId
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (dueDate?.hashCode() ?: 0)
        result = 31 * result + (completedDate?.hashCode() ?: 0)
        result = 31 * result + (cTime.hashCode())
        result = 31 * result + active.hashCode()
        return result
    }

    companion object {

        /**
         * Table, mapping and endpoint names are all "projects"; getLocalIdFromTsId and
         * createMapping are keyed by these names.
         */
        const val TABLE_NAME = "projects"
        const val BRIVADOR_TABLE_NAME = "projects"
        const val END_POINT_NAME = "projects"
        /**
         * Column order for getValuesInsertStatement, which emits its values in exactly this order.
         */
        const val COLUMN_INSERT = "ts_project_id, name, jobcode_id, description, status, start_date, due_date, completed_date, ctime, mtime, active, json_object, synchronized"
        /**
         * Every column is NOT NULL, which is why nullable fields are written as empty strings.
         */
        const val CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS $TABLE_NAME" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, " +
                "ts_project_id INTEGER NOT NULL, " +
                "name TEXT NOT NULL, " +
                "jobcode_id INTEGER NOT NULL, " +
                "description TEXT NOT NULL, " +
                "status TEXT NOT NULL, " +
                "start_date TEXT NOT NULL, " +
                "due_date TEXT NOT NULL, " +
                "completed_date TEXT NOT NULL, " +
                "ctime TEXT NOT NULL, " +
                "mtime TEXT NOT NULL, " +
                "active TEXT NOT NULL, " +
                "json_object TEXT NOT NULL, " +
                "synchronized INTEGER NOT NULL)"

        /**
         * The exact text stored in the status column and matched by the status filter in the count
         * and page queries.
         */
        const val PROJECT_STATUS_COMPLETE = "complete"
        const val PROJECT_STATUS_CANCELLED = "canceled"
        const val PROJECT_STATUS_IN_PROGRESS = "in_progress"

        /**
         * True only when the projects "installed" setting is 1; a missing setting defaults to 0.
         */
        val isProjectsInstalled: Boolean
            get() = SettingService.getInt("projects", "installed", 0) == 1

        @JvmStatic
        fun canManageProjects(): Boolean {
            return isProjectsInstalled && !PayrollService.isQuickBooksInstalled() && (PermissionService.isAdmin(UserService.getLoggedInUserId()) || SettingService.get("projects", "manage", "none") == "company")
        }

        @JvmStatic
        fun canViewProjects(): Boolean {
            return isProjectsInstalled && (PermissionService.isAdmin(UserService.getLoggedInUserId()) || SettingService.get("projects", "view", "none") == "company")
        }

        /**
         * Returns the number of projects matching the given filters
         */
        @JvmStatic
        fun getProjectCount(
                search: String?,
                status: String,
                active: Boolean,
                context: Context
        ): Int {
            // The parameters follow the order of the placeholders. The search text is lowercased
            // and wrapped in %, so a null search becomes %% and matches every name.
            var count = 0
            var params = arrayOf<String>()
            params += status
            params += if (active) "true" else "false"
            params += "%" + (search ?: "").lowercase() + "%"
            val query =
                "SELECT COUNT(_id) AS count FROM $TABLE_NAME WHERE status = ? AND jobcode_id > 0 AND active = ? AND lower(name) LIKE ? ORDER BY _id ASC"
            val cursor = BrivaDorDbHandler.getInstance(context).rawQuery(query, params)
            if (cursor != null) {
                // COUNT yields a single row. count stays 0 when the cursor is null.
                while (cursor.moveToNext()) {
                    if (cursor.count > 0) {
                        count = cursor.getInt(cursor.getColumnIndex("count"))
                    }
                }
                cursor.close()
            }
            return count
        }

        /**
         * Returns a page of projects matching the given filters, most recently used first
         *
         * @param page current page number when paging
         * @param perPage size of page when paging
         */
        @JvmStatic
        fun getPagedProjectsFor(
                search: String?,
                status: String,
                active: Boolean,
                perPage: Int,
                page: Int,
                context: Context
        ): ArrayList<BrivaDorProject> {
            val outArray = ArrayList<BrivaDorProject>()
            // Pages start at 1. With page 3 and perPage 20 the offset is 40, which gives rows 41
            // to 60.
            val offset = (page - 1) * perPage
            var params = arrayOf<String>()
            params += status
            params += if (active) "true" else "false"
            params += "%" + (search ?: "").lowercase() + "%"
            params += perPage.toString()
            params += offset.toString()
            // The LEFT JOIN keeps projects that have no timesheets, and GROUP BY reduces the
            // result to one row per project. SQLite sorts the null MAX of such projects last under
            // DESC, so they follow the used projects in name order.
            val query =
                "SELECT projects._id FROM $TABLE_NAME LEFT JOIN timesheets ON timesheets.jobcode_id = projects.jobcode_id " +
                        "WHERE projects.status = ? AND projects.jobcode_id > 0 AND projects.active = ? AND lower(projects.name) LIKE ? GROUP BY projects._id ORDER BY MAX(DATETIME(timesheets.start)) DESC, lower(projects.name) ASC LIMIT ? OFFSET ? "

            val cursor = BrivaDorDbHandler.getInstance(context).rawQuery(query, params)
            if (cursor != null) {
                // finally closes the cursor even when the constructor throws for a row.
                try {
                    while (cursor.moveToNext()) {
                        if (cursor.count > 0) {
                            val projectId = cursor.getInt(cursor.getColumnIndex("_id"))
                            // Each id triggers a full local-id constructor, including its jobcode
                            // lookups, so a page costs one load per project.
                            outArray.add(BrivaDorProject(context, projectId))
                        }
                    }
                } finally {
                    cursor.close()
                }
            }
            return outArray
        }

        /**
         * this get all projects count.
         */
        @JvmStatic
        fun getProjectsCount(): Int {
            // Counts jobcodes rows with a project_id above 0, not rows of the projects table,
            // using the cursor's row count.
            val query = "SELECT _id FROM jobcodes WHERE project_id > 0"
            val cursor = BrivaDorDbHandler.getInstance(BrivaDorMobile.getContext()).rawQuery(query, null)
            val projectsCount = cursor.count
            cursor.close()
            return projectsCount
        }

        @JvmStatic
        fun getProjectFromLocalJobCodeId(localJobCodeId: Int): BrivaDorProject? {
            var results: BrivaDorProject? = null
            tryOptional {
                JobcodeService.getProjectId(localJobCodeId).let { projectId ->
                    BrivaDorDbHandler.getInstance().getLocalIdFromTsId("projects", projectId)!!.let { localProjectId ->
                        results = BrivaDorProject(BrivaDorMobile.getContext(), localProjectId.toInt())
                    }
                }
            }
            return results
        }
    }
}
