/*
 * Singleton tracked workflow for a clock-out button press, with sendToWavefront also switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ClockOutButtonPressWorkflow : TrackableWorkflow() {
    override val name: String = "clockOutButtonPress"
    override val sendToWavefront: Boolean = true
}
