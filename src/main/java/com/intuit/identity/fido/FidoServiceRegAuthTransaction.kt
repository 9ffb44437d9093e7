package com.intuit.identity.fido

/**
 * A FIDO registration or authentication service transaction.
 */
interface FidoServiceRegAuthTransaction {
    /**
     * Replies feed the engine: init's goes to finish, finish's to complete.
     */
    suspend fun init(message: EngineInitMessage): ServiceInitMessage
    suspend fun finish(message: EngineFinishMessage): ServiceFinishMessage
}
