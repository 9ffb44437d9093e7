/*
 * Presents an OkHttp Request as a NetworkRequest: the URL and headers are read once, when the
 * object is built.
 */
package com.intuit.networking.okhttp

import com.intuit.networking.NetworkHeaders
import com.intuit.networking.NetworkRequest
import com.intuit.networking.NetworkRequestBuilder

import kotlin.collections.emptyList

import okhttp3.Request

internal class OkHttpNetworkRequest(val okHttpRequest: Request) : NetworkRequest {
    override val url: String = okHttpRequest.url.toString()
    override val headers: NetworkHeaders = OkHttpNetworkHeaders(okHttpRequest.headers)
    /**
     * Attributes come from an OkHttpTagAttributes tag; a request without that tag yields an empty
     * list.
     */
    override val attributes: List<Any> = okHttpRequest.tag(OkHttpTagAttributes::class.java)?.attributes ?: emptyList()
    override fun buildUpon(): NetworkRequestBuilder {
        // Starts from OkHttp's copy builder, so edits produce a new request and leave this one
        // unchanged.
        return OkHttpNetworkRequestBuilder(okHttpRequest.newBuilder())
    }
}
