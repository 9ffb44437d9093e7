/*
 * Renders a modal progress dialog driven by a ProgressDialogState held in a MutableState: Hidden
 * shows nothing, Loading shows a spinner, Success shows a check icon, and Failure shows an alert
 * icon with an optional retry link. rememberProgressDialogState keeps that state across activity
 * and process recreation through a map-based Saver. The Saver writes a type key plus the current
 * state's fields, and rebuilds the matching state on restore. QbdsProgressDialog reads the state
 * on every recomposition and writes to it only to hide a timed Success. Other changes come from
 * the caller, either by direct assignment or inside onRetry and onDismissDialog. Previews at the
 * end exercise each state and an interactive flow.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * These keys are read back on restore from a bundle saved earlier, so renaming one makes the
 * restore lookup return null and the following cast throw.
 */
private const val SAVER_KEY_TYPE = "type"
private const val SAVER_KEY_LOADING_MESSAGE = "loadingMessage"
private const val SAVER_KEY_SUCCESS_MESSAGE = "successMessage"
private const val SAVER_KEY_DISMISS_DURATION = "dismissAfterDurationMilli"
private const val SAVER_KEY_FAILURE_MESSAGE = "failureMessage"
private const val SAVER_KEY_FAILURE_CTA = "cta"

/**
 * Saver for [ProgressDialogState] so that it can be saved in the saved bundle.
 */
private val progressDialogStateSaver: Saver<ProgressDialogState, Any> =
    mapSaver(save = {
        when (it) {
            is ProgressDialogState.Hidden -> {
                // Hidden carries no fields, so only the type key is saved, and restore hands back
                // the Hidden object itself.
                mapOf(SAVER_KEY_TYPE to it.javaClass.simpleName)
            }
            is ProgressDialogState.Loading -> {
                mapOf(
                    SAVER_KEY_TYPE to it.javaClass.simpleName,
                    SAVER_KEY_LOADING_MESSAGE to it.loadingMessage
                )
            }
            is ProgressDialogState.Success -> {
                // The duration is stored as a Long and the restore side casts it back with as
                // Long, so the two sides must keep the same type.
                mapOf(
                    SAVER_KEY_TYPE to it.javaClass.simpleName,
                    SAVER_KEY_SUCCESS_MESSAGE to it.successMessage,
                    SAVER_KEY_DISMISS_DURATION to it.dismissAfterDurationMilli
                )
            }
            is ProgressDialogState.Failure -> {
                mapOf(
                    SAVER_KEY_TYPE to it.javaClass.simpleName,
                    SAVER_KEY_FAILURE_MESSAGE to it.failureMessage,
                    SAVER_KEY_FAILURE_CTA to it.cta
                )
            }
        }
    }, restore = {
        when (it[SAVER_KEY_TYPE]) {
            // The saved type is the class's simpleName, so Loading("Loading...") is saved as type
            // "Loading" with loadingMessage "Loading..." and restored by this when into an equal
            // Loading. Renaming a state class changes the key, and bundles saved under the old
            // name fall through to the else branch.
            ProgressDialogState.Hidden::class.java.simpleName -> ProgressDialogState.Hidden
            ProgressDialogState.Loading::class.java.simpleName ->
                ProgressDialogState.Loading(it[SAVER_KEY_LOADING_MESSAGE] as String)
            ProgressDialogState.Success::class.java.simpleName ->
                ProgressDialogState.Success(
                    it[SAVER_KEY_SUCCESS_MESSAGE] as String,
                    it[SAVER_KEY_DISMISS_DURATION] as Long
                )
            ProgressDialogState.Failure::class.java.simpleName ->
                ProgressDialogState.Failure(
                    it[SAVER_KEY_FAILURE_MESSAGE] as String,
                    it[SAVER_KEY_FAILURE_CTA] as String
                )
            else -> {
                // Any type string not matched above, including a missing one, throws an
                // IllegalStateException instead of guessing a state.
                error("Unable to restore ProgressDialogState for type ${it[SAVER_KEY_TYPE]}")
            }
        }
    })

/**
 * Creates and remembers a [ProgressDialogState] state backed by Compose runtime that survives
 * process recreation (e.g: was killed in the background due to memory pressure).
 */
@Composable
fun rememberProgressDialogState(init: () -> MutableState<ProgressDialogState>): MutableState<ProgressDialogState> =
    rememberSaveable(stateSaver = progressDialogStateSaver, init = init)

/**
 * The QBDS progress dialog, supports loading, success and failure dialog states.
 * see [ProgressDialogState]
 */
@Composable
fun QbdsProgressDialog(
    modifier: Modifier = Modifier,
    dialogState: MutableState<ProgressDialogState>,
    onRetry: () -> Unit = {},
    onDismissDialog: () -> Unit = {}
) {
    val currentDialogState = dialogState.value
    // Keyed on the state holder and its value, so a different Success restarts the delay with
    // its own duration. When the value stops being a Success with a
    // positive duration, this block leaves composition and the pending delay is cancelled. A
    // Loading or Failure set before the delay ends is therefore never overwritten with Hidden. A
    // duration of 0 or less keeps the Success dialog up until the caller changes the state.
    if (currentDialogState is ProgressDialogState.Success && currentDialogState.dismissAfterDurationMilli > 0) {
        LaunchedEffect(dialogState, currentDialogState) {
            delay(currentDialogState.dismissAfterDurationMilli)
            dialogState.value = ProgressDialogState.Hidden
        }
    }

    // Get the percentage, which is specified as an integer (40, for example) between 0 and 100 and
    // it is stored in the XML as an Integer.  The percentage is converted to a float between 0 and
    // 1, where percent=40 becomes widthFraction=0.40f
    val widthFraction: Float =
        LocalContext.current.resources.getInteger(R.integer.spinnerDialogWidthPercent)
            .toFloat() / 100.0f
    // For Hidden, no AlertDialog is composed at all, so the dialog window leaves composition
    // rather than being drawn empty.
    if (currentDialogState is ProgressDialogState.Hidden) {
        // do nothing
    } else {
        // show the dialog for any other state
        AlertDialog(
            onDismissRequest = onDismissDialog,
            buttons = {
                // do nothing
            },
            modifier = modifier
                .fillMaxWidth(widthFraction)
                .wrapContentHeight(),
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The Hidden branch only keeps this when exhaustive over the sealed states; it
                    // cannot run because Hidden is filtered out above.
                    when (currentDialogState) {
                        is ProgressDialogState.Loading -> {
                            Text(
                                "",
                                modifier = Modifier.height(0.dp)
                            )
                            // show the progress indicator
                            QbdsIndeterminateProgress(Modifier.size(48.dp), 4.dp)
                            // With an empty loadingMessage, only the 48 dp spinner is shown, with
                            // no spacer or text below it.
                            if (currentDialogState.loadingMessage.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(12.dp))
                                Text(
                                    text = currentDialogState.loadingMessage,
                                    style = QBDSBody03Medium.with(QbdsColor.textPrimary)
                                )
                            }
                        }
                        is ProgressDialogState.Failure -> {
                            Text(
                                "",
                                modifier = Modifier.height(0.dp)
                            )
                            // The same 24 dp drawable is drawn at 48 dp and tinted through the
                            // colorFilter. Success does the same with a different icon and color.
                            Image(
                                painter = painterResource(id = R.drawable.ca_ic_circle_alert_24),
                                contentDescription = "failure icon",
                                modifier = Modifier
                                    .size(48.dp, 48.dp),
                                colorFilter = QbdsColor.uiNegative.asColorFilter()
                            )
                            // there's a message
                            if (currentDialogState.failureMessage.isNotEmpty()) {
                                // The 12 dp spacer is added only together with the message, so an
                                // empty failureMessage leaves the icon directly above the link
                                // button.
                                Spacer(modifier = Modifier.height(12.dp))
                                Text(
                                    text = currentDialogState.failureMessage,
                                    style = QBDSBody03Medium.with(QbdsColor.textPrimary)
                                )
                            }
                            // there's a link button
                            if (currentDialogState.cta.isNotEmpty()) {
                                // The retry link exists only when cta is non-empty, and it only
                                // calls onRetry. Moving out of Failure is up to the caller, as the
                                // interactive preview does by setting Loading.
                                LinkButton(
                                    text = currentDialogState.cta,
                                    onClick = onRetry
                                )
                            }
                        }
                        is ProgressDialogState.Success -> {
                            // show a success indicator
                            Text(
                                "",
                                modifier = Modifier.height(0.dp)
                            )
                            // Success has no button, so it leaves the screen only through the
                            // timed dismiss above, through onDismissDialog, or through the caller
                            // changing the state.
                            Image(
                                painter = painterResource(id = R.drawable.ca_ic_circle_check_24),
                                contentDescription = "success checkmark",
                                modifier = Modifier
                                    .size(48.dp, 48.dp),
                                colorFilter = QbdsColor.uiPrimary.asColorFilter()
                            )
                            // Unlike the Loading and Failure branches, no 12 dp spacer is placed
                            // between the icon and the success message.
                            if (currentDialogState.successMessage.isNotEmpty()) {
                                Text(
                                    text = currentDialogState.successMessage,
                                    style = QBDSBody03Medium.with(QbdsColor.textPrimary)
                                )
                            }
                        }
                        is ProgressDialogState.Hidden -> {}
                    }
                }
            },
            backgroundColor = QbdsColor.containerBackgroundPrimary.asColor(),
            properties = DialogProperties(usePlatformDefaultWidth = false, dismissOnClickOutside = false)
        )
    }
}

private const val DEFAULT_SUCCESS_DURATION_MILLI = 2000L

/**
 * The annotation draws this Success preview across the combined theme, orientation and font
 * variants. Its state uses the Success default duration, so any timed dismiss depends on that
 * default.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewQbdsProgressDialogSuccess() {
    MaterialTheme {
        QbdsProgressDialog(
            dialogState = remember { mutableStateOf(ProgressDialogState.Success("Success!!!")) },
            onRetry = {}, onDismissDialog = {}
        )
    }
}

/**
 * The Loading state never changes here, so the spinner and the "Loading..." text stay up for the
 * whole preview.
 */
@Composable
private fun PreviewQbdsProgressDialogLoading() {
    MaterialTheme {
        QbdsProgressDialog(
            dialogState = remember { mutableStateOf(ProgressDialogState.Loading("Loading...")) },
            onRetry = {}, onDismissDialog = {}
        )
    }
}

/**
 * The empty onRetry keeps the Failure dialog showing when the "retry" link is tapped, because
 * nothing changes the state.
 */
@Composable
private fun PreviewQbdsProgressDialogFailure() {
    MaterialTheme {
        QbdsProgressDialog(
            dialogState = remember {
                mutableStateOf(
                    ProgressDialogState.Failure(
                        "Error loading data",
                        "retry"
                    )
                )
            },
            onRetry = {
                // do nothing
            }, onDismissDialog = {
                // do nothing
            }
        )
    }
}

/**
 * The Column scrolls vertically so every button stays reachable in a short preview window.
 */
@Composable
private fun PreviewQbdsProgressDialogInteractive() {
    Column(
        modifier = Modifier
            .padding(horizontal = dimensionResource(id = R.dimen.activity_horizontal_margin))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The state starts Hidden, and through the Saver it survives recreation, so a dialog that
        // was open reappears in the same state.
        val dialogState: MutableState<ProgressDialogState> = rememberProgressDialogState {
            mutableStateOf(ProgressDialogState.Hidden)
        }
        // This scope belongs to the preview's composition, so its coroutines are cancelled when
        // the preview leaves composition.
        val coroutineScope = rememberCoroutineScope()

        Spacer(modifier = Modifier.height(8.dp))
        // The coroutine launched here is not keyed to the state like the LaunchedEffect in
        // QbdsProgressDialog. After 5000 ms it sets Hidden over whatever state is showing at that
        // time.
        PrimaryButton("QbdsProgressDialog Loading state") {
            dialogState.value = ProgressDialogState.Loading("Loading...")
            coroutineScope.launch {
                delay(5000)
                dialogState.value = ProgressDialogState.Hidden
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // No hiding step is added here; hiding is left to QbdsProgressDialog's timed dismiss,
        // which runs only when the Success carries a positive duration.
        PrimaryButton("QbdsProgressDialog Success state") {
            dialogState.value = ProgressDialogState.Success("Success!!")
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Failure with a non-empty cta, so the dialog shows the "retry" link wired to the onRetry
        // below.
        PrimaryButton("QbdsProgressDialog Failure state") {
            dialogState.value = ProgressDialogState.Failure("Error loading data.", "retry")
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The same dialogState is passed in that the buttons write to. onRetry moves to Loading
        // and hides after 5000 ms, and onDismissDialog hides the dialog on a platform dismiss
        // request, since taps outside are turned off.
        QbdsProgressDialog(
            dialogState = dialogState,
            onRetry = {
                dialogState.value = ProgressDialogState.Loading("Reloading...")
                coroutineScope.launch {
                    delay(5000)
                    dialogState.value = ProgressDialogState.Hidden
                }
            },
            onDismissDialog = {
                dialogState.value = ProgressDialogState.Hidden
            }
        )
    }
}
