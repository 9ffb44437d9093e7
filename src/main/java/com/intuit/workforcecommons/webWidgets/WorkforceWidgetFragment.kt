/*
 * Hosts one web widget in a fragment and swaps between a progress bar, the widget content, an
 * auth-error layout, a no-internet view and an error view, driven by state from a WidgetViewModel.
 * Callers pass the widget settings through initialize before the view is created; onCreateView
 * restores them from saved state, builds the view model, wires the step-up button and colors the
 * views. Each resume re-attaches the observers and restarts loading: network check, then an
 * optional step-up check, then viewModel.getWidget. A matching WebWidgetReady event from the
 * EventBus is passed on to viewModel.widgetReady.
 */
package com.intuit.workforcecommons.webWidgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.intuit.workforcecommons.AALLevel
import com.intuit.workforcecommons.R
import com.intuit.workforcecommons.setSafeOnClickListener
import com.intuit.workforcecommons.StepUpManager
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.ErrorState
import com.intuit.workforcecommons.compose.NoInternetState
import com.intuit.workforcecommons.databinding.FragmentWidgetBinding
import com.intuit.workforcecommons.extensions.gone
import com.intuit.workforcecommons.extensions.visible
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkforceWidgetFragment : Fragment() {

    private lateinit var binding: FragmentWidgetBinding
    /**
     * Created lazily by the first auth check that needs it, so it stays null when
     * requiresAuthCheck is false.
     */
    private var stepUpManager: StepUpManager? = null

    // Fragment Properties: saved in onSaveInstanceState
    private lateinit var widgetProperties: WidgetFragmentProperties
    /**
     * Not written to the bundle, so after recreation it stays the empty default unless initialize
     * runs again.
     */
    private var preload: () -> Unit = {}

    // View Properties:
    internal val widgetId get() = widgetProperties.webWidget.widgetId
    internal lateinit var viewModel: WidgetViewModel

    /**
     * Must run before onCreateView on a fresh fragment, since setViewModel and setUI read
     * widgetProperties.
     */
    fun initialize(
        webWidget: WebWidget,
        requiresAuthCheck: Boolean,
        cardTitle: String?,
        accessPoint: String?,
        widgetColors: WidgetColors,
        preload: () -> Unit = {},
    ) {
        widgetProperties = WidgetFragmentProperties(webWidget, requiresAuthCheck, cardTitle, accessPoint, widgetColors)
        this.preload = preload
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWidgetBinding.inflate(inflater)

        // A saved copy replaces anything set by initialize; if the key is absent, the properties
        // from initialize stay.
        if (savedInstanceState != null && savedInstanceState.containsKey(PROPERTIES_KEY)) {
            savedInstanceState.getParcelable<WidgetFragmentProperties>(PROPERTIES_KEY)?.let {
                widgetProperties = it
            }
        }

        // Properties must be restored before this, because the view model is initialized with
        // them.
        setViewModel()
        setButtonHandlers()
        setUI()

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PROPERTIES_KEY, widgetProperties)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy can run without onCreateView ever building the view model, so the lateinit is
        // checked first.
        if (::viewModel.isInitialized) {
            viewModel.unload { widgetProperties.webWidget.workflow.cancel("Workflow cancelled due to widget fragment destroyed") }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart and onStop, so onWidgetReadyEvent receives events only
        // while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Observers are removed here and added again in onResume; without this, each resume would
        // add another observer and repeat addWidgetView.
        viewModel.hydratedWebView.removeObservers(viewLifecycleOwner)
        viewModel.widgetStateLiveData.removeObservers(viewLifecycleOwner)
    }

    override fun onResume() {
        super.onResume()
        setupObservers()
        // Loading restarts on every resume, not only on first display.
        startLoadingWidget()
    }

    private fun setViewModel() {
        // Scoped to this fragment, so the same view model survives configuration changes and gets
        // initialize again on each view creation.
        viewModel = ViewModelProvider(this)[WidgetViewModel::class.java]
        viewModel.initialize(widgetProperties)
        viewModel.preload = preload
    }

    private fun setupObservers() {
        val lifeCycleOwner = viewLifecycleOwner
        // Null values and null web views are ignored; since LiveData replays its last value to a
        // new observer, the web view is attached again after each resume.
        viewModel.hydratedWebView.observe(lifeCycleOwner) {
            it?.webView?.let { view ->
                addWidgetView(view)
            }
        }

        viewModel.widgetStateLiveData.observe(lifeCycleOwner) {
            updateUIBasedOnState(it)
        }
    }

    private fun setButtonHandlers() {
        // Step up button
        binding.widgetAuthErrorLayout.findViewById<AppCompatButton>(R.id.authEmptyStateContinue)?.setSafeOnClickListener {
            stepUpAuth()
        }
    }

    private fun setUI() {
        // Fill viewport lets non-scrollable content stretch to the scroll view's full height.
        if (!widgetProperties.webWidget.isScrollable) {
            binding.widgetFullScreenScrollView.isFillViewport = true
        }

        binding.noInternetState.setContent {
            AppTheme {
                NoInternetState {
                    WLog.info("User is not connected to internet, clicking refresh in $tag")
                    startLoadingWidget()
                }
            }
        }

        binding.widgetFullscreenErrorLayout.setContent {
            AppTheme {
                ErrorState(
                    refresh = {
                        if (activity != null) {
                            // requireActivity throws when detached, hence the null check first.
                            viewModel.retry(requireActivity())
                        }
                    },
                )
            }
        }

        // Color auth error text and button
        binding.widgetAuthErrorLayout.findViewById<AppCompatTextView>(R.id.authEmptyStateTitle)
            .setTextColor(widgetProperties.widgetColors.primaryText.hexToColor())

        binding.widgetAuthErrorLayout.findViewById<AppCompatTextView>(R.id.authEmptyStateSubtitle)
            .setTextColor(widgetProperties.widgetColors.secondaryText.hexToColor())

        binding.widgetAuthErrorLayout.findViewById<AppCompatButton>(R.id.authEmptyStateContinue)
            .setTextColor(widgetProperties.widgetColors.primaryBackground.hexToColor())

        binding.widgetAuthErrorLayout.findViewById<AppCompatButton>(R.id.authEmptyStateContinue)
            .background.setTint(widgetProperties.widgetColors.accent.hexToColor())

        // Backgrounds
        binding.widgetAuthErrorLayout.setBackgroundColor(widgetProperties.widgetColors.primaryBackground.hexToColor())
        binding.widgetFullScreenScrollView.setBackgroundColor(widgetProperties.widgetColors.secondaryBackground.hexToColor())
    }

    /**
     * Every content view is hidden first so at most one is visible afterwards; only the progress
     * bar is set per branch.
     */
    private fun updateUIBasedOnState(webWidgetState: WebWidgetState) {
        // Hide all content views
        binding.widgetFullscreenErrorLayout.gone()
        binding.widgetAuthErrorLayout.gone()
        binding.noInternetState.gone()
        binding.widgetFullScreenScrollView.gone()
        binding.widgetFullScreenContainer.gone()

        when (webWidgetState) {
            is WebWidgetState.Loading, is WebWidgetState.Loaded -> {
                binding.widgetProgressBar.visible()
            }

            is WebWidgetState.Ready -> {
                binding.widgetProgressBar.gone()
                // Show webView and container when we are fully ready
                binding.widgetFullScreenScrollView.visible()
                binding.widgetFullScreenContainer.visible()
            }

            is WebWidgetState.AuthError, is WebWidgetState.StepUpRequired -> {
                binding.widgetProgressBar.gone()
                binding.widgetAuthErrorLayout.visible()
            }

            is WebWidgetState.NoInternet -> {
                binding.widgetProgressBar.gone()
                binding.noInternetState.visible()
            }

            is WebWidgetState.Error -> {
                binding.widgetProgressBar.gone()
                binding.widgetFullscreenErrorLayout.visible()
            }
        }
    }

    /**
     * The loading state is set before the network check, so the spinner shows even when the check
     * ends at once in no-internet.
     */
    internal fun startLoadingWidget() {
        // Start loading state
        viewModel.startLoading()

        checkNetworkConnection()
    }

    /**
     * Check network connection before continuing
     */
    private fun checkNetworkConnection() {
        // Check internet connectivity
        if (!NetworkUtil.isNetworkOnline()) {
            viewModel.onNoInternet()
        } else {
            // We have connectivity, check auth level
            checkAuthCompliance()
        }
    }

    /**
     * Check whether user is AAL 25 compliant for this widget
     */
    private fun checkAuthCompliance() {
        // Check AAL 25
        if (widgetProperties.requiresAuthCheck) {
            // Both the manager and its step-up work share lifecycleScope, so they stop when the
            // fragment is destroyed.
            if (stepUpManager == null) {
                stepUpManager = StepUpManager(
                    lifecycleScope,
                    Auth.authClient,
                )
            }
            // The step-up query runs on IO and the result is handed back to Main before touching
            // the view model; a null manager counts as no step-up needed.
            lifecycleScope.launch(Dispatchers.IO) {
                val needsToStepUp = stepUpManager?.isStepUpRequired() ?: false
                withContext(Dispatchers.Main) {
                    if (needsToStepUp) {
                        WLog.info("User is not AAL 25 compliant, showing AAL error state for $widgetId widget")
                        viewModel.onStepUpRequired()
                    } else {
                        WLog.info("User is AAL 25 compliant, loading $widgetId widget")
                        // The activity may have detached while the query ran, so it is checked
                        // again here.
                        if (activity != null) {
                            viewModel.getWidget(requireActivity())
                        }
                    }
                }
            }
        } else {
            // Without the auth check the widget is fetched directly, skipping StepUpManager
            // entirely.
            if (activity != null) {
                viewModel.getWidget(requireActivity())
            }
        }
    }

    /**
     * Reached only from the auth-error button; if stepUpManager was never created, the tap does
     * nothing. A null accessPoint is tracked as an empty string.
     */
    private fun stepUpAuth() {
        WLog.info("Starting step up flow for widget: $widgetId")
        WidgetAnalytics.trackAALEmptyStateStepUpButton(widgetProperties.accessPoint ?: "")
        stepUpManager?.startStepUp(AALLevel.HIGH) { isSuccess ->
            WidgetAnalytics.trackAALEmptyStateStepUpResult(widgetProperties.accessPoint ?: "", isSuccess)
            // On success the widget is fetched directly, without repeating the network check; on
            // failure the view model gets the step-up failure reason.
            if (isSuccess) {
                WLog.info("Step up to AAL 25 successful, loading $widgetId widget")
                if (activity != null) {
                    viewModel.getWidget(requireActivity())
                }
            } else {
                WLog.error("User AAL 25 step up failed, showing AAL error state for $widgetId widget")
                viewModel.onStepUpFailed(reason = WebWidgetFailureReasons.STEP_UP_FAILED)
            }
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread; the id filter matters because every widget
     * fragment on the default bus receives each event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onWidgetReadyEvent(event: WebWidgetReady) {
        if (event.widgetId == widgetId) viewModel.widgetReady()
    }

    private fun addWidgetView(view: View) {
        // Clearing first keeps the replayed web view from being added twice after a resume; the
        // weight of 1 with MATCH_PARENT makes it fill the container.
        binding.widgetFullScreenContainer.removeAllViews()
        binding.widgetFullScreenContainer.addView(
            view,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f,
            ),
        )
        view.setBackgroundColor(widgetProperties.widgetColors.primaryBackground.hexToColor())
    }

    companion object {
        /**
         * Bundle key under which widgetProperties is saved and restored.
         */
        internal const val PROPERTIES_KEY = "widgetProperties"
    }
}
