/*
 * Opens the invite flow in a modal activity and closes it after a successful invite. startFlow
 * launches TSMModalActivity only if inviting is permitted; the activity shows StepUpFragment
 * first, and InviteUserFragment and its title are passed on in modalBundle. continueToSuccessFlow
 * tracks the success screen only while the seen flag is unset, then goes back, returning the new
 * user as an OK result when inside the modal activity.
 */
package com.brivador.android.rtb.modules.users

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.intuit.StepUpFragment
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.Flags

object InviteUserCoordinator {

    fun startFlow(layout: TSMNavigationController) {
        // This cast throws ClassCastException if the controller is not also a Context.
        val context = layout as Context
        val intent = Intent(context, TSMModalActivity::class.java)

        if (PermissionService.canInviteTimeUsers()) {
            val modalBundle = bundleOf(
                "nextFragmentTitle" to layout.getString(R.string.invite_team_member),
                "nextFragment" to InviteUserFragment::class.java.name
            )
            intent.putExtra("fragmentClassnameKey", StepUpFragment::class.java.name)
            intent.putExtra("modalBundle", modalBundle)
            layout.currentFragment.startActivityForResult(intent, Flags.FLAG_USER_INVITE_RESULT, null)
        } else {
            WLog.error("User does not have permission to invite/add user")
        }
    }

    fun continueToSuccessFlow(
        layout: TSMNavigationController,
        analyticsContext: AnalyticsTracking,
        newUser: DbUser? = null
    ) {
        // Only whether a value exists matters here; null means the flag was never stored.
        val hasSeenFeature = PreferenceService.get("has_seen_invite_user_feature")

        if (hasSeenFeature == null) {
            AnalyticsEngine.shared.trackScreen(analyticsContext, AnalyticsLabel.Success_Employee_Invited)
            PreferenceService.set("has_seen_invite_user_feature", true)
        }

        // Outside the modal activity there is no caller waiting for a result, so the screen is
        // just popped.
        if (layout !is TSMModalActivity) {
            layout.onBackPressed()
            return
        }

        val result = Intent()
        layout.setResult(Activity.RESULT_OK, result)
        result.putExtra("newUser", newUser as Parcelable?)
        layout.onBackPressed()
    }
}
