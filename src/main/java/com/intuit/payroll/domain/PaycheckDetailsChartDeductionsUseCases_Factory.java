/*
 * Builds a PaycheckDetailsChartDeductionsUseCases from a gross-pay chart use case and a
 * deduction-name use case. Each get() call fetches one instance from each stored provider, gross
 * pay first, and passes both to newInstance, which calls the constructor.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaycheckDetailsChartDeductionsUseCases_Factory implements Factory<PaycheckDetailsChartDeductionsUseCases> {
  private final Provider<IPaycheckDetailsChartGrossPayUseCases> grossPayUseCaseProvider;

  /**
   * The second collaborator; its instance is fetched after the gross-pay one on every get().
   */
  private final Provider<IPaycheckGetDeductionNameUseCase> getNameUseCaseProvider;

  public PaycheckDetailsChartDeductionsUseCases_Factory(
      Provider<IPaycheckDetailsChartGrossPayUseCases> grossPayUseCaseProvider,
      Provider<IPaycheckGetDeductionNameUseCase> getNameUseCaseProvider) {
    this.grossPayUseCaseProvider = grossPayUseCaseProvider;
    this.getNameUseCaseProvider = getNameUseCaseProvider;
  }

  @Override
  public PaycheckDetailsChartDeductionsUseCases get() {
    return newInstance(grossPayUseCaseProvider.get(), getNameUseCaseProvider.get());
  }

  public static PaycheckDetailsChartDeductionsUseCases_Factory create(
      Provider<IPaycheckDetailsChartGrossPayUseCases> grossPayUseCaseProvider,
      Provider<IPaycheckGetDeductionNameUseCase> getNameUseCaseProvider) {
    return new PaycheckDetailsChartDeductionsUseCases_Factory(grossPayUseCaseProvider, getNameUseCaseProvider);
  }

  /**
   * Accepts ready instances, not providers, and hands them to the constructor in the same order.
   */
  public static PaycheckDetailsChartDeductionsUseCases newInstance(
      IPaycheckDetailsChartGrossPayUseCases grossPayUseCaseProvider,
      IPaycheckGetDeductionNameUseCase getNameUseCaseProvider) {
    return new PaycheckDetailsChartDeductionsUseCases(grossPayUseCaseProvider, getNameUseCaseProvider);
  }
}
