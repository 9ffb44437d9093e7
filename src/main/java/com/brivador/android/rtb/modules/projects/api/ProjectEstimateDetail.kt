/*
 * Moshi model of one project in the estimate detail report; @Json names bind the snake_case keys
 * to these properties.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.EmptyArrayToEmptyMap

/**
 * Estimated totals are Long but tracked totals are Int; the estimate fields default to null, and
 * estimateItems maps Long keys through EmptyArrayToEmptyMap.
 */
data class ProjectEstimateDetail(
    val name: String,
    @Json(name = "total_tracked_seconds") val totalTrackedSeconds: Int,
    @Json(name = "total_estimated_seconds") val totalEstimatedSeconds: Long,
    @Json(name = "estimate_id") val estimateId: Int? = null,
    @Json(name = "estimate_by") val estimateBy: String? = null,
    @Json(name = "estimate_by__id") val estimateById: Int? = null,
    @Json(name = "unread_posts_count") val unreadPostsCount: Int,
    @Json(name = "unread_replies_count") val unreadRepliesCount: Int,

    @Json(name = "estimate_items")
    @EmptyArrayToEmptyMap
    val estimateItems: Map<Long, ProjectEstimateItemResponseDto>,
)
