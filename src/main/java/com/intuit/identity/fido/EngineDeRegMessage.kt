package com.intuit.identity.fido

/**
 * A Fido Engine dereg message.
 */
@JvmInline
value class EngineDeRegMessage(val value: String): FidoResponseMessage
