/*
 * Suspends until the fragment's view model emits a link disclosure result, handles that single
 * result, then returns.
 */
package com.intuit.identity.partnerauth

import androidx.fragment.app.Fragment
import com.intuit.identity.internal.signinup.creditkarma.CreditKarmaLinkDisclosureFragment
import kotlinx.coroutines.flow.first

/**
 * The cast throws ClassCastException for any other fragment type.
 */
internal suspend fun collectLinkDisclosureResults(
    activity: PartnerSignInActivity,
    fragment: Fragment,
) {
    (fragment as CreditKarmaLinkDisclosureFragment).viewModel.linkDisclosureResult
        .first { linkResultAction ->
            handleLinkDisclosureResult(linkResultAction, activity)
        }
}
