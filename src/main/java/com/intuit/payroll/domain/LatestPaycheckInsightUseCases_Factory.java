/*
 * Assembles a LatestPaycheckInsightUseCases from five collaborators: a recent-paycheck sorter and
 * four trends use cases for pay date, net pay, hours worked and id. The constructor stores one
 * provider per collaborator. Each get() call pulls an instance from every provider and passes all
 * five, in that order, to newInstance, which runs the aggregate's constructor. No state beyond the
 * providers is kept.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LatestPaycheckInsightUseCases_Factory implements Factory<LatestPaycheckInsightUseCases> {
  /**
   * There is one provider per constructor argument, and none is fetched until get() runs.
   */
  private final Provider<ISortRecentPaychecksUseCase> sortRecentPaychecksUseCaseProvider;

  private final Provider<ITrendsPaycheckDateUseCase> getPayDateUseCaseProvider;

  private final Provider<ITrendsPaycheckNetPayUseCase> netPayUseCaseProvider;

  private final Provider<ITrendsPaycheckHoursWorkedUseCase> hoursWorkedUseCaseProvider;

  private final Provider<ITrendsPaycheckIdUseCase> idUseCaseProvider;

  public LatestPaycheckInsightUseCases_Factory(
      Provider<ISortRecentPaychecksUseCase> sortRecentPaychecksUseCaseProvider,
      Provider<ITrendsPaycheckDateUseCase> getPayDateUseCaseProvider,
      Provider<ITrendsPaycheckNetPayUseCase> netPayUseCaseProvider,
      Provider<ITrendsPaycheckHoursWorkedUseCase> hoursWorkedUseCaseProvider,
      Provider<ITrendsPaycheckIdUseCase> idUseCaseProvider) {
    this.sortRecentPaychecksUseCaseProvider = sortRecentPaychecksUseCaseProvider;
    this.getPayDateUseCaseProvider = getPayDateUseCaseProvider;
    this.netPayUseCaseProvider = netPayUseCaseProvider;
    this.hoursWorkedUseCaseProvider = hoursWorkedUseCaseProvider;
    this.idUseCaseProvider = idUseCaseProvider;
  }

  @Override
  public LatestPaycheckInsightUseCases get() {
    // Asks all five providers for an instance on every call, starting with the sort use case. Each
    // argument has its own interface type, so putting them in the wrong order fails to compile
    // instead of miswiring.
    return newInstance(sortRecentPaychecksUseCaseProvider.get(), getPayDateUseCaseProvider.get(), netPayUseCaseProvider.get(), hoursWorkedUseCaseProvider.get(), idUseCaseProvider.get());
  }

  public static LatestPaycheckInsightUseCases_Factory create(
      Provider<ISortRecentPaychecksUseCase> sortRecentPaychecksUseCaseProvider,
      Provider<ITrendsPaycheckDateUseCase> getPayDateUseCaseProvider,
      Provider<ITrendsPaycheckNetPayUseCase> netPayUseCaseProvider,
      Provider<ITrendsPaycheckHoursWorkedUseCase> hoursWorkedUseCaseProvider,
      Provider<ITrendsPaycheckIdUseCase> idUseCaseProvider) {
    return new LatestPaycheckInsightUseCases_Factory(sortRecentPaychecksUseCaseProvider, getPayDateUseCaseProvider, netPayUseCaseProvider, hoursWorkedUseCaseProvider, idUseCaseProvider);
  }

  /**
   * Forwards ready instances unchanged to the LatestPaycheckInsightUseCases constructor, in the
   * same positional order.
   */
  public static LatestPaycheckInsightUseCases newInstance(
      ISortRecentPaychecksUseCase sortRecentPaychecksUseCaseProvider,
      ITrendsPaycheckDateUseCase getPayDateUseCaseProvider,
      ITrendsPaycheckNetPayUseCase netPayUseCaseProvider,
      ITrendsPaycheckHoursWorkedUseCase hoursWorkedUseCaseProvider,
      ITrendsPaycheckIdUseCase idUseCaseProvider) {
    return new LatestPaycheckInsightUseCases(sortRecentPaychecksUseCaseProvider, getPayDateUseCaseProvider, netPayUseCaseProvider, hoursWorkedUseCaseProvider, idUseCaseProvider);
  }
}
