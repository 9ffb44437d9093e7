package com.intuit.qbdsandroid.compose

/**
 * Display an image at the start of the QbdsSelectionControl
 *
 * @param [imgUrl] The URL of the image
 * @param [imgContentDescription] Accessibility content description
 * @param [onClick] Callback triggered when the image is clicked
 */
class SelectionControlsImageConfig(
    val imgUrl: String = "",
    val imgContentDescription: String? = null,
    val onClick: (() -> Unit)? = null
) {
    @Deprecated(
        message = "Use the constructor with onClick instead",
        replaceWith = ReplaceWith("SelectionControlsImageConfig(imgUrl, imgContentDescription, null)"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Passes null for onClick, so configs built through this constructor get no click callback;
     * only the primary constructor can attach one.
     */
    constructor(imgUrl: String = "", imgContentDescription: String? = null) : this(
        imgUrl,
        imgContentDescription,
        null
    )
}
