/*
 * A developer-menu entry that runs the base DevTool click handling and then opens
 * CustomerDetailsFragment as a modal through the shared navigation delegate.
 */
package com.brivador.android.modules.devMode.tools

import com.intuit.payroll.R
import com.intuit.time.ui.customer.fragment.CustomerDetailsFragment
import com.intuit.workforcecommons.navigation.Navigation
import com.brivador.android.modules.devMode.DevTool

class CustomersV2DetailsDevTool : DevTool {

    override var title: String = "Show Customers Details - Time 2.0"
    override var isLoggedInTool: Boolean = true
    override var showInList: Boolean = true
    override var isToolForBoth: Boolean = true

    override fun onClick() {
        super.onClick()
        // If Navigation.delegate is null, the launch is skipped and the tap does nothing beyond
        // super.onClick().
        Navigation.delegate?.launchModal(
            CustomerDetailsFragment()
        ) {
            // Extras sent with the launch: a slide-in-from-left animation, and flags for no
            // toolbar and no dividers.
            it.putExtra("fragmentTransitionAnimationIn", R.anim.anim_slide_in_left)
                .putExtra("fragmentNoToolbar", true)
                .putExtra("fragmentNoDividers", true)
        }
    }
}
