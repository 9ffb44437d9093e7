/*
 * Shows a payroll time-off tab that is gated by a connectivity check and a step-up authentication
 * check. On view creation the fragment asks its view model to check connectivity, wires the
 * empty-state button and the no-internet retry to the same view model, then observes its data
 * state. Each observed state shows one of four sibling views (progress bar, empty state, content
 * container, no-internet state) and hides the other three, while also starting, ending, cancelling
 * or marking the tracked workflow. On success a child TimeOffFragment is added into the container
 * only once, and the companion picks which fragment class serves the tab.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.intuit.payroll.ui.views.fragments.TimeOffFragment
import com.intuit.payroll.utils.TimeOffTabWorkflow
import com.intuit.workforcecommons.StepUpManager
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.NoInternetState
import com.intuit.workforcecommons.logging.IWorkflowFragment
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.setSafeOnClickListener
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentPayrollTimeOffBinding
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.payrollIntegration.PayrollAnalytics
import com.brivador.android.modules.payrollIntegration.viewModels.DataState
import com.brivador.android.modules.payrollIntegration.viewModels.PayrollContainerViewModel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestsOverviewFragment
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.visible
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PayrollTimeOffFragment:
    Hilt_PayrollTimeOffFragment(),
    AnalyticsTracking,
    ITimeSyncDependent,
    IWorkflowFragment{

    /**
     * Assigned in onCreateView before setupTabUi and setupObserver run, since both read it.
     */
    private lateinit var binding: FragmentPayrollTimeOffBinding

    override val analyticsScopeArea: String = "time_off"
    override val analyticsScreenName: String = "time_off_requests"
    override val workflow: TrackableWorkflow = TimeOffTabWorkflow

    private val viewModel: PayrollContainerViewModel by viewModels()
    /**
     * Built when the fragment is constructed, on its lifecycleScope. The same instance is passed
     * to the connectivity check, the retry and the step-up flow.
     */
    internal val stepUpManager = StepUpManager(
        coroutineScope = lifecycleScope,
        identityClient = AuthClient.identityClient
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPayrollTimeOffBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        // The check starts before the observer is registered. LiveData hands the latest value to
        // an observer when it becomes active, so a state set meanwhile still reaches updateState.
        viewModel.checkNetworkConnectivity(stepUpManager)
        setupTabUi()
        setupObserver()
        PayrollAnalytics.trackTimeOffTabView()
        return binding.root
    }

    private fun setupTabUi(){
        // With a safe cast, a host activity that is not a TSMNavigationController leaves the title
        // and navigation bar unchanged.
        val navController = activity as? TSMNavigationController
        navController?.run {
            title = getString(R.string.layout_Timeoff_title)
            redrawNavigationBar()
        }

        binding.emptyState.findViewById<TextView>(R.id.emptyStateSubtitleTextView).text =
            resources.getString(R.string.workforce_money_empty_state_text)
        val actionButton = binding.emptyState.findViewById<Button>(R.id.emptyStateActionButton)
        // The step-up result is not handled here. It comes back through dataState as StepUpSuccess
        // or StepUpFailed.
        actionButton.setSafeOnClickListener {
            viewModel.startStepUpFlow(stepUpManager, TAB_ACCESS_POINT)
            WidgetAnalytics.trackAALEmptyStateStepUpButton(TAB_ACCESS_POINT)
        }

        binding.noInternetState.setContent {
            AppTheme {
                NoInternetState {
                    WLog.info("User is not connected to internet, clicking refresh in $tag")
                    // Retry the connectivity check
                    viewModel.checkNetworkConnectivity(stepUpManager)
                }
            }
        }
    }

    private fun setupObserver(){
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, even if the
        // fragment itself survives.
        viewModel.dataState.observe(viewLifecycleOwner) {
            updateState(it)
        }
    }

    private fun updateState(dataState: DataState) {
        when(dataState) {
            DataState.Loading -> {
                binding.moneyProgressBar.visible()
                binding.emptyState.gone()
                binding.payrollTimeOffContainer.gone()
                binding.noInternetState.gone()
            }
            // StepUpSuccess starts the workflow before ending it. A plain Success ends it without
            // a matching start in this method.
            DataState.Success, DataState.StepUpSuccess -> {
                if (dataState === DataState.StepUpSuccess) {
                    workflow.start()
                }
                loadFragment()
                workflow.end()
            }
            // Both outcomes show the empty state, whose button lets the user retry the step-up,
            // and cancel the workflow.
            DataState.StepUpRequired, DataState.StepUpFailed -> {
                WidgetAnalytics.trackAALEmptyStateView(TAB_ACCESS_POINT)
                showStepUpState()
                workflow.cancel("Payroll Time Off tab workflow failed due to auth error on step-up flow")
            }
            DataState.NoInternetState -> {
                noInternetState()
                workflow.noConnection()
            }
            else -> {return}
        }
    }

    private fun loadFragment() {
        binding.moneyProgressBar.gone()
        binding.emptyState.gone()
        binding.noInternetState.gone()
        binding.payrollTimeOffContainer.visible()
        // A repeated success state finds the child already present and adds nothing. The commit is
        // then empty, so only one TimeOffFragment ever sits in the container.
        val existing = childFragmentManager.findFragmentById(R.id.payroll_time_off_container)
        val transaction = childFragmentManager.beginTransaction()
        if (existing == null) {
            transaction.add(R.id.payroll_time_off_container, TimeOffFragment())
        }
        // This commit still goes through after state has been saved. Executing pending
        // transactions right away attaches the child before updateState calls workflow.end().
        transaction.commitAllowingStateLoss()
        childFragmentManager.executePendingTransactions()
    }

    private fun showStepUpState() {
        binding.moneyProgressBar.gone()
        binding.emptyState.visible()
        binding.payrollTimeOffContainer.gone()
        binding.noInternetState.gone()
    }

    private fun noInternetState() {
        binding.moneyProgressBar.gone()
        binding.emptyState.gone()
        binding.payrollTimeOffContainer.gone()
        binding.noInternetState.visible()
    }

    /**
     * Returning false means this tab does not wait on time sync.
     */
    override fun isDependentOnTimeSync(): Boolean {
        return false
    }

    companion object{
        // Access point name used for AAL events of this tab.
        const val TAB_ACCESS_POINT = "TIME_OFF"

        /**
         * Evaluated again on every read. If PAYROLL is the only loaded capability it yields this
         * fragment; with any other set of capabilities it yields TimeOffRequestsOverviewFragment.
         */
        val timeOffFragmentClass: Class<*>
            get() = if (CapabilityService.isOnlyCapabilityLoaded(CapabilityType.PAYROLL)) {
                PayrollTimeOffFragment::class.java
            } else {
                TimeOffRequestsOverviewFragment::class.java
            }
    }
}
