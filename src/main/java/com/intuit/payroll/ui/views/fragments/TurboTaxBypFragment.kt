/*
 * Shows the TurboTax BYP card and, when its bottom-sheet action is chosen, opens a web view on a
 * hydrated URL while tracking the step as a workflow. Hydration reports back through callbacks, so
 * the workflow is closed in whichever callback runs.
 */
package com.intuit.payroll.ui.views.fragments

import androidx.compose.runtime.Composable
import com.intuit.payroll.R
import com.intuit.payroll.ui.views.composables.turboTaxBYP.TurboTaxBYPCard
import com.intuit.payroll.utils.TurboTaxBYPWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TurboTaxBypFragment : Hilt_TurboTaxBypFragment() {

    @Composable
    override fun Content(accessPoint: String) {
        // A card click only records analytics. The bottom-sheet action starts the workflow before
        // hydrating. On success it loads the hydrated URL before ending the workflow.
        TurboTaxBYPCard(
            onBYPCardClick = {
                WidgetAnalytics.trackTurboTaxBYPCardClick()
            },
            onBottomSheetActionClicked = {
                WidgetAnalytics.trackTurboTaxBYPBottomSheetClick()
                TurboTaxBYPWorkflow.start()
                WLog.info("Hydrating the web view for TurboTax BYP")
                viewModel.hydrateWebView(
                    targetUrl = viewModel.getTurboTaxBYPUrl(),
                    onHydrationComplete = {
                        loadTurboTaxWebView(
                            url = it,
                            navTitleRes = R.string.turboTax_byp_web_view_title
                        )
                        TurboTaxBYPWorkflow.end()
                    },
                    onHydrationFailed = {
                        TurboTaxBYPWorkflow.fail("TurboTax BYP hydration auth failure: $it")
                    }
                )
            }
        )
    }
}
