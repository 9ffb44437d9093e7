/*
 * Singleton tracked workflow for loading the track-time options bottom sheet, with sendToWavefront
 * on.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object OptionsBottomSheetWorkflow : TrackableWorkflow() {
    override val name: String = "trackTimeOptionsBottomSheetLoad"
    override val sendToWavefront: Boolean = true
}
