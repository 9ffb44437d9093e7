/*
 * Assembles everything the paycheck chart screen needs for one pay slip: a chart for this paycheck
 * and one for the year to date. Both charts list the same three categories in the same order: net
 * pay, deductions and taxes. Each category has a total passed through formatAsDollarValue and a
 * share of gross pay, and deductions and taxes also get a per-item breakdown. The two halves
 * differ only in the calculateYtd flag handed to every injected use case, so each value comes from
 * its own call and no result is reused between the charts.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.ui.models.PaycheckDetailsChartUiData
import com.intuit.payroll.ui.models.YTDCategoryData
import com.intuit.payroll.ui.models.YTDChartCategory
import com.intuit.payroll.ui.models.YTDChartUiData
import com.intuit.workforcecommons.extensions.formatAsDollarValue
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

/**
 * deductionsUseCase and taxesUseCase share one interface, so which implementation reaches each
 * parameter is decided where this class is constructed. Swapping them would swap the two
 * categories' figures without a type error.
 */
class PaycheckDetailsChartUseCases @Inject constructor(
    private val netPayUseCase: IPaycheckDetailsChartNetPayUseCases,
    private val deductionsUseCase: IPaycheckDetailsChartSumTotalsUseCases,
    private val taxesUseCase: IPaycheckDetailsChartSumTotalsUseCases,
    private val chartTextUseCase: IPaycheckDetailsChartTextUseCases,
): IPaycheckDetailsChartUseCases {

    override fun getFormattedData(node: GetPaySlipDetailsQuery.Node): PaycheckDetailsChartUiData {

        // paycheckChartData passes calculateYtd = false throughout and ytdChartData passes true. A
        // new category has to be added to both lists to keep the two charts matching.
        return PaycheckDetailsChartUiData(
            paycheckChartData = YTDChartUiData(
                categories = listOf(
                    YTDCategoryData(
                        category = YTDChartCategory.NetPay,
                        categoryTotal = netPayUseCase.getNetPay(node, calculateYtd = false)
                            .formatAsDollarValue(),
                        categoryPercent = netPayUseCase.getAsPercentOfGross(node, calculateYtd = false),
                    ),
                    YTDCategoryData(
                        category = YTDChartCategory.Deductions,
                        categoryTotal = deductionsUseCase.calculateSumTotals(
                            node,
                            calculateYtd = false
                        ).formatAsDollarValue(),
                        categoryPercent = deductionsUseCase.getAsPercentOfGross(node, calculateYtd = false),
                        items = deductionsUseCase.getBreakdownItems(node, calculateYtd = false),
                    ),
                    YTDCategoryData(
                        category = YTDChartCategory.Taxes,
                        categoryTotal = taxesUseCase.calculateSumTotals(node, calculateYtd = false)
                            .formatAsDollarValue(),
                        categoryPercent = taxesUseCase.getAsPercentOfGross(node, calculateYtd = false),
                        items = taxesUseCase.getBreakdownItems(node, calculateYtd = false),
                    )
                ),
                chartText = chartTextUseCase.getChartText(node, calculateYtd = false)
            ),
            ytdChartData = YTDChartUiData(
                categories = listOf(
                    YTDCategoryData(
                        category = YTDChartCategory.NetPay,
                        categoryTotal = netPayUseCase.getNetPay(node, calculateYtd = true)
                            .formatAsDollarValue(),
                        categoryPercent = netPayUseCase.getAsPercentOfGross(node, calculateYtd = true),
                    ),
                    YTDCategoryData(
                        category = YTDChartCategory.Deductions,
                        categoryTotal = deductionsUseCase.calculateSumTotals(node, calculateYtd = true)
                            .formatAsDollarValue(),
                        categoryPercent = deductionsUseCase.getAsPercentOfGross(node, calculateYtd = true),
                        items = deductionsUseCase.getBreakdownItems(node, calculateYtd = true),
                    ),
                    YTDCategoryData(
                        category = YTDChartCategory.Taxes,
                        categoryTotal = taxesUseCase.calculateSumTotals(node, calculateYtd = true)
                            .formatAsDollarValue(),
                        categoryPercent = taxesUseCase.getAsPercentOfGross(node, calculateYtd = true),
                        items = taxesUseCase.getBreakdownItems(node, calculateYtd = true),
                    )
                ),
                chartText = chartTextUseCase.getChartText(node, calculateYtd = true)
            )
        )
    }
}
