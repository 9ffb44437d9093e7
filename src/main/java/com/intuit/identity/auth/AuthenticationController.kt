/*
 * Checks whether a persistent credential can sign in, and submits a consent choice for federated
 * sign-in, by delegating to the shared IdentityClient. canSignInWithClient swaps the client's
 * baggage for an account-creation scope and starts authentication with a client-credentials token
 * and remediations skipped. It then turns the AuthResult into a CanSignInResponse, mapping a
 * user-not-found GraphQL error to a negative answer. signInWithConsent builds its request from the
 * client's configuration, device id and risk-profiling session, then sends it through the sign-in
 * feature. canSignInWithClient is the only method here that changes client state, and it restores
 * that state before returning or throwing.
 */
package com.intuit.identity.auth

import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityGraphQLException
import com.intuit.identity.Logger
import com.intuit.identity.SecurityCategory
import com.intuit.identity.feature.federation.http.createScopeAreaBaggage
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithConsentRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.internal.signinup.signup.CanSignInInput
import com.intuit.identity.internal.signinup.signup.CanSignInResponse
import com.intuit.identity.network.AuthChallenge
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext

/**
 * Internal class for controlling login and online registration capabilities.
 */
class AuthenticationController(private val identityClient: IdentityClient) {

    /**
     * Whether current client can sign in when providing persistent credentials(email, phone number or username).
     * @param input Persistent credentials to check, see CanSignInInput for possible values.
     * @return [CanSignInResponse]
     */
    @Throws(IntuitIdentityGraphQLException::class, AccessDeniedException::class)
    suspend fun canSignInWithClient(input: CanSignInInput): CanSignInResponse {
        // Saves the caller's baggage so the finally block can put it back whether the check
        // returns, maps an error or rethrows.
        val requestBaggage = identityClient.intuitBaggage
        try {
            // The scoped baggage is set on the client before startAuthentication runs and stays
            // set only until the finally block.
            identityClient.intuitBaggage = createScopeAreaBaggage("account_creation")
            // Only the field matching the input subtype is non-null; for an Email input the failed
            // safe casts leave phoneNumber and username null.
            when (
                val result = identityClient.startAuthentication(
                    phoneNumber = (input as? CanSignInInput.Phone)?.phoneNumber,
                    email = (input as? CanSignInInput.Email)?.email,
                    username = (input as? CanSignInInput.Username)?.username,
                    targetAal = null,
                    policies = null,
                    forceRestrictedModeWhenChallengePresent = false,
                    accessToken = identityClient.oAuthClient.getClientCredentialsAccessToken(),
                    skipRemediations = true
                )
            ) {
                is AuthResult.ChallengeRequired -> {
                    // A partner-branding consent challenge marks the account as needing its
                    // identity provider.
                    val signInOption = result.challengeOptions.find {
                        it.type == AuthChallenge.INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER
                    }

                    // Either federated SSO variant, already consented or not, leads to the same
                    // identity-provider answer.
                    val federatedOption = result.challengeOptions.find {
                        it.type ==
                            AuthChallenge.FEDERATED_SSO ||
                            it.type == AuthChallenge.FEDERATED_SSO_ALREADY_CONSENTED
                    }

                    // Branding consent is checked first and a federated option second; a challenge
                    // with neither still reports that the client can sign in, without an identity
                    // provider or attached result.
                    signInOption?.let {
                        return CanSignInResponse(
                            canSignInWithClient = true,
                            identityProviderRequired = true,
                            signInResponse = result
                        )
                    } ?: federatedOption?.let {
                        return CanSignInResponse(
                            canSignInWithClient = true,
                            identityProviderRequired = true,
                            signInResponse = result
                        )
                    } ?: return CanSignInResponse(canSignInWithClient = true)
                }

                is AuthResult.Passed -> return CanSignInResponse(canSignInWithClient = true)
            }
        } catch (e: Exception) {
            // Logging happens before the type check, so the mapped user-not-found case is logged
            // too, and failures from fetching the access token land here as well.
            Logger.getInstance().log(e)
            // Only USER_NOT_FOUND becomes canSignInWithClient = false. Every other exception is logged and
            // rethrown to the caller.
            if (e is IntuitIdentityGraphQLException &&
                e.errorType == IdentityServerException.IdentityServerErrorType.USER_NOT_FOUND
            ) {
                return CanSignInResponse(canSignInWithClient = false)
            } else {
                throw e
            }
        } finally {
            // Runs after the returns inside try as well as after a rethrow, so the
            // account-creation baggage never outlives this call.
            identityClient.intuitBaggage = requestBaggage
        }
    }

    /**
     * When authentication requires user consent, set desired option to permit federation.
     *
     * @param optionId id of federated option to use to sign in the user.
     * @param useClientCredentials Whether the request uses client credentials.
     *
     * @return [SignInWithConsentRequest.Result]
     */
    suspend fun signInWithConsent(
        optionId: String,
        useClientCredentials: Boolean = true
    ): SignInWithConsentRequest.Result {
        val feature = identityClient.sioFeature
        // The security category falls back to Orange when none is configured, the profiling id
        // comes from a cached or fresh profile under the consent calling context, and the baggage
        // sent is whatever the client holds at call time.
        return feature.signInWithConsent(
            SignInWithConsentRequest.Input(
                optionId = optionId,
                intent = Intent(
                    appGroup = identityClient.configuration.resolvedIntuitAppGroup.text,
                    assetAlias = identityClient.configuration.assetAlias.value,
                    securityCategory = identityClient.configuration.intendedSecurityCategory?.text
                        ?: SecurityCategory.Orange.text,
                    scopes = identityClient.configuration.scopes,
                    redirectUri = identityClient.configurationUtil.redirectUrl
                ),
                clientCapabilitySet = identityClient.getClientCapabilitySet(),
                deviceId = identityClient.deviceIdentifier.get(),
                profilingId = identityClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_WITH_CONSENT).sessionId
            ),
            useClientCredentials = useClientCredentials,
            intuitBaggage = identityClient.intuitBaggage
        )
    }
}
