/*
 * Shows a dismissible banner on the schedule screens that asks the user to invite a team member.
 * onCreateView fills the inherited viewModel with the message, the two button labels and two click
 * handlers. Each handler logs the tap, records it in analytics, sets the
 * show_team_invitation_banner preference to false and dismisses the banner; the invite handler
 * also starts the invite flow. The scope-area and screen-name properties label every analytics
 * event this fragment sends, because each call passes the fragment itself.
 */
package com.brivador.android.rtb.modules.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.BrivaDorMaterialBannerFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.users.InviteUserCoordinator
import com.brivador.android.utils.TLog

class ScheduleInvitationBanner : BrivaDorMaterialBannerFragment(), AnalyticsTracking {

    override val analyticsScopeArea: String
        get() = "scheduling"
    override val analyticsScreenName: String
        get() = "manage_schedules"

    /**
     * The base view is created first, and the texts and handlers are assigned to viewModel only
     * after that.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        viewModel.textViewText.value = getString(R.string.schedule_invite_team_member)
        viewModel.leftButtonText = getString(R.string.not_now)
        viewModel.rightButtonText = getString(R.string.invite_team_member)

        viewModel.leftButtonClickHandler = {
            TLog.info("User clicked ${viewModel.leftButtonText} button")
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.SCHEDULE_BANNER_NOT_NOW, "invitation_banner")
            PreferenceService.set("show_team_invitation_banner", false)
            dismissBanner()
        }

        // The preference is cleared and the banner dismissed before
        // InviteUserCoordinator.startFlow runs.
        viewModel.rightButtonClickHandler = {
            TLog.info("User clicked ${viewModel.rightButtonText} button")
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.SCHEDULE_BANNER_INVITE_WORKERS, "invitation_banner")
            PreferenceService.set("show_team_invitation_banner", false)
            dismissBanner()
            InviteUserCoordinator.startFlow(layout)
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes started again, so this viewed event can be
        // recorded more than once for the same banner.
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.SCHEDULE_BANNER_INVITE_WORKERS_VIEWED, "invitation_banner")
    }
}
