/*
 * Bundles the arguments of one banner display, so that a persistent banner can be shown again on
 * the next screen.
 */
package com.brivador.android.rtb.modules.alertBanner

import com.brivador.android.rtb.components.BannerTheme

data class BannerData(
        val theme: BannerTheme,
        val message: String,
        val icon: Int? = null,
        val dismissible: Boolean = true,
        val action: (() -> Any)? = null,
        val persistent: Boolean = false
)
