package com.intuit.identity.feature.sio

import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityGraphQLException
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.SIOService
import com.intuit.identity.feature.sio.http.SignInService
import com.intuit.identity.feature.sio.http.graphql.GraphQLSIOService
import com.intuit.identity.feature.sio.http.graphql.GraphQLSignInService
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithAccessTokenRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithConsentRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithDigitalIdentityRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithTimeBasedOneTimePasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.internal.signinup.signin.model.AuthenticationResult
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy

/**
 * Entry point for SIO calls. It forwards to two lazily built GraphQL services that share the same
 * graphQLService and clientId, and it adds no retry or caching of its own.
 */
internal class SIOFeature(
    private val graphQLService: GraphQLService,
    private val clientId: String?,
    private val identityClient: IdentityClient
) {
    /**
     * Built on first use, so identityClient.authorizationClient is read then, not when this class
     * is constructed. The default lazy mode is synchronized, so concurrent coroutines still get a
     * single instance.
     */
    private val signInService: SignInService by lazy {
        GraphQLSignInService(
            identityClient.authorizationClient,
            graphQLService,
            clientId
        )
    }

    /**
     * Lazy like signInService. Callers that only use the sign-in flows never construct this
     * service.
     */
    private val sioService: SIOService by lazy {
        GraphQLSIOService(graphQLService, clientId)
    }

    /**
     * Initializes a verifier for SIO
     *
     * @param input the input request model for SIO
     * @param useClientCredentials a boolean to indicate if the request should send authorization and client id headers.
     * @param intuitBaggage the Intuit Baggage metadata for that request.
     *  The params are used to correlate transaction within a session
     *
     * @return the request result model for SIO
     */
    public suspend fun initializeVerifierWithCredential(
        input: InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialInput,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage? = null
    ): InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult {
        return sioService.initializeVerifierWithCredential(input, useClientCredentials, intuitBaggage)
    }

    /**
     * Signs in using an access token
     *
     * @param input the input request model for SIO
     * @param intuitBaggage the Intuit Baggage metadata for that request.
     *  The params are used to correlate transaction within a session
     *
     * @return the request result model for SIO
     */
    public suspend fun signInWithAccessToken(
        input: SignInWithAccessTokenRequest.SignInWithAccessTokenInput,
        intuitBaggage: IntuitBaggage? = null
    ): SignInWithAccessTokenRequest.SignInWithAccessTokenResult {
        return sioService.signInWithAccessToken(input, intuitBaggage)
    }

    /**
     * Signs in using a digital identity
     *
     * @param input the input request model for SIO
     * @param intuitBaggage the Intuit Baggage metadata for that request.
     *  The params are used to correlate transaction within a session
     *
     * @return the request result model for SIO
     */
    public suspend fun signInWithDigitalIdentity(
        input: SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityInput,
        intuitBaggage: IntuitBaggage? = null
    ): SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult {
        return sioService.signInWithDigitalIdentity(input, intuitBaggage)
    }

    /**
     * Starts the password authentication method on SIO.
     *
     * @param input the input request model for SIO
     *
     * @return the authentication result on successful response or throws an Exception on Failure
     */
    public suspend fun startAuthentication(
        input: SignInWithPasswordRequest.SignInWithPasswordInput,
    ): AuthenticationResult {
        // No baggage is sent on this path. useClientCredentials is left to signInWithPassword's
        // default. The raw AuthenticationResult is returned unmapped, unlike
        // continueAuthenticationWithPassword.
        return signInService.signInWithPassword(
            input = input,
            intuitBaggage = null
        )
    }

    /**
     * Continues the password authentication method on SIO after finishing the password challenge.
     *
     * @param input the input request model for SIO
     * @param useClientCredentials a boolean to indicate if the request should send authorization and client id headers.
     * @param intuitBaggage the Intuit Baggage metadata for that request.
     *  The params are used to correlate transaction within a session
     *
     * @return the authentication result on successful response or throws an Exception on Failure
     */
    suspend fun continueAuthenticationWithPassword(
        input: SignInWithPasswordRequest.SignInWithPasswordInput,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage?
    ): AuthResult {
        val authResult = signInService.signInWithPassword(
            input = input,
            useClientCredentials = useClientCredentials,
            intuitBaggage = intuitBaggage
        )
        // Username and pseudonym are read only after the sign-in call returns, so any values
        // stored during that call are included. Moving this above the call would capture the
        // earlier state.
        val userInfo = UserIdentifierInfo(
            identityClient.authorizationClient.secureDataInternal.username,
            identityClient.authorizationClient.secureDataInternal.userIdPseudonym,
            false
        )
        // This `when` is used as an expression with no else branch, so it compiles only while the
        // `is` checks cover every AuthenticationResult subtype. A new subtype must be mapped here.
        // Both outcomes carry the same userInfo.
        return when (authResult) {
            is AuthenticationResult.Completed -> AuthResult.Passed(userInfo)
            is AuthenticationResult.ChallengesAvailable -> AuthResult.ChallengeRequired(
                authResult.challengeOptions,
                userInfo
            )
        }
    }

    /**
     * Starts authentication on SIO with the given identifiers.
     */
    @Throws(IntuitIdentityGraphQLException::class, AccessDeniedException::class)
    suspend fun startAuthentication(
        input: SignInWithIdentifiersRequest.SignInWithIdentifiersInput,
        targetAal: Int?,
        policies: List<Policy>,
        redirectUrl: String?,
        forceRestrictedModeWhenChallengePresent: Boolean,
        accessToken: String?,
        intuitBaggage: IntuitBaggage?,
        skipRemediations: Boolean = false
    ): AuthResult {
        // Arguments are passed by position, so their order must match signInWithIdentifiers
        // exactly. Swapping the two nullable Strings (redirectUrl, accessToken) would still
        // compile.
        return signInService.signInWithIdentifiers(
            input,
            targetAal,
            policies,
            redirectUrl,
            forceRestrictedModeWhenChallengePresent,
            accessToken,
            intuitBaggage,
            skipRemediations
        )
    }

    /**
     * Evaluates authentication on SIO with a verifier token.
     */
    suspend fun evaluateAuth(
        input: SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput,
        useClientCredentials: Boolean,
        targetAal: Int?,
        policies: List<Policy>,
        redirectUrl: String?,
        forceRestrictedModeWhenChallengePresent: Boolean,
        accessToken: String?,
        intuitBaggage: IntuitBaggage?,
    ): AuthResult = signInService.evaluateAuth(
        input,
        useClientCredentials,
        targetAal,
        policies,
        redirectUrl,
        forceRestrictedModeWhenChallengePresent,
        accessToken,
        intuitBaggage,
    )

    /**
     * Sign in with a Time-based One Time Password (OTP)
     *
     * @param input the input request model for SIO
     * @param useClientCredentials a boolean to indicate if the request should send authorization and client id headers.
     * @param intuitBaggage the Intuit Baggage metadata for that request.
     *  The params are used to correlate transaction within a session
     *
     * @return the request result model for SIO
     */
    public suspend fun signInWithTimeBasedOneTimePassword(
        input: SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordInput,
        useClientCredentials: Boolean = true,
        intuitBaggage: IntuitBaggage?
    ): SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult {
        // useClientCredentials defaults to true here. Because intuitBaggage follows it without a
        // default, a caller who wants the default must pass intuitBaggage by name.
        return sioService.signInWithTimeBasedOneTimePassword(input, useClientCredentials, intuitBaggage)
    }

    /**
     * Signs in using a verifier token
     *
     * @param input the input request model for SIO
     * @param useClientCredentials a boolean to indicate if the request should send authorization and client id headers.
     * @param intuitBaggage the Intuit Baggage metadata for that request.
     *  The params are used to correlate transaction within a session
     *
     * @return the request result model for SIO
     */
    public suspend fun signInWithVerifierToken(
        input: SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput,
        useClientCredentials: Boolean = true,
        intuitBaggage: IntuitBaggage?
    ): SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult {
        // Same default and the same named-argument rule as the one-time-password call: credentials
        // are sent unless the caller passes false.
        return sioService.signInWithVerifierToken(input, useClientCredentials, intuitBaggage)
    }

    /**
     * Agree to terms in order to sign in
     *
     * @param input the input request model for SIO
     * @param useClientCredentials a boolean to indicate if the request should send authorization and client id headers.
     * @param intuitBaggage the Intuit Baggage metadata for that request.
     *  The params are used to correlate transaction within a session
     *
     * @return the request result model for SIO
     */
    public suspend fun signInWithConsent(
        input: SignInWithConsentRequest.Input,
        useClientCredentials: Boolean = false,
        intuitBaggage: IntuitBaggage?
    ): SignInWithConsentRequest.Result {
        // Unlike the other verifier calls, consent defaults to useClientCredentials = false.
        // Callers that need authorization and client id headers must pass true explicitly.
        return sioService.signInWithConsent(input, useClientCredentials, intuitBaggage)
    }
}
