/*
 * Shows a full-width button that, when clicked, sets a caller-supplied loading flag to true and
 * then runs the caller's action. While the flag is true, the button is disabled and shows a
 * spinner instead of its label. Code here only ever sets the flag to true, so the caller must set
 * the same MutableState back to false to bring the label back. The disabled colors default to the
 * enabled ones, so the button keeps its color while it loads.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.workforcecommons.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun IndeterminateProgressButton(
    @StringRes buttonText: Int? = null,
    buttonString: String? = null,
    loading: MutableState<Boolean> = mutableStateOf(false),
    buttonColors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = color(AppColors.uiPrimary),
        contentColor = color(AppColors.textInverse),
        disabledBackgroundColor = color(AppColors.uiPrimary),
        disabledContentColor = color(AppColors.textInverse)
    ),
    buttonElevation: ButtonElevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp),
    retryAction: () -> Unit
) {
    // remember keeps the first MutableState passed in, and onClick writes to that one. Pass
    // the same instance on every recomposition.
    val loadingState = remember { loading }

    Button(
        modifier = Modifier
            .padding(16.dp)
            .height(48.dp)
            .fillMaxWidth(),
        onClick = remember(loadingState, retryAction) {
            {
                // The flag is set before the action runs. If retryAction sets it back to false
                // synchronously, that later write wins, and the button ends up enabled and showing
                // its label.
                loadingState.value = true
                retryAction()
            }
        },
        elevation = buttonElevation,
        colors = buttonColors,
        enabled = !loadingState.value
    ) {
        if (loadingState.value)
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = QbdsColor.textInverse.asColor(),
                strokeWidth = 3.dp
            )
        else {
            // The label is chosen in priority order. A resource id beats a plain string, so
            // buttonText = R.string.retry with buttonString = "Go" shows the retry text. If both
            // are null, it falls back to R.string.retry.
            val string: String = buttonText?.let { stringResource(id = it) } ?: buttonString ?: stringResource(id = R.string.retry)
            Text(
                text = string,
                style = AppTypography.body02DemiWeb.copy(color = color(AppColors.textInverse))
            )
        }
    }
}

@Composable
@Preview
fun PreviewIndeterminate() {
    IndeterminateProgressButton(
        buttonText = R.string.retry
    ) {
        // The preview action only waits three seconds and never clears the flag, so after one
        // click the preview keeps showing the spinner.
        CoroutineScope(Dispatchers.IO).launch {
            delay(3000)
        }
    }
}
