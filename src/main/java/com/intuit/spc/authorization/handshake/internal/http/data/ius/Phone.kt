package com.intuit.spc.authorization.handshake.internal.http.data.ius

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One phone of a [User]; type is e.g. "RECOVERY", the value is the number.
 */
@Serializable
data class Phone(
    @SerialName("phoneNumber") val value: String? = null,
    val type: String? = null,
    val primary: Boolean? = null
) {
    val phoneNumber: String? get() = value
}
