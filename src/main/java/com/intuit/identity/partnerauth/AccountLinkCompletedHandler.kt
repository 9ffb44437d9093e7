/*
 * Runs after an account link completes: creates the link if needed, refreshes the authorization
 * state flow, then marks the challenge complete.
 */
package com.intuit.identity.partnerauth

class AccountLinkCompletedHandler(private val activity: PartnerSignInActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        activity.viewModel.createAccountLinkIfRequired()

        activity.authorizationClient.updateAuthorizationStateFlow()

        activity.viewModel.challengeComplete()
    }
}
