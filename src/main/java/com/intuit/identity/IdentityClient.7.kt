package com.intuit.identity

import android.content.Context
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext

// This file shows part 7 of 13 of the IdentityClient class. This part holds the
// app token accessor in the companion and the verifier-token sign-in flow.
// Members declared in other parts and used here:
//   private lateinit var appToken: AppToken (companion)
//   internal val riskProfiler: RiskProfiler
//   internal val oAuthClient: OAuthClient
//   internal val sioFeature: SIOFeature
//   internal val clientCapabilitySet: String
//   internal val principalAccounts: List<PrincipalAccountInput>

public class IdentityClient internal constructor(
    private val context: Context,
    private val configuration: IdentityConfiguration,
    private val authorizationClient: AuthorizationClient,
    private val deviceIdentifier: DeviceIdentifier,
) {

    public companion object {
        /**
         * Accessor for the AppToken
         */
        @JvmStatic
        public fun getAppToken(): AppToken =
            if (!::appToken.isInitialized) {
                // Throws until appToken has been assigned, so callers must set up the app session
                // before reading the token.
                throw IntuitIdentityException(message = "startAppSession() not called yet")
            } else {
                appToken
            }
    }

    private var intuitBaggage: IntuitBaggage? = null

    /**
     * useClientCredentials is passed through unchanged to the SIO feature call.
     */
    internal suspend fun signInWithVerifierToken(
        verifierToken: String,
        useClientCredentials: Boolean = true,
    ): SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult {
        val feature = sioFeature
        val appRef = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
        // Falls back to the IntuitCustomer tenant only when the alias has no app reference or the
        // reference has no sign-in tenant list. An empty tenant list stays empty and is sent as
        // empty metadata.
        val tenants = appRef?.identityTenantsSignIn?.map { it.namespaceId }
            ?: listOf(IdentityTenant.IntuitCustomer.namespaceId)

        // Security category defaults to Orange when none is configured. The risk profile is reused
        // from cache when one exists, and the client secret is sent as the capability-set
        // signature.
        val input = SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput(
            verifierToken = verifierToken,
            intent = Intent(
                assetAppGroup = configuration.resolvedIntuitAppGroup.text,
                assetAlias = configuration.assetAlias.value,
                securityCategory = configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
                assetCapabilities = configuration.scopes,
                firstPartyCustomerAppScheme = authorizationClient.configurationUtilInternal.redirectUrl,
                principalAccounts = principalAccounts,
            ),
            riskProfileSessionId = authorizationClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_VERIFIER_TOKEN).sessionId,
            capabilitySet = clientCapabilitySet,
            capabilitySetSignature = oAuthClient.getClientIdAndSecret().clientSecret,
            deviceInfo = deviceIdentifier.get(),
            metadata = tenants,
        )

        return feature.signInWithVerifierToken(input, useClientCredentials, intuitBaggage)
    }
}
