/*
 * Overrides BaseExperiment's experiment, control and treatment list with fixed names and ids for
 * one two-arm test.
 */
package com.brivador.android.modules.abTest

object GeofenceATTExperiment : BaseExperiment() {

    override val experiment: IXPExperiment
        = IXPExperiment(
            "GEOFENCE_ATT",
            139276,
            319083
        )

    override val control: IXPTreatment
        = IXPTreatment(
            "Control",
            311588,
            703880
        )

    /**
     * Holds exactly one treatment, named Treatment-1, beside the control.
     */
    override val treatments: List<IXPTreatment>
        = mutableListOf(
            IXPTreatment(
                "Treatment-1",
                311589,
                703881
            )
        )
}
