/*
 * Binds one activity-feed row to either a welcome-bot post or a user's project post, and fills in
 * its name, date, note, link preview, photos, files and reply controls. setUp must run first: it
 * stores the models, callback and headers that every other method reads, clears leftovers from the
 * previous bind, and then takes the bot path or the user path. The user path loads the author from
 * the local database and stops early when none is found. The feed calls setUpUnreadIndicator
 * separately. Reply, edit, delete and file-download events go back out through the feed callback
 * or analytics.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.viewHolders

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ProjectsActivityFeedListItemBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.BrivaDorActionSheet
import com.brivador.android.rtb.components.linkPreview.LinkPreviewContent
import com.brivador.android.rtb.components.linkPreview.LinkPreviewView
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.fileExperience.FileExperienceConfig
import com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceConfig
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView
import com.brivador.android.rtb.modules.photoExperience.photoViewer.PhotoViewerAuthorInfo
import com.brivador.android.rtb.modules.projects.activityfeed.adapters.ActivityFeedAdapter
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserIconView
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.extensions.setTextWithMentions
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Date
import kotlinx.coroutines.launch

/**
 * Also acts as the file list's listener, so downloads from this row come back to onFileDownloaded.
 */
class AFUserPostViewHolder(val binding: ProjectsActivityFeedListItemBinding) : RecyclerView.ViewHolder(binding.root),
        FileExperienceRecyclerView.FileExperienceListener {
    /**
     * These lateinit fields are assigned only in setUp, so calling any other method before it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    private lateinit var postModel: AFUserPostTypeModel
    /**
     * Public so that callback receivers, which get the whole holder, can read the bound activity's
     * reply counts.
     */
    lateinit var activityModel: AFActivityModel
    private lateinit var feedItemCallback: ActivityFeedAdapter.FeedItemCallback
    private lateinit var headers: Map<String, String>

    private val profileImageView: UserIconView = binding.projectsActivityFeedProfileImage
    private val nameTextView: TextView = binding.projectsActivityFeedName
    private val dateTextView: TextView = binding.projectsActivityFeedDate
    private val noteTextView: TextView = binding.projectsActivityFeedNote
    private val moreButton: ImageButton = binding.projectsActivityFeedMoreButton
    private val unreadIndicator: View = binding.projectsActivityFeedUnreadIndicator
    private val replyButton: Button = binding.projectsActivityFeedReplyButton
    private val photoExperienceRecyclerView: PhotoExperienceRecyclerView = binding.projectsActivityFeedPhotosPreviewRecyclerView
    private val filesRecyclerView: FileExperienceRecyclerView = binding.projectsActivityFeedFilesRecyclerView
    private val linkPreview: LinkPreviewView = binding.projectsActivityFeedLinkPreviewView
    private val repliesUnreadIndicator: View = binding.projectsActivityFeedItemReplyUnreadIndicator

    /**
     * Sets up the feed item view holder from the given post and activity models.
     */
    fun setUp(
        activity: Activity,
        postModel: AFUserPostTypeModel,
        activityModel: AFActivityModel,
        feedItemCallback: ActivityFeedAdapter.FeedItemCallback,
        headers: Map<String, String>
    ) {
        this.activity = activity
        this.postModel = postModel
        this.activityModel = activityModel
        this.feedItemCallback = feedItemCallback
        this.headers = headers

        // Runs after the fields are assigned but before either branch, so both paths start with an
        // empty note and a hidden reply-unread dot.
        prepareForReuse()

        // The bot has no local user record, so its branch takes the name, initials and logo from
        // resources instead of the database.
        if (postModel.isFromBot()) {
            setWelcomeBot()
        } else {
            setUserPost()
        }
    }

    // Prepares the item so that it can be reused with new content.
    private fun prepareForReuse() {
        // invalidate only requests a redraw. It resets no view state, so every other view must be
        // set explicitly by the branch that follows.
        itemView.invalidate()
        noteTextView.text = ""
        repliesUnreadIndicator.visibility = View.GONE
    }

    /**
     * Populate the views to the state they need to be in when setting up the welcome BrivaDor bot item.
     */
    private fun setWelcomeBot() {
        nameTextView.text = BrivaDorMobile.getContext().resources.getString(R.string.projects_activity_feed_brivador_bot_name)
        // Both flags are passed as true in both branches, so bot and user dates use the same label
        // format.
        dateTextView.text = DateTimeHelper.getInstance().getFormattedDateLabel(postModel.created, true, true)
        // The !! requires a non-null note for bot posts; a null note throws here.
        noteTextView.setTextWithMentions(postModel.note!!, postModel.mentions)
        noteTextView.visibility = View.VISIBLE
        moreButton.visibility = View.GONE
        profileImageView.visibility = View.VISIBLE
        profileImageView.setImageDrawable(R.drawable.qb_workforce_logo)
        profileImageView.tag = -1
        if (postModel.hasPhotos) {
            photoExperienceRecyclerView.visibility = View.VISIBLE
            val displayName = BrivaDorMobile.getContext().resources.getString(R.string.projects_activity_feed_brivador_bot_name)
            val initials = BrivaDorMobile.getContext().resources.getString(R.string.projects_activity_feed_brivador_bot_initials)

            val createdDate = postModel.created

            // This constructor takes a name, initials and date, because the bot cannot use the
            // user-id form that setUserPost uses.
            val photoViewerAuthorInfo = PhotoViewerAuthorInfo(displayName, initials, createdDate)
            val config = PhotoExperienceConfig(
                    photos = postModel.photos.toMutableList(),
                    authorInfo = photoViewerAuthorInfo,
                    imageHeaders = headers.toMutableMap<String, String?>()
            )
            photoExperienceRecyclerView.setAdapter(activity, config,
                    analyticType = "project",
                    permissionLauncher = null)
        } else {
            photoExperienceRecyclerView.visibility = View.GONE
        }

        // Files, the link preview and the reply button are hidden explicitly because this holder
        // may last have shown a user post.
        filesRecyclerView.visibility = View.GONE
        linkPreview.visibility = View.GONE
        replyButton.visibility = View.GONE
    }

    /**
     * Populate the views to the state they need to be in when setting up an item representing a user post to the project.
     */
    private fun setUserPost() {
        // Setup project item details
        val user = TimeDatabase.userDao.findById(postModel.localUserId) as DbUser?
        if (user == null) {
            // Logged at critical level, but the row still renders instead of throwing.
            WLog.crit("No user found with local ID: ${postModel.localUserId} when loading project posts!")
            // With no local user the bind stops here, after clearing the views left from an
            // earlier post.
            profileImageView.visibility = View.INVISIBLE
            nameTextView.text = ""
            dateTextView.text = ""
            linkPreview.visibility = View.GONE
            photoExperienceRecyclerView.visibility = View.GONE
            filesRecyclerView.visibility = View.GONE
            moreButton.visibility = View.GONE
            replyButton.visibility = View.GONE
            return
        }
        profileImageView.visibility = View.VISIBLE
        // The row is still visible at this point, undoing the INVISIBLE state that an earlier bind
        // with a missing user may have left.
        profileImageView.setUser(user, false)
        nameTextView.text = user.fullName
        dateTextView.text = DateTimeHelper.getInstance().getFormattedDateLabel(postModel.created, true, true)

        // The note view stays visible for an edited post even when the text is empty, so the
        // appended edited label can still show; the !! also fails on a null note.
        if (postModel.note!!.isNotEmpty() || postModel.isEdited()) {
            noteTextView.visibility = View.VISIBLE
        } else {
            noteTextView.visibility = View.GONE
        }

        // Setup link preview
        if (postModel.linkPreviewContent != null) {
            // A preview parsed during an earlier bind is cached on the model, so later binds of
            // the same post reach this branch and skip parsing.
            linkPreview.set(activity, postModel.linkPreviewContent!!)
        } else {
            // Captured in a local because the coroutine can finish after the holder is rebound;
            // writing to postModel would then attach the preview to whichever post is bound at
            // that moment.
            val boundPostModel = postModel
            (itemView.context as? LifecycleOwner)?.lifecycleScope?.launch {
                // Runs only when the row's context is a LifecycleOwner, and it is cancelled with
                // that lifecycle. Otherwise nothing is parsed and the cache stays null.
                val content: LinkPreviewContent? = linkPreview.parse(activity, boundPostModel.note!!)
                // Only caches the result on the model; the shown code does not call
                // linkPreview.set with it during this bind.
                boundPostModel.linkPreviewContent = content
            }
        }

        // Append the "you" label for the logged in user
        UserService.getLoggedInUser()?.let { loggedInUser ->
            if (postModel.userId.toLong() == loggedInUser.apiId) {
                // Adds a space and the localized "you" string after the name, only when the post's
                // server user id matches the logged-in user's apiId.
                nameTextView.text =
                    "${user.fullName} ${BrivaDorMobile.getContext().getString(R.string.you)}"
            }
        }

        // Append body and formatted links
        noteTextView.setTextWithMentions(postModel.note!!, postModel.mentions)
        // An edit is detected by created differing from lastModified, which is a separate test
        // from the isEdited check used for visibility above.
        if (postModel.created != postModel.lastModified) {
            // Built from the current text, so any spans added by setTextWithMentions are kept when
            // the label is appended.
            val editedSpannableString = SpannableStringBuilder(noteTextView.text)
            val editedString = BrivaDorMobile.getContext().resources.getString(R.string.edited)
            editedSpannableString.append(" $editedString")

            // Color edited string gray
            val color = ContextCompat.getColor(BrivaDorMobile.getContext(), com.intuit.time.R.color.darkGray)
            // Worked range: a note "Hi" plus " edited" gives length 9, so the span covers 3 to 9.
            // That is only the label, not the space before it, and the size span below uses the
            // same range.
            editedSpannableString.setSpan(ForegroundColorSpan(color), editedSpannableString.length - editedString.length, editedSpannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Set the string size to small
            val size = BrivaDorMobile.getContext().resources.getDimensionPixelSize(R.dimen.text_size_small)
            editedSpannableString.setSpan(AbsoluteSizeSpan(size), editedSpannableString.length - editedString.length, editedSpannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            noteTextView.text = editedSpannableString
        }

        // Set or remove the more button so the user can delete or edit posts
        moreButton.visibility = if (postModel.canEdit || postModel.canDelete) View.VISIBLE else View.GONE
        // Replaces any listener from an earlier bind. The handler reads postModel when clicked, so
        // it acts on the post bound at that moment.
        moreButton.setOnClickListener { moreButtonClickHandler() }

        // Add photos if any
        if (postModel.hasPhotos) {
            photoExperienceRecyclerView.visibility = View.VISIBLE
            // Passes the local user id, whereas the bot branch passes a name and initials.
            val photoViewerAuthorInfo = PhotoViewerAuthorInfo(user.id, postModel.created)
            val config = PhotoExperienceConfig(
                    photos = postModel.photos.toMutableList(),
                    authorInfo = photoViewerAuthorInfo,
                    imageHeaders = headers.toMutableMap<String, String?>())
            photoExperienceRecyclerView.setAdapter(activity, config,
                    analyticType = "project",
                    permissionLauncher = null)
        } else {
            photoExperienceRecyclerView.visibility = View.GONE
        }

        // Add files if any
        if (postModel.hasFiles) {
            filesRecyclerView.visibility = View.VISIBLE
            val filesConfig = FileExperienceConfig(
                    postModel.files.toMutableList(),
                    false,
                    requestHeaders = headers)
            // Registers this holder so file downloads reach onFileDownloaded and get tracked with
            // this post's project id.
            filesRecyclerView.setAdapter(activity, filesConfig, experienceListener = this)
        } else {
            filesRecyclerView.visibility = View.GONE
        }
        // Called only on the user path; the bot path and the missing-user path both hide the reply
        // button instead.
        setUpReplies()
    }

    /**
     * Sets up the feed item's unread indicator.
     *
     * @param areThereUnreadPosts Whether or not there are unread posts in the feed.
     * @param lastReadDate When the feed was last read, or null.
     */
    fun setUpUnreadIndicator(areThereUnreadPosts: Boolean, lastReadDate: Date?) {
        // INVISIBLE keeps the indicator's space in the layout while GONE removes it, so rows line
        // up whenever the feed has any unread post.
        if (areThereUnreadPosts) {
            unreadIndicator.visibility = View.INVISIBLE
        } else {
            unreadIndicator.visibility = View.GONE
        }

        // With a null lastReadDate only the base state above applies and the dot never becomes
        // VISIBLE.
        lastReadDate?.let {
            // Worked case: last read at 10:00 and post created at 10:05 shows the dot. Equal times
            // do not, because before is strict.
            if (lastReadDate.before(postModel.created)) {
                unreadIndicator.visibility = View.VISIBLE
            }

            // Checked last so it overrides the step above: the logged-in user's own posts never
            // show the dot and fall back to the base INVISIBLE or GONE state.
            if (postModel.createdByLoggedInUser) {
                if (areThereUnreadPosts) {
                    unreadIndicator.visibility = View.INVISIBLE
                } else {
                    unreadIndicator.visibility = View.GONE
                }
            }
        }
    }

    // Sets up reply button for the feed item
    private fun setUpReplies() {
        replyButton.visibility = View.VISIBLE
        // A count of 0 leaves the button text empty; a count of 3 shows "3". This uses the initial
        // count stored on the activity model, not a live value.
        replyButton.text = if (activityModel.initialReplyCount == 0) "" else activityModel.initialReplyCount.toString()
        if (activityModel.unreadReplyCount == 0) {
            repliesUnreadIndicator.visibility = View.GONE
        } else {
            repliesUnreadIndicator.visibility = View.VISIBLE
        }
        // The holder itself is passed, so the receiver reaches the bound models through it.
        replyButton.setSafeOnClickListener {
            feedItemCallback.onReplyClicked(this@AFUserPostViewHolder)
        }
    }

    // Handles click on the more button.
    private fun moreButtonClickHandler() {
        WLog.onClick("More button, showing action sheet")
        val sheet = BrivaDorActionSheet(activity)
        // Each action is added only when its permission flag is set. The button is hidden when
        // neither flag is set, so the sheet always opens with at least one action.
        if (postModel.canEdit) {
            sheet.addAction(R.drawable.ic_edit_hollow, BrivaDorMobile.getContext().getString(R.string.projects_activity_feed_edit_note), "") {
                WLog.onClick("Edit note")
                feedItemCallback.onEditNoteClicked(this@AFUserPostViewHolder)
            }
        }
        if (postModel.canDelete) {
            sheet.addAction(R.drawable.ic_delete_hollow, BrivaDorMobile.getContext().getString(R.string.delete_note), "") {
                WLog.onClick("Delete note")
                feedItemCallback.onDeleteNoteClicked(this@AFUserPostViewHolder)
            }
        }
        sheet.show()
    }

    /**
     * Declared by FileExperienceListener. The super call runs the interface's own handling before
     * analytics.
     */
    override fun onFileDownloaded(file: BrivaDorDocument) {
        super.onFileDownloaded(file)

        // The project id is sent as a string property with the download-button tap event.
        val attributes = hashMapOf(
            "project_id" to postModel.projectId.toString()
        )

        AnalyticsEngine.shared.trackButtonTap(
            label = AnalyticsLabel.PROJECTSAF_DOWNLOADFILEBUTTON,
            scopeArea = "projects",
            objectDetail = "download_file",
            buttonDetail = "download_file_button",
            properties = attributes,
        )
    }
}
