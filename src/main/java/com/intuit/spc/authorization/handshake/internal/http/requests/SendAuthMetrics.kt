/*
 * Sends a batch of auth metrics events to the remote logging service. It gets a proxy access token
 * first: it reuses a valid stored one, or it requests a new one with client credentials and stores
 * it. It then serializes the events to JSON with Gson, gzips them and posts them with a Bearer
 * header, suspending until the call completes.
 */
package com.intuit.spc.authorization.handshake.internal.http.requests

import com.google.gson.Gson
import com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent.AuthMetricsEvent
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun HttpClient.sendAuthMetrics(
        events: List<AuthMetricsEvent>
) {
    val token = if (authProvider.hasValidProxyAccessToken()) {
        authProvider.proxyAccessToken
    } else {
        val tokenResponse = requestProxyAccessTokenWithClientCredentials()
        authProvider.storeProxyAccessToken(tokenResponse)
        tokenResponse.accessToken
    }

    val eventsJson = Gson().toJson(events).toByteArray()
    val compressedEvents = compress(eventsJson)
    // The body is labelled application/json, but its bytes are the gzip-compressed JSON, not plain
    // JSON.
    val requestBody = compressedEvents.toRequestBody("application/json".toMediaTypeOrNull())

    remoteLoggingService.sendAuthMetrics(requestBody, "Bearer $token").await()
}

private fun compress(eventsData: ByteArray): ByteArray {
    // The gzip stream is closed before toByteArray so its trailer is flushed into the buffer,
    // which starts sized to the uncompressed input.
    return ByteArrayOutputStream(eventsData.size).use { out ->
        GZIPOutputStream(out).use { zip ->
            zip.write(eventsData)
        }
        out.toByteArray()
    }
}

/**
 * A plain-function form under a distinct JVM name, taking the client as an argument.
 */
@JvmName("sendAuthMetricsWith")
internal suspend fun sendAuthMetrics(httpClient: HttpClient, events: List<AuthMetricsEvent>) = httpClient.sendAuthMetrics(events)
