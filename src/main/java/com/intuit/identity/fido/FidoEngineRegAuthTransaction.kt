/*
 * Engine side of registration or authentication: each engine step's message goes to the matching
 * FidoServiceRegAuthTransaction step, whose reply is passed to the next engine step.
 */
package com.intuit.identity.fido

/**
 * A Fido engine registration or authentication transaction.
 */
interface FidoEngineRegAuthTransaction {
    suspend fun init(): FidoEngineResponse<EngineInitMessage>
    suspend fun finish(message: ServiceInitMessage): FidoEngineResponse<EngineFinishMessage>
    suspend fun complete(message: ServiceFinishMessage): FidoEngineResponse<EngineFinalizeUnit>
    suspend fun finalize()
}
