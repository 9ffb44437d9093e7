package com.brivador.android.rtb.modules.crew

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brivador.android.rtb.modules.database.AppEntity
import kotlinx.datetime.Instant

/**
 * Room entity linking a user to a crew; crewId holds a DbCrew id. An id of 0 lets Room generate
 * the key.
 */
@Entity(tableName = DbCrewMember.TABLE_NAME)
class DbCrewMember(
    @PrimaryKey(autoGenerate = true)
    override var id: Int = 0,

    val crewId: Int,

    val userId: Int,

    val mTime: Instant
) : AppEntity {
    companion object {
        const val TABLE_NAME = "crew_members"
    }
}
