/*
 * Singleton BaseExperiment naming one A/B test with a control and one treatment, each carrying
 * production and pre-production ids.
 */
package com.brivador.android.modules.abTest

object CurrentUserRetrofitExperiment : BaseExperiment() {

    override val experiment: IXPExperiment
        = IXPExperiment(
            "QBWorkforce Android Retrofit Current User 2",
            104676,
            254372
        )

    /**
     * Control arm: its name first, then the production id, then the pre-production id.
     */
    override val control: IXPTreatment
        = IXPTreatment(
            "Control",
            237405,
            566480
        )

    /**
     * Its single treatment is named Experiment.
     */
    override val treatments: List<IXPTreatment>
        = mutableListOf(
            IXPTreatment(
                "Experiment",
                237406,
                566481
            )
        )
}
