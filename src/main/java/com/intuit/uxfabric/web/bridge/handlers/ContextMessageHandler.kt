/*
 * Answers web bridge context queries for host app, server and realm information, using the
 * sandbox's context delegate. Host app and server info are read synchronously from delegate
 * properties and returned as maps. Realm info is fetched asynchronously, and the bridge is
 * completed from the callback. When the requested info is null, an empty map is returned, with an
 * error only in the realm case.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.context.interfaces.getContextDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

open class ContextMessageHandler : BaseMessageHandler() {

    override val handlerTag = "ContextMessageHandler"

    override val category: MessageCategory = MessageCategory.context

    override val commands: List<MessageCommand> = listOf(
        MessageCommand.getHostAppInfo,
        MessageCommand.getServerInfo,
        MessageCommand.getRealmInfo
    )

    override fun handleMessage(
        sandbox: ISandbox,
        bridgeMessage: BridgeMessage,
        bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler
    ) {

        // check if the contextDelegate is set
        val contextDelegate = sandbox.getContextDelegate()
        if (contextDelegate == null) {
            handleWithDelegateMissingError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        // check if the message is valid
        if (!isMessageValid(bridgeMessage)) {
            handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
            return
        }

        // Commands are compared by the enum's name against the raw command string from the
        // message.
        if (MessageCommand.getHostAppInfo.name == bridgeMessage.command) {
            val hostAppInfo = contextDelegate.hostAppInfo
            // A null hostAppInfo is not treated as an error: the web side receives an empty map
            // and no error, and getServerInfo below works the same way.
            bridgeResponderCompletionHandler.complete(bridgeMessage, hostAppInfo?.toMap() ?: mutableMapOf<String, String>(), null)
        } else if (MessageCommand.getServerInfo.name == bridgeMessage.command) {
            val serverInfo = contextDelegate.serverInfo
            bridgeResponderCompletionHandler.complete(bridgeMessage, serverInfo?.toMap() ?: mutableMapOf<String, String>(), null)
        } else if (MessageCommand.getRealmInfo.name == bridgeMessage.command) {
            // The responder is completed later from the delegate's callback, so handleMessage may
            // return before any response is sent.
            contextDelegate.getRealmInfoAsync(object : ICompletionCallback<IContextDelegate.RealmInfo> {
                override fun onSuccess(realmInfo: IContextDelegate.RealmInfo?) {
                    // A success without data is turned into an error with the MissingDelegate
                    // code, and an empty map is still sent as the result alongside it.
                    if (realmInfo == null) {
                        val appShellErrorDescription = "No realm info returned from IContextDelegate."
                        val error = AppShellError(
                            "com.intuit.appshell",
                            AppShellErrorCodes.AppShellErrorCode.MissingDelegate.value,
                            appShellErrorDescription
                        )
                        bridgeResponderCompletionHandler.complete(bridgeMessage, mutableMapOf<String, String>(), error)
                    } else {
                        bridgeResponderCompletionHandler.complete(
                            bridgeMessage,
                            realmInfo.toMap(),
                            null
                        )
                    }
                }

                // The delegate's error is passed through unchanged, unlike in
                // ActionMessageHandler, which rewrites the error texts; an empty map goes with it
                // as the result.
                override fun onFailure(appShellError: AppShellError) {
                    bridgeResponderCompletionHandler.complete(bridgeMessage, mutableMapOf<String, String>(), appShellError)
                }
            })
        }

    }

    /**
     * Only category and command are checked, since none of these commands reads anything from the
     * payload.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        return isActionValid(bridgeMessage)
    }

}
