/*
 * Wraps a Ktor HttpClient on a supplied engine, adding lenient JSON content negotiation and
 * status-based response validation. Responses with a 4xx or 5xx status become
 * ClientRequestException or ServerResponseException. Response exceptions are logged through WLog
 * and then rethrown to the caller.
 */
package com.intuit.workforce.mobile.pay.kmm.core.data

import com.intuit.workforce.mobile.pay.kmm.core.logging.WLog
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
            json(Json {
                prettyPrint = true
                // Lenient mode accepts JSON that strict mode rejects, such as unquoted keys or
                // string values.
                isLenient = true
            })
        }
        HttpResponseValidator {
            handleResponseExceptionWithRequest { exception, _ ->
                WLog.error("exception in client", exception)
                // Rethrowing after logging lets the failure still reach the code that made the
                // request.
                throw exception
            }
            validateResponse { response ->
                val statusCode = response.status.value
                // Any status outside 400..599, for example 200 or 204, passes without an
                // exception.
                when (statusCode) {
                    in 400..499 -> throw ClientRequestException(response, "")
                    in 500..599 -> throw ServerResponseException(response, "")
                }
            }
        }
    }
}
