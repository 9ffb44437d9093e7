/*
 * Supplies PaycheckDetailsChartTextUseCases built from an Android Context, the gross-pay use case
 * and the year use case. get() reads all three providers in that order and hands the values to
 * newInstance, which passes them to the constructor unchanged.
 */
package com.intuit.payroll.domain;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaycheckDetailsChartTextUseCases_Factory
    implements Factory<PaycheckDetailsChartTextUseCases> {
  /**
   * The Context comes from a provider like the other inputs, so which Context the use case
   * receives is decided by the binding that supplies it, not here.
   */
  private final Provider<Context> contextProvider;

  private final Provider<IPaycheckDetailsChartGrossPayUseCases> getGrossPayUseCaseProvider;

  private final Provider<IPaycheckDetailsGetYearUseCases> getYearProvider;

  public PaycheckDetailsChartTextUseCases_Factory(Provider<Context> contextProvider,
      Provider<IPaycheckDetailsChartGrossPayUseCases> getGrossPayUseCaseProvider,
      Provider<IPaycheckDetailsGetYearUseCases> getYearProvider) {
    this.contextProvider = contextProvider;
    this.getGrossPayUseCaseProvider = getGrossPayUseCaseProvider;
    this.getYearProvider = getYearProvider;
  }

  @Override
  public PaycheckDetailsChartTextUseCases get() {
    return newInstance(contextProvider.get(), getGrossPayUseCaseProvider.get(), getYearProvider.get());
  }

  /**
   * Wraps the three providers without calling them, so no dependency is resolved until get() runs.
   */
  public static PaycheckDetailsChartTextUseCases_Factory create(Provider<Context> contextProvider,
      Provider<IPaycheckDetailsChartGrossPayUseCases> getGrossPayUseCaseProvider,
      Provider<IPaycheckDetailsGetYearUseCases> getYearProvider) {
    return new PaycheckDetailsChartTextUseCases_Factory(contextProvider, getGrossPayUseCaseProvider, getYearProvider);
  }

  public static PaycheckDetailsChartTextUseCases newInstance(Context context,
      IPaycheckDetailsChartGrossPayUseCases getGrossPayUseCase, IPaycheckDetailsGetYearUseCases getYearUseCase) {
    return new PaycheckDetailsChartTextUseCases(context, getGrossPayUseCase, getYearUseCase);
  }
}
