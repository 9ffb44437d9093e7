/*
 * Defines the Room database stored in app.db, which holds DbVersion and uses the date and version
 * type converters. It hands out one shared instance that is built lazily. getDatabase builds the
 * instance from the application context on the first call, optionally in memory or with SQL
 * logging, and caches it. The versionDao property goes through the same path.
 */
package com.brivador.android.rtb.modules.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.helpers.IsoDateConverter
import com.brivador.android.rtb.modules.version.DbVersion
import com.brivador.android.rtb.modules.version.VersionTypeConverter
import com.brivador.android.rtb.modules.version.VersionDao
import java.util.concurrent.Executors

/**
 * Room schema version; any increase needs a matching entry in migrations.
 */
private const val DATABASE_VERSION = 1

@Database(
        entities = [
            DbVersion::class
        ],
        version = DATABASE_VERSION,
        exportSchema = false
)

@TypeConverters(
        IsoDateConverter::class,
        VersionTypeConverter::class
)

abstract class AppDatabase : RoomDatabase() {

    // DAO accessors
    abstract fun versionDao(): VersionDao

    companion object {
        // For Singleton instantiation
        @Volatile private var instance: AppDatabase? = null

        /**
         * This array is empty, so no upgrade path exists yet, and it is applied only to the
         * on-disk builder.
         */
        private val migrations: Array<Migration> = arrayOf<Migration>()

        /**
         * Each access calls getDatabase with default arguments, so the database is built on first
         * use.
         */
        val versionDao: VersionDao
            get() = getDatabase().versionDao()

        @Synchronized
        fun getDatabase(
                inMemory: Boolean = false,
                logSql: Boolean = false
        )
                : AppDatabase
        {
            // Synchronized together with the volatile field, this allows only one build. Once the
            // instance exists, later inMemory and logSql arguments are ignored.
            if (instance == null) {
                val context = BrivaDorMobile.getContext()
                WLog.debug("Getting Room handle to database: app.db")

                // Create a builder
                val builder =
                        if (inMemory) {
                            // In-memory data is lost once the database is closed.
                            Room.inMemoryDatabaseBuilder(
                                    context.applicationContext,
                                    AppDatabase::class.java
                            )
                        } else {
                            Room.databaseBuilder(
                                    context.applicationContext,
                                    AppDatabase::class.java,
                                    "app.db")
                                    .addMigrations(*migrations)
                        }

                // Enabling SQL logger
                if (logSql) builder.setQueryCallback({ sqlQuery, bindArgs ->
                    WLog.debug(sqlQuery)
                    WLog.debug(bindArgs.toString())
                }, Executors.newSingleThreadExecutor())

                // Main-thread queries are allowed, so calls may block the UI thread.
                instance = builder
                        .allowMainThreadQueries()
                        .build()
            }

            return instance!!
        }
    }
}
