/*
 * Offers federated sign-in, which exchanges a partner ID token for an identity provider token
 * result, and linking an account to a federation token. Both calls go to one federation service
 * that is built from the constructor's HTTP service, OAuth client and identity client. For
 * sign-in, the testing configuration's federation API version decides which service call is made.
 */
package com.intuit.identity.feature.federation

import com.intuit.identity.CallContext
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.InitiationContext
import com.intuit.identity.SecurityCategory
import com.intuit.identity.feature.federation.http.FederationService
import com.intuit.identity.feature.federation.http.IdentityProviderTokenResult
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.federation.http.okhttp.OkHttpFederationService
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.identity.oauth.OAuthClient

class FederationFeature internal constructor(
    private val httpService: OkHttpService,
    private val oAuthClient: OAuthClient,
    private val identityClient: IdentityClient,
) {
    /**
     * Built on first use and then reused by both methods; Kotlin's default lazy makes its creation
     * synchronized across threads.
     */
    private val federationService: FederationService by lazy {
        OkHttpFederationService(httpService, oAuthClient, identityClient)
    }

    suspend fun signInWithIdentityProvider(
        intendedSecurityCategory: SecurityCategory,
        partnerIdToken: String,
        scopes: List<String>,
        intuitBaggage: IntuitBaggage,
        initiationContext: InitiationContext,
        intentFeatureName: String? = null,
        callContext: CallContext,
    ): IdentityProviderTokenResult {
        // The version is read again on every call; V1 routes to signInWithIdentityProvider, and
        // any other value sends the same seven arguments to requestAccessToken.
        return if (identityClient.authorizationClient.testingConfiguration.federationServiceAPIVersion == IdentityConfiguration.TestingConfiguration.FederationServiceAPIVersion.V1) {
            federationService.signInWithIdentityProvider(
                intendedSecurityCategory,
                partnerIdToken,
                scopes,
                intuitBaggage,
                initiationContext,
                intentFeatureName,
                callContext,
            )
        } else {
            federationService.requestAccessToken(
                intendedSecurityCategory,
                partnerIdToken,
                scopes,
                intuitBaggage,
                initiationContext,
                intentFeatureName,
                callContext,
            )
        }
    }

    internal suspend fun createAccountLink(
        intuitBaggage: IntuitBaggage,
        federationToken: String,
        intentFeatureName: String,
    ) {
        // Hands the same three arguments straight to the service and returns nothing.
        federationService.createAccountLink(intuitBaggage, federationToken, intentFeatureName)
    }
}
