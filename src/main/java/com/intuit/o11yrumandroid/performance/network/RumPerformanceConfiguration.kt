/*
 * Bundles the settings for RUM performance tracking; each instance gets a random UUID session id
 * unless one is passed in.
 */
package com.intuit.o11yrumandroid.performance.network

import java.util.UUID

class RumPerformanceConfiguration(
    val assetId: String,
    val cacheConfig: CacheConfig,
    val rumEnvironment: RumEnvironment,
    val mobileShellVersion: String? = null,
    val sessionId: String = UUID.randomUUID().toString(),
    var enableFrameMetric: Boolean = false,
    val frameRenderBatchTimeInMilliseconds: Long = 25000

) {

    /**
     * Returns the environment's URL, not its name.
     */
    fun getEnvironment(): String {
        return rumEnvironment.rumEnvironmentUrl
    }
}
