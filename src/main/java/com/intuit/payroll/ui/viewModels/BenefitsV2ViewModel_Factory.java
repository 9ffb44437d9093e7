/*
 * Builds BenefitsV2ViewModel objects for Dagger from four providers kept in final fields. create
 * stores the providers without resolving any of them. Each get() then pulls one value from every
 * provider and hands them to newInstance, which calls the view model constructor.
 */
package com.intuit.payroll.ui.viewModels;

import android.app.Application;

import com.intuit.payroll.PayrollManager;
import com.intuit.payroll.domain.IBenefitsUseCase;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BenefitsV2ViewModel_Factory implements Factory<BenefitsV2ViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<IBenefitsUseCase> useCaseProvider;

  private final Provider<PayrollManager> payrollManagerProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  public BenefitsV2ViewModel_Factory(Provider<Application> appProvider,
      Provider<IBenefitsUseCase> useCaseProvider,
      Provider<PayrollManager> payrollManagerProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    this.appProvider = appProvider;
    this.useCaseProvider = useCaseProvider;
    this.payrollManagerProvider = payrollManagerProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public BenefitsV2ViewModel get() {
    // The providers are queried on every call, so each get() returns a new view model. Whether the
    // application, use case, manager and helper are shared between calls depends on how those
    // providers are bound.
    return newInstance(appProvider.get(), useCaseProvider.get(), payrollManagerProvider.get(), analyticsHelperProvider.get());
  }

  public static BenefitsV2ViewModel_Factory create(Provider<Application> appProvider,
      Provider<IBenefitsUseCase> useCaseProvider,
      Provider<PayrollManager> payrollManagerProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    return new BenefitsV2ViewModel_Factory(appProvider, useCaseProvider, payrollManagerProvider, analyticsHelperProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies build the view model without providers.
   * The parameter order must match the constructor's.
   */
  public static BenefitsV2ViewModel newInstance(Application app, IBenefitsUseCase useCase,
      PayrollManager payrollManager, PayrollNativeAnalyticsHelper analyticsHelper) {
    return new BenefitsV2ViewModel(app, useCase, payrollManager, analyticsHelper);
  }
}
