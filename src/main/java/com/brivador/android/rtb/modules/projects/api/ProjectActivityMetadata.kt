/*
 * Pairs an id with a "new_value" map of untyped entries, defaulting to zero and empty.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class ProjectActivityMetadata(
    @Json(name = "id")
    val apiId: Long = 0L,
    @Json(name = "new_value")
    val newValue: Map<String, Any?> = emptyMap()
)
