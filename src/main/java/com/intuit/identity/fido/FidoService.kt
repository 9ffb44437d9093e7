package com.intuit.identity.fido

/**
 * A FIDO registration or authentication service.
 */
interface FidoService<TAuthInput: Any, TRegInput: Any, TDeregInput: Any> {
    /**
     * Creates a registration transaction.
     */
    suspend fun createRegTransaction(input: TRegInput): FidoServiceRegAuthTransaction

    /**
     * Creates an authentication transaction.
     */
    suspend fun createAuthTransaction(input: TAuthInput): FidoServiceRegAuthTransaction

    /**
     * Creates a server deregistration transaction.
     */
    suspend fun createDeregTransaction(input: TDeregInput): FidoServiceDeregTransaction

    /**
     * Creates a local deregistration transaction.
     */
    suspend fun createLocalDeregTransaction(): FidoServiceLocalDeregTransaction
}
