package com.intuit.networking.okhttp

import java.io.IOException

/**
 * Wraps a non-IO exception thrown while running the IntuitNetwork interceptor chain from an OkHttp interceptor,
 * so that it surfaces to OkHttp as an IOException carrying the original exception as its cause.
 */
data class IntuitNetworkOkHttpException(val source: Exception) : IOException(source.message, source)
