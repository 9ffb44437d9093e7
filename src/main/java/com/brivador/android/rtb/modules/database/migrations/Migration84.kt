/*
 * Creates brivadorId_string_mapping, which links an x_id to a local row by local_id and
 * local_tablename. It has no IF NOT EXISTS, so it fails if the table already exists.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration84 : DbMigration(84, description = "Create BrivaDorId string mapping table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE brivadorId_string_mapping (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , x_id INTEGER NOT NULL , local_id INTEGER NOT NULL , local_tablename  NOT NULL );")
    }
}
