/*
 * A Custom Tabs callback that only writes each navigation event code to the debug log; extras are
 * ignored.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import com.intuit.identity.Logger

@Suppress("DuplicatedCode")
class NavigationLoggingCallback : CustomTabsCallback() {

    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
        Logger.getInstance().logDebug("navigationEvent=$navigationEvent")
    }

}
