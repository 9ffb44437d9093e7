/*
 * Creates indexes on crew_members.user_id and crew_id. IF NOT EXISTS lets this run on databases
 * that already have them.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration116 : DbMigration(
    116,
    description = "Adding the pre-existing 'crew' table to Room",
) {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE INDEX IF NOT EXISTS by_crewmembers_userid ON crew_members (user_id ASC);")
        db.execSQL("CREATE INDEX IF NOT EXISTS by_crewmembers_crewid ON crew_members (crew_id ASC);")
    }
}
