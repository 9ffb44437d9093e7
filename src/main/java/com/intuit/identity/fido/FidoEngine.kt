package com.intuit.identity.fido

/**
 * A Fido Engine that can create transactions.
 */
interface FidoEngine {
    /**
     * Creates a registration transaction.
     */
    fun createRegTransaction(
        passkeyUserName: String?,
        passkeyUserDisplayName: String?,
    ): FidoEngineRegAuthTransaction

    /**
     * Creates an authentication transaction.
     * @param preferImmediatelyAvailableCredentials passing true prefers credentials that are immediately available.
     */
    fun createAuthTransaction(
        preferImmediatelyAvailableCredentials: Boolean = false
    ): FidoEngineRegAuthTransaction

    /**
     * Creates a server deregistration transaction.
     */
    fun createDeregTransaction(): FidoEngineDeregTransaction

    /**
     * Creates a local deregistration transaction.
     */
    fun createLocalDeregTransaction(): FidoEngineLocalDeregTransaction
}
