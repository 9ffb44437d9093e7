/*
 * Builds the UI data for one pay slip by passing the same node to five injected formatters: pay
 * period range, pay date, net pay, hours worked and id. The implementations shown keep no state,
 * so the order of the calls does not change the result. Net pay is requested twice, once to fill
 * the display string and once to fill the raw number.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.LatestPaycheckUiData
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

/**
 * Detail Use Cases Facade
 * This facade delegates to 5 separate use cases.
 */
class LatestPaycheckUseCases @Inject constructor(
    private val dateRangeUseCase: IPaycheckPayPeriodUseCase,
    private val payDateUseCase: IPaycheckDateUseCase,
    private val netPayUseCase: IPaycheckNetPayUseCase,
    private val hoursWorkedUseCase: IPaycheckHoursWorkedUseCase,
    private val idUseCase: IPaycheckIdUseCase
) : IPaycheckUseCases {
    /**
     * Orchestrates all 5 use cases to build the complete data object
     */
    override fun getPaycheckFormattedData(node: GetPaySlipDetailsQuery.Node): LatestPaycheckUiData {
        return LatestPaycheckUiData(
            payPeriodRange = dateRangeUseCase.getDateRangeString(node),
            payDate = payDateUseCase.getPayDateString(node),
            netPay = netPayUseCase.getNetPayString(node),
            rawNetPay = netPayUseCase.getRawNetPayValue(node),
            hoursWorked = hoursWorkedUseCase.getHoursWorkedString(node),
            paycheckId = idUseCase.getPaycheckId(node),
        )
    }
}
