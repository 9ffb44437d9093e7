/*
 * Dev-mode tool that toggles AuthClient's test mode on each tap. Title and subtitle are read from
 * the mode once, when the tool is constructed, so after a tap they still describe the mode as it
 * was at that time.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.devMode.DevTool

class TestAccountCreationDevTool : DevTool {
    override var isLoggedInTool = false
    override var isToolForBoth = false
    override var showArrow = false
    override var title = if (AuthClient.isAuthClientInTestMode()) "Disable OII test mode" else "Enable OII test mode"
    override var subtitle = if (!AuthClient.isAuthClientInTestMode()) "Bypass Risk screening. All verification codes are 000000" else ""
    override var dismissedWhenTapped = true
    override var showInList = true

    override fun onClick()
    {
        AuthClient.setAuthClientToTestMode(!AuthClient.isAuthClientInTestMode())
    }
}
