/*
 * Mutable settings for observability: the application, asset identity and environment, plus
 * tunable queue sizes, interval, cache timeout, retries, request timeout, byte quota and
 * frame-metric capture.
 */
package com.intuit.uxfabric.performance.observability

import android.app.Application

import com.intuit.uxfabric.utils.EnvironmentType

data class ObservabilityConfig(
    var application: Application,
    var assetId: String,
    var assetAlias: String,
    var environmentType: EnvironmentType,
    var maxPerfItemInQueueSize: Int = 15,
    var maxItemQueueSize: Int = 2000,
    var intervalSeconds: Int = 30,
    var perfCacheTimeoutInMilliSeconds: Long = 30000L,
    var maxRetries: Int = 3,
    var requestTimeoutSeconds: Int = 60,
    var maxBytesQuota: Int = 1024 * 1024,
    var enableFrameMetricCapture: Boolean = false
)
