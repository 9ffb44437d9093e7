/*
 * Builds NativePaycheckListViewModel objects for Dagger from two providers, one for the
 * application and one for the analytics helper. Every get() fetches fresh values from both and
 * passes them to newInstance.
 */
package com.intuit.payroll.ui.viewModels;

import android.app.Application;

import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NativePaycheckListViewModel_Factory implements Factory<NativePaycheckListViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  public NativePaycheckListViewModel_Factory(Provider<Application> appProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    this.appProvider = appProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public NativePaycheckListViewModel get() {
    // The application is fetched before the analytics helper, which matches the constructor's
    // parameter order. Each call creates a new view model.
    return newInstance(appProvider.get(), analyticsHelperProvider.get());
  }

  public static NativePaycheckListViewModel_Factory create(Provider<Application> appProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    return new NativePaycheckListViewModel_Factory(appProvider, analyticsHelperProvider);
  }

  /**
   * Builds the view model straight from existing dependencies, without going through providers.
   */
  public static NativePaycheckListViewModel newInstance(Application app,
      PayrollNativeAnalyticsHelper analyticsHelper) {
    return new NativePaycheckListViewModel(app, analyticsHelper);
  }
}
