/*
 * JSON key minAppVersionAvailable fills minAppVersion; absent fields default to "0.0.0" and an
 * empty list.
 */
package com.intuit.workforcecommons

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KillSwitchEntryDto(
    @Json(name = "minAppVersionAvailable")
    val minAppVersion: String? = "0.0.0",
    val deactivatedVersions: List<DeactivatedVersionDto>? = emptyList()
)
