/*
 * Shows the TurboTax promotional IPD card and, on click, opens a web view on a hydrated URL built
 * for the given access point, tracking the step as a workflow. The workflow is started before
 * hydration and closed in whichever callback runs.
 */
package com.intuit.payroll.ui.views.fragments

import androidx.compose.runtime.Composable
import com.intuit.payroll.R
import com.intuit.payroll.ui.views.composables.turboTaxBYP.TurboTaxIpdCard
import com.intuit.payroll.utils.TurboTax25PercentWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TurboTaxIpdFragment : Hilt_TurboTaxIpdFragment() {

    @Composable
    override fun Content(accessPoint: String) {
        // The access point is lowercased only for analytics, and the URL gets it as passed. On
        // failure the same message is logged as an error and recorded on the workflow.
        TurboTaxIpdCard(onCardClicked = {
            WidgetAnalytics.trackTurboTaxPromotionIpdCardClick(accessPoint.lowercase())
            TurboTax25PercentWorkflow.start()
            WLog.info("Hydrating the web view for TurboTax Promotional IPD")
            viewModel.hydrateWebView(
                targetUrl = viewModel.getTurboTaxIpdUrl(accessPoint),
                onHydrationComplete = {
                    loadTurboTaxWebView(
                        url = it,
                        navTitleRes = R.string.turboTax_ipd_web_view_nav_title
                    )
                    TurboTax25PercentWorkflow.end()
                },
                onHydrationFailed = {
                    val logMessage = "TurboTax Promotional IPD hydration failure: $it"
                    WLog.error(logMessage)
                    TurboTax25PercentWorkflow.fail(logMessage)
                }
            )
        })
    }
}
