package com.intuit.payroll.domain

import com.intuit.payroll.utils.DateTimeUtils
import javax.inject.Inject
import payroll.queries.GetTrendsPayslipsQuery

/**
 * Use case that sorts paychecks by their payment dates, most recent first, and picks one of them.
 */
class SortRecentPaychecksUseCase @Inject constructor(
    private val getIdUseCase: ITrendsPaycheckIdUseCase
) : ISortRecentPaychecksUseCase {

    /**
     * Sorts a list of paychecks by their payment dates and returns the most recent paycheck
     * whose ID differs from [latestPaycheckId].
     *
     * @param latestPaycheckId The ID of the paycheck to skip.
     * @param edges A list of paycheck edges; each edge contains a paycheck node.
     * @return The most recent other paycheck node from the list, if any.
     */
    override fun getMostRecentPaycheck(
        latestPaycheckId: String,
        edges: List<GetTrendsPayslipsQuery.Edge?>?
    ): GetTrendsPayslipsQuery.Node? {
        // The sort key is the string from getDateRangeFormattedString, so order follows string
        // comparison of that text. A payDate that is not a String gives a null date. The first
        // edge whose id differs from latestPaycheckId is returned. The result is null if the list
        // is null or every id matches.
        return edges
            ?.sortedByDescending { edge ->
                DateTimeUtils.getDateRangeFormattedString(
                    (edge?.node?.payDate as? String)?.let { DateTimeUtils.getDate(it) }
                )
            }
            ?.find { getIdUseCase.getPaycheckId(it?.node) != latestPaycheckId }
            ?.node
    }
}
