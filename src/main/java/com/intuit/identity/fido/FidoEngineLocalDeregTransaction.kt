package com.intuit.identity.fido

/**
 * A Fido Engine local deregistration transaction.
 */
interface FidoEngineLocalDeregTransaction {
    /**
     * Local only: no service messages are exchanged, unlike the server dereg flow.
     */
    suspend fun dereg()
    suspend fun finalize()
}
