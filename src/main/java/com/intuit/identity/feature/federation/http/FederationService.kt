/*
 * Declares three suspending federation calls: two token requests that take the same parameters and
 * return IdentityProviderTokenResult, and one account-link creation that returns nothing.
 */
package com.intuit.identity.feature.federation.http

import com.intuit.identity.CallContext
import com.intuit.identity.InitiationContext
import com.intuit.identity.SecurityCategory

internal interface FederationService {

    suspend fun requestAccessToken(
        intendedSecurityCategory: SecurityCategory,
        partnerIdToken: String,
        scopes: List<String>,
        intuitBaggage: IntuitBaggage,
        initiationContext: InitiationContext,
        intentFeatureName: String?,
        callContext: CallContext
    ): IdentityProviderTokenResult

    suspend fun signInWithIdentityProvider(
        intendedSecurityCategory: SecurityCategory,
        partnerIdToken: String,
        scopes: List<String>,
        intuitBaggage: IntuitBaggage,
        initiationContext: InitiationContext,
        intentFeatureName: String?,
        callContext: CallContext
    ): IdentityProviderTokenResult

    /**
     * Here the intent feature name is non-null, unlike the nullable one in both token requests, so
     * callers must always supply it.
     */
    suspend fun createAccountLink(
        intuitBaggage: IntuitBaggage,
        federationToken: String,
        intentFeatureName: String
    )
}
