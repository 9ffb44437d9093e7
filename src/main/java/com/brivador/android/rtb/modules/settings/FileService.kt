/*
 * Groups the helpers for image and signature attachments: attachment settings, the attachments
 * folder, temporary file names, image rotation, and media read permissions. It keeps no state of
 * its own, and reads settings from the default SharedPreferences and SettingService. The
 * getImageRotation overloads return an angle that a caller can pass to rotateImage. For
 * permissions, a fragment must register createFilePermissionRequestLauncher early, as
 * registerForActivityResult requires, while getFilePermissionType reads the current grants without
 * prompting.
 */
package com.brivador.android.rtb.modules.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.UUID

object FileService {

  fun isTransferFilesOnlyOverWifiEnabled() : Boolean {
    val prefs = PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext())
    // A key that was never written defaults to true, so this reads as enabled until the user turns
    // it off.
    return prefs.getBoolean("remember_transfer_files", true)
  }

  /**
   * Read again on every access; a missing setting counts as 0, meaning not installed.
   */
  val isFileAttachmentsInstalled : Boolean
    get() = SettingService.getInt("files", "installed", 0) == 1

  fun isSignaturesForTimesheetsEnabled() = SettingService.getInt( "files", "signature_capture", 0) == 1

  fun createAttachmentsDirectory() : File {
    // getExternalFilesDir(null) is app-specific external storage, so creating this folder needs no
    // storage permission.
    val directoryName = "${BrivaDorMobile.getContext().getExternalFilesDir(null)}/BrivaDorAttachments"
    val directory = File(directoryName)
    if (!directory.exists()) {
      val didSucceed = directory.mkdirs()
      // A failed mkdirs is only logged and the File is still returned, so callers cannot assume
      // the folder exists.
      if (!didSucceed) {
        TLog.error("createAttachmentsDirectory - make directory.")
      }
    }
    return directory
  }


  fun getTemporaryFileName(type: String): String {
    val format = "yyyyMMdd_HHmmss"
    val date = Date()
    val timeStamp = DateTimeHelper.getInstance().stringFromDate(date, format)
    val uuid = UUID.randomUUID().toString()
    // The 15-character timestamp is followed by the UUID's 32 hex digits without dashes, so with
    // the 4-character prefix each name is 51 characters.
    val result = timeStamp + uuid.replace("-", "")
    // Any type other than "signature", compared without case, gets the IMG_ prefix.
    return if (type.equals("signature", ignoreCase = true)) "SIG_$result" else "IMG_$result"
  }

  fun rotateImage(bitmap: Bitmap, degrees: Int): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees.toFloat())
    // With a matrix, createBitmap sizes the result to the rotated bounds, so 90 or 270 swap width
    // and height. For 0 degrees it can return the source itself.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
  }


  /**
   * Reads the MediaStore orientation column for the URI. It returns 0 when the query gives no
   * cursor, and -1 when the row count is not exactly one or the query throws.
   */
  fun getImageRotation(context: Context, fileLocationUri: Uri): Int {
    var cursor: Cursor? = null
    var orientation: Int

    return try {
      cursor = context.contentResolver.query(fileLocationUri, arrayOf(MediaStore.Images.ImageColumns.ORIENTATION), null, null, null)

      if (cursor == null) {
        orientation = 0
      } else if (cursor.count == 1) {
        cursor.moveToFirst()
        orientation = cursor.getInt(0)
        cursor.close()
      } else {
        cursor.close()
        return -1
      }
      // Turns the stored orientation into the rotation to apply
      orientation = when (orientation) {
        // For example, a stored 90 becomes 270; any value other than 90, 180 or 270 is returned
        // unchanged.
        90 -> 270
        180 -> 180
        270 -> 90
        else -> orientation
      }
      TLog.info("Image rotation for media-store image: $orientation.")
      orientation
    } catch (error: Exception) {
      TLog.error("BrivaDorFile - getImageRotation - stacktrace: " + Log.getStackTraceString(error))
      -1
    } finally {
      // Runs on every exit, including the early return of -1 and the catch path.
      cursor?.close()
    }
  }


  // Turns the EXIF orientation into the rotation to apply; 0 when unknown or unreadable.
  fun getImageRotation(fileLocationString: String): Int {
    try {
      val exif = ExifInterface(fileLocationString)
      // A missing tag gives 0, the undefined orientation, which falls into the else branch below.
      val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
      // Mirrored or transposed orientations also land in else and give no rotation.
      val rotationAngle: Int = when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 270
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 90
        else -> 0
      }
      TLog.info("Image rotation: $rotationAngle. Actual orientation: $orientation")
      return rotationAngle
    } catch (e: IOException) {
      TLog.error("BrivaDorFile - getImageRotation - stacktrace: " + Log.getStackTraceString(e))
    }
    return 0
  }


  fun createFilePermissionRequestLauncher(fragment: Fragment, callback: (Boolean) -> Unit): ActivityResultLauncher<Array<String>> {
    // The callback gets true when any of the three read permissions is granted in the result map.
    // A key that is missing compares unequal to true, so an empty map gives false.
    return fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
      if (permissions[Manifest.permission.READ_MEDIA_IMAGES] == true ||
        permissions[Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED] == true ||
        permissions[Manifest.permission.READ_EXTERNAL_STORAGE] == true
      ) {
        callback(true)
      } else {
        callback(false)
      }
    }
  }

  /**
   * The checks are ordered so that full media access wins over partial. For example, on API 34
   * with only READ_MEDIA_VISUAL_USER_SELECTED granted, the first check is false and the result is
   * PARTIAL_FILE_ACCESS. A grant of READ_MEDIA_VIDEO alone also counts as full.
   */
  fun getFilePermissionType(context: Context): FilePermission {
    val isReadImagesPermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) ==
        PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) ==
        PackageManager.PERMISSION_GRANTED
    } else {
      false
    }
    val isVisualUserSelectedPermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
      ) == PackageManager.PERMISSION_GRANTED
    } else {
      false
    }
    // Checked on every API level, but it only matters after both media checks come out false.
    val isReadPermissionGranted = ContextCompat.checkSelfPermission(
      context,
      Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
    return if (isReadImagesPermissionGranted) {
      FilePermission.FULL_FILE_ACCESS
    } else if (isVisualUserSelectedPermissionGranted) {
      FilePermission.PARTIAL_FILE_ACCESS
    } else if (isReadPermissionGranted) {
      FilePermission.FULL_FILE_ACCESS
    } else {
      FilePermission.NO_FILE_ACCESS
    }
  }

  fun getNecessaryFilePermission(isReadOnly: Boolean): String {
    // On API 33 and above, isReadOnly is ignored; below that, it picks read or write external
    // storage.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      Manifest.permission.READ_MEDIA_IMAGES
    } else if (isReadOnly)  {
      Manifest.permission.READ_EXTERNAL_STORAGE
    } else {
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    }
  }

  enum class FilePermission {
    FULL_FILE_ACCESS,
    PARTIAL_FILE_ACCESS,
    NO_FILE_ACCESS
  }
}
