/*
 * Room DAO for the preferences table, which looks rows up by name, or by id and name together, and
 * deletes rows by name. save is wrapped in a database transaction and also serialized on the DAO
 * instance. findConflictingRecords uses one query to pair each incoming record with a stored row,
 * matching by id first and then by name.
 */
package com.brivador.android.rtb.modules.settings

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.brivador.android.rtb.modules.database.BaseRoomDao

@Dao
interface PreferenceDao : BaseRoomDao<DbPreference> {

    @Transaction
    override fun save(obj: DbPreference): Long {
        // Handle single threaded wrapping of save logic (query, then insert, ...)
        synchronized(this) {
            // Call the full insert logic
            return super.save(obj)
        }
    }

    /**
     * If several rows share the name, the first one returned is used. If none match, the result is
     * null.
     */
    fun findByName(name: String): DbPreference? = findByNames(listOf(name)).firstOrNull()

    @Query("SELECT * FROM preferences WHERE preferences._id IN (:ids) OR preferences.name IN (:names)")
    fun findByIdsOrNames(ids: List<Int>, names: List<String>): List<DbPreference>

    @Query("SELECT * FROM preferences WHERE preferences.name IN (:names)")
    fun findByNames(names: List<String>): List<DbPreference>

    /**
     * Returns the number of rows deleted, which is 0 when no row has that name.
     */
    @Query("DELETE FROM preferences WHERE preferences.name = :name")
    fun deleteByName(name: String): Int

    /**
     * Returns one entry per input in input order, with an id match winning over a name match. For
     * example, input (id 5, name "a") against stored rows (5, "b") and (9, "a") returns the row
     * with id 5. The entry is null when nothing matches.
     */
    override fun findConflictingRecords(entities: List<DbPreference>): List<DbPreference?> {
        val localRecords = entities
        val localIds = localRecords.map { it.id }
        val localNames = localRecords.map { it.name }

        return findByIdsOrNames(localIds, localNames).let {
            localRecords.map { localRecord ->
                it.firstOrNull { localRecord.id == it.id } ?: it.firstOrNull { localRecord.name == it.name }
            }
        }
    }

    override val tableName: String get() = "preferences"
}
