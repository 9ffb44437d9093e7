/*
 * Holds a shared registry of bridged extension delegates: a list of every registered one, and a
 * map from a namespace-plus-action key to the delegate that handles it.
 */
package com.intuit.uxfabric.web.extensionaction

object BridgedExtensionActionManager {

    val listBridgedExtensionDelegate = mutableListOf<IBridgedExtensionDelegate>()

    // Keyed by namespace followed by action name
    val bridgedExtensionDelegateMap = mutableMapOf<String, IBridgedExtensionDelegate>()

    fun registerBridgedExtensionDelegate(bridgedExtensionDelegate: IBridgedExtensionDelegate) {
        listBridgedExtensionDelegate.add(bridgedExtensionDelegate)
        bridgedExtensionDelegate.actionNamesHandled().forEach {
            val namespace = it.nameSpace
            val action = it.action
            // A later delegate that claims the same key replaces the earlier one in the map, while
            // the list keeps both.
            bridgedExtensionDelegateMap[namespace + action] = bridgedExtensionDelegate
        }
    }

    fun unregisterBridgedExtensionDelegate(bridgedExtensionDelegate: IBridgedExtensionDelegate) {
        bridgedExtensionDelegate.actionNamesHandled().forEach {
            val namespace = it.nameSpace
            val action = it.action
            // Checking ownership first keeps map entries that a later registration has since taken
            // over.
            if (bridgedExtensionDelegateMap[namespace + action] == bridgedExtensionDelegate) {
                bridgedExtensionDelegateMap.remove(namespace + action)
            }
        }
        listBridgedExtensionDelegate.remove(bridgedExtensionDelegate)
    }

    /**
     * Rebuilt from the list on each read, so a delegate registered twice contributes its actions
     * twice.
     */
    val bridgedActions: List<ActionsHandled>
        get() {
            val actionsHandled = mutableListOf<ActionsHandled>()
            listBridgedExtensionDelegate.forEach { delegate -> actionsHandled.addAll(delegate.actionNamesHandled()) }
            return actionsHandled
        }
}
