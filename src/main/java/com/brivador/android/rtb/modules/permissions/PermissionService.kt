/*
 * Decides what a user may do by combining account settings, stored preferences, management
 * relationships and per-user permission flags kept in the JSON of the user's database row. Many of
 * the higher-level checks reduce to checkUserPermission or isAdmin, which reads the "permissions"
 * object and lets an "admin" flag stand in for a missing specific flag. Parameters that default to
 * the logged-in user's id let callers check either the current user or another local user. The
 * object holds no state of its own, so every call reads the current database and settings again.
 */
package com.brivador.android.rtb.modules.permissions

import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import org.json.JSONObject

object PermissionService {
    /*
     * Permission Checks
     */


    /**
     * Need both the Breaks module installed for the account and permission for mobile time entry
     * to be able to enable breaks
     */
    fun canUserTakeBreaks(): Boolean =
        BreakRuleService.isBreaksInstalled() && hasMobileTimeEntryPermission()

    /**
     * The "mobile" check uses the admin override, so an admin flag alone is enough even without a
     * "mobile" flag.
     */
    fun hasMobileTimeEntryPermission(): Boolean =
        checkUserPermission(UserService.getLoggedInUserId(), "mobile") ||
        canEditTimesheets()

    /**
     * The account-wide setting, which counts as off when missing, grants this to every user before
     * any per-user check runs. Without it, either timesheet flag or managing oneself is enough.
     */
    fun canEditTimesheets(localUserId: Int = UserService.getLoggedInUserId()): Boolean =
        SettingService.getInt("general", "auth_manage_my_timesheets", 0) == 1 ||
        checkUserPermission(localUserId, "manage_my_timesheets") ||
        checkUserPermission(localUserId, "manage_timesheets") ||
        UserService.doesUserManageThemself(localUserId)
    /*
     * Can user approve timesheets. predicate on
     *   * approvals installed
     *   * whether the user can approve all timesheets
     *   * isManager->isManagingAtLeastOneUser
     *   * !isAdmin(userId)
     *   * checkPermission available.
     */
    fun canApproveTimesheets(userId: Int = UserService.getLoggedInUserId()): Boolean {
        // If approvals are not installed, the check stops here and no user or manager lookups are
        // made.
        if (SettingService.getInt("approvals", "installed", 0) != 1) {
            return false
        }

        // Only users who manage at least one API group are asked for their managed user ids, and
        // the list must be non-empty to count.
        val managesSomeTimesheets = if (isManager(userId)) {
            UserService.getUserIdsManagedByUser(userId, true).size > 0
        } else {
            false
        }
        // Admins can only pass through the first two branches, because the last branch excludes
        // them.
        return canApproveAllTimesheets(userId) ||
            managesSomeTimesheets ||
            (!isAdmin(userId) && checkUserPermission(userId, "approve_timesheets"))
    }

    fun canApproveAllTimesheets(localUserId: Int = UserService.getLoggedInUserId()): Boolean =
        if (SettingService.getInt("approvals", "installed", 0) == 1) {
            // An admin's access depends on a stored per-user preference, not on a permission flag.
            // A non-admin needs the explicit approve_timesheets flag.
            if (isAdmin(localUserId)) {
                PreferenceService.isShowingAdminCrew(localUserId)
            } else {
                checkUserPermission(localUserId, "approve_timesheets")
            }
        } else {
            false
        }

    fun canManageAllTimesheets(localUserId: Int = UserService.getLoggedInUserId()): Boolean =
        if (isAdmin(localUserId)) {
            // Admins depend on a preference read without a user id, which defaults to false when
            // unset.
            PreferenceService.getBoolean("treat_admin_as_manager", false)
        } else {
            checkUserPermission(localUserId, "manage_timesheets")
        }

    fun canManageUsers(userId: Int): Boolean =
        checkUserPermission(userId, "manage_users", true)

    fun canViewAllScheduleEvents(userId: Int): Boolean {
        val scheduleViewPreference = BrivaDorScheduleEvent.getScheduleViewPreference(userId)
        // Admins always pass. Anyone else passes only when the stored schedule view preference is
        // 1 or 2, so any other value denies.
        return isAdmin(userId) ||
            scheduleViewPreference == 2 ||
            scheduleViewPreference == 1
    }

    /**
     * Check to see if user has the given permission
     */
    fun checkUserPermission(localUserId: Int, permissionName: String): Boolean =
        checkUserPermission(localUserId, permissionName, true)

    /**
     * Check for a given permission. By default, with admin override.
     */
    fun checkUserPermission(
        localUserId: Int,
        permissionName: String,
        adminPermissionOverride: Boolean
    ): Boolean {
        // An unknown local id denies every permission.
        val user: DbUser = (TimeDatabase.userDao.findById(localUserId) ?: return false)
        // The row's JSON is parsed on every call, and org.json throws JSONException on malformed
        // text. A missing or non-object "permissions" entry denies.
        val permissionsObject = JSONObject(user.jsonObject).optJSONObject("permissions") ?: return false

        // For example, {"admin":true} passes a "manage_jobcodes" check when the override is on and
        // fails it when the override is off.
        val adminOverride: Boolean =
            adminPermissionOverride && permissionsObject.optBoolean("admin", false)
        val specificPermission: Boolean = permissionsObject.optBoolean(permissionName, false)
        return (adminOverride || specificPermission)
    }

    /**
     * A user counts as a manager when they manage at least one API group, whether or not those
     * groups contain users.
     */
    fun isManager(userId: Int): Boolean =
        UserService.getApiGroupIdsManagedByUserId(userId).isNotEmpty()

    fun isCurrentUserManager(): Boolean = isManager(UserService.getLoggedInUserId())

    fun isAdmin(userId: Int): Boolean = checkUserPermission(userId, "admin")

    fun isCurrentUserAdmin(): Boolean = isAdmin(UserService.getLoggedInUserId())

    fun canViewUser(localId: Int): Boolean = isCurrentUserAdmin() || UserService.managesLocalUserId(localId)

    fun canManageJobcodes(): Boolean =
        checkUserPermission(
            UserService.getLoggedInUserId(),
            "manage_jobcodes"
        )

    fun canCreateJobcodes(): Boolean {
        // -1 is both the default and the "no limit" value. With a limit of 10 and 10 counted
        // jobcodes, creation is refused.
        val maxJobcodes = SettingService.getInt("general", "max_jobcodes", -1)
        return (maxJobcodes == -1) || (JobcodeService.getJobcodesCount(true) < maxJobcodes)
    }

    fun canInviteTimeUsers(): Boolean {
        // Needs an admin on an account where both PayrollService install checks report false.
        return !PayrollService.isQuickBooksInstalled() &&
            !PayrollService.isQuickBooksPayrollInstalled() &&
            isCurrentUserAdmin()
    }

    /**
     * Requires a signed-in session plus manage_users, which an admin flag also satisfies.
     */
    fun canViewTeamMembers(): Boolean = AuthClient.isUserSignedIn() && canManageUsers(UserService.getLoggedInUserId())

    fun canManageOrApproveAllTimesheets(): Boolean =
        canManageAllTimesheets() ||
            isManager(UserService.getLoggedInUserId()) ||
            canApproveTimesheets()

    fun canAddTimeSheets(): Boolean = canEditTimesheets() || isCurrentUserManager()

    fun canManageAllTimesheets(): Boolean = canManageAllTimesheets(UserService.getLoggedInUserId())
}
