/*
 * A developer-menu entry that flips the stored automatic time tracking background test flag in
 * Prefs on each tap. Its title and visibility are read once, when the tool is built.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.utils.prefs.Prefs

class AutomaticTimeTrackingTestDevTool : DevTool {

    /**
     * Built once at construction: with the flag true the title reads "Disable automatic time
     * tracking test". It does not change after onClick until a new instance is made.
     */
    override var title: String = "${
            if (Prefs.automaticTimeTrackingBackgroundTestEnabled) {
                "Disable"
            } else {
                "Enable"
            }
        } automatic time tracking test"

    override var subtitle: String = ""
    override var isLoggedInTool: Boolean = true
    override var isToolForBoth: Boolean = false
    /**
     * Sign-in state is read once, when the tool is built.
     */
    override var showInList: Boolean = AuthClient.isUserSignedIn()
    override var showArrow: Boolean = false
    override var dismissedWhenTapped: Boolean = true

    override fun onClick() {
        Prefs.automaticTimeTrackingBackgroundTestEnabled =
            !Prefs.automaticTimeTrackingBackgroundTestEnabled
    }
}
