/*
 * Sends GraphQL queries for location data through Ktor. Each call wraps the engine the caller
 * supplies in a client that negotiates JSON. It posts the query and variables to an endpoint
 * picked by the E2E flag, with the authorization header read from the sandbox auth delegate.
 */
package com.intuit.workforcekmm.time.location.data.repository

import com.intuit.workforcekmm.core.data.GraphQLClient
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class LocationGraphQlClient(
    override val e2eEnvironment: Boolean = CommonSandbox.environmentDelegate.isE2E
) : GraphQLClient() {

    /**
     * This is evaluated on every access, so the URL follows e2eEnvironment, whose default is read
     * from the sandbox once at construction.
     */
    override val endpoint: String get() {
        return if (e2eEnvironment) {
            "https://gateway-e2e.api.example/graphql"
        } else {
            "https://gateway.api.example/graphql"
        }
    }

    private fun createHttpClient(httpClientEngine: HttpClientEngine): HttpClient {
        return HttpClient(httpClientEngine) {
            install(ContentNegotiation) {
                json(Json {
                    // These settings let responses that have fields the models lack, or loosely
                    // formatted JSON, decode without throwing.
                    ignoreUnknownKeys = true
                    isLenient = true
                })
            }
        }
    }

    suspend fun executeGraphQLQuery(
        query: String,
        variables: Map<String, JsonElement> = emptyMap(),
        httpClientEngine: HttpClientEngine,
    ): HttpResponse {
        // A new client is built on every call around the engine the caller passes in; both are
        // closed once the call ends. The response's body has been read into memory by then.
        val client = createHttpClient(httpClientEngine)
        val request = GraphQLRequest(query, variables)
        // Because use closes the engine, each call needs its own engine. Passing one that was
        // already used would hand the client a closed engine.
        val response: HttpResponse = httpClientEngine.use { client.use { client.post(endpoint) {
            contentType(ContentType.Application.Json)

            headers[HttpHeaders.ContentType] = "application/json"
            // If the delegate returns null or has no Authorization entry, the header is still
            // sent, with an empty value.
            headers[HttpHeaders.Authorization] = getHeaders()?.get(HttpHeaders.Authorization).orEmpty()
            headers[HttpHeaders.Accept] = "*/*"
            headers["is-workforce-user"] = "true"

            setBody(request)
        } } }
        return response
    }

    override suspend fun getHeaders(): Map<String, String>? {
        return CommonSandbox.authDelegate.getAuthHeaders()
    }
}
