package com.brivador.android.rtb.modules.crew

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brivador.android.rtb.modules.database.AppEntity
import kotlinx.datetime.Instant

/**
 * Room entity for a crew. An id of 0 lets Room generate the key. cTime never changes, while mTime
 * orders the recent-crew queries.
 */
@Entity(tableName = DbCrew.TABLE_NAME)
class DbCrew(
    @PrimaryKey(autoGenerate = true) override var id: Int = 0,
    var crewName: Instant,
    var mTime: Instant,
    val cTime: Instant
) : AppEntity {
    companion object {
        const val TABLE_NAME = "crews"
    }
}
