/*
 * Writes the given Boolean into CapabilityFTUManager.hasSeenNotificationFtu each time it is
 * invoked.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.capabilities.ftu.CapabilityFTUManager

class HasSeenNotificationFtuToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        CapabilityFTUManager.hasSeenNotificationFtu = enabled
    }
}
