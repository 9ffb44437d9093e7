/*
 * Reads and writes local timesheet rows in the device database and turns query rows into
 * BrivaDorTimesheet objects. Most queries use the same base select. It left-joins jobcodes to get
 * the name and type, and the mapping table to get the server ID as x_id. createTimesheetFromCursor
 * then reads those aliased columns by name, so any query passed to it must select them. Filter
 * values are written straight into the SQL text, with Kotlin booleans and nulls turned into
 * 'true', 'false' or null literals that the SQL then tests. Saving goes through the entity's own
 * upsert.
 */
package com.brivador.android.rtb.modules.timesheet

import android.database.Cursor
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.getStringOrNull
import com.brivador.android.utils.toFormat
import com.brivador.android.utils.toISO861Format
import java.util.Date
import org.json.JSONObject
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.extensions.mapCursor
import kotlin.jvm.JvmStatic

/**
 * The left joins keep timesheets that have no jobcode or no mapping row; for those rows the joined
 * columns are NULL. The mapping join is limited to rows tagged 'timesheets', so mappings from
 * other tables with the same local_id are not matched.
 */
internal const val STANDARD_SELECT = """
    SELECT t.*,
           j.name as jobcode_name,
           j.type as jobcode_type,
           m.x_id as x_id
    FROM timesheets t
    LEFT JOIN jobcodes j
        ON j._id = t.jobcode_id   
    LEFT JOIN mapping m
        ON t._id = m.local_id AND m.local_tablename = 'timesheets'
"""

/**
 * Used only in "X IS NULL" tests. A null Date becomes the bare SQL null, which makes the test true
 * and turns the filter off. Any other Date becomes a quoted, non-null text.
 */
private val Date?.sqlParam get() = if (this == null) "null" else "'$this'"

/**
 * Works the same way as the Date form, but quotes the type's dbName.
 */
private val TimesheetType?.sqlParam get() = if (this == null) "null" else "'${this.dbName}'"

/**
 * Null and empty sets both give "()", so "IN ()" matches nothing. Two types with dbNames a and b
 * give ('a','b').
 */
private val Set<JobcodeType>?.sqlParam get() = when {
    this == null || this.isEmpty() -> "()"
    else -> "(${this.joinToString(",") {"'${it.dbName}'"}})"
}

/**
 * The date column is compared using its yyyy-MM-dd form, which is the format
 * createTimesheetFromCursor reads it back with. The other columns use ISO 8601. A null date gives
 * an empty string.
 */
internal fun Date?.format(dateColumn: TimesheetDateColumn) = when {
    this == null -> ""
    dateColumn == TimesheetDateColumn.DATE -> "'${this.toFormat("yyyy-MM-dd")}'"
    else -> "'${this.toISO861Format()}'"
}

@Suppress("ComplexMethod")
internal fun createTimesheetFromCursor(cursor: Cursor): BrivaDorTimesheet {
    return BrivaDorTimesheet(BrivaDorMobile.getContext()).apply {
        localId = cursor.getInt("_id")
        active = cursor.getBoolean("active")
        userId = cursor.getInt("user_id")
        date = cursor.getDate("date", "yyyy-MM-dd")
        // If 0 length, set to null
        start = if (cursor.getString("start").isNotEmpty()) {
            cursor.getDate("start")
        } else {
            null
        }

        end = if (cursor.getString("end").isNotEmpty()) {
            cursor.getDate("end")
        } else {
            null
        }

        type = cursor.getString("type")
        duration = cursor.getInt("duration")
        // Throws if json_object does not hold valid JSON object text.
        rawApiJSONObject = JSONObject(cursor.getString("json_object"))
        immutableApiJson = cursor.getString("immutable_json_object")
        // Missing joined values default to 0 or "". brivadorId is 0 when no mapping row exists.
        jobcodeId = cursor.getIntOrNull("jobcode_id") ?: 0
        jobcodeName = cursor.getStringOrNull("jobcode_name") ?: ""
        jobcodeType = cursor.getStringOrNull("jobcode_type") ?: ""
        mTime = cursor.getDate("mtime")
        startTool = cursor.getStringOrNull("start_tool")
        endTool = cursor.getStringOrNull("end_tool")
        isSynchronized = cursor.getBoolean("synchronized")
        createdByUserId = cursor.getIntOrNull("created_by_user_id")
        brivadorId = cursor.getIntOrNull("x_id") ?: 0
    }
}

/**
 * Dao (Data Access Object) for time entries.
 */
object TimesheetDao : BaseDao<BrivaDorTimesheet>() {

    /**
     * Comma-separated timesheets column names passed to BaseDao. _id is not included in the list.
     */
    override val columnInsertStatement = "user_id, date, start, end, duration, json_object, immutable_json_object, jobcode_id, mtime, active, type, start_tool, end_tool, synchronized, created_by_user_id"
    
    /** Saves a timesheet/time entry to the database. */
    override fun save(entity: BrivaDorTimesheet):Long {
        // Returns whatever Long the entity's upsert produces.
        return entity.upsert()
    }

    /**
     * The booleans are compared as the text 'true' or 'false', and any one matching branch keeps a
     * row. For example, with showOnlyTimeOff and requireFlagged false and hideTimeOff true, the
     * third branch keeps rows with no jobcode, or with a jobcode type other than pto or
     * unpaid_time_off. With all three flags false, every row for the users and days is kept.
     * Single quotes in day strings are doubled before quoting. Active entries sort first, then the
     * newest date, start and end.
     */
    fun getTimesheets(userIds: List<Int>,
                      days: List<String>,
                      showOnlyTimeOff: Boolean,
                      hideTimeOff: Boolean,
                      requireFlagged: Boolean): List<BrivaDorTimesheet> {
        return rawQuery("""
            
    SELECT t.*,
           j.name as jobcode_name,
           j.type as jobcode_type,
           m.x_id as x_id
    FROM timesheets t
    LEFT JOIN jobcodes j
        ON j._id = t.jobcode_id   
    LEFT JOIN mapping m
        ON t._id = m.local_id AND m.local_tablename = 'timesheets'

            WHERE t.user_id IN (${userIds.joinToString()})
            AND t.date IN (${days.joinToString { "'${it.replace("'", "''")}'" }})
            AND (('$showOnlyTimeOff' = 'true' AND j.type IN ('pto', 'unpaid_time_off'))
            OR ('$requireFlagged' = 'true' AND t._id IN (SELECT DISTINCT fm.type_id FROM flags_map fm WHERE fm.type = 'timesheets' AND fm.active = 'true'))
            OR ('$showOnlyTimeOff' = 'false' AND '$requireFlagged' = 'false' AND ('$hideTimeOff' = 'true' AND (t.jobcode_id = 0 OR j.type NOT IN ('pto', 'unpaid_time_off'))))
            OR ('$showOnlyTimeOff' = 'false' AND '$requireFlagged' = 'false' AND '$hideTimeOff' = 'false'))
            ORDER BY t.active DESC, DATETIME(t.date) DESC, DATETIME(t.start) DESC, DATETIME(t.end) DESC
        """.trimIndent()).mapCursor { createTimesheetFromCursor(it) }
    }

    /**
     * Uses the same filter as the list query but groups by date, so it returns one date string per
     * day with matching entries, newest first. The count and x_id are selected but not read.
     */
    fun getTimesheetsDaysGrouped(userIds: List<Int>, showOnlyTimeOff: Boolean, hideTimeOff: Boolean, requireFlagged: Boolean): List<String> {
        return rawQuery("""
            SELECT t.date, COUNT(date) as count, m.x_id as x_id
            FROM timesheets t
            LEFT JOIN jobcodes j
                ON j._id = t.jobcode_id 
            LEFT JOIN mapping m
                ON t._id = m.local_id AND m.local_tablename = 'timesheets'
            WHERE t.user_id IN (${userIds.joinToString(separator = ", ")})
            AND (('$showOnlyTimeOff' = 'true' AND j.type IN ('pto', 'unpaid_time_off'))
            OR ('$requireFlagged' = 'true' AND t._id IN (SELECT DISTINCT fm.type_id FROM flags_map fm WHERE fm.type = 'timesheets' AND fm.active = 'true'))
            OR ('$showOnlyTimeOff' = 'false' AND '$requireFlagged' = 'false' AND ('$hideTimeOff' = 'true' AND (t.jobcode_id = 0 OR j.type NOT IN ('pto', 'unpaid_time_off'))))
            OR ('$showOnlyTimeOff' = 'false' AND '$requireFlagged' = 'false' AND '$hideTimeOff' = 'false'))
            GROUP BY t.date
            ORDER BY t.date DESC, t.start DESC, t.end DESC
        """.trimIndent()).mapCursor { it.getString("date") }
    }

    /**
     * count(*) always returns one row. use closes the cursor, and a null cursor gives false.
     */
    fun hasActiveTimesheets(_userIds: List<Int>): Boolean {
        val cursor = rawQuery("""
            SELECT count(*)
            FROM timesheets t
            WHERE t.user_id IN (${_userIds.joinToString { it.toString() }}) AND 
                  t.active = 1
        """.trimIndent())
        // The query always yields one row, so the counted value decides the result
        return cursor?.use { it.moveToFirst() && it.getInt(0) > 0 } ?: false
    }

    @JvmStatic
    fun getActiveTimesheet(userId: Int = UserService.getLoggedInUserId()): BrivaDorTimesheet? {
        val s = """
                
    SELECT t.*,
           j.name as jobcode_name,
           j.type as jobcode_type,
           m.x_id as x_id
    FROM timesheets t
    LEFT JOIN jobcodes j
        ON j._id = t.jobcode_id   
    LEFT JOIN mapping m
        ON t._id = m.local_id AND m.local_tablename = 'timesheets'

                where t.active = 1
                and t.user_id = $userId
        """.trimIndent()
        return rawQuery(s).mapCursor {createTimesheetFromCursor(it) }.firstOrNull()
    }

    /**
     * For each jobcode this returns one of the user's regular timesheets on a regular jobcode. The
     * jobcode must have an active assignment to that user or to user_id 0. In SQLite, when a query
     * has a single MAX, the other selected columns come from the row that holds that maximum, so
     * each group shows its latest entry. Groups are ordered newest first and capped at limit.
     */
    fun getRecentTimesheetsPerJobcode(userId: Int, limit: Int): List<BrivaDorTimesheet> {
        return rawQuery("""
            SELECT t.*,
                MAX(t.start) AS `start`, 
                m.x_id as x_id,
                j._id as jobcode_id,
                j.name as jobcode_name,
                j.type as jobcode_type 
                FROM timesheets t
                LEFT JOIN jobcodes j ON j._id = t.jobcode_id
				LEFT JOIN jobcode_assignments ja ON ja.jobcode_id = j._id
                LEFT JOIN mapping m
                    ON t._id = m.local_id AND m.local_tablename = 'timesheets'
                WHERE t.type = 'regular' AND 
                    j.type = 'regular' AND 
                    t.user_id = $userId AND
					(ja.user_id = 0 OR ja.user_id = $userId) AND
					ja.active = 'true'
                GROUP BY t.jobcode_id
                ORDER BY t.start DESC
                LIMIT $limit
        """.trimIndent()).mapCursor {createTimesheetFromCursor(it) }
    }

    /**
     * Gets the timesheets matching the given filters.
     */
    @JvmStatic
    fun getTimesheets(
            userIds: Set<Int> = setOf(UserService.getLoggedInUserId()),
            jobcodeId: Int? = null,
            timesheetType: TimesheetType? = null,
            jobcodeTypes: Set<JobcodeType>? = null,
            minimumDate : Date? = null,
            maximumDate : Date? = null,
            dateColumn: TimesheetDateColumn = TimesheetDateColumn.START,
            limit: Int = Int.MAX_VALUE,
            active: Int? = null,
            sortDirection: String = "DESC"
    ):List<BrivaDorTimesheet> {
        // An empty set of jobcode types means no jobcode type filter; regular timesheets may have no jobcode type
        var jobcodeTypes = jobcodeTypes
        // An empty set is treated the same as null, so it means no jobcode type filter.
        if (jobcodeTypes?.isEmpty() == true) jobcodeTypes = null
        // When REGULAR is requested, rows with a NULL jobcode_type (no matching jobcode) also pass
        // the type filter.
        val containsRegular = jobcodeTypes?.contains(JobcodeType.REGULAR) == true

        // Each optional filter is written as "value IS NULL OR condition", so a null argument
        // makes that clause true. jobcodeTypes?.let { 1 } renders null or 1 for this purpose. Date
        // bounds are inclusive and compare through DATETIME on the column chosen by dateColumn.
        // sortDirection and limit are inserted as they are given, and the default limit of
        // Int.MAX_VALUE leaves the count uncapped.
        val sql = """
                
    SELECT t.*,
           j.name as jobcode_name,
           j.type as jobcode_type,
           m.x_id as x_id
    FROM timesheets t
    LEFT JOIN jobcodes j
        ON j._id = t.jobcode_id   
    LEFT JOIN mapping m
        ON t._id = m.local_id AND m.local_tablename = 'timesheets'

                WHERE t.user_id IN (${userIds.joinToString(",")})
                AND ($active IS NULL OR t.active = $active)
                AND (${timesheetType.sqlParam} IS NULL OR t.type = ${timesheetType.sqlParam}) 
                AND (
                    ${jobcodeTypes?.let { 1 }} IS NULL 
                    OR ('$containsRegular' == 'true' AND jobcode_type IS NULL) 
                    OR jobcode_type IN ${jobcodeTypes.sqlParam}
                ) 
                AND ($jobcodeId IS NULL OR j._id = $jobcodeId)
                AND (${minimumDate.sqlParam} IS NULL OR DATETIME(${minimumDate.format(dateColumn)}) <= DATETIME(t.${dateColumn.dbName}))
                AND (${maximumDate.sqlParam} IS NULL OR DATETIME(${maximumDate.format(dateColumn)}) >= DATETIME(t.${dateColumn.dbName}))
                ORDER BY DATETIME(t.${dateColumn.dbName}) $sortDirection
                LIMIT $limit
        """
        // Rows are built in the order set by ORDER BY.
        return rawQuery(sql).mapCursor { createTimesheetFromCursor(it) }

    }

    override fun findById(id: Int): BrivaDorTimesheet? {
        // Looks up by local _id and returns null when no row exists.
        return rawQuery("""
    SELECT t.*,
           j.name as jobcode_name,
           j.type as jobcode_type,
           m.x_id as x_id
    FROM timesheets t
    LEFT JOIN jobcodes j
        ON j._id = t.jobcode_id   
    LEFT JOIN mapping m
        ON t._id = m.local_id AND m.local_tablename = 'timesheets'
 WHERE t._id = $id""").mapCursor { createTimesheetFromCursor(it) }.firstOrNull()
    }

    fun getAllUnsynchronizedLocalIds(): List<Int?> {
        // Returns the local _id of every row whose synchronized flag is 0.
        return rawQuery("""
                SELECT t._id
                FROM timesheets t
                WHERE t.synchronized = 0""".trimIndent())
                .mapCursor { it.getInt("_id") }
    }

    fun findByTsId(tsId: Long): BrivaDorTimesheet? {
        // Looks up by server ID through mapping.x_id, so a timesheet with no mapping row is never
        // found here.
        return rawQuery("""
    SELECT t.*,
           j.name as jobcode_name,
           j.type as jobcode_type,
           m.x_id as x_id
    FROM timesheets t
    LEFT JOIN jobcodes j
        ON j._id = t.jobcode_id   
    LEFT JOIN mapping m
        ON t._id = m.local_id AND m.local_tablename = 'timesheets'
 WHERE m.x_id = $tsId""").mapCursor { createTimesheetFromCursor(it) }.firstOrNull()
    }
    /**
     * Selects the same column set as the base select, so createTimesheetFromCursor can read its
     * rows.
     */
    fun getAllUnsynchronized(hasBrivaDorId: Boolean? = null): List<BrivaDorTimesheet> {
        // A null hasBrivaDorId is written as the text 'null', which turns the mapping filter off.
        // true keeps entries with a positive x_id. false keeps entries whose x_id is absent or 0.
        return rawQuery("""
            SELECT t.*,
               m.x_id as x_id,
               j.name as jobcode_name,
               j.type as jobcode_type
            FROM timesheets t
            LEFT JOIN jobcodes j
                ON j._id = t.jobcode_id   
            LEFT JOIN mapping m
               ON t._id = m.local_id AND m.local_tablename = 'timesheets'
            WHERE t.synchronized = 0
            AND (
              ('$hasBrivaDorId' = 'null') 
              OR ('$hasBrivaDorId' = 'true' AND m.x_id > 0)
              OR ('$hasBrivaDorId' = 'false' AND (m.x_id IS NULL OR m.x_id = 0))
            )
        """).mapCursor { createTimesheetFromCursor(it) }
    }

    fun getFirstTimesheetStartingAfter(afterDate: Date, filterNotId: Int? = null, isSynchronized: Boolean = false, userId: Int = UserService.getLoggedInUserId() ): BrivaDorTimesheet? {
        // start is compared as text with the ISO 8601 form of afterDate, and the bound is
        // inclusive. Only regular entries with the given sync flag and user are matched.
        // filterNotId leaves out one local row. Rows are ordered by start, so the earliest match
        // is returned.
        return rawQuery("""
            
    SELECT t.*,
           j.name as jobcode_name,
           j.type as jobcode_type,
           m.x_id as x_id
    FROM timesheets t
    LEFT JOIN jobcodes j
        ON j._id = t.jobcode_id   
    LEFT JOIN mapping m
        ON t._id = m.local_id AND m.local_tablename = 'timesheets'

            WHERE t.type = 'regular'
            AND t.start >= '${afterDate.toISO861Format()}'
            AND t.synchronized = ${if(isSynchronized) 1 else 0}
            AND t.user_id = $userId
            ${if (filterNotId != null) "AND t._id != $filterNotId" else ""}
            ORDER BY t.start
            LIMIT 1
        """).mapCursor { createTimesheetFromCursor(it) }.firstOrNull()
    }

    fun getActiveRegularTimesheetLocalIdsToApiIds(
            userId: Int = UserService.getLoggedInUserId(),
            excludingLocalId: Int? = null): Map<Int?, Int?> {
        // Maps each local _id to its x_id, which is null when there is no mapping. It covers the
        // user's active rows of every type except 'manual'. If _id values were repeated, toMap
        // would keep the last one.
        return rawQuery("""
                
    SELECT t.*,
           j.name as jobcode_name,
           j.type as jobcode_type,
           m.x_id as x_id
    FROM timesheets t
    LEFT JOIN jobcodes j
        ON j._id = t.jobcode_id   
    LEFT JOIN mapping m
        ON t._id = m.local_id AND m.local_tablename = 'timesheets'

                WHERE t.user_id = $userId 
                AND t.active = 1
                AND t.type != 'manual'
                ${if (excludingLocalId != null) "AND t._id != $excludingLocalId" else ""}
        """.trimIndent()).mapCursor { it.getInt("_id") to it.getIntOrNull("x_id")}.toMap()
    }
}
