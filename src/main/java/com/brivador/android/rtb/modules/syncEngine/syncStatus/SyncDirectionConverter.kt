/*
 * Converts SyncDirection to and from the lowercase enum name that Room stores in the direction
 * column.
 */
package com.brivador.android.rtb.modules.syncEngine.syncStatus

import androidx.room.TypeConverter
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection

class SyncDirectionConverter {

    @TypeConverter
    fun toSyncDirection(syncDirection: String): SyncDirection {
        // Case is ignored, so both 'DOWN' and 'down' parse; an unmatched string throws
        // IllegalArgumentException.
        return requireNotNull(
            SyncDirection.values().firstOrNull { it.name.equals(syncDirection, true) }
        ) {"Unexpected dbName encountered '$syncDirection' when parsing SyncDirection!"}
    }

    /**
     * The lowercase form is what the DAO's direction = 'down' filter matches.
     */
    @TypeConverter
    fun fromSyncDirection(syncDirection: SyncDirection): String = syncDirection.name.lowercase()

}
