/*
 * Builds PartnerSignInViewModel from the activity's identity client and four required extras: the
 * partner ID token, the intent feature name, the link disclosure behavior and the identity
 * provider.
 */
package com.intuit.identity.partnerauth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.intuit.identity.IntentFeatureName
import com.intuit.iip.common.requireParcelableExtra
import com.intuit.iip.common.requireStringExtra

internal class PartnerSignInViewModelFactory(
    private val activity: PartnerSignInActivity,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            // isAssignableFrom also matches any supertype of PartnerSignInViewModel. The unchecked
            // cast to T holds because the instance is assignable to it.
            modelClass.isAssignableFrom(PartnerSignInViewModel::class.java) -> {
                // The extras are read when create runs, not when the factory is built.
                PartnerSignInViewModel(
                    identityClient = activity.identityClient,
                    partnerIdToken = activity.requireStringExtra("ARG_PARTNER_ID_TOKEN").value,
                    intentFeatureName = activity.requireParcelableExtra<IntentFeatureName>("ARG_INTENT_FEATURE_NAME").value,
                    linkDisclosureBehavior = activity.requireStringExtra("ARG_LINK_DISCLOSURE_BEHAVIOR").value,
                    identityProvider = activity.requireStringExtra("ARG_IDENTITY_PROVIDER").value,
                ) as T
            }

            else -> {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
}
