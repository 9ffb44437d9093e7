/*
 * Builds a FidoClient that pairs an NNL-based FIDO engine with an Intuit-backed service. The
 * provider function picks a protocol from the requested authenticator type and hands off to the
 * builder, which wires the engine, the service and one logger together.
 */
package com.intuit.identity.fido.nnl

import android.app.Activity
import com.intuit.identity.IdentityClient
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoClient
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.ProtocolType
import com.intuit.identity.logging.Logger
import com.intuit.identity.telemetry.logging.IntuitIdentityLogger

fun createIntuitNNLFidoClientProvider(identityClient: IdentityClient):
        suspend (activity: Activity, authenticatorType: FidoAuthenticatorType) -> FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> {
    return { activity, authenticatorType ->
        val protocolType = when (authenticatorType) {
            // Biometric and screen-lock both map to UAF, and only passkeys use the Passkeys
            // protocol; because this when is an expression over the enum, any new authenticator
            // type must be given a branch here.
            FidoAuthenticatorType.BIOMETRIC,
            FidoAuthenticatorType.SCREEN_LOCK -> ProtocolType.UAF

            FidoAuthenticatorType.PASSKEY -> ProtocolType.Passkeys
        }
        createIntuitNNLFidoClient(activity, identityClient, protocolType)
    }
}

@Suppress("UNUSED")
suspend fun createIntuitNNLFidoClient(
    activity: Activity,
    identityClient: IdentityClient,
    protocolType: ProtocolType,
    logger: Logger = IntuitIdentityLogger
): FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> {
    val fidoEngine = NNLFidoEngine(activity, protocolType, logger)
    // The client id is read from the OAuth client once, when the client is built, and the service
    // keeps that value for all its transactions.
    val fidoService = IntuitNNLFidoService(
        identityClient,
        identityClient.oAuthClient.getClientIdAndSecret().clientId
    )

    // The same logger is given to both the engine and the client.
    return FidoClient(fidoEngine, fidoService, logger)
}
