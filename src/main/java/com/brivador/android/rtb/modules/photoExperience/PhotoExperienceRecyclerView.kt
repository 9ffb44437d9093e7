/*
 * Shows a horizontal strip of square photo previews and runs the flow for adding more photos.
 * setAdapter must run first, because it fills the lateinit activity and config that every other
 * method reads. It builds a PhotoExperienceAdapter on the UI thread, which reports taps, deletes
 * and add requests back through the PhotoAdapterListener overrides. An add request either shows a
 * max-photos dialog, launches a permission request, or subscribes this view to the event bus and
 * starts a modal activity hosting PhotoSelectorFragment. When PhotosAddedEvent arrives, the view
 * drains PhotoPreviewNewPhotoBucket into config.photos, refreshes the list, informs the Listener
 * and unsubscribes.
 */
package com.brivador.android.rtb.modules.photoExperience

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.photoExperience.photoSelector.PhotoSelectorFragment
import com.brivador.android.rtb.modules.photoExperience.photoSelector.PhotosAddedEvent
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.UIHelperKt.hideKeyboard

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A [RecyclerView] which shows previews of [BrivaDorPhoto]s and allows the user to tap them, delete them, and add more
 */
class PhotoExperienceRecyclerView : RecyclerView, PhotoExperienceAdapter.PhotoAdapterListener {
    /**
     * Kotlin runs the property initializers before this body, so setPadding sees padding at 16;
     * changing padding afterwards does not redo the view's left padding.
     */
    constructor(context: Context) : super(context) {
        setPadding()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        setPadding()
    }

    /**
     * isRegistered records whether this view is currently subscribed on the event bus, so
     * unregistering happens at most once per subscription.
     */
    private var callback: ((reload: Boolean) -> Unit)? = null
    private lateinit var activity: Activity
    private var fragment: Fragment? = null
    private var experienceListener: Listener? = null
    private var photosAddedReceiver: BroadcastReceiver? = null
    private var isRegistered: Boolean = false

    // Settings
    var padding: Int = 16
    /**
     * Divisor for the item width in setLayoutManager: 4 means the strip's width is split into four
     * slots.
     */
    var maxVisiblePhotos: Int = 4

    /** The config object for the [PhotoExperienceAdapter] */
    private lateinit var config: PhotoExperienceConfig

    /**
     * Set the above config and the photos to display
     *
     * @param activity The calling activity
     * @param config [PhotoExperienceConfig] which is the wrapper for most config parameters
     * @param fragment The calling fragment.
     * @param experienceListener [Listener] which returns photo modification callbacks
     * @param analyticType [String] The analytic type for tracking, e.g. "job or timesheet"
     */
    fun setAdapter(
        activity: Activity,
        config: PhotoExperienceConfig,
        fragment: Fragment? = null,
        experienceListener: Listener? = null,
        analyticType: String = "unknown",
        permissionLauncher: ActivityResultLauncher<Array<String>>?,
    ) {
        this.activity = activity
        this.fragment = fragment
        this.config = config
        this.experienceListener = experienceListener
        this.analyticType = analyticType

        // With no headers in the config, they are fetched first and the adapter is built inside
        // the callback; otherwise it is built straight away, in both cases on the UI thread.
        if (this.config.imageHeaders == null) {
            BrivaDorPhoto.getImageHeaders { headers ->
                this.config.imageHeaders = headers.toMutableMap()
                activity.runOnUiThread {
                    this.adapter = PhotoExperienceAdapter(
                        this.config,
                        this,
                        fragment,
                        permissionLauncher
                    )
                    this.adapter?.notifyDataSetChanged()
                }
            }
        } else {
            this.activity.runOnUiThread {
                this.adapter = PhotoExperienceAdapter(
                    this.config,
                    this,
                    fragment,
                    permissionLauncher
                )
                this.adapter?.notifyDataSetChanged()
            }
        }

        // This runs without waiting for the header callback, so the layout manager can be in place
        // before any adapter exists.
        setLayoutManager()
    }

    /**
     * Needs setAdapter to have run first, since config and activity are read here.
     */
    fun openPhotoSelectorOrRequestPermission(permissionLauncher: ActivityResultLauncher<Array<String>>?) {
        // Determine if the user has added the max number of photos
        if (config.isAtMaxPhotos()) {
            WLog.info("User is at max photos. Not allowing more.")
            // If so: Show alert saying that they've added the max
            val alertDialogHelper = AlertDialogHelper()
            val title = activity.getString(R.string.file_experience_max_attachments_title)
            val message = activity.getString(R.string.file_experience_max_attachments_message)
            alertDialogHelper.createAlertDialog(title, message, activity)
        } else {
            // If not: Open a request for photos
            hideKeyboard(activity)
            val permissionType = FileService.getFilePermissionType(context)
            // Without file access this only launches the permission request and returns; the
            // selector is not opened here.
            if (permissionType == FileService.FilePermission.NO_FILE_ACCESS) {
                WLog.info("Requesting file permission for attachments")
                requestExternalStoragePermission(permissionLauncher)
            } else {
                selectPhotos()
            }
        }
    }

    fun setInteraction(isEnabled: Boolean) {
        // Only changes the flag on the shared config; no redraw is triggered here.
        config.isEnabled = isEnabled
    }

    fun updateConfig(config: PhotoExperienceConfig) {
        // Both the view and the adapter are pointed at the same config, so photosChanged and
        // getImages read the same photos.
        this.config = config
        (this.adapter as PhotoExperienceAdapter).config = config
        this.adapter?.notifyDataSetChanged()
    }

    // region Photos

    /** Returns the photos in the config */
    fun getImages(): MutableList<BrivaDorPhoto> = config.photos

    // endregion

    /** Setup the layout manager */
    private fun setLayoutManager() {
        overScrollMode = OVER_SCROLL_NEVER
        layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            // The params are changed here and true is returned every time, which makes each item
            // square. Example: width 1000, maxVisiblePhotos 4, padding 16 gives 250 - 16 = 234; if
            // maxPhotos is above 4 and showLastPhotoAsMore is false, it gives 250 - 32 = 218. Here
            // padding is used as raw pixels, with no density scaling.
            override fun checkLayoutParams(lp: LayoutParams): Boolean {
                // Detect max images and set the image's width/height
                lp.width = width / maxVisiblePhotos - padding
                if (config.maxPhotos != null && config.maxPhotos as Int > 4 && !config.showLastPhotoAsMore) {
                    lp.width = width / maxVisiblePhotos - 2 * padding
                }
                lp.height = lp.width
                return true
            }
        }
    }

    /** Helper method that handles the padding of the recycler view */
    private fun setPadding() {
        val density = resources.displayMetrics.density
        // Converts dp to px with rounding: at density 2.0, 16 * 2 + 0.5 = 32.5, which truncates to
        // 32 px on the left only.
        setPadding((padding * density + 0.5f).toInt(), 0, 0, 0)

        val animator = itemAnimator
        // A zero change duration means item change animations run with no visible duration.
        animator?.changeDuration = 0
        clipToPadding = false
    }

    /**
     * The event bus is unregistered only when isRegistered is set, and the flag is cleared so a
     * second call does nothing.
     */
    fun unregisterReceiver() {
        val receiver = photosAddedReceiver
        if (receiver != null && isRegistered) {
            activity.unregisterReceiver(receiver)
        }
        if (isRegistered) {
            EventBusUtils.unregister(this)
            isRegistered = false
        }
    }

    // region Listeners
    interface Listener {
        /**
         * Each callback has an empty default body, so an implementer overrides only the ones it
         * needs.
         */
        fun onPhotoDeleted(photo: BrivaDorPhoto) {}

        fun onPhotosAdded(photos: List<BrivaDorPhoto>) {}

        fun onPhotoTapped(photo: BrivaDorPhoto) {}

        fun onPhotosChanged(photos: List<BrivaDorPhoto>) {}
    }

    // endregion

    // region Add photo

    private fun setAddPhotoReceiver() {
        // isRegistered is set even when registerIfNeeded found this view already registered.
        EventBusUtils.registerIfNeeded(this)
        isRegistered = true
    }

    /**
     * MAIN delivery puts the handler on the UI thread, so the adapter is notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlePhotosAddedEvent(photosAddedEvent: PhotosAddedEvent) {
        // getPhotos empties the shared bucket, so each added photo is taken once. With an empty
        // bucket the list and listeners are left alone, but the view still unsubscribes.
        val newPhotos = PhotoPreviewNewPhotoBucket.getPhotos()
        if (newPhotos.isNotEmpty()) {
            WLog.info("User added ${newPhotos.size} photos. Updating list.")
            config.photos.addAll(newPhotos)
            this.adapter?.notifyDataSetChanged()

            // Return to caller
            experienceListener?.onPhotosAdded(newPhotos)
            this.photosChanged()
        }
        // Unsubscribing after each event means one selectPhotos call handles one PhotosAddedEvent.
        EventBusUtils.unregister(this)
        isRegistered = false
    }

    private var analyticType = "unknown"
    // endregion

    // region Permission
    private fun requestExternalStoragePermission(permissionLauncher: ActivityResultLauncher<Array<String>>?) {
        if (permissionLauncher != null) {
            // Android 14 and up asks for full images plus user-selected visual media, Android 13
            // asks for images only, and older versions ask for external storage read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    )
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(arrayOf(Manifest.permission.READ_MEDIA_IMAGES))
            } else {
                permissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            }
        } else {
            // With a null launcher nothing is requested; the call only logs.
            WLog.error("Trying to request permissions with a null permission launcher")
        }
    }
    // endregion

    // region PhotoAdapterListener Delegate
    override fun selectPhotos() {
        WLog.onClick("Add photo")
        // The subscription is made before the selector activity starts, so the view is listening
        // once the selector is open.
        setAddPhotoReceiver()
        val intent = Intent(activity, TSMModalActivity::class.java).apply {
            putExtra("fragmentClassnameKey", PhotoSelectorFragment::class.java.name)
            putExtra("showCamera", config.showCameraInPhotoSelector)
            putExtra("analyticType", analyticType)
            // Passes the slots still free: maxPhotos 10 with 3 photos sends 7. When maxPhotos is
            // null, no limit extra is sent.
            config.maxPhotos?.let {
                putExtra("maxPhotos", it - config.photos.size)
            }
        }
        activity.startActivity(intent)
    }

    override fun onAddPhotosButtonClicked(permissionLauncher: ActivityResultLauncher<Array<String>>?) {
        openPhotoSelectorOrRequestPermission(permissionLauncher)
    }

    override fun onPhotoDeleted(photo: BrivaDorPhoto) {
        experienceListener?.onPhotoDeleted(photo)
        // Deletion is reported twice: first the single photo, then the full list through
        // photosChanged.
        this.photosChanged()
    }

    override fun onPhotoTapped(photo: BrivaDorPhoto) {
        experienceListener?.onPhotoTapped(photo)
    }

    private fun photosChanged() {
        (adapter as? PhotoExperienceAdapter)?.config?.photos?.apply {
            experienceListener?.onPhotosChanged(this)
        }
    }
    // endregion
}
