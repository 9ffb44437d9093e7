/*
 * Serializable request holding one credential protocol family, encoded by that constant's serial
 * name.
 */
package com.intuit.identity.feature.fido.http

import kotlinx.serialization.Serializable

@Serializable
data class ListFidoCredentialsRequest(
    val protocolFamily: FidoCredentialProtocolFamily )
