package com.brivador.android.modules.network

/**
 * The name appears in failure logs, as in "GET request to … failed".
 */
internal enum class HttpMethod {
    GET,
    PUT,
    POST,
    DELETE,
}
