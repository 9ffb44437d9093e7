package com.brivador.android.utils

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.utils.helpers.DateTimeHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Date

object CameraUtil {

    /**
     * Open the default camera app
     * @param fragment The fragment from which to launch the camera activity
     * @return The file path to the camera output file for Android OS < 10 or a content provider URI for Android OS >= 10
     */
    fun openCamera(fragment: Fragment): String {
        BrivaDorMobile.isDisplayingAttachmentOption = true
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var fileContextPath: String

        // Before API 29 the camera writes to a plain file path passed as a FileProvider Uri. From API 29
        // on, a MediaStore entry is inserted and its content Uri string is returned instead, so
        // callers get a different kind of string per version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            fileContextPath = BrivaDorFile.createCameraRollDirectory()
            val photoFile = File(fileContextPath)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BrivaDorMobile.context, "com.brivador.android.fileprovider", photoFile))
        } else {
            val timestamp = DateTimeHelper.getInstance().stringFromDate(Date(), "yyyyMMdd_HHmmss")
            // The timestamp has one-second resolution, so two captures within the same second get
            // the same display name.
            val fileName = "IMG_$timestamp.png"
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // insert can return null. In that case the extra carries null and the returned string
            // is "null".
            val outputUri = BrivaDorMobile.context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
            fileContextPath = outputUri.toString()
        }
        // The result arrives under request code 107. The caller must keep the returned string to
        // pass to readCameraOutputAsFile.
        fragment.startActivityForResult(cameraIntent, Flags.FLAG_TAKE_PHOTO_RETURN_RESULT)

        return fileContextPath
    }

    /**
     * Read the camera output file
     * @param cameraUri A file path or content provider URI to the file output of the camera
     * @return The camera output file
     */
    fun readCameraOutputAsFile(cameraUri: String): File? {
        // On Android 10 (API 29) or later, the MediaStore provides a virtual file that we copy to a temp location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val rtbFileSource = ImageDecoder.createSource(BrivaDorMobile.context.contentResolver, Uri.parse(cameraUri))
            val dateString = DateTimeHelper.getInstance().stringFromDate(Date(), "yyyyMMdd_HHmmss")
            // The name uses the time of reading, so two reads within one second write to the same
            // cache file.
            val tempFilePath = BrivaDorMobile.context.cacheDir.path + File.separator + "IMG_" + dateString + ".jpg"
            val tempFile = File(tempFilePath)
            return try {
                val bitmap = ImageDecoder.decodeBitmap(rtbFileSource)
                val outputStream: OutputStream = FileOutputStream(tempFile)
                // The image is decoded and re-encoded as JPEG at quality 100, whatever format was
                // stored.
                outputStream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream) }
                tempFile
            } catch (exception: IOException) {
                TLog.crit("Could not copy camera output to temporary file in attachment fragment!", exception)
                null
            }        // On Android 9 (API 28) and earlier, we can use the local file path supplied by the app
        } else {
            // The path is wrapped as given. The returned File may not exist.
            return File(cameraUri)
        }
    }
}
