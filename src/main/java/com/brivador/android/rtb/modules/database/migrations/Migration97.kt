/*
 * Logs the upgrade and drops the data_usage table through DbHelper.dropTable.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.utils.TLog

class Migration97 : DbMigration(97, description = "Removing data usage") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        TLog.info("upgrading the database to version 97, removing data usage")

        DbHelper.dropTable(db, "data_usage")
    }
}
