/*
 * Holds the string, drawable and link data for a benefits card, plus a tracking id and an optional
 * tag. The icon shown is chosen at call time from the current theme, so callers pass a Context on
 * each lookup instead of storing the result.
 */
package com.intuit.payroll.ui.models

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.intuit.workforcecommons.Utils

data class BenefitsCardData(
    @StringRes
    val title: Int,
    @StringRes
    val description: Int,
    val ctaText: Int,
    @DrawableRes
    val icon: Int? = null,
    @DrawableRes
    val darkIcon: Int? = null,
    @StringRes
    val tagText: Int? = null,
    val trackingId: String? = null,
    val linkUrl: String,
) {
    /**
     * @param context passed for dark mode detection
     */
    @DrawableRes
    fun getIcon(context: Context): Int? {
        // Either icon may be null, so this can return null even when the other variant is set;
        // dark theme never falls back to the light icon.
        return if (Utils.isDarkThemeOn(context)) {
            darkIcon
        } else {
            icon
        }
    }
}
