/*
 * Extends TrackableWorkflow directly, so it gets neither the PayrollWorkflow pay properties nor
 * sendToWavefront.
 */
package com.intuit.payroll.utils

import com.intuit.workforcecommons.logging.TrackableWorkflow

object YTDChartWorkflow : TrackableWorkflow() {
    override val name = "ytdChartLoading"
}
