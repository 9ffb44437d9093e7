/*
 * A developer-menu entry that runs the base click handling and then starts CustomersActivity from
 * the app's current activity.
 */
package com.brivador.android.modules.devMode.tools

import android.content.Intent
import com.intuit.time.ui.customer.activity.CustomersActivity
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.devMode.DevTool

class CustomersV2PickerDevTool : DevTool {

    override var title: String = "Show Customers Picker - Time 2.0"
    override var isLoggedInTool: Boolean = true
    override var showInList: Boolean = true
    override var isToolForBoth: Boolean = true

    override fun onClick() {
        super.onClick()
        // If there is no current activity, nothing is started. Otherwise that activity is both the
        // Context for the Intent and the one that launches it.
        BrivaDorMobile.activity?.let {
            it.startActivity(
                Intent(it, CustomersActivity::class.java)
            )
        }
    }
}
