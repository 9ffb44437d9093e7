/*
 * Reads and updates the local jobcodes table with raw SQL built as strings and run through
 * BaseDao's rawQuery and execSql. Many queries that return full entities start from
 * STANDARD_SELECT, which joins the mapping table so createFromCursor can fill the server id from
 * x_id. Some others select only jobcode columns and go through mapToJobcodes, which turns each row
 * into JSON text for JobcodeService to convert. Most assignment filters accept rows whose
 * ja.user_id is 0 or the given user. Boolean parameters become 1/0 literals, so one fixed SQL text
 * can switch each optional filter on or off.
 */
package com.brivador.android.rtb.modules.jobcode

import android.database.Cursor
import com.intuit.workforcecommons.extensions.toSqlInt
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.escape
import com.brivador.android.utils.toList
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getLongOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.mapCursor
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton DAO for BrivaDorJobcode; its entity-returning lookups depend on createFromCursor,
 * which needs both json_object and x_id in the result row.
 */
object JobcodeDao : BaseDao<BrivaDorJobcode>() {
    /**
     * Shared prefix for entity queries. The LEFT JOIN keeps jobcodes with no mapping row, whose
     * x_id is then NULL, and the local_tablename condition sits in the ON clause so it does not
     * drop those rows. Callers append WHERE, JOIN, GROUP BY or ORDER BY text directly after it.
     */
    private const val STANDARD_SELECT = """
        SELECT j.*, m.x_id FROM jobcodes j
            LEFT JOIN mapping m
        ON j._id = m.local_id AND m.local_tablename = 'jobcodes'
    """

    /**
     * Selects which ORDER BY clause findFavoriteJobcodesWithCustomOrder builds.
     */
    private enum class FavoriteJobcodeOrderType { MOST_RECENTLY_USED, ALPHABETICAL }

    /**
     * Supplies BaseDao with the jobcodes table's column insert definition.
     */
    override val columnInsertStatement = BrivaDorJobcode.jobcodeTable.columnInsert

    /**
     * Looks up by local _id and keeps only the first mapped entity; an unknown id yields null.
     */
    override fun findById(id: Int): BrivaDorJobcode? {
        return rawQuery("""$STANDARD_SELECT WHERE j._id = $id""")
            .mapCursor { createFromCursor(it) }
            .firstOrNull()
    }

    /**
     * Delegates to the entity's own saveNoValidation, so no validation runs on this path, and the
     * returned Long is whatever that method reports.
     */
    override fun save(entity: BrivaDorJobcode): Long {
        return entity.saveNoValidation()
    }

    /**
     * Checks to see if there's an existing jobcode with the given attributes
     *
     * @param name Name of the jobcode to check for
     * @param parentId ID of the jobcode's parent
     * @param type Jobcode type (ex: "pto", "paid_break", "unpaid_break")
     * @param active true if the jobcode is active; false if inactive
     * @param excludingId Jobcode ID to exclude when searching; ignored when 0 or less
     * @return true if a matching jobcode exists; false if not
     */
    fun doesJobcodeExist(name: String, parentId: Int, type: String, active: Boolean, excludingId: Int): Boolean {
        // COUNT(*) returns a single row, which the mapper reads at column 0. Names match
        // case-insensitively through UPPER on both sides. The excludingId clause lets an edit skip
        // the jobcode being edited: excludingId 12 checks every row except _id 12, while 0 makes
        // the clause true for every row.
        val existsCount = rawQuery("""
                SELECT COUNT(*)
                FROM jobcodes
                WHERE UPPER(name) = UPPER(${escape(name)})
                    AND parent_id = $parentId
                    AND type = '$type'
                    AND active = '${if (active) "true" else "false"}'
                    AND ($excludingId <= 0 OR _id != $excludingId)
            """.trimIndent())
            .mapCursor { cursor ->
                cursor.moveToFirst()
                cursor.getInt(0)
            }
            .first()

        return existsCount > 0
    }

    /**
     * Returns unsynchronized jobcodes with the given active state, split by whether they carry a
     * server id. The mapped flag becomes a literal, so only one branch of the OR can hold.
     * mapped=true keeps rows whose m.x_id is nonzero, and mapped=false keeps rows whose m.x_id
     * equals 0.
     */
    fun findAllUnsynchronized(active: Boolean, mapped: Boolean): List<BrivaDorJobcode> {
        return rawQuery("""
                $STANDARD_SELECT
                WHERE j.synchronized = 0
                    AND j.active = '${if (active) "true" else "false"}'
                    AND (
                        (${if (mapped) 1 else 0} = 1 AND m.x_id <> 0)
                        OR (${if (mapped) 1 else 0} = 0 AND m.x_id = 0)
                    )
            """.trimIndent()).mapCursor { createFromCursor(it) }
    }

    /**
     * Looks up by server id. Because the filter is on m.x_id, only jobcodes that have a mapping
     * row can match, and the first row wins if several do.
     */
    fun findByBrivaDorId(id: Long): BrivaDorJobcode? {
        return rawQuery("""$STANDARD_SELECT WHERE m.x_id = $id""")
            .mapCursor { createFromCursor(it) }
            .firstOrNull()
    }

    /**
     * The inner JOIN on geofence_configs keeps only jobcodes that have a config row of type
     * 'jobcodes'. There is no ORDER BY, so with several matches it returns whichever row SQLite
     * yields first.
     */
    fun findJobcodeWithActiveGeofence(): BrivaDorJobcode? {
        return rawQuery("""
            SELECT j.*, m.x_id
            FROM jobcodes j
            JOIN geofence_configs gc 
                ON j._id = gc.type_id AND gc.type = 'jobcodes'
            LEFT JOIN mapping m
                ON j._id = m.local_id AND m.local_tablename = 'jobcodes'
        """)
            .mapCursor { createFromCursor(it) }
            .firstOrNull()
    }

    /**
     * Matches the name case-insensitively under one parent. It selects only jobcodes columns,
     * without the mapping join, so rows go through mapToJobcodes rather than createFromCursor.
     */
    fun findByNameAndParentId(name: String, parentId: Int): BrivaDorJobcode? {
        return mapToJobcodes(rawQuery("""
                SELECT *
                FROM jobcodes
                WHERE LOWER(name) = LOWER(${escape(name)})
                    AND parent_id = $parentId
            """.trimIndent())).firstOrNull()
    }

    /**
     * Uses the same matching pattern as doesJobcodeExist, applied to short_code, and returns the
     * matching entity instead of a count. An excludingId of 0 or less turns the exclusion off.
     */
    fun findByShortcodeAndParentId(shortCode: String, parentId: Int, active: Boolean, excludingId: Int): BrivaDorJobcode? {
        return rawQuery("""
                $STANDARD_SELECT
                WHERE UPPER(j.short_code) = UPPER(${escape(shortCode)})
                    AND j.parent_id = $parentId
                    AND j.active = '${if (active) "true" else "false"}'
                    AND ($excludingId <= 0 OR j._id != $excludingId)
            """.trimIndent()).mapCursor { createFromCursor(it) }.firstOrNull()
    }

    /**
     * Totals time per jobcode for the given users over an inclusive date range, longest first.
     * Running timesheets (active = 1) count the seconds from start until now, and finished ones
     * use their stored duration. Rows with no jobcodes row get the name 'Shift Total' through the
     * LEFT JOIN. Unused filters become true: a null jobcodeId interpolates as "null IS NULL", and
     * an empty exclusion list gives "1 = 1", which makes the OR true whatever the NOT IN list
     * holds.
     */
    fun findAllDurationsBetweenDates(startDate: String,
                                     endDate: String,
                                     userIds: List<Int>,
                                     jobcodeId: Int? = null,
                                     excludingJobcodeIds: List<Int> = emptyList()): List<Map<String, String>> {
        return rawQuery("""
                    SELECT t.jobcode_id,
                        CASE
                            WHEN j.name IS NULL THEN 'Shift Total'
                            ELSE j.name
                        END AS jobcode_name,
                        SUM(
                            CASE
                                WHEN t.active = 1 THEN (strftime('%s', 'now') - strftime('%s', t.start))
                                ELSE t.duration
                            END
                        ) AS duration
                    FROM timesheets t
                    LEFT JOIN jobcodes j
                        ON t.jobcode_id = j._id
                    WHERE DATE(t.date) >= DATE('$startDate')
                        AND DATE(t.date) <= DATE('$endDate')
                        AND t.user_id IN (${userIds.joinToString(",")})
                        AND ($jobcodeId IS NULL OR t.jobcode_id = $jobcodeId)
                        AND (
                            ${if (excludingJobcodeIds.isEmpty()) 1 else 0} = 1
                            OR t.jobcode_id NOT IN (${excludingJobcodeIds.joinToString(",")})
                        )
                    GROUP BY t.jobcode_id
                    ORDER BY duration DESC
                """.trimIndent()).mapCursor {
            // All three values are stored as text so they share one map type. The summed duration
            // is read with getInt and kept as its decimal string.
            val durations = mutableMapOf<String, String>()
            durations["jobcode_id"] = it.getInt("jobcode_id").toString()
            durations["jobcode_name"] = it.getString("jobcode_name")
            durations["duration"] = it.getInt("duration").toString()
            return@mapCursor durations
        }
    }

    /**
     * Pages through active regular children of parentId that have an active assignment to everyone
     * (user_id 0) or to userId. Jobcodes with a nonzero project_id are dropped unless
     * includeProjectJobcodes is true. SQLite's "LIMIT offset, count" form means offset 20 with
     * limit 10 returns rows 21 to 30 of the case-insensitive name order.
     */
    fun findAssignedJobcodes(userId: Int, parentId: Int, offset: Int, limit: Int, includeProjectJobcodes: Boolean): List<BrivaDorJobcode> {
        return mapToJobcodes(rawQuery("""
                SELECT j.*
                FROM jobcodes j
                WHERE j.parent_id = $parentId
                    AND j.type = 'regular'
                    AND j.active = 'true'
                    AND (${if (includeProjectJobcodes) 1 else 0} = 1 OR j.project_id = 0)
                    AND j._id IN (
                        SELECT ja.jobcode_id
                        FROM jobcode_assignments ja
                        WHERE ja.active = 'true'
                            AND ja.user_id IN (0, $userId)
                    )
                ORDER BY name COLLATE NOCASE
                LIMIT $offset, $limit
            """.trimIndent()))
    }

    /**
     * Searches by name across all parents among the user's assigned active jobcodes. The name is
     * wrapped in % wildcards for a substring match, and both sides are lowercased.
     */
    fun findAssignedJobcodesByName(
        userId: Int,
        name: String,
        offset: Int,
        limit: Int,
        includePtoJobcodes: Boolean,
        includeBreakJobcodes: Boolean,
        includeProjectJobcodes: Boolean,
        includeOnlyFavorites: Boolean
    ): List<BrivaDorJobcode> {
        // The flags are converted with toSqlInt and compared with 1 inside the SQL. With
        // includeOnlyFavorites off, the favorites test accepts is_favorite 0 or 1. Regular
        // jobcodes always pass the type test, while pto and break types pass only when their flags
        // are set.
        val ptoJobcodes = includePtoJobcodes.toSqlInt()
        val breakJobcodes = includeBreakJobcodes.toSqlInt()
        val projectJobcodes = includeProjectJobcodes.toSqlInt()
        val favorites = includeOnlyFavorites.toSqlInt()

        return mapToJobcodes(rawQuery("""
                SELECT j.*
                FROM jobcodes j
                WHERE j.active = 'true'
                    AND (
                        $favorites = 1 AND j.is_favorite = 1
                        OR $favorites = 0 AND j.is_favorite IN (0, 1)
                    )
                    AND LOWER(j.name) LIKE LOWER(${escape("%$name%")})
                    AND ($projectJobcodes = 1 OR j.project_id = 0)
                    AND (
                        j.type = 'regular'
                        OR ($ptoJobcodes = 1 AND j.type = 'pto')
                        OR ($breakJobcodes = 1 AND (j.type = 'paid_break' OR j.type = 'unpaid_break'))
                    )
                    AND j._id IN (
                        SELECT ja.jobcode_id
                        FROM jobcode_assignments ja
                        WHERE ja.active = 'true'
                            AND ja.user_id IN (0, $userId)
                    )
                ORDER BY j.name COLLATE NOCASE
                LIMIT $offset, $limit
            """.trimIndent()))
    }

    /**
     * Unlike the other assignment queries, this one ignores user_id, so an assignment to any user
     * counts. The same active value filters both the jobcode and its assignment.
     */
    fun findAssignedJobcodesByParentId(parentId: Int, active: Boolean): List<BrivaDorJobcode> {
        return mapToJobcodes(rawQuery("""
                SELECT j.*
                FROM jobcodes j
                WHERE j.parent_id = $parentId
                    AND j.type = 'regular'
                    AND j.active = '${if (active) "true" else "false"}'
                    AND j._id IN (
                        SELECT ja.jobcode_id
                        FROM jobcode_assignments ja
                        WHERE ja.active = '${if (active) "true" else "false"}'
                    )
                ORDER BY j.name COLLATE NOCASE
            """.trimIndent()))
    }

    /**
     * With activeOnly false, "0 = 0" lets inactive jobcodes through, but the assignment must still
     * be active. An empty types set renders "IN ()", which matches nothing.
     */
    fun findAssignedJobcodesByTypes(userId: Int, activeOnly: Boolean, types: Set<JobcodeType>): List<BrivaDorJobcode> {
        return mapToJobcodes(rawQuery("""
                SELECT j.*
                FROM jobcodes j
                WHERE type IN (${types.joinToString(",") { "'${it.dbName}'" }})
                    AND (${if (activeOnly) 1 else 0} = 0 OR j.active = 'true')
                    AND j._id IN (
                        SELECT ja.jobcode_id
                        FROM jobcode_assignments ja
                        WHERE ja.active = 'true'
                            AND ja.user_id IN (0, $userId)
                    )
                ORDER BY name COLLATE NOCASE
            """.trimIndent()))
    }

    /**
     * Returns every jobcode under parentId, of any type and active state.
     * fixJobcodeParentIdsBulkUpdate calls it with -1.
     */
    fun findByParentId(parentId: Int): List<BrivaDorJobcode> {
        return mapToJobcodes(rawQuery("""SELECT * FROM jobcodes WHERE parent_id = $parentId"""))
    }

    /**
     * Returns jobcodes of one type, sorted by name ignoring case. With activeOnly false, "0 = 0"
     * includes inactive rows.
     */
    fun findByType(type: JobcodeType, activeOnly: Boolean): List<BrivaDorJobcode> {
        return mapToJobcodes(rawQuery("""
                SELECT *
                FROM jobcodes
                WHERE type = '${type.dbName}'
                    AND (${if (activeOnly) 1 else 0} = 0 OR active = 'true')
                ORDER BY name COLLATE NOCASE
            """.trimIndent()))
    }

    /**
     * Returns per-day totals for one jobcode, keyed by the timesheet's date text. Running
     * timesheets contribute the seconds elapsed since their start. Days with no timesheets are
     * absent from the map rather than mapped to 0.
     */
    fun findDurationBetweenDatesByDates(startDate: String,
                                        endDate: String,
                                        userIds: List<Int>,
                                        jobcodeId: Int): Map<String, Int> {
        return rawQuery("""
                SELECT
                    SUM(
                        CASE
                            WHEN active = 1 THEN (strftime('%s', 'now') - strftime('%s', start))
                            ELSE duration
                        END
                    ) AS duration,
                    date
                FROM timesheets
                WHERE DATE(date) >= DATE('$startDate')
                    AND DATE(date) <= DATE('$endDate')
                    AND user_id IN (${userIds.joinToString(",")})
                    AND jobcode_id = $jobcodeId
                GROUP BY jobcode_id, date
                ORDER BY date
            """.trimIndent()).mapCursor { cursor -> cursor.getString("date") to cursor.getInt("duration") }.toMap()
    }

    /**
     * Returns active favorites assigned to everyone or to userId, sorted by name ignoring case.
     * Unlike findFavoriteJobcodesWithCustomOrder, it places no restriction on type and maps rows
     * through mapToJobcodes.
     */
    fun findFavorites(userId: Int): List<BrivaDorJobcode> {
        return mapToJobcodes(rawQuery("""
                SELECT *
                FROM jobcodes j
                WHERE j._id IN (
                    SELECT ja.jobcode_id
                    FROM jobcode_assignments ja
                    WHERE ja.active = 'true'
                        AND ja.user_id IN (0, $userId)
                )
                    AND j.is_favorite = 1
                    AND j.active = 'true'
                ORDER BY j.name COLLATE NOCASE
            """.trimIndent()))
    }

    /**
     * Returns the local ids of all jobcodes of the given types, active or not. With no types, the
     * IN list is empty and nothing matches.
     */
    fun findIdsByTypes(vararg types: JobcodeType): List<Int> {
        return rawQuery("""
                SELECT _id
                FROM jobcodes
                WHERE type IN (${types.joinToString(",") { "'${it.dbName}'" }})
            """.trimIndent()).mapCursor { cursor -> cursor.getInt(0) }
    }

    /**
     * Self-join where j1 is the child and j2 is the row its parent_id points at. A child whose
     * parent_id matches no row, such as -1, yields null.
     */
    fun findParentJobcode(childJobcodeId: Int): BrivaDorJobcode? {
        return rawQuery("""
            SELECT j2.*, m.x_id
            FROM jobcodes j1 
            JOIN jobcodes j2 
                ON j1.parent_id = j2._id
            LEFT JOIN mapping m
                ON j2._id = m.local_id AND m.local_tablename = 'jobcodes'
            WHERE j1._id = $childJobcodeId
        """)
            .mapCursor { createFromCursor(it) }
            .firstOrNull()
    }

    /**
     * Returns the id of one active regular jobcode that no jobcode names as its parent, assigned
     * to everyone or to this user, or null when none qualifies. LIMIT 1 picks a single row even
     * when several qualify.
     */
    fun findOnlyRegularJobcodeIdForClockIn(localUserId: Int): Int? {
        return rawQuery("""
            SELECT j._id
            FROM jobcodes j
            JOIN jobcode_assignments ja ON j._id = ja.jobcode_id
            WHERE j.active = 'true' AND ja.active = 'true' AND ja.user_id IN (0, $localUserId) AND j.type = 'regular'  
                AND j._id NOT IN (SELECT parent_id FROM jobcodes)
            LIMIT 1
        """.trimIndent()).mapCursor { cursor ->
                cursor.moveToFirst()
                cursor.getInt(0)
            }.firstOrNull()
    }

    /**
     * Returns regular jobcodes assigned to everyone or to userId, optionally under one parent.
     * GROUP BY j._id collapses the duplicate rows that appear when a jobcode has both a user-0
     * assignment and a user-specific one.
     */
    fun findJobcodesWithParentId(parentId: Int?, userId: Int, includeProjectJobcodes: Boolean = true): List<BrivaDorJobcode> {
        return rawQuery("""
            $STANDARD_SELECT
            JOIN jobcode_assignments ja
             ON ja.jobcode_id = j._id AND user_id IN (0, $userId) 
            ${if (parentId != null) "WHERE j.parent_id = $parentId" else ""}
            AND j.type = 'regular'
            AND ja.active = 'true'
            AND (${if (includeProjectJobcodes) 1 else 0} = 1 OR j.project_id = 0)
            GROUP BY j._id
            ORDER BY j.name
        """.trimIndent()).mapCursor { createFromCursor(it) }
    }

    /**
     * Runs a substring search on name among regular jobcodes assigned to everyone or userId, with
     * GROUP BY removing duplicates from multiple assignments. Neither the jobcode's nor the
     * assignment's active flag is checked here.
     */
    fun findJobcodesWithText(text: String, userId: Int): List<BrivaDorJobcode> {
        return rawQuery("""
            $STANDARD_SELECT
            JOIN jobcode_assignments ja
             ON ja.jobcode_id = j._id AND user_id IN (0, $userId) 
            WHERE j.name LIKE ${escape("%$text%")}
            AND type = 'regular'
            GROUP BY j._id
            ORDER BY j.name
        """.trimIndent()).mapCursor { createFromCursor(it) }
    }

    /**
     * The default userId is read from UserService each time the method is called without one.
     */
    fun findFavoriteJobcodesByRecentlyUsed(userId: Int = UserService.getLoggedInUserId()): List<BrivaDorJobcode> {
        return findFavoriteJobcodesWithCustomOrder(userId, FavoriteJobcodeOrderType.MOST_RECENTLY_USED)
    }

    fun findFavoriteJobcodesByAlphabeticalOrder(userId: Int = UserService.getLoggedInUserId()): List<BrivaDorJobcode> {
        return findFavoriteJobcodesWithCustomOrder(userId, FavoriteJobcodeOrderType.ALPHABETICAL)
    }

    /**
     * MOST_RECENTLY_USED orders by each jobcode's latest timesheet start, and the timesheets join
     * is not filtered by user. Jobcodes that were never used have MAX(t.start) NULL, which SQLite
     * places last under DESC.
     */
    private fun findFavoriteJobcodesWithCustomOrder(userId: Int = UserService.getLoggedInUserId(),
                                            order: FavoriteJobcodeOrderType = FavoriteJobcodeOrderType.ALPHABETICAL): List<BrivaDorJobcode> {
        val orderByStatement = when (order) {
            FavoriteJobcodeOrderType.MOST_RECENTLY_USED -> "ORDER BY MAX(t.start) DESC"
            FavoriteJobcodeOrderType.ALPHABETICAL -> "ORDER BY j.name ASC"
        }

        // The timesheets LEFT JOIN multiplies rows per jobcode. GROUP BY j._id folds them back
        // into one entity each, while MAX(t.start) still sees every timesheet.
        return rawQuery("""
                $STANDARD_SELECT
                LEFT JOIN timesheets t
                 ON t.jobcode_id = j._id
                JOIN jobcode_assignments ja
                 ON ja.jobcode_id = j._id AND ja.user_id IN (0, $userId) 
                WHERE j.is_favorite = 1
                AND j.type = 'regular'
                AND j.active = 'true'
                AND ja.active = 'true'
                GROUP BY j._id
                $orderByStatement
            """.trimIndent()).mapCursor { createFromCursor(it) }
    }

    /**
     * Pages through active, regular, non-project children of a parent, optionally filtered by a
     * substring of the name. An empty filterText turns the filter into "1 = 1".
     */
    fun findManageableJobcodes(parentJobcodeId: Int, filterText: String = "", offset: Int, limit: Int): List<BrivaDorJobcode> {
        return rawQuery("""
                $STANDARD_SELECT
                WHERE
                    j.parent_id = $parentJobcodeId
                    AND j.type = 'regular'
                    AND j.active = 'true'
                    AND j.project_id = 0
                    AND (${if (filterText.isEmpty()) 1 else 0} = 1 OR LOWER(j.name) LIKE ${escape("%$filterText%")})
                ORDER BY j.name COLLATE NOCASE
                LIMIT $offset, $limit
            """.trimIndent()).mapCursor { createFromCursor(it) }
    }

    /**
     * Resolves parent_id for jobcodes stored with -1. It reads each one's server parent id from
     * its raw API JSON and translates it to a local id through MappingDao; jobcodes whose parent
     * has no mapping stay at -1. Resolved rows are written in one UPDATE, for example jobcodes 7
     * and 9 with parents 3 and 4 give "CASE _id WHEN 7 THEN 3 WHEN 9 THEN 4 END WHERE _id IN
     * (7,9)". The WHERE list keeps rows absent from the CASE from being set to NULL.
     */
    @Throws(JSONException::class)
    fun fixJobcodeParentIdsBulkUpdate() {
        val caseStatements = mutableListOf<String>()
        val localIds = mutableListOf<Int>()

        // Jobcodes whose parent has not been resolved to a local id yet
        val noChildJobcodes = findByParentId(-1)
        if (noChildJobcodes.isEmpty()) return

        for (jobcode in noChildJobcodes) {
            // getLong throws JSONException when parent_id is missing or not numeric. That
            // exception propagates and ends the method before any SQL is issued.
            val parentLocalId = MappingDao.getLocalIdForBrivaDorId(jobcode.rawApiJSONObject.getLong(
                "parent_id"), "jobcodes")

            if (parentLocalId != null) {
                caseStatements.add("WHEN ${jobcode.localId} THEN $parentLocalId")
                localIds.add(jobcode.localId)
            }
        }

        // Nothing was resolved, so no UPDATE is sent; a CASE with no WHEN branches would not be
        // valid SQL.
        if (caseStatements.isEmpty()) return

        val sql = """
                UPDATE jobcodes
                SET parent_id = CASE _id
                    ${caseStatements.joinToString(" ")}
                END
                WHERE _id IN (${localIds.joinToString(",")})
            """.trimIndent()

        execSql(sql, true)
    }

    /**
     * Counts only active direct children, one level deep.
     */
    fun getActiveChildCount(parentId: Int): Int {
        return rawQuery("""
                SELECT COUNT(*)
                FROM jobcodes
                WHERE active = 'true' AND parent_id = $parentId
            """).mapCursor { cursor ->
                cursor.moveToFirst()
                cursor.getInt(0)
            }.first()
    }

    /**
     * Counts active regular jobcodes assigned to everyone or to userId, across every parent and
     * including project jobcodes.
     */
    fun getAssignedJobcodesCount(userId: Int): Int {
        return rawQuery("""
                SELECT COUNT(*)
                FROM jobcodes j
                WHERE j.type = 'regular'
                    AND j.active = 'true'
                    AND j._id IN (
                        SELECT ja.jobcode_id
                        FROM jobcode_assignments ja
                        WHERE ja.active = 'true'
                            AND ja.user_id IN (0, $userId)
                    )
            """.trimIndent()).mapCursor {
                it.moveToFirst()
                it.getInt(0)
            }.first()
    }

    /**
     * Among jobcodes that reference a project, count(p._id) skips rows where the LEFT JOIN found
     * no project, because COUNT of a column ignores NULL. The difference is the number of jobcodes
     * lacking a local project: 5 such jobcodes with 3 matched gives 2.
     */
    fun getCountOfMissingProjects(): Int {
        return rawQuery("""
                SELECT count(j._id) - count(p._id)
                FROM jobcodes j
                LEFT JOIN projects p
                    ON j.project_id = p.ts_project_id
                WHERE j.project_id > 0
            """.trimIndent())
            .mapCursor { cursor ->
                cursor.moveToFirst()
                cursor.getInt(0)
            }
            .first()
    }

    /**
     * With activeOnly false, "0 = 0" makes every jobcode count.
     */
    fun getJobcodesCount(activeOnly: Boolean): Int {
        return rawQuery("""
                SELECT COUNT(*)
                FROM jobcodes
                WHERE ${if (activeOnly) 1 else 0} = 0
                    OR active = 'true'
            """.trimIndent()).mapCursor { cursor ->
                cursor.moveToFirst()
                cursor.getInt(0)
            }.first()
    }

    /**
     * Unlike the other counters, this one falls back to 0 when the mapper yields nothing.
     */
    fun getJobcodesOfTypesCount(activeOnly: Boolean, types: Set<JobcodeType>): Int {
        return rawQuery("""
                SELECT COUNT(*)
                FROM jobcodes
                WHERE type IN (${types.joinToString(",") { "'${it.dbName}'" }})
                    AND (${if (activeOnly) 1 else 0} = 0 OR active = 'true')
            """.trimIndent()).mapCursor { cursor ->
                cursor.moveToFirst()
                cursor.getInt(0)
            }.firstOrNull() ?: 0
    }

    /**
     * Maps each active jobcode that is assigned to everyone or userId and linked through active
     * location_mapping rows to one of the locations onto its local location id. toMap keeps the
     * last location seen when a jobcode key repeats. An empty locationIds list renders "in ()",
     * which matches nothing.
     */
    fun getJobcodesForLocations(locationIds: List<Int>, userId: Int = UserService.getLoggedInUserId()): Map<BrivaDorJobcode, Int> {
        return rawQuery("""
                SELECT distinct jc.*, lm.local_location_id as location_id, m.x_id
                    FROM location_mapping lm
                    JOIN jobcode_assignments ja
                        ON lm.local_obj_id = ja.jobcode_id
                    JOIN jobcodes jc 
                        ON ja.jobcode_id = jc._id 
                    LEFT JOIN mapping m
                        ON jc._id = m.local_id AND m.local_tablename = 'jobcodes'
                    WHERE lm.local_location_id in (${locationIds.joinToString()}) AND ja.user_id in (0,  $userId) 
                    AND lm.local_tablename = 'jobcodes' 
                    AND lm.active = 'true' 
                    AND ja.active = 'true'
                    AND jc.active = 'true'
            """.trimIndent()).mapCursor {
                    val jobcode = createFromCursor(it)
                    // A NULL location id becomes 0.
                    val locationId = it.getIntOrNull("location_id") ?: 0

                    return@mapCursor Pair(jobcode, locationId)
                }.toMap()
    }

    /**
     * Returns the stored type text, such as 'regular' or 'pto', or null when no row has that id.
     */
    fun getJobcodeTypeForId(jobcodeId: Int): String? {
        return rawQuery("""
            SELECT j.type
            FROM jobcodes j
            WHERE j._id = $jobcodeId
        """.trimIndent())
            .mapCursor { cursor ->
                cursor.moveToFirst()
                return@mapCursor cursor.getString(0)
            }
            .firstOrNull()
    }

    /**
     * Counts jobcodes whose stored JSON text does not contain the exact substring
     * "required_customfields":[]. The match is purely textual, so it depends on how json_object
     * was written.
     */
    fun getCountOfJobcodesWithRequiredCustomFields(): Int {
        return rawQuery("""SELECT COUNT(*)
FROM jobcodes
WHERE json_object NOT LIKE '%"required_customfields":[]%'""")
            .mapCursor { cursor -> cursor.moveToFirst()
                return@mapCursor cursor.getInt(0) }
            .first()
    }

    /**
     * SQLite evaluates COUNT(*) > 0 to 1 or 0, which is compared with 1 to produce the Boolean.
     */
    fun hasAQbConnectedJobcode(): Boolean {
        return rawQuery("""SELECT COUNT(*) > 0
FROM jobcodes
WHERE type = 'regular'
    AND connect_with_quickbooks = 1""")
            .mapCursor { cursor -> cursor.moveToFirst()
                return@mapCursor cursor.getInt(0) == 1 }
            .first()
    }

    /**
     * Builds one JSON object per row from every selected column, each read as a string, and hands
     * the list of JSON texts to JobcodeService for conversion. The keys are the column names from
     * the SELECT, so "SELECT j.*" gives unprefixed names.
     */
    private fun mapToJobcodes(cursor: Cursor?): List<BrivaDorJobcode> {
        val jobcodeJsonList = cursor.mapCursor { mapCursor ->
            return@mapCursor JSONObject().apply {
                for (i in 0 until mapCursor.columnCount) {
                    put(mapCursor.getColumnName(i), mapCursor.getString(i))
                }
            }.toString()
        }

        return JobcodeService.jobcodeTableJsonToBrivaDorJobcode(jobcodeJsonList)
    }

    /**
     * Builds an entity from a row that must include json_object and x_id, which is why the queries
     * feeding it use STANDARD_SELECT or select m.x_id themselves. has_children and assigned_to_all
     * come from the stored API JSON, and getBoolean throws if either key is missing. billable,
     * billable_rate and required_customfields fall back to false, 0 and an empty list.
     */
    fun createFromCursor(cursor: Cursor): BrivaDorJobcode {
        val jobcode = BrivaDorJobcode(BrivaDorMobile.getContext())
        val jsonObject = JSONObject(cursor.getString("json_object"))
        jobcode.localId = cursor.getInt("_id")
        // With STANDARD_SELECT's LEFT JOIN, a jobcode that has no mapping row has a NULL x_id and
        // gets brivadorId 0.
        jobcode.brivadorId = cursor.getLongOrNull("x_id") ?: 0L
        jobcode.name = cursor.getString("name")
        jobcode.active = cursor.getBoolean("active")
        jobcode.type = cursor.getString("type")
        jobcode.isFavorite = cursor.getBoolean("is_favorite")
        jobcode.mTime = cursor.getDate("mtime")
        jobcode.setSynchronized(cursor.getBoolean("synchronized"))
        jobcode.shortCode = cursor.getString("short_code")
        jobcode.projectId = cursor.getInt("project_id")
        jobcode.parentId = cursor.getInt("parent_id")
        jobcode.sharedWithQb = cursor.getBoolean("connect_with_quickbooks")
        jobcode.rawApiJSONObject = jsonObject
        jobcode.hasChildren = jsonObject.getBoolean("has_children")
        jobcode.isAssignedToAll = jsonObject.getBoolean("assigned_to_all")
        jobcode.isBillable = jsonObject.optBoolean("billable", false)
        jobcode.billableRate = jsonObject.optInt("billable_rate", 0)
        val requiredCustomFieldsJsonArray = jsonObject.optJSONArray("required_customfields")
        jobcode.requiredCustomFieldTsIds = requiredCustomFieldsJsonArray?.toList() ?: emptyList()
        return jobcode
    }

}
