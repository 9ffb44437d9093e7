/*
 * Base class for GraphQL clients. A subclass supplies the endpoint and a header map, and client()
 * builds an Apollo client over an OkHttp client with 10-second timeouts. Each request first passes
 * through a lambda interceptor that replaces its headers with the filtered map. It then runs
 * through the auth, legacy authorization, retry and logging interceptors, in that order.
 */
package com.intuit.workforcecommons.network

import com.apollographql.apollo.ApolloClient
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.network.interceptors.IntuitAuthNetworkInterceptor
import com.intuit.workforcecommons.network.interceptors.LegacyAuthorizationInterceptor
import com.intuit.workforcecommons.network.interceptors.LoggingInterceptor
import com.intuit.workforcecommons.network.interceptors.RetryInterceptor
import com.intuit.workforcecommons.util.filterNotNull
import java.util.concurrent.TimeUnit
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.OkHttpClient

abstract class GraphQLClient {
    abstract val endpoint: String
    abstract val headers: Map<String, String>

    fun getEnvironment(): DevEnvironment = NetworkInfo.environment

    /**
     * Each call builds a new OkHttpClient and ApolloClient, so separate calls do not share
     * connection pools.
     */
    fun client(): ApolloClient {
        return ApolloClient
            .builder()
            .serverUrl(endpoint)
            .okHttpClient(
                OkHttpClient.Builder()
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor { chain ->
                        val headers = this@GraphQLClient.headers
                        // Headers are read inside the interceptor, so the subclass getter runs
                        // again on every request. A size mismatch is only logged and does not stop
                        // the request.
                        if (headers.size != headers.filterNotNull().size) {
                            WLog.info("Found null values in headers map -- initial headers size: ${headers.size} -- after filtering null values: ${headers.filterNotNull().size}")
                        }
                        // Request.Builder.headers replaces every header already on the request
                        // instead of merging.
                        chain.proceed(
                            chain.request()
                                .newBuilder()
                                .headers(headers.filterNotNull().toHeaders())
                                .build(),
                        )
                    }
                    .addInterceptor(IntuitAuthNetworkInterceptor())
                    .addInterceptor(LegacyAuthorizationInterceptor())
                    .addInterceptor(RetryInterceptor())
                    .addInterceptor(LoggingInterceptor())
                    .build(),
            )
            .build()
    }
}
