package com.brivador.android.modules.payrollIntegration.fragments

import com.intuit.workforcecommons.webWidgets.WebWidget
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class WebWidgetEmailNotificationsFragment : WebWidgetHostFragment() {

    override val cardTitle: String? = null
    /**
     * Unlike W2Fragment, payroll self-setup is not required here.
     */
    override val payrollSelfSetupRequired = false
    override val webWidget = WebWidget.SETTINGS
    override val requiresAuthCheck = true
    override val accessPoint = "EMAIL_SETTINGS"
    /**
     * Looked up once, when the fragment is built, so an existing instance keeps this string.
     */
    override val navTitle =
        BrivaDorMobile.getContext().getString(R.string.notifications)

    override fun preload() {}
}
