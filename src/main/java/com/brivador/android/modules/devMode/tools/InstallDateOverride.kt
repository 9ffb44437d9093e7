/*
 * Passes the chosen Instant straight to VersionService.overrideInstallDate, serving as a callback
 * taking an Instant.
 */
package com.brivador.android.modules.devMode.tools

import com.intuit.workforcecommons.util.VersionService
import kotlinx.datetime.Instant

class InstallDateOverride : (Instant) -> Unit {
    override fun invoke(instant: Instant) {
        VersionService.overrideInstallDate(instant)
    }
}
