/*
 * Routes web-shell events arriving over the bridge to an IShellEventDelegate. Validation needs an
 * action, a non-empty payload and a non-blank name. For the names error, loadError and
 * networkRequestError, it also needs an "error" map with a non-blank message and code. Those three
 * names are turned into an AppShellError for handleShellError. Every other name goes to
 * handleShellEvent with its data and the message context. In both branches the bridge message is
 * then completed with no result and no error.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.bridge.BridgeUtils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage
import com.intuit.uxfabric.web.webshell.IShellEventDelegate

/**
 * The delegate receives both ordinary events and errors; this handler keeps no state of its own.
 */
open class WebShellEventMessageHandler(private val delegate: IShellEventDelegate) :
    BaseMessageHandler() {

    override val handlerTag: String = TAG

    override val category: MessageCategory = MessageCategory.webShellEvent

    override val commands: List<MessageCommand> = listOf(MessageCommand.handle)

    override fun handleMessage(
        sandbox: ISandbox, bridgeMessage: BridgeMessage,
        bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {
        // No context or widgetId check is made here, unlike the UI and widget handlers.
        if (!isMessageValid(bridgeMessage)) {
            return handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
        }
        Logger.logDebug(handlerTag, "In " + handlerTag + " handleMessage")
        val eventName = Utils.nullSafeToString(bridgeMessage.payload["name"])
        // Payload data is wrapped under the key "event_data", even when it is null.
        val eventData = mutableMapOf<String, Any?>("event_data" to bridgeMessage.payload["data"])
        if (isErrorMessage(eventName)) {
            processErrorEvent(bridgeMessage)
        } else {
            delegate.handleShellEvent(eventName, eventData, bridgeMessage.context)
        }
        // Runs after the delegate call returns, so a reported error event still completes without
        // an error.
        bridgeResponderCompletionHandler.complete(bridgeMessage, null, null)
    }

    /**
     * Exact, case-sensitive match on three names; "Error" is treated as an ordinary event.
     */
    private fun isErrorMessage(eventName: String) : Boolean {
        return (eventName == "error" || eventName == "loadError" || eventName == "networkRequestError")
    }

    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        if (isActionValid(bridgeMessage)) {
            if (bridgeMessage.payload.isNullOrEmpty()) {
                Logger.logError(handlerTag, "Payload cannot be null")
            } else if (isNameValid(bridgeMessage)) {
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
            // The "error" payload is turned into a map by BridgeUtils.populateMap. A null or empty
            // result rejects the message.
            if (errorMap.isNullOrEmpty()) {
                Logger.logError(handlerTag, "payload-error cannot be empty")
                return false
            }
            val errorMessage = Utils.nullSafeToString(errorMap["message"])
            if (errorMessage.isNullOrBlank()) {
                Logger.logError(handlerTag, "payload-error-message cannot be empty")
                return false
            }
            // The code must be present and non-blank here, because processErrorEvent depends on it
            // for networkRequestError.
            val errorCode = Utils.nullSafeToString(errorMap["code"])
            if (errorCode.isNullOrBlank()) {
                Logger.logError(handlerTag, "payload-error-code cannot be empty")
                return false
            }
        }
        return true

    }

    /**
     * Relies on isNameValid having already checked that the error map has a message and a code.
     */
    private fun processErrorEvent(bridgeMessage: BridgeMessage) {
        Logger.logDebug(
            handlerTag,
            "processErrorEvent: Error : " + bridgeMessage.payload["error"].toString()
        )
        Logger.logDebug(
            handlerTag,
            "processErrorEvent: Context : " + bridgeMessage.context.toString()
        )

        val errorMap =
            BridgeUtils.populateMap(Utils.nullSafeToString(bridgeMessage.payload["error"]))

        // A LinkedHashMap keeps the order of the populateErrorInfo calls below in its toString
        // output.
        val errorInfo: MutableMap<String, Any?> = LinkedHashMap()
        BridgeUtils.populateErrorInfo("stackTrace", errorMap, errorInfo)
        BridgeUtils.populateErrorInfo("message", errorMap, errorInfo)
        BridgeUtils.populateErrorInfo("code", errorMap, errorInfo)
        BridgeUtils.populateErrorInfo("widgetId", errorMap, errorInfo)

        var code: Int
        val name = Utils.nullSafeToString(bridgeMessage.payload["name"])

        // loadError maps to WebShellLoadFailed, and any other name, meaning "error", maps to
        // WebShellError. networkRequestError maps to UnAuthorizedError only when the stored code
        // equals the string "401"; otherwise it maps to NetworkRequestError.
        code = if (name == "loadError") {
            AppShellErrorCodes.AppShellErrorCode.WebShellLoadFailed.value
        } else if (name == "networkRequestError") {
            if (errorInfo["code"] == "401") {
                AppShellErrorCodes.AppShellErrorCode.UnAuthorizedError.value
            } else {
                AppShellErrorCodes.AppShellErrorCode.NetworkRequestError.value
            }
        } else {
            AppShellErrorCodes.AppShellErrorCode.WebShellError.value
        }

        // The error text is the map's string form, such as {message=..., code=...}.
        val err = AppShellError("com.intuit.appshell", code, errorInfo.toString())
        delegate.handleShellError(err)
    }

    companion object {
        private const val TAG = "WebShellEventMessageHandler"
    }
}
