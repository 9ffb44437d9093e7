/*
 * Singleton experiment definition that overrides BaseExperiment's experiment, control and
 * treatments with one test's names and ids.
 */
package com.brivador.android.modules.abTest

object NotificationFTUExperiment : BaseExperiment() {

    override val experiment: IXPExperiment
        = IXPExperiment(
            "Workforce_Android_Notification_Experiment_2",
            107054,
            258167
        )

    override val control: IXPTreatment
        = IXPTreatment(
            "Control",
            242520,
            574631
        )

    /**
     * A one-element list: this test compares the control against a single treatment.
     */
    override val treatments: List<IXPTreatment>
        = mutableListOf(
            IXPTreatment(
                "Experiment",
                242521,
                574632
            )
        )
}
