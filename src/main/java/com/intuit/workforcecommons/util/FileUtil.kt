/*
 * Saves bytes or a downloaded PDF to the public Downloads folder and opens files through an app
 * chooser. Below Android Q, files are written straight into the Downloads directory and returned
 * as file URIs. From Q on, bytes go through a MediaStore insert and PDFs go through
 * DownloadManager. Auth headers from getAuthHeadersSyncSafe are attached to every PDF request.
 * savePDFToDownloads passes its pre-Q file to openFile. Its Q path returns null because the
 * download finishes later.
 */
package com.intuit.workforcecommons.util

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.net.toUri
import com.brivador.android.rtb.modules.fileExperience.utils.FileType
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.auth.getAuthHeadersSyncSafe
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforceresources.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

object FileUtil {
    /**
     * Returns the saved file's URI. It returns null after logging if any step throws, and on Q and
     * later also when the MediaStore insert gives no URI.
     */
    fun saveByteArrayToDownloadsFolder(
        context: Context,
        byteArray: ByteArray,
        fileName: String,
        fileType: FileType,
        extraLogProperties: Map<String, String> = emptyMap()
    ): Uri? {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Here the type's extension is appended to the name. The MediaStore entry below
                // gets the bare name, with the MIME type set in a separate column.
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName + fileType.extension
                )
                FileOutputStream(file.path).use {
                    it.write(byteArray)
                    it.close()
                }
                return Uri.fromFile(file)
            } else {
                val contentResolver = context.contentResolver
                val contentValues = ContentValues().apply {
                    put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.Files.FileColumns.MIME_TYPE, fileType.mimeType)
                    // The RELATIVE_PATH column exists only from Q on, which the version check
                    // above ensures.
                    put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }

                // The also block writes the bytes as a side effect and still returns the inserted
                // URI.
                return contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
                    ?.also { uri ->
                        contentResolver.openOutputStream(uri).use { outputStream ->
                            outputStream?.write(byteArray)
                            outputStream?.close()
                        }
                    } // Force run and return uri
            }
        } catch (e: Exception) {
            // Any failure in either branch is logged with the caller's extra properties and gives
            // null.
            WLog.error(
                "Unable to convert byte array to file with type: ${fileType.mimeType}, exception: ${e.message}",
                extraLogProperties
            )
            return null
        }
    }

    /**
     * Returns true only if the chooser started. It returns false when no MIME type is found or no
     * activity handles the intent.
     */
    fun openFile(uri: Uri, activity: Activity, extraLogProperties: Map<String, String> = emptyMap()): Boolean {
        val mimeType = getMimeType(activity, uri)

        if (mimeType == null) {
            WLog.error("Unable to open file with null mimeType for file: $uri", extraLogProperties)
            return false
        }

        var openFileResult = false

        val openFileIntent = Intent(Intent.ACTION_VIEW)
        openFileIntent.setDataAndType(uri, mimeType)
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the chosen app read the URI, which content URIs from MediaStore need.
        openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val openFileChooserIntent = Intent.createChooser(openFileIntent, activity.getString(R.string.open_file))

        try {
            WLog.info("Attempting to open file: $uri")
            activity.startActivity(openFileChooserIntent)
            openFileResult = true
        } catch (e: ActivityNotFoundException) {
            WLog.error(
                "Unable to open file. Activity not found. The user probably does not have an app to support the file trying to open. ${e.message}", extraLogProperties
            )
        } finally {
            // Runs whether or not an activity was found, logging the final result.
            WLog.info("File opened: $openFileResult", extraLogProperties)
        }

        return openFileResult
    }

    /**
     * content: URIs ask the resolver. Other schemes map the URL's file extension after
     * lowercasing, so "Doc.PDF" looks up "pdf". A URL with no extension gives null.
     */
    private fun getMimeType(activity: Activity, uri: Uri): String? {
        val mimeType: String?

        val mimeTypeMap: MimeTypeMap
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            mimeType = activity.contentResolver.getType(uri)
        } else {
            mimeTypeMap = MimeTypeMap.getSingleton()
            mimeType = mimeTypeMap.getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase(Locale.getDefault())
            )
        }

        return mimeType
    }

    /**
     * False when the downloads provider's ApplicationInfo is absent or not enabled.
     */
    fun checkIfDownloadManagerIsEnabled(context: Context): Boolean {
        val ai = context.packageManager?.getPackageInfo("com.android.providers.downloads", 0)?.applicationInfo
        return ai?.enabled ?: false
    }

    /**
     * null means a DownloadManager download was queued on Q or later and finishes on its own.
     * false means setup or copying failed. Otherwise, below Q, the result is whether openFile
     * could open the saved file.
     */
    fun savePDFToDownloads(fileName: String, fileUrl: String, activity: Activity): Boolean? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = fileUrl.toUri()
            val dm = activity.getSystemService(Activity.DOWNLOAD_SERVICE) as DownloadManager
            try {
                val req = DownloadManager.Request(uri).apply {
                    setTitle(fileName)
                    setDescription(activity.getString(R.string.downloading))
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        fileName + FileType.PDF.extension
                    )
                }

                // Header entries with a null key or value are dropped before being added to the
                // request.
                val authHeaders = AppFabricSandbox.authDelegate.getAuthHeadersSyncSafe().filterNotNull()
                authHeaders.forEach {
                    req.addRequestHeader(it.key, it.value)
                }

                req.setMimeType(FileType.PDF.mimeType)
                // enqueue only queues the download, so later download failures never reach this
                // method.
                dm.enqueue(req)
            } catch (e: Exception) {
                WLog.error("Unable to save paycheck PDF to Downloads: ${e.message}")
                return false
            }

            // Returns null rather than true because the download has not finished when this
            // returns.
            return null
        }
        // Below Q, the PDF is fetched directly over HTTP and streamed into the Downloads file.
        try {
            val url = URL(fileUrl)
            val c = url.openConnection() as HttpURLConnection
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                fileName + FileType.PDF.extension
            )
            // The finally block disconnects even when reading or writing throws.
            try {
                AppFabricSandbox.authDelegate.getAuthHeadersSyncSafe().filterNotNull().forEach {
                    c.addRequestProperty(it.key, it.value)
                }
                c.connect()
                c.inputStream.use { inputStream ->
                    FileOutputStream(file).use { fos ->
                        val buffer = ByteArray(1024)
                        var len = inputStream.read(buffer)
                        // Copies in 1024-byte chunks until read signals end of stream with -1.
                        while (len > 0) {
                            fos.write(buffer, 0, len)
                            len = inputStream.read(buffer)
                        }
                    }
                }
            } finally {
                c.disconnect()
            }

            return openFile(Uri.fromFile(file), activity)
        } catch (e: IOException) {
            WLog.info("Error writing files to Downloads: ${e.message}")
            return false
        }
    }

}
