/*
 * Creates PayrollAgentMockDataSource objects for Dagger, each built from the Context that the
 * stored provider returns at the moment get runs.
 */
package com.intuit.payroll.payrollAgent.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayrollAgentMockDataSource_Factory implements Factory<PayrollAgentMockDataSource> {
  private final Provider<Context> applicationContextProvider;

  public PayrollAgentMockDataSource_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public PayrollAgentMockDataSource get() {
    return newInstance(applicationContextProvider.get());
  }

  public static PayrollAgentMockDataSource_Factory create(
      Provider<Context> applicationContextProvider) {
    return new PayrollAgentMockDataSource_Factory(applicationContextProvider);
  }

  /**
   * Static entry point that skips the provider, for callers already holding a Context; get goes
   * through it, so both paths construct the object the same way.
   */
  public static PayrollAgentMockDataSource newInstance(Context applicationContext) {
    return new PayrollAgentMockDataSource(applicationContext);
  }
}
