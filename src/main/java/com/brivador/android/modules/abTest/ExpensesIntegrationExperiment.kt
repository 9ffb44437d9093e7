/*
 * Declares an experiment, its control and one treatment as overrides of BaseExperiment.
 */
package com.brivador.android.modules.abTest

/**
 * This Kotlin object is built on first access, so AuthClient.environment at that moment fixes all
 * the ids below.
 */
object ExpensesIntegrationExperiment : BaseExperiment()  {

    override val experiment: IXPExperiment
        = IXPExperiment(
            "qbwf_expenses_integration_android",
            176696,
            362996
        )

    override val control: IXPTreatment
        = IXPTreatment(
            "Control",
            393167,
            799213
        )

    override val treatments: List<IXPTreatment>
        = mutableListOf(
            IXPTreatment(
                "Treatment",
                393168,
                799214
            )
        )
}
