/*
 * Handles widget events from the bridge. An event named "error", in any letter case, is turned
 * into an AppShellError and handed to ErrorHandler.notify with the app context. Every other event
 * goes to the sandbox's widgetEventDelegate with its data and the message context. The delegate's
 * presence is checked before validation. When the SUPPORT_WEBVIEW_WITH_EMPTY_URL feature flag is
 * on, validation skips the context and widgetId checks. Either branch ends by completing the
 * bridge message with no result and no error.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.action.interfaces.widgetEventDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.AppShell
import com.intuit.uxfabric.utils.Enum.Feature
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.config.ConfigManager
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.ErrorHandler
import com.intuit.uxfabric.web.bridge.BridgeUtils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

open class WidgetEventMessageHandler : BaseMessageHandler() {

    override val handlerTag: String = TAG

    override val category: MessageCategory = MessageCategory.widgetEvent

    override val commands: List<MessageCommand> = listOf(MessageCommand.handle)

    override fun handleMessage(
        sandbox: ISandbox, bridgeMessage: BridgeMessage,
        bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {
        // The delegate is checked before validation, the reverse of UIMessageHandler's order, so a
        // missing delegate wins over a malformed message.
        if (sandbox.widgetEventDelegate == null) {
            return handleWithDelegateMissingError(bridgeMessage, bridgeResponderCompletionHandler)
        }

        if (!isMessageValid(bridgeMessage)) {
            return handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
        }

        Logger.logDebug(handlerTag, "In " + handlerTag + " handleMessage")
        val eventName = Utils.nullSafeToString(bridgeMessage.payload["name"])
        // Data is wrapped under "eventData", a different key from the web-shell handler's
        // "event_data".
        val eventData = mutableMapOf<String, Any?>("eventData" to bridgeMessage.payload["data"])
        // An error event goes to ErrorHandler, not to the widget delegate.
        if (isErrorMessage(eventName)) {
            processErrorEvent(bridgeMessage)
        } else {
            sandbox.widgetEventDelegate?.handleEvent(
                eventName,
                eventData,
                bridgeMessage.context
            )
        }
        bridgeResponderCompletionHandler.complete(bridgeMessage, null, null)
    }

    /**
     * Each failing check logs its reason and returns false; true needs a valid action, a non-empty
     * payload and a valid name.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        if (isActionValid(bridgeMessage)) {
            if (bridgeMessage.payload.isNullOrEmpty()) {
                Logger.logError(handlerTag, "Payload cannot be null")
                return false
            }
            if (isNameValid(bridgeMessage)) {
                // With this flag on, a message passes without any context, so widgetId may be
                // missing.
                if (AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL)) {
                    return true
                }
                if (bridgeMessage.context.isNullOrEmpty()) {
                    Logger.logError(handlerTag, "context cannot be empty")
                    return false
                }
                // Only the key's presence is checked; a null or blank widgetId value still passes.
                if (!bridgeMessage.context.containsKey("widgetId")) {
                    Logger.logError(handlerTag, "widgetId cannot be empty")
                    return false
                }
                return true
            }
        }
        return false
    }

    private fun isNameValid(bridgeMessage: BridgeMessage): Boolean {
        val name = Utils.nullSafeToString(bridgeMessage.payload["name"])
        if (name.isNullOrBlank()) {
            Logger.logError(handlerTag, "Name cannot be null")
            return false
        } else if (isErrorMessage(name)) {
            //validate error
            val errorMap =
                Utils.nullSafeToString(bridgeMessage.payload["error"])?.let { BridgeUtils.populateMap(it) }
            // Unlike the web-shell handler, only a non-blank message is required here; a missing
            // code falls back to 0 later.
            if (errorMap.isNullOrEmpty()) {
                Logger.logError(handlerTag, "payload-error cannot be empty")
                return false
            }
            val errorMessage = Utils.nullSafeToString(errorMap["message"])
            if (errorMessage.isNullOrBlank()) {
                Logger.logError(handlerTag, "payload-error-message cannot be empty")
                return false
            }
        }
        return true
    }

    /**
     * Case-insensitive, so "Error" and "ERROR" also count as errors.
     */
    private fun isErrorMessage(eventName: String) = eventName.equals("error", true)

    private fun processErrorEvent(bridgeMessage: BridgeMessage) {
        Logger.logDebug(handlerTag, "processErrorEvent: Error : " + bridgeMessage.payload["error"].toString())
        Logger.logDebug(handlerTag, "processErrorEvent: Context : " + bridgeMessage.context.toString())

        val errorMap = BridgeUtils.populateMap(Utils.nullSafeToString(bridgeMessage.payload["error"]))
        // A code of "42" becomes 42, while "abc" logs a warning and becomes 0. A map with no
        // "code" key also gives 0.
        val code = if (errorMap.containsKey("code")) {
            try {
            Utils.nullSafeToString(errorMap["code"]).toInt()
            } catch(e: NumberFormatException) {
                Logger.logWarn(handlerTag, "processErrorEvent: No error code provided over the bridge. Using 0 by default.")
                0
            }
        } else {
            0
        }
        // The code is left out here because it is carried as the AppShellError's code.
        val errorInfo = LinkedHashMap<String, Any>()
        BridgeUtils.populateErrorInfo("stackTrace", errorMap, errorInfo)
        BridgeUtils.populateErrorInfo("message", errorMap, errorInfo)
        BridgeUtils.populateErrorInfo("widgetId", errorMap, errorInfo)

        // The error text is the map's string form, in the insertion order stackTrace, message,
        // widgetId.
        val err = AppShellError("com.intuit.appshell.widget", code, errorInfo.toString())

        ErrorHandler.notify(err, ConfigManager.getAppContext())
    }

    companion object {
        private const val TAG = "WidgetEventMessageHandler"
    }
}
