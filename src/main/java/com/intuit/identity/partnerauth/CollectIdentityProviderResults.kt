/*
 * Collects the view model's identity-provider results through an IdentityProviderResultCollector.
 */
package com.intuit.identity.partnerauth

suspend fun collectIdentityProviderResults(activity: PartnerSignInActivity) {
    activity.viewModel.resultFlow.collect(IdentityProviderResultCollector(activity))
}
