/*
 * Room DAO for the groups table, adding a name lookup on top of the generic API-mapped DAO.
 */
package com.brivador.android.rtb.modules.users

import androidx.room.Dao
import androidx.room.Query
import com.brivador.android.rtb.modules.database.ApiMappedDao

@Dao
interface GroupDao : ApiMappedDao<DbGroup> {
  override val tableName: String get() = DbGroup.BRIVADOR_TABLE_NAME

  /* Custom DAO Methods */
  @Query("SELECT name FROM ${DbGroup.BRIVADOR_TABLE_NAME} WHERE id IN (:groupIds) ORDER BY name ASC")
  fun getGroupNames(groupIds: List<Int>): List<String>
}
