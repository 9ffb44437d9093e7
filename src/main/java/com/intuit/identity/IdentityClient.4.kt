package com.intuit.identity

import android.content.Context
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy

class IdentityClient internal constructor(
    private val context: Context,
    private val configuration: IdentityConfiguration,
    private val authorizationClient: AuthorizationClient,
    private val deviceIdentifier: DeviceIdentifier,
) {

    private var intuitBaggage: IntuitBaggage? = null
    private var verifierToken: String? = null

    companion object {
        @JvmStatic
        fun getAppToken(): AppToken {
            // Callers must not reach the token before it is assigned; the error message names
            // startAppSession() as the call that has to come first.
            if (!::appToken.isInitialized) {
                throw IntuitIdentityException(errorMessage = "startAppSession() not called yet")
            }
            return appToken
        }
    }

    internal suspend fun evaluateAuth(
        useClientCredentials: Boolean,
        targetAal: Int? = null,
        policies: List<Policy> = listOf(),
        forceRestrictedModeWhenChallengePresent: Boolean = false,
        accessToken: String? = null,
    ): AuthResult {
        // Namespaces fall back to the IntuitCustomer tenant only when the alias resolves to no app
        // reference or that reference has no sign-in tenant list. An empty list maps to an empty
        // list and is sent as is.
        val intuitAppReference = IntuitAppReference.fromAssetAlias(configuration.assetAlias.value)
        val namespaces = intuitAppReference?.let { ref ->
            ref.identityTenantsSignIn?.map { it.namespaceId }
        } ?: listOf(IdentityTenant.IntuitCustomer.namespaceId)

        // A missing verifier token is sent as an empty string, and a missing intended security
        // category is sent as Orange.
        val input = SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput(
            verifierToken = verifierToken ?: "",
            intent = Intent(
                intuitApp = configuration.resolvedIntuitAppGroup.text,
                assetAlias = configuration.assetAlias.value,
                securityCategory = (configuration.intendedSecurityCategory ?: SecurityCategory.Orange).text,
                scopes = configuration.scopes,
                redirectUri = authorizationClient.configurationUtilInternal.redirectUrl,
                principalAccounts = principalAccounts,
            ),
            riskProfile = authorizationClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_VERIFIER_TOKEN).sessionId,
            clientCapabilitySet = clientCapabilitySet,
            clientSecret = oAuthClient.getClientIdAndSecret().clientSecret,
            deviceId = deviceIdentifier.get(),
            namespaceIds = namespaces,
        )

        // The same redirect URL goes both inside the input and as its own argument. The baggage
        // may still be null here.
        return sioFeature.evaluateAuth(
            input = input,
            useClientCredentials = useClientCredentials,
            targetAal = targetAal,
            policies = policies,
            redirectUrl = authorizationClient.configurationUtilInternal.redirectUrl,
            forceRestrictedModeWhenChallengePresent = forceRestrictedModeWhenChallengePresent,
            accessToken = accessToken,
            baggage = intuitBaggage,
        )
    }

}
