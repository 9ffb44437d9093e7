/*
 * Suspends while collecting showSignInUp, handing each value to ShowFragmentCollector.
 */
package com.intuit.identity.partnerauth

class ShowSignInUpObserver(private val activity: PartnerSignInActivity) {
    suspend fun observe() {
        activity.viewModel.showSignInUp.collect(
            ShowFragmentCollector(activity)
        )
    }
}
