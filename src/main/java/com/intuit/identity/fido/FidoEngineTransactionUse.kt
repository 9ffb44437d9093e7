package com.intuit.identity.fido

/**
 * Runs [block] on the transaction and finalizes the transaction afterwards, also when [block] throws.
 */
internal suspend inline fun <R> FidoEngineRegAuthTransaction.use(block: (FidoEngineRegAuthTransaction) -> R): R =
    try {
        block(this)
    } finally {
        finalize()
    }

internal suspend inline fun <R> FidoEngineDeregTransaction.use(block: (FidoEngineDeregTransaction) -> R): R =
    try {
        block(this)
    } finally {
        finalize()
    }

internal suspend inline fun <R> FidoEngineLocalDeregTransaction.use(block: (FidoEngineLocalDeregTransaction) -> R): R =
    try {
        block(this)
    } finally {
        finalize()
    }
