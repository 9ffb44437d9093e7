package com.intuit.qbdsandroid.tools

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

@Suppress("ClassName")
class PreviewOptions {
    // Light Theme - Portrait
    // Dark Theme - Portrait
    // Light Theme - Landscape
    // Dark Theme - Landscape
    // Medium Font Scale
    // Largest Accessibility Scale
    // Largest Accessibility Scale - Landscape
    @Retention(AnnotationRetention.RUNTIME)
    @Preview(name = "Light Theme - Portrait", uiMode = Configuration.UI_MODE_NIGHT_NO, device = "id:pixel_5")
    @Preview(name = "Dark Theme - Portrait", uiMode = Configuration.UI_MODE_NIGHT_YES, device = "id:pixel_5")
    @Preview(name = "Light Theme - Landscape", uiMode = Configuration.UI_MODE_NIGHT_NO, device = "spec:width=411dp,height=891dp,orientation=landscape")
    @Preview(name = "Dark Theme - Landscape", uiMode = Configuration.UI_MODE_NIGHT_YES, device = "spec:width=411dp,height=891dp,orientation=landscape")
    @Preview(name = "Medium Font Scale", fontScale = 1.3f, device = "id:pixel_5")
    @Preview(name = "Largest Accessibility Scale", fontScale = 2f, device = "id:pixel_5")
    @Preview(name = "Largest Accessibility Scale - Landscape", fontScale = 2f, device = "spec:width=411dp,height=891dp,orientation=landscape")
    annotation class CombinedThemeOrientationFontPreview


    // Light Theme - Portrait
    // Dark Theme - Portrait
    // Small Font Scale
    // Medium Font Scale
    // Large Font Scale
    // Extra Large Font Scale
    @Retention(AnnotationRetention.RUNTIME)
    @Preview(name = "Light Theme - Portrait", uiMode = Configuration.UI_MODE_NIGHT_NO, device = "id:pixel_5")
    @Preview(name = "Dark Theme - Portrait", uiMode = Configuration.UI_MODE_NIGHT_YES, device = "id:pixel_5")
    @Preview(name = "Small Font Scale", fontScale = 0.5f, device = "id:pixel_5")
    @Preview(name = "Medium Font Scale", fontScale = 1.0f, device = "id:pixel_5")
    @Preview(name = "Large Font Scale", fontScale = 1.5f, device = "id:pixel_5")
    @Preview(name = "Extra Large Font Scale", fontScale = 2.0f, device = "id:pixel_5")
    annotation class CombinedDisplayModesPreview
}
