/*
 * Gates entry to another screen behind an authentication-level check. On start it shows a
 * no-connection empty state when offline; otherwise it asks StepUpManager whether a step-up is
 * required. That check runs on an IO coroutine and switches back to Main to swap the loading and
 * empty-state layouts. When no step-up is needed, or one succeeds, it opens the fragment whose
 * class name came in the arguments; when one is needed, it shows a lock empty state whose button
 * starts the step-up flow. The authChecked flag keeps onStart from repeating the check after a
 * step-up was cancelled.
 */
package com.brivador.android.modules.intuit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.lifecycle.lifecycleScope
import com.intuit.workforcecommons.AALLevel
import com.intuit.workforcecommons.StepUpManager
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentStepUpBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.TLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StepUpFragment : BrivaDorFragment(), AnalyticsTracking, ITimeSyncDependent {

    companion object {
        /**
         * Argument keys: the value under NEXT_FRAGMENT_LABEL must be a class name that
         * Class.forName can resolve, and NEXT_FRAGMENT_TITLE is optional and only changes the page
         * title.
         */
        const val NEXT_FRAGMENT_LABEL = "nextFragment"
        const val NEXT_FRAGMENT_TITLE = "nextFragmentTitle"
    }

    override val analyticsScopeArea = "oii"
    override val analyticsScreenName = "step_up"
    /**
     * Becomes true only after a step-up attempt fails. From then on, onStart falls into its empty
     * else branch, so the lock empty state stays on screen instead of the check running again.
     */
    var authChecked = false
    /**
     * Built with this fragment's lifecycleScope and the identity client from AuthClient.
     */
    private val stepUpManager = StepUpManager(
        lifecycleScope, AuthClient.identityClient
    )
    lateinit var binding: FragmentStepUpBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStepUpBinding.inflate(inflater, container, false)
        // Assigned so the ReusableEmptyState helpers, which are handed this view, can reach the
        // empty-state views.
        view = binding.root
        // we have a specific page title we'd like to show
        arguments?.getString(NEXT_FRAGMENT_TITLE)?.let {
            setTitle(it)
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        redrawNavigationBar()
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.STEP_UP)
        // The network test comes first. For example, offline with authChecked false shows the
        // no-connection state, and checkAuth waits for the retry button.
        when {
            !NetworkUtil.isNetworkOnline() -> {
                displayNoConnectionState()
            }
            !authChecked -> {
                checkAuth()
            }
            else -> {}
        }
        // when network or auth fail we should display one of our empty states
    }

    private fun displayNoConnectionState() {
        binding.emptyStateLayout.visibility = View.VISIBLE
        ReusableEmptyState.init(
            view,
            android.R.color.transparent,
            android.R.color.transparent,
            R.drawable.img_cloud_off_w_background,
            R.string.not_connected,
            R.string.manage_users_not_connected_message
        )
        ReusableEmptyState.hideImageWithSpacingForTitles(view)
        ReusableEmptyState.setActionButton(
            view,
            com.intuit.time.R.string.try_again
        ) {
            // If the device is still offline, only the fade plays and the no-connection state
            // stays.
            it.startAnimation(AlphaAnimation(1F, 0.5F))
            if (NetworkUtil.isNetworkOnline()) {
                binding.emptyStateLayout.visibility = View.GONE
                redrawNavigationBar()
                checkAuth()
            }
        }
    }

    private fun checkAuth() {
        // Hides any empty state currently shown and displays the spinner until the result arrives
        // on the main thread.
        binding.emptyStateLayout.visibility = View.GONE
        binding.loadingLayout.visibility = View.VISIBLE
        // launch a coroutine to make the network call happen
        lifecycleScope.launch(Dispatchers.IO) {
            val needsToStepUp = stepUpManager.isStepUpRequired()
            AnalyticsEngine.shared.trackDataEvent(
                this@StepUpFragment,
                AnalyticsLabel.USER_STEPUPCHECK,
                "auth_compliant",
                (!needsToStepUp).toString()
            )
            //back to the main thread to affect binding
            lifecycleScope.launch(Dispatchers.Main) {
                // Reached only after isStepUpRequired returns, so the loading layout stays visible
                // for the whole network call.
                binding.loadingLayout.visibility = View.GONE
                if (needsToStepUp) {
                    displayLowAuthState()
                } else {
                    continueToFragment()
                }
            }
        }
    }

    fun displayLowAuthState() {
        val context = BrivaDorMobile.getContext()
        binding.emptyStateLayout.visibility = View.VISIBLE
        ReusableEmptyState.init(
            view,
            android.R.color.transparent,
            android.R.color.transparent,
            R.drawable.ic_lock_and_shield,
            context.getString(R.string.step_up_title),
            context.getString(R.string.step_up_body, layout.toolbarTitle)
        )
        ReusableEmptyState.hideImageWithSpacingForTitles(view)
        ReusableEmptyState.setActionButton(
            view,
            R.string.step_up_action
        ) {
            AnalyticsEngine.shared.trackButtonTap(
                this, AnalyticsLabel.USER_STEPUPPRESENTED
            )
            it.startAnimation(AlphaAnimation(1F, 0.5F))
            // The callback's Boolean reports whether the user reached the higher level.
            stepUpManager.startStepUp(AALLevel.HIGH) {
                if (it) {
                    TLog.info("User is now at AAL25, showing users")
                    // user successfully got to AAL25 via stepping up
                    AnalyticsEngine.shared.trackDataEvent(
                        this,
                        AnalyticsLabel.USER_STEPUPSUCCESS
                    )
                    binding.emptyStateLayout.visibility = View.GONE
                    continueToFragment()
                } else {
                    TLog.info("User is not at AAL20, showing empty state.")
                    // step up did not succeed
                    // update UI to show low auth empty state with "step up" button
                    AnalyticsEngine.shared.trackDataEvent(
                        this, AnalyticsLabel.USER_STEPUPCANCELED
                    )
                    // Marking the check as done keeps a later onStart from re-running checkAuth
                    // over this failed state.
                    authChecked = true
                    // Calling this again re-initialises the empty state and re-registers the
                    // button, so the user can retry the step-up.
                    displayLowAuthState()
                }
            }
        }
    }

    fun continueToFragment() {
        // Without a label argument nothing is started and the user stays on this screen. A name
        // Class.forName cannot resolve throws ClassNotFoundException here.
        arguments?.getString(NEXT_FRAGMENT_LABEL)?.let {
            layout.startFragment(
                Class.forName(it),
                null,
                false,
                layout.mCurrentTab,
                false
            )
        }
    }

    override fun isDependentOnTimeSync(): Boolean = true
}
