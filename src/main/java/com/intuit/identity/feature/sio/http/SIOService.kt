package com.intuit.identity.feature.sio.http

import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithAccessTokenRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithConsentRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithDigitalIdentityRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithTimeBasedOneTimePasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest

internal interface SIOService {
    /**
     * Performs a sign-in with identifiers against the sio/graphql endpoint and returns the
     * result of the request as [SignInWithIdentifiersRequest.SignInWithIdentifiersResult]
     *
     * @param input The [SignInWithIdentifiersRequest.SignInWithIdentifiersInput] input parameters
     * for the sign in with identifiers operation.
     * @param intuitBaggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     * @param skipRemediations true will skip handling of remediations
     */
    suspend fun signInWithIdentifiers(
        input: SignInWithIdentifiersRequest.SignInWithIdentifiersInput,
        intuitBaggage: IntuitBaggage?,
        skipRemediations: Boolean = false
    ): SignInWithIdentifiersRequest.SignInWithIdentifiersResult

    /**
     * Performs a sign-in with a password against the sio/graphql endpoint and returns the
     * result of the request as [SignInWithPasswordRequest.SignInWithPasswordResult]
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
        useClientCredentials: Boolean,
        isFlowStart: Boolean,
        intuitBaggage: IntuitBaggage?
    ): SignInWithPasswordRequest.SignInWithPasswordResult
    /**
     * Performs a sign-in with an access token against the sio/graphql endpoint and returns the
     * result of the request as [SignInWithAccessTokenRequest.SignInWithAccessTokenResult]
     *
     * @param input The [SignInWithAccessTokenRequest.SignInWithAccessTokenInput] input parameters
     * for the sign in with access token operation.
     * @param intuitBaggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     */
    suspend fun signInWithAccessToken(
        input: SignInWithAccessTokenRequest.SignInWithAccessTokenInput,
        intuitBaggage: IntuitBaggage?
    ): SignInWithAccessTokenRequest.SignInWithAccessTokenResult

    /**
     * Performs a sign-in with a consent against the sio/graphql endpoint and returns the
     * result of the request as [SignInWithConsentRequest.Result]
     *
     * @param input The [SignInWithConsentRequest.Input] input parameters
     * for the sign in with consent operation.
     * @param useClientCredentials when true uses [IntuitIdentityInternal] clientId,
     * when false uses sessionClientId from  [IntuitIdentityInternal.signInWithIdentifiersResult]
     * @param intuitBaggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     */
    suspend fun signInWithConsent(
        input: SignInWithConsentRequest.Input,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage?
    ): SignInWithConsentRequest.Result

    /**
     * Performs a sign in with a time based one time password challenge against the
     * sio/graphql endpoint and returns the result of the request as
     * [SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult]
     *
     * @param input The [SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordInput]
     * input parameters for the sign in with time based one time password operation.
     * @param useClientCredentials when true uses [IntuitIdentityInternal] clientId,
     * when false uses sessionClientId from  [IntuitIdentityInternal.signInWithIdentifiersResult]
     * @param intuitBaggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     */
    suspend fun signInWithTimeBasedOneTimePassword(
        input: SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordInput,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage?
    ): SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult

    /**
     * Performs a sign in with digital identity against the sio/graphql endpoint and returns the
     * result of the request as
     * [SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult]
     *
     * @param input The [SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityInput] input
     * parameters for the sign in with digital identity operation.
     * @param intuitBaggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     */
    suspend fun signInWithDigitalIdentity(
        input: SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityInput,
        intuitBaggage: IntuitBaggage?
    ): SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult

    /**
     * Initializes a verifier with a credential against the sio/graphql endpoint and
     * returns the result of the request as
     * [InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult]
     *
     * @param input The [InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialInput]
     * input parameters for the initialize verifier with credential operation.
     * @param useClientCredentials when true uses [IntuitIdentityInternal] clientId,
     * when false uses sessionClientId from  [IntuitIdentityInternal.signInWithIdentifiersResult]
     * @param intuitBaggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     */
    suspend fun initializeVerifierWithCredential(
        input: InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialInput,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage?
    ): InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult

    /**
     * Performs a sign-in with a verifier token against the sio/graphql endpoint and returns the
     * result of the request as [SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult]
     *
     * @param input The [SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput] input parameters
     * for the sign in with verifier token operation.
     * @param useClientCredentials when true uses [IntuitIdentityInternal] clientId,
     * when false uses sessionClientId from  [IntuitIdentityInternal.signInWithIdentifiersResult]
     * @param intuitBaggage encapsulates all parameters to pass to IntuitBaggage controller to generate UUID and other details for fraudPrevention.
     */
    suspend fun signInWithVerifierToken(
        input: SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput,
        useClientCredentials: Boolean = true,
        intuitBaggage: IntuitBaggage?
    ): SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult

}
