package com.brivador.android.rtb.modules.approveTime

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

class HoursByTeamMemberInvitationBanner : BrivaDorMaterialBannerFragment(), AnalyticsTracking {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Texts and click handlers are set on the view model only after super.onCreateView has
        // built the view.
        this.viewModel.apply {
            textViewText.value = getString(R.string.invite_your_team_for_new_insights)
            leftButtonText = getString(R.string.not_now)
            rightButtonText = getString(R.string.invite_team_member)

            setLeftButtonClickHandler {
                TLog.info("User clicked $leftButtonText button")
                AnalyticsEngine.shared.trackButtonTap(
                    this@HoursByTeamMemberInvitationBanner,
                    AnalyticsLabel.HOURS_BY_TEAM_MEMBER_NOT_NOW)
                // Both buttons store false under this same key, so either choice records that the
                // banner was answered.
                PreferenceService.set("show_team_invitation_banner", false)
                dismissBanner()
            }
            setRightButtonClickHandler {
                TLog.info("User clicked $rightButtonText button")
                AnalyticsEngine.shared.trackButtonTap(
                    this@HoursByTeamMemberInvitationBanner,
                    AnalyticsLabel.HOURS_BY_TEAM_MEMBER_INVITE_TEAM)
                PreferenceService.set("show_team_invitation_banner", false)
                // The banner is dismissed first, and only then is the invite flow started with
                // layout.
                dismissBanner()
                InviteUserCoordinator.startFlow(layout)
            }
        }

        return view
    }

    /**
     * The screen view is tracked on every onStart, so coming back to this screen counts again.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsEngine.shared.trackScreen(
            this,
            AnalyticsLabel.HOURS_BY_TEAM_MEMBER_INVITE_TEAM_VIEWED
        )
    }

    // AnalyticsTracking Overrides
    override val analyticsScreenName: String get() {
        // Screen name and scope area match HoursByTeamMemberOverviewCard, so both report under the
        // same screen and area.
        return "hours_by_team_member"
    }

    override val analyticsScopeArea: String get() {
        return "reporting"
    }
}
