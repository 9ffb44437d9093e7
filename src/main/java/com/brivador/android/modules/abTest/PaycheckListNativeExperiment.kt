/*
 * Names one two-arm experiment for BaseExperiment: a control and one treatment, each with
 * production and pre-production ids.
 */
package com.brivador.android.modules.abTest

object PaycheckListNativeExperiment : BaseExperiment()  {

    /**
     * IXPExperiment reads AuthClient.environment when this object is first initialized and uses it
     * to choose its id.
     */
    override val experiment: IXPExperiment
        = IXPExperiment(
            "qbwf_paychecklist_native_android",
            184047,
            364812
        )

    override val control: IXPTreatment
        = IXPTreatment(
            "Control",
            409236,
            803196
        )

    override val treatments: List<IXPTreatment>
        = mutableListOf(
            IXPTreatment(
                "Treatment",
                409237,
                803197
            )
        )
}
