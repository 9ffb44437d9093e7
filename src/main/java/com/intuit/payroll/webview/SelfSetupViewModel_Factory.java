/*
 * Builds the self-setup view model from five providers: application, repository, use case,
 * dispatcher and analytics helper. The factory only stores providers. Each get call resolves all
 * five in that order and passes them to newInstance, which calls the constructor, so each call
 * returns a new view model.
 */
package com.intuit.payroll.webview;

import android.app.Application;

import com.intuit.payroll.data.repository.IPayrollRepository;
import com.intuit.payroll.domain.ISelfSetupUseCase;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SelfSetupViewModel_Factory implements Factory<SelfSetupViewModel> {
  /**
   * Each provider stays unresolved until get runs, so building the factory creates no dependency.
   */
  private final Provider<Application> appProvider;

  private final Provider<IPayrollRepository> repositoryProvider;

  private final Provider<ISelfSetupUseCase> useCaseProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  public SelfSetupViewModel_Factory(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<ISelfSetupUseCase> useCaseProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.useCaseProvider = useCaseProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public SelfSetupViewModel get() {
    // If any provider throws, the providers after it are not queried and no view model is made.
    return newInstance(appProvider.get(), repositoryProvider.get(), useCaseProvider.get(), dispatcherProvider.get(), analyticsHelperProvider.get());
  }

  public static SelfSetupViewModel_Factory create(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<ISelfSetupUseCase> useCaseProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    return new SelfSetupViewModel_Factory(appProvider, repositoryProvider, useCaseProvider, dispatcherProvider, analyticsHelperProvider);
  }

  public static SelfSetupViewModel newInstance(Application app, IPayrollRepository repository,
      ISelfSetupUseCase useCase, CoroutineDispatcher dispatcher,
      PayrollNativeAnalyticsHelper analyticsHelper) {
    // Argument order follows the constructor: application, repository, use case, dispatcher,
    // analytics helper.
    return new SelfSetupViewModel(app, repository, useCase, dispatcher, analyticsHelper);
  }
}
