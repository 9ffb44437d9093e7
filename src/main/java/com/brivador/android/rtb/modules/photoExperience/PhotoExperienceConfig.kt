/*
 * Holds the photo list and display options shared between the photo grid adapter and its callers,
 * and lets them travel through a Parcel. The adapter reads and mutates photos directly, so changes
 * made here show up in the grid. The Parcel constructor must read values in exactly the order
 * writeToParcel writes them. isEnabled is outside the primary constructor, so it is carried
 * explicitly in the middle of that sequence. The limit checks decide whether an add button may
 * appear.
 */
package com.brivador.android.rtb.modules.photoExperience

import android.os.Parcel
import android.os.Parcelable
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.modules.photoExperience.photoViewer.PhotoViewerAuthorInfo
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto

class PhotoExperienceConfig(
    var photos: MutableList<BrivaDorPhoto> = ArrayList(),
    var canEdit: Boolean = false,
    var maxPhotos: Int? = null,
    var authorInfo: PhotoViewerAuthorInfo? = null,
    var imageHeaders: MutableMap<String, String?>? = null,
    var shouldCache: Boolean = false,
    var showEditPhotoOption: Boolean = false,
    var saveEditsToDatabase: Boolean = false,
    var isUsingExternalAddButton: Boolean = false,
    var showLastPhotoAsMore: Boolean = false,
    var showCameraInPhotoSelector: Boolean = true,
    var shouldRequestWritePermission: Boolean = false
) : Parcelable {

    /**
     * When false, the adapter ignores add, delete and tap events.
     */
    var isEnabled: Boolean = true

    // Parcelable
    constructor(parcel: Parcel) : this() {
        // The list is filled in place into the empty default created by this().
        parcel.readList(photos, BrivaDorPhoto::class.java.classLoader)
        canEdit = parcel.readInt() == 1
        // A config written with a null maxPhotos comes back with 150, because that is what
        // writeToParcel stores for null.
        maxPhotos = parcel.readInt()
        authorInfo = parcel.readValue(PhotoViewerAuthorInfo::class.java.classLoader) as? PhotoViewerAuthorInfo?

        val bundleCount = parcel.readInt()
        imageHeaders = HashMap()
        for (i in 0 until bundleCount) {
            imageHeaders?.put(parcel.readString().orEmpty(), parcel.readString())
        }

        shouldCache = parcel.readInt() == 1
        isEnabled = parcel.readInt() == 1
        showEditPhotoOption = parcel.readInt() == 1
        saveEditsToDatabase = parcel.readInt() == 1
        isUsingExternalAddButton = parcel.readInt() == 1
        showLastPhotoAsMore = parcel.readInt() == 1
        showCameraInPhotoSelector = parcel.readInt() == 1
        shouldRequestWritePermission = parcel.readInt() == 1
    }

    fun isShowingAddButton(): Boolean {
        return !isAtMaxPhotos() &&
                canEdit &&
                !isUsingExternalAddButton
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(photos)
        parcel.writeInt(if (canEdit) 1 else 0)
        // Each value is written as an int, so booleans become 1 or 0.
        parcel.writeInt(maxPhotos ?: 150)
        parcel.writeValue(authorInfo)
        // Zero is written for a null map, which is restored as an empty map rather than null.
        parcel.writeInt(imageHeaders?.size ?: 0)
        imageHeaders?.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
        parcel.writeInt(if (shouldCache) 1 else 0)
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeInt(if (showEditPhotoOption) 1 else 0)
        parcel.writeInt(if (saveEditsToDatabase) 1 else 0)
        parcel.writeInt(if (isUsingExternalAddButton) 1 else 0)
        parcel.writeInt(if (showLastPhotoAsMore) 1 else 0)
        parcel.writeInt(if (showCameraInPhotoSelector) 1 else 0)
        parcel.writeInt(if (shouldRequestWritePermission) 1 else 0)
    }

    fun isAtMaxPhotos(): Boolean {
        // With maxPhotos 5, five or more photos count as full. A null limit never does. An error
        // is logged each time the limit is hit, and the adapter checks this repeatedly.
        return if (maxPhotos != null && photos.size >= maxPhotos as Int) {
            WLog.error("User has reached the max photos limit of $maxPhotos")
            true
        } else {
            false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR field to rebuild instances, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<PhotoExperienceConfig> {
        override fun createFromParcel(parcel: Parcel): PhotoExperienceConfig {
            return PhotoExperienceConfig(parcel)
        }

        override fun newArray(size: Int): Array<PhotoExperienceConfig?> {
            return arrayOfNulls(size)
        }
    }
}
