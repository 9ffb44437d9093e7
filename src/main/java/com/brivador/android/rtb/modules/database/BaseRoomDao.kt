package com.brivador.android.rtb.modules.database

import android.database.sqlite.SQLiteAbortException
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import java.util.concurrent.ConcurrentHashMap

/**
 * Interface for Entity Daos. This interface handles insert/update/delete support as
 * well as more low level methods that should rarely be needed.
 *
 * Please note that some annotations are purposely omitted here as they cannot be
 * applied. Examples include `@Delete` `@Insert` and `@Update`. When attempting to
 * write Daos that map to your Entities, you will need to declare all the CRUD methods
 * yourself.
 *
 * When writing these methods, be sure to include your annotation! Only include the ones for
 * the operations you actually want to support in your DAO.
 *
 * A typical implementation of a [BaseRoomDao] Interface is written as such:
 * ```
 * @Dao
 * interface TagDao : BaseRoomDao<Tag> {
 *     override fun roomGeneratedInsert(obj: Tag): Long
 *
 *     override fun roomGeneratedInsert(objs: List<Tag>): List<Long>
 *
 *     override fun roomGeneratedUpdate(obj: Tag): Int
 *
 *     override fun roomGeneratedUpdate(objs: List<Tag>): Int
 *
 *     override fun delete(obj: Tag): Int
 *
 *     override fun executeSqlWithReturn(query: SupportSQLiteQuery): List<Tag>
 *
 *     override fun queryForLong(query: SupportSQLiteQuery): Long?
 *
 *     override fun queryIndexList(query: SupportSQLiteQuery): List<DbIndex>
 * }
 */
interface BaseRoomDao<T: AppEntity> {

    /**
     * The name of the table that this DAO maps to
     */
    val tableName: String

    /**
     * The `@Insert` annotation is omitted here
     */
    fun roomGeneratedInsert(obj: T): Long

    /**
     * The `@Insert` annotation is omitted here
     */
    fun roomGeneratedInsert(objs: List<T>): List<Long>

    /**
     * The `@Update` annotation is omitted here
     */
    fun roomGeneratedUpdate(obj: T): Int

    /**
     * The `@Update` annotation is omitted here
     */
    fun roomGeneratedUpdate(objs: List<T>): Int

    /**
     * The `@Delete` annotation is omitted here
     */
    fun delete(obj: T): Int

    /**
     * Executes an arbitrary SQL statement against your DAO's underlying table.
     *
     * @return A List of [T] objects that satisfy the provided SQL query
     */
    @RawQuery
    fun executeSqlWithReturn(query: SupportSQLiteQuery): List<T>

    /**
     * Executes a query of the form: `SELECT count(*) FROM foo WHERE x = y` and Returns a `Long`
     * value for the/any object being retrieved which conforms to such a query
     */
    @RawQuery
    fun queryForLong(query: SupportSQLiteQuery): Long?

    /**
     * Executes a query of the form: `PRAGMA index_list(FOO)` and Returns a `List<DbIndex>`
     */
    @RawQuery
    fun queryIndexList(query: SupportSQLiteQuery): List<DbIndex>

    /**
     * The central `save` method which handles upsert behavior. It uses
     * `findConflictingRecords` to retrieve the correct id to update.
     * **Note that this method calls `roomGeneratedInsert` and `roomGeneratedUpdate` respectively when
     * no conflicts are found or when a record can be updated**
     *
     * @return A Long that signifies either the newly added id for insert operations, or, in cases where
     * an existing record is updated, that reflects the id of the record that was updated
     */
    @Suppress("UNCHECKED_CAST")
    fun save(obj: T): Long {
        // findConflictingRecords must return exactly one slot per input entity. The cast only
        // changes the static type and checks nothing.
        val conflictingRecords: List<T?> = findConflictingRecords(listOf(obj)) as List<T?>

        // An override that returns the wrong number of slots fails here, before any row is
        // written.
        if (conflictingRecords.size != 1) {
            throw IllegalStateException("findConflictingRecords returned a list of ${conflictingRecords.size} "
                + "conflicts. This list should contain a single element!")
        }
        // A null slot means no matching row exists, so the entity is inserted. Room's rowid is
        // narrowed to Int and stored back on obj.
        return if (conflictingRecords.first() == null) {
            val id = roomGeneratedInsert(obj)
            obj.id = id.toInt()
            id
        } else {
            val conflictingRecord = conflictingRecords.first()!!
            // The matched record's id wins over obj's own id. This makes the update hit the
            // existing row even when obj has id 0 and was matched on another unique column.
            obj.id = conflictingRecord.id
            val updateCount = roomGeneratedUpdate(obj)
            // Exactly one row must change. Zero means no row with that id was found to update.
            if (updateCount != 1) throw SQLiteAbortException("Failed to update the record")
            conflictingRecord.id.toLong()
        }
    }

    /**
     * see [save]
     */
    @Suppress("UNCHECKED_CAST")
    fun save(objs: List<T>): List<Long> {
        // Same contract as the single save: the result must be index-aligned with objs.
        val conflictingRecords: List<T?> = findConflictingRecords(objs as List<T>) as List<T?>

        if (objs.size != conflictingRecords.size) {
            throw IllegalStateException("findConflictingRecords returned a list of ${conflictingRecords.size} "
                    + "conflicts when provided a list of ${objs.size} entities. The sizes of these lists should be identical!")
        }
        val insertRecords = mutableListOf<T>()
        val updateRecords = mutableListOf<T>()

        // Both lists keep the input order. An updated entity takes its id from the match before it
        // is written.
        objs.forEachIndexed { idx, obj ->
            val conflictingRecord = conflictingRecords[idx]
            if (conflictingRecord == null) {
                insertRecords.add(obj)
            } else {
                obj.id = conflictingRecord.id
                updateRecords.add(obj)
            }
        }
        if (insertRecords.isNotEmpty()) {
            val insertIds = roomGeneratedInsert(insertRecords)
            // Room returns insert ids in the order of the list passed, so index idx pairs each
            // generated id with its entity.
            insertRecords.forEachIndexed { idx, obj ->
                obj.id = insertIds[idx].toInt()
            }
        }
        if (updateRecords.isNotEmpty()) {
            val updateCount = roomGeneratedUpdate(updateRecords)
            // For example, 5 updates that change 3 rows throw "Failed to update 2 of 5 records".
            // Rows already inserted above are not undone by this method.
            if (updateCount != updateRecords.size) {
                throw SQLiteAbortException("Failed to update ${updateRecords.size - updateCount} of "
                        + "${updateRecords.size} records")
            }
        }
        // Ids come back in the order of objs. For example, objs [new A, existing B, new C] gives
        // ids for [A, B, C].
        return objs.map{ it.id.toLong() }
    }

    /**
     * Locates local records via their mobile id (_id). If a table has
     * columns other than the primary key which have the `UNIQUE` constraint applied, override this method
     * and return a list that aligns in size with the passed list. The `null`
     * values signify records that will be inserts, and a record match should be returned
     * when a matching record already exists in the database.
     *
     * Entities without an id (id of 0) always map to `null`.
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    fun findConflictingRecords(entities: List<T>): List<T?> {
        // The schema check runs only in debug builds or unit tests. Other builds fall through to
        // id-only matching.
        if ((AppBuildConfig.DEBUG || BrivaDorDataHelper.isUnitTesting(BrivaDorMobile.getContext()))
            && tableHasUniqueConstraints(tableName)
        ) {
            throw IllegalStateException(
                "The table accessed by ${this@BaseRoomDao::class.simpleName} has UNIQUE constraints " +
                        "on more than just the primary key. Your DAO must override BaseRoomDao.findConflictingRecords()!"
            )
        }
        // The default match is by id alone: a nonzero id is assumed to exist and the entity is
        // returned as its own conflict.
        return entities.map {
            if (it.id == 0) { null } else it
        }
    }

    /**
     * Returns a single record from the database via [id] or null if no
     * record exists for [id] or the query fails.
     */
    fun findById(id: Int): T? {
        // Any exception yields null, the same result as a missing row.
        return try {
            executeSqlWithReturn(
                SimpleSQLiteQuery("SELECT * FROM $tableName WHERE _id = $id")
            ).firstOrNull()
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * finds records via the set of ids passed in. Returns an empty collection if [ids] is empty
     *
     * See [findById]
     */
    fun findByIds(ids: List<Int>): List<T> {
        if (ids.isEmpty()) return emptyList()
        // For example, ids [3, 7, 9] become "3,7,9" inside the IN list.
        val idStr = ids.joinToString(",")
        return executeSqlWithReturn(
            SimpleSQLiteQuery("SELECT * FROM $tableName WHERE _id IN ($idStr)")
        )
    }

    /**
     * Deletes the record from the database that corresponds to [id]
     */
    fun deleteById(id: Int) {
        executeSqlWithReturn(
            SimpleSQLiteQuery("DELETE FROM $tableName WHERE _id = $id")
        )
    }

    /**
     * Deletes the records from the database which correspond to [ids].
     * Returns silently when a record is not found
     */
    fun deleteByIds(ids: List<Int>) {
        if (ids.isEmpty()) return
        val idStr = ids.joinToString(",")
        executeSqlWithReturn(
            SimpleSQLiteQuery("DELETE FROM $tableName WHERE _id IN ($idStr)")
        )
    }

    /**
     * Returns all the records from the underlying table for your DAO
     */
    fun getAll(): List<T> =
        executeSqlWithReturn(
            SimpleSQLiteQuery("SELECT * FROM $tableName")
        )

    /**
     * Returns whether [tableName] has unique indexes other than `sqlite_autoindex_<table>_1`.
     * The result is cached per table name.
     */
    fun tableHasUniqueConstraints(tableName: String): Boolean {
        var hasUniqueConstraints = hasUniqueConstraintsCache[tableName]
        if (hasUniqueConstraints == null) {
            // Only unique indexes matter. Non-unique indexes never cause insert conflicts.
            val tableIndexes = this.queryIndexList(SimpleSQLiteQuery("PRAGMA index_list($tableName)"))
                .filter { it.unique }
                .filterNot { it.name == "sqlite_autoindex_${tableName}_1" }
            hasUniqueConstraints = tableIndexes.isNotEmpty()
            // The result stays cached for the life of the process and is not recomputed if the
            // table's indexes change.
            hasUniqueConstraintsCache[tableName] = hasUniqueConstraints
        }
        return hasUniqueConstraints
    }

    /**
     * A single map is shared by every DAO implementing this interface, so entries are
     * distinguished only by table name.
     */
    companion object {
        /**
         * Cached results of [tableHasUniqueConstraints], keyed by table name.
         */
        val hasUniqueConstraintsCache: MutableMap<String, Boolean> = ConcurrentHashMap()
    }
}
