/*
 * Implements SIOService by sending each sign-in or verifier operation as one GraphQL request
 * through the injected GraphQLService. Every method takes the same path: wrap the input in the
 * operation's request object, pass its variables and response serializers, and chain the client id
 * and baggage headers, an authorization credential type, a flow identifier policy, a risk-profiler
 * context and a metric name. It then suspends on execute and returns the operation's own field
 * read from dataAssertNoErrors. The only instance state is the service and client id given to the
 * constructor, which every method reads and none changes.
 */
package com.intuit.identity.feature.sio.http.graphql

import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.sio.http.SIOService
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithAccessTokenRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithConsentRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithDigitalIdentityRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithIdentifiersRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithPasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithTimeBasedOneTimePasswordRequest
import com.intuit.identity.feature.sio.http.graphql.models.SignInWithVerifierTokenRequest
import com.intuit.identity.http.graphql.GraphQLService
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext

/**
 * The class keeps no per-call state, so one instance can serve concurrent coroutines as far as
 * this code is concerned; all variation between calls comes from the method arguments.
 */
internal class GraphQLSIOService(
    private val graphQLService: GraphQLService,
    private val clientId: String?
) : SIOService {
    /**
     * The caller picks the credential: useClientCredentials true sends Client authorization and
     * false sends User.
     */
    override suspend fun initializeVerifierWithCredential(
        input: InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialInput,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage?
    ): InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult {
        // The baggage header is set directly from toHeader(), so a null intuitBaggage passes a
        // null value to header().
        val response = graphQLService.request(
            InitializeVerifierWithCredentialRequest(
                input
            ),
            InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialVariables.serializer(),
            InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResponse.serializer()
        ).header(CLIENT_ID_HEADER, clientId)
            .header(INTUIT_BAGGAGE, intuitBaggage?.toHeader())
            .authorization(
                if (useClientCredentials) AuthorizationCredentialType.Client else AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .riskProfile(RiskProfilerCallingContext.SIO_INITIALIZE_VERIFIER_WITH_CREDENTIAL)
            .broadcastMetric("InitializeVerifierWithCredential")
            .execute()
        // The method returns only the operation's result field read from dataAssertNoErrors; the
        // rest of the response is not passed back.
        return response.dataAssertNoErrors.identityNativeInitializeVerifierWithCredential
    }

    /**
     * Unlike most methods here, this one has no credential flag and always authorizes as User.
     */
    override suspend fun signInWithAccessToken(
        input: SignInWithAccessTokenRequest.SignInWithAccessTokenInput,
        intuitBaggage: IntuitBaggage?
    ): SignInWithAccessTokenRequest.SignInWithAccessTokenResult {
        // Like initializeVerifierWithCredential, it uses GenerateFlowIdentifierIfRequired rather
        // than forcing a new flow identifier.
        val response = graphQLService.request(
            SignInWithAccessTokenRequest(
                input
            ),
            SignInWithAccessTokenRequest.SignInWithAccessTokenVariables.serializer(),
            SignInWithAccessTokenRequest.SignInWithAccessTokenResponse.serializer()
        ).header(CLIENT_ID_HEADER, clientId)
            .header(INTUIT_BAGGAGE, intuitBaggage?.toHeader())
            .authorization(AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .riskProfile(RiskProfilerCallingContext.SIO_ACCESS_TOKEN)
            .broadcastMetric("SignInWithAccessToken")
            .execute()
        return response.dataAssertNoErrors.identityNativeSignInWithAccessToken
    }

    /**
     * This always authorizes with Client credentials and asks for GenerateFlowIdentifier, so each
     * call is set up as the start of a flow.
     */
    override suspend fun signInWithDigitalIdentity(
        input: SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityInput,
        intuitBaggage: IntuitBaggage?
    ): SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResult {
        val response = graphQLService.request(
            SignInWithDigitalIdentityRequest(
                input
            ),
            SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityVariables.serializer(),
            SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResponse.serializer()
        ).header(CLIENT_ID_HEADER, clientId)
            .intuitBaggageHeader(intuitBaggage)
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifier)
            .riskProfile(RiskProfilerCallingContext.SIO_DIGITAL_IDENTITY)
            .broadcastMetric("SignInWithDigitalIdentity")
            .execute()
        return response.dataAssertNoErrors.identityNativeSignInWithDigitalIdentity
    }

    /**
     * Like signInWithDigitalIdentity, this always uses Client credentials and
     * GenerateFlowIdentifier; skipRemediations is the only option that changes the request.
     */
    override suspend fun signInWithIdentifiers(
        input: SignInWithIdentifiersRequest.SignInWithIdentifiersInput,
        intuitBaggage: IntuitBaggage?,
        skipRemediations: Boolean
    ): SignInWithIdentifiersRequest.SignInWithIdentifiersResult {
        // The builder is kept in a var and not executed inline, so that one builder call can be
        // added conditionally before execute.
        var call = graphQLService.request(
            SignInWithIdentifiersRequest(input),
            SignInWithIdentifiersRequest.SignInWithIdentifiersVariables.serializer(),
            SignInWithIdentifiersRequest.SignInWithIdentifiersResponse.serializer()
        ).header(CLIENT_ID_HEADER, clientId)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifier)
            .riskProfile(RiskProfilerCallingContext.SIO_IDENTIFIERS)
            .authorization(AuthorizationCredentialType.Client)
            .broadcastMetric("SignInWithIdentifiers")

        // The return value of skipRemediations() is assigned back to call, so whatever builder it
        // returns is the one executed. Calling it without the assignment could drop the setting.
        if (skipRemediations) {
            call = call.skipRemediations()
        }

        // Execution happens only after the optional step, so with skipRemediations true, that step
        // is already on the request when it is sent.
        val response = call.execute()
        return response.dataAssertNoErrors.identityNativeSignInWithIdentifiers
    }



    /**
     * Two flags shape the request separately: useClientCredentials picks Client or User
     * authorization, and isFlowStart picks the flow identifier policy.
     */
    override suspend fun signInWithPassword(
        input: SignInWithPasswordRequest.SignInWithPasswordInput,
        useClientCredentials: Boolean,
        isFlowStart: Boolean,
        intuitBaggage: IntuitBaggage?
    ): SignInWithPasswordRequest.SignInWithPasswordResult {
        val response = graphQLService.request(
            SignInWithPasswordRequest(
                input
            ),
            SignInWithPasswordRequest.SignInWithPasswordVariables.serializer(),
            SignInWithPasswordRequest.SignInWithPasswordResponse.serializer()
        ).header(CLIENT_ID_HEADER, clientId)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(
                if (isFlowStart) {
                    // With isFlowStart true, the password step is treated as the start of a flow
                    // and asks for a fresh identifier.
                    FlowIdentifierType.GenerateFlowIdentifier
                } else {
                    // With isFlowStart false, a later password step requires a flow identifier
                    // that already exists. For example, signInWithPassword(input, false, false,
                    // null) sends User authorization with FlowIdentifierRequired.
                    FlowIdentifierType.FlowIdentifierRequired
                }
            )
            .riskProfile(RiskProfilerCallingContext.SIO_PASSWORD)
            .authorization(if (useClientCredentials) AuthorizationCredentialType.Client else AuthorizationCredentialType.User)
            .broadcastMetric("SignInWithPassword")
            .execute()
        return response.dataAssertNoErrors.identityNativeSignInWithPassword
    }

    /**
     * This always uses FlowIdentifierRequired, so it is meant to follow an earlier step in the
     * same flow; only the credential type depends on useClientCredentials.
     */
    override suspend fun signInWithTimeBasedOneTimePassword(
        input: SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordInput,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage?
    ): SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResult {
        val response = graphQLService.request(
            SignInWithTimeBasedOneTimePasswordRequest(
                input
            ),
            SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordVariables.serializer(),
            SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResponse.serializer()
        )
            .header(CLIENT_ID_HEADER, clientId)
            .intuitBaggageHeader(intuitBaggage)
            .authorization(if (useClientCredentials) AuthorizationCredentialType.Client else AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .riskProfile(RiskProfilerCallingContext.SIO_TIME_BASED_ONE_TIME_PASSWORD)
            .broadcastMetric("SignInWithTimeBasedOneTimePassword")
            .execute()
        return response.dataAssertNoErrors.identityNativeSignInWithTimeBasedOneTimePassword
    }

    /**
     * The flow identifier policy is GenerateFlowIdentifierIfRequired here, so the call can either
     * continue a flow or begin one.
     */
    override suspend fun signInWithVerifierToken(
        input: SignInWithVerifierTokenRequest.SignInWithVerifierTokenInput,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage?
    ): SignInWithVerifierTokenRequest.SignInWithVerifierTokenResult {
        val response = graphQLService.request(
            SignInWithVerifierTokenRequest(
                input
            ),
            SignInWithVerifierTokenRequest.SignInWithVerifierTokenVariables.serializer(),
            SignInWithVerifierTokenRequest.SignInWithVerifierTokenResponse.serializer()
        )
            .header(CLIENT_ID_HEADER, clientId)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .authorization(if (useClientCredentials) AuthorizationCredentialType.Client else AuthorizationCredentialType.User)
            .riskProfile(RiskProfilerCallingContext.SIO_VERIFIER_TOKEN)
            .broadcastMetric("SignInWithVerifierToken")
            .execute()
        return response.dataAssertNoErrors.identityNativeSignInWithVerifierToken
    }

    /**
     * This operation's request type uses the shorter nested names Input, Variables, Response and
     * Result, but the call chain matches the others; it requires an existing flow identifier.
     */
    override suspend fun signInWithConsent(
        input: SignInWithConsentRequest.Input,
        useClientCredentials: Boolean,
        intuitBaggage: IntuitBaggage?
    ): SignInWithConsentRequest.Result {
        val response = graphQLService.request(
            SignInWithConsentRequest(
                input
            ),
            SignInWithConsentRequest.Variables.serializer(),
            SignInWithConsentRequest.Response.serializer()
        )
            .header(CLIENT_ID_HEADER, clientId)
            .intuitBaggageHeader(intuitBaggage)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .authorization(if (useClientCredentials) AuthorizationCredentialType.Client else AuthorizationCredentialType.User)
            .riskProfile(RiskProfilerCallingContext.SIO_WITH_CONSENT)
            .broadcastMetric("SignInWithConsent")
            .execute()
        // The response field here is named result, not identityNative-prefixed like the other
        // operations, so renaming it in the response model means changing this line too.
        return response.dataAssertNoErrors.result
    }

    /**
     * The header names are public constants, so other code can refer to the same keys.
     */
    companion object {
        /**
         * This is the key for the client id header that every request in this class sets from the
         * constructor's clientId.
         */
        const val CLIENT_ID_HEADER = "intuit_clientid"
        /**
         * This is the key used when baggage is set directly from toHeader() in
         * initializeVerifierWithCredential and signInWithAccessToken.
         */
        const val INTUIT_BAGGAGE = "intuit_baggage"
    }
}
