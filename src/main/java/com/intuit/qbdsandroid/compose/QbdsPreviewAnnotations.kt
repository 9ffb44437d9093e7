package com.intuit.qbdsandroid.compose

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * Light and dark theme, each at the default and the largest font scale.
 */
@Retention(AnnotationRetention.BINARY)
@Preview(name = "Light Theme", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Dark Theme", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Light Theme - Largest Font Scale", uiMode = Configuration.UI_MODE_NIGHT_NO, fontScale = 2f)
@Preview(name = "Dark Theme - Largest Font Scale", uiMode = Configuration.UI_MODE_NIGHT_YES, fontScale = 2f)
annotation class QbdsFontScaleThemePreviews

/**
 * Left-to-right and right-to-left layout; the locale sets the layout direction.
 */
@Retention(AnnotationRetention.BINARY)
@Preview(name = "Left to Right", locale = "en")
@Preview(name = "Right to Left", locale = "ar")
annotation class QbdsLanguageDirectionPreviews
