/*
 * Provides a generic data-access base over the shared database handler, whose query helpers log
 * failures and return null or false instead of throwing. Stale-database errors, as judged by
 * isUnexceptionalDatabaseException, are logged at error level, and all other errors at crit level.
 * bulkSave runs a fixed sequence: batched INSERTs for new objects, then per-object saves for
 * existing ones, then a scan of the table for synchronized rows lacking an API-id mapping. Those
 * mapping rows are then inserted or updated, and the resulting local and API ids are written back
 * onto the objects.
 */
package com.brivador.android.rtb.modules.database

import android.annotation.SuppressLint
import android.database.Cursor
import android.database.DatabaseUtils
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.components.BrivaDorObject
import com.brivador.android.utils.extensions.mapNotNull
import org.json.JSONObject

abstract class BaseDao<T : BrivaDorObject<*>> {
    /**
     * The handler is fetched from getInstance on every access rather than being cached in this
     * instance.
     */
    protected val db: BrivaDorDbHandler
        get() = BrivaDorDbHandler.getInstance()

    /**
     * A comma-separated column list, split in bulkSave to size insert batches and pasted verbatim
     * into each INSERT.
     */
    abstract val columnInsertStatement: String
    abstract fun findById(id: Int): T?
    open fun save(entity: T) = entity.save()


    // helpers
    @Deprecated("There is no easy way to migrate these types of queries to Room. Write actual SQL with rawQuery()")
    protected fun query(
        tableName: String,
        column: String,
        whereClause: String? = null,
        whereArgs: List<Any>? = null,
        orderBy: String? = null,
        limit: Int? = null
    ) = query(
        tableName,
        columns = listOf(column),
        whereClause = whereClause,
        whereArgs = whereArgs,
        orderBy = orderBy,
        limit = limit
    )

    @Deprecated("There is no easy way to migrate these types of queries to Room. Write actual SQL with rawQuery()")
    fun query(
        tableName: String,
        columns: List<String>? = null,
        whereClause: String? = null,
        whereArgs: List<Any>? = null,
        orderBy: String? = null,
        limit: Int? = null
    ): Cursor? {
        // On any failure this returns null, so callers must handle a null Cursor as well as an
        // empty one.
        return try {
            db.query(
                tableName,
                columns?.toTypedArray(),
                whereClause,
                whereArgs?.map { it.toString() }?.toTypedArray(),
                orderBy,
                limit?.toString()
            )
        } catch (t: Throwable) {
            if (t.isUnexceptionalDatabaseException()) {
                WLog.error("Could not execute query because of a stale database", t)
            } else {
                WLog.crit(
                    """
                Exception occurred attempting to query the database!
                    Table: $tableName
                    Columns: $columns
                    Where Clause: $whereClause
                    Where Args: $whereArgs
                    Ordered By: $orderBy
                    Limit: $limit
            """.trimIndent(), t
                )
            }

            null
        }
    }

    open fun delete(entity: T) {
        entity.delete()
    }

    /**
     * Stale-database errors never rethrow, even with throwException set, and return false instead;
     * other errors rethrow only when throwException is true.
     */
    fun execSql(query: String, throwException : Boolean = false): Boolean {
        return try {
            db.execSQL(query)
            true
        } catch (t: Throwable) {

            if (t.isUnexceptionalDatabaseException()) {
                WLog.error("Could not execute query because of a stale database:\n$query", t)
            } else {
                WLog.crit(
                """
                Exception occurred attempting to query the database!
                Query: $query
            """.trimIndent(), t
            )

                if(throwException) {
                    throw t
                }
            }

            false
        }
    }

    @SuppressLint("Recycle")
    protected fun rawQuery(query: String, vararg params: Any): Cursor? {
        // trimIndent lets callers pass indented multi-line raw strings, and every parameter is
        // bound as its toString() text.
        return try {
            db.rawQuery(
                query.trimIndent(),
                params.map { it.toString() }.toTypedArray()
            )
        } catch (t: Throwable) {
            if (t.isUnexceptionalDatabaseException()) {
                WLog.error("Could not execute query because of a stale database:\n$query", t)
            } else {
                WLog.crit(
                """
                Exception occurred attempting to query the database!
                Query: $query
                Params: $params
            """.trimIndent(), t
                )
            }
            null
        }
    }

    /**
     * Save and assign values back to the objects
     *
     * @param createMappings if this will be creating objects with ids
     * if true (default) it createMappings the brivadorId from a mapping (or creates mappings if it doesn't exist)
     * if false it ignores mapping generation, but prevents creating objects with a brivadorId
     */
    fun bulkSave(objects: List<T>, createMappings: Boolean = true) {
        // With createMappings true, an object also needs a positive "id" in its raw API JSON; e.g.
        // validateFields true with id 0 lands in invalidObjects.
        val (validObjects, invalidObjects) = objects.partition {
            it.validateFields()
                    && (it.rawApiJSONObject.optLong("id", 0L) > 0L || !createMappings)
        }

        if (invalidObjects.isNotEmpty()) {
            WLog.crit("Found invalid objects to insert / update, ignoring them: $invalidObjects")
        }

        // An empty valid list ends here, and every row is written to the table of the first valid
        // object.
        val tableName = validObjects.firstOrNull()?.tableName ?: return

        // A positive localId means the row already exists locally, so it is saved individually;
        // all others are bulk-inserted.
        val objectsToUpdate = validObjects.filter { it.localId > 0 }
        val objectsToCreate = validObjects.filter { !objectsToUpdate.contains(it) }

        // create - these are all the objects to be created
        val createColumns = columnInsertStatement.split(",")
        // Rows per statement are limited so rows × columns stays at most 999 bound values; e.g. 7
        // columns gives 999 / 7 = 142 rows per INSERT.
        val maxBindableParameters = MAX_NUMBER_OF_INSERTS / createColumns.size
        // chunked creations based on sqlite max bind parameters in a query
        objectsToCreate.chunked(maxBindableParameters).forEach {
            val query = "INSERT INTO $tableName ($columnInsertStatement) VALUES " +
                    it.joinToString { "(" + it.valuesInsertStatement + ")" }
            // throwException is true, so a non-stale insert failure propagates out of bulkSave and
            // skips the update and mapping steps.
            execSql(query, true)
            WLog.debug("Inserting into $tableName table with values: $it")
        }

        // update
        objectsToUpdate.forEach { save(it) }
        // done with database manipulation

        // handle mappings for what has been created
        if (!createMappings) { return }

        // map id to T object
        val insertedObjects: MutableMap<Long, T> = mutableMapOf()
        // The partition above guaranteed a positive "id" for every valid object when
        // createMappings is true, so getLong finds it here.
        validObjects.forEach {
            insertedObjects[it.rawApiJSONObject.getLong("id")] = it
        }

        // gather all the mappings that'll be created based on the above objects
        val mappingsToCreate = getMappingsToChange(tableName)
        // A positive id means a mapping row exists but has a null or 0 x_id, so it is updated;
        // rows with id 0 are newly inserted.
        val (updateMappings, createInsertMappings) = mappingsToCreate.partition { it.id > 0 }

        // now save these
        updateMappings.forEach { MappingDao.updateMapping(it) }
        // Each mapping row binds four values, so 999 / 4 = 249 rows go into each INSERT statement.
        createInsertMappings.chunked(MAX_NUMBER_OF_INSERTS / 4).forEach {
            val mappings = it.joinToString {
                    mapping -> "(${mapping.xId},${mapping.localId},${DatabaseUtils.sqlEscapeString(mapping.tableName)})"
            }
            execSql("INSERT INTO mapping (x_id, local_id, local_tablename) VALUES $mappings", true)
        }

        // sync the brivador objects we saved with what was just saved in the mappings, if they are different
        val allMappings = updateMappings + createInsertMappings
        // The mapping scan covers the whole table, so it can return rows that were not in this
        // call; those have no entry in insertedObjects and are logged and skipped.
        allMappings.forEach {
            val brivadorObject = insertedObjects[it.xId]
            if (brivadorObject == null) {
                WLog.crit("Unable to find object for created mapping ${it.tableName} with brivadorId ${it.xId}")
                return@forEach
            }

            // brivadorId keeps its existing numeric type: a current Int value receives xId
            // converted to Int, and any other receives the Long.
            brivadorObject.localId = it.localId
            (brivadorObject as BrivaDorObject<Any>).brivadorId = if (brivadorObject.brivadorId is Int) it.xId.toInt() else it.xId
        }

        // Logs when any valid object still has a localId or brivadorId of 0 after mapping.
        if (validObjects.isNotEmpty() && !validObjects.none { it.localId == 0 || it.brivadorId == 0 || it.brivadorId == 0L }) {
            WLog.crit("bulk insert finished for $tableName with objects saved that had a localId or brivador id = 0")
        }
    }

    /**
     * Finds synchronized rows in tableName that either have no mapping row or have one with a null
     * or 0 x_id, and builds one MappingObject per row from the "id" in its json_object column.
     */
    private fun getMappingsToChange(tableName: String) : List<MappingObject> {
        return rawQuery(
            """
            SELECT t.*, m._id as m_id FROM $tableName t
            LEFT JOIN mapping m ON (t._id = m.local_id AND m.local_tablename = '$tableName')
            WHERE (m.x_id is NULL OR m.x_id = 0)
            AND t.synchronized = 1
        """.trimIndent()
        ).mapNotNull {
            // Unparseable JSON or a missing "id" yields 0, and such rows are logged and dropped
            // below.
            val id = try {
                JSONObject(it["json_object"].toString()).getLong("id")
            } catch (e: Exception) { 0L }

            if (id == 0L) {
                WLog.crit("getMappingsToCreate found a json_object of $tableName with tsheetsid 0, localId: ${it["_id"]}")
                return@mapNotNull null
            }

            // m_id is null when the LEFT JOIN found no mapping, so it falls back to 0, which sends
            // the row to the insert batch in bulkSave.
            MappingObject(
                (it["m_id"] as? Long)?.toInt() ?: 0, id,
                (it["_id"] as Long).toInt(), tableName
            )
        }
    }
}
