package com.brivador.android.rtb.modules.projects.activityfeed.fragments

import com.brivador.android.modules.network.graphql.services.ActivityFeedGraphQLService

import java.util.Date

import brivador.type.NotesReadTimeEntityEnum

/**
 * `AFThreadedRepliesFragment` - Mark activity read
 *
 * Calls API to update the activity read time for the current user and clears the unread reply count
 */
internal suspend fun AFThreadedRepliesFragment.markActivityRead() {
    ActivityFeedGraphQLService.updateReadTime(
        NotesReadTimeEntityEnum.PROJECT_ACTIVITY,
        activityModel.id,
        Date()
    )

    // Local unread state is reset only after the read-time call returns; the time sent is the
    // device clock.
    isTimerRunning = false
    activityModel.unreadReplyCount = 0
}
