/*
 * Typed wrapper for the service's init response string, used as a FidoResponseMessage.
 */
package com.intuit.identity.fido

@JvmInline
value class ServiceInitMessage(val value: String) : FidoResponseMessage
