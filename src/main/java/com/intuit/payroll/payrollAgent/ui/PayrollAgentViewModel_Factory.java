/*
 * Assembles PayrollAgentViewModel instances for Dagger from five dependencies: the Application,
 * the analytics helper, the agent repository, the chat-messages use case and a coroutine
 * dispatcher. The factory keeps only providers. get resolves each one in field order and passes
 * the results to newInstance, which calls the view model constructor.
 * PayrollAgentViewModel_HiltModules places the resulting view model in a map keyed by its class
 * name.
 */
package com.intuit.payroll.payrollAgent.ui;

import android.app.Application;

import com.intuit.payroll.payrollAgent.data.IPayrollAgentRepository;
import com.intuit.payroll.payrollAgent.domain.IGetChatMessagesUseCase;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PayrollAgentViewModel_Factory implements Factory<PayrollAgentViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  private final Provider<IPayrollAgentRepository> repositoryProvider;

  private final Provider<IGetChatMessagesUseCase> getChatMessagesUseCaseProvider;

  /**
   * The dispatcher arrives as a dependency, so the component decides which CoroutineDispatcher the
   * view model receives, and a different one can be bound where needed.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public PayrollAgentViewModel_Factory(Provider<Application> appProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider,
      Provider<IPayrollAgentRepository> repositoryProvider,
      Provider<IGetChatMessagesUseCase> getChatMessagesUseCaseProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.appProvider = appProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
    this.repositoryProvider = repositoryProvider;
    this.getChatMessagesUseCaseProvider = getChatMessagesUseCaseProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PayrollAgentViewModel get() {
    // A new view model is built on every call; the factory itself keeps no instance, only the
    // providers it was created with.
    return newInstance(appProvider.get(), analyticsHelperProvider.get(), repositoryProvider.get(), getChatMessagesUseCaseProvider.get(), dispatcherProvider.get());
  }

  public static PayrollAgentViewModel_Factory create(Provider<Application> appProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider,
      Provider<IPayrollAgentRepository> repositoryProvider,
      Provider<IGetChatMessagesUseCase> getChatMessagesUseCaseProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new PayrollAgentViewModel_Factory(appProvider, analyticsHelperProvider, repositoryProvider, getChatMessagesUseCaseProvider, dispatcherProvider);
  }

  public static PayrollAgentViewModel newInstance(Application app,
      PayrollNativeAnalyticsHelper analyticsHelper, IPayrollAgentRepository repository,
      IGetChatMessagesUseCase getChatMessagesUseCase, CoroutineDispatcher dispatcher) {
    return new PayrollAgentViewModel(app, analyticsHelper, repository, getChatMessagesUseCase, dispatcher);
  }
}
