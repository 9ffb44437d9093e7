package com.intuit.workforcekmm.time.location.data.repository

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.cio.CIO

/**
 * Android-specific implementation for getting the HTTP client engine.
 *
 * This implementation uses the CIO (Coroutine I/O) engine.
 *
 * @return HttpClientEngine The CIO engine for HTTP requests
 */
fun platformHTTPClientEngine(): HttpClientEngine {
    // Each call creates a new CIO engine instance, so callers never share one.
    return CIO.create()
}
