/*
 * Colour helpers that turn a Compose Color into an ARGB hex string, or pick a random opaque
 * Android colour int or a random QbdsColor entry.
 */
package com.intuit.coreui.utils

import androidx.compose.ui.graphics.Color
import com.intuit.coreui.compose.QbdsColor

fun Color.toHexString(): String {
    // Each 0..1 channel scales to 0..255, so alpha 0.5 gives 127, written as "7f".
    val alpha = String.format("%02x", (this.alpha * 255).toInt())
    val red = String.format("%02x", (this.red * 255).toInt())
    val green = String.format("%02x", (this.green * 255).toInt())
    val blue = String.format("%02x", (this.blue * 255).toInt())
    return "0x$alpha$red$green$blue"
}

fun randomColor(): Int {
    return android.graphics.Color.rgb(
        (0..255).random(),
        (0..255).random(),
        (0..255).random()
        )
}

fun randomQbdsColor(): QbdsColor {
    return QbdsColor.values().random()
}
