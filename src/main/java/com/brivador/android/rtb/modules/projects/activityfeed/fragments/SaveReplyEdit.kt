/*
 * Saves an edited reply through putUserPost, then leaves edit mode whatever the outcome. Only a
 * successful save refreshes that row and tears down the editing state, and a failure shows the
 * response.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.fragments

import android.view.View
import com.brivador.android.rtb.modules.projects.activityfeed.api.ActivityFeedService
import com.brivador.android.rtb.modules.projects.activityfeed.viewHolders.AFReplyItemViewHolder

internal suspend fun AFThreadedRepliesFragment.saveReplyEdit(viewHolder: AFReplyItemViewHolder) {
    val response = ActivityFeedService.putUserPost(viewHolder.postModel)
    progressBar.visibility = View.GONE
    setInteraction(true)
    isEditing = false
    if (response.isSuccessful) {
        repliesAdapter.notifyItemChanged(viewHolder.adapterPosition)
        // On failure, the editing holder and the accessory text are left as they are.
        editingViewHolder = null
        postReplyAccessory.clear()
        animateOverlay(false)
        hideKeyboard()
    } else {
        activity?.let { response.display(it) }
    }
}
