/*
 * Declares the track time help video experiment for BaseExperiment: its IXP experiment, a control
 * and one treatment named Experiment, each with two numeric ids.
 */
package com.brivador.android.modules.abTest

object TrackTimeHelpVideoExperiment : BaseExperiment() {
    override val experiment =
        IXPExperiment("QB Workforce Android track time help video", 110963, 265118)
    override val control =
        IXPTreatment("Control", 250856, 589141)
    override val treatments =
        mutableListOf(
            IXPTreatment("Experiment", 250857, 589142),
        )
}
