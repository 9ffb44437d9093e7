package com.intuit.workforcecommons.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsColor

/**
 * Card looks for [AppCard]: the default raised card with a soft shadow, and a flat one with a
 * divider-coloured border and no shadow. A null [borderColor] means the legacy border colour.
 */
enum class CardTypes(
    val dropShadowProperties: DropShadowProperties,
    val roundedShapeDp: Dp,
    val borderColor: QbdsColor?
) {
    APP_CARD_DEFAULT(
        DropShadowProperties(
            color = Color.Black,
            alpha = 0.08f,
            cornersRadius = 16.dp,
            shadowBlurRadius = 8.dp,
            offsetY = 2.dp
        ),
        16.dp,
        null
    ),
    FLAT_DEFAULT(
        DropShadowProperties(alpha = 0f),
        16.dp,
        AppColors.borderDivider
    )
}
