/*
 * Room entity for per-user settings, each row holding a string value identified by userId,
 * category and name, with each of those columns indexed separately.
 */
package com.brivador.android.rtb.modules.settings

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brivador.android.rtb.modules.database.AppEntity

@Entity(
  tableName = DbSetting.TABLE_NAME,
  indices = [
    Index("userId"),
    Index("category"),
    Index("name")
  ]
)
/**
 * As a data class, equals and copy cover all five fields, id included.
 */
data class DbSetting(
  @PrimaryKey(autoGenerate = true)
  override var id: Int = 0,
  var userId: Int,
  var category: String,
  var name: String,
  var value: String
) : AppEntity {

  companion object {
    const val ENDPOINT_NAME = "effective_settings"
    const val TABLE_NAME = "settings"
    const val BRIVADOR_TABLE_NAME = "addons_conf"
  }
}
