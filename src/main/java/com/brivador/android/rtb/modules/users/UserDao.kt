package com.brivador.android.rtb.modules.users

import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.database.ApiMappedDao

/**
 * SQLite Embedded Database Access Methods
 */
interface UserDao : ApiMappedDao<DbUser> {

    /**
     * The base ApiMappedDao runs its queries against this table.
     */
    override val tableName: String
        get() = "users"

    /**
     * Saves or updates the record in the Users table on the local device.
     */
    override fun save(obj: DbUser): Long {
        // This is checked before saving. A new insert of the logged-in user does not refresh the
        // cached user.
        val shouldUpdateCachedUser = obj.id > 0
        val recordId = super.save(obj)
        // This compares the id returned by the save with the logged-in user's local id.
        if (shouldUpdateCachedUser && recordId.toInt() == UserService.getLoggedInUserId()) {
            AnalyticsEngine.shared.setUserTraits()
            UserService.setCachedUser(obj)
        }
        return recordId
    }

    /**
     * Saves or updates the records in the Users table on the local device.
     */
    override fun save(objs: List<DbUser>): List<Long> {
        // Captured before saving, so only rows that already existed count as edits.
        val editedUsers = objs.filter { it.id > 0 }
        // Save all users
        val ids = super.save(objs)
        // If the logged in user was edited, update the cached user
        editedUsers.indices.forEach { index ->
            val editedUser = editedUsers[index]
            // This compares the object's own id, not the ids returned by the save.
            if (editedUser.id == UserService.getLoggedInUserId()) {
                AnalyticsEngine.shared.setUserTraits()
                UserService.setCachedUser(editedUser)
            }
        }
        return ids
    }

    /**
     * Returns Active Users in the local Users table
     */
    fun getAllActiveUsers(offset: Int, limit: Int): List<DbUser>

    fun getAllLocalUserIdsWithLocalGroupId(localGroupId: Int, getActiveUsersOnly: Boolean): List<Int>

    /**
     * These are API ids as Long, unlike the local Int ids above.
     */
    fun getAllApiUserIdsWithApiGroupId(brivadorGroupId: Int, getActiveUsersOnly: Boolean): List<Long>

    /**
     * Returns the user Ids from the Users table in the local SQLite database.
     * @param excludingIds Ids to leave out of the list
     * @param getActiveUsersOnly whether only active users are returned
     */
    fun getAllUserIds(excludingIds: List<Int> = emptyList(), getActiveUsersOnly: Boolean = true): List<Int>

    /**
     * Returns the Users from the Users table in the local SQLite database.
     * @param excludingIds Ids to leave out of the list
     * @param getActiveUsersOnly whether only active users are returned
     */
    fun getAllUsers(excludingIds: List<Int> = emptyList(), getActiveUsersOnly: Boolean = true): List<DbUser>

    /**
     * Returns User(s) in the local Users table.
     */
    fun getManagedUsers(apiGroupIds: List<Long>, getActiveUsersOnly: Boolean): List<DbUser>

    fun getUsernamesWithPrefix(prefix: String): List<String>

    fun doesUserExistWithEmail(email: String): Boolean

    fun doesUserExistWithPhoneNumber(phoneNumber: String): Boolean
}
