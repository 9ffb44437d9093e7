package com.intuit.identity.fido.nnl

import com.intuit.identity.IdentityClient
import com.intuit.identity.fido.FidoService
import com.intuit.identity.fido.FidoServiceDeregTransaction
import com.intuit.identity.fido.FidoServiceLocalDeregTransaction
import com.intuit.identity.fido.FidoServiceRegAuthTransaction
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput

/**
 * Implementation of the [FidoService] interface for the SIO client
 * that defers to [IntuitNNLFidoServiceRegTransaction] and [IntuitNNLFidoServiceDeregTransaction]
 * for the registration and deregistration transactions respectively. This service
 * delegates operations to specialized transaction classes for each flow.
 *
 * @property identityClient Reference to the [IdentityClient] instance.
 * @property clientId The client ID for the application.
 * @property optionId Optional identifier for the authentication option.
 * @property useClientCredentials Flag indicating if client credentials should be used for authentication.
 *
 * @see [FidoService] for the interface documentation.
 * @see [IntuitNNLFidoServiceRegTransaction] for the registration implementation details.
 * @see [IntuitNNLFidoServiceDeregTransaction] for the deregistration implementation details.
 */
internal class IntuitNNLSIOFidoService(
    private val identityClient: IdentityClient,
    private val clientId: String,
    private val optionId: String?,
    private val useClientCredentials: Boolean
) : FidoService<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> {

    /**
     * Only auth transactions get clientId, optionId and useClientCredentials. The policy is
     * resolved once here from the input's authenticator type, whereas the registration transaction
     * resolves it again on each call.
     */
    override suspend fun createAuthTransaction(input: IntuitFidoAuthInput): FidoServiceRegAuthTransaction {
        return IntuitNNLSIOFidoServiceAuthTransaction(
            identityClient,
            clientId,
            input,
            optionId,
            input.authenticatorType.nnlPolicy,
            useClientCredentials
        )
    }

    /**
     * Every call builds a new transaction, and instances share nothing but identityClient.
     */
    override suspend fun createRegTransaction(input: IntuitFidoRegInput): FidoServiceRegAuthTransaction {
        return IntuitNNLFidoServiceRegTransaction(identityClient, input)
    }

    override suspend fun createDeregTransaction(input: IntuitFidoDeregInput): FidoServiceDeregTransaction {
        return IntuitNNLFidoServiceDeregTransaction(identityClient, input)
    }

    /**
     * Takes no input; the local transaction is built from identityClient alone.
     */
    override suspend fun createLocalDeregTransaction(): FidoServiceLocalDeregTransaction {
        return IntuitNNLFidoServiceLocalDeregTransaction(identityClient)
    }
}
