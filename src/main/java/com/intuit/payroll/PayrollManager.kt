/*
 * Process-wide payroll settings: optional UI and bridge delegates plus three feature flags, all
 * mutable and unset (null or false) until assigned.
 */
package com.intuit.payroll

import com.intuit.payroll.bridge.PayrollBridgeDelegate
import com.intuit.payroll.bridge.PayrollBridgeExtension
import com.intuit.payroll.widget.PayrollUIDelegate
import com.intuit.uxfabric.web.WebShell

object PayrollManager {

    var uiDelegate: PayrollUIDelegate? = null

    var bridgeDelegate: PayrollBridgeDelegate? = null

    var isI4EBenefitsTabEnabled: Boolean = false

    var isI4EPaycheckDetailsEnabled: Boolean = false

    var shouldForceErrorStates: Boolean = false

    fun initialize() {
        // Each call creates a new PayrollBridgeExtension and hands it to the shared WebShell
        // instance.
        WebShell.getInstance().registerBridgedExtensionDelegate(PayrollBridgeExtension())
    }
}
