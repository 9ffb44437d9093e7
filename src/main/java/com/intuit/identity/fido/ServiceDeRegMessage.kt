/*
 * Typed wrapper for the service's deregistration response string, used as a FidoResponseMessage.
 */
package com.intuit.identity.fido

@JvmInline
value class ServiceDeRegMessage(val value: String) : FidoResponseMessage
