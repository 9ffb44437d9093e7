/*
 * Displays shell UI elements that a bridge message asks for, through the sandbox's UI delegate,
 * and answers the bridge through the responder completion handler. handleMessage first validates
 * the message. Valid means an action, a payload whose "data" parses with Gson into non-empty
 * elements, and a context with a non-blank widgetId. It then parses the data again into
 * UIEventJson and starts a 60-second UIMsgTimeOutTimer before calling displayWidgetElements. The
 * delegate's success or failure callback cancels and drops that timer and completes the message.
 * If neither callback arrives in time, the timer's onFinish completes it with a Timeout error
 * instead.
 */
package com.intuit.uxfabric.web.bridge.handlers

import android.os.CountDownTimer
import com.google.gson.Gson
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage
import com.intuit.uxfabric.web.bridge.json.UIEventJson
import com.intuit.uxfabric.web.interfaces.getUiDelegate
import com.intuit.uxfabric.web.interfaces.widget.WidgetElement
import org.json.JSONException
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

open class UIMessageHandler(
    private val widgetEventMessageHandler: WidgetElement.WidgetElementActionDelegate
) : BaseMessageHandler() {

    override val handlerTag: String = TAG

    override val category: MessageCategory = MessageCategory.ui

    override val commands: List<MessageCommand> = listOf(MessageCommand.displayShellElements)

    /**
     * Shared by handleMessage's callbacks and UIMsgTimeOutTimer.onFinish. A timer is added before
     * it starts and removed either when a callback cancels it or when it fires.
     */
    private val timerList: MutableList<UIMsgTimeOutTimer> = mutableListOf()

    override fun handleMessage(
        sandbox: ISandbox, bridgeMessage: BridgeMessage,
        bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {
        // Validation runs before the delegate check, so a malformed message reports an
        // invalid-message error even when no UI delegate is set.
        if (!isMessageValid(bridgeMessage)) {
            return handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
        }

        if (sandbox.getUiDelegate() == null) {
            return handleWithDelegateMissingError(bridgeMessage, bridgeResponderCompletionHandler)
        }

        val dataString = Utils.nullSafeToString(bridgeMessage.payload["data"])
        Logger.logDebug(handlerTag, "handleMessage:$dataString")
        // Parsed a second time, here through UIEventJson's constructor with the widget action
        // delegate. A JSONException gets a fixed message, while any other exception passes its own
        // message, which becomes "null" when the exception has none.
        val displayElementJson: UIEventJson = try {
            UIEventJson(dataString, widgetEventMessageHandler)
        } catch (e: JSONException) {
            return handleWithUIElementPayloadError(
                bridgeMessage, bridgeResponderCompletionHandler,
                "JSON parse exception"
            )
        } catch (e: Exception) {
            return handleWithUIElementPayloadError(
                bridgeMessage, bridgeResponderCompletionHandler,
                e.message.toString()
            )
        }

        // Interval and duration are both TIMEOUT and onTick is empty, so only onFinish matters.
        val timer = UIMsgTimeOutTimer(TIMEOUT, TIMEOUT, bridgeResponderCompletionHandler, bridgeMessage)
        timerList.add(timer)
        timer.start()

        // The timer is already running, so if the delegate never calls back, or getUiDelegate
        // returns null at this point, the timeout is what completes the message.
        sandbox.getUiDelegate()?.displayWidgetElements(displayElementJson.displayName,
            displayElementJson.elements,
            bridgeMessage.context,
            object : ICompletionCallback<Any> {
                override fun onSuccess(`object`: Any?) {
                    // Cancelling first keeps onFinish from later sending a Timeout error for a
                    // message that this callback already completed.
                    timer.cancel()
                    timerList.remove(timer)
                    bridgeResponderCompletionHandler.complete(bridgeMessage, null, null)
                }

                override fun onFailure(appShellError: AppShellError?) {
                    timer.cancel()
                    timerList.remove(timer)
                    // The delegate's error, possibly null, is passed through unchanged.
                    bridgeResponderCompletionHandler.complete(bridgeMessage, null, appShellError)
                }
            })
    }

    /**
     * Checks run in order and stop at the first failure, which is logged. isValid turns true only
     * when action, payload, data, context and widgetId all pass.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        var isValid = false
        if (isActionValid(bridgeMessage)) {
            if (bridgeMessage.payload.isNullOrEmpty()) {
                Logger.logError(handlerTag, "Payload cannot be null")
            } else if (isDataValid(bridgeMessage)) {
                if (bridgeMessage.context.isNullOrEmpty()) {
                    Logger.logError(handlerTag, "context is null")
                } else {
                    // A widgetId key that is absent, null or whitespace-only fails.
                    val widgetId = Utils.nullSafeToString(bridgeMessage.context["widgetId"])
                    if (widgetId.isNullOrBlank()) {
                        Logger.logError(handlerTag, "widgetId cannot be empty")
                    } else {
                        isValid = true
                    }
                }
            }
        }
        return isValid
    }

    /**
     * Only checks shape: data must be a non-blank string that Gson can parse, and its elements
     * must be non-empty. The parsed object is thrown away.
     */
    private fun isDataValid(bridgeMessage: BridgeMessage): Boolean {
        val dataString = Utils.nullSafeToString(bridgeMessage.payload["data"])
        if (dataString.isNullOrBlank()) {
            Logger.logError(handlerTag, "data cannot be null or empty")
            return false
        } else {
            val uiEventJson: UIEventJson = try {
                Gson().fromJson(dataString, UIEventJson::class.java)
            } catch (e: Exception) {
                Logger.logError(handlerTag, "data could not be parsed")
                return false
            }
            if (uiEventJson.elements.isNullOrEmpty()) {
                Logger.logError(handlerTag, "elements cannot be null or empty")
                return false
            }
        }
        return true
    }

    /**
     * Logs the message and completes the bridge message with no result and a UIElementPayloadError
     * in the widget error domain.
     */
    private fun handleWithUIElementPayloadError(
        bridgeMessage: BridgeMessage,
        completionHandler: IBridgeResponderCompletionHandler,
        errorMessage: String
    ) {
        Logger.logError(handlerTag, "handleMessage: $errorMessage")
        val error = AppShellError(
            "com.intuit.appshell.widget",
            AppShellErrorCodes.WidgetErrorCode.UIElementPayloadError.value,
            errorMessage
        )
        return completionHandler.complete(bridgeMessage, null, error)
    }

    /**
     * Inner, so onFinish can reach the outer timerList and handlerTag.
     */
    internal inner class UIMsgTimeOutTimer(
        millisInFuture: Long, countDownInterval: Long,
        private val mCompletionHandler: IBridgeResponderCompletionHandler,
        private val mBridgeMessage: BridgeMessage
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {}
        /**
         * Removes itself before completing, so timerList only holds timers that are still pending.
         */
        override fun onFinish() {
            timerList.remove(this)
            val errorMessage ="UIMsgTimeOutTimer: timed out"
            Logger.logDebug(handlerTag,errorMessage)

            val error = AppShellError("com.intuit.appshell.widget", AppShellErrorCodes.WidgetErrorCode.Timeout.value, errorMessage)
            mCompletionHandler.complete(mBridgeMessage, null, error)
        }
    }

    companion object {
        private const val TAG = "UIMessageHandler"
        /**
         * 60 seconds converted to 60000 milliseconds.
         */
        private val TIMEOUT = 60.seconds.toLong(DurationUnit.MILLISECONDS)
    }
}
