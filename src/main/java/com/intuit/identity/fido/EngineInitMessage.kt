package com.intuit.identity.fido

/**
 * A Fido Engine init message.
 */
@JvmInline
value class EngineInitMessage(val value: String): FidoResponseMessage
