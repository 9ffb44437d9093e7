/*
 * Serializable result of finishing a registration: a registration handle and a message.
 */
package com.intuit.identity.feature.fido

import kotlinx.serialization.Serializable

@Serializable
data class FidoRegFinishResponse(val registrationHandle: String, val message: String)
