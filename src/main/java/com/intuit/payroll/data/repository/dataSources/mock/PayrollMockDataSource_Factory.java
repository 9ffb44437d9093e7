/*
 * Supplies PayrollMockDataSource objects to the dependency graph. It holds three providers, for a
 * WLog logger, PayrollMockUtils and a Gson instance. get reads one value from each, in that order,
 * and hands them to newInstance, which is the one place in this class where the constructor is
 * called.
 */
package com.intuit.payroll.data.repository.dataSources.mock;

import com.google.gson.Gson;
import com.intuit.payroll.utils.PayrollMockUtils;
import com.intuit.workforcecommons.logging.WLog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayrollMockDataSource_Factory implements Factory<PayrollMockDataSource> {
  private final Provider<WLog> loggerProvider;

  private final Provider<PayrollMockUtils> mockUtilsProvider;

  private final Provider<Gson> gsonProvider;

  public PayrollMockDataSource_Factory(Provider<WLog> loggerProvider,
      Provider<PayrollMockUtils> mockUtilsProvider, Provider<Gson> gsonProvider) {
    this.loggerProvider = loggerProvider;
    this.mockUtilsProvider = mockUtilsProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PayrollMockDataSource get() {
    // Providers are read on every call. A scoped provider may hand back a shared value, while an
    // unscoped one gives a new value each time.
    return newInstance(loggerProvider.get(), mockUtilsProvider.get(), gsonProvider.get());
  }

  public static PayrollMockDataSource_Factory create(Provider<WLog> loggerProvider,
      Provider<PayrollMockUtils> mockUtilsProvider, Provider<Gson> gsonProvider) {
    return new PayrollMockDataSource_Factory(loggerProvider, mockUtilsProvider, gsonProvider);
  }

  public static PayrollMockDataSource newInstance(WLog logger, PayrollMockUtils mockUtils,
      Gson gson) {
    // Argument order must match the PayrollMockDataSource constructor: logger, mock utilities,
    // then Gson.
    return new PayrollMockDataSource(logger, mockUtils, gson);
  }
}
