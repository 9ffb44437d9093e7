/*
 * Contract that pairs one handled bridge action with the handler for its JSON payload.
 */
package com.intuit.payroll.bridge

import com.intuit.uxfabric.web.extensionaction.ActionsHandled

import org.json.JSONObject

internal interface PayrollBridgeAction {
  val action: ActionsHandled
  fun handleAction(data: JSONObject)
}
