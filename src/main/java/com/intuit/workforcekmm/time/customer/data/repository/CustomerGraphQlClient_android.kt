package com.intuit.workforcekmm.time.customer.data.repository

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.cio.CIO
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI

/**
 * Each call creates a new CIO engine instance. CIO does not consult the platform's proxy settings
 * itself, so the proxy the platform selects for [endpoint] (an HTTP proxy; none when direct) is handed to it.
 */
fun platformHTTPClientEngine(endpoint: String): HttpClientEngine = CIO.create {
    proxy = ProxySelector.getDefault()?.select(URI(endpoint))?.firstOrNull()?.takeIf { it.type() == Proxy.Type.HTTP }
}
