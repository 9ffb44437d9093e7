/*
 * Suspends while collecting noLinkFoundError, so each true value opens the dialog.
 */
package com.intuit.identity.partnerauth

class NoLinkFoundObserver(private val activity: PartnerSignInActivity) {
    suspend fun observe() {
        activity.viewModel.noLinkFoundError.collect(NoLinkFoundCollector(activity))
    }
}
