/*
 * Configures the base class's material banner so it asks the user to invite team members. After
 * the base view is created, it fills in the body text, two button labels and their click handlers
 * on the base view model. Either button stores show_team_invitation_banner as false and dismisses
 * the banner. The right button then starts the invite flow. The body text depends on an optional
 * "isList" boolean argument.
 */
package com.brivador.android.rtb.modules.whosworking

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

class WhosWorkingInvitationBanner : BrivaDorMaterialBannerFragment(), AnalyticsTracking {

    override val analyticsScreenName: String
        get() = "whos_working"
    override val analyticsScopeArea: String
        get() = "reporting"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // With no "isList" key, the text is left as the base set it; true picks the list wording
        // and false picks the map wording.
        arguments?.takeIf { it.containsKey("isList") }?.getBoolean("isList")?.let { isList ->
            viewModel.textViewText.value = if (isList) {
                this.getString(R.string.see_who_is_clocked_in_and_for_how_long_let_s_invite_your_workers_to_track_time)
            } else {
                this.getString(R.string.worker_locations_show_on_the_map)
            }
        }
        viewModel.leftButtonText = this.getString(R.string.not_now)
        viewModel.rightButtonText = this.getString(R.string.invite_team_member)
        // Labels are read when the handler runs, so the log line shows the current button text.
        viewModel.leftButtonClickHandler = {
            TLog.info("User clicked ${viewModel.leftButtonText} button")
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.WHOSWORKING_BANNER_NOT_NOW)
            PreferenceService.set("show_team_invitation_banner", false)
            dismissBanner()
        }
        // Dismisses before starting the invite flow, and passes layout to InviteUserCoordinator.
        viewModel.rightButtonClickHandler = {
            TLog.info("User clicked ${viewModel.rightButtonText} button")
            AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.WHOSWORKING_BANNER_INVITE_WORKERS)
            PreferenceService.set("show_team_invitation_banner", false)
            dismissBanner()
            InviteUserCoordinator.startFlow(layout)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Uses the same screen name as WhosWorkingFragment but passes its own label and an extra
        // "invitation_banner" argument.
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.WHOSWORKING_BANNER_INVITE_WORKERS_VIEWED, "invitation_banner")
    }
}
