package com.intuit.workforcekmm.time.customer.data.repository

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.cio.CIO

/**
 * Each call creates a new CIO engine instance.
 */
fun platformHTTPClientEngine(): HttpClientEngine = CIO.create()
