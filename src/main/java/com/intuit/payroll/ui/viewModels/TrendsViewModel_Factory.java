/*
 * Builds a view model from six dependency providers for the dependency graph. The constructor or
 * the static create method stores the providers. Each get call then asks every provider for a
 * value, left to right, and passes the six values to newInstance, which calls the view model
 * constructor. Nothing is cached here, so every get call yields a new view model.
 */
package com.intuit.payroll.ui.viewModels;

import android.app.Application;

import com.intuit.payroll.PayrollManager;
import com.intuit.payroll.data.repository.IPayrollRepository;
import com.intuit.payroll.domain.ITrendsChartUseCases;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class TrendsViewModel_Factory implements Factory<TrendsViewModel> {
  /**
   * Providers are stored, not resolved, so dependencies are looked up only when get runs, not when
   * the factory is built.
   */
  private final Provider<Application> appProvider;

  private final Provider<IPayrollRepository> repositoryProvider;

  private final Provider<ITrendsChartUseCases> useCasesProvider;

  private final Provider<PayrollManager> payrollManagerProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  public TrendsViewModel_Factory(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<ITrendsChartUseCases> useCasesProvider,
      Provider<PayrollManager> payrollManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.useCasesProvider = useCasesProvider;
    this.payrollManagerProvider = payrollManagerProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public TrendsViewModel get() {
    // Resolves all six providers on each call; an exception from any provider stops construction
    // before newInstance runs.
    return newInstance(appProvider.get(), repositoryProvider.get(), useCasesProvider.get(), payrollManagerProvider.get(), dispatcherProvider.get(), analyticsHelperProvider.get());
  }

  public static TrendsViewModel_Factory create(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<ITrendsChartUseCases> useCasesProvider,
      Provider<PayrollManager> payrollManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    // Wraps the providers in a new factory; no dependency values are resolved until get is called.
    return new TrendsViewModel_Factory(appProvider, repositoryProvider, useCasesProvider, payrollManagerProvider, dispatcherProvider, analyticsHelperProvider);
  }

  public static TrendsViewModel newInstance(Application app, IPayrollRepository repository,
      ITrendsChartUseCases useCases, PayrollManager payrollManager, CoroutineDispatcher dispatcher,
      PayrollNativeAnalyticsHelper analyticsHelper) {
    // Argument order must match the view model constructor: application, repository, use cases,
    // manager, dispatcher, analytics helper.
    return new TrendsViewModel(app, repository, useCases, payrollManager, dispatcher, analyticsHelper);
  }
}
