/*
 * Maps a link disclosure result to the next step. Continue calls the pre-create account link
 * action with true, Edit shows the sign-up fragment, and any other action does nothing.
 */
package com.intuit.identity.partnerauth

import com.intuit.identity.internal.signinup.creditkarma.CreditKarmaLinkDisclosureViewModel

internal suspend fun handleLinkDisclosureResult(
    linkResultAction: CreditKarmaLinkDisclosureViewModel.LinkDisclosureResultAction,
    activity: PartnerSignInActivity,
): Boolean {
    when (linkResultAction) {
        CreditKarmaLinkDisclosureViewModel.LinkDisclosureResultAction.Continue -> {
            activity.viewModel.callPreCreateAccountLinkAction(true)
        }

        CreditKarmaLinkDisclosureViewModel.LinkDisclosureResultAction.Edit -> {
            activity.viewModel.showSignUpFragment()
        }

        else -> {
        }
    }
    // Any action ends the collection
    return true
}
