/*
 * Holds one serializable time entry; only id is required, and each missing optional field decodes
 * as null.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class TimeEntry(
    val id: String,
    val startTime: String? = null,
    val endTime: String? = null,
    val duration: Int? = null,
    val billableStatus: String? = null
)
