/*
 * Syncs down the logged-in user's own record and reacts to changes in that user's group and
 * permissions. Before the fetch, syncDown takes a snapshot of the group id and two permission
 * flags, but only when a previous sync time exists. After saving the fetched user, the snapshot
 * compares itself with the fresh state. Each detected change deletes sync status entries for the
 * affected endpoints, and a group change with scheduling enabled may also queue a post-sync
 * clean-up.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.schedule.ScheduleService
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import java.util.Date

object OwnUserSyncStrategy: SyncDownStrategy {
    override val syncType: SyncableEntity
        get() = SyncableEntity.OWN_USER

    /**
     * Holds the values whose change forces other endpoints to resync; the instance taken before
     * the fetch serves as the old state.
     */
    private data class OwnUserPermissionState(
        val localGroupId: Int,
        val showingAllTimesheets: Boolean,
        val approveTimePermissions: Boolean
    ) {
        companion object {
            /**
             * Reads the logged-in user's group and both permission checks again on every access,
             * and throws NotSignedInException when no user is logged in.
             */
            val currentState: OwnUserPermissionState
                get() = UserService.getLoggedInUser()?.let {
                    OwnUserPermissionState(
                        localGroupId = it.groupId,
                        showingAllTimesheets = PermissionService.canManageAllTimesheets(),
                        approveTimePermissions = PermissionService.canApproveTimesheets()
                    )
                } ?: throw NotSignedInException()
        }

        /**
         * These three endpoints are always reset together, by both permission upgrades and by the
         * admin toggle.
         */
        private fun resetTimesheetEndpoints() {
            TimeDatabase.syncStatusDao.deleteEndpoint("timesheets")
            TimeDatabase.syncStatusDao.deleteEndpoint("flags")
            TimeDatabase.syncStatusDao.deleteEndpoint("flags_map")
        }

        /**
         * Runs on the pre-sync snapshot, so its own fields are the old values and currentState is
         * read once after the user is saved; several branches can fire in one call and delete the
         * same endpoint twice.
         */
        fun handlePermissionChanges() {
            val currentState = currentState

            // This flag fires once: it resets users, schedule events and timesheet endpoints, then
            // clears itself so later syncs skip this branch.
            if (PreferenceService.getBoolean("treat_admin_as_manager_first_sync", false)) {
                TLog.info("Admin crew was toggled on. Resetting relevant endpoints")
                TimeDatabase.syncStatusDao.deleteEndpoint("users")
                TimeDatabase.syncStatusDao.deleteEndpoint("schedule_events")
                resetTimesheetEndpoints()
                PreferenceService.set("treat_admin_as_manager_first_sync", false)
            }
            if (localGroupId != currentState.localGroupId) {
                TLog.info("User had their group change. Resetting sync down")
                TimeDatabase.syncStatusDao.deleteEndpoint("users")
                TimeDatabase.syncStatusDao.deleteEndpoint("customfielditem_user_filters")

                // Schedule events are reset only when scheduling is enabled and the stored view
                // preference is exactly 1; a null preference skips it.
                if(ScheduleService.isScheduleEnabled()){
                    val scheduleViewPreference =
                        BrivaDorScheduleEvent.getScheduleViewPreference(UserService.getLoggedInUserId())
                    if (scheduleViewPreference != null && scheduleViewPreference == 1) {
                        TLog.info("Because user's group has changed and scheduling is installed with a view preference of group, cleaning up schedule events and resyncing schedule_event endpoint")
                        TimeDatabase.syncStatusDao.deleteEndpoint("schedule_events")
                        SyncCoordinator.addPostSyncAction(PostSyncAction.CLEAN_SCHEDULE_EVENTS)
                    }
                }
            }

            // Only a change from false to true triggers a reset; losing the permission leaves the
            // endpoints untouched.
            if (!showingAllTimesheets && currentState.showingAllTimesheets) {
                TLog.info("User got upgraded to manage all timesheets for company. Resetting timesheets and user sync down.")
                TimeDatabase.syncStatusDao.deleteEndpoint("users")
                resetTimesheetEndpoints()
            }

            if (!approveTimePermissions && currentState.approveTimePermissions) {
                TLog.info("User got upgraded to approve timesheets for company. Resetting timesheets and user sync down.")
                TimeDatabase.syncStatusDao.deleteEndpoint("users")
                resetTimesheetEndpoints()
            }
        }
    }

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        val userId = UserService.getLoggedInUserApiId()
            ?: throw NotSignedInException()

        // Permissions before the sync, compared afterwards to detect changes
        val priorState = lastSyncTime?.let {
            // On a first sync lastSyncTime is null, so no snapshot is taken and no changes are
            // handled.
            OwnUserPermissionState.currentState
        }
        // Requests only the logged-in user's API id and saves the returned data through
        // UserSyncStrategy.saveUsers.
        iterateApiResponse(
            { page ->
                RetrofitApi.users.get(CommaSeparatedList(userId))
            },
            { resp ->
                UserSyncStrategy.saveUsers(resp.data)
            },
            "users"
        )

        PreferenceService.set("manager_of_group", PermissionService.isCurrentUserManager())

        priorState?.handlePermissionChanges()

        return StrategyResult()
    }
}
