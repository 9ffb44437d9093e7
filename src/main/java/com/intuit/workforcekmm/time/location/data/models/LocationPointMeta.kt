package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

/**
 * The meta block the location queries select for each point.
 */
@Serializable
data class LocationPointMeta(
    val createdAt: String? = null,
    val createdBy: String? = null,
)
