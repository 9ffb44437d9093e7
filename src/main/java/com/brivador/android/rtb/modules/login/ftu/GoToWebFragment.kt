/*
 * Last first-time screen: it lists four feature names and a button that logs an analytics tap,
 * switches into a dimmed, unclickable loading state with a visible progress bar, and asks
 * OnboardingCoordinator to continue to the loading screen. The click listener and list adapter are
 * set in onStart, so they are reassigned each time the fragment starts. analyticsScopeArea and
 * analyticsScreenName are the values AnalyticsTracking requires and are passed with the tap event.
 */
package com.brivador.android.rtb.modules.login.ftu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentFtuGoToWebBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator

class GoToWebFragment : BrivaDorFragment(), AnalyticsTracking {

    override val analyticsScopeArea: String = "general"

    override val analyticsScreenName: String = "go_to_web"

    private lateinit var binding: FragmentFtuGoToWebBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFtuGoToWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        binding.ftuGoToWebButton.apply {
            setOnClickListener {
                val button = this@apply

                // This tap event is recorded each time the button is clicked.
                AnalyticsEngine.shared.trackButtonTap(
                    this@GoToWebFragment,
                    AnalyticsLabel.Go_to_web_continue,
                    "go_to_web_button"
                )

                // 179 of 255 leaves the background at about 70% opacity.
                button.background.alpha = 179
                // Disabling clicks stops a second tap from logging again and starting a second
                // continue request.
                button.isClickable = false
                // The button shows no label while loading.
                button.text = ""

                binding.ftuGoToWebProgressBar.apply {
                    visibility = View.VISIBLE
                    animate()
                }

                // If the fragment has no context, nothing navigates and the button stays disabled.
                this@GoToWebFragment.context?.let {
                    OnboardingCoordinator.continueToLoadingScreen(
                        it,
                        Bundle()
                    )
                }
            }
        }

        // The feature list gets an adapter only while a context is present.
        context?.let {
            binding.ftuGoToWebList.adapter = GoToWebListViewAdapter(it,
                listOf(
                    getString(R.string.payroll_and_invoicing),
                    getString(R.string.software_integrations),
                    getString(R.string.overtime_settings),
                    getString(R.string.reports)
                )
            )
        }
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        // Hides the left toolbar icon on this screen as well.
        layout.setLeftToolbarItemIconVisibility(View.GONE)

    }
}
