/*
 * Shows the Money tab. The fragment starts data checks through MoneyViewModel, then swaps between
 * loading, step-up, no-internet, resume-self-setup and content layouts as MoneyDataState changes.
 * onCreateView must set up the binding and the view model before onViewCreated wires the UI, the
 * scroll listener, the observers and the click handlers, because all of these read those two
 * fields. Content comes from child fragments committed into layout containers when the state
 * reaches Success or ResumeSelfSetup. The fragment also drives the toolbar's Payroll Agent entry
 * point and tooltip, tints the tab bar while the content is scrolled to the top, and receives
 * EventBus events between onStart and onStop.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.intuit.payroll.earlyWageAccess.view.compose.ClairOnDemandCard
import com.intuit.payroll.earlyWageAccess.view.fragment.EWAHandShakeFragment
import com.intuit.payroll.payrollAgent.ui.PayrollAgentDisabledCard
import com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel
import com.intuit.payroll.ui.viewModels.DataState
import com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel
import com.intuit.payroll.ui.views.fragments.LatestPaycheckFragment
import com.intuit.payroll.ui.views.fragments.PaycheckTrendsFragment
import com.intuit.payroll.ui.views.fragments.TurboTaxBypFragment
import com.intuit.payroll.ui.views.fragments.TurboTaxIpdFragment
import com.intuit.payroll.utils.MoneyTabWorkflow
import com.intuit.payroll.webview.SelfSetupResumeCardFragment
import com.intuit.qbdsandroid.uicomponents.tooltip.ToolTip
import com.intuit.qbdsandroid.uicomponents.tooltip.ToolTipLaunchMode
import com.intuit.qbdsandroid.uicomponents.tooltip.composeToolTipContent
import com.intuit.workforcecommons.setSafeOnClickListener
import com.intuit.workforcecommons.StepUpManager
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.logging.IWorkflowFragment
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.navigation.Navigation
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentMoneyNativeBinding
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.capabilities.CapabilityServiceUtils
import com.brivador.android.modules.capabilities.ITimeSyncDependent
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.navigation.resetNavTransparency
import com.brivador.android.modules.navigation.setNavTransparency
import com.brivador.android.modules.overview.compose.postFtuNotification.setNotificationFtuCard
import com.brivador.android.modules.overview.compose.postFtuNotification.shouldShowPostNotificationCard
import com.brivador.android.modules.payrollIntegration.PayrollAnalytics
import com.brivador.android.modules.payrollIntegration.SelfSetupCardDismissEvent
import com.brivador.android.modules.payrollIntegration.viewModels.MoneyDataState
import com.brivador.android.modules.payrollIntegration.viewModels.MoneyViewModel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.visible
import com.brivador.android.utils.helpers.UIHelperKt
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
class MoneyFragment : Hilt_MoneyFragment(),
    AnalyticsTracking, ITimeSyncDependent, IWorkflowFragment {

    override val analyticsScopeArea: String
        get() = "workforce"
    override val analyticsScreenName: String
        get() = "money"

    /**
     * Shared tracking object for this tab. updateState ends, cancels or restarts it depending on
     * which data state arrives.
     */
    override val workflow: TrackableWorkflow = MoneyTabWorkflow

    /**
     * Created when the fragment is constructed, so it is tied to the fragment's lifecycleScope
     * rather than to the view lifecycle. The same instance is passed to every connectivity check
     * and step-up call below.
     */
    internal val stepUpManager = StepUpManager(lifecycleScope, AuthClient.getIdentityClient())

    override fun isDependentOnTimeSync(): Boolean = false

    /**
     * Scoped to the activity, so the instance is shared with any other fragment of the same
     * activity that asks for it. Its uiData only toggles the view-all-paychecks row here.
     */
    private val latestPaycheckViewModel: LatestPaycheckViewModel by activityViewModels()
    /**
     * Assigned in setViewModel during onCreateView. Any use before that throws, including
     * redrawNavigationBar.
     */
    lateinit var viewModel: MoneyViewModel
    internal val payrollAgentViewModel: PayrollAgentViewModel by activityViewModels()
    lateinit var binding: FragmentMoneyNativeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent container. The binding is kept in a field because later
        // callbacks and observers reach views through it.
        binding = FragmentMoneyNativeBinding.inflate(inflater)

        setViewModel()

        // Missing activity, intent or extras all fall back to false. The same extra is read again
        // in onViewCreated and onResume instead of being cached.
        val isPayrollAgent = activity?.intent?.extras?.getBoolean("shouldOpenPayrollAgent") ?: false

        // Starts the view-model checks before the view exists. Their results are only rendered
        // once setObservers runs in onViewCreated.
        preloadData(isPayrollAgent)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isPayrollAgent = activity?.intent?.extras?.getBoolean("shouldOpenPayrollAgent") ?: false

        if (isPayrollAgent) {
            // Shows a loading overlay until shouldOpenDirectlyToPayrollAgent emits a non-null
            // value, which hides it again.
            binding.moneyPayrollAgentLoadingContainer.visible()
        }

        // Order matters here: setUI fills the toolbar and empty states first, then listeners and
        // observers are attached, so the first emitted state lands on configured views.
        setUI()
        addScrollListener()
        setObservers()
        setButtonClickHandler()

        PayrollAnalytics.trackMoneyTabView()
    }

    override fun onStart() {
        super.onStart()
        // Registration starts here, so a sticky SelfSetupCardDismissEvent posted while the
        // fragment was stopped is delivered to dismissSelfSetupEvent as soon as it starts again.
        EventBusUtils.registerIfNeeded(this)
    }

    override fun onResume() {
        super.onResume()
        val isPayrollAgent = activity?.intent?.extras?.getBoolean("shouldOpenPayrollAgent") ?: false
        // Re-runs all three checks on every resume, so returning to the tab refreshes connectivity
        // and feature access.
        preloadData(isPayrollAgent)
        lifecycleScope.launch {
            // Waits until the activity itself is resumed, then reads the scroll position at that
            // moment. A tab shown at scrollY 0 gets the tinted bar again after onStop reset it.
            activity?.lifecycle?.withResumed {
                updateNavTransparency(binding.moneyFragmentContentScrollView.scrollY == 0)
            }
        }
        val controller = activity as? TSMTabBarController
       // The survey is only attempted when the tab bar reports Benefits as the last selected tab.
       // It runs on the IO dispatcher in a scope not tied to this fragment's lifecycle.
       if(controller != null && controller.lastSelectedTab == TabConfiguration.Tabs.Benefits){
           CoroutineScope(Dispatchers.IO).launch {
               showMoneyFragmentSurvey(controller)
           }
       }
    }

    override fun onStop() {
        super.onStop()
        // Resets the bar and also sets the cached flag to false. Because of that, the check in
        // onResume at scrollY 0 is not skipped by updateNavTransparency's early return.
        updateNavTransparency(false)
        EventBusUtils.unregister(this)
    }

    override fun redrawNavigationBar() {
        // Depends on viewModel being initialised. Calls that arrive before onCreateView would fail
        // on the lateinit field.
        val shouldShowPayrollAgentEntryPoint = viewModel.shouldShowPayrollAgentEntryPoint()
        WLog.debug("MoneyFragment redrawNavigationBar triggered, should show Payroll Agent icon? $shouldShowPayrollAgentEntryPoint")
        val visibility = when (shouldShowPayrollAgentEntryPoint) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        // Shows or hides only the toolbar action item that hosts the compose entry point set up in
        // setUI. The rest of the toolbar is left untouched.
        layout.setActionMenuItemVisibility(R.id.toolbar_compose_container, visibility)
    }

    private fun setViewModel() {
        // Scoped to this fragment, so the view model and its isNavTransparent flag survive
        // configuration changes but are not shared with the activity.
        this.viewModel = ViewModelProvider(this).get(MoneyViewModel::class.java)
        // Lets data-binding expressions in the layout observe LiveData using this fragment as
        // owner.
        binding.setLifecycleOwner(this)
    }

    /** Starts the connectivity, Payroll Agent access and early wage access checks. */
    private fun preloadData(shouldOpenPayrollAgentDirectly: Boolean = false) {
        // These three calls run in this order on every call. Results come back through the
        // LiveData observed in setObservers, not as return values.
        viewModel.checkNetworkConnectivity(stepUpManager)
        viewModel.checkPayrollAgentAccessAsync(payrollAgentViewModel, shouldOpenPayrollAgentDirectly)
        viewModel.initEarlyWageAccess()
    }

    private fun setUI() {
        (activity as? TSMNavigationController)?.let {
            // If payroll is the only capability loaded, the company name becomes the title.
            // Otherwise the generic Money title is used.
            it.title = if (CapabilityService.isOnlyCapabilityLoaded(CapabilityType.PAYROLL))
                CapabilityServiceUtils.companyName
            else
                getString(R.string.layout_Money_title)
            // Asks the activity to rebuild its bar after the title change. That path can come back
            // into this fragment's redrawNavigationBar override.
            it.redrawNavigationBar()
        }

        binding.emptyState.setBackgroundColor(
            UIHelperKt.resolveColorFor(R.attr.moneyTabBackgroundColor,requireContext())
        )

        val subtitle = binding.emptyState.findViewById<TextView>(R.id.emptyStateSubtitleTextView)
        subtitle.text = resources.getString(R.string.workforce_money_empty_state_text)

        val stepUpButton = binding.emptyState.findViewById<Button>(R.id.emptyStateActionButton)
        // The step-up button re-runs authentication with the shared stepUpManager and records an
        // analytics event tagged MONEY.
        stepUpButton.setSafeOnClickListener {
            viewModel.startStepUpFlow(stepUpManager)
            WidgetAnalytics.trackAALEmptyStateStepUpButton("MONEY")
        }

        binding.noInternetState.setBackgroundColor(
            UIHelperKt.resolveColorFor(R.attr.moneyTabBackgroundColor,requireContext())
        )
        binding.noInternetState.setContent {
            AppTheme {
                MoneyFragmentNoInternetContent(this@MoneyFragment)
            }
        }

        // Looks up the activity's toolbar by a library resource id. If the toolbar or its compose
        // container is missing, no entry point or tooltip is composed.
        val toolbar = activity?.findViewById<Toolbar>(com.intuit.time.R.id.toolbar)
        toolbar?.findViewById<AppComposeView>(R.id.toolbar_compose_container)?.setContent {
            // The badge value is captured once per composition of this content and not re-read on
            // later recompositions.
            val showPayrollAgentBadge = remember { viewModel.payrollAgentUnreadBadge }
            ToolTip(
                Modifier,
                ToolTipLaunchMode.VIEWED,
                { anchorModifier ->
                    MoneyFragmentEntryPoint(
                        shouldShowUnreadBadge = showPayrollAgentBadge,
                        fragment = this@MoneyFragment,
                        anchorModifier = anchorModifier
                    )
                },
                composeToolTipContent(
                    stringResource(id =(com.intuit.payroll.R.string.payroll_agent_tooltip_content)),
                    true
                ),
                MoneyFragmentTooltipDismissed,
                {
                    checkPayrollAgentTooltip()
                },
                {
                    markPayrollAgentTooltipSeen()

                },
                500L
            )
        }

        // The disabled card is always composed, but its visibility is switched by the
        // payrollAgentStatusIsDisabled observer.
        binding.payrollAgentDisabledCardContainer.setContent {
            PayrollAgentDisabledCard {
                MoneyFragmentDisabledCardDismissed(this@MoneyFragment)()
            }
        }
        binding.clairEnrollmentComposeView.setContent {
            // The early wage access card is composed only while the flag reads true. Tapping it
            // opens the handshake screen as a modal.
            if (viewModel.earlyWageIxpEnabled.value) {
                ClairOnDemandCard(description = null) {
                    Navigation.delegate?.launchModal(EWAHandShakeFragment()) {}
                }
            }
        }
        // The check runs in lifecycleScope, so it is cancelled if the fragment is destroyed before
        // it finishes.
        lifecycleScope.launch {
            if(shouldShowPostNotificationCard(requireContext())) {
                setNotificationFtuCard(binding.postNotificationFTUCardCompose, CapabilityType.PAYROLL)
            }
        }
    }

    private fun setButtonClickHandler() {
        binding.moneyViewAllPaychecks.viewAllPaychecksCardViewButton.setSafeOnClickListener {
            MoneyFragmentSetButtonClickHandler(it)
        }
        binding.moneyViewAllPaychecks.viewAllPaychecksBase.setSafeOnClickListener {
            // Tapping anywhere on the row forwards to the button, so both views share one click
            // handler.
            binding.moneyViewAllPaychecks.viewAllPaychecksCardViewButton.performClick()
        }
    }

    private fun addScrollListener() {
        // scrollY 0 means the content is at the very top, which turns on the tinted bar. Any other
        // offset clears it.
        binding.moneyFragmentContentScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            updateNavTransparency(scrollY == 0)
        }
    }

    private fun setObservers() {
        // All observers use viewLifecycleOwner, so they detach when the view is destroyed and are
        // re-added on the next onViewCreated.
        viewModel.dataState.observe(viewLifecycleOwner) { state ->
            updateState(state)
        }

        latestPaycheckViewModel.uiData.observe(viewLifecycleOwner) {
            // The view-all row is hidden only while paychecks are loading. Every other data state
            // shows it.
            when (it.dataState) {
                DataState.Loading -> {
                    binding.moneyViewAllPaychecks.viewAllPaychecksBase.gone()
                }
                else -> {
                    binding.moneyViewAllPaychecks.viewAllPaychecksBase.visible()
                }
            }
        }

        viewModel.eligibleForPayrollAgent.observe(viewLifecycleOwner) {
            // Redraw the nav bar if it is ready to be shown
            if (viewModel.shouldShowPayrollAgentEntryPoint()) {
                // Redraws only when the entry point should appear. A false result leaves the
                // current toolbar as it is.
                redrawNavigationBar()
            }
        }

        // Observe if there was an intent to open directly to Payroll Agent,
        // and if that feature is enabled for the user
        viewModel.shouldOpenDirectlyToPayrollAgent.observe(viewLifecycleOwner) { shouldOpenPayrollAgentDirectly ->
            // Only act once the value has been determined
            if (shouldOpenPayrollAgentDirectly != null) {
                // Hide the loading container now that we know whether the Payroll Agent feature is enabled
                binding.moneyPayrollAgentLoadingContainer.gone()

                // Navigate to the Payroll Agent view if needed
                if (shouldOpenPayrollAgentDirectly) {
                    WLog.info("Intent received to open directly to Payroll Agent and feature is enabled, navigating there now")
                    // Launched through the shared navigation delegate. If no delegate is set,
                    // nothing opens, but the loading overlay has already been hidden.
                    Navigation.delegate?.launchModal(PayrollAgentIntegrationFragment()) {
                        MoneyFragmentSetObserversIntentAnimation(it)
                    }
                } else {
                    WLog.error("Intent received to open directly to Payroll Agent but feature was not enabled")
                }
            }
        }

        viewModel.payrollAgentStatusIsDisabled.observe(viewLifecycleOwner) { isDisabled ->
            val shouldShowPayrollAgentDisabledCard = viewModel.shouldShowPayrollAgentDisabledCard()
            WLog.debug("MoneyFragment Payroll Agent disabled observer callback, should show disabled card? $shouldShowPayrollAgentDisabledCard")

            if(shouldShowPayrollAgentDisabledCard) {
                binding.payrollAgentDisabledCardContainer.visible()
            } else {
                binding.payrollAgentDisabledCardContainer.gone()
            }

            redrawNavigationBar()
        }
    }

    private fun updateState(dataState: MoneyDataState) {
        when (dataState) {
            // Each layout state below hides the other four containers, so exactly one of them is
            // visible after a transition.
            MoneyDataState.Loading -> showLoadingState(binding)
            MoneyDataState.Success -> {
                // Child fragments and the promotion card are committed before the scroll view is
                // shown, so the content is in place when it appears.
                loadPayrollFragments()
                loadTurboTaxCards()
                showPayrollFragments(binding)
                workflow.end()
            }
            MoneyDataState.StepUpRequired -> {
                WidgetAnalytics.trackAALEmptyStateView("MONEY")
                showStepUpState(binding)
                // Only StepUpRequired cancels the workflow. StepUpFailed shows the same empty
                // state but leaves the workflow running.
                workflow.cancel("Money Tab workflow failed due to auth error on step-up flow")
            }
            MoneyDataState.StepUpFailed -> {
                WidgetAnalytics.trackAALEmptyStateView("MONEY")
                showStepUpState(binding)
            }
            MoneyDataState.NoInternetState -> {
                noInternetState(binding)
                workflow.noConnection()
            }
            MoneyDataState.ResumeSelfSetup -> {
                loadResumeSelfSetupFragment()
                showResumeSelfSetupState(binding)
                workflow.end()
            }
            MoneyDataState.StepUpSuccess -> {
                // Restarts the workflow marked as post-step-up, then asks for self-setup status.
                // The layout is unchanged until the next state arrives.
                workflow.addProperty("postStepUp", "true").start()
                viewModel.getSelfSetupStatus()
            }
            MoneyDataState.StepUpNotRequired -> {
                viewModel.getSelfSetupStatus()
            }
            else -> {
            }
        }
    }

    private fun loadPayrollFragments() {
        val bundle = Bundle()
        bundle.putString("tab_access_point", "MONEY")
        val myCheckFragment = LatestPaycheckFragment()
         myCheckFragment.arguments = bundle

        // Both containers are replaced in one transaction, so repeated Success states swap in
        // fresh fragments instead of stacking them.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.money_latest_paycheck_container, myCheckFragment)
            .replace(
                R.id.money_paychecks_chart_container,
                PaycheckTrendsFragment()
            )
            .commitAllowingStateLoss()
        // Runs the commit immediately, so the child fragments are attached before
        // showPayrollFragments makes the container visible.
        childFragmentManager.executePendingTransactions()
    }

    private fun loadResumeSelfSetupFragment() {
        val bundle = Bundle()
        bundle.putBoolean("show_illustration", true)
        bundle.putString("tab_access_point", "MONEY")
        val selfSetupResumeCardFragment = SelfSetupResumeCardFragment()
        selfSetupResumeCardFragment.arguments = bundle

        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.layoutResumeSelfSetupContainer,
                selfSetupResumeCardFragment
            )
            .commitAllowingStateLoss()
        childFragmentManager.executePendingTransactions()
    }

    private fun showLoadingState(binding: FragmentMoneyNativeBinding) {
        binding.moneyProgressBar.visible()
        binding.emptyState.gone()
        binding.moneyResumeSelfSetupState.gone()
        binding.moneyFragmentContentScrollView.gone()
        binding.noInternetState.gone()
    }

    private fun showPayrollFragments(binding: FragmentMoneyNativeBinding) {
        binding.moneyProgressBar.gone()
        binding.emptyState.gone()
        binding.moneyResumeSelfSetupState.gone()
        binding.noInternetState.gone()
        binding.moneyFragmentContentScrollView.visible()
    }

    private fun showStepUpState(binding: FragmentMoneyNativeBinding) {
        binding.moneyProgressBar.gone()
        binding.emptyState.visible()
        binding.moneyResumeSelfSetupState.gone()
        binding.noInternetState.gone()
        binding.moneyFragmentContentScrollView.gone()
    }

    private fun noInternetState(binding: FragmentMoneyNativeBinding) {
        binding.moneyProgressBar.gone()
        binding.emptyState.gone()
        binding.moneyResumeSelfSetupState.gone()
        binding.noInternetState.visible()
        binding.moneyFragmentContentScrollView.gone()
    }

    private fun showResumeSelfSetupState(binding: FragmentMoneyNativeBinding) {
        binding.moneyProgressBar.gone()
        binding.emptyState.gone()
        binding.moneyResumeSelfSetupState.visible()
        binding.noInternetState.gone()
        binding.moneyFragmentContentScrollView.gone()
    }

    internal fun updateNavTransparency(showTransparentNav: Boolean) {
        // Skips work when the value matches the cached flag. For example, repeated scroll events
        // at offset 0 apply the tint only once.
        if (showTransparentNav == viewModel.isNavTransparent) return

        viewModel.isNavTransparent = showTransparentNav
        (activity as? TSMTabBarController)?.run {
            if (showTransparentNav) {
                setNavTransparency(
                    UIHelperKt.resolveColorFor(
                        R.attr.moneyTabBackgroundColor,
                        requireContext()
                    )
                )
            } else {
                resetNavTransparency()
            }
        }
    }

    /**
     * Sticky, so a dismiss posted before registration still arrives. POSTING runs the handler on
     * the thread that posted the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun dismissSelfSetupEvent(selfSetupCardDismissEvent: SelfSetupCardDismissEvent) {
        WLog.info("Dismissing the Self Setup resume card on Money tab")
        // Re-runs only the connectivity check, which restarts the state flow that decides between
        // the self-setup card and content.
        viewModel.checkNetworkConnectivity(stepUpManager)
        // Removes the sticky event so later registrations in onStart do not dismiss the card
        // again.
        EventBusUtils.removeStickyEvent(selfSetupCardDismissEvent)
    }

    private fun loadTurboTaxCards() {
        // The IPD card takes priority over the BYP card. At most one is loaded, and if neither
        // applies, the header and container keep their current visibility.
        if (viewModel.shouldShowTurboTaxPromotionIpd()) {
            loadTurboTaxPromotionIpdCard()
        } else if(viewModel.shouldShowTurboTaxBYPCard()){
            loadTurboTaxBypCard()
        }
    }

    private fun loadTurboTaxBypCard() {
        val bundle = Bundle()
        bundle.putString("tab_access_point", "MONEY")
        val turboTaxBypFragment = TurboTaxBypFragment()
        turboTaxBypFragment.arguments = bundle

        childFragmentManager
                .beginTransaction()
                .replace(
                        R.id.turboTaxPromotionCardContainer,
                        turboTaxBypFragment
                )
                .commitAllowingStateLoss()
        // Executes the replace at once, so the card is attached before its header and container
        // become visible.
        childFragmentManager.executePendingTransactions()

        binding.moneyTurboTaxBypHeader.visible()
        binding.turboTaxPromotionCardContainer.visible()
    }

    private fun loadTurboTaxPromotionIpdCard() {
        val bundle = Bundle()
        bundle.putString("tab_access_point", "MONEY")
        val turboTaxIpdFragment = TurboTaxIpdFragment()
        turboTaxIpdFragment.arguments = bundle

        childFragmentManager
                .beginTransaction()
                .replace(
                        R.id.turboTaxPromotionCardContainer,
                        turboTaxIpdFragment
                )
                .commitAllowingStateLoss()
        // Same order as the BYP card: attach the fragment first, then show the shared header and
        // container.
        childFragmentManager.executePendingTransactions()
        binding.moneyTurboTaxBypHeader.visible()
        binding.turboTaxPromotionCardContainer.visible()
    }
}
