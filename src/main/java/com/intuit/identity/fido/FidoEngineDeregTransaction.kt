/*
 * Engine side of server deregistration: init's message goes to FidoServiceDeregTransaction.init,
 * whose ServiceInitMessage reply is passed to complete.
 */
package com.intuit.identity.fido

/**
 * A Fido Engine deregistration transaction.
 */
interface FidoEngineDeregTransaction {
    suspend fun init(): FidoEngineResponse<EngineInitMessage>
    suspend fun complete(message: ServiceInitMessage): FidoEngineResponse<EngineFinalizeUnit>
    suspend fun finalize()
}
