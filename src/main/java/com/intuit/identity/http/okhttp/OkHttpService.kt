package com.intuit.identity.http.okhttp

import android.content.Context
import com.intuit.identity.error.ErrorHandler
import java.net.URI
import kotlinx.serialization.KSerializer
import kotlinx.serialization.StringFormat
import kotlinx.serialization.serializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Wraps one OkHttp client and base URL. Each call returns an OkHttpCall that carries the built
 * request, the same string format and the error handler.
 */
class OkHttpService(
    private val context: Context,
    private val okHttpClient: OkHttpClient,
    val serverUrl: String,
    private val stringFormat: StringFormat,
    private val errorHandler: ErrorHandler
) {
    /** Performs POST request to default [serverUrl]. */
    inline fun <reified TRequest> post(body: TRequest) =
        post(body, serializer<TRequest>())

    /** Performs POST request to [endpoint] on default [serverUrl]. */
    inline fun <reified TRequest> post(endpoint: String, body: TRequest) =
        post(endpoint, body, serializer<TRequest>())

    /** Performs POST request to default [serverUrl]. */
    fun <TRequest> post(body: TRequest, requestSerializer: KSerializer<TRequest>) =
        post(path = "", body, requestSerializer)

    /** Performs POST request to [endpoint] on default [serverUrl]. */
    fun <TRequest> post(path: String, body: TRequest, requestSerializer: KSerializer<TRequest>) =
        request(path) { this.post(stringFormat.encodeToString(requestSerializer, body).toRequestBody("application/json".toMediaType())) }

    /** Performs GET request to [endpoint] on default [serverUrl]. */
    fun get(endpoint: String) =
        request(endpoint) { get() }

    private fun request(endpoint: String, configuration: Request.Builder.() -> Request.Builder) =
        OkHttpCall(
            context,
            okHttpClient,
            Request.Builder()
                // The JDK resolves an empty reference to the base's folder, not to the base itself.
                .url((if (endpoint.isEmpty()) URI.create(serverUrl) else URI.create(serverUrl).resolve(endpoint)).toURL())
                .configuration(),
            stringFormat,
            errorHandler
        )
}
