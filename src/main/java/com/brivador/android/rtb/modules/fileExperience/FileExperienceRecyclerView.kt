/*
 * Shows a list of document attachments, lets the user pick new files from the system picker, and
 * opens or downloads a file when one is tapped. setAdapter must run first: it stores the activity,
 * config and DownloadManager in lateinit fields that every other method reads, and builds the
 * FileExperienceAdapter once request headers exist. A download starts in downloadFile, which
 * registers a one-shot broadcast receiver and records currentDownload and currentDownloadId.
 * openRecentlyDownloadedFile reads those two fields when the completion broadcast arrives, marks
 * the document as downloaded and offers apps to open it. addFile reads a picked content Uri,
 * checks its size and type, and appends it to the same config.files list the adapter displays.
 */
package com.brivador.android.rtb.modules.fileExperience

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.extensions.registerReceiverWithApiCheck
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.BrivaDorActionSheet
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.fileExperience.utils.FileType
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.helpers.AlertDialogHelper

/**
 * Acts as its own adapter listener, so taps, deletions and the add tile from FileExperienceAdapter
 * are handled by the overrides at the end of this class.
 */
class FileExperienceRecyclerView : RecyclerView, FileExperienceAdapter.FileExperienceAdapterListener {

    /**
     * Optional; each callback is skipped when this is null.
     */
    private var experienceListener: FileExperienceListener? = null
    /**
     * Shared with the adapter. The files getter and most methods throw
     * UninitializedPropertyAccessException if they run before setAdapter assigns this.
     */
    private lateinit var config: FileExperienceConfig
    /**
     * Needed only to launch the file picker; while it is null, openFileSelector logs and returns.
     */
    private var fragment: Fragment? = null
    /**
     * Replaced by a new receiver on every enqueued download.
     */
    private lateinit var receiver: BroadcastReceiver
    private lateinit var activity: Activity
    private lateinit var downloadManager: DownloadManager
    /**
     * In dp; setPadding converts it to pixels.
     */
    private var padding = 16
    val files: List<BrivaDorDocument>
        get() = config.files
    /**
     * Link between downloadFile and the completion receiver. The id stays -1 until the first
     * enqueue, and the document is cleared again once a file is opened.
     */
    private var currentDownload: BrivaDorDocument? = null
    private var currentDownloadId: Long = -1L

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface FileExperienceListener {
        fun onFileAdded(file: BrivaDorDocument) {}
        fun onFileDeleted(file: BrivaDorDocument) {}
        fun onFileDownloaded(file: BrivaDorDocument) {}
        fun onFileTapped(file: BrivaDorDocument) {}
    }

    /**
     * Assignment order matters: config must be set before setLayoutManager reads canEdit, and
     * downloadManager before any download. The adapter is always assigned inside runOnUiThread, so
     * it lands on the main thread whichever thread the header callback uses.
     */
    fun setAdapter(
        activity: Activity,
        config: FileExperienceConfig,
        fragment: Fragment? = null,
        experienceListener: FileExperienceListener? = null
    ) {
        this.activity = activity
        this.fragment = fragment
        this.config = config
        this.experienceListener = experienceListener
        downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        setLayoutManager()

        // When no headers were supplied, they are fetched and saved into config, so downloadFile
        // can later find the Authorization header there.
        if (config.requestHeaders == null) {
            BrivaDorPhoto.getImageHeaders { headers ->
                this.config.requestHeaders = headers
                this.activity.runOnUiThread {
                    adapter = FileExperienceAdapter(config, this)
                    adapter?.notifyDataSetChanged()
                }
            }
        } else {
            this.activity.runOnUiThread {
                adapter = FileExperienceAdapter(config, this)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * In edit mode the files form a horizontal strip with over-scroll glow disabled. Otherwise a
     * one-span grid lays them out as a vertical column.
     */
    private fun setLayoutManager() {
        setPadding()
        if (config.canEdit) { // Horizontal list
            overScrollMode = OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else { // Single-column list
            layoutManager = GridLayoutManager(context, 1)
        }
    }

    private fun setPadding() {
        val scale = resources.displayMetrics.density
        // Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating:
        // at density 2.625, 16 × 2.625 = 42.0, plus 0.5 is 42.5, so 42 px; at density 1.5, 24.5
        // becomes 24 px.
        val dpAsPixels = (padding * scale + 0.5f).toInt()
        setPadding(dpAsPixels, 0, 0, 0)
        // Change animations take zero time, so items redraw in place without a cross-fade.
        itemAnimator?.changeDuration = 0
        // Items can scroll into the left padding instead of being clipped at its edge.
        clipToPadding = false
    }

    /**
     * The broadcast's download id is not read. The receiver reacts to the first completion
     * broadcast it gets, and openRecentlyDownloadedFile looks up currentDownloadId instead.
     */
    private fun setDownloadFileReceiver() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                    openRecentlyDownloadedFile()
                }
                // Unregistering inside onReceive makes each receiver handle one broadcast;
                // downloadFile registers a fresh one for the next download.
                activity.unregisterReceiver(this)
            }
        }

        activity.registerReceiverWithApiCheck(
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    /**
     * The picker result goes to the fragment under Flags.FLAG_FILE_SELECTOR_CALLBACK_RESULT, which
     * is why a null fragment aborts before anything is shown.
     */
    fun openFileSelector() {
        WLog.onClick("Add file button. Launching file selector")
        val currentFragment = fragment
        if (currentFragment == null) {
            WLog.error("Fragment was null when trying to add file")
            return
        }
        // At the limit only an alert is shown; no analytics event is sent and no picker opens.
        if (config.isAtMaxFiles()) {
            AlertDialogHelper().createAlertDialog(
                activity.getString(
                    R.string.file_experience_max_attachments_title
                ),
                activity.getString(
                    R.string.file_experience_max_attachments_message
                ),
                activity
            )
        } else {
            AnalyticsTracker.trackEvent(
                objectName = "widget",
                objectDetail = "file_attachment_selector",
                action = "viewed",
                uiAccessPoint = "center",
                uiObjectDetail = "add_file_attachment",
                uiAction = "engaged",
                properties = mapOf("type" to "project")
            )
            val getFileIntent = Intent(Intent.ACTION_GET_CONTENT).setType("application/*")
            currentFragment.startActivityForResult(
                Intent.createChooser(getFileIntent, "Select a file"),
                Flags.FLAG_FILE_SELECTOR_CALLBACK_RESULT
            )
        }
    }

    /**
     * Steps run in order: analytics, the offline check, then the request. The request is enqueued
     * only when config has headers and they contain Authorization. If either is missing, nothing
     * is enqueued and no receiver is registered, although currentDownload has already been set.
     */
    internal fun downloadFile(file: BrivaDorDocument) {
        WLog.info("Downloading file with api id ${file.brivadorId}")

        AnalyticsEngine.shared.trackButtonTap(
            AnalyticsLabel.DOCUMENTEXP_DOWNLOADFILEBUTTON,
            "document experience",
            "",
            "download_file_button",
            null
        )

        if (NetworkUtil.isNetworkOffline()) {
            WLog.info("Network is offline, not downloading file.")
            AlertDialogHelper().createAlertDialog(
                activity.getString(R.string.no_internet_error_title),
                activity.getString(R.string.no_internet_error_message),
                activity
            )
            return
        }

        val uri = Uri.parse(file.url)
        val request = DownloadManager.Request(uri)
        // Set before enqueueing so the completion handler knows which document to update.
        currentDownload = file
        val headers = config.requestHeaders
        headers?.let {
            headers["Authorization"]?.let { auth ->
                request.setTitle(file.fileName)
                request.setDescription("Downloading")
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Saved under the document's file name in the shared public Downloads directory.
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    file.fileName
                )
                request.addRequestHeader("Authorization", auth)
                request.setMimeType(file.mimeType)
                // Registering before enqueue means a listener already exists when the completion
                // broadcast fires.
                setDownloadFileReceiver()
                // The returned id is the filter openRecentlyDownloadedFile queries by.
                currentDownloadId = downloadManager.enqueue(request)
            }
        }
    }

    /**
     * Runs from the completion receiver. It stores the local URI on the matching entry in
     * config.files, so a later tap goes straight to openFile instead of downloading again, and
     * then offers apps to view the file.
     */
    private fun openRecentlyDownloadedFile() {
        val query = DownloadManager.Query().setFilterById(currentDownloadId)
        // Fetched from the activity again rather than relying on the field.
        downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor: Cursor = downloadManager.query(query)
        // The query is filtered to the latest enqueued download, so the first row of the cursor
        // is that download. An empty cursor opens nothing.
        if (cursor.moveToFirst()) {
            // Any status other than successful, such as failed or paused, falls through to closing
            // the cursor with nothing opened.
            if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(
                    cursor.getColumnIndex(
                        DownloadManager.COLUMN_STATUS
                    )
                )
            ) {
                val uriIndex: Int = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                // getColumnIndex returns -1 for an absent column. The cursor is closed here
                // because this early return skips the close at the end.
                if (uriIndex < 0) {
                    WLog.error("Could not open file. The local_uri column was not present.")
                    cursor.close()
                    return
                }
                val downloadedPackageUriString: String = cursor.getString(uriIndex)
                val uri: Uri = Uri.parse(downloadedPackageUriString)
                val download = currentDownload
                if (download != null) {
                    // The stored URI goes on the list's own entry, so the adapter and openFile see
                    // it on that object.
                    val currentIndex = config.files.indexOf(download)
                    val documentToUpdate = config.files[currentIndex]
                    documentToUpdate.downloadedUri = uri.toString()
                    val openDownloadedDoc = Intent(Intent.ACTION_VIEW)
                    openDownloadedDoc.setDataAndType(uri, download.mimeType)
                    // New-task flag is set on the view intent before it is wrapped in the chooser.
                    openDownloadedDoc.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Cleared so that a later completion with no new download in progress skips
                    // the update and open steps.
                    currentDownload = null
                    // The string resource is used as a format pattern, with the file name as its
                    // only argument.
                    val chooserTitle =
                        String.format(
                            activity.getString(
                                R.string.file_experience_open_file
                            ),
                            download.fileName
                        )
                    val contextActivityIntent = Intent.createChooser(openDownloadedDoc, chooserTitle)
                    // When no installed app handles the MIME type, the error is only logged and
                    // the user sees no dialog.
                    try {
                        activity.startActivity(contextActivityIntent)
                    } catch (actNotFound: ActivityNotFoundException) {
                        WLog.error(
                            "Unable to open file. Activity not found. The user probably does " +
                                    "not have an app to support the file trying to open. ${actNotFound.message}",
                            actNotFound
                        )
                    }
                }
            }
        } else {
            WLog.error("DownloadManager cursor was empty, no files to open.")
        }
        cursor.close()
    }

    /**
     * A localUri (a file picked on this device) takes priority over a downloadedUri. With neither,
     * the method logs and opens nothing.
     */
    private fun openFile(file: BrivaDorDocument) {
        val openFileUri = if (file.hasLocalUri) {
            WLog.info("Opening local file: ${file.localUri}")
            file.localUri
        } else if (file.hasDownloadedUri) {
            WLog.info("Opening downloaded file: ${file.downloadedUri}")
            file.downloadedUri
        } else {
            WLog.error("Unable to open file. There is no uri!")
            return
        }

        val openFile = Intent(Intent.ACTION_VIEW)
        openFile.setDataAndType(Uri.parse(openFileUri), file.mimeType)
        openFile.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Clears any pending download reference, the same way the download path does after opening
        // a file.
        currentDownload = null
        val chooserTitle =
            String.format(activity.getString(R.string.file_experience_open_file), file.fileName)
        val contextActivityIntent = Intent.createChooser(openFile, chooserTitle)
        try {
            activity.startActivity(contextActivityIntent)
        } catch (actNotFound: ActivityNotFoundException) {
            WLog.error(
                "Unable to open file. Activity not found. The user probably does " +
                        "not have an app to support the file trying to open. ${actNotFound.message}",
                actNotFound
            )
        }
    }

    /**
     * Asks for whichever permission FileService.getNecessaryFilePermission(false) returns. The
     * callback gets true on grant and false on denial. When a rationale is due, the request simply
     * continues without showing any explanation.
     */
    private fun checkWriteExternalStoragePermission(callback: (enabled: Boolean) -> Unit) {
        Dexter.withActivity(activity)
            .withPermission(FileService.getNecessaryFilePermission(false))
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    callback(true)
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    callback(false)
                }
            })
            .check()
    }

    /**
     * Nothing happens if the intent, its data or the resolver cursor is null. Only the cursor's
     * first row is read. The size check runs before the type check, so an oversized file of an
     * unsupported type shows only the size dialog.
     */
    fun addFile(intent: Intent?) {
        intent?.data?.let { fileUri: Uri ->
            val fileCursor: Cursor? = activity.contentResolver.query(fileUri, null, null, null, null)
            fileCursor?.use {
                val mimeTypeIndex = it.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)
                val displayNameIndex = it.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                val sizeIndex = it.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE)
                it.moveToFirst()
                val fileName = it.getString(displayNameIndex)
                // The size is checked as a Long, then narrowed to Int.
                val fileSizeLong: Long = it.getLong(sizeIndex)
                // Only sizes that pass the check below reach the new document, and those fit in an
                // Int.
                val fileSize: Int = fileSizeLong.toInt()
                // Without a MIME column, the type is derived from the display name instead.
                val extType = if (mimeTypeIndex > -1) {
                    val mimeType = it.getString(mimeTypeIndex)
                    WLog.debug("Mime type is $mimeType")
                    with(BrivaDorDocument) { mimeType.mimeTypeToFileType() }
                } else {
                    WLog.info("Did not have mime type, using the file display name")
                    BrivaDorDocument.getExtensionTypeFromFileName(fileName)
                }
                WLog.debug("Determined the extension is $extType")
                // The limit is 5 × 1024 × 1024 bytes and is inclusive: exactly 5,242,880 bytes is
                // accepted, and 5,242,881 is rejected.
                if (fileSizeLong > 5242880) { // 5 MB
                    WLog.info("User tried to add too large of a file")
                    AlertDialogHelper().createAlertDialog(
                        activity.getString(
                            R.string.file_experience_max_size_title
                        ),
                        activity.getString(
                            R.string.file_experience_max_size_message
                        ),
                        activity
                    )
                    return
                }
                val newFile = BrivaDorDocument(-1, fileName, fileSize, extType)
                // Setting localUri lets a tap on the new entry open it through openFile without
                // any download.
                newFile.localUri = fileUri.toString()
                // Files that map to FileType.OTHER get an alert and are not added.
                if (newFile.fileType == FileType.OTHER) {
                    WLog.info("User tried to add unsupported file type. File:  ${newFile.fileName}")
                    AlertDialogHelper().createAlertDialog(
                        activity.getString(
                            R.string.file_experience_unsupported_file_type_title
                        ), activity.getString(
                            R.string.file_experience_unsupported_file_type_message
                        ),
                        activity
                    )
                } else {
                    // The adapter was built from this same config, so adding to the list and
                    // refreshing is enough to show the new file before the listener is told.
                    config.files.add(newFile)
                    adapter?.notifyDataSetChanged()
                    experienceListener?.onFileAdded(newFile)
                }
            }
        }
    }

    /**
     * Writes the flag on the shared config only; no adapter refresh is triggered here.
     */
    fun setInteraction(isEnabled: Boolean) {
        config.isEnabled = isEnabled
    }

    /**
     * In edit mode, taps are ignored completely, including the listener call. Otherwise the
     * listener is told first. A file with a local or downloaded URI then opens; any other file
     * gets an action sheet whose download action asks for storage permission first.
     */
    override fun onFileTapped(file: BrivaDorDocument) {
        if (config.canEdit) {
            return
        }
        experienceListener?.onFileTapped(file)
        if (file.hasLocalUri || file.hasDownloadedUri) {
            openFile(file)
        } else {
            val sheet = BrivaDorActionSheet(activity)
            sheet.addAction(
                R.drawable.ic_download,
                activity.getString(R.string.download),
                file.fileName
            ) {
                // The permission check runs only when the user picks the download action, not when
                // the sheet opens.
                checkWriteExternalStoragePermission { permissionEnabled: Boolean ->
                    if (permissionEnabled) {
                        downloadFile(file)
                    } else {
                        WLog.error("User denied permission to write external storage to download file")
                        AlertDialogHelper().createAlertDialog(
                            resources.getString(
                                com.intuit.time.R.string.file_experience_write_storage_permission_title
                            ),
                            resources.getString(
                                com.intuit.time.R.string.file_experience_write_storage_permission_message
                            ),
                            context
                        )
                    }
                }
            }
            sheet.show()
        }
    }

    /**
     * Only forwards the event; this view neither changes config.files nor refreshes the adapter
     * here.
     */
    override fun onFileDeleted(file: BrivaDorDocument) {
        experienceListener?.onFileDeleted(file)
    }

    /**
     * Goes through openFileSelector, so the null-fragment and max-files checks still apply.
     */
    override fun onAddFileTapped() {
        openFileSelector()
    }
}
