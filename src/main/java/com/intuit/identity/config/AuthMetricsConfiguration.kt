package com.intuit.identity.config

import kotlinx.serialization.Serializable

/**
 * How the SDK's own metrics are stored and sent: the store's size limit, the most sent at once,
 * the share of the limit at which a send starts, and whether they are sent at all.
 */
@Serializable
data class AuthMetricsConfiguration(
    val maxStoredByteCount: Int,
    val maxByteCountPerSend: Int,
    val sendWhenStorageExceedsPercentage: Double,
    val sendingEnabled: Boolean,
)
