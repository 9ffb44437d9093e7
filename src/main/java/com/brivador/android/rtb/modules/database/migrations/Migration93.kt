/*
 * Adds a connect_with_quickbooks INTEGER column to jobcodes, defaulting to 0. It then sets the
 * column to 1 on each row whose json_object holds that key with the string "true". Candidate rows
 * come from a LIKE prefilter and are confirmed by parsing the JSON. Their ids are collected into a
 * list and then updated one at a time through one compiled statement.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import org.json.JSONObject

class Migration93 : DbMigration(93, description = "Add connect_with_quickbooks to jobcodes table") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE jobcodes ADD COLUMN connect_with_quickbooks INTEGER NOT NULL DEFAULT 0;")
        // The pattern needs the exact text "connect_with_quickbooks":"true with no spaces, so an
        // unquoted JSON true or a spaced colon is not matched.
        val cursor = db.query("""SELECT * FROM jobcodes
WHERE json_object LIKE '%connect_with_quickbooks":"true%'""")
        val rowsToUpdate = arrayListOf<Long>()
        while (cursor.moveToNext()) {
            val jSonObject =
                JSONObject(cursor.getString(cursor.getColumnIndex("json_object")))
            val id = cursor.getLong(cursor.getColumnIndex("_id"))

            // LIKE can match inside a nested object or a longer value such as "trueish", so the
            // top-level key is checked exactly here.
            if (jSonObject.has("connect_with_quickbooks") &&
                jSonObject.getString("connect_with_quickbooks") == "true"
            ) {
                rowsToUpdate += id
            }
        }

        val statement = db.compileStatement(
            """
                UPDATE jobcodes SET connect_with_quickbooks = ? WHERE _id = ?
            """.trimIndent()
        )
        // chunked(100) only groups the ids. Every id is still bound and executed on its own.
        rowsToUpdate.chunked(100) {
            it.forEach {
                val id = it.toLong()
                // Both values are bound as text. The INTEGER affinity of the columns turns "1" and
                // the id text into integers.
                statement.bindString(1, "1")
                statement.bindString(2, id.toString())
                statement.execute()
            }
        }
        statement.close()
        cursor.close()
    }
}
