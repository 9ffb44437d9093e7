/*
 * Declares the Time 2.0 M1 release cohort experiment for BaseExperiment: its IXP experiment, a
 * control and one treatment, each with two numeric ids.
 */
package com.brivador.android.modules.abTest

object Time2M1Experiment : BaseExperiment() {
    override val experiment =
        IXPExperiment("QBWF Time 2.0 M1 Release Cohort - Android", 205193, 382953)
    override val control =
        IXPTreatment("Control", 455281, 842634)
    override val treatments =
        mutableListOf(
            IXPTreatment("Experiment", 455282, 842635),
        )
}
