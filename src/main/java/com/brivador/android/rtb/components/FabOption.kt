package com.brivador.android.rtb.components

/**
 * FabOption
 *
 * A data class for creating Expandable FAB options in templates
 *
 * @property [imageId]: Drawable image ID
 * @property [string]: The string for the label of the fab option
 * @property [onClick]: The on click handler for the fab option
 */
data class FabOption(
    val imageId: Int,
    val string: String,
    var onClick: () -> Unit
)
