/*
 * Holds per-side padding around a callout cutout, with an all-sides constructor and the mean of
 * the four sides.
 */
package com.brivador.android.rtb.modules.tours

data class RectPadding(
    val top: Float = 0f,
    val right: Float = 0f,
    val bottom: Float = 0f,
    val left: Float = 0f
) {
    constructor(universalPadding: Float) : this(universalPadding, universalPadding, universalPadding, universalPadding)

    fun average(): Float {
        return (top + right + bottom + left) / 4
    }
}
