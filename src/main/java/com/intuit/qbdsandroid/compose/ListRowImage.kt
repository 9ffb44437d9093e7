/*
 * Holds the image settings for one list row: an image URL, an Int content description, and an
 * optional placeholder and color filter. Two instances are equal when all four fields are equal.
 * The nested Builder collects the optional fields first, and build supplies the two required ones.
 */
package com.intuit.qbdsandroid.compose

import java.util.Objects

class ListRowImage(var imgUrl: String,
                   var imgContentDescription: Int,
                   var imgPlaceHolder: Int?,
                   var imgColorFilter: androidx.compose.ui.graphics.ColorFilter?) {

    /**
     * Null placeholder or color filter values print as empty text rather than "null".
     */
    final override fun toString() = "imgUrl=$imgUrl, imgContentDescription=$imgContentDescription, " +
            "imgPlaceHolder=${imgPlaceHolder ?: ""}, imgColorFilter=${imgColorFilter ?: ""}"

    final override fun equals(other: Any?) =
        other is ListRowImage
                && imgUrl == other.imgUrl
                && imgContentDescription == other.imgContentDescription
                && imgPlaceHolder == other.imgPlaceHolder
                && imgColorFilter == other.imgColorFilter

    final override fun hashCode() = Objects.hash(imgUrl, imgContentDescription, imgPlaceHolder, imgColorFilter)

    class Builder {
        var imgPlaceHolder: Int? = null
        var imgColorFilter: androidx.compose.ui.graphics.ColorFilter? = null

        // Each call reads the builder's current optional values, so one builder can make several
        // images that differ only in URL or description.
        fun build(imgUrl: String, imgContentDescription: Int): ListRowImage {
            return ListRowImage(imgUrl, imgContentDescription, imgPlaceHolder, imgColorFilter)
        }
    }
}
