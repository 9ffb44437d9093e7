package com.intuit.identity.fido

/**
 * A response message from a [FidoEngine].
 */
sealed interface FidoResponseMessage
