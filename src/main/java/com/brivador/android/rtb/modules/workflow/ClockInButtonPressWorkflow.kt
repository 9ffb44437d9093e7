/*
 * Singleton tracked workflow for a clock-in button press, with sendToWavefront switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object ClockInButtonPressWorkflow : TrackableWorkflow() {
    override val name: String = "clockInButtonPress"
    override val sendToWavefront: Boolean = true
}
