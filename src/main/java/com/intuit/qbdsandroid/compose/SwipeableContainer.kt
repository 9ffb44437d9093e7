/*
 * A Jetpack Compose container that slides its content sideways to uncover rows of tappable,
 * colored action cells behind it. Both public overloads follow the same steps: they work out a
 * reveal width, turn it into pixel anchors for one swipeable state, draw the action rows against
 * the container edges, and then draw the content box on top, moved by the state's offset. Each
 * SwipeData's resetSwipeState flag works in both directions: a caller sets it to true, the
 * container animates back to rest and then writes false. The previews at the end build SwipeData
 * by setting its properties after construction.
 */
package com.intuit.qbdsandroid.compose

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ResistanceConfig
import androidx.compose.material.Text
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.datamodel.SwipeData
import com.intuit.qbdsandroid.tools.PreviewOptions
import kotlin.math.roundToInt

/**
 * [SwipeData] is the data structure for the swipeable container to manage content.
 *
 * @sample [SwipeableContainer]
 */

@Deprecated(
    message = "Use SwipeableContainer with swipeFromStartData and swipeFromEndData instead",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("SwipeableContainer(modifier = modifier, swipeFromStartData = swipeData.takeIf { it.isSwipeFromStart }, swipeFromEndData = swipeData.takeUnless { it.isSwipeFromStart }, content = content)")
)
@Composable
fun SwipeableContainer(
    modifier: Modifier = Modifier,
    swipeData: SwipeData,
    content: @Composable () -> Unit = {}
) {
    // The total reveal width is the per-action width times the number of actions. For example,
    // 110.dp with two actions gives 220.dp. An empty list gives 0.dp, so the open anchor lands on
    // the rest position.
    val revealWidth = swipeData.revealWidth * swipeData.swipeTextWithColorList.size
    val sizePx = with(LocalDensity.current) { revealWidth.toPx() }
    // The state starts at anchor value 0, which is rest. Because it is remembered, a drag position
    // survives recomposition.
    val state = rememberSwipeableState(0)
    // The sign of the open anchor picks the side. A start swipe moves the content right by sizePx,
    // and an end swipe moves it left by the same amount.
    val anchors = if (swipeData.isSwipeFromStart)
        mapOf(sizePx to 1, 0f to 0)
    else
        mapOf(0f to 0, -sizePx to 1)
    // The flag is read during composition, so flipping it changes the key of the effect below.
    val shouldResetSwipe = swipeData.resetSwipeState.value
    // When the flag turns true, the effect animates to rest and clears the flag. Clearing it
    // changes the key again, and that relaunched run does nothing because the flag is now false.
    LaunchedEffect(shouldResetSwipe) {
        if (shouldResetSwipe) {
            state.animateTo(0)
            swipeData.resetSwipeState.value = false
        }
    }
    // IntrinsicSize.Min gives the box the content's natural height, so the fillMaxHeight action
    // cells match the content height instead of growing without bound.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .swipeable(
                state = state,
                anchors = anchors,
                orientation = Orientation.Horizontal,
                enabled = swipeData.isEnabled,
                resistance = ResistanceConfig(1f)
            ),
        contentAlignment = Alignment.TopStart,

        ) {
        // The action row sits on the edge that the content moves away from. In this overload,
        // clicks are forwarded whatever the current offset is.
        SwipeActionView(
            modifier = Modifier
                .width(revealWidth)
                .align(
                    if (swipeData.isSwipeFromStart)
                        Alignment.CenterStart
                    else
                        Alignment.CenterEnd
                ),
            swipeActionList = swipeData.swipeTextWithColorList,
            revealWidth = swipeData.revealWidth,
            onActionClicked = swipeData.onSwipeActionClick
        )
        // The offset is read inside the placement lambda, so dragging only re-places the content.
        // The pixel value is rounded to the nearest whole pixel.
        val offset = Modifier.offset { IntOffset(state.offset.value.roundToInt(), 0) }
        Box(
            modifier = offset
                .fillMaxWidth()
                .background(QbdsColor.containerBackgroundPrimary.asColor())
        ) {
            content()
        }
    }
}

/**
 * [SwipeableContainer] takes in 1 list of set of actions and corresponding content instance
 * and retunes a container view to render the content and render the swipe actions on swipe
 * gesture
 *
 * @param modifier for swipeable container
 * @param swipeFromStartData given by consumer, it defines width, isenabled flag, swipe action
 * texts, action click callback and swipe action states
 * @param swipeFromEndData given by consumer, it defines width, isenabled flag, swipe action
 * texts, action click callback and swipe action states
 * @param content given by consumer to be showen for swipe in swipeable container
 *
 * @sample SwipeableContainerLeftSwipePreview
 * @sample SwipeableContainerRightSwipePreview
 * @sample BidirectionalSwipePreview
 * @sample SwipeableContainerWithMultipleActionPreview
 */

@Composable
fun SwipeableContainer(
    modifier: Modifier = Modifier,
    swipeFromStartData: SwipeData? = null,
    swipeFromEndData: SwipeData? = null,
    content: @Composable () -> Unit = {}
) {
    // A missing side gets 0.dp, so it adds no anchor and draws no action view.
    val swipeFromStartWidth = if (swipeFromStartData != null) {
        swipeFromStartData.revealWidth * swipeFromStartData.swipeTextWithColorList.size
    } else {
        0.dp
    }
    val swipeFromEndWidth = if (swipeFromEndData != null) {
        swipeFromEndData.revealWidth * swipeFromEndData.swipeTextWithColorList.size
    } else {
        0.dp
    }
    // Dp values are turned into pixels with the current density. For example, 220.dp at density 2
    // gives 440px.
    val swipeFromStartSizePx = with(LocalDensity.current) { swipeFromStartWidth.toPx() }
    val swipeFromEndSizePx = with(LocalDensity.current) { swipeFromEndWidth.toPx() }
    // A single state serves both sides. Its sign tells which actions are showing.
    val state = rememberSwipeableState(0)
    // Anchor values: 0 is at rest, 1 reveals the start actions (positive offset) and -1 reveals
    // the end actions (negative offset). A disabled side gets no anchor, so it cannot be revealed. A
    // start SwipeData with an empty action list gives a width of 0, so its anchor is left out and
    // the rest anchor keeps its value.
    val anchors = mutableMapOf(0f to 0)
    // At density 2, a start side with two 80.dp actions adds the anchor 320f with value 1.
    if (swipeFromStartData != null && swipeFromStartData.isEnabled && swipeFromStartSizePx != 0f) {
        anchors.put(swipeFromStartSizePx, 1)
    }
    if (swipeFromEndData != null && swipeFromEndData.isEnabled) {
        anchors.put(-swipeFromEndSizePx, -1)
    }
    // A reset requested by either side brings the content back to rest. Both flags are cleared
    // afterward, because both sides share the same state.
    val resetState = (swipeFromEndData != null && swipeFromEndData.resetSwipeState.value) ||
        (swipeFromStartData != null && swipeFromStartData.resetSwipeState.value)
    LaunchedEffect(resetState) {
        if (resetState) {
            state.animateTo(0)
            swipeFromStartData?.resetSwipeState?.value = false
            swipeFromEndData?.resetSwipeState?.value = false
        }
    }
    // Gestures are turned off only when neither side is present and enabled. The anchors above
    // still decide which directions can settle open.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .swipeable(
                state = state,
                anchors = anchors,
                orientation = Orientation.Horizontal,
                enabled = (swipeFromStartData != null && swipeFromStartData.isEnabled) ||
                    (swipeFromEndData != null && swipeFromEndData.isEnabled),
                resistance = ResistanceConfig(1f)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The action views are drawn before the content box, so the content paints over them at
        // rest.
        if (swipeFromStartData != null) {
            // The click guard passes a tap to the consumer only while the content is shifted
            // right. For example, at offset 0 a tap that reaches the covered start actions is
            // dropped.
            SwipeActionView(
                modifier = Modifier
                    .width(swipeFromStartWidth)
                    .align(Alignment.CenterStart),
                swipeActionList = swipeFromStartData.swipeTextWithColorList,
                revealWidth = swipeFromStartData.revealWidth,
                onActionClicked = {
                    if (state.offset.value > 0) swipeFromStartData.onSwipeActionClick(it)
                }
            )
        }
        // This view mirrors the start side: its taps count only while the offset is negative,
        // which means the content has moved left.
        if (swipeFromEndData != null) {
            SwipeActionView(
                modifier = Modifier
                    .width(swipeFromEndWidth)
                    .align(Alignment.CenterEnd),
                swipeActionList = swipeFromEndData.swipeTextWithColorList,
                revealWidth = swipeFromEndData.revealWidth,
                onActionClicked = {
                    if (state.offset.value < 0) swipeFromEndData.onSwipeActionClick(it)
                }
            )
        }
        // Drawn last, this box covers the action rows with the container background. Actions show
        // only where the offset has moved it aside.
        Box(
            modifier = Modifier.offset { IntOffset(state.offset.value.roundToInt(), 0) }
                .fillMaxWidth()
                .background(QbdsColor.containerBackgroundPrimary.asColor())
        ) {
            content()
        }
    }
}

/**
 * Lays out one cell per action in a single row, from left to right. Each cell is revealWidth wide,
 * so n cells exactly fill the parent-set width of revealWidth times n, and each cell reports its
 * own list index when tapped.
 */
@Composable
private fun SwipeActionView(
    modifier: Modifier = Modifier,
    swipeActionList: List<Pair<String, QbdsColor>>,
    revealWidth: Dp,
    onActionClicked: (Int) -> Unit = {}
) {
    Row(
        modifier = modifier
            .fillMaxHeight()
            .background(Color.Transparent)
            .testTag("testSwipe"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The clickable modifier comes before the background and padding, so the whole cell,
        // padding included, takes taps. The index passed back matches the position in
        // swipeActionList.
        swipeActionList.forEachIndexed { index, action ->
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(revealWidth)
                    .clickable { onActionClicked(index) }
                    .background(action.second.asColor())
                    .padding(start = 16.dp, end = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Labels are kept to one line and cut with an ellipsis, so a long action name
                // cannot make a cell taller than the content.
                Text(
                    text = action.first,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = QBDSBody02Demi.with(QbdsColor.textInverse)
                )
            }
        }
    }
}

//region previews

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun SwipeableContainerWithMultipleActionPreview() {
    val context = LocalContext.current
    val swipeActionList = listOf(
        "Remove" to QbdsColor.uiNegative,
        "More" to QbdsColor.uiPrimary
    )
    // SwipeData is set up by changing its properties after it is created. Any property not set
    // here keeps its default.
    val swipeData = SwipeData()
    swipeData.swipeTextWithColorList = swipeActionList
    // Two actions at 110.dp each give a 220.dp end-side reveal.
    swipeData.revealWidth = 110.dp
    swipeData.onSwipeActionClick = { Toast.makeText(context, swipeActionList[it].first, Toast.LENGTH_SHORT).show() }
    // Only end data is passed, so the anchors are 0 at rest and the negative width at value -1.
    SwipeableContainer(swipeFromEndData = swipeData) {
        Text(text = "Swipe to reveal actions", modifier = Modifier.padding(16.dp))
    }
}

@Preview()
@Composable
private fun SwipeableContainerRightSwipePreview() {
    val context = LocalContext.current
    val swipeActionList = listOf(
        "Remove" to QbdsColor.uiNegative
    )
    // revealWidth is left at its SwipeData default, so the single action's width comes from that
    // default.
    val swipeData = SwipeData()
    swipeData.swipeTextWithColorList = swipeActionList
    swipeData.onSwipeActionClick = { Toast.makeText(context, swipeActionList[it].first, Toast.LENGTH_SHORT).show() }
    SwipeableContainer(swipeFromEndData = swipeData) {
        Text(text = "Swipe to reveal actions", modifier = Modifier.padding(16.dp))
    }
}

@Preview()
@Composable
private fun SwipeableContainerLeftSwipePreview() {
    val context = LocalContext.current
    val swipeActionList = listOf(
        "Replace" to QbdsColor.uiNegative
    )
    val swipeData = SwipeData()
    swipeData.swipeTextWithColorList = swipeActionList
    swipeData.onSwipeActionClick = { Toast.makeText(context, swipeActionList[it].first, Toast.LENGTH_SHORT).show() }
    // Only start data is passed, so the content can move only to the right.
    SwipeableContainer(swipeFromStartData = swipeData) {
        Text(text = "Swipe to reveal actions", modifier = Modifier.padding(16.dp))
    }
}

@Preview()
@Composable
private fun BidirectionalSwipePreview() {
    val context = LocalContext.current
    val leftSwipeActionList = listOf(
        "Replace" to QbdsColor.uiNegative
    )
    // The end side has two actions, so its reveal is twice the per-action width, while the start
    // side has one.
    val rightSwipeActionList = listOf("More" to QbdsColor.uiNeutral, "Confirm" to QbdsColor.uiPositive)
    val swipeDataLeft = SwipeData()
    swipeDataLeft.swipeTextWithColorList = leftSwipeActionList
    swipeDataLeft.onSwipeActionClick = { Toast.makeText(context, leftSwipeActionList[it].first, Toast.LENGTH_SHORT).show() }
    val swipeDataRight = SwipeData()
    swipeDataRight.swipeTextWithColorList = rightSwipeActionList
    swipeDataRight.onSwipeActionClick = { Toast.makeText(context, rightSwipeActionList[it].first, Toast.LENGTH_SHORT).show() }
    // With both sides present there are three anchors: rest, start open and end open.
    SwipeableContainer(swipeFromStartData = swipeDataLeft, swipeFromEndData = swipeDataRight) {
        Text(text = "Swipe to reveal actions", modifier = Modifier.padding(16.dp))
    }
}

//endregion
