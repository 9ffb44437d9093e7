/*
 * Dagger module that tells the graph which concrete use case to supply for each domain interface.
 * Each method is an abstract @Binds declaration. Dagger reads only its parameter type and return
 * type, so method names do not affect resolution. Each implementation must itself be available in
 * the graph, and its own dependencies resolve through these same bindings.
 */
package com.intuit.payroll.di

import com.intuit.payroll.domain.BenefitsUseCase
import com.intuit.payroll.domain.CompareNetPayUseCase
import com.intuit.payroll.domain.GetAllCategoriesUseCase
import com.intuit.payroll.domain.GetCategoryContentDescriptionValueUseCase
import com.intuit.payroll.domain.GetCategoryNameUseCase
import com.intuit.payroll.domain.GetCategoryValueUseCase
import com.intuit.payroll.domain.GetWorkerDataUseCase
import com.intuit.payroll.domain.IBenefitsUseCase
import com.intuit.payroll.domain.ICompareNetPayUseCase
import com.intuit.payroll.domain.IGetAllCategoriesUseCase
import com.intuit.payroll.domain.IGetCategoryContentDescriptionValueUseCase
import com.intuit.payroll.domain.IGetCategoryNameUseCase
import com.intuit.payroll.domain.IGetCategoryValueUseCase
import com.intuit.payroll.domain.IGetConsolidatedDataPointsByMonth
import com.intuit.payroll.domain.IGetDataPoint
import com.intuit.payroll.domain.IGetMaxValue
import com.intuit.payroll.domain.IGetWorkerDataUseCases
import com.intuit.payroll.domain.IGetYAxisLines
import com.intuit.payroll.domain.IPaycheckDateUseCase
import com.intuit.payroll.domain.IPaycheckDetailsChartGrossPayUseCases
import com.intuit.payroll.domain.IPaycheckDetailsChartNetPayUseCases
import com.intuit.payroll.domain.IPaycheckDetailsChartSumTotalsUseCases
import com.intuit.payroll.domain.IPaycheckDetailsChartTextUseCases
import com.intuit.payroll.domain.IPaycheckDetailsChartUseCases
import com.intuit.payroll.domain.IPaycheckDetailsEarningsUseCase
import com.intuit.payroll.domain.IPaycheckDetailsEmpContributionUseCase
import com.intuit.payroll.domain.IPaycheckDetailsGetYearUseCases
import com.intuit.payroll.domain.IPaycheckDetailsMemoUseCase
import com.intuit.payroll.domain.IPaycheckDetailsPaycheckInfoUseCase
import com.intuit.payroll.domain.IPaycheckDetailsTitleUseCase
import com.intuit.payroll.domain.IPaycheckDetailsUseCases
import com.intuit.payroll.domain.IPaycheckDownloadInfoUseCase
import com.intuit.payroll.domain.IPaycheckGetDeductionNameUseCase
import com.intuit.payroll.domain.IPaycheckHoursWorkedUseCase
import com.intuit.payroll.domain.IPaycheckIdUseCase
import com.intuit.payroll.domain.IPaycheckInsightUseCases
import com.intuit.payroll.domain.IPaycheckNetPayUseCase
import com.intuit.payroll.domain.IPaycheckPayPeriodUseCase
import com.intuit.payroll.domain.IPaycheckUseCases
import com.intuit.payroll.domain.ISelfSetupUseCase
import com.intuit.payroll.domain.ISortRecentPaychecksUseCase
import com.intuit.payroll.domain.ITrendsChartUseCases
import com.intuit.payroll.domain.ITrendsPaycheckDateUseCase
import com.intuit.payroll.domain.ITrendsPaycheckHoursWorkedUseCase
import com.intuit.payroll.domain.ITrendsPaycheckIdUseCase
import com.intuit.payroll.domain.ITrendsPaycheckNetPayUseCase
import com.intuit.payroll.domain.LatestPaycheckDateUseCase
import com.intuit.payroll.domain.LatestPaycheckHoursWorkedUseCase
import com.intuit.payroll.domain.LatestPaycheckIdUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightDateUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightGetIdUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightHoursWorkedUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightNetPayUseCase
import com.intuit.payroll.domain.LatestPaycheckInsightUseCases
import com.intuit.payroll.domain.LatestPaycheckNetPayUseCase
import com.intuit.payroll.domain.LatestPaycheckPayPeriodUseCase
import com.intuit.payroll.domain.LatestPaycheckUseCases
import com.intuit.payroll.domain.PaycheckDetailsChartDeductionsUseCases
import com.intuit.payroll.domain.PaycheckDetailsChartGrossPayUseCases
import com.intuit.payroll.domain.PaycheckDetailsChartNetPayUseCases
import com.intuit.payroll.domain.PaycheckDetailsChartTaxesUseCases
import com.intuit.payroll.domain.PaycheckDetailsChartTextUseCases
import com.intuit.payroll.domain.PaycheckDetailsChartUseCases
import com.intuit.payroll.domain.PaycheckDetailsEarningsUseCase
import com.intuit.payroll.domain.PaycheckDetailsEmpContributionUseCase
import com.intuit.payroll.domain.PaycheckDetailsGetYearUseCases
import com.intuit.payroll.domain.PaycheckDetailsMemoUseCase
import com.intuit.payroll.domain.PaycheckDetailsPaycheckInfoUseCase
import com.intuit.payroll.domain.PaycheckDetailsTitleUseCase
import com.intuit.payroll.domain.PaycheckDetailsUseCases
import com.intuit.payroll.domain.PaycheckDownloadInfoUseCase
import com.intuit.payroll.domain.PaycheckGetDeductionNameUseCase
import com.intuit.payroll.domain.SelfSetupUseCase
import com.intuit.payroll.domain.SortRecentPaychecksUseCase
import com.intuit.payroll.domain.TrendsChartUseCases
import com.intuit.payroll.domain.TrendsGetConsolidatedDataByMonth
import com.intuit.payroll.domain.TrendsGetDataPoint
import com.intuit.payroll.domain.TrendsGetMaxValue
import com.intuit.payroll.domain.TrendsGetYAxisLines

import dagger.Binds
import dagger.Module

@Module
interface DomainModule {

    /**
     * Requests for IGetWorkerDataUseCases receive GetWorkerDataUseCase.
     */
    @Binds
    fun bindGetWorkerUseCase(useCases: GetWorkerDataUseCase): IGetWorkerDataUseCases

    /**
     * Every consumer of IPaycheckUseCases gets the LatestPaycheckUseCases implementation.
     */
    @Binds
    fun bindLatestPaycheckUseCases(useCases: LatestPaycheckUseCases): IPaycheckUseCases

    /**
     * IPaycheckInsightUseCases resolves to LatestPaycheckInsightUseCases.
     */
    @Binds
    fun bindLatestPaycheckInsightsUseCases(useCases: LatestPaycheckInsightUseCases): IPaycheckInsightUseCases

    /**
     * Only the types matter here: IPaycheckDateUseCase resolves to LatestPaycheckDateUseCase.
     */
    @Binds
    fun bindPayDateUseCase(useCase: LatestPaycheckDateUseCase): IPaycheckDateUseCase

    /**
     * IPaycheckHoursWorkedUseCase resolves to LatestPaycheckHoursWorkedUseCase.
     */
    @Binds
    fun bindHoursWorkedUseCase(useCase: LatestPaycheckHoursWorkedUseCase): IPaycheckHoursWorkedUseCase

    /**
     * IPaycheckNetPayUseCase resolves to LatestPaycheckNetPayUseCase.
     */
    @Binds
    fun bindNetPayUseCase(useCase: LatestPaycheckNetPayUseCase): IPaycheckNetPayUseCase

    /**
     * The method name says date range, but this binds IPaycheckPayPeriodUseCase to
     * LatestPaycheckPayPeriodUseCase.
     */
    @Binds
    fun bindDateRangeUseCase(useCase: LatestPaycheckPayPeriodUseCase): IPaycheckPayPeriodUseCase

    /**
     * IPaycheckIdUseCase resolves to LatestPaycheckIdUseCase.
     */
    @Binds
    fun bindIdUseCase(useCase: LatestPaycheckIdUseCase): IPaycheckIdUseCase

    /**
     * The insight date implementation is supplied wherever the trends date interface is injected.
     */
    @Binds
    fun bindLatestPaycheckInsightDateUseCase(useCase: LatestPaycheckInsightDateUseCase): ITrendsPaycheckDateUseCase

    /**
     * The insight hours-worked implementation backs ITrendsPaycheckHoursWorkedUseCase.
     */
    @Binds
    fun bindLatestPaycheckInsightHoursUseCase(useCase: LatestPaycheckInsightHoursWorkedUseCase): ITrendsPaycheckHoursWorkedUseCase

    /**
     * The insight net-pay implementation backs ITrendsPaycheckNetPayUseCase.
     */
    @Binds
    fun bindLatestPaycheckInsightNetPayUseCase(useCase: LatestPaycheckInsightNetPayUseCase): ITrendsPaycheckNetPayUseCase

    /**
     * The insight id implementation backs ITrendsPaycheckIdUseCase.
     */
    @Binds
    fun bindLatestPaycheckInsightGetIdUseCase(useCase: LatestPaycheckInsightGetIdUseCase): ITrendsPaycheckIdUseCase

    /**
     * The trends chart helpers start here: TrendsGetDataPoint supplies IGetDataPoint.
     */
    @Binds
    fun bindGetDataPointUseCase(useCase: TrendsGetDataPoint): IGetDataPoint

    /**
     * TrendsGetConsolidatedDataByMonth supplies IGetConsolidatedDataPointsByMonth; the return type
     * wraps onto the next line.
     */
    @Binds
    fun bindGetConsolidatedDataByMonthUseCase(useCase: TrendsGetConsolidatedDataByMonth):
            IGetConsolidatedDataPointsByMonth

    /**
     * TrendsGetMaxValue supplies IGetMaxValue.
     */
    @Binds
    fun bindGetMaxValueUseCase(useCase: TrendsGetMaxValue): IGetMaxValue

    /**
     * TrendsGetYAxisLines supplies IGetYAxisLines.
     */
    @Binds
    fun bindGetYAxisLinesUseCase(useCase: TrendsGetYAxisLines): IGetYAxisLines

    /**
     * TrendsChartUseCases supplies ITrendsChartUseCases.
     */
    @Binds
    fun bindTrendsChartsUseCases(useCases: TrendsChartUseCases): ITrendsChartUseCases

    /**
     * The paycheck-details bindings start here with the aggregate PaycheckDetailsUseCases.
     */
    @Binds
    fun bindPaycheckDetailsUseCases(useCases: PaycheckDetailsUseCases): IPaycheckDetailsUseCases

    /**
     * IPaycheckDetailsPaycheckInfoUseCase resolves to PaycheckDetailsPaycheckInfoUseCase.
     */
    @Binds
    fun bindPaycheckDetailsPaycheckInfoUseCase(
        useCases: PaycheckDetailsPaycheckInfoUseCase
    ): IPaycheckDetailsPaycheckInfoUseCase

    /**
     * IBenefitsUseCase resolves to BenefitsUseCase.
     */
    @Binds
    fun bindBenefitsUseCase(useCase: BenefitsUseCase): IBenefitsUseCase

    /**
     * ICompareNetPayUseCase resolves to CompareNetPayUseCase.
     */
    @Binds
    fun bindCompareNetPayUseCase(useCase: CompareNetPayUseCase): ICompareNetPayUseCase

    /**
     * IPaycheckDetailsTitleUseCase resolves to PaycheckDetailsTitleUseCase.
     */
    @Binds
    fun bindPaycheckDetailsTitleUseCase(
        useCases: PaycheckDetailsTitleUseCase
    ): IPaycheckDetailsTitleUseCase

    /**
     * IPaycheckDownloadInfoUseCase resolves to PaycheckDownloadInfoUseCase.
     */
    @Binds
    fun bindPaycheckDownloadUseCase(
        useCases: PaycheckDownloadInfoUseCase
    ): IPaycheckDownloadInfoUseCase


    /**
     * IPaycheckDetailsMemoUseCase resolves to PaycheckDetailsMemoUseCase.
     */
    @Binds
    fun bindPaycheckDetailsMemoUseCase(
            useCases: PaycheckDetailsMemoUseCase
    ): IPaycheckDetailsMemoUseCase

    /**
     * IGetCategoryValueUseCase resolves to GetCategoryValueUseCase.
     */
    @Binds
    fun bindGetCategoryValueUseCase(
        useCases: GetCategoryValueUseCase
    ): IGetCategoryValueUseCase

    /**
     * IPaycheckDetailsEarningsUseCase resolves to PaycheckDetailsEarningsUseCase; the return type
     * sits on the next line.
     */
    @Binds
    fun bindPaycheckDetailsEarningsUseCase(useCases: PaycheckDetailsEarningsUseCase)
    : IPaycheckDetailsEarningsUseCase

    /**
     * IPaycheckGetDeductionNameUseCase resolves to PaycheckGetDeductionNameUseCase.
     */
    @Binds
    fun bindPaycheckDetailsGetDeductionNameUseCase(useCase: PaycheckGetDeductionNameUseCase)
    : IPaycheckGetDeductionNameUseCase


    /**
     * IPaycheckDetailsEmpContributionUseCase resolves to PaycheckDetailsEmpContributionUseCase.
     */
    @Binds
    fun bindPaycheckDetailsEmpContributionUseCase(useCase: PaycheckDetailsEmpContributionUseCase)
    : IPaycheckDetailsEmpContributionUseCase

    /**
     * The chart bindings start here: IPaycheckDetailsChartUseCases resolves to
     * PaycheckDetailsChartUseCases.
     */
    @Binds
    fun bindPaycheckDetailsChartUseCases(
        useCases: PaycheckDetailsChartUseCases
    ): IPaycheckDetailsChartUseCases

    /**
     * IPaycheckDetailsChartNetPayUseCases resolves to PaycheckDetailsChartNetPayUseCases.
     */
    @Binds
    fun bindPaycheckDetailsChartNetPayUseCases(
        useCases: PaycheckDetailsChartNetPayUseCases
    ): IPaycheckDetailsChartNetPayUseCases

    /**
     * IPaycheckDetailsChartGrossPayUseCases resolves to PaycheckDetailsChartGrossPayUseCases.
     */
    @Binds
    fun bindPaycheckDetailsChartGrossPayUseCases(
        useCases: PaycheckDetailsChartGrossPayUseCases
    ): IPaycheckDetailsChartGrossPayUseCases

    /**
     * The taxes implementation is bound to the shared IPaycheckDetailsChartSumTotalsUseCases type,
     * not to a taxes-specific interface.
     */
    @Binds
    fun bindPaycheckDetailsChartTaxesUseCases(
            useCases: PaycheckDetailsChartTaxesUseCases
    ): IPaycheckDetailsChartSumTotalsUseCases

    /**
     * The deductions implementation is bound to that same IPaycheckDetailsChartSumTotalsUseCases
     * type.
     */
    @Binds
    fun bindPaycheckDetailsChartDeductionsUseCases(
            useCases: PaycheckDetailsChartDeductionsUseCases
    ): IPaycheckDetailsChartSumTotalsUseCases

    /**
     * IPaycheckDetailsChartTextUseCases resolves to PaycheckDetailsChartTextUseCases.
     */
    @Binds
    fun bindPaycheckDetailsChartTextUseCases(
        useCases: PaycheckDetailsChartTextUseCases
    ): IPaycheckDetailsChartTextUseCases

    /**
     * The method name mentions pay date, but the binding is simply IPaycheckDetailsGetYearUseCases
     * to PaycheckDetailsGetYearUseCases.
     */
    @Binds
    fun bindPaycheckDetailsGetPayDateYearUseCases(useCases: PaycheckDetailsGetYearUseCases)
            : IPaycheckDetailsGetYearUseCases

    /**
     * IGetAllCategoriesUseCase resolves to GetAllCategoriesUseCase.
     */
    @Binds
    fun bindGetAllCategoriesUseCase(
            useCase: GetAllCategoriesUseCase
    ): IGetAllCategoriesUseCase

    /**
     * ISelfSetupUseCase resolves to SelfSetupUseCase.
     */
    @Binds
    fun bindSelfSetupUseCase(useCase: SelfSetupUseCase): ISelfSetupUseCase

    /**
     * ISortRecentPaychecksUseCase resolves to SortRecentPaychecksUseCase.
     */
    @Binds
    fun bindSortRecentPaychecksUseCase(useCase: SortRecentPaychecksUseCase): ISortRecentPaychecksUseCase

    /**
     * IGetCategoryNameUseCase resolves to GetCategoryNameUseCase.
     */
    @Binds
    fun bindGetCategoryNameUseCase(useCase: GetCategoryNameUseCase): IGetCategoryNameUseCase

    /**
     * The last binding maps IGetCategoryContentDescriptionValueUseCase to
     * GetCategoryContentDescriptionValueUseCase.
     */
    @Binds
    fun bindGetCategoryContentDescriptionValueUseCase(
        useCase: GetCategoryContentDescriptionValueUseCase
    ): IGetCategoryContentDescriptionValueUseCase
}
