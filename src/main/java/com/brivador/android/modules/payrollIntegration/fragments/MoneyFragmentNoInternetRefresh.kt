/*
 * Refresh action for the no-internet state. It logs the fragment tag, then asks the view model to
 * recheck connectivity using the fragment's stepUpManager.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import com.intuit.workforcecommons.logging.WLog

internal class MoneyFragmentNoInternetRefresh(
    private val fragment: MoneyFragment,
) : () -> Unit {

    override fun invoke() {
        WLog.info("User is not connected to internet, clicking refresh in ${fragment.tag}")
        fragment.viewModel.checkNetworkConnectivity(fragment.stepUpManager)
    }
}
