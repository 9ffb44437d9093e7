/*
 * Holds one photo's server id, local file id, name, content URI, device album id and caption, and
 * moves them between components through Parcel. The parcel constructor must read fields in the
 * same order that writeToParcel writes them. getImageBase64EncodedString decodes the image at the
 * URI, rotates it, compresses it and caches the result as a data-URI string. The companion builds
 * request headers on a background thread and hands them to a callback.
 */
package com.brivador.android.rtb.modules.photoExperience.utils

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.util.Log

import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.auth.getAuthHeadersSyncSafe
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.io.IOException
import java.util.Date

import org.jetbrains.anko.doAsync
import org.json.JSONObject

/**
 * Parcelable photo. A brivadorId of -1 marks a photo not yet known to the server.
 */
class BrivaDorPhoto(
        var brivadorId: Int = -1,
        var fileName: String = "",
        var uri: Uri? = null,
        var deviceAlbumId: Long = -1L,
        var caption: String = ""): Parcelable {

    /**
     * The task that cancelUpload cancels; it is not written to the parcel, so a copy made from a
     * parcel has none.
     */
    var uploadTask: AsyncTask<Void, Void, JSONObject>? = null
    var brivadorFileLocalId: Int = -1
    /**
     * Cache for getImageBase64EncodedString, where empty means not computed yet; it is not
     * parcelled, so a copy made from a parcel encodes again.
     */
    var base64encoding = ""
    var isRemoteNotFromAPI = false

    /**
     * Reads in the same order that writeToParcel writes; reordering either side shifts every later
     * field. A null string read becomes "".
     */
    constructor(parcel: Parcel) : this() {
        brivadorId = parcel.readInt()
        brivadorFileLocalId = parcel.readInt()
        fileName = parcel.readString() ?: ""
        uri = Uri.parse(parcel.readString() ?: "")
        deviceAlbumId = parcel.readLong()
        caption = parcel.readString() ?: ""
        // The boolean travels as an int, with 1 meaning true and anything else false.
        isRemoteNotFromAPI = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(brivadorId)
        parcel.writeInt(brivadorFileLocalId)
        parcel.writeString(fileName)
        parcel.writeString(uri.toString())
        parcel.writeLong(deviceAlbumId)
        parcel.writeString(caption)
        parcel.writeInt(if(isRemoteNotFromAPI) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns null when there is no URI or its string is empty, and the cached string when one
     * exists. Otherwise it decodes the bitmap, undoes the reported rotation, passes 90 and 2000000
     * to compressBitmapToByteArray, and prefixes "data:image/jpeg;base64,". On an IOException it
     * logs and returns null, leaving the cache empty so the next call tries again.
     */
    fun getImageBase64EncodedString(): String? {
        val imageUri = uri
        if (imageUri == null || imageUri.toString().count() == 0) {
            return null
        }

        if (base64encoding.count() > 0) {
            return base64encoding
        }

        val photoUri = uri ?: return null

        try {
            var bitmapImage = BrivaDorMobile.getContext().contentResolver.openInputStream(photoUri).use { BitmapFactory.decodeStream(it) }
            val rotate = FileService.getImageRotation(BrivaDorMobile.getContext(), photoUri)
            bitmapImage = FileService.rotateImage(bitmapImage, -rotate)
            // Cached before returning, so later calls skip decoding and compression.
            base64encoding = "data:image/jpeg;base64," + Base64.encodeToString(BrivaDorFile.compressBitmapToByteArray(bitmapImage, 90, 2000000), Base64.DEFAULT)

            return base64encoding
        } catch (ioException: IOException) {
            TLog.error("getImagesBase64EncodedString - Stacktrace: \n" + Log.getStackTraceString(ioException))
        }

        return null
    }

    /**
     * -1 is the marker for a photo the server does not know yet.
     */
    val hasBrivaDorId: Boolean
        get() = brivadorId != -1

    /**
     * This is always the inverse of hasBrivaDorId.
     */
    fun isLocal(): Boolean {
        return brivadorId == -1
    }

    /**
     * Does nothing when no task is set; cancel(true) allows the running task to be interrupted.
     */
    fun cancelUpload() {
        if (uploadTask != null) {
            uploadTask?.cancel(true)
        }
    }

    /**
     * Built from the current time to the second as IMG_ plus yyyyMMdd_HHmmss, so two calls within
     * the same second give the same name.
     */
    fun generateFileName(): String {
        return "IMG_" + DateTimeHelper.getInstance().stringFromDate(Date(), "yyyyMMdd_HHmmss")
    }

    /**
     * The Parcelable contract requires CREATOR, which Android uses to rebuild instances and
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<BrivaDorPhoto> {
        override fun createFromParcel(parcel: Parcel): BrivaDorPhoto {
            return BrivaDorPhoto(parcel)
        }

        override fun newArray(size: Int): Array<BrivaDorPhoto?> {
            return arrayOfNulls(size)
        }

        /**
         * Runs on an anko doAsync background thread, and the completion is invoked on that thread,
         * not the main one. A signed-in user gets the auth delegate's headers; otherwise a single
         * Authorization header is sent, containing Bearer plus the stored access token.
         */
        fun getImageHeaders(completion: (headersMap: Map<String, String>) -> Unit) {
            doAsync {
                var headersMap: Map<String, String>

                if (AuthClient.isUserSignedIn()) {
                    headersMap = AppFabricSandbox.authDelegate.getAuthHeadersSyncSafe()
                } else {
                    val accessToken = "Bearer ${BrivaDorDataHelper.getAccessToken()}"
                    headersMap = hashMapOf("Authorization" to accessToken)
                }

                completion(headersMap)
            }
        }
    }
}
