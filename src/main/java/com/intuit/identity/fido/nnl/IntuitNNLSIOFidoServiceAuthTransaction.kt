/*
 * Runs the service side of a FIDO2 authentication in two steps. init sends the engine's opening
 * message, together with the app intent, the risk-profile session id, the device identifier and
 * the passkey policy, to initializeVerifierWithCredential and returns the service's reply. finish
 * sends the engine's final message to authFinish. init must run first, because finish forwards the
 * verifierSessionId that init stores. finish also leaves the returned code or token on
 * identityClient.verifierToken.
 */
package com.intuit.identity.fido.nnl

import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.SecurityCategory
import com.intuit.identity.feature.sio.http.graphql.models.InitializeVerifierWithCredentialRequest
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.fido.EngineFinishMessage
import com.intuit.identity.fido.EngineInitMessage
import com.intuit.identity.fido.FidoServiceRegAuthTransaction
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.ServiceFinishMessage
import com.intuit.identity.fido.ServiceInitMessage
import com.intuit.spc.authorization.handshake.internal.http.RiskProfilerCallingContext

/**
 * A [FidoServiceRegAuthTransaction] implementation for use against SIO APIs
 */
class IntuitNNLSIOFidoServiceAuthTransaction(
    private val identityClient: IdentityClient,
    private val clientId: String,
    private val input: IntuitFidoAuthInput,
    private val optionId: String?,
    private val policyName: String,
    private val useClientCredentials: Boolean
) : FidoServiceRegAuthTransaction {
    /**
     * Set only after a successful init and null before that. finish passes it to authFinish as-is,
     * so calling finish first sends a null session id.
     */
    private var verifierSessionId: String? = null

    override suspend fun init(message: EngineInitMessage): ServiceInitMessage {
        val scopes = identityClient.authorizationClient.scopes
        val fidoFeature = identityClient.sioFeature
        // When no intended security category is configured, the intent falls back to Orange's
        // text. The risk-profile session id is taken from getCachedOrDoProfile for the
        // SIO_INITIALIZE_VERIFIER_WITH_CREDENTIAL context.
        val googleEnrollmentInitInput = InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialInput(
            Intent(
                appGroup = identityClient.configuration.resolvedIntuitAppGroup.text,
                assetAlias = identityClient.configuration.assetAlias.value,
                securityCategory = identityClient.configuration.intendedSecurityCategory?.text ?: SecurityCategory.Orange.text,
                scopes = scopes,
                redirectUri = identityClient.authorizationClient.configurationUtilInternal.redirectUrl
            ),
            InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialAuthenticationProtocol.FIDO2,
            optionId,
            identityClient.authorizationClient.riskProfiler.getCachedOrDoProfile(RiskProfilerCallingContext.SIO_INITIALIZE_VERIFIER_WITH_CREDENTIAL).sessionId,
            identityClient.deviceIdentifier.get(),
            passkey = InitializeVerifierWithCredentialRequest.PasskeyInput(
                policyName = policyName,
                message = message.value
            )
        )
        val initRegResult = fidoFeature.initializeVerifierWithCredential(googleEnrollmentInitInput, useClientCredentials)
        // Any result other than the FIDO2 success variant throws, which leaves verifierSessionId
        // unchanged.
        if (initRegResult !is InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResult.InitializeFido2WithCredentialSuccess) throw IntuitIdentityException(message = "Something went wrong")
        verifierSessionId = initRegResult.verifierSessionId

        return ServiceInitMessage(initRegResult.message)
    }

    override suspend fun finish(message: EngineFinishMessage): ServiceFinishMessage {
        val fidoFeature = identityClient.fidoFeature
        // This step calls fidoFeature, while init called sioFeature. The !! on userPseudonymId
        // throws NullPointerException before any request is sent if the input has no pseudonym.
        val authFinishResponse = fidoFeature.authFinish(
            clientId = clientId,
            message = message.value,
            userIdPseudonym = input.userPseudonymId!!,
            policy = input.authenticatorType.nnlPolicy,
            verifierSessionId = verifierSessionId
        )
        // Stored on the shared client as a side effect, before the reply is returned.
        identityClient.verifierToken = authFinishResponse.codeOrToken
        return ServiceFinishMessage(authFinishResponse.message)
    }
}
