/*
 * Holds permission and preference checks that decide whether to show a one-time try-it-out modal
 * and whether the who's-working map tab is visible.
 */
package com.brivador.android.rtb.modules.whosworking

import androidx.lifecycle.ViewModel

import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService

class WhosWorkingTabViewModel: ViewModel() {

    /**
     * Checks are made in order, and the first match returns false. It returns true only when the
     * flag is still set, the user is off the clock and GetToKnowMe is "manager". It then clears
     * the flag, so later calls return false.
     */
    fun shouldShowTryItOutModal(): Boolean {
        when {

            (!PreferenceService.getBoolean("show_try_it_out_modal", true)) -> return false

            BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId()) -> return false

            (PreferenceService.get("GetToKnowMe", "") != "manager") -> return false

            else -> {
                PreferenceService.set("show_try_it_out_modal", false)
                return true
            }
        }
    }

    fun shouldShowWhosWorkingMapTab(): Boolean {
        if(PermissionService.isCurrentUserAdmin() || PermissionService.isCurrentUserManager()){
            return true
        }
        // Users who are neither admin nor manager need `manage_users`. With no logged-in user, id
        // 0 is checked.
        return PermissionService.checkUserPermission(UserService.getLoggedInUser()?.id ?: 0, "manage_users")
    }
}
