/*
 * Groups an image resource id, click handler and content description for one button.
 */
package com.intuit.workforcecommons.compose

data class ImageButtonOptions(
    val image: Int, val onClick: () -> Unit, val contentDescription: String
)
