package com.intuit.workforcecommons.network.interceptors

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.SkipRequestBodyLogging
import com.intuit.workforcecommons.network.hasAnnotation
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Logs each request (method, address and, unless the API method is marked
 * [SkipRequestBodyLogging], its body) and its answer (status, time taken, body). Header values are
 * not logged. With [prettyPrint], JSON bodies are indented.
 */
class LoggingInterceptor(private val prettyPrint: Boolean = false) : okhttp3.Interceptor {
    override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        val requestBody = if (request.hasAnnotation(SkipRequestBodyLogging::class)) {
            "(body not logged)"
        } else {
            request.body?.let { body -> Buffer().also { body.writeTo(it) }.readUtf8() }.orEmpty()
        }
        WLog.debug("--> ${request.method} ${request.url} ${format(requestBody)}")

        val start = System.nanoTime()
        val response = chain.proceed(request)
        val tookMillis = (System.nanoTime() - start) / 1_000_000
        val responseBody = response.peekBody(MAX_LOGGED_BODY_BYTES).string()
        WLog.debug("<-- ${response.code} ${request.method} ${request.url} (${tookMillis}ms) ${format(responseBody)}")
        return response
    }

    private fun format(body: String): String {
        if (!prettyPrint || body.isBlank()) return body
        return try {
            val trimmed = body.trim()
            if (trimmed.startsWith("[")) JSONArray(trimmed).toString(2) else JSONObject(trimmed).toString(2)
        } catch (e: Exception) {
            body
        }
    }

    private companion object {
        const val MAX_LOGGED_BODY_BYTES = 64L * 1024
    }
}
