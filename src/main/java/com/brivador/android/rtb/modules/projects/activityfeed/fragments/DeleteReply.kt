/*
 * Sends the reply's post model through putUserPost. On success it removes that reply from the
 * thread model and the list, and rewrites the reply-count label. On failure it shows the response
 * to the user.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.fragments

import android.content.Context
import android.view.View
import android.view.WindowManager
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.projects.activityfeed.api.ActivityFeedService
import com.brivador.android.rtb.modules.projects.activityfeed.viewHolders.AFReplyItemViewHolder

internal suspend fun AFThreadedRepliesFragment.deleteReply(
    viewHolder: AFReplyItemViewHolder,
    context: Context
) {
    val response = ActivityFeedService.putUserPost(viewHolder.postModel)
    // The spinner and the touch block are cleared before the result is checked, so the screen
    // unlocks whether or not the call succeeded.
    progressBar.visibility = View.GONE
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    if (response.isSuccessful) {
        activityModel.replies.remove(viewHolder.postModel)
        repliesRecyclerView.adapter?.notifyItemRemoved(viewHolder.adapterPosition)
        activityModel.initialReplyCount -= 1
        // The label uses the count after the decrement: 2 becomes 1 and shows reply_one, and 3
        // becomes 2 and formats replies_many with 2.
        when (activityModel.initialReplyCount) {
            0 -> numRepliesTextView.text = context.getString(R.string.no_replies)
            1 -> numRepliesTextView.text = context.getString(R.string.reply_one)
            else -> numRepliesTextView.text = String.format(
                context.getString(R.string.replies_many),
                activityModel.initialReplyCount
            )
        }
    } else {
        activity?.let { response.display(it) }
    }
}
