/*
 * Room entity for the versions table: each row records one app version name, whether it was a
 * fresh install or an upgrade, and when it was saved.
 */
package com.brivador.android.rtb.modules.version

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brivador.android.rtb.modules.database.AppEntity
import java.util.Date

@Entity (tableName = DbVersion.TABLE_NAME)
class DbVersion(
    @PrimaryKey(autoGenerate = true)
    override var id: Int = 0,
    var version: String,
    var type: Type,
    var cTime: Date)
: AppEntity {
    enum class Type {
        INSTALL, UPGRADE
    }

    companion object {
        const val TABLE_NAME = "versions"
    }
}
