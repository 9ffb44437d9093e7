/*
 * Draws a shadow behind a composable by painting a fully transparent rounded rectangle whose
 * framework paint carries a shadow layer, so only the shadow is visible. The second overload
 * unpacks a DropShadowProperties holder into the first.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.dropShadow(
    color: Color = Color.Black,
    alpha: Float = 1f,
    cornersRadius: Dp = 0.dp,
    shadowBlurRadius: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp
) = this.drawBehind {
    val radius = cornersRadius.toPx()
    val paint = Paint()
    val frameworkPaint = paint.asFrameworkPaint()
    // The fill gets alpha 0 so that the rectangle itself stays invisible. Only the shadow color
    // below uses the alpha argument; for example, black with alpha 0.25 gives a quarter-opaque
    // shadow.
    val transparent = color.copy(alpha = 0f).toArgb()

    frameworkPaint.color = transparent
    frameworkPaint.setShadowLayer(
        shadowBlurRadius.toPx(),
        offsetX.toPx(),
        offsetY.toPx(),
        color.copy(alpha = alpha).toArgb()
    )

    drawContext.canvas.apply {
        // The rectangle spans the full drawing area from the origin. The offsets move only the
        // shadow, and one radius serves as both the x and y corner radius.
        drawRoundRect(
            0f,
            0f,
            this@drawBehind.size.width,
            this@drawBehind.size.height,
            radius,
            radius,
            paint
        )
    }
}

fun Modifier.dropShadow(dropShadowProperties: DropShadowProperties) = this.dropShadow(
    color = dropShadowProperties.color,
    alpha = dropShadowProperties.alpha,
    cornersRadius = dropShadowProperties.cornersRadius,
    shadowBlurRadius = dropShadowProperties.shadowBlurRadius,
    offsetY = dropShadowProperties.offsetY,
    offsetX = dropShadowProperties.offsetX
)
