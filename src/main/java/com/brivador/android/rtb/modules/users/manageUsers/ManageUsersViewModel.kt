/*
 * Keeps the team screen's user lists: managed users from UserService are filtered by name and
 * split into archived, pending and active lists, with invitations keyed by API user id deciding
 * which active users count as pending. fetchData loads users on the calling thread, then pages
 * invitations on the IO dispatcher and posts the resulting map. filterUsers classifies users with
 * whatever invitations are held when it runs. Add, archive and unarchive move single users between
 * lists and post usersUpdated. The sort choice and the last-seen time persist through
 * PreferenceService.
 */
package com.brivador.android.rtb.modules.users.manageUsers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.InvitationStatus
import com.brivador.android.rtb.modules.users.UserInviteResponse
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.isSameDay
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.extensions.minusAssign
import com.brivador.android.utils.extensions.plusAssign
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManageUsersViewModel : ViewModel() {

    companion object {
        const val SORT_TYPE_KEY = "my_team_sort_type"
        const val LAST_SEEN_KEY = "my_team_last_seen_date"
    }

    enum class SortType {
        ALPHABETICAL, RECENT
    }

    private var allUsers: MutableList<DbUser> = mutableListOf()
    var pendingUsers: MutableList<DbUser> = mutableListOf()
    var activeUsers: MutableList<DbUser> = mutableListOf()
    var archivedUsers: MutableList<DbUser> = mutableListOf()
    var isLoading: KtLiveData<Boolean> = KtLiveData(true)
    var userIdToInvitation: KtLiveData<Map<Long, UserInviteResponse>> = KtLiveData(mapOf())
    var usersUpdated: KtLiveData<Boolean> = KtLiveData(true)

    val canAddUsers by lazy {
        PermissionService.canInviteTimeUsers()
    }

    var currentSortType = SortType.ALPHABETICAL
    var lastSeenDate: Date? = null

    /**
     * Restores state saved by updateViewedTimePreference and updateSortActiveUsers; the date
     * pattern must match the one used when saving, and the sort value must be an enum name, since
     * valueOf throws on any other string.
     */
    init {
        var sharedPrefsValue = PreferenceService.get(LAST_SEEN_KEY)
        if (sharedPrefsValue != null) {
            lastSeenDate = DateTimeHelper.getInstance()
                .dateFromString(sharedPrefsValue, "yyyy-MM-dd'T'HH:mm:ssZ")
        }
        sharedPrefsValue = PreferenceService.get(SORT_TYPE_KEY)
        if (sharedPrefsValue != null) {
            currentSortType = SortType.valueOf(sharedPrefsValue)
        }
    }

    /**
     * isLoading stays true until every invitation page has been fetched or a page fails.
     */
    fun fetchData() {
        isLoading.postValue(true)
        fetchUsers()
        viewModelScope.launch(Dispatchers.IO) {
            fetchInvitations()
            isLoading.postValue(false)
        }
    }

    fun fetchUsers() {
        val isAdmin = PermissionService.isCurrentUserAdmin()
        // Admins also get inactive users and themselves; other users get only active users.
        allUsers = UserService.getManagedUsers(getActiveUsersOnly = !isAdmin, includeLoggedInUser = isAdmin)
            .sortedBy { it.fullName }
            .toMutableList()
        // A blank filter rebuilds the lists from every loaded user.
        filterUsers("")
    }

    fun addNewUser(user: DbUser) {
        allUsers.insertSorted(user)
        pendingUsers.insertSorted(user)
        usersUpdated.postValue(true)
    }

    fun addInvitation(userId: Long, inviteResponse: UserInviteResponse) {
        userIdToInvitation += Pair(userId, inviteResponse)
        usersUpdated.postValue(true)
    }

    fun archiveUser(user: DbUser) {
        // Matching is by local id, so archiving an already archived user changes nothing and posts
        // no update.
        if (!archivedUsers.any { it.id == user.id }) {
            archivedUsers.insertSorted(user)
            val invite = getInvitationForUser(user)
            // INVITED users are the ones held in pendingUsers; every other status, and a missing
            // invitation, means the user sits in activeUsers.
            when (invite?.status) {
                InvitationStatus.INVITED -> {
                    removeUserFromList(user.id, pendingUsers)
                    // The invitation map is keyed by API id, so a user without one removes key 0.
                    userIdToInvitation -= user.apiId ?: 0L
                }
                InvitationStatus.CONNECTED -> {
                    removeUserFromList(user.id, activeUsers)
                }
                InvitationStatus.NOT_INVITED -> {
                    removeUserFromList(user.id, activeUsers)
                }
                else -> removeUserFromList(user.id, activeUsers)
            }
            usersUpdated.postValue(true)
        }
    }

    fun unarchiveUser(user: DbUser) {
        if (!activeUsers.any { it.id == user.id }) {
            activeUsers.insertSorted(user)
            removeUserFromList(user.id, archivedUsers)
            usersUpdated.postValue(true)
        }
    }

    /**
     * Removes only the first user with this local id and does nothing if none matches.
     */
    private fun removeUserFromList(localUserId: Int, userList: MutableList<DbUser>) {
        val indexToRemove = userList.indexOfFirst { it.id == localUserId }
        if (indexToRemove > -1) {
            userList.removeAt(indexToRemove)
        }
    }

    /**
     * The match is a case-insensitive substring of fullName, so "ann" matches "Joanna Smith".
     */
    fun filterUsers(filter: String) {
        val filteredList = if (filter.isBlank()) {
            allUsers
        } else {
            allUsers.filter { user ->
                user.fullName.contains(filter, ignoreCase = true)
            }
        }
        // Users whose active flag is null land in neither list.
        archivedUsers = filteredList.filter { it.active == false }.toMutableList()
        val activeList = filteredList.filter { it.active == true }
        pendingUsers = activeList.filter { user ->
            getInvitationForUser(user)?.let { invite ->
                invite.status == InvitationStatus.INVITED &&
                invite.isPendingInvite() == true &&
                // an invite could be pending for the logged in user, but we can't invite them,
                // so don't show this user as having a pending invitation.
                UserService.getLoggedInUserId() != user.id
            } == true
        }.toMutableList()
        // Pending users are taken out by local id, so each active user appears in exactly one of
        // these two lists.
        activeUsers = activeList.filter { user ->
            pendingUsers.none { user.id == it.id }
        }.toMutableList()
        sortActiveUsers()
    }

    /**
     * The offset grows by one per page, so it counts pages, not invitations.
     */
    suspend fun fetchInvitations() {
        val invites: MutableList<UserInviteResponse> = mutableListOf()
        var fetchOffset = 0
        do {
            // A failed page keeps the invitations already held.
            val (fetchedInvites, moreInvitesExist) = try {
                ManageUsersService.fetchInvitationPage(fetchOffset)
            } catch (e: Exception) {
                // Pages fetched before the failure are dropped along with it.
                return
            }
            invites.addAll(fetchedInvites)
            fetchOffset += 1
        } while (moreInvitesExist)
        // If two invitations share a userId, associateBy keeps the later one.
        userIdToInvitation.postValue(invites.associateBy({ it.userId }, { it }))
    }

    fun getInvitationForUser(user: DbUser): UserInviteResponse? {
        // A user with no API id finds no invitation.
        return userIdToInvitation.value[user.apiId]
    }

    /**
     * An invitation counts as new only when it came through RFA and was connected after the saved
     * last-seen time.
     */
    fun isUserNewAndFromRFA(inviteResponse: UserInviteResponse?): Boolean {
        if (inviteResponse == null) {
            return false
        }
        if (!inviteResponse.joinedViaRFA) {
            return false
        }
        // lastSeenDate is read only in init, so calling updateViewedTimePreference does not change
        // the result here until a new ViewModel is created.
        val currentLastSeenDate = lastSeenDate
        return if (currentLastSeenDate == null) {
            // Without a last seen date, a user counts as new if they connected today.
            inviteResponse.rfaConnectedTime.isSameDay(Date())
        } else {
            inviteResponse.rfaConnectedTime?.let { rfaConnectedTime ->
                currentLastSeenDate.before(rfaConnectedTime)
            } ?: false
        }
    }

    fun updateViewedTimePreference() {
        // Remembers when the team screen was last viewed.
        val nowDateStr =
            DateTimeHelper.getInstance().stringFromDate(Date(), "yyyy-MM-dd'T'HH:mm:ssZ")
        PreferenceService.set(LAST_SEEN_KEY, nowDateStr)
    }

    fun updateSortActiveUsers(sortType: SortType) {
        // Choosing the current sort type again posts nothing and saves nothing.
        if (sortType == currentSortType) {
            return
        }
        isLoading.postValue(true)
        currentSortType = sortType
        sortActiveUsers()
        PreferenceService.set(SORT_TYPE_KEY, sortType.name)
        usersUpdated.postValue(true)
        isLoading.postValue(false)
    }

    private fun sortActiveUsers() {
        when (currentSortType) {
            SortType.ALPHABETICAL -> {
                // Active users are ordered by first name, then last name, while allUsers is
                // ordered by fullName.
                activeUsers.sortWith(compareBy({ u -> u.firstName }, { u -> u.lastName }))
            }
            SortType.RECENT -> {
                if (activeUsers.size > 1) {
                    // Sorting by cTime descending puts the most recently created users first.
                    activeUsers.sortByDescending { user -> user.cTime }
                }
            }
        }
    }
}
