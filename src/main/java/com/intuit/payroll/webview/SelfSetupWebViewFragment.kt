/*
 * Shows the employee self-setup web page inside the base web view fragment and reacts to its
 * lifecycle and navigation messages. The page address is built from the user and realm ids. Each
 * resume registers the dismiss observer and then asks the view model for the current status. Any
 * status other than enabled-not-completed finishes the activity and asks the UI delegate to
 * dismiss the setup card. Navigation messages from the page can close the flow, open help, or go
 * to the completion screen.
 */
package com.intuit.payroll.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.intuit.payroll.PayrollManager
import com.intuit.payroll.R
import com.intuit.payroll.SelfSetupManager
import com.intuit.payroll.utils.SelfSetupWebViewWorkflow
import com.intuit.workforcecommons.extensions.safeLet
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.CommonDevModeService
import com.intuit.workforcecommons.webview.WebViewInterfaces
import com.intuit.workforcecommons.webview.WebViewNavigation
import com.intuit.workforcecommons.webview.WebViewNavigationRoute
import com.intuit.workforcecommons.webview.WebViewNavigationType

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
internal class SelfSetupWebViewFragment : Hilt_SelfSetupWebViewFragment() {
    /**
     * Set in onCreateView; onResume reads it, so onResume must not run before onCreateView.
     */
    private lateinit var selfSetUpViewModel: SelfSetupViewModel

    /**
     * The {userId} and {companyId} placeholders are filled in by formattedUrl.
     */
    private val prodUrl =
        "https://workforce.example/app/payroll-employee-portal-ui/portal/setup/?userId={userId}&companyId={companyId}&platform=Android"
    private val preprodUrl =
        "https://workforce-e2e.example/app/payroll-employee-portal-ui/portal/setup/?userId={userId}&companyId={companyId}&platform=Android"

    override val webNamespace = "EMPLOYEE_SELF_SETUP"

    /**
     * With user id 42 and realm id 7, the query becomes userId=42&companyId=7&platform=Android.
     */
    override val formattedUrl get() =
        safeLet(viewModel.getUserId(), viewModel.getRealmId()) { mUserId, mRealmId ->
            val targetUrl = if (CommonDevModeService.isE2E()) preprodUrl else prodUrl
            val fullyFormattedUrl =
                targetUrl.replace("{userId}", mUserId).replace("{companyId}", mRealmId)
            WLog.debug("Fully constructed URL (pre-hydration): $fullyFormattedUrl")

            fullyFormattedUrl
        }

    /**
     * The getter wraps the base viewModel in a new WebViewInterfaces object each time it is read.
     */
    override val webInterfaceFunctions: Any
        get() = WebViewInterfaces(viewModel)
    override fun disableCloseButton() = false
    override val loadingStateText: Int? = R.string.eess_loading_state_text
    override val workflow: TrackableWorkflow = SelfSetupWebViewWorkflow
    override val shouldShowDevToolOptions = true
    override val timeoutSeconds = 60

    /**
     * Finishes the whole hosting activity, not just this fragment; nothing happens if the fragment
     * is detached.
     */
    override fun onDismiss() {
        activity?.finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the same instance is returned until the fragment is
        // destroyed for good.
        selfSetUpViewModel = ViewModelProvider(this)[SelfSetupViewModel::class.java]
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // Call getSelfSetUpStatus and dismiss flow if necessary
        selfSetUpViewModel.shouldDismissFlow.observe(viewLifecycleOwner) { shouldDismissFlow ->
            if (shouldDismissFlow) {
                WLog.info("Dismissing the selfSetup flow")
                onDismiss()
                PayrollManager.uiDelegate?.dismissSelfSetupCard()
            }
        }

        // If the fragment has no context, no status check runs and the dismiss value stays as it
        // was.
        context?.let { selfSetUpViewModel.getSelfSetUpStatusInOnResume(it) }
        // Set on every resume, not just the first.
        SelfSetupManager.didShowFlow = true
    }

    override fun navigateToRoute(navData: WebViewNavigation) {
        // A DISMISS message with no route only closes the flow; a DISMISS with a route closes it
        // and still navigates.
        if (navData.type == WebViewNavigationType.DISMISS) {
            onDismiss()

            // If we only need to dismiss the fragment, and don't have a specific route to navigate to, we can return early
            if (navData.route == null) return
        }

        when (navData.route) {
            WebViewNavigationRoute.HELP -> PayrollManager.uiDelegate?.navigateToHelp(navData.type)
            WebViewNavigationRoute.COMPLETION -> {
                // Clear the cached self setup status
                SelfSetupManager.clearCacheOnCompletion()
                PayrollManager.uiDelegate?.navigateToEESSCompletion(navData.type)
                // Reports completion using this page's namespace, after the navigation request.
                viewModel.trackCompletionEvent(webNamespace)
            }
            else ->
                WLog.error("Attempt to navigate to invalid route from $webNamespace enhanced web view (route: ${navData.route?.name ?: "null"})")
        }
    }
}
