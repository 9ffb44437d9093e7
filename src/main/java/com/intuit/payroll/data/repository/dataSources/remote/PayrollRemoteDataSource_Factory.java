/*
 * Builds PayrollRemoteDataSource objects from seven injected providers: a PayrollGraphQLClient,
 * Auth, an Android Context, a WLog logger, the local cache and local preferences interfaces, and
 * PayrollNativeAnalyticsHelper. create and the constructor only store the providers. Nothing is
 * resolved until get runs, which reads each provider once and forwards the values to newInstance.
 * The fields, the constructor, create, get and newInstance all repeat the same parameter order, so
 * adding, removing or reordering a dependency means changing all five together.
 */
package com.intuit.payroll.data.repository.dataSources.remote;

import android.content.Context;

import com.intuit.payroll.data.repository.dataSources.local.IPayrollLocalCache;
import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;
import com.intuit.workforcecommons.auth.Auth;
import com.intuit.workforcecommons.logging.WLog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayrollRemoteDataSource_Factory implements Factory<PayrollRemoteDataSource> {
  private final Provider<PayrollGraphQLClient> graphQLClientProvider;

  private final Provider<Auth> authProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WLog> loggerProvider;

  private final Provider<IPayrollLocalCache> localCacheProvider;

  private final Provider<IPayrollLocalPreferences> localPreferencesProvider;

  private final Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider;

  /**
   * Keeps providers rather than values, so no dependency is fetched until get is called.
   */
  public PayrollRemoteDataSource_Factory(Provider<PayrollGraphQLClient> graphQLClientProvider,
      Provider<Auth> authProvider, Provider<Context> contextProvider, Provider<WLog> loggerProvider,
      Provider<IPayrollLocalCache> localCacheProvider,
      Provider<IPayrollLocalPreferences> localPreferencesProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    this.graphQLClientProvider = graphQLClientProvider;
    this.authProvider = authProvider;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.localCacheProvider = localCacheProvider;
    this.localPreferencesProvider = localPreferencesProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  @Override
  public PayrollRemoteDataSource get() {
    // Providers are resolved left to right in the order newInstance expects. If one of them
    // throws, the data source is not built and the providers after it are not read.
    return newInstance(graphQLClientProvider.get(), authProvider.get(), contextProvider.get(), loggerProvider.get(), localCacheProvider.get(), localPreferencesProvider.get(), analyticsHelperProvider.get());
  }

  public static PayrollRemoteDataSource_Factory create(
      Provider<PayrollGraphQLClient> graphQLClientProvider, Provider<Auth> authProvider,
      Provider<Context> contextProvider, Provider<WLog> loggerProvider,
      Provider<IPayrollLocalCache> localCacheProvider,
      Provider<IPayrollLocalPreferences> localPreferencesProvider,
      Provider<PayrollNativeAnalyticsHelper> analyticsHelperProvider) {
    return new PayrollRemoteDataSource_Factory(graphQLClientProvider, authProvider, contextProvider, loggerProvider, localCacheProvider, localPreferencesProvider, analyticsHelperProvider);
  }

  /**
   * Can be called directly with ready values when no providers are at hand. get also routes
   * through it, so the constructor call lives in one place.
   */
  public static PayrollRemoteDataSource newInstance(PayrollGraphQLClient graphQLClient, Auth auth,
      Context context, WLog logger, IPayrollLocalCache localCache,
      IPayrollLocalPreferences localPreferences, PayrollNativeAnalyticsHelper analyticsHelper) {
    return new PayrollRemoteDataSource(graphQLClient, auth, context, logger, localCache, localPreferences, analyticsHelper);
  }
}
