package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.action.interfaces.appDataDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.config.ConfigManager
import com.intuit.uxfabric.web.R
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

/**
 * Bridge message handler and responder for the [MessageCategory.data] category.
 */
class DataMessageHandler : BaseMessageHandler() {

    /**
     * The category and commands below decide which messages this handler accepts.
     */
    override val category: MessageCategory
        get() = MessageCategory.data
    override val commands: List<MessageCommand>
        get() = listOf(MessageCommand.getData)
    override val handlerTag: String
        get() = "DataMessageHandler"


    /**
     * Bridge message handler method
     *
     * @param sandbox The current sandbox.
     * @param bridgeMessage The bridge message to handle.
     * @param bridgeResponderCompletionHandler The completion handler for info callbacks.
     */
    override fun handleMessage(
            sandbox: ISandbox,
            bridgeMessage: BridgeMessage,
            bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {
        //check if Sandbox has a dataDelegate
        if (sandbox.appDataDelegate == null) {
            // The delegate check runs before validation, so a sandbox without a data delegate gets
            // the missing-delegate error even when the message is also malformed.
            handleWithDelegateMissingError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        if (!isMessageValid(bridgeMessage)) {
            handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        // Only the "data" entry of the payload is forwarded to the delegate; any other payload
        // keys are dropped.
        Logger.logDebug(handlerTag, "In $handlerTag handleMessage")

        //extract data from the BridgeMessage
        val payload = mutableMapOf("data" to bridgeMessage.payload["data"])

        //fire dataDelegate
        sandbox.appDataDelegate?.getData(
            payload,
            bridgeMessage.context,
            object : ICompletionCallback<Any> {
                override fun onSuccess(obj: Any) {
                    // The delegate's result is returned to the caller unchanged.
                    bridgeResponderCompletionHandler.complete(bridgeMessage, obj, null)
                }

                override fun onFailure(error: AppShellError?) {
                    val context = ConfigManager.getAppContext()
                    // A delegate-supplied message is replaced by generic strings. If the error is
                    // null, the caller gets a failure with neither result nor error. If there is
                    // no app context, the strings are null.
                    if (error != null) error.mMessage =
                        context?.getString(R.string.error_in_data_exchange)
                    if (error != null) error.mDetailMessage = context?.getString(R.string.data_error)
                    bridgeResponderCompletionHandler.complete(bridgeMessage, null, error)
                }
            })
    }

    /**
     * Checks if a message meant to be handled by [DataMessageHandler] is valid.
     *
     * @param bridgeMessage The bridge message instance to validate
     * @return `true` if the message is valid, `false` otherwise.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        return if (this.isActionValid(bridgeMessage)) {
            // The payload must exist, be non-empty and hold a non-null "data" value.
            if (bridgeMessage.payload == null || bridgeMessage.payload.isEmpty()) {
                Logger.logError(handlerTag, "Payload cannot be null")
                false
            } else if (bridgeMessage.payload["data"] == null) {
                Logger.logError(handlerTag, "Bridge Message payload data can not be null")
                false
            } else {
                true
            }
        } else {
            false
        }
    }
}
