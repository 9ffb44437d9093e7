package com.brivador.android.rtb.modules.projects.activityfeed.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ProjectsActivityFeedFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.photoExperience.photoViewer.PhotoViewerFragment
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.projects.activityfeed.adapters.ActivityFeedAdapter
import com.brivador.android.rtb.modules.projects.activityfeed.api.ActivityFeedService
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import com.brivador.android.rtb.modules.projects.activityfeed.viewHolders.AFUserPostViewHolder
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The Posts tab of a project (ProjectsTabsFragment): the project's activity feed, newest first,
 * loaded page by page as the user scrolls, with pull to refresh. Posts newer than the user's last
 * read time are marked, and the unread pill marks them read. Replies, editing and deleting of a
 * post open from its row.
 */
class ActivityFeedFragment : BrivaDorFragment(), ActivityFeedAdapter.FeedItemCallback {

    /** The tabs screen around the feed: its unread dot and loading state. */
    interface ProjectsActivityFeedListener {
        fun setUnreadIndicator(show: Boolean)
        fun updateLoadingState(show: Boolean)
    }

    private var binding: ProjectsActivityFeedFragmentBinding? = null
    private var listener: ProjectsActivityFeedListener? = null
    private var adapter: ActivityFeedAdapter? = null
    private val activities = ArrayList<AFActivityModel>()

    private var projectId: Int? = null
    private var projectName: String = ""
    private var thereIsMoreData = true
    private var isLoading = false
    private var lastReadDate: Date? = null

    fun setProjectsActivityFeedListener(listener: ProjectsActivityFeedListener) {
        this.listener = listener
    }

    fun setThereMoreData(thereIsMoreData: Boolean) {
        this.thereIsMoreData = thereIsMoreData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ProjectsActivityFeedFragmentBinding.inflate(inflater, container, false)
        this.binding = binding

        (arguments?.getParcelable<Parcelable>("projectEstimateReportModel") as? ProjectEstimateReportModel)?.let { model ->
            projectId = model.project?.brivadorId
            projectName = model.projectName.orEmpty()
        }

        binding.projectsActivityList.layoutManager = LinearLayoutManager(requireContext())
        binding.projectsActivityList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (dy > 0 && thereIsMoreData && !isLoading && lastVisible >= activities.size - LOAD_MORE_THRESHOLD) {
                    getProjectActivities()
                }
            }
        })
        binding.projectsActivityFeedSwipeToRefresh.setOnRefreshListener {
            refreshFeed(false) {
                this.binding?.projectsActivityFeedSwipeToRefresh?.isRefreshing = false
            }
        }
        binding.projectsActivityFeedUnreadPillDismiss.setOnClickListener { updateReadTime() }
        binding.projectsActivityFeedUnreadPillLayout.setOnClickListener {
            this.binding?.projectsActivityList?.smoothScrollToPosition(0)
            updateReadTime()
        }

        BrivaDorPhoto.getImageHeaders { headers ->
            val hostActivity = activity ?: return@getImageHeaders
            hostActivity.runOnUiThread {
                if (this.binding == null) return@runOnUiThread
                val adapter = ActivityFeedAdapter(hostActivity, activities, this, lastReadDate, false, headers)
                this.adapter = adapter
                this.binding?.projectsActivityList?.adapter = adapter
                refreshFeed(true) { changeLoadingState(false) }
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Shows or hides the loading state here and on the tabs screen. */
    fun changeLoadingState(show: Boolean) {
        binding?.projectsActivityFeedProgressBar?.visibility = if (show) View.VISIBLE else View.GONE
        binding?.projectsActivityFeedOverLay?.visibility = if (show) View.VISIBLE else View.GONE
        listener?.updateLoadingState(show)
    }

    /** Loads the feed from the newest post again, and the user's read time with it. */
    fun refreshFeed(showLoading: Boolean, completion: () -> Unit) {
        if (showLoading) changeLoadingState(true)
        val projectId = projectId ?: return completion()
        lifecycleScope.launch {
            lastReadDate = ActivityFeedService.getProjectReadTime(projectId)
            adapter?.lastReadDate = lastReadDate
            thereIsMoreData = true
            getProjectActivities(isRefresh = true, reloadFeed = true, completion = completion)
        }
    }

    /**
     * Loads the next page of the feed (older posts), or with [isRefresh] the first page again.
     * [reloadFeed] replaces the shown posts instead of adding to them.
     */
    fun getProjectActivities(isRefresh: Boolean = false, reloadFeed: Boolean = false, completion: () -> Unit = {}) {
        val projectId = projectId ?: return completion()
        if (isLoading && !isRefresh) return completion()
        isLoading = true
        val maxId = if (isRefresh) null else activities.lastOrNull()?.id
        lifecycleScope.launch {
            try {
                val response = ActivityFeedService.getProjectActivity(projectId, maxId = maxId)
                if (reloadFeed) activities.clear()
                val knownIds = activities.map { it.id }.toSet()
                activities.addAll(response.activities.filter { it.id !in knownIds })
                thereIsMoreData = response.hasMore
                showUnreadState()
                adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                WLog.error("Failed to load the activity feed of project $projectId", e)
            } finally {
                isLoading = false
                binding?.projectsActivityFeedEmptyStateView?.visibility =
                    if (activities.isEmpty()) View.VISIBLE else View.GONE
                completion()
            }
        }
    }

    /** Marks the whole feed read now. */
    fun updateReadTime() {
        val projectId = projectId ?: return
        lifecycleScope.launch {
            if (ActivityFeedService.postProjectReadTime(projectId)) {
                lastReadDate = Date()
                adapter?.lastReadDate = lastReadDate
                showUnreadState()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /** Puts back a post returned from its replies screen, at the list position it was shown at. */
    fun updateRow(activityModel: AFActivityModel, position: Int, scrollPosition: Int) {
        if (position !in activities.indices) return
        activities[position] = activityModel
        adapter?.notifyItemChanged(position)
        (binding?.projectsActivityList?.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(position, scrollPosition)
    }

    private fun showUnreadState() {
        val readDate = lastReadDate
        val unread = activities.any { activity ->
            val post = activity.linkedModel ?: return@any false
            !post.createdByLoggedInUser && post.created != null && (readDate == null || readDate.before(post.created))
        }
        adapter?.areThereUnreadPosts = unread
        binding?.projectsActivityFeedUnreadPillLayout?.visibility = if (unread) View.VISIBLE else View.GONE
        listener?.setUnreadIndicator(unread)
    }

    override fun onAttachmentClicked(activityModel: AFActivityModel, imagePosition: Int, photos: List<BrivaDorPhoto>) {
        val intent = Intent(requireContext(), TSMModalActivity::class.java).apply {
            putExtra("fragmentClassnameKey", PhotoViewerFragment::class.java.name)
            putExtra("photoIndex", imagePosition)
            putParcelableArrayListExtra("photos", ArrayList(photos))
        }
        startActivity(intent)
    }

    override fun onReplyClicked(viewHolder: AFUserPostViewHolder) {
        val position = viewHolder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val bundle = Bundle().apply {
            putParcelable("activityModel", viewHolder.activityModel)
            putInt("position", position)
            putInt("scrollPosition", viewHolder.itemView.top)
            putString("projectName", projectName)
        }
        layout.startFragment(AFThreadedRepliesFragment::class.java, bundle)
    }

    override fun onEditNoteClicked(viewHolder: AFUserPostViewHolder) {
        val position = viewHolder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val intent = Intent(requireContext(), TSMModalActivity::class.java).apply {
            putExtra("fragmentClassnameKey", AFCreatePostFragment::class.java.name)
            putExtra("projectName", projectName)
            putExtra("noteModel", viewHolder.activityModel.linkedModel)
            putExtra("position", position)
            putExtra("isFromTimeCard", false)
        }
        startActivityForResult(intent, EDIT_POST_REQUEST_CODE)
    }

    override fun onDeleteNoteClicked(viewHolder: AFUserPostViewHolder) {
        val position = viewHolder.bindingAdapterPosition
        val post = viewHolder.activityModel.linkedModel ?: return
        if (position == RecyclerView.NO_POSITION) return
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_note)
            .setMessage(R.string.delete_note_conf)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.delete) { _, _ -> deletePost(post, position) }
            .show()
    }

    private fun deletePost(post: AFUserPostTypeModel, position: Int) {
        changeLoadingState(true)
        post.active = false
        lifecycleScope.launch {
            val result = ActivityFeedService.putUserPost(post)
            changeLoadingState(false)
            if (result.isSuccessful) {
                removeRow(position)
            } else {
                post.active = true
                activity?.let { result.display(it) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != EDIT_POST_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return
        val position = data.getIntExtra("position", -1)
        if (position !in activities.indices) return
        if (data.getBooleanExtra("didDeletePost", false)) {
            removeRow(position)
        } else {
            (data.getParcelableExtra<Parcelable>("noteModel") as? AFUserPostTypeModel)?.let { post ->
                activities[position].linkedModel = post
                adapter?.notifyItemChanged(position)
            }
        }
    }

    private fun removeRow(position: Int) {
        if (position !in activities.indices) return
        activities.removeAt(position)
        adapter?.notifyItemRemoved(position)
        binding?.projectsActivityFeedEmptyStateView?.visibility = if (activities.isEmpty()) View.VISIBLE else View.GONE
    }

    private companion object {
        const val LOAD_MORE_THRESHOLD = 3
        const val EDIT_POST_REQUEST_CODE = 120
    }
}
