package com.intuit.identity.fido

/**
 * A FIDO server deregistration service transaction.
 */
interface FidoServiceDeregTransaction {
    /**
     * Single round trip; its reply is what FidoEngineDeregTransaction.complete takes.
     */
    suspend fun init(message: EngineInitMessage): ServiceInitMessage
}
