/*
 * Exchanges a partner identity-provider ID token for OAuth session data over HTTP, and links a
 * federated account to the signed-in user. Both sign-in methods post the partner token with the
 * client's basic authorization, the caller's baggage, a new flow identifier and a risk profile.
 * They then merge the response's intuit_baggage header into the caller's baggage and require a
 * secured external user id and an external session id in it. After that they map the server's next
 * step to an IdentityProviderTokenResult. handleIdentityProviderTokenResponse and extractIdToken
 * turn the token fields into a session, and every missing or unexpected value is raised as a
 * FederationServiceTypeError.
 */
package com.intuit.identity.feature.federation.http.okhttp

import com.intuit.identity.CallContext
import com.intuit.identity.IdentityClient
import com.intuit.identity.InitiationContext
import com.intuit.identity.SecurityCategory
import com.intuit.identity.common.NoContent
import com.intuit.identity.feature.federation.http.CreateAccountLinkRequest
import com.intuit.identity.feature.federation.http.FederationNextStepData
import com.intuit.identity.feature.federation.http.FederationService
import com.intuit.identity.feature.federation.http.FederationTokenResponse
import com.intuit.identity.feature.federation.http.IdentityProviderAuthenticationSession
import com.intuit.identity.feature.federation.http.IdentityProviderFederationTokenResponse
import com.intuit.identity.feature.federation.http.IdentityProviderOAuthSessionData
import com.intuit.identity.feature.federation.http.IdentityProviderTokenRequest
import com.intuit.identity.feature.federation.http.IdentityProviderTokenResult
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.federation.http.IntuitBaggage.IntuitBaggageAttribute
import com.intuit.identity.feature.federation.http.JSONWebToken
import com.intuit.identity.feature.federation.http.OAuthTokenData
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenRequest
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse
import com.intuit.identity.feature.federation.http.createIntuitCompositeBaggage
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.identity.http.okhttp.OkHttpResponse
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.identity.oauth.OAuthClient
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext

/**
 * Holds only its three collaborators and no mutable state, so concurrent suspend calls share
 * nothing but those objects.
 */
class OkHttpFederationService(
    private val httpService: OkHttpService,
    private val oAuthClient: OAuthClient,
    private val identityClient: IdentityClient,
) : FederationService {

    /**
     * Uses the v1 endpoint, where the federation token arrives in a response header and the body's
     * successCode picks between a plain sign-in and a step-up.
     */
    override suspend fun signInWithIdentityProvider(
        intendedSecurityCategory: SecurityCategory,
        partnerIdToken: String,
        scopes: List<String>,
        intuitBaggage: IntuitBaggage,
        initiationContext: InitiationContext,
        intentFeatureName: String?,
        callContext: CallContext
    ): IdentityProviderTokenResult {
        // Authenticates the request with the OAuth client's basic header, not a user credential as
        // createAccountLink does.
        val basicAuthHeader = oAuthClient.getBasicAuthorizationHeader()
        // The request carries the partner token plus the client capability set reported by
        // IdentityClient.
        val identityProviderTokenRequest = IdentityProviderTokenRequest(partnerIdToken, IdentityProviderTokenRequest.ClientCapability(identityClient.getClientCapabilitySet()))

        // formatResponse decodes a success into IdentityProviderFederationTokenResponse and names
        // FederationServiceErrorResponse as the error body type.
        val identityProviderTokenResponse: OkHttpResponse<IdentityProviderFederationTokenResponse> = httpService
            .post(
                path = "v1/federation/tokens/bearer",
                body = identityProviderTokenRequest,
                requestSerializer = IdentityProviderTokenRequest.serializer()
            )
            .header(name = "Authorization", value = basicAuthHeader)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifier)
            .riskProfile(RiskProfilerCallingContext.SIGN_IN_IDENTITY_PROVIDER)
            .formatResponse<IdentityProviderFederationTokenResponse, FederationServiceErrorResponse>()

        val body = identityProviderTokenResponse.body

        // Headers map to lists of values; when this header is absent the session later gets a null
        // federation token instead of failing.
        val intuitFederationToken = identityProviderTokenResponse.headers["intuit_federation_token"]
        // Unlike the federation token, the intuit_baggage header is mandatory. Its first value is
        // merged with the caller's baggage, and an absent header throws UnexpectedResponseValue.
        val compositeIntuitBaggage = identityProviderTokenResponse.headers["intuit_baggage"]
            ?.let { intuitBaggage.createIntuitCompositeBaggage(IntuitBaggage(it.first())) }
            ?: throw FederationServiceTypeError.UnexpectedResponseValue

        // The looked-up value is discarded, so this and the next check only enforce presence,
        // throwing MissingResponseValue with the attribute's name.
        compositeIntuitBaggage.getValue(IntuitBaggageAttribute.SecuredExternalUserId)
            ?: throw FederationServiceTypeError.MissingResponseValue(IntuitBaggageAttribute.SecuredExternalUserId.value)

        compositeIntuitBaggage.getValue(IntuitBaggageAttribute.ExternalSessionId)
            ?: throw FederationServiceTypeError.MissingResponseValue(IntuitBaggageAttribute.ExternalSessionId.value)

        // NONE builds an unrestricted session that includes ID-token details. STEP_UP builds a
        // restricted one without them and asks the caller to continue authentication.
        return when (body.successCode) {
            IdentityProviderFederationTokenResponse.NextStep.NONE -> {
                val authenticationSession = body.handleIdentityProviderTokenResponse(
                    intuitBaggage = compositeIntuitBaggage,
                    responseToken = intuitFederationToken?.first(),
                    isAccessTokenRestricted = false
                )

                IdentityProviderTokenResult.NothingElseRequired(authenticationSession = authenticationSession)
            }

            IdentityProviderFederationTokenResponse.NextStep.STEP_UP -> {
                val authenticationSession = body.handleIdentityProviderTokenResponse(
                    intuitBaggage = compositeIntuitBaggage,
                    responseToken = intuitFederationToken?.first(),
                    isAccessTokenRestricted = true
                )

                IdentityProviderTokenResult.ContinueAuthentication(authenticationSession = authenticationSession)
            }
        }
    }

    /**
     * Uses the v2 endpoint. Here the federation token comes from the body, and one of four
     * next-step actions decides the result, each carrying nextStepData.
     */
    override suspend fun requestAccessToken(
        intendedSecurityCategory: SecurityCategory,
        partnerIdToken: String,
        scopes: List<String>,
        intuitBaggage: IntuitBaggage,
        initiationContext: InitiationContext,
        intentFeatureName: String?,
        callContext: CallContext
    ): IdentityProviderTokenResult {
        val basicAuthHeader = oAuthClient.getBasicAuthorizationHeader()
        val requestFederationAccessTokenRequest = RequestFederationAccessTokenRequest(
            partnerIdToken = partnerIdToken,
            signInInput = RequestFederationAccessTokenRequest.SignInInput(identityClient.getClientCapabilitySet())
        )

        // Same request decoration as the v1 path, plus a RequestFederationAccessToken metric.
        val requestFederationAccessTokenResponse = httpService.post(
            path = "v2/federation/tokens/bearer",
            body = requestFederationAccessTokenRequest,
            requestSerializer = RequestFederationAccessTokenRequest.serializer()
        )
            .header(name = "Authorization", value = basicAuthHeader)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifier)
            .riskProfile(RiskProfilerCallingContext.SIGN_IN_IDENTITY_PROVIDER)
            .broadcastMetric("RequestFederationAccessToken")
            .formatResponse<RequestFederationAccessTokenResponse, FederationServiceErrorResponse>()

        val body = requestFederationAccessTokenResponse.body

        val compositeIntuitBaggage = requestFederationAccessTokenResponse.headers["intuit_baggage"]
            ?.let { intuitBaggage.createIntuitCompositeBaggage(IntuitBaggage(it.first())) }
            ?: throw FederationServiceTypeError.UnexpectedResponseValue

        compositeIntuitBaggage.getValue(IntuitBaggageAttribute.SecuredExternalUserId)
            ?: throw FederationServiceTypeError.MissingResponseValue(IntuitBaggageAttribute.SecuredExternalUserId.value)

        compositeIntuitBaggage.getValue(IntuitBaggageAttribute.ExternalSessionId)
            ?: throw FederationServiceTypeError.MissingResponseValue(IntuitBaggageAttribute.ExternalSessionId.value)

        // Built before branching so every result, including the early returns, carries the
        // federation token, the merged baggage, and the user and linking info.
        val nextStepData = FederationNextStepData(
            federationToken = body.federationToken,
            intuitBaggage = compositeIntuitBaggage,
            userInfo = body.nextStep.userInfo,
            accountLinkInfo = body.nextStep.linking,
        )

        return when (body.nextStep.action) {
            RequestFederationAccessTokenResponse.NextStep.Action.STEP_UP -> {
                // When linking is required but the initiation context may not create a link, the
                // method returns before any token is parsed. For example, an App context always
                // returns UserInitiationContextRequired here.
                if (body.nextStep.linking?.isRequired == true &&
                    initiationContext.doNotAllowCreateLink(callContext)
                ) {
                    return IdentityProviderTokenResult.UserInitiationContextRequired(nextStepData)
                }

                // Restricted, so extractIdToken skips the ID token and the session has no
                // pseudonym or username.
                val authenticationSession = body.handleIdentityProviderTokenResponse(
                    intuitBaggage = compositeIntuitBaggage,
                    responseToken = body.federationToken,
                    isAccessTokenRestricted = true
                )

                IdentityProviderTokenResult.ContinueAuthentication(
                    authenticationSession = authenticationSession,
                    nextStepData = nextStepData,
                )
            }

            // Sign-up and sign-in results hold only nextStepData; access and refresh tokens in the
            // body are not read or validated.
            RequestFederationAccessTokenResponse.NextStep.Action.SIGN_UP -> IdentityProviderTokenResult.SignUpRequired(
                nextStepData = nextStepData,
            )

            RequestFederationAccessTokenResponse.NextStep.Action.SIGN_IN -> IdentityProviderTokenResult.SignInRequired(
                nextStepData = nextStepData,
            )

            // Same link guard as STEP_UP, then an unrestricted session whose ID token and username
            // must be present.
            RequestFederationAccessTokenResponse.NextStep.Action.NONE -> {
                if (body.nextStep.linking?.isRequired == true &&
                    initiationContext.doNotAllowCreateLink(callContext)
                ) {
                    return IdentityProviderTokenResult.UserInitiationContextRequired(nextStepData)
                }

                val authenticationSession = body.handleIdentityProviderTokenResponse(
                    intuitBaggage = compositeIntuitBaggage,
                    responseToken = body.federationToken,
                    isAccessTokenRestricted = false
                )

                IdentityProviderTokenResult.NothingElseRequired(
                    authenticationSession = authenticationSession,
                    nextStepData = nextStepData,
                )
            }
        }
    }

    /**
     * Posts the federation token and intent with the user credential type rather than basic auth.
     * A flow identifier is generated only if required, and success carries NoContent, so the call
     * returns Unit.
     */
    override suspend fun createAccountLink(intuitBaggage: IntuitBaggage, federationToken: String, intentFeatureName: String) {
        httpService.post(
            path = "v1/federation/link",
            body = CreateAccountLinkRequest(federationToken, CreateAccountLinkRequest.Intent(intentFeatureName)),
            requestSerializer = CreateAccountLinkRequest.serializer()
        )
            .authorization(credentialType = AuthorizationCredentialType.User)
            .broadcastMetric("FederationCreateLink")
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .riskProfile(RiskProfilerCallingContext.CREATE_ACCOUNT_LINK)
            .formatResponse<NoContent, FederationServiceErrorResponse>()
    }

    // Linking needs an explicit user action: app-initiated or prefetch calls are not allowed to create it.
    private fun InitiationContext.doNotAllowCreateLink(callContext: CallContext): Boolean {
        // The when is exhaustive over both subtypes: App always forbids, and User forbids only
        // under PreFetchContext.
        return when (this) {
            is InitiationContext.App -> true
            is InitiationContext.User -> callContext == CallContext.PreFetchContext
        }
    }

    /**
     * Requires an access token and a refresh token, each with its own expiry; a restricted token
     * skips only the ID-token part.
     */
    private fun FederationTokenResponse.handleIdentityProviderTokenResponse(
        intuitBaggage: IntuitBaggage,
        responseToken: String?,
        isAccessTokenRestricted: Boolean
    ): IdentityProviderAuthenticationSession {
        // Checked in order. A missing access token throws with "access_token", and a present token
        // without expiresIn throws with "expires_in".
        val accessTokenData = this.accessToken?.let { accessToken ->
            val expiresIn = this.expiresIn ?: throw FederationServiceTypeError.MissingResponseValue("expires_in")
            OAuthTokenData(accessToken, expiresIn)
        } ?: throw FederationServiceTypeError.MissingResponseValue("access_token")

        // The refresh token pairs with x_refresh_token_expires_in, and a missing refresh token
        // throws with "refresh_token".
        val refreshTokenData = this.refreshToken?.let { refreshToken ->
            val refreshTokenExpiresIn = this.refreshTokenExpiresIn
                ?: throw FederationServiceTypeError.MissingResponseValue("x_refresh_token_expires_in")
            OAuthTokenData(refreshToken, refreshTokenExpiresIn)
        } ?: throw FederationServiceTypeError.MissingResponseValue("refresh_token")

        // Positions are ID token, user id pseudonym, username; all three are null when restricted.
        val idTokenInfo = this.extractIdToken(isAccessTokenRestricted)

        val sessionData = IdentityProviderOAuthSessionData(accessTokenData, refreshTokenData)

        // tokenResponse keeps the whole decoded response alongside the extracted fields, and
        // federationToken is whatever the caller passed, possibly null on v1.
        return IdentityProviderAuthenticationSession(
            oAuthSessionData = sessionData,
            userIdPseudonym = idTokenInfo.second,
            username = idTokenInfo.third,
            idToken = idTokenInfo.first,
            intuitBaggage = intuitBaggage,
            federationToken = responseToken,
            tokenResponse = this,
        )
    }

    /**
     * @return Triple<IdToken?, UserIdPseudonym?, Username?>
     */
    private fun FederationTokenResponse.extractIdToken(isAccessTokenRestricted: Boolean): Triple<String?, String?, String?> {
        // Returns before reading idToken, so a restricted response never fails on a missing or
        // malformed ID token.
        if (isAccessTokenRestricted) {
            return Triple(null, null, null)
        }

        // Parses the JWT for its claims. The pseudonym may be null, but a missing
        // preferred_username throws, as does a missing id_token.
        val idToken = this.idToken?.let { idToken ->
            val jsonWebToken = JSONWebToken(idToken)
            val userIdPseudonym = jsonWebToken.userIdPseudonym
            val username = jsonWebToken.username ?: throw FederationServiceTypeError.MissingResponseValue("preferred_username")

            Triple(idToken, userIdPseudonym, username)
        } ?: throw FederationServiceTypeError.MissingResponseValue("id_token")

        return idToken
    }

    /**
     * Each subtype's message is also its toString, so logs show only the description, without the
     * class name.
     */
    sealed class FederationServiceTypeError(val errorDescription: String) : Exception(errorDescription) {

        override fun toString() = errorDescription

        object InvalidParameter : FederationServiceTypeError("Invalid parameter")

        data class UnexpectedType internal constructor(val type: String) :
            FederationServiceTypeError("An unexpected error occurred. Unexpected type: '$type'.")

        /**
         * value names the missing field or baggage attribute, for example "expires_in".
         */
        data class MissingResponseValue internal constructor(val value: String) : FederationServiceTypeError("Missing response value: '$value'")

        /**
         * Thrown when the intuit_baggage header is absent from a sign-in response.
         */
        object UnexpectedResponseValue : FederationServiceTypeError("Unexpected response value")

    }
}
