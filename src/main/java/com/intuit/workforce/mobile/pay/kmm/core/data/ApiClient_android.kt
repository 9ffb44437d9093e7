/*
 * Supplies the CIO engine for ApiClient on Android, creating a new engine on each call.
 */
package com.intuit.workforce.mobile.pay.kmm.core.data

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.cio.CIO

fun platfomHTTPClientEngine(): HttpClientEngine {
    return CIO.create()
}
