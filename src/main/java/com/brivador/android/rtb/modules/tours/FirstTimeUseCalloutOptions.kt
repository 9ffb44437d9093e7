/*
 * Shapes the cutout: a rectangle by default, with zero radius and RectPadding(7f) padding.
 */
package com.brivador.android.rtb.modules.tours

data class FirstTimeUseCalloutOptions(
    val isCircle: Boolean = false,
    val radiusInDp: Float = 0f,
    val paddingAroundCutout: RectPadding = RectPadding(7f),
)
