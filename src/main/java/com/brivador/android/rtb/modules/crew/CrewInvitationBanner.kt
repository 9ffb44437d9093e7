/*
 * Shows a banner inviting the user to add team members. It builds on a shared banner fragment
 * whose view model holds the message, two button labels and two click handlers. onCreateView fills
 * in that view model after the base class has created the view. Each button logs the tap, records
 * an analytics button event, stores false under show_team_invitation_banner and dismisses the
 * banner. The right button then starts the invite-user flow. onStart records a screen-view event.
 */
package com.brivador.android.rtb.modules.crew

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

class CrewInvitationBanner: BrivaDorMaterialBannerFragment(), AnalyticsTracking {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        viewModel.textViewText.value = getString(R.string.crew_invite_team_members_banner_message)

        val notNowButtonText = getString(R.string.not_now)
        val inviteButtonText = getString(R.string.invite_team_member)

        viewModel.leftButtonText = notNowButtonText
        viewModel.rightButtonText = inviteButtonText

        // "Not now" only turns the banner off and dismisses it; unlike the right button, it starts
        // no further flow.
        viewModel.leftButtonClickHandler = {
            TLog.info("User clicked ${viewModel.leftButtonText} button")
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.CREW_BANNER_NOT_NOW, "invitation_banner")
            PreferenceService.set("show_team_invitation_banner", false)
            dismissBanner()
        }
        // The banner is dismissed before the invite flow starts, and the flow receives the
        // fragment's layout.
        viewModel.rightButtonClickHandler = {
            TLog.info("User clicked ${viewModel.rightButtonText} button")
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.CREW_BANNER_INVITE_WORKERS,
                "invitation_banner"
            )
            PreferenceService.set("show_team_invitation_banner", false)
            dismissBanner()
            InviteUserCoordinator.startFlow(layout)
        }

        return view
    }


    override val analyticsScreenName: String
        get() = "manage_schedules"

    override val analyticsScopeArea: String
        get() = "scheduling"

    override fun onStart() {
        super.onStart()

        // This runs on every start, so coming back to the fragment records another viewed event
        // under the same label as the invite button's tap.
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.CREW_BANNER_INVITE_WORKERS_VIEWED, "invitation_banner")
    }
}
