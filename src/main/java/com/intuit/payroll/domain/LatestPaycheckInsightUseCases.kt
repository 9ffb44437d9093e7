/*
 * Builds the insight card data for the most recent paycheck among the trend pay slips. The sort
 * use case first picks one node from the edges using latestPaycheckId, and then four formatters
 * each read that same node on their own. The chosen node may be null, and with this package's
 * implementations each formatter has its own fallback: "0" for the id, "N/A" for the date and net
 * pay, 0.0 for raw net pay and "-" for hours.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.LatestPaycheckInsightData
import javax.inject.Inject
import payroll.queries.GetTrendsPayslipsQuery

/**
 * Insights Use Cases Facade
 * This facade delegates to 5 separate use cases.
 */
class LatestPaycheckInsightUseCases @Inject constructor(
    private val sortRecentPaychecksUseCase: ISortRecentPaychecksUseCase,
    private val getPayDateUseCase: ITrendsPaycheckDateUseCase,
    private val netPayUseCase: ITrendsPaycheckNetPayUseCase,
    private val hoursWorkedUseCase: ITrendsPaycheckHoursWorkedUseCase,
    private val idUseCase: ITrendsPaycheckIdUseCase
) : IPaycheckInsightUseCases {

    /**
     * Net pay is read twice from the same node, once as display text and once as a raw Double.
     */
    override fun getPaycheckInsightData(
        latestPaycheckId: String,
        edges: List<GetTrendsPayslipsQuery.Edge>?
    ): LatestPaycheckInsightData {

        // Pick the most recent paycheck
        val mostRecentPaycheck =
            sortRecentPaychecksUseCase.getMostRecentPaycheck(
                latestPaycheckId,
                edges
            )

        // Format and return all the data we need
        return LatestPaycheckInsightData(
            paycheckId = idUseCase.getPaycheckId(mostRecentPaycheck),
            payDate = getPayDateUseCase.getPayDateString(mostRecentPaycheck),
            netPay = netPayUseCase.getNetPayString(mostRecentPaycheck),
            rawNetPay = netPayUseCase.getRawNetPayValue(mostRecentPaycheck),
            hoursWorked = hoursWorkedUseCase.getHoursWorkedString(mostRecentPaycheck)
        )
    }
}
