/*
 * Per-project row of the estimate report: Int id, Int tracked seconds, Long estimated seconds and
 * unread counts.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class ProjectEstimateReport(
    val id: Int,
    @Json(name = "total_tracked_seconds") val totalTrackedSeconds: Int,
    @Json(name = "total_estimated_seconds") val totalEstimatedSeconds: Long,
    @Json(name = "unread_posts_count") val unreadPostsCount: Int,
    @Json(name = "unread_replies_count") val unreadRepliesCount: Int
)
