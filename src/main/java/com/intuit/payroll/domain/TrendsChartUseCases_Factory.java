/*
 * Supplies TrendsChartUseCases by combining three chart helpers: y-axis lines, the maximum value
 * and data points consolidated by month. get() resolves the three providers in that order and
 * hands them to newInstance, which calls the constructor. Nothing is cached between calls.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrendsChartUseCases_Factory implements Factory<TrendsChartUseCases> {
  private final Provider<IGetYAxisLines> yAxisLinesUseCaseProvider;

  private final Provider<IGetMaxValue> getMaxValueUseCaseProvider;

  private final Provider<IGetConsolidatedDataPointsByMonth> dataByMonthUseCaseProvider;

  /**
   * Only stores the providers. Each has a distinct interface type, so getting the argument order
   * wrong here is a compile error.
   */
  public TrendsChartUseCases_Factory(
      Provider<IGetYAxisLines> yAxisLinesUseCaseProvider,
      Provider<IGetMaxValue> getMaxValueUseCaseProvider,
      Provider<IGetConsolidatedDataPointsByMonth> dataByMonthUseCaseProvider) {
    this.yAxisLinesUseCaseProvider = yAxisLinesUseCaseProvider;
    this.getMaxValueUseCaseProvider = getMaxValueUseCaseProvider;
    this.dataByMonthUseCaseProvider = dataByMonthUseCaseProvider;
  }

  @Override
  public TrendsChartUseCases get() {
    return newInstance(yAxisLinesUseCaseProvider.get(), getMaxValueUseCaseProvider.get(), dataByMonthUseCaseProvider.get());
  }

  public static TrendsChartUseCases_Factory create(
      Provider<IGetYAxisLines> yAxisLinesUseCaseProvider,
      Provider<IGetMaxValue> getMaxValueUseCaseProvider,
      Provider<IGetConsolidatedDataPointsByMonth> dataByMonthUseCaseProvider) {
    return new TrendsChartUseCases_Factory(yAxisLinesUseCaseProvider, getMaxValueUseCaseProvider, dataByMonthUseCaseProvider);
  }

  /**
   * Builds the object when the three helpers already exist, with no provider lookups.
   */
  public static TrendsChartUseCases newInstance(IGetYAxisLines yAxisLinesUseCase,
      IGetMaxValue getMaxValueUseCase, IGetConsolidatedDataPointsByMonth dataByMonthUseCase) {
    return new TrendsChartUseCases(yAxisLinesUseCase, getMaxValueUseCase, dataByMonthUseCase);
  }
}
