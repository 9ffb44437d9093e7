package com.brivador.android.modules.devMode.tools.locationkit

import androidx.compose.ui.graphics.Color

/**
 * **Provider Status Enum**
 * 
 * Represents the different states a location provider can be in, with each status
 * having a user-friendly display name and associated color for UI representation.
 * 
 * **Usage:**
 * ```kotlin
 * val status = ProviderStatus.ACTIVE
 * Text(
 *     text = status.displayName,
 *     color = status.color
 * )
 * ```
 */
enum class ProviderStatus(val displayName: String, val color: Color) {
    /**
     * Colors are fixed Compose constants rather than theme colors, so each status always shows the
     * same color in light and dark themes.
     */
    ACTIVE("Active", Color.Green),
    AVAILABLE("Available", Color.Blue),
    DISABLED("Disabled", Color.Red)
}
