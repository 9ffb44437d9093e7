/*
 * Builds an OkHttp response locally, without any network exchange, tied to the given request and
 * carrying a fixed message and a plain-text body.
 */
@file:JvmName("AuthorizationAbortResponseKt")

package com.intuit.workforcecommons.network

import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * This code has four digits, so it cannot match any standard three-digit HTTP status.
 */
@Suppress("MagicNumber")
const val AUTHORIZATION_ABORTED_STATUS_CODE = 4348

fun authorizationAbortedResponse(request: Request): Response {
    return Response.Builder()
        .code(AUTHORIZATION_ABORTED_STATUS_CODE)
        .protocol(Protocol.HTTP_2)
        .message("Failed authentication check")
        .body("Request was aborted as we failed to get an auth token".toResponseBody())
        .request(request)
        .build()
}
