/*
 * Adds an mtime column to jobcode_assignments, then fills each row's mtime from the last_modified
 * field of its json_object.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.utils.extensions.map
import com.brivador.android.utils.toContentValues
import com.brivador.android.utils.toISO861Format
import org.json.JSONObject
import java.util.Date

class Migration109: DbMigration(
    109,
    description = "Adding modified_since column to jobcode assignments",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        // SQLite needs a default to add a NOT NULL column, so every existing row first gets the
        // time this migration runs. The loop below then overwrites it.
        db.execSQL(
            """
            ALTER TABLE jobcode_assignments
             ADD COLUMN mtime TEXT NOT NULL DEFAULT '${Date().toISO861Format()}'
        """.trimIndent()
        )

        val query = "SELECT * from jobcode_assignments"
        db.query(query).map { jobcodeAssignmentDict ->
            val jobcodeAssignmentId = jobcodeAssignmentDict["_id"] as? Long

            val updatedDict = jobcodeAssignmentDict.toMutableMap()

            val jsonObject = JSONObject(jobcodeAssignmentDict["json_object"].toString())
            val lastModified = jsonObject["last_modified"]
            updatedDict["mtime"] = lastModified.toString()

            // The whole row is written back with mtime replaced; 0 as the conflict algorithm
            // selects none. A json_object without last_modified makes the lookup above throw.
            val updatedJobcode = updatedDict.toContentValues()
            updatedJobcode.remove("_id") // Never send the id as part of the update for jobcode
            db.update("jobcode_assignments", 0, updatedJobcode, "_id = ?", arrayOf(jobcodeAssignmentId))
        }
    }
}
