/*
 * Clears the engine's local registrations without calling any service, and finalize delegates to
 * the engine.
 */
package com.intuit.identity.fido.nnl

import com.intuit.identity.fido.FidoEngineLocalDeregTransaction

/**
 * An implementation of [FidoEngineLocalDeregTransaction] for Nok Nok
 */
class NNLFidoEngineLocalDeregTransaction(private val engine: NNLFidoEngine) : FidoEngineLocalDeregTransaction {
    override suspend fun dereg() {
        engine.clearLocalRegistrations()
    }

    override suspend fun finalize() = engine.finalize()
}
