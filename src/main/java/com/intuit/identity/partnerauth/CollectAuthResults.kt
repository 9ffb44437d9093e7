/*
 * Collects the view model's auth results through an AuthResultCollector until collection ends.
 */
package com.intuit.identity.partnerauth

suspend fun collectAuthResults(activity: PartnerSignInActivity) {
    activity.viewModel.authResultFlow.collect(AuthResultCollector(activity))
}
