/*
 * Shows the benefits tab: it inflates a scrollable layout, places a BenefitsV2Fragment inside it
 * as a child, and makes the tab bar's navigation transparent only while the content is scrolled to
 * the top. Scroll events, onResume and onStop all go through updateNavBarTransparency, which keeps
 * the last applied state in isNavTransparent so the activity is only touched when that state
 * changes. The feedback toolbar item is made visible each time the navigation bar is redrawn on
 * start, and taps on it go to the activity-scoped view model.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.intuit.payroll.ui.viewModels.BenefitsV2ViewModel
import com.intuit.payroll.ui.views.fragments.BenefitsV2Fragment
import com.intuit.payroll.utils.BenefitsTabWorkflow
import com.intuit.workforcecommons.logging.IWorkflowFragment
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentBenefitsBinding
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.resetNavTransparency
import com.brivador.android.modules.navigation.setNavTransparency
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.helpers.UIHelperKt.resolveColorFor
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@Suppress("SyntheticAccessor")
@AndroidEntryPoint
class BenefitsContainerFragment : Hilt_BenefitsContainerFragment(), AnalyticsTracking, ITimeSyncDependent,
    IWorkflowFragment {

    /**
     * Scoped to the host activity, so the same instance outlives this fragment's view.
     */
    private val viewModel: BenefitsV2ViewModel by activityViewModels()
    private lateinit var binding: FragmentBenefitsBinding
    /**
     * Starts false, so a first request for an opaque bar does nothing.
     */
    private var isNavTransparent = false

    override val analyticsScopeArea: String = "benefits_tab"
    override val analyticsScreenName: String = "benefits_tab"
    override val workflow: TrackableWorkflow = BenefitsTabWorkflow

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBenefitsBinding.inflate(inflater)

        setTitle(R.string.layout_Benefits_title)

        addScrollListener()
        loadFragment()

        // Runs after loadFragment, which has already attached the child fragment synchronously.
        workflow.end()

        return binding.root
    }

    override fun isDependentOnTimeSync(): Boolean = false

    override fun onStart() {
        super.onStart()
        redrawNavigationBar()
    }

    override fun onStop() {
        super.onStop()
        // Sets the bar back to opaque when leaving, and resets the cached state to false, so a
        // later resume at scrollY 0 applies transparency again.
        updateNavBarTransparency(isTransparent = false)
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        super.onMenuItemSelected(menuItemId)
        when (menuItemId) {
            R.id.toolbar_benefit_feedback -> viewModel.onFeedbackLinkClicked(requireActivity())
            else -> {
                WLog.error("Unknown toolbar item selected")
            }
        }
    }

    // Re-syncs the nav bar transparency with the current scroll position once the activity is resumed.
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            activity?.lifecycle?.withResumed {
                // Only the exact top counts, so resuming at scrollY 120 leaves the bar opaque.
                updateNavBarTransparency(binding.benefitsContentScrollView.scrollY == 0)
            }
        }
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()

        layout.setActionMenuItemVisibility(R.id.toolbar_benefit_feedback, View.VISIBLE)
    }

    private fun loadFragment() {
        val benefitsFragmentV2 = BenefitsV2Fragment()
        childFragmentManager.beginTransaction().apply {
            replace(R.id.benefitsFragmentContainer, benefitsFragmentV2, BenefitsV2Fragment::class.simpleName)
            // Allowing state loss avoids an exception if the state has already been saved, at the
            // cost of losing this transaction on restore.
            commitAllowingStateLoss()
        }
        // Runs the commit right away, so the child fragment is in place before the view is
        // returned.
        childFragmentManager.executePendingTransactions()
    }

    private fun addScrollListener() {
        binding.benefitsContentScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            updateNavBarTransparency(scrollY == 0)
        }
    }

    private fun updateNavBarTransparency(isTransparent: Boolean) {
        // Skips repeated scroll events that would not change the bar, for example every scroll
        // step below the top.
        if (isNavTransparent == isTransparent) {
            return
        }

        isNavTransparent = isTransparent

        (activity as? TSMTabBarController)?.apply {
            if (isTransparent) {
                setNavTransparency(resolveColorFor(R.attr.moneyTabBackgroundColor, requireContext()))

            } else {
                resetNavTransparency()
            }
        }
    }
}
