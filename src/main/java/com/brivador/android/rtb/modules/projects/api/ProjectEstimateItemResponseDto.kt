/*
 * Entry of estimateItems, holding only that item's tracked seconds as Int.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class ProjectEstimateItemResponseDto(
    @Json(name = "tracked_seconds")
    val trackedSeconds: Int
)
