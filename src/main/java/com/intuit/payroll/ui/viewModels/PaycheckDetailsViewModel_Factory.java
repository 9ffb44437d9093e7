/*
 * Builds PaycheckDetailsViewModel objects for Dagger from five providers: application, repository,
 * details use cases, dispatcher and analytics helper. create keeps the providers without calling
 * them. Each get() resolves all five in constructor order and passes the values to newInstance,
 * which invokes the constructor.
 */
package com.intuit.payroll.ui.viewModels;

import android.app.Application;

import com.intuit.payroll.data.repository.IPayrollRepository;
import com.intuit.payroll.domain.IPaycheckDetailsUseCases;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PaycheckDetailsViewModel_Factory implements Factory<PaycheckDetailsViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<IPayrollRepository> repositoryProvider;

  private final Provider<IPaycheckDetailsUseCases> useCasesProvider;

  /**
   * The dispatcher arrives through its own provider, so the binding behind it decides which
   * dispatcher the view model gets.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  public PaycheckDetailsViewModel_Factory(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<IPaycheckDetailsUseCases> useCasesProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.useCasesProvider = useCasesProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public PaycheckDetailsViewModel get() {
    // All five providers are queried on every call, so each get() produces a new view model. An
    // exception from any provider ends the call before construction.
    return newInstance(appProvider.get(), repositoryProvider.get(), useCasesProvider.get(), dispatcherProvider.get(), analyticsHelperProvider.get());
  }

  /**
   * Only wraps the providers; none of them is resolved until get() runs.
   */
  public static PaycheckDetailsViewModel_Factory create(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<IPaycheckDetailsUseCases> useCasesProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    return new PaycheckDetailsViewModel_Factory(appProvider, repositoryProvider, useCasesProvider, dispatcherProvider, analyticsHelperProvider);
  }

  /**
   * Lets code that already holds the five dependencies build the view model directly. The argument
   * order must match the view model constructor.
   */
  public static PaycheckDetailsViewModel newInstance(Application app,
      IPayrollRepository repository, IPaycheckDetailsUseCases useCases,
      CoroutineDispatcher dispatcher, PayrollNativeAnalyticsHelper analyticsHelper) {
    return new PaycheckDetailsViewModel(app, repository, useCases, dispatcher, analyticsHelper);
  }
}
