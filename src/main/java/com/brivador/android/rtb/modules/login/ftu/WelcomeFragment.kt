/*
 * Shows the first-time welcome screen with a greeting that uses the logged-in user's first name.
 * From there the user either starts goal selection or skips to GoToWebFragment. Each button logs a
 * tap through AnalyticsEngine before starting the next fragment through layout. shouldShowSurvey
 * starts true and is cleared when an activity result arrives.
 */
package com.brivador.android.rtb.modules.login.ftu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.intuit.workforcecommons.Utils
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentFtuWelcomeBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.users.UserService

class WelcomeFragment : BrivaDorFragment(), AnalyticsTracking {

    lateinit var binding: FragmentFtuWelcomeBinding
    var shouldShowSurvey = true

    override val analyticsScreenName: String = "welcome"
    override val analyticsScopeArea: String = "first_time_use"

    /**
     * After the base redraw, hides the left toolbar icon entirely, so no back icon appears on this
     * screen.
     */
    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        layout.setLeftToolbarItemIconVisibility(View.GONE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFtuWelcomeBinding.inflate(inflater, container, false)

        // Fills the title's format placeholder with "ui test" during UI tests and with the user's
        // first name otherwise. A missing user or a null name becomes an empty string, so the
        // format call always gets an argument.
        binding.welcomeTitle.text = if (Utils.isUiTesting) {
            String.format(getString(R.string.ftu_welcome_title), "ui test")
        } else {
            String.format(
                getString(R.string.ftu_welcome_title),
                UserService.getLoggedInUser()?.firstName.orEmpty()
            )
        }

        binding.getStartedButton.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.Welcome_Get_Started,
                "welcome_get_started_button"
            )
            layout.startFragment(GoalSelectionFragment::class.java)
        }

        binding.skipButton.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.Welcome_Skip_Button,
                "welcome_skip_button"
            )
            // Passes an empty bundle, whereas the get-started path passes no bundle at all.
            layout.startFragment(GoToWebFragment::class.java, bundleOf())
        }

        redrawNavigationBar()

        return binding.root
    }

    /**
     * Any result, whatever its request or result code, clears the flag. Nothing here sets it back
     * to true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        shouldShowSurvey = false
    }
}
