/*
 * Rebuilds users with dedicated columns for email, phone number, client URL, company name, profile
 * image URL and creation time, each pulled out of the row's json_object. Rows are copied one at a
 * time: each old row is read, its JSON is parsed, and an argument array is built and inserted into
 * users_tmp with bound parameters. Only after the loop finishes is the old table dropped and
 * users_tmp renamed to users.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.intuit.workforcecommons.extensions.toKtInstant
import com.brivador.android.utils.extensions.getInt
import com.brivador.android.utils.extensions.getString
import com.brivador.android.utils.extensions.getStringOrNull
import com.brivador.android.utils.extensions.mapCursor
import kotlinx.datetime.Clock
import org.json.JSONObject

class Migration123 : DbMigration(
    123,
    description = "Add dedicated columns for simple json_object fields",
) {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Create a new users_tmp table
        // "email", "phone_number", "client_url", "company_name", "profile_image_url", and "ctime" will have their own columns
        db.execSQL("""
            CREATE TABLE users_tmp (
                _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                api_id INTEGER,
                first_name TEXT NOT NULL,
                last_name TEXT NOT NULL,
                display_name TEXT NOT NULL,
                group_id INTEGER NOT NULL,
                username TEXT NOT NULL,
                active INTEGER NOT NULL,
                submitted_to TEXT,
                approved_to TEXT,
                email TEXT NOT NULL,
                phone_number TEXT NOT NULL,
                client_url TEXT NOT NULL,
                company_name TEXT NOT NULL,
                profile_image_url TEXT NOT NULL,
                ctime TEXT NOT NULL,
                mtime TEXT NOT NULL,
                synchronized INTEGER NOT NULL,
                json_object TEXT NOT NULL
            );
        """.trimIndent())

        // Start the migration loop
        db.query("SELECT * FROM users").mapCursor {
            // A json_object that is not valid JSON throws JSONException and aborts the migration.
            val json = JSONObject(it.getString("json_object"))

            // The array order must match the users_tmp column order, because the INSERT gives no
            // column list. phone_number is filled from the JSON mobile_number key. optString
            // returns an empty string for a missing key, which satisfies the NOT NULL columns.
            // api_id is checked with isNull so that a missing id stays NULL instead of being read
            // as a number.
            val args = arrayOf(
                it.getInt("_id"),
                if (it.isNull(it.getColumnIndexOrThrow("api_id"))) null else it.getInt("api_id"),
                it.getString("first_name"),
                it.getString("last_name"),
                it.getString("display_name"),
                it.getInt("group_id"),
                it.getString("username"),
                it.getInt("active"),
                it.getStringOrNull("submitted_to"),
                it.getStringOrNull("approved_to"),
                json.optString("email"),
                json.optString("mobile_number"),
                json.optString("client_url"),
                json.optString("company_name"),
                json.optString("profile_image_url"),
                // Use the JSON "created" timestamp, but default to the current date if it can't be read
                (json.optString("created").toKtInstant() ?: Clock.System.now()).toString(),
                it.getString("mtime"),
                it.getInt("synchronized"),
                it.getString("json_object"),
            )

            // There are nineteen placeholders, one for each users_tmp column and each args
            // element.
            db.execSQL("""
                INSERT INTO users_tmp VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimIndent(), args)
        }

        // Replace the old users table
        execMultipleSQL(db, """
            DROP TABLE users;
            ALTER TABLE users_tmp RENAME TO users;
        """.trimIndent())

    }
}
