/*
 * Creates the flags and flags_map tables from the create statements held by BrivaDorFlag and
 * BrivaDorFlagMapping. Then, through DbHelper, it resets the "down" sync endpoint entry for each
 * of the two tables.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.flags.BrivaDorFlag
import com.brivador.android.rtb.modules.flags.BrivaDorFlagMapping

class Migration83 : DbMigration(83, description = "Create flags and flags_map tables") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL(BrivaDorFlag.flagTable.createTableStatement)
        db.execSQL(BrivaDorFlagMapping.flagMappingTable.createTableStatement)
        DbHelper.resetSyncEndpoint(db, "flags", "down")
        DbHelper.resetSyncEndpoint(db, "flags_map", "down")
    }
}
