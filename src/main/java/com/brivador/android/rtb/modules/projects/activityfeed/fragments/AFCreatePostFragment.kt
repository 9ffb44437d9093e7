/*
 * Lets the user write a new project activity-feed post or edit an existing one, with mention-aware
 * text and photo and file attachments that together stay within eight. onCreateView reads the post
 * model and flags from the fragment arguments. setUpPost then wires the photo list, the file list,
 * the mention editor and the toolbar Save button. Text edits and attachment callbacks run
 * updateSaveButtonState and updateAttachmentsCount, which keep the Save button and the shared
 * attachment limits in step. Saving, discarding and deleting turn off input with setInteraction
 * while a request runs. Success hands a result to the host activity through setResult before the
 * fragment finishes.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ProjectPostFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.fileExperience.FileExperienceConfig
import com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument
import com.brivador.android.rtb.modules.mentions.MentionLayout
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceConfig
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView
import com.brivador.android.rtb.modules.photoExperience.photoViewer.PhotoViewerAuthorInfo
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.projects.activityfeed.api.ActivityFeedService
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt.hideKeyboardForView
import com.brivador.android.utils.helpers.UIHelperKt.resolveColorFor
import com.brivador.android.utils.setSafeOnClickListener

import kotlinx.coroutines.launch

/**
 * Implements the photo and file listener interfaces so the two recycler views report adds,
 * deletes, downloads and taps back here. AnalyticsTracking supplies the scope and screen names
 * that most trackButtonTap calls in this class pass.
 */
class AFCreatePostFragment : BrivaDorFragment(), AnalyticsTracking, PhotoExperienceRecyclerView.Listener,
    FileExperienceRecyclerView.FileExperienceListener {
    /**
     * Assigned in onCreateView. Every lazy view property below reads from it, so none of them may
     * be touched before onCreateView runs.
     */
    private lateinit var binding: ProjectPostFragmentBinding

    override val analyticsScopeArea: String = "projects"

    override val analyticsScreenName: String = "create_edit_post"

    /**
     * Each lazy view property resolves from binding on first access and keeps that view
     * afterwards.
     */
    private val userIconView by lazy { binding.postProfileImage }
    private val nameTextView by lazy { binding.projectsPostName }
    private val progressBar by lazy { binding.projectsPostProgressBar }
    private val photoExperienceRecyclerView by lazy { binding.projectsPostsPhotosPreviewRecyclerView }
    private val fileRecyclerView by lazy { binding.projectsPostsFilesRecyclerView }
    private val addPhotoImageView: ImageView by lazy { binding.projectsPostToolbarPhotoButton }
    private val addFileImageView: ImageView by lazy { binding.projectsPostToolbarFileButton }
    private val mentionLayout: MentionLayout by lazy { binding.projectsPostMentionsLayout }
    /**
     * Both configs are created in setUpPost and read again by updateAttachmentsCount, which sets
     * each one's limit from the other's count.
     */
    private lateinit var photosConfig: PhotoExperienceConfig
    private lateinit var filesConfig: FileExperienceConfig

    /**
     * Parceled in under "noteModel". When it is null, the analytics, saving, delete and
     * discard-prompt paths all skip their work.
     */
    private var postModel: AFUserPostTypeModel? = null
    /**
     * Not used for layout here; it is echoed back unchanged in the result intent after an edit or
     * delete.
     */
    private var position: Int = 0
    /**
     * Selects the time-card variant of the save and cancel analytics labels.
     */
    private var isFromTimeCard: Boolean = false
    /**
     * When false, saving an existing post emptied of text and attachments only fails validation,
     * with no offer to delete.
     */
    private var allowPostToBeDeleted: Boolean = true
    /**
     * Read only by onBackPressed, as one of the conditions for closing without a prompt.
     */
    private var photosChanged: Boolean = false

    /**
     * Registered in onCreateView, which is before the fragment starts, as the activity-result API
     * requires. It is also handed to the photo recycler view and used when the add-photo button
     * asks for permission.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Read from the recycler view on every access, so it always reflects the current adds and
     * deletes.
     */
    private val photos: List<BrivaDorPhoto>
        get() = photoExperienceRecyclerView.getImages()

    private val files: List<BrivaDorDocument>
        get() = fileRecyclerView.files

    /**
     * Used by validatePost and updateSaveButtonState: a post with any photo or file counts as
     * having content even if the text is blank.
     */
    private val areThereAttachments: Boolean
        get() {
            return photos.isNotEmpty() || files.isNotEmpty()
        }

    companion object {
        /**
         * Used twice: as the character cap of the editor's input filter, and as the limit on the
         * converted length that validatePost checks.
         */
        const val MAX_LENGTH = 2000
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProjectPostFragmentBinding.inflate(inflater, container, false)
        // hideKeyboard later passes this view to hideKeyboardForView.
        view = binding.getRoot()

        // When the user grants permission, the photo selector opens right away, so they need not
        // tap add-photo again.
        requestPermissionLauncher = FileService.createFilePermissionRequestLauncher(this) { isGranted ->
            if (isGranted) {
                WLog.info("AFCreatePostFragment: file permission granted")
                photoExperienceRecyclerView.selectPhotos()
            }
        }

        val arguments = this.arguments
        if (arguments != null) {
            // The keys must match what the caller puts in the bundle. Missing keys fall back to
            // position 0, not from a time card, and deletion allowed.
            postModel = arguments.getParcelable("noteModel")
            position = arguments.getInt("position", 0)
            isFromTimeCard = arguments.getBoolean("isFromTimeCard", false)
            allowPostToBeDeleted =
                arguments.getBoolean("allowPostToBeDeleted", true)

            // A null postModel also takes the Edit Post title, because only a present, new model
            // selects Add Post.
            if (postModel != null && postModel!!.isNewPost()) {
                WLog.info("SCREEN: Add Post")
                setTitle(this@AFCreatePostFragment.getString(R.string.add_post))
            } else {
                WLog.info("SCREEN: Edit Post")
                setTitle(this@AFCreatePostFragment.getString(R.string.edit_post))
            }

            // setUpPost runs only when arguments exist. Without them, photosConfig and filesConfig
            // stay uninitialised.
            setUpPost()
        }

        return binding.root
    }

    /**
     * Only successful results from the file selector are handled. The file is added first so
     * updateAttachmentsCount sees the new total.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                Flags.FLAG_FILE_SELECTOR_CALLBACK_RESULT -> {
                    fileRecyclerView.addFile(data)
                    updateAttachmentsCount()

                    // Reopen the keyboard shortly after returning from the file picker
                    Handler().postDelayed({ this.openKeyboard() }, 100)
                }
            }
        }
    }

    /**
     * Runs on each resume, including after returning from the photo selector, so the editor
     * regains focus and the keyboard.
     */
    override fun onResume() {
        super.onResume()
        openKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the photo recycler view's setup, so it stops receiving once the fragment is
        // destroyed.
        photoExperienceRecyclerView.unregisterReceiver()
    }

    /**
     * Shows the toolbar text item as Save and reapplies its enabled state and colour each time the
     * bar is redrawn.
     */
    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        layout.setActionMenuItemVisibility(R.id.toolbar_textIcon, View.VISIBLE)
        layout.setTextIconText(R.id.toolbar_textIcon, getString(R.string.save))
        updateSaveButtonState()
    }

    override fun onMenuItemSelected(itemId: Int) {
        if (itemId == R.id.toolbar_textIcon) {
            // Only the Save text item starts a save; other toolbar ids fall through.
            saveButtonHandler()
        }
    }

    /**
     * Returns early, leaving the configs unset, if there is no context, activity or logged-in
     * user. The name line is the user's fullName, a space, and the localised "you" string.
     */
    private fun setUpPost() {
        val context = this.context ?: return
        val fragmentActivity = this.activity ?: return

        val loggedInUser = UserService.getLoggedInUser() ?: return
        userIconView.setUser(loggedInUser, false)
        nameTextView.text = loggedInUser.fullName + " " + context.getString(R.string.you)

        // Copies the model's photos into a new list, so the config holds its own list; a null
        // model or null photos yields an empty list.
        val photoList = ArrayList<BrivaDorPhoto>().apply {
            postModel?.photos?.let { addAll(it) }
        }

        // The 8 matches the combined cap that updateAttachmentsCount recomputes limits from.
        photosConfig = PhotoExperienceConfig(
            photoList,
            true,
            8,
            PhotoViewerAuthorInfo(loggedInUser.id),
            null,
            false,
            false,
            false,
            true,
        )

        // This fragment is passed as the listener, so photo adds and deletes come back through
        // onPhotosAdded and onPhotoDeleted.
        photoExperienceRecyclerView.setAdapter(
            activity = fragmentActivity,
            config = photosConfig,
            experienceListener = this,
            analyticType = "project",
            permissionLauncher = requestPermissionLauncher
        )

        val fileList = ArrayList<BrivaDorDocument>().apply {
            postModel?.files?.let { addAll(it) }
        }
        // The file config likewise starts from a copy of the model's files, with the same cap of
        // 8.
        filesConfig = FileExperienceConfig(fileList, true, 8, true)
        fileRecyclerView.setAdapter(fragmentActivity, filesConfig, this, this)
        // Run once both configs exist. For example, an edited post with 3 photos and 2 files
        // starts with maxFiles 8 − 3 = 5 and maxPhotos 8 − 2 = 6.
        updateAttachmentsCount()

        setUpEditTextListener()

        addFileImageView.setSafeOnClickListener {
            onAddFileButtonClickHandler()
        }
        addPhotoImageView.setSafeOnClickListener {
            onAddPhotoButtonClickHandler()
        }

        // The filter stops typing past 2000 characters. validatePost still checks the converted
        // length separately.
        mentionLayout.mentionEditText.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
        mentionLayout.mentionEditText.hint = context.getString(R.string.projects_post_hint)
        // An existing note is rendered with its stored mentions. A missing project id becomes -1
        // in both branches.
        val note = postModel?.note
        if (note != null) {
            val projectId = postModel?.projectId ?: -1
            val mentions = postModel?.mentions ?: listOf()
            mentionLayout.setUpTextWithMentions("projects", projectId, note, mentions)
        } else {
            mentionLayout.setUp("projects", postModel?.projectId ?: -1)
        }

        // Called last so the button reflects the loaded text and attachments.
        updateSaveButtonState()
    }

    private fun setUpEditTextListener() {
        mentionLayout.mentionEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Any text change, including programmatic ones, re-evaluates whether Save may be
            // enabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    updateSaveButtonState()
                }
            }
        })
    }

    /**
     * Returns true when the screen may close now (including when the editor text is null), false
     * after showing the discard prompt, and null when there is no post model and something has
     * been entered.
     */
    override fun onBackPressed(): Boolean? {
        val noteBody = mentionLayout.mentionEditText.text ?: return true
        // Blank text with no photos or files and no photo changes closes without asking and is
        // logged as a cancel.
        if (noteBody.isBlank() && photos.isEmpty() && files.isEmpty() && !photosChanged) {
            WLog.info("User tapped back, closing post screen")
            doSaveOrCancelAnalytics(false)
            return true
        }

        postModel?.let {
            // A positive brivadorId marks a post already stored, so the prompt says discard changes
            // rather than discard post.
            val alertDialogHeader = if (it.brivadorId > 0) {
                resources.getString(R.string.discard_changes)
            } else {
                resources.getString(R.string.discard_post)
            }

            // Ask before discarding; the message depends on whether the post was already saved.
            val builder = AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
            builder.setMessage(alertDialogHeader)
            // Discard logs a cancel, stops in-flight uploads via cancelPost, then aborts the
            // screen through layout.
            builder.setPositiveButton(resources.getString(R.string.discard)) { dialog, which ->
                WLog.info("User tapped back, closing post screen")
                doSaveOrCancelAnalytics(false)
                cancelPost()
                layout.abort()
            }
            // The negative button only dismisses the prompt and leaves the editor as it was.
            builder.setNegativeButton(resources.getString(com.intuit.payroll.R.string.cancel)) { dialog, _ -> dialog.cancel() }
            // Not cancelable, so a tap outside the dialog cannot dismiss it; the user must choose
            // one of the buttons.
            builder.setCancelable(false)
            alertDialogHelper.showDialog(builder, activity, false)
            return false
        }

        return null
    }

    /**
     * Connectivity is checked before validation, so an offline user sees the no-internet alert
     * even for an empty post. Save and input are disabled before the model is touched, which
     * blocks a second tap.
     */
    private fun saveButtonHandler() {
        WLog.info("BUTTON CLICK: Save post")
        context ?: return

        if (!isConnectedToInternet() || !validatePost()) {
            return
        }

        updateSaveButtonState(false)
        setInteraction(false)
        hideKeyboard()

        // Writes the editor's token text, mentions and current attachment lists into postModel
        // itself. If the request then fails, the model still holds the edited values.
        val localProjectPost = postModel?.let { post ->
            post.note = mentionLayout.tokenText
            post.mentions = mentionLayout.mentions
            post.photos = photos
            post.files = files

            return@let post
        }

        localProjectPost?.let { post ->
            if (post.isNewPost()) {
                lifecycleScope.launch {
                    val result = ActivityFeedService.createUserPost(post)
                    // Input is re-enabled before the result is checked, so the user can keep
                    // editing after a failure.
                    setInteraction(true)
                    if (result.isSuccessful) {
                        doSaveOrCancelAnalytics(true)
                        activity?.setResult(Activity.RESULT_OK, null)
                        layout.finishFragment()
                    } else {
                        WLog.error("Failed to create post with error(s): ${result.errorResponses.map { "${it.code} -> ${it.message}" }}")
                        // If the activity is gone, the coroutine returns here, after logging but
                        // before the Save button is re-enabled.
                        result.display(activity ?: return@launch)
                        updateSaveButtonState(true)
                    }
                }
            } else {
                lifecycleScope.launch {
                    val result = ActivityFeedService.putUserPost(post)
                    setInteraction(true)
                    if (result.isSuccessful) {
                        doSaveOrCancelAnalytics(true)
                        activity?.let {
                            val data = Intent().apply {
                                putExtra("position", position)
                                putExtra("noteModel", post)
                            }
                            it.setResult(Activity.RESULT_OK, data)

                        }
                        layout.finishFragment()
                    } else {
                        WLog.error("Failed to update activity feed post with error(s): ${result.errorResponses.map { "${it.code} -> ${it.message}" }}")
                        result.display(activity ?: return@launch)
                        updateSaveButtonState(true)
                    }
                }
            }
        }
    }

    private fun onAddPhotoButtonClickHandler() {
        // The tap is tracked only when a post model exists. The keyboard is hidden before the
        // selector opens in either case.
        postModel?.let { post ->
            val projectId = post.projectId
            val criteria = hashMapOf(Pair("project_id", projectId.toString()))
            AnalyticsEngine.shared.trackButtonTap(
                AnalyticsLabel.PROJECTSAF_ADDPHOTOBUTTON,
                analyticsScopeArea,
                analyticsScreenName,
                "add_photo_button",
                criteria
            )
        }
        hideKeyboard()
        // Opens the selector directly, or asks for permission through the launcher, whose grant
        // callback then opens it.
        photoExperienceRecyclerView.openPhotoSelectorOrRequestPermission(requestPermissionLauncher)
    }

    private fun onAddFileButtonClickHandler() {
        // Mirrors the photo handler. The chosen file arrives later through onActivityResult.
        postModel?.let { post ->
            val projectId = post.projectId
            val criteria = hashMapOf(Pair("project_id", projectId.toString()))
            AnalyticsEngine.shared.trackButtonTap(
                AnalyticsLabel.PROJECTSAF_ADDFILEBUTTON,
                analyticsScopeArea,
                analyticsScreenName,
                "add_file_button",
                criteria
            )
        }
        hideKeyboard()
        fileRecyclerView.openFileSelector()
    }

    /**
     * Measures the trimmed text with dataHelper.getConvertedLatin1StringLength instead of its
     * character count. That converted length is what must not exceed MAX_LENGTH.
     */
    private fun validatePost(): Boolean {
        val noteContent = mentionLayout.mentionEditText.text.toString().trim()
        val useLength = dataHelper.getConvertedLatin1StringLength(noteContent)

        if (useLength > MAX_LENGTH) {
            WLog.info("Unable to save post, the message is too long.")
            alertDialogHelper.createAlertDialog(
                getString(R.string.projects_add_note_error_generic_title),
                getString(R.string.projects_post_error_too_long),
                context
            )
            return false
        }

        // Empty text with no attachments never saves. For an existing post that may be deleted, it
        // offers deletion instead, but it still returns false.
        if (noteContent.isEmpty() && !areThereAttachments) {
            WLog.info("Unable to save post, there is no message or attachments.")
            postModel?.let { post ->
                if (!post.isNewPost() && allowPostToBeDeleted) {
                    WLog.info("Existing post with no message or photos, asking user if they want to delete post")
                    showDeleteAlert()
                }
            }
            return false
        }

        return true
    }

    /**
     * When offline, records the no-internet analytic with the project id (or -1), hides the
     * progress bar and shows an alert. It returns false so the save stops.
     */
    private fun isConnectedToInternet(): Boolean {
        if (!NetworkUtil.isNetworkOnline()) {
            WLog.info("Unable to save post, no internet connection.")
            val criteria = mapOf(
                Pair(
                    "project_id",
                    (postModel?.projectId ?: -1).toString()
                )
            )
            AnalyticsEngine.shared.trackButtonTap(
                AnalyticsLabel.PROJECTS_NOTECREATEDNOINTERNET,
                analyticsScopeArea,
                analyticsScreenName,
                "save_project_note",
                criteria
            )
            progressBar.visibility = View.GONE
            alertDialogHelper.createAlertDialog(
                getString(R.string.no_internet_error_title),
                getString(R.string.no_internet_error_message),
                context
            )
            return false
        }
        return true
    }

    /**
     * A non-null overrideEnabled forces the state, as during a request. Otherwise a new post needs
     * text or an attachment, while an existing post is always enabled so an emptied edit can reach
     * the delete prompt in validatePost.
     */
    internal fun updateSaveButtonState(overrideEnabled: Boolean? = null) {
        val context = this.context ?: return
        // The Save button is found through the host layout's toolbar, not the fragment's binding.
        val toolbar = layout.findViewById<Toolbar>(com.intuit.time.R.id.toolbar)
        val saveButton = toolbar.findViewById<Button>(R.id.toolbar_textIcon)
        val colorAccent = resolveColorFor(com.qualtrics.R.attr.colorAccent, context)
        val colorIconColor = resolveColorFor(R.attr.iconColor, context)

        if (overrideEnabled != null) {
            saveButton.isEnabled = overrideEnabled
            saveButton.setTextColor(if (overrideEnabled) colorAccent else colorIconColor)
            return
        }

        val noteBody = mentionLayout.mentionEditText.text.toString().trim()
        postModel?.let {
            if (it.isNewPost()) {
                // For example, a new post with blank text and one photo is enabled, and one with
                // blank text and no attachments is disabled.
                saveButton.isEnabled = !(!areThereAttachments && noteBody.isBlank())
            } else {
                saveButton.isEnabled = true
            }
        }
        // The colour follows whatever state the button ends in. With a null postModel the enabled
        // state is left unchanged.
        saveButton.setTextColor(if (saveButton.isEnabled) colorAccent else colorIconColor)
    }

    /**
     * Focuses the editor and sets adjust-resize so the keyboard shrinks the window instead of
     * covering the attachment lists.
     */
    private fun openKeyboard() {
        mentionLayout.mentionEditText.requestFocus()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        UIHelper.showKeyboard(activity)
    }

    /**
     * Keeps adjust-resize while hiding, so the window mode matches openKeyboard.
     */
    private fun hideKeyboard() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        hideKeyboardForView(context, view)
    }

    /**
     * The progress bar is shown exactly when input is disabled. cancelPost relies on this to tell
     * whether a request is running.
     */
    internal fun setInteraction(isEnabled: Boolean) {
        progressBar.visibility = if (isEnabled) View.GONE else View.VISIBLE
        mentionLayout.mentionEditText.isEnabled = isEnabled
        photoExperienceRecyclerView.setInteraction(isEnabled)
        fileRecyclerView.setInteraction(isEnabled)
    }

    /**
     * Acts only while the progress bar is visible, meaning a request is running. It then cancels
     * the upload on every current photo and file.
     */
    private fun cancelPost() {
        if (progressBar.visibility != View.VISIBLE) return

        photos.forEach { it.cancelUpload() }
        files.forEach { it.cancelUpload() }
    }

    /**
     * Deletion is sent as an update with active set to false, not as a separate delete call.
     */
    private fun showDeleteAlert() {
        val builder =
            AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
        builder.setMessage(getString(R.string.projects_post_delete_post))
        builder.setPositiveButton(resources.getString(R.string.delete)) { dialog, which ->
            WLog.info("User tapped delete post")
            progressBar.visibility = View.VISIBLE
            updateSaveButtonState(false)
            setInteraction(false)
            hideKeyboard()

            postModel?.let { post ->
                post.active = false
                lifecycleScope.launch {
                    val result = ActivityFeedService.putUserPost(post)
                    // The progress bar is hidden and input restored before the result is checked.
                    progressBar.visibility = View.GONE
                    setInteraction(true)
                    if (result.isSuccessful) {
                        // The result tells the caller which row to drop through position and
                        // didDeletePost.
                        activity?.let {
                            val data = Intent().apply {
                                putExtra("position", position)
                                putExtra("didDeletePost", true)
                            }
                            it.setResult(Activity.RESULT_OK, data)
                        }
                        layout.finishFragment()
                    } else {
                        // Restores the flag on failure so the model does not stay marked inactive.
                        post.active = true
                        result.display(activity ?: return@launch)
                        updateSaveButtonState(true)
                    }
                }
            }
        }

        // As with the discard prompt, cancelling only dismisses the dialog, and it cannot be
        // dismissed by tapping outside.
        builder.setNegativeButton(resources.getString(com.intuit.payroll.R.string.cancel)) { dialog, _ -> dialog.cancel() }
        builder.setCancelable(false)
        alertDialogHelper.showDialog(builder, activity, false)
    }

    /**
     * The Save state is refreshed first. Then each list's limit is what the other leaves of 8:
     * with 5 photos and 1 file, maxFiles becomes 3 and maxPhotos 7.
     */
    private fun updateAttachmentsCount() {
        updateSaveButtonState()

        filesConfig.maxFiles = 8 - photosConfig.photos.size
        photosConfig.maxPhotos = 8 - filesConfig.files.size
    }

    /**
     * Chooses one of four labels by didSave and isFromTimeCard. All four send the same element
     * name and criteria, which holds the project id and whether the post is new.
     */
    internal fun doSaveOrCancelAnalytics(didSave: Boolean) {
        postModel?.let { post ->
            val projectId = post.projectId
            val criteria = hashMapOf(
                Pair("project_id", projectId.toString()),
                Pair("new_post", post.isNewPost().toString()),
            )
            if (didSave) {
                if (isFromTimeCard) {
                    AnalyticsEngine.shared.trackButtonTap(
                        AnalyticsLabel.PROJECTSAF_NOTESAVEFROMTIMECARD,
                        analyticsScopeArea,
                        analyticsScreenName,
                        "save_project_note_button",
                        criteria
                    )
                } else {
                    AnalyticsEngine.shared.trackButtonTap(
                        AnalyticsLabel.PROJECTSAF_NOTESAVE,
                        analyticsScopeArea,
                        analyticsScreenName,
                        "save_project_note_button",
                        criteria
                    )
                }
            } else {
                if (isFromTimeCard) {
                    AnalyticsEngine.shared.trackButtonTap(
                        AnalyticsLabel.PROJECTSAF_NOTECANCELFROMTIMECARD,
                        analyticsScopeArea,
                        analyticsScreenName,
                        "save_project_note_button",
                        criteria
                    )
                } else {
                    AnalyticsEngine.shared.trackButtonTap(
                        AnalyticsLabel.PROJECTSAF_NOTECANCEL,
                        analyticsScopeArea,
                        analyticsScreenName,
                        "save_project_note_button",
                        criteria
                    )
                }
            }
        }
    }

    /**
     * Photo and file add or delete callbacks all end in updateAttachmentsCount, so the limits and
     * the Save state follow each change.
     */
    override fun onPhotoDeleted(photo: BrivaDorPhoto) {
        super.onPhotoDeleted(photo)
        updateAttachmentsCount()
    }

    override fun onPhotosAdded(photos: List<BrivaDorPhoto>) {
        super.onPhotosAdded(photos)
        updateAttachmentsCount()
    }

    override fun onFileAdded(file: BrivaDorDocument) {
        super.onFileAdded(file)
        updateAttachmentsCount()
    }

    override fun onFileDeleted(file: BrivaDorDocument) {
        super.onFileDeleted(file)
        updateAttachmentsCount()
    }

    /**
     * Unlike the other events here, this one passes literal scope and screen names rather than the
     * fragment's own analytics names.
     */
    override fun onFileDownloaded(file: BrivaDorDocument) {
        super.onFileDownloaded(file)
        postModel?.let { post ->
            val projectId = post.projectId
            val criteria = hashMapOf(
                Pair("project_id", projectId.toString()),
            )
            AnalyticsEngine.shared.trackButtonTap(
                AnalyticsLabel.PROJECTSAF_DOWNLOADFILEBUTTON,
                "projects",
                "download_post_file",
                "download_file_button",
                criteria
            )
        }
    }

    /**
     * Hides the keyboard when a file is tapped so it does not cover whatever the tap opens.
     */
    override fun onFileTapped(file: BrivaDorDocument) {
        super.onFileTapped(file)
        hideKeyboard()
    }
}
