/*
 * Lets the user pick images from the device MediaStore, optionally narrowed to one album, or take
 * a new one with the camera, and hands the picks to PhotoPreviewNewPhotoBucket. onCreateView reads
 * the arguments, loads every image into allPhotos and binds a PhotoSelectorAdapter to that list.
 * The album sheet swaps the adapter's albumPhotos and clears its selection. A camera capture runs
 * through onCameraClick, a permission request when needed, openCamera, onActivityResult, which
 * rescans the new file, and onResume, which deletes the file if no photo came back. Done copies
 * the selection into the bucket unless a GIF is found, posts PhotosAddedEvent and finishes the
 * activity.
 */
package com.brivador.android.rtb.modules.photoExperience.photoSelector

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentPhotoSelectorBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.photoExperience.PhotoPreviewNewPhotoBucket
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.utils.CameraUtil
import com.brivador.android.utils.Flags

/**
 * Serves as its own adapter's callback, so camera-tile taps from the grid arrive in onCameraClick.
 */
class PhotoSelectorFragment : BrivaDorFragment(), PhotoSelectorAdapter.PhotoSelectorCallback {

    /**
     * Defaults used when the "maxPhotos" or "showCamera" arguments are absent; maxPhotos goes only
     * to the adapter constructor.
     */
    private var maxPhotos = 150
    /**
     * Remembered separately because album views force the adapter's camera tile off and
     * showAllPhotos restores this value.
     */
    private var showCamera = true

    private lateinit var binding: FragmentPhotoSelectorBinding

    /**
     * These lazy views read binding on first access, so they must not be touched before
     * onCreateView assigns it.
     */
    private val photosGridView: GridView by lazy {
        binding.photoSelectorGridView
    }

    private val albumNameTextView: AppCompatTextView by lazy {
        binding.photoSelectorAlbumName
    }

    private val tapToChangeTextView: AppCompatTextView by lazy {
        binding.photoSelectorTapToChangeAlbum
    }

    private val doneButton: AppCompatButton by lazy {
        binding.photoSelectorDoneButton
    }

    private lateinit var photoSelectorAdapter: PhotoSelectorAdapter

    /**
     * getAllImages clears and refills this one instance in place, and selectedAlbumPhotos and the
     * "All Photos" view refer to the same object.
     */
    private val allPhotos = arrayListOf<BrivaDorPhoto>()
    private var selectedAlbumPhotos = arrayListOf<BrivaDorPhoto>()

    /**
     * albumIds de-duplicates buckets by id; neither list is cleared, so a reload only appends
     * buckets not seen before.
     */
    private val albums = arrayListOf<Album>()
    private val albumIds = arrayListOf<Long>()

    /**
     * Location returned by CameraUtil.openCamera; blank means no capture is pending.
     */
    private var cameraFileLocationString = ""
    /**
     * True from a successful camera result until its media scan finishes, which stops
     * handleCancelledCamera from deleting the new file.
     */
    private var cameraPhotoTaken = false

    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPhotoSelectorBinding.inflate(inflater, container, false)
        view = binding.root
        WLog.info("SCREEN: Photo Selector")
        layout.supportActionBar?.hide()

        arguments?.let {
            maxPhotos = it.getInt("maxPhotos", maxPhotos)
            showCamera = it.getBoolean("showCamera", showCamera)
        }

        // Images are loaded before the adapter is built so the first grid already has content.
        context?.let { context ->
            getAllImages()
            selectedAlbumPhotos = allPhotos
            photoSelectorAdapter = PhotoSelectorAdapter(context, selectedAlbumPhotos, maxPhotos, showCamera, this)
            photosGridView.adapter = photoSelectorAdapter
        }

        doneButton.setOnClickListener { doneButtonHandler() }

        tapToChangeTextView.setOnClickListener { showAlbumPicker() }

        // On a granted result the whole library is requeried and the grid returns to "All Photos",
        // which also clears the current selection.
        requestPermissionLauncher = FileService.createFilePermissionRequestLauncher(this) { result ->
            if(result){
                getAllImages()
                showAllPhotos()
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Falls back to "unknown" when the caller passed no "analyticType".
        val analyticType = arguments?.getString("analyticType") ?: "unknown"
        AnalyticsTracker.trackEvent(
            screen = "photo_attachment_selector",
            objectName = "widget",
            action = "viewed",
            uiObject = "button",
            uiObjectDetail = "open_photo_selector",
            uiAction = "clicked",
            properties = mapOf("type" to analyticType),
        )

        // onActivityResult runs before onResume when returning from the camera, so a successful
        // capture has already set cameraPhotoTaken by the time this check runs.
        handleCancelledCamera()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code leaves cameraPhotoTaken false, so onResume deletes the prepared
        // file.
        if (resultCode == Activity.RESULT_OK && requestCode == Flags.FLAG_TAKE_PHOTO_RETURN_RESULT) {
            addPhotoToGallery(cameraFileLocationString)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Widens the variance-typed array so the shared handler, which takes Array<String>, can
        // receive it.
        onFragmentRequestPermissionsResult(requestCode, permissions as Array<String>, grantResults)
    }

    override fun onFragmentRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only grantResults[0] is read; it belongs to CAMERA because getPermissionsToOpenCamera
        // always lists CAMERA first.
        if (requestCode == Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WLog.info("User granted permission to access the camera, loading camera")
                // Re-entering onCameraClick checks the permissions again before the camera is
                // opened.
                onCameraClick()
            } else {
                WLog.info("User denied permission to access the camera, unable to load camera")
                alertDialogHelper.createAlertDialog(
                    resources.getString(R.string.photo_selector_denied_storage_permission_title),
                    resources.getString(R.string.photo_selector_denied_camera_permission_message),
                    context
                )
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A blank path means no capture was started, so nothing is scanned.
     */
    private fun addPhotoToGallery(filePath: String) {
        if (filePath.isNotBlank()) {

            WLog.info("User took a photo, adding new photo to gallery")

            cameraPhotoTaken = true

            // The scan callback arrives off the main thread, so the reload and adapter updates are
            // posted to the UI thread.
            MediaScannerConnection.scanFile(context, arrayOf(filePath), null) { _, _ ->
                activity?.runOnUiThread {
                    getAllImages()
                    photoSelectorAdapter.increaseSelectedPositions()
                    photoSelectorAdapter.notifyDataSetChanged()

                    cameraPhotoTaken = false
                }
            }
        }
    }

    /**
     * Rebuilds allPhotos from every external image, newest first, and adds any bucket not seen
     * before to albums.
     */
    private fun getAllImages() {
        allPhotos.clear()
        val orderBy = "$mediaDateAdded DESC"
        // allPhotos has already been cleared here, so a detached fragment ends up with an empty
        // list.
        val activity = activity ?: return
        val cursor = activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, orderBy
        )
        if (cursor != null) {
            for (i in 0 until cursor.count) {
                cursor.moveToPosition(i)
                val imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId)
                // A null bucket name still adds the photo to allPhotos but creates no album entry
                // for it.
                val bucketName = cursor.getString(cursor.getColumnIndex(mediaStoreBucketDisplayName))
                val bucketId = cursor.getLong(cursor.getColumnIndex(mediaStoreBucketId))
                allPhotos.add(BrivaDorPhoto(uri = uri, deviceAlbumId = bucketId))

                if (bucketName != null && !albumIds.contains(bucketId)) {
                    albumIds.add(bucketId)
                    albums.add(Album(bucketId, bucketName))
                }
            }
        }
        cursor?.close()

        // Sorting by name keeps the picker rows in alphabetical order whatever order the images
        // arrive in.
        if (albums.count() > 1) albums.sortBy { it.name }
    }

    private fun getPhotosForAlbum(album: Album) = allPhotos.filter { it.deviceAlbumId == album.id }

    /**
     * Builds the sheet's rows in this order: a header, "All Photos", an extra row on API 34 and
     * above, then one row per album.
     */
    private fun showAlbumPicker() {
        val context = context ?: return
        WLog.onClick("Change album")
        val dialog = BottomSheetDialog(context)
        val sheetView = View.inflate(context, R.layout.scrollable_bottom_sheet, null)
        val parentLayout = sheetView.findViewById<LinearLayoutCompat>(R.id.scrollable_bottom_sheet_layout)

        val headerView = View.inflate(context, R.layout.generic_header_item, null)
        val headerTextView = headerView.findViewById<TextView>(R.id.genericHeaderTextView)
        headerTextView.text = context.getString(R.string.albums)
        parentLayout.addView(headerView)

        val allPhotosView = View.inflate(context, R.layout.generic_title_item, null)
        val allPhotosTextView = allPhotosView.findViewById<TextView>(R.id.genericTitleTextView)
        allPhotosTextView.text = context.getString(R.string.all_photos)
        allPhotosView.setOnClickListener {
            showAllPhotos()
            dialog.cancel()
        }
        parentLayout.addView(allPhotosView)

        // From API 34 the user can grant access to only some photos; this row asks again for
        // READ_MEDIA_IMAGES and READ_MEDIA_VISUAL_USER_SELECTED so that set can be changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val selectPhotosItem = View.inflate(context, R.layout.generic_title_item, null)
            val selectPhotosTextView = selectPhotosItem.findViewById<TextView>(R.id.genericTitleTextView)
            selectPhotosTextView.text = context.getString(R.string.select_photos)
            selectPhotosItem.setOnClickListener {
                requestPermissionLauncher.launch(arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                ))
                dialog.cancel()
            }
            parentLayout.addView(selectPhotosItem)
        }

        for (album in albums) {
            val albumView = View.inflate(context, R.layout.generic_title_item, null)
            val albumTextView = albumView.findViewById<TextView>(R.id.genericTitleTextView)
            albumTextView.text = album.name
            albumView.setOnClickListener {
                showAlbumPhotos(album)
                dialog.cancel()
            }
            parentLayout.addView(albumView)
        }

        dialog.setContentView(sheetView)
        dialog.show()
    }

    /**
     * Album views hide the camera tile and drop the current selection, so picks never carry over
     * from another album.
     */
    private fun showAlbumPhotos(album: Album) {
        WLog.info("Showing album: ${album.name}")
        photoSelectorAdapter.albumPhotos = getPhotosForAlbum(album) as ArrayList<BrivaDorPhoto>
        photoSelectorAdapter.showCamera = false
        photoSelectorAdapter.clearSelection()
        photoSelectorAdapter.notifyDataSetChanged()
        albumNameTextView.text = album.name
    }

    private fun showAllPhotos() {
        WLog.info("Showing album: All Photos")
        photoSelectorAdapter.albumPhotos = allPhotos
        photoSelectorAdapter.showCamera = showCamera
        photoSelectorAdapter.clearSelection()
        photoSelectorAdapter.notifyDataSetChanged()
        albumNameTextView.text = context?.getString(R.string.all_photos)
    }

    /**
     * Reads the MIME type from the content resolver; "image/gif" contains "gif" and returns true,
     * while a null uri, context or type returns false.
     */
    private fun isPhotoAGif(photo: BrivaDorPhoto): Boolean {
        val uri = photo.uri
        if (uri != null) {
            val mimeType = context?.contentResolver?.getType(uri)
            if (mimeType?.contains("gif") == true) return true

        }
        return false
    }

    private fun openCamera() {
        cameraFileLocationString = CameraUtil.openCamera(this)
    }

    /**
     * Runs on every resume; the saved location is parsed as a content Uri for deletion.
     */
    private fun handleCancelledCamera() {
        // Remove the file created for a camera capture that did not produce a photo
        if (!cameraPhotoTaken && cameraFileLocationString.isNotBlank()) {
            // Deletion happens only on API 30 and above; below that the file is left where it is.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val contentResolver = BrivaDorMobile.getContext().contentResolver
                    contentResolver.delete(Uri.parse(cameraFileLocationString), null)
                } catch (e: Throwable) {
                    WLog.error(e)
                }
            }
        }
        // Always reset, so each capture is checked only once.
        cameraFileLocationString = ""
    }

    /**
     * Copies the selected photos into the shared bucket in the adapter's selection order.
     */
    private fun doneButtonHandler() {
        WLog.onClick("Done")
        val iterator: Iterator<SelectedPhoto> = photoSelectorAdapter.selectedPositions.iterator()
        while (iterator.hasNext()) {
            val photo = iterator.next().photo
            if (isPhotoAGif(photo)) {
                WLog.info("User tried to select a gif, these are not allowed yet by the API. Showing alert to user. ")
                alertDialogHelper.createAlertDialog(
                    resources.getString(R.string.photo_selector_no_gif_allowed_title),
                    resources.getString(R.string.photo_selector_no_gif_allowed_message),
                    context
                )
                // Photos handled earlier in the loop are already in the bucket when this return
                // leaves the loop.
                return
            }

            PhotoPreviewNewPhotoBucket.getBucket().add(photo)
        }
        WLog.info("User selected ${photoSelectorAdapter.selectedPositions.size} photo(s)")
        EventBusUtils.post(PhotosAddedEvent())
        activity?.finish()
    }

    /**
     * When permissions are missing, the grant result comes back through
     * onRequestPermissionsResult, which calls this method again.
     */
    override fun onCameraClick() {
        WLog.onClick("Camera")
        val permissions = getPermissionsToOpenCamera()
        if (alertDialogHelper.shouldAskForPermissions(layout, permissions)) {
            WLog.info("Asking user for permission to access camera")
            requestPermissions(permissions, Flags.FLAG_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE)
        } else {
            openCamera()
        }
    }

    companion object {
        fun getPermissionsToOpenCamera(): Array<String> {
            // From API 29 only CAMERA is requested; older versions also need
            // WRITE_EXTERNAL_STORAGE.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(
                    Manifest.permission.CAMERA,
                )
            } else {
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * These strings are the MediaStore column names for the date added and the bucket id and name;
     * date_added sorts newest first when ordered DESC.
     */
    private val mediaDateAdded: String
        get() = "date_added"

    private val mediaStoreBucketId: String
        get() = "bucket_id"

    private val mediaStoreBucketDisplayName: String
        get() = "bucket_display_name"
}
