/*
 * Inserts display_general_sentiment_pref = 'true' when the user found through the user_id
 * preference has admin false and an empty manager_of_group_ids array.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import org.json.JSONArray
import org.json.JSONObject

class Migration105: DbMigration(
    105,
    description = "Set user sentiment display pref if user is a worker (not admin or manager)",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // Finds the user row by matching the user_id preference value against mapping.x_id and
        // following that mapping's local_id into users.
        val userJsonQuery = "SELECT u.json_object\n" +
            "FROM mapping m\n" +
            "JOIN preferences p ON m.x_id = p.value\n" +
            "JOIN users u ON u._id = m.local_id\n" +
            "WHERE m.local_tablename = 'users' AND p.name = 'user_id'"

        var userObject: JSONObject? = null
        val cursor = db.query(userJsonQuery)

        // Only the first matching row is read; with no match userObject stays null and nothing is
        // inserted.
        cursor.use {
            if (cursor.moveToFirst()) {
                userObject = JSONObject(cursor.getString(cursor.getColumnIndex("json_object")))
            }
        }

        userObject?.let { obj ->
            val permissionsObj: JSONObject = obj.getJSONObject("permissions")
            val isAdmin = permissionsObj.getBoolean("admin")
            val groupIdsArray: JSONArray = obj.getJSONArray("manager_of_group_ids")
            val groupIdsCount = groupIdsArray.length()

            if (!isAdmin && groupIdsCount < 1) {
                db.execSQL("INSERT INTO preferences (name, value) VALUES ('display_general_sentiment_pref', 'true')")
            }
        }
    }
}
