/*
 * Models a FIDO credential listing response for kotlinx.serialization: a protocol family plus
 * registrations, each pairing one device and app with its authenticators.
 */
package com.intuit.identity.feature.fido.http

import kotlinx.serialization.Serializable

@Serializable
data class ListFidoCredentialsResponse(
    val protocolFamily: FidoCredentialProtocolFamily,
    val registrations: List<Registration>
) {

    @Serializable
    data class Registration(
        val device: Device,
        val app: App,
        val authenticators: List<Authenticator>
    )

    /**
     * Only id is required when decoding; absent optional fields default to null.
     */
    @Serializable
    data class Device(
        val id: String,
        val info: String? = null,
        val deviceType: String? = null,
        val manufacturer: String? = null,
        val model: String? = null
    )

    @Serializable
    data class App(
        val name: String? = null
    )

    /**
     * Fields without a default must be present in the input, or decoding throws a
     * SerializationException.
     */
    @Serializable
    data class Authenticator(
        val createdTimeStamp: Long,
        val handle: String,
        val status: Int,
        val publicKey: String? = null,
        val aaguid: String? = null,
        val credentialId: String? = null,
        val authenticatorName: String? = null,
        val authCount: Int,
        val lastUsedTimeStamp: Long
    )
}
