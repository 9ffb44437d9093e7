/*
 * Defines one experiment and its two arms, a control and one treatment, as BaseExperiment
 * overrides.
 */
package com.brivador.android.modules.abTest

object I4EPaycheckDetailsExperiment : BaseExperiment() {

    /**
     * The name string is stored as given; only the id depends on the environment.
     */
    override val experiment: IXPExperiment
        = IXPExperiment(
            "Workforce I4E - Paycheck Details",
            113881,
            270190
        )

    override val control: IXPTreatment
        = IXPTreatment(
            "Control",
            257043,
            599745
        )

    override val treatments: List<IXPTreatment>
        = mutableListOf(
            IXPTreatment(
                "Treatment-1",
                257044,
                599746
            )
        )
}
