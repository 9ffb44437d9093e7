/*
 * Builds PaycheckDetailsChartNetPayUseCases for Dagger from three providers: one for the gross-pay
 * use case and two of the same sum-totals interface, one for deductions and one for taxes. Each
 * get() call asks every provider for its current value and passes the three values to newInstance,
 * which calls the constructor.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaycheckDetailsChartNetPayUseCases_Factory
    implements Factory<PaycheckDetailsChartNetPayUseCases> {
  private final Provider<IPaycheckDetailsChartGrossPayUseCases> getGrossPayUseCaseProvider;

  /**
   * This provider has the same type as calcTaxesUseCaseProvider, so argument position is the only
   * thing that separates deductions from taxes. Swapping the two still compiles, but each total
   * then lands in the other's slot.
   */
  private final Provider<IPaycheckDetailsChartSumTotalsUseCases> calcDeductionsUseCaseProvider;

  private final Provider<IPaycheckDetailsChartSumTotalsUseCases> calcTaxesUseCaseProvider;

  public PaycheckDetailsChartNetPayUseCases_Factory(
      Provider<IPaycheckDetailsChartGrossPayUseCases> getGrossPayUseCaseProvider,
      Provider<IPaycheckDetailsChartSumTotalsUseCases> calcDeductionsUseCaseProvider,
      Provider<IPaycheckDetailsChartSumTotalsUseCases> calcTaxesUseCaseProvider) {
    this.getGrossPayUseCaseProvider = getGrossPayUseCaseProvider;
    this.calcDeductionsUseCaseProvider = calcDeductionsUseCaseProvider;
    this.calcTaxesUseCaseProvider = calcTaxesUseCaseProvider;
  }

  @Override
  public PaycheckDetailsChartNetPayUseCases get() {
    // Java evaluates arguments left to right, so on every call the providers are queried for gross
    // pay, then deductions, then taxes. None of the results is cached here.
    return newInstance(getGrossPayUseCaseProvider.get(), calcDeductionsUseCaseProvider.get(), calcTaxesUseCaseProvider.get());
  }

  public static PaycheckDetailsChartNetPayUseCases_Factory create(
      Provider<IPaycheckDetailsChartGrossPayUseCases> getGrossPayUseCaseProvider,
      Provider<IPaycheckDetailsChartSumTotalsUseCases> calcDeductionsUseCaseProvider,
      Provider<IPaycheckDetailsChartSumTotalsUseCases> calcTaxesUseCaseProvider) {
    return new PaycheckDetailsChartNetPayUseCases_Factory(getGrossPayUseCaseProvider,
        calcDeductionsUseCaseProvider, calcTaxesUseCaseProvider);
  }

  public static PaycheckDetailsChartNetPayUseCases newInstance(
      IPaycheckDetailsChartGrossPayUseCases getGrossPayUseCase,
      IPaycheckDetailsChartSumTotalsUseCases calcDeductionsUseCase,
      IPaycheckDetailsChartSumTotalsUseCases calcTaxesUseCase) {
    return new PaycheckDetailsChartNetPayUseCases(getGrossPayUseCase, calcDeductionsUseCase, calcTaxesUseCase);
  }
}
