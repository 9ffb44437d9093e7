/*
 * Room access to crew_members rows, adding one query that finds an existing crew whose members
 * include a given set of users.
 */
package com.brivador.android.rtb.modules.crew

import androidx.room.Dao
import androidx.room.Query
import com.brivador.android.rtb.modules.database.BaseRoomDao

/**
 * Database Access Object for @[DbCrewMember]
 */
@Dao
interface CrewMemberDao : BaseRoomDao<DbCrewMember> {
    override val tableName: String get() = DbCrewMember.TABLE_NAME

    @Query(
        "select T0.crew_id from " +
            "${DbCrew.TABLE_NAME} T1 " +
            "join ${DbCrewMember.TABLE_NAME} T0 on T1.id = T0.crew_id " +
            "where T0.user_id in (:userIds) and T1.id in (" +
            "   select crew_id from ${DbCrewMember.TABLE_NAME} " +
            "   where user_id in (:userIds) group by crew_id " +
            "   having count(user_id) = :userCount" +
            ") " +
            "group by crew_id " +
            "having count(user_id) = :userCount " +
            "order by T1.m_time desc " +
            "limit 1"
    )
    /**
     * The query returns the most recently modified crew that has a member row for every id in
     * userIds. For userIds [3, 7], a crew with members 3, 7 and 9 matches, because extra members
     * are not excluded. Duplicate ids raise userCount above any possible match, so nothing is
     * found. If no crew matches, the result is null.
     */
    fun getPreviouslyUsedCrewId(userIds: List<Int>, userCount: Int = userIds.size): Int?
}
