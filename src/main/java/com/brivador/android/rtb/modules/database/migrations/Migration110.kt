/*
 * Rebuilds geolocations with a nullable api_id column taken from each row's mapping x_id. It
 * creates geolocations2, copies the rows across, drops the old table and renames the copy. The
 * four statements must run in this order.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration110: DbMigration(
    110,
    description = "Add the api_id column to the geolocation table",
) {

    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE geolocations2 (
              _id INTEGER PRIMARY KEY NOT NULL, 
              api_id INTEGER,
              user_id INTEGER NOT NULL, 
              lat REAL NOT NULL,
              long REAL NOT NULL, 
              altitude REAL NOT NULL, 
              accuracy REAL NOT NULL, 
              json_object TEXT NOT NULL,
              fix_time TEXT NOT NULL, 
              mtime TEXT NOT NULL, 
              fix_age TEXT NOT NULL, 
              address TEXT NOT NULL,
              provider TEXT NOT NULL, 
              device_identifier TEXT NOT NULL, 
              speed REAL NOT NULL,
              heading INTEGER NOT NULL, 
              confidence INTEGER NOT NULL DEFAULT 100, 
              synchronized INTEGER NOT NULL 
            )
        """.trimIndent()
        )

        // The LEFT JOIN keeps geolocations that have no mapping, giving them a NULL api_id. The
        // CASE also turns x_id 0 into NULL, so a row mapped to remote id 0 ends with no api_id.
        // All other columns are copied unchanged.
        db.execSQL(
            """
                INSERT INTO geolocations2 (_id, api_id, user_id, lat, long, altitude, accuracy, json_object, fix_time, mtime, fix_age, address, provider, device_identifier, speed, heading, confidence, synchronized)
                SELECT g._id, 
                       CASE
                           WHEN x_id = 0 THEN NULL
                           ELSE x_id
                       END,
                       user_id, 
                       lat, 
                       long, 
                       altitude, 
                       accuracy, 
                       json_object, 
                       fix_time, 
                       mtime, 
                       fix_age, 
                       address, 
                       provider, 
                       device_identifier, 
                       speed, 
                       heading, 
                       confidence, 
                       synchronized
                FROM geolocations g
                LEFT JOIN mapping m ON (g._id = m.local_id AND m.local_tablename = 'geolocations')
            """.trimIndent()
        )

        // The drop comes only after the copy, because the copy reads from geolocations. Any copied
        // value that breaks a NOT NULL column in geolocations2 makes the insert fail first.
        db.execSQL(
            """
                DROP TABLE geolocations
            """.trimIndent()
        )

        // After the rename the data is reachable as geolocations again, now with api_id as its
        // second column.
        db.execSQL(
        """
                ALTER TABLE geolocations2 RENAME TO geolocations
            """.trimIndent()
        )
    }
}
