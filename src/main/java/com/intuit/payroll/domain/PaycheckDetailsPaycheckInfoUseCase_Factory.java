/*
 * Supplies PaycheckDetailsPaycheckInfoUseCase with a WLog logger drawn from the stored provider.
 */
package com.intuit.payroll.domain;

import com.intuit.workforcecommons.logging.WLog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaycheckDetailsPaycheckInfoUseCase_Factory
    implements Factory<PaycheckDetailsPaycheckInfoUseCase> {
  private final Provider<WLog> loggerProvider;

  public PaycheckDetailsPaycheckInfoUseCase_Factory(Provider<WLog> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PaycheckDetailsPaycheckInfoUseCase get() {
    // The logger is requested anew on each get(), so the use case receives whatever instance the
    // logger binding returns at that time. This factory keeps no copy.
    return newInstance(loggerProvider.get());
  }

  public static PaycheckDetailsPaycheckInfoUseCase_Factory create(
      Provider<WLog> loggerProvider) {
    return new PaycheckDetailsPaycheckInfoUseCase_Factory(loggerProvider);
  }

  /**
   * Direct construction path for callers that already hold a logger.
   */
  public static PaycheckDetailsPaycheckInfoUseCase newInstance(WLog logger) {
    return new PaycheckDetailsPaycheckInfoUseCase(logger);
  }
}
