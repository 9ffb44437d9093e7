package com.intuit.identity.feature.sio.http

import com.intuit.identity.IntuitIdentityGraphQLException
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.exception.AccessDeniedException
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest
import com.intuit.identity.internal.signinup.signin.model.AuthenticationResult
import com.intuit.spc.authorization.handshake.internal.http.data.ius.Policy

internal interface SignInService {

    /**
     * Evaluates the auth policy.
     *
     * @param input The [SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput] input parameters
     * for the sign in with verifier token operation.
     * @param useClientCredentials when true uses [IntuitIdentityInternal] clientId,
     * when false uses sessionClientId from  [IntuitIdentityInternal.signInWithIdentifiersResult]
     * @param targetAal target authentication assurance level
     * @param policies policies to evaluate
     * @param redirectUrl redirect url
     * @param forceRestrictedModeWhenChallengePresent when the value is true, it will force sio/graphql request in
     * restricted mode when there is a challenge otherwise, keep the restricted provided from the server response.
     * @param accessToken client access token
     * @param intuitBaggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     */
    suspend fun evaluateAuth(
        input: SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput,
        useClientCredentials: Boolean,
        targetAal: Int?,
        policies: List<Policy>?,
        redirectUrl: String?,
        forceRestrictedModeWhenChallengePresent: Boolean,
        accessToken: String?,
        intuitBaggage: IntuitBaggage?
    ): AuthResult

    /**
     * Performs a sign-in with identifiers against the sio/graphql endpoint and returns the
     * result as an [AuthResult]
     *
     * @param input The [SignInWithIdentifiersRequest.SignInWithIdentifiersInput] input parameters
     * for the sign in with identifiers operation.
     * @param targetAal target authentication assurance level
     * @param policies policies to evaluate
     * @param redirectUrl redirect url
     * @param forceRestrictedModeWhenChallengePresent when the value is true, it will force sio/graphql request in
     * restricted mode when there is a challenge otherwise, keep the restricted provided from the server response.
     * @param accessToken client access token
     * @param baggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     * @param skipRemediations true will skip handling of remediations
     */
    @Throws(IntuitIdentityGraphQLException::class, AccessDeniedException::class)
    suspend fun signInWithIdentifiers(
        input: SignInWithIdentifiersRequest.SignInWithIdentifiersInput,
        targetAal: Int?,
        policies: List<Policy>?,
        redirectUrl: String?,
        forceRestrictedModeWhenChallengePresent: Boolean,
        accessToken: String?,
        baggage: IntuitBaggage?,
        skipRemediations: Boolean = false
    ): AuthResult

    /**
     * Verifies user by Username & Password & intuit token if valid return authenticationResult.
     *
     * @param input The [SignInWithPasswordRequest.SignInWithPasswordInput] input parameters
     * for the sign in with password operation.
     * @param useClientCredentials when true uses [IntuitIdentityInternal] clientId,
     * when false uses sessionClientId from  [IntuitIdentityInternal.signInWithIdentifiersResult]
     * @param isFlowStart provides AuthPolicy Provisioning
     * @param intuitBaggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     */
    suspend fun signInWithPassword(
        input: SignInWithPasswordRequest.SignInWithPasswordInput,
        useClientCredentials: Boolean = true,
        isFlowStart: Boolean = false,
        intuitBaggage: IntuitBaggage? = null
    ): AuthenticationResult

}
