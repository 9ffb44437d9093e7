/*
 * Holds one shared Room database for the app and hands out its DAOs through the companion object.
 * Every DAO property and runInTransaction goes through getDatabase, which builds the instance
 * lazily under a lock. The first call fixes whether the database is in memory and whether SQL is
 * logged. For an on-disk database the builder receives the real migration chain plus extra
 * migrations that throw DatabaseTooOldException for schema versions older than the chain supports.
 * runMigrationsIfNeeded forces the file open so those migrations run, and close drops the instance
 * so the next access builds a new one.
 */
package com.brivador.android.rtb.modules.database

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.breaks.BreakRuleDao
import com.brivador.android.rtb.modules.crew.CrewDao
import com.brivador.android.rtb.modules.crew.CrewMemberDao
import com.brivador.android.rtb.modules.database.migrations.DbMigration
import com.brivador.android.rtb.modules.database.migrations.Migration100
import com.brivador.android.rtb.modules.database.migrations.Migration101
import com.brivador.android.rtb.modules.database.migrations.Migration102
import com.brivador.android.rtb.modules.database.migrations.Migration103
import com.brivador.android.rtb.modules.database.migrations.Migration104
import com.brivador.android.rtb.modules.database.migrations.Migration105
import com.brivador.android.rtb.modules.database.migrations.Migration106
import com.brivador.android.rtb.modules.database.migrations.Migration107
import com.brivador.android.rtb.modules.database.migrations.Migration108
import com.brivador.android.rtb.modules.database.migrations.Migration109
import com.brivador.android.rtb.modules.database.migrations.Migration110
import com.brivador.android.rtb.modules.database.migrations.Migration111
import com.brivador.android.rtb.modules.database.migrations.Migration112
import com.brivador.android.rtb.modules.database.migrations.Migration113
import com.brivador.android.rtb.modules.database.migrations.Migration114
import com.brivador.android.rtb.modules.database.migrations.Migration115
import com.brivador.android.rtb.modules.database.migrations.Migration116
import com.brivador.android.rtb.modules.database.migrations.Migration117
import com.brivador.android.rtb.modules.database.migrations.Migration118
import com.brivador.android.rtb.modules.database.migrations.Migration119
import com.brivador.android.rtb.modules.database.migrations.Migration120
import com.brivador.android.rtb.modules.database.migrations.Migration121
import com.brivador.android.rtb.modules.database.migrations.Migration122
import com.brivador.android.rtb.modules.database.migrations.Migration123
import com.brivador.android.rtb.modules.database.migrations.Migration124
import com.brivador.android.rtb.modules.database.migrations.Migration125
import com.brivador.android.rtb.modules.database.migrations.Migration126
import com.brivador.android.rtb.modules.database.migrations.Migration127
import com.brivador.android.rtb.modules.database.migrations.Migration128
import com.brivador.android.rtb.modules.database.migrations.Migration129
import com.brivador.android.rtb.modules.database.migrations.Migration130
import com.brivador.android.rtb.modules.database.migrations.Migration131
import com.brivador.android.rtb.modules.database.migrations.Migration132
import com.brivador.android.rtb.modules.database.migrations.Migration133
import com.brivador.android.rtb.modules.database.migrations.Migration134
import com.brivador.android.rtb.modules.database.migrations.Migration73
import com.brivador.android.rtb.modules.database.migrations.Migration76
import com.brivador.android.rtb.modules.database.migrations.Migration77
import com.brivador.android.rtb.modules.database.migrations.Migration78
import com.brivador.android.rtb.modules.database.migrations.Migration79
import com.brivador.android.rtb.modules.database.migrations.Migration81
import com.brivador.android.rtb.modules.database.migrations.Migration82
import com.brivador.android.rtb.modules.database.migrations.Migration83
import com.brivador.android.rtb.modules.database.migrations.Migration84
import com.brivador.android.rtb.modules.database.migrations.Migration85
import com.brivador.android.rtb.modules.database.migrations.Migration86
import com.brivador.android.rtb.modules.database.migrations.Migration87
import com.brivador.android.rtb.modules.database.migrations.Migration88
import com.brivador.android.rtb.modules.database.migrations.Migration89
import com.brivador.android.rtb.modules.database.migrations.Migration90
import com.brivador.android.rtb.modules.database.migrations.Migration91
import com.brivador.android.rtb.modules.database.migrations.Migration92
import com.brivador.android.rtb.modules.database.migrations.Migration93
import com.brivador.android.rtb.modules.database.migrations.Migration94
import com.brivador.android.rtb.modules.database.migrations.Migration95
import com.brivador.android.rtb.modules.database.migrations.Migration96
import com.brivador.android.rtb.modules.database.migrations.Migration97
import com.brivador.android.rtb.modules.database.migrations.Migration98
import com.brivador.android.rtb.modules.database.migrations.Migration99
import com.brivador.android.rtb.modules.geolocation.GeolocationDao
import com.brivador.android.rtb.modules.reminders.ReminderDao
import com.brivador.android.rtb.modules.settings.PreferenceDao
import com.brivador.android.rtb.modules.settings.SettingDao
import com.brivador.android.rtb.modules.subscription.SubsciptionDao
import com.brivador.android.rtb.modules.syncEngine.syncStatus.SyncStatusDao
import com.brivador.android.rtb.modules.terms.TermsDao
import com.brivador.android.rtb.modules.users.GroupDao
import com.brivador.android.rtb.modules.users.UserDao
import com.brivador.android.rtb.modules.version.VersionDao
import com.brivador.android.utils.TLog
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Used only as the end version of the reset migrations, so each of them jumps straight from an
 * unsupported version to this one. Keep it equal to the version the newest migration reaches.
 */
private const val DATABASE_VERSION = 134

/**
 * Room supplies the implementations of these abstract DAO accessors. Callers normally use the
 * companion properties instead of calling them on an instance.
 */
abstract class TimeDatabase : RoomDatabase() {
    abstract fun breakRuleDao(): BreakRuleDao
    abstract fun crewDao(): CrewDao
    abstract fun crewMemberDao(): CrewMemberDao
    abstract fun groupsDao(): GroupDao
    abstract fun reminderDao(): ReminderDao
    abstract fun settingDao(): SettingDao
    abstract fun subscriptionDao(): SubsciptionDao
    abstract fun syncStatusDao(): SyncStatusDao
    abstract fun termsDao(): TermsDao
    abstract fun userDao(): UserDao
    abstract fun versionDao(): VersionDao
    abstract fun preferenceDao(): PreferenceDao
    abstract fun geolocationDao(): GeolocationDao

    companion object {
        @Volatile
        private var instance: TimeDatabase? = null

        /**
         * Each read calls getDatabase, so the first DAO access anywhere builds the database with
         * the defaults: on disk, with no SQL logging.
         */
        val breakRuleDao: BreakRuleDao
            get() = getDatabase().breakRuleDao()

        val crewDao: CrewDao
            get() = getDatabase().crewDao()

        val crewMemberDao: CrewMemberDao
            get() = getDatabase().crewMemberDao()

        val groupsDao: GroupDao
            get() = getDatabase().groupsDao()

        val reminderDao: ReminderDao
            get() = getDatabase().reminderDao()

        val settingDao: SettingDao
            get() = getDatabase().settingDao()

        val subscriptionDao: com.brivador.android.rtb.modules.subscription.SubsciptionDao
            get() = getDatabase().subscriptionDao()

        val syncStatusDao: com.brivador.android.rtb.modules.syncEngine.syncStatus.SyncStatusDao
            get() = getDatabase().syncStatusDao()

        val termsDao: com.brivador.android.rtb.modules.terms.TermsDao
            get() = getDatabase().termsDao()

        val userDao: UserDao
            get() = getDatabase().userDao()

        val preferenceDao: PreferenceDao
            get() = getDatabase().preferenceDao()

        val geolocationDao: com.brivador.android.rtb.modules.geolocation.GeolocationDao
            get() = getDatabase().geolocationDao()

        /**
         * Null before any instance has been built. It is also null for an in-memory database,
         * whose open helper has no file name.
         */
        val databaseName: String?
            get() = instance?.openHelper?.databaseName

        /**
         * inMemory and logSql only matter on the call that builds the instance. Later calls return
         * the existing instance and ignore both arguments, so close must run before the database
         * can be rebuilt with different settings.
         */
        @Synchronized
        fun getDatabase(inMemory: Boolean = false, logSql: Boolean = false): TimeDatabase {
            if (instance == null) {
                val context = BrivaDorMobile.getContext()
                // Only the on-disk builder uses this name, while the in-memory branch ignores it.
                // Here it is logged before the builder is chosen.
                val databaseName = DbHelper.getDatabaseFileName()
                TLog.debug("Getting Room handle to database: $databaseName")
                val builder: RoomDatabase.Builder<TimeDatabase> = if (inMemory) {
                    Room.inMemoryDatabaseBuilder(context.applicationContext, TimeDatabase::class.java)
                } else {
                    // Migrations are registered only for the file-backed database. An in-memory
                    // database always starts empty at the current schema.
                    val apps = createMigrations()
                    val appsWithReset = createResetDbMigrations(apps)
                    // Room looks migrations up by their start and end versions, not by their
                    // position in this array. The reset migrations and the real ones cover
                    // different start versions, so putting the reset migrations first does not
                    // change which path is chosen.
                    Room.databaseBuilder(context.applicationContext, TimeDatabase::class.java, databaseName)
                        .addMigrations(*(appsWithReset + apps))
                }

                // Allow Room debug logging
                if (logSql) {
                    // Queries are logged on a newly created single-thread executor rather than the
                    // calling thread. bindArgs is logged through its list toString.
                    builder.setQueryCallback(RoomDatabase.QueryCallback { sqlQuery, bindArgs ->
                        TLog.debug(sqlQuery)
                        TLog.debug(bindArgs.toString())
                    }, Executors.newSingleThreadExecutor())
                }

                // allowMainThreadQueries turns off Room's main-thread check. Without it, DAO calls
                // and the migration triggered from the main thread would throw.
                instance = builder.allowMainThreadQueries().build()
            }
            // Not null here, because it was assigned above while the same lock was held.
            return instance!!
        }

        @Synchronized
        fun close() {
            // Closes the current connection before the reference is cleared, so the next
            // getDatabase opens the file again from scratch.
            instance?.close()
            instance = null
        }

        /**
         * Set and cleared only by runMigrationsIfNeeded, so other code can tell when a database
         * open is happening as part of a migration.
         */
        var migrationsRunning = false
            private set

        /**
         * Run all pending Room migrations.
         */
        fun runMigrationsIfNeeded(inMemory: Boolean) {
            // Set before the open, so any code that runs during the migrations sees it as true.
            migrationsRunning = true

            try {
                // Get a reference to the DB to ensure it runs migrations if needed
                getDatabase(inMemory, false).openHelper.writableDatabase
            } catch (e: Exception) {
                // The error is logged and rethrown, so callers still get DatabaseTooOldException
                // or any migration failure. The finally block clears the flag on both the success
                // and failure paths.
                TLog.error(e)
                throw e
            } finally {
                migrationsRunning = false
            }
        }

        /**
         * Each DbMigration must also be a Room Migration, since these are spread into
         * addMigrations together with plain Migration objects. The array order does not matter to
         * createResetDbMigrations, which searches for the lowest start version itself.
         */
        private fun createMigrations(): Array<DbMigration> {
            val dbMigrations = arrayOf<DbMigration>(
                Migration73(),
                Migration76(),
                Migration77(),
                Migration78(),
                Migration79(),
                Migration81(),
                Migration82(),
                Migration83(),
                Migration84(),
                Migration85(),
                Migration86(),
                Migration87(),
                Migration88(),
                Migration89(),
                Migration90(),
                Migration91(),
                Migration92(),
                Migration93(),
                Migration94(),
                Migration95(),
                Migration96(),
                Migration97(),
                Migration98(),
                Migration99(),
                Migration100(),
                Migration101(),
                Migration102(),
                Migration103(),
                Migration104(),
                Migration105(),
                Migration106(),
                Migration107(),
                Migration108(),
                Migration109(),
                Migration110(),
                Migration111(),
                Migration112(),
                Migration113(),
                Migration114(),
                Migration115(),
                Migration116(),
                Migration117(),
                Migration118(),
                Migration119(),
                Migration120(),
                Migration121(),
                Migration122(),
                Migration123(),
                Migration124(),
                Migration125(),
                Migration126(),
                Migration127(),
                Migration128(),
                Migration129(),
                Migration130(),
                Migration131(),
                Migration132(),
                Migration133(),
                Migration134()
            )
            return dbMigrations
        }

        /**
         * Finds the migration with the smallest startVersion by a linear scan instead of trusting
         * the array order. On a tie the earlier entry is kept, and an empty input gives an empty
         * result.
         */
        private fun createResetDbMigrations(migrations: Array<DbMigration>): Array<Migration> {
            val migrationsCount = migrations.size

            var firstMigration: DbMigration? = null
            if (migrationsCount > 0) {
                firstMigration = migrations[0]
                var firstVersion = firstMigration.startVersion
                // The range is empty when there is only one migration, so the first entry stays
                // the minimum.
                for (index in 1..migrations.lastIndex) {
                    val migration = migrations[index]
                    val version = migration.startVersion
                    if (firstVersion > version) {
                        firstMigration = migration
                        firstVersion = version
                    }
                }
            }

            // Builds one migration for each version from 1 up to, but not including, the lowest
            // supported start, and each goes straight to DATABASE_VERSION. For example, if the
            // lowest startVersion were 73, this would give 72 migrations, 1→134 through 72→134. A
            // database at version 50 would then match 50→134 and fail, while one at 73 follows the
            // real chain. If the lowest start is 1, the range is empty.
            return firstMigration?.run {
                (1 until startVersion).map<Int, Migration> { version ->
                    object : Migration(version, DATABASE_VERSION) {
                        // Throwing inside migrate aborts the open, so the old file is never partly
                        // upgraded. The exception carries the old version and the file path, and
                        // orEmpty turns a missing path into an empty string.
                        override fun migrate(database: SupportSQLiteDatabase) {
                            // Throw exception aborting any further migrations
                            throw DatabaseTooOldException(version, database.path.orEmpty())
                        }
                    }
                }.toTypedArray()
            } ?: emptyArray()
        }

        /**
         * Unlike the DAO properties, this never builds the database: it returns null with a
         * warning when no instance exists.
         */
        val writableDatabaseReference: SupportSQLiteDatabase?
            get() {
                val database = instance
                if (database == null) {
                    TLog.warn("No Room instance found when grabbing writable database reference")
                    return null
                }
                // On the first access this can open the file and run migrations, just as in
                // runMigrationsIfNeeded.
                return database.openHelper.writableDatabase
            }

        fun <T> runInTransaction(transactionBody: () -> T): T {
            // Builds the database if needed, then runs the body in a Room transaction. The
            // transaction commits when the body returns and rolls back when it throws, and the
            // exception is passed on to the caller.
            return getDatabase().runInTransaction(Callable { transactionBody() })
        }
    }
}
