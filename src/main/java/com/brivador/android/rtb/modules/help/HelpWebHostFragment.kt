/*
 * Hosts the help system web widget with no auth check and no payroll self-setup, and closes its
 * activity when an "OIHS_CLOSE" event is published. onCreate subscribes and keeps the returned
 * token. onDestroy uses that token to unsubscribe, so the handler stops firing once the fragment
 * is destroyed.
 */
package com.brivador.android.rtb.modules.help

import android.os.Bundle
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.webWidgets.WebWidget
import com.brivador.android.modules.payrollIntegration.fragments.WebWidgetHostFragment
import com.brivador.android.utils.TLog

class HelpWebHostFragment : WebWidgetHostFragment() {
    override val webWidget: WebWidget = WebWidget.HELP_SYSTEM_OIHS
    override val accessPoint: String = "Help"
    override val cardTitle: Nothing? = null
    override val navTitle: String = ""
    override val payrollSelfSetupRequired: Boolean = false
    override val requiresAuthCheck: Boolean = false
    override fun preload() {}

    private var subscriptionToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe call means nothing happens if the fragment is no longer attached to an activity
        // when the event arrives.
        subscriptionToken = AppFabricSandbox.localPubSubDelegate.subscribe("OIHS_CLOSE"){
            TLog.info("OIHS_CLOSE event received. Closing OIHS widget")
            activity?.finish()
        }

    }

    override fun onDestroy() {
        subscriptionToken?.let {
            AppFabricSandbox.localPubSubDelegate.unSubscribe(it)
        }
        super.onDestroy()
    }
}
