/*
 * Builds LatestPaycheckViewModel objects for Dagger from eight dependency providers held in final
 * fields. create only stores the providers; nothing is fetched until get(). Each get() asks every
 * provider for a value in constructor order and passes the results to newInstance, which calls the
 * view model constructor. The fields never change after construction, so one factory can serve any
 * number of requests.
 */
package com.intuit.payroll.ui.viewModels;

import android.app.Application;

import com.intuit.payroll.PayrollManager;
import com.intuit.payroll.data.repository.IPayrollRepository;
import com.intuit.payroll.domain.ICompareNetPayUseCase;
import com.intuit.payroll.domain.IPaycheckInsightUseCases;
import com.intuit.payroll.domain.IPaycheckUseCases;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LatestPaycheckViewModel_Factory implements Factory<LatestPaycheckViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<IPayrollRepository> repositoryProvider;

  private final Provider<IPaycheckUseCases> useCasesProvider;

  private final Provider<IPaycheckInsightUseCases> insightUseCasesProvider;

  private final Provider<ICompareNetPayUseCase> compareNetPayUseCaseProvider;

  private final Provider<PayrollManager> payrollManagerProvider;

  /**
   * The binding behind this provider decides which dispatcher the view model receives; this
   * factory does not choose one.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  public LatestPaycheckViewModel_Factory(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider, Provider<IPaycheckUseCases> useCasesProvider,
      Provider<IPaycheckInsightUseCases> insightUseCasesProvider,
      Provider<ICompareNetPayUseCase> compareNetPayUseCaseProvider,
      Provider<PayrollManager> payrollManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.useCasesProvider = useCasesProvider;
    this.insightUseCasesProvider = insightUseCasesProvider;
    this.compareNetPayUseCaseProvider = compareNetPayUseCaseProvider;
    this.payrollManagerProvider = payrollManagerProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public LatestPaycheckViewModel get() {
    // Each provider is called once per get(), in the order of the constructor parameters. If a
    // provider throws, the build stops before the view model constructor runs. Every successful
    // call yields a new view model, while sharing of its dependencies is up to their providers.
    return newInstance(appProvider.get(), repositoryProvider.get(), useCasesProvider.get(), insightUseCasesProvider.get(), compareNetPayUseCaseProvider.get(), payrollManagerProvider.get(), dispatcherProvider.get(), analyticsHelperProvider.get());
  }

  /**
   * Stores the eight providers without resolving any of them. A failing dependency therefore only
   * surfaces when get() is first called.
   */
  public static LatestPaycheckViewModel_Factory create(Provider<Application> appProvider,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<IPaycheckUseCases> useCasesProvider,
      Provider<IPaycheckInsightUseCases> insightUseCasesProvider,
      Provider<ICompareNetPayUseCase> compareNetPayUseCaseProvider,
      Provider<PayrollManager> payrollManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    return new LatestPaycheckViewModel_Factory(appProvider, repositoryProvider, useCasesProvider, insightUseCasesProvider, compareNetPayUseCaseProvider, payrollManagerProvider, dispatcherProvider, analyticsHelperProvider);
  }

  /**
   * Lets a caller that already holds all eight dependencies build the view model directly. The
   * parameter list must follow the view model constructor's order, because get() relies on it to
   * place each provider's value.
   */
  public static LatestPaycheckViewModel newInstance(Application app,
      IPayrollRepository repository, IPaycheckUseCases useCases,
      IPaycheckInsightUseCases insightUseCases, ICompareNetPayUseCase compareNetPayUseCase,
      PayrollManager payrollManager, CoroutineDispatcher dispatcher,
      PayrollNativeAnalyticsHelper analyticsHelper) {
    return new LatestPaycheckViewModel(app, repository, useCases, insightUseCases, compareNetPayUseCase, payrollManager, dispatcher, analyticsHelper);
  }
}
