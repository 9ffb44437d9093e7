/*
 * A developer-menu entry, always listed and without an arrow, that asks DevModeService to show the
 * classic sign-in screen and closes the menu when tapped.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.utils.DevModeService

class ClassicSignInDevTool : DevTool {

    override var isLoggedInTool = false
    override var isToolForBoth = false
    override var showInList = true
    override var showArrow = false
    override var title: String = "Classic sign in"
    override var subtitle: String = ""
    override var dismissedWhenTapped: Boolean = true

    override fun onClick() {
        DevModeService.showClassicSignIn()
    }

}
