/*
 * Builds a GetWorkerDataUseCase from an AppFabricSandbox and a WLog logger. Both come from
 * providers stored at construction. Each get() call fetches the sandbox, then the logger, and
 * hands them to newInstance, which invokes the constructor.
 */
package com.intuit.payroll.domain;

import com.intuit.workforcecommons.AppFabricSandbox;
import com.intuit.workforcecommons.logging.WLog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetWorkerDataUseCase_Factory implements Factory<GetWorkerDataUseCase> {
  private final Provider<AppFabricSandbox> sandboxProvider;

  private final Provider<WLog> loggerProvider;

  public GetWorkerDataUseCase_Factory(Provider<AppFabricSandbox> sandboxProvider,
      Provider<WLog> loggerProvider) {
    this.sandboxProvider = sandboxProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public GetWorkerDataUseCase get() {
    return newInstance(sandboxProvider.get(), loggerProvider.get());
  }

  public static GetWorkerDataUseCase_Factory create(Provider<AppFabricSandbox> sandboxProvider,
      Provider<WLog> loggerProvider) {
    return new GetWorkerDataUseCase_Factory(sandboxProvider, loggerProvider);
  }

  /**
   * Direct construction path for callers that already have both instances; get() delegates here.
   */
  public static GetWorkerDataUseCase newInstance(AppFabricSandbox sandbox, WLog logger) {
    return new GetWorkerDataUseCase(sandbox, logger);
  }
}
