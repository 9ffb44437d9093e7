/*
 * Room access to the crews table: it supplies the table name for BaseRoomDao's shared operations
 * and lists crews by newest modification time, up to a limit.
 */
package com.brivador.android.rtb.modules.crew

import androidx.room.Dao
import androidx.room.Query
import com.brivador.android.rtb.modules.database.BaseRoomDao

@Dao
interface CrewDao : BaseRoomDao<DbCrew> {
    override val tableName: String get() = DbCrew.TABLE_NAME

    @Query("Select * From ${DbCrew.TABLE_NAME} order by m_time desc limit :limit")
    fun getCrewsByLastModified(limit: Int = 5): List<Int>
}
