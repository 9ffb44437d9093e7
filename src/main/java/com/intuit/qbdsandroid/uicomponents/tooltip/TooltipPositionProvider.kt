package com.intuit.qbdsandroid.uicomponents.tooltip

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Places the tooltip popup at [inAlignment] of its anchor, moved by [offset], kept [toolTipMargin]
 * inside the window horizontally; reports where the arrow must sit (the anchored view's centre,
 * relative to the popup's left edge) through [onArrowXCalculated].
 */
internal class TooltipPositionProvider(
    private val inAlignment: Alignment,
    private val offset: IntOffset,
    private val anchoredViewCenterPosition: Float,
    private val toolTipMargin: Float,
    private val onArrowXCalculated: (Float) -> Unit,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val anchorPoint = inAlignment.align(IntSize.Zero, anchorBounds.size, layoutDirection)
        val popupPoint = inAlignment.align(IntSize.Zero, popupContentSize, layoutDirection)
        var x = anchorBounds.left + anchorPoint.x - popupPoint.x + offset.x
        val y = anchorBounds.top + anchorPoint.y - popupPoint.y + offset.y
        val margin = toolTipMargin.toInt()
        val maxX = windowSize.width - popupContentSize.width - margin
        x = if (maxX < margin) (windowSize.width - popupContentSize.width) / 2 else x.coerceIn(margin, maxX)
        onArrowXCalculated(anchoredViewCenterPosition - x)
        return IntOffset(x, y)
    }
}
