/*
 * Supplies PaycheckDetailsChartUseCases from the net-pay use case, two sum-totals use cases for
 * deductions and taxes, and the chart-text use case. The four providers are captured at
 * construction and read only inside get(), once each per call and in declaration order.
 * newInstance is the plain constructor call for code that already has the four objects.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaycheckDetailsChartUseCases_Factory
    implements Factory<PaycheckDetailsChartUseCases> {
  private final Provider<IPaycheckDetailsChartNetPayUseCases> netPayUseCaseProvider;

  /**
   * deductionsUseCaseProvider and taxesUseCaseProvider share the type
   * IPaycheckDetailsChartSumTotalsUseCases, so the compiler cannot catch them being passed in
   * swapped order. Keep the parameter orders of the constructor, create and newInstance identical.
   */
  private final Provider<IPaycheckDetailsChartSumTotalsUseCases> deductionsUseCaseProvider;

  private final Provider<IPaycheckDetailsChartSumTotalsUseCases> taxesUseCaseProvider;

  private final Provider<IPaycheckDetailsChartTextUseCases> chartTextUseCaseProvider;

  public PaycheckDetailsChartUseCases_Factory(
      Provider<IPaycheckDetailsChartNetPayUseCases> netPayUseCaseProvider,
      Provider<IPaycheckDetailsChartSumTotalsUseCases> deductionsUseCaseProvider,
      Provider<IPaycheckDetailsChartSumTotalsUseCases> taxesUseCaseProvider,
      Provider<IPaycheckDetailsChartTextUseCases> chartTextUseCaseProvider) {
    this.netPayUseCaseProvider = netPayUseCaseProvider;
    this.deductionsUseCaseProvider = deductionsUseCaseProvider;
    this.taxesUseCaseProvider = taxesUseCaseProvider;
    this.chartTextUseCaseProvider = chartTextUseCaseProvider;
  }

  @Override
  public PaycheckDetailsChartUseCases get() {
    // Nothing is cached: two get() calls yield two distinct PaycheckDetailsChartUseCases objects,
    // even if the providers hand back shared dependencies.
    return newInstance(netPayUseCaseProvider.get(), deductionsUseCaseProvider.get(), taxesUseCaseProvider.get(), chartTextUseCaseProvider.get());
  }

  public static PaycheckDetailsChartUseCases_Factory create(
      Provider<IPaycheckDetailsChartNetPayUseCases> netPayUseCaseProvider,
      Provider<IPaycheckDetailsChartSumTotalsUseCases> deductionsUseCaseProvider,
      Provider<IPaycheckDetailsChartSumTotalsUseCases> taxesUseCaseProvider,
      Provider<IPaycheckDetailsChartTextUseCases> chartTextUseCaseProvider) {
    return new PaycheckDetailsChartUseCases_Factory(netPayUseCaseProvider, deductionsUseCaseProvider,
        taxesUseCaseProvider, chartTextUseCaseProvider);
  }

  public static PaycheckDetailsChartUseCases newInstance(
      IPaycheckDetailsChartNetPayUseCases netPayUseCase,
      IPaycheckDetailsChartSumTotalsUseCases deductionsUseCase,
      IPaycheckDetailsChartSumTotalsUseCases taxesUseCase,
      IPaycheckDetailsChartTextUseCases chartTextUseCase) {
    return new PaycheckDetailsChartUseCases(netPayUseCase, deductionsUseCase, taxesUseCase, chartTextUseCase);
  }
}
