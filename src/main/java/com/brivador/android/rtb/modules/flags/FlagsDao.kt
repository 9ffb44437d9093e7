/*
 * Reads and prunes flag rows in the local database using raw SQL strings passed to BaseDao's
 * rawQuery. A flag links to a mapping row, whose x_id becomes brivadorId, and to flags_map rows,
 * which tie it to a timesheet, geolocation or other object by type and type_id. Queries built on
 * STANDARD_SELECT are turned into flags by createFromCursor, and the timesheet queries by
 * BrivaDorFlag.create. cleanUpFlagsAndMappings deletes flags and flags_map rows at least three
 * months old, together with their mapping rows.
 */
package com.brivador.android.rtb.modules.flags

import android.database.Cursor
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.database.EntityNotFoundException
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.geolocation.GeolocationService
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.notes.BrivaDorNote
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.utils.extensions.getBoolean
import com.brivador.android.utils.extensions.getDate
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getIntOrNull
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.map
import com.brivador.android.utils.extensions.mapCursor
import com.brivador.android.utils.extensions.mapJSON
import com.brivador.android.utils.extensions.mapNotNull
import com.brivador.android.utils.subtractMonths
import com.brivador.android.utils.toISO861Format
import com.brivador.android.utils.helpers.DateTimeHelper
import org.json.JSONObject
import java.util.Date

private const val TABLE_NAME = "flags"
private const val MAPPING_TABLE_NAME = "flags_map"

/**
 * Singleton; the BaseDao type argument fixes BrivaDorFlag as the entity type.
 */
object FlagsDao: BaseDao<BrivaDorFlag>() {
    override val columnInsertStatement = BrivaDorFlag.flagTable.columnInsert

    /**
     * The table filter sits in the ON clause, so a flag with no matching mapping row still
     * returns, with x_id null. If it were in WHERE, unmapped flags would drop out.
     */
    private const val STANDARD_SELECT = """
        SELECT f.*, m.x_id FROM flags f
            LEFT JOIN mapping m
        ON f._id = m.local_id AND m.local_tablename = 'flags'
    """

    /**
     * Returns null when no row has that id.
     */
    override fun findById(id: Int): BrivaDorFlag? {
        return this.findByIds(listOf(id)).firstOrNull()
    }

    /**
     * ids are spliced in as text, so [3, 7] becomes IN (3, 7), and an empty list becomes IN (),
     * which SQLite matches against nothing.
     */
    fun findByIds(ids: List<Int>): List<BrivaDorFlag> {
        return rawQuery("""$STANDARD_SELECT WHERE f._id IN (${ids.joinToString()})""").mapCursor { createFromCursor(it) }
    }

    fun findAll(): List<BrivaDorFlag> {
        return rawQuery(STANDARD_SELECT).mapCursor { createFromCursor(it) }
    }

    @JvmOverloads
    fun getAllUnsyncedFlags(hasBeenSynced: Boolean? = null): List<BrivaDorFlag> {
        // hasBeenSynced is rendered as the text null, true or false and compared in SQL, so
        // exactly one branch holds. For example, false keeps only unsynchronized flags with no
        // mapping or an x_id of 0, and null keeps every unsynchronized flag.
        return rawQuery("""
            $STANDARD_SELECT
            WHERE f.synchronized = 0
            AND (
              ('${hasBeenSynced}' = 'null') 
              OR ('${hasBeenSynced}' = 'true' AND m.x_id > 0)
              OR ('${hasBeenSynced}' = 'false' AND (m.x_id IS NULL OR m.x_id = 0))
            )
            """).mapCursor { createFromCursor(it) }
    }

    /**
     * Both bounds come from the pay period containing the current time, and userId is passed
     * through unchanged.
     */
    @JvmOverloads
    fun getTimesheetFlagsForThisPayPeriod(userId: Int? = null): List<BrivaDorFlag> {
        val startOfPayPeriod = DateTimeHelper.getInstance().getPayPeriodDate(Date(), true)
        val endOfPayPeriod = DateTimeHelper.getInstance().getPayPeriodDate(Date(), false)

        return getTimesheetFlagsBetweenDates(startOfPayPeriod, endOfPayPeriod, userId)
    }

    @JvmOverloads
    fun getTimesheetFlagsBetweenDates(startDate: Date, endDate: Date, userId: Int? = null): List<BrivaDorFlag> {
        // ctime is compared as text against ISO strings with strict bounds, so a flag created
        // exactly at either bound is excluded. active is matched as the text 'true'. Grouping by
        // type_id yields one row per timesheet, and a null userId drops the user filter.
        return rawQuery("""
                select flags.* from flags
                    join flags_map on flags_map.flag_id = flags._id
                    where flags_map.type = 'timesheets'
                    and flags.ctime > '${startDate.toISO861Format()}'
                    and flags.ctime < '${endDate.toISO861Format()}'
                    and flags.active = 'true'
                    ${if (userId == null) "" else "and flags.user_id = $userId"}
                    group by flags_map.type_id
            """.trimIndent()).mapNotNull { BrivaDorFlag.create(it) }
    }

    fun getGeolocationsAndFlagMappingsForTimesheet(timesheet: BrivaDorTimesheet): Map<BrivaDorGeolocation, BrivaDorFlagMapping?>? {

        // The window comes from the display bounds GeolocationService derives for the timesheet,
        // not from its raw start and end.
        val displayTimes = GeolocationService.getAcceptableLocationDisplayInformation(timesheet.start, timesheet.end)
        val cursor = rawQuery("""
                select geolocations._id, flags_map._id from geolocations 
                    left join flags_map on flags_map.type = "geolocations" and flags_map.type_id = geolocations._id
                    where geolocations.mtime >= '${displayTimes.calculatedStartTime.toISO861Format()}'
                    and geolocations.mtime <= '${displayTimes.calculatedEndTime.toISO861Format()}'
            """.trimIndent())

        // A null cursor makes the whole result null. A geolocation id that fails to load throws
        // EntityNotFoundException, and for repeated keys toMap keeps the last pair.
        return cursor?.mapCursor {
            val geolocation = TimeDatabase.geolocationDao.findById(it.getInt(0))
            if (geolocation == null) {
                throw EntityNotFoundException("No geolocation found with ID: ${it.getInt(0)}")
            }
            // A geolocation without a flag mapping gets a null mapping
            geolocation to tryOptional {
                BrivaDorFlagMapping(timesheet.context, it.getInt(1))
            }
        }?.toMap()
    }

    /**
     * No active filter here, so an inactive flag of that type can be returned; only the first row
     * is used.
     */
    fun findFlagFromTimesheet(timesheet: BrivaDorTimesheet, type: FlagType): BrivaDorFlag? {
        return rawQuery("""
                select flags.* from flags_map 
                    join flags on flags_map.flag_id = flags._id
                    where flags_map.type = 'timesheets' 
                    and type_id = ${timesheet.localId}
                    and flags.type = '${type.value}'
            """.trimIndent()).map { BrivaDorFlag.create(it) }.firstOrNull()
    }

    /**
     * Only active flags are returned, with no grouping, so a timesheet's flags all come back.
     */
    fun allFlagsForTimesheet(timesheet: BrivaDorTimesheet): List<BrivaDorFlag> {
        return rawQuery("""
                select flags.* from flags_map 
                    join flags on flags_map.flag_id = flags._id
                    where flags_map.type = 'timesheets' 
                    and type_id = ${timesheet.localId}
                    and flags.active = 'true'
            """.trimIndent()).mapNotNull {
                BrivaDorFlag.create(it)
            }
    }

    fun getNoteForFlag(flag: BrivaDorFlag): BrivaDorNote? {
        return BrivaDorNote.getNotes("flags", flag.localId, true).firstOrNull()
    }

    /**
     * Both the flags_map row and the flag must be active. A null cursor gives false, and use
     * closes the cursor after counting.
     */
    fun flagExistsForTimesheet(timesheet: BrivaDorTimesheet): Boolean {
        val cursor = rawQuery("""
                select flag_id from flags_map 
                    join flags on flags_map.flag_id = flags._id
                    where flags_map.type = 'timesheets'
                    and flags_map.type_id = ${timesheet.localId} 
                    and flags_map.active = 'true'
                    and flags.active = 'true'
            """.trimIndent())
        return cursor != null && cursor.use { it.count > 0 }
    }
    
    /**
     * start and end are compared as raw text against timesheets.start, so they must share its
     * format. The query keeps one flag per timesheet.
     */
    fun timesheetFlagsForUserBetweenDates(userId: Int, start: String, end: String): List<BrivaDorFlag> {
        return rawQuery("""
                select flags.* from flags
                    join flags_map on flags_map.flag_id = flags._id
                    join timesheets on flags_map.type = 'timesheets' and timesheets._id = flags_map.type_id
                    and flags_map.active = 'true'
                    and flags.user_id = $userId
                    and timesheets.start > '${start}'
                    and timesheets.start < '${end}'
                    and timesheets.active = 0
                    and flags.active = 'true'
                    group by timesheets._id
            """.trimIndent()).mapNotNull { BrivaDorFlag.create(it) }
    }

    /**
     * Geolocations and users get their id from their own DAOs. Other types are looked up in the
     * mapping table by table name and local id.
     */
    fun getBrivaDorIdForMappedObject(type: String, typeId: Int): Long? {
        if (type == "geolocations") {
            return TimeDatabase.geolocationDao.getApiIdForLocalId(typeId)
        }

        if (type == "users") {
            return TimeDatabase.userDao.getApiIdForLocalId(typeId)
        }

        val cursor = rawQuery("""
                select x_id from mapping
                    where local_tablename = '${type}' and local_id = ${typeId}
            """.trimIndent()) ?: return null

        // x_id is parsed via its string form, and rows that are not a number are skipped.
        return cursor.mapNotNull { it["x_id"]?.toString()?.toLongOrNull() }.firstOrNull()
    }

    /**
     * Flags go first, then their mapping rows by local_tablename flags. After that, oldFlagIds is
     * reused for flags_map ids, whose mapping rows are deleted before the flags_map rows. An empty
     * id list renders as IN () and deletes nothing.
     */
    fun cleanUpFlagsAndMappings() {
        //flags older than 3 months
        var oldFlagIds = rawQuery("""
            select _id from flags
                where ctime <= "${Date().subtractMonths(3).toISO861Format()}"
        """.trimIndent()).mapNotNull { it["_id"] }.joinToString()
        rawQuery("""
            delete from flags
                where _id in ($oldFlagIds)
        """.trimIndent()).mapJSON { it }
        rawQuery("""
            delete from mapping
                where local_id in ($oldFlagIds)
                and local_tablename = "flags"
        """.trimIndent()).mapJSON { it }


        oldFlagIds = rawQuery("""
            select _id from flags_map
                where ctime <= "${Date().subtractMonths(3).toISO861Format()}"
        """.trimIndent()).mapNotNull { it["_id"] }.joinToString()
        rawQuery("""
            delete from mapping
                where local_id in ($oldFlagIds)
                and local_tablename = "flags_map"
        """.trimIndent()).mapJSON { it }
        rawQuery("""
            delete from flags_map
                where _id in ($oldFlagIds)
        """.trimIndent()).mapJSON { it }
    }

    /**
     * The cursor must carry the flags columns plus x_id, the shape STANDARD_SELECT produces.
     */
    private fun createFromCursor(cursor: Cursor): BrivaDorFlag {
        val flag = BrivaDorFlag(BrivaDorMobile.getContext())

        flag.localId = cursor.getInt("_id")
        // A flag with no mapping row, or a null x_id, gets a brivadorId of 0.
        flag.brivadorId = cursor.getIntOrNull("x_id") ?: 0
        flag.userId = cursor.getInt("user_id")
        flag.flagType = cursor.getString("type")
        flag.active = cursor.getBoolean("active")
        flag.mTime = cursor.getDate("mtime")
        flag.setSynchronized(cursor.getBoolean("synchronized"))
        flag.ctime = cursor.getDate("ctime")
        flag.mTime = cursor.getDate("mtime")
        // JSONObject throws JSONException if json_object holds malformed text.
        flag.rawApiJSONObject = JSONObject(cursor.getString("json_object"))

        return flag
    }
}
