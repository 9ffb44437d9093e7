/*
 * Implements FidoService by sending each FIDO registration, deregistration, authentication and
 * credential-listing step as a POST through the shared OkHttpService. Every method builds a
 * request from one of the nested serializable classes. It then chains authorization, metric and
 * risk-profile settings onto the call and executes it against a typed success body or
 * FidoServiceErrorResponse. Registration, deregistration and listing authorize with the User
 * credential type; authInit and authFinish use the Client type. Most methods return only the
 * server's opaque message string, except regFinish, authFinish and listFidoCredentials, which map
 * or return richer response bodies.
 */
package com.intuit.identity.feature.fido.http.okhttp

import com.intuit.identity.feature.fido.FidoAuthFinishResponse
import com.intuit.identity.feature.fido.FidoRegFinishResponse
import com.intuit.identity.feature.fido.http.FidoCredentialProtocolFamily
import com.intuit.identity.feature.fido.http.FidoService
import com.intuit.identity.feature.fido.http.ListFidoCredentialsRequest
import com.intuit.identity.feature.fido.http.ListFidoCredentialsResponse
import com.intuit.identity.http.interceptors.authorization.AuthorizationCredentialType
import com.intuit.identity.http.interceptors.flowidentifier.FlowIdentifierType
import com.intuit.identity.http.okhttp.OkHttpService
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import kotlinx.serialization.Serializable

/**
 * Holds no state besides httpService, so each call is independent and any ordering between steps
 * is left to the caller and the server.
 */
internal class OkHttpFidoService(private val httpService: OkHttpService) : FidoService {

    @Serializable
    internal data class InitializeAddFidoCredentialRequest(
        val policyName: String,
        val message: String
    )

    @Serializable
    internal data class InitializeAddFidoCredentialResponse(
        val protocol: String,
        val expiresInSecs: Long,
        val message: String
    )

    @Serializable
    internal data class FinishAddFidoCredentialRequest(
        val policyName: String,
        val message: String
    )

    @Serializable
    internal data class FinishAddFidoCredentialResponse(
        val protocol: String,
        val authenticatorHandle: String,
        val message: String
    )

    /**
     * dereg sets only authenticatorHandle and message, so protocolFamily keeps its "all" default
     * whenever this class is built from dereg.
     */
    @Serializable
    internal data class DeleteFidoCredentialRequest(
        val authenticatorHandle: String? = null,
        val protocolFamily: String? = "all",
        val message: String
    )

    @Serializable
    internal data class DeleteFidoCredentialResponse(
        val protocol: String,
        val message: String
    )

    @Serializable
    internal data class InitializeAuthenticateFidoRequest(
        val username: String?,
        val policyName: String,
        val message: String
    )

    @Serializable
    internal data class InitializeAuthenticateFidoResponse(
        val protocol: String,
        val expiresInSecs: Long,
        val message: String
    )

    /**
     * verifierSessionId is nullable and forwarded unchanged from authFinish's argument.
     */
    @Serializable
    internal data class VerifyAuthenticateFidoRequest(
        val username: String?,
        val policyName: String,
        val message: String,
        val verifierSessionId: String?
    )

    @Serializable
    internal data class VerifyAuthenticateFidoResponse(
        val protocol: String,
        val username: String,
        val message: String,
        val verifierToken: String
    )

    @Suppress("TooGenericExceptionThrown")
    override suspend fun regInit(
        policy: String,
        message: String
    ): String {
        // Only the response's message is returned; protocol and expiresInSecs are parsed but
        // discarded, so callers cannot see the server's expiry for this registration challenge.
        return httpService.post("v1/credentials/initialize/add-fido-credential", InitializeAddFidoCredentialRequest(
            policy,
            message
            ))
            .authorization(AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .broadcastMetric("FidoRegInit")
            .riskProfile(RiskProfilerCallingContext.FIDO_REG_INIT)
            .execute<InitializeAddFidoCredentialResponse, FidoServiceErrorResponse>()
            .body
            .message
    }

    @Suppress("TooGenericExceptionThrown")
    override suspend fun regFinish(
        policy: String,
        message: String
    ): FidoRegFinishResponse {
        // Unlike regInit, this call uses FlowIdentifierRequired rather than
        // GenerateFlowIdentifierIfRequired, so it is not set up to start a flow of its own.
        return httpService.post("v1/credentials/finish/add-fido-credential", FinishAddFidoCredentialRequest(
            policy,
            message
            ))
            .authorization(AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.FlowIdentifierRequired)
            .broadcastMetric("FidoRegFinish")
            .riskProfile(RiskProfilerCallingContext.FIDO_REG_FINISH)
            .execute<FinishAddFidoCredentialResponse, FidoServiceErrorResponse>()
            .body
            .let {
                // The server's authenticatorHandle becomes registrationHandle, the value dereg
                // later sends back as authenticatorHandle.
                FidoRegFinishResponse(registrationHandle = it.authenticatorHandle, message = it.message)
            }
    }

    @Suppress("TooGenericExceptionThrown")
    override suspend fun dereg(
        registrationHandle: String,
        message: String
    ): String {
        // Named arguments are used so that protocolFamily is skipped and keeps its default, and
        // authenticatorHandle is always non-null here.
        return httpService.post("v1/credentials/delete-fido-credential", DeleteFidoCredentialRequest(
            authenticatorHandle = registrationHandle,
            message = message
        ))
            .authorization(AuthorizationCredentialType.User)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .broadcastMetric("FidoDereg")
            .riskProfile(RiskProfilerCallingContext.FIDO_DEREG)
            .execute<DeleteFidoCredentialResponse, FidoServiceErrorResponse>()
            .body
            .message
    }

    @Suppress("TooGenericExceptionThrown")
    override suspend fun authInit(userIdPseudonym: String, clientId: String, policy: String, message: String): String {
        // userIdPseudonym is sent in the username field, and authorization uses the Client
        // credential type rather than a user token.
        return httpService.post("v1/verifier/initialize/authenticate-fido", InitializeAuthenticateFidoRequest(
                userIdPseudonym,
                policy,
                message
            ))
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .broadcastMetric("FidoAuthInit")
            .riskProfile(RiskProfilerCallingContext.FIDO_AUTH_INIT)
            .execute<InitializeAuthenticateFidoResponse, FidoServiceErrorResponse>()
            .body
            .message
    }

    @Suppress("TooGenericExceptionThrown")
    override suspend fun authFinish(userIdPseudonym: String, clientId: String, policy: String, message: String,
                                    verifierSessionId: String?): FidoAuthFinishResponse {
        // The request must deserialize to VerifyAuthenticateFidoResponse, whose username and
        // verifierToken are non-nullable, or the call fails.
        return httpService.post("v1/verifier/verify/authenticate-fido", VerifyAuthenticateFidoRequest(
                userIdPseudonym,
                policy,
                message,
                verifierSessionId
            ))
            .authorization(AuthorizationCredentialType.Client)
            .flowIdentifier(FlowIdentifierType.GenerateFlowIdentifierIfRequired)
            .broadcastMetric("FidoAuthFinish")
            .riskProfile(RiskProfilerCallingContext.FIDO_AUTH_VERIFY)
            .fidoTest()
            .execute<VerifyAuthenticateFidoResponse, FidoServiceErrorResponse>()
            .body
            .let {
                // verifierToken is exposed as codeOrToken, and isUsernameAutogenerated is set to
                // null because this response carries no such field.
                FidoAuthFinishResponse(codeOrToken = it.verifierToken, message = it.message, username = it.username, isUsernameAutogenerated = null)
            }
    }

    /**
     * This is the only call here that sets no flowIdentifier, and it passes a response function to
     * broadcastMetric instead of a bare metric name.
     */
    override suspend fun listFidoCredentials(protocolFamily: FidoCredentialProtocolFamily): ListFidoCredentialsResponse {
        try {
            val response = httpService
                .post("v1/credentials/list-fido-credentials", ListFidoCredentialsRequest(protocolFamily))
                .authorization(AuthorizationCredentialType.User)
                .broadcastMetric("ListFidoCredentials", ::listFidoCredentialsResponseFunction)
                .riskProfile(RiskProfilerCallingContext.LIST_FIDO_CREDENTIALS)
                .execute<ListFidoCredentialsResponse, FidoServiceErrorResponse>()
            // On success the server's body is returned as is, including its own protocolFamily
            // value.
            return response.body
        } catch (e: IUSServiceException) {
            if (e.errorType == IdentityServerException.IdentityServerErrorType.REGISTRATION_NOT_FOUND) {
                // No registration found: report an empty credential list; any other error is rethrown.
                return ListFidoCredentialsResponse(protocolFamily, registrations = emptyList())
            } else {
                // Every other IUSServiceException error type propagates to the caller unchanged;
                // exceptions of other types are never caught here.
                throw e
            }
        }
    }

}
