/*
 * Gates a screen's content on the state of a capability sync. It shows a progress view while
 * loading, an error view with a retry button on failure, and the wrapped content on success.
 * CapabilityLoadScreen observes the manager's LiveData and picks one of the three views. The retry
 * lambda it hands to the error view schedules a forced sync, then clears sync flags on the host
 * activity and on the manager. SyncFinishState is a separate completion view that the gate does
 * not use, and the previews render each view with no behavior attached.
 */
package com.brivador.android.rtb.components.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView
import com.intuit.workforcecommons.compose.AppTypography
import com.brivador.android.modules.capabilities.SyncInProgressManager
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.utils.TLog
import com.brivador.android.utils.resourceString
import com.brivador.android.hammerhead.R
import com.intuit.time.R as TimeR

@Composable
fun CapabilityLoadScreen(
    syncInProgressManager: SyncInProgressManager,
    content: @Composable () -> Unit
) {
    // observeAsState is given no initial value, so the state stays null until the LiveData emits,
    // and the when below treats that null like Error.
    val state by syncInProgressManager.uiStateLiveData.observeAsState()
    // The context is read here during composition because the retry lambda runs later from a
    // click, outside composition, where LocalContext cannot be read.
    val context = LocalContext.current

    // Each new emission recomposes this function and swaps the whole view, so the content is
    // composed only while the state is Success.
    when(state) {
        SyncInProgressManager.State.Success -> {
            content()
        }
        SyncInProgressManager.State.Error,
        null -> {
            // The retry steps run in order: log, request a forced sync tagged SyncSource.FORCE,
            // reset the activity's flags, then reset the manager's flags, which presumably lets
            // the state move on from Error.
            SettingUpYourAccountError(retry = {
                TLog.info("sync scheduled with service (retry action)")
                BrivaDorSyncJob().forceSync(false, SyncSource.FORCE)
                (context as? TSMTabBarController)?.resetSyncFlags()
                syncInProgressManager.resetSyncFlags()
            })
        }
        SyncInProgressManager.State.Loading -> {
            SettingUpYourAccountProgress()
        }
    }
}

/**
 * Centers a check image over a headline, and uses the same string for both the image description
 * and the text.
 */
@Composable
fun SyncFinishState() {
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .fillMaxWidth(),
            Arrangement.Top,
            Alignment.Start
        ) {
            Image(
                modifier = Modifier
                    .size(180.dp)
                    .align(Alignment.CenterHorizontally),
                painter = painterResource(R.drawable.green_check_gradient),
                contentDescription = R.string.sync_finish_state.resourceString(),
            )
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 32.dp),
                text = R.string.sync_finish_state.resourceString(),
                style = AppTypography.headline04Bold
            )
        }
    }
}

@Composable
fun SettingUpYourAccountProgress() {
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The column fills the width and centers each child through its own align modifier,
        // because the column's own horizontal alignment is Start.
        Column(
            Modifier
                .fillMaxWidth(),
            Arrangement.Top,
            Alignment.Start
        ) {
            // The indeterminate spinner is 180dp, the same size as the check image in
            // SyncFinishState.
            QbdsIndeterminateProgress(
                modifier = Modifier
                    .size(180.dp)
                    .align(Alignment.CenterHorizontally),
                strokeWidth = 10.dp,
                gradientPreset = CircularProgressView.GradientPreset.CELEBRATION,
            )
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 32.dp),
                text = R.string.load_capabilities_title.resourceString(),
                style = AppTypography.headline04Bold
            )
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp),
                text = R.string.load_capabilities_subtitle.resourceString(),
                style = AppTypography.body02Medium
            )
        }
    }
}

@Composable
fun SettingUpYourAccountError(retry: () -> Unit) {
    // Unlike the other two views, this column is not wrapped in a centering Box and fills the
    // whole screen from the top.
    Column(
        Modifier.fillMaxSize(),
        Arrangement.Top,
        Alignment.Start
    ) {
        Image(
            modifier = Modifier
                .padding(top = 52.dp)
                .size(84.dp)
                .align(Alignment.CenterHorizontally),
            painter = painterResource(TimeR.drawable.ic_warning_yellow),
            contentDescription = ""
        )
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            textAlign = TextAlign.Center,
            text = R.string.profile_error_title.resourceString(),
            style = AppTypography.headline03Bold
        )
        // weight(1f) gives the subtitle all leftover height, which pushes the retry button to the
        // bottom of the screen.
        Text(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(top = 16.dp),
            textAlign = TextAlign.Center,
            text = R.string.profile_error_subtitle.resourceString(),
            style = AppTypography.body01Medium
        )
        PrimaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            text = TimeR.string.retry.resourceString(),
            onClick = { retry() }
        )
    }
}

@Preview
@Composable
fun LoadingPreview() {
    SettingUpYourAccountProgress()
}

@Preview
@Composable
fun ErrorPreview() {
    // The retry lambda is empty here, so pressing the button in the preview does nothing.
    SettingUpYourAccountError {

    }
}

@Preview
@Composable
fun FinishPreview() {
    SyncFinishState()
}
