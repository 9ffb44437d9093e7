package com.intuit.payroll.payrollAgent.ui

import android.app.Application
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import com.intuit.payroll.payrollAgent.data.ConversationsListSource
import com.intuit.payroll.payrollAgent.data.IPayrollAgentRepository
import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.data.PayrollAgentFailureReasons
import com.intuit.payroll.payrollAgent.data.PayrollAgentResponse
import com.intuit.payroll.payrollAgent.data.SendMessageState
import com.intuit.payroll.payrollAgent.domain.IGetChatMessagesUseCase
import com.intuit.payroll.ui.viewModels.BasePayrollViewModel
import com.intuit.payroll.utils.PayrollAgentChatWorkflow
import com.intuit.payroll.utils.PayrollAgentSendMessageWorkflow
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper
import com.intuit.workforcecommons.getDefaultPrefs
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.util.getBooleanSharedPrefValue
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * This ViewModel drives the main Payroll Agent Chat screen as well as the
 * Payroll Agent intro bottom sheet.
 */
// This is inheriting from BasePayrollViewModel, which means we get the analytics functionality provided by
// that class. Analytics for this class is set up here to keep it separate from the
// UI layer.
class PayrollAgentViewModel @Inject internal constructor(
    app: Application,
    analyticsHelper: PayrollNativeAnalyticsHelper,
    private val repository: IPayrollAgentRepository,
    private val getChatMessagesUseCase: IGetChatMessagesUseCase,
    private val dispatcher: CoroutineDispatcher,
) : BasePayrollViewModel(app, analyticsHelper) {

    override var widgetName: String = "payroll_agent_chat"

    private val _uiState = MutableStateFlow<PayrollAgentUiState>(value = PayrollAgentUiState.Loading)
    val uiState: StateFlow<PayrollAgentUiState> = _uiState

    private val _isAgentProcessing = mutableStateOf(value = false)
    val isAgentProcessing: State<Boolean> = _isAgentProcessing

    private val _isCollectionClosed = mutableStateOf(value = false)
    val isCollectionClosed: State<Boolean> = _isCollectionClosed

    /**
     * Input starts disabled and is enabled only by a successful load or send that reports it.
     */
    private val _isInputDisabled = mutableStateOf (value = true)
    val isInputDisabled: State<Boolean> = _isInputDisabled

    private val _sendMessageState = mutableStateOf<SendMessageState>(value = SendMessageState.Default)
    val sendMessageState: State<SendMessageState> = _sendMessageState

    private val _chatFieldInputState = mutableStateOf(value = TextFieldValue(text = ""))
    val chatFieldInputState: State<TextFieldValue> = _chatFieldInputState

    private val _showMessageSuccessToast = mutableStateOf(value = false)
    val showMessageSuccessToast: State<Boolean> = _showMessageSuccessToast

    private val _shouldShowIntroBottomSheet = mutableStateOf(value = false)
    /**
     * This is read once at construction and re-read each time updateIntroExperiencesStates runs.
     * trackIntroSheetViewed reports whichever value was read last.
     */
    private var hasSeenIntroBottomSheet = getBooleanSharedPrefValue(
        key = "payrollAgentIntroSheetSeen",
        defaultValue = false,
    )

    private val _showIntroBottomSheet = mutableStateOf(value = false)
    val showIntroBottomSheet: State<Boolean> = _showIntroBottomSheet

    /**
     * Loads the conversation data and updates the chat screen state.
     */
    fun initializeChatScreen() {
        // Each path through the coroutine closes this workflow exactly once: end, fail, cancel or
        // noConnection.
        PayrollAgentChatWorkflow.start()

        // Launch this in a coroutine so we can handle calling the repository API
        viewModelScope.launch(context = dispatcher) {
            // The flow already starts at Loading, so on the first call this emission changes
            // nothing. On a retry from Error or NoInternet it switches the screen back to Loading
            // before the request.
            _uiState.emit(PayrollAgentUiState.Loading)

            if (!NetworkUtil.isNetworkOnline()) {
                _uiState.emit(PayrollAgentUiState.NoInternet)
                WLog.error("Payroll Agent offline state shown")
                PayrollAgentChatWorkflow.noConnection()
                return@launch
            }

            // Send a request to get all the conversation data for this user
            val fetchConversationResponse = repository.getConversationData(
                source = ConversationsListSource.PayrollAgent,
            )

            // Check the response to see if we got any data back, if not then emit an error
            // state and don't try to build any messages to display
            if (fetchConversationResponse?.data == null) {
                // A null response and a response without a failure reason are both handled as
                // Unknown, so they take the else branch.
                val failureReason = fetchConversationResponse?.failureReason
                    ?: PayrollAgentFailureReasons.Unknown

                // Offline returns early with NoInternet and never reaches the Error emission
                // below. Cancellation and every other reason fall through and end in Error.
                when (failureReason) {
                    PayrollAgentFailureReasons.Offline -> {
                        WLog.error("Payroll Agent offline state shown")
                        PayrollAgentChatWorkflow.noConnection()
                        _uiState.emit(PayrollAgentUiState.NoInternet)
                        return@launch
                    }
                    PayrollAgentFailureReasons.Cancellation -> {
                        WLog.info("Payroll Agent attempted to fetch messages, but it was cancelled before it completed")
                        PayrollAgentChatWorkflow.cancel(reason = failureReason.message)
                    }
                    else -> {
                        WLog.error("Payroll Agent error state shown with failure reason: ${failureReason.message}")
                        PayrollAgentChatWorkflow.fail(reason = failureReason.message)
                    }
                }

                _uiState.emit(PayrollAgentUiState.Error)
                return@launch
            }

            // If we successfully otherwise got valid data from the API, get the first set of messages
            // we need to display on the chat screen UI
            val messages = getChatMessagesUseCase.getInitialChatMessages(fetchConversationResponse.data)

            // Extract out information about the API response about the Payroll Agent collection status
            // so we know how to handle some UI display (such as whether we should append a new message
            // from the agent, disable chat input, etc.)
            val isCollectionStatusProcessing = getChatMessagesUseCase.isCollectionStatusProcessing(apiResponse = fetchConversationResponse.data)
            val isCollectionStatusClosed = getChatMessagesUseCase.isCollectionStatusClosed(apiResponse = fetchConversationResponse.data)
            val shouldDisableChatInput = getChatMessagesUseCase.isInputDisabled(apiResponse = fetchConversationResponse.data)

            // Success is emitted before the three flags below are assigned. A collector can
            // therefore see the new messages while the flags still hold their previous values.
            _uiState.emit(PayrollAgentUiState.Success(messages = messages))
            WLog.debug("Payroll Agent success state shown")
            PayrollAgentChatWorkflow.end()

            // These three flags change only on success. After a failed or offline load they keep
            // their previous values, and on a first load input stays disabled.
            _isAgentProcessing.value = isCollectionStatusProcessing
            _isCollectionClosed.value = isCollectionStatusClosed
            _isInputDisabled.value = shouldDisableChatInput
        }
    }

    /**
     * Send a new message to the endpoint. On success the messages shown on screen are
     * replaced by the ones built from the response.
     */
    fun sendMessage(messageText: String, shouldShowToastOnSuccess: Boolean) {
        // Like the chat workflow, this one is closed exactly once per call: end, fail, cancel or
        // noConnection.
        PayrollAgentSendMessageWorkflow.start()
        // This is set on the calling thread before the coroutine starts, so the UI shows Sending
        // at once, even during the network check.
        _sendMessageState.value = SendMessageState.Sending

        // Launch this in a coroutine so we can handle calling the repository API
        viewModelScope.launch(context = dispatcher) {
            // The offline check happens before any request, so no message is sent and uiState is
            // untouched.
            if (!NetworkUtil.isNetworkOnline()) {
                _sendMessageState.value = SendMessageState.Offline
                WLog.error("Payroll Agent attempted to send user message, but was offline")
                PayrollAgentSendMessageWorkflow.noConnection()
                return@launch
            }

            // Send the actual user facing message to the backend endpoint
            val sendMessageResponse = repository.sendMessage(
                message = messageText,
            )

            // Check the response to see if we got any data back, if not then emit a fail
            // state and don't try to build any messages to display
            if (sendMessageResponse?.data == null) {
                val failureReason = sendMessageResponse?.failureReason
                    ?: PayrollAgentFailureReasons.Unknown

                // Offline returns with the Offline state and skips Failed. Every other reason,
                // including Cancellation, ends in Failed.
                when (failureReason) {
                    PayrollAgentFailureReasons.Offline -> {
                        WLog.error("Payroll Agent failed to send user message while offline")
                        PayrollAgentSendMessageWorkflow.noConnection()
                        _sendMessageState.value = SendMessageState.Offline
                        return@launch
                    }
                    PayrollAgentFailureReasons.Cancellation -> {
                        WLog.info("Payroll Agent was attempting to send a user message, but it was cancelled before it completed")
                        PayrollAgentSendMessageWorkflow.cancel(reason = failureReason.message)
                    }
                    else -> {
                        WLog.error("Payroll Agent failed to send user message with failure reason: ${failureReason.message}")
                        PayrollAgentSendMessageWorkflow.fail(reason = failureReason.message)
                    }
                }

                // The text field is cleared only on success, so after a failure the typed message
                // stays in place for another attempt.
                _sendMessageState.value = SendMessageState.Failed
                return@launch
            }

            // Build a new list of messages from the API response that will replace the current
            // list shown on screen
            val messages = getChatMessagesUseCase.getInitialChatMessages(sendMessageResponse.data)

            // Extract the collection status from the response
            val isCollectionStatusProcessing = getChatMessagesUseCase.isCollectionStatusProcessing(apiResponse = sendMessageResponse.data)
            val isCollectionStatusClosed = getChatMessagesUseCase.isCollectionStatusClosed(apiResponse = sendMessageResponse.data)
            val shouldDisableChatInput = getChatMessagesUseCase.isInputDisabled(apiResponse = sendMessageResponse.data)

            // The whole list shown on screen is replaced by the list built from the response, not
            // appended to.
            _uiState.emit(PayrollAgentUiState.Success(messages = messages))
            _isAgentProcessing.value = isCollectionStatusProcessing
            _isCollectionClosed.value = isCollectionStatusClosed
            _isInputDisabled.value = shouldDisableChatInput

            // Clear out the input now that the message has been sent
            WLog.debug("Payroll Agent successfully sent user message to the API")
            PayrollAgentSendMessageWorkflow.end()
            // Sending resets to Default only on success; the failure paths leave Failed or Offline
            // for the UI to show.
            _sendMessageState.value = SendMessageState.Default
            updateChatFieldState(newValue = TextFieldValue(text = ""))
            // The toast appears only when the caller asked for it. It stays on until
            // updateMessageSentToastState clears it.
            _showMessageSuccessToast.value = shouldShowToastOnSuccess
        }
    }

    /**
     * Updates the state of the chat text field outside of Compose
     * @param newValue The up-to-date state of the value in the chat text field.
     */
    fun updateChatFieldState(newValue: TextFieldValue) {
        // Both the Compose text field and a successful send write through here, so the field has a
        // single source of state.
        _chatFieldInputState.value = newValue
    }

    /**
     * Fetches Payroll Agent data from the endpoint.
     *
     * @param source The source to retrieve the data.
     *
     * @return Payroll Agent data wrapped inside a PayrollAgentResponse!
     */
    suspend fun fetchPayrollAgentData(source: ConversationsListSource): PayrollAgentResponse? {
        // There is no network check or state update here. The caller gets the raw response, which
        // may be null.
        return repository.getConversationData(source = source)
    }

    /**
     * Used to disable certain collection-specific experiences.
     * @param apiResponse The Payroll Agent response from the endpoint.
     */
    fun isCollectionDisabled(apiResponse: PayrollAgentResponse?): Boolean {
        // A null response passes null data to the use case, which decides the result for that
        // case.
        return getChatMessagesUseCase.isCollectionStatusDisabled(apiResponse?.data)
    }

    /**
     * Checks if the Payroll Agent feature is enabled or not.
     *
     * @param apiResponse The response from the Payroll Agent endpoint.
     *
     * @return True if the feature is enabled, false otherwise.
     */
    fun isPayrollAgentFeatureEnabled(apiResponse: PayrollAgentResponse?): Boolean {
        // A null response passes null data to the use case as well.
        return getChatMessagesUseCase.isPayrollAgentFeatureEnabled(apiResponse?.data)
    }

    /**
     * Updates whether we need to show the success toast indicating a successful message was sent.
     */
    fun updateMessageSentToastState(newValue: Boolean) {
        _showMessageSuccessToast.value = newValue
    }

    /**
     * Sets whether the Payroll Agent introductory bottom sheet should be visible or not. It is
     * shown when it has never been seen before, or when it was requested from the info icon
     * (_shouldShowIntroBottomSheet is true).
     */
    fun updateIntroExperiencesStates() {
        // Refresh the global Boolean value to see if we've seen it or not
        hasSeenIntroBottomSheet = getBooleanSharedPrefValue(
            key = "payrollAgentIntroSheetSeen",
            defaultValue = false,
        )

        // First-time viewing wins over the info icon flag. Either one being true shows the sheet;
        // once seen and with the flag false, it stays hidden.
        val shouldShowBottomSheet = when {
            // You are looking at the intro sheet for the first time
            !hasSeenIntroBottomSheet -> true

            // The info icon was clicked, so always show the bottom sheet in this case
            _shouldShowIntroBottomSheet.value -> true
            else -> false
        }

        _showIntroBottomSheet.value = shouldShowBottomSheet
        WLog.debug(
            "PayrollAgentViewModel should show bottom sheet? $shouldShowBottomSheet" +
                " (has seen previously? $hasSeenIntroBottomSheet," +
                " should show from toolbar icon? ${_shouldShowIntroBottomSheet.value})",
        )
    }

    /**
     * Called when the info icon in the Payroll Agent Chat screen toolbar is clicked. It
     * always ensures the intro sheet will be shown when that's clicked.
     */
    fun showIntroBottomSheet() {
        // The flag must be set before recomputing, or the sheet would stay hidden for users who
        // have already seen it.
        _shouldShowIntroBottomSheet.value = true
        updateIntroExperiencesStates()
    }

    /**
     * Hides the bottom sheet on user action.
     */
    fun hideIntroBottomSheet() {
        // Save this internally for the current session and persist it for later by updating SharedPrefs
        _shouldShowIntroBottomSheet.value = false
        val sharedPrefs = getDefaultPrefs()
        val editor = sharedPrefs.edit()
        editor.putBoolean("payrollAgentIntroSheetSeen", true)
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A following read of the same preferences sees true without waiting.
        editor.apply()

        updateIntroExperiencesStates()
    }

    /**
     * Set the appropriate shared prefs state to indicate that the unread badge
     * has been read
     */
    fun markBadgeAsRead() {
        val sharedPrefs = getDefaultPrefs()
        val editor = sharedPrefs.edit()
        editor.putBoolean("payrollAgentUnreadBadge", false)
        editor.apply()

        // Recomputing here refreshes hasSeenIntroBottomSheet from prefs, which can change what the
        // intro sheet shows.
        updateIntroExperiencesStates()
    }

    /* ------------------------------------------------------------------
        Analytics event tracking for all Payroll Agent chat screen
        touchpoints
    ------------------------------------------------------------------*/

    /**
     * Tracks the view of the Payroll Agent tooltip.
     */
    fun trackTooltipView() {
        this@PayrollAgentViewModel.trackViewEvent(
            screenName = "payroll_agent_tooltip_view",
        )
    }

    /**
     * Tracks a click event when the user taps the Payroll Agent chat nav button on the Money Tab.
     *
     * @param hasUnread True if the collection has at least one unread message, or false if not.
     */
    fun trackEntryPointClick(hasUnread: Boolean = false) {
        // With the default argument the status is "read"; with hasUnread = true it is "unread".
        this@PayrollAgentViewModel.trackEngagedEvent(
            screenName = "money_tab",
            eventName = "payroll_agent_chat_nav_button",
            eventParams = mapOf("status" to if (hasUnread) "unread" else "read"),
        )
    }

    /**
     * Tracks a click event when the user taps the dismissal button on the Payroll Agent
     * disabled collection card.
     */
    fun trackDisabledCardClick() {
        this@PayrollAgentViewModel.trackEngagedEvent(
            screenName = "payroll_agent_disabled_card",
            eventName = "dismiss_button",
        )
    }

    /**
     * Tracks the initial view of the chat screen.
     */
    fun trackChatScreenView() {
        this@PayrollAgentViewModel.trackViewEvent(
            screenName = "payroll_agent",
        )
    }

    /**
     * Tracks the view of the chat screen's error state.
     */
    fun trackErrorStateView() {
        this@PayrollAgentViewModel.trackViewEvent(
            screenName = "payroll_agent_error_state",
        )
    }

    /**
     * Tracks the view of the chat screen's offline (no internet) state.
     */
    fun trackOfflineStateView() {
        this@PayrollAgentViewModel.trackViewEvent(
            screenName = "payroll_agent_offline_state",
        )
    }

    /**
     * Tracks the view of the message failure error.
     */
    fun trackMessageErrorView() {
        this@PayrollAgentViewModel.trackViewEvent(
            screenName = "payroll_agent_message_error",
        )
    }

    /**
     * Tracks a click event when the user closes the chat experience.
     */
    fun trackChatScreenClosed() {
        this@PayrollAgentViewModel.trackEngagedEvent(
            screenName = "payroll_agent",
            eventName = "nav_closed_button",
        )
    }

    /**
     * Tracks a click event when the user taps the Retry button within the error state of the
     * Payroll Agent Chat screen.
     */
    fun trackErrorStateRetry() {
        this@PayrollAgentViewModel.trackEngagedEvent(
            screenName = "payroll_agent_error_state",
            eventName = "retry_button",
        )
    }

    /**
     * Tracks a click event when the user taps the Refresh button within the Offline (No Internet)
     * state of the Payroll Agent Chat screen.
     */
    fun trackOfflineStateRefresh() {
        this@PayrollAgentViewModel.trackEngagedEvent(
            screenName = "payroll_agent_offline_state",
            eventName = "refresh_button",
        )
    }

    /**
     * Tracks an event for when a send message button is clicked.
     */
    fun trackMessageSent() {
        this@PayrollAgentViewModel.trackEngagedEvent(
            screenName = "payroll_agent",
            eventName = "send_message_button",
        )
    }

    /**
     * Tracking when the intro bottom sheet is viewed. We also include an isFTU flag to see
     * whether it has been seen before.
     */
    fun trackIntroSheetViewed() {
        // This relies on being invoked before "hasSeenIntroBottomSheet" is updated.
        this@PayrollAgentViewModel.trackViewEvent(
            objDetail = "payroll_agent_intro_sheet",
            additionalProps = mapOf("isFTU" to (!hasSeenIntroBottomSheet).toString()),
        )
    }

    /**
     * Tracks a click event for the Got It button on the intro sheet.
     */
    fun trackIntroSheetClick() {
        this@PayrollAgentViewModel.trackEngagedEvent(
            screenName = "payroll_agent_intro_sheet",
            eventName = "got_it",
        )
    }

    /**
     * Tracks a click event for the info icon in the toolbar.
     */
    fun trackInfoToolbarClick() {
        this@PayrollAgentViewModel.trackEngagedEvent(
            screenName = "payroll_agent_info_icon",
            eventName = "info_icon",
        )
    }

    /**
     * The states the Payroll Agent chat screen can be in.
     */
    sealed class PayrollAgentUiState {
        /**
         * Error, Loading and NoInternet are singletons, and StateFlow drops an emission equal to
         * the current value. Emitting the same one twice in a row notifies collectors only once.
         */
        object Error : PayrollAgentUiState()

        object Loading : PayrollAgentUiState()

        object NoInternet : PayrollAgentUiState()

        /**
         * Success is a plain class, so two instances are never equal. Every new message list
         * therefore reaches StateFlow collectors, even when its contents match the previous one.
         */
        class Success(val messages: List<MessageType>) : PayrollAgentUiState()
    }
}
