package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

private val borderColor = QbdsColor.uiSecondary

private val executedColor = QbdsColor.uiPrimary

private val incompleteStepColor = QbdsColor.containerBackgroundSecondary

/**
 * [QbdsLinearProgress] is step indicator that shows how much of a task or process of the total number of steps is complete.
 *
 * @param modifier a [Modifier] to apply to this layout.
 * @param numberOfSteps the total number of steps.
 * @param completedSteps the number of steps that are complete. ie.0 if none are complete, 1 if the first step is complete, etc.
 * @param style the [ProgressStyle] of the progress bar. This can be [ProgressStyle.CONTINUOUS], [ProgressStyle.SEGMENTED] or [ProgressStyle.PAGE_INDICATOR].
 * @param pageLabelText the label used to describe number of completed steps. If not provided, default will be [R.string.horizontalPageIndicatorDesc] with completedSteps and numberOfSteps as arguments.
 * @throws IllegalStateException if numberOfSteps is less than or equal to 1
 * @throws IllegalStateException if completedSteps is greater than numberOfSteps
 */
@Composable
fun QbdsLinearProgress(
    modifier: Modifier = Modifier,
    numberOfSteps: Int,
    completedSteps: Int,
    style: ProgressStyle,
    pageLabelText: String? = null
) {
    // This rejects zero, one and negative counts.
    if (numberOfSteps <= 1) {
        throw IllegalStateException("Number of steps should be greater than 1")
    }
    // completedSteps equal to numberOfSteps is allowed and fills every step.
    if (numberOfSteps < completedSteps) {
        throw IllegalStateException("completed steps should be less than or equal to number of steps")
    }

    // The default label is built only when pageLabelText is null.
    val pageLabel =
        pageLabelText ?: stringResource(id = R.string.horizontalPageIndicatorDesc, completedSteps, numberOfSteps)

    val styleModifier = when (style) {
        // Clipping before the border keeps the step fills inside the 8dp rounded corners.
        // IntrinsicSize.Max sizes the row to its tallest step, which each step then fills.
        ProgressStyle.CONTINUOUS -> modifier
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, borderColor.asColor(), RoundedCornerShape(8.dp))
        ProgressStyle.SEGMENTED -> modifier
            .height(IntrinsicSize.Max)
        ProgressStyle.PAGE_INDICATOR -> modifier
            .height(36.dp)
            .padding(horizontal = 20.dp, vertical = 16.dp)
        else -> modifier
    }

    // The label is set on the whole row, so accessibility services read one description rather
    // than one per step.
    val semanticModifier = styleModifier
        .semantics {
            contentDescription = pageLabel
        }

    // With no gap, CONTINUOUS steps join into one bar inside the border. Every other style
    // separates them by 8dp.
    val spaceBetween = when (style) {
        ProgressStyle.CONTINUOUS -> 0.dp
        else -> 8.dp
    }

    Row(
        modifier = semanticModifier,
        horizontalArrangement = Arrangement.spacedBy(spaceBetween),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Step at index i is filled when i + 1 <= completedSteps, so 5 steps with 2 completed fill
        // indices 0 and 1. A negative completedSteps is not rejected and fills none.
        repeat(numberOfSteps) { index ->
            Step(
                modifier = Modifier.weight(1f),
                isComplete = index + 1 <= completedSteps
            )
        }
    }
}

@Composable
private fun Step(modifier: Modifier = Modifier, isComplete: Boolean) {
    val color = when (isComplete) {
        true -> executedColor.asColor()
        else -> colorResource(R.color.color_action_passive)
    }
    // defaultMinSize gives each step 8dp of height when the row does not fix it. fillMaxHeight
    // then stretches it to the row's height.
    Box(
        modifier = modifier
            .background(color)
            .defaultMinSize(minHeight = 8.dp)
            .fillMaxHeight(100f)
    )
}

@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun QbdsLinearProgressContinuousPreview() {
    QbdsLinearProgress(
        numberOfSteps = 5,
        completedSteps = 2,
        style = ProgressStyle.CONTINUOUS
    )
}

@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun QbdsLinearProgressSegmentedPreview() {
    QbdsLinearProgress(
        numberOfSteps = 5,
        completedSteps = 2,
        style = ProgressStyle.SEGMENTED
    )
}

@PreviewOptions.CombinedDisplayModesPreview
@Composable
private fun QbdsLinearProgressPageIndicatorPreview() {
    QbdsLinearProgress(
        numberOfSteps = 5,
        completedSteps = 2,
        style = ProgressStyle.PAGE_INDICATOR
    )
}
