/*
 * A developer tool entry that opens a bottom sheet for editing payroll notification parameters.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.rtb.components.composables.showBottomSheet

class NotificationOverrideDevtool : DevTool {

    override var isToolForBoth = false
    override var title = "Pay notifications"
    override var subtitle = "Modify the parameters for payroll notifications"
    override var showArrow = true
    override var isLoggedInTool = true
    override var dismissedWhenTapped = true
    override var showInList = true

    override fun onClick() {
        // The `!!` throws if BrivaDorMobile has no current activity when the tool is tapped.
        showBottomSheet(BrivaDorMobile.activity!!, showHandle = true) {
            NotificationOverrideDevToolContent()
        }
    }
}
