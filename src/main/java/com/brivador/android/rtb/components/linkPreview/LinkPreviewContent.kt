/*
 * Holds the title, description, url and image URL of a link preview and makes them Parcelable.
 * writeToParcel and createFromParcel must keep the same field order (title, description, url,
 * imageUrls), or the values land in the wrong fields.
 */
package com.brivador.android.rtb.components.linkPreview

import android.os.Parcel
import android.os.Parcelable

class LinkPreviewContent(
    var title: String = "",
    var description: String = "",
    var url: String = "",
    var imageUrls: String = ""
) : Parcelable {

    /**
     * We only show a preview if we have a title and a description or a title and an image
     */
    val hasPreview: Boolean
        get() = (title.isNotBlank() && description.isNotBlank()) || (title.isNotBlank() && imageUrls.isNotBlank())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(url)
        parcel.writeString(imageUrls)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LinkPreviewContent> {
        override fun createFromParcel(parcel: Parcel): LinkPreviewContent {
            // Reads in the same order writeToParcel wrote. A null read becomes an empty string, so
            // a restored object never holds null fields and hasPreview still works on it.
            return LinkPreviewContent(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<LinkPreviewContent?> {
            return arrayOfNulls(size)
        }
    }
}
