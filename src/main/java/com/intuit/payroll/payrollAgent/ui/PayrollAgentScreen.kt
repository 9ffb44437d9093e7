package com.intuit.payroll.payrollAgent.ui

import android.widget.Toast
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.intuit.payroll.R
import com.intuit.payroll.payrollAgent.data.SendMessageState
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.ErrorState
import com.intuit.workforcecommons.compose.ErrorStateConfig
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator
import com.intuit.workforcecommons.compose.NoInternetState
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.permissions.isNotificationPermissionEnabled
import com.intuit.workforcecommons.permissions.rememberNotificationPermissionState
import kotlinx.coroutines.launch

/** The payroll agent screen, showing loading, error, offline or chat content */
@Composable
fun PayrollAgentScreen(viewModel: PayrollAgentViewModel) {
    val context = LocalContext.current
    // Each emission of uiState recomposes the screen and re-selects the branch below.
    val state by viewModel.uiState.collectAsState()
    // Seeded synchronously so the first frame has a value. It is re-read on every resume because
    // the permission can change in system settings while the app is in the background.
    var notificationPermissionGranted by remember {
        mutableStateOf(value = isNotificationPermissionEnabled(context))
    }
    // The request result is not written back here. The resume effect picks up the new value after
    // the system dialog closes.
    val notificationPermissionState = rememberNotificationPermissionState()

    /** Initial load - only fires once when screen first opens */
    LaunchedEffect("Payroll_Agent_Initial_Load") {
        viewModel.initializeChatScreen()
    }

    /** Resume effect - fires initially + when returning from background */
    LifecycleResumeEffect("Payroll_Agent_Fragment_Resumed") {

        /** Update notification permission state */
        notificationPermissionGranted = isNotificationPermissionEnabled(context)

        /** Re-initialize the chat screen */
        viewModel.initializeChatScreen()

        /** Nothing to clean up on pause or dispose */
        onPauseOrDispose { }
    }

    /** Handle intro bottom sheet */
    val showIntroBottomSheet by remember { viewModel.showIntroBottomSheet }
    // Passing true skips the half-expanded stop, so the sheet only opens fully expanded or hides.
    val sheetState = rememberModalBottomSheetState(true)
    val coroutineScope = rememberCoroutineScope()
    if (showIntroBottomSheet) {

        /** Fire analytics for viewing state */
        LaunchedEffect("Payroll_Agent_Intro_Sheet_Viewed") {
            viewModel.trackIntroSheetViewed()
        }

        ModalBottomSheet(
            onDismissRequest = { viewModel.hideIntroBottomSheet() },
            sheetState = sheetState,
            containerColor = color(AppColors.backgroundPrimary),
            contentColor = color(AppColors.textPrimary),
        ) {
            PayrollAgentIntro(
                onClick = {

                    /** Fire analytics for button click */
                    viewModel.trackIntroSheetClick()

                    /** Hide the sheet if clicked */
                    coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                        // The hide animation can be cancelled or interrupted, so the flag is
                        // cleared only once the sheet is really gone. Clearing it early would drop
                        // the sheet from composition mid-animation.
                        if (!sheetState.isVisible) {

                            /** Update the state so it doesn't auto appear on screen load */
                            viewModel.hideIntroBottomSheet()
                        }
                    }
                },
            )
        }
    }

    // Copying the delegated state into a local lets the Success branch smart-cast and read
    // messages.
    when (val value = state) {
        is PayrollAgentViewModel.PayrollAgentUiState.Loading -> {
            FullScreenCircularProgressIndicator(
                backgroundColor = AppColors.backgroundPrimary.asColor(),
            )
        }

        is PayrollAgentViewModel.PayrollAgentUiState.Error -> {

            /** Fire analytics for viewing state */
            viewModel.trackErrorStateView()

            // Retry goes through the same initializeChatScreen path as the first load and resume.
            ErrorState(
                errorStateConfig = ErrorStateConfig(
                    titleRes = R.string.error_state_something_went_wrong_title,
                    subTitleRes = R.string.payroll_agent_chat_error_state_subtitle,
                    buttonRes = R.string.retry,
                ),
                refresh = {

                    /*** Fire analytics for button click */
                    viewModel.trackErrorStateRetry()

                    /** Retry */
                    viewModel.initializeChatScreen()
                },
            )
        }

        is PayrollAgentViewModel.PayrollAgentUiState.NoInternet -> {

            /** Fire analytics for viewing state */
            viewModel.trackOfflineStateView()

            /** Display the NoInternetState composable */
            NoInternetState(
                refresh = {
                    /** Fire analytics for button click */
                    viewModel.trackOfflineStateRefresh()

                    /** Retry */
                    viewModel.initializeChatScreen()
                },
            )
        }

        is PayrollAgentViewModel.PayrollAgentUiState.Success -> {

            /** Fire analytics for chat screen viewing state */
            LaunchedEffect("Payroll_Agent_Success_State_Viewed") {
                // The constant key runs this once each time the Success branch enters composition.
                // Leaving Success and coming back fires it again.
                viewModel.trackChatScreenView()
            }

            /** Mark the badge as read now that the chat screen is shown */
            viewModel.markBadgeAsRead()

            /** Watch the view model for when an agent is processing */
            val isAgentProcessing by remember { viewModel.isAgentProcessing }

            /** Watch the view model for when the collection is closed */
            val isCollectionClosed by remember { viewModel.isCollectionClosed }

            /** Watch the view model for when the message input is disabled */
            val isInputDisabled by remember { viewModel.isInputDisabled }

            /** Watch the view model for the state of the send message button */
            val sendMessageState by remember { viewModel.sendMessageState }

            /** Watch the view model for the chat input field state */
            val chatFieldInputState by remember { viewModel.chatFieldInputState }

            /** Watch the view model for when the sent message toast should appear */
            val showMessageSuccessToast by remember { viewModel.showMessageSuccessToast }

            /** Fire failed to send message analytics if send message failed */
            if (sendMessageState == SendMessageState.Failed) {
                // The effect runs once each time the state enters Failed, not on every
                // recomposition.
                LaunchedEffect("Payroll_Agent_Message_Error_Viewed") {
                    viewModel.trackMessageErrorView()
                }
            }

            /** Show a toast if it is enabled once a message is successfully sent */
            if (showMessageSuccessToast) {
                Toast.makeText(
                    context,
                    stringResource(id = R.string.payroll_agent_message_sent),
                    Toast.LENGTH_SHORT
                ).show()
                // Resetting the flag right after showing the toast keeps the next recomposition
                // from showing it again.
                viewModel.updateMessageSentToastState(newValue = false)
            }

            // The lambdas only forward to the view model. All chat state stays there and is read
            // back through the observed values above.
            ChatScreen(
                messages = value.messages,
                isAgentProcessing = isAgentProcessing,
                isCollectionClosed = isCollectionClosed,
                isInputDisabled = isInputDisabled,
                shouldShowNotificationPrompt = !notificationPermissionGranted,
                textFieldValue = chatFieldInputState,
                sendMessageState = sendMessageState,
                onValueChanged = { newValue ->
                    viewModel.updateChatFieldState(newValue)
                },
                onSendMessage = { messageToSend, isResend ->

                    /** Fire analytics for message sending */
                    viewModel.trackMessageSent()

                    viewModel.sendMessage(
                        messageText = messageToSend,
                        shouldShowToastOnSuccess = isResend
                    )
                },
                onNotificationsActionClicked = {
                    notificationPermissionState.launchPermissionRequest()
                },
            )
        }
    }
}
