package com.intuit.qbdsandroid.datamodel

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * An object used to model the items and header nodes in navigation drawers
 *
 * @property titleRes a res id that gives a user intelligible title for this item
 * @property imageId a res id that gives a user intelligible graphic for this item. May be blank
 * @property contentDescriptionId a res id that gives a screenreader legible string for imageId
 * @property trackingId a string that can be used to uniquely identify the item for tracking purposes
 * @property checkIfEnabled An async lambda that returns true if the item should be interactable
 * @property isNew optional lambda specifies whether a NavItem should display a "new" banner. False by default
 * @property onClickListener a function to run when an indivual item is clicked
 */
@Deprecated(message = "Use the version of this class in Foundational Assets")
open class NavigationItem(
    @StringRes val titleRes: Int,
    @DrawableRes val imageId: Int,
    @StringRes val contentDescriptionId: Int,
    val trackingId: String,
    open val checkIfEnabled: suspend () -> Boolean = { true },
    open val isNew: () -> Boolean = { false },
    open val onClickListener: (Context, NavigationItem) -> Unit = { _, _ -> }
) {

    // header() uses imageId 0 and empty() uses titleRes -1. Both pass init because imageId is
    // unset and trackingId is non-blank. Every header shares the trackingId "header".
    companion object {
        /**
         * Returns a NavItem that can be used when the info of the NavItem isn't important, e.g, a section header for panel items
         */
        fun header(@StringRes headerTitle: Int) = NavigationItem(headerTitle, 0, 0, "header")

        /**
         * Returns a NavItem that renders as a very short row, this is intended to be used to separate infographic from panel items
         */
        fun empty() = NavigationItem(-1, 0, 0, "empty")
    }

    // These checks run for every instance, including subclasses and the companion factories.
    // Breaking either rule throws IllegalArgumentException from the constructor.
    init {
        // contentDescriptionId and imageId both active is a valid state
        // contentDescriptionId inactive and imageId inactive is a valid state
        // only imageId active and contentDescriptionId inactive is invalid
        // 0 and -1 are basically equivalent when being checking against, just a convention issue.
        val isInvalidState = imageId !in listOf(0, -1) && contentDescriptionId in listOf(0, -1)
        // Both 0 and -1 mean unset. For example, imageId 42 with contentDescriptionId -1 throws.
        // imageId 0 or -1 passes with any contentDescriptionId.
        if (isInvalidState) {
            throw IllegalArgumentException(
                """
                ContentDescriptionID and ImageID state is invalid.
                The content description ID is $contentDescriptionId and the image res ID is $imageId.
                If the imageID is set, the content description must also be set.
            """.trimIndent()
            )
        }

        // isBlank rejects both "" and whitespace-only strings such as "  ".
        if (trackingId.isBlank()) {
            throw IllegalArgumentException(
                "trackingId is required for analytics purposes. It must not be blank."
            )
        }
    }
}
