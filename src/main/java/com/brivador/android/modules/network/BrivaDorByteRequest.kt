package com.brivador.android.modules.network

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

/**
 * A Volley request whose answer is the raw response body (file downloads). Open so callers can
 * add their headers.
 */
open class BrivaDorByteRequest(
    method: Int,
    url: String?,
    private val listener: Response.Listener<ByteArray>?,
    errorListener: Response.ErrorListener?
) : Request<ByteArray>(method, url, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> =
        Response.success(response.data ?: ByteArray(0), HttpHeaderParser.parseCacheHeaders(response))

    override fun deliverResponse(response: ByteArray) {
        listener?.onResponse(response)
    }
}
