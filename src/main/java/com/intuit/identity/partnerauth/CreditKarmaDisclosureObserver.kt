/*
 * Suspends while collecting Credit Karma disclosure fragments, showing each through
 * ShowDisclosureFragmentCollector.
 */
package com.intuit.identity.partnerauth

class CreditKarmaDisclosureObserver(private val activity: PartnerSignInActivity) {
    suspend fun observe() {
        activity.viewModel.showCreditKarmaLinkDisclosure.collect(
            ShowDisclosureFragmentCollector(activity)
        )
    }
}
