/*
 * Supplies BaseExperiment with one experiment, a control and a single treatment named Experiment,
 * each with two environment-specific ids.
 */
package com.brivador.android.modules.abTest

object NotificationCardExperiment : BaseExperiment()  {

    override val experiment: IXPExperiment
        = IXPExperiment(
            "Workforce_Android_Notification_Card_Experiment",
            105290,
            256505
        )

    override val control: IXPTreatment
        = IXPTreatment(
            "Control",
            238714,
            571060
        )

    /**
     * Typed as List, so the mutable backing list cannot be edited through this property.
     */
    override val treatments: List<IXPTreatment>
        = mutableListOf(
            IXPTreatment(
                "Experiment",
                238715,
                571061
            )
        )
}
