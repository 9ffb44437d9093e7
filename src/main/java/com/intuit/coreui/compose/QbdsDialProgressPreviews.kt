package com.intuit.coreui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.intuit.coreui.R
import com.intuit.coreui.uicomponents.custom.CircularProgressView
import com.intuit.coreui.uicomponents.custom.DialProgressView
import kotlinx.coroutines.delay

/**
 * Preview of the PROGRESS state at start, partial and full progress. The last dial still uses
 * PROGRESS, so it shows "100%" rather than a check.
 */
@QbdsPreview
@Composable
private fun PreviewQbdsDialProgressWithText() {
    MaterialTheme {
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.activity_horizontal_margin))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Progress level
            QbdsDividerRectangle(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 15.dp)
            )
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = "With Text Progress",
                style = QBDSBody01Demi
            )
            QbdsDividerRectangle(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 15.dp)
            )
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = "Start Location",
                style = QBDSBody02Demi
            )
            QbdsProgressBar(
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
                progress = 0,
                maxProgress = 10
            )
            QbdsDialProgress(
                modifier = Modifier
                    .tagId("StartWText")
                    .fillMaxWidth(0.4f)
                    .aspectRatio(1.0f)
                    .background(QbdsColor.backgroundPrimary)
                    .padding(20.dp),
                progress = 0,
                maxProgress = 10,
                dialProgressState = DialProgressView.DialProgressState.PROGRESS
            )

            // Progress level
            QbdsDividerRectangle(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 15.dp)
            )
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = "Progress",
                style = QBDSBody02Demi
            )
            QbdsProgressBar(
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
                progress = 40,
                maxProgress = 100,
                overlineText = "40%"
            )
            QbdsDialProgress(
                modifier = Modifier
                    .tagId("ProgressWText")
                    .fillMaxWidth(0.4f)
                    .aspectRatio(1.0f)
                    .background(QbdsColor.backgroundPrimary)
                    .padding(20.dp),
                progress = 40,
                maxProgress = 100,
                dialProgressState = DialProgressView.DialProgressState.PROGRESS
            )

            // Completed state
            QbdsDividerRectangle(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 15.dp)
            )
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = "Completed",
                style = QBDSBody02Demi
            )
            QbdsProgressBar(
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
                progress = 100,
                maxProgress = 100,
                overlineText = "100%",
                checkIcon = R.drawable.ic_prg_view_check_icon_filled
            )
            QbdsDialProgress(
                modifier = Modifier
                    .tagId("CompletedWText")
                    .fillMaxWidth(0.4f)
                    .aspectRatio(1.0f)
                    .background(QbdsColor.backgroundPrimary)
                    .padding(20.dp),
                progress = 100,
                maxProgress = 100,
                dialProgressState = DialProgressView.DialProgressState.PROGRESS
            )
        }
    }
}

/**
 * Preview of the CHECKMARK state. The 0 and 40 dials show the divider-tinted check, and the 100
 * dial shows the primary-tinted one. None of them enable autoCheckComplete, so none move to
 * COMPLETE.
 */
@QbdsPreview
@Composable
private fun PreviewQbdsDialProgressWithCheckMark() {
    MaterialTheme {
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.activity_horizontal_margin))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Progress level
            QbdsDividerRectangle(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 15.dp)
            )
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = "With CheckMark Progress",
                style = QBDSBody01Demi
            )
            QbdsDividerRectangle(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 15.dp)
            )
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = "Start Location",
                style = QBDSBody02Demi
            )
            QbdsProgressBar(
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
                progress = 0,
                maxProgress = 10,
                checkIcon = R.drawable.ic_prg_view_check_icon
            )
            QbdsDialProgress(
                modifier = Modifier
                    .tagId("StartWCheckMark")
                    .fillMaxWidth(0.4f)
                    .aspectRatio(1.0f)
                    .background(QbdsColor.backgroundPrimary)
                    .padding(20.dp),
                progress = 0,
                maxProgress = 10,
                dialProgressState = DialProgressView.DialProgressState.CHECKMARK
            )

            // Progress level
            QbdsDividerRectangle(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 15.dp)
            )
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = "Progress",
                style = QBDSBody02Demi
            )
            QbdsProgressBar(
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
                progress = 40,
                maxProgress = 100,
                overlineText = "40%",
                checkIcon = R.drawable.ic_prg_view_check_icon
            )
            QbdsDialProgress(
                modifier = Modifier
                    .tagId("ProgressWCheckMark")
                    .fillMaxWidth(0.4f)
                    .aspectRatio(1.0f)
                    .background(QbdsColor.backgroundPrimary)
                    .padding(20.dp),
                progress = 40,
                maxProgress = 100,
                dialProgressState = DialProgressView.DialProgressState.CHECKMARK
            )

            // Completed state
            QbdsDividerRectangle(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 15.dp)
            )
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = "Completed",
                style = QBDSBody02Demi
            )
            QbdsProgressBar(
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
                progress = 100,
                maxProgress = 100,
                checkIcon = R.drawable.ic_prg_view_check_icon_filled
            )
            QbdsDialProgress(
                modifier = Modifier
                    .tagId("CompletedWCheckMark")
                    .fillMaxWidth(0.4f)
                    .aspectRatio(1.0f)
                    .background(QbdsColor.backgroundPrimary)
                    .padding(20.dp),
                progress = 100,
                maxProgress = 100,
                dialProgressState = DialProgressView.DialProgressState.CHECKMARK
            )
        }
    }
}
/**
 * Interactive preview: the slider drives progress, and the checkboxes toggle hideProgressValue and
 * autoCheckComplete.
 */
@QbdsPreview
@Composable
private fun PreviewQbdsDialProgressInteractive() {
    val verticalSpacing = Modifier.height(16.dp)
    Column(
        modifier = Modifier
            .padding(horizontal = dimensionResource(id = R.dimen.activity_horizontal_margin))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // rememberSaveable keeps the slider and checkbox values across configuration changes.
        val progress = rememberSaveable { mutableStateOf(55f) }
        val hideProgress = rememberSaveable { mutableStateOf(false) }
        val autoSwitchToComplete = rememberSaveable { mutableStateOf(false) }
        val sliderColors = SliderDefaults.colors(
            activeTickColor = MaterialTheme.colors.secondary,
        )

        // The dial receives the slider's float truncated by toInt() and leaves maxProgress at its
        // default of 100. It starts in CHECKMARK, so it shows a check rather than a percentage.
        Spacer(verticalSpacing)
        // Progress dial
        QbdsDialProgress(
            modifier = Modifier
                .size(120.dp),
            progress = progress.value.toInt(),
            dialProgressState = DialProgressView.DialProgressState.CHECKMARK,
            autoCheckComplete = autoSwitchToComplete.value,
            hideProgressValue = hideProgress.value
        )

        Spacer(verticalSpacing)
        // A Material slider with 99 steps has 99 stops between its two ends.
        Slider(
            value = progress.value,
            onValueChange = { progress.value = it },
            valueRange = 0f..100f,
            steps = 99,
            colors = sliderColors
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The callback flips the stored value instead of using the argument it receives. Both
            // give the same result for a checkbox.
            Checkbox(
                checked = hideProgress.value,
                onCheckedChange = {
                    hideProgress.value = !hideProgress.value
                }
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = "hide progress value (only in progress or checkmark mode)",
                style = QBDSBody02Demi.with(QbdsColor.textPrimary)
            )
        }

        Spacer(verticalSpacing)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Checkbox(
                checked = autoSwitchToComplete.value,
                onCheckedChange = {
                    autoSwitchToComplete.value = !autoSwitchToComplete.value
                }
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = "automatically switches from 'checkmark' to 'complete' mode",
                style = QBDSBody02Demi.with(QbdsColor.textPrimary)
            )
        }
        Spacer(verticalSpacing)
    }
}
