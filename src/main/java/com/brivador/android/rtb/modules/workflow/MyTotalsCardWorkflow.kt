/*
 * Singleton tracked workflow for loading the my-totals card, with sendToWavefront switched on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object MyTotalsCardWorkflow : TrackableWorkflow() {
    override val name: String = "myTotalsCardLoad"
    override val sendToWavefront: Boolean = true
}
