/*
 * Shows the replies of one activity as a RecyclerView list, in the reverse of the order held in
 * activityModel.replies. When hasMore is true, a load-previous row sits at position 0 and every
 * reply row moves down by one. getItemViewType, onBindViewHolder and getItemCount all read
 * hasMore, so after changing it the list must be refreshed to keep positions consistent.
 * Load-previous, edit and delete clicks come in from the view holders through their ItemListener
 * interfaces and are passed unchanged to the Callback.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivador.android.hammerhead.databinding.AfReplyItemBinding
import com.brivador.android.hammerhead.databinding.AfReplyItemLoadPreviousBinding
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import com.brivador.android.rtb.modules.projects.activityfeed.viewHolders.AFReplyItemLoadPreviousViewHolder
import com.brivador.android.rtb.modules.projects.activityfeed.viewHolders.AFReplyItemViewHolder

class AFThreadedRepliesAdapter(private val context: Context, private val activityModel: AFActivityModel, var hasMore: Boolean, private val callback: Callback) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AFReplyItemLoadPreviousViewHolder.ItemListener, AFReplyItemViewHolder.ItemListener {

    /**
     * asReversed returns a reversed view backed by replies rather than a copy, so later changes to
     * replies show up here and its size stays equal to the count used in getItemCount.
     */
    private val tableData: List<AFUserPostTypeModel> = activityModel.replies.asReversed()

    companion object {
        const val LOAD_PREVIOUS_BUTTON = 0
        const val REPLY = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType comes from getItemViewType, so any value other than LOAD_PREVIOUS_BUTTON builds
        // a reply holder.
        val viewHolder: RecyclerView.ViewHolder = if (viewType == LOAD_PREVIOUS_BUTTON) {
            val binding = AfReplyItemLoadPreviousBinding.inflate(layoutInflater, parent, false)
            AFReplyItemLoadPreviousViewHolder(binding, this)
        } else {
            val binding = AfReplyItemBinding.inflate(layoutInflater, parent, false)
            AFReplyItemViewHolder(binding)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AFReplyItemLoadPreviousViewHolder) {
            holder.setUp(context)
        } else if (holder is AFReplyItemViewHolder) {
            // The first row is the load-previous button when there are more replies
            val dataPosition = if (hasMore) position - 1 else position
            // Example: with hasMore true, position 0 is the button and position 1 maps to
            // tableData[0]; with hasMore false, position 1 maps to tableData[1].
            val reply = tableData[dataPosition]
            holder.setUp(context, reply, activityModel, this)
        }
    }

    override fun getItemCount(): Int {
        // Example: 4 replies with hasMore true give 5 rows, the first being the button.
        return if (hasMore) activityModel.replies.count() + 1 else activityModel.replies.count()
    }

    override fun onLoadPreviousButtonClicked() {
        callback.onLoadPreviousButtonClicked()
    }

    override fun onDeleteButtonClicked(viewHolder: AFReplyItemViewHolder) {
        callback.onDeleteButtonClicked(viewHolder)
    }

    override fun onEditButtonClicked(viewHolder: AFReplyItemViewHolder) {
        callback.onEditButtonClicked(viewHolder)
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0, and only while hasMore is true, is the button; every other row is a
        // reply.
        return if (position == 0 && hasMore) {
            LOAD_PREVIOUS_BUTTON
        } else {
            REPLY
        }
    }

    interface Callback {
        fun onLoadPreviousButtonClicked()
        fun onDeleteButtonClicked(viewHolder: AFReplyItemViewHolder)
        fun onEditButtonClicked(viewHolder: AFReplyItemViewHolder)
    }
}
