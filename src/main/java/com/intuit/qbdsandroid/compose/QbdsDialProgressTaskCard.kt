/*
 * Renders a task card that shows a circular progress dial, a title, a minutes label and a step
 * count, with the layout chosen by CardState. The caller's clicked MutableState only selects the
 * card's test tag, and tapping the card is enabled only in the DATA state. The loading and error
 * states build their height from the same DialCardConstants values as the data layout, so the card
 * keeps its height when the dial is the tallest item in the data row. Previews at the end render
 * the data and error variants, each with its own remembered clicked state.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions
import com.intuit.qbdsandroid.uicomponents.custom.DialProgressCard.CardState
import com.intuit.qbdsandroid.uicomponents.custom.DialProgressView
import com.intuit.qbdsandroid.utils.DialCardConstants

/**
 * The two test tag values for the card, CARD_CLICKED when clicked.value is true and
 * CARD_NOT_CLICKED when it is false; tests that look up the card by tag depend on these exact
 * strings.
 */
const val CARD_CLICKED = "call to action"
const val CARD_NOT_CLICKED = "no call to action"

/**
 * This is a qbds composable that shows a progress card with CircularProgress.
 *
 * @param modifier modifiers to be applied to the parent container
 * @param progress % of task progress
 * @param title title of the task
 * @param minutes minutes shown on the card
 * @param currentStep current step shown on the card
 * @param totalSteps total steps shown on the card
 * @param cardState loading, data or error state of the card
 * @param clicked required, selects the test tag of the card
 * @param icon drawable shown in the progress dial
 * @param onCardClick onClick of the card, enabled only in the data state
 */
@Composable
public fun QbdsDialProgressTaskCard(
    modifier: Modifier = Modifier,
    progress: Int = 0,
    title: String = "",
    minutes: Int = 4,
    currentStep: Int = 0,
    totalSteps: Int = 3,
    cardState: CardState = CardState.DATA,
    clicked: MutableState<Boolean>,
    icon: Int? = null,
    onCardClick: () -> Unit = {},
) {
    // Reading clicked.value during composition makes this composable recompose when that state
    // changes, so the tag follows the state; the value does not enable or disable clicking.
    val clickState = if(clicked.value) CARD_CLICKED else CARD_NOT_CLICKED

    // The border and the Card both use dashCardCornerRadius, so the stroke follows the rounded
    // outline. While the state is LOADING or ERROR, clickable is disabled and onCardClick never
    // fires.
    Card(
        modifier = modifier
            .border(
                width = dimensionResource(id = R.dimen.dashCardBorderStrokeWidth),
                color = QbdsColor.containerBorderSecondary.asColor(),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.dashCardCornerRadius))
            )
            .clickable(
                enabled = cardState == CardState.DATA,
                onClick = onCardClick
            )
            .testTag(clickState),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.dashCardCornerRadius)),
        backgroundColor = QbdsColor.containerBackgroundPrimary.asColor(),
        contentColor = QbdsColor.textPrimary.asColor(),
        elevation = dimensionResource(id = R.dimen.dashCardElevation),
    ) {
        // Height of the loading spinner. It is subtracted from the full data height to size the
        // loading padding.
        val progressBarHeight = DialCardConstants.progressBarHeight

        val qbdsProgressHeight = DialCardConstants.qbdsProgressHeight
        val verticalMargins = DialCardConstants.verticalMargins

        // Any CardState value not listed here falls to the empty else branch, which leaves the
        // card with no content and no reserved height.
        when (cardState) {
            // Keeps the loading card as tall as the data card
            CardState.LOADING -> Box(
                modifier = Modifier
                    .padding(vertical = (qbdsProgressHeight + (2 * verticalMargins) - progressBarHeight) / 2),
                contentAlignment = Alignment.Center
            ) {
                // Worked example with illustrative values: if qbdsProgressHeight is 64dp,
                // verticalMargins is 16dp and progressBarHeight is 40dp, each vertical padding is
                // (64 + 32 - 40) / 2 = 28dp, so the total is 28 + 40 + 28 = 96dp, which equals 64
                // + 2 × 16.
                CircularProgressIndicator(
                    modifier = Modifier
                        .height(progressBarHeight),
                )
            }
            CardState.DATA -> {
                // The format arguments must match the placeholders in minute_text and steps_text;
                // steps_text receives currentStep and then totalSteps, in that order.
                val timeInfo = stringResource(R.string.minute_text, minutes)
                val stepsInfo = stringResource(R.string.steps_text, currentStep, totalSteps)
                // The vertical padding is verticalMargins, the same value the loading and error
                // branches add twice to reach their height.
                Row(
                    modifier = Modifier
                        .padding(
                            horizontal = 20.dp,
                            vertical = verticalMargins
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // When icon is null, the dial falls back to the receipt capture drawable.
                    val progressIcon = icon ?: R.drawable.ca_util_receipt_capture_40
                    // With max fixed at 100, progress is read as a percentage and is passed
                    // through without clamping. The test tag embeds the value, so progress = 100
                    // gives the tag "ProgressTag-100".
                    QbdsDialProgressTask(
                        modifier = Modifier
                            .size(qbdsProgressHeight)
                            .testTag("ProgressTag-$progress"),
                        progress = progress,
                        max = 100,
                        state = DialProgressView.DialProgressState.PROGRESS,
                        counterClockwise = false,
                        icon = progressIcon
                    )
                    // A fixed 16dp gap separates the dial from the text column.
                    Spacer(modifier = Modifier.width(16.dp))
                    Box(contentAlignment = Alignment.Center) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text(
                                    style = QBDSBody02Bold.with(QbdsColor.textPrimary),
                                    text = title,
                                )
                            }
                            // Each of the two Boxes has weight 1f, so they split the row width
                            // equally. The minutes label aligns to the start and the step count
                            // aligns to the end.
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Box(modifier = Modifier
                                    .weight(1f), contentAlignment = Alignment.CenterStart) {
                                    // The 14dp top padding sets the gap between the title and this
                                    // line of text.
                                    Text(
                                        style = QBDSBody03Regular.with(QbdsColor.textSecondary),
                                        text = timeInfo,
                                        modifier = Modifier.padding(top = 14.dp)
                                    )
                                }
                                Box(modifier = Modifier
                                    .weight(1f), contentAlignment = Alignment.CenterEnd) {
                                    Text(
                                        style = QBDSBody03Regular.with(QbdsColor.textSecondary),
                                        text = stepsInfo,
                                        modifier = Modifier.padding(top = 14.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // In the error state the card shows no text and no dial, only blank space as tall as
            // qbdsProgressHeight plus both vertical margins.
            CardState.ERROR -> Spacer(modifier = Modifier.height(qbdsProgressHeight + (2 * verticalMargins)))
            else -> {}
        }
    }
}

/**
 * This preview and the ones below use remember { mutableStateOf(false) } to supply the required
 * clicked state, so each card is tagged CARD_NOT_CLICKED. This one uses the default totalSteps of
 * 3.
 */
@PreviewOptions.CombinedDisplayModesPreview
@Composable
fun QbdsDialProgressTaskCardPreviewStep() {
    val cardState = CardState.DATA
    val clicked = remember { mutableStateOf(false) }
    QbdsDialProgressTaskCard(
        progress = 100,
        title = "Lorem ipsum dolor sit amet consectetur",
        minutes = 5,
        currentStep = 2,
        cardState = cardState,
        clicked = clicked,
        icon = R.drawable.ca_util_product_services_40
    )
}

/**
 * Same data-state card with 3 minutes and a 24dp accountant icon, showing how the dial renders a
 * different drawable.
 */
@PreviewOptions.CombinedDisplayModesPreview
@Composable
fun QbdsDialProgressTaskCardPreviewImage() {
    val cardState = CardState.DATA
    val clicked = remember { mutableStateOf(false) }
    QbdsDialProgressTaskCard(
        progress = 100,
        title = "Lorem ipsum dolor sit amet consectetur",
        minutes = 3,
        currentStep = 2,
        cardState = cardState,
        clicked = clicked,
        icon = R.drawable.ca_ic_accountant_24
    )
}

/**
 * Overrides totalSteps to 10 with currentStep 4 to preview a longer step count in the end-aligned
 * label.
 */
@PreviewOptions.CombinedDisplayModesPreview
@Composable
fun QbdsDialProgressTaskCardPreviewStep4Minutes() {
    val cardState = CardState.DATA
    val clicked = remember { mutableStateOf(false) }
    QbdsDialProgressTaskCard(
        progress = 100,
        title = "Lorem ipsum dolor sit amet consectetur",
        minutes = 4,
        currentStep = 4,
        totalSteps = 10,
        cardState = cardState,
        clicked = clicked,
        icon = R.drawable.ca_util_product_services_40
    )
}

/**
 * Because the state is ERROR, the title, minutes, steps and icon passed here are not shown; only
 * the blank spacer appears.
 */
@PreviewOptions.CombinedDisplayModesPreview
@Composable
fun QbdsDialProgressTaskCardPreviewError() {
    val cardState = CardState.ERROR
    val clicked = remember { mutableStateOf(false) }
    QbdsDialProgressTaskCard(
        progress = 100,
        title = "Error",
        minutes = 4,
        currentStep = 4,
        totalSteps = 10,
        cardState = cardState,
        clicked = clicked,
        icon = R.drawable.ca_util_printer_40
    )
}
