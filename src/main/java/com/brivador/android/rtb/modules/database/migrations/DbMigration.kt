package com.brivador.android.rtb.modules.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.utils.TLog

/**
 * [androidx.room.migration.Migration] is an abstract class that can be used to handle migrating
 * a Room database. When creating a new one, you should typically pass the new database version.
 * This allows you to have the "start" and "end" versions look more symmetrical as you add
 * migrations, since the subclass doesn't need to know the name of the parent migration class.
 *
 * startVersion is the starting database schema version prior to the migration that this implements.
 * New migrations should always define its startVersion as the [version] param minus one.
 *
 * toVersion is the final database schema version after the migration that this implements.
 * It should be the same as the file name of the migration file itself (without the preceding 0's)
 *
 * description is a field where you can describe the purpose of the migration and what it does conceptually.
 * It has no effect on the migration itself and is only logged when the migration runs.
 */
abstract class DbMigration(
    val version: Int,
    startVersion: Int = version - 1,
    val description: String
): Migration(startVersion, version) {

    /**
     * Room calls this for the step from startVersion to version; with the default startVersion,
     * Migration105 covers 104 to 105. The log line is written before the handler runs, so a
     * handler that throws still leaves a record of which step was attempted.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        TLog.info("Running migration from version $startVersion to version $version - $description")
        migrationHandler(database)
    }

    /**
     * This is where the subclass will be implemented with its migration logic.
     */
    abstract fun migrationHandler(db: SupportSQLiteDatabase)

    /** Same as [execMultipleSQL] on [db]; the migrations call it in this form. */
    protected fun execMultipleSQL(db: SupportSQLiteDatabase, sql: String) = db.execMultipleSQL(sql)
}
