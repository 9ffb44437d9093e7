/*
 * Room entity recording, for each endpoint and sync direction, the first and last sync time; its
 * table name constant is also used in the DAO's queries.
 */
package com.brivador.android.rtb.modules.syncEngine.syncStatus

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brivador.android.rtb.modules.database.AppEntity
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection
import kotlinx.datetime.Instant

@Entity(tableName = DbSyncStatus.TABLE_NAME)
class DbSyncStatus(
    @PrimaryKey(autoGenerate = true) override var id: Int = 0,
    var endpoint: String,
    var direction: SyncDirection,
    var firstSyncTime: Instant,
    var lastSyncTime: Instant
) : AppEntity {
    companion object {
        const val TABLE_NAME: String = "sync_status"
    }
}
