package com.brivador.android.modules.network

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * A Volley request that posts its [getParams] as a multipart/form-data body and hands back the
 * whole network response. Open so callers supply their parameters and headers.
 */
open class BrivaDorMultipartRequest(
    method: Int,
    url: String?,
    private val listener: Response.Listener<NetworkResponse>?,
    errorListener: Response.ErrorListener?
) : Request<NetworkResponse>(method, url, errorListener) {

    private val boundary = "BrivaDor-" + UUID.randomUUID().toString()

    override fun getBodyContentType(): String = "multipart/form-data;boundary=$boundary"

    override fun getBody(): ByteArray {
        val body = ByteArrayOutputStream()
        params?.forEach { (name, value) ->
            body.write("--$boundary\r\n".toByteArray())
            body.write("Content-Disposition: form-data; name=\"$name\"\r\n\r\n".toByteArray())
            body.write((value ?: "").toByteArray(Charsets.UTF_8))
            body.write("\r\n".toByteArray())
        }
        body.write("--$boundary--\r\n".toByteArray())
        return body.toByteArray()
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> =
        Response.success(response, HttpHeaderParser.parseCacheHeaders(response))

    override fun deliverResponse(response: NetworkResponse) {
        listener?.onResponse(response)
    }
}
