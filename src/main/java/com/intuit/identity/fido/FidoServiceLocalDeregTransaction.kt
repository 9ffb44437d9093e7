package com.intuit.identity.fido

/**
 * A FIDO local deregistration service transaction.
 */
interface FidoServiceLocalDeregTransaction {
    /**
     * Takes and returns no messages, unlike the server dereg transaction.
     */
    suspend fun dereg()
}
