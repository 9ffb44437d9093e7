/*
 * Deletes flags_map rows that point at id 0, and geolocation mappings whose x_id is 0.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration106: DbMigration(
    106,
    description = "Removing type id 0 flag mappings",
) {

    /**
     * The two deletes are independent. The LEFT JOINs keep unmapped flags_map rows, so a row still
     * qualifies through its own type_id or flag_id being 0. The x_id checks catch rows whose
     * target maps to remote id 0. For example, a flags_map row whose flag has a 'flags' mapping
     * with x_id 0 is removed. The object mapping is looked up under the table name stored in
     * fm.type.
     */
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        /**
         * Find and remove flag mappings that reference an id of 0,
         * either directly or through the mapping table.
         */
        db.execSQL(
            """
                DELETE FROM flags_map 
                WHERE _id IN (
                    SELECT fm._id
                    FROM flags_map fm
                    LEFT JOIN mapping fm_mapping
                      ON fm_mapping.local_id = fm._id AND fm_mapping.local_tablename = 'flags_map'
                    LEFT JOIN mapping fm_object_mapping
                      ON fm_object_mapping.local_id = fm.type_id AND fm_object_mapping.local_tablename = fm.type
                    LEFT JOIN mapping f_mapping
                      ON f_mapping.local_id = fm.flag_id AND f_mapping.local_tablename = 'flags'
                    WHERE fm.type_id = 0
                    OR fm.flag_id = 0
                    OR fm_object_mapping.x_id = 0
                    OR f_mapping.x_id = 0
                )
            """.trimIndent()
        )

        /**
         * Remove geolocation mappings with x_id = 0.
         */
        db.execSQL(
            """
                DELETE FROM mapping
                WHERE mapping.local_tablename = 'geolocations'
                AND mapping.x_id = 0
            """.trimIndent()
        )
    }
}
