/*
 * Supplies PaycheckDetailsChartTaxesUseCases instances whose single dependency, the gross-pay use
 * case, comes from the stored provider.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaycheckDetailsChartTaxesUseCases_Factory
    implements Factory<PaycheckDetailsChartTaxesUseCases> {
  private final Provider<IPaycheckDetailsChartGrossPayUseCases> grossPayUseCaseProvider;

  public PaycheckDetailsChartTaxesUseCases_Factory(
      Provider<IPaycheckDetailsChartGrossPayUseCases> grossPayUseCaseProvider) {
    this.grossPayUseCaseProvider = grossPayUseCaseProvider;
  }

  @Override
  public PaycheckDetailsChartTaxesUseCases get() {
    // Queries the provider on every call, so each result is a new use case built from whatever
    // that provider returns at that moment.
    return newInstance(grossPayUseCaseProvider.get());
  }

  public static PaycheckDetailsChartTaxesUseCases_Factory create(
      Provider<IPaycheckDetailsChartGrossPayUseCases> grossPayUseCaseProvider) {
    return new PaycheckDetailsChartTaxesUseCases_Factory(grossPayUseCaseProvider);
  }

  /**
   * Lets callers that already hold a gross-pay use case build the object without any provider.
   */
  public static PaycheckDetailsChartTaxesUseCases newInstance(
      IPaycheckDetailsChartGrossPayUseCases grossPayUseCase) {
    return new PaycheckDetailsChartTaxesUseCases(grossPayUseCase);
  }
}
