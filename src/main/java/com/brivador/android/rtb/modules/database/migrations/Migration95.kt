/*
 * Runs no SQL on db. It registers a sync time override for jobcode_assignments, passing the
 * application context and the current Date converted by toDayOfYear with the arguments 4, 1 and
 * 2021.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.syncEngine.SyncTimeOverrideService
import com.brivador.android.utils.toDayOfYear
import java.util.Date

class Migration95 : DbMigration(95, description = "Clean up archived jobcodes") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        val dayOfYear = Date().toDayOfYear(4, 1, 2021)
        SyncTimeOverrideService.addOverride("jobcode_assignments",
            dayOfYear,
            BrivaDorMobile.getContext()
        )
    }
}
