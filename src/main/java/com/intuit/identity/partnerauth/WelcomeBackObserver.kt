/*
 * Suspends while collecting showWelcomeBack, passing each fragment to WelcomeBackCollector for
 * display.
 */
package com.intuit.identity.partnerauth

class WelcomeBackObserver(private val activity: PartnerSignInActivity) {
    suspend fun observe() {

        activity.viewModel.showWelcomeBack.collect(
            WelcomeBackCollector(activity)
        )
    }
}
