/*
 * Holds the decoded body of the last-modified-timestamps request, with one Instant for each
 * endpoint name.
 */
package com.brivador.android.rtb.modules.syncEngine.coordinator

import com.squareup.moshi.Json
import kotlinx.datetime.Instant

data class LmtGetResponse(
    @Json(name = "last_modified_timestamps")
    val lastModifiedTimestamps: Map<String, Instant>,
)
