/*
 * Builds TimeOffViewModel objects for Dagger from six providers held in final fields. create
 * stores the providers and resolves nothing. Each get() fetches one value from every provider, in
 * the order of the constructor parameters, and passes them to newInstance, which calls the view
 * model constructor. The factory keeps no other state, so repeated get() calls differ only in what
 * the providers return.
 */
package com.intuit.payroll.ui.viewModels;

import android.app.Application;

import com.intuit.payroll.PayrollManager;
import com.intuit.payroll.data.repository.IPayrollRepository;
import com.intuit.payroll.domain.IGetAllCategoriesUseCase;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class TimeOffViewModel_Factory implements Factory<TimeOffViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<IPayrollRepository> repositoryProvider;

  /**
   * The categories use case is fetched third, between the repository and the payroll manager,
   * matching its position in the constructor.
   */
  private final Provider<IGetAllCategoriesUseCase> useCaseProvider;

  private final Provider<PayrollManager> payrollManagerProvider;

  /**
   * The binding behind this provider determines which coroutine dispatcher the view model
   * receives.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  public TimeOffViewModel_Factory(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<IGetAllCategoriesUseCase> useCaseProvider,
      Provider<PayrollManager> payrollManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.useCaseProvider = useCaseProvider;
    this.payrollManagerProvider = payrollManagerProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public TimeOffViewModel get() {
    // Every call asks all six providers again and returns a new view model. If any provider
    // throws, the call stops before the constructor runs.
    return newInstance(appProvider.get(), repositoryProvider.get(), useCaseProvider.get(), payrollManagerProvider.get(), dispatcherProvider.get(), analyticsHelperProvider.get());
  }

  /**
   * Only stores the providers. Problems with a dependency appear on the first get() rather than
   * here.
   */
  public static TimeOffViewModel_Factory create(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<IGetAllCategoriesUseCase> useCaseProvider,
      Provider<PayrollManager> payrollManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    return new TimeOffViewModel_Factory(appProvider, repositoryProvider, useCaseProvider, payrollManagerProvider, dispatcherProvider, analyticsHelperProvider);
  }

  /**
   * Builds the view model directly from six existing dependencies. Keep the parameters in the
   * constructor's order, since get() passes provider values by position.
   */
  public static TimeOffViewModel newInstance(Application app, IPayrollRepository repository,
      IGetAllCategoriesUseCase useCase, PayrollManager payrollManager,
      CoroutineDispatcher dispatcher, PayrollNativeAnalyticsHelper analyticsHelper) {
    return new TimeOffViewModel(app, repository, useCase, payrollManager, dispatcher, analyticsHelper);
  }
}
