/*
 * Forwards a web bridge doAction message to the sandbox's action delegate and reports the
 * delegate's result back through the bridge responder. handleMessage first checks that a delegate
 * exists. It then validates the message with isMessageValid, which checks category and command
 * through the base class and then the payload rules. Only after both checks does it build the
 * action parameters. Each early exit completes the responder with an error; otherwise completion
 * is left to the callback passed to doAction.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.action.interfaces.actionDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.AppShell
import com.intuit.uxfabric.utils.Enum.Feature
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.config.ConfigManager
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.R
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

open class ActionMessageHandler : BaseMessageHandler() {

    override val handlerTag = "ActionMessageHandler"

    override val category: MessageCategory = MessageCategory.actions

    override val commands: List<MessageCommand> = listOf(MessageCommand.doAction)

    override fun handleMessage(
        sandbox: ISandbox,
        bridgeMessage: BridgeMessage,
        bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {

        // The delegate check comes before validation, so a sandbox without an action delegate gets
        // the missing-delegate error even when the message itself is malformed.
        if (sandbox.actionDelegate == null) {
            handleWithDelegateMissingError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        if (!isMessageValid(bridgeMessage)) {
            handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        Logger.logDebug(handlerTag, "In $handlerTag handleMessage")
        // Only the payload's "data" entry is passed on, under the same key. It may be null when
        // the empty-URL feature flag let validation pass.
        val actionParams = mutableMapOf<String, Any?>()
        actionParams["data"] = bridgeMessage.payload["data"]
        // The action name is not checked by isMessageValid, so a payload without "action" is not
        // rejected and reaches doAction as whatever nullSafeToString returns.
        val actionName = Utils.nullSafeToString(bridgeMessage.payload["action"])

        sandbox.actionDelegate?.doAction(
            actionName,
            actionParams,
            bridgeMessage.context,
            object : ICompletionCallback<Any?> {
                override fun onSuccess(obj: Any?) {
                    bridgeResponderCompletionHandler.complete(bridgeMessage, obj, null)
                }

                // The delegate's own error texts are overwritten with localized strings. If
                // appContext is null, both fields become null. If error is null, no text is set
                // and null is passed on as the error.
                override fun onFailure(error: AppShellError?) {
                    val appContext = ConfigManager.getAppContext()
                    error?.mMessage = appContext?.getString(R.string.error_in_data_exchange)
                    error?.mDetailMessage = appContext?.getString(R.string.action_error)
                    bridgeResponderCompletionHandler.complete(bridgeMessage, null, error)
                }
            }
        )

    }

    /**
     * The checks run in order: category and command, then a non-empty payload, then a non-null
     * "data" entry. The "data" entry is only required while SUPPORT_WEBVIEW_WITH_EMPTY_URL is off.
     * For example, a payload of {"action": "x"} fails with the flag off and passes with it on.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        if (!isActionValid(bridgeMessage)) return false
        if (bridgeMessage.payload.isNullOrEmpty()) {
            Logger.logError(handlerTag, "Payload cannot be null")
            return false
        } else if (bridgeMessage.payload["data"] == null && !AppShell.getFeatureFlag().isEnabled(Feature.SUPPORT_WEBVIEW_WITH_EMPTY_URL)) {
            Logger.logError(handlerTag, "Bridge Message payload data can not be null")
            return false
        }
        return true
    }

}
