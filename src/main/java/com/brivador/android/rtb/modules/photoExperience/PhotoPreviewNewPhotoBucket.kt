/*
 * Keeps one shared photo list in a companion object: producers append through getBucket, and
 * getPhotos returns a copy of the contents and empties the list, so each photo is handed out once.
 */
package com.brivador.android.rtb.modules.photoExperience

import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto

class PhotoPreviewNewPhotoBucket {

    companion object {
        // Note: This is a singleton
        private val bucket = mutableListOf<BrivaDorPhoto>()

        fun getBucket(): MutableList<BrivaDorPhoto> {
            return bucket
        }

        fun getPhotos(): MutableList<BrivaDorPhoto> {
            val photos = mutableListOf<BrivaDorPhoto>()
            photos.addAll(getBucket())
            getBucket().clear()
            return photos
        }
    }
}
