/*
 * Adds default helpers to a Room DAO that translate between local _id values and server api_id
 * values in the DAO's table. A single lookup runs through queryForLong, and a batch lookup builds
 * an IN clause with one bound placeholder per id and maps the returned ApiMappedIdDto rows.
 * Implementers supply queryForApiMappedIds along with the BaseRoomDao members.
 */
package com.brivador.android.rtb.modules.database

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

interface ApiMappedDao<T : ApiMappedEntity> : BaseRoomDao<T>{
    /**
     * Must return rows whose columns bind to ApiMappedIdDto's id and apiId.
     */
    fun queryForApiMappedIds(query: SupportSQLiteQuery): List<ApiMappedIdDto>

    fun getLocalIdForApiId(apiId: Long): Int? {
        val result = queryForLong(
            SimpleSQLiteQuery("SELECT _id FROM $tableName WHERE api_id = $apiId")
        )

        // Narrows the Long column to Int, and gives null when no row matches.
        return result?.toInt()
    }

    fun getLocalIdsForApiIds(apiIds: Collection<Long>): Map<Long, Int> {
        if (apiIds.isEmpty()) {
            return emptyMap()
        }

        // Duplicates are dropped, so [5, 7, 5] binds two values in (?,?).
        val uniqueIds = apiIds.toSet()

        val result = queryForApiMappedIds(
            SimpleSQLiteQuery(
                "SELECT _id, api_id FROM $tableName WHERE api_id IN ${uniqueIds.toListQueryPlaceholder()}",
                uniqueIds.toTypedArray()
            )
        )

        // Api ids with no matching row are left out of the map.
        return result.associateTo(mutableMapOf<Long, Int>()) { it.apiId to it.id }
    }

    fun getApiIdForLocalId(localId: Int): Long? {
        val result = queryForLong(
            SimpleSQLiteQuery("SELECT api_id FROM $tableName WHERE _id = $localId")
        )

        return result
    }

    fun getApiIdsForLocalIds(localIds: Collection<Int>): Map<Int, Long> {
        if (localIds.isEmpty()) {
            return emptyMap()
        }

        val result = queryForApiMappedIds(
            SimpleSQLiteQuery(
                "SELECT _id, api_id FROM $tableName WHERE _id IN ${localIds.toListQueryPlaceholder()}",
                localIds.toTypedArray()
            )
        )

        return result.associateTo(mutableMapOf<Int, Long>()) { it.id to it.apiId }
    }

    fun setApiIdForLocalId(apiId: Long, localId: Int) {
        executeSqlWithReturn(
            SimpleSQLiteQuery(
                "UPDATE $tableName SET api_id = ? WHERE _id = ?",
                arrayOf<Any>(apiId, localId)
            )
        )
    }
}
