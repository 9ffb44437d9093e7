/*
 * Singleton tracked workflow from app launch to the default tab; sendToWavefront keeps its
 * inherited value.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object AppLaunchToDefaultTabWorkflow : TrackableWorkflow() {
    override val name: String = "appLaunchToDefaultTab"
}
