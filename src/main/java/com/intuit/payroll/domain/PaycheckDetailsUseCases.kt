/*
 * Assembles the paycheck details screen model by passing one payslip node to each injected use
 * case and putting their results into one PaycheckDetailsUiData. The injected Context goes only to
 * the title and earnings use cases. The calls run in sequence, and an exception from any of them
 * propagates out with no partial result.
 */
package com.intuit.payroll.domain

import android.content.Context
import com.intuit.payroll.ui.models.PaycheckDetailsUiData
import javax.inject.Inject
import payroll.queries.GetPaySlipDetailsQuery

class PaycheckDetailsUseCases @Inject constructor(
    private val context: Context,
    private val titleUseCase: IPaycheckDetailsTitleUseCase,
    private val chartUseCases: IPaycheckDetailsChartUseCases,
    private val earningsUseCase: IPaycheckDetailsEarningsUseCase,
    private val paycheckInfoUseCase: IPaycheckDetailsPaycheckInfoUseCase,
    private val empContributionUseCase: IPaycheckDetailsEmpContributionUseCase,
    private val memoUseCase: IPaycheckDetailsMemoUseCase,
    private val downloadUseCase: IPaycheckDownloadInfoUseCase
) : IPaycheckDetailsUseCases {

    override fun getFormattedData(node: GetPaySlipDetailsQuery.Node): PaycheckDetailsUiData {
        return PaycheckDetailsUiData(
            title = titleUseCase.getTitle(node, context),
            titleAccessibility = titleUseCase.getTitleForAccessibility(node, context),
            chartData = chartUseCases.getFormattedData(node),
            earningsData = earningsUseCase.getFormattedData(context, node),
            empContributionData = empContributionUseCase.getFormattedData(node),
            paycheckInfoData = paycheckInfoUseCase.getFormattedData(node),
            memo = memoUseCase.getMemo(node),
            downloadData = downloadUseCase.getFormattedData(node)
        )
    }
}
