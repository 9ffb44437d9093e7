/*
 * Shows how much of the trial is left on an onboarding banner and handles taps on it. onCreateView
 * reads the local subscription's seconds until expiry and shows a day count when more than a day
 * is left, or an hour count otherwise. Taps on the learn-more button or on the banner itself open
 * the pricing page in a browser. The close button records the dismissal in shared preferences and
 * animates the banner away. shouldHideCloseButton decides whether that button shows, and it is
 * kept across recreation through the saved instance state.
 */
package com.brivador.android.rtb.modules.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.preference.PreferenceManager

import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentTrialDaysRemainingBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.utils.TLog

import kotlin.math.roundToInt

class TrialDaysFragment : BrivaDorNestedFragment(), AnalyticsTracking {
    private lateinit var binding: FragmentTrialDaysRemainingBinding
    override val analyticsScopeArea = "onboarding"
    override val analyticsScreenName = "trial_days"
    /**
     * Read only when the view is built and on restore, so set it before the view exists; changing
     * it later leaves the visible button as it is.
     */
    var shouldHideCloseButton = false
    private val SAVEINSTANCEKEY_SHOULDHIDECLOSEBUTTON = "SAVEINSTANCEKEY_SHOULDHIDECLOSEBUTTON"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTrialDaysRemainingBinding.inflate(inflater, container, false)
        view = binding.root

        // Null when there is no local subscription, in which case the number and label keep the
        // layout's own text.
        val secondsLeft = TimeDatabase.subscriptionDao.getLocalSubscription()?.secondsUntilTrialExpires()
        secondsLeft?.let {
            // More than one full day shows rounded days: 129600 seconds is 1.5 days and rounds to
            // 2. Exactly 86400 takes the hours branch and shows 24.
            if (it > 86400) {
                val daysLeft = (it / 86400.0).roundToInt()
                binding.trialDaysTotalDayNumberTextView.text = daysLeft.toString()
                binding.trialDaysDaysLeftTextView.text = getString(R.string.trial_banner_days_left)
            } else {
                // Only an exact zero swaps the title to the ended text; the number below it then
                // reads 0 hours.
                if (it == 0L) {
                    binding.trialDaysTitleTextView.text = getString(R.string.trial_banner_days_ended)
                }
                // Whole hours left, truncated
                val hoursLeft = it / 3600.0.roundToInt()
                binding.trialDaysTotalDayNumberTextView.text = hoursLeft.toString()
                binding.trialDaysDaysLeftTextView.text = getString(R.string.trial_banner_hours_left)
            }
        }

        if (shouldHideCloseButton) {
            binding.trialDaysCloseButton.visibility = View.GONE
        } else {
            binding.trialDaysCloseButton.visibility = View.VISIBLE
        }

        // One handler shared by the learn-more button and the banner root, so both log, track and
        // open the same page.
        val learnMoreFunction = {
            TLog.info("Button Tap: Learn More on trial days banner")
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.TRIAL_BLUE_BANNER_LEARN_MORE,
                "trial_blue_days_close"
            )
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/mobile-pricing"))
            startActivity(browserIntent)
        }
        binding.trialDaysLearnMoreButton.setOnClickListener {
            learnMoreFunction()
        }
        // A tap anywhere else on the banner acts like learn more; the close button has its own
        // listener, so its taps stay with it.
        view?.setOnClickListener {
            learnMoreFunction()
        }

        binding.trialDaysCloseButton.setOnClickListener {
            TLog.info("Button Tap: Close on trial days banner")
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.TRIAL_BLUE_BANNER_CLOSE,
                "trial_blue_days_close"
            )

            // apply() writes the flag in the background, so the animation starts without waiting
            // for the write.
            PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext())
                .edit()
                .putBoolean("hasDismissedTrialBanner", true).apply()

            // Fades out while sliding up by the banner's own height over 300 ms: a 120 px tall
            // banner ends at translationY -120.
            view?.animate()
                ?.alpha(0f)
                ?.translationY(-(view?.height ?: 0).toFloat())
                ?.setDuration(300)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Hiding at the end takes the faded banner out of layout, so it no longer
                        // holds its space.
                        view?.visibility = View.GONE
                    }
                })
        }

        return view
    }

    /**
     * Runs after onCreateView, which has already applied the field, so a restored value is applied
     * to the button again here. With no saved key, the field and the button stay as they are.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVEINSTANCEKEY_SHOULDHIDECLOSEBUTTON)) {
            shouldHideCloseButton = savedInstanceState.getBoolean(SAVEINSTANCEKEY_SHOULDHIDECLOSEBUTTON)
            if (shouldHideCloseButton) {
                binding.trialDaysCloseButton.visibility = View.GONE
            } else {
                binding.trialDaysCloseButton.visibility = View.VISIBLE
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // With no view, nothing is written, so a later restore finds no key and keeps the field's
        // current value.
        if (view == null) {
            return
        }

        outState.putBoolean(SAVEINSTANCEKEY_SHOULDHIDECLOSEBUTTON, shouldHideCloseButton)

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.TRIAL_BLUE_BANNER)
    }
}
