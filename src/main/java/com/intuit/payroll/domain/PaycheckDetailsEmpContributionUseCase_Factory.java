/*
 * Supplies PaycheckDetailsEmpContributionUseCase with the deduction-name use case taken from the
 * stored provider.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaycheckDetailsEmpContributionUseCase_Factory
    implements Factory<PaycheckDetailsEmpContributionUseCase> {
  private final Provider<IPaycheckGetDeductionNameUseCase> getNameUseCaseProvider;

  public PaycheckDetailsEmpContributionUseCase_Factory(
      Provider<IPaycheckGetDeductionNameUseCase> getNameUseCaseProvider) {
    // There is no null check: a null provider is only noticed, as a NullPointerException, when
    // get() runs.
    this.getNameUseCaseProvider = getNameUseCaseProvider;
  }

  @Override
  public PaycheckDetailsEmpContributionUseCase get() {
    // Each call queries the provider again and builds a fresh use case, so the scoping of the name
    // use case is left to its own binding.
    return newInstance(getNameUseCaseProvider.get());
  }

  public static PaycheckDetailsEmpContributionUseCase_Factory create(
      Provider<IPaycheckGetDeductionNameUseCase> getNameUseCaseProvider) {
    return new PaycheckDetailsEmpContributionUseCase_Factory(getNameUseCaseProvider);
  }

  public static PaycheckDetailsEmpContributionUseCase newInstance(
      IPaycheckGetDeductionNameUseCase getNameUseCase) {
    return new PaycheckDetailsEmpContributionUseCase(getNameUseCase);
  }
}
