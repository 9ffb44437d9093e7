/*
 * Room entity that stores one name/value string pair per row in the preferences table, with an
 * index on name for lookups.
 */
package com.brivador.android.rtb.modules.settings

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brivador.android.rtb.modules.database.AppEntity

@Entity(
  tableName = DbPreference.TABLE_NAME,
  indices = [
    Index("name")
  ]
)
class DbPreference(
  @PrimaryKey(autoGenerate = true) override var id: Int = 0,
  var name: String,
  var value: String
) : AppEntity {
  companion object {
    const val TABLE_NAME = "preferences"
  }
}
