/*
 * Process-wide delegate slot; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.intuit.workforcekmm.time.settings

object ClassicTimeSandbox {

	lateinit var classicSettingsDelegate: ClassicSettingsDelegate
}
