/*
 * Builds a view model from four providers: application, sandbox, coroutine dispatcher and
 * analytics helper. get asks each provider for a value in that order and hands the values to
 * newInstance, which calls the constructor, so every get call makes a new view model.
 */
package com.intuit.payroll.ui.viewModels;

import android.app.Application;

import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;
import com.intuit.workforcecommons.AppFabricSandbox;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class TurboTaxViewModel_Factory implements Factory<TurboTaxViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<AppFabricSandbox> sandboxProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  public TurboTaxViewModel_Factory(Provider<Application> appProvider,
      Provider<AppFabricSandbox> sandboxProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    this.appProvider = appProvider;
    this.sandboxProvider = sandboxProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public TurboTaxViewModel get() {
    // Providers are resolved on every call and never cached, so scoped and unscoped dependencies
    // behave as their own bindings define.
    return newInstance(appProvider.get(), sandboxProvider.get(), dispatcherProvider.get(), analyticsHelperProvider.get());
  }

  public static TurboTaxViewModel_Factory create(Provider<Application> appProvider,
      Provider<AppFabricSandbox> sandboxProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    return new TurboTaxViewModel_Factory(appProvider, sandboxProvider, dispatcherProvider, analyticsHelperProvider);
  }

  public static TurboTaxViewModel newInstance(Application app, AppFabricSandbox sandbox,
      CoroutineDispatcher dispatcher, PayrollNativeAnalyticsHelper analyticsHelper) {
    // Arguments go to the constructor in declared order; a change to that constructor's signature
    // needs this call and get changed together.
    return new TurboTaxViewModel(app, sandbox, dispatcher, analyticsHelper);
  }
}
