/*
 * Assembles a LatestPaycheckUseCases from five paycheck use cases covering pay period, pay date,
 * net pay, hours worked and id. A provider for each is stored at construction. Each get() call
 * fetches one instance from each provider and forwards them in order through newInstance to the
 * constructor. The factory keeps only these providers.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LatestPaycheckUseCases_Factory implements Factory<LatestPaycheckUseCases> {
  /**
   * Holds the pay-period provider, whose instance is the first argument passed on to
   * LatestPaycheckUseCases.
   */
  private final Provider<IPaycheckPayPeriodUseCase> dateRangeUseCaseProvider;

  private final Provider<IPaycheckDateUseCase> payDateUseCaseProvider;

  private final Provider<IPaycheckNetPayUseCase> netPayUseCaseProvider;

  private final Provider<IPaycheckHoursWorkedUseCase> hoursWorkedUseCaseProvider;

  private final Provider<IPaycheckIdUseCase> idUseCaseProvider;

  public LatestPaycheckUseCases_Factory(Provider<IPaycheckPayPeriodUseCase> dateRangeUseCaseProvider,
      Provider<IPaycheckDateUseCase> payDateUseCaseProvider,
      Provider<IPaycheckNetPayUseCase> netPayUseCaseProvider,
      Provider<IPaycheckHoursWorkedUseCase> hoursWorkedUseCaseProvider,
      Provider<IPaycheckIdUseCase> idUseCaseProvider) {
    this.dateRangeUseCaseProvider = dateRangeUseCaseProvider;
    this.payDateUseCaseProvider = payDateUseCaseProvider;
    this.netPayUseCaseProvider = netPayUseCaseProvider;
    this.hoursWorkedUseCaseProvider = hoursWorkedUseCaseProvider;
    this.idUseCaseProvider = idUseCaseProvider;
  }

  @Override
  public LatestPaycheckUseCases get() {
    // Providers are read in this order: pay period, pay date, net pay, hours worked, then id. Each
    // argument has a distinct type, so a reordering would fail to compile.
    return newInstance(dateRangeUseCaseProvider.get(), payDateUseCaseProvider.get(), netPayUseCaseProvider.get(), hoursWorkedUseCaseProvider.get(), idUseCaseProvider.get());
  }

  public static LatestPaycheckUseCases_Factory create(
      Provider<IPaycheckPayPeriodUseCase> dateRangeUseCaseProvider,
      Provider<IPaycheckDateUseCase> payDateUseCaseProvider,
      Provider<IPaycheckNetPayUseCase> netPayUseCaseProvider,
      Provider<IPaycheckHoursWorkedUseCase> hoursWorkedUseCaseProvider,
      Provider<IPaycheckIdUseCase> idUseCaseProvider) {
    return new LatestPaycheckUseCases_Factory(dateRangeUseCaseProvider, payDateUseCaseProvider, netPayUseCaseProvider, hoursWorkedUseCaseProvider, idUseCaseProvider);
  }

  /**
   * Works without providers; the arguments go straight to the constructor in the same order.
   */
  public static LatestPaycheckUseCases newInstance(
      IPaycheckPayPeriodUseCase dateRangeUseCaseProvider, IPaycheckDateUseCase payDateUseCase,
      IPaycheckNetPayUseCase netPayUseCaseProvider,
      IPaycheckHoursWorkedUseCase hoursWorkedUseCaseProvider, IPaycheckIdUseCase idUseCaseProvider) {
    return new LatestPaycheckUseCases(dateRangeUseCaseProvider, payDateUseCase, netPayUseCaseProvider, hoursWorkedUseCaseProvider, idUseCaseProvider);
  }
}
