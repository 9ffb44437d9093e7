/*
 * Shared base for bridge message handlers: each subclass declares a tag used in logs and error
 * text, the one category it serves, and the commands it accepts. isActionValid checks an incoming
 * message against those declarations. When a handler cannot proceed, the two handleWith helpers
 * complete the bridge responder with an error built from the message. The handlers shown check the
 * delegate first, then validate, and return right after calling either helper.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.config.ConfigManager
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.R
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

abstract class BaseMessageHandler : IJSMessageHandler {

    abstract val handlerTag: String

    abstract val category: MessageCategory

    abstract val commands: List<MessageCommand>

    /**
     * A missing delegate is reported with the InvalidMessage bridge code, not a separate
     * missing-delegate code. The handler tag goes in the description, for example
     * "ActionMessageHandler delegate is missing".
     */
    fun handleWithDelegateMissingError(
        bridgeMessage: BridgeMessage?,
        bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {

        bridgeResponderCompletionHandler.complete(
            bridgeMessage,
            null,
            AppShellError(
                "com.intuit.appshell.bridge",
                AppShellErrorCodes.BridgeErrorCode.InvalidMessage.value,
                "$handlerTag delegate is missing"
            )
        )

    }

    fun handleWithInvalidMessageError(
        bridgeMessage: BridgeMessage?,
        bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {
        // appContext may be null. In that case the localized message is null, and the detail
        // message starts with the text "null" followed by the message JSON.
        val appContext = ConfigManager.getAppContext()
        bridgeResponderCompletionHandler.complete(
            bridgeMessage,
            null,
            AppShellError(
                "com.intuit.appshell.bridge",
                AppShellErrorCodes.BridgeErrorCode.InvalidMessage.value,
                appContext?.getString(
                    R.string.unable_to_handle_message,
                    bridgeMessage
                ),
                "${appContext?.getString(
                    R.string.invalid_message
                )} ${Utils.getJsonString(bridgeMessage)}"
            )
        )
    }

    fun isActionValid(bridgeMessage: BridgeMessage): Boolean {
        if (category != MessageCategory.fromValue(bridgeMessage.category)) {
            Logger.logError(handlerTag, "Category: ${bridgeMessage.category} is not supported")
            return false
        }
        val command = bridgeMessage.command
        // A handler without a fixed command list accepts any non-blank command
        if (commands.isEmpty()) {
            if (!command.isNullOrBlank())
                return true
        }
        // fromValue maps the raw command string to an enum value. A command outside this handler's
        // list fails here and is logged, as does a blank command when the list is empty.
        if (!commands.contains(MessageCommand.fromValue(command))) {
            Logger.logError(handlerTag, "Command: $command is not supported")
            return false
        }
        return true
    }
}
