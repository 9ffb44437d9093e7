/*
 * Declares the payroll agent experiment for BaseExperiment: its IXP experiment, a control and one
 * treatment, each with a name and two numeric ids.
 */
package com.brivador.android.modules.abTest

object PayrollAgentExperiment : BaseExperiment() {
    override val experiment =
        IXPExperiment("qbwf_payroll_agent_android", 204490, 382763)
    override val control =
        IXPTreatment("Control", 453750, 842245)
    override val treatments =
        mutableListOf(
            IXPTreatment("Treatment", 453751, 842246),
        )
}
