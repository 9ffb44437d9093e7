/*
 * Sets up the host for the profile widget, with an auth check, a title from a string resource, no
 * card title, no self-setup event handling, and an empty preload hook.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import com.intuit.workforcecommons.webWidgets.WebWidget
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class WebWidgetProfileFragment : WebWidgetHostFragment() {
    override val webWidget = WebWidget.PROFILE
    override val requiresAuthCheck = true
    /**
     * Read from the application context when the fragment is constructed.
     */
    override val navTitle: String = BrivaDorMobile.getContext().getString(R.string.fragment_profile_title)
    override val cardTitle: String? = null
    override val payrollSelfSetupRequired = false
    override val accessPoint = "PERSONAL_INFO"

    override fun preload() {
    }
}
