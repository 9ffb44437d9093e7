/*
 * Pulls user records from the users API into the local database, with the scope set by the
 * logged-in user's permissions. syncDown chooses to fetch all users, users in a set of group ids,
 * or only the current user. It pages through the API and hands each page to saveUsers. saveUsers
 * maps the page with toUsers and compares the user's visible users and managed groups before and
 * after the write. On a first sync for admins it also sets the crew preference from the count of
 * users synced, and incremental group-scoped syncs run a second pass for managed users outside
 * those groups.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserResponseDto
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.toKtInstant
import java.util.Date
import kotlinx.datetime.Clock

object UserSyncStrategy : SyncDownStrategy {

    override val syncType: SyncableEntity
        get() = SyncableEntity.USERS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        val currentUser = UserService.getLoggedInUser() ?: throw NotSignedInException()

        val shouldSyncAllUsers = shouldSyncAllUsers(currentUser)
        val groupsIdsToSyncBy = getGroupsIdsToSyncBy(currentUser, shouldSyncAllUsers)
        // True only when getGroupsIdsToSyncBy returned null and the user is not in the all-users
        // case, so the request is narrowed to the current user's own api id.
        val onlySyncCurrentUser = groupsIdsToSyncBy == null && !shouldSyncAllUsers
        // A full sync (null lastSyncTime) asks only for active users, while an incremental one
        // asks for both so that deactivations come down too. Supplemental data is requested only
        // on incremental syncs. The returned count decides the admin crew default below.
        val userSyncCount = iterateApiResponse(request = { page ->
            RetrofitApi.users.get(
                ids = CommaSeparatedList<Long?>(currentUser.apiId!!).takeIf { onlySyncCurrentUser },
                excludingIds = null,
                groupIds = groupsIdsToSyncBy?.run(::CommaSeparatedList),
                notGroupIds = null,
                active = if (lastSyncTime == null) Active.YES else Active.BOTH,
                perPage = null,
                modifiedSince = lastSyncTime,
                supplementalData = lastSyncTime != null,
                modifiedBefore = null,
                page = page,
            )
        }, onPageComplete = {
            saveUsers(it.data)
        }, endpointName = "users")

        // crew is enabled by default for admins if they have fewer users than the configured threshold
        if (SyncCoordinator.isFirstSync &&
            PreferenceService.getBoolean("treat_admin_as_manager") == null &&
            PermissionService.isCurrentUserAdmin()
        ) {
            // Defaults to 0 when the setting is absent, and no count is below 0, so crew then
            // stays disabled.
            val threshold = thresholdForCrewToBeDisabledByDefault()
            // Worked example: a threshold of 50 and 30 synced users gives true, while 50 synced
            // users gives false.
            val crewEnabled = userSyncCount < threshold
            if (crewEnabled) {
                TLog.info("Synced $userSyncCount users, which is less than the crew limit of $threshold. Enabling admin crew")
            }
            // The result is written to Prefs and to both preference keys. Because the block
            // requires "treat_admin_as_manager" to be null, it runs at most until that key is set.
            Prefs.treatAdminAsManager = crewEnabled
            PreferenceService.set("treat_admin_as_manager_first_sync", crewEnabled)
            PreferenceService.set("treat_admin_as_manager", crewEnabled)
        }

        // Full syncs and syncs with no group scope need no second pass, since the first request
        // already covered the user's whole scope.
        if (lastSyncTime == null ||
            groupsIdsToSyncBy.isNullOrEmpty()
        ) {
            return StrategyResult()
        }
        // Managed users can sit outside the synced groups, so their changes would be missed by the
        // group-filtered request above.
        val allManagedUserApiIds = UserService.getUserApiIdsManagedByUser(currentUser.id, false)

        // Ids are sent in chunks to keep each request bounded. For example, 600 ids give requests
        // of 250, 250 and 100. notGroupIds skips users already fetched through the group filter.
        for (idChunk in allManagedUserApiIds.chunked(MAX_USER_ID_COUNT_FOR_REQUEST)) {
            iterateApiResponse(request = { page ->
                RetrofitApi.users.get(
                    ids = CommaSeparatedList(idChunk),
                    excludingIds = null,
                    groupIds = null,
                    notGroupIds = CommaSeparatedList(groupsIdsToSyncBy),
                    active = Active.BOTH,
                    perPage = null,
                    modifiedSince = lastSyncTime,
                    supplementalData = true,
                    modifiedBefore = null,
                    page = page,
                )
            }, onPageComplete = {
                saveUsers(it.data)
            }, endpointName = "users")
        }

        return StrategyResult()
    }

    @Suppress("CascadeIf")
    fun shouldSyncAllUsers(currentUser: DbUser): Boolean {
        // Any single check passing grants the full user list. The schedule preference is read for
        // the logged-in user id, not for the currentUser parameter.
        return when {
            // admins should have access to all users
            PermissionService.isAdmin(currentUser.id) ||
                // a user that is capable of managing all timesheets should get all users
                PermissionService.canManageAllTimesheets() ||
                // a user that is capable of approving all timesheets should get all users
                PermissionService.canApproveAllTimesheets() ||
                // scheduling managers should get all users
                BrivaDorScheduleEvent.getScheduleManagePreference(UserService.getLoggedInUserId()) ==
                BrivaDorScheduleEvent.SCHEDULE_MANAGE_PREFERENCE_COMPANY -> true
            else -> false
        }
    }

    /**
     * Returns null when every user should sync or when no group could be collected. Managers get
     * their managed groups plus their own group, and other users get only their own group.
     */
    fun getGroupsIdsToSyncBy(currentUser: DbUser, shouldSyncAllUsers: Boolean): MutableList<Long>? {
        val groupIdsManagedByCurrentUser = mutableListOf<Long>()
        if (shouldSyncAllUsers) {
            // no ids needed. we want everything
            TLog.info("getUsersToSync - syncing down all users")
        } else if (PermissionService.isManager(UserService.getLoggedInUserId())) {
            // manager. only populate with their group & groups they have permission to manage
            TLog.info("Manager user - syncing down users from groups they manage AND their own group")
            groupIdsManagedByCurrentUser.addAll(
                UserService.getApiGroupIdsManagedByUserId(
                    userId = currentUser.id,
                ),
            )
            // Falls back to api id 0 when the local group has no api id mapping.
            val apiGroupIdForCurrentUsersGroup = TimeDatabase.groupsDao.getApiIdForLocalId(currentUser.groupId) ?: 0L

            // A local groupId of 0 means the user has no group, so nothing is added in that case.
            if (currentUser.groupId != 0 && !groupIdsManagedByCurrentUser.contains(apiGroupIdForCurrentUsersGroup)) {
                // make sure to include current user's group, if it has an id and isn't already in the list
                groupIdsManagedByCurrentUser.add(apiGroupIdForCurrentUsersGroup)
            }
        } else if (currentUser.groupId != 0) {
            // non manager. only populate with their group
            TLog.info("Regular user - syncing down users in their own group")
            groupIdsManagedByCurrentUser.add(
                TimeDatabase.groupsDao.getApiIdForLocalId(currentUser.groupId) ?: 0,
            )
        }

        // An empty list becomes null, so syncDown treats it as having no group scope.
        return groupIdsManagedByCurrentUser.ifEmpty { null }
    }

    fun saveUsers(userDtos: List<UserResponseDto>) {
        // No snapshot is taken on a first sync, so permission-change handling is skipped then.
        // Otherwise the snapshot must be taken before the save for the comparison to see this
        // page's effect.
        val prevPermissionsState = if (SyncCoordinator.isFirstSync) {
            null
        } else {
            UserPermissionState.currentState
        }

        TimeDatabase.userDao.save(toUsers(userDtos))

        prevPermissionsState?.handlePermissionChanges()
    }

    /**
     * The default arguments batch-look up existing local ids for every user and group api id in
     * the page. Callers may pass these maps in instead.
     */
    fun toUsers(
        userDtos: List<UserResponseDto>,
        userBrivaDorIdsToLocalIds: Map<Long, Int> = TimeDatabase.userDao.getLocalIdsForApiIds(userDtos.map { it.brivadorId }),
        groupBrivaDorIdsToLocalIds: Map<Long, Int> = TimeDatabase.groupsDao.getLocalIdsForApiIds(userDtos.map { it.groupId.toLong() }),
    ): List<DbUser> {
        return userDtos.mapNotNull { responseDto ->
            val groupLocalId = if (responseDto.groupId.toLong() > 0) {
                groupBrivaDorIdsToLocalIds[responseDto.groupId.toLong()] ?: run {
                    TLog.crit("Unable to find localId for group ${responseDto.groupId}")
                    return@mapNotNull null
                }
            } else {
                0
            }
            // id is 0 when no local row matches the api id. cTime falls back to the current time
            // when the DTO has no created value, and the full DTO is kept as JSON.
            DbUser(
                id = userBrivaDorIdsToLocalIds[responseDto.brivadorId] ?: 0,
                apiId = responseDto.brivadorId,
                firstName = responseDto.firstName,
                lastName = responseDto.lastName,
                displayName = responseDto.displayName,
                groupId = groupLocalId,
                username = responseDto.username,
                active = responseDto.active,
                submittedTo = responseDto.submittedTo,
                approvedTo = responseDto.approvedTo,
                email = responseDto.email,
                phoneNumber = responseDto.phoneNumber ?: "",
                clientUrl = responseDto.clientUrl,
                companyName = responseDto.companyName,
                profileImageUrl = responseDto.profileImageUrl,
                cTime = responseDto.created?.toKtInstant() ?: Clock.System.now(),
                mTime = responseDto.lastModified.toKtInstant(),
                isSynchronized = true,
                jsonObject = MoshiUtil.toJson(responseDto),
            )
        }
    }

    /**
     * Reads the "admin_crew_threshold" setting from the "general" section, with 0 as the fallback.
     */
    private fun thresholdForCrewToBeDisabledByDefault() = SettingService.getInt(
        "general",
        "admin_crew_threshold",
        0,
    )

    /**
     * A snapshot of the local user ids visible to the logged-in user and the api group ids they
     * manage. It is compared across a save to detect access changes.
     */
    private data class UserPermissionState(
        val localUserIds: Set<Int>,
        val groupsManaged: Set<Long>,
    ) {
        companion object {
            val currentState
                get() : UserPermissionState {
                    val currentUser = UserService.getLoggedInUser() ?: throw NotSignedInException()
                    return UserPermissionState(
                        UserService.getVisibleUserIdsForUser(currentUser.id).toSet(),
                        UserService.getApiGroupIdsManagedByUserId(currentUser.id).toSet(),
                    )
                }
        }

        fun handlePermissionChanges() {
            val currentState = currentState
            // Group ids and user ids are merged here only to test for emptiness. For example,
            // managed groups going from {1,2} to {1,2,3} gives {3}, and the stored sync status of
            // timesheets, schedule events, flags and flags_map is deleted.
            val usersGained = (currentState.groupsManaged - groupsManaged) + (currentState.localUserIds - localUserIds)
            if (usersGained.isNotEmpty()) {
                TLog.info("Difference detected in users managed by logged in user. Re-syncing group timesheets and schedule events endpoints")
                TimeDatabase.syncStatusDao.deleteEndpoint("timesheets")
                TimeDatabase.syncStatusDao.deleteEndpoint("schedule_events")
                TimeDatabase.syncStatusDao.deleteEndpoint("flags")
                TimeDatabase.syncStatusDao.deleteEndpoint("flags_map")
            }

            // Anything present before but missing now queues a post-sync cleanup of schedule
            // events rather than deleting them here.
            val usersLost = (groupsManaged - currentState.groupsManaged) + (localUserIds - currentState.localUserIds)
            if (usersLost.isNotEmpty()) {
                TLog.info("User had ids removed. Clean up schedule events that are no longer viewable")
                SyncCoordinator.addPostSyncAction(PostSyncAction.CLEAN_SCHEDULE_EVENTS)
            }
        }
    }

    /**
     * The largest number of user ids sent in one request by the second pass in syncDown.
     */
    const val MAX_USER_ID_COUNT_FOR_REQUEST = 250
}
