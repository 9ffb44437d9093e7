/*
 * Volley string request that records each response's headers and installs a BrivaDorRetryPolicy
 * built from the caller's timeout and retry count.
 */
package com.brivador.android.modules.network

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

open class BrivaDorStringRequest protected constructor(method: Int, url: String?, listener: Response.Listener<String?>, errorListener: Response.ErrorListener?, timeout: Int, retryAttempts: Int = 2) : StringRequest(method, url, listener, errorListener) {
    /**
     * Proxy for Response Headers
     */
    var responseHeaders: Map<String?, String?>? = null
        private set

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        responseHeaders = response.headers
        return BrivaDorAPI.parseVolleyResponse(response)
                ?: super.parseNetworkResponse(response)
    }

    init {
        // With a multiplier of 1, each timeout retry doubles the timeout (2500 → 5000 → 10000 ms),
        // and other errors are not retried; the default of 2 allows two retries after the first
        // attempt.
        retryPolicy = BrivaDorRetryPolicy(timeout, retryAttempts,1f)
    }
}
