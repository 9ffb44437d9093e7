package com.brivador.android.modules.payrollIntegration.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.intuit.payroll.data.PaycheckService
import com.intuit.payroll.ui.viewModels.PaycheckDetailsViewModel
import com.intuit.payroll.ui.views.fragments.PaycheckDetailsFragment
import com.intuit.payroll.utils.PaycheckDetailsWorkflow
import com.intuit.workforcecommons.StepUpManager
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.NoInternetState
import com.intuit.workforcecommons.extensions.visible
import com.intuit.workforcecommons.logging.IWorkflowFragment
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.setSafeOnClickListener
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentPaycheckDetailsBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.payrollIntegration.PayrollAnalytics
import com.brivador.android.modules.payrollIntegration.viewModels.DataState
import com.brivador.android.modules.payrollIntegration.viewModels.PayrollContainerViewModel
import com.brivador.android.modules.survey.CapabilitySurveyService
import com.brivador.android.modules.survey.Survey
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.helpers.UIHelperKt
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * PaycheckDetailsContainerFragment
 * Hosts the paycheck details fragment and switches between the loading, step-up,
 * no-internet and paycheck details states.
 */
@AndroidEntryPoint
class PaycheckDetailsContainerFragment : Hilt_PaycheckDetailsContainerFragment(), AnalyticsTracking, ITimeSyncDependent, IWorkflowFragment {

    private lateinit var binding: FragmentPaycheckDetailsBinding
    override val analyticsScopeArea: String = "paycheck_details_native"
    override val analyticsScreenName: String = "paycheck_details_native"

    override val workflow: TrackableWorkflow = PaycheckDetailsWorkflow

    /**
     * Created with the fragment's lifecycleScope, not the view's, so step-up work outlives a view
     * rebuild but not the fragment.
     */
    private val stepUpManager = StepUpManager(scope = lifecycleScope, identityClient = AuthClient.identityClient)
    /**
     * Activity-scoped, so the data state survives this fragment being recreated and is shared with
     * sibling screens.
     */
    private val viewModel: PayrollContainerViewModel by activityViewModels()
    private val paycheckDetailsViewModel: PaycheckDetailsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Setting the lifecycle owner lets the layout's bound LiveData update the views.
        binding = FragmentPaycheckDetailsBinding.inflate(inflater).apply {
            lifecycleOwner = this@PaycheckDetailsContainerFragment
        }

        // Falls back to "n/a" when the fragment was opened without this argument.
        val tabAccessPoint = arguments?.getString("tab_access_point") ?: "n/a"
        PayrollAnalytics.trackPaycheckDetailsView(tabAccessPoint = tabAccessPoint)

        // Requested before the observer is attached; LiveData still delivers the latest state once
        // observing starts.
        viewModel.checkNetworkConnectivity(stepUpManager)

        redrawNavigationBar()

        setUI()

        setupObserver()

        return binding.root
    }

    private fun setupObserver() {
        // Bound to the view lifecycle so updates stop touching binding after the view is
        // destroyed.
        viewModel.dataState.observe(viewLifecycleOwner) {
            updateState(it)
        }
        paycheckDetailsViewModel.pageTitle.observe(viewLifecycleOwner, Observer {
            (activity as? TSMNavigationController)?.setTitleWithAccessibility(it.first, it.second)
        })
    }

    override fun onResume() {
        super.onResume()
        // The toolbar belongs to the host activity, so its color is reapplied on every resume, not
        // only when the view is created.
        setToolbarColor()
    }

    override fun onStop() {
        super.onStop()

        // Only a paycheck whose details were actually shown is marked as viewed and can trigger a
        // survey.
        if (viewModel.dataState.value == DataState.Success || viewModel.dataState.value == DataState.StepUpSuccess) {
            val paycheckId = arguments?.getString("paycheckId") ?: "N/A"
            PaycheckService.addPaycheckToViewedPaychecks(paycheckId)
            // This scope is not tied to the fragment, so the survey check on the IO dispatcher
            // keeps running after the fragment stops. It is skipped when there is no current
            // activity.
            CoroutineScope(Dispatchers.IO).launch {
                BrivaDorMobile.activity?.let {
                    CapabilitySurveyService.showSurveyIfNeeded(it, listOf(Survey.Prs, Survey.AppReview))
                }
            }
        }
    }

    private fun setUI() {
        setToolbarColor()
        binding.payrollPaycheckDetailsAalEmptyState.setBackgroundColor(
            UIHelperKt.resolveColorFor(R.attr.moneyTabBackgroundColor, requireContext())
        )
        binding.payrollPaycheckDetailsAalEmptyState.findViewById<Button>(R.id.emptyStateActionButton).setSafeOnClickListener {
            viewModel.startStepUpFlow(stepUpManager, TAB_ACCESS_POINT)
            WidgetAnalytics.trackAALEmptyStateStepUpButton(TAB_ACCESS_POINT)
        }
        binding.payrollPaycheckDetailsNoInternetState.setContent {
            AppTheme() {
                NoInternetState() {
                    WLog.info("User is not connected to internet, clicking refresh in $tag")
                    viewModel.checkNetworkConnectivity(stepUpManager)
                }
            }
        }
    }

    private fun updateState(dataState: DataState) {
        when (dataState) {
            DataState.Loading -> {
                showLoadingState(binding)
            }
            // Each Success or StepUpSuccess emission starts the workflow again.
            DataState.Success, DataState.StepUpSuccess -> {
                workflow.addProperty("capability", "pay")
                workflow.start()
                setPaycheckDetailsFragment()
                showPaycheckDetails(binding)
            }
            // Both step-up outcomes show the same empty state with the retry button and end the
            // workflow as cancelled.
            DataState.StepUpRequired, DataState.StepUpFailed -> {
                WidgetAnalytics.trackAALEmptyStateView(TAB_ACCESS_POINT)
                showStepUpState(binding)
                workflow.cancel("Money Tab workflow failed due to auth error on step-up flow")
            }
            DataState.NoInternetState -> {
                noInternetState(binding)
                workflow.noConnection()
            }
            else -> {}
        }
    }

    /**
     * Reuses the child fragment already in the container, so repeated Success emissions or a
     * recreated view never stack a second PaycheckDetailsFragment.
     */
    private fun setPaycheckDetailsFragment() {
        var fragment = childFragmentManager.findFragmentById(R.id.payroll_paycheck_details_container)
        val hasFragment = fragment != null
        if (fragment == null) {
            fragment = PaycheckDetailsFragment()
        }
        childFragmentManager.beginTransaction().apply {
            // When the fragment already exists, the committed transaction is empty.
            if (!hasFragment) {
                add(R.id.payroll_paycheck_details_container, fragment)
            }
            // Allows state loss because a Success emission can arrive after instance state is
            // saved; a plain commit would throw then.
            commitAllowingStateLoss()
        }
        // Runs the add right away, so the child is attached before showPaycheckDetails makes the
        // container visible.
        childFragmentManager.executePendingTransactions()
    }

    /**
     * Each state helper leaves exactly one of the four views visible.
     */
    private fun showLoadingState(binding: FragmentPaycheckDetailsBinding) {
        binding.payrollPaycheckDetailsNoInternetState.gone()
        binding.payrollPaycheckDetailsAalEmptyState.gone()
        binding.payrollPaycheckDetailsContainer.gone()
        binding.payrollPaycheckDetailsProgressBar.visible()
    }

    private fun noInternetState(binding: FragmentPaycheckDetailsBinding) {
        binding.payrollPaycheckDetailsNoInternetState.visible()
        binding.payrollPaycheckDetailsAalEmptyState.gone()
        binding.payrollPaycheckDetailsContainer.gone()
        binding.payrollPaycheckDetailsProgressBar.gone()
    }

    private fun showPaycheckDetails(binding: FragmentPaycheckDetailsBinding) {
        binding.payrollPaycheckDetailsNoInternetState.gone()
        binding.payrollPaycheckDetailsAalEmptyState.gone()
        binding.payrollPaycheckDetailsContainer.visible()
        binding.payrollPaycheckDetailsProgressBar.gone()
    }

    private fun showStepUpState(binding: FragmentPaycheckDetailsBinding) {
        binding.payrollPaycheckDetailsNoInternetState.gone()
        binding.payrollPaycheckDetailsAalEmptyState.visible()
        binding.payrollPaycheckDetailsContainer.gone()
        binding.payrollPaycheckDetailsProgressBar.gone()
    }

    private fun setToolbarColor() {
        (activity as? TSMNavigationController)?.apply {
            val bgColor = this@PaycheckDetailsContainerFragment.resources
                .getColor(AppColors.backgroundPrimary.id, requireContext().theme)
            // If either view is missing, nothing is recolored, status bar included.
            val toolbar = this.findViewById<Toolbar>(com.intuit.time.R.id.toolbar) ?: return
            val divider = this.findViewById<View>(R.id.activity_layout_toolbar_simple_divider) ?: return

            activity?.window?.statusBarColor = bgColor
            divider.gone()
            toolbar.setBackgroundColor(bgColor)
        }
    }

    override fun redrawNavigationBar() {
        // Intentionally left empty
    }

    override fun isDependentOnTimeSync(): Boolean {
        return false
    }

    companion object {

        const val TAB_ACCESS_POINT = "PAYCHECK_DETAILS"

    }
}
