/*
 * Supplies TrendsGetConsolidatedDataByMonth with the IGetDataPoint use case taken from the stored
 * provider.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrendsGetConsolidatedDataByMonth_Factory
    implements Factory<TrendsGetConsolidatedDataByMonth> {
  private final Provider<IGetDataPoint> getDataPointUseCaseProvider;

  public TrendsGetConsolidatedDataByMonth_Factory(
      Provider<IGetDataPoint> getDataPointUseCaseProvider) {
    this.getDataPointUseCaseProvider = getDataPointUseCaseProvider;
  }

  @Override
  public TrendsGetConsolidatedDataByMonth get() {
    // Builds a fresh TrendsGetConsolidatedDataByMonth on each call. Whether its IGetDataPoint is
    // shared depends on how that provider is bound, not on this factory.
    return newInstance(getDataPointUseCaseProvider.get());
  }

  public static TrendsGetConsolidatedDataByMonth_Factory create(
      Provider<IGetDataPoint> getDataPointUseCaseProvider) {
    return new TrendsGetConsolidatedDataByMonth_Factory(getDataPointUseCaseProvider);
  }

  /**
   * Constructs the object directly from an IGetDataPoint the caller already has, bypassing the
   * provider.
   */
  public static TrendsGetConsolidatedDataByMonth newInstance(
      IGetDataPoint getDataPointUseCase) {
    return new TrendsGetConsolidatedDataByMonth(getDataPointUseCase);
  }
}
