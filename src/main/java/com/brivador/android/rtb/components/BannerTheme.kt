package com.brivador.android.rtb.components

/**
 * BannerTheme
 *
 * @property ERROR the theme used for an error banner
 * @property INFORMATION the theme used for an informational banner
 * @property FTU theme for when the banner is used as an FTU display
 */
enum class BannerTheme {
    /**
     * Adding or reordering entries changes their ordinal values.
     */
    ERROR,
    INFORMATION,
    FTU
}
