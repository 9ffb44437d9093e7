/*
 * Sends GraphQL queries as JSON POST requests to one of two endpoints, chosen by the E2E flag.
 * executeGraphQLQuery builds a new JSON-aware client on the engine the caller passes, wraps the
 * query and variables in a GraphQLRequest, and adds the Authorization value taken from getHeaders.
 * It returns the raw response. The sandbox supplies both the default E2E flag and the auth
 * headers.
 */
package com.intuit.workforcekmm.time.customer.data.repository

import com.intuit.workforcekmm.core.data.GraphQLClient
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The default is read from the sandbox once, when the instance is built, and the endpoint getter
 * reads this fixed value.
 */
class CustomerGraphQlClient(
    override val e2eEnvironment: Boolean = CommonSandbox.environmentDelegate.isE2E,
) : GraphQLClient() {

    override val endpoint: String get() {
        return if (e2eEnvironment) {
            "https://orchestrator-e2e.example/graphql"
        } else {
            "https://orchestrator.example/graphql"
        }
    }

    private fun createHttpClient(engine: HttpClientEngine): HttpClient {
        return HttpClient(engine) {
            install(ContentNegotiation) {
                json(
                    Json {
                        // Response fields that are unknown are skipped, and relaxed JSON is
                        // accepted instead of failing decoding.
                        ignoreUnknownKeys = true; isLenient = true
                    }
                )
            }
        }
    }

    suspend fun executeGraphQLQuery(
        query: String,
        variables: Map<String, JsonElement> = emptyMap(),
        httpClientEngine: HttpClientEngine,
    ): HttpResponse {
        // Each call builds a new client on the supplied engine; both are closed once the call ends.
        val httpClient = createHttpClient(httpClientEngine)
        val request = GraphQLRequest(query, variables)
        val requestBuilder = HttpRequestBuilder().apply {
            url(endpoint)
            contentType(ContentType.Application.Json)
            headers.set(HttpHeaders.ContentType, "application/json")
            // If the header map is null or has no Authorization entry, the request sends an empty
            // Authorization value.
            headers.set(HttpHeaders.Authorization, getHeaders()?.get(HttpHeaders.Authorization) ?: "")
            headers.set(HttpHeaders.Accept, "*/*")
            headers.set("is-workforce-user", "true")
            // ContentNegotiation serializes the GraphQLRequest to JSON because the content type is
            // set to JSON.
            setBody(request)
            method = HttpMethod.Post
        }
        // The response is returned as is; the caller checks the status and reads the body, which
        // execute() has already read into memory, so it stays readable after the close.
        return httpClientEngine.use { httpClient.use { HttpStatement(requestBuilder, httpClient).execute() } }
    }

    override suspend fun getHeaders(): Map<String, String>? {
        return CommonSandbox.authDelegate.getAuthHeaders()
    }

}
