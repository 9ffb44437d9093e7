/*
 * Builds PayrollContainerViewModel instances for the dependency graph: create wraps the two
 * providers, and each get call takes an Application and a dispatcher from them and passes both to
 * newInstance, which calls the constructor.
 */
package com.brivador.android.modules.payrollIntegration.viewModels;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PayrollContainerViewModel_Factory implements Factory<PayrollContainerViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public PayrollContainerViewModel_Factory(Provider<Application> appProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.appProvider = appProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PayrollContainerViewModel get() {
    // The providers are read on every call, so each get returns a new view model; any reuse is up
    // to the providers.
    return newInstance(appProvider.get(), dispatcherProvider.get());
  }

  public static PayrollContainerViewModel_Factory create(Provider<Application> appProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new PayrollContainerViewModel_Factory(appProvider, dispatcherProvider);
  }

  public static PayrollContainerViewModel newInstance(Application app,
      CoroutineDispatcher dispatcher) {
    return new PayrollContainerViewModel(app, dispatcher);
  }
}
