/*
 * Room DAO over sync_status rows, queried by endpoint name: fetch one, check that all listed
 * endpoints have a down row, or delete an endpoint's rows. The down check compares a row count
 * against the list size, so ['a','a'] with a single 'a' row gives 1 = 2, which is false.
 */
package com.brivador.android.rtb.modules.syncEngine.syncStatus

import androidx.room.Dao
import androidx.room.Query
import com.brivador.android.rtb.modules.database.BaseRoomDao

@Dao
interface SyncStatusDao : BaseRoomDao<DbSyncStatus> {
    override val tableName: String
        get() = DbSyncStatus.TABLE_NAME

    /**
     * Returns null when no row has this endpoint.
     */
    @Query("SELECT * FROM ${DbSyncStatus.TABLE_NAME} WHERE endpoint=:endpoint")
    fun findByEndpoint(endpoint: String): DbSyncStatus?

    // True only when every requested endpoint has a down sync status row
    @Query("SELECT COUNT(*) = :count FROM ${DbSyncStatus.TABLE_NAME} WHERE endpoint in (:endpoints) AND direction = 'down'")
    fun endpointsExistSyncedDown(
        endpoints: List<String>,
        count: Int = endpoints.size
    ): Boolean

    /**
     * Deletes the endpoint's rows for every direction.
     */
    @Query("DELETE FROM ${DbSyncStatus.TABLE_NAME} WHERE endpoint=:endpoint")
    fun deleteEndpoint(endpoint: String)
}
