package com.brivador.android.rtb.modules.version

import androidx.room.Dao
import androidx.room.Query
import com.brivador.android.rtb.modules.database.BaseRoomDao

@Dao
interface VersionDao: BaseRoomDao<DbVersion> {
    override val tableName: String get() = DbVersion.TABLE_NAME

    @Query("SELECT * FROM ${DbVersion.TABLE_NAME} ORDER BY _id DESC LIMIT 1")
    fun getNewestVersion(): DbVersion?

    @Query("SELECT * FROM ${DbVersion.TABLE_NAME} ORDER BY _id ASC LIMIT 1")
    fun getOldestVersion(): DbVersion?
}
