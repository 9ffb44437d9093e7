package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.LatestPaycheckInsightData
import payroll.queries.GetTrendsPayslipsQuery.Edge

/**
 * @suppress
 */
interface IPaycheckInsightUseCases {
    /**
     * @suppress
     */
    fun getPaycheckInsightData(latestPaycheckId: String, edges: List<Edge>?): LatestPaycheckInsightData
}
