/*
 * Holds the banner text, the two button labels and the click handlers read by data binding. The
 * companion decides whether the team invitation banner should be shown.
 */
package com.brivador.android.rtb.components

import android.view.View
import androidx.lifecycle.ViewModel
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.extensions.KtLiveData

class BrivaDorMaterialBannerViewModel : ViewModel() {

    /**
     * This is LiveData, so text changes reach the layout. The plain vars below are not observable,
     * so changing them after binding does not update the views.
     */
    var textViewText: KtLiveData<String> = KtLiveData("")
    var leftButtonText: String = ""
    var rightButtonText: String = ""
    var leftButtonClickHandler: (View) -> Unit = {}
    var rightButtonClickHandler: (View) -> Unit = {}

    companion object {
        /**
         * The checks run in order, and the first failing one returns false. The return inside run
         * exits this function directly.
         */
        fun shouldShowInviteWorkerBanner(): Boolean {
            return run {
                if (!PreferenceService.getBoolean("show_team_invitation_banner", true)) {
                    return false
                }
                if (!PermissionService.isCurrentUserAdmin()) {
                    return false
                }
                // For example, two active users give size 2, which is greater than 1, so the
                // result is false.
                if (TimeDatabase.userDao.getAllActiveUsers(1, 2).size > 1) {
                    return false
                }
                // An unset value also fails, because only an exact "manager" passes.
                if (PreferenceService.get("GetToKnowMe") != "manager") {
                    return false
                }
                true
            }
        }
    }
}
