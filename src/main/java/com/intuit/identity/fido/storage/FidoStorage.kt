package com.intuit.identity.fido.storage

/**
 * An interface for a persistent FIDO storage agent.
 */
interface FidoStorage {
    /**
     * Reads the current FIDO registration state.
     */
    suspend fun read(): FidoData

    /**
     * Runs the provided [block] to update the current FIDO registration state.
     * @param block A lambda which allows for modifying the registration state
     */
    suspend fun write(
        block: (MutableFidoData) -> Unit
    )
}
