/*
 * Object supplying BaseExperiment with an experiment definition, its control arm and a one-element
 * treatment list.
 */
package com.brivador.android.modules.abTest

object EWAExperiment : BaseExperiment()  {

    /**
     * The second and third arguments are the production and pre-production ids, and IXPExperiment
     * picks one when constructed.
     */
    override val experiment: IXPExperiment
        = IXPExperiment(
            "early_wage_access_integration_android",
            232817,
            424913
        )

    override val control: IXPTreatment
        = IXPTreatment(
            "Control",
            515374,
            933483
        )

    override val treatments: List<IXPTreatment>
        = mutableListOf(
            IXPTreatment(
                "Treatment-1",
                515375,
                933484
            )
        )
}
