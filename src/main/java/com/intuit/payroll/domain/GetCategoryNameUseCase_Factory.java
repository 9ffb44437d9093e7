/*
 * Builds a GetCategoryNameUseCase from a Context and a WLog logger, both drawn from providers kept
 * since construction. Each get() call fetches one of each and passes them to newInstance.
 */
package com.intuit.payroll.domain;

import android.content.Context;

import com.intuit.workforcecommons.logging.WLog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCategoryNameUseCase_Factory implements Factory<GetCategoryNameUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<WLog> loggerProvider;

  public GetCategoryNameUseCase_Factory(Provider<Context> contextProvider,
      Provider<WLog> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public GetCategoryNameUseCase get() {
    // The Context is fetched before the logger, matching the parameter order of newInstance and of
    // the use case constructor.
    return newInstance(contextProvider.get(), loggerProvider.get());
  }

  public static GetCategoryNameUseCase_Factory create(Provider<Context> contextProvider,
      Provider<WLog> loggerProvider) {
    return new GetCategoryNameUseCase_Factory(contextProvider, loggerProvider);
  }

  public static GetCategoryNameUseCase newInstance(Context context, WLog logger) {
    return new GetCategoryNameUseCase(context, logger);
  }
}
