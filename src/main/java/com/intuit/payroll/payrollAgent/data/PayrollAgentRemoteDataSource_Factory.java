/*
 * Assembles a PayrollAgentRemoteDataSource for Dagger from four dependencies: a Context, the
 * PayrollAgentRetrofitApi, the Auth object and the local payroll preferences. The factory only
 * stores providers and resolves nothing until get runs. get then pulls one value from each
 * provider and hands them to newInstance.
 */
package com.intuit.payroll.payrollAgent.data;

import android.content.Context;

import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences;
import com.intuit.workforcecommons.auth.Auth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayrollAgentRemoteDataSource_Factory implements Factory<PayrollAgentRemoteDataSource> {
  private final Provider<Context> contextProvider;

  /**
   * AgentProvidesModule_ProvideRetrofitClientFactory is one factory in this code that yields this
   * type.
   */
  private final Provider<PayrollAgentRetrofitApi> retrofitProvider;

  private final Provider<Auth> authProvider;

  private final Provider<IPayrollLocalPreferences> payrollLocalPrefsProvider;

  public PayrollAgentRemoteDataSource_Factory(Provider<Context> contextProvider,
      Provider<PayrollAgentRetrofitApi> retrofitProvider, Provider<Auth> authProvider,
      Provider<IPayrollLocalPreferences> payrollLocalPrefsProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.authProvider = authProvider;
    this.payrollLocalPrefsProvider = payrollLocalPrefsProvider;
  }

  @Override
  public PayrollAgentRemoteDataSource get() {
    // Providers are resolved left to right in constructor order, and each call can yield new
    // dependency instances unless their bindings are scoped.
    return newInstance(contextProvider.get(), retrofitProvider.get(), authProvider.get(), payrollLocalPrefsProvider.get());
  }

  public static PayrollAgentRemoteDataSource_Factory create(Provider<Context> contextProvider,
      Provider<PayrollAgentRetrofitApi> retrofitProvider, Provider<Auth> authProvider,
      Provider<IPayrollLocalPreferences> payrollLocalPrefsProvider) {
    return new PayrollAgentRemoteDataSource_Factory(contextProvider, retrofitProvider, authProvider, payrollLocalPrefsProvider);
  }

  /**
   * Parameter order must match the PayrollAgentRemoteDataSource constructor.
   */
  public static PayrollAgentRemoteDataSource newInstance(Context context,
      PayrollAgentRetrofitApi retrofit, Auth auth, IPayrollLocalPreferences payrollLocalPrefs) {
    return new PayrollAgentRemoteDataSource(context, retrofit, auth, payrollLocalPrefs);
  }
}
