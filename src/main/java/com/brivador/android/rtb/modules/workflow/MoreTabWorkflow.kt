/*
 * Singleton tracked workflow for loading the More tab, with sendToWavefront on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object MoreTabWorkflow : TrackableWorkflow() {
    override val name: String = "moreLoad"
    override val sendToWavefront: Boolean = true
}
