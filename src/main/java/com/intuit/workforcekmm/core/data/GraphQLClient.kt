/*
 * Base for GraphQL clients that builds one Apollo client per instance on first use and reuses it.
 * Subclasses supply the endpoint and per-request headers. An interceptor stamps each operation
 * with a JSON content type, a fresh random intuit_tid and those headers before passing it on.
 */
package com.intuit.workforcekmm.core.data

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.interceptor.ApolloInterceptor
import com.apollographql.apollo3.interceptor.ApolloInterceptorChain
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking
import unnamed.ApolloLoggingInterceptor
import kotlin.random.Random

abstract class GraphQLClient {

    abstract val endpoint : String

    open val e2eEnvironment: Boolean = false

    // Random hex groups laid out as 8-4-4-4-12
    fun generateUUID(): String {
        // Each character is Random.nextInt(16) written in base 16, a lowercase hex digit, so the
        // result is 36 characters including four hyphens.
        fun randomHex(length: Int) = (1..length)
            .map { Random.nextInt(16).toString(16) }
            .joinToString("")

        return listOf(
            randomHex(8),
            randomHex(4),
            randomHex(4),
            randomHex(4),
            randomHex(12)
        ).joinToString("-")
    }

    /**
     * Called once per request inside the interceptor; null adds no extra headers.
     */
    abstract suspend fun getHeaders(): Map<String, String>?

    private var client: ApolloClient? = null

    fun client(): ApolloClient {
        // The endpoint is read only when the client is first built, so later changes to it do not
        // reach the cached client.
        client?.let {
            return it
        }
        val newClient = ApolloClient.Builder().apply {
            serverUrl(endpoint)

            addHttpInterceptor(ApolloLoggingInterceptor())
            addInterceptor(object : ApolloInterceptor {
                override fun <D : Operation.Data> intercept(
                    request: ApolloRequest<D>,
                    chain: ApolloInterceptorChain
                ): Flow<ApolloResponse<D>> {
                    val builder = request.newBuilder()
                    // intercept is not a suspend function, so runBlocking calls the suspending
                    // getHeaders and blocks the calling thread until the headers are ready.
                    runBlocking {
                        builder.addHttpHeader("Content-Type", "application/json")

                        builder.addHttpHeader("intuit_tid", generateUUID())

                        getHeaders()?.let { headers ->
                            headers.forEach { entry ->
                                builder.addHttpHeader(entry.key, entry.value)
                            }
                        }
                    }

                    return chain.proceed(
                        request = builder.build()
                    )
                }
            })
        }.build()
        client = newClient
        return newClient
    }
}
