/*
 * Connects the payroll bridge actions to the bridged-extension framework. actionNamesHandled
 * reports the ActionsHandled of every PayrollBridgeActions entry. handleBridgedAction logs the
 * incoming action, parses its data map into JSON, and dispatches the result to the first entry
 * whose action name matches.
 */
package com.intuit.payroll.bridge

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.web.extensionaction.ActionsHandled
import com.intuit.uxfabric.web.extensionaction.BridgedAction
import com.intuit.uxfabric.web.extensionaction.IBridgedExtensionDelegate
import com.intuit.workforcecommons.logging.WLog

import org.json.JSONObject

internal class PayrollBridgeExtension : IBridgedExtensionDelegate {
  override fun actionNamesHandled(): List<ActionsHandled> {
    return PayrollBridgeActions.values().map { worklifeBridgeAction -> worklifeBridgeAction.action }
  }

  override fun handleBridgedAction(
    bridgedAction: BridgedAction,
    context: Map<String, Any?>?,
    callback: ICompletionCallback<Any>?
  ) {
    WLog.info("handleBridgeAction - " +
      "bridgeActionNamespace: ${bridgedAction.nameSpace} " +
      "bridgeAction: ${bridgedAction.action} " +
      "bridgeActionData: ${bridgedAction.data}")

    val bridgeData = getJsonData(bridgedAction.data)
    // Matching compares only the action name, not the namespace, and an unknown name gives null,
    // so nothing is handled.
    val actions = PayrollBridgeActions.values().firstOrNull { it.action.action == bridgedAction.action }

    actions?.handleAction(bridgeData)
  }

  private fun getJsonData(data: Map<String, Any>): JSONObject {
    return try {
      // The payload comes from the string form of the map's data entry, and text that fails to
      // parse as a JSON object yields an empty JSONObject, so handlers see no fields.
      JSONObject(data["data"].toString())
    } catch (e: Exception) {
      WLog.error("Error getting JSON data from bridgedAction: ${e.message}")
      JSONObject()
    }
  }
}
