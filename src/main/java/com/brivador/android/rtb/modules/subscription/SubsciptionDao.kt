/*
 * Room access for the subscription table, where getLocalSubscription returns null when the table
 * is empty.
 */
package com.brivador.android.rtb.modules.subscription

import androidx.room.Dao
import androidx.room.Query
import com.brivador.android.rtb.modules.database.BaseRoomDao

@Dao
interface SubsciptionDao : BaseRoomDao<DbSubscription> {
    @Query("SELECT * FROM ${DbSubscription.TABLE_NAME}")
    fun getLocalSubscription(): DbSubscription?

    override val tableName: String
        get() = DbSubscription.TABLE_NAME
}
