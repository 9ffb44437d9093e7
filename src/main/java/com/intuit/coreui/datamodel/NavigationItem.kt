package com.intuit.coreui.datamodel

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * An item present in the navigation drawer.
 *
 * @param titleRes the string to show in the NavigationItem
 * @param trackingId the string associated with the tracking for the NavigationItem
 * @param imageId if this navigation item is a header, then this parameter will not be included
 *          otherwise it will be included
 * @param contentDescriptionId if this navigation item is a header, then this parameter will not be included
 *          otherwise it will be included
 * @param checkIfEnabled the function that checks to see if a NavigationItem should be enabled
 *          in the navigation drawer
 * @param onClickListener actions that should take place if a NavigationItem is clicked
 */
@Deprecated(message = "Use the version of this class in Foundational Assets")
open class NavigationItem(
    @StringRes val titleRes: Int,
    @DrawableRes val imageId: Int,
    @StringRes val contentDescriptionId: Int,
    val trackingId: String,
    open val checkIfEnabled: suspend () -> Boolean = { true },
    open val isNew: () -> Boolean = { false },
    open val onClickListener: (context: Context, item: NavigationItem) -> Unit = { _, _ -> }
) {
    init {
        // Both 0 and -1 count as an unset resource. Setting an image without a content description
        // fails construction, while a description with no image passes.
        if (imageId != 0 && imageId != -1 &&
            (contentDescriptionId == 0 || contentDescriptionId == -1)
        ) {
            throw IllegalArgumentException(
                """
                ContentDescriptionID and ImageID state is invalid.
                The content description ID is $contentDescriptionId and the image res ID is $imageId.
                If the imageID is set, the content description must also be set.
            """.trimIndent()
            )
        }
        // isBlank also rejects ids made only of whitespace, not just the empty string.
        if (trackingId.isBlank()) {
            throw IllegalArgumentException("trackingId is required for analytics purposes. It must not be blank.")
        }
    }

    companion object {
        /**
         * Image and description are both 0, so headers pass the init check and carry the fixed
         * tracking id "header".
         */
        fun header(@StringRes headerTitle: Int) = NavigationItem(
            titleRes = headerTitle,
            imageId = 0,
            contentDescriptionId = 0,
            trackingId = "header"
        )

        /**
         * Same unset image and description as a header, with titleRes -1 and tracking id "empty".
         */
        fun empty() = NavigationItem(
            titleRes = -1,
            imageId = 0,
            contentDescriptionId = 0,
            trackingId = "empty"
        )
    }
}
