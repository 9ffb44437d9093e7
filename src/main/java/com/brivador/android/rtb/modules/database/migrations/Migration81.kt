/*
 * Removes every single-quote character from the is_paying and is_exempt_from_billing values of
 * every subscription row.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration81 : DbMigration(81, 79, "Fix subscription values") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("UPDATE subscription SET is_paying = replace(is_paying, \"\'\", \"\"), is_exempt_from_billing = replace(is_exempt_from_billing, \"\'\", \"\")")
    }
}
