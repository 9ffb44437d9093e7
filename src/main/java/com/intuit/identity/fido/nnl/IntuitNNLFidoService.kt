/*
 * Implements the service side of FIDO flows by returning one new transaction object per request,
 * built from the shared IdentityClient and the caller's input. The service keeps only these two
 * constructor values and no per-request state, so calls do not depend on each other's order.
 */
package com.intuit.identity.fido.nnl

import com.intuit.identity.IdentityClient
import com.intuit.identity.fido.FidoService
import com.intuit.identity.fido.FidoServiceDeregTransaction
import com.intuit.identity.fido.FidoServiceLocalDeregTransaction
import com.intuit.identity.fido.FidoServiceRegAuthTransaction
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput

class IntuitNNLFidoService(
    private val identityClient: IdentityClient,
    private val clientId: String
) : FidoService<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> {

    /**
     * Authentication is the only transaction that also receives the client id.
     */
    override suspend fun createAuthTransaction(
        input: IntuitFidoAuthInput
    ): FidoServiceRegAuthTransaction {
        return IntuitNNLFidoServiceAuthTransaction(
            identityClient,
            clientId,
            input
        )
    }

    override suspend fun createRegTransaction(
        input: IntuitFidoRegInput
    ): FidoServiceRegAuthTransaction {
        return IntuitNNLFidoServiceRegTransaction(
            identityClient,
            input
        )
    }

    /**
     * Server deregistration uses the caller's input, unlike local deregistration below.
     */
    override suspend fun createDeregTransaction(
        input: IntuitFidoDeregInput
    ): FidoServiceDeregTransaction {
        return IntuitNNLFidoServiceDeregTransaction(
            identityClient,
            input
        )
    }

    /**
     * Local deregistration takes no input, so its transaction is built from the IdentityClient
     * alone.
     */
    override suspend fun createLocalDeregTransaction(): FidoServiceLocalDeregTransaction {
        return IntuitNNLFidoServiceLocalDeregTransaction(
            identityClient
        )
    }
}
