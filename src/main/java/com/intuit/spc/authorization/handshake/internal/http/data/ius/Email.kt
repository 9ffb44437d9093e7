package com.intuit.spc.authorization.handshake.internal.http.data.ius

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A [User]'s email; the value is the address.
 */
@Serializable
data class Email(
    @SerialName("address") val value: String? = null,
    val primary: Boolean? = null
) {
    val address: String? get() = value
}
