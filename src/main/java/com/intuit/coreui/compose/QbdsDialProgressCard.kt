/*
 * Renders a bordered, rounded, elevated card whose body depends on cardState: an empty spacer for
 * ERROR, a centered spinner for LOADING, and for DATA a dial beside a title and optional subtitle.
 * The three branches are sized to the same 124dp height, so the card does not jump when the state
 * changes. The composable holds no state and draws only from its parameters. A private preview
 * keeps progress and a hide flag in saveable state, driven by a slider and a checkbox, so the card
 * can be tried interactively.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.intuit.coreui.R
import com.intuit.coreui.uicomponents.custom.DialProgressCard
import com.intuit.coreui.uicomponents.custom.DialProgressView

@Composable
@QbdsExperimentalApi
fun QbdsDialProgressCard(
    modifier: Modifier = Modifier,
    progress: Int = 0,
    title: String = "",
    subtitle: String = "",
    hideProgressValue: Boolean = false,
    cardState: DialProgressCard.CardState = DialProgressCard.CardState.DATA,
) {
    // The border and the Card shape both use the same corner radius dimension, so the stroke
    // follows the clipped corners.
    Card(
        modifier = modifier.border(
            width = dimensionResource(R.dimen.dashCardBorderStrokeWidth),
            color = QbdsColor.borderDivider.asColor(),
            shape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius))
        ),
        shape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius)),
        elevation = dimensionResource(R.dimen.dashCardElevation)
    ) {

        when (cardState) {
            DialProgressCard.CardState.ERROR -> {
                // 124dp matches the DATA row: a 76dp dial plus 24dp of top and bottom padding.
                Spacer(modifier = Modifier.height(124.dp))
            }
            DialProgressCard.CardState.LOADING -> {
                val dialHeight = 76.dp
                val paddingVertical = 24.dp
                val progressHeight = 40.dp
                // For example, (76 + 2 * 24 - 40) / 2 = 42dp on each side, so 42 + 40 + 42 =
                // 124dp, the same height as the other branches. If the DATA dial size or padding
                // changes, these values must change with it.
                val padding = (dialHeight + paddingVertical.times(2)).minus(progressHeight)
                    .div(2) // 2 for top and bottom padding
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = padding)
                ) {
                    CircularProgressIndicator(modifier = Modifier.height(progressHeight))
                }

            }
            DialProgressCard.CardState.DATA -> {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 24.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // maxProgress is fixed at 100, so progress acts as a percentage. The state is
                    // always PROGRESS here, whatever cardState or progress value is passed.
                    QbdsDialProgress(
                        modifier = Modifier.size(76.dp),
                        progress = progress,
                        dialProgressState = DialProgressView.DialProgressState.PROGRESS,
                        hideProgressValue = hideProgressValue,
                        maxProgress = 100,
                        strokeWidth = 4.dp
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    Column {
                        Text(
                            text = title,
                            style = QBDSBody02Bold.with(QbdsColor.textPrimary)
                        )
                        // An empty subtitle skips both the text and its 4dp gap, so the title sits
                        // alone beside the dial.
                        if (subtitle.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = subtitle,
                                style = QBDSBody04Medium.with(QbdsColor.textSecondary)
                            )
                        }

                    }
                }
            }
        }
    }

}

private const val MaxProgress = 100f

@Composable
@Preview(showBackground = true)
private fun PreviewQbdsDialProgressCardInteractive() {

    val padding = dimensionResource(R.dimen.activity_horizontal_margin)
    val spacerForViews = Modifier.height(16.dp)
    Column(
        modifier =
        Modifier
            .padding(horizontal = padding, vertical = 0.dp)
            .verticalScroll(rememberScrollState())
    ) {

        // rememberSaveable keeps the slider position and the checkbox state across recreation,
        // such as a configuration change.
        val progressValue = rememberSaveable { mutableStateOf(55f) }
        val hideProgressValueFlag = rememberSaveable { mutableStateOf(false) }
        val secondaryTickColors =
            SliderDefaults.colors(activeTickColor = MaterialTheme.colors.secondary)

        Spacer(modifier = spacerForViews)
        // toInt truncates the slider's float, so 55.9f would show as 55.
        QbdsDialProgressCard(
            modifier = Modifier.fillMaxWidth(1f),
            progress = progressValue.value.toInt(),
            title = "Welcome to QuickBooks!\nLet's keep going",
            subtitle = "Great progress on setup so far",
            hideProgressValue = hideProgressValueFlag.value,
            cardState = DialProgressCard.CardState.DATA
        )
        Spacer(modifier = spacerForViews)
        // With 99 steps over 0..100 the slider has 101 stops, one per whole number, so truncation
        // at the card call does not drop any fraction.
        Slider(
            value = progressValue.value,
            onValueChange = { progressValue.value = it },
            valueRange = 0f..MaxProgress,
            steps = 99,
            colors = secondaryTickColors
        )

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The click handler flips the stored value and ignores the boolean the callback passes
            // in.
            Checkbox(
                checked = hideProgressValueFlag.value,
                onCheckedChange = { hideProgressValueFlag.value = !hideProgressValueFlag.value })
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "hide progress value (only in progress or checkmark mode)",
                style = QBDSBody02Demi.with(QbdsColor.textPrimary)
            )
        }
        Spacer(modifier = spacerForViews)
    }
}
