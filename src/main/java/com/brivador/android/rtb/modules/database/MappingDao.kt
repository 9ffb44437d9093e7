/*
 * Translates between external x_id values and local row ids through a legacy mapping table keyed
 * by local table name. The single-id lookups wrap the batch lookups and take the first value of
 * the returned map. Ids are written straight into the SQL text, while table names go through
 * DatabaseUtils.sqlEscapeString. A lazily built map names the Room tables whose ids are resolved
 * through a dao taken from TimeDatabase instead.
 */
package com.brivador.android.rtb.modules.database

import android.database.DatabaseUtils

import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getLong
import com.brivador.android.utils.extensions.mapCursor
import com.brivador.android.utils.extensions.mapNotNull

import kotlin.reflect.KFunction

object MappingDao : BaseDao<Nothing>() {
    /**
     * Column list in the same order as the values insertMapping writes.
     */
    override val columnInsertStatement: String = "x_id, local_id, local_tablename"

    // Room tables whose api ids are resolved through their own dao instead of the mapping table
    internal val apiMappedRoomTables: Map<String, KFunction<ApiMappedDao<out ApiMappedEntity>>> by lazy {
        // The values are unbound function references that take a TimeDatabase. They are only
        // invoked in getApiMappedDaoForTable, so building this map does not open the database.
        mapOf(
            "geolocations" to TimeDatabase::geolocationDao,
            "break_rules" to TimeDatabase::breakRuleDao,
            "groups" to TimeDatabase::groupsDao,
            "users" to TimeDatabase::userDao,
            "reminders" to TimeDatabase::reminderDao,
        )
    }

    /**
     * Mapping rows are read as MappingObject through getAll, so this generic lookup always throws.
     */
    override fun findById(id: Int): Nothing = throw NotImplementedError("There is no entity type for the Mapping table")

    fun getApiMappedDaoForTable(tableName: String): ApiMappedDao<out ApiMappedEntity> {
        val daoGetter = apiMappedRoomTables[tableName]
            ?: throw IllegalArgumentException("No ApiMappedDao found for table '$tableName'!")
        // The cast lets the reference be called with a database instance. An unknown table such as
        // "tasks" fails at the map lookup, and a null dao fails here, both with
        // IllegalArgumentException.
        @Suppress("UNCHECKED_CAST")
        return (daoGetter as (TimeDatabase) -> ApiMappedDao<out ApiMappedEntity>?)(TimeDatabase.getDatabase())
            ?: throw IllegalArgumentException("No ApiMappedDao found for table '$tableName'!")
    }

    /**
     * One id gives a map with at most one entry, so firstOrNull yields its local id, or null when
     * no row matches.
     */
    fun getLocalIdForBrivaDorId(brivadorId: Long, tableName: String): Int? {
        return getLocalIdsForBrivaDorIds(listOf(brivadorId), tableName).values.firstOrNull()
    }

    fun getLocalIdsForBrivaDorIds(brivadorIds: Collection<Long>, tableName: String): Map<Long, Int> {
        assertValidTable(tableName)
        // This only logs; the query below still runs for groups.
        if (tableName == "groups") {
            TLog.crit("groups api ids are not saved in mapping table anymore. Use the dao for this information")
        }
        // Needed because an empty list would produce "IN ()", which is invalid SQL.
        if (brivadorIds.isEmpty()) {
            return emptyMap()
        }

        // toSet collapses duplicates, so [5, 5, 7] becomes IN (5,7). If several rows share one
        // x_id, toMap keeps the last one the cursor returns.
        return rawQuery(
            """
            SELECT x_id, local_id 
            FROM mapping
            WHERE x_id IN (${brivadorIds.toSet().joinToString(",")})
            AND local_tablename = ${DatabaseUtils.sqlEscapeString(tableName)}
        """
        ).mapCursor { cursor -> cursor.getLong("x_id") to cursor.getInt("local_id") }
            .toMap()
    }

    fun getBrivaDorIdForLocalId(localId: Int, tableName: String): Long? {
        return getBrivaDorIdsForLocalIds(listOf(localId), tableName).values.firstOrNull()
    }

    fun getBrivaDorIdsForLocalIds(localIds: Collection<Int>, tableName: String): Map<Int, Long> {
        assertValidTable(tableName)

        if (localIds.isEmpty()) {
            return emptyMap()
        }

        // The default joinToString separator is ", ", so [3, 4] becomes IN (3, 4). If one local_id
        // has several rows, the last one read wins.
        return rawQuery(
            """
                SELECT x_id, local_id
                FROM mapping
                WHERE local_id IN (${localIds.toSet().joinToString()})
                    AND local_tablename = ${DatabaseUtils.sqlEscapeString(tableName)}
            """.trimIndent()
        )
            .mapCursor { cursor -> cursor.getInt("local_id") to cursor.getLong("x_id") }
            .toMap()
    }

    // Returns every single entry from the mapping table, which can be a lot of items.
    fun getAll(): List<MappingObject> {
        // Integer columns arrive as Long and are narrowed with toInt() for _id and local_id.
        return rawQuery(
            """
            SELECT *
            FROM mapping""".trimIndent()
        ).mapNotNull {
            MappingObject(
                id = (it["_id"] as Long).toInt(),
                xId = it["x_id"] as Long,
                localId = (it["local_id"] as Long).toInt(),
                tableName = it["local_tablename"] as String

            )

        }
    }

    /**
     * Adds a row without checking for an existing one; doesMappingExist can be called first to
     * avoid duplicates.
     */
    fun insertMapping(localId: Int, brivadorId: Long, tableName: String) {
        execSql(
            """
            INSERT INTO mapping (x_id, local_id, local_tablename) 
            VALUES ($brivadorId, $localId, ${DatabaseUtils.sqlEscapeString(tableName)})
        """.trimIndent()
        )
    }

    /**
     * Overwrites all three columns of the row whose _id equals mapping.id, so that id must be a
     * real row id, such as one read by getAll.
     */
    fun updateMapping(mapping: MappingObject) {
        execSql(
            """
            UPDATE mapping 
            SET x_id = ${mapping.xId},
                local_id = ${mapping.localId},
                local_tablename = ${DatabaseUtils.sqlEscapeString(mapping.tableName)}
            WHERE _id = ${mapping.id}
        """.trimIndent()
        )
    }

    fun doesMappingExist(localId: Int, tableName: String): Boolean {
        assertValidTable(tableName)

        val query = "SELECT * FROM mapping WHERE local_id = $localId AND local_tablename = ${DatabaseUtils.sqlEscapeString(tableName)}"
        // The moveToFirst result is ignored and only count decides the answer. A null cursor
        // counts as no mapping, and use closes the cursor.
        return rawQuery(query)?.use { it.moveToFirst(); it.count > 0 } ?: false
    }

    fun assertValidTable(tableName: String) {
        // Currently performs no validation
    }

}
