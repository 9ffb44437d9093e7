package com.intuit.spc.authorization.handshake.internal.http.data.ius

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One full-name entry of a [User]; written with first/last, read as firstName/lastName.
 */
@Serializable
data class FullName(
    @SerialName("firstName") val first: String? = null,
    @SerialName("lastName") val last: String? = null
) {
    val firstName: String? get() = first
    val lastName: String? get() = last
}
