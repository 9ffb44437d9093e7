/*
 * Configures a web-widget host fragment to show the paycheck list widget behind an auth check,
 * with a localized title.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import com.intuit.workforcecommons.webWidgets.WebWidget
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class PaycheckListFragment() : WebWidgetHostFragment() {

    override
    val webWidget = WebWidget.PAYCHECK_LIST
    override
    val requiresAuthCheck = true
    override
    var cardTitle: String? = null
    override
    var payrollSelfSetupRequired: Boolean = false
    override
    val accessPoint = "PAYCHECK_LIST"
    override
    /**
     * Looked up once when the fragment is constructed, so it keeps the string of that moment.
     */
    val navTitle = BrivaDorMobile.getContext().getString(R.string.paychecks)

    override
    fun preload() {
    }


}
