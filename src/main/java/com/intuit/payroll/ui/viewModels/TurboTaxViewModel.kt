/*
 * Picks one of several fixed promotion links and turns a chosen link into a session-hydrated
 * address for a web view. The region and access point decide the link in the IPD getter, while the
 * BYP getter returns one link for everyone. A caller passes the chosen link to hydrateWebView,
 * which asks the sandbox's auth delegate off the caller's thread and answers through exactly one
 * of two callbacks. The methods share no mutable state.
 */
package com.intuit.payroll.ui.viewModels

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.intuit.payroll.PayrollCapability
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletion
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.logging.WLog
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class TurboTaxViewModel @Inject constructor(
    app: Application,
    private val sandbox: AppFabricSandbox,
    private val dispatcher: CoroutineDispatcher,
    analyticsHelper: PayrollNativeAnalyticsHelper
) : BasePayrollViewModel(app, analyticsHelper) {

   /**
    * Fixed widget name that overrides the base view model's value.
    */
   override var widgetName: String = "turbo_tax_promotion"

    companion object {
        const val IPD_MONEY_TAB_US_URL = "https://turbotax.intuit.com/affiliate/intuitck?cid=all_intuitck-mainm_aff"
        const val IPD_OVERVIEW_TAB_US_URL = "https://turbotax.intuit.com/affiliate/intuitck?cid=all_intuitck-wftime_aff"
        const val IPD_CA_URL = "https://turbotax.intuit.ca/partner/quickbooks/online?priorityCode=6099001395&cid=Partners_quickbooks_customers_en_25off_FY25_CG"
        const val BYP_URL = "https://turbotax.intuit.com/lp/byp/1495/?cid=byp_intuitwf-mobile_20241007"
    }

    /**
     * Runs in viewModelScope on the injected dispatcher, so the callbacks run on that dispatcher's
     * thread and are skipped if the view model is cleared first.
     */
    fun hydrateWebView(targetUrl: String, onHydrationComplete: (String) -> Unit, onHydrationFailed: (String?) -> Unit) {
        viewModelScope.launch(dispatcher) {
            // Only Success and Failure are handled, so any other completion type calls neither
            // callback; the second argument is always an empty string.
            when (val hydrationCompletion = sandbox.authDelegate.retrieveWebSessionHydrationUrlWithCoroutine(targetUrl, "")) {
                is ICompletion.Success -> {
                    WLog.info("Successfully retrieved hydrated URL for TurboTax web view")
                    onHydrationComplete(hydrationCompletion.data.toString())
                }
                is ICompletion.Failure -> {
                    WLog.error("Failed to retrieve hydrated URL for target: $targetUrl -- error code: ${hydrationCompletion.error.mErrorCode}, error message: ${hydrationCompletion.error.mMessage}")
                    // The error message can be null, which is why the failure callback takes a
                    // nullable string.
                    onHydrationFailed(hydrationCompletion.error.mMessage)
                }
            }
        }
    }
    
    fun getTurboTaxIpdUrl(accessPoint: String): String {
        // The region check comes first, so Canada users get the CA link whatever the access point.
        return if (PayrollCapability.isCanadaUser()) {
            IPD_CA_URL
        } else {
            // The match ignores case, so "Overview" and "OVERVIEW" both pick the overview link,
            // and any other value, including an empty one, falls to the money tab link.
            if(accessPoint.lowercase() == "overview"){
                IPD_OVERVIEW_TAB_US_URL
            }else IPD_MONEY_TAB_US_URL
        }
    }

    fun getTurboTaxBYPUrl(): String{
        return BYP_URL
    }

}
