/*
 * Singleton supplying BaseExperiment the definition of one experiment with a control and a single
 * treatment.
 */
package com.brivador.android.modules.abTest

object I4EBenefitsV2Experiment : BaseExperiment() {

    override val experiment: IXPExperiment
        = IXPExperiment(
            "Workforce I4E - Benefits V2",
            113880,
            270191
        )

    /**
     * The control's ids are passed production first, then pre-production, matching IXPTreatment's
     * parameters.
     */
    override val control: IXPTreatment
        = IXPTreatment(
            "Control",
            257041,
            599747
        )

    override val treatments: List<IXPTreatment>
        = mutableListOf(
            IXPTreatment(
                "Treatment-1",
                257042,
                599748
            )
        )
}
