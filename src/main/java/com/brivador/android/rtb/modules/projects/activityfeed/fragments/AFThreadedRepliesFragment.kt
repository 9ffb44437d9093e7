package com.brivador.android.rtb.modules.projects.activityfeed.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentActivityFeedThreadedRepliesBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.BrivaDorActionSheet
import com.brivador.android.rtb.components.linkPreview.LinkPreviewView
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.fileExperience.FileExperienceConfig
import com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument
import com.brivador.android.rtb.modules.mentions.Mention
import com.brivador.android.rtb.modules.mentions.SuggestionView
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.notification.BrivaDorNotificationException
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceConfig
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView
import com.brivador.android.rtb.modules.photoExperience.photoViewer.PhotoViewerAuthorInfo
import com.brivador.android.rtb.modules.projects.activityfeed.adapters.AFThreadedRepliesAdapter
import com.brivador.android.rtb.modules.projects.activityfeed.api.ActivityFeedService
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import com.brivador.android.rtb.modules.projects.activityfeed.utils.PostReplyAccessory
import com.brivador.android.rtb.modules.projects.activityfeed.viewHolders.AFReplyItemViewHolder
import com.brivador.android.rtb.modules.users.UserIconView
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.extensions.setTextWithMentions
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt.hideKeyboardForView
import com.brivador.android.utils.setSafeOnClickListener

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

/**
 * A fragment that displays an activity feed post and its replies.
 **/
class AFThreadedRepliesFragment : BrivaDorFragment(),
        AnalyticsTracking,
        AFThreadedRepliesAdapter.Callback,
        PostReplyAccessory.PostReplyAccessoryListener,
        FileExperienceRecyclerView.FileExperienceListener {
    override val analyticsScopeArea: String = "projects"

    override val analyticsScreenName: String = "projects_activity_feed_thread"

    private lateinit var binding: FragmentActivityFeedThreadedRepliesBinding

    private val backButton: ImageButton by lazy { binding.threadedCommentsBackButton }
    private val postUserIconView: UserIconView by lazy { binding.threadedCommentsPostProfileImage }
    private val postNameTextView: TextView by lazy { binding.threadedCommentsPostName }
    private val dateTextView: TextView by lazy { binding.threadedCommentsPostDate }
    private val moreButton: ImageButton by lazy { binding.threadedCommentsPostMoreButton }
    internal val repliesRecyclerView: RecyclerView by lazy { binding.threadedCommentsRecyclerView }
    private val noteTextView: TextView by lazy { binding.threadedCommentsUserPostNote }
    internal val numRepliesTextView: TextView by lazy { binding.threadedCommentsUserPostNumberReplies }
    private val photoExperienceRecyclerView: PhotoExperienceRecyclerView by lazy { binding.threadedCommentsUserPostPhotosRecyclerView }
    internal val progressBar: ProgressBar by lazy { binding.threadedCommentsProgressBar }
    internal val nestedScrollView: NestedScrollView by lazy { binding.threadedCommentsNestedScrollView }
    private val noInternetView: View by lazy { binding.threadedCommentsEmptyState }
    private val suggestionView: SuggestionView by lazy { binding.threadedCommentsSuggestionView }
    internal val postReplyAccessory: PostReplyAccessory by lazy { binding.threadedCommentsPostReplyAccessory }
    private val overlayView: View by lazy { binding.threadedCommentsOverlayView }
    private val postFilesRecyclerView: FileExperienceRecyclerView by lazy { binding.threadedCommentsUserPostFilesRecyclerView }
    private val linkPreview: LinkPreviewView by lazy { binding.threadedCommentsUserPostLinkPreview }

    internal lateinit var activityModel: AFActivityModel
    private var postModel: AFUserPostTypeModel? = null
    internal lateinit var repliesAdapter: AFThreadedRepliesAdapter
    /**
     * Both positions stay -1 until the arguments are read.
     */
    private var rowPositionInAF: Int = -1
    private var scrollPositionInAF: Int = -1
    private var projectName: String = ""
    /**
     * This is the page size for every replies request.
     */
    private val apiRepliesLimit = 5
    internal var hasMoreReplies = false
    private lateinit var photosConfig: PhotoExperienceConfig
    private lateinit var filesConfig: FileExperienceConfig
    private var isModal: Boolean = false
    private var hasLoaded: Boolean = false
    internal var isEditing: Boolean = false
    internal var editingViewHolder: AFReplyItemViewHolder? = null
    internal var isTimerRunning: Boolean = false
    private var timer: Timer = Timer()

    /** lifecycle methods **/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentActivityFeedThreadedRepliesBinding.inflate(inflater, container, false)
        view = binding.root

        WLog.info("SCREEN: Activity feed threaded replies")

        // Get the saved replied to Post and save the parcelable model locally.
        arguments?.apply {
            (getParcelable<Parcelable>("activityModel") as? AFActivityModel)?.also {
                activityModel = it
                postModel = it.linkedModel as AFUserPostTypeModel
            }
            // These positions are passed back unchanged in onBackPressed so the caller can restore
            // its row and scroll offset.
            rowPositionInAF = getInt("position", 0)
            scrollPositionInAF = getInt("scrollPosition", 0)
            projectName = getString("projectName", "")
            isModal = getBoolean("isModal", false)

            // Check if it was deep linked from a Notification action (marking as read)
            processNotification()

            // view was just assigned, so setup runs whenever arguments exist. Without arguments
            // nothing is set up.
            view?.let {
                setUpViews()
                setUpNavBar()
                setUpKeyboardListener()
                setUpScrollViewListener()

                loadData(this)
            }
        }

        return view
    }

    /** Loads the post: the one the arguments name by id (from a notification), else the one passed in. */
    private fun loadData(args: Bundle) {
        if (args.getBoolean("loadFromId", false)) {
            setUpData(activityId = args.getInt("activityId", -1), projectId = args.getInt("projectId", -1)){
                // The first setUpNavBar call returns early on this path because
                // activityModel is only set once the load succeeds, so the nav bar is
                // styled again here.
                setUpNavBar()

                // If it's a reply notification, we need to scroll the NestedScrollView to the bottom
                if(args.getString("notificationType","") == "project_post_reply"){
                    // The 100 ms delay plus post lets the newly bound replies lay out
                    // before scrolling, so fullScroll reaches the real bottom.
                    Handler().postDelayed({
                        nestedScrollView.post {
                            nestedScrollView.fullScroll(View.FOCUS_DOWN)
                        }
                    }, 100)
                }
            }
        } else {
            setUpData()
        }
    }

    override fun onStart() {
        super.onStart()
        // The action bar stays hidden while this screen is visible and is shown again in onStop.
        layout.supportActionBar?.hide()
    }

    override fun onStop() {
        super.onStop()
        layout.supportActionBar?.show()

        // Re-enable interaction.
        setInteraction(true)

        //check if we exited while the timer was running
        stopActivityReadTimeTimer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 119 must match the request code used in editPostHandler.
        if (resultCode == Activity.RESULT_OK && requestCode == Flags.FLAG_ACTIVITY_FEED_EDIT_POST) {
            data?.let {
                it.extras?.apply {
                    // The edit screen returns the updated post under "noteModel". It replaces the
                    // linked model, and setUpPost redraws the post from it.
                    activityModel.linkedModel = getParcelable<Parcelable>("noteModel") as? AFUserPostTypeModel
                    postModel = activityModel.linkedModel as AFUserPostTypeModel
                    setUpPost()
                }
            }
        }
    }

    override fun onBackPressed(): Boolean? {

        // Make sure bottom navigation bar is shown.
        (activity as? TSMTabBarController)?.showBottomBar()
        // Send back saved active activityModel and clicked reply position.
        val bundle = Bundle().apply {
            // activityModel is unset if no load succeeded and none came in the arguments. Reading
            // it then would throw, so it is only returned when initialized.
            if(::activityModel.isInitialized){
                putParcelable("activityModel", activityModel)
            }
            putInt("position", rowPositionInAF)
            putInt("scrollPosition", scrollPositionInAF)
        }

        layout.finishFragment(bundle)

        // The fragment is finished explicitly above, with the result bundle.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        hideKeyboard()
        (activity as? TSMTabBarController)?.showBottomBar()
    }

    /** setup methods **/

    private fun setUpViews() {
        // Init the views that we need to be hidden by default
        nestedScrollView.visibility = View.INVISIBLE
        postReplyAccessory.visibility = View.GONE
        noteTextView.text = ""
        numRepliesTextView.text = ""
        postNameTextView.text = ""
        postUserIconView.visibility = View.INVISIBLE
        dateTextView.text = ""

        postReplyAccessory.callback = this

        // Set the max-height of the mentions-enabled edit text.
        val maxHeightDp = 240
        // This converts dp to px, and the +0.5 rounds to the nearest pixel. At density 2.0, 240 dp
        // gives 480.5, which truncates to 480.
        val maxHeight = (maxHeightDp * resources.displayMetrics.density + 0.5f).toInt()
        postReplyAccessory.mentionLayout.mentionEditText.apply {
            this.maxHeight = maxHeight
        }

        // This is decided once from the model passed in the arguments. It stays hidden when no
        // model was passed.
        if (postModel?.canEdit == true) {
            moreButton.visibility = View.VISIBLE
        } else {
            moreButton.visibility = View.GONE
        }

        // Set back/modal button icon.
        if (isModal) {
            backButton.setImageResource(com.intuit.time.R.drawable.ic_close)
        } else {
            backButton.setImageResource(R.drawable.ic_back_arrow)
        }

        layout.hideToolbarDividers()
    }

    internal fun setUpData(limit: Int = apiRepliesLimit, activityId: Int? = null, projectId: Int? = null, completion: (() -> Unit)? = null) {
        // When offline, the empty state with retry is shown and nothing is requested.
        if (!isConnectedToInternet(true)) return

        // Send a network request for the post and its replies.
        getPostAndReplies(limit, null, activityId, projectId) { postModel, replies ->
            WLog.info("Successfully loaded post and replies")

            // Set our local models from server.
            activityModel = postModel
            this.postModel = postModel.linkedModel as AFUserPostTypeModel
            activityModel.replies = replies.toMutableList()
            // hasLoaded stops the retry button from reloading after a successful load.
            hasLoaded = true

            // Populate our UI with the new info.
            setUpPost()
            setUpReplies()

            // Run extra code if necessary.
            completion?.invoke()

            // The read-time timer starts only after the post and replies load successfully.
            startActivityReadTimeTimer()
        }
    }

    private fun setUpNavBar() {
        // setUpNavBar is called before the model exists on the notification path, so it returns
        // until the data arrives.
        if (!::activityModel.isInitialized) {
            return
        }

        postModel?.apply {
            // Get local user for the post.
            val user = TimeDatabase.userDao.findById(localUserId)
            user?.also {
                // Style nav bar.
                postNameTextView.text = it.fullName
                postUserIconView.visibility = View.VISIBLE
                postUserIconView.setUser(it, false)
                dateTextView.text = DateTimeHelper.getInstance().getFormattedDateLabel(created, true, true)

                // Set name label.
                if (userId.toLong() == UserService.getLoggedInUserApiId()) {
                    postNameTextView.text = "${it.fullName} ${BrivaDorMobile.getContext().getString(R.string.you)}"
                }

                // Set up mention layout
                postReplyAccessory.setUpMentionLayout("projects", activityModel.projectId, suggestionView)
            }
        }
    }

    private fun setUpReplies() {
        // Unwrap the context.
        val context = context ?: return

        // Create the adapter for the RecyclerView.
        val linearLayoutManager = LinearLayoutManager(context)
        repliesRecyclerView.apply {
            layoutManager = linearLayoutManager
        }
        // The adapter is rebuilt on every call and takes the current hasMoreReplies value.
        repliesAdapter = AFThreadedRepliesAdapter(context, activityModel, hasMoreReplies, this)
        repliesRecyclerView.adapter = repliesAdapter
        repliesAdapter.notifyDataSetChanged()
    }

    private fun setUpPost() {
        val activity = this.activity ?: return
        val context = this.context ?: return

        // show the nestedScrollView when the post data is loaded
        nestedScrollView.visibility = View.VISIBLE

        // Style note and photos if available.
        postModel?.apply {
            when {
                // If our note has some text OR it has been edited, then we can show the note.
                note.isNotEmpty() || isEdited() -> {
                    noteTextView.setTextWithMentions(note, mentions)
                    noteTextView.visibility = View.VISIBLE
                }
                // Otherwise, it has no text, so hide the note textview.
                else -> noteTextView.visibility = View.GONE
            }

            // Style link preview if there is a url in the note.
            linkPreviewContent?.also {
                // If it has already been parsed, pass it in here.
                linkPreview.set(activity, it)
            } ?: kotlin.run {
                // Otherwise, wait to set it.
                lifecycleScope.launch {
                    linkPreviewContent = linkPreview.parse(activity, note)
                }
            }

            // Style photo viewer if it has photos.
            when {
                hasPhotos -> photoExperienceRecyclerView.visibility = View.VISIBLE
                else -> photoExperienceRecyclerView.visibility = View.GONE
            }

            // Grab the linked post of the activity
            val firstComment = activityModel.linkedModel as AFUserPostTypeModel

            // Style photos if available.
            val authorInfo = PhotoViewerAuthorInfo(localUserId = firstComment.localUserId, displayDate = activityModel.created)
            photosConfig = PhotoExperienceConfig(photos = firstComment.photos.toMutableList(), maxPhotos = 8, authorInfo = authorInfo)
            photoExperienceRecyclerView.setAdapter(activity, photosConfig, analyticType = "project", permissionLauncher = null)

            // shows the files recycler view only if the post has files attached
            if (!firstComment.hasFiles) {
                postFilesRecyclerView.visibility = View.GONE
            } else {
                postFilesRecyclerView.visibility = View.VISIBLE
            }

            val files = firstComment.files
            filesConfig = FileExperienceConfig(files = files.toMutableList(), canEdit = false, maxFiles = 8)
            postFilesRecyclerView.setAdapter(activity, filesConfig, null, this@AFThreadedRepliesFragment)

            // set edited label if the post has been edited
            if (firstComment.created != firstComment.lastModified) {
                val builder = SpannableStringBuilder(noteTextView.text)
                val editedLabel = BrivaDorMobile.getContext().resources.getString(R.string.edited)
                builder.append(" $editedLabel")

                // Options for the edited label; color and size
                val editedColor = ContextCompat.getColor(BrivaDorMobile.getContext(), com.intuit.time.R.color.darkGray)

                // Both spans cover only the appended label, from length minus label length up to
                // length. For example, note "Hi" plus " Edited" gives length 9, so the spans cover
                // 3 to 9 and leave the note's own styling alone.
                builder.setSpan(ForegroundColorSpan(editedColor),
                    builder.length - editedLabel.length,
                    builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                val textSizeSmall = BrivaDorMobile.getContext().resources.getDimensionPixelSize(R.dimen.text_size_small)

                builder.setSpan(AbsoluteSizeSpan(textSizeSmall),
                    builder.length - editedLabel.length,
                    builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                noteTextView.text = builder
            }
            // The reply count text has three forms: none, one, or a formatted count. For example,
            // a count of 3 is formatted into the replies_many string.
            when(activityModel.initialReplyCount) {
                0 -> numRepliesTextView.text = context.getString(R.string.no_replies)
                1 -> numRepliesTextView.text = context.getString(R.string.reply_one)
                else -> {
                    val repliesString = context.getString(R.string.replies_many)
                    val finalString = String.format(
                        repliesString,
                        activityModel.initialReplyCount
                    )
                    numRepliesTextView.text = finalString
                }
            }
        }

        // The spinner is hidden and the reply field shown only once the post is drawn.
        progressBar.visibility = View.INVISIBLE
        postReplyAccessory.visibility = View.VISIBLE

        // The click handlers are attached here, so they take effect only after the post loads.
        moreButton.setSafeOnClickListener {
            moreButtonClickHandler()
        }

        backButton.setSafeOnClickListener {
            layout.onBackPressed()
        }
    }

    private fun setUpKeyboardListener() {
        // Resize the window when the keyboard is shown.
        activity?.window?.apply {
            // ADJUST_RESIZE shrinks the visible display frame when the keyboard opens. The layout
            // listener below depends on that to measure the keyboard height.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // When the edit text is set up, set focus handling so that we can hide the tab layout
        // when it is in focus.
        postReplyAccessory.mentionLayout.mentionEditText.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus) (activity as? TSMTabBarController)?.hideBottomBar()
        }

        // Attach observer to the root view layout set in this fragment.
        view?.viewTreeObserver?.addOnGlobalLayoutListener {
            val rect = Rect()
            view?.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view?.rootView?.height ?: 0

            // Calculate the delta between the bottom of the visible rect (bottom of screen),
            // and the bottom of the parent view layout.
            val keypadHeight = screenHeight - rect.bottom

            // Treat the keyboard as shown only when the delta exceeds the threshold.
            if(keypadHeight > screenHeight * 0.15) {
                (activity as? TSMTabBarController)?.hideBottomBar()
            } else {
                // Show the nav bar tabs and remove focus from the accessory after a slight delay.
                Handler().postDelayed({
                    (activity as? TSMTabBarController)?.showBottomBar()
                    if(postReplyAccessory.hasFocus()) {
                        postReplyAccessory.clearFocus()
                    }
                }, 100)

            }

        }
    }

    private fun setUpScrollViewListener() {
        // Returning true consumes the touch, so the scroll view cannot scroll while a reply is
        // being edited.
        nestedScrollView.setOnTouchListener { _, _ ->
            // Disable scrolling when editing occurs
            isEditing
        }
    }

    /** network data methods **/
    /**
     * Get the original post and its replies.
     */
    private fun getPostAndReplies(limit: Int, maxId: Int? = null, activityId: Int? = null, projectId: Int? = null, completion: ((AFActivityModel, List<AFUserPostTypeModel>) -> Unit)) {
        val responseCode = Ref.IntRef()
        val replies = Ref.ObjectRef<List<AFUserPostTypeModel>?>()
        // The list is created up front so both loaders receive a non-null list to fill.
        replies.element = mutableListOf()
        val responseModel = Ref.ObjectRef<AFActivityModel?>()
        val bothLoaded: (AFActivityModel, List<AFUserPostTypeModel>?) -> Unit = { model, list -> completion(model, list.orEmpty()) }

        //Check if the device is no longer connected to the internet while in the view/
        if (!isConnectedToInternet(false)) {
            alertDialogHelper.createAlertDialog(resources.getString(R.string.no_internet_error_title),
                resources.getString(R.string.no_internet_error_message), context)
            return
        }

        /**
         * Request the post and its replies asynchronously; both requests share the response state.
         */
        lifecycleScope.launch(Dispatchers.Main) {
            // Both loaders get the same Ref holders and the same completion. That shared state is
            // how the post result and the replies result are combined, since the two coroutines
            // run independently and either can finish first. Both run on Main, so they interleave
            // only at suspension points.
            loadPostAndReplies(projectId, activityId, responseCode, responseModel, bothLoaded, replies)
        }

        lifecycleScope.launch(Dispatchers.Main) {
            loadReplies(activityId, maxId, limit, responseCode, replies, responseModel, bothLoaded)
        }
    }

    private fun getMoreReplies(maxId: Int? = null) {
        if (!isConnectedToInternet(false)) {
            alertDialogHelper.createAlertDialog(resources.getString(R.string.no_internet_error_title),
                    resources.getString(R.string.no_internet_error_message), context)
            return
        }

        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val repliesResponse = ActivityFeedService.getActivityReplies(activityModel.id, maxId, limit = apiRepliesLimit)

                // Set up our new hasMore value, and remove the first item from the list if this is
                // a follow up API request.
                hasMoreReplies = repliesResponse.hasMore
                if (maxId != null) {
                    // Remove the first item from list because we already have it from the initial API request
                    repliesResponse.replies.removeAt(0)
                }

                activityModel.replies.addAll(repliesResponse.replies)

                // Notify adapter to run changes
                repliesAdapter.hasMore = repliesResponse.hasMore
                repliesAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                WLog.info("Unable to load previous replies")
                // Stop progress bar, show alert.
                progressBar.visibility = View.GONE
                alertDialogHelper.createAlertDialog(resources.getString(R.string.activity_feed_threads_error_title),
                        resources.getString(R.string.activity_feed_threads_error_message), context)
                repliesAdapter.notifyDataSetChanged()
            }
        }
    }

    /** action methods **/
    /**
     * User clicked the more options button on the original post. Spawn an options menu
     */
    private fun moreButtonClickHandler() {
        WLog.info("BUTTON CLICK: More button, showing action sheet")
        val context = this.context ?: return

        val moreOptions = BrivaDorActionSheet(context)

        if (postModel?.canEdit == true) {
            moreOptions.addAction(R.drawable.ic_edit_hollow, BrivaDorMobile.getContext().getString(R.string.projects_activity_feed_edit_note), "") {
                WLog.info("BUTTON CLICK: Edit post")
                editPostHandler()
            }
        }
        moreOptions.show()
    }

    override fun onLoadPreviousButtonClicked() {
        WLog.info("BUTTON CLICK: Load previous replies")
        when {
            // With no replies held there is no cursor, so the first page is requested. Otherwise
            // the last held reply's brivadorId is the cursor for the next page.
            activityModel.replies.isEmpty() -> getMoreReplies()
            else -> getMoreReplies(activityModel.replies.last().brivadorId)
        }
    }

    override fun onDeleteButtonClicked(viewHolder: AFReplyItemViewHolder) {
        val context = context ?: return

        if (!isConnectedToInternet(false)) {
            alertDialogHelper.createAlertDialog(resources.getString(R.string.no_internet_error_title),
                resources.getString(R.string.no_internet_error_message), context)
            return
        }

        // Display spinner and disable user interaction on screen.
        progressBar.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE blocks every touch on the window until setInteraction(true) clears
        // it. onStop also clears it.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        // Just start visually hiding the post
        viewHolder.postModel.active = false

        lifecycleScope.launch {
            deleteReply(viewHolder, context)
        }
    }

    override fun onSendButtonClicked(text: String) {
        val isConnected = isConnectedToInternet(showEmptyState = false)

        if (!isConnected) {
            // Refresh the list.
            repliesAdapter.notifyDataSetChanged()
            alertDialogHelper.createAlertDialog(
                resources.getString(R.string.no_internet_error_title),
                resources.getString(R.string.no_internet_error_message),
                this.context
            )
            return
        }

        progressBar.visibility = View.VISIBLE
        setInteraction(false)

        val post = AFUserPostTypeModel().apply {
            projectId = activityModel.projectId
            activityId = activityModel.id
            note = text
        }

        lifecycleScope.launch {
            sendReply(post)
        }
    }

    override fun onEditButtonClicked(viewHolder: AFReplyItemViewHolder) {
        // The holder is kept so onSaveEditButtonClicked knows which reply to update. If no edit is
        // in progress it is null, and saving returns early.
        editingViewHolder = viewHolder
        animateOverlay(true)
        postReplyAccessory.setTextWithMentions(viewHolder.postModel.note, viewHolder.postModel.mentions)
        openKeyboard()
        // While isEditing is true, the scroll view's touch listener blocks scrolling.
        isEditing = true
    }

    override fun onSaveEditButtonClicked(text: String, mentions: List<Mention>) {
        val isConnected = isConnectedToInternet(showEmptyState = false)

        if (!isConnected) {
            // Refresh the list.
            repliesAdapter.notifyDataSetChanged()
            alertDialogHelper.createAlertDialog(
                resources.getString(R.string.no_internet_error_title),
                resources.getString(R.string.no_internet_error_message),
                this.context
            )
            return
        }

        val viewHolder = editingViewHolder ?: return

        progressBar.visibility = View.VISIBLE
        setInteraction(false)
        // The model takes the new note and mentions before the save request is launched.
        viewHolder.postModel.note = text
        viewHolder.postModel.mentions = mentions.toMutableList()
        lifecycleScope.launch {
            saveReplyEdit(viewHolder)
        }
    }

    override fun onCancelButtonClicked() {
        // This reverses onEditButtonClicked: it hides the overlay, empties the field, closes the
        // keyboard and re-enables scrolling.
        animateOverlay(false)
        postReplyAccessory.clear()
        hideKeyboard()
        isEditing = false
    }

    override fun onFileDownloaded(file: BrivaDorDocument) {
        super.onFileDownloaded(file)
        val analyticsBundle: HashMap<String, String> = HashMap()
        val projectId = postModel?.projectId
        // If postModel is null, the project id is recorded as the string "null".
        analyticsBundle.put("project_id", projectId.toString())
        AnalyticsEngine.shared.trackButtonTap(AnalyticsLabel.PROJECTSAF_DOWNLOADFILEBUTTON, "projects",
            "download_post_file", "download_file_button", analyticsBundle)
    }
    // create the edit post fragment
    private fun editPostHandler() {
        // We use this fragment for editing
        val intent = Intent(layout, TSMModalActivity::class.java).apply {
            putExtra("fragmentClassnameKey", AFCreatePostFragment::class.java.name)
            putExtra("projectName", projectName)
            putExtra("noteModel", postModel)
            putExtra("isFromTimeCard", false)
        }

        startActivityForResult(intent, Flags.FLAG_ACTIVITY_FEED_EDIT_POST)
    }

    /** helper methods **/
    private fun isConnectedToInternet(showEmptyState: Boolean): Boolean {
        // With showEmptyState false this only reports offline, and the caller shows its own
        // dialog. With true it replaces the screen with the no-network state and a retry button.
        if (!BrivaDorDataHelper(context).isNetworkOnline()) {
            if (!showEmptyState) {
                return false
            }

            noInternetView.visibility = View.VISIBLE
            nestedScrollView.visibility = View.INVISIBLE
            progressBar.visibility = View.GONE
            postReplyAccessory.visibility = View.GONE
            WLog.info("No internet connection. Showing no internet state.")

            view?.let {
                ReusableEmptyState.init(it,
                    R.color.lightGrayBlue,
                    android.R.color.transparent,
                    R.drawable.il_no_network_large,
                    R.string.no_internet_error_title,
                    R.string.no_internet_error_message)

                ReusableEmptyState.setActionButton(view, com.intuit.time.R.string.retry) {
                    // Retry checks the connection again, which redraws the empty state if still
                    // offline. It reloads only if no load has succeeded yet.
                    if (isConnectedToInternet(true) && !hasLoaded) {
                        progressBar.visibility = View.VISIBLE
                        noInternetView.visibility = View.INVISIBLE
                        arguments?.let { loadData(it) }
                    }
                }
            }

            return false
        }

        return true
    }

    private fun openKeyboard() {
        UIHelper.showKeyboard(activity)
    }

    internal fun hideKeyboard() {
        hideKeyboardForView(context, view)
    }

    internal fun animateOverlay(show: Boolean) {
        val alpha: Float
        // The overlay is made clickable while shown so taps behind it are caught during an edit.
        // It fades linearly to 0.6 or 0 over 300 ms.
        if (show) {
            overlayView.isClickable = true
            alpha = 0.6f
        } else {
            overlayView.isClickable = false
            alpha = 0f
        }

        overlayView.animate().apply {
            interpolator = LinearInterpolator()
            duration = 300L
            alpha(alpha)
            start()
        }
    }

    private fun processNotification() {
        // Get the context to be used later on
        val context = context ?: return

        // If the bundle exists and I was sent from a notification Action
        arguments?.let { bundle ->
            if (bundle.containsKey("isFromOSNotification")) {
                WLog.info("User came into this thread from a notification action")

                //set up the analytics bundle and top the notification as read
                val analyticsBundle: HashMap<String, String> = HashMap()
                val projectId = arguments?.getInt("projectId", -1)
                // A missing project id is recorded as the string "null".
                analyticsBundle.put("project_id", projectId.toString())
                try {
                    // -1 is passed when the id is absent, and a BrivaDorNotificationException is
                    // logged rather than thrown.
                    val notificationID = bundle.getInt("notificationId", -1)
                    val notification = BrivaDorNotification(context, notificationID)
                    notification.setRead(true)
                    notification.save()
                } catch (e: BrivaDorNotificationException) {
                    WLog.info("Error retrieving notification: ${e.message}")
                }
            }
        }
    }

    internal fun setInteraction(isEnabled: Boolean) {
        postReplyAccessory.allowInteraction = isEnabled
        if (isEnabled) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    /**
     * start the activity read time timer
     */
    private fun startActivityReadTimeTimer() {
        // The isTimerRunning guard keeps a second load from scheduling a second task. The context
        // check skips scheduling when the fragment is detached.
        if (!isTimerRunning && context != null) {
            isTimerRunning = true
            // A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer is created
            // on each start.
            timer.cancel()
            timer = Timer()
            // This fires once, 3000 ms after the load succeeds. run() is called on the Timer's own
            // thread, and lifecycleScope.launch moves the work back to the main dispatcher. The
            // read time is recorded only if onStop has not cancelled the timer before then.
            timer.schedule(object: TimerTask() {
                override fun run() {
                    lifecycleScope.launch {
                        markActivityRead()
                    }
                }
            }, 3000)
        }
    }

    // stops the timer if it is running
    private fun stopActivityReadTimeTimer() {
        // This is called from onStop, so leaving the screen within 3 s records no read time.
        if (isTimerRunning) {
            timer.cancel()
            isTimerRunning = false
        }
    }
}
