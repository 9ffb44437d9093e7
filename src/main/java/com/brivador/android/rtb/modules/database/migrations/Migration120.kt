/*
 * Reads has_ever_paid from preferences and the is_paying and is_exempt_from_billing flags from
 * subscription. It then adds a has_ever_paid column to subscription, writes all three back as 0 or
 * 1, and removes the preference row.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.utils.extensions.mapNotNull

class Migration120 : DbMigration(
    120,
    description = "Moving subscriptions table to room. Moving has_ever_paid from preferences to the table",
) {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Only the exact text 'true' or 'false' parses. Anything else, or a missing row, leaves
        // hasEverPaid false.
        val hasEverPaid = db.query("SELECT value FROM preferences WHERE name = 'has_ever_paid'")
            .mapNotNull { it.getOrDefault("value", false).toString().toBooleanStrictOrNull() }.firstOrNull() ?: false

        val hasEverPaidValue = if (hasEverPaid) 1 else 0

        // Every subscription row gets the first value that parses. For example, a stored 'true'
        // gives 1, while '1' or 'TRUE' fails strict parsing and gives 0.
        val isPayingValue = if (db.query("SELECT is_paying FROM subscription")
                .mapNotNull { it.getOrDefault("is_paying", "false").toString().toBooleanStrictOrNull() }.firstOrNull() == true
        ) 1 else 0

        val isExemptFromBillingValue = if (db.query("SELECT is_exempt_from_billing FROM subscription")
                .mapNotNull { it.getOrDefault("is_exempt_from_billing", "false").toString().toBooleanStrictOrNull() }
                .firstOrNull() == true
        ) 1 else 0

        db.execSQL("ALTER TABLE subscription ADD COLUMN has_ever_paid INTEGER NOT NULL DEFAULT 0")

        // Write back is_paying and is_exempt_from_billing, move has_ever_paid into the table
        db.execSQL("UPDATE subscription SET is_paying = ${isPayingValue};")
        db.execSQL("UPDATE subscription SET is_exempt_from_billing = ${isExemptFromBillingValue};")
        db.execSQL("UPDATE subscription SET has_ever_paid = ${hasEverPaidValue};")
        db.execSQL("DELETE FROM preferences WHERE name = 'has_ever_paid'")
    }
}
