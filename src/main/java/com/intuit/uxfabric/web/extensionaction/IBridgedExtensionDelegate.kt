/*
 * Contract for handlers that declare their actions and process the bridged actions sent to them.
 */
package com.intuit.uxfabric.web.extensionaction

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import org.json.JSONException

interface IBridgedExtensionDelegate {
    
    fun actionNamesHandled(): List<ActionsHandled>

    /**
     * The context and callback may be null, and JSON errors may be thrown to the caller.
     */
    @Throws(JSONException::class)
    fun handleBridgedAction(bridgedAction: BridgedAction, context: Map<String, Any?>?, callback: ICompletionCallback<Any>?)
}
