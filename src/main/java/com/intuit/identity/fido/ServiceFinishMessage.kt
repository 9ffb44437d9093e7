/*
 * Typed wrapper for the service's finish response string, used as a FidoResponseMessage.
 */
package com.intuit.identity.fido

@JvmInline
value class ServiceFinishMessage(val value: String) : FidoResponseMessage
