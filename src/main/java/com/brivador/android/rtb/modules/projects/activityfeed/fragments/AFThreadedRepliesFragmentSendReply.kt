/*
 * Saves a reply through the API. On success it reloads the thread and resets the reply box; on
 * failure it shows the API result on the host activity. Both paths hide the progress bar and
 * re-enable interaction.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.fragments

import android.os.Handler
import android.view.View

import com.brivador.android.rtb.modules.projects.activityfeed.api.ActivityFeedService
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel

/**
 * `AFThreadedRepliesFragment` – Sends a reply to the activity
 *
 * @param replyModel The reply to save via API
 */
internal suspend fun AFThreadedRepliesFragment.sendReply(replyModel: AFUserPostTypeModel) {
    val apiResult = ActivityFeedService.createUserPost(replyModel)
    if (apiResult.isSuccessful) {
        // The count passed is one more than the replies now held. For example, it passes 4 when
        // three replies are loaded.
        setUpData(activityModel.replies.size + 1) {
            Handler().postDelayed({
                nestedScrollView.fullScroll(View.FOCUS_DOWN)
                postReplyAccessory.clear()
                postReplyAccessory.requestFocus()
                progressBar.visibility = View.GONE
                setInteraction(true)
            }, 300)
        }
    } else {
        progressBar.visibility = View.GONE
        setInteraction(true)
        activity?.let { activity -> apiResult.display(activity) }
    }
}
