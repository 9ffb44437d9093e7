package com.intuit.identity.feature.federation.http

import android.util.Base64
import kotlinx.serialization.json.Json

/**
 * The claims of a JSON web token's payload that the SDK reads. The signature is not checked.
 */
internal class JSONWebToken(token: String) {

    private val payload: JwtPayload = Json { ignoreUnknownKeys = true }.decodeFromString(
        JwtPayload.serializer(),
        String(Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
    )

    val userIdPseudonym: String? get() = payload.userIdPseudonym

    val username: String? get() = payload.username
}
