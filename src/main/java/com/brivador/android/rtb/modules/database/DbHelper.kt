/*
 * Picks the database file for the signed-in user and gives migrations small schema and sync-reset
 * helpers. getDatabaseFileName reads the key that storeDatabaseKey writes to default shared
 * preferences, so a per-user name appears only after storeDatabaseKey has run. The
 * SupportSQLiteDatabase extensions check tables and columns, drop tables and run logged deletes,
 * and dropTableAndResetEndpoint chains them to clear a table together with its mapping rows and
 * sync_status rows. Last come the recovery from DatabaseTooOldException and the local-to-remote id
 * lookups, which go through BrivaDorDbHandler and MappingDao.
 */
package com.brivador.android.rtb.modules.database

import androidx.preference.PreferenceManager
import androidx.sqlite.db.SupportSQLiteDatabase
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.rtb.modules.users.SignOutReasons
import com.brivador.android.utils.TLog
import kotlin.jvm.JvmStatic

object DbHelper {
    const val DEFAULT_DB_NAME = "BrivaDorMobile.db"
    const val IS_SIDELOADING : Boolean = false
    private const val SIDELOAD_DB_NAME = "sideload.db"
    private const val CURRENT_USER_KEY = "current_user"

    /**
     * Queries the SharedPreference to determine what database to use.
     *
     *  Returns the database file name, either the default or the current user
     *  identifier
     */
    @JvmStatic
    fun getDatabaseFileName(): String {
        // While IS_SIDELOADING is true, every user shares the sideload file and any stored key is
        // ignored, here and in storeDatabaseKey.
        if (IS_SIDELOADING) return SIDELOAD_DB_NAME
        val dbKeySharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext())

        // grab user_client_ids
        val userClientIdentifier =
            dbKeySharedPreferences.getString(CURRENT_USER_KEY, null)

        // use userClientIdentifier or do default if no current user
        return if (!userClientIdentifier.isNullOrEmpty()) {
            "BrivaDorMobile-$userClientIdentifier.db"
        } else {
            // A null or empty key, as before storeDatabaseKey has ever run or after the key is
            // cleared, falls back to the shared default file.
            DEFAULT_DB_NAME
        }
    }

    /**
     * Store the master database key in a single user/client id-based preference.
     *
     * @param userId    The user id for storing.
     * @param clientId  The client id for storing.
     */
    @JvmStatic
    fun storeDatabaseKey(userId: Long, clientId: Int) {
        if (IS_SIDELOADING) return
        // grab shared preferences..
        val dbKeySharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            BrivaDorMobile.getContext()
        )

        // set id value
        val userClientIdentifier = "$userId@$clientId"
        dbKeySharedPreferences.edit()
            .putString(CURRENT_USER_KEY, userClientIdentifier)
            .apply()
        WLog.debug("Stored DB key: $userClientIdentifier")
    }

    /**
     * Queries the database, looking for a table matching the given name.
     *
     *  Returns a boolean: true if the table exists, otherwise false.
     */
    fun SupportSQLiteDatabase.doesTableExist(tableName: String): Boolean {
        // The table name is a bound argument, not spliced into the SQL. The inner return leaves
        // the function with whether any row matched, and a null cursor gives false. Any exception
        // is rethrown as IllegalStateException that carries only the original's text.
        return try {
            query(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                arrayOf(tableName)
            )?.use { cursor ->
                return cursor.moveToNext()
            } ?: return false
        } catch (ex: Exception) {
            throw IllegalStateException(ex.toString())
        }
    }

    /**
     * Drops the specified table.
     */
    fun SupportSQLiteDatabase.dropTable(tableName: String) {
        // IF EXISTS makes dropping a missing table a no-op. The name is inserted into the SQL
        // unquoted.
        execSQL("DROP TABLE IF EXISTS $tableName;")
    }

    /**
     * Deletes the records of the given table matching the where clause and logs the outcome.
     */
    fun SupportSQLiteDatabase.deleteWithLogging(tableName: String, whereClause: String?, whereArgs: Array<out String>?): Int {
        try {
            // The joined args are built only for the log text. For example, ["a", "b"] logs as "a,
            // b".
            val args = whereArgs?.let {
                var joined = ""
                for (arg in it) {
                    if (joined.isNotEmpty()) joined += ", "
                    joined += arg
                }
                joined
            }
            val delete = delete(tableName, whereClause, whereArgs)
            when {
                delete > 0 -> {
                    TLog.debug("Deleted $delete record(s) matching where: ${whereClause ?: ""} with args: ${args ?: ""}")
                }
                else -> {
                    // A delete that matches no rows is logged as an error but not thrown, and it
                    // returns 0.
                    TLog.error("Failed to delete record(s) matching where: ${whereClause ?: ""} with args: ${args ?: ""}")
                }
            }
            return delete
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so a caller sees 0 both for a failure and for
            // no matching rows.
            TLog.error(e)
            return 0
        }
    }

    /**
     * Drops tableName. For "files", "locations" and "flags" it also drops their companion tables,
     * deletes their mapping rows and their "down" sync_status rows. After that it clears the
     * mapping rows of tableName itself and, unless endpoint is empty, the "down" sync_status rows
     * of endpoint.
     */
    fun dropTableAndResetEndpoint(db: SupportSQLiteDatabase, tableName: String, endpoint: String) {
        db.dropTable(tableName)

        // delete map table if files and delete all map references
        if (tableName == "files") {
            db.dropTable("file_mapping")
        }

        if (tableName == "locations") {
            db.dropTable("location_mapping")
            db.dropTable("geofence_configs")

            db.deleteWithLogging("mapping", "local_tablename = ?", arrayOf("location_mapping"))
            db.deleteWithLogging("mapping", "local_tablename = ?", arrayOf("geofence_configs"))

            // reset the sync status of the map tables
            db.resetSyncEndpoint("locations_map", "down")
            db.resetSyncEndpoint("geofence_configs", "down")
        }

        if (tableName == "flags") {
            db.dropTable("flags_map")

            db.deleteWithLogging("mapping", "local_tablename = ?", arrayOf("flags_map"))

            // reset the sync status of the map table
            db.resetSyncEndpoint("flags_map", "down")
        }

        // This runs for every table, after the companion cleanup.
        db.deleteWithLogging("mapping", "local_tablename = ?", arrayOf(tableName))

        // reset the sync status of the primary table
        if (endpoint != "") db.resetSyncEndpoint(endpoint, "down")
    }

    // The migrations call these helpers with the database as first argument.
    @JvmName("doesTableExistIn") fun doesTableExist(db: SupportSQLiteDatabase, tableName: String) = db.doesTableExist(tableName)
    @JvmName("dropTableIn") fun dropTable(db: SupportSQLiteDatabase, tableName: String) = db.dropTable(tableName)
    @JvmName("resetSyncEndpointIn") fun resetSyncEndpoint(db: SupportSQLiteDatabase, endpoint: String, direction: String) = db.resetSyncEndpoint(endpoint, direction)
    @JvmName("addColumnIfNotExistsIn") fun addColumnIfNotExists(db: SupportSQLiteDatabase, tableName: String, columnName: String, type: String, notNull: Boolean, columnDefault: String?) =
        db.addColumnIfNotExists(tableName, columnName, type, notNull, columnDefault)

    /**
     * Deletes the sync_status rows for this endpoint and direction. Failures are swallowed by
     * deleteWithLogging.
     */
    fun SupportSQLiteDatabase.resetSyncEndpoint(endpoint: String, direction: String) {
        deleteWithLogging("sync_status", "endpoint = ? AND direction = ?", arrayOf(endpoint, direction))
    }

    fun SupportSQLiteDatabase.addColumnIfNotExists(
        tableName: String,
        columnName: String,
        type: String,
        notNull: Boolean,
        columnDefault: String?
    ) {
        TLog.info("Trying to add column $columnName to table $tableName")
        // The check comes first because SQLite rejects ADD COLUMN for a column that already
        // exists. doesColumnExist returns false on a query error, so the ALTER is still tried in
        // that case.
        if (!this.doesColumnExist(tableName, columnName)) {
            var command = "ALTER TABLE $tableName ADD COLUMN $columnName $type"
            // For example, ("t", "c", "INTEGER", true, "0") builds "ALTER TABLE t ADD COLUMN c
            // INTEGER NOT NULL DEFAULT 0;". SQLite requires a non-null default when a NOT NULL
            // column is added.
            if (notNull) {
                command += " NOT NULL"
            }
            if (!columnDefault.isNullOrEmpty()) {
                command += " DEFAULT $columnDefault"
            }
            this.execSQL("$command;")
        }
    }

    private fun SupportSQLiteDatabase.doesColumnExist(tableName: String, columnName: String): Boolean {
        try {
            this.query("PRAGMA table_info($tableName)")?.use { cursor ->
                if (cursor.count <= 0) return false
                cursor.moveToFirst()
                do {
                    if (cursor.getString(1) == columnName) {
                        TLog.debug("Column $columnName already exists in table $tableName")
                        return true
                    }
                } while (cursor.moveToNext())
                return false
            } ?: return false
        } catch (e: Exception) {
            TLog.error("Exception occurred attempting to query the database!", e)
            return false
        }
    }

    @JvmStatic
    fun handleOldDatabaseUpgrade(exception: DatabaseTooOldException) {
        // The file is reset using the full path carried by the exception, not by the name from
        // getDatabaseFileName.
        TLog.error(exception.message)
        TLog.debug("Resetting database with name ${exception.databaseName}")
        BrivaDorDbHandler.resetDatabase(exception.databasePath)

        // databaseName is the last path segment, so only a per-user file triggers sign-out. The
        // default file is the one used when no user key is stored.
        if (exception.databaseName != DEFAULT_DB_NAME) {
            TLog.debug("Signing user out to complete the stale database 'Upgrade' process")
            SignOutService.signOutAsync(SignOutReasons.OBSOLETE_VERSION)
        } else {
            TLog.debug("We were resetting the default database. No need to sign the user out as they should already be signed out")
        }
    }

    /**
     * Returns the local id from BrivaDorDbHandler for the given remote id, or null when it has
     * none.
     */
    fun getLocalIdForBrivaDorId(brivadorId: Long, tableName: String): Int? {
        return BrivaDorDbHandler.getInstance().getLocalIdFromTsId(tableName, brivadorId)
    }

    fun getBrivaDorIdForLocalId(localId: Int, tableName: String): Int? {
        val tsId = BrivaDorDbHandler.getInstance().getTsIdFromLocalId(tableName, localId)
        // A remote id of zero or below counts as unmapped and returns null.
        return if (tsId != null && tsId > 0) {
            tsId
        } else null
    }

    fun upsertMapping(localId: Int, apiId: Long, tableName: String) {
        // Updates the remote id when a mapping for this local id and table already exists, and
        // inserts a new mapping otherwise.
        if (MappingDao.doesMappingExist(localId, tableName)) {
            // mapping exists, so do an update
            BrivaDorDbHandler.instance
                .updateBrivadorIdInMappingTable(
                    tableName,
                    apiId,
                    localId
                )
        } else {
            // mapping does not exist, so do an insert
            MappingDao.insertMapping(
                localId,
                apiId,
                tableName
            )
        }
    }
}
