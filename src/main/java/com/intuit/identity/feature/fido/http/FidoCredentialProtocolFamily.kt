/*
 * Credential families that can be listed; PASSKEY serializes as "web" and the others as lowercase
 * names.
 */
package com.intuit.identity.feature.fido.http

import kotlinx.serialization.SerialName

enum class FidoCredentialProtocolFamily {
    @SerialName("uaf")
    UAF,
    @SerialName("web")
    PASSKEY,
    @SerialName("all")
    ALL
}
