/*
 * Base for GraphQL access: subclasses supply the endpoint and the per-request headers. client()
 * builds one ApolloClient on first use and returns that same instance afterwards. Every request
 * passes through an interceptor that adds a JSON content type, a fresh random intuit_tid value and
 * the subclass headers before sending the request on down the chain.
 */
package com.intuit.workforce.mobile.pay.kmm.core.data

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.interceptor.ApolloInterceptor
import com.apollographql.apollo3.interceptor.ApolloInterceptorChain
import kotlin.random.Random
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking

abstract class GraphQLClient {
    abstract val endpoint: String

    open val isE2EEnvironment = false

    abstract suspend fun getHeaders(): Map<String, String>?

    private var client: ApolloClient? = null

    // Random hex groups in the 8-4-4-4-12 layout of a UUID
    fun generateUUID(): String {
        // Each of the width characters is a random value from 0 to 15 written as one lowercase hex
        // digit, so width 4 could give "a03f".
        fun randomHex(width: Int): String {
            return List(width) { Random.nextInt(16).toString(16) }.joinToString("")
        }
        return listOf(8, 4, 4, 4, 12).joinToString("-") { randomHex(it) }
    }

    fun client(): ApolloClient {
        // The cached client is returned as is, so a change to endpoint after the first call has no
        // effect.
        client?.let {
            return it
        }
        val new = ApolloClient.Builder()
            .serverUrl(endpoint)
            .addInterceptor(object : ApolloInterceptor {
                override fun <D : Operation.Data> intercept(
                    request: ApolloRequest<D>,
                    chain: ApolloInterceptorChain,
                ): Flow<ApolloResponse<D>> {
                    val builder = request.newBuilder()
                    // getHeaders is a suspend function, so runBlocking runs it inside the
                    // non-suspending intercept and blocks the calling thread until the headers are
                    // ready.
                    runBlocking {
                        builder.addHttpHeader("Content-Type", "application/json")
                        builder.addHttpHeader("intuit_tid", generateUUID())
                        val headers = getHeaders()
                        // A null map from getHeaders adds only the two fixed headers.
                        if (headers != null) {
                            for (entry in headers) {
                                builder.addHttpHeader(entry.key, entry.value)
                            }
                        }
                    }
                    return chain.proceed(builder.build())
                }
            })
            .build()
        client = new
        return new
    }
}
