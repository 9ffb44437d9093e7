/*
 * Configures the shared web widget host to show the W2 widget, with an auth check and payroll
 * self-setup required, and declares that it does not depend on time sync.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import com.intuit.workforcecommons.webWidgets.WebWidget
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.ITimeSyncDependent

class W2Fragment : WebWidgetHostFragment(), ITimeSyncDependent {

    override val cardTitle: String? = null
    override val webWidget = WebWidget.W2
    override val requiresAuthCheck = true
    override val accessPoint = "W2"
    /**
     * Resolved once, when the fragment is constructed, from the application context.
     */
    override val navTitle =
        BrivaDorMobile.getContext().getString(R.string.fragment_profile_thrive_taxes)

    override val payrollSelfSetupRequired = true

    override fun isDependentOnTimeSync(): Boolean = false

    /**
     * Nothing to fetch ahead of time.
     */
    override fun preload() {}
}
