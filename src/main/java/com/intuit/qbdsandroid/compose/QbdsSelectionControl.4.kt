package com.intuit.qbdsandroid.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import com.intuit.qbdsandroid.R

/**
 * Shared by the enter and exit fades of the subtract button and count.
 */
private val fadeAnimationSpec: TweenSpec<Float> =
    qbdsAnimation(
        QbdsAnimationDuration.durationDisappearEmphasizeFast,
        QbdsAnimationEasing.easeFade,
    )
/**
 * Used only by the crossfade on count changes.
 */
private val transitionAnimationSpec: TweenSpec<Float> =
    qbdsAnimation(
        QbdsAnimationDuration.durationTransformEmphasizeFast,
        QbdsAnimationEasing.easeFade,
    )

@Composable
private fun ItemCountSwitchContent(onSubtractButtonClick: () -> Unit) {
    Box(modifier = Modifier) {
        IconButton(onClick = onSubtractButtonClick) {
            Icon(
                imageVector = Icons.Default.Remove,
                modifier = Modifier.testTag("selectionControlsRemoveButton"),
                tint = QbdsColor.iconSecondary.asColor(),
                contentDescription = null,
            )
        }
    }
}

@Composable
internal fun ItemCountControl(
    modifier: Modifier = Modifier,
    itemCount: Int,
    onAddButtonClick: () -> Unit,
    onSubtractButtonClick: () -> Unit,
) {
    val itemCountAccessibilityLabel = stringResource(R.string.itemCountContentDescription)
    val itemCountLabel = stringResource(R.string.adjustableHint)
    Row(
        modifier =
            modifier.clearAndSetSemantics {
                contentDescription = itemCountLabel
                // Reads as the label followed by the count, e.g. "<label> 3" when itemCount is 3.
                stateDescription = "$itemCountAccessibilityLabel $itemCount"
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The subtract button and the count show only while itemCount is nonzero; at zero only the
        // add button remains. Negative counts stay visible.
        AnimatedVisibility(
            visible = itemCount != 0,
            enter = fadeIn(animationSpec = fadeAnimationSpec),
            exit = fadeOut(animationSpec = fadeAnimationSpec),
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Every change of itemCount crossfades the subtract button, though its content
                // never reads the count.
                Crossfade(
                    targetState = itemCount,
                    animationSpec = transitionAnimationSpec,
                    label = "animatedIconSwitch",
                ) {
                    ItemCountSwitchContent(
                        onSubtractButtonClick = onSubtractButtonClick,
                    )
                }
                AnimatedItemCount(
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .testTag("selectionControlsItemCount"),
                    itemCount = itemCount,
                )
            }
        }
        // Remembered so the same source survives recomposition; the button reports presses into
        // it, which drives the icon choice below.
        val addButtonInteractionSource = remember { MutableInteractionSource() }
        val isAddButtonPressed by addButtonInteractionSource.collectIsPressedAsState()
        IconButton(
            onClick = onAddButtonClick,
            interactionSource = addButtonInteractionSource,
        ) {
            Icon(
                painter =
                    painterResource(
                        id =
                            when {
                                // The filled icon shows only while the add button is held down.
                                isAddButtonPressed -> {
                                    R.drawable.ca_ic_add_fill_24
                                }

                                else -> {
                                    R.drawable.ca_ic_add_24
                                }
                            },
                    ),
                modifier = Modifier.testTag("selectionControlsAddButton"),
                tint = QbdsColor.iconSecondary.asColor(),
                contentDescription = null,
            )
        }
    }
}
