/*
 * Handles extensionAction bridge messages from web content by checking the category, command and
 * payload itself, since it implements IJSMessageHandler directly rather than BaseMessageHandler.
 * For getEmbeddedAppInfo it answers at once with WebUtils.getEmbeddedAppInfo(). For invokeAction
 * it finds a delegate registered in BridgedExtensionActionManager under nameSpace plus action,
 * passes it the wrapped data and context, and relays the delegate's callback result to the
 * completion handler. Validation runs before any dispatch, and an Exception raised while handling
 * is turned into an InvalidMessage error completion.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.config.ConfigManager
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.R
import com.intuit.uxfabric.web.WebUtils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage
import com.intuit.uxfabric.web.extensionaction.BridgedAction
import com.intuit.uxfabric.web.extensionaction.BridgedExtensionActionManager

class ExtensionActionMessageHandler : IJSMessageHandler {

    /**
     * Log tag used for every message this handler logs.
     */
    val TAG = "ExtensionActionMessageHandler"

    /**
     * Bridge message handler method
     *
     * @param sandbox The current sandbox.
     * @param bridgeMessage The JS bridge message to handle.
     * @param bridgeResponderCompletionHandler The completion handler for info callbacks.
     */
    override fun handleMessage(
            sandbox: ISandbox,
            bridgeMessage: BridgeMessage,
            bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {
        // The try block covers validation, the payload casts and the delegate lookup and call. An
        // Exception thrown synchronously by any of them reaches the catch below instead of
        // escaping to the bridge.
        try {
            if (!isMessageValid(bridgeMessage)){
                // The third argument is empty; the message fields are filled in just below.
                val error = AppShellError(
                        "com.intuit.appshell.bridge",
                        AppShellErrorCodes.BridgeErrorCode.InvalidMessage.value,
                        ""
                )
                val context = ConfigManager.getAppContext()
                // The BridgeMessage object itself is the format argument, so its string form
                // appears in the text. If there is no app context, mMessage stays null.
                error.mMessage = context?.getString(R.string.unable_to_handle_message, bridgeMessage)
                // With a null app context, the safe call gives null and the concatenation produces
                // the text "null" followed by the JSON dump of the rejected message.
                error.mDetailMessage = context?.getString(R.string.invalid_message) + "  " + Utils.getJsonString(bridgeMessage)
                // Returning right after this completion means an invalid message is completed
                // exactly once.
                bridgeResponderCompletionHandler.complete(bridgeMessage, null, error)
                return
            }
            Logger.logDebug(TAG, "In $TAG handleMessage")
            // The command is matched by enum name against the raw string. Validation lets only
            // invokeAction and getEmbeddedAppInfo reach this point.
            if (MessageCommand.invokeAction.name == bridgeMessage.command) {
                // Data and context are each wrapped under one key, so the delegate gets {"data":
                // value} and {"context": value}. A missing context gives an empty map.
                val actionData = mutableMapOf<String, Any>()
                if (bridgeMessage.payload["data"] != null) {
                    actionData["data"] = bridgeMessage.payload["data"]!!
                }
                val actionContext = mutableMapOf<String, Any>()
                if (bridgeMessage.payload["context"] != null) {
                    actionContext["context"] = bridgeMessage.payload["context"]!!
                }
                // Validation already required both keys, so this only re-checks them before the
                // casts.
                if (bridgeMessage.payload["nameSpace"] != null && bridgeMessage.payload["action"] != null) {
                    // A non-String value throws here. The outer catch then logs it and completes
                    // with an error.
                    val nameSpace = bridgeMessage.payload["nameSpace"] as String
                    val action = bridgeMessage.payload["action"] as String
                    // The key is a plain concatenation with no separator, so nameSpace "pay" and
                    // action "Start" look up "payStart". Delegates must be registered under that
                    // same joined key.
                    val bridgedExtensionDelegate = BridgedExtensionActionManager.bridgedExtensionDelegateMap[nameSpace + action]
                    if (bridgedExtensionDelegate == null) {
                        Logger.logDebug(TAG, "In $TAG App doesn't have supported bridgedExtensionDelegate for $nameSpace and $action")
                        // An unregistered pair completes with a MissingDelegate error carrying the
                        // localized unsupported-action text.
                        bridgeResponderCompletionHandler.complete(bridgeMessage, null,
                                AppShellError(
                                        "com.intuit.appshell.bridge",
                                        AppShellErrorCodes.BridgeErrorCode.MissingDelegate.value,
                                        ConfigManager.getAppContext()?.getString(R.string.unsupported_bridged_extension_action)
                                ))
                    } else {
                        // If the delegate invokes the callback later, that callback code runs
                        // outside this try block.
                        bridgedExtensionDelegate.handleBridgedAction(
                                BridgedAction(nameSpace, action, actionData),
                                actionContext,
                                object : ICompletionCallback<Any> {

                                    override fun onSuccess(obj: Any) {
                                        Logger.logDebug(TAG, "In $TAG handleMessage handleBridgedAction success")
                                        bridgeResponderCompletionHandler.complete(bridgeMessage, obj, null)
                                    }

                                    override fun onFailure(error: AppShellError?) {
                                        Logger.logDebug(TAG, "In $TAG handleMessage handleBridgedAction failed")
                                        val context = ConfigManager.getAppContext()
                                        // The delegate's message and detail are replaced with
                                        // generic localized texts. The domain and code it set are
                                        // kept, and a null error is passed on as null.
                                        if (error != null) error.mMessage = context?.getString(R.string.error_in_data_exchange)
                                        if (error != null) error.mDetailMessage = context?.getString(R.string.action_error)
                                        bridgeResponderCompletionHandler.complete(bridgeMessage, null, error)
                                    }
                                })
                    }
                }
            } else if (MessageCommand.getEmbeddedAppInfo.name == bridgeMessage.command) {
                // This command needs no payload; the embedded app info is sent back as the success
                // value.
                bridgeResponderCompletionHandler.complete(bridgeMessage, WebUtils.getEmbeddedAppInfo(), null)
            }
        } catch (e: Exception) {
            // Exceptions here are logged, and the caller receives an error completion.
            Logger.logError(TAG, "In $TAG handleMessage exception " + e.fillInStackTrace())
            // The InvalidMessage code is used whatever the exception type.
            bridgeResponderCompletionHandler.complete(bridgeMessage, null,
                    AppShellError(
                            "com.intuit.appshell.bridge",
                            AppShellErrorCodes.BridgeErrorCode.InvalidMessage.value,
                            ConfigManager.getAppContext()?.getString(R.string.invalid_message)
                    ))

        }
    }

    /**
     * Checks run in order: category, then command. A getEmbeddedAppInfo message is accepted
     * without looking at its payload, and an invokeAction message goes on to the payload rules. An
     * Exception during these checks yields false.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        try {
            if (MessageCategory.extensionAction.name != bridgeMessage.category) {
                Logger.logError(TAG, "wrong message category")
                return false
            }
            if (MessageCommand.getEmbeddedAppInfo.name != bridgeMessage.command && MessageCommand.invokeAction.name != bridgeMessage.command) {
                Logger.logError(TAG, "Wrong command")
                return false
            }
            if (MessageCommand.getEmbeddedAppInfo.name == bridgeMessage.command) {
                Logger.logDebug(TAG, "In $TAG isMessageValid true")
                return true
            }
            return isInvokeActionMessageValid(bridgeMessage)
        } catch (e: Exception) {
            Logger.logError(TAG, "In $TAG isMessageValid exception " + e.fillInStackTrace())
            return false
        }

    }

    /**
     * Checks for a non-empty payload, then data, nameSpace and action, logging and returning false
     * at the first one missing. Only presence is checked: a non-String nameSpace passes here and
     * fails at the cast in handleMessage.
     */
    private fun isInvokeActionMessageValid(bridgeMessage: BridgeMessage) = if (bridgeMessage.payload == null || bridgeMessage.payload.isEmpty()) {
        Logger.logError(TAG, "Bridge Message payload can not be null")
        false
    } else if (bridgeMessage.payload["data"] == null) {
        Logger.logError(TAG, "Bridge Message payload data can not be null")
        false
    } else if (bridgeMessage.payload["nameSpace"] == null) {
        Logger.logError(TAG, "Bridge extension name space can not be null")
        false
    } else if (bridgeMessage.payload["action"] == null) {
        Logger.logError(TAG, "Bridge extension action can not be null")
        false

    } else {
        Logger.logDebug(TAG, "In $TAG isMessageValid true")
        true
    }
}
