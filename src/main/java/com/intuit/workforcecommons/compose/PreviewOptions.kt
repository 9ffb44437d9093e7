/*
 * Groups Compose preview variants into reusable annotations, so one annotation renders a
 * composable in several themes or locales.
 */
package com.intuit.workforcecommons.compose

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * Annotations that group multiple preview options for easier reuse
 */
annotation class PreviewOptions {
    @Preview(
        name = "Light",
        group = "Theme"
    )
    /**
     * The dark variant sets night mode together with the normal UI type.
     */
    @Preview(
        name = "Dark",
        group = "Theme",
        uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL
    )
    annotation class LightDarkPreviews

    @Preview(
        name = "Norwegian",
        locale = "nb",
        group = "Locale",
        showSystemUi = true
    )
    @Preview(
        name = "Spanish",
        locale = "es",
        group = "Locale",
    )
    annotation class SupportedLocalePreviews

    /**
     * Stacking both multipreview annotations yields four previews: light, dark, Norwegian and
     * Spanish.
     */
    @LightDarkPreviews
    @SupportedLocalePreviews
    annotation class WorkforcePreviews
}
