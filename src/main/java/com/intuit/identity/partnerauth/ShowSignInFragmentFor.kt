/*
 * Suspending extension that passes the flag straight on to showSignInFragment.
 */
package com.intuit.identity.partnerauth

internal suspend fun PartnerSignInViewModel.showSignInFragmentFor(value: Boolean) {
    showSignInFragment(value)
}
