/*
 * Declares the timesheet duration experiment for BaseExperiment: its IXP experiment, a control and
 * one treatment, each with two ids, and it turns useLegacyPseudonym on, which the other
 * experiments leave alone.
 */
package com.brivador.android.modules.abTest

object TimesheetCreationDurationVsTimeTabExperiment : BaseExperiment() {
    override val experiment = IXPExperiment("workforce_timesheet_duration_test_android", 95479, 235312)
    override val control = IXPTreatment("Control", 217734, 526082)
    override val treatments =
        mutableListOf(
            IXPTreatment("Treatment-1", 217735, 526083),
        )
    override val useLegacyPseudonym = true
}
