/*
 * Presents an OkHttp Response as a NetworkResponse, reading headers and status code once; close
 * releases the wrapped OkHttp response.
 */
package com.intuit.networking.okhttp

import com.intuit.networking.NetworkHeaders
import com.intuit.networking.NetworkRequest
import com.intuit.networking.NetworkResponse

import okhttp3.Response

internal class OkHttpNetworkResponse(val okHttpResponse: Response, override val request: NetworkRequest) : NetworkResponse {
    override val headers: NetworkHeaders = OkHttpNetworkHeaders(okHttpResponse.headers)
    override val statusCode: Int = okHttpResponse.code
    override fun close() {
        okHttpResponse.close()
    }
}
