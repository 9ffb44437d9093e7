/*
 * Wraps a Ktor HttpClient on an engine the caller supplies. The client decodes JSON and turns 4xx
 * and 5xx statuses into exceptions. Response exceptions are logged through WLog and then rethrown,
 * so callers still see the failure.
 */
package com.intuit.workforcekmm.core.data

import com.intuit.workforcekmm.core.logging.WLog
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class ApiClient(engine: HttpClientEngine) {
    val client = HttpClient(engine) {
        install(ContentNegotiation) {
            json(
                Json {
                    prettyPrint = true
                    // Lenient parsing accepts relaxed JSON, such as unquoted keys and strings.
                    isLenient = true
                }
            )
        }
        HttpResponseValidator {
            handleResponseExceptionWithRequest { cause, _ ->
                WLog.error("exception in client", cause)
                throw cause
            }
            validateResponse { response ->
                val statusCode = response.status.value
                // For example, 404 throws ClientRequestException and 503 throws
                // ServerResponseException, while any other status, such as 200 or 302, passes
                // through.
                when(statusCode) {
                    in 400..499 -> throw ClientRequestException(response, "")
                    in 500..599 -> throw ServerResponseException(response, "")
                }
            }
        }
    }
}
