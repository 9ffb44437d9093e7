/*
 * Fetches one page of replies for a thread, records whether more pages exist, and stores the page
 * in a shared slot. Together with loadPostAndReplies it counts finished calls, so the call that
 * finishes second hands the post and the replies to the completion.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.fragments

import android.view.View
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.projects.activityfeed.api.ActivityFeedService
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import kotlin.jvm.internal.Ref

internal suspend fun AFThreadedRepliesFragment.loadReplies(
    activityId: Int? = null,
    maxId: Int? = null,
    limit: Int,
    completedCalls: Ref.IntRef,
    updatedReplies: Ref.ObjectRef<List<AFUserPostTypeModel>?>,
    updatedActivityModel: Ref.ObjectRef<AFActivityModel?>,
    completion: (AFActivityModel, List<AFUserPostTypeModel>?) -> Unit
) {
    try {
        // Call the API to load the replies, then pass them on once both calls are done.
        val activityRepliesModel = ActivityFeedService.getActivityReplies(
            activityId ?: activityModel.id,
            maxId,
            limit
        )
        hasMoreReplies = activityRepliesModel.hasMore
        ++completedCalls.element
        // The replies are stored before the check, so when this call finishes second the
        // completion gets this page.
        updatedReplies.element = activityRepliesModel.replies
        if (completedCalls.element == 2) {
            // If the post came back first, the count goes from 1 to 2 here and the completion
            // fires. If the post lookup came back empty, its slot is null and nothing fires.
            updatedActivityModel.element?.let {
                completion.invoke(
                    it,
                    updatedReplies.element
                )
            }
        }
    } catch (e: Exception) {
        WLog.error("Unable to load replies", e)
        setInteraction(true)
        progressBar.visibility = View.GONE
        context?.let {
            alertDialogHelper.createAlertDialog(
                resources.getString(R.string.activity_feed_threads_error_title),
                resources.getString(R.string.activity_feed_threads_error_message),
                it
            )
        }
    }
}
