/*
 * Drives a deregistration through the engine in three calls. init starts a DELETE_REG operation
 * and wraps its output as an EngineInitMessage. complete has the engine process the service's
 * reply and maps the result to EngineFinalizeUnit. finalize delegates to the engine.
 */
package com.intuit.identity.fido.nnl

import com.intuit.identity.fido.EngineFinalizeUnit
import com.intuit.identity.fido.EngineInitMessage
import com.intuit.identity.fido.FidoEngineDeregTransaction
import com.intuit.identity.fido.ServiceInitMessage
import com.dorrotro.android.client.appsdk.AppSDK2

/**
 * An implementation of [FidoEngineDeregTransaction] for Nok Nok
 */
class NNLFidoEngineDeregTransaction(private val engine: NNLFidoEngine) : FidoEngineDeregTransaction {
    override suspend fun init() = NNLFidoEngine.FidoEngineResponse(engine.initOperation(AppSDK2.Operation.DELETE_REG), ::EngineInitMessage)

    override suspend fun complete(message: ServiceInitMessage) = NNLFidoEngine.FidoEngineResponse(engine.process(message.value)) { EngineFinalizeUnit }

    override suspend fun finalize() = engine.finalize()
}
