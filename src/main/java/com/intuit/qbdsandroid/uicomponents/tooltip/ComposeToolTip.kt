/*
 * Shows a tooltip popup next to an anchored composable, either after a launch check or when the
 * anchor is tapped, depending on the launch mode. The public ToolTip keeps a saveable show flag
 * and stores the anchor's window bounds on each layout pass through calculateTooltipPopupPosition,
 * which opens the popup below or above the anchor by comparing the free space on each side. The
 * private ToolTip turns that position into an alignment and offset for a Popup, and ToolTipLayout
 * paints the arrow behind the rounded body with getToolTipArrowPath. TooltipContent lays out the
 * optional icon, the text and a close button that hides the tooltip.
 */
package com.intuit.qbdsandroid.uicomponents.tooltip

import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.compose.QBDSBody02Medium
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with

import kotlin.math.roundToInt

import kotlinx.coroutines.delay

/**
 * Test tags let UI tests find the close button, the icon and the popup body; they are public so
 * tests in other files can use them.
 */
const val TOOLTIP_DISMISS_TEST_TAG = "composeToolTipDismiss"
const val TOOLTIP_ICON_TEST_TAG = "composeToolTipIcon"
const val TOOLTIP_TEST_TAG = "composeToolTip"

/**
 * The arrow height is also half the arrow's base width in getToolTipArrowPath, and the popup
 * offset is shifted by it so the arrow clears the anchor.
 */
private val TOOLTIP_ARROW_HEIGHT = 8.dp
private val TOOLTIP_ROUNDED_CORNER_SIZE = 8.dp
private val TOOLTIP_CONTENT_PADDING = 16.dp

/**
 * Shows toolTipContent in a popup tied to the composable drawn by anchoredView, which must apply
 * the modifier it receives or neither position tracking nor tap handling take effect.
 * onTooltipDismissed runs on a popup dismiss request or a close tap.
 */
@Composable
fun ToolTip(
    modifier: Modifier = Modifier,
    toolTipLaunchMode: ToolTipLaunchMode,
    anchoredView: @Composable (modifier: Modifier) -> Unit,
    toolTipContent: ComposeToolTipContent,
    onTooltipDismissed: () -> Unit = {},
    isShowToolTipOnLaunch: suspend () -> Boolean,
    onToolTipShow: suspend () -> Unit = {},
    toolTipDelayOnView: Long = 0L
) {
    // rememberSaveable keeps the shown state across configuration changes; the position below uses
    // plain remember because the next layout pass recomputes it anyway.
    var isShowTooltip by rememberSaveable { mutableStateOf(false) }
    // Keyed on Unit, so it runs once per entry into composition, not on recomposition. Only VIEWED
    // waits for toolTipDelayOnView; CLICKED and BOTH call isShowToolTipOnLaunch at once, and its
    // result decides in every mode whether the tooltip starts visible.
    LaunchedEffect(key1 = Unit) {
        if (toolTipLaunchMode == ToolTipLaunchMode.VIEWED) {
            delay(toolTipDelayOnView)
        }
        isShowTooltip = isShowToolTipOnLaunch()
    }

    var tooltipPosition by remember {
        mutableStateOf(TooltipPopupPosition())
    }
    // The root view supplies the visible display frame that the position is measured against.
    val rootView = LocalView.current.rootView
    if (isShowTooltip) {
        ToolTip(
            modifier = modifier.testTag(TOOLTIP_TEST_TAG),
            position = tooltipPosition,
            onDismissRequest = {
                isShowTooltip = !isShowTooltip
                onTooltipDismissed()
            }
        ) {
            TooltipContent(toolTipContent) {
                isShowTooltip = !isShowTooltip
                onTooltipDismissed()
            }
        }
        // Because this effect sits inside the if block, it leaves composition when the tooltip
        // hides, so onToolTipShow runs again on each new show.
        LaunchedEffect(key1 = Unit) {
            onToolTipShow()
        }
    }

    // Each layout or move of the anchor stores a fresh position, so the popup follows the anchor.
    val modifierWithLayout = Modifier
        .onGloballyPositioned { layoutCoordinates ->
            val popupPosition =
                calculateTooltipPopupPosition(rootView, layoutCoordinates)
            tooltipPosition = popupPosition
        }

    // A remembered interaction source with a null indication means taps on the anchor draw no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }

    anchoredView(
        modifierWithLayout
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // In VIEWED mode a tap does nothing; in CLICKED and BOTH it toggles the flag, and
                // toggling here does not call onTooltipDismissed.
                if (toolTipLaunchMode == ToolTipLaunchMode.CLICKED || toolTipLaunchMode == ToolTipLaunchMode.BOTH) {
                    isShowTooltip = !isShowTooltip
                }
            }
    )
}

/**
 * Turns a TooltipPopupPosition into an alignment and pixel offset for TooltipPositionProvider and
 * hosts the content in a Popup that ignores the back button.
 */
@Composable
private fun ToolTip(
    modifier: Modifier = Modifier,
    position: TooltipPopupPosition,
    onDismissRequest: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    var alignment = Alignment.TopCenter
    var offset = IntOffset(x = position.offSetX, y = position.offSetY)
    val toolTipMarginPx = LocalDensity.current.run { TOOLTIP_CONTENT_PADDING.toPx() }
    // Starts at the anchor's center and is then replaced by the x value the provider reports
    // through onArrowXCalculated; remember has no key, so later position changes reach the arrow
    // only through that callback.
    var arrowPositionX by remember {
        mutableStateOf(position.anchoredViewCenterPositionX)
    }
    val arrowHeightPx =
        LocalDensity.current.run { TOOLTIP_ARROW_HEIGHT.toPx().roundToInt() }
    // Top means the popup sits below the anchor with the arrow on its top edge, so the offset
    // moves down by the arrow height; Bottom moves it up by the same amount. At 8dp and density
    // 2.0 the shift is 16 px. Any other orientation keeps TopCenter and the unshifted offset.
    when (position.orientation) {
        ToolTipOrientation.Top -> {
            alignment = Alignment.TopCenter
            offset =
                offset.copy(
                    y = position.offSetY + arrowHeightPx
                )
        }

        ToolTipOrientation.Bottom -> {
            alignment = Alignment.BottomCenter
            offset =
                offset.copy(y = position.offSetY - arrowHeightPx)
        }

        else -> {}
    }
    val tooltipPositionProvider = TooltipPositionProvider(
        inAlignment = alignment,
        offset = offset,
        anchoredViewCenterPosition = position.anchoredViewCenterPositionX,
        toolTipMargin = toolTipMarginPx,
        onArrowXCalculated = { arrowPositionX = it })
    Popup(
        popupPositionProvider = tooltipPositionProvider,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(
            dismissOnBackPress = false
        )
    ) {
        // Horizontal padding keeps the body 16dp from the window sides, the same margin given to
        // the provider as toolTipMarginPx; the background comes after the padding, so it fills
        // only the inner area.
        ToolTipLayout(
            modifier = modifier
                .padding(
                    horizontal = TOOLTIP_CONTENT_PADDING
                )
                .background(
                    color = QbdsColor.containerBackgroundComplementary.asColor(),
                    shape = RoundedCornerShape(TOOLTIP_ROUNDED_CORNER_SIZE)
                ),
            orientation = position.orientation,
            arrowPositionX = arrowPositionX,
            toolTipContent = { content() }
        )
    }
}

/**
 * The arrow is drawn in drawBehind, so it takes the body color and sits under the content; the Top
 * arrow extends above the box's top edge at negative y.
 */
@Composable
private fun ToolTipLayout(
    modifier: Modifier = Modifier,
    orientation: ToolTipOrientation = ToolTipOrientation.Top,
    arrowPositionX: Float,
    toolTipContent: @Composable () -> Unit
) {
    val context = LocalContext.current
    val arrowHeightPx = LocalDensity.current.run { TOOLTIP_ARROW_HEIGHT.toPx() }
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.drawBehind {
            // A non-positive x, such as 0, draws no arrow.
            if (arrowPositionX > 0.0f) {
                val toolTipPath = if (orientation == ToolTipOrientation.Top) {
                    getToolTipArrowPath(
                        orientation = ToolTipOrientation.Top,
                        arrowPositionX = arrowPositionX,
                        arrowHeightPx = arrowHeightPx,
                        toolTipLayoutHeight = size.height
                    )
                } else {
                    getToolTipArrowPath(
                        orientation = ToolTipOrientation.Bottom,
                        arrowPositionX = arrowPositionX,
                        arrowHeightPx = arrowHeightPx,
                        toolTipLayoutHeight = size.height
                    )
                }
                drawPath(
                    path = toolTipPath,
                    color = QbdsColor.containerBackgroundComplementary.asColor(context),
                )
                toolTipPath.close()
            }
        }
    ) {
        toolTipContent()
    }
}

/**
 * IntrinsicSize.Min height lets the divider's fillMaxHeight match the tallest child rather than
 * stretching without bound.
 */
@Composable
private fun TooltipContent(
    content: ComposeToolTipContent,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The icon and divider appear only when the content is not text-only.
        if (content.isTextOnly.not()) {
            Image(
                painter = painterResource(
                    content.iconImgResource
                ),
                contentDescription = stringResource(id = content.iconContentDescription),
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .requiredSize(24.dp)
                    .align(Alignment.CenterVertically)
                    .testTag(TOOLTIP_ICON_TEST_TAG),
                colorFilter = QbdsColor.uiPrimary.asColorFilter()
            )
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(horizontal = 16.dp)
                    .width(1.dp),
                color = QbdsColor.dividerPrimary.asColor()
            )
        }
        // Weight with fill false lets long text wrap in the width left over, keeping the spacer
        // and close button on screen, while short text keeps its natural width.
        Text(
            text = content.toolTipText,
            style = QBDSBody02Medium.with(QbdsColor.textComplementary),
            modifier = Modifier
                .weight(weight = 1f, fill = false)
        )
        Spacer(modifier = Modifier.width(16.dp))
        Image(
            painter = painterResource(R.drawable.ca_ic_close_24),
            contentDescription = stringResource(id = R.string.tooltipCloseIconContentDescription),
            modifier = Modifier
                .testTag(TOOLTIP_DISMISS_TEST_TAG)
                .clickable { onClick() },
            colorFilter = QbdsColor.iconComplementary.asColorFilter()
        )
    }
}

/**
 * Compares the free space above and below the anchor inside the visible window frame, and gives
 * the x offset of the anchor's center from the frame center. With a frame 0..1080 wide and an
 * anchor at 900..1000, the center is 950 and the x offset is 410.
 */
private fun calculateTooltipPopupPosition(
    view: View,
    layoutCoordinates: LayoutCoordinates
): TooltipPopupPosition {
    val rect = Rect()
    view.getWindowVisibleDisplayFrame(rect)
    val boundaries = layoutCoordinates.boundsInWindow()
    // Space above the anchor inside the visible window frame. The next value measures the space
    // below it against the frame bottom. With a frame of 0..2000 and an anchor at 300..400, the
    // values are 300 and 1600, so the tooltip opens below.
    val offSetTop = boundaries.top - rect.top
    @Suppress("UnnecessaryVariable")
    val offSetBottom = rect.bottom - boundaries.bottom
    val iconCenterXPosition = boundaries.right - (boundaries.right - boundaries.left) / 2
    val toolTipXOffSet = iconCenterXPosition - rect.centerX()
    // When the two spaces are equal the tooltip goes above. The y offset is the anchor height,
    // positive below and negative above.
    return if (offSetTop < offSetBottom) {
        //show tooltip below icon
        TooltipPopupPosition(
            toolTipXOffSet.toInt(),
            layoutCoordinates.size.height,
            ToolTipOrientation.Top,
            iconCenterXPosition
        )
    } else {
        //show tooltip above icon
        TooltipPopupPosition(
            toolTipXOffSet.toInt(),
            -layoutCoordinates.size.height,
            ToolTipOrientation.Bottom,
            iconCenterXPosition
        )
    }
}

/**
 * Builds a triangle whose base is twice arrowHeightPx wide, plus a square joining that base to the
 * body. With arrowPositionX 100 and arrowHeightPx 16, the Top arrow rises to (100, -16) from a
 * base spanning 84..116 at y 0, and the square fills y 0..16; Bottom mirrors this at
 * toolTipLayoutHeight. Any other orientation gives an empty path.
 */
private fun getToolTipArrowPath(
    orientation: ToolTipOrientation,
    arrowPositionX: Float,
    arrowHeightPx: Float,
    toolTipLayoutHeight: Float
): Path {
    val path = Path()
    when (orientation) {
        ToolTipOrientation.Top -> {
            val start = Offset(arrowPositionX, 0.0f)
            path.moveTo(x = start.x, y = start.y)
            path.lineTo(x = start.x - arrowHeightPx, y = start.y)
            path.lineTo(x = start.x, y = start.y - arrowHeightPx)
            path.lineTo(x = start.x + arrowHeightPx, y = start.y)
            path.lineTo(x = start.x + arrowHeightPx, y = start.y + arrowHeightPx)
            path.lineTo(x = start.x - arrowHeightPx, y = start.y + arrowHeightPx)
            path.lineTo(x = start.x - arrowHeightPx, y = start.y)
        }

        ToolTipOrientation.Bottom -> {
            val start = Offset(
                x = arrowPositionX, toolTipLayoutHeight
            )
            path.moveTo(x = start.x, y = start.y)
            path.lineTo(x = start.x + arrowHeightPx, y = start.y)
            path.lineTo(x = start.x, y = start.y + arrowHeightPx)
            path.lineTo(x = start.x - arrowHeightPx, y = start.y)
            path.lineTo(x = start.x - arrowHeightPx, y = start.y - arrowHeightPx)
            path.lineTo(x = start.x + arrowHeightPx, y = start.y - arrowHeightPx)
            path.lineTo(x = start.x + arrowHeightPx, y = start.y)
            path.lineTo(x = start.x, y = start.y)
        }

        else -> {}
    }
    return path
}

/**
 * Runs initializer on a new Builder, then passes the required text and text-only flag to build.
 */
fun composeToolTipContent(
    toolTipText: String,
    isTextOnly: Boolean,
    initializer: (ComposeToolTipContent.Builder.() -> Unit) = {}
): ComposeToolTipContent {
    return ComposeToolTipContent.Builder().apply(initializer).build(
        toolTipText, isTextOnly
    )
}

/**
 * Passes isTextOnly false, so this preview shows the icon and divider as well as the text.
 */
@Composable
@Preview(name = "High Contrast Tokens", apiLevel = 33, showBackground = true)
private fun PreviewTextTooltipContent() {
    TooltipContent(
        content = composeToolTipContent(
            toolTipText = "Tooltip content here, this can also be multiple lines of text",
            isTextOnly = false
        ), onClick = {}
    )
}

/**
 * Passes isTextOnly true, so this preview shows only the text and close button.
 */
@Composable
@Preview(name = "High Contrast Tokens", apiLevel = 33, showBackground = true)
private fun PreviewIconTooltipContent() {
    TooltipContent(
        content = composeToolTipContent(
            toolTipText = "Tooltip content here, this can also be multiple lines of text",
            isTextOnly = true
        ), onClick = {}
    )
}
