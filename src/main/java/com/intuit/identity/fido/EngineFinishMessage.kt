package com.intuit.identity.fido

/**
 * A Fido Engine finish message.
 */
@JvmInline
value class EngineFinishMessage(val value: String): FidoResponseMessage
