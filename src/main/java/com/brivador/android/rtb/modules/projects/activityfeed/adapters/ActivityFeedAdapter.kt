/*
 * Turns a list of activity entries into feed rows, all built as AFUserPostViewHolder because there
 * is a single view type. Binding fills a row only for "note" and "attachment" activities that have
 * a linked model; other rows are left as created. Each filled row gets the shared callback and
 * headers, then an unread indicator driven by areThereUnreadPosts and lastReadDate. Those two are
 * mutable, so callers can change them and rebind to update the indicators.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivador.android.hammerhead.databinding.ProjectsActivityFeedListItemBinding
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.viewHolders.AFUserPostViewHolder
import com.brivador.android.utils.TLog

import java.util.ArrayList
import java.util.Date

class ActivityFeedAdapter(
    private val activity: Activity,
    private val activityListArray: ArrayList<*>,
    private val feedItemCallback: FeedItemCallback,
    var lastReadDate: Date?,
    var areThereUnreadPosts: Boolean,
    private val headers: Map<String, String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored, so every position gets the same holder type whatever its activity
        // type.
        val view = ProjectsActivityFeedListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AFUserPostViewHolder(view)
    }

    override fun getItemCount(): Int {
        return activityListArray.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each element is cast to AFActivityModel; an element of another type throws
        // ClassCastException here.
        val activityModel = activityListArray[position] as AFActivityModel
        if (activityModel.linkedModel == null) {
            TLog.error("There are no linked objects for project_activity: " +
                    activityModel.id +
                    ". This should not happen!")
            // Entries without a linked model are logged and not bound.
            return
        }

        val activityType = activityModel.activityType
        when(activityType) {
            "note", "attachment" -> setUpUserPostViewHolder(holder as AFUserPostViewHolder, position, activityModel)
            else -> return
        }
    }

    private fun setUpUserPostViewHolder(holder: AFUserPostViewHolder,
                                        position: Int,
                                        activityModel: AFActivityModel
    ) {
        // The elvis return ends the whole method, so a null linked model also skips the unread
        // indicator below.
        holder.setUp(
            activity,
            activityModel.linkedModel ?: return,
            activityModel,
            feedItemCallback,
            headers
        )

        // Runs after setUp, so the indicator is applied to a holder that has already been filled.
        holder.setUpUnreadIndicator(
            areThereUnreadPosts,
            lastReadDate
        )
    }

    interface FeedItemCallback {
        fun onAttachmentClicked(activityModel: AFActivityModel, imagePosition: Int, photos: List<BrivaDorPhoto>)
        fun onReplyClicked(viewHolder: AFUserPostViewHolder)
        fun onEditNoteClicked(viewHolder: AFUserPostViewHolder)
        fun onDeleteNoteClicked(viewHolder: AFUserPostViewHolder)
    }
}
