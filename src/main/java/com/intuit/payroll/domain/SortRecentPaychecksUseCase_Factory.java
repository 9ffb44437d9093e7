/*
 * Supplies SortRecentPaychecksUseCase with the ITrendsPaycheckIdUseCase it depends on, read from
 * the stored provider.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SortRecentPaychecksUseCase_Factory
    implements Factory<SortRecentPaychecksUseCase> {
  private final Provider<ITrendsPaycheckIdUseCase> getIdUseCaseProvider;

  public SortRecentPaychecksUseCase_Factory(
      Provider<ITrendsPaycheckIdUseCase> getIdUseCaseProvider) {
    this.getIdUseCaseProvider = getIdUseCaseProvider;
  }

  @Override
  public SortRecentPaychecksUseCase get() {
    // Reads the provider on each call, so every returned use case is new and gets the id use case
    // the provider yields at that moment.
    return newInstance(getIdUseCaseProvider.get());
  }

  public static SortRecentPaychecksUseCase_Factory create(
      Provider<ITrendsPaycheckIdUseCase> getIdUseCaseProvider) {
    return new SortRecentPaychecksUseCase_Factory(getIdUseCaseProvider);
  }

  public static SortRecentPaychecksUseCase newInstance(ITrendsPaycheckIdUseCase getIdUseCase) {
    return new SortRecentPaychecksUseCase(getIdUseCase);
  }
}
