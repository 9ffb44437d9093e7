/*
 * String request for time realms whose headers are exactly the map passed in. The other arguments
 * and a fixed 20000 go to the base request.
 */
package com.brivador.android.modules.realm

import com.android.volley.Response
import com.brivador.android.modules.network.BrivaDorStringRequest

class TimeRealmsLegacyRequest(
    private val defaultHeaders: Map<String, String>,
    method: Int,
    url: String,
    listener: Response.Listener<String?>,
    errorListener: Response.ErrorListener
) : BrivaDorStringRequest(method, url, listener, errorListener, 20000) {
    override fun getHeaders(): Map<String, String> = defaultHeaders
}
