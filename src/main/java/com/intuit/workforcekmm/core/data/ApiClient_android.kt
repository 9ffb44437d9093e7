/*
 * Android engine choice for ApiClient: a new Ktor CIO engine on each call.
 */
package com.intuit.workforcekmm.core.data

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.cio.CIO

fun platfomHTTPClientEngine(): HttpClientEngine {
    return CIO.create()
}
