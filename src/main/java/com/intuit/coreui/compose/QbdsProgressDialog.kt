/*
 * Shows a modal progress dialog whose content is chosen by a ProgressDialogState held in a
 * MutableState: a spinner for loading, a checkmark for success, or an alert icon with an optional
 * retry link for failure. Callers create the holder with rememberProgressDialogState, which keeps
 * the current state across saved instance state by flattening it into a map tagged with the
 * subclass simple name. QbdsProgressDialog reads the holder on each composition, builds a body
 * lambda for the current variant, and shows an AlertDialog only when the state is not Hidden. A
 * Success with a positive duration starts a timed effect that writes Hidden back into the same
 * holder, so the dialog itself changes the caller's state. Previews at the end drive the holder
 * directly or through buttons.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.intuit.coreui.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress

/**
 * Saves and restores a [ProgressDialogState] as a map so it can be used with rememberSaveable.
 */
private val progressDialogStateSaver: Saver<ProgressDialogState, Any> = mapSaver(
    save = {
        when (it) {
            is ProgressDialogState.Hidden -> mapOf(
                SAVER_KEY_TYPE to it.javaClass.simpleName
            )
            is ProgressDialogState.Loading -> mapOf(
                SAVER_KEY_TYPE to it.javaClass.simpleName,
                SAVER_KEY_LOADING_MESSAGE to it.loadingMessage
            )
            is ProgressDialogState.Success -> mapOf(
                SAVER_KEY_TYPE to it.javaClass.simpleName,
                SAVER_KEY_SUCCESS_MESSAGE to it.successMessage,
                SAVER_KEY_DISMISS_DURATION to it.dismissAfterDurationMilli
            )
            is ProgressDialogState.Failure -> mapOf(
                SAVER_KEY_TYPE to it.javaClass.simpleName,
                SAVER_KEY_FAILURE_MESSAGE to it.failureMessage,
                SAVER_KEY_FAILURE_CTA to it.cta,
            )
        }
    },
    restore = {

        when (it[SAVER_KEY_TYPE]) {
            // The restore side matches on the string that save wrote from javaClass.simpleName, so
            // both sides must keep deriving the tag from the class name; an unknown tag falls
            // through to the IllegalStateException below. Hidden restores to the same object
            // rather than a new instance.
            ProgressDialogState.Hidden::class.java.simpleName -> ProgressDialogState.Hidden
            ProgressDialogState.Loading::class.java.simpleName -> {
                // A missing key reads back as null, and the cast to String then throws instead of
                // producing an empty message.
                ProgressDialogState.Loading(
                    loadingMessage = it[SAVER_KEY_LOADING_MESSAGE] as String
                )
            }
            ProgressDialogState.Success::class.java.simpleName -> {
                // The duration goes back in as a Long, the same type that save put into the map.
                ProgressDialogState.Success(
                    successMessage = it[SAVER_KEY_SUCCESS_MESSAGE] as String,
                    dismissAfterDurationMilli = it[SAVER_KEY_DISMISS_DURATION] as Long
                )
            }
            ProgressDialogState.Failure::class.java.simpleName -> {
                // The cta string is restored as well, so after a restore the retry link reappears
                // only if it was non-empty.
                ProgressDialogState.Failure(
                    failureMessage = it[SAVER_KEY_FAILURE_MESSAGE] as String,
                    cta = it[SAVER_KEY_FAILURE_CTA] as String
                )
            }
            else -> throw IllegalStateException("Unable to restore ProgressDialogState for type ${it[SAVER_KEY_TYPE]}")
        }
    }
)

/**
 * Remembers a [ProgressDialogState] holder that survives saved instance state
 * through [progressDialogStateSaver].
 */
@Composable
fun rememberProgressDialogState(
    init: () -> MutableState<ProgressDialogState>
): MutableState<ProgressDialogState> {
    // Passing the saver as stateSaver makes rememberSaveable save the holder's current value. init
    // runs only when there is nothing to restore, so a restored state takes precedence over the
    // initial one.
    return rememberSaveable(stateSaver = progressDialogStateSaver, init = init)
}

private const val DEFAULT_SUCCESS_DURATION_MILLI = 2000L
/**
 * These keys are shared by the save and restore lambdas of progressDialogStateSaver; changing a
 * value here changes the key both sides use.
 */
private const val SAVER_KEY_TYPE = "type"
private const val SAVER_KEY_FAILURE_CTA = "cta"
private const val SAVER_KEY_FAILURE_MESSAGE = "failureMessage"
private const val SAVER_KEY_SUCCESS_MESSAGE = "successMessage"
private const val SAVER_KEY_DISMISS_DURATION = "dismissAfterDurationMilli"
private const val SAVER_KEY_LOADING_MESSAGE = "loadingMessage"

/**
 * Shows an AlertDialog whose content follows [dialogState]; nothing is shown while the
 * state is [ProgressDialogState.Hidden].
 */
@QbdsExperimentalApi
@Composable
fun QbdsProgressDialog(
    modifier: Modifier = Modifier,
    dialogState: MutableState<ProgressDialogState>,
    onRetry: () -> Unit = {},
    onDismissDialog: () -> Unit = {}
) {
    var dialogBody: @Composable ColumnScope.() -> Unit = {}
    val context = LocalContext.current
    // The integer resource is a percentage turned into the fraction for fillMaxWidth; for example
    // 80 gives 0.8, so the dialog spans 80% of the available width.
    val dialogWidthRatio: Float =
        context.resources.getInteger(R.integer.spinnerDialogWidthPercent) / 100.0f
    // The state value is read once into state, so each branch smart-casts to its subclass and
    // builds a body from that snapshot.
    dialogBody = when (val state = dialogState.value) {
        is ProgressDialogState.Failure -> {
            // The fields are copied out before the lambda is built, so the body renders the values
            // from this composition.
            val failureMessage = state.failureMessage
            val cta = state.cta
            {
                // zero-height placeholder text ahead of the dialog content
                Text("", modifier = Modifier.height(0.dp))
                // A 48dp alert icon, tinted with the negative status color, marks the failure.
                Image(
                    painterResource(id = R.drawable.ca_ic_circle_alert_24),
                    contentDescription = "failure icon",
                    modifier = Modifier.size(48.dp, 48.dp),
                    colorFilter = QbdsColor.statusNegative.asColorFilter()
                )
                // An empty message drops both the 12dp spacer and the text, which leaves only the
                // icon.
                if (failureMessage.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = failureMessage,
                        style = QBDSBody03Medium.with(QbdsColor.textPrimary)
                    )
                }
                // The retry link appears only for a non-empty cta. Tapping it calls onRetry and
                // changes no state here, so the caller decides what state comes next.
                if (cta.isNotEmpty()) {
                    LinkButton(
                        buttonText = cta,
                        onClick = { onRetry() }
                    )
                }
            }
        }
        is ProgressDialogState.Loading -> {
            val loadingMessage = state.loadingMessage
            {
                // zero-height placeholder text ahead of the dialog content
                Text("", modifier = Modifier.height(0.dp))
                // The indeterminate spinner matches the 48dp size of the icons in the other
                // branches.
                QbdsIndeterminateProgress(
                    modifier = Modifier.size(48.dp),
                    strokeWidth = 4.dp,
                )
                if (loadingMessage.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = loadingMessage,
                        style = QBDSBody03Medium.with(QbdsColor.textPrimary)
                    )
                }
            }
        }
        is ProgressDialogState.Success -> {
            val successMessage = state.successMessage
            // A duration of zero or less skips the timer below, and the success dialog then stays
            // up until the caller changes the state.
            val dismissAfterDuration = state.dismissAfterDurationMilli

            // Hide the dialog once the success duration has elapsed.
            if (dismissAfterDuration > 0) {
                // The effect is keyed on the holder and the state value, so a new Success set
                // while one is still showing restarts the timer with its own duration. Leaving the
                // Success branch drops the effect and cancels the pending delay.
                LaunchedEffect(dialogState, state) {
                    // For example, with 2000 the holder becomes Hidden two seconds later, and the
                    // next composition removes the AlertDialog. onDismissDialog is not called on
                    // this path.
                    delay(timeMillis = dismissAfterDuration)
                    dialogState.value = ProgressDialogState.Hidden
                }
            }
            {
                // zero-height placeholder text ahead of the dialog content
                Text("", modifier = Modifier.height(0.dp))
                Image(
                    painterResource(id = R.drawable.ca_ic_circle_check_24),
                    contentDescription = "success checkmark",
                    modifier = Modifier.size(48.dp, 48.dp),
                    colorFilter = QbdsColor.uiPrimary.asColorFilter()
                )
                // Unlike the other branches, the success text follows the icon with no spacer.
                if (successMessage.isNotEmpty()) {
                    Text(
                        text = successMessage,
                        style = QBDSBody03Medium.with(QbdsColor.textPrimary)
                    )
                }
            }
        }
        // Hidden is matched as a value rather than with is, and it yields an empty body that is
        // never shown.
        ProgressDialogState.Hidden -> {
            {}
        }
    }

    // The dialog exists only while the state is not Hidden; when the state returns to Hidden, the
    // AlertDialog leaves composition and closes.
    if (!(dialogState.value is ProgressDialogState.Hidden)) {
        // Outside taps are disabled below, so only other platform dismiss requests, such as back,
        // reach onDismissDialog. The callback only notifies the caller, and the dialog stays until
        // the caller sets Hidden.
        AlertDialog(onDismissRequest = { onDismissDialog() },
            buttons = {},
            modifier = modifier
                .fillMaxWidth(dialogWidthRatio)
                .wrapContentHeight(),
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The body lambda chosen above runs inside a centered column.
                    dialogBody()
                }
            },
            properties = DialogProperties(
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false
            )
        )
    }
}

/**
 * Each static preview writes its state into the holder during composition, so the dialog opens
 * already in that variant.
 */
@QbdsExperimentalApi
@Preview(name = "Qbds Progress Dialog: Success", showBackground = true)
@Composable
fun PreviewQbdsProgressDialogSuccess() {
    MaterialTheme {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val dialogState =
                rememberProgressDialogState { mutableStateOf(ProgressDialogState.Hidden) }
            // With 10000 ms, the success timer hides this preview after ten seconds.
            dialogState.value = ProgressDialogState.Success(
                successMessage = "Success message",
                dismissAfterDurationMilli = 10000
            )
            QbdsProgressDialog(
                dialogState = dialogState
            )
        }
    }
}

@QbdsExperimentalApi
@Preview(name = "Qbds Progress Dialog: Loading", showBackground = true)
@Composable
fun PreviewQbdsProgressDialogLoading() {
    MaterialTheme {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val dialogState =
                rememberProgressDialogState { mutableStateOf(ProgressDialogState.Hidden) }
            // A Loading state has no timer, so this preview keeps the spinner showing.
            dialogState.value = ProgressDialogState.Loading("loading..")
            QbdsProgressDialog(
                dialogState = dialogState
            )
        }
    }
}

@QbdsExperimentalApi
@Preview(name = "Qbds Progress Dialog: Failure", showBackground = true)
@Composable
fun PreviewQbdsProgressDialogFailure() {
    MaterialTheme {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val dialogState = rememberProgressDialogState { mutableStateOf(ProgressDialogState.Hidden) }
            // Both strings are non-empty, so the message and the link button are both shown.
            dialogState.value = ProgressDialogState.Failure("Failed to save information.", "Remove Item")
            QbdsProgressDialog(
                dialogState = dialogState
            )
        }
    }
}

@OptIn(QbdsExperimentalApi::class)
@Preview(name = "QbdsProgressDialog Preview")
@Composable
private fun PreviewQbdsProgressDialogInteractive() {
    // This interactive preview lets buttons switch one shared holder between states, with one
    // dialog rendering whichever state is current.
    Column(
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.activity_horizontal_margin))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        val modifier = Modifier.height(8.dp)

        val dialogState= rememberProgressDialogState { mutableStateOf(ProgressDialogState.Hidden) }
        // The scope is tied to this composition, so the delayed hides below are cancelled if the
        // preview leaves composition.
        var scope = rememberCoroutineScope()
        Spacer(modifier)
        PrimaryButton(
            buttonText = "QbdsProgressDialog Loading state",
            onClick = {
                dialogState.value = ProgressDialogState.Loading("Loading...")
                scope.launch {
                    // Loading never ends by itself, so this coroutine sets Hidden after five
                    // seconds.
                    delay(5000)
                    dialogState.value = ProgressDialogState.Hidden
                }
            }
        )
        Spacer(modifier)
        // The Success is created without a duration, so whether it hides by itself depends on the
        // default that ProgressDialogState gives.
        PrimaryButton(
            buttonText = "QbdsProgressDialog Success state",
            onClick = {
                dialogState.value = ProgressDialogState.Success(successMessage = "Success!!")
            }
        )
        Spacer(modifier)
        // The cta "retry" makes the dialog show a link that routes to the onRetry given below.
        PrimaryButton(
            buttonText = "QbdsProgressDialog Failure state",
            onClick = {
                dialogState.value = ProgressDialogState.Failure("Error loading data.", "retry")
            })
        Spacer(modifier)
        // Retry moves to Loading and then to Hidden after five seconds, and a dismiss request sets
        // Hidden at once. Both work by writing the same holder the buttons use.
        QbdsProgressDialog(
            dialogState = dialogState,
            onRetry = {
                dialogState.value = ProgressDialogState.Loading("Reloading...")
                scope.launch {
                    delay(5000)
                    dialogState.value = ProgressDialogState.Hidden
                }
            },
            onDismissDialog = {
                dialogState.value = ProgressDialogState.Hidden
            })
    }
}
