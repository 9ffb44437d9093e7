/*
 * Collects link disclosure results while the activity is resumed. Collection is cancelled when the
 * activity leaves that state and restarts on each resume.
 */
package com.intuit.identity.partnerauth

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun observeLinkDisclosureResults(
    activity: PartnerSignInActivity,
    fragment: Fragment,
) {
    activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectLinkDisclosureResults(activity, fragment)
    }
}
