/*
 * Shows the signed-in user's profile picture, or a camera icon or their initials when there is
 * none, and lets them pick, take or remove one. setup() paints whatever is already held, then
 * setupProfileImage() reads the cached image by URL, downloading it and retrying on a cache miss.
 * A tap opens PhotoSelectorFragment in a modal activity. The chosen photo comes back through the
 * PhotosAddedEvent subscription, is decoded, rotated, cut to a 300x300 thumbnail and uploaded,
 * then painted as a circle. A broadcast receiver registered between onStart and onStop repaints
 * when a "user_profile_image_changed" local broadcast arrives.
 */
package com.brivador.android.modules.profile

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.VolleyError
import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentProfileImageBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.BrivaDorActionSheet
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.cacheEngine.CacheEngine
import com.brivador.android.rtb.modules.cacheEngine.CacheType
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.photoExperience.PhotoPreviewNewPhotoBucket
import com.brivador.android.rtb.modules.photoExperience.photoSelector.PhotoSelectorFragment
import com.brivador.android.rtb.modules.photoExperience.photoSelector.PhotosAddedEvent
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.users.UserProfileImageDownloadListener
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.CameraUtil
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin
import com.brivador.android.utils.helpers.HelperLibrary
import com.brivador.android.utils.helpers.UIHelper
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileImageFragment : BrivaDorFragment() {

    /**
     * Created fresh in each onStart and registered twice: with the activity and with
     * LocalBroadcastManager. Set back to null after both are unregistered, so the second cleanup
     * block in onDestroy is skipped after a normal onStop.
     */
    private var profileActivityBroadcastReceiver: BroadcastReceiver? = null

    private lateinit var binding: FragmentProfileImageBinding

    /**
     * The circular 300x300 drawable of the user's photo. Null means setProfileImageOnScreen falls
     * back to the camera icon or the initials.
     */
    private var profilePicture: BitmapDrawable? = null
    private var profileDefaultPicture: Drawable? = null

    /**
     * Bundle key that keeps the camera output path across recreation of the fragment.
     */
    private val saveInstanceKeyTakenPhotoFileLocation = "takenPhotoFileLocation"
    /**
     * Holds the path returned by CameraUtil.openCamera. Saved in onSaveInstanceState and restored
     * in onCreateView.
     */
    private var takePhotoFileLocationString = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProfileImageBinding.inflate(inflater, container, false)
        view = binding.root

        // Restoring only when the key exists keeps the empty default on a first launch.
        savedInstanceState?.let { savedInstanceState ->
            if (savedInstanceState.containsKey(saveInstanceKeyTakenPhotoFileLocation)) {
                takePhotoFileLocationString = savedInstanceState.getString(saveInstanceKeyTakenPhotoFileLocation, "")
            }
        }

        // Event bus registration lasts until onDestroy, not onStop, so onPhotosAdded still runs
        // when the selector activity covers this one and this fragment is stopped.
        setup()
        EventBusUtils.registerIfNeeded(this)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        profileActivityBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                intent?.let { intent ->
                    intent.action?.let { action ->
                        when (action) {
                            "user_profile_image_changed" -> {
                                WLog.info("User profile image has changed. Repainting.")
                                setupProfileImage()
                            }
                        }
                    }
                }
            }
        }
        // ACTION_TIME_TICK intents reach onReceive but match no branch of the when, so they do
        // nothing. Only the local profile-change action triggers a repaint.
        activity?.registerReceiverWithApiCheck(profileActivityBroadcastReceiver,
            IntentFilter(Intent.ACTION_TIME_TICK))

        // Listen for profile image change events
        val intentFilterUserProfileImageChangeIntent = IntentFilter().apply {
            addAction("user_profile_image_changed")
        }

        activity?.let { activity ->
            val localBroadcastManager = LocalBroadcastManager.getInstance(activity)
            profileActivityBroadcastReceiver?.let { receiver ->
                localBroadcastManager.registerReceiver(receiver, intentFilterUserProfileImageChangeIntent)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // If activity is null, the `?: return` below leaves before the field is cleared.
        if (profileActivityBroadcastReceiver != null) {
            activity?.unregisterReceiver(profileActivityBroadcastReceiver)

            // Stop listening for profile image change events
            activity?.let { activity ->
                LocalBroadcastManager.getInstance(activity)
                    .unregisterReceiver(profileActivityBroadcastReceiver ?: return)
            } ?: return
            profileActivityBroadcastReceiver = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Repeats the onStop cleanup for the case where the receiver field is still set when the
        // fragment is destroyed.
        if (profileActivityBroadcastReceiver != null) {
            activity?.unregisterReceiver(profileActivityBroadcastReceiver)

            // Stop listening for profile image change events
            activity?.let { activity ->
                LocalBroadcastManager.getInstance(activity)
                    .unregisterReceiver(profileActivityBroadcastReceiver ?: return)
            } ?: return
            profileActivityBroadcastReceiver = null
        }
        EventBusUtils.unregister(this)
    }

    /**
     * The key is written before super so it is part of the bundle the system keeps.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        WLog.info("Saving instance state")
        outState.putString(saveInstanceKeyTakenPhotoFileLocation, takePhotoFileLocationString)
        super.onSaveInstanceState(outState)
    }

    /**
     * Sends framework permission results into the shared handler below.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        onFragmentRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * See BrivaDorFragment's onFragmentRequestPermissionsResult
     */
    override fun onFragmentRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // 605 is the code startPhotoSelector passes when asking for storage access, so a grant
        // retries the selector.
        when (requestCode) {
            // Only the first result is checked, which fits the single permission requested with
            // 605.
            605 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPhotoSelector()
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }

            // Every result must be granted. For example, [GRANTED, DENIED] fails the none check
            // and falls through to super, and so does an empty array.
            606 -> if (grantResults.isNotEmpty() && grantResults.none { it == PackageManager.PERMISSION_DENIED }) {
                // The returned path is kept so onSaveInstanceState can preserve it while the
                // camera is open.
                takePhotoFileLocationString = CameraUtil.openCamera(this)
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Repainting reruns setup, which repaints the current state, starts a fresh cache read and
     * reattaches the click listeners.
     */
    override fun repaint() {
        super.repaint()

        setup()
    }

    private fun setup() {
        this.setProfileImageOnScreen()
        this.setupProfileImage()

        // Both views get the same behaviour. A user with a non-default photo gets the action sheet
        // so they can remove it. Otherwise the tap goes straight to the selector.
        binding.profileImageInitials.setOnClickListener {
            if (isRemovePhotoOptionVisible()) {
                showProfilePhotoActionSheet()
            } else {
                startPhotoSelector()
            }
        }

        binding.profileImageImage.setOnClickListener {
            if (isRemovePhotoOptionVisible()) {
                showProfilePhotoActionSheet()
            } else {
                startPhotoSelector()
            }
        }
    }

    /**
     * With POSTING, this runs on the thread that posted the event, so decoding, rotating and
     * thumbnailing happen there. Only the upload moves to Dispatchers.IO.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onPhotosAdded(photosAddedEvent: PhotosAddedEvent) {
        // The photos are read from the shared bucket, not from the event object.
        val photos = PhotoPreviewNewPhotoBucket.getPhotos()
        if (photos.isEmpty()) {
            WLog.debug("No photo was selected, so the profile photo won't be updated")
            return
        }
        // Processing continues with the first photo even when more than one is found.
        if (photos.size > 1) {
            WLog.crit("More than one profile photo was selected. This shouldn't happen, please investigate!")
        }

        val newPhotoUri = photos.first().uri
        if (newPhotoUri == null) {
            WLog.crit("The selected profile photo has a null URI. This shouldn't happen, please investigate!")
            return
        }

        // Load the bitmap from the URI
        val newProfilePhoto = try {
            // openInputStream can return null, and decodeStream returns null for undecodable data.
            // Both leave newProfilePhoto null, which the check below handles.
            BrivaDorMobile
                .context
                .contentResolver
                .openInputStream(newPhotoUri)
                ?.use { inputStream -> BitmapFactory.decodeStream(inputStream) }
        } catch (e: FileNotFoundException) {
            WLog.crit("Failed to apply profile photo", e)
            return
        }
        if (newProfilePhoto == null) {
            WLog.crit("Failed to decode bitmap from input stream")
            return
        }

        // Calculate the degrees to rotate the photo and then rotate it (if necessary)
        val rotationDegrees = BrivaDorFile.getImageRotation(context, newPhotoUri, newPhotoUri.path)
        // The rotation is applied with its sign flipped. A null result from rotateImage stops the
        // flow without any alert.
        val rotatedProfilePhoto = FileService.rotateImage(newProfilePhoto, -rotationDegrees)

        // If the rotation resulted in a null bitmap, don't continue
        val newRotatedProfilePhoto = rotatedProfilePhoto ?: return

        // Create a thumbnail out of the rotated photo
        val newScaledProfilePhoto = transformToThumbnail(newRotatedProfilePhoto).also {
            // We don't need the full size photo anymore
            newRotatedProfilePhoto.recycle()
        }

        // Save the new profile photo off to API
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                layout.updateTransparentLoadingView(true)
            }

            // The user is read before the upload only so the log lines can name their id.
            val currentUser = UserService.getLoggedInUser()
            val success = runBlocking {
                ProfileImageService.putCurrentUserProfileImage(newScaledProfilePhoto)
            }

            withContext(Dispatchers.Main) {
                layout.updateTransparentLoadingView(false)
            }

            if (success) {
                WLog.info(
                    "Set profile image of local user ID=" +
                        "${currentUser?.id} to URL=${currentUser?.let { ProfileImageService.getProfileImageUrl(it) }}",
                )
                // The uploaded thumbnail is painted directly instead of being read back from the
                // cache. setProfilePictureWithBitmap thumbnails it again (300x300 stays 300x300)
                // and clips it to a circle. If activity is null, nothing is repainted.
                activity?.runOnUiThread { setProfilePictureWithBitmap(newScaledProfilePhoto) }
            } else {
                WLog.error("Failed to set profile image of local user ID=${currentUser?.id}")
                withContext(Dispatchers.Main) {
                    activity?.let { AlertDialogHelperKotlin.showGenericErrorAlert(it) }
                }
            }
        }
    }

    /**
     * Picks one of three states. No picture with a camera icon argument shows the icon. No picture
     * without one shows the initials. A held picture shows the image and hides the initials.
     */
    internal fun setProfileImageOnScreen() {
        val profileImageInitialsTextView =
            view.findViewById<AppCompatTextView>(R.id.profileImageInitials)
        val profileImageImageView =
            view.findViewById<AppCompatImageView>(R.id.profileImageImage)

        if (profilePicture == null && profileDefaultPicture == null) {
            // Bundle.getInt returns 0 for a missing key, so a zero id is treated the same as no
            // arguments.
            val iconId = arguments?.getInt("cameraIcon")?.takeIf { it != 0 }
            if (iconId != null) {
                // In this branch the visibility of the initials view is left as it was.
                profileImageImageView.setImageDrawable(ContextCompat.getDrawable(layout, iconId))
                profileImageImageView.visibility = View.VISIBLE
            } else {
                profileImageInitialsTextView.visibility = View.VISIBLE
                profileImageImageView.visibility = View.INVISIBLE
                // With no logged-in user the initials are blank.
                profileImageInitialsTextView.text = UserService.getLoggedInUser()?.initials ?: ""
            }
        } else {
            // The decoded user photo takes precedence over profileDefaultPicture.
            if (profilePicture != null) {
                profileImageImageView.setImageDrawable(profilePicture)
            } else {
                profileImageImageView.setImageDrawable(profileDefaultPicture)
            }

            profileImageImageView.visibility = View.VISIBLE
            profileImageInitialsTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing when there is no logged-in user or the URL is empty. The cache callback moves
     * to the UI thread because it touches views.
     */
    internal fun setupProfileImage() {
        UserService.getLoggedInUser()?.let { user ->
            ProfileImageService.getProfileImageUrl(user).takeIf { it.isNotEmpty() }?.let { imageUrl ->
                CacheEngine.shared.read(CacheType.USERIMAGE, imageUrl) { data: ByteArray? ->
                    activity?.runOnUiThread {
                        // A null (uncached) result clears profilePicture, so the initials or
                        // camera icon show while the download runs.
                        setProfilePictureWithData(data)

                        if (data == null) {
                            // Not cached yet, so download it and reload once it's done
                            ProfileImageService.downloadApiImageForUser(
                                user,
                                object : UserProfileImageDownloadListener {
                                    override fun onDownloadCompletionHandler(
                                        success: Boolean,
                                        error: VolleyError?
                                    ) {
                                        // Calling itself again after a successful download repeats
                                        // the cache read, which now finds the data. A failed
                                        // download leaves the fallback on screen with no retry.
                                        if (success) {
                                            setupProfileImage()
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Null clears the picture. Bytes that fail to decode, whether tryOptional yields null or
     * decodeByteArray returns null, leave the previous picture unchanged.
     */
    private fun setProfilePictureWithData(data: ByteArray?) {
        if (data == null) {
            profilePicture = null
            setProfileImageOnScreen()
        } else {
            val bitmap = tryOptional { BitmapFactory.decodeByteArray(data, 0, data.size) }
            bitmap?.let { bitmap -> setProfilePictureWithBitmap(bitmap) }
        }
    }

    private fun setProfilePictureWithBitmap(bitmap: Bitmap) {
        val thumb = transformToThumbnail(bitmap)
        val clippedImage: Bitmap = UIHelper.clipImageToCircle(thumb)
        // The application context's resources are used, so building the drawable does not depend
        // on this fragment's own context.
        profilePicture = BitmapDrawable(BrivaDorMobile.context.resources, clippedImage)
        setProfileImageOnScreen()
    }

    /**
     * extractThumbnail scales so the shorter side is 300, then crops the centre. For example,
     * 1200x800 is scaled by max(300/1200, 300/800) = 0.375 to 450x300, then 75 pixels are cut from
     * each side.
     */
    private fun transformToThumbnail(bitmap: Bitmap): Bitmap {
        // Creates a centered 300x300 thumbnail of the bitmap
        return ThumbnailUtils.extractThumbnail(bitmap, 300, 300)
    }

    private fun showProfilePhotoActionSheet() {
        // When storage is low, an alert and an analytics event replace the action sheet entirely.
        if (!HelperLibrary.checkAvailableStorage()) {
            AlertDialogHelper.createLowStorageAlertDialog(activity)
            AnalyticsEngine.shared.trackDataEvent(
                "general",
                null, AnalyticsLabel.STORAGE,
                "error",
                "add_profile_picture", null
            )
        } else {
            context?.let { context ->
                BrivaDorActionSheet(context).apply {
                    // The take-photo action opens the same selector, which is launched with its
                    // camera option on.
                    addAction(R.drawable.ic_camera, getString(R.string.popup_take_photo), "") {
                        startPhotoSelector()
                    }

                    // The remove action is added only while the user has a non-default photo.
                    if (isRemovePhotoOptionVisible()) {
                        addAction(
                            R.drawable.ic_delete_hollow,
                            getString(R.string.popup_remove_photo),
                            "",
                        ) {
                            // Runs on Main, so the overlay and the repaint happen on the UI
                            // thread. On success, clearing profilePicture shows the camera icon or
                            // initials again.
                            lifecycleScope.launch(Dispatchers.Main) {
                                layout.updateTransparentLoadingView(true)

                                val user = UserService.getLoggedInUser()
                                val success = ProfileImageService.deleteCurrentUserProfileImage()

                                layout.updateTransparentLoadingView(false)
                                if (success) {
                                    WLog.info("Deleted profile image for local user ID=${user?.id}")
                                    profilePicture = null
                                    setProfileImageOnScreen()
                                } else {
                                    WLog.error("Failed to delete profile image for local user ID=${user?.id}")

                                    activity?.let { AlertDialogHelperKotlin.showGenericErrorAlert(it) }
                                }
                            }
                        }
                    }

                    show()
                }
            }
        }
    }

    /**
     * True when the current user's photo is not the default one.
     */
    private fun isRemovePhotoOptionVisible(): Boolean {
        return !ProfileImageService.currentUserHasDefaultPhotoImage()
    }

    private fun startPhotoSelector() {
        // Permission is requested only when there is no file access and the helper says to ask. If
        // there is no access but the helper says not to ask, the selector still opens. The grant
        // returns through request code 605 and calls this method again.
        this.context?.let { context ->
            if (FileService.getFilePermissionType(context) == FileService.FilePermission.NO_FILE_ACCESS &&
                alertDialogHelper.shouldAskForPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            ) {
                alertDialogHelper.askForPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    605
                )
            } else {
                val intent = Intent(activity, TSMModalActivity::class.java)
                intent.putExtra("fragmentClassnameKey", PhotoSelectorFragment::class.java.name)
                // A limit of one photo matches onPhotosAdded, which uses only the first photo in
                // the bucket.
                intent.putExtra("maxPhotos", 1)
                intent.putExtra("showCamera", true)
                activity?.startActivity(intent)
            }
        } ?: run {
            // With no context there is nothing to start the activity from, so the tap is only
            // logged.
            WLog.crit("Context is null when trying to start the photo selector for the profile image")
        }
    }
}
